/*
 * Writes the user's data to the record store: the settings and stored account kept by ConstantsA.
 * GameData holds one as its persistence object, which the packet handler flushes.
 */
package unnamed;

public final class UserDataStore {
   public static void saveUserData2RMS() {
      ConstantsA.save();
   }

   public void flush() {
      saveUserData2RMS();
   }
}
