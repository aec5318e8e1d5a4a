package unnamed;

public class MainCanvas {
}
