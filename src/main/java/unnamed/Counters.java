package unnamed;

/**
 * The game's numbered counters. Each has a value and the object it counts for; GameControl clears
 * them (setCounter(n, null)) when the states they belong to open or close.
 */
public final class Counters {
    private static Counters instance;
    public static int[] values = new int[8];
    private final Object[] owners = new Object[8];

    public static Counters getInstance() {
        if (instance == null) {
            instance = new Counters();
        }
        return instance;
    }

    /** Starts counter n again from 0 for owner; a null owner leaves it idle. */
    public final void setCounter(int n, Object owner) {
        if (n < 0 || n >= values.length) return;
        this.owners[n] = owner;
        values[n] = 0;
    }

    public final Object getOwner(int n) {
        return this.owners[n];
    }
}
