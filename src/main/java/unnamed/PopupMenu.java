package unnamed;

/**
 * The text popup of the menus (GameMenu.activeDialog): createButtons wraps a text to a width and
 * keeps its lines; lineCount tells the menu how many rows it takes.
 */
public class PopupMenu {
    public String[] lines = new String[0];
    public int lineCount;
    public int style;

    public void createButtons(String text, int style, int width) {
        this.style = style;
        this.lines = ArrayUtil.wrap(text, width);
        this.lineCount = this.lines.length;
    }
}
