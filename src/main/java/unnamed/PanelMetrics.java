package unnamed;

public class PanelMetrics {
}
