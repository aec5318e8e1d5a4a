package unnamed;

/**
 * Constants shared by the screens: tab labels, column positions of the list tables, frame
 * colours and the map buttons. Widths follow the screen size the canvas set at start.
 */
public interface Resources {
    int contentWidth = GameConfig.screenWidth - 8;
    int panelWidth = GameConfig.screenWidth - 8;
    int tabWidth = GameConfig.screenWidth - 8;
    int panelBackground = GameConfig.screenWidth - 4;
    int infoHeight = GameConfig.screenHeight >> 1;

    // The skill table: columns start at x 12, measured from its left edge.
    int tableWidth = GameConfig.screenWidth - 24;
    int secondColumnX = tableWidth * 2 / 5;
    int thirdColumnX = tableWidth * 3 / 5;
    int fourthColumnX = tableWidth * 4 / 5;
    int extraColumnX = tableWidth >> 1;
    String[] skillHeaders = {"K\u1ef9 N\u0103ng", "C\u1ea5p", "MP", "H\u1ed3i Chi\u00eau"};
    String[] extraSkillHeaders = {"K\u1ef9 N\u0103ng S\u1ed1ng", "C\u1ea5p", "M\u00f4 T\u1ea3"};

    // Rows of the item and quest lists, 25 px high.
    int rowWidth = GameConfig.screenWidth - 12;
    int nameColumn = 24;
    int valueColumn = rowWidth * 2 / 3;
    int statusColumn = rowWidth >> 1;
    int progressColumn = rowWidth * 2 / 3;
    int timeColumn = rowWidth * 5 / 6;
    String[] statusLabels = {"Ch\u01b0a Xong", "Ho\u00e0n Th\u00e0nh"};
    String[] parcelHeaders = {"V\u1eadt Ph\u1ea9m", "S\u1ed1 L\u01b0\u1ee3ng"};

    // Frame colours, outermost ring first.
    int[] rowStyle = {8142636, 14995858, 16314576};
    int[] slotStyle = {11370322, 14995858, 16314576};
    int[] bagFrame = {8142636, 14995858, 16314576};
    int[] shelfFrame = {12026667, 14995858, 16642234};
    int[] guildColors = {16642234, 0};

    // Title bar: outline colour, font style, bar and icon kinds, anchor and y.
    int titleColor = 16642234;
    int titleFont = 1;
    int titleBar = 0;
    int titleIcon = 0;
    int titleStyle = 0;
    int titleY = 4;
    int titleAnchor = 17;
    String menuTitle = "Th\u00f4ng Tin";

    // the mentor page's (-48) tabs: 11299's camp 1 and camp 2
    String[] socialTabs = {"S\u01b0 Ph\u1ee5", "\u0110\u1ed3 \u0110\u1ec7"};
    String[] altSocialTabs = {"B\u1ea1n B\u00e8", "S\u1ed5 \u0110en"};
    // the friend list pages' tabs: -31 friends, -32 blacklist, -33 enemies (24322's lists 1..3)
    String[] boardTabs = {"B\u1ea1n B\u00e8", "S\u1ed5 \u0110en", "K\u1ebb Th\u00f9"};
    // the party page's (35) tabs: the members on seat 1 and on seat 2 (3075)
    String[] equipmentTabs = {"\u0110\u1ed9i 1", "\u0110\u1ed9i 2"};
    // the own info page's (-7) tabs, GameMenu.refreshDisplay's areaH: 0 the character, 1 the attributes,
    // 2 the combat rates and elements, 3 the fights, 4 the buffs and debuffs
    String[] infoTabs = {"Th\u00f4ng Tin", "Thu\u1ed9c T\u00ednh", "Chi\u1ebfn \u0110\u1ea5u", "Th\u00e0nh T\u00edch", "Tr\u1ea1ng Th\u00e1i"};
    // the skill page's (61) tabs: typeOneSkills and typeTwoSkills, named as the life-skill page's (64)
    String[] skillTabs = {"K\u1ef9 N\u0103ng 1", "K\u1ef9 N\u0103ng 2"};
    // the chat page's (42) tabs: GameMenu.moveSelection puts channel 1 on tab 1, 10 on 2, 2 on 3,
    // 4 on 4, 3 on 5, 0 on 6, the system channels on 7 and 20 on 8
    String[] rankTabs = {"T\u1ea5t C\u1ea3", "Th\u1ebf Gi\u1edbi", "T\u1ed9c", "Khu V\u1ef1c", "Bang H\u1ed9i", "T\u1ed5 \u0110\u1ed9i", "Ri\u00eang T\u01b0", "H\u1ec7 Th\u1ed1ng", "Th\u00f4ng B\u00e1o"};
    String[] storageTabs = {"Kho", "H\u00e0nh Trang"};
    String[] taskTabs = {"Nhi\u1ec7m V\u1ee5", "C\u00f3 Th\u1ec3 Nh\u1eadn"};
    // the shortcut page's (-81) tabs, GameMenu.mode: 0 the learned skills, 1 the bag, 2 the menu functions
    String[] tabStyle = {"K\u1ef9 N\u0103ng", "V\u1eadt Ph\u1ea9m", "Ch\u1ee9c N\u0103ng"};
    String[] tabFrame = {"H\u00e0nh Trang"};

    String[] labels = {"S\u1ee9c M\u1ea1nh: ", "Th\u00e2n Ph\u00e1p: ", "Tr\u00ed L\u1ef1c: ", "Th\u1ec3 Ch\u1ea5t: "};
    String[] statLabels = {"C\u1ea5p", "Kinh Nghi\u1ec7m", "\u0110i\u1ec3m Th\u01b0\u1edfng"};
    /** Filled by the screen before drawing; entry 2 takes the player's bonus. */
    String[] statValues = {"", "", ""};

    /** Status effect id to its icon id. */
    short[] stateIcons = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15,
            16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31};

    /** Boxes (x, y, w, h) the map banners are centred in: the header and the soft-key bar. */
    int[][] layoutRects = {{0, 0, GameConfig.screenWidth, 36}, {0, GameConfig.screenHeight - 30, GameConfig.screenWidth, 30}};
    /** Map buttons: x, y, w, h, the key mask a tap sends, icon id. */
    int[][] MAP_BUTTONS = {
            {0, GameConfig.screenHeight - 30, 40, 30, ConnectionState.KEY_SOFT_LEFT, 0},
            {GameConfig.screenWidth - 40, GameConfig.screenHeight - 30, 40, 30, ConnectionState.KEY_SOFT_RIGHT, 1},
            {0, 0, 40, 30, 1024, 2},
            {GameConfig.screenWidth - 40, 0, 40, 30, 2048, 3}};
    /** The popup on a place of the area map (ActionMenu -4). */
    String[] MAP_DIALOG = {"Ki\u1ec3m Tra", "Ti\u1ebfn V\u00e0o", "T\u00ecm Ki\u1ebfm NPC", "B\u1ea3n \u0110\u1ed3 Th\u1ebf Gi\u1edbi", "Tr\u1edf V\u1ec1"};
}
