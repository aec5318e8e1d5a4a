package unnamed;

/**
 * A plain trace log. The calls carry no text; with the system property "game.debug" set each one
 * prints the method and line it was called from.
 */
public final class DebugLog {
    private static DebugLog instance;
    public static boolean enabled = System.getProperty("game.debug") != null;

    public static DebugLog getInstance() {
        if (instance == null) {
            instance = new DebugLog();
        }
        return instance;
    }

    public static void log() {
        trace("log");
    }

    public static void print() {
        trace("print");
    }

    public static void a() {
        trace("a");
    }

    private static void trace(String kind) {
        if (!enabled) return;
        StackTraceElement[] st = new Throwable().getStackTrace();
        System.out.println("[" + kind + "] " + (st.length > 2 ? st[2].toString() : "?"));
    }
}
