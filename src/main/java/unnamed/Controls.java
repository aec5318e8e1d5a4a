/*
 * Controls keeps one selected tab index for a labelled strip and reports each selection that
 * differs from the old one through changed, which stays set until setupSized or reset clears it.
 * setupSized stores the geometry and labels and then selects the given tab. Each frame, update
 * reads taps and left/right presses from ConnectionState, and paint draws the strip from the same
 * labels and width. When there are no labels, the strip is one plain frame and ignores input.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The tab strip at the top of the menu pages: labelled tabs side by side, one selected. A tap
 * on a tab or the left/right keys while it has focus change the tab; changed tells the page.
 */
public final class Controls {
    public byte selected;
    public boolean focused;
    public boolean enabled = true;
    public boolean changed;
    public boolean expanded;
    public boolean showArrows;
    public boolean showCursor = true;
    public int top;
    public int bottom;
    public int bottomY;
    public int height;
    public short[] bounds = new short[4];
    public short[] labelBounds = new short[4];
    public short[] rowY = new short[2];
    private int x;
    private int width;
    private String[] labels;

    public Controls() {
    }

    public Controls(int x, int y, int width, int height, int count, boolean focused) {
        // Null labels leave count at 0, so this form only draws an empty frame.
        setupSized((short) x, (short) y, (short) width, (short) height, null, (byte) 0, (short) count);
        this.focused = focused;
    }

    public void setup(short x, short y, short width, short height, String[] labels, byte selected) {
        setupSized(x, y, width, height, labels, selected, (short) 0);
    }

    public void setupSized(short x, short y, short width, short height, String[] labels, byte selected, short tabWidth) {
        this.x = x;
        this.top = y;
        this.width = width;
        this.height = height;
        this.bottom = this.bottomY = y + height;
        this.labels = labels;
        this.bounds = new short[]{x, y, width, height};
        this.labelBounds = new short[]{x, y, width, height};
        this.rowY = new short[]{y, (short) (y + height)};
        // Cleared before select, so changed ends up set only when the new index differs from the
        // one held before this setup.
        this.changed = false;
        select(selected);
    }

    private int count() {
        return this.labels == null ? 0 : this.labels.length;
    }

    /**
     * Any out-of-range index falls back to tab 0, so with three labels select(5) picks 0 and sets
     * changed if tab 1 was selected.
     */
    private void select(int index) {
        if (index < 0 || index >= count()) {
            index = 0;
        }
        this.changed |= index != this.selected;
        this.selected = (byte) index;
    }

    public byte getSelected() {
        return this.selected;
    }

    public byte getSelectedTab() {
        return this.selected;
    }

    public void setTab(int index) {
        select(index);
    }

    public void selectPrevious() {
        if (count() > 0) {
            // Adding count before the modulo keeps the result non-negative: selected 0 of 3 gives
            // (0 + 3 - 1) % 3 = 2, wrapping to the last tab.
            select((this.selected + count() - 1) % count());
        }
    }

    public void selectNext() {
        if (count() > 0) {
            select((this.selected + 1) % count());
        }
    }

    /** The right-key piece of GameMenu (moveRight) names selectNext so, as moveLeft calls selectPrevious. */
    public void toggle() {
        selectNext();
    }

    /** The shop page's exit (GameMenu, leaving -39) names the focus so. */
    public void setActive(boolean active) {
        this.focused = active;
    }

    public void reset() {
        this.selected = 0;
        this.changed = false;
        this.expanded = false;
    }

    public void clear() {
        reset();
        this.labels = null;
    }

    /** Takes this frame's input: a tap on a tab selects and focuses it; left/right step it. */
    public void update() {
        // A disabled strip or one without labels takes no input, which also avoids a division by
        // zero in the tap mapping.
        if (!this.enabled || count() == 0) {
            return;
        }
        ConnectionState cs = ConnectionState.getInstance();
        if (cs.isTapInside(this.x, this.top, this.width, this.height)) {
            this.focused = true;
            // The tap's offset is scaled to a tab by equal shares: width 90, three tabs and an
            // offset of 65 give 65 * 3 / 90 = 2; Math.max keeps a zero width from dividing by
            // zero.
            select((cs.pointerX - this.x) * count() / Math.max(1, this.width));
        } else if (this.focused) {
            if (cs.wasPressed(ConnectionState.KEY_LEFT)) {
                selectPrevious();
            } else if (cs.wasPressed(ConnectionState.KEY_RIGHT)) {
                selectNext();
            }
        }
    }

    public void paint(Graphics g) {
        int n = count();
        if (n == 0) {
            GameControl.drawFrame(this.x, this.top, this.width, this.height, new int[]{8142636, 14995858}, true);
            return;
        }
        // Each tab gets an equal share of the width, and widest is the longest label plus 4 pixels
        // of padding.
        int w = this.width / n;
        int widest = 0;
        for (int i = 0; i < n; i++) {
            widest = Math.max(widest, g.getFont().stringWidth(this.labels[i]) + 4);
        }
        if (widest > w && this.showArrows) {
            // too many tabs for the bar (the chat page's nine): the chosen one alone, the arrows step it
            GameControl.drawFrame(this.x, this.top, this.width, this.height, new int[]{8142636, 16642234}, true);
            GameControl.drawText(this.labels[this.selected], this.x + (this.width >> 1), this.top + (this.height >> 1) - (g.getFont().getHeight() >> 1),
                    this.showCursor && this.focused ? 16711680 : 9263661, Graphics.TOP | Graphics.HCENTER);
            // Setting n to 0 skips the per-tab loop, so only the selected label is shown.
            n = 0;
        }
        for (int i = 0; i < n; i++) {
            boolean sel = i == this.selected;
            GameControl.drawFrame(this.x + i * w, this.top, w, this.height,
                    sel ? new int[]{8142636, 16642234} : new int[]{8142636, 14995858}, true);
            GameControl.drawText(this.labels[i], this.x + i * w + (w >> 1), this.top + (this.height >> 1) - (g.getFont().getHeight() >> 1),
                    sel && this.showCursor && this.focused ? 16711680 : 9263661, Graphics.TOP | Graphics.HCENTER);
        }
        if (this.showArrows) {
            int my = this.top + (this.height >> 1);
            // The arrows sit just outside the strip, 1 to 6 pixels beyond each edge, vertically
            // centred.
            GameControl.fillTriangle(this.x - 6, my, this.x - 1, my - 5, this.x - 1, my + 5);
            GameControl.fillTriangle(this.x + this.width + 6, my, this.x + this.width + 1, my - 5, this.x + this.width + 1, my + 5);
        }
    }

    public void draw(Graphics g) {
        paint(g);
    }
}
