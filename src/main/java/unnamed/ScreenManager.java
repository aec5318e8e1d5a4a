package unnamed;

/** ScreenManager is GameControl under the name some files use. */
final class ScreenManager extends GameControl {
}
