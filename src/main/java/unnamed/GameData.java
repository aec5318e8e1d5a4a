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
   public static byte[] guildCounts = new byte[2];
   public byte[] byteArrayI;
   public int intJ;
   public String nameK;
   public static byte[] guildLevelCounts = new byte[2];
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
   public ItemGrid sidePanel;
   public Hashtable hashAa;
   public Hashtable hashAb;
   public Hashtable hashAc;
   public static int levelAd;
   public ItemGrid extraPanel;
   public static short shortAf;
   public ItemGrid dialogLeftButton;
   public ItemGrid dialogRightButton;
   public static ItemGrid dialogButton;
   public Image imageAj;
   public byte byteAk;
   public Vector listAl;
   public ItemGrid leftPanel;
   public ItemGrid rightPanel;
   public ItemGrid primaryBar;
   public ItemGrid secondaryBar;
   public ItemGrid subMenuBar;
   public Image imageAs;
   public ItemGrid primaryList;
   public ItemGrid secondaryList;
   public Image imageAw;
   public Image imageAx;
   public Image imageAy;
   public Image imageAz;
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
   public ItemGrid itemBar;
   public Vector listAZ;
   public Vector listBa;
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

   // Members the other classes use by name.
   public int imageSlotCount;
   public Image[] slotImages;
   public short[][] slotPos;
   public Image[] btnImages;
   public short[][] btnPos;
   public Image[] iconImages;
   public short[][] iconPos;
   public Image frameImage;
   public Image barImage;
   public Image tileImage;
   public Image tileEdge;
   public Image tileCorner;
   public Image tileLeft;
   public Image tileRight;
   public Image tileTop;
   public Image numberFont;
   public Image buttonImage;
   public Image panelImage;
   public Image panelFrame;
   public Image iconA;
   public Image iconB;
   public Image iconC;
   public Image iconD;
   public int[] shadowImage;
   public int[] overlayBuf;
   public int[] barBuf;
   public Hashtable cacheTable;
   public Image menuImage;
   public Image menuImage2;
   public Image coinImage;
   public static Image propImage;
   public int propVariant;
   public Hashtable imageCache;
   public Hashtable extraTable;
   public Image subImage;
   public Image textImage;
   public Hashtable listTable;
   public Image hudImage;
   public Image hudImage2;
   public Image overlayImage;
   public Image hudImage3;
   public Vector frameData;
   public Vector rowData;
   public Image boxImage;
   public Vector pickupData;
   public int pickupCount;
   public Vector guildMembers = new Vector();
   public EquipmentSet equipment;
   public Hashtable npcsById;
   public boolean summonReady;
   public Hashtable palette;
   public Hashtable monstersById;
   public Hashtable items;
   public Vector skills = new Vector();
   public Vector buffs = new Vector();
   public int dialogCursor;
   public Hashtable itemMap;
   public Vector menuActive = new Vector();
   public Hashtable shopTables;
   public String[] shopNames;
   public byte[] shopTypes;
   public short pendingSlot;
   public Hashtable bagItems;
   public String[] categoryNames;
   public byte shopMode;
   public Hashtable categoryTables;
   public int shopIndex;
   public int tabIndex;
   public int pendingState;
   public byte tabLimit;
   public boolean busy;
   public String dialogTitle;
   public boolean npcReplied;
   // 3600 (PacketHandler.readCombatEvent) writes both tables, and nothing else creates them
   public Hashtable itemsA = new Hashtable();
   public Hashtable itemsB = new Hashtable();
   public UserDataStore persistence = new UserDataStore();
   public Hashtable objectsById = new Hashtable();
   public int dialogOpen;
   public Vector menuHistory;
   public Hashtable cacheA;
   public Hashtable cacheB;
   public Hashtable cacheC;
   public Vector pendingItems;
   public byte selectedRow;
   public Hashtable shopItems;
   public int inputMode;
   // goods a stall shelf (shopItems) holds: the trade window's limit on the same table (23812 kind 4)
   public int maxTrades = 6;
   public Vector menuEntries = new Vector();
   public Vector subMenuEntries = new Vector();
   // the list of the open NPC page (mailbox -47, exchange -44, -46, -113 ...), filled by PacketHandler.readNpcDialog
   public Vector mailList = new Vector();
   public OtherPlayer exchangeActor;
   public Hashtable itemTable;
   public ItemGrid itemCursor;
   public static ItemGrid activePanel;
   public byte currentPage;
   public short pageTotal;
   public Vector titles = new Vector();
   public Hashtable itemsByKind = new Hashtable();
   public int buyMode;
   public Hashtable equipItems = new Hashtable();
   public Vector tradeOffers = new Vector();
   public OtherPlayer targetActor;
   public Hashtable tradeItems;
   public Hashtable partnerTradeItems = new Hashtable();
   public int tradeId;
   // no message of this build sets the bag size: the base size of the expansion price (16 cells)
   public int bagCapacity = 16;
   public static boolean localSocketing;
   public int[] socketCosts;
   public int gemSlot;
   public Hashtable wornItems = new Hashtable();
   public int guildAction;
   public Vector partyMembers;
   public Vector slotItems;
   public Vector skillBooks = new Vector();
   public Vector previewItems;
   public Vector menuItems;
   public Image[] menuIcons;
   public Vector menuTexts;
   public Vector menuPrices;
   public Vector menuAmounts;
   public Vector menuSlots;
   public Vector menuOptions;
   public Vector menuTitles;
   public Vector menuDescriptions;
   public Vector menuRewards;
   public MenuOption menuSelection;
   public Image[] menuImages;
   public Image[] menuFrames;
   public Vector menuPages;
   public Vector pendingEvents = new Vector();
   public int eventTimer;
   public Vector listEntries;
   public Vector results = new Vector();
   public int listMode;
   public Controls upperTabs = new Controls();
   public Vector upperEntries = new Vector();
   public static ItemGrid sharedBar;
   public byte lowerTab;
   public Image rowHighlight;
   public Image systemIcon;
   public MenuOption pendingEntry;
   public String rechargeReply;
   public String accountName;
   public Vector cardOptions;
   public String cardCode;
   public Vector rechargeChannels = new Vector();
   public Vector cardValues = new Vector();
   public static Vector bagExpansions = new Vector();
   public LinkedHashMap itemGroups = new LinkedHashMap();
   public static String[] groupNames;
   public static int[] groupCounts;
   public BattleUnit preview;
   public BattleUnit player;
   public Hashtable storage = new Hashtable();
   public int selectedSlot;
   public int slotCount;
   public byte rankTab;
   public Image doneIcon;
   public Vector bagSlots = new Vector();
   public int selectedIndex;
   // the cells of the own stall page's shelf and bag grids (GameMenu.createPanels)
   public int shopCells = 6;
   public ItemGrid bagList;
   public int bagCells = 16;
   public boolean infoShown;
   public int selectedItemId;
   public Vector itemDetails;
   public Vector questTargets = new Vector();
   public ItemGrid upperGrid;
   public ItemGrid lowerGrid;
   public int selectedCharacter;
   public Hashtable equipmentItems = new Hashtable();
   // 23850: 0 single, 1 lovers, 2 married (the -50 page's title, details and popup rows)
   public int marriageStatus;
   public Sprite spouseAvatar;
   public Hashtable tabItems = new Hashtable();
   public Hashtable shopCategories = new Hashtable();
   public static String shopNotice;
   public OtherPlayer characterDetail;
   public Hashtable characterEquipment = new Hashtable();
   public String bagNotice;
   public boolean showStats;
   // the chat page's tab (42), set when the page paints
   public byte tabCategory;
   public Vector publicChat = new Vector();
   public Vector guildChat = new Vector();
   public Vector regionChat = new Vector();
   public Vector tradeChat = new Vector();
   public Vector systemChat = new Vector();
   public Vector privateChat = new Vector();
   public Vector partyChat = new Vector();
   public Vector friendChat = new Vector();
   public Vector noticeChat = new Vector();
   // the same lists as the row popup (ActionMenu 42) reads them by tab 0..8 (23845 puts the friend
   // chooser's list under friendList; ConfirmDialog.openList gives the name back to tab 0)
   public Vector friendList = publicChat;
   public Vector nearbyList = privateChat;
   public Vector guildList = guildChat;
   public Vector partyList = partyChat;
   public Vector enemyList = systemChat;
   public Vector blockList = tradeChat;
   public Vector recentList = regionChat;
   public Vector worldList = noticeChat;
   public Vector systemList = friendChat;
   public Vector extraSkillList = new Vector();
   // hidden (visible false) until a page shows it
   public static Sprite floatingMessage = new Sprite();
   public Vector typeOneSkills;
   public Vector typeTwoSkills;
   public byte listType;
   public Vector petItems = new Vector();
   public Vector questItems = new Vector();
   public Vector consumableItems = new Vector();
   public Vector gemItems = new Vector();
   public Vector materialItems = new Vector();
   public Vector fashionItems = new Vector();
   public Vector mountItems = new Vector();
   public int cancelIndex;
   public Vector missions = new Vector();
   public int completedMissions;
   public int totalMissions;
   public int itemSlotCount = 16;  // the bag grid's cells (bagCapacity)
   public Hashtable storedItems = new Hashtable();
   public static ItemGrid hintBar;
   public Item pendingItem;
   public int pendingCount;
   public Sprite hintSprite;
   public Vector optionHistory = new Vector();
   public boolean plainText;
   public boolean inlayConfirmed;
   public int inlayItemId;
   public Hashtable inlayItems;
   public boolean showInlayName;
   // the lover or spouse (23850): name and level on the marriage page (-50), its popup's target
   public Character selectedData;
   public int tabType;
   public Vector rankEntries;
   public Vector rankCategories;
   public Vector rankNames;
   public Vector rankScores;
   public Vector rankDetails;
   public OtherPlayer pendingTarget;
   public Vector listItems;
   public int[] listBackground;
   public int dialogState;
   public int pendingAction;
   public ItemGrid itemData;
   public Vector pendingList = new Vector();
   public Sprite pendingInfo;
   public boolean menuOpen;
   public int activeKey;
   public static Dialog detailView;
   // the chat page's lists by tab (see allMessages)
   public Vector tab0Lines = publicChat;
   public Vector tab6Lines = regionChat;
   public Vector tab2Lines = guildChat;
   public Vector tab5Lines = tradeChat;
   public Vector tab4Lines = systemChat;
   public Vector tab3Lines = partyChat;
   public Vector tab8Lines = friendChat;
   public Vector tab7Lines = noticeChat;
   public IconRenderer iconRenderer;
   public MenuOption currentMenu;
   public boolean paused;
   public int pauseTimer;
   public AnimationManager animator;
   public int effectCount;
   public AnimationManager effect;
   public byte[] equipSlots;
   public static ItemGrid screen;
   public ItemGrid currentSub;
   public Hashtable subList;
   public byte returnId;
   public Hashtable mainList = new Hashtable();
   public boolean refreshing;
   public Hashtable cursorMap = new Hashtable();
   // the player whose stall page -72 shows (PacketDecoderA STALL_SHELF); the buy (ConfirmDialog 121) names him
   public int stallOwner;
   public ItemGrid cursor;
   /** The board cursor sprite of the item grid shows (ItemGrid.paint, input mode 1). */
   public boolean boardCursorVisible;
   public int lockFlag;
   public Vector quests;
   public int nextStep;
   public int itemTotal;
   public Hashtable players = new Hashtable();
   public Vector candidates;
   public OtherPlayer selectedPlayer;
   public static ItemGrid overlay;
   public Vector detailList;
   public Vector history = new Vector();
   public OtherPlayer target;
   public int listSubPage;
   public static byte[] pageSizes;
   public Vector menuStack = new Vector();
   public Hashtable primaryGroup = new Hashtable();
   public Dialog activeDialog;
   public LinkedHashMap categories = new LinkedHashMap();
   public static int[] tabValues;
   public Hashtable secondaryGroup = new Hashtable();
   public static byte[] typeSizes;
   public static String dz;
   public static Vector cX = new Vector();
   public boolean openQuestAfterClose;
   public Vector slotList;
   public boolean queueLocked;
   public int selectedSlotIndex;
   public int exchangeStep;
   public int exchangePartner;
   public Hashtable exchangeItems;
   public String[] exchangeOffer;
   public Vector exchangeNames;
   public Vector exchangeValues;
   public MenuOption pendingRequest;
   public Vector searchResults;
   public Item selectedItem;
   public Hashtable specialItems;
   public String inputText;
   public int returnTab;
   public int currentTab;
   public boolean rewardOpened;
   public int itemPage;
   public boolean upgradeMode;
   public ItemInfo skillInfo;
   public Mission questDetail;
   public int pageNumber;
   public Hashtable petTable = new Hashtable();
   public Hashtable storeTable = new Hashtable();
   public int stepCount;
   public LinkedHashMap itemsByIndex = new LinkedHashMap();
   public Hashtable mainItems = new Hashtable();
   public Hashtable altItems = new Hashtable();
   public static int[] itemValues;
   public Vector screenHistory = new Vector();
   public byte selectedArea;
   public int viewMode;
   public int viewData;
   public static int[] categoryCounts;
   public Hashtable storeItems = new Hashtable();
   public Hashtable levelItems = new Hashtable();
   public BattleUnit avatar;
   public Hashtable equippedItems = new Hashtable();
   public Image slashImage;
   public int itemCount;
   public Image unreadIcon;
   public byte[] itemTypes;
   public Hashtable extraItems;
   public int itemCapacity;
   public Hashtable shopTabs = new Hashtable();
   public int purchaseCount;
   public int skillCount;
   public Hashtable menuCache;
   public int[] highlightImage;
   public Hashtable messages;
   public static String playerName;
   public String[] optionLabels;
   public static String loginName;
   public static String loginInfo;
   public static String loginMessage;
   public static boolean loginDone;
   public String accountPassword;
   public byte optionType;
   public short optionCount;
   public int[][] slotTable;
   public short pageCount;
   public int inviteGuildId;
   public int inviterId;
   public String inviteText;
   public Vector partyData;
   public Hashtable monsters = new Hashtable();
   public OtherPlayer focusActor;
   public int[] imageGrid;
   public OtherPlayer focusTarget;
   public int gridX;
   public int gridY;
   public OtherPlayer tradeTarget;
   public Hashtable partners = new Hashtable();
   public int focusId;
   public int[] pendingSkillIds;
   public int[] pendingSkillLevels;
   public Hashtable equipMap;
   public byte subCategory;
   public Hashtable imageTable;
   public Hashtable skillMap;
   public Hashtable obstacles;
   public int focusType;
   public static String bootUrl;
   public Vector pendingFight;
   public Hashtable markers;
   public byte doorCount;
   public Hashtable doors;
   public Vector locationNames;
   public Vector locationIds;
   public Entity pickupTarget;
   public Hashtable traps;
   public int lastEventTime;
   // the two numbers of the last GM line (15362; 15363 sets the first), sent back with a reply (InputForm -71)
   public int eventPoints;
   public int eventTotal;
   public static int noticeValue;
   public static long countdownStart;
   public static int countdownLeft;
   public static int countdownTotal;
   public static String countdownText;
   public static short noticeCode;
   public boolean welcomeShown;
   public String tradeName;
   public int tradeState;
   public int tradeMoney;
   public String[] rankTitles;
   public Vector rankSubGroups;
   public Vector rankItems;
   public Hashtable rankSubGroupMap;
   public Hashtable rankGroupMap;
   public int[] listGrid;
   public int goldAmount;
   public String titleLabel;
   public int maxNameLength;
   public int minNameLength;
   public String nameInput;
   public String serialText;
   public byte[] fieldSizes;                 // maximum length of each field of the NPC text form (InputForm 21)
   public String[] fieldLabels;
   // the account pair of the settings store (ConstantsA saves and reloads it): the login form offers it
   public static String savedAccount = "";
   public static String savedPassword = "";
   public int channelType;
   public int channelIndex;
   public Vector recordStack;
   public int entryIndex;
   public String pendingText;
   public boolean pendingSync;
   public int sceneStage;
   public Vector entityList;
   public Hashtable npcs;
   public static int trapCounter;
   public Hashtable effects = new Hashtable();
   public OtherPlayer focusedActor;
   public Hashtable collectedItems = new Hashtable();
   // The chat reader (GameScreen.addChatMessage, by channel) fills the lists that the chat page
   // (42) paints by tab, as GameMenu.moveSelection maps them: every line tab 0, channel 1 tab 1,
   // 10 tab 2, 2 tab 3, 4 tab 4, 3 tab 5, 0/11 tab 6. The page's OK handler reads the same lists
   // under bA..bC, moveSelection under tab0Lines..tab8Lines.
   public Vector systemMessages = regionChat;
   public Vector allMessages = publicChat;
   public Vector privateMessages = privateChat;
   public Vector teamMessages = partyChat;
   public Vector guildMessages = tradeChat;
   public Vector worldMessages = systemChat;
   public Vector noticeMessages = guildChat;
   public int cameraX;
   public int cameraY;
   public Sprite targetMarker;
   public int guideStep;
   public Entity guideTarget;
   public int guideType;
   public NpcEntity guideNpc;
   public Entity guidePortal;
   public Entity guideItem;
   public int viewX;
   public int viewY;
   public Vector pets = new Vector();
   public Vector animals = new Vector();
   public Vector decoratives = new Vector();
   public SkillEffect screenEffect;
   public int mapWidth;
   public int mapHeight;
   public static int countdownMillis;
   public static Image clockIcon;
   // the half-dark veil drawn over an icon still cooling down (rows of up to 32 pixels)
   public int[] cooldownMask = veil(32 * 32);
   public byte[] partyIndices;

   private static int[] veil(int n) {
      int[] a = new int[n];
      for (int i = 0; i < n; i++) {
         a[i] = 0x80000000;
      }
      return a;
   }
   public Vector members = new Vector();
   public Sprite portraitSprites;
   public static int playerBuffY;
   public static int playerBuffX;
   public Image classIcons;
   public static short targetBuffX;
   public static int targetBuffY;
   public Sprite pointerHighlight;
   public Sprite pointerNormal;
   public int myCharId;
   public Vector pendingActions;
   public int targetLock;
   // idle (frame -1) until a cast or hit starts them
   public SkillEffect castEffect = new SkillEffect();
   public SkillEffect hitEffect = new SkillEffect();
   public Vector droppedItems = new Vector();
   public Vector projectiles = new Vector();
   public ItemUtil focusPlayer;
   public NpcEntity focusNpc;
   public MonsterEntity focusMonster;
   public static int propTimer;
   public static int propId;
   public OtherPlayer dialogTarget;
   public byte[] selectedIndices;
   public int mode;
   public String ownerName;
   public boolean wantsDisciple;
   public static String deathMessage;
   public BattleUnit opponent;
   public String pendingCost;
   public int moveX;
   public int moveY;
   public byte[] lastPacket;
   public byte[] lastBuffer;
   public int shopId;
   public int targetCharId;
   public int npcId;
   public int[] digitRgb;
   public Image digitImage;
   public int viewedId;
   public int selfId;
   public int friendTab;
   public PanelWindow currentTarget;
   public short mapScrollX;
   public short mapScrollY;
   public Image defaultImage;
   public int autoTurns;
   public Vector chatHistory;
   public NpcEntity selectedNpc;
   public int selectedId = -1;  // the target (-1 none), of selectedType, in selectedActor/Npc/Entry/Member
   public String[] slotNames;
   public byte[] activeQuests;
   public int selectedType;
   public Image concealImage;
   public static int listY;
   public static int panelY;
   public static int listX;
   public NpcEntity battleState;
   public static int panelX;
   public int[] bgPixels;
   public Sprite topBar;
   public Sprite midBar;
   public Sprite bottomBar;
   public Image moneyDigits;
   public Sprite itemIcons;
   public Image digitsGold;
   public Image digitsEquipAlt;
   public Image coinDigits;
   public boolean needsRedraw;
   public boolean skipSpacing;
   public boolean spacerAdded;
   public short[] slotValues;
   public Vector records;
   public Hashtable shopData;
   public Hashtable teams;
   public int scrollX;
   public int scrollY;
   public Entity selectedActor;
   public TeamMember selectedMember;
   public boolean detailShown;
   public MessageEntry selectedEntry;
   public Vector optionItems;
   public static long lastActionTime;
   public Vector bb;
   public boolean bs;
   public Hashtable aV = new Hashtable();
   public Hashtable aU = new Hashtable();
   // the item grid of the page under the name GameMenu's obfuscated piece uses (itemBar on -11)
   public ItemGrid aY;
   public SlotGrid bd;
   public int bj;
   public byte cH;
   public String[] dg;
   public String dd;
   public Hashtable aX = new Hashtable();
   public int ce;
   public Hashtable aO = new Hashtable();
   public int cc;
   public MenuOption bR;
   public int cK;
   public int v;
   // the chat page's lists by tab 8, 7, 0, 2, 6, 4, 5, 1, 3, as the page paints them
   public Vector bA = friendChat;
   public Vector bB = noticeChat;
   public Vector bw = publicChat;
   public Vector bE = guildChat;
   public Vector bz = regionChat;
   public Vector by = systemChat;
   public Vector bx = tradeChat;
   public Vector bD = privateChat;
   public Vector bC = partyChat;
   public Hashtable aT = new Hashtable();
   public Vector aE;
   public Vector R;
   public Vector bL = new Vector();
   public int[] statDiffs = new int[6];

   // The short accessor GameMenu's obfuscated part uses for getInstance().
   public static GameData a() {
      return getInstance();
   }

   /**
    * The row popup's Dọn Tin Nhắn (ActionMenu 42) sets its name of the tab's list to null; when the
    * popup closes (ServerState.release) the list the page shows is emptied and named again; true
    * when one was.
    */
   public boolean joinChatLists() {
      boolean cleared = false;
      Vector[] shown = {publicChat, privateChat, guildChat, partyChat, systemChat, tradeChat, regionChat, noticeChat, friendChat};
      Vector[] popup = {friendList, nearbyList, guildList, partyList, enemyList, blockList, recentList, worldList, systemList};
      for (int i = 0; i < shown.length; i++) {
         if (popup[i] == null) {
            shown[i].removeAllElements();
            cleared = true;
         }
      }
      friendList = publicChat;
      nearbyList = privateChat;
      guildList = guildChat;
      partyList = partyChat;
      enemyList = systemChat;
      blockList = tradeChat;
      recentList = regionChat;
      worldList = noticeChat;
      systemList = friendChat;
      return cleared;
   }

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
      // shared focus and visibility flags of the shop overlay, the -43/-39 bar pair and the hint bar
      // the NPC choice list hides
      overlay = new ItemGrid(0, 0, 22, 22, 1, false);
      // the shop page's popup (ActionMenu -39) clears the same overlay under this name
      activePanel = overlay;
      // and leaving the shop or warehouse page (GameMenu.popScreen) under this one
      screen = overlay;
      sharedBar = new ItemGrid(0, 0, 22, 22, 1, false);
      hintBar = new ItemGrid(0, 0, 22, 22, 1, false);
   }
}
