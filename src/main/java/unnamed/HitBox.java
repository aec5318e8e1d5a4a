package unnamed;

public class HitBox {
}
