package unnamed;

public class StateHandler {
}
