/*
 * GameMenu builds one menu screen at a time from a signed command byte passed to onCommand. That
 * method first resets scroll, key and text state shared by every screen. A switch then fills the
 * tab strip in itemList, the button bars held in GameData, the wrapped text or a Dialog for the
 * chosen screen, and some cases ask the server for data through ActionPanel while GameController
 * is set to waiting. Every path ends with a setPendingAction call and by storing the command. The
 * helpers at the end reload the rows of the current tab and ask SpriteCache for each item icon
 * before the next pending action is set.
 */
package unnamed;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import javax.microedition.lcdui.Image;

/**
 * Most fields are layout, cursor and scroll state reused by every screen, so each case relies on
 * the reset at the top of onCommand and on resetState2 or clearState rather than on a fresh
 * object. The static fields lastTab, activeMode, lastCategory and lastCategoryNames belong to the
 * class and outlive any single GameMenu.
 */
public final class GameMenu implements Actionable {

    /**
     * Five tab labels used as activeOptions when command 10 opens; command 33 uses
     * Resources.storageTabs instead.
     */
    private static final String[] categoryNames =
    { "Trang B\u1ecb", "D\u01b0\u1ee3c Ph\u1ea9m", "V\u1eadt Li\u1ec7u", "Nhi\u1ec7m V\u1ee5", "\u0110\u1eb7c Bi\u1ec7t" };
    /**
     * Static, so the four labels set by command -47 stay in place for later screens.
     */
    private static String[] lastCategoryNames;
    public static GameMenu instance;
    public static byte lastTab,
            activeMode;
    /**
     * Passed as the initially selected tab when command 64 builds its two-tab strip.
     */
    private static byte lastCategory;
    /**
     * Starts true and is cleared by command 9.
     */
    private boolean firstOpen = true;
    /**
     * Cleared by commands -48, -33, -32 and -31 before they request fresh data.
     */
    private boolean hasEntries;
    private int lastY,
            boxHeight2,
            baseIndex,
            cellGap,
            blockX,
            blockY,
            nextStep,
            boxY,
            bottomY;
    private byte cursorX0,
            flagM,
            cursorX2;
    private byte[] bufferD;
    /**
     * Its cell(2, 1) gives the x and width used for dialogs in -26 and -25 and for the bar width
     * in -11; every case that reads it calls createLayout first.
     */
    private GridLayout bottomButton;
    /**
     * Command 65 reads cell(2, 1).y to place its list below this layout.
     */
    private GridLayout layout;
    private byte cursorY3,
            lineHeight,
            cursorRow,
            phase,
            columns,
            colCount;
    private int listHeight,
            buttonState,
            listY;
    /**
     * Tab strip configured through setup(x, y, width, height, labels, selected); its bottom edge
     * is the top of the area that the row-count formulas divide into lines.
     */
    public Controls itemList;
    private int panelX,
            pageIndex,
            cursorIndex,
            buttonHeight2;
    private short focusIndex,
            anchorX;
    private short cursorX;
    public Vector entries;
    private int optionWidth,
            optionX,
            menuY;
    private byte selectedIndex;
    /**
     * Number of rows on the current list screen, narrowed to short from the Vector size.
     */
    public short itemCount;
    /**
     * wrappedLines holds body text wrapped to TextUtil.lineWidth() - 12 by the text-page commands.
     */
    public String[] options,
            wrappedLines;
    /**
     * dialogOptions holds the labels handed to itemList.setup by most tabbed screens.
     */
    private String[] dialogOptions,
            activeOptions;
    private String[] bonusLines;
    private MenuItem buttons[];
    public MenuItem arrowButtons[];
    public String title2,
            label,
            hint;
    private Image backgroundImage;
    public byte buffer[];
    /**
     * Set only by commands -26 and -25, which place it inside the bottomButton cell.
     */
    public Dialog data;
    public ListCursor cursor;
    public ButtonBar currentOption,
            bottomBar;
    /**
     * areaH is reused: it is the info tab index (0 and 1 for item groups, 2 for the bag) in
     * refreshCurrentTab and command 61, the rank tab in command 42, and zero elsewhere.
     */
    public byte tabIndex2,
            category,
            actionType,
            command,
            mode,
            subIndex,
            scrollIndex,
            levelA,
            level,
            areaY,
            areaW,
            areaH,
            scrollTop,
            visibleRows,
            subMode;
    public int amountN;
    /**
     * Board tab index: 0 for command -31, 1 for -32, 2 for -33; it is also the selected index
     * given to itemList.
     */
    private int currentTab;
    private byte pageCount;
    private short boundId,
            itemScroll;
    public short scrollPos;
    private byte tabIndex,
            repeatCounter;
    private boolean hasSelection2,
            active,
            atEnd;
    private boolean altOpen,
            detailLoaded;

