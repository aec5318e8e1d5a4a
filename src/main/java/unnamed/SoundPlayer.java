package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/*
 * The label popup of the area and world maps: the names of the point under the cursor, drawn
 * at that point. GameScreen shows, moves and hides it; current is the one on screen.
 */
public class SoundPlayer {
    public static SoundPlayer current;

    private String[] labels = new String[0];
    private short x;
    private short y;
    private boolean visible;

    public final void setVisible(final boolean v) {
        this.visible = v;
        if (v) {
            current = this;
        } else if (current == this) {
            current = null;
        }
    }

    public final void show(final String[] text, final short px, final short py) {
        this.labels = text == null ? new String[0] : text;
        this.x = px;
        this.y = py;
        refresh();
    }

    // draws the popup on the canvas graphics
    public final void refresh() {
        Graphics g = ConnectionState.graphics;
        if (!this.visible || g == null || this.labels.length == 0) {
            return;
        }
        Font font = Font.getDefaultFont();
        g.setFont(font);
        int lh = font.getHeight() + 2;
        int w = 0;
        for (int i = 0; i < this.labels.length; i++) {
            w = Math.max(w, font.stringWidth(this.labels[i]));
        }
        w += 8;
        int h = lh * this.labels.length + 4;
        int px = Math.max(0, Math.min(this.x - w / 2, GameConfig.screenWidth - w));
        int py = Math.max(0, this.y - h - 6);
        g.setColor(0x1C2438);
        g.fillRect(px, py, w, h);
        g.setColor(0xC8A050);
        g.drawRect(px, py, w - 1, h - 1);
        g.setColor(0xFFFFFF);
        for (int i = 0; i < this.labels.length; i++) {
            g.drawString(this.labels[i], px + 4, py + 2 + i * lh, Graphics.TOP | Graphics.LEFT);
        }
    }
}
