package unnamed;

public class MonsterEntity {
}
