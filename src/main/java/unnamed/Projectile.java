package unnamed;

/** A missile flying from its start to its target position at a fixed pixel speed per frame. */
public final class Projectile {

	public int x;
	public int y;
	public int targetX;
	public int targetY;
	public int speed = 8;
	public boolean arrived;
	public int frame;

	public void tick() {
		++this.frame;
	}

	public void update(int elapsedMs) {
		if (this.arrived) {
			return;
		}
		int dx = this.targetX - this.x;
		int dy = this.targetY - this.y;
		int dist = Math.abs(dx) + Math.abs(dy);
		if (dist <= this.speed) {
			this.x = this.targetX;
			this.y = this.targetY;
			this.arrived = true;
		} else {
			this.x += dx * this.speed / dist;
			this.y += dy * this.speed / dist;
		}
	}
}
