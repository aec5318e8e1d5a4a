package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The cursor over a row of five 23-pixel slots (115 pixels wide) at the top of some menu pages.
 * Left/right or a tap move it; the back key sets cancelled. index and position are the same slot
 * under the names the pieces use, as are active and enabled.
 */
public final class ListCursor {
    public static final int SLOTS = 5;
    public static final int SLOT_WIDTH = 23;
    private static int anchorX;
    private static int anchorY;

    public byte index;
    public int position;
    public boolean active;
    public boolean enabled;
    public boolean cancelled;
    private final short x;
    private final short y;

    public ListCursor(short x, short y, boolean active) {
        this.x = x;
        this.y = y;
        setActive(active);
    }

    /** Offset added to every cursor's place when it is drawn (a page scrolled under it). */
    public static void setAnchor(int x, int y) {
        anchorX = x;
        anchorY = y;
    }

    private void moveTo(int slot) {
        if (slot < 0) {
            slot = 0;
        } else if (slot >= SLOTS) {
            slot = SLOTS - 1;
        }
        this.index = (byte) slot;
        this.position = slot;
    }

    public int getSelectedSlot() {
        return this.index;
    }

    public void moveNext() {
        moveTo(this.index + 1);
    }

    public void movePrevious() {
        moveTo(this.index - 1);
    }

    public void moveUp() {
        moveTo(this.index - 1);
    }

    public void setActive(boolean active) {
        this.active = this.enabled = active;
        this.cancelled = false;
    }

    public void setEnabled(boolean enabled) {
        setActive(enabled);
    }

    public void setFocused(boolean focused) {
        setActive(focused);
    }

    /** This frame's input: a tap on a slot selects it and activates the cursor; keys step it. */
    public void update() {
        ConnectionState cs = ConnectionState.getInstance();
        if (cs.isTapInside(this.x + anchorX, this.y + anchorY, SLOTS * SLOT_WIDTH, SLOT_WIDTH)) {
            this.active = this.enabled = true;
            moveTo((cs.pointerX - this.x - anchorX) / SLOT_WIDTH);
            return;
        }
        if (!this.active) {
            return;
        }
        if (cs.wasPressed(ConnectionState.KEY_LEFT)) {
            movePrevious();
        } else if (cs.wasPressed(ConnectionState.KEY_RIGHT)) {
            moveNext();
        } else if (cs.wasPressed(ConnectionState.KEY_SOFT_RIGHT)) {
            this.cancelled = true;
        }
    }

    public int getSelectedKey() {
        return this.index;
    }

    /**
     * Draws the cursor on its own slot, where Left/Right move it; index is the chosen character's
     * slot that the pages pass (GameData.selectedCharacter, which nothing sets).
     */
    public void paint(Graphics g, int index) {
        paint(g);
    }

    public void paint(Graphics g) {
        if (this.active) {
            SelectionFrame.getInstance().draw(g, this.x + anchorX + this.index * SLOT_WIDTH, this.y + anchorY, SLOT_WIDTH - 1, SLOT_WIDTH - 1);
        }
    }
}
