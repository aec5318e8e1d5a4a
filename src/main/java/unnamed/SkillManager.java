package unnamed;

public class SkillManager {
}
