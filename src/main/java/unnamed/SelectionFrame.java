/*
 * Draws two nested outlines round a grid cell from one lazily made shared instance, and puts the
 * caller's graphics colour back afterward.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/** The frame drawn round the selected grid cell. */
public final class SelectionFrame {
    private static SelectionFrame instance;

    public static SelectionFrame getInstance() {
        if (instance == null) {
            instance = new SelectionFrame();
        }
        return instance;
    }

    public void draw(Graphics g, int x, int y, int width, int height) {
        int old = g.getColor();
        g.setColor(16711680);
        // drawRect spans width+1 pixels, so this ring lies one pixel outside the cell on every
        // side.
        g.drawRect(x - 1, y - 1, width + 1, height + 1);
        g.setColor(16776960);
        g.drawRect(x, y, width - 1, height - 1);
        g.setColor(old);
    }
}
