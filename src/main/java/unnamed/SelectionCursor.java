package unnamed;

public class SelectionCursor {
}
