package unnamed;

public class AddPlayerId {
}
