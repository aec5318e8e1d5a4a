package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A friend request or message entry with the sender name.
 */
public class FriendEntry {

	public String senderName;
}
