package unnamed;

// ChatListScreen is the text panel of state 11 under another name; its members live in DialogScreen.
public final class ChatListScreen extends DialogScreen {}
