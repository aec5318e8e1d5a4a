package unnamed;

/**
 * A letter in the mail box (reply 23817): kind 0 is a system letter that can't be answered,
 * online is its read mark and marked its highlight.
 */
public final class Friend {

	public String content;
	public String date;
	public int friendId;
	public int kind;
	public boolean marked;
	public boolean online;
	public String sender;
	public String subject;
}
