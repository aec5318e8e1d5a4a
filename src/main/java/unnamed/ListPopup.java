/*
 * Up and Down step selected only while the popup is shown, stopping at the first and last row;
 * paint draws a frame half the screen wide, one line-height row per item, with the selected row
 * highlighted under its text.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/** A list of choices that drops down over the page: toggle shows or hides it, reset clears the choice. */
public class ListPopup {
    public boolean shown;
    public String[] items = new String[0];
    public int selected;
    public int x = 12;
    public int y = 40;

    public boolean expanded;

    public int getSelected() {
        return this.selected;
    }

    public void select(int index) {
        // Out-of-range indexes are ignored and selected keeps its value; with no items every call
        // does nothing.
        if (index >= 0 && index < this.items.length) {
            this.selected = index;
        }
    }

    public void toggle() {
        this.shown = !this.shown;
        this.expanded = this.shown;
    }

    public void reset() {
        this.selected = 0;
    }

    public void update() {
        if (!this.shown) {
            return;
        }
        ConnectionState cs = ConnectionState.getInstance();
        // One step per frame: Up wins when both keys were pressed.
        if (cs.wasPressed(ConnectionState.KEY_UP) && this.selected > 0) {
            this.selected--;
        } else if (cs.wasPressed(ConnectionState.KEY_DOWN) && this.selected < this.items.length - 1) {
            this.selected++;
        }
    }

    public void paint(Graphics g) {
        if (!this.shown || this.items.length == 0) {
            return;
        }
        int lh = GameConfig.lineHeight;
        int w = GameConfig.screenWidth / 2;
        // Height is items.length * lineHeight + 8: for 3 items at lineHeight 16 that is 56,
        // leaving 4 pixels above the first row and below the last.
        GameControl.drawFrame(this.x, this.y, w, this.items.length * lh + 8, new int[]{8142636, 14995858, 16314576}, true);
        for (int i = 0; i < this.items.length; i++) {
            if (i == this.selected) {
                Renderer.getInstance().drawHighlight(this.x + 3, this.y + 4 + i * lh, w - 6, lh);
            }
            GameControl.drawText(this.items[i], this.x + 6, this.y + 4 + i * lh, 8142636, Graphics.TOP | Graphics.LEFT);
        }
    }
}
