package unnamed;

public class Bootstrap {
}
