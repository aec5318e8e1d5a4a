package unnamed;

public class ArrayUtil {
}
