package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A coloured line of text (chat queues, item descriptions): text, colour and style. A chat row's
 * head is read as a MemberEntry by the chat page's popup (its sender in memberName).
 */
public class MemberInfo extends MemberEntry {

	public int color;
	public int colour;
	public int memberLevel;
	public int style;
	public String text;
	// the TextLine fields
	public int d;
	public String h;
	public Object i;
	public int iconId;
	public int kind;
}
