package unnamed;

public class ChatManager {
}
