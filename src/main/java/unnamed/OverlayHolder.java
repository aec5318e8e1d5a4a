package unnamed;

/** Holder of an overlay that the menu must release first; none is held unless set. */
public final class OverlayHolder {
    public static OverlayHolder instance;

    public static OverlayHolder getInstance() {
        return instance;
    }
}
