/*
 * Holds one shared game-state object with a large set of public fields for stats, item and skill
 * lists, lookup tables, images, views and handler references, plus static values shared by all
 * code. Other classes read and write these fields directly. getInstance returns the shared object
 * and creates it on the first call. Because construction replaces the shared reference, whichever
 * GameData was built last is what getInstance returns. Static fields, including the Tooltip
 * helper, are set up once at class initialization.
 */
package unnamed;

import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public class GameData {
   /**
    * Set only by the constructor; null until the first GameData is built.
    */
   private static GameData instance;
   public int id;
   public short hpValue;
   public short mpValue;
   public short attackValue;
   public short defenseValue;
   public short speedValue;
   public short luckValue;
   /**
    * Object fields such as these lists and tables start null and are not created in the
    * constructor.
    */
   public Vector itemList;
   public Vector skillList;
   public boolean dirty;
   public byte stateL;
   public byte stateM;
   /**
    * Width defaults are 16, except widthQ and widthS, which start at 40.
    */
   public byte widthN = 16;
   public byte widthO = 16;
   public byte widthP = 16;
   public byte widthQ = 40;
   public byte widthR = 16;
   public byte widthS = 40;
   public byte widthT = 16;
   public byte[] byteArrayU;
   public byte byteV;
   public byte byteW;
   public Hashtable hashX;
   public Hashtable hashY;
   public Hashtable hashZ;
   public Hashtable hashA;
   public Hashtable hashB;
   public Hashtable hashC;
   public Hashtable hashD;
   public Hashtable hashE;
   public Hashtable hashF;
   public Vector vectorG;
   /**
    * Static, so both two-byte tables are shared by every GameData, and they start as zeros.
    */
   public static byte[] shiftTable = new byte[2];
   public byte[] byteArrayI;
   public int intJ;
   public String nameK;
   public static byte[] shiftTableL = new byte[2];
   public int intM;
   public int intN;
   public byte byteO;
   public boolean readyP;
   public int intQ;
   public short[][][] gridR;
   public static int[][] gridMap;
   public short[][] tileIndex;
   public Image[] tileImages;
   public short[][] tileCoords;
   public Image[] spriteImages;
   public short[][] spriteCoords;
   public Image[] effectImages;
   /**
    * Reading GameConfig.sizeBytes makes sure GameConfig's static block has run, so this starts at
    * 13.
    */
   public byte byteY = GameConfig.sizeBytes[0];
   public View viewZ;
   public Hashtable hashAa;
   public Hashtable hashAb;
   public Hashtable hashAc;
   public static int levelAd;
   public View viewAe;
   public static short shortAf;
   public View viewAg;
   public View viewAh;
   public View viewAi;
   public Image imageAj;
   public byte byteAk;
   public Vector listAl;
   public View viewAm;
   public View viewAn;
   public View viewAo;
   public View viewAp;
   public View viewAq;
   public View viewAr;
   public Image imageAs;
   public View viewAt;
   public View viewAu;
   public View viewAv;
   public Image imageAw;
   public Image imageAx;
   public Image imageAy;
   public Image imageAz;
   public View viewAA;
   public Hashtable hashAB;
   public Image imageAC;
   public int screenHeight;
   public int[] arrayAE;
   public int[] arrayAF;
   public int[] arrayAG;
   public int[] arrayAH;
   public int[] arrayAI;
   /**
    * These bar sizes are static and not final, so a change made through any code is seen by every
    * reader.
    */
   public static short barWidth = 50;
   public static short barGap = 5;
   public static short barSpacing = 50;
   public static short barHeight = 30;
   public Hashtable hashAN;
   public Hashtable hashAO;
   public Menu menuAP;
   public Menu menuAQ;
   /**
    * Six counters, all zero at start, shared by every instance.
    */
   public static int[] levelCounts = new int[6];
   public static Tooltip helper;
   public Hashtable hashAT;
   public Hashtable hashAU;
   public Hashtable hashAV;
   /**
    * LinkedHashMap iterates in insertion order, unlike the Hashtable fields.
    */
   public LinkedHashMap mapAW;
   public LinkedHashMap mapAX;
   public ItemGrid panelAY;
   public Vector listAZ;
   public Vector listBa;
   public ItemGrid panelBb;
   public ItemGrid panelBc;
   public ItemGrid panelBd;
   public Hashtable hashBe;
   public Hashtable hashBf;
   public Hashtable hashBg;
   public int intBh;
   /**
    * Each GameData builds its own Engine during construction, before the constructor body runs.
    */
   public Engine engineBi = new Engine();
   public byte stateBj = 0;
   public int tickBk = 0;
   public String[] namesBl;
   public String[] namesBm;
   public byte[] bytesBn;
   public Vector listBo;
   public Vector listBp;
   public Image imageBq;
   public Image imageBr;
   public boolean flagBs;
   public byte byteBt;
   public boolean flagBu;
   public Vector listBv;
   public Vector listBw;
   public Vector listBx;
   public Vector listBy;
   public Vector listBz;
   public Vector listBA;
   public Vector listBB;
   public Vector listBC;
   public Vector listBD;
   public Vector listBE;
   public Image imageBF;
   public Vector listBG;
   public Hashtable hashBH;
   public Vector listBI;
   public Vector listBJ;
   public Vector listBK;
   public Vector listBL;
   public int intBM;
   public byte byteBN;
   public KeyHandler handlerBO;
   public MoveHandler handlerBP;
   public ActionHandler handlerBQ;
   public SelectHandler handlerBR;
   public Hashtable hashBS;
   public Hashtable hashBT;
   public int intBU;
   public String textBV;
   public int intBW;
   public int intBX;
   public byte byteBY;
   public int[] intArrayBZ;
   public short shortCA;
   public short shortCb;
   public byte byteCc;
   public int intCd;
   /**
    * Starts at 1, not the default 0.
    */
   public int levelCe = 1;
   public String textCf;
   public String textCg;
   public byte byteCh;
   public byte byteCi;
   public byte[] byteArrayCj;
   public String[] textArrayCk;
   public String textCl;
   public int intCm;
   public boolean flagCn;
   public String textCo;
   public String textCp;
   public String textCq;
   public int intCr;
   public int intCs;
   public byte byteCt;
   public String textCu;
   public int intCv;
   public int intCw;
   public String textCx;
   public byte byteCy;
   public int intCz;
   public short shortCa;
   public boolean flagCB;
   public byte byteCC;
   public int[][] matrixCD;
   public Image[] imagesCE;
   public short[] shortsCF;
   public String[] textsCG;
   public byte byteCH;
   public int intCI;
   public byte byteCJ;
   public byte byteCK;
   public int intCL;
   public int intCM;
   public static int[][][][] gridCN;
   public static int[][][] gridCO;
   public static int colorCP = 16762219;
   public static String textCQ;
   public static String textCR = "";
   public static boolean flagCS;
   public static short shortCT;
   public static String[] textArrayCU;
   public static byte[] byteArrayCV;
   public static String textCW;
   public static Vector listCX;
   public Vector listCY;
   public Vector listCZ;
   public Vector listDa;
   public String textDb = "";
   public String textDc = "";
   public String textDd = "";
   public String textDe = null;
   public int intDf;
   public String[] textArrayDg;
   public Hashtable hashDh;
   public int intDi;
   public byte byteDj;
   /**
    * Starts at -1 instead of the byte default 0, as do several static fields below.
    */
   public byte byteDk = -1;
   public boolean flagDl;
   public boolean flagDm;
   public String textDn;
   public String textDo;
   public String textDp;
   public String textDq;
   public int[] intArrayDr;
   public int[] intArrayDs;
   public int[] intArrayDt;
   public static boolean flagDu;
   public String textDv;
   public boolean flagDw;
   public boolean flagDx;
   public boolean flagDy;
   public static String textDz = "";
   public static int intDA = -1;
   public static boolean flagDB;
   public static boolean flagDC;
   public static byte byteDD = -1;
   public static String textDE = "";
   public static String textDF = "";
   public static String textDG = "";
   public static String textDH = "";
   public static byte byteDI;
   public static String textDJ = "";
   public static byte byteDK = -1;
   public static long timeDL;
   public static int intDM = -1;
   public static Image imageDN;
   public static short shortDO = -1;
   public static boolean flagDP;
   public static boolean flagDQ;
   public static String textDR = "";
   public static String textDS = "";
   public static String textDT;
   public String[] textArrayDU;
   public String[] textArrayDV;
   public Vector listDW;
   public Vector listDX;
   public Vector listDY;
   public Vector listDZ;
   public Hashtable hashEa;
   public Hashtable hashEb;
   /**
    * All four time values start at -1L rather than 0.
    */
   public static long timeEc = -1L;
   public static long timeEd = -1L;
   public static long timeEe = -1L;
   public static long timeEf = -1L;
   public static String textEg = "";
   public int intEh;
   public int intEi;
   public Vector listEj;
   public short shortEk;
   public short shortEl;
   public boolean flagEm;
   public byte byteEn;
   public short shortEo;
   public String[] textArrayEp;
   public StateHandler handlerEq;

   /**
    * Field initializers, such as the Engine above, run before this body; the body then sets
    * screenHeight to 318 and replaces any earlier shared instance with this one.
    */
   public GameData() {
      this.screenHeight = 318;
      instance = this;
   }

   // The constructor registers itself as the shared instance.
   public static GameData getInstance() {
      // Lazy creation: only a call made while instance is still null builds an object.
      if(instance == null) {
         // The new object is discarded here because its constructor has already stored it in
         // instance.
         new GameData();
      }

      return instance;
   }

   static {
      // Runs once at class initialization, after the static field initializers above, so helper
      // exists before any GameData is built.
      helper = new Tooltip();
   }
}
