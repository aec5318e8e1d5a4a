/*
 * Reads one stat of an item from its parallel id and value lists, so the item grid can compare an
 * item with the one equipped in the same slot.
 */
package unnamed;

public final class StatCalculator {
   private static StatCalculator instance;

   private StatCalculator() {
   }

   public static StatCalculator getInstance() {
      if (instance == null) {
         instance = new StatCalculator();
      }
      return instance;
   }

   /** The sum of the values listed under statId; 0 when the item has no such stat. */
   public static int getStat(byte statId, byte[] statIds, int[] statValues) {
      int total = 0;
      if (statIds != null && statValues != null) {
         for (int i = 0; i < statIds.length && i < statValues.length; i++) {
            if (statIds[i] == statId) {
               total += statValues[i];
            }
         }
      }
      return total;
   }
}
