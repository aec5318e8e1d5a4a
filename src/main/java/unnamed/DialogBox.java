package unnamed;

public class DialogBox {
}
