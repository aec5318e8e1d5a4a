package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A skill definition (also used for item skills and buffs): id, icon and name, cost,
 * cast time, cooldown, range, level requirement and the weapons that allow it.
 */
public class ItemInfo {

	/** The title the -46 popup shows instead of name, in color, when set. */
	public String altTitle;
	public int[] allowedWeapons;
	public short anuId;
	public int bonus;
	public short castTime;
	public int category;
	public int color;
	/** The status column of the -113/-46 list rows (GameMenu.drawQuestRow). */
	public boolean completed;
	public int cooldown;
	public int cooldownLeft;
	public int cost;
	public int costType;
	public String currentLevelText;
	public String description;
	public String extraInfo;
	public byte flagB;
	public byte flagC;
	public byte flagI;
	public boolean flagJ;
	public byte grade;
	public int groupId;
	public int hpCost;
	public short iconId;
	public int id;
	public boolean isPassive;
	public byte kindI;
	public int level;
	public short levelReq;
	public short limitE;
	public String name;
	public String nextLevelText;
	public short picId;
	public int priceC;
	public int priceD;
	public int priceQ;
	public int quantity;
	public byte range;
	public int rangeMax;
	public short rangeMin;
	public short[] ranges;
	public byte slotIndex;
	public byte slotType;
	public int socketState;
	public int state;
	public int targetKind;
	public int targetMode;
	public int type;
	public String typeLabel;
	/** The item type name (GameConfig.itemTypes) of an entry in a skill book list. */
	public String typeName;
	public int y;
	public int z;

	public ItemInfo() {
	}

	/** A skill seen on the map: its picture and animation ids. */
	public ItemInfo(short picId, short anuId) {
		this.picId = picId;
		this.anuId = anuId;
		this.iconId = picId;
	}

	/** Keeps a skill read from the server usable: no negative times, at least one weapon entry. */
	public static void normalize(ItemInfo info) {
		if (info.castTime < 0) {
			info.castTime = 0;
		}
		if (info.cooldown < 0) {
			info.cooldown = 0;
		}
		if (info.allowedWeapons == null || info.allowedWeapons.length == 0) {
			info.allowedWeapons = new int[]{0};
		}
		if (info.name == null) {
			info.name = "";
		}
	}
}
