package unnamed;

/** Marks the menu as waiting for a server reply; the canvas shows its wait indicator meanwhile. */
public final class StopToken {
    private static StopToken instance;
    public int waitTicks;
    public boolean waiting;

    public static StopToken getInstance() {
        if (instance == null) {
            instance = new StopToken();
        }
        return instance;
    }

    public void setWaiting(boolean waiting) {
        this.waiting = waiting;
        this.waitTicks = 0;
        ConnectionState.getInstance().setWaiting(waiting);
    }
}
