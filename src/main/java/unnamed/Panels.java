package unnamed;

public class Panels {
}
