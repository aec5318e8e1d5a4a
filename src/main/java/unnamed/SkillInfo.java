package unnamed;

public class SkillInfo {
}
