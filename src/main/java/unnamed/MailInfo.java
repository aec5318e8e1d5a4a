package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A mail in the mail box: its read mark.
 */
public class MailInfo {

	public boolean marked;
	public int readState;
	public int time;
	public String title;
}
