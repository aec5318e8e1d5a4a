package unnamed;

public class ResourceTable {
}
