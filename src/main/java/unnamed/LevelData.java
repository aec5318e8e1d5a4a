package unnamed;

public class LevelData {
}
