package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Static text helpers: word wrap to a pixel width with the game font, lines, cells and outlined
 * text drawn through the canvas graphics, and the shared list scroll/selection state the menus
 * keep between frames.
 */
public final class ArrayUtil {
    // Shared list state of the menus.
    public static boolean closed;
    public static boolean selecting;
    public static int position;
    public static boolean scrollMode;
    public static int scrollIndex;
    public static int scrollMax;
    public static int activeIndex;
    public static boolean wrapEnabled = true;

    // Horizontal offset of the selected cell's text when it is wider than its cell.
    private static int marquee;
    private static int marqueeDelay;

    private ArrayUtil() {
    }

    private static Font font() {
        return GameConfig.font != null ? GameConfig.font : Font.getDefaultFont();
    }

    private static int lineHeight() {
        return GameConfig.lineHeight > 0 ? GameConfig.lineHeight : font().getHeight();
    }

    /** Clears the shared scroll and selection state. */
    public static void reset() {
        closed = false;
        selecting = false;
        position = 0;
        scrollMode = false;
        scrollIndex = 0;
        scrollMax = 0;
        activeIndex = 0;
        marquee = 0;
        marqueeDelay = 0;
    }

    // Widths of the text areas: the screen less the 12-pixel margins on each side.
    public static int getContentWidth() {
        return GameConfig.screenWidth - 24;
    }

    public static int contentWidth() {
        return getContentWidth();
    }

    public static int getWidth() {
        return getContentWidth();
    }

    public static int lineWidth() {
        return getContentWidth();
    }

    public static int rowWidth() {
        return getContentWidth();
    }

    public static int getInstance() {
        return getContentWidth();
    }

    public static int measure() {
        return getContentWidth();
    }

    /** Text width inside a framed box: margins and frame borders off. */
    public static int maxLineWidth() {
        return GameConfig.screenWidth - 36;
    }

    public static int textWidth() {
        return GameConfig.screenWidth - 36;
    }

    /** The width chat and item descriptions wrap to. */
    public static int getWrapWidth() {
        return GameConfig.screenWidth - 24;
    }

    public static int defaultFont() {
        return getWrapWidth();
    }

