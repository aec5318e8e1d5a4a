package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A stat line in the character screen, its group and side.
 */
public class StatEntry {

	public int group;
	public int side;
	public String name;
	public int value;
}
