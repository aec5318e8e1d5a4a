package unnamed;

public class PanelSecond {
}
