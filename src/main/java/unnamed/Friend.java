package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A friend message (mail) with sender, content and date.
 */
public class Friend {

	public String content;
	public String date;
	public String extra;
	public int friendId;
	public String friendName;
	public String groupName;
	public int kind;
	public String note;
	public boolean online;
	public String sender;
	public String subject;
}
