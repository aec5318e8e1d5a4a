/*
 * A handler slot of GameData (handlerEq); nothing sets or calls it, so the class has no members.
 */
package unnamed;

public class StateHandler {
}
