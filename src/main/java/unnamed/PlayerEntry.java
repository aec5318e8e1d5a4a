package unnamed;

public class PlayerEntry {
}
