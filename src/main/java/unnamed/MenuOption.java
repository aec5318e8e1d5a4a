package unnamed;

public class MenuOption {
}
