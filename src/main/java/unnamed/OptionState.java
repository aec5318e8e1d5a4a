package unnamed;

public class OptionState {
}
