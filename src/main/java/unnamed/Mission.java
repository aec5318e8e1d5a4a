package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A quest record: id, name, kind, the NPC that gives it, its texts and kill/item progress.
 */
public class Mission {

	public int b;
	public String caption;
	public byte[] choiceFlags;
	public int[] choiceIds;
	public String[] choiceTexts;
	public byte[] choiceValues;
	public boolean completed;
	public String description;
	public boolean done;
	public int[] e;
	public byte groupId;
	public int iconId;
	public int id;
	public int itemCount;
	public int itemTarget;
	public Hashtable itemsA;
	public Hashtable itemsB;
	public Hashtable itemsC;
	public boolean j;
	public int killCount;
	public int killTarget;
	public int missionId;
	public short missionKind;
	public String missionName;
	public String name;
	public String npcName;
	public int progress;
	public int rewardA;
	public int rewardB;
	public Hashtable slotsA;
	public Hashtable slotsB;
	public Hashtable slotsC;
	public int statusCode;
	public byte type;
}
