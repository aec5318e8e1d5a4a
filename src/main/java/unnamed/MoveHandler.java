package unnamed;

public class MoveHandler {
}
