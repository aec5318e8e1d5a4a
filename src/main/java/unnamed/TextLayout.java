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

    /**
     * The message's first segment: a piece the chat page does not draw (kind 0) that holds the
     * sender (h) and the channel (d); the page's OK handler reads them from element 0 of a row.
     * GameScreen.addChatMessage puts the count and raw #S tags of a tagged message in its text.
     */
    private void addHead(String title, byte panel) {
        if (this.segments.isEmpty()) {
            TextLine head = new TextLine();
            head.h = title;
            // the row popup (ActionMenu 42) reads the sender as memberName
            head.memberName = title;
            head.d = panel;
            head.text = "";
            this.segments.addElement(head);
        }
    }

    /** Plain text wrapped to the chat width in the line's colour (the callers pass the channel's colour); each wrapped line after the first starts a row. */
    public void addSegment(String title, String text, int color, byte panel) {
        addHead(title, panel);
        // the chat page clips its rows to this width, less the scroll bar
        String[] lines = ArrayUtil.wrap(text, ArrayUtil.getWrapWidth() - Dialog.width);
        for (int i = 0; i < lines.length; i++) {
            TextLine line = new TextLine();
            line.text = lines[i];
            line.color = color;
            line.kind = 1;
            line.style = i > 0 ? 1 : 0;
            this.segments.addElement(line);
        }
        this.shown = this.segments;
    }

    /** A tag: its bracketed text in the tag colour, on the row of the text before it. */
    public void addTag(String title, int xOffset, int spanWidth, int color, String content, byte panel) {
        addHead(title, panel);
        TextLine line = new TextLine();
        line.text = content;
        line.color = color;
        line.kind = 1;
        this.segments.addElement(line);
        this.shown = this.segments;
    }

    /**
     * Appends the message's rows to list (a new list when null) and keeps at most limit rows. A row
     * is a Vector of pieces whose element 0 is the message's head, as the chat page draws them.
     */
    public static Vector layoutLines(Vector list, Vector segments, byte limit) {
        if (list == null) {
            list = new Vector(1, 1);
        }
        if (segments != null && !segments.isEmpty()) {
            Object head = segments.elementAt(0);
            Vector row = new Vector(2, 1);
            row.addElement(head);
            for (int i = 1; i < segments.size(); i++) {
                MemberInfo piece = (MemberInfo) segments.elementAt(i);
                if (piece.style == 1 && row.size() > 1) {
                    list.addElement(row);
                    row = new Vector(2, 1);
                    row.addElement(head);
                }
                row.addElement(piece);
            }
            list.addElement(row);
        }
        while (limit > 0 && list.size() > limit) {
            list.removeElementAt(0);
        }
        return list;
    }

    /** The last laid-out message across the top of the screen, one line per segment (the head is not drawn). */
    public void paint(Graphics g) {
        int lh = GameConfig.lineHeight;
        Vector lines = this.shown;
        for (int i = 1; lines != null && i < lines.size(); i++) {
            MemberInfo line = (MemberInfo) lines.elementAt(i);
            ArrayUtil.drawOutlinedText(g, line.text, 4 + this.xOffset, 34 + this.yOffset + (i - 1) * lh, line.color, 0, Graphics.TOP | Graphics.LEFT);
        }
    }
}
