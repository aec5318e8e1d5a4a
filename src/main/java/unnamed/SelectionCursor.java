package unnamed;

import javax.microedition.lcdui.Graphics;

/** The selection cursor of the shortcut and list screens: a cell frame or a row bar. */
public final class SelectionCursor {
    private static SelectionCursor instance;

    public static SelectionCursor getInstance() {
        if (instance == null) {
            instance = new SelectionCursor();
        }
        return instance;
    }

    public void draw(Graphics g, int x, int y, int width, int height) {
        SelectionFrame.getInstance().draw(g, x, y, width, height);
    }

    public void drawRow(int x, int y, int width, int height) {
        Renderer.getInstance().drawHighlight(x, y, width, height);
    }
}