    // Text clean-up: null becomes "", a written "\n" becomes a line break and CR is dropped.
    public static String normalize(String text) {
        if (text == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\' && i + 1 < text.length() && text.charAt(i + 1) == 'n') {
                sb.append('\n');
                i++;
            } else if (c != '\r') {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public static String formatText(String text) {
        return normalize(text);
    }

    public static String cleanText(String text) {
        return normalize(text);
    }

    public static String prepareText(String text) {
        return normalize(text);
    }

    public static String splitText(String text) {
        return normalize(text);
    }

    public static String toText(Object text) {
        return text == null ? "" : normalize(text.toString());
    }

    public static String describe(Object text) {
        return toText(text);
    }

    /**
     * Breaks text into lines no wider than width pixels in the game font: at line breaks, then
     * between words, and inside a word that is wider than a whole line.
     */
    public static String[] wrap(String text, int width) {
        Font f = font();
        Vector out = new Vector();
        text = normalize(text);
        if (width < f.charWidth('W')) {
            width = f.charWidth('W');
        }
        int start = 0;
        while (start <= text.length()) {
            int nl = text.indexOf('\n', start);
            String para = nl < 0 ? text.substring(start) : text.substring(start, nl);
            wrapParagraph(para, width, f, out);
            if (nl < 0) {
                break;
            }
            start = nl + 1;
        }
        String[] lines = new String[out.size()];
        out.copyInto(lines);
        return lines;
    }

    private static void wrapParagraph(String para, int width, Font f, Vector out) {
        if (para.length() == 0) {
            out.addElement("");
            return;
        }
        int lineStart = 0;
        while (lineStart < para.length()) {
            int end = lineStart;
            int lastSpace = -1;
            while (end < para.length() && f.substringWidth(para, lineStart, end - lineStart + 1) <= width) {
                if (para.charAt(end) == ' ') {
                    lastSpace = end;
                }
                end++;
            }
            if (end >= para.length()) {
                out.addElement(para.substring(lineStart));
                return;
            }
            if (end == lineStart) {
                end = lineStart + 1;
            } else if (para.charAt(end) != ' ' && lastSpace > lineStart) {
                // the line ends inside a word: break at the space before it
                end = lastSpace;
            }
            out.addElement(para.substring(lineStart, end));
            lineStart = end;
            while (lineStart < para.length() && para.charAt(lineStart) == ' ') {
                lineStart++;
            }
        }
    }

    public static String[] wrap(String text, short width) {
        return wrap(text, (int) width);
    }

    public static String[] wrapText(String text, int width) {
        return wrap(text, width);
    }

    /** Draws lines from the top of the box down, as many as fit in height. */
    public static void drawLines(String[] lines, int x, int y, int height, int color) {
        if (lines == null) {
            return;
        }
        int lh = lineHeight();
        for (int i = 0; i < lines.length && (i + 1) * lh <= height + lh / 2; i++) {
            GameControl.drawText(lines[i], x, y + i * lh, color, Graphics.TOP | Graphics.LEFT);
        }
    }

    public static void drawContent(Graphics g, String[] lines, int y, int height, int color) {
        drawLines(lines, 18, y, height, color);
    }

    /** Each line centred on the screen's middle, from y down, as many as fit in height. */
    public static void drawCenteredLines(String[] lines, int y, int height) {
        if (lines == null) {
            return;
        }
        int lh = lineHeight();
        for (int i = 0; i < lines.length && (i + 1) * lh <= height + lh / 2; i++) {
            GameControl.drawText(lines[i], GameConfig.screenWidth >> 1, y + i * lh, 6896918, Graphics.TOP | Graphics.HCENTER);
        }
    }

    public static void drawWrapped(String text, int x, int y, int width, int color, int align, boolean fit) {
        drawLines(wrap(text, width), x, y, fit ? GameConfig.screenHeight - y : lineHeight(), color);
    }

    public static void drawBoxedText(String text, int x, int y, int width, int height) {
        drawLines(wrap(text, width), x, y, height, 6896918);
    }

    /**
     * Text in a one-line cell: align 0 centres it, 1 puts it at the left, 2 at the right (x is
     * then the cell's right edge). The selected cell's text scrolls sideways when it is wider than
     * the cell.
     */
    public static void drawCell(String text, int x, int y, int width, int color, int align, boolean selected) {
        if (text == null || width <= 0) {
            return;
        }
        if (align == 2) {
            x -= width;
        }
        Graphics g = ConnectionState.graphics;
        int cx = g.getClipX();
        int cy = g.getClipY();
        int cw = g.getClipWidth();
        int ch = g.getClipHeight();
        g.clipRect(x, y, width, lineHeight());
        int tw = g.getFont().stringWidth(text);
        int tx;
        if (tw > width) {
            tx = x;
            if (selected) {
                if (++marqueeDelay > 10) {
                    marquee += 2;
                    if (marquee > tw - width + 20) {
                        marquee = 0;
                        marqueeDelay = 0;
                    }
                }
                tx -= Math.min(marquee, tw - width);
            }
        } else if (align == 0) {
            tx = x + (width - tw) / 2;
        } else if (align == 2) {
            tx = x + width - tw;
        } else {
            tx = x;
        }
        GameControl.drawText(text, tx, y, color, Graphics.TOP | Graphics.LEFT);
        g.setClip(cx, cy, cw, ch);
    }

    public static void drawText(String text, short x, short y, int width, int color, int align, boolean selected) {
        drawCell(text, x, y, width, color, align, selected);
    }

    public static void drawText(String text, int x, int y, int width, int color, int align, boolean selected) {
        drawCell(text, x, y, width, color, align, selected);
    }

    /** Text with a one-pixel outline in outlineColor all round, at the given anchor. */
    public static void drawOutlinedText(Graphics g, String text, int x, int y, int color, int outlineColor, int anchor) {
        if (text == null || g == null) {
            return;
        }
        int old = g.getColor();
        g.setColor(outlineColor);
        g.drawString(text, x - 1, y, anchor);
        g.drawString(text, x + 1, y, anchor);
        g.drawString(text, x, y - 1, anchor);
        g.drawString(text, x, y + 1, anchor);
        g.setColor(color);
        g.drawString(text, x, y, anchor);
        g.setColor(old);
    }

    public static void drawOutlined(Graphics g, String text, int x, int y, int color, int outlineColor, int anchor) {
        drawOutlinedText(g, text, x, y, color, outlineColor, anchor);
    }

    public static void drawText(Graphics g, String text, int x, int y, int color, int outlineColor, int anchor) {
        drawOutlinedText(g, text, x, y, color, outlineColor, anchor);
    }
}
