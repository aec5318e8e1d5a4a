package unnamed;

/** The menu text popup under GameMenu.9's name for it. */
public class PageCallback extends PopupMenu {}
