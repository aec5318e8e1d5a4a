/*
 * Small integer helpers: absolute values, two-digit clock fields and a rectangle overlap test.
 */
package unnamed;

public final class MathUtil {
   private MathUtil() {
   }

   public static int abs(int value) {
      return value < 0 ? -value : value;
   }

   /** The size of a signed distance, as used for tile ranges. */
   public static int magnitude(int value) {
      return abs(value);
   }

   /** A clock field with a leading zero below ten: 5 gives "05", 12 gives "12". */
   public static String twoDigits(int value) {
      return value >= 0 && value < 10 ? "0" + value : String.valueOf(value);
   }

   /**
    * Whether the box at (x, y) of size w by h overlaps bounds {left, top, right, bottom}, where
    * right and bottom lie just outside the area.
    */
   public static boolean overlaps(int[] bounds, int x, int w, int y, int h) {
      return x < bounds[2] && x + w > bounds[0] && y < bounds[3] && y + h > bounds[1];
   }
}
