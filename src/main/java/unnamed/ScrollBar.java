package unnamed;

public class ScrollBar {
}
