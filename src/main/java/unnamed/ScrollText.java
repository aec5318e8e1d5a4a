package unnamed;

/** The wrapped, scrolling text area under GameMenu.4's name (textView); barWidth is its scroll bar width. */
public class ScrollText extends Dialog {
    public static int barWidth = Dialog.scrollBarWidth;

    public ScrollText(String text, int x, int y, int width, int height, int color) { super(text, x, y, width, height, color); }
}
