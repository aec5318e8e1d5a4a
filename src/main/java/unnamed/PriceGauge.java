package unnamed;

/**
 * The price gauge that SmoothingTask feeds: the last two price readings and the smoothed gauge
 * values computed from them, redrawn by refreshGauge.
 */
public final class PriceGauge {
    public static double priceOld;
    public static double priceNew;
    public static int smoothedPrice;
    public static int smoothedOffset;
    public static boolean dirty;

    /** Asks the canvas to draw the gauge again with the new values. */
    public static void refreshGauge() {
        dirty = true;
        if (ConnectionState.instance != null) {
            ConnectionState.instance.repaint();
        }
    }
}
