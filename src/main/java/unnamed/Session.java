package unnamed;

/** Session is BattleUnit under the name some files use. */
final class Session extends BattleUnit {
}
