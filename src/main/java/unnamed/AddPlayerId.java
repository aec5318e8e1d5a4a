/*
 * The id of the entity (a pet or a player) the rename form acts on; -1 when none is chosen.
 */
package unnamed;

public final class AddPlayerId {
   public static int currentPlayerId = -1;

   private AddPlayerId() {
   }
}
