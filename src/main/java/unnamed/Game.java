package unnamed;

/**
 * Game is GameMenu under the name ItemGrid uses (its screenId is GameMenu's command); the
 * static is the board's input mode, which ItemGrid reads.
 */
public final class Game {
    public static byte inputMode;

    public static GameMenu getInstance() {
        return GameMenu.getInstance();
    }
}
