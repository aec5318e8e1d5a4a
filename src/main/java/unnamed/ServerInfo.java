package unnamed;

import java.util.Vector;

/**
 * A line of server information (message 782): two texts, the group they belong to and a value.
 * Each one created is kept in all, in arrival order.
 */
public final class ServerInfo {

	public static final Vector all = new Vector();

	public String first;
	public String second;
	public String group;
	public int value;

	public ServerInfo(String first, String second, String group, int value) {
		this.first = first;
		this.second = second;
		this.group = group;
		this.value = value;
		all.addElement(this);
	}
}
