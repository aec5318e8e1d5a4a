/*
 * The game server's host and port and the emote list of the chat form. The address comes from the
 * game.server setting (system property or MIDlet property, "host:port"), the same one the
 * network link reads, so it points at this machine unless set otherwise.
 */
package unnamed;

import game.UCGameStart;

public final class GameConstants {
   // Flat pairs of emote code and label; null when the chat form offers none.
   public static String[] emotes = {":)", "Cười", ":(", "Buồn", ":D", "Vui", ";)", "Nháy mắt"};
   public static String host;
   public static int port;

   static {
      String address = ServerConnection.address();
      int colon = address.lastIndexOf(':');
      host = colon < 0 ? address : address.substring(0, colon);
      port = 0;
      if (colon >= 0) {
         try {
            port = Integer.parseInt(address.substring(colon + 1));
         } catch (NumberFormatException e) {
         }
      }
   }

   private GameConstants() {
   }

   /** A setting: the system property, else the MIDlet property of that name, else null. */
   public static String property(String name) {
      String value = System.getProperty(name);
      if ((value == null || value.length() == 0) && UCGameStart.getInstance() != null) {
         value = UCGameStart.getInstance().getAppProperty(name);
      }
      return value == null || value.length() == 0 ? null : value.trim();
   }
}
