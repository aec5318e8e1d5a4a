/*
 * Runs combat on the map: the skills cast and the left and right hand weapon parts of the
 * fighters. Each effect runs on its unit. GameControl calls resetCombat and startCombat when the
 * world screen opens or closes, and the entity list calls setMode; nothing in the client reads a
 * combat mode or start time, so those keep nothing.
 */
package unnamed;

public final class CombatController {
   private static CombatController instance;

   // Equipment slots of OtherPlayer.setSlot that hold the two hands.
   public static final int LEFT_SLOT = 4;
   public static final int RIGHT_SLOT = 5;

   private CombatController() {
   }

   public static CombatController getInstance() {
      if (instance == null) {
         instance = new CombatController();
      }
      return instance;
   }

   public static void resetCombat() {
   }

   public static void startCombat() {
   }

   public void setMode(byte mode) {
   }

   /** Puts the left hand part on the unit; the local player keeps the ids to put it on again. */
   public void applyLeft(OtherPlayer unit, short picId, short animId) {
      if (unit == null) {
         return;
      }
      unit.setSlot(LEFT_SLOT, picId, animId);
      if (unit instanceof BattleUnit) {
         ((BattleUnit)unit).leftPicId = picId;
         ((BattleUnit)unit).leftAnimId = animId;
      }
   }

   public void applyRight(OtherPlayer unit, short picId, short animId) {
      if (unit == null) {
         return;
      }
      unit.setSlot(RIGHT_SLOT, picId, animId);
      if (unit instanceof BattleUnit) {
         ((BattleUnit)unit).rightPicId = picId;
         ((BattleUnit)unit).rightAnimId = animId;
      }
   }

   /**
    * The caster plays the skill and the target, when there is one, shows its hit. The effect is
    * returned to the caller; null without a caster or skill.
    */
   public SkillEffect castSkill(ItemUtil caster, ItemUtil target, ItemInfo skill) {
      if (caster == null || skill == null) {
         return null;
      }
      SkillEffect effect = caster.playSkill(skill);
      if (target != null) {
         target.setSkillEffect(skill);
      }
      return effect;
   }

   /** The local player's own cast at its selected target. */
   public void applySkill(BattleUnit self, ItemUtil target, ItemInfo skill) {
      self.currentSkill = skill;
      this.castSkill(self, target, skill);
   }
}
