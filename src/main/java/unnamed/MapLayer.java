package unnamed;

public class MapLayer {
}
