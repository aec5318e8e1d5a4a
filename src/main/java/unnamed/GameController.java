package unnamed;

/** GameController is ConnectionState under the name some files use. */
final class GameController extends ConnectionState {
}
