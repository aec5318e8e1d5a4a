package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A player in a relation list (e: name, g: value, h: flag).
 */
public class PlayerEntry {

	public String e;
	public int g;
	public boolean h;
}
