package unnamed;

// OptionState is the option layer of state 4 under another name; its members live in InfoScreen.
public final class OptionState extends InfoScreen {}
