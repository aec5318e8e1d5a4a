package unnamed;

/**
 * Start-up work GameControl's constructor runs: the device metrics every layout reads are taken
 * from the canvas, and the settings store is loaded and its key plan applied.
 */
public final class Bootstrap {
    public Bootstrap() {
        ConnectionState canvas = ConnectionState.getInstance();
        canvas.setMetrics(canvas.getWidth(), canvas.getHeight());
        ConstantsA.reloadConfig();
        canvas.setKeyPlan(ConstantsA.keyPlan);
    }
}
