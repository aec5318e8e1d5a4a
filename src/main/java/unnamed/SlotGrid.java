package unnamed;

public class SlotGrid {
}
