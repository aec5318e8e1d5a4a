package unnamed;

public class Mission {
}
