package unnamed;

/** GameState is GameData under the name some files use. */
final class GameState extends GameData {
}
