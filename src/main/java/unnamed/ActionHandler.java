/*
 * A handler slot of GameData (handlerBQ); nothing sets or calls it, so the class has no members.
 */
package unnamed;

public class ActionHandler {
}
