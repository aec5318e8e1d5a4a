package unnamed;

public class SelectionFrame {
}
