package unnamed;

public class Picker {
}
