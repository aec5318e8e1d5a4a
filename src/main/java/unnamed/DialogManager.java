package unnamed;

/*
 * The dialog layer a page's detail text goes to; getInstance makes sure it exists before a
 * row's text is shown.
 */
public final class DialogManager {
    public static DialogManager instance;

    public static DialogManager getInstance() {
        if (instance == null) {
            instance = new DialogManager();
        }
        return instance;
    }
}
