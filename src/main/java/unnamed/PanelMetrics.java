package unnamed;

/** Width of the side panel strip the list tabs sit in. */
public final class PanelMetrics {
    public static int width = 120;
}
