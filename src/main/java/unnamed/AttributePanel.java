package unnamed;

public class AttributePanel {
}
