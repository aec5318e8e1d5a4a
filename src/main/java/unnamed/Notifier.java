package unnamed;

/** Notifier is ConnectionState under the name some files use. */
final class Notifier extends ConnectionState {
}
