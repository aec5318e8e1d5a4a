package unnamed;

public class StatCalculator {
}
