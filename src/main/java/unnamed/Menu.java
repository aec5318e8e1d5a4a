/*
 * A menu slot GameData keeps two of (menuAP, menuAQ); no code reads or fills them, so the class
 * has no members.
 */
package unnamed;

public class Menu {
}
