package unnamed;

public class HitTask {
}
