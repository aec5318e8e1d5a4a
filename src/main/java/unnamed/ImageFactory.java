package unnamed;

public class ImageFactory {
}
