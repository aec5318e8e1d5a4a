package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A door or decoration of the map (message 10773): a block of tiles at a pixel position, with a
 * layer and a style.
 */
public final class Decorative extends Entity {

	public byte tilesWide;
	public byte tilesHigh;
	public byte layer;
	public byte style;

	public void setSize(byte w, byte h, byte layer) {
		this.tilesWide = w;
		this.tilesHigh = h;
		this.layer = layer;
		this.width = (short)(w * TILE);
		this.height = (short)(h * TILE);
	}

	/** Index i is the door's key; x and y are its pixel position. */
	public void setPlacement(int i, short x, short y, byte style) {
		this.id = i;
		this.style = style;
		this.posX = x + this.width / 2;
		this.posY = y + this.height;
		this.tileX = (byte)(x / TILE);
		this.tileY = (byte)((y + this.height - 1) / TILE);
	}

	public void draw(Graphics g) {
		int x = this.posX - this.width / 2 - GameData.getInstance().cameraX;
		int y = this.posY - this.height - GameData.getInstance().cameraY;
		g.setColor(this.style == 0 ? 0x604020 : 0x406080);
		g.drawRect(x, y, this.width - 1, this.height - 1);
	}
}
