package unnamed;

/** Width of the tappable list rows, and whether a choice list is open over them. */
public final class ListLayout {
    public static boolean choiceActive;

    public static int getWidth() {
        return GameConfig.screenWidth - 24;
    }
}
