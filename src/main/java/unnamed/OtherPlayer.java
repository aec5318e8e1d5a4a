package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

/**
 * A player on the map (others, and through BattleUnit the local one): identity, camp and guild,
 * the appearance slots (body, weapon, mount...), buffs and the casting state. Packet handlers fill
 * it (readSummon, readState); GameScreen updates and draws it.
 */
public class OtherPlayer extends Entity {

	/** The pet or player chosen in the last menu, the last item id read and a target name. */
	public static int selectedId;
	public static int lastItemId;
	public static String targetName = "";
	/** Keys pressed since the last frame; the canvas sets them, a cast clears them. */
	public static boolean[] keyStates = new boolean[8];

	public byte race;
	public byte camp;
	public short facing;
	public byte gender;
	public byte job;
	public byte side;
	public byte rank;
	public boolean isSelf;
	public boolean enabled;
	public String mark = "";
	public String cityName = "";
	public String titleText = "";
	public String titlesJoined = "";
	public String label = "";
	public int attackPower;
	public int defense2;
	public int expValue;
	public int entryId;
	public short pathLen;
	public short bonusSlot;
	public short bonusSlot2;
	public Hashtable items = new Hashtable();
	public Hashtable itemTable;
	/** Appearance slots 0..10: {picId, animId}, -1 = empty (1 body, 2 hair, 4 armour, 5 weapon, 8/9/10 extras). */
	public short[][] slots = new short[11][];
	public Sprite[] partSprites = new Sprite[11];
	public int equipId;
	public short equipKey;
	public String equipSuffix = "";
	public int weaponId;
	public short weaponSlot = -1;
	public String weaponSuffix = "";
	public byte weaponType;
	public short attackMode;
	public short skillId;
	public boolean showFlagA;
	public boolean showFlagB;
	public boolean hasSecondary;
	public boolean hasUnderlay;
	public Sprite underlay;
	public Sprite headSprite;
	public Sprite bodySprite;
	public Sprite weaponSprite;
	public Hashtable animCache = new Hashtable();
	public int levelIndex;
	public byte stance;
	public byte upgradeA;
	public byte upgradeB;
	public String apprentice = "";
	public String master = "";
	public String spouse = "";
	public String guildRole = "";
	public int range;
	/** The tile again, under the names ActionMenu uses. */
	public byte x;
	public byte y;
	public boolean previewMode;
	public boolean pvpEnabled;

	// map state
	public OtherPlayer partner;
	public boolean shopOpen;
	public String shopTitle = "";
	public boolean hidden;
	public boolean duelActive;
	public boolean questActive;
	public boolean questChanged;
	public int killCount;
	public int killTarget;
	public int itemCount;
	public int itemTarget;
	public byte markType;
	public int pendingSteps;
	public int slot = -1;
	public int teamSlot = -1;
	public byte nameMode;
	public String namePrefix = "";
	public String displayName = "";
	public Item selectedItem;
	public int selectedItemIndex = -1;

	// buffs as shown by drawDamageBars and the info page's buff tab: rows of {id, timeLeft, iconId, total, type, skillId, mode},
	// and beside each its {name} (3331)
	public long[][] buffData;
	public long[][] debuffData;
	public String[][] buffNames, debuffNames;
	private final Hashtable buffLabels = new Hashtable();

	// casting
	public int skillTargetId;
	public byte skillTargetType;
	public boolean isCasting;
	public boolean isChanneling;
	public int castFrame;
	public int castSendLeadMs;
	public int lastTickMs;
	public byte castType;
	public short defaultEffectId;
	public int castAnimHandle;
	/** 0 none, 1 warp animation, 3 effect animation. */
	public byte animState;
	public Effect effectAnim;
	public Effect warpAnim;

	public OtherPlayer() {
		this.type = 2;
		this.entityType = 2;
		this.sizeType = 1;
		this.width = 24;
		this.height = 40;
		for (int i = 0; i < this.slots.length; i++) {
			this.slots[i] = new short[]{-1, -1};
		}
	}

	/**
	 * The stall flag of a player record (PacketHandler.readSummon, and the own record): the player
	 * keeps an open stall under this title, drawn in turn with the name.
	 */
	public void showMessage(String title) {
		this.shopOpen = true;
		this.shopTitle = title;
	}

