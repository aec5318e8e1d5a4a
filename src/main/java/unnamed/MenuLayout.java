package unnamed;

/** Width of a menu list row: the screen less its margins. */
public final class MenuLayout {
    public static int width() {
        return GameConfig.screenWidth - 24;
    }
}
