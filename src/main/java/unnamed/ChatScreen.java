package unnamed;

public class ChatScreen {
}
