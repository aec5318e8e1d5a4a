package unnamed;

public class ChatListScreen {
}
