package unnamed;

public class PathPopup {
}
