package unnamed;

/**
 * Measures the layout sizes of the canvas: width, height, font height, soft-key bar height, header
 * height, and the top and bottom of the list area. GameControl copies them to sizeA..sizeG.
 */
public final class StatsLoader {
    private final ConnectionState canvas;

    public StatsLoader(ConnectionState canvas) {
        this.canvas = canvas;
    }

    public final int[] load() {
        int w = this.canvas.getWidth();
        int h = this.canvas.getHeight();
        int fontHeight = javax.microedition.lcdui.Font.getDefaultFont().getHeight();
        return new int[]{w, h, fontHeight, MainCanvas.barHeight, 36, 38, h - 31};
    }
}
