package unnamed;

/**
 * The game's numbered counters. SkillManager starts them for the world, and GameControl clears them
 * (setCounter(n, null)) when the states they belong to open or close.
 */
public final class Counters {
    private static Counters instance;
    public static int[] values = new int[8];

    public static Counters getInstance() {
        if (instance == null) {
            instance = new Counters();
        }
        return instance;
    }

    /** Starts counter n again from 0; the owner (null when GameControl clears it) is not kept. */
    public final void setCounter(int n, Object owner) {
        if (n < 0 || n >= values.length) return;
        values[n] = 0;
    }
}
