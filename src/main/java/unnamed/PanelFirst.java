package unnamed;

public class PanelFirst {
}
