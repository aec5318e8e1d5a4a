package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A reward or shop offer of an NPC: gold and exp, items and options.
 */
public class NpcShop {

	public int exp;
	public Hashtable extraHash;
	public int[] flags;
	public int gold;
	public Hashtable itemsA;
	public Hashtable itemsB;
	public String label;
	public int level;
	public int npcId;
	public String npcName;
	public String[] options;
	public Hashtable primaryItems;
	public Hashtable secondaryItems;
	public short shopId;
	public int shopKind;
	public String shopName;
	public String shopTitle;
	public byte shopType;
	public int[] states;
	public Hashtable tertiaryItems;
	public String text;
	public int timeK;
	public int timeL;
	public int type;

	public byte id;
}
