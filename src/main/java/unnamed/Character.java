package unnamed;

/**
 * A party, guild, friend or ranking member record: id, name, level, school, online state,
 * rank and role; sortKey orders online members first (PacketHandler.insertSorted).
 */
public class Character {

	public int camp;
	public String description;
	public byte extra;
	public int faction;
	public int guildRole;
	public boolean highlighted;
	public int hp;
	public int icon;
	public int id;
	public boolean inTeam;
	public byte job;
	public boolean leader;
	public short level;
	public boolean male;
	public int maxHp;
	public int maxMp;
	public int mp;
	public String name;
	public boolean online;
	public byte rank;
	public int relation;
	public byte role;
	public int school;
	public long score;
	public byte seat;
	public boolean selected;
	public int sortKey;
	public int status;
	public String[] tag;
	public int teamNumber;
	public boolean warning;

	/** The rank byte of the member lists: the role is its low bits, leader when 3. */
	public void setRank(byte rank) {
		this.rank = rank;
		this.role = (byte)(rank & 3);
		// the guild page names the role as guildRole (GameMenu.getFactionLabel)
		this.guildRole = this.role;
		this.leader = this.role == 3;
	}

	public byte race;
	public String note = "";
	public int firstStat;
	public int secondStat;
	public int thirdStat;
	public int fourthStat;
}
