/*
 * Text for a player's school (faction) value as the info pages show it.
 */
package unnamed;

public final class Util {
   private Util() {
   }

   public static String factionLabel(int faction) {
      return Rules.schoolName(faction);
   }
}
