package unnamed;

public class UiPanel {
}
