package unnamed;

public class TopDialog {
}
