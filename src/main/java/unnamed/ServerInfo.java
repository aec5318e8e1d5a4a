package unnamed;

public class ServerInfo {
}
