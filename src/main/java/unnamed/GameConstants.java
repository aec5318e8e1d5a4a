package unnamed;

public class GameConstants {
}
