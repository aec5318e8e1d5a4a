/*
 * The engine object each GameData builds for itself (engineBi); no code uses its members, so it
 * has none.
 */
package unnamed;

public class Engine {
}
