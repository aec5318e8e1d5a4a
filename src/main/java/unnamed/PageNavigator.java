package unnamed;

public class PageNavigator {
}
