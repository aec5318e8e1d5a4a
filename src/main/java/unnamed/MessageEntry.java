package unnamed;

/**
 * An entry lying on the map that the player can collect (kind 1) or open (kind 2): id, tile and
 * flags. The partner claims one at a time (BattleUnit.updateTimers).
 */
public final class MessageEntry extends Entity {

	public int kind;
	public int key;
	public boolean available;
	public boolean claimed;

	public void init(int id, byte x, byte y, byte kind) {
		this.id = id;
		this.kind = kind;
		this.type = 4;
		this.height = 12;
		this.setPosition(x, y);
		this.claimed = false;
	}

	public void setFlag(boolean available) {
		this.available = available;
		this.visible = true;
	}

	protected int bodyColor() {
		return this.kind == 1 ? 0xFFD700 : 0x8080FF;
	}
}
