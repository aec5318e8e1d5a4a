package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * An entry of the screen stack (kind of the screen to return to).
 */
public class BattleRecord {

	public int kind;
}
