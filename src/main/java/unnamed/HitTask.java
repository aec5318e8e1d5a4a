package unnamed;

/** A delayed hit on the map: after its delay it is done (and tracked by GameScreen). */
public final class HitTask extends Entity {

	public int delayMs = 500;
	public boolean done;

	public HitTask() {
		this.type = 8;
	}

	public void update(int elapsedMs) {
		super.update(elapsedMs);
		if (!this.done && (this.delayMs -= elapsedMs) <= 0) {
			this.done = true;
		}
	}
}
