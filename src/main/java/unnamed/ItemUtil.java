package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * (ItemUtil is the name PacketHandler and some GameScreen pieces use; Entity, its one-line
 * subclass, is the name the other files use.)
 * The base of every object on the map (players, NPCs, monsters, entries...). It keeps the tile and
 * pixel position, a queue of actions (0 wait, 1 step, 2 attack, 3 animation, 4 cast, 5 death) that
 * update() runs one after the other, hit points, buffs and the effects drawn on it. A tile is 16 px.
 */
public class ItemUtil {

	public static final int TILE = 16;

	public int id;
	public byte type;
	public String name = "";
	public short level;
	public byte tileX;
	public byte tileY;
	public int posX;
	public int posY;
	public short width = TILE;
	public short height = 32;
	public byte sizeType = 1;
	public byte direction = 2;
	public byte dirCode = 2;
	public byte state;
	public byte actionState;
	public byte actionParam = 2;
	public byte sendState;
	public boolean visible = true;
	public boolean active = true;
	public boolean attackable = true;
	public byte faction;
	public byte lifeState;
	// the guild's name: the tag over a player, the guild page's title (1025, 1029, 2566, 2568; cleared by 2563)
	public String guildName = "";
	public int targetIdx = -1;
	public int hpCur;
	public int hpMax;
	public int mpCur;
	public int mpMax;
	public Vector effects = new Vector();
	public ItemInfo currentSkill;
	/** Same camp as the hero (set for players by PacketHandler.readSummon; target priority 1). */
	public boolean isAlly;
	public String chatBubble;
	public int chatTimer;
	public Effect emote;
	public Effect effect;
	public byte entityType;
	public int kind;
	public boolean mirrored;
	public boolean open;
	public Sprite portrait = new Sprite(); // the target frame's head picture: art the build lacks, a blank placeholder
	public int portraitIndex;
	public byte classIndex;
	public byte unitType;
	public boolean hasMana = true;
	// buff icons of the target frame: ids and {left, total} timers; rows of the status lists
	public int[] buffIds;
	public int[] debuffIds;
	public int[] buffTimers;
	public int[] debuffTimers;
	public int[] countA;
	public int[] countB;
	public int[] rowsA;
	public int[] rowsB;

	// step animation
	public int stepFrame;
	public int stepFrames = 4;
	public int customStepFrames;
	public int stepDistance;
	public boolean stepping;
	public boolean actionReady = true;
	public int frame;
	public int bodyOffsetY;

	/** Queued actions, each a byte[]{action, direction}. */
	protected Vector actions = new Vector(4, 2);
	/** Buffs and debuffs: each long[]{id, timeLeft, iconId, total, type, skillId, mode}. */
	public Vector buffs = new Vector();

	// ---- static helpers (also reached as ItemUtil.x) ----

	/** Tiles covered by a size type: 0 and 1 cover one tile, n covers 2n-1. */
	public static byte spanOf(byte sizeType) {
		return sizeType <= 1 ? 1 : (byte)(sizeType * 2 - 1);
	}

	public static byte getSize(byte sizeType) {
		return spanOf(sizeType);
	}

	/** An equipment picture id to its sprite slot; negative ids mean none. */
	public static short toSlot(short picId) {
		return picId < 0 ? -1 : picId;
	}

	/** A tier byte from the server (0-based) to a displayed level (1-based). */
	public static byte toLevel(byte tier) {
		return tier < 0 ? 0 : (byte)(tier + 1);
	}

	/** The weapon class named by a requirement (its last digit). */
	public static String skillName(int classReq) {
		return GameConfig.classNames[Math.abs(classReq) % 10];
	}

	/** Whether the school bit set (skills) allows a class requirement; 0 allows every school. */
	public static boolean canUse(int skills, int classReq) {
		return classReq == 0 || (skills & (1 << classReq)) != 0 || skills == classReq;
	}

	public static boolean hasSkill(int skills, int tier) {
		return tier == 0 || skills >= tier;
	}

	/** A side (camp) value as shown in lists. */
	public static String formatValue(int value) {
		return value == 1 ? "Long Tộc" : (value == 2 ? "Ma Tộc" : "");
	}

	// ---- position ----

