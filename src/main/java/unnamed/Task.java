package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A trap or task object on the map (message 11543): id, name, its tile and a value; done traps
 * are drawn dimmed. Ix and Iy index LevelData.trapGrid (row, column).
 */
public final class Task extends Entity {

	public byte Ix;
	public byte Iy;
	public int status;
	public short value;
	public boolean done;
	public boolean enabled = true;
	public Object cachedData;
	public Entity target;

	public Task() {
		this.type = 5;
		this.height = 12;
	}

	/** The trap's tile; the id read just before is its key in GameData.traps. */
	public void setRange(byte x, byte y) {
		this.setPosition(x, y);
		this.Ix = y;
		this.Iy = x;
	}

	public void setValue(short value) {
		this.value = value;
	}

	public void setDone(boolean done) {
		this.done = done;
	}

	public void setActive(boolean active) {
		this.active = active;
		this.enabled = active;
	}

	protected int bodyColor() {
		return this.done ? 0x505050 : 0xB03030;
	}

	public void draw(Graphics g) {
		int x = this.screenX();
		int y = this.screenY();
		g.setColor(this.bodyColor());
		g.drawRect(x - 6, y - 10, 12, 8);
		g.drawLine(x - 6, y - 10, x + 6, y - 2);
	}
}
