package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A short-lived thing drawn on the map or over an entity: a floating text that rises and fades,
 * or an animation of a number of frames (placeholder art: a ring). looping effects stay until
 * removed; the others end after their time.
 */
public final class Effect {

	public String text;
	public int color = 0xFFFFFF;
	public int offsetY;
	public short iconId = -1;
	public int frames;
	public int frame;
	public int lifeMs;
	public boolean looping;
	public int layer;

	/** A floating text starting offsetY pixels above its anchor; it lasts a second. */
	public Effect(String text, int offsetY) {
		this.text = text;
		this.offsetY = offsetY;
		this.frames = 10;
		this.lifeMs = 1000;
	}

	/** An animation with the given art id and frame count. */
	public Effect(int iconId, int frames) {
		this.iconId = (short)iconId;
		this.frames = frames <= 0 ? 1 : frames;
		this.lifeMs = this.frames * 100;
	}

	public boolean isFinished() {
		return !this.looping && (this.frame >= this.frames || this.lifeMs <= 0);
	}

	/** One frame; false once the effect is over. */
	public boolean update() {
		++this.frame;
		this.lifeMs -= 100;
		if (this.looping && this.frame >= this.frames) {
			this.frame = 0;
		}
		return !this.isFinished();
	}

	public void update(int elapsedMs) {
		this.lifeMs -= elapsedMs;
		if (this.looping && this.lifeMs <= 0) {
			this.lifeMs = this.frames * 100;
		}
	}

	public void tick() {
		++this.frame;
		if (this.looping && this.frame >= this.frames) {
			this.frame = 0;
		}
	}

	public void draw(Graphics g, int x, int y, int anchor) {
		if (this.text != null) {
			int rise = this.frame * 2;
			g.setColor(0);
			g.drawString(this.text, x + 1, y - this.offsetY - rise + 1, anchor == 0 ? Graphics.HCENTER | Graphics.BOTTOM : anchor);
			g.setColor(this.color);
			g.drawString(this.text, x, y - this.offsetY - rise, anchor == 0 ? Graphics.HCENTER | Graphics.BOTTOM : anchor);
			return;
		}
		int r = 4 + (this.frame % 4) * 2;
		g.setColor(0xFFE060);
		g.drawArc(x - r, y - r, r * 2, r * 2, 0, 360);
	}
}
