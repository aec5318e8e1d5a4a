package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A coloured line of text (chat queues, item descriptions): text, colour and style.
 */
public class MemberInfo {

	public int color;
	public int colour;
	public int memberId;
	public int memberLevel;
	public String memberName;
	public int style;
	public String text;
	// the TextLine fields
	public int d;
	public String h;
	public Object i;
	public int iconId;
	public int kind;
}
