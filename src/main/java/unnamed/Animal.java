package unnamed;

public class Animal {
}
