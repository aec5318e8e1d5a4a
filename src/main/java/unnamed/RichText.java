package unnamed;

public class RichText {
}
