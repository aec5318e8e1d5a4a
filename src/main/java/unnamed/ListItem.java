package unnamed;

public class ListItem {
}
