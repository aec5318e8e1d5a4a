package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A text area that wraps its text to its width and pages it: as many lines as fit in its height
 * are shown, scrollUp / scrollDown move one line and nextPage one page, with a scroll bar at the
 * right when the text is longer than the box.
 */
public class Dialog {
    // Width kept free at the right for the scroll bar; the pieces use all three names.
    public static int scrollBarWidth = 8;
    public static int scrollbarWidth = scrollBarWidth;
    public static int width = scrollBarWidth;
    public static int gapWidth = 4;

    private String[] lines;
    private final int x;
    private final int y;
    private final int boxWidth;
    private final int boxHeight;
    private final int color;
    private int firstLine;

    public Dialog(String text, int x, int y, int width, int height, int color) {
        this.x = x;
        this.y = y;
        this.boxWidth = width;
        this.boxHeight = height;
        this.color = color;
        this.lines = ArrayUtil.wrap(text, width - scrollBarWidth - gapWidth);
    }

    private int pageSize() {
        return Math.max(1, this.boxHeight / Math.max(1, GameConfig.lineHeight));
    }

    /** New lines for the box; GameMenu hands them on every paint, so the page shown stays while it exists. */
    public void setLines(String[] lines) {
        this.lines = lines == null ? new String[0] : lines;
        if (this.firstLine >= this.lines.length) {
            this.firstLine = 0;
        }
    }

    public void scrollUp() {
        if (this.firstLine > 0) {
            this.firstLine--;
        }
    }

    public void scrollDown() {
        if (this.firstLine + pageSize() < this.lines.length) {
            this.firstLine++;
        }
    }

    /** The next page, back to the first after the last. */
    public void nextPage() {
        int last = Math.max(0, this.lines.length - pageSize());
        if (this.firstLine >= last) {
            this.firstLine = 0;
        } else {
            this.firstLine = Math.min(this.firstLine + pageSize(), last);
        }
    }

    public void paint(Graphics g) {
        int page = pageSize();
        int lh = GameConfig.lineHeight;
        for (int i = 0; i < page && this.firstLine + i < this.lines.length; i++) {
            GameControl.drawText(this.lines[this.firstLine + i], this.x, this.y + i * lh, this.color, Graphics.TOP | Graphics.LEFT);
        }
        if (this.lines.length > page) {
            int bx = this.x + this.boxWidth - scrollBarWidth + 2;
            GameControl.fillRect(bx, this.y, scrollBarWidth - 4, this.boxHeight, 14995858);
            int thumb = Math.max(6, this.boxHeight * page / this.lines.length);
            int ty = this.y + (this.boxHeight - thumb) * this.firstLine / Math.max(1, this.lines.length - page);
            GameControl.fillRect(bx, ty, scrollBarWidth - 4, thumb, 8142636);
        }
    }

    public void draw(Graphics g) {
        paint(g);
    }
}
