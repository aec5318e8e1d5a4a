package unnamed;

public class SkillEffect {
}
