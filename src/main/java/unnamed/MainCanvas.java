package unnamed;

/**
 * Layout values of the game screen, set from the canvas size: the quick bar sits barHeight above
 * the bottom and the play field ends above it. pickPending/pickMoving track a pointer pick.
 */
public final class MainCanvas {
    public static int width;
    public static int height;
    public static int barHeight = 30;
    public static int fieldBottom;
    public static boolean pickPending;
    public static boolean pickMoving;

    public static void setup(int w, int h) {
        width = w;
        height = h;
        fieldBottom = h - barHeight - (w < 640 ? 27 : 43);
    }
}
