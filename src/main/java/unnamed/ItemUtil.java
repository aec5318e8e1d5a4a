package unnamed;

public class ItemUtil {
}
