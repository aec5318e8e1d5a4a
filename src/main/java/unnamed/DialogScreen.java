package unnamed;

public class DialogScreen {
}
