package unnamed;

public class ItemPainter {
}
