package unnamed;

public class ConstantsA {
}
