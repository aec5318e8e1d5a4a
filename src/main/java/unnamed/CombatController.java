/*
 * Runs combat on the map: the skill effects being played, the left and right hand weapon parts of
 * the fighters and the combat mode the entity list sets. GameControl resets and restarts it when
 * the world screen opens or closes.
 */
package unnamed;

import java.util.Vector;

public final class CombatController {
   private static CombatController instance;

   // Equipment slots of OtherPlayer.setSlot that hold the two hands.
   public static final int LEFT_SLOT = 4;
   public static final int RIGHT_SLOT = 5;

   public static boolean active;
   public static long startTime;
   public byte mode;
   public final Vector effects = new Vector();

   private CombatController() {
   }

   public static CombatController getInstance() {
      if (instance == null) {
         instance = new CombatController();
      }
      return instance;
   }

   /** Drops the effects in play and the mode; combat stays stopped until startCombat. */
   public static void resetCombat() {
      CombatController c = getInstance();
      c.effects.removeAllElements();
      c.mode = 0;
      active = false;
   }

   public static void startCombat() {
      active = true;
      startTime = System.currentTimeMillis();
   }

   public void setMode(byte mode) {
      this.mode = mode;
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
    * kept while it runs and returned to the caller; null without a caster or skill.
    */
   public SkillEffect castSkill(ItemUtil caster, ItemUtil target, ItemInfo skill) {
      if (caster == null || skill == null) {
         return null;
      }
      SkillEffect effect = caster.playSkill(skill);
      if (target != null) {
         target.setSkillEffect(skill);
      }
      for (int i = this.effects.size() - 1; i >= 0; i--) {
         if (((SkillEffect)this.effects.elementAt(i)).isFinished()) {
            this.effects.removeElementAt(i);
         }
      }
      if (effect != null) {
         this.effects.addElement(effect);
      }
      return effect;
   }

   /** The local player's own cast at its selected target. */
   public void applySkill(BattleUnit self, ItemUtil target, ItemInfo skill) {
      self.currentSkill = skill;
      this.castSkill(self, target, skill);
   }
}
