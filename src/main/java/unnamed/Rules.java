/*
 * Equipment rules by school. Schools are numbered 1 to 9, three to each race (1-3, 4-6, 7-9);
 * an item's class requirement is its equip type modulo 10, where 0 lets every school use it.
 */
package unnamed;

public final class Rules {
   private Rules() {
   }

   public static int raceOf(int school) {
      return school <= 0 ? 0 : (school - 1) / 3 + 1;
   }

   /** Whether the school belongs to the required race (1 to 3). */
   public static boolean canUseRace(int school, int race) {
      return race <= 0 || raceOf(school) == race;
   }

   /** Whether the school may use an item of this equip type (10 and up carry a class). */
   public static boolean canUseClass(int school, int equipType) {
      int required = equipType % 10;
      return required == 0 || required == school;
   }

   public static String schoolName(int school) {
      String[] names = GameConfig.classNames;
      return school >= 0 && school < names.length ? names[school] : "";
   }
}
