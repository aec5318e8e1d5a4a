package unnamed;

/** The drop-down choice list (ListPopup) under the name GameMenu.3/.4/.5/.8/.12 use; the last one made is Popup.instance, active while shown. */
public final class Popup extends ListPopup {
    public static Popup instance;
    public static boolean active;

    public Popup() {
        instance = this;
    }

    public void toggle() {
        super.toggle();
        active = this.shown;
    }
}
