package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Lays a chat message out into coloured lines (MemberInfo): plain segments are wrapped to the line
 * width, tag segments ("[...]" after a #S colour tag) keep their colour. layoutLines appends the
 * lines of one message to a panel's list and drops the oldest beyond its limit.
 */
public final class TextLayout {
    private static TextLayout instance;
    public Vector segments = new Vector(1, 1);
    // the lines of the message being laid out last: GameScreen drops segments when it is done,
    // while paint shows them during the notice countdown (15362)
    private Vector shown;
    public int xOffset;
    public int yOffset;

    public static TextLayout getInstance() {
        if (instance == null) {
            instance = new TextLayout();
        }
        return instance;
    }

    private static int panelColor(byte panel) {
        switch (panel) {
            case 1:
                return 16711935;
            case 2:
                return 65280;
            case 3:
                return 16776960;
            case 4:
                return 65535;
            default:
                return 16777215;
        }
    }

    /** Plain text wrapped to lineWidth, in the panel's colour (the callers' text already starts with the sender). */
    public void addSegment(String title, String text, int lineWidth, byte panel) {
        String[] lines = ArrayUtil.wrap(text, lineWidth > 0 ? lineWidth : ArrayUtil.getWrapWidth());
        for (int i = 0; i < lines.length; i++) {
            MemberInfo line = new MemberInfo();
            line.text = lines[i];
            line.color = panelColor(panel);
            this.segments.addElement(line);
        }
        this.shown = this.segments;
    }

    /** A tag: its bracketed text as one line in the tag colour. */
    public void addTag(String title, int xOffset, int spanWidth, int color, String content, byte panel) {
        MemberInfo line = new MemberInfo();
        line.text = content;
        line.color = color;
        this.segments.addElement(line);
        this.shown = this.segments;
    }

    /** Appends the segments to list (a new list when null) and keeps at most limit lines. */
    public static Vector layoutLines(Vector list, Vector segments, byte limit) {
        if (list == null) {
            list = new Vector(1, 1);
        }
        if (segments != null) {
            for (int i = 0; i < segments.size(); i++) {
                list.addElement(segments.elementAt(i));
            }
        }
        while (limit > 0 && list.size() > limit) {
            list.removeElementAt(0);
        }
        return list;
    }

    /** The last laid-out message across the top of the screen, one line per segment. */
    public void paint(Graphics g) {
        int lh = GameConfig.lineHeight;
        Vector lines = this.shown;
        for (int i = 0; lines != null && i < lines.size(); i++) {
            MemberInfo line = (MemberInfo) lines.elementAt(i);
            ArrayUtil.drawOutlinedText(g, line.text, 4 + this.xOffset, 34 + this.yOffset + i * lh, line.color, 0, Graphics.TOP | Graphics.LEFT);
        }
    }
}
