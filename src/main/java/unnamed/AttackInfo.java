package unnamed;

public class AttackInfo {
}
