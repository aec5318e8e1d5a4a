package unnamed;

/** The full-screen overlay that suspends the menu while it exists; none is open unless set. */
public final class Overlay {
    public static Overlay instance;

    public static Overlay getInstance() {
        return instance;
    }
}
