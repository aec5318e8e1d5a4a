package unnamed;

public interface Resources {
}
