package unnamed;

public class Decorative {
}
