package unnamed;

public class NpcShop {
}
