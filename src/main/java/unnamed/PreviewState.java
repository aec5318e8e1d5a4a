package unnamed;

/*
 * What the character preview shows: the facing used when an actor's look is rebuilt and the
 * stats copied from the player when the preview opens.
 */
public final class PreviewState {
    // 0 up, 1 right, 2 down, 3 left; the preview faces the viewer
    public static int direction = 2;
    public static int[] stats;
}
