package unnamed;

public class PingTest {
}
