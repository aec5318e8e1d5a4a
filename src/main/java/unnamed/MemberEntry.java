package unnamed;

public class MemberEntry {
}
