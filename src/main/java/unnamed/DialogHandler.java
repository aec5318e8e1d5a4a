package unnamed;

public class DialogHandler {
}
