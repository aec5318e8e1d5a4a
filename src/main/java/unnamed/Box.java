package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * An obstacle box on the map (GameData.obstacles/boxes). Ix and Iy index the blocking grid
 * (row, column); a blocking box counts once in LevelData.obstacleGrid.
 */
public final class Box extends Entity {

	public byte Ix;
	public byte Iy;
	public boolean blocking = true;
	public int ownerId;
	public byte typeId;
	public byte typeCode;

	public Box() {
		this.type = 4;
		this.height = 16;
	}

	public void setPosition(byte x, byte y) {
		super.setPosition(x, y);
		this.Ix = y;
		this.Iy = x;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	/** Takes the box off the map and out of the blocking grid. */
	public void remove() {
		this.active = false;
		this.state = 3;
		if (this.blocking && LevelData.instance.obstacleGrid != null && LevelData.instance.obstacleGrid[this.Ix][this.Iy] > 0) {
			LevelData.instance.obstacleGrid[this.Ix][this.Iy]--;
		}
		if (GameData.getInstance().obstacles != null) {
			GameData.getInstance().obstacles.remove(new Integer(this.id));
		}
	}

	protected int bodyColor() {
		return 0x8A6A3A;
	}

	public void draw(Graphics g) {
		if (this.active) {
			super.draw(g);
		}
	}
}
