package unnamed;

/**
 * A party member or other person standing on the map that can be selected (target type 5): name,
 * nickname, title, role (0 with nickname, 1 without), a status value and its tile.
 */
public final class TeamMember extends Entity {

	public String nickname;
	public String title = "";
	public String description = "";
	public String optionLabel = "";
	public int role;
	public short status;

	public TeamMember() {
		this.type = 5;
	}

	/** The shown description and menu option follow the status value. */
	public void setStatus(short status) {
		this.status = status;
		this.description = this.title;
		this.optionLabel = this.nickname != null ? this.nickname : this.name;
	}

	protected int bodyColor() {
		return 0x40C0C0;
	}
}
