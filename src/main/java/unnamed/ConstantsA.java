/*
 * The user's settings: sound, music, names shown, auto-move, key plan, the stored account and the
 * common chat phrases. save() writes them to a MIDP record store and reloadConfig() reads them
 * back, so they survive a restart of the program.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public final class ConstantsA {
   public static final String STORE_NAME = "settings";

   public static boolean musicOn = true;
   public static boolean soundOn = true;
   public static boolean hideOthers;
   public static byte chatChannel;
   public static byte viewRange = 1;
   public static boolean showNames = true;
   public static boolean showEffects = true;
   public static boolean allowTrade = true;
   public static byte frameSkip;
   // The setting 8 value as stored; GameMenu sends a change to the server when the new one differs.
   public static byte v;
   public static boolean h;
   public static boolean showAllPlayers = true;
   public static byte labelMode;
   public static byte displayMode;
   public static boolean autoMoveEnabled = true;
   public static boolean autoTargetEnabled = true;
   public static boolean manualTargeting;
   public static byte clockMode;
   // The direction key plan of page -82: 0 the arrow keys, 1 the keys 2, 4, 6 and 8.
   public static byte keyPlan;
   // A build flag: other players can be picked as targets (their attackable flag still decides an attack).
   public static boolean pvpEnabled = true;
   public static boolean debugDraw;
   public static boolean chatEnabled = true;
   public static boolean skipIntro;
   public static boolean equipmentEnabled = true;
   public static boolean selectHttp;
   public static boolean blnBusiness;
   public static byte platformId = 1;
   public static short preferredId = -1;
   public static int slotIndex;
   public static String sysPrefix = "";
   // Flat title/content pairs.
   public static String[] commonPhrases;
   public static boolean storedLoggedIn;
   public static boolean defaultLoginOption;

   private ConstantsA() {
   }

   /** The system prefix: the MIDlet or system property "sys-prefix", else empty. */
   public static String getSysPrefix() {
      String p = null;
      try {
         p = GameConstants.property("sys-prefix");
      } catch (Throwable e) {
      }
      return p == null ? "" : p;
   }

   /** Sets the nine values of the settings screen (each 0-based) and saves them. */
   public static void a(byte music, byte sound, byte hide, byte channel, byte range, byte names, byte effects, byte trade, byte skip) {
      musicOn = music == 0;
      soundOn = sound == 0;
      hideOthers = hide == 1;
      chatChannel = channel;
      viewRange = range;
      showNames = names == 0;
      showEffects = effects == 0;
      allowTrade = trade == 0;
      frameSkip = skip;
      save();
   }

   public static void setLoginOption(boolean option) {
      defaultLoginOption = option;
      save();
   }

   public static void saveAccount(String account, String password, boolean loggedIn) {
      GameData.savedAccount = account == null ? "" : account;
      GameData.savedPassword = password == null ? "" : password;
      storedLoggedIn = loggedIn;
      save();
   }

   /** Writes every setting into the record store as one record. */
   public static void save() {
      RecordStore rs = null;
      try {
         ByteArrayOutputStream bos = new ByteArrayOutputStream();
         DataOutputStream out = new DataOutputStream(bos);
         out.writeBoolean(musicOn);
         out.writeBoolean(soundOn);
         out.writeBoolean(hideOthers);
         out.writeByte(chatChannel);
         out.writeByte(viewRange);
         out.writeBoolean(showNames);
         out.writeBoolean(showEffects);
         out.writeBoolean(allowTrade);
         out.writeByte(frameSkip);
         out.writeBoolean(showAllPlayers);
         out.writeByte(labelMode);
         out.writeBoolean(autoMoveEnabled);
         out.writeBoolean(autoTargetEnabled);
         out.writeByte(clockMode);
         out.writeByte(keyPlan);
         out.writeUTF(GameData.savedAccount);
         out.writeUTF(GameData.savedPassword);
         out.writeBoolean(storedLoggedIn);
         out.writeBoolean(defaultLoginOption);
         writeStrings(out, commonPhrases);
         byte[] data = bos.toByteArray();
         rs = RecordStore.openRecordStore(STORE_NAME, true);
         if (rs.getNumRecords() == 0) {
            rs.addRecord(data, 0, data.length);
         } else {
            rs.setRecord(1, data, 0, data.length);
         }
      } catch (Exception e) {
         DebugLog.log();
      } finally {
         close(rs);
      }
   }

   /** Reads the settings saved by save(); keeps the defaults when nothing was saved yet. */
   public static void reloadConfig() {
      RecordStore rs = null;
      try {
         rs = RecordStore.openRecordStore(STORE_NAME, true);
         if (rs.getNumRecords() == 0) {
            return;
         }
         DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
         musicOn = in.readBoolean();
         soundOn = in.readBoolean();
         hideOthers = in.readBoolean();
         chatChannel = in.readByte();
         viewRange = in.readByte();
         showNames = in.readBoolean();
         showEffects = in.readBoolean();
         allowTrade = in.readBoolean();
         frameSkip = in.readByte();
         v = frameSkip;
         showAllPlayers = in.readBoolean();
         labelMode = in.readByte();
         autoMoveEnabled = in.readBoolean();
         autoTargetEnabled = in.readBoolean();
         clockMode = in.readByte();
         keyPlan = in.readByte();
         GameData.savedAccount = in.readUTF();
         GameData.savedPassword = in.readUTF();
         storedLoggedIn = in.readBoolean();
         defaultLoginOption = in.readBoolean();
         commonPhrases = readStrings(in);
      } catch (Exception e) {
         DebugLog.log();
      } finally {
         close(rs);
      }
   }

   private static void writeStrings(DataOutputStream out, String[] a) throws java.io.IOException {
      out.writeShort(a == null ? -1 : a.length);
      if (a != null) {
         for (int i = 0; i < a.length; i++) {
            out.writeUTF(a[i] == null ? "" : a[i]);
         }
      }
   }

   private static String[] readStrings(DataInputStream in) throws java.io.IOException {
      short n = in.readShort();
      if (n < 0) {
         return null;
      }
      String[] a = new String[n];
      for (int i = 0; i < n; i++) {
         a[i] = in.readUTF();
      }
      return a;
   }

   private static void close(RecordStore rs) {
      if (rs != null) {
         try {
            rs.closeRecordStore();
         } catch (Exception e) {
         }
      }
   }
}
