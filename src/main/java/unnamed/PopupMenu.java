package unnamed;

public class PopupMenu {
}
