package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * One coloured line of a quest target list.
 */
public class QuestTarget {

	public int color;
	public String text;
}
