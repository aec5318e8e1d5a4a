package unnamed;

/** The guild page's row painter's name for a member record: every Character is one. */
public class StatEntry {}
