package unnamed;

public class SkillView {
}
