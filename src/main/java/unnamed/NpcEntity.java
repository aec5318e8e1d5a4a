package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * An NPC on the map, read by PacketHandler.readNpc: code, name, info text, whether it is friendly,
 * its tile and its picture. Some NPCs are objects that open (chests, flags: kind 3).
 */
public final class NpcEntity extends Entity {

	public String code = "";
	public boolean isAlly = true;
	public boolean nameVisible = true;
	public int kind;
	public short picId = -1;
	public short animId = -1;
	public boolean isFlag;
	public boolean built;
	public boolean opened;
	public int stateCode;
	public int markState;
	public int markFrame;
	public boolean marked;
	public Sprite model;
	public byte animFirst;
	public byte animSecond;
	// changesMap: OK on the NPC asks the server for its dialog (talkToNpc, answered by 11522)
	public boolean changesMap;
	public boolean isActive = true;
	public boolean questGiver;
	public boolean questAvailable;
	public String dialog = "";
	// map-object state of GameScreen.addPickup/removePickup; Ix and Iy index LevelData.itemCells (row, column)
	public boolean locked;
	public boolean autoPickup;
	public boolean collected;
	public byte Ix;
	public byte Iy;

	public NpcEntity() {
		this.type = 1;
		this.entityType = 1;
		this.width = 24;
		this.height = 36;
	}

	/** Places the NPC on its tile; the id is kept as its entity id. */
	public void setTile(int id, byte x, byte y) {
		this.id = id;
		this.setPosition(x, y);
	}

	public void setPosition(byte x, byte y) {
		super.setPosition(x, y);
		this.Ix = y;
		this.Iy = x;
	}

	public void setSprite(short picId, short animId, boolean flag) {
		this.picId = picId;
		this.animId = animId;
		this.isFlag = flag;
		this.kind = flag ? 3 : 0;
		this.marked = flag;
		this.built = false;
	}

	/**
	 * The kind byte of the NPC block: 1 to 3 carry the mark drawn on the radar, 3 is a flag that
	 * opens, 1 and 2 mark a quest the NPC offers. An NPC the server names by a code has its dialog
	 * on the server.
	 */
	public void setKind(byte kind) {
		this.kind = kind;
		this.isFlag = kind == 3;
		this.marked = kind > 0 && kind < 4;
		this.questGiver = this.marked && !this.isFlag;
		this.questAvailable = this.questGiver;
		this.changesMap = this.code != null && this.code.length() > 0;
	}

	/** Loads the picture once (a blank placeholder when missing). */
	public void build() {
		if (this.picId >= 0) {
			Object loaded = Sprite.loadSprite(1, "/npc/" + this.picId);
			this.model = loaded instanceof Sprite ? (Sprite)loaded : null;
		}
		this.built = true;
	}

	/** Takes an auto-pickup object on the map: it counts as collected. */
	public void activate() {
		this.collected = true;
		this.opened = true;
	}

	/** The heading of the NPC page (its name); what it says is dialog, the info text of readNpc. */
	public String greeting() {
		return this.name;
	}

	public void setAnimation(byte first, byte second) {
		this.animFirst = first;
		this.animSecond = second;
		this.frame = 0;
	}

	public void setState(byte newState) {
		super.setState(newState);
		this.stateCode = newState;
	}

	public void tick() {
		super.tick();
		if (this.marked) {
			this.markFrame = (this.markFrame + 1) % 4;
		}
	}

	protected int bodyColor() {
		return this.isFlag ? (this.opened ? 0x806040 : 0xC0A040) : (this.isAlly ? 0xE0E0A0 : 0xA0A0E0);
	}

	public void drawBody(Graphics g) {
		if (this.model != null) {
			this.model.drawFrame(g, this.frame % 4, this.animFirst, this.screenX(), this.screenY());
			return;
		}
		super.drawBody(g);
	}

	public void drawNameAndHp(Graphics g, byte mode) {
		if (this.nameVisible) {
			this.drawNameText(g, this.name);
		}
	}
}