	/** A character's kind (sprite set) from its camp and race: two races per camp. */
	public static int computeKind(int camp, int race) {
		return (camp <= 0 ? 0 : camp - 1) * 2 + (race <= 0 ? 0 : race - 1) + 1;
	}

	/**
	 * The appearance of a character in the select list (messages 750 and 753), after its id,
	 * name, gender, job, level and equip: i16 equipId, i16 equipKey, i16 weaponId, i16 weaponSlot,
	 * i8 direction (1 up, 2 down, 3 left, 4 right), i8 alive (0 = dead).
	 */
	public void readState(DataInputStream s) throws IOException {
		this.equipId = s.readShort();
		this.equipKey = s.readShort();
		this.weaponId = s.readShort();
		this.weaponSlot = s.readShort();
		this.direction = s.readByte();
		this.dirCode = this.direction;
		this.actionParam = this.direction;
		boolean alive = s.readByte() != 0;
		this.equipSuffix = String.valueOf(this.equipId);
		this.weaponSuffix = String.valueOf(this.weaponId);
		this.setSlot(4, this.equipKey, this.equipKey);
		this.setSlot(5, this.weaponSlot, this.weaponSlot);
		this.state = alive ? (byte)0 : (byte)5;
		this.lifeState = alive ? (byte)0 : (byte)2;
	}

	/** Stores an appearance slot; slot 1 also gives the body size. */
	public void setSlot(int index, short picId, short animId) {
		if (index < 0 || index >= this.slots.length) {
			return;
		}
		this.slots[index][0] = picId;
		this.slots[index][1] = animId;
		this.partSprites[index] = null;
		if (index == 5) {
			this.weaponType = (byte)(picId < 0 ? 0 : 1 + picId % 8);
		}
	}

	/** Sets an appearance slot and returns its sprite (null when the slot is emptied or has no art). */
	public Sprite setPart(int index, short picId, short animId) {
		this.setSlot(index, picId, animId);
		if (picId < 0 || index < 0 || index >= this.slots.length) {
			return null;
		}
		Object loaded = Sprite.loadSprite(index, "/equip/" + picId);
		this.partSprites[index] = loaded instanceof Sprite ? (Sprite)loaded : null;
		return this.partSprites[index];
	}

	public boolean hasMount() {
		return this.slots[8][0] > 0;
	}

	/** An item the player carries in a visible slot (pets, flags). */
	public void addSlotItem(int itemId, short slotValue, short iconId, short stack) {
		Item item = new Item();
		item.id = itemId;
		item.itemId = itemId;
		item.iconId = iconId;
		item.slot = (byte)slotValue;
		item.stackOf = stack;
		this.items.put(new Integer(itemId), item);
	}

	public void setPosition(byte x, byte y) {
		super.setPosition(x, y);
		this.x = x;
		this.y = y;
	}

	public void stepTile(int dx, int dy) {
		super.stepTile(dx, dy);
		this.x = this.tileX;
		this.y = this.tileY;
	}

	/** Starts an action now facing dir (previews). */
	public void setAnimation(byte action, int dir, byte flag) {
		this.setState(action, (byte)dir);
	}

	public void setPose(byte action, int dir) {
		this.setState(action, (byte)dir);
	}

	public void setPreviewMode(boolean preview) {
		this.previewMode = preview;
	}

	/** Draws the body centred at a screen position (status screen, previews). */
	public void paint(Graphics g, int x, int y) {
		this.drawBodyAt(g, x, y);
	}

	public void setTile(byte x, byte y) {
		this.setPosition(x, y);
	}

	public void setLevelIndex(int index) {
		this.levelIndex = index;
	}

	public void setStance(int stance) {
		this.stance = (byte)stance;
	}

	public void setNameMode(byte mode) {
		this.nameMode = mode;
		if (mode == 1 || mode == 3) {
			this.namePrefix = this.titleText != null && this.titleText.length() > 0 ? this.titleText + " " : "";
		} else {
			this.namePrefix = "";
		}
		this.displayName = this.name;
	}

	/** Upgrade glows (levels 1..5) shown around the player. */
	public void upgradeA(byte level) {
		this.upgradeA = level;
		this.effects.addElement(new Effect((short)(100 + level), 12));
	}

	public void upgradeB(byte level) {
		this.upgradeB = level;
		this.effects.addElement(new Effect((short)(110 + level), 12));
	}

