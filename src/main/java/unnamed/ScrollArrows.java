package unnamed;

public class ScrollArrows {
}
