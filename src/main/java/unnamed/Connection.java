package unnamed;

/*
 * The transport the client talks to the server over, shown on the network test page. This build
 * has only the TCP socket link of ServerConnection.
 */
public final class Connection {
  public static boolean socketMode = true;
}
