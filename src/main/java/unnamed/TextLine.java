package unnamed;

/** TextLine is MemberInfo (a coloured line of text) under the name some GameMenu pieces use. */
public final class TextLine extends MemberInfo {}
