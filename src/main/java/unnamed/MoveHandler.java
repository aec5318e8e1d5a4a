/*
 * A handler slot of GameData (handlerBP); nothing sets or calls it, so the class has no members.
 */
package unnamed;

public class MoveHandler {
}
