package unnamed;

public class RandomTicker {
}