	/** A copy of this player's look, used for previews and the status screen. */
	public OtherPlayer createAi() {
		OtherPlayer copy = new OtherPlayer();
		copy.copyLook(this);
		return copy;
	}

	/** Takes identity and appearance (not position or state) from another player. */
	public void copyLook(OtherPlayer from) {
		this.id = from.id;
		this.name = from.name;
		this.level = from.level;
		this.race = from.race;
		this.camp = from.camp;
		this.gender = from.gender;
		this.facing = from.facing;
		this.guildName = from.guildName;
		for (int i = 0; i < this.slots.length; i++) {
			this.slots[i][0] = from.slots[i][0];
			this.slots[i][1] = from.slots[i][1];
			this.partSprites[i] = from.partSprites[i];
		}
		this.weaponSlot = from.weaponSlot;
		this.equipId = from.equipId;
		this.weaponId = from.weaponId;
		this.direction = 2;
		this.isSelf = false;
	}

	// ---- skills seen on the map ----

	public void setCasting(boolean casting) {
		this.isCasting = casting;
		if (!casting) {
			this.isChanneling = false;
		}
	}

	/** A skill's own animation on this entity; returns the effect played. */
	public Effect animationFor(int effectId) {
		return new Effect(effectId, 8);
	}

	public void playAnimation(Effect e) {
		if (e != null) {
			this.effects.addElement(e);
		}
	}

	/** Plays an effect until clearCastEffects; returns its handle (1-based). */
	public int loopAnimation(int layer, Effect e) {
		e.looping = true;
		e.layer = layer;
		this.effects.addElement(e);
		return this.effects.size();
	}

	public void clearCastEffects() {
		for (int i = this.effects.size() - 1; i >= 0; i--) {
			if (((Effect)this.effects.elementAt(i)).looping) {
				this.effects.removeElementAt(i);
			}
		}
		this.castAnimHandle = 0;
	}

	/** The skill's effect is shown on the caster and the cast ends. */
	public void releaseSkill(ItemInfo skill) {
		if (skill != null) {
			this.playAnimation(this.animationFor(skill.iconId));
		}
		this.clearCastEffects();
		this.setCasting(false);
	}

	/** A channelled or timed cast is over when its effect frames have run. */
	public boolean isCastDone(ItemInfo skill) {
		return this.castFrame >= Math.max(8, skill.castTime / 100);
	}

	public void applySkillLocal(ItemInfo skill) {
		this.currentSkill = skill;
		this.castType = skill.flagB;
		this.defaultEffectId = skill.anuId;
		this.skillTargetId = GameData.getInstance().selectedId;
		this.skillTargetType = (byte)GameData.getInstance().selectedType;
	}

	public boolean anyKeyPressed() {
		for (int i = 0; i < keyStates.length; i++) {
			if (keyStates[i]) {
				return true;
			}
		}
		return false;
	}

	protected void onEffectAnimEnd() {
		this.effectAnim = null;
	}

	protected void onWarpAnimEnd() {
		this.warpAnim = null;
	}

	/** Action 3 (a level up, 1026) plays an effect animation; updateAnimation ends it. */
	protected void startAction(byte action, byte dir) {
		super.startAction(action, dir);
		if (action == 3) {
			this.effectAnim = new Effect(3, 8);
			this.animState = 3;
		}
	}

	/** Starts the warp animation; updateAnimation sends the warp when it ends. */
	public void startWarp() {
		this.warpAnim = new Effect((short)2, 10);
		this.animState = 1;
		this.setState((byte)3);
	}

	protected void updateTimers(int elapsedMs) {
		super.updateTimers(elapsedMs);
		if (this.buffData != null) {
			for (int i = 0; i < this.buffData.length; i++) {
				if (this.buffData[i][1] > 0) {
					this.buffData[i][1] = Math.max(0L, this.buffData[i][1] - elapsedMs);
				}
			}
		}
		if (this.debuffData != null) {
			for (int i = 0; i < this.debuffData.length; i++) {
				if (this.debuffData[i][1] > 0) {
					this.debuffData[i][1] = Math.max(0L, this.debuffData[i][1] - elapsedMs);
				}
			}
		}
	}

