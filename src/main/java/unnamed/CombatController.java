package unnamed;

public class CombatController {
}
