package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A block of wrapped lines drawn in one colour.
 */
public class RichText {

	public int color;
	public String[] lines;
}
