package unnamed;

/**
 * The item grid under the name GameMenu.3, .8, .10 and .15 use for it. arrowWidth and arrowHeight
 * are the size of the scroll arrows drawn beside it (ScrollArrows).
 */
public final class ScrollBar extends ItemGrid {
    public static byte arrowWidth = ScrollArrows.width;
    public static byte arrowHeight = ScrollArrows.height;

    public ScrollBar(int x, int y, int width, int height, int count, boolean active) { super(x, y, width, height, count, active); }
}
