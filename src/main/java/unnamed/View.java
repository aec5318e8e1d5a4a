package unnamed;

public class View {
}
