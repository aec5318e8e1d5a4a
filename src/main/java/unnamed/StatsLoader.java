package unnamed;

public class StatsLoader {
}