	public int computePixelX() {
		return this.tileX * TILE + TILE / 2;
	}

	public int computePixelY() {
		return this.tileY * TILE + TILE;
	}

	public void setPosition(byte x, byte y) {
		this.tileX = x;
		this.tileY = y;
		this.posX = this.computePixelX();
		this.posY = this.computePixelY();
	}

	public void jumpTo(byte x, byte y) {
		this.clearActions();
		this.setPosition(x, y);
		this.stepping = false;
		this.state = 0;
	}

	public void moveTo(byte x, byte y) {
		this.setPosition(x, y);
	}

	/** Moves the tile by one step; the pixel position follows in updateMove. */
	public void stepTile(int dx, int dy) {
		this.tileX = (byte)(this.tileX + dx);
		this.tileY = (byte)(this.tileY + dy);
	}

	// ---- action queue ----

	public void queueAction(byte action, byte dir) {
		this.actions.addElement(new byte[]{action, dir});
	}

	/** setAction is queueAction under the name the packet dispatcher uses. */
	public void setAction(byte action, byte dir) {
		if (action == 5) {
			this.actionState = 5;
		}
		this.queueAction(action, dir);
	}

	/**
	 * Action 0 or 7 ends the queued walk facing dir; other actions are queued with dir. A flag of 1
	 * starts it at once when nothing else is queued.
	 */
	public void setMode(byte action, byte dir, byte flag) {
		if (action == 7 || action == 0) {
			this.queueAction((byte)0, dir);
		} else {
			this.queueAction(action, dir);
		}
		if (flag == 1 && this.actions.size() == 1 && (this.state == 0 || this.state == 3)) {
			this.nextAction();
		}
	}

	/** Starts an action now, dropping the queue; a negative action only turns to dir. */
	public void setState(byte action, byte dir) {
		boolean wasDead = this.state == 5;
		this.clearActions();
		if (action < 0) {
			this.direction = dir;
			this.dirCode = dir;
			this.state = 0;
			this.onWait(dir);
		} else {
			this.startAction(action, dir);
		}
		if (wasDead && this.state != 5) {
			this.lifeState = 0;
		}
	}

	public void setAction(byte action, byte dir, byte flag) {
		this.setMode(action, dir, flag);
	}

	public void setMode(byte action, byte dir) {
		this.setMode(action, dir, (byte)1);
	}

	public void setState(byte newState) {
		this.state = newState;
		this.actionState = newState;
		this.frame = 0;
	}

	public void clearActions() {
		this.actions.removeAllElements();
	}

	public void stopAll() {
		this.clearActions();
		this.effects.removeAllElements();
		this.stepping = false;
	}

	public boolean hasQueued(byte action) {
		for (int i = 0; i < this.actions.size(); i++) {
			if (((byte[])this.actions.elementAt(i))[0] == action) {
				return true;
			}
		}
		return false;
	}

	public boolean hasState(byte s) {
		return this.state == s || this.hasQueued(s);
	}

	/** True when the next queued action is a step. */
	public boolean hasPendingSteps() {
		return !this.actions.isEmpty() && ((byte[])this.actions.elementAt(0))[0] == 1;
	}

	/** Takes the next queued step without going back to idle. */
	public void continueStep(byte dir) {
		byte[] next = (byte[])this.actions.elementAt(0);
		this.actions.removeElementAt(0);
		this.startMove(next[1]);
	}

	private void nextAction() {
		byte[] next = (byte[])this.actions.elementAt(0);
		this.actions.removeElementAt(0);
		this.startAction(next[0], next[1]);
	}

	protected void startAction(byte action, byte dir) {
		switch (action) {
			case 0:
				this.onWait(dir);
				break;
			case 1:
				this.startMove(dir);
				break;
			case 2:
				this.startAttack(dir);
				break;
			case 3:
				this.direction = dir;
				this.setState((byte)3);
				this.stepFrame = 0;
				break;
			case 4:
				this.startSkillCast(dir);
				break;
			case 5:
				this.direction = dir;
				this.setState((byte)5);
				this.onFinishMove(dir);
				this.lifeState = 2;
				break;
			default:
				this.onWait(dir);
		}
	}

