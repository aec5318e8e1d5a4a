package unnamed;

public class DebugLog {
}
