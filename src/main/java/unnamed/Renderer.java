/*
 * Draws menu chrome through GameControl's static drawing calls: title bars, highlighted rows,
 * framed boxes and label/value info panels. One lazily made shared instance keeps width and
 * statsHeight of the last info panel laid out, so callers can place what follows it. reset,
 * endFrame and restoreClip each set the clip back to the whole screen.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Menu drawing helpers: title bars, framed boxes and panels, the row highlight, and small info
 * panels of label/value rows. Everything goes through the canvas graphics.
 */
public final class Renderer {
    private static Renderer instance;
    // Size of the last info panel laid out (drawInfoPanel / layoutStats).
    public int width;
    public int statsHeight;
    private static int frameDepth;

    public static Renderer getInstance() {
        if (instance == null) {
            instance = new Renderer();
        }
        return instance;
    }

    public static void reset() {
        frameDepth = 0;
        GameControl.setClipRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
    }

    public static void beginFrame() {
        frameDepth++;
    }

    public static void endFrame() {
        if (frameDepth > 0) {
            frameDepth--;
        }
        GameControl.setClipRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
    }

    public void restoreClip() {
        GameControl.setClipRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
    }

    /** The selected-row bar: a filled band with a darker outline. */
    public void drawHighlight(int x, int y, int width, int height) {
        GameControl.fillRect(x, y, width, height, 16442771);
        // The outline is width-1 by height-1 because drawRect covers one pixel more than its size,
        // which keeps the outline inside the filled band.
        GameControl.drawRect(x, y, width - 1, height - 1, 12026667);
    }

    public void drawIcon(int x, int y, int width, int height) {
        drawHighlight(x, y, width, height);
    }

    /** Title text centred in the bar across the top of the screen. */
    public void drawTitle(String title, int color, Object style, int offset, Object icon) {
        GameControl.fillRect(0, 0, GameConfig.screenWidth, 30, 8142636);
        GameControl.drawLine(0, 30, GameConfig.screenWidth, 30, 14995858);
        // The text is centred on the screen's middle plus offset, and its height is centred on y
        // 15, the middle of the 30 px bar.
        GameControl.drawText(title, (GameConfig.screenWidth >> 1) + offset, 15 - (font().getHeight() >> 1), 16314576, Graphics.TOP | Graphics.HCENTER);
    }

    public void drawString(String text, int color, Object font, int offset, Object anchor) {
        // This uses the same placement as the title text, but in the given colour and with no bar
        // behind it.
        GameControl.drawText(text, (GameConfig.screenWidth >> 1) + offset, 15 - (font().getHeight() >> 1), color, Graphics.TOP | Graphics.HCENTER);
    }

    public void drawBox(int x, int y, int width, int height, int[] colors) {
        GameControl.drawFrame(x, y, width, height, colors, true);
    }

    public void drawPanel(int x, int y, int width, int height, int[] colors) {
        GameControl.drawFrame(x, y, width, height, colors, true);
    }

    public void drawGradientPanel(int x, int y, int width, int height, int[] colors) {
        GameControl.drawFrame(x, y, width, height, colors, true);
    }

    /** A framed panel with a title line and one line per entry; width/statsHeight keep its size. */
    public void drawInfoPanel(String title, String[] lines, int x, int y) {
        String[] values = new String[lines.length + 1];
        // The lines start at index 1 and values[0] stays empty, so the title sits alone in the
        // label column of row 0 and each line fills a later row in the value column.
        System.arraycopy(lines, 0, values, 1, lines.length);
        layoutStats(new String[]{title}, values, x, y);
    }

    public void layoutStats(String[] labels, String[] values, int x, int y) {
        int lh = GameConfig.lineHeight;
        int rows = Math.max(labels == null ? 0 : labels.length, values == null ? 0 : values.length);
        int w = 0;
        for (int i = 0; i < rows; i++) {
            // A row's width is its label plus its value plus a 6 px gap, so a 40 px label with a
            // 30 px value gives 76; the panel is the widest row plus 12 px of side margins.
            int lw = (labels != null && i < labels.length && labels[i] != null ? font().stringWidth(labels[i]) : 0)
                    + (values != null && i < values.length && values[i] != null ? font().stringWidth(values[i]) + 6 : 0);
            if (lw > w) {
                w = lw;
            }
        }
        this.width = w + 12;
        this.statsHeight = rows * lh + 8;
        GameControl.drawFrame(x, y, this.width, this.statsHeight, new int[]{8142636, 14995858, 16314576}, true);
        for (int i = 0; i < rows; i++) {
            int ty = y + 4 + i * lh;
            if (labels != null && i < labels.length) {
                GameControl.drawText(labels[i], x + 6, ty, 9263661, Graphics.TOP | Graphics.LEFT);
            }
            if (values != null && i < values.length) {
                // Values are right-aligned 6 px in from the right edge, so they line up against
                // the border whatever their length.
                GameControl.drawText(values[i], x + this.width - 6, ty, 8142636, Graphics.TOP | Graphics.RIGHT);
            }
        }
    }

    private static Font font() {
        // Falls back to the device's default font while GameConfig.font is unset.
        return GameConfig.font != null ? GameConfig.font : Font.getDefaultFont();
    }
}
