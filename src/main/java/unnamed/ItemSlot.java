package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A row of item slots: names, colours, counts and icons.
 */
public class ItemSlot {

	public int[] colors;
	public int[] counts;
	public int[] iconIds;
	public int[] maxCounts;
	public String[] names;
}
