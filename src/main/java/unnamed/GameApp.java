package unnamed;

public class GameApp {
}