	public void resetFrame() {
		this.frame = 0;
	}

	public void resetAction() {
		this.stepFrame = 0;
		this.state = 0;
		this.actionState = 0;
	}

	protected void onWait(byte dir) {
		this.direction = dir;
		this.dirCode = dir;
		this.setState((byte)0);
	}

	protected void startMove(byte dir) {
		this.direction = dir;
		this.dirCode = dir;
		this.setState((byte)1);
		this.stepFrame = 0;
		this.stepDistance = TILE;
		if (this.customStepFrames != 0) {
			this.stepFrames = this.customStepFrames;
		}
		this.stepping = true;
		if (dir == 1) {
			this.stepTile(0, -1);
		} else if (dir == 2) {
			this.stepTile(0, 1);
		} else if (dir == 3) {
			this.stepTile(-1, 0);
		} else if (dir == 4) {
			this.stepTile(1, 0);
		} else {
			this.stepping = false;
		}
	}

	/** Moves the pixel position a share of the remaining distance each frame. */
	protected void updateMove() {
		++this.stepFrame;
		if (this.stepFrame > this.stepFrames) {
			if (this.hasPendingSteps()) {
				this.continueStep(this.direction);
			} else {
				this.onStepEnd(this.direction);
			}
			return;
		}
		if (this.stepping) {
			int k = this.stepDistance / (this.stepFrames - this.stepFrame + 1);
			this.stepDistance -= k;
			if (this.direction == 1) {
				this.posY -= k;
			} else if (this.direction == 2) {
				this.posY += k;
			} else if (this.direction == 3) {
				this.posX -= k;
			} else if (this.direction == 4) {
				this.posX += k;
			}
		}
	}

	protected void onStepEnd(byte dir) {
		this.stepping = false;
		this.stepFrame = 0;
		this.posX = this.computePixelX();
		this.posY = this.computePixelY();
		this.setState((byte)0);
	}

	protected void startAttack(byte dir) {
		this.direction = dir;
		this.dirCode = dir;
		this.setState((byte)2);
		this.stepFrame = 0;
	}

	/** An attack swing lasts 6 frames. */
	protected void updateAttack() {
		if (++this.stepFrame > 6) {
			this.onActionEnd(this.direction);
		}
	}

	/** An attack or an animation is over: back to waiting. */
	protected void onActionEnd(byte dir) {
		this.stepFrame = 0;
		this.setState((byte)0);
	}

	/** Called when the entity falls dead (action 5); the own player opens the death dialog. */
	protected void onFinishMove(byte dir) {
		this.stepFrame = 0;
	}

	protected void startSkillCast(byte dir) {
		this.direction = dir;
		this.setState((byte)4);
		this.stepFrame = 0;
	}

	/** A cast seen from outside lasts 8 frames. */
	protected void updateCast() {
		if (++this.stepFrame > 8) {
			this.resetAction();
		}
	}

	/** Animation state 3 lasts 8 frames. */
	protected void updateAnimation() {
		if (++this.stepFrame > 8) {
			this.onActionEnd(this.direction);
		}
	}

	protected void updateIdle() {
		++this.stepFrame;
	}

	protected void checkTileEvent() {
	}

	/** Counts down buffs, effects and the chat bubble. */
	protected void updateTimers(int elapsedMs) {
		for (int i = this.buffs.size() - 1; i >= 0; i--) {
			long[] b = (long[])this.buffs.elementAt(i);
			if (b[1] > 0 && (b[1] -= elapsedMs) <= 0) {
				this.buffs.removeElementAt(i);
			}
		}
		if (this.chatTimer > 0 && (this.chatTimer -= elapsedMs) <= 0) {
			this.chatBubble = null;
		}
	}

