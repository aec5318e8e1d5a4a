package unnamed;

/** The item grid under GameMenu.10's name for it (x, y, rows, selectedRow...). */
public final class UiPanel extends ItemGrid {
    public UiPanel(int x, int y, int width, int height, int count, boolean active) { super(x, y, width, height, count, active); }
}
