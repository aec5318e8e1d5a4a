package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * An exchange (material) offer: name, description, colour and material count.
 */
public class ExchangeEntry {

	public int color;
	public String description;
	public int materialCount;
	public String name;
}
