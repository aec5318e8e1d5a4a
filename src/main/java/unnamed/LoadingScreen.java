package unnamed;

public class LoadingScreen {
}
