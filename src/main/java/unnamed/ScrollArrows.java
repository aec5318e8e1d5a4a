package unnamed;

/** The up/down arrow strip drawn at the ends of the grid scroll bars (frame 0 up, frame 1 down). */
public final class ScrollArrows {
    public static byte width = 7;
    public static byte height = 11;
    public static Sprite sprite;
}
