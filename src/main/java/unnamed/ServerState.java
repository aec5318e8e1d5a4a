package unnamed;

public class ServerState {
}
