package unnamed;

public class LoginManager {
}
