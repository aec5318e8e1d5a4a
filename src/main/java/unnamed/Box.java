package unnamed;

public class Box {
}
