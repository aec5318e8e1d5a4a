package unnamed;

public class BattleRecord {
}
