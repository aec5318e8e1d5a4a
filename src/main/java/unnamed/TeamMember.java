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

	/**
	 * The shown description and menu option follow the status value; status 0 is closed. The role
	 * is the kind the target's action reads: 0 (a title) shows a page, 1 is used at once.
	 */
	public void setStatus(short status) {
		this.status = status;
		this.open = status != 0;
		this.kind = this.role;
		this.description = this.title;
		this.optionLabel = this.nickname != null ? this.nickname : this.name;
	}

	protected int bodyColor() {
		return 0x40C0C0;
	}
}
