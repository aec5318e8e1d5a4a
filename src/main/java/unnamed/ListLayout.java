package unnamed;

public class ListLayout {
}
