package unnamed;

/** Text lookup for labels that the menus show as they are stored (null shows as empty). */
public final class TextUtil {
    public static String localize(String text) {
        return text == null ? "" : text;
    }
}
