package unnamed;

public class MemberInfo {
}
