/*
 * Holds one item's data as public fields that other code fills in and reads. Its only behaviour is
 * two small methods: getId reads the id field, and activate sets two state flags together.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * An inventory item record (bag, equipment, shop, mail attachment, dropped on the map):
 * identity and picture, stack and price, requirements, stats (statIds/statValues) and owner.
 */
public class Item {

	/**
	 * Each field starts at its Java default (0, false or null), except slotIndex, which starts at
	 * -1; no constructor or initializer here sets any other value.
	 */
	public int H;
	public boolean I;
	public int L;
	public int altFrame;
	public short altValue;
	public int attackRange;
	public int attackSpeed;
	public boolean autoPickup;
	public int b;
	public byte bagFlag;
	public byte bagIndex;
	public byte bagS;
	public short bagStat;
	public int bindState;
	public int bindType;
	public int bonus;
	public int bonusType;
	public int bonusValue;
	public int category;
	public int classReq;
	public int coinCost;
	public boolean collected;
	public int color;
	public short cooldown;
	public int critRate;
	public byte currency;
	public boolean d;
	public String defenseIgnore;
	public String description;
	public boolean disabled;
	public String displayName;
	public int dodgeRate;
	public int durability;
	public short durabilityCur;
	public short durabilityMax;
	public boolean e;
	public int effectDuration;
	public int effectId;
	public int effectValue;
	public byte[] elements;
	public int endTime;
	public short enhanceLevel;
	public int equipType;
	public byte[] extraBytes;
	public byte extraCount;
	public String extraText1;
	public String extraText2;
	public int f;
	public boolean flagI;
	public int flagId;
	public byte flagJ;
	public String flavorText;
	public String footerText;
	public int g;
	public int goldCost;
	public int goldPrice;
	public short grade;
	public byte groupFlag;
	public boolean h;
	public boolean hasAltFrame;
	public int hitRate;
	public int i;
	public int icon;
	public int iconFrame;
	public short iconId;
	public int id;
	public int index;
	public int intValue;
	public int itemId;
	public int itemKey;
	public byte j;
	public byte kind;
	public int l;
	public short level;
	public int levelReq;
	public boolean localOnly;
	public int lockState;
	public boolean locked;
	public String magicIgnore;
	public byte maxCount;
	public int maxDurability;
	public short maxValue;
	public String name;
	public int nameColour;
	public String note;
	public short overlayA;
	public byte ownerFlag;
	public int ownerKey;
	public short petFlag;
	public int petId;
	public byte petMode;
	public int picId;
	public int price;
	public int quality;
	public short quantity;
	public int raceRequirement;
	public int rangeIndex;
	public short rangeP;
	public short rangeQ;
	public short rangeR;
	public String replyTitle;
	public int requiredLevel;
	public int saleEnd;
	public int saleStart;
	public int sealed;
	public String sender;
	public int shortIcon;
	public int skillCritRate;
	public byte slot;
	public short slotCount;
	/** The quick slot the item is bound to (GameScreen.bindSkill), -1 none. */
	public int slotIndex = -1;
	public byte slotType;
	public byte[] socketStates;
	public byte[] sockets;
	public int stackCount;
	public int stackOf;
	public int startTime;
	public byte statA;
	public byte statB;
	public byte[] statIds;
	public int[] statValues;
	public int state;
	public short stock;
	public boolean stockLimited;
	public short strengthen;
	public String subject;
	public short tag;
	public String tagExtra;
	public String tagName;
	public int tier;
	public boolean timeLimited;
	public int type;
	public byte typeCode;
	public int typeIndex;
	public String typeName;
	public int uniqueId;
	public byte upgradeLevel;
	public int useFlag;
	public int value;

	/**
	 * Returns id alone, which is a separate field from itemId, uniqueId and itemKey; nothing here
	 * keeps these fields in step or compares them.
	 */
	public int getId() {
		return this.id;
	}

	/** Picks up an item lying on the map: it counts as collected. */
	public void activate() {
		// The two flags always change together: collected becomes true and disabled becomes false
		// in the same call. An item that was disabled is enabled again when it is picked up, and a
		// second call leaves both flags as they are.
		this.collected = true;
		this.disabled = false;
	}
}
