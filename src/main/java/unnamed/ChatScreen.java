package unnamed;

/*
 * The chat entry: open names the page (42 chat) and its title, show brings up the message
 * form (InputForm mode 40, channel and text) when the input has the focus.
 */
public final class ChatScreen {
    public static ChatScreen instance;

    public byte kind;
    public String title = "";
    public boolean inputFocused;

    public static ChatScreen getInstance() {
        if (instance == null) {
            instance = new ChatScreen();
        }
        return instance;
    }

    public final void open(final byte kind, final String title) {
        this.kind = kind;
        this.title = title;
        this.inputFocused = false;
    }

    public final void show() {
        if (this.inputFocused) {
            InputForm.getInstance().buildScreen((byte) 40);
        }
    }
}
