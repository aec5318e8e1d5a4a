package unnamed;

public class UserDataStore {
}
