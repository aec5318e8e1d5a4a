package unnamed;

public class GameController {
}
