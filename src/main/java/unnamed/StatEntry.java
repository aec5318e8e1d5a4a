package unnamed;

public class StatEntry {
}
