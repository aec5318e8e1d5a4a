/*
 * A handler slot of GameData (handlerBR); nothing sets or calls it, so the class has no members.
 */
package unnamed;

public class SelectHandler {
}