	/** Per-frame update: timers, then the current action, then the next queued one. */
	public void update(int elapsedMs) {
		this.updateTimers(elapsedMs);
		for (int i = this.effects.size() - 1; i >= 0; i--) {
			Effect e = (Effect)this.effects.elementAt(i);
			e.update(elapsedMs);
			if (e.isFinished() && !e.looping) {
				this.effects.removeElementAt(i);
			}
		}
		if (this.emote != null) {
			this.emote.update(elapsedMs);
			if (this.emote.isFinished()) {
				this.emote = null;
			}
		}
		if (this.effect != null) {
			this.effect.update(elapsedMs);
			if (this.effect.isFinished()) {
				this.effect = null;
			}
		}
		switch (this.state) {
			case 1:
				this.updateMove();
				break;
			case 2:
				this.updateAttack();
				break;
			case 3:
				this.updateAnimation();
				break;
			case 4:
				this.updateCast();
				break;
			case 5:
				break;
			default:
				this.updateIdle();
		}
		if ((this.state == 0) && !this.actions.isEmpty()) {
			this.nextAction();
		}
	}

	/** Advances the walk frame used for drawing. */
	public void tick() {
		++this.frame;
	}

	// ---- hit points and buffs ----

	public int getHp() {
		return this.hpCur;
	}

	// The hit point and mana replies (7186, 7189) set the new values themselves; these only show
	// the change as a floating number.
	public void heal(int amount) {
		this.gainHp(amount);
	}

	public void gainHp(int amount) {
		this.showFloat("+" + Math.abs(amount), 0x00FF00);
	}

	public void loseHp(int amount) {
		this.showFloat("-" + Math.abs(amount), 0xFF0000);
	}

	/** kind 2 critical, 1 normal, 3 miss. */
	public void takeDamage(int amount, byte kind) {
		if (kind == 3) {
			this.showFloat("Miss", 0xFFFFFF);
			return;
		}
		this.showFloat((kind == 2 ? "!" : "-") + amount, kind == 2 ? 0xFFFF00 : 0xFF0000);
	}

	/** Shows a short floating text above the entity. */
	public void showFloat(String text, int color) {
		Effect e = new Effect(text, 0);
		e.color = color;
		this.effects.addElement(e);
	}

	public void playHit(AttackInfo hit) {
		Effect e = new Effect(hit.iconId, 6);
		this.effects.addElement(e);
	}

	public void applyBuff(int buffId, int buffType, int startTick, byte iconId, long leftTime, short interval, short skillId, String name) {
		this.removeBuff(buffId, buffType, startTick, iconId, leftTime, interval, skillId, name);
		this.buffs.addElement(new long[]{buffId, leftTime, iconId, leftTime, buffType, skillId, interval});
	}

	public void removeBuff(int buffId, int buffType, int startTick, byte iconId, long leftTime, short interval, short skillId, String name) {
		for (int i = this.buffs.size() - 1; i >= 0; i--) {
			if (((long[])this.buffs.elementAt(i))[0] == buffId) {
				this.buffs.removeElementAt(i);
			}
		}
	}

	/** An item effect on the entity: the first text floats above it. */
	public void applyItem(int value, byte kind, long amount, short level, String first, String second, int extra, short icon) {
		if (first != null && first.length() > 0) {
			this.showFloat(first, 0x00FFFF);
		}
		this.buffs.addElement(new long[]{value, amount, icon, amount, kind, level, extra});
	}

	public void removeItem(int value, byte kind, long amount, short level, String first, String second, int extra, short icon) {
		for (int i = this.buffs.size() - 1; i >= 0; i--) {
			long[] b = (long[])this.buffs.elementAt(i);
			if (b[0] == value && b[4] == kind) {
				this.buffs.removeElementAt(i);
			}
		}
	}

	/** Status effects (stun, freeze...) are kept as buffs of type -1. */
	public void applyStatus(int effect, int source) {
		this.buffs.addElement(new long[]{effect, 0, 0, 0, -1, source, 0});
	}

	public void clearStatus(int effect, int source) {
		for (int i = this.buffs.size() - 1; i >= 0; i--) {
			long[] b = (long[])this.buffs.elementAt(i);
			if (b[0] == effect && b[4] == -1) {
				this.buffs.removeElementAt(i);
			}
		}
	}

	/** Plays a skill seen on the map: its effect on this entity, returned to the caller. */
	public SkillEffect playSkill(ItemInfo skill) {
		if (skill == null) {
			return null;
		}
		SkillEffect se = new SkillEffect(this, skill);
		this.effects.addElement(se.effect);
		return se;
	}

