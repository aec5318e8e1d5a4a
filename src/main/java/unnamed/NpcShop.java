package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A quest (page -127 and the quest log): the NPC's offer (11522 type 12: type 1 accept, 2 hand in,
 * level, label, text, gold and exp, reward item tables) and the quest record (3847, 3856: id, name,
 * kind, goals and their progress, the same reward tables). Mission is this class under the name
 * the quest readers use; level/missionKind, label/missionName, options/choiceTexts and
 * extraHash/itemsC are each one value under two names that no job joins yet.
 */
public class NpcShop {

	public int exp;
	public Hashtable extraHash;
	public int gold;
	public String label;
	public int level;
	public String[] options;
	public byte type;

	public int id;

	public int b;
	public String caption;
	public byte[] choiceFlags;
	public int[] choiceIds;
	public String[] choiceTexts;
	public byte[] choiceValues;
	public boolean completed;
	public String description;
	public boolean done;
	public byte groupId;
	public int iconId;
	public int itemCount;
	public int itemTarget;
	public Hashtable itemsA;
	public Hashtable itemsB;
	public Hashtable itemsC;
	/** The quest can be reached with "Truyền Tống" from the log (3847's last byte). */
	public boolean j;
	public int killCount;
	public int killTarget;
	public int missionId;
	public short missionKind;
	public String missionName;
	public String name;
	public String npcName;
	public int progress;
	public Hashtable slotsA;
	public Hashtable slotsB;
	public Hashtable slotsC;
}
