package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A row of a ranking: name, level, value and whether it is the player.
 */
public class RankEntry {

	public short level;
	public boolean marked;
	public String name;
	public String value;
}
