package unnamed;

public class FormScreen {
}
