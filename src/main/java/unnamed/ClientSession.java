package unnamed;

/*
 * The session of this client with the game server: the key the server hands out in the header of
 * its login and world-entry packets (735, 750, 10753) or in message 751. ServerConnection puts it
 * in the header of every request.
 */
public final class ClientSession {
  public static int sessionKey;
}
