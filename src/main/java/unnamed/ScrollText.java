package unnamed;

public class ScrollText {
}
