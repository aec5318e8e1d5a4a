package unnamed;

/** The appearance choices of the character editor: hair shapes, colours and styles. */
public final class Palette {
    public static int[] colors = {0x000000, 0x5a3a1a, 0x9a6a3a, 0xd8b060, 0xc03020, 0x3050c0, 0x30a040, 0xe0e0e0};
    public static byte[] shapes = {0, 1, 2, 3};
    public static byte[] styles = {0, 1, 2};
}
