package unnamed;

public class OverlayHolder {
}
