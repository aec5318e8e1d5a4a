package unnamed;

public class OtherPlayer {
}
