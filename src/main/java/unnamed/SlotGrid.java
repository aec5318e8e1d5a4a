package unnamed;

/** A row of hole/slot choices (inlay holes, shop slots); g() is the selected slot. */
public final class SlotGrid {
    public byte selected;
    public byte count;

    public byte g() {
        return this.selected;
    }

    /** Whether a slot is chosen. */
    public boolean j() {
        return this.count > 0 && this.selected >= 0 && this.selected < this.count;
    }

    public void select(int slot) {
        if (slot >= 0 && (this.count == 0 || slot < this.count)) {
            this.selected = (byte) slot;
        }
    }
}
