package unnamed;

/** The inspect page's (-6) equipment cursor as the popup's piece of GameMenu names it; f() is its slot. */
public final class AttributePanel {
    public int f() {
        return GameMenu.getInstance().cursor.getSelectedSlot();
    }
}
