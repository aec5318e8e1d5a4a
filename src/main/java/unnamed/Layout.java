package unnamed;

import javax.microedition.lcdui.Graphics;

/** Layout and drawing of the framed menu pages: margins, slot boxes, tab titles and message panels. */
public final class Layout {
    private static Layout instance;
    public int margin = 12;

    public static Layout getInstance() {
        if (instance == null) {
            instance = new Layout();
        }
        return instance;
    }

    /** Margin follows the screen: 12 pixels, 16 on wide screens. */
    public static void setupLayout() {
        getInstance().margin = GameConfig.screenWidth >= 640 ? 16 : 12;
    }

    public void clearInfo() {
        GameControl.setClipRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
    }

    public void drawSlotBox(int x, int y, int width, int height, int[] colors) {
        GameControl.drawFrame(x, y, width, height, colors, true);
    }

    public void drawHighlight(int x, int y, int width, int height) {
        Renderer.getInstance().drawHighlight(x, y, width, height);
    }

    /**
     * The bag pages' title, in the title band the other framed pages have (Renderer.drawTitle),
     * which hides the world above the page.
     */
    public void drawTabTitle(String title, int color, Object style, int offset, int y) {
        Renderer.getInstance().drawTitle(title, color, style, offset, null);
    }

    /** Label/value rows from (x, y) down, one line each. */
    public void drawMessagePanel(String[] labels, String[] values, int x, int y) {
        if (labels == null) {
            return;
        }
        for (int i = 0; i < labels.length; i++) {
            int ty = y + i * GameConfig.lineHeight;
            GameControl.drawText(labels[i], x, ty, 9263661, Graphics.TOP | Graphics.LEFT);
            if (values != null && i < values.length) {
                GameControl.drawText(values[i], GameConfig.screenWidth - 12, ty, 8142636, Graphics.TOP | Graphics.RIGHT);
            }
        }
    }
}
