package unnamed;

/** A box-shaped hit area placed on the map by a skill; it stays visible for its time. */
public final class HitBox extends Entity {

	public int lifeMs = 1000;

	public HitBox() {
		this.type = 8;
	}

	public void update(int elapsedMs) {
		super.update(elapsedMs);
		if ((this.lifeMs -= elapsedMs) <= 0) {
			this.visible = false;
		}
	}
}
