package unnamed;

/** The scrolling text area under GameMenu.11's name for it. */
public final class TextBox extends ScrollText {
    public TextBox(String text, int x, int y, int width, int height, int color) { super(text, x, y, width, height, color); }
}