	/** The hit effect of a skill landing on this entity. */
	public void setSkillEffect(ItemInfo skill) {
		if (skill != null) {
			this.effects.addElement(new Effect(skill.anuId, 6));
		}
	}

	public void showMessage(String message) {
		this.chatBubble = message;
		this.chatTimer = 3000;
	}

	// ---- drawing (pixel position minus the camera) ----

	protected int screenX() {
		return this.posX - GameData.getInstance().cameraX;
	}

	protected int screenY() {
		return this.posY + this.bodyOffsetY - GameData.getInstance().cameraY;
	}

	/** The placeholder body: a box of the entity's size standing on its tile. */
	public void drawBody(Graphics g) {
		int x = this.screenX();
		int y = this.screenY();
		g.setColor(this.bodyColor());
		g.fillRect(x - this.width / 2, y - this.height, this.width, this.height);
		g.setColor(0);
		g.drawRect(x - this.width / 2, y - this.height, this.width - 1, this.height - 1);
		// a mark on the side it faces
		int fx = x;
		int fy = y - this.height / 2;
		if (this.direction == 1) {
			fy = y - this.height + 2;
		} else if (this.direction == 2) {
			fy = y - 4;
		} else if (this.direction == 3) {
			fx = x - this.width / 2 + 2;
		} else if (this.direction == 4) {
			fx = x + this.width / 2 - 4;
		}
		g.fillRect(fx - 1, fy, 3, 3);
	}

	protected int bodyColor() {
		return 0x808080;
	}

	public void drawEffects(Graphics g) {
		int x = this.screenX();
		int y = this.screenY() - this.height;
		for (int i = 0; i < this.effects.size(); i++) {
			((Effect)this.effects.elementAt(i)).draw(g, x, y - i * 10, 33);
		}
	}

	public void drawLabel(Graphics g) {
		this.drawNameText(g, this.name);
	}

	public void drawLabel(Graphics g, int mode) {
		this.drawNameAndHp(g, (byte)mode);
	}

	public void drawNameAndHp(Graphics g, byte mode) {
		this.drawNameText(g, this.name);
	}

	/** The name centred above the body. */
	public void drawNameText(Graphics g, String text) {
		if (text == null || text.length() == 0) {
			return;
		}
		g.setColor(0xFFFFFF);
		g.drawString(text, this.screenX(), this.screenY() - this.height - 2, Graphics.HCENTER | Graphics.BOTTOM);
	}

	public void drawBuffs(Graphics g, short x, int y) {
		this.drawDamageBars(g, x, (short)y);
	}

	public void drawDamageBars(Graphics g, short x, short y) {
		if (this.hpMax > 0) {
			g.setColor(0x400000);
			g.fillRect(x, y, 20, 3);
			g.setColor(0xFF0000);
			g.fillRect(x, y, 20 * Math.max(0, Math.min(this.hpCur, this.hpMax)) / this.hpMax, 3);
		}
	}

	public void draw(Graphics g) {
		if (!this.visible) {
			return;
		}
		this.drawBody(g);
		this.drawEffects(g);
	}

	public void drawChat(Graphics g) {
		if (this.chatBubble == null) {
			return;
		}
		int x = this.screenX();
		int y = this.screenY() - this.height - 16;
		int w = g.getFont().stringWidth(this.chatBubble) + 6;
		int h = g.getFont().getHeight() + 2;
		g.setColor(0xFFFFFF);
		g.fillRect(x - w / 2, y - h, w, h);
		g.setColor(0);
		g.drawRect(x - w / 2, y - h, w - 1, h - 1);
		g.drawString(this.chatBubble, x, y - 1, Graphics.HCENTER | Graphics.BOTTOM);
	}

	public void drawEmote(Graphics g) {
		if (this.emote != null) {
			this.emote.draw(g, this.screenX(), this.screenY() - this.height - 4, 33);
		}
	}

	public void drawEffect(Graphics g) {
		if (this.effect != null) {
			this.effect.draw(g, this.screenX(), this.screenY() - this.height / 2, 3);
		}
	}

	/** Drops what the entity holds when it leaves the map. */
	public void dispose() {
		this.stopAll();
		this.chatBubble = null;
		this.emote = null;
		this.effect = null;
		this.visible = false;
	}
}