    /**
     * Resets shared input and scroll state, runs the setup for one screen, then records the
     * command. The title argument is stored as title2, except in -16 where it must hold a decimal
     * index into GameData.rechargeChannels.
     */
    public final void onCommand(final byte command, final String title) {
        this.title2 = title;
        this.visibleRows = Screen.defaultRows;
        // Input is disabled and pending key codes are cleared so a key held during the switch does
        // not reach the new screen.
        GameController.getInstance().inputEnabled = false;
        this.scrollTop = 0;
        this.itemScroll = 0;
        GameController.getInstance().keyPressed = 0;
        GameController.getInstance().keyReleased = 0;
        TextUtil.reset();
        // Default pending action; in this file the first argument is 4 where rows are listed, 0 on
        // text pages and 100 otherwise, and the second is always 2.
        this.setPendingAction((byte) 100, (byte) 2);
        switch (command) {
            case -113: {
                // One row fewer than the default, leaving room for an extra line.
                this.visibleRows = (byte) (Screen.defaultRows - 1);
                break;
            }
            case -91: {
                // Both vectors are created together so setItems never receives null; only a
                // non-empty list switches the pending action to 26.
                if (GameData.getInstance().listEntries == null) {
                    GameData.getInstance().listEntries = new Vector<>(1);
                    GameData.getInstance().listValues = new Vector<>(1);
                }
                this.setItems(GameData.getInstance().listEntries);
                if (GameData.getInstance().listEntries.size() <= 0) {
                    break;
                }
                this.setPendingAction((byte) 26, (byte) 2);
                break;
            }
            case -90: {
                // The popup is constructed before getInstance is called to give it the map data
                // and open it.
                new InfoPopup("B\u1ea3n \u0110\u1ed3", 0, command);
                InfoPopup.getInstance().setSource(Screen.mapData);
                InfoPopup.getInstance().open(1, 100, 2);
                break;
            }
            case -82: {
                this.initPlanMenu();
                break;
            }
            case -81: {
                this.loadItemData();
                this.initList();
                break;
            }
            case -72:
            case -35: {
                // Both commands clear the selection; only -72 also moves focus from
                // GameData.lowerBar to bottomBar and resets subMode.
                this.clearSelection();
                if (command == -72) {
                    this.bottomBar.setFocused(true);
                    GameData.getInstance().lowerBar.setFocused(false);
                    this.subMode = 0;
                    break;
                }
                break;
            }
            case -51: {
                this.openRank(title);
                break;
            }
            case -50: {
                this.setupDetail();
                break;
            }
            case -49: {
                this.initHelpList();
                break;
            }
            case -48: {
                this.resetState2();
                this.hasEntries = false;
                this.areaH = 0;
                GameController.getInstance().setWaiting(true);
                // The waiting flag is set before the request is sent, so the screen waits for the
                // reply.
                ActionPanel.sendListRequest((byte) 1, -1);
                // The condition is true only when viewMode is 1; any other value selects the
                // normal social tabs.
                if (BattleUnit.current.viewMode != 0 && BattleUnit.current.viewMode == 1) {
                    this.dialogOptions = Resources.altSocialTabs;
                } else {
                    this.dialogOptions = Resources.socialTabs;
                }
                // amountN is narrowed to byte to serve as the selected tab index.
                this.itemList.setup((short) 4, (short) 38, (short) Resources.contentWidth, (short) 32, this.dialogOptions, (byte) this.amountN);
                this.itemList.showArrows = true;
                this.createLayout();
                // Rows fit between the tab strip and a 31-pixel footer, less one line; for example
                // height 320, itemList.bottom 70 and lineHeight 16 give (320 - 70 - 31 - 16) / 16
                // = 12 rows.
                this.visibleRows = (byte) ((Screen.height - this.itemList.bottom - 31 - Screen.lineHeight) / Screen.lineHeight);
                break;
            }
            case -47: {
                this.dialogOptions = new String[]{"H\u1ed9p Th\u01b0 \u0110\u1ebfn"};
                lastCategoryNames = new String[]{"B\u1ea1n", "H\u1ecdp", "H\u1ec7", "M\u1ea1ch"};
                // The selected tab here is actionType.
                this.itemList.setup((short) 8, (short) 38, (short) (Resources.contentWidth - 8), (short) 32, this.dialogOptions, this.actionType);
                break;
            }
            case -44: {
                this.resetScroll();
                // itemCount and list action 4 are set only when results has entries; listMode
                // becomes 3 on both paths.
                if (GameData.getInstance().results != null && !GameData.getInstance().results.isEmpty()) {
                    this.itemCount = (short) GameData.getInstance().results.size();
                    this.setPendingAction((byte) 4, (byte) 2);
                    GameData.getInstance().listMode = 3;
                    break;
                }
                GameData.getInstance().listMode = 3;
                break;
            }
            case -43: {
                if (GameData.getInstance().upperBar == null) {
                    // The upper bar is created only once and reused on later visits; its height
                    // runs from y 50 down to mid-screen, less the upper tab strip bottom and 24
                    // pixels.
                    GameData.getInstance().upperBar = new ButtonBar(4, 50, Resources.contentWidth, (Screen.height >> 1) - GameData.getInstance().upperTabs.bottom - 24, 16, true);
                    GameData.getInstance().upperBar.setEntries(GameData.getInstance().upperEntries);
                    GameData.sharedBar.setFocused(true);
                    GameData.getInstance().upperBar.refresh();
                }
                // The lower tab strip is built only when lowerTabNames exists and its first label
                // is set; it starts at mid-screen.
                if (GameData.getInstance().lowerTabNames != null && GameData.getInstance().lowerTabNames[0] != null) {
                    this.itemList.setup((short) 12, (short) (Screen.height >> 1), (short) (Screen.width - 24), (short) 32, GameData.getInstance().lowerTabNames, (byte) 0);
                    this.itemList.showArrows = false;
                    this.itemList.selected = (byte) GameData.getInstance().lowerTab;
                    this.onActionSelected((byte) 10);
                    if (GameData.getInstance().lowerBar == null) {
                        // The lower bar is focused exactly when the upper bar is not, so only one
                        // of the two takes keys.
                        GameData.getInstance().lowerBar = new ButtonBar(4, this.itemList.bottom, Resources.contentWidth, Screen.height - 38 - this.itemList.bottom - 6, 16, !GameData.getInstance().upperBar.focused);
                    }
                }
                this.updateMenuState();
                // sharedBar is focused while the upper bar is first built and unfocused at the end
                // of every path through this case.
                GameData.sharedBar.setFocused(false);
                break;
            }
            case -39: {
                // The upper tabs and bar are built only on the first visit; later visits keep
                // their state.
                if (GameData.getInstance().upperBar == null) {
                    GameData.getInstance().upperTabs.setup((short) 12, (short) 38, (short) (Screen.width - 24), (short) 32, GameData.getInstance().upperTabNames, (byte) 0);
                    GameData.getInstance().upperTabs.showArrows = false;
                    GameData.getInstance().upperBar = new ButtonBar(4, GameData.getInstance().upperTabs.bottom, Resources.contentWidth, (Screen.height >> 1) - GameData.getInstance().upperTabs.bottom, 16, true);
                    GameData.getInstance().upperBar.setEntries(GameData.getInstance().upperEntries);
                    GameData.sharedBar.setFocused(true);
                    GameData.getInstance().upperBar.refresh();
                }
                this.itemList.setup((short) 12, (short) (Screen.height >> 1), (short) (Screen.width - 24), (short) 32, GameData.getInstance().lowerTabNames, (byte) 0);
                this.itemList.showArrows = false;
                this.itemList.selected = (byte) GameData.getInstance().lowerTab;
                if (GameData.getInstance().lowerBar == null) {
                    // y is mid-screen plus 32, the height given to the lower tab strip, so the bar
                    // starts right below it.
                    GameData.getInstance().lowerBar = new ButtonBar(4, (Screen.height >> 1) + 32, Resources.contentWidth, Screen.height - 38 - this.itemList.bottom, 16, !GameData.getInstance().upperBar.focused);
                } else {
                    // On a return visit the focus is synced again and the matching submenu (3 for
                    // lower, 2 for upper) is reselected.
                    GameData.getInstance().lowerBar.setFocused(!GameData.getInstance().upperBar.focused);
                    if (GameData.getInstance().lowerBar.focused) {
                        this.onSubmenuSelected((byte) 3);
                    } else if (GameData.getInstance().upperBar.focused) {
                        this.onSubmenuSelected((byte) 2);
                    }
                }
                GameData.sharedBar.setFocused(false);
                break;
            }
            case -38: {
                // A filled highlight image one text line wide and one line tall, rebuilt on every
                // visit.
                GameData.getInstance().rowHighlight = ImageFactory.createFilled(TextUtil.lineWidth(), Screen.lineHeight, 1144385017);
                this.refreshPlayerList();
                if (GameData.getInstance().results == null) {
                    break;
                }
                this.setPendingAction((byte) 4, (byte) 2);
                break;
            }
            case -36: {
                // The icon is loaded once and kept in GameData.
                if (GameData.getInstance().systemIcon == null) {
                    GameData.getInstance().systemIcon = ImageLoader.load("sys_icon", "ui");
                }
                this.selectRow((short) 0);
                // For example height 320 and lineHeight 16 give (320 - 38 - 31 - 12 - 16 + 4) / 16
                // = 227 / 16 = 14 rows.
                this.visibleRows = (byte) ((Screen.height - 38 - 31 - 12 - Screen.lineHeight + 4) / Screen.lineHeight);
                break;
            }
            case -34: {
                // Cleared before openPending so no entry from an earlier visit is shown.
                GameData.getInstance().pendingEntry = null;
                this.openPending();
                break;
            }
            case -33:
            // Both board commands share setup; -32 opens tab 1 and sends request code 2, -33 opens
            // tab 2 and sends code 3, and both then set listMode 7 and list action 4.
            case -32: {
                this.resetState2();
                this.hasEntries = false;
                this.dialogOptions = Resources.boardTabs;
                if (command == -32) {
                    this.currentTab = 1;
                    this.itemList.setup((short) 4, (short) 38, (short) Resources.contentWidth, (short) 32, this.dialogOptions, (byte) this.currentTab);
                    GameController.getInstance().setWaiting(true);
                    this.createLayout();
                    this.visibleRows = (byte) ((Screen.height - this.itemList.bottom - 31 - Screen.lineHeight) / Screen.lineHeight);
                    ActionPanel.sendTabRequest((byte) 1, (byte) 2, "");
                }
                if (command == -33) {
                    this.currentTab = 2;
                    this.itemList.setup((short) 4, (short) 38, (short) Resources.contentWidth, (short) 32, this.dialogOptions, (byte) this.currentTab);
                    this.createLayout();
                    this.visibleRows = (byte) ((Screen.height - this.itemList.bottom - 31 - Screen.lineHeight) / Screen.lineHeight);
                    GameController.getInstance().setWaiting(true);
                    ActionPanel.sendTabRequest((byte) 1, (byte) 3, "");
                }
                GameData.getInstance().listMode = 7;
                this.itemList.showArrows = true;
                this.setPendingAction((byte) 4, (byte) 2);
                break;
            }
            case -31: {
                // Board tab 0, sending request code 1; cursorX returns to the first column.
                this.resetState2();
                this.hasEntries = false;
                this.currentTab = 0;
                this.areaH = 0;
                this.dialogOptions = Resources.boardTabs;
                this.itemList.setup((short) 4, (short) 38, (short) Resources.contentWidth, (short) 32, this.dialogOptions, (byte) this.currentTab);
                this.itemList.showArrows = true;
                this.createLayout();
                this.visibleRows = (byte) ((Screen.height - this.itemList.bottom - 31 - Screen.lineHeight) / Screen.lineHeight);
                GameController.getInstance().setWaiting(true);
                ActionPanel.sendTabRequest((byte) 1, (byte) 1, "");
                GameData.getInstance().listMode = 7;
                this.cursorX = 0;
                this.setPendingAction((byte) 4, (byte) 2);
                break;
            }
            case -26: {
                // The reply is turned into text and wrapped for the page, and the same text also
                // fills a Dialog.
                final String text = TextUtil.describe(GameData.getInstance().rechargeReply);
                this.wrappedLines = TextUtil.wrap(text, TextUtil.lineWidth() - 12);
                this.createLayout();
                // The dialog sits in bottomButton cell (2, 1) with a 12-pixel inset on each side
                // and spans the screen height less 74 pixels.
                this.data = new Dialog(text, this.bottomButton.cell(2, 1).x + 12, 42, this.bottomButton.cell(2, 1).width - 24, Screen.height - 36 - 38, 6896918);
                this.setPendingAction((byte) 100, (byte) 2);
                break;
            }
            case -25: {
                // A new table replaces any earlier results before a new test starts.
                Screen.testResults = new Hashtable<>();
                final StringBuilder sb = new StringBuilder("Nh\u1ea5n \u201cX\u00e1c Nh\u1eadn\u201d \u0111\u1ec3 b\u1eaft \u0111\u1ea7u ki\u1ec3m tra k\u1ebft n\u1ed1i m\u1ea1ng.\nKi\u1ec3u k\u1ebft n\u1ed1i hi\u1ec7n t\u1ea1i: ");
                final boolean socketMode = Connection.socketMode;
                final String text2 = sb.append("K\u1ebft n\u1ed1i SOCKET\n").toString();
                this.wrappedLines = TextUtil.wrap(text2, TextUtil.lineWidth() - 12);
                this.createLayout();
                this.data = new Dialog(text2, this.bottomButton.cell(2, 1).x + 12, 42, this.bottomButton.cell(2, 1).width - 24, Screen.height - 36 - 38, 255);
                this.setPendingAction((byte) 0, (byte) 2);
                break;
            }
            case -24: {
                // The confirmation text names the account from GameData.accountName.
                this.wrappedLines = TextUtil.wrap(new StringBuilder("L\u01b0u \u00fd: Ch\u1ec9 nh\u1eefng t\u00e0i kho\u1ea3n tr\u00ean c\u00f9ng m\u00e1y ch\u1ee7 m\u1edbi \u0111\u01b0\u1ee3c n\u1ea1p ti\u1ec1n, b\u1ea1n c\u00f3 ch\u1eafc mu\u1ed1n n\u1ea1p cho \u201c").append(GameData.getInstance().accountName).append("\u201d kh\u00f4ng?").toString(), TextUtil.lineWidth() - 12);
                this.createLayout();
                this.setPendingAction((byte) 0, (byte) 2);
                break;
            }
            case -22: {
                this.wrappedLines = TextUtil.wrap("\u0110\u00f4i khi do s\u1ef1 c\u1ed1 \u0111\u01b0\u1eddng truy\u1ec1n m\u1ea1ng n\u00ean vi\u1ec7c x\u00e1c minh th\u00f4ng tin n\u1ea1p ti\u1ec1n c\u1ee7a b\u1ea1n s\u1ebd b\u1ecb ch\u1eadm tr\u1ec5 trong \u00edt ph\u00fat.\nB\u1ea1n c\u00f3 th\u1ec3 quay l\u1ea1i game \u0111\u1ec3 ti\u1ebfp t\u1ee5c ch\u01a1i tr\u01b0\u1edbc, sau khi x\u00e1c minh th\u00f4ng tin n\u1ea1p ti\u1ec1n th\u00e0nh c\u00f4ng, ph\u1ea7n th\u01b0\u1edfng s\u1ebd tr\u1ef1c ti\u1ebfp \u0111\u01b0\u1ee3c c\u1ed9ng v\u00e0o t\u00e0i kho\u1ea3n.\nC\u1ea3m \u01a1n b\u1ea1n \u0111\u00e3 th\u00f4ng c\u1ea3m v\u00e0 \u1ee7ng h\u1ed9, ch\u00fac b\u1ea1n ch\u01a1i game vui v\u1ebb!", TextUtil.lineWidth() - 12);
                this.createLayout();
                this.setPendingAction((byte) 0, (byte) 2);
                break;
            }
            case -20: {
                // Reads element 4 of the card option at the absolute cursor index, so cardOptions
                // must already have been filled by -16 or -15.
                final String str3 = ((String[]) GameData.getInstance().cardOptions.elementAt(this.getAbsoluteIndex()))[4];
                this.wrappedLines = TextUtil.wrap(new StringBuilder("Vui l\u00f2ng x\u00e1c nh\u1eadn th\u00f4ng tin n\u1ea1p ti\u1ec1n c\u1ee7a b\u1ea1n:\nS\u1ed1 L\u01b0\u1ee3ng Th\u1ebb: ").append(str3).append("\nS\u1ed1 Seri: ").append(GameData.getInstance().cardSerial).append("\nM\u00e3 Th\u1ebb: ").append(GameData.getInstance().cardCode).append("\nCh\u00fa \u00fd: N\u1ebfu th\u1ebb n\u1ea1p b\u1ea1n ch\u1ecdn kh\u00f4ng kh\u1edbp v\u1edbi m\u1ec7nh gi\u00e1 th\u1ebb n\u1ea1p b\u1ea1n \u0111ang gi\u1eef th\u00ec giao d\u1ecbch s\u1ebd kh\u00f4ng th\u00e0nh c\u00f4ng v\u00e0 th\u1ebb n\u1ea1p c\u00f3 th\u1ec3 m\u1ea5t gi\u00e1 tr\u1ecb.\nN\u1ea1p sai nhi\u1ec1u l\u1ea7n c\u00f3 th\u1ec3 khi\u1ebfn t\u00e0i kho\u1ea3n c\u1ee7a b\u1ea1n b\u1ecb kh\u00f3a!").toString(), TextUtil.lineWidth() - 12);
                this.createLayout();
                this.setPendingAction((byte) 0, (byte) 2);
                break;
            }
            case -19: {
                FormScreen.getInstance().build((byte) (-19));
                break;
            }
            case -18: {
                final String[] s = (String[]) GameData.getInstance().cardOptions.elementAt(this.getAbsoluteIndex());
                // Element 5 of the selected card option is the page body.
                this.wrappedLines = TextUtil.wrap(s[5], TextUtil.lineWidth() - 12);
                this.createLayout();
                this.setPendingAction((byte) 0, (byte) 2);
                break;
            }
            case -16: {
                // Integer.parseInt throws NumberFormatException if title is not a decimal index;
                // the same channel array supplies the body text at index 5 and the key at index 2.
                final String[] s2 = (String[]) GameData.getInstance().rechargeChannels.elementAt(Integer.parseInt(title));
                this.title2 = "N\u1ea1p Ti\u1ec1n";
                this.wrappedLines = TextUtil.wrap(s2[5], TextUtil.lineWidth() - 12);
                this.createLayout();
                // A new Vector with capacity 2 and growth step 2 replaces the previous options.
                GameData.getInstance().cardOptions = new Vector<>(2, 2);
                final String s3 = s2[2];
                // keep only the card values that belong to the chosen channel
                for (int n2 = 0; n2 < GameData.getInstance().cardValues.size(); ++n2) {
                    final String[] s4 = (String[]) GameData.getInstance().cardValues.elementAt(n2);
                    if (s3.equals(s4[2])) {
                        GameData.getInstance().cardOptions.addElement(s4);
                    }
                }
                this.itemCount = (short) GameData.getInstance().cardOptions.size();
                this.setPendingAction((byte) 0, (byte) 2);
                break;
            }
            case -15: {
                this.wrappedLines = TextUtil.wrap("M\u1ed7i ng\u0103n h\u00e0nh trang c\u00f3 th\u1ec3 m\u1edf r\u1ed9ng ri\u00eang bi\u1ec7t v\u00e0 ph\u00ed m\u1ed7i l\u1ea7n m\u1edf r\u1ed9ng s\u1ebd t\u0103ng d\u1ea7n.", TextUtil.lineWidth() - 12);
                this.createLayout();
                // The reference to the shared GameData.bagExpansions vector is assigned, not a
                // copy, so both names refer to the same Vector.
                GameData.getInstance().cardOptions = GameData.bagExpansions;
                this.itemCount = (short) GameData.getInstance().cardOptions.size();
                this.setPendingAction((byte) 0, (byte) 2);
                break;
            }
            case -11: {
                // One tab label per item group, looked up in GameData.groupNames by the group key.
                final String[] array = new String[GameData.getInstance().itemGroups.size()];
                final Iterator iterator = GameData.getInstance().itemGroups.keySet().iterator();
                int slot = GameData.getInstance().itemGroups.size() - 1;
                // tab names are filled from the last slot backwards
                while (iterator.hasNext()) {
                    // With three groups the first key from the iterator lands in array[2] and the
                    // last one in array[0].
                    array[slot] = GameData.groupNames[((Integer) iterator.next()).intValue()];
                    --slot;
                }
                this.dialogOptions = array;
                this.itemList.setup((short) 4, (short) 38, (short) Resources.contentWidth, (short) 32, this.dialogOptions, (byte) 0);
                this.itemList.showArrows = true;
                this.createLayout();
                // Bar width is the cell width less 12 and 16 pixels of margin.
                final int barWidth = this.bottomButton.cell(2, 1).width - 12 - 16;
                // Subtraction binds tighter than >>, so the whole remaining height is halved; for
                // example height 320, itemList.bottom 70 and lineHeight 16 give (320 - 31 - 72 -
                // 2) >> 1 = 107, less 8 = 99.
                final int barHeight = (Screen.height - 31 - (this.itemList.bottom + 2) - 2 >> 1) - (Screen.lineHeight >> 1);
                // Slot count and icon requests both use the first key from the keySet iterator.
                GameData.getInstance().lowerBar = new ButtonBar(14, this.itemList.bottom + 8, barWidth, barHeight, GameData.groupCounts[((Integer) GameData.getInstance().itemGroups.keySet().iterator().next()).intValue()], false);
                refreshItemProps(((Integer) GameData.getInstance().itemGroups.keySet().iterator().next()).intValue());
                break;
            }
            case -7: {
                this.initInfoPage();
                break;
            }
            case -6: {
                // The preview is a clone of the player, so posing it leaves the player unchanged.
                GameData.getInstance().preview = ((PlayerUnit) GameData.getInstance().player).clonePreview();
                GameData.getInstance().preview.setAnimation((byte) 0, GameData.getInstance().preview.facing, (byte) 1);
                this.setupPreview(4);
                // Centers a 115-pixel-wide cursor area horizontally.
                this.cursor = new ListCursor((short) ((Screen.width - 115) >> 1), (short) 40, true);
                break;
            }
            case -5: {
                this.moveSelection(GameData.getInstance().inventory);
                this.mode = 0;
                // scrollIndex is reset before computeLayout and before applyItemEffect reads it,
                // so the effect uses row 0.
                this.scrollIndex = 0;
                this.computeLayout();
                this.applyItemEffect(GameData.getInstance().inventory, this.scrollIndex);
                break;
            }
            case 9: {
                this.layoutBonusPanel();
                this.mode = 1;
                this.scrollPos = 0;
                this.firstOpen = false;
                // -1 marks the counter as not yet started.
                this.repeatCounter = -1;
                this.setPendingAction((byte) 4, (byte) 2);
                break;
            }
            case 10:
            case 33: {
                if (command == 10) {
                    this.activeOptions = GameMenu.categoryNames;
                } else if (command == 33) {
                    this.activeOptions = Resources.storageTabs;
                    // altOpen makes the list below use storage instead of inventory.
                    this.altOpen = true;
                }
                this.createWidgets();
                this.moveSelection(this.altOpen ? GameData.getInstance().storage : GameData.getInstance().inventory);
                // Mode 1 when a slot is already selected (selectedSlot is not -1), otherwise mode
                // 2.
                if (GameData.getInstance().selectedSlot != -1) {
                    this.mode = 1;
                } else {
                    this.mode = 2;
                }
                this.scrollIndex = 0;
                this.tabIndex = 0;
                this.layoutTopPanel();
                this.detailLoaded = true;
                GameData.getInstance().preview = BattleUnit.current.createPreview();
                GameData.getInstance().preview.setPose((byte) 0, GameData.getInstance().preview.facing);
                GameData.getInstance().preview.setPreviewMode(true);
                break;
            }
            case 11: {
                this.openScreen();
                break;
            }
            case 21:
            case 22:
            case 36:
            case 37:
            case 38:
            case 39: {
                this.createWidgets();
                break;
            }
            case 31: {
                // Centers a grid Screen.columns cells wide at 24 pixels each.
                this.optionX = (Screen.width - Screen.columns * 24) / 2;
                this.menuY = 79;
                this.optionWidth = 192;
                this.dialogOptions = this.bonusLines;
                // The tab strip is rebuilt only when actionType is 0; otherwise its previous setup
                // stays.
                if (this.actionType == 0) {
                    this.itemList.setup((short) 8, (short) 38, (short) (Resources.contentWidth - 8), (short) 32, this.dialogOptions, this.actionType);
                }
                this.itemList.showArrows = true;
                this.selectedIndex = 0;
                // Rows are 22 pixels per 8 slots plus one row; slotCount 16 gives 22 * (16 / 8 +
                // 1) = 66 pixels.
                GameData.getInstance().lowerBar = new ButtonBar(this.optionX, this.menuY, this.optionWidth, 22 * (GameData.getInstance().slotCount / 8 + 1), GameData.getInstance().slotCount, false);
                break;
            }
            case 34: {
                this.setItems2(GameData.getInstance().results);
                break;
            }
            case 35: {
                this.dialogOptions = Resources.equipmentTabs;
                this.moveSelection(GameData.getInstance().equipment);
                this.itemList.setup((short) 4, (short) 38, (short) Resources.contentWidth, (short) 32, this.dialogOptions, this.tabIndex2);
                this.itemList.showArrows = true;
                this.createLayout();
                this.visibleRows = (byte) ((Screen.height - this.itemList.bottom - 31 - Screen.lineHeight) / Screen.lineHeight);
                break;
            }
            case 42: {
                this.resetState2();
                // The rank tab stored in GameData is reopened and passed as the selected index.
                this.areaH = GameData.getInstance().rankTab;
                this.itemList.setup((short) 4, (short) 38, (short) Resources.contentWidth, (short) 32, Resources.rankTabs, this.areaH);
                this.itemList.showArrows = true;
                this.createLayout();
                this.setPendingAction((byte) 4, (byte) 2);
                this.visibleRows = (byte) ((Screen.height - this.itemList.bottom - 31 - Screen.lineHeight) / Screen.lineHeight);
                this.cursorX = 0;
                this.setupLayout((byte) 8);
                GameData.getInstance().rowHighlight = ImageFactory.createFilled(TextUtil.lineWidth(), Screen.lineHeight, 1144385017);
                break;
            }
            case 58: {
                // Row height is two text lines plus 11 pixels plus the row gap; lineHeight 16 and
                // rowGap 4 give 32 + 11 + 4 = 47.
                this.setLayout((short) ((Screen.lineHeight << 1) + 9 + 2 + Screen.rowGap), Screen.rowGap);
                this.mode = 1;
                this.subIndex = 0;
                this.tabIndex = 0;
                break;
            }
            case 60: {
                this.loadAssets();
                break;
            }
            case 61: {
                this.areaH = 0;
                // The filters and slot list are prepared before loadTabItems reads the first tab's
                // items.
                filterTypeOne();
                filterTypeTwo();
                ensureSlotList();
                this.dialogOptions = Resources.infoTabs;
                this.setupLayout((byte) this.dialogOptions.length);
                this.loadTabItems(this.areaH);
                this.itemList.setupSized((short) 4, (short) 38, (short) Resources.contentWidth, (short) 32, this.dialogOptions, this.areaH, (short) Resources.infoHeight);
                this.createLayout();
                // For example infoHeight 200 and lineHeight 16 give (200 - 25) / 16 = 10 rows.
                this.visibleRows = (byte) ((Resources.infoHeight - 25) / Screen.lineHeight);
                break;
            }
            case 63: {
                this.clearState();
                // The icon is loaded only once and cached in GameData.
                if (GameData.getInstance().doneIcon == null) {
                    GameData.getInstance().doneIcon = ImageLoader.load("done", "ui");
                }
                this.dialogOptions = Resources.taskTabs;
                this.setupLayout((byte) this.dialogOptions.length);
                this.refreshTasks();
                this.itemList.setup((short) 4, (short) 38, (short) Resources.contentWidth, (short) 32, this.dialogOptions, this.areaH);
                this.itemList.showArrows = true;
                this.createLayout();
                this.visibleRows = (byte) ((Screen.height - this.itemList.bottom - 31 - Screen.lineHeight) / Screen.lineHeight);
                this.cursorX = 0;
                break;
            }
            case 64: {
                this.clearState();
                this.areaH = 0;
                this.refreshSkills();
                this.dialogOptions = new String[]{"K\u1ef9 N\u0103ng 1", "K\u1ef9 N\u0103ng 2"};
                this.itemList.setup((short) 4, (short) 38, (short) Resources.contentWidth, (short) 32, this.dialogOptions, lastCategory);
                this.itemList.showArrows = true;
                this.createLayout();
                this.visibleRows = (byte) ((Screen.height - this.itemList.bottom - 31 - Screen.lineHeight) / Screen.lineHeight);
                break;
            }
            case 65: {
                GameController.getInstance().setWaiting(true);
                // slotCount is fixed at 16 right after the page request is sent.
                ActionPanel.sendPageRequest((byte) 1, (byte) 0, 0);
                GameData.getInstance().slotCount = 16;
                // The y value is narrowed to byte, so it keeps its value only in -128 to 127.
                this.placeList((byte) (this.layout.cell(2, 1).y + Screen.lineHeight + this.buttonHeight2), this.anchorX);
                this.moveSelection(GameData.getInstance().inventory);
                break;
            }
            default:
                break;
        }
        // Stored only after the case has run, so during setup this.command still holds the
        // previous command.
        this.command = command;
    }

