package unnamed;

/** Frame counter the menu advances each update: step moves every seventh frame up to a random limit. */
public final class RandomTicker {
    public static RandomTicker instance = new RandomTicker();
    public int frame;
    public int step;
    public byte limit = 1;
}
