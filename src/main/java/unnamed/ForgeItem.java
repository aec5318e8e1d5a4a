package unnamed;

public class ForgeItem {
}
