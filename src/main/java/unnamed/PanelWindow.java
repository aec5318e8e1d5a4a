package unnamed;

public class PanelWindow {
}
