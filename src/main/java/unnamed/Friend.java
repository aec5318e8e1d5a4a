package unnamed;

public class Friend {
}
