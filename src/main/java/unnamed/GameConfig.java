/*
 * Process-wide settings and lookup tables held in static fields, which other classes read and
 * write directly with no accessors. The static block fills every final table and the derived font
 * metrics once, when the class is first used. It also sets the starting values of several mutable
 * flags and counters. Field initializers and the static block run in textual order, so values
 * declared with initializers above the block are already set when the block reads them.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;

public class GameConfig {
   public static boolean flagA = false;
   public static boolean musicEnabled;
   public static boolean vibrateEnabled;
   /**
    * This is true before the static block runs, so the block copies true into showNames, showHp
    * and showMp; changing it later does not update them.
    */
   private static boolean defaultFlag = true;
   public static boolean showHints = true;
   public static boolean showNames;
   public static boolean showHp;
   public static boolean showMp;
   public static byte[] bgmVolumeBytes;
   public static boolean paused;
   public static boolean loggedIn;
   public static short[][] spriteFrames;
   public static short[][] spriteOffsets;
   public static boolean autoAttack;
   public static boolean autoPickup;
   public static String serverMessage;
   /**
    * Blank finals like this one must each be assigned exactly once in the static block, which is
    * why they have no initializer here.
    */
   public static final String platform;
   public static int screenMode;
   public static String[] menuLabels;
   public static short[] shortTable;
   public static boolean[] boolTable;
   public static byte[] byteTable;
   public static String[] textTable;
   public static byte[] byteBuffer;
   public static byte byteX;
   public static byte byteY;
   public static short shortZ;
   public static byte byteA;
   public static byte byteB;
   public static byte byteC = 8;
   public static short shortD;
   public static short shortE;
   public static short shortF;
   public static final byte[] sizeBytes;
   public static final int[] colorInts;
   public static String stringI;
   public static String stringJ;
   public static int yearValue = 2022;
   public static byte monthValue = 3;
   public static int intM = 0;
   public static short shortN = 0;
   public static byte byteO = 0;
   public static short shortP;
   public static short shortQ;
   public static short shortR;
   public static byte byteS;
   public static byte byteT;
   public static short shortU = 0;
   public static final String[] tabNames;
   public static final String[] bugLabels;
   public static final String[] armorLabels;
   public static final String[] rankLabels;
   public static final int[] gradeColors;
   public static final int[] shadowColors;
   public static final String[] qualityNames;
   public static final String[] weaponNames;
   public static final String[] itemTypes;
   public static final String[] typeNames;
   public static final int[] colorTable;
   public static final byte[][] slotGroups;
   public static short shortAh = 0;
   public static short shortAi = 0;
   public static boolean flagAj;
   public static boolean flagAk;
   public static boolean flagAl = false;
   public static boolean flagAm = false;
   public static int intAn;
   public static byte byteAo;
   public static int intAp;
   public static byte byteAq;
   public static int intAr;
   public static int[] intArrayAs;
   public static byte[] byteArrayAt;
   public static byte byteAu;
   public static short shortAv;
   public static short shortAw;
   public static int intAx;
   public static short shortAy;
   public static byte byteAz;
   public static int intAA;
   public static int intAB;
   public static int intAC;
   public static short shortAD;
   public static int intAE;
   public static int intAF;
   public static int intAG;
   public static int intAH;
   public static int intAI = 0;
   public static int intAJ;
   public static int intAK;
   public static int intAL;
   public static int intAM;
   public static int intAN;
   public static int intAO;
   public static int intAP;
   public static int intAQ;
   public static byte byteAR = 0;
   /**
    * Both metrics below are measured from this font in the static block and cast to byte, so a
    * metric above 127 would wrap.
    */
   public static final Font font;
   public static final byte fontHeight;
   public static final byte charWidth;
   public static byte byteAV = 6;
   public static byte byteAW = 23;
   public static short shortAX;
   public static short shortAY;
   public static short shortAZ;
   public static short shortBa;
   public static int intBb;
   public static int intBc;
   public static int intBd;
   public static int intBe;
   public static long timeBf;
   public static long timeBg;
   public static boolean flagBh;
   public static long timeBi;
   public static Vector messageQueue;
   public static String loadingText;
   public static short shortBl;
   public static short shortBm;
   public static boolean flagBn;
   public static int intBo;
   public static long timeBp;
   public static long timeBq;
   public static Hashtable cacheTable;
   public static int intBs;
   public static int intBt;
   public static long timeBu;
   public static int intBv;
   public static int intBw;


   // Members the other classes use by name. The screen size starts at a common handset size
   // until the canvas reports its own (ConnectionState sets screenWidth and screenHeight).
   public static byte lineHeight;
   public static Font gameFont;
   public static Font fontMetrics;
   public static byte[][] groups = new byte[][]{{1, 5, 6, 8, 10}, {2, 4, 11}, {3, 9}, {7}};
   public static int state;
   public static int[] counts = new int[]{16, 24};
   public static short screenWidth = 240;
   public static byte barHeight = 20;
   public static boolean enabled;
   public static int mode;
   public static boolean cheatMode;
   public static short screenHeight = 320;
   public static short startX;
   public static short startY;
   public static int loadState;
   public static boolean useLeftCombat = true;
   public static boolean useRightCombat = true;
   public static byte rewardCount;
   public static int[] rewardIds;
   public static boolean npcOption;
   public static String[] statTypes = new String[]{"Có thể giao dịch", "Đã khóa"};
   public static boolean useCombatCast = true;
   public static byte menuRows = 6;
   public static int rowPadding = 2;
   public static int footerHeight = 20;
   public static int diamonds;
   public static String[] raceNames = new String[]{"Nhân", "Yêu", "Tiên"};
   public static String[] classNames = new String[]{"Mọi Phái", "Phái 1", "Phái 2", "Phái 3", "Phái 4", "Phái 5", "Phái 6", "Phái 7", "Phái 8", "Phái 9"};
   public static int petViewMode;
   public static boolean petFighting;
   public static int fightingPetId;
   public static byte defaultRows = 6;
   public static String mapData = "";
   public static int columns = 4;
   public static short rowGap = 2;
   public static String versionText = "1.0";
   public static String backCommand = "Trở Lại";
   public static int margin = 4;
   public static String menuCommand = "Menu";
   public static short softKeyHeight = 20;
   public static int maxVisibleLines = 8;
   public static int titleHeight = 24;
   public static int[] textColors = new int[]{0, 16777215};     // list text on light frames; outlined header text
   public static int hintX;
   public static int hintY;
   public static int padding = 4;
   public static int gap = 4;
   public static int[] borderColors = new int[]{8421504};
   public static String[] choiceLabels = new String[]{"Tắt", "Bật"};
   public static int[] choiceColors = new int[]{16777215, 16776960};
   public static byte defaultVisibleRows = 6;
   public static int portraitWidth = 48;
   public static int portraitHeight = 48;
   public static short portraitX;
   public static short portraitY;
   public static short infoX;
   public static int infoY;
   public static int infoWidth = 120;
   public static int infoHeight;
   public static int rowStride = 22;
   public static int[] bonusCodes;
   public static int listStyle;
   public static int panelWidth = 200;
   public static int[] colors = new int[]{16711680};
   public static boolean debug;
   public static byte defaultSection;
   public static String J;
   public static int q;
   public static boolean autoActive;
   public static Vector autoTargets = new Vector();
   public static int autoTargetId;
   public static long autoStartTime;
   public static long autoElapsed;
   public static long autoLastTick;
   public static int autoCount;
   public static int screenId;
   public static int detailMode;
   public static int defaultTab;
   public static String[] extras = new String[]{"", "+1", "+2", "+3"};
   public static int gridColumns = 6;
   public static short panelY;
   public static int sideMargin = 4;
   public static int currentAction;
   public static int listAreaHeight;
   public static short lastPacketId = -1;
   public static boolean waitingReply;
   public static long lastRecvTime;
   public static String packetTag = "pkt";
   public static long lastSendTime;
   public static Vector packetLog = new Vector();
   public static int sessionId;
   public static String[] optionNames;
   public static short[] optionIds;
   public static boolean[] optionFlags;
   public static byte[] optionKinds;
   public static int stateCode;
   public static boolean skipRender;
   public static boolean useBattleA;
   public static boolean useWeaponAnim;
   public static boolean useEquipAnim;
   public static int featureFlags;
   public static String serverNotice;
   public static int listSize;
   public static String[] gmTopics = new String[]{"Vấn Đề BUG", "Vấn Đề Khác"};
   public static boolean sessionFlag;
   public static int clientMode;
   public static String clientVersion = "1.0";
   public static int partnerId;
   public static String platformName;
   public static int[] tagColors = new int[]{16777215, 16711680, 65280, 255, 16776960, 16744448, 11141375};
   public static byte messageLimit = 20;
   public static boolean hudEnabled = true;
   public static byte barInset = 2;
   public static boolean inCutscene;
   public static boolean logEnabled = false;
   public static boolean releaseBuild = true;
   public static String promptText = "Bạn có chắc chắn không?";
   public static byte layoutMode;
   public static boolean fullScreen;
   public static int chatLineWidth = 200;
   public static int maxChatHistory = 50;
   public static int rowHeight = 20;
   public static int[] titleColors = new int[]{16777215, 0};
   public static int titleY = 4;
   public static String[] rangeNames = new String[]{"Gần", "Xa"};
   public static String[] tierNames = new String[]{"Bậc 1", "Bậc 2", "Bậc 3", "Bậc 4", "Bậc 5"};
   public static int itemsPerPage = 8;
   public static boolean moveQueued;
   public static byte lastTargetType;
   public static int lastTargetId;
   public static boolean partnerAttacking;
   public static boolean serverSwitch;
   public static boolean autoPathing;
   public static boolean useCombatController;
   public static int nameOffsetY = 12;

   static {
      // System.getProperty returns null when the device does not define the property, so platform
      // can be null.
      platform = System.getProperty("microedition.platform");
      platformName = platform;
      // Seventeen entries, indexes 0 to 16; several names repeat, so the same name sits at more
      // than one index.
      tabNames = new String[]{"naked", "hair", "headwear", "naked", "equip", "weapon", "pet", "equipeffect", "equipeffect", "weaponattack", "weaponeffect", "skill", "skill", "naked", "naked", "naked", "effect"};
      bugLabels = new String[]{"Vấn Đề BUG", "Vần Đề Nạp Tiền", "Vấn Đề Tài Khoản", "Dữ Liệu Bất Thường", "Vấn Đề Khác", "Đề Xuất Sự Kiện"};
      armorLabels = new String[]{"Giáp Vải", "Giáp Nhẹ", "Giáp Nặng", "Giới Chỉ", "Hạng Liên", "Yêu Đái"};
      rankLabels = new String[]{"Hư Hỏng", "Phổ Thông", "Ưu Tú", "Tinh Xảo", "Sử Thi", "Truyền Thuyết", "Huy Hoàng"};
      // Seven colors, the same count as rankLabels, so any valid rank index is also valid here.
      gradeColors = new int[]{6579300, 0, 644364, 28864, 16581629, 13831703, 15119443};
      shadowColors = new int[]{0, 6579300};
      qualityNames = new String[]{"", "Thường", "Tinh Anh", "Anh Hùng", "Vương Giả", "Thần Linh"};
      weaponNames = new String[]{"Chủy Thủ", "Búa", "Trượng", "Cung", "Kiếm"};
      itemTypes = new String[]{"Khôi Mạo (Đầu Quán)", "Y Phục", "Hộ Uyển (Thủ Sáo)", "Ngoa Hài", "Vũ Khí", "Hạng Liên", "Yêu Đái", "Giới Chỉ", "Thời Trang", "Pháp Bảo", "Thần Khí"};
      typeNames = new String[]{"Riêng Tư", "Thế Giới", "Khu Vực", "Tổ Đội", "Bang Hội", "Hệ Thống", "Hệ Thống", "Hệ Thống", "Tổ Đội", "Công Cộng", "Tộc", "GM"};
      colorTable = new int[]{15073518, 16742400, 0, 827371, 5883392, 16711680, 16711680, 16711680, 16711680, 16711680, 11272192, 15073518, 16711680};
      // Four groups; the first three hold one slot each and the last holds eight, so
      // slotGroups[3].length is 8.
      slotGroups = new byte[][]{{1}, {2}, {6}, {3, 4, 5, 7, 8, 9, 10, 11}};
      // Font.getFont(0, 0, 8) asks for the system face, plain style and small size; the assignment
      // inside the expression stores it in font before its height is read.
      fontHeight = (byte)(font = Font.getFont(0, 0, 8)).getHeight();
      // Measures the width of one wide CJK character in the base font.
      charWidth = (byte)font.stringWidth("聊");
      // One text row: the font height plus a pixel above and below.
      lineHeight = (byte)(fontHeight + 2);
      gameFont = font;
      fontMetrics = font;
      sizeBytes = new byte[]{13, 6, 2};
      colorInts = new int[]{11443328, 5050112};
      showNames = defaultFlag;
      showHp = defaultFlag;
      showMp = defaultFlag;
      // Three separate volume bytes, each starting at 10.
      bgmVolumeBytes = new byte[]{10, 10, 10};
      paused = false;
      loggedIn = false;
      // Four distinct inner arrays with equal values, so writing one row does not change the
      // others.
      spriteFrames = new short[][]{{2035, 1025}, {2035, 1025}, {2035, 1025}, {2035, 1025}};
      spriteOffsets = new short[][]{{2501, 2501}, {2601, 2601}, {2908, 2901}, {2703, 2701}, {2801, 2801}};
      autoAttack = true;
      autoPickup = false;
      // Initial capacity 10, growing by 10 elements each time it fills instead of doubling.
      messageQueue = new Vector(10, 10);
      loadingText = "Đang nhận thông tin bản đồ...";
      shortBl = 11521;
      shortBm = 11522;
      flagBn = false;
      intBo = -1;
      // Stays null until some other code assigns a table.
      cacheTable = null;
      intBs = 1000;
      intBt = 10;
      intBv = 0;
      // 131072 is 2 to the 17th power.
      intBw = 131072;
   }
}
