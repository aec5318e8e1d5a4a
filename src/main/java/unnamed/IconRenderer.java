package unnamed;

public class IconRenderer {
}
