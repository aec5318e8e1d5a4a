package unnamed;

public class UiData {
}
