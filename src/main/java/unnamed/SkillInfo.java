package unnamed;

/** SkillInfo is ItemInfo (the skill record) under the name the skill list of GameMenu uses. */
public final class SkillInfo extends ItemInfo {}
