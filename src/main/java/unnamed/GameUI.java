package unnamed;

/** GameUI is GameScreen under the name some files use. */
final class GameUI extends GameScreen {
}
