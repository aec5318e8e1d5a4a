package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * An exchange/recipe list entry: its id, icon and texts, and the items it takes
 * (ids, amounts, counts, names, types).
 */
public class SkillSlot {

	public short[] amounts;
	public short[] counts;
	public String description;
	public String effects;
	public javax.microedition.lcdui.Image icon;
	public short iconId;
	public int id;
	public short[] ids;
	public String name;
	public String[] names;
	public short price;
	public String requirements;
	public String typeValue;
	public String[] types;
}
