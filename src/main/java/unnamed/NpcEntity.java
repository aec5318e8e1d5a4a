package unnamed;

public class NpcEntity {
}
