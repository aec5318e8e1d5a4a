package unnamed;

/** ChatManager is ServerConnection under the name PacketDispatcher and GameMenu use (timeout, link, connect). */
final class ChatManager extends ServerConnection {
}
