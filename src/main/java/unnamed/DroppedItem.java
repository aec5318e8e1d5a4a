package unnamed;

public class DroppedItem {
}
