package unnamed;

/** Config is GameConfig under the name some files use. */
final class Config extends GameConfig {
}
