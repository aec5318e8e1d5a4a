package unnamed;

public class Controls {
}
