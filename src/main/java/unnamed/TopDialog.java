package unnamed;

/** The dialog that takes over the whole menu screen while it is open (set by open, cleared by close). */
public final class TopDialog {
    private static Actionable active;

    public static Actionable getActive() {
        return active;
    }

    public static void open(Actionable dialog) {
        active = dialog;
    }

    public static void close() {
        active = null;
    }
}