    /**
     * Requests the icon of every item in group n under the "prop" category; a missing group table
     * or group returns without requests. getInstance is called before each static request and its
     * result is not kept.
     */
    private static void refreshItemProps(final int n) {
        if (GameData.getInstance().itemGroups == null) {
            return;
        }
        final Hashtable hashtable = (Hashtable) GameData.getInstance().itemGroups.get(n);
        if (hashtable == null) {
            return;
        }
        final Enumeration elements = hashtable.elements();
        while (elements.hasMoreElements()) {
            SpriteCache.getInstance();
            SpriteCache.request(((Item) elements.nextElement()).iconId, "prop");
        }
    }

    // tabs 0 and 1 list item groups, tab 2 lists the bag
    private void refreshCurrentTab() {
        if (this.areaH == 0 || this.areaH == 1) {
            loadTabItems(this.areaH);
        } else if (this.areaH == 2) {
            loadBagItems();
        }
    }

    /**
     * b 0 reads firstItems and any other value reads secondItems. A null or empty list leaves
     * itemCount 0 and action 100. Otherwise each row's icon is requested, the row highlight is
     * rebuilt and action 4 is set.
     */
    private void loadTabItems(final byte b) {
        this.resetState2();
        this.itemCount = 0;
        if (b == 0 ? (GameData.getInstance().firstItems == null) : (GameData.getInstance().secondItems == null)) {
            this.itemCount = 0;
            this.setPendingAction((byte) 100, (byte) 2);
            return;
        }
        if (b == 0 ? GameData.getInstance().firstItems.isEmpty() : GameData.getInstance().secondItems.isEmpty()) {
            this.itemCount = 0;
            this.setPendingAction((byte) 100, (byte) 2);
            return;
        }
        this.itemCount = (short) ((b == 0) ? GameData.getInstance().firstItems.size() : GameData.getInstance().secondItems.size());
        for (short n = 0; n < this.itemCount; ++n) {
            final short o = ((b == 0) ? ((ItemInfo) GameData.getInstance().firstItems.elementAt(n)) : ((ItemInfo) GameData.getInstance().secondItems.elementAt(n))).iconId;
            SpriteCache.getInstance();
            SpriteCache.request(o, "prop");
        }
        GameData.getInstance().rowHighlight = ImageFactory.createFilled(TextUtil.lineWidth(), Screen.lineHeight, 1144385017);
        this.setPendingAction((byte) 4, (byte) 2);
    }

    /**
     * Requests icons only for bag slots whose count is non-zero; empty slots still count toward
     * itemCount.
     */
    public final void loadBagItems() {
        this.resetState2();
        this.itemCount = (short) GameData.getInstance().bagSlots.size();
        for (int i = 0; i < this.itemCount; ++i) {
            final Item item;
            if ((item = (Item) GameData.getInstance().bagSlots.elementAt(i)).count != 0) {
                final short iconId = item.iconId;
                SpriteCache.getInstance();
                SpriteCache.request(iconId, "prop");
            }
        }
        // Feedback plays unless the bag has exactly 3 slots.
        if (this.itemCount != 3) {
            Feedback.play();
        }
        // Action 4 is set even when the bag has no slots.
        this.setPendingAction((byte) 4, (byte) 2);
    }

}
