package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * An exchange/recipe list entry: its id, icon and texts, and the items it takes
 * (ids, amounts, counts, names, types). ActionMenu's exchange page (-44) and GameMenu's row
 * painter read it too (ExchangeEntry and SkillInfo there).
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
	public short materialCount;                      // exchanges the materials in the bag allow (0: "not enough")
	public int color;
	public String requirements;
	public String typeValue;
	public String[] types;
}
