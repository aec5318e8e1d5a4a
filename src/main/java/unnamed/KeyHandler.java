/*
 * A handler slot of GameData (handlerBO); nothing sets or calls it, so the class has no members.
 */
package unnamed;

public class KeyHandler {
}
