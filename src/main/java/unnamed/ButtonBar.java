package unnamed;

/** The item grid under the name most GameMenu pieces use for it. */
public final class ButtonBar extends ItemGrid {
    public ButtonBar(int x, int y, int width, int height, int count, boolean active) { super(x, y, width, height, count, active); }
}
