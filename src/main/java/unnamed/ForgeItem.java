package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * An item shown in the forge grid: picture and name.
 */
public class ForgeItem {

	public int iconId;
	public String name;
}
