package unnamed;

/**
 * An animal or marker walking on the map (message 10764 and the 11569 walk); drawn as a small
 * placeholder at its tile.
 */
public final class Animal extends Entity {

	public short picId;
	public short animId;

	public Animal() {
		this.type = 6;
		this.width = 14;
		this.height = 12;
	}

	/** The animal's id and its picture: the id is also its key in GameData.markers. */
	public void setStats(int id, short picId, short animId) {
		this.id = id;
		this.picId = picId;
		this.animId = animId;
	}

	protected int bodyColor() {
		return 0xA07040;
	}
}
