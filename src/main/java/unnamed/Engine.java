package unnamed;

public class Engine {
}
