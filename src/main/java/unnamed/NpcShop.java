package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A quest offer of an NPC (page -127, read from 11522 type 12): type (1 accept, 2 hand in), level,
 * name (label), text, gold and exp, reward item tables and goal options.
 */
public class NpcShop {

	public int exp;
	public Hashtable extraHash;
	public int[] flags;
	public int gold;
	public String label;
	public int level;
	public String[] options;
	public Hashtable primaryItems;
	public Hashtable secondaryItems;
	public int[] states;
	public String text;
	public int type;

	public byte id;
}