	/** Advances the running warp (animState 1) or effect (3) animation; updateAnimation ends it. */
	public void update(int elapsedMs) {
		Effect anim = this.animState == 1 ? this.warpAnim : (this.animState == 3 ? this.effectAnim : null);
		if (anim != null) {
			anim.tick();
			anim.update(elapsedMs);
		}
		super.update(elapsedMs);
	}

	protected void updateAnimation() {
		if (this.animState == 0) {
			super.updateAnimation();
			return;
		}
		++this.stepFrame;
		Effect anim = this.animState == 1 ? this.warpAnim : this.effectAnim;
		if (anim == null || anim.isFinished()) {
			this.animState = 0;
			this.onStepEnd(this.direction);
		}
	}

	/** Rebuilds the buff rows drawn by drawDamageBars from the buff list. */
	public void applyBuff(int buffId, int buffType, int startTick, byte iconId, long leftTime, short interval, short skillId, String name) {
		super.applyBuff(buffId, buffType, startTick, iconId, leftTime, interval, skillId, name);
		this.buffLabels.put(new Long(buffId), name);
		this.rebuildBuffRows();
	}

	public void removeBuff(int buffId, int buffType, int startTick, byte iconId, long leftTime, short interval, short skillId, String name) {
		super.removeBuff(buffId, buffType, startTick, iconId, leftTime, interval, skillId, name);
		this.buffLabels.remove(new Long(buffId));
		this.rebuildBuffRows();
	}

	private void rebuildBuffRows() {
		int nb = 0;
		int nd = 0;
		for (int i = 0; i < this.buffs.size(); i++) {
			if (((long[])this.buffs.elementAt(i))[4] == 1) {
				nd++;
			} else {
				nb++;
			}
		}
		this.buffData = new long[nb][];
		this.debuffData = new long[nd][];
		this.buffIds = new int[nb];
		this.debuffIds = new int[nd];
		this.buffNames = new String[nb][];
		this.debuffNames = new String[nd][];
		nb = 0;
		nd = 0;
		for (int i = 0; i < this.buffs.size(); i++) {
			long[] b = (long[])this.buffs.elementAt(i);
			String[] name = {(String)this.buffLabels.get(new Long(b[0]))};
			if (b[4] == 1) {
				this.debuffIds[nd] = (int)b[0];
				this.debuffNames[nd] = name;
				this.debuffData[nd++] = b;
			} else {
				this.buffIds[nb] = (int)b[0];
				this.buffNames[nb] = name;
				this.buffData[nb++] = b;
			}
		}
	}

	// ---- drawing ----

	protected int bodyColor() {
		if (this.isSelf) {
			return 0x3060E0;
		}
		return this.attackable ? 0xD03030 : 0x30A030;
	}

	/** Body at a screen position: the slot sprites when loaded, else the placeholder box. */
	public void drawBodyAt(Graphics g, int x, int y) {
		if (this.partSprites[4] != null) {
			this.partSprites[4].drawFrame(g, this.frame % 4, this.direction, x, y);
			return;
		}
		g.setColor(this.bodyColor());
		g.fillRect(x - this.width / 2, y - this.height, this.width, this.height);
		g.setColor(0xF0D0B0);
		g.fillRect(x - 5, y - this.height + 2, 10, 10);
		g.setColor(0);
		g.drawRect(x - this.width / 2, y - this.height, this.width - 1, this.height - 1);
		if (this.state == 1 && (this.stepFrame & 1) == 1) {
			g.drawLine(x - 4, y - 1, x + 4, y - 1);
		}
	}

	public void drawLabelAt(Graphics g, int x, int y) {
		if (this.effectAnim != null) {
			this.effectAnim.draw(g, x, y, 33);
		}
		if (this.warpAnim != null) {
			this.warpAnim.draw(g, x, y, 33);
		}
	}

	public void drawBody(Graphics g) {
		this.drawBodyAt(g, this.screenX(), this.screenY());
	}

	public void drawNameAndHp(Graphics g, byte mode) {
		if (this.nameMode != mode || this.displayName == null || this.displayName.length() == 0) {
			this.setNameMode(mode);
		}
		this.drawNameText(g, this.shopOpen && mode % 2 == 0 ? this.shopTitle : this.namePrefix + this.displayName);
	}

	public void draw(Graphics g) {
		if (!this.visible || this.hidden) {
			return;
		}
		this.drawBody(g);
		this.drawEffects(g);
	}
}
