package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A monster on the map, read by PacketHandler.readMonster: level, camp, rank, hit points, the
 * sprite set ("orge") and its tier values. It walks and fights through the Entity action queue.
 */
public final class MonsterEntity extends Entity {

	public byte camp;
	public boolean isAlly;
	public boolean boss;
	public boolean isElite;
	public byte kind;
	public byte rank;
	public int attackPower;
	public int defense2;
	public short anuId;
	public short picId;
	public String suffix = "orge";
	public int kindCode = 3;
	public byte tierA;
	public byte tierB;
	public short hpBonus;
	public int expBase;
	public short dropValue;
	public int frameA;
	public int frameB;
	public boolean overrideImage;
	public Sprite spriteMain;
	public Sprite spriteBack;
	public Object palette;
	public byte paletteIndex;
	public byte moveX;
	public byte moveY;
	public byte phase;
	public byte stance;

	public MonsterEntity() {
		this.type = 3;
		this.entityType = 3;
		this.width = 24;
		this.height = 28;
	}

	/** The palette row of a tier: tiers 0-2 plain, 3-5 elite, 6 and up boss colours. */
	public static int rankOf(byte tier) {
		return tier <= 2 ? 0 : (tier <= 5 ? 1 : 2);
	}

	public String keyFor(short animId) {
		return "m" + this.id + "_" + animId;
	}

	public String keyForName(String name) {
		return "m" + this.id + "_" + name;
	}

	public void setStance(int stance) {
		this.stance = (byte)stance;
	}

	/** The walk phase of message 11545 (0 walk, 1 run: faster steps). */
	public void setPhase(byte phase) {
		this.phase = phase;
		this.customStepFrames = phase == 1 ? 2 : 0;
		this.stepFrames = phase == 1 ? 2 : 4;
	}

	public void upgradeA(byte level) {
		this.effects.addElement(new Effect((short)(100 + level), 12));
	}

	public void upgradeB(byte level) {
		this.effects.addElement(new Effect((short)(110 + level), 12));
	}

	protected void onStepEnd(byte dir) {
		super.onStepEnd(dir);
		this.moveX = this.tileX;
		this.moveY = this.tileY;
	}

	protected int bodyColor() {
		return this.boss ? 0x900090 : (this.attackable ? 0xC06020 : 0x60A060);
	}

	public void drawBody(Graphics g) {
		int x = this.screenX();
		int y = this.screenY();
		if (this.state == 5) {
			if (this.spriteBack != null) {
				this.spriteBack.drawFrame(g, 0, 0, x, y);
			} else {
				g.setColor(0x404040);
				g.fillRect(x - this.width / 2, y - 6, this.width, 6);
			}
			return;
		}
		if (this.spriteMain != null && !this.overrideImage) {
			this.spriteMain.drawFrame(g, this.frame % 4, this.direction, x, y);
			return;
		}
		super.drawBody(g);
	}

	public void drawNameAndHp(Graphics g, byte mode) {
		this.drawNameText(g, this.name);
		int x = this.screenX() - 10;
		int y = this.screenY() - this.height - 4;
		this.drawDamageBars(g, (short)x, (short)y);
	}
}
