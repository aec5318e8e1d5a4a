package unnamed;

public class AnimationManager {
}
