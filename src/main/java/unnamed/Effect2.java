package unnamed;

/** A pet following its owner on the map (GameData.pets); drawn and moved as an entity. */
public final class Effect2 extends Entity {

	public Effect2() {
		this.type = 7;
		this.width = 14;
		this.height = 16;
	}

	protected int bodyColor() {
		return 0xE0A0E0;
	}
}
