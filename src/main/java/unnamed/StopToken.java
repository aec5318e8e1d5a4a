package unnamed;

public class StopToken {
}
