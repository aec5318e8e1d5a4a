package unnamed;

/** Word wrap used by the tooltip: the same wrap as the menus' text helper. */
public final class TextWrapper {
    public static String[] wrap(String text, int width) {
        return ArrayUtil.wrap(text, width);
    }
}
