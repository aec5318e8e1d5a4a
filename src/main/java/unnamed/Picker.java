package unnamed;

/** A count picker opened over the store list: open while choosing, selected is the count chosen. direction is the facing the preview turns to. */
public final class Picker {
    public static int direction;
    public boolean open;
    public int selected;

    public void show(int initial) {
        this.selected = initial;
        this.open = true;
    }

    public void close() {
        this.open = false;
    }
}
