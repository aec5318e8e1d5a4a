package unnamed;

/**
 * An item dropped on the ground (a map entity that can be targeted and picked up): it bounces a
 * few frames after it lands and expires after its time.
 */
public final class DroppedItem extends Entity {

	public int bounce;
	public int lifeMs = 60000;
	public boolean expired;
	public boolean pickable = true;

	public DroppedItem() {
		this.type = 6;
		this.entityType = 6;
		this.height = 10;
		this.width = 10;
	}

	public void tick() {
		super.tick();
		this.bounce = this.frame < 6 ? 6 - this.frame : 0;
		this.bodyOffsetY = -this.bounce;
	}

	public void update(int elapsedMs) {
		super.update(elapsedMs);
		if ((this.lifeMs -= elapsedMs) <= 0) {
			this.expired = true;
			this.pickable = false;
			this.visible = false;
		}
	}

	protected int bodyColor() {
		return 0xE0C000;
	}
}
