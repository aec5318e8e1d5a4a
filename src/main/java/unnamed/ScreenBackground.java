package unnamed;

public class ScreenBackground {
}
