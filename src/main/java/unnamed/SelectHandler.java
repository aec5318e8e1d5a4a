package unnamed;

public class SelectHandler {
}
