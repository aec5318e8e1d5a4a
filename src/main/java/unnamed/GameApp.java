package unnamed;

/** GameApp is ConnectionState under the name some files use. */
final class GameApp extends ConnectionState {
}
