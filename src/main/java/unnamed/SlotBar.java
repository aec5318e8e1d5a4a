package unnamed;

public class SlotBar {
}
