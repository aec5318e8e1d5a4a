package unnamed;

public class InputBox {
}
