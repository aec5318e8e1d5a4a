package unnamed;

public class ListCursor {
}
