package unnamed;

public class Feedback {
}
