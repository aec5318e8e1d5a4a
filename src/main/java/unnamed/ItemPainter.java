package unnamed;

import javax.microedition.lcdui.Graphics;

/** Draws an item: its icon with the stack quantity in the lower right corner. */
public final class ItemPainter {
    private static ItemPainter instance;

    public static ItemPainter getInstance() {
        if (instance == null) {
            instance = new ItemPainter();
        }
        return instance;
    }

    public static void drawItem(Graphics g, int iconId, int quantity, int x, int y) {
        IconRenderer.drawIcon(g, iconId, 0, x, y);
        if (quantity > 1) {
            Painter.drawQuantity(g, quantity, x, y + 11);
        }
    }
}
