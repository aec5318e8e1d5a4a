package unnamed;

/** The attribute list of the inlay page; f() is the key of the selected attribute. */
public final class AttributePanel {
    public int[] keys = new int[0];
    public int index;

    public int f() {
        return this.index >= 0 && this.index < this.keys.length ? this.keys[this.index] : -1;
    }
}
