package unnamed;

/** The menu text popup under GameMenu.11's name for it. */
public class Panel extends PopupMenu {}
