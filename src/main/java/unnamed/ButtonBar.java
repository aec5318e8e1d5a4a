package unnamed;

public class ButtonBar {
}
