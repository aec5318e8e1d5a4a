/*
 * Starts the numbered world timers (Counters 3 to 7) once the server has sent the world's data;
 * GameControl clears the same counters when the world screen opens.
 */
package unnamed;

public final class SkillManager {
   private static SkillManager instance;

   private SkillManager() {
   }

   public static SkillManager getInstance() {
      if (instance == null) {
         instance = new SkillManager();
      }
      return instance;
   }

   /** Starts counter n from 0. */
   public void activate(int n) {
      Counters.getInstance().setCounter(n, this);
   }
}
