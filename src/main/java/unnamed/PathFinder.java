package unnamed;

public class PathFinder {
}
