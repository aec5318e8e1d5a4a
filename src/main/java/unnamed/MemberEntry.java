package unnamed;

/**
 * A row of the friend or guild list: a member name and its info line.
 */
public class MemberEntry {

	public String memberInfo = "";
	public String memberName = "";

	public int memberId;
}
