package unnamed;

public class FriendEntry {
}
