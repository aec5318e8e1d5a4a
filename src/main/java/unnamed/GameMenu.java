/*
 * A singleton controller for a menu screen that implements Actionable. The constructor stores
 * itself as the shared instance and sets layout values from the Config screen and font sizes. init
 * marks the connection as having a menu open and allocates the three-byte pending-action buffer,
 * which setPendingAction then fills. confirmAction opens the next screen, chosen from command and
 * category. release clears the instance, drops the menu data held in GameData and unlocks the
 * connection. init must run before setPendingAction, because bufferB exists only between init and
 * release.
 */
package unnamed;

import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;


/**
 * Most fields are layout, cursor and scroll state reused by every screen, so each case relies on
 * the reset at the top of onCommand and on resetState2 or clearState rather than on a fresh
 * object. The static fields lastTab, lastCategory and lastCategoryNames belong to the
 * class and outlive any single GameMenu.
 */
/**
 * All of this state is read by `paint`. Many fields are public and are written by code outside
 * this class before a frame is drawn, so `paint` treats them as inputs and does not check them for
 * consistency.
 */
/**
 * Keeps one screen's layout and selection state in instance fields, so a draw method depends on
 * whichever layout or refresh method last wrote those fields.
 */
/**
 * Draw and load methods share mutable fields, so a loader must run before the matching draw method
 * reads rowCount, pageCount and the cached texts.
 */
/**
 * Ticked through update with the elapsed time; update does nothing while active is false.
 */
/**
 * Menu screen drawn as a Actionable; the touch handler reads its layout coordinates and writes its
 * selection state (selectedRow, selectedSlot, currentTab, focusIndex and similar) in response to
 * taps.
 */
/**
 * In-game menu screen: handles the back key and upward navigation for each menu command.
 */
/**
 * Implements Actionable; most draw methods read fields filled by earlier layout and measure calls
 * rather than taking those values as arguments.
 */
/**
 * 主角游戏菜单管理类
 */
public final class GameMenu implements Actionable {
	/**
	 * In mode 0, maps a compact 0-based position to each ItemInfo whose count is above zero, so
	 * list selections index this table rather than itemInfos directly.
	 */
	private Hashtable extraData;
	/**
	 * Item table for the primary list, keyed by Integer index, read when primaryList has focus.
	 */
	/**
	 * Primary item table of the current NpcShop; it becomes the bagItems bar in initLayout.
	 */
	/**
	 * Set to null together with `chatLines` on every path that closes the command -127 dialog.
	 */
	private Hashtable cache;
	public String title;
	private String subtitle;
	private String subtitle2;
	private int panelX;
	private int panelY;
	private int panelWidth;
	private int panelHeight;
	private int listX;
	private int listY;
	private int listWidth;
	/**
	 * Slot total passed to the list ButtonBar: at least 24, otherwise itemCount rounded up by the
	 * formula in initList.
	 */
	private int listHeight;
	private int headerX;
	private int headerY;
	private int headerWidth;
	private int headerHeight;
	private int footerX;
	private int footerY;
	private PageCallback activeDialog;
	private Dialog infoDialog;
	private Dialog confirmDialog;
	private Dialog detailDialog;
	/**
	 * Item table for the secondary list; its values are cast to Item, and it is read when
	 * secondaryList has focus.
	 */
	/**
	 * Secondary item table of the current NpcShop; it becomes the shopItems bar in initLayout.
	 */
	private Hashtable chatLines;
	private Hashtable cachedIcons;
	/** Cells of the inlay board (frames by socket state, the gem, the cursor); ItemGrid draws with them. */
	public Sprite[] sprites;
	/** Command of the page shown, and the cell size of the inlay board; ItemGrid reads both. */
	public byte screenId;
	public int cellSize;
	private String titleText;
	private String subtitleText;
	public String label;
	private String[] detailFields;
	/**
	 * Command -10 uses the entry at the selected index as the title passed to `onCommand((byte) -11,
	 * ...)`.
	 */
	private String[] bonusLines;
	/**
	 * Set only by openWaitPanel and cleared when the dialog closes.
	 */
	private boolean hasSelection;
	/**
	 * Chooses whether commands 21, 22 and 33 read the row item from `BattleUnit.current.petEquipment` (true)
	 * or from `GameData`'s `aU` (false).
	 */
	private boolean altOpen;
	/**
	 * Only read by command -39 under `Config.currentAction` 2: when true, its menu gets a third label between
	 * the two it always has.
	 */
	private boolean hasSelection2;
	private boolean active;
	/**
	 * Cleared by commands -48, -33, -32 and -31 before they request fresh data.
	 */
	private boolean hasEntries;
	private boolean atEnd;
	private boolean confirmPending;
	private byte rowOffsetY;
	private byte cursorColumn;
	private int buttonWidth;
	private int buttonHeight;
	private byte scrollStep;
	private byte repeatCounter;
	private byte modeIndex;
	private byte tabIndex;
	private byte rankIndex;
	private byte score;
	private byte rankId;
	private byte itemType;
	private short selectedRow;
	private byte selectedColumn;
	/**
	 * Number of rows that fit in the list area. It is stored in a byte, so a very tall screen
	 * would wrap it.
	 */
	/**
	 * Most rows visible at once; every row hit area covers the smaller of this and the row count.
	 */
	private byte pageCount;
	private byte pageIndex;
	private byte animFrame;
	private byte animDelay;
	private byte[] itemFlags;
	/**
	 * Element 1 selects a sub-action within several commands; the value 100 makes `handleSelection`
	 * do nothing at all.
	 */
	// [0] pending flag, [1] kind, [2] value
	private byte[] bufferB;
	private byte[] slotFlags;
	private byte[] rowFlags;
	private int boxX;
	private int boxY;
	private int boxWidth;
	private int boxHeight;
	private int contentX;
	private int contentWidth;
	private int contentHeight;
	private int buttonX;
	private int buttonY;
	private int cellGap;
	private int textX;
	private int textY;
	private int textWidth;
	private int iconX;
	private int iconY;
	private int iconSize;
	private int frameCounter;
	private int tickCounter;
	private int selectedItem;
	private int bottomY;
	private int itemTotal;
	private int[] columnOffsets;
	private short baseY;
	private short bandX;
	private short bandY;
	private short bandWidth;
	private short bandHeight;
	/**
	 * Vertical pixel offset shared by drawTextList and drawItemGrid; it runs from 0 down past
	 * minus the content height, then jumps to the pane height.
	 */
	private short cursorX;
	private short cursorY;
	private short arrowX;
	private short arrowY;
	private short hintX;
	private short hintY;
	private short marginX;
	private short marginY;
	private short scrollBarX;
	private short scrollBarY;
	private short scrollBarHeight;
	private short thumbY;
	private short thumbHeight;
	private short tabX;
	private short tabY;
	private short tabWidth;
	private short tabHeight;
	private short slotX;
	private short slotY;
	private short slotWidth;
	private short slotHeight;
	/**
	 * Origin of the 4 x 2 slot grid in mode -5; the grid hit box starts 3 pixels below gridY.
	 */
	private short gridX;
	private short gridY;
	private short rangeMax;
	private short rangeWidth;
	private short rowHeight3;
	private short arrowInset;
	private short[] gridWidths;
	private short[] gridHeights;
	private Hashtable itemCache;
	private ButtonBar optionBar;
	public ScrollBar bottomBar;
	public ItemGrid currentOption;
	public Sprite[] arrowButtons;
	/**
	 * Cursor widget; mode -6 compares its index before and after update, and the tab-switching
	 * modes read its cancelled flag.
	 */
	public ListCursor cursor;
	/**
	 * Dialog built by the open methods and set to null in onDialogClosed.
	 */
	public DialogBox nextScreen;
	private String footer;
	public String title2;
	private String detailText;
	public String hint;
	/**
	 * Holds two strings per row: index `i << 1` is the displayed text and `(i << 1) + 1` the value
	 * passed alongside it. For example, row 3 reads elements 6 and 7.
	 */
	/**
	 * Row strings. The phrase list stores them in pairs, with the title at the even index and the
	 * content at the odd index. The plan list stores one label per row.
	 */
	public String[] options;
	private String[] activeOptions;
	private String[] dialogOptions;
	public String[] wrappedLines;
	/**
	 * Tab strip configured through setup(x, y, width, height, labels, selected); its bottom edge
	 * is the top of the area that the row-count formulas divide into lines.
	 */
	/**
	 * Main list; most modes call its update so it can process the touch before selection or focus
	 * is changed here.
	 */
	public Controls itemList;
	public Controls panel;
	/**
	 * Subset of dataList whose category equals areaH. Built by filterRows and left null until the
	 * first match.
	 */
	/**
	 * List behind commands -48 and 63. Elements are cast to `PlayerEntry` in -48 and to `Mission` in
	 * 63, so its contents must match the active command.
	 */
	public Vector entries;
	public boolean ready;
	/**
	 * Starts true and is cleared only when the up key in command 9 reaches the very top, where
	 * scrollPos and pageOffset are both 0.
	 */
	private boolean firstOpen;
	private boolean altMode;
	public boolean showHints;
	public boolean showFooter;
	public boolean showSlots;
	/**
	 * Set by command 11 when `lastTab` is 1. While true, command 39 calls `ActionPanel` with the
	 * selected inventory item instead of building the item menu, so the two presses must come in
	 * that order.
	 */
	/**
	 * Blocks the up key from moving focus out of the item list or off the first tab in commands 21
	 * to 39, and makes the back key in command 39 open the command 11 screen instead of closing.
	 */
	private boolean awaitingGem;
	/**
	 * When true, stat page 0 also lists name, faction, level, gender and side ahead of the
	 * experience line.
	 */
	private boolean compactLayout;
	/**
	 * Command 61: true makes a skill press go straight to the cost checks and confirm dialog, and in
	 * state 2 it suppresses the menu entirely.
	 */
	public boolean canUpgrade;
	/**
	 * Command 61, skills path without `canUpgrade`: true drops the leading single label from both
	 * skill menus.
	 */
	public boolean canEnhance;
	private byte selectedTab;
	/**
	 * Command -7 acts only in state 4.
	 */
	public byte state;
	/**
	 * Column row counters for the two-column stat list types -38 and 35; drawList resets them to
	 * zero at the end of each call.
	 */
	private byte leftSlotCounter;
	private byte rightSlotCounter;
	/**
	 * Compared with 9 at the end of `paint`: in that mode the command bar is still drawn while a
	 * dialog is open.
	 */
	public byte mode;
	public byte category;
	private byte subTab;
	public byte actionType;
	/**
	 * Selects which page `paint` draws. Values with no matching case draw nothing, but the command
	 * bar and popup are still painted.
	 */
	/**
	 * Picks the list variant. -31, -32 and -33 are set by the three relation tabs, and drawRow
	 * checks for -48.
	 */
	/**
	 * Handed to every dialog built here and switched on in onDialogClosed to pick the next step.
	 */
	public byte command;
	/**
	 * Command -10 stores `pageOffset` here, cast to a byte.
	 */
	public byte areaY;
	private byte areaX;
	public byte areaW;
	private byte pageSize;
	/**
	 * Selected tab or column: 0 picks typeOneSkills and the missions list, any other value picks
	 * typeTwoSkills and entries.
	 */
	/**
	 * Page selector read by refreshDisplay, and it changes how list types 61 and 63 draw their rows.
	 */
	/**
	 * areaH is reused: it is the info tab index (0 and 1 for item groups, 2 for the bag) in
	 * refreshCurrentTab and command 61, the rank tab in command 42, and zero elsewhere.
	 */
	public byte areaH;
	private byte lineCount;
	public byte scrollIndex;
	public byte tabIndex2;
	public byte selectedIndex;
	public byte subIndex;
	public byte targetIndex;
	public int itemCount;
	private byte delayCounter;
	private byte blinkCounter;
	public byte popupType;
	private byte lastKey;
	public byte resultCode;
	public byte slotCount;
	public byte[] buffer;
	private int cursorIndex;
	/**
	 * Cell size used by layoutPanel; the inlay grid and its surrounding block are sized in
	 * multiples of it.
	 */
	public int amountL;
	private int scrollOffset;
	private int maxScroll;
	public int buyPrice;
	public int quantity;
	/**
	 * Selected slot in mode -5: 0 to 7 for the grid cells, 8 for the big slot.
	 */
	private int selectedSlot;
	/**
	 * Tab index onSelectionChanged last acted on, used to suppress repeated requests for the same
	 * tab.
	 */
	public int lastSelection;
	public int amount;
	public int maxAmount;
	/**
	 * `scrollPos` and `pageOffset` are handed to the list painters. On page -127, `scrollPos` also
	 * picks which quest target row gets the highlight.
	 */
	/**
	 * Row of the cursor inside the visible page; -1 marks no row, which the mission left and right
	 * moves turn into 0.
	 */
	/**
	 * Row of the selected entry inside the visible entry column of mode 60, capped at 5.
	 */
	/**
	 * Used as an index or choice by several commands. In command 42 the value -1 marks the channel
	 * header row rather than a message.
	 */
	/**
	 * Highlighted row in the effect list: buff rows are 0 to colCount-1 and debuff rows follow.
	 */
	public short scrollPos;
	public short rowStart;
	/**
	 * First row shown in list views; in mission views it picks which slot table the cursor is in,
	 * 0 for slotsA and 1 for slotsB or slotsC.
	 */
	public short pageOffset;
	public static GameMenu instance;
	/**
	 * Five tab labels used as activeOptions when command 10 opens; command 33 uses
	 * Resources.storageTabs instead.
	 */
	/**
	 * Five fixed category titles; command 11 passes the one at index 2 as the title for command 39.
	 */
	private static final String[] categoryNames;
	private static final String[] lastCategoryNames = {"Trang Bị", "Dược Phẩm", "Vật Liệu", "Nhiệm Vụ", "Đặc Biệt"};
	public static byte defaultTab;
	public static byte defaultSub;
	/**
	 * Command 64 calls `ActionPanel.x` for 0 and builds a paged menu for 1.
	 */
	private static byte lastCategory;
	/**
	 * Command 11 reads 1 to start a gem insertion through command 39 and 2 to call `ActionPanel`
	 * directly; other values do nothing.
	 */
	public static byte lastTab;
	private static byte lastSub;
	/**
	 * Origin of the equipment slot strip in drawEquipSlots.
	 */
	private short listOriginY;
	/**
	 * Top of the tappable rows in mode -7 when currentTab is 4.
	 */
	private int listTop;
	private short listOriginX;
	private short panelLeft;
	private short panelTop;
	private short panelRight;
	private short panelBottom;

	/**
	 * The constructor writes itself into instance, so calling it here is enough to fill the field.
	 * After release sets instance back to null, the next call builds a fresh menu with the
	 * constructor defaults.
	 */
	public static GameMenu getInstance()
	{
		if (instance == null) new GameMenu();
		
		return instance;
	}
	
	public GameMenu()
	{
		firstOpen = true;
		gridWidths = new short[] { 1 };
		// Screens taller than 250 pixels get the first six-entry height table, and all others get
		// the second. For example, a screenHeight of 240 selects {10, 50, 15, 15, 0, 10}.
		gridHeights = (Config.screenHeight > 250) ? new short[] { 10, 40, 10, 25,5,   10 } : new short[] { 10, 50, 15, 15, 0, 10 };
		// For a 176-pixel-wide screen this gives (176 - 76) / 5 = 20. For a 208-pixel-high screen
		// the next line gives 104 - 18 = 86.
		listOriginX = (short)((Config.screenWidth - 76) / 5);
		listOriginY = (short)(Config.screenHeight / 2 - 18);
		amountL = 22;
		cellSize = amountL;
		cellGap = 3;
		// bottomY is one font line plus 6 pixels, so a fontHeight of 12 gives 18.
		bottomY = (Config.fontHeight + 6);
		leftSlotCounter = 0;
		rightSlotCounter = 0;
		ready = true;
		atEnd = false;
		arrowInset = 9;
		rowHeight3 = 15;
		subtitle = "Chọn một vật phẩm thưởng:";
		title = "Nhấn “0” để xem thuộc tính"; 
		subtitle2 = "Nhấn đúp để xem thuộc tính";
		hasSelection = false;
		rowOffsetY = 14;
		hint = "";
		label = "";
		title2 = "";
		detailText = "";
		hasSelection2 = false;
		buyPrice = 1;
		itemList = new Controls();
		tabBar = itemList;
		// selectItem reads pageNav.busy on every page with a selected item
		pageNav = new PageNavigator();
		// Assigned after every field is set, so a caller going through getInstance always receives
		// a fully initialised menu.
		instance = this;
	}
	
	/**
	 * Returns command, not the public state field, so callers asking for the state get the command
	 * code.
	 */
	public final byte getState() 
	{
		return command;
	}

	@Override
	public final void setActive(boolean enabled) 
	{
		active = enabled;
	}

	@Override
	public final void init() 
	{
		ConnectionState.getInstance().menuOpened = true;
		// baseY sits 18 pixels above the bottom edge, so a screenHeight of 320 gives 302.
		baseY = (short)(Config.screenHeight - 18);
		// Allocated fresh on every init, so a pending action left from an earlier opening is
		// discarded, and byte 0 starts at 0, meaning nothing is pending.
		bufferB = new byte[3];
	}

	@Override
	public final void release() 
	{
		// Clearing instance makes the next getInstance call construct a new menu rather than reuse
		// this one.
		instance = null;
		cachedIcons = null;
		bufferB = null;
		options = null;
		confirmDialog = null;
		detailFields = null;
		if (OverlayHolder.getInstance() != null)
		{
			// the overlay held for the menu goes with it
			OverlayHolder.instance = null;
		}
		GameData.getInstance().menuItems = null;
		GameData.getInstance().menuIcons = null;
		GameData.getInstance().menuTexts = null;
		GameUI.getInstance().mapIndex = -1;
		GameData.getInstance().menuPrices = null;
		GameData.getInstance().menuAmounts = null;
		GameData.getInstance().menuSlots = null;
		GameData.getInstance().menuOptions = null;
		GameData.getInstance().menuTitles = null;
		GameData.getInstance().menuDescriptions = null;
		GameData.getInstance().menuRewards = null;
		// menuSelection is kept only when command is 9, so the selection outlives the close for
		// that command alone.
		if (command != 9) GameData.getInstance().menuSelection = null;
		if (activeDialog != null) activeDialog = null;
		
		GameData.getInstance().menuImages = null;
		// Releases the lock on the connection state as part of closing the menu.
		ConnectionState.getInstance().setLocked(false);
		// itemList is emptied, not replaced, so the same Controls object stays attached to this
		// menu.
		itemList.clear();
		SoundPlayer.current = null;
		if (GameData.getInstance().menuFrames != null)
		{
			GameData.getInstance().menuFrames = null;
		}
		if (GameData.getInstance().menuPages != null)
		{
			GameData.getInstance().menuPages = null;
		}
	}
	
	public final void setPendingAction(byte kind, byte value) 
	{
		// Byte 0 set to 1 marks the action as pending, and the kind and value follow in bytes 1
		// and 2. A call before init or after release throws NullPointerException, because bufferB
		// is null then.
		bufferB[0] = (byte) 1;
		bufferB[1] = kind;
		bufferB[2] = value;
	}
	
	public final void confirmAction() 
	{
		// Commands 42 and -22 turn GameUI.cheatEnabled off, then close state 9 and then state 3
		// (openScreen removes a state). Any other command closes the state numbered by category.
		if (command == 42 || command == -22) 
		{
			GameUI.cheatEnabled = false;
			GameControl.getInstance().openScreen(9);
			GameControl.getInstance().openScreen(3);
		} else
		{
			boolean cheatOn = GameUI.cheatEnabled;
			GameControl.getInstance().openScreen((int) category);
		}
		// When GameData holds pending events, layer 4 is opened and OptionState is refreshed. A
		// null or empty list skips both steps.
		if (GameData.getInstance().pendingEvents != null && !GameData.getInstance().pendingEvents.isEmpty()) 
		{
			GameControl.getInstance().openLayer((byte) 4);
			OptionState.getInstance().refresh();
		}
		
		// With no session on the connection, the event timer and the request timer are both reset
		// to zero.
		if (ConnectionState.getInstance().session == null)
		{
			GameData.getInstance().eventTimer = 0;
			ConnectionState.getInstance().requestTimer = 0;	
		}
	}
	
	static
	{
		// The five category labels are fixed once at class load and never reassigned, because the
		// field is static final.
		categoryNames = new String[] { "Trang Bị", "Dược Phẩm", "Vật Liệu", "Nhiệm Vụ", "Đặc Biệt" };
		String[] tabNames = new String[] { "Trang Bị", "Nhiệm Vụ", "Dược Phẩm", "Trân Thú", "Tiêu Thụ" };
	}
    // ---- from GameMenu.2.java
    /*
     * GameMenu builds one menu screen at a time from a signed command byte passed to onCommand. That
     * method first resets scroll, key and text state shared by every screen. A switch then fills the
     * tab strip in itemList, the button bars held in GameData, the wrapped text or a Dialog for the
     * chosen screen, and some cases ask the server for data through ActionPanel while GameController
     * is set to waiting. Every path ends with a setPendingAction call and by storing the command. The
     * helpers at the end reload the rows of the current tab and ask SpriteCache for each item icon
     * before the next pending action is set.
     */

    private int lastY,
            boxHeight2,
            baseIndex,
            blockX,
            blockY,
            nextStep;
    private byte cursorX0,
            flagM,
            cursorX2;
    /**
     * Indexed by the selected row in command -10. Each byte is widened to a short before being
     * passed to `ActionPanel.a`, so negative bytes stay negative.
     */
    private byte[] bufferD;
    /**
     * Its cell(2, 1) gives the x and width used for dialogs in -26 and -25 and for the bar width
     * in -11; command 65 reads cell(2, 1).y to place its list below this layout.
     */
    private PanelWindow layout;
    private byte cursorY3,
            lineHeight,
            phase,
            columns;
    /**
     * Number of buff rows; paintCurrentPage adds it to a debuff's index to get that row's
     * selection position.
     */
    private byte colCount;
    private int buttonHeight2;
    private short anchorX;
    private byte focusIndex;
    private int optionWidth,
            optionX,
            menuY;
    private Image backgroundImage;
    /**
     * Set only by commands -26 and -25, which place it inside the layout cell.
     */
    public Dialog data;
    public byte levelA,
            subMode;
    /**
     * Command -10 stores `scrollPos` here, cast to a byte.
     */
    /**
     * Kept at most 3 by the mode 0 branch of command 58.
     */
    public byte level;
    /**
     * Grid rows that fit in the drawn height at 24 px each; drawBadge also uses it to detect the
     * last visible row.
     */
    public byte visibleRows;
    public int amountN;
    /**
     * Tab index last acted on. handleTabChange only sends a request when itemList.selected
     * differs from it.
     */
    /**
     * Tab index set from list selection or from a tab-bar tap.
     */
    /**
     * Board tab index: 0 for command -31, 1 for -32, 2 for -33; it is also the selected index
     * given to itemList.
     */
    private int currentTab;
    private short boundId,
            itemScroll;
    /**
     * When true, commands 21, 22 and 33 skip the table lookup and keep the compared id at 0.
     */
    private boolean detailLoaded;

    /**
     * Resets shared input and scroll state, runs the setup for one screen, then records the
     * command. The title argument is stored as title2, except in -16 where it must hold a decimal
     * index into GameData.rechargeChannels.
     */
    public final void onCommand(final byte command, final String title) {
        this.title2 = title;
        this.visibleRows = GameConfig.defaultRows;
        // Input is disabled and pending key codes are cleared so a key held during the switch does
        // not reach the new screen.
        GameController.getInstance().inputEnabled = false;
        this.pageOffset = 0;
        this.itemScroll = 0;
        GameController.getInstance().keyPressed = 0;
        GameController.getInstance().keyReleased = 0;
        ArrayUtil.reset();
        // Default pending action; in this file the first argument is 4 where rows are listed, 0 on
        // text pages and 100 otherwise, and the second is always 2.
        this.setPendingAction((byte) 100, (byte) 2);
        switch (command) {
            case -113: {
                // One row fewer than the default, leaving room for an extra line.
                this.visibleRows = (byte) (GameConfig.defaultRows - 1);
                break;
            }
            case -91: {
                // Both vectors are created together so setItems never receives null; only a
                // non-empty list switches the pending action to 26.
                if (GameData.getInstance().locationNames == null) {
                    GameData.getInstance().locationNames = new Vector<>(1);
                    GameData.getInstance().locationIds = new Vector<>(1);
                }
                this.setItems(GameData.getInstance().locationNames);
                if (GameData.getInstance().locationNames.size() <= 0) {
                    break;
                }
                this.setPendingAction((byte) 26, (byte) 2);
                break;
            }
            case -90: {
                // The popup is constructed before getInstance is called to give it the map data
                // and open it.
                new InfoPopup("B\u1ea3n \u0110\u1ed3", 0, command);
                InfoPopup.getInstance().setSource(GameConfig.mapData);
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
                // Both commands lay out the shelf and bag and clear the selection; only -72 also
                // moves focus from the bag grid (bagList) to bottomBar and resets subMode.
                this.createPanels();
                this.clearSelection();
                if (command == -72) {
                    // the buy menu (activateSelection) and its confirm (showBuyConfirm) read the shelf cursor under these names
                    this.shopSelector = this.currentOption = this.bottomBar;
                    this.bottomBar.setFocused(true);
                    GameData.getInstance().bagList.setFocused(false);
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
                // = 12 rows, the window drawList draws the relations in.
                this.pageCount = (byte) ((GameConfig.screenHeight - this.itemList.bottom - 31 - GameConfig.lineHeight) / GameConfig.lineHeight);
                break;
            }
            case -47: {
                this.dialogOptions = new String[]{"H\u1ed9p Th\u01b0 \u0110\u1ebfn"};
                LIST = new String[]{"B\u1ea1n", "H\u1ecdp", "H\u1ec7", "M\u1ea1ch"};
                // The selected tab here is actionType.
                this.itemList.setup((short) 8, (short) 38, (short) (Resources.contentWidth - 8), (short) 32, this.dialogOptions, this.actionType);
                break;
            }
            case -44: {
                this.resetScroll();
                // itemCount and list action 4 are set only when results has entries; listMode
                // becomes 3 on both paths.
                if (GameData.getInstance().mailList != null && !GameData.getInstance().mailList.isEmpty()) {
                    this.itemCount = (short) GameData.getInstance().mailList.size();
                    this.setPendingAction((byte) 4, (byte) 2);
                    GameData.getInstance().listMode = 3;
                    break;
                }
                GameData.getInstance().listMode = 3;
                break;
            }
            case -43: {
                if (GameData.getInstance().subMenuBar == null) {
                    // The upper bar is created only once and reused on later visits; its height
                    // runs from y 50 down to mid-screen, less the upper tab strip bottom and 24
                    // pixels.
                    GameData.getInstance().subMenuBar = new ButtonBar(4, 50, Resources.contentWidth, (GameConfig.screenHeight >> 1) - GameData.getInstance().upperTabs.bottom - 24, 16, true);
                    GameData.getInstance().subMenuBar.setEntries(GameData.getInstance().upperEntries);
                    GameData.sharedBar.setFocused(true);
                    GameData.getInstance().subMenuBar.refresh();
                }
                // The lower tab strip is built only when shopNames exists and its first label
                // is set; it starts at mid-screen.
                if (GameData.getInstance().shopNames != null && GameData.getInstance().shopNames[0] != null) {
                    this.itemList.setup((short) 12, (short) (GameConfig.screenHeight >> 1), (short) (GameConfig.screenWidth - 24), (short) 32, GameData.getInstance().shopNames, (byte) 0);
                    this.itemList.showArrows = false;
                    this.itemList.selected = (byte) GameData.getInstance().lowerTab;
                    this.onActionSelected((byte) 10);
                    if (GameData.getInstance().itemBar == null) {
                        // The lower bar is focused exactly when the upper bar is not, so only one
                        // of the two takes keys.
                        GameData.getInstance().itemBar = new ButtonBar(4, this.itemList.bottom, Resources.contentWidth, GameConfig.screenHeight - 38 - this.itemList.bottom - 6, 16, !GameData.getInstance().subMenuBar.focused);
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
                if (GameData.getInstance().subMenuBar == null) {
                    GameData.getInstance().upperTabs.setup((short) 12, (short) 38, (short) (GameConfig.screenWidth - 24), (short) 32, GameData.getInstance().categoryNames, (byte) 0);
                    GameData.getInstance().upperTabs.showArrows = false;
                    GameData.getInstance().subMenuBar = new ButtonBar(4, GameData.getInstance().upperTabs.bottom, Resources.contentWidth, (GameConfig.screenHeight >> 1) - GameData.getInstance().upperTabs.bottom, 16, true);
                    GameData.getInstance().subMenuBar.setEntries(GameData.getInstance().upperEntries);
                    GameData.sharedBar.setFocused(true);
                    GameData.getInstance().subMenuBar.refresh();
                }
                this.itemList.setup((short) 12, (short) (GameConfig.screenHeight >> 1), (short) (GameConfig.screenWidth - 24), (short) 32, GameData.getInstance().shopNames, (byte) 0);
                this.itemList.showArrows = false;
                this.itemList.selected = (byte) GameData.getInstance().lowerTab;
                if (GameData.getInstance().itemBar == null) {
                    // y is mid-screen plus 32, the height given to the lower tab strip, so the bar
                    // starts right below it.
                    GameData.getInstance().itemBar = new ButtonBar(4, (GameConfig.screenHeight >> 1) + 32, Resources.contentWidth, GameConfig.screenHeight - 38 - this.itemList.bottom, 16, !GameData.getInstance().subMenuBar.focused);
                    this.onSubmenuSelected((byte) 2);
                } else {
                    // On a return visit the focus is synced again and the matching submenu (3 for
                    // lower, 2 for upper) is reselected.
                    GameData.getInstance().itemBar.setFocused(!GameData.getInstance().subMenuBar.focused);
                    if (GameData.getInstance().itemBar.focused) {
                        this.onSubmenuSelected((byte) 3);
                    } else if (GameData.getInstance().subMenuBar.focused) {
                        this.onSubmenuSelected((byte) 2);
                    }
                }
                GameData.sharedBar.setFocused(false);
                break;
            }
            case -40: {
                // The player search page draws its detail frame in layout cell (2, 1).
                this.createLayout();
                break;
            }
            case -38: {
                // A filled highlight image one text line wide and one line tall, rebuilt on every
                // visit.
                GameData.getInstance().rowHighlight = ImageFactory.createFilled(ArrayUtil.lineWidth(), GameConfig.lineHeight, 1144385017);
                // the rows drawList shows under the heading, as on the mail page (-36)
                this.pageCount = (byte) ((GameConfig.screenHeight - 38 - 31 - 12 - GameConfig.lineHeight + 4) / GameConfig.lineHeight);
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
                this.showFriendPage((short) 0);
                // For example height 320 and lineHeight 16 give (320 - 38 - 31 - 12 - 16 + 4) / 16
                // = 227 / 16 = 14 rows, the window drawList draws the letters in.
                this.pageCount = (byte) ((GameConfig.screenHeight - 38 - 31 - 12 - GameConfig.lineHeight + 4) / GameConfig.lineHeight);
                break;
            }
            case -34: {
                // Cleared before openPending so no entry from an earlier visit is shown.
                GameData.getInstance().pendingEntry = null;
                this.openPendingList();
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
                    this.pageCount = (byte) ((GameConfig.screenHeight - this.itemList.bottom - 31 - GameConfig.lineHeight) / GameConfig.lineHeight);
                    ActionPanel.sendTabRequest((byte) 1, (byte) 2, "");
                }
                if (command == -33) {
                    this.currentTab = 2;
                    this.itemList.setup((short) 4, (short) 38, (short) Resources.contentWidth, (short) 32, this.dialogOptions, (byte) this.currentTab);
                    this.createLayout();
                    this.pageCount = (byte) ((GameConfig.screenHeight - this.itemList.bottom - 31 - GameConfig.lineHeight) / GameConfig.lineHeight);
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
                this.pageCount = (byte) ((GameConfig.screenHeight - this.itemList.bottom - 31 - GameConfig.lineHeight) / GameConfig.lineHeight);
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
                final String text = ArrayUtil.describe(GameData.getInstance().rechargeReply);
                this.wrappedLines = ArrayUtil.wrap(text, ArrayUtil.lineWidth() - 12);
                this.createLayout();
                // The dialog sits in layout cell (2, 1) with a 12-pixel inset on each side
                // and spans the screen height less 74 pixels.
                this.data = new Dialog(text, this.layout.cell(2, 1).x + 12, 42, this.layout.cell(2, 1).width - 24, GameConfig.screenHeight - 36 - 38, 6896918);
                this.setPendingAction((byte) 100, (byte) 2);
                break;
            }
            case -25: {
                // A new table replaces any earlier results before a new test starts.
                GameConfig.cacheTable = new Hashtable<>();
                final StringBuilder sb = new StringBuilder("Nh\u1ea5n \u201cX\u00e1c Nh\u1eadn\u201d \u0111\u1ec3 b\u1eaft \u0111\u1ea7u ki\u1ec3m tra k\u1ebft n\u1ed1i m\u1ea1ng.\nKi\u1ec3u k\u1ebft n\u1ed1i hi\u1ec7n t\u1ea1i: ");
                final boolean socketMode = Connection.socketMode;
                final String text2 = sb.append("K\u1ebft n\u1ed1i SOCKET\n").toString();
                this.wrappedLines = ArrayUtil.wrap(text2, ArrayUtil.lineWidth() - 12);
                this.createLayout();
                this.data = new Dialog(text2, this.layout.cell(2, 1).x + 12, 42, this.layout.cell(2, 1).width - 24, GameConfig.screenHeight - 36 - 38, 255);
                this.setPendingAction((byte) 0, (byte) 2);
                break;
            }
            case -24: {
                // The confirmation text names the player typed on form -23 (GameData.nameInput).
                this.wrappedLines = ArrayUtil.wrap(new StringBuilder("L\u01b0u \u00fd: Ch\u1ec9 nh\u1eefng t\u00e0i kho\u1ea3n tr\u00ean c\u00f9ng m\u00e1y ch\u1ee7 m\u1edbi \u0111\u01b0\u1ee3c n\u1ea1p ti\u1ec1n, b\u1ea1n c\u00f3 ch\u1eafc mu\u1ed1n n\u1ea1p cho \u201c").append(GameData.getInstance().nameInput).append("\u201d kh\u00f4ng?").toString(), ArrayUtil.lineWidth() - 12);
                this.createLayout();
                this.setPendingAction((byte) 0, (byte) 2);
                break;
            }
            case -22: {
                this.wrappedLines = ArrayUtil.wrap("\u0110\u00f4i khi do s\u1ef1 c\u1ed1 \u0111\u01b0\u1eddng truy\u1ec1n m\u1ea1ng n\u00ean vi\u1ec7c x\u00e1c minh th\u00f4ng tin n\u1ea1p ti\u1ec1n c\u1ee7a b\u1ea1n s\u1ebd b\u1ecb ch\u1eadm tr\u1ec5 trong \u00edt ph\u00fat.\nB\u1ea1n c\u00f3 th\u1ec3 quay l\u1ea1i game \u0111\u1ec3 ti\u1ebfp t\u1ee5c ch\u01a1i tr\u01b0\u1edbc, sau khi x\u00e1c minh th\u00f4ng tin n\u1ea1p ti\u1ec1n th\u00e0nh c\u00f4ng, ph\u1ea7n th\u01b0\u1edfng s\u1ebd tr\u1ef1c ti\u1ebfp \u0111\u01b0\u1ee3c c\u1ed9ng v\u00e0o t\u00e0i kho\u1ea3n.\nC\u1ea3m \u01a1n b\u1ea1n \u0111\u00e3 th\u00f4ng c\u1ea3m v\u00e0 \u1ee7ng h\u1ed9, ch\u00fac b\u1ea1n ch\u01a1i game vui v\u1ebb!", ArrayUtil.lineWidth() - 12);
                this.createLayout();
                this.setPendingAction((byte) 0, (byte) 2);
                break;
            }
            case -20: {
                // Reads element 4 of the card option at the absolute cursor index, so cardOptions
                // must already have been filled by -16 or -15.
                final String str3 = ((String[]) GameData.getInstance().cardOptions.elementAt(this.getAbsoluteIndex()))[4];
                this.wrappedLines = ArrayUtil.wrap(new StringBuilder("Vui l\u00f2ng x\u00e1c nh\u1eadn th\u00f4ng tin n\u1ea1p ti\u1ec1n c\u1ee7a b\u1ea1n:\nS\u1ed1 L\u01b0\u1ee3ng Th\u1ebb: ").append(str3).append("\nS\u1ed1 Seri: ").append(GameData.getInstance().serialText).append("\nM\u00e3 Th\u1ebb: ").append(GameData.getInstance().cardCode).append("\nCh\u00fa \u00fd: N\u1ebfu th\u1ebb n\u1ea1p b\u1ea1n ch\u1ecdn kh\u00f4ng kh\u1edbp v\u1edbi m\u1ec7nh gi\u00e1 th\u1ebb n\u1ea1p b\u1ea1n \u0111ang gi\u1eef th\u00ec giao d\u1ecbch s\u1ebd kh\u00f4ng th\u00e0nh c\u00f4ng v\u00e0 th\u1ebb n\u1ea1p c\u00f3 th\u1ec3 m\u1ea5t gi\u00e1 tr\u1ecb.\nN\u1ea1p sai nhi\u1ec1u l\u1ea7n c\u00f3 th\u1ec3 khi\u1ebfn t\u00e0i kho\u1ea3n c\u1ee7a b\u1ea1n b\u1ecb kh\u00f3a!").toString(), ArrayUtil.lineWidth() - 12);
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
                this.wrappedLines = ArrayUtil.wrap(s[5], ArrayUtil.lineWidth() - 12);
                this.createLayout();
                this.setPendingAction((byte) 0, (byte) 2);
                break;
            }
            case -16: {
                // Integer.parseInt throws NumberFormatException if title is not a decimal index;
                // the same channel array supplies the body text at index 5 and the key at index 2.
                final String[] s2 = (String[]) GameData.getInstance().rechargeChannels.elementAt(Integer.parseInt(title));
                this.title2 = "N\u1ea1p Ti\u1ec1n";
                this.wrappedLines = ArrayUtil.wrap(s2[5], ArrayUtil.lineWidth() - 12);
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
                this.wrappedLines = ArrayUtil.wrap("M\u1ed7i ng\u0103n h\u00e0nh trang c\u00f3 th\u1ec3 m\u1edf r\u1ed9ng ri\u00eang bi\u1ec7t v\u00e0 ph\u00ed m\u1ed7i l\u1ea7n m\u1edf r\u1ed9ng s\u1ebd t\u0103ng d\u1ea7n.", ArrayUtil.lineWidth() - 12);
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
                int slot = 0;
                // tab i names the group the page's lookups take at position i (itemGroups' order)
                while (iterator.hasNext()) {
                    array[slot] = GameData.groupNames[((Integer) iterator.next()).intValue()];
                    ++slot;
                }
                this.dialogOptions = array;
                this.itemList.setup((short) 4, (short) 38, (short) Resources.contentWidth, (short) 32, this.dialogOptions, (byte) 0);
                this.itemList.showArrows = true;
                // the page starts on its tabs (the bar below is built without focus; Down enters it)
                this.itemList.focused = true;
                this.createLayout();
                // Bar width is the cell width less 12 and 16 pixels of margin.
                final int barWidth = this.layout.cell(2, 1).width - 12 - 16;
                // Subtraction binds tighter than >>, so the whole remaining height is halved; for
                // example height 320, itemList.bottom 70 and lineHeight 16 give (320 - 31 - 72 -
                // 2) >> 1 = 107, less 8 = 99.
                final int barHeight = (GameConfig.screenHeight - 31 - (this.itemList.bottom + 2) - 2 >> 1) - (GameConfig.lineHeight >> 1);
                // Slot count and icon requests both use the first key from the keySet iterator.
                GameData.getInstance().itemBar = new ButtonBar(14, this.itemList.bottom + 8, barWidth, barHeight, GameData.groupCounts[((Integer) GameData.getInstance().itemGroups.keySet().iterator().next()).intValue()], false);
                refreshItemProps(((Integer) GameData.getInstance().itemGroups.keySet().iterator().next()).intValue());
                // the same bar under the name the page's OK (activateSelection) reads
                GameData.getInstance().aY = GameData.getInstance().itemBar;
                break;
            }
            case -7: {
                this.initInfoPage();
                break;
            }
            case -6: {
                // The preview is a copy of the inspected player's look (the popup's target), so
                // posing it leaves the player unchanged.
                GameData.getInstance().preview = new BattleUnit(GameData.getInstance().targetActor);
                GameData.getInstance().preview.setAnimation((byte) 0, GameData.getInstance().preview.facing, (byte) 1);
                this.setupPreview(4);
                // Centers a 115-pixel-wide cursor area horizontally.
                this.cursor = new ListCursor((short) ((GameConfig.screenWidth - 115) >> 1), (short) 40, true);
                this.attributeView = new AttributePanel();
                break;
            }
            case -5: {
                this.loadProps(GameData.getInstance().bagItems);
                this.mode = 0;
                // scrollIndex is reset before computeLayout and before applyItemEffect reads it,
                // so the effect uses row 0.
                this.scrollIndex = 0;
                this.computeLayout();
                this.onItemSelected(GameData.getInstance().bagItems, this.scrollIndex);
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
                this.loadProps(this.altOpen ? GameData.getInstance().storage : GameData.getInstance().bagItems);
                // Mode 1 when a slot is already selected (selectedSlot is not -1), otherwise mode
                // 2.
                if (GameData.getInstance().selectedSlot != -1) {
                    this.mode = 1;
                } else {
                    this.mode = 2;
                    // mode 2 is the category tabs' (Up from the grid's first cell gives them focus);
                    // the page is a new menu, whose tab strip starts without focus
                    this.itemList.focused = true;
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
            case -70:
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
                // Centers a grid GameConfig.columns cells wide at 24 pixels each.
                this.optionX = (GameConfig.screenWidth - GameConfig.columns * 24) / 2;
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
                GameData.getInstance().itemBar = new ButtonBar(this.optionX, this.menuY, this.optionWidth, 22 * (GameData.getInstance().slotCount / 8 + 1), GameData.getInstance().slotCount, false);
                break;
            }
            case 34: {
                this.setItems(GameData.getInstance().results);
                // the members' menu, as on the other list pages
                this.setPendingAction((byte) 4, (byte) 2);
                break;
            }
            case 35: {
                this.dialogOptions = Resources.equipmentTabs;
                this.loadProps(GameData.getInstance().equipment);
                this.itemList.setup((short) 4, (short) 38, (short) Resources.contentWidth, (short) 32, this.dialogOptions, this.tabIndex2);
                this.itemList.showArrows = true;
                this.createLayout();
                this.pageCount = (byte) ((GameConfig.screenHeight - this.itemList.bottom - 31 - GameConfig.lineHeight) / GameConfig.lineHeight);
                // the page's menu, as showVector and onDialogClosed set it (invite when not in a party)
                this.setPendingAction((byte) 4, (byte) 2);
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
                this.visibleRows = (byte) ((GameConfig.screenHeight - this.itemList.bottom - 31 - GameConfig.lineHeight) / GameConfig.lineHeight);
                // the painters show visibleRows rows; moveCursor pages by pageCount
                this.pageCount = this.visibleRows;
                this.cursorX = 0;
                this.setupLayout((byte) 8);
                GameData.getInstance().rowHighlight = ImageFactory.createFilled(ArrayUtil.lineWidth(), GameConfig.lineHeight, 1144385017);
                break;
            }
            case 58: {
                // Row height is two text lines plus 11 pixels plus the row gap; lineHeight 16 and
                // rowGap 4 give 32 + 11 + 4 = 47.
                this.setLayout((short) ((GameConfig.lineHeight << 1) + 9 + 2 + GameConfig.rowGap), GameConfig.rowGap);
                this.mode = 1;
                this.subIndex = 0;
                this.tabIndex = 0;
                break;
            }
            case 60: {
                this.loadAssets();
                // settingsScrollPos is the settings row, selectedSetting its slot on screen and
                // settingsTopRow the row in slot 0 (drawSettings reads the three)
                this.selectedSetting = this.settingsScrollPos = this.settingsTopRow = 0;
                this.setPendingAction((byte) 0, (byte) 2);
                break;
            }
            case 61: {
                this.areaH = 0;
                // The filters and slot list are prepared before loadTabItems reads the first tab's
                // items.
                filterTypeOne();
                filterTypeTwo();
                ensureSlotList();
                this.dialogOptions = Resources.skillTabs;
                this.setupLayout((byte) this.dialogOptions.length);
                this.loadTabItems(this.areaH);
                this.itemList.setupSized((short) 4, (short) 38, (short) Resources.contentWidth, (short) 32, this.dialogOptions, this.areaH, (short) Resources.infoHeight);
                this.createLayout();
                // For example infoHeight 200 and lineHeight 16 give (200 - 25) / 16 = 10 rows.
                this.pageCount = (byte) ((Resources.infoHeight - 25) / GameConfig.lineHeight);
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
                this.showQuestList();
                this.itemList.setup((short) 4, (short) 38, (short) Resources.contentWidth, (short) 32, this.dialogOptions, this.areaH);
                this.itemList.showArrows = true;
                this.createLayout();
                this.pageCount = (byte) ((GameConfig.screenHeight - this.itemList.bottom - 31 - GameConfig.lineHeight) / GameConfig.lineHeight);
                this.cursorX = 0;
                break;
            }
            case 64: {
                this.clearState();
                this.areaH = 0;
                this.showQuestLog();
                this.dialogOptions = new String[]{"K\u1ef9 N\u0103ng 1", "K\u1ef9 N\u0103ng 2"};
                this.itemList.setup((short) 4, (short) 38, (short) Resources.contentWidth, (short) 32, this.dialogOptions, lastCategory);
                this.itemList.showArrows = true;
                this.createLayout();
                this.pageCount = (byte) ((GameConfig.screenHeight - this.itemList.bottom - 31 - GameConfig.lineHeight) / GameConfig.lineHeight);
                break;
            }
            case 65: {
                GameController.getInstance().setWaiting(true);
                // slotCount is fixed at 16 right after the page request is sent.
                ActionPanel.sendPageRequest((byte) 1, (byte) 0, 0);
                GameData.getInstance().slotCount = 16;
                // The y value is narrowed to byte, so it keeps its value only in -128 to 127.
                this.createLayout();
                this.placeList((byte) (this.layout.cell(2, 1).y + GameConfig.lineHeight + this.buttonHeight2), this.anchorX);
                this.loadProps(GameData.getInstance().bagItems);
                break;
            }
            default:
                break;
        }
        // Stored only after the case has run, so during setup this.command still holds the
        // previous command.
        this.command = command;
        this.screenId = command;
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
     * b 0 reads typeOneSkills and any other value reads typeTwoSkills. A null or empty list leaves
     * itemCount 0 and action 100. Otherwise each row's icon is requested, the row highlight is
     * rebuilt and action 4 is set.
     */
    private void loadTabItems(final byte b) {
        this.resetState2();
        this.itemCount = 0;
        if (b == 0 ? (GameData.getInstance().typeOneSkills == null) : (GameData.getInstance().typeTwoSkills == null)) {
            this.itemCount = 0;
            this.setPendingAction((byte) 100, (byte) 2);
            return;
        }
        if (b == 0 ? GameData.getInstance().typeOneSkills.isEmpty() : GameData.getInstance().typeTwoSkills.isEmpty()) {
            this.itemCount = 0;
            this.setPendingAction((byte) 100, (byte) 2);
            return;
        }
        this.itemCount = (short) ((b == 0) ? GameData.getInstance().typeOneSkills.size() : GameData.getInstance().typeTwoSkills.size());
        for (short n = 0; n < this.itemCount; ++n) {
            final short o = ((b == 0) ? ((ItemInfo) GameData.getInstance().typeOneSkills.elementAt(n)) : ((ItemInfo) GameData.getInstance().typeTwoSkills.elementAt(n))).iconId;
            SpriteCache.getInstance();
            SpriteCache.request(o, "prop");
        }
        GameData.getInstance().rowHighlight = ImageFactory.createFilled(ArrayUtil.lineWidth(), GameConfig.lineHeight, 1144385017);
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
            if ((item = (Item) GameData.getInstance().bagSlots.elementAt(i)).quantity != 0) {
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
    // ---- from GameMenu.3.java
    /*
     * Drives a shop screen with a shelf grid on top, a tab strip in the middle and a bag grid below,
     * plus a rating prompt and auto-scrolling text panes. createPanels lays out the shelf, tabs and
     * bag from a four-row PanelWindow, and it must run before redraw or handleCommand because both use
     * bottomBar and bagList. handleCommand routes each command according to subMode: it moves focus
     * between the three areas or opens an option menu, and tab changes go through onSelectionChanged,
     * which sends one network request per newly chosen tab. The draw helpers share a delay-then-scroll
     * scheme that resetScroll restarts. cursorX serves drawTextList and drawItemGrid, while itemScroll
     * serves drawItemRows.
     */

    private String pendingText;
    private int tickCount;
    private boolean busy;
    private int rowIndex;
    private byte columnIndex;
    private byte optionIndex;
    private byte actionIndex;
    private int frameTimer;
    /**
     * Countdown in the same units as update's elapsed argument; it is only reduced while positive,
     * and the mask-256 branch for command -44 clears it.
     */
    /**
     * Countdown that resetScroll sets to 3000; the draw helpers start scrolling only once it is
     * zero or below.
     */
    private int delayTimer;
    private int rowHeight;
    private short contentY2;
    private short contentHeight2;
    public ScrollBar mainList;
    public Popup popup;
    public String[] lines;
    public InputBox inputBox;
    private byte cursorY5;
    public int selectedId;
    /**
     * Top of the bag grid, directly under the 32-pixel tab strip.
     */
    private short footerTop;
    
    /**
     * Prepares the service-rating prompt: clears the shared selection, drops effect 4, creates the
     * rating dialog on first use and reuses it afterwards, wraps the prompt to the line width and
     * fills the four answer options, then lays out, rewinds scrolling and queues pending action
     * (0, 2).
     */
    public final void initRating()
    {
        GameState.getInstance().selectedIndex = 0;
        GameScreen.getInstance().removeEffect((short) 4);
        
        if(GameState.getInstance().listBackground == null)
            GameState.getInstance().listBackground = ScreenManager.createFilledArray(ArrayUtil.lineWidth(), GameConfig.lineHeight, 1144385017);
        
        wrappedLines = ArrayUtil.wrap("Vui lòng đưa ra đánh giá về dịch vụ này:", ArrayUtil.lineWidth());
        itemCount = (short)wrappedLines.length;
        
        this.onCommand((byte) -83, "Đánh Giá Dịch Vụ");
        
        bonusLines = new String[]
        {
            "Rất Hài Lòng",
            "Hài Lòng",
            "Bình Thường",
            "Không Hài Lòng"
        };
        // itemCount ends as the option count (4), replacing the wrapped-line count set above, and
        // that is the value computeListLayout sees.
        itemCount = (short)bonusLines.length;
        
        this.computeListLayout();
        this.resetState2();
        
        this.setPendingAction((byte) 0, (byte) 2);
    }
    
    /**
     * Rewinds both scroll offsets and restarts the delay, so after a content change the text is
     * shown from the top and held still for the delay before it moves.
     */
    public final void resetScroll() {
        cursorX = itemScroll = 0;
        delayTimer = 3000;
        scrollStep = 2;
    }
    
    public final void resetState2(){
        // cursorY5 is cleared inside the chained assignment, so scrollPos and pageOffset both
        // become 0 as well.
        scrollPos = pageOffset = (short)(cursorY5 = 0);
        resetScroll();
     }
    
    /**
     * Draws the lines at x 15 inside a clip of the given height and scrolls them when they
     * overflow. For example, 5 lines at lineHeight 15 take 75 pixels, so in a 60-pixel pane
     * cursorX drops by 2 per call and, once below -75, jumps to 60 so the text re-enters from the
     * bottom.
     */
    private void drawTextList(Graphics g, String lines[], short y, short height) {
        if (lines == null) {
            return;
        }
        
        // once the delay has run out, scroll lines that don't fit upward and wrap around
        if (delayTimer <= 0 && lines.length * GameConfig.lineHeight > height) {
            cursorX -= scrollStep;
            if (cursorX < -(lines.length * GameConfig.lineHeight)) { 
                cursorX = height;
            }
        }
        g.setClip(0, y, GameConfig.screenWidth, height + 2);
        GameScreen.getInstance().drawLines(g, lines, 15, y + cursorX);
        // Restores a clip covering the screen width down to baseY + 18 for the rest of the frame.
        g.setClip(0, 0, GameConfig.screenWidth, baseY + 18);
    }
    
    /**
     * Uses the same delay-then-scroll scheme as drawTextList and shares cursorX with it, but each
     * row of queues is a list of MemberInfo segments drawn left to right in their own colors.
     */
    private void drawItemGrid(Graphics g, short y, short height) {
        if (GameScreen.getInstance().queues == null) {
            return;
        }
        
        if (delayTimer <= 0 && GameScreen.getInstance().queues.length * GameConfig.lineHeight > height) {
            cursorX -= scrollStep;
            if (cursorX < -(GameScreen.getInstance().queues.length * GameConfig.lineHeight)) { 
                cursorX = height;
            }
        }
        g.setClip(0, y, GameConfig.screenWidth, height + 2);
        
        // each line is a sequence of colored text segments drawn side by side
        for (short i = 0; i < GameScreen.getInstance().queues.length; ++i) {
            // Each row starts at x 24, and every segment advances x by its font width; segments 30
            // and 12 pixels wide are drawn at 24 and 54.
            int w = 24;
            int y2 = y + i * GameConfig.lineHeight + cursorX;
            for (short j = 0; j < GameScreen.getInstance().queues[i].size(); ++j) {
                int color = ((MemberInfo)GameScreen.getInstance().queues[i].elementAt(j)).color;
                String s =((MemberInfo)GameScreen.getInstance().queues[i].elementAt(j)).text;
                g.setColor(color);
                g.drawString(s, w, y2, Graphics.LEFT | Graphics.TOP);
                w += GameConfig.font.stringWidth(s);
            }       
        }
        g.setClip(0, 0, GameConfig.screenWidth, baseY + 18);
    }
    
    /**
     * Draws one row per slot entry: the icon at x 25, the name at x 43 in the entry color, and
     * "count / max" right-aligned 28 pixels from the right edge. Rows scroll with itemScroll under
     * the same wrap rule as the text panes.
     */
    private void drawItemRows(Graphics g, ItemSlot slot, short y, short height) {
        if (slot.names == null) {
            return;
        }
        
        if ((slot.names.length * GameConfig.lineHeight) > height) {
            if (delayTimer <= 0) {
                itemScroll -= scrollStep;
                if (itemScroll < -(slot.names.length * GameConfig.lineHeight)) { 
                    itemScroll = height;
                }
            }
        }
        
        g.setClip(0, y, GameConfig.screenWidth, height);
        for (byte i = 0; i < slot.names.length; ++i) {
            Image img;
            // An entry whose icon is not available is skipped, but its row position still counts,
            // so it leaves a blank line instead of shifting later rows up.
            if ((img = GameScreen.getInstance().getIcon((int) slot.iconIds[i])) != null) {
                g.drawImage(img, 25, y + itemScroll + i * GameConfig.lineHeight, Graphics.LEFT | Graphics.TOP);
                g.setColor(slot.colors[i]);
                g.drawString(slot.names[i], 43, y + itemScroll + i * GameConfig.lineHeight, Graphics.LEFT | Graphics.TOP);
                g.drawString("" + slot.counts[i] + " / " + slot.maxCounts[i], GameConfig.screenWidth - 28,
                        y + itemScroll + i * GameConfig.lineHeight, Graphics.RIGHT | Graphics.TOP);
            }
        }
        Notifier.getInstance();
        Notifier.refresh();
    }
    
    /**
     * Splits the screen into four stacked rows and derives the areas from them: row 2 holds the
     * shelf, and row 3 holds the tab strip with the bag grid directly under it.
     */
    private void createPanels(){
        final PanelWindow mainPanelWindow = new PanelWindow(
            (short)0, (short)0, GameConfig.screenWidth, GameConfig.screenHeight, (short)4,
            (short)1, new short[] { 15, 22, 37, 64 }, new short[] { 100 });
        
        // Shelf x is the cell x + 16 and its width is the cell width - 32, so the shelf is inset
        // 16 pixels on each side; the grids inside add another 8 on each side.
        hintX = (short)
            (mainPanelWindow.cell(2, 1).x + 13 + 3);
        
        marginY = (short) mainPanelWindow.cell(2, 1).y;
        panelWidth = (short)(mainPanelWindow.cell(2, 1).width - 26 - 6);
        
        this.contentHeight2 = (short) mainPanelWindow.cell(2, 1).height;
        
        // The tab strip starts 10 pixels below the top of row 3 and is rowHeight (32) tall.
        contentY2 = (short)(mainPanelWindow.cell(3, 1).y + 10);
        contentWidth = (short)(mainPanelWindow.cell(3, 1).width - 26 - 6);
        
        rowHeight = 32;
        
        PanelWindow.setup(hintX, 
            contentY2,
            contentWidth, 
            rowHeight, Resources.tabFrame, (byte)0);
        
        // The bag grid begins right under the tab strip, so changing rowHeight moves the bag as
        // well.
        footerTop = (short)(contentY2 + rowHeight);
        
        bottomBar = new ScrollBar(
            hintX + 8, 
            marginY + 2, 
            panelWidth - 16, this.contentHeight2,
            GameState.getInstance().shopCells, 
            false);
        
        GameState.getInstance().bagList = new ScrollBar(
            hintX + 8, 
            footerTop, 
            panelWidth - 16, 
            GameConfig.screenHeight - 32 - PanelWindow.footerHeight,
            GameState.getInstance().bagCells, 
            true);
        // the stall's menu (ActionMenu -35) reads the bag cursor under the name the other pages use
        GameState.getInstance().itemBar = GameState.getInstance().bagList;
        
        String s = "Nhấn phím “#” để chuyển thẻ trang.";
        ArrayUtil.wrap(s, contentWidth);
        
        // Focus starts on the bag grid.
        subMode = 2;
    }
    /**
     * Paints back to front: title, shelf frame, shelf grid, tab strip, bag frame, bag grid, then
     * the footer soft keys. Each frame comes before its grid so the grid is drawn on top.
     */
    private void redraw(){
        Notifier.getInstance();
        Graphics g = Notifier.graphics;
        
        Notifier.drawTitle(title2);
        
        ScreenManager.drawFrame(
            this.hintX,
            this.marginY,
            this.panelWidth,
            this.contentHeight2,
            Resources.shelfFrame, true);
        
        bottomBar.drawItems(GameState.getInstance().shopItems);
        
        PanelWindow.draw(Notifier.graphics);
        
        // The bag frame runs from footerTop to 40 pixels above the bottom of the screen.
        ScreenManager.drawFrame(
            hintX,
            footerTop,
            contentWidth,
            GameConfig.screenHeight - footerTop - 40,
            Resources.bagFrame, true);
        
        GameState.getInstance().bagList.drawItems(GameState.getInstance().bagItems); 
        
        this.drawNumberBox(Notifier.graphics, Session.lastTime, -1, baseY, true);
    }
    
    /**
     * Sends one request per newly selected tab and shows the waiting indicator; tabs 0 to 3 map to
     * request codes 1, 2, 3 and 5, and other tab values only update lastSelection. handleCommand
     * calls this after every tab-strip command, so the guard is what stops focus moves or the
     * action key from re-sending the current tab's request.
     */
    public final void onSelectionChanged() {
        if (this.lastSelection == PanelWindow.selectedTab) return;
        this.lastSelection = PanelWindow.selectedTab;
        
        switch (PanelWindow.selectedTab) {
            case 0:
            {
                Notifier.getInstance().setWaiting(true);
                ActionPanel.request((byte) 1);
            } break;
            
            case 1:
            {
                Notifier.getInstance().setWaiting(true);
                ActionPanel.request((byte) 2);
            } break;
            
            case 2:
            {
                Notifier.getInstance().setWaiting(true);
                ActionPanel.request((byte) 3);
            } break;
            
            case 3:
            {
                Notifier.getInstance().setWaiting(true);
                ActionPanel.request((byte) 5);
            } break;
            
        }
    }
    
    /**
     * Commands 1 to 4 move up, down, left and right, 5 builds an option menu and 6 goes back.
     * Focus moves vertically between the areas: leaving the shelf's last row or the bag's first
     * row hands focus to the tab strip, and up or down from the tab strip enters the shelf or the
     * bag.
     */
    private void handleCommand(byte cmd) {
        String[] cmds = null;
        switch (subMode) {
            case 0: // shop shelf list
                switch (cmd) {
                    case 1:
                        if (bottomBar.getAbsoluteRow() > 0) {
                            bottomBar.moveUp();
                            // After each move, selectItem gets the current map and cell so the
                            // item details follow the cursor.
                            selectItem(GameState.getInstance().shopItems, this.bottomBar.getSelected());
                        }
                        break;
                        case 2:
                            if (bottomBar.getAbsoluteRow() < (byte) bottomBar.totalRows - 1) {
                                bottomBar.moveDown();
                                selectItem(GameState.getInstance().shopItems, this.bottomBar.getSelected());
                            } else {
                                // Down on the last shelf row passes focus to the tab strip instead
                                // of moving.
                                bottomBar.setActive(false);
                                PanelWindow.focused = true;
                                subMode = 1;
                            }
                        break;
                              case 3:
                            bottomBar.moveLeft();
                            selectItem(GameState.getInstance().shopItems,
                                     this.bottomBar.getSelected());
                                break;
                        case 4:
                            bottomBar.moveRight();
                            selectItem(GameState.getInstance().shopItems,
                                     this.bottomBar.getSelected());
                        break;
                        case 5:
                            // While the shop is open only the close option is offered; otherwise
                            // an empty cell offers shop-level options, and an occupied cell lists
                            // item options before them.
                            if (Session.player.shopOpen) {
                                cmds = new String[]{ "Đóng Gian Hàng" };
                            } else if (GameState.getInstance().shopItems == null
                                    ||!GameState.getInstance().shopItems.containsKey(new Integer(bottomBar.getSelected()))) {
                                cmds = new String[]{
                                        "Mở Gian Hàng",
                                        "Đóng Gian Hàng",
                                        "Đổi Tên Gian Hàng" };
                            } else {
                                cmds = new String[]{
                                        "Xem Thuộc Tính",
                                        "Thay Đổi Giá",
                                        "Thu Hồi Hàng Hóa",
                                        "Mở Gian Hàng",
                                        "Đóng Gian Hàng",
                                        "Đổi Tên Gian Hàng" };
                            }
                        break;
                }
            break;
            case 1: // tab bar
                switch (cmd) {
                    case 1: {
                        PanelWindow.focused = false;
                        bottomBar.setActive(true);
                        subMode = 0;
                     selectItem(GameState.getInstance().shopItems,
                             this.bottomBar.getSelected());
                        } break;
                        case 2: {
                            PanelWindow.focused = false;
                            GameState.getInstance().bagList.setActive(true);
                            subMode = 2;
                            selectItem(GameState.getInstance().bagItems,
                                     GameState.getInstance().bagList.getSelected());
                        } break;
                        case 3: {
                            // Switching tabs clears the item selection by passing a null map and
                            // -1.
                            PanelWindow.previousTab();
                            selectItem((Hashtable) null, -1);
                        } break;
                        case 4: {
                            PanelWindow.nextTab();
                            selectItem((Hashtable) null, -1);
                        } break;
                        case 5: {
                            if (Session.player.shopOpen) {
                                cmds = new String[]{ "Đóng Gian Hàng" };
                            } else {
                                cmds = new String[]{
                                        "Mở Gian Hàng",
                                        "Đóng Gian Hàng",
                                        "Đổi Tên Gian Hàng" };
                            }
                        } break;
                        default: break;
                    }
                onSelectionChanged();
                break;
            case 2: // bag list
                switch (cmd) {
                    case 1:
                        if (GameState.getInstance().bagList.getAbsoluteRow() > 0) {
                            GameState.getInstance().bagList.moveUp();
                            selectItem(GameState.getInstance().bagItems,
                                 GameState.getInstance().bagList.getSelected());
                        } else {
                            // Up on the first bag row passes focus to the tab strip.
                            GameState.getInstance().bagList.setActive(false);
                            PanelWindow.focused = true;
                            subMode = 1;
                        }
                        break;
                        case 2:
                            if (GameState.getInstance().bagList.getAbsoluteRow() < (byte) GameState.getInstance().bagList.totalRows - 1) {
                                GameState.getInstance().bagList.moveDown();
                                selectItem(GameState.getInstance().bagItems,
                                     GameState.getInstance().bagList.getSelected());
                            }
                        break;
                        case 3:
                            GameState.getInstance().bagList.moveLeft();
                            selectItem(GameState.getInstance().bagItems,
                                         GameState.getInstance().bagList.getSelected());
                                break;
                        case 4:
                            GameState.getInstance().bagList.moveRight();
                            selectItem(GameState.getInstance().bagItems,
                                     GameState.getInstance().bagList.getSelected());
                        break;
                        case 5:
                            if (Session.player.shopOpen) {
                                cmds = new String[]{ "Đóng Gian Hàng" };
                            } else if (GameState.getInstance().bagItems == null
                                    ||!GameState.getInstance().bagItems.containsKey(new Integer(GameState.getInstance().bagList.getSelected()))) {
                                cmds = new String[]{
                                        "Mở Gian Hàng",
                                        "Đóng Gian Hàng",
                                        "Đổi Tên Gian Hàng" };
                            } else {
                                // Bag items offer putting the item on the shelf in place of the
                                // shelf's change-price and withdraw options.
                                cmds = new String[]{
                                        "Xem Thuộc Tính",
                                        "Đưa Hàng Lên Kệ",
                                        "Mở Gian Hàng",
                                        "Đóng Gian Hàng",
                                        "Đổi Tên Gian Hàng" };
                            }
                        break;
                }
            break;
        }
        // Only a case that built an option list opens the menu, tagged with the current command
        // value.
        if (cmds != null && !cmds.equals("")) {
            GameScreen.getInstance().showMenu(command, cmds, (byte) 5);
        }
        // Back is handled after the switch, in every subMode. It clears the item info and the
        // selected item id, then either leaves a nonzero state and schedules pending action (4,
        // 2), or, when state is already 0, confirms and releases the shop data and both grids.
        if (cmd == 6) {
            if (GameScreen.getInstance().queues != null) {
                GameScreen.getInstance().queues = null;
                GameState.getInstance().infoShown = false;
            }
            GameState.getInstance().selectedItemId = -1;
            if (state != 0) {
                state = 0;
                setPendingAction((byte) 4, (byte) 2);
            } else {
                confirmAction();
                GameState.getInstance().shopItems = null;
                GameState.getInstance().itemDetails = null;
                // After this both grids are null, so createPanels must run again before redraw or
                // handleCommand.
                this.bottomBar = null;
                GameState.getInstance().bagList = null;
                GameState.getInstance().itemBar = null;
            }
        }
    }
    // ---- from GameMenu.4.java
    /*
     * GameMenu draws every menu page of the game from one `paint` method, which chooses a page by the
     * value of `command`. Most pages read their data from shared singletons such as `GameState`,
     * `Notifier`, `Layout` and `ScreenManager`, and from this object's own layout fields, which are
     * set elsewhere. Painting also writes state back: grid positions, `targetsY`,
     * `scrollContentHeight`, the marquee offset and the selected tab indexes (`amountN`, `partyTab`,
     * `tabCategory`, `lifeSkillTab`) are refreshed on each frame. Code that reads those values sees what
     * the most recent paint left. After the page itself, the command bar and floating message are
     * drawn when no menu is active, and the popup is drawn last so it sits on top.
     */

	/**
	 * Item tables painted into `GameState`'s `lowerGrid` and `upperGrid` on page -127. A grid is
	 * painted only when both the grid and its table are non-null.
	 */
	private Hashtable lowerItems;
	private Hashtable upperItems;
	/**
	 * Hint shown at the bottom of page -127 while either grid has focus. `touchHint` replaces it
	 * in touch mode, but the centring width is still measured from `keyHint`.
	 */
	private String keyHint;
	private String lowerLabel;
	private String touchHint;
	/**
	 * `contentTop` and `contentHeight` bound the scrolling area of page -127. The clip uses
	 * `contentHeight - 8`, so the last 8 pixels of the inner frame stay empty.
	 */
	private int contentTop;
	private int frameTop;
	private int frameWidth;
	private int frameLeft;
	/**
	 * Total height of the rows drawn on page -127. It is recomputed on every paint as the final y
	 * minus `scrollY`.
	 */
	private int scrollContentHeight;
	private int contentBottom;
	/**
	 * Y at which the scrolling rows of page -127 begin. Moving it above `contentTop` scrolls the
	 * content, and the scroll bar position is taken from the difference.
	 */
	private int scrollY;
	private RichText description;
	private PanelWindow detailLayout;
	private Image icon;
	private String marriageTitle;
	public String message;
	private String[] columnTitles;
	private byte detailMode;
	private byte rowsPerPage;
	private byte focusArea;
	private byte repeatCount;
	/**
	 * Number of tabs in the tab bar. Zero turns off tab-bar hit testing and moves the list top up
	 * in several modes; the nonzero check also guards the division by it.
	 */
	private byte tabCount;
	private byte columnCount;
	private byte menuType;
	private byte menuIndex;
	private byte[] tabStates;
	private byte[] menuIds;
	private byte[] itemIds;
	private int detailX;
	private int detailY;
	private int bagRowHeight;
	private int bagWidth;
	private int bagX;
	private int bagY;
	private int infoHeight;
	private int detailWidth;
	private int detailHeight;
	private int listLeft;
	private int shortcutX;
	private int shortcutY;
	/**
	 * While this is above zero, the text on page -6 stays still; the marquee only moves once it
	 * reaches zero or below.
	 */
	private int marqueeDelay;
	private int nameColumnWidth;
	private int levelColumnWidth;
	private int columnGap;
	private int rankColumnWidth;
	private int captionY;
	private int extraColumnWidth;
	private int scoreColumnWidth;
	private int[] headerGradient;
	private short baseX;
	private short popupY;
	private short popupHeight;
	private short popupWidth;
	private short avatarHeight;
	private short avatarWidth;
	private short avatarX;
	private short avatarY;
	private short targetsY;
	private short columnsWidth;
	private short columnsLeft;
	/**
	 * Horizontal pixel shift of the selected row, reduced every frame while that row is wider than
	 * the content area.
	 */
	/**
	 * Vertical offset of the page -6 text. It drops by `scrollSpeed` each paint and wraps back to
	 * the box height.
	 */
	private short marqueeOffset;
	public ItemGrid mainGrid;
	public ItemGrid sideGrid;
	public Slot[] slots;
	public ScrollText textView;
	private String detailTitle;
	public String caption;
	private String[] infoLines;
	public String[] choices;
	private boolean listReady;
	public boolean pendingUpdate;
	public byte lastCommand;
	public byte partyTab;
	private byte previousCommand;
	public byte subState;
	/**
	 * On page 58, `dialogType` 0 is drawn with `dialogOption`; every other type uses
	 * `dialogAltOption`.
	 */
	public byte dialogType;
	public byte dialogOption;
	private byte dialogAltOption;
	/**
	 * When this equals 2, `paint` draws nothing at all for this object, not even the popup.
	 */
	public byte displayState;
	private byte scrollSpeed;
	public byte returnCommand;
	public int targetId;
	public int mentorTab;
	public int scrollBarWidth;
	public short headerLines;
	/**
	 * Static, so the life skill tab chosen on page 64 is shared by all instances and kept between
	 * pages.
	 */
	private static byte lifeSkillTab;

	@Override
	public final void paint(Graphics g) {
		// An active top dialog takes over the whole screen. The method returns before any page,
		// command bar or popup is drawn.
		if (TopDialog.getActive() != null) {
			TopDialog.getActive().paint(g);
			return;
		}
		if (this.displayState != 2) {
			switch (this.command) {
			case -127: {
				Notifier.getInstance();
				Notifier.drawHeader(this.title2);
				// The outer frame covers the description and the inner frame the scrolling list.
				// Both share `frameLeft` and `frameWidth`, so they line up.
				ScreenManager.drawFrame(this.frameLeft, this.frameTop, this.frameWidth, this.contentHeight, new int[]{12026667, 14995858, 16642234}, true);
				ScreenManager.drawFrame(this.frameLeft, this.contentTop, this.frameWidth, this.contentHeight - 4, new int[]{12026667, 14995858, 16642234}, true);
				int top = this.frameTop;
				// Clips the description to `pageCount` text lines, starting below the header band
				// at `fontHeight + 25`.
				g.setClip(0, GameConfig.fontHeight + 25, GameConfig.screenWidth, this.pageCount * GameConfig.fontHeight);
				if (this.description != null) {
					ArrayUtil.drawContent(g, this.description.lines, top + 2, this.contentHeight - 8, this.description.color);
				}
				// From here on, drawing is clipped to the inner frame, so rows scrolled above
				// `contentTop` or below its bottom are hidden.
				ScreenManager.setClipRect(this.frameLeft, this.contentTop, this.frameWidth, this.contentHeight - 8);
				int y = this.scrollY;
				if (GameState.getInstance().questTargets != null && !GameState.getInstance().questTargets.isEmpty()) {
					// Stores where the quest targets begin on screen, for code outside `paint` to
					// read.
					this.targetsY = (short) y;
					String label = "M\u1ee5c Ti\u00eau: ";
					for (byte i = 0; i < GameState.getInstance().questTargets.size(); i++) {
						// The highlight is drawn only when the row lies inside the visible band
						// (below `fontHeight + 16` and above `screenHeight - 33`) and its index
						// equals `scrollPos`. This stops a highlight from being drawn over the
						// header or the command bar.
						if (y > GameConfig.fontHeight + 16 && y < GameConfig.screenHeight - 17 - 16 && this.scrollPos == i) {
							Layout.getInstance().drawHighlight(12, y, ArrayUtil.maxLineWidth(), GameConfig.fontHeight);
						}
						// The label appears only beside the first target, but every target is
						// indented by the label's width so the column stays aligned.
						if (i == 0) {
							g.setColor(16711680);
							g.drawString(label, 14, y, 20);
						}
						QuestTarget target = (QuestTarget) GameState.getInstance().questTargets.elementAt(i);
						g.setColor(target.color);
						g.drawString(target.text, 14 + GameConfig.font.stringWidth(label), y, 20);
						y += GameConfig.fontHeight;
					}
				}
				g.setColor(16711680);
				if (this.infoLines != null) {
					// Info lines take two extra pixels of spacing each, which is more than the
					// quest target rows get.
					for (short i = 0; i < this.infoLines.length; i++) {
						g.drawString(this.infoLines[i], 14, y, 20);
						y += GameConfig.fontHeight + 2;
					}
				}
				if (GameState.getInstance().upperGrid != null && this.upperItems != null) {
					// The grid's y is updated only when it has moved. The focus marker is redrawn
					// at that moment so it follows the scrolled grid.
					if (GameState.getInstance().upperGrid.originY != y) {
						GameState.getInstance().upperGrid.originY = y;
						if (GameState.getInstance().upperGrid.focused) {
							GameState.getInstance().upperGrid.drawFocus();
						}
					}
					GameState.getInstance().upperGrid.drawItems(this.upperItems);
					y += this.rowHeight;
				}
				if (GameState.getInstance().lowerGrid != null && this.lowerItems != null) {
					ScreenManager.drawText(this.lowerLabel, 14, y, 16711680, 20);
					// The lower grid sits one text line plus 4 pixels below its label.
					int gridY = y + (GameConfig.fontHeight + 4);
					if (GameState.getInstance().lowerGrid.originY != gridY) {
						GameState.getInstance().lowerGrid.originY = gridY;
						if (GameState.getInstance().lowerGrid.focused) {
							GameState.getInstance().lowerGrid.drawFocus();
						}
					}
					GameState.getInstance().lowerGrid.drawItems(this.lowerItems);
					y = gridY + this.rowHeight;
				}
				// For example, with `scrollY` at 100 and the walk ending at y = 260, the content
				// height is 160.
				this.scrollContentHeight = y - this.scrollY;
				// Guards the divisions below against a `rowHeight` of zero, and skips the bar when
				// nothing was drawn.
				if (this.scrollContentHeight != 0 && this.rowHeight != 0) {
					// Page count is content rows + 1 minus visible rows + 1, and the position is
					// how many rows the content has scrolled up. With `rowHeight` 20, content 100
					// and `contentHeight` 60, that gives 5 + 1 - 3 + 1 = 4 pages. A `scrollY` 40
					// above `contentTop` gives position 2.
					Notifier.getInstance().drawScrollBar(GameConfig.screenWidth - 18, this.contentTop, this.contentTop + this.contentHeight - 8, 1,
							this.scrollContentHeight / this.rowHeight + 1 - this.contentHeight / this.rowHeight + 1,
							(this.contentTop - this.scrollY) / this.rowHeight);
				}
				// Restores the full-screen clip so the hint below the frame is visible.
				ScreenManager.setClipRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
				if (GameState.getInstance().upperGrid != null && GameState.getInstance().upperGrid.focused
						|| GameState.getInstance().lowerGrid != null && GameState.getInstance().lowerGrid.focused) {
					if (Notifier.getInstance().touchMode) {
						ScreenManager.drawText(this.touchHint, (GameConfig.screenWidth >> 1) - (GameConfig.font.stringWidth(this.keyHint) >> 1), GameConfig.screenHeight - 30, 16777215, 20);
					} else {
						ScreenManager.drawText(this.keyHint, (GameConfig.screenWidth >> 1) - (GameConfig.font.stringWidth(this.keyHint) >> 1), GameConfig.screenHeight - 30, 16777215, 20);
					}
				}
				Notifier.getInstance();
				Notifier.resetClip();
				break;
			}
			case -113:
				// Page -113 is a paged list with a row of column titles; the selected column is
				// left clear of the gradient.
				drawListHeader(this.title, this.headerLines, getAbsoluteIndex(), this.pageCount);
				if (this.columnTitles != null) {
					// Left edge of the selected column. With `columnsWidth` 300 and `columnCount`
					// 3, each column is 100 wide, so `selectedTab` 1 gives `columnsLeft + 100`.
					int x = this.columnsLeft + this.selectedTab * (this.columnsWidth / this.columnCount);
					if (this.headerGradient != null) {
						// The two `drawRGB` bands cover the header to the left and to the right of
						// the selected column, 2 pixels in from each side. The selected column
						// keeps the plain background.
						g.drawRGB(this.headerGradient, 0, x - 2, 2, GameConfig.fontHeight + 5, x - 2, this.headerHeight, true);
						g.drawRGB(this.headerGradient, 0, GameConfig.screenWidth - x - this.columnsWidth / this.columnCount - 2,
								x + this.columnsWidth / this.columnCount, GameConfig.fontHeight + 5,
								GameConfig.screenWidth - x - this.columnsWidth / this.columnCount - 2, this.headerHeight, true);
					}
					g.setColor(16711680);
					for (byte i = 0; i < this.columnTitles.length; i++) {
						// Each title is centred at its column midpoint, `columnsLeft + colWidth *
						// (2i + 1) / 2`. With a column width of 100, title 1 is centred at
						// `columnsLeft + 150`.
						g.drawString(this.columnTitles[i], this.columnsLeft + this.columnsWidth / this.columnCount * ((i << 1) + 1) / 2, GameConfig.fontHeight + 5, 17);
					}
				}
				// The list begins below the header and the title row: two text lines plus 16
				// pixels.
				drawList(g, this.command, this.entries, (short) 12, (short) ((GameConfig.fontHeight << 1) + 16), this.scrollPos, this.pageOffset, this.pageCount);
				break;
			case -91:
				drawTitleBar("Danh S\u00e1ch NPC");
				drawList(g, this.command, GameState.getInstance().locationNames, (short) 12, (short) (GameConfig.fontHeight / 2 + 38), this.scrollPos, this.pageOffset, this.pageCount);
				break;
			case -84:
				drawListHeader(this.title2, this.headerLines, getAbsoluteIndex(), this.pageCount);
				Layout.getInstance().drawSlotBox(4, 38, Resources.panelWidth, GameConfig.screenHeight - 38 - 30, new int[]{8142636, 14995858, 16314576});
				g.setColor(0);
				g.drawString(TextUtil.localize(ResourceTable.aboutText[0]), 19, 43, 20);
				g.drawString(String.valueOf(TextUtil.localize(ResourceTable.aboutText[1])) + GameConfig.versionText, 19, 43 + GameConfig.fontHeight, 20);
				// The `%y` placeholder is replaced with the current year from `Calendar` on every
				// paint.
				g.drawString(TextUtil.localize(ResourceTable.aboutText[2]).replace("%y", String.valueOf(Calendar.getInstance().get(Calendar.YEAR))), 19, 43 + (GameConfig.fontHeight << 1), 20);
				g.drawString(TextUtil.localize(ResourceTable.aboutText[3]), 19, 43 + GameConfig.fontHeight * 3, 20);
				break;
			case -83:
			case -80:
				drawChoiceList(g);
				break;
			case -82:
				paintPlans(g);
				break;
			case -81: {
				Notifier.getInstance();
				Notifier.drawHeader("C\u00e0i \u0110\u1eb7t Ph\u00edm T\u1eaft");
				int width = GameConfig.screenWidth - 24;
				int height = 23 + GameConfig.fontHeight + 4;
				this.shortcutY = 46;
				ScreenManager.drawFrame(12, 44, width, height, new int[]{12026667, 14995858, 14995858, 16642234}, true);
				// Touch mode shows an empty string here; the key instruction applies to keypad
				// input only.
				ScreenManager.drawText(Notifier.getInstance().touchMode ? ""
						: "Nh\u1ea5n ph\u00edm \u201c9\u201d \u0111\u1ec3 chuy\u1ec3n trang thanh ph\u00edm t\u1eaft.",
						GameConfig.screenWidth >> 1, this.shortcutY + 23 + 1, 9263661, 17);
				ArrayUtil.drawWrapped(Notifier.getInstance().touchMode
						? "Ch\u1ecdn ch\u1ee9c n\u0103ng mu\u1ed1n \u0111\u1eb7t ph\u00edm t\u1eaft sau \u0111\u00f3 nh\u1ea5n v\u00e0o v\u1ecb tr\u00ed ph\u00edm s\u1ed1 mu\u1ed1n \u0111\u1eb7t ph\u00edm t\u1eaft \u0111\u1ec3 \u0111\u1eb7t ph\u00edm t\u1eaft."
						: "Nh\u1ea5n ph\u00edm s\u1ed1 t\u01b0\u01a1ng \u1ee9ng \u0111\u1ec3 tr\u1ef1c ti\u1ebfp \u0111\u1eb7t ph\u00edm t\u1eaft.",
						this.hintX, GameConfig.screenHeight - 31 - GameConfig.fontHeight - 4, GameConfig.screenWidth - 24, 9263661, 0, true);
				// The shortcut bar sits 23 pixels below `shortcutY` on screens narrower than 640
				// and 39 pixels below on wider ones. The key labels use the same offset so they
				// line up with the bar.
				GameScreen.getInstance().drawShortcutBar(g, this.shortcutX, this.shortcutY + (GameConfig.screenWidth < 640 ? 23 : 39));
				GameScreen.getInstance().drawShortcutKeys(g, this.shortcutX, this.shortcutY + (GameConfig.screenWidth < 640 ? 23 : 39), GameScreen.getInstance().extraC);
				this.itemList.paint(g);
				// The tab (`mode`) decides which table the shortcut grid shows. Each matched case
				// breaks out of the switch right after painting.
				if (mode == 0) {
					this.cursorItem.drawItems(this.extraData);
					break;
				}
				if (mode == 3) {
					this.cursorItem.drawItems(Session.player.skillShortcuts);
					break;
				}
				if (mode != 1 && mode != 4) {
					if (mode == 2) {
						this.cursorItem.drawItems(this.cachedIcons);
					}
					break;
				}
				this.cursorItem.drawItems(GameState.getInstance().bagItems);
				break;
			}
			case -72:
			case -35:
				redraw();
				break;
			case -70:
			case 10:
			case 21:
			case 22:
			case 33:
			case 36:
			case 37:
			case 38:
			case 39:
				Layout.getInstance();
				Layout.setupLayout();
				Layout.getInstance().drawTabTitle("H\u00e0nh Trang", 9263661, Resources.titleStyle, 0, Resources.titleY);
				// The box spans the heights of layout rows 2 to 5 in column 1, starting at the
				// cell in row 2.
				Layout.getInstance().drawSlotBox(this.layout.cell(2, 1).x, this.layout.cell(2, 1).y, GameConfig.screenWidth,
						this.layout.cell(2, 1).height + this.layout.cell(3, 1).height + this.layout.cell(4, 1).height + this.layout.cell(5, 1).height,
						new int[]{8142636, 14995858, 16314576});
				this.itemList.paint(g);
				// With `altOpen` set, the stats panel is shown instead of the ordinary cursor.
				if (this.altOpen) {
					if (Session.player.hasBonus) {
						// Stat value 2 is replaced by the bonus only when the player has one;
						// otherwise it keeps whatever was stored before.
						Resources.statValues[2] = String.valueOf(Session.player.bonusValue);
					}
					Layout.getInstance().drawMessagePanel(Resources.statLabels, Resources.statValues, (GameConfig.screenWidth >> 1) + 12, (short) (this.layout.cell(2, 1).y + 7 + 8));
					Layout.getInstance().clearInfo();
				} else {
					this.cursor.paint(g);
				}
				// The character cursor is painted in both branches, after the stats panel or the
				// plain cursor.
				this.cursor.paint(g, GameState.getInstance().selectedCharacter);
				// The slot count is set before the items are painted, so the grid matches the
				// current inventory size.
				GameState.getInstance().itemBar.setItemCount((int) GameState.getInstance().itemSlotCount);
				GameState.getInstance().itemBar.drawItems(this.command != -35 && this.command != -72 ? GameState.getInstance().bagItems : GameState.getInstance().equipmentItems);
				drawNumberBox(g, Session.lastTime, -1, this.baseY, true);
				// While `altOpen` is set and the detail has not loaded, the special background
				// covers the page.
				if (this.altOpen && !this.detailLoaded) {
					drawSpecialBackground(g);
				}
				break;
			case -51: {
				drawTitleBar(this.title2);
				// Width is reserved for the scroll bar only while it is visible; otherwise the
				// table uses the full width.
				this.scrollBarWidth = Notifier.getInstance().scrollBarVisible ? (int) ScrollText.barWidth : 0;
				int width = GameConfig.screenWidth - 12 - 4 - this.scrollBarWidth - 4;
				// The columns take 1/8, 3/8, 1/4 and 1/4 of the width. With a width of 200, that
				// is 25, 75, 50 and 50, which adds up to 200.
				this.rankColumnWidth = width / 8;
				this.nameColumnWidth = width * 3 / 8;
				this.levelColumnWidth = width / 4;
				this.scoreColumnWidth = width / 4;
				int top = 38 + GameConfig.fontHeight + 4;
				if (GameState.getInstance().rankTitles != null) {
					ScreenManager.drawFrame(8, 39, GameConfig.screenWidth - 12 - 4 - this.scrollBarWidth, GameConfig.fontHeight + 4, new int[]{15195580}, true);
					// The first header is centred in its column (anchor 17), the next two are
					// left-aligned at their column starts (anchor 20), and the last is
					// right-aligned at the end of the score column (anchor 24).
					ScreenManager.drawText(GameState.getInstance().rankTitles[0], 12 + (this.rankColumnWidth >> 1), 41, 0, 17);
					ScreenManager.drawText(GameState.getInstance().rankTitles[1], 12 + this.rankColumnWidth + 1, 41, 0, 20);
					ScreenManager.drawText(GameState.getInstance().rankTitles[2], 12 + this.rankColumnWidth + this.nameColumnWidth, 41, 0, 20);
					ScreenManager.drawText(GameState.getInstance().rankTitles[3], 12 + this.rankColumnWidth + this.nameColumnWidth + this.levelColumnWidth + this.scoreColumnWidth, 41, 0, 24);
				}
				if (GameState.getInstance().rankEntries != null) {
					drawList(g, this.command, GameState.getInstance().rankEntries, (short) 12, (short) (top + 1), this.scrollPos, this.pageOffset, this.pageCount);
				}
				break;
			}
			case -50:
				// A status of 1 selects the first title and every other value the second. Details
				// below are drawn only when the status is positive.
				if (GameState.getInstance().marriageStatus == 1) {
					this.marriageTitle = "Th\u00f4ng Tin H\u00f4n Nh\u00e2n";
				} else {
					this.marriageTitle = "Quan H\u1ec7 H\u00f4n Nh\u00e2n";
				}
				Notifier.getInstance();
				Notifier.drawHeader(this.marriageTitle);
				if (GameState.getInstance().marriageStatus > 0) {
					ScreenManager.drawFrame(this.avatarX, this.avatarY, this.avatarWidth, this.avatarHeight, new int[]{11301955, 14995858}, true);
					// The avatar is placed at the horizontal centre of its frame and three
					// quarters of the way down.
					GameState.getInstance().spouseAvatar.paint(g, this.avatarX + (this.avatarWidth >> 1), this.avatarY + (this.avatarHeight >> 1) + (this.avatarHeight >> 2));
					Layout.getInstance().clearInfo();
					int left = this.detailLayout.cell(2, 1).x + 12;
					int width = this.detailLayout.cell(2, 1).width - 24;
					ScreenManager.drawFrame(left, this.avatarY + this.avatarHeight + 2, width, this.infoHeight, new int[]{12026667, 14995858, 14995858, 16642234}, true);
					drawMarriageDetails();
					this.data.paint(g);
				}
				break;
			case -49:
				paintList(g);
				break;
			case -48: {
				// the list pages' shell and the tabs (drawTitledPanel is the item-grid panel)
				drawTitleBar("Quan H\u1ec7 S\u01b0 \u0110\u1ed3");
				this.itemList.paint(g);
				// The mentor tab (amountN: drawList, the cursor and OK read it) follows the tab list on
				// every paint. The list is drawn only once 11299 has set it (setItems: hasEntries) and
				// the count for that tab is non-zero.
				this.amountN = this.itemList.selected;
				int top = this.itemList.bottom + 8;
				if (this.hasEntries && GameState.guildLevelCounts[this.amountN] != 0) {
					drawList(g, this.command, this.entries, (short) 12, (short) top, this.scrollPos, this.pageOffset, this.pageCount);
				}
				break;
			}
			case -47:
				drawMessageList(GameState.getInstance().mailList, g);
				break;
			case -46:
			case -44:
				drawContent(GameState.getInstance().mailList, g);
				break;
			case -38:
				drawContent(GameState.getInstance().candidates, g);
				break;
			case -43:
				// The frame height counts the info lines; 0 is used when there are none.
				Notifier.getInstance().drawListFrame(g, this.title, 9263661, this.infoLines == null ? 0 : this.infoLines.length, getAbsoluteIndex(), this.pageCount);
				GameState.getInstance().subMenuBar.setItemCount(GameState.getInstance().pendingSlot);
				GameState.getInstance().subMenuBar.drawItems(GameState.getInstance().storeItems);
				if (this.itemList != null && GameState.getInstance().itemBar != null && GameState.getInstance().shopTypes != null) {
					this.itemList.paint(g);
					// Slot count, key and item table all use the same `selectedIndex`. Switching
					// tabs therefore changes both the grid size and its contents on the next
					// frame.
					byte slotCount = GameState.getInstance().shopTypes[this.itemList.selected];
					GameState.getInstance().itemBar.setItemCount((int) slotCount);
					String key = GameState.getInstance().shopNames[this.itemList.selected];
					Hashtable items = (Hashtable) GameState.getInstance().shopTables.get(key);
					if (items != null) {
						GameState.getInstance().itemBar.drawItems(items);
					}
				}
				// Only one focus marker is drawn, and the storage grid wins if both grids report
				// focus.
				if (GameState.getInstance().subMenuBar.focused) {
					GameState.getInstance().subMenuBar.drawFocus();
				} else if (GameState.getInstance().itemBar.focused) {
					GameState.getInstance().itemBar.drawFocus();
				}
				drawNumberBox(g, Session.lastTime, -1, this.baseY + 1, true);
				break;
			case -40:
				drawTitledPanel(g, "T\u00ecm Ki\u1ebfm Ng\u01b0\u1eddi Ch\u01a1i");
				break;
			case -39: {
				Notifier.getInstance().drawListFrame(g, this.title, 9263661, this.infoLines == null ? 0 : this.infoLines.length, getAbsoluteIndex(), this.pageCount);
				GameState.getInstance().upperTabs.paint(g);
				// Storage pages are keyed by the selected storage tab index, wrapped as an
				// `Integer`.
				Hashtable page = GameState.getInstance().categoryTables == null ? null : (Hashtable) GameState.getInstance().categoryTables.get(new Integer(GameState.getInstance().upperTabs.selected));
				int size = page == null ? 0 : page.size();
				int slotCount;
				// at least two rows, otherwise whole rows of eight
				if (size < 16) {
					slotCount = 16;
				} else {
					// For 17 items, 17 / 8 gives 2 full rows (16 slots) plus a partial row (8
					// more), so the grid has 24 slots. For 24 items it is exactly 24, and for 5
					// items the minimum of 16 applies.
					slotCount = (size / 8 << 3) + (size % 8 == 0 ? 0 : 8);
				}
				GameState.getInstance().subMenuBar.setItemCount(slotCount);
				if (page != null) {
					GameState.getInstance().subMenuBar.drawItems(page);
				}
				this.itemList.paint(g);
				byte tabSlots = GameState.getInstance().shopTypes == null ? 0 : GameState.getInstance().shopTypes[this.itemList.selected];
				GameState.getInstance().itemBar.setItemCount((int) tabSlots);
				String key = GameState.getInstance().shopNames == null ? "" : GameState.getInstance().shopNames[this.itemList.selected];
				Hashtable items = GameState.getInstance().shopTables == null ? null : (Hashtable) GameState.getInstance().shopTables.get(key);
				if (items != null) {
					GameState.getInstance().itemBar.drawItems(items);
				}
				if (GameState.getInstance().subMenuBar.focused) {
					GameState.getInstance().subMenuBar.drawFocus();
				} else if (GameState.getInstance().itemBar.focused) {
					GameState.getInstance().itemBar.drawFocus();
				}
				drawNumberBox(g, Session.lastTime, -1, this.baseY + 1, true);
				// Same overlay rule as the bag page: the special background is shown while
				// `altOpen` is set and the detail is not loaded.
				if (this.altOpen && !this.detailLoaded) {
					drawSpecialBackground(g);
				}
				break;
			}
			case -36: {
				Vector parcels = GameState.getInstance().listItems;
				drawTitleBar("B\u01b0u Ki\u1ec7n");
				int top = 38 + GameConfig.fontHeight + 4;
				this.scrollBarWidth = Notifier.getInstance().scrollBarVisible ? (int) ScrollText.barWidth : 0;
				ScreenManager.drawFrame(8, 39, GameConfig.screenWidth - 12 - 4 - this.scrollBarWidth, GameConfig.fontHeight + 4, new int[]{15195580}, true);
				ScreenManager.drawText(Resources.parcelHeaders[0], 12, 41, 0, 20);
				// The second header is right-aligned at `screenWidth - 12 - scrollBarWidth`, the
				// right edge of the header frame.
				ScreenManager.drawText(Resources.parcelHeaders[1], 6 + (GameConfig.screenWidth - 12) - 6 - this.scrollBarWidth, 41, 0, 24);
				drawList(g, this.command, parcels, (short) 12, (short) top, this.scrollPos, this.pageOffset, this.pageCount);
				break;
			}
			case -34:
				drawContent(GameState.getInstance().questTargets, g);
				break;
			case -33:
			case -32:
				drawContactList(g);
				break;
			case -31:
				drawContactList(g);
				break;
			case -26:
				drawTextPage(g);
				break;
			case -25:
				// The message parts are joined in key order 0 to size-1, then re-wrapped to
				// `maxLineWidth() - 12` and handed to `data` (drawTextPage) on every paint.
				if (GameConfig.cacheTable != null && GameConfig.cacheTable.size() != 0) {
					String text = "";
					for (int i = 0; i < GameConfig.cacheTable.size(); i++) {
						text = String.valueOf(text) + (String) GameConfig.cacheTable.get(Integer.valueOf(i));
					}
					this.wrappedLines = ArrayUtil.wrap(text, ArrayUtil.maxLineWidth() - 12);
					this.data.setLines(this.wrappedLines);
				}
				drawTextPage(g);
				break;
			case -24:
			case -22:
			case -20:
			case -18:
				Notifier.getInstance();
				Notifier.drawHeader(this.title2);
				// The lines are limited to the space between y = 42 and 28 pixels above the bottom
				// margin of 38.
				ArrayUtil.drawLines(this.wrappedLines, 18, 42, GameConfig.screenHeight - 28 - 38, 6896918);
				drawCommandBar(g, GameConfig.backCommand, this.baseY);
				break;
			case -16:
				drawTradePage(g, (byte) -16);
				break;
			case -15:
				drawTradePage(g, (byte) -15);
				break;
			case -11: {
				drawTitledPanel(g, "Trung T\u00e2m Th\u01b0\u01a1ng M\u1ea1i");
				Lookup.getInstance();
				// The category key is the key at the tab list's selected position in
				// `shopCategories`, so the tab order follows that table.
				int categoryKey = Lookup.keyAt(GameState.getInstance().shopCategories, this.itemList.selected);
				if (GameState.getInstance().shopCategories != null && GameState.getInstance().shopCategories.containsKey(categoryKey)) {
					// `area` is the space between the tab list and the command bar, split into
					// halves: the upper half frames the items and the lower half holds the
					// description. With a screen height of 320 and the list bottom at 100, area =
					// 320 - 31 - 102 - 2 = 185, so each half is 92.
					int area = GameConfig.screenHeight - 31 - (this.itemList.bottom + 2) - 2;
					int descY = this.itemList.bottom + 2 + (area >> 1) + 2 + (GameConfig.fontHeight >> 1);
					ScreenManager.drawFrame(14, this.itemList.bottom + 2 + 4, this.detailLayout.cell(2, 1).width - 12 - 16, (area >> 1) - 4 - (GameConfig.fontHeight >> 1),
							new int[]{12026667, 14995858, 16642234}, true);
					GameState.getInstance().itemBar.drawItems((Hashtable) GameState.getInstance().shopCategories.get(Integer.valueOf(categoryKey)));
					ScreenManager.drawFrame(14, descY, this.detailLayout.cell(2, 1).width - 12 - 16, (area >> 1) - 6 - (GameConfig.fontHeight >> 1),
							new int[]{12026667, 14995858, 16642234}, true);
					ArrayUtil.drawWrapped(GameState.shopNotice, 14, this.itemList.bottom + 2 + (area >> 1) + 2 - (GameConfig.fontHeight >> 1), this.detailLayout.cell(2, 1).width - 12 - 16,
							16711680, 0, true);
					ArrayUtil.drawLines(this.wrappedLines, 22, descY + 4, (area >> 1) - 6 - GameConfig.fontHeight, 6896918);
					// The selected shop item is looked up by the slot index the inventory grid
					// reports.
					ShopItem item = (ShopItem) ((Hashtable) GameState.getInstance().shopCategories.get(categoryKey)).get(new Integer(GameState.getInstance().itemBar.getSelected()));
					if (item != null) {
						byte priceType = item.priceType;
						// Price type 32 shows the player's gold with a coin icon, 16 shows only
						// the back command, and any other type shows the number box.
						if (priceType == 32) {
							int gold = (int) Session.lastTime;
							g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
							// The width is estimated at 7 pixels per digit plus 12 for the icon,
							// then centred. With 1234 gold that is 4 × 7 + 12 = 40, so a 240-pixel
							// screen gives x = 100.
							int x = (GameConfig.screenWidth - (String.valueOf(gold).length() * 7 + 12)) / 2;
							GameScreen.getInstance();
							GameScreen.drawCoinIcon(g, x - 7, this.baseY + 3);
							GameScreen.getInstance();
							GameScreen.drawNumber((long) gold, x + 13, this.baseY - 1);
							Notifier.getInstance();
							Notifier.resetClip();
							break;
						}
						if (priceType == 16) {
							drawCommandBar(g, GameConfig.backCommand, this.baseY);
							break;
						}
						drawNumberBox(g, Session.lastTime, -1, this.baseY, false);
					}
				}
				break;
			}
			case -7:
				paintCurrentPage(g);
				break;
			case -6: {
				Layout.getInstance();
				Layout.setupLayout();
				Notifier.getInstance();
				Notifier.drawHeader(GameState.getInstance().preview.name);
				this.cursor.paint(g, GameState.getInstance().selectedCharacter);
				int width = GameConfig.screenWidth - 24;
				// The text frame runs from y = 157 down to the command bar area.
				int height = GameConfig.screenHeight - 31 - 157;
				ScreenManager.drawFrame(12, 157, width, height - 12, new int[]{12026667, 14995858, 14995858, 16642234}, true);
				String[] lines = this.wrappedLines;
				short visibleHeight = (short) (height - 24);
				if (lines != null) {
					// scroll the text upwards when it does not fit, wrapping around at the end
					if (this.marqueeDelay <= 0 && lines.length * GameConfig.fontHeight > visibleHeight) {
						this.marqueeOffset -= this.scrollSpeed;
						// With 10 lines of 15 pixels, once the offset falls below -150 the text
						// has fully left the top. It is then restarted at the box height, so it
						// scrolls in again from the bottom.
						if (this.marqueeOffset < -(lines.length * GameConfig.fontHeight)) {
							this.marqueeOffset = visibleHeight;
						}
					}
					// The clip confines the scrolling text to the box; afterwards it is widened to
					// everything above `baseY + 18`.
					g.setClip(0, 163, GameConfig.screenWidth, visibleHeight + 2);
					GameScreen.getInstance();
					GameScreen.drawTextLines(g, lines, 24, 163 + this.marqueeOffset);
					g.setClip(0, 0, GameConfig.screenWidth, this.baseY + 18);
				}
				// With neither detail nor equipment data available, the screen switches to 3 and
				// the method returns at once. The command bar and popup are skipped for this
				// frame.
				if (GameState.getInstance().characterDetail == null && GameState.getInstance().characterEquipment == null) {
					ScreenManager.getInstance().changeScreen(3);
					return;
				}
				break;
			}
			case -1:
				g.setColor(13808780);
				// Page -1 only clears the screen to a flat colour.
				g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
				break;
			case 1:
				drawMainPanel(g);
				break;
			case 11:
				Notifier.getInstance();
				Notifier.drawHeader("H\u00e0nh Trang");
				ScreenManager.drawText(this.title, GameConfig.screenWidth >> 1, this.captionY, 9263661, 17);
				drawSelectedItem(g);
				if (GameState.getInstance().bagNotice != null && !GameState.getInstance().bagNotice.equals("")) {
					int height = GameConfig.screenHeight - 31 - 12 - (this.bagY + this.bagRowHeight + GameConfig.fontHeight);
					// The notice is normalised and stored back into `GameState` inside the call,
					// so the stored text is the normalised form from the first paint onward.
					ArrayUtil.drawBoxedText(GameState.getInstance().bagNotice = ArrayUtil.normalize(GameState.getInstance().bagNotice),
							this.bagX + GameConfig.margin, this.bagY + this.bagRowHeight + GameConfig.fontHeight, this.bagWidth - (GameConfig.margin << 1), height);
				}
				break;
			case 31: {
				drawListHeader(this.title2, this.infoLines == null ? 0 : this.infoLines.length, getAbsoluteIndex(), this.pageCount);
				g.setColor(0);
				this.itemList.paint(g);
				GameState.getInstance().itemBar.drawItems(GameState.getInstance().bagItems);
				// Detail box top: `listTop` plus 22 pixels per grid row, plus 8. The height then
				// runs down to 35 pixels above the screen bottom.
				short top = (short) (this.listTop + (byte) GameState.getInstance().itemBar.totalRows * 22 + 8);
				short height = (short) (GameConfig.screenHeight - top - 35);
				Layout.getInstance().drawSlotBox(4, top, Resources.panelWidth, height, new int[]{8142636, 14995858, 16314576});
				// `detailMode` 1 shows either the item stats or the wrapped text, depending on
				// `showStats`, with the title above them.
				if (this.detailMode == 1) {
					if (GameState.getInstance().showStats) {
						drawItemGrid(g, (short) (top + GameConfig.fontHeight * 3 / 2), (short) (height - 2 * GameConfig.fontHeight));
					} else if (this.wrappedLines != null) {
						drawTextList(g, this.wrappedLines, (short) (top + GameConfig.fontHeight * 3 / 2), (short) (height - 2 * GameConfig.fontHeight));
					}
					g.drawString(this.detailTitle, GameConfig.screenWidth / 2 - this.detailTitle.length() * GameConfig.fontHeight / 2, top + 5, 20);
				}
				// `subState` 3 adds a number box inside the detail box.
				if (this.subState == 3) {
					drawNumberBox(g, Session.lastTime, 19, top + 10, true);
				}
				break;
			}
			case 34: {
				drawTitleBar("Bang H\u1ed9i");
				int top = 38 + GameConfig.fontHeight + 4;
				this.scrollBarWidth = Notifier.getInstance().scrollBarVisible ? (int) ScrollText.barWidth : 0;
				ScreenManager.drawFrame(8, 39, GameConfig.screenWidth - 12 - 4 - this.scrollBarWidth, GameConfig.fontHeight + 4, new int[]{15195580}, true);
				ScreenManager.drawText("T\u00ean Nh\u00e2n V\u1eadt", 12, 41, 0, 20);
				// Level is centred on the screen (anchor 17) and the last header is right-aligned
				// against the scroll bar.
				ScreenManager.drawText("C\u1ea5p \u0110\u1ed9", GameConfig.screenWidth >> 1, 41, 0, 17);
				ScreenManager.drawText("Ch\u1ee9c V\u1ee5", 6 + (GameConfig.screenWidth - 12) - 6 - this.scrollBarWidth, 41, 0, 24);
				drawList(g, this.command, GameState.getInstance().listEntries, (short) 12, (short) (top + 1), this.scrollPos, this.pageOffset, this.pageCount);
				break;
			}
			case 35:
				// the list pages' shell and the tabs (drawTitledPanel is the item-grid panel)
				drawTitleBar("T\u1ed5 \u0110\u1ed9i");
				this.itemList.paint(g);
				// `partyTab` follows the tab list; the member list is drawn only when that tab's
				// count is non-zero.
				this.partyTab = this.itemList.selected;
				if (GameState.guildCounts != null && GameState.guildCounts[this.partyTab] != 0) {
					drawList(g, this.command, GameState.getInstance().partyMembers, (short) 12, (short) (this.itemList.bottom + 8), this.scrollPos, this.pageOffset, this.pageCount);
				}
				break;
			case 42: {
				// the list pages' shell and the channel tabs (drawTitledPanel is the item-grid panel: its grid resets visibleRows)
				drawTitleBar("Tr\u00f2 Chuy\u1ec7n");
				this.itemList.paint(g);
				// The chosen tab is written to both `GameState.tabCategory` and `selectedTab` on every
				// paint. Each index picks one chat log, and a null log draws nothing. Tab 8 uses
				// the friend chat painter and tab 7 the system painter instead of `drawChat`.
				GameState.getInstance().tabCategory = this.itemList.selected;
				this.selectedTab = this.itemList.selected;
				byte tab = GameState.getInstance().tabCategory;
				if (tab == 0) {
					if (GameState.getInstance().publicChat != null) {
						drawChat(g, GameState.getInstance().publicChat, this.itemList.bottom + 8);
					}
				} else if (tab == 2) {
					if (GameState.getInstance().guildChat != null) {
						drawChat(g, GameState.getInstance().guildChat, this.itemList.bottom + 8);
					}
				} else if (tab == 6) {
					if (GameState.getInstance().regionChat != null) {
						drawChat(g, GameState.getInstance().regionChat, this.itemList.bottom + 8);
					}
				} else if (tab == 5) {
					if (GameState.getInstance().tradeChat != null) {
						drawChat(g, GameState.getInstance().tradeChat, this.itemList.bottom + 8);
					}
				} else if (tab == 4) {
					if (GameState.getInstance().systemChat != null) {
						drawChat(g, GameState.getInstance().systemChat, this.itemList.bottom + 8);
					}
				} else if (tab == 1) {
					if (GameState.getInstance().privateChat != null) {
						drawChat(g, GameState.getInstance().privateChat, this.itemList.bottom + 8);
					}
				} else if (tab == 3) {
					if (GameState.getInstance().partyChat != null) {
						drawChat(g, GameState.getInstance().partyChat, this.itemList.bottom + 8);
					}
				} else if (tab == 8) {
					if (GameState.getInstance().friendChat != null) {
						drawFriendChat(GameState.getInstance().friendChat, this.itemList.bottom + 8);
					}
				} else if (tab == 7 && GameState.getInstance().noticeChat != null) {
					drawSystemChat(GameState.getInstance().noticeChat, this.itemList.bottom + 8);
				}
				break;
			}
			case 58:
				drawSpecialBackground(g);
				// `dialogType` 0 is drawn with `dialogOption`; any other type uses
				// `dialogAltOption`.
				if (this.dialogType == 0) {
					drawDialog(g, this.dialogType, this.dialogOption);
					break;
				}
				drawDialog(g, this.dialogType, this.dialogAltOption);
				break;
			case 60:
				drawSettings(g);
				break;
			case 61:
				// the list pages' shell and the tabs (drawTitledPanel is the item-grid panel); the
				// lists below follow the tab list, which Left/Right step
				drawTitleBar(this.title2);
				this.itemList.paint(g);
				this.selectedTab = this.itemList.selected;
				this.scrollBarWidth = Notifier.getInstance().scrollBarVisible ? (int) ScrollText.barWidth : 0;
				ScreenManager.drawFrame(8, this.itemList.bottom + 1, GameConfig.screenWidth - 12 - 4 - this.scrollBarWidth, GameConfig.fontHeight + 4, new int[]{15195580}, true);
				// Tabs 0 and 1 share the same headers and differ only in their list and in the
				// last header's alignment argument (17 or 10). Tab 2 uses its own headers and
				// `drawListRows` with 3 rows of height 25.
				if (this.selectedTab == 0) {
					short rowY = this.itemList.rowY[1];
					short headerY = (short) (rowY + 5);
					ScreenManager.drawTextInColumn(Resources.skillHeaders[0], (short) (32 - this.scrollBarWidth), headerY, Resources.tableWidth - 20, 20, (short) 6, 0);
					ScreenManager.drawTextInColumn(Resources.skillHeaders[1], (short) (12 + Resources.secondColumnX - this.scrollBarWidth), headerY, Resources.tableWidth - Resources.secondColumnX, 20, (short) 6, 0);
					ScreenManager.drawTextInColumn(Resources.skillHeaders[2], (short) (12 + Resources.thirdColumnX - this.scrollBarWidth + 3), headerY, Resources.tableWidth - Resources.thirdColumnX, 20, (short) 6, 0);
					ScreenManager.drawTextInColumn(Resources.skillHeaders[3], (short) (12 + Resources.fourthColumnX - this.scrollBarWidth), headerY, Resources.tableWidth - Resources.fourthColumnX, 20, (short) 17, 0);
					drawList(g, this.command, GameState.getInstance().typeOneSkills, (short) 12, (short) (rowY + 25), this.scrollPos, this.pageOffset, this.pageCount);
				} else if (this.selectedTab == 1) {
					short rowY = this.itemList.rowY[1];
					short headerY = (short) (rowY + 5);
					ScreenManager.drawTextInColumn(Resources.skillHeaders[0], (short) (32 - this.scrollBarWidth), headerY, Resources.tableWidth - 20, 20, (short) 6, 0);
					ScreenManager.drawTextInColumn(Resources.skillHeaders[1], (short) (12 + Resources.secondColumnX - this.scrollBarWidth), headerY, Resources.tableWidth - Resources.secondColumnX, 20, (short) 6, 0);
					ScreenManager.drawTextInColumn(Resources.skillHeaders[2], (short) (12 + Resources.thirdColumnX - this.scrollBarWidth + 3), headerY, Resources.tableWidth - Resources.thirdColumnX, 20, (short) 6, 0);
					ScreenManager.drawTextInColumn(Resources.skillHeaders[3], (short) (12 + Resources.fourthColumnX - this.scrollBarWidth), headerY, Resources.tableWidth - Resources.fourthColumnX, 20, (short) 10, 0);
					drawList(g, this.command, GameState.getInstance().typeTwoSkills, (short) 12, (short) (rowY + 25), this.scrollPos, this.pageOffset, this.pageCount);
				} else if (this.selectedTab == 2) {
					short rowY = this.itemList.rowY[1];
					short headerY = (short) (rowY + 5);
					ScreenManager.drawTextInColumn(Resources.extraSkillHeaders[0], 12, headerY, Resources.tableWidth, 20, (short) 6, 0);
					ScreenManager.drawTextInColumn(Resources.extraSkillHeaders[1], (short) (12 + Resources.extraColumnX), headerY, Resources.tableWidth - Resources.extraColumnX, 20, (short) 6, 0);
					ScreenManager.drawTextInColumn(Resources.extraSkillHeaders[2], 12, headerY, Resources.tableWidth, 20, (short) 10, 0);
					drawList(g, this.command, GameState.getInstance().extraSkillList, (short) 12, (short) (rowY + 25), this.scrollPos, this.pageOffset, (byte) 3, 25);
				}
				// A pending update re-runs the skill scroll calculation after the lists are drawn.
				if (this.pendingUpdate) {
					updateSkillScroll();
				}
				g.setColor(0);
				// The skill points line is centred just above the bottom edge.
				g.drawString("\u0110i\u1ec3m K\u1ef9 N\u0103ng: " + Session.player.skillPoints, GameConfig.screenWidth / 2, GameConfig.screenHeight - GameConfig.fontHeight - 4, 17);
				break;
			case 63:
				drawMissionPanel(g);
				break;
			case 64: {
				drawTitledPanel(g, "K\u1ef9 N\u0103ng S\u1ed1ng");
				// Stored in the static field that the page opens on and its OK reads, so the
				// selected life skill tab outlives this page.
				lastCategory = this.itemList.selected;
				int top = this.itemList.bottom + 5;
				drawList(g, this.command, this.entries, (short) 12, (byte) top, this.scrollPos, this.pageOffset, this.pageCount);
				break;
			}
			case 65:
				drawRefinePage(g, "Thanh L\u1ecdc");
				break;
			default:
				break;
			}
			// The command bar and floating message are drawn only while no menu is active.
			if (Notifier.getInstance().activeMenu == null) {
				// The command bar is drawn when no dialog is open, or when a dialog is open but
				// `mode` is 9 and the soft-key hints (`bufferB`) have been set.
				if (Notifier.getInstance().dialogScreen == null || Notifier.getInstance().dialogScreen != null && this.mode == 9 && this.bufferB != null) {
					Notifier.getInstance().drawCommands(this.bufferB[1], this.bufferB[2], this.active);
				}
				// The floating message appears only on the pages listed here; all other pages hide
				// it even when it is visible.
				if (GameState.floatingMessage.visible && (this.command == 1 || this.command == 10 || this.command == 39 || this.command == -70
						|| this.command == 36 || this.command == 38 || this.command == 37 || this.command == -72 || this.command == -35
						|| this.command == 37 || this.command == 11 || this.command == -11 || this.command == -127 || this.command == -81
						|| this.command == -39 || this.command == -43 || this.command == -6)) {
					GameState.floatingMessage.paint();
				}
			}
			// The popup is painted after everything else so it overlays the page and the command
			// bar.
			if (this.popup != null) {
				this.popup.paint(g);
			}
			// the notice board (item details) that update() hands the frame to
			if (InfoPopup.getInstance() != null) {
				InfoPopup.getInstance().paint(g);
			}
			// the box that update() hands the frame to while it is open
			if (this.nextScreen != null) {
				this.nextScreen.paint(g);
			}
		}
	}
    // ---- from GameMenu.5.java
    /*
     * Draws and drives several in-game menu screens, all reading and writing the shared GameData
     * singleton: a skill level comparison, a mission table, reward and option lists with a speech
     * bubble, item grids, and a socket inlay panel. Static helpers rebuild the derived skill lists and
     * apply item effects through ActionPanel and BattleUnit.current. Layout methods fill geometry
     * fields that the draw methods read later. computeListLayout must run before drawMainPanel or
     * drawChoiceList, and layoutPanel must run before drawSelectedItem. Many handlers end with
     * setPendingAction(code, 2), choosing 4 or 0 when data is present and 100 when it is not.
     */

    private Hashtable lookupTable;
    private String labelText;
    private String promptText;
    private int auxValue;
    private int storedValue;
    private int pendingValue;
    private byte stateFlag;
    private byte previousState;
    private int blockHeight;
    private int boxWidth2;
    private int popupX;
    private int[] layoutRects;
    private int offsetX;
    private int offsetY;
    private short rowSpacing;
    public boolean exitRequested;
    /**
     * Number of option rows that fit on one page, computed by computeListLayout; when bonusLines
     * is longer, the draw loops switch to paged mode.
     */
    private byte choiceCount;
    /**
     * Inventory category 0 to 4 used by openSelectedCategory; value 4 also enables the gem branch
     * in onItemSelected.
     */
    private byte activeCategory;
    private byte hintLevel;
    private int amountCh;
    /**
     * Width reserved for the scroll bar, or zero; every row painter recomputes it from ActionMenu
     * on each call.
     */
    public int rightMargin;

    /**
     * Splits the area below the title into two equal framed boxes, one above the other. The upper
     * box holds the current-level text and the lower box the next-level text of the skill at
     * getAbsoluteIndex(). The skill comes from typeOneSkills when areaH is 0 and from
     * typeTwoSkills otherwise, so initVisibleLists must have built those lists first.
     */
    private void drawLevelCompare() {
        ConnectionState.getInstance();
        ConnectionState.getInstance().setTitle("Nâng Cấp Kỹ Năng");
        int areaHeight = GameConfig.screenHeight - 38 - 31 - 12;
        int areaW = GameConfig.screenWidth - 24 - 12;
        // Each box gets half of what remains after an 8 px gap; with screenHeight 320 the area is
        // 239, so rowH is 115 and the second box starts at 46 + 115 + 4 = 165.
        int rowH = (areaHeight - 8) >> 1;
        // Width is screenWidth - 36 at x 18, which leaves 18 px on both sides, so the box is
        // centred horizontally.
        GameControl.drawFrame(18, 46, areaW, rowH, new int[]{14995858, 16642234}, true);
        String[] curLines = ArrayUtil.wrapText(ArrayUtil.toText(this.areaH == 0
                ? ((ItemInfo) GameData.getInstance().typeOneSkills.elementAt(getAbsoluteIndex())).currentLevelText
                : ((ItemInfo) GameData.getInstance().typeTwoSkills.elementAt(getAbsoluteIndex())).currentLevelText), areaW);
        GameControl.drawText("Cấp Độ Hiện Tại", GameConfig.screenWidth >> 1, 46, 9263661, 17);
        // The text height is rowH - lineHeight/2 + 2 - lineHeight; with rowH 115 and lineHeight 16
        // that is 93 px below the heading line.
        ArrayUtil.drawCenteredLines(curLines, 46 + GameConfig.lineHeight,
                (rowH - (GameConfig.lineHeight >> 1) + 2) - GameConfig.lineHeight);
        GameControl.drawFrame(18, rowH + 46 + 4, areaW, rowH, new int[]{14995858, 16642234}, true);
        String[] nxtLines = ArrayUtil.wrapText(ArrayUtil.toText(this.areaH == 0
                ? ((ItemInfo) GameData.getInstance().typeOneSkills.elementAt(getAbsoluteIndex())).nextLevelText
                : ((ItemInfo) GameData.getInstance().typeTwoSkills.elementAt(getAbsoluteIndex())).nextLevelText), areaW);
        GameControl.drawText("Cấp Độ Tiếp Theo", GameConfig.screenWidth >> 1, rowH + 46 + 4, 9263661, 17);
        ArrayUtil.drawCenteredLines(nxtLines, rowH + 46 + 4 + GameConfig.lineHeight,
                (rowH - (GameConfig.lineHeight >> 1) + 2) - GameConfig.lineHeight);
    }

    /**
     * Rebuilds both derived skill lists; call it after skillList or extraSkillList changes,
     * because other code indexes the derived vectors.
     */
    public static void initVisibleLists() {
        filterTypeOne();
        filterTypeTwo();
    }

    /**
     * Looks the item up by the int value of promptIndex and returns silently when the map is null,
     * lacks the key, or maps it to null. The item's typeId, not the key, is what goes to
     * ActionPanel.useItem.
     */
    public static void applyItemEffect(byte promptIndex, byte amount) {
        if (GameData.getInstance().items == null || !GameData.getInstance().items.containsKey((int) promptIndex)) {
            return;
        }
        Item item = (Item) GameData.getInstance().items.get((int) promptIndex);
        if (item == null) {
            return;
        }
        ActionPanel.useItem(item.picId, amount);
    }

    /**
     * Treats skillList followed by extraSkillList as one index range and keeps the type-1 entries
     * in their original order. Indices past skillList.size() are shifted into extraSkillList; with
     * sizes 3 and 2, src is 5 and idx 3 reads extra[0]. A new Vector replaces the old one on every
     * call. When skillList is null, src is 0 and the result is empty even if extraSkillList has
     * entries.
     */
    private static void filterTypeOne() {
        int src = GameData.getInstance().skills == null ? 0
                : GameData.getInstance().skills.size()
                        + (GameData.getInstance().extraSkillList == null ? 0 : GameData.getInstance().extraSkillList.size());
        GameData.getInstance().typeOneSkills = new Vector();
        for (int idx = 0; idx < src; idx++) {
            if (idx < GameData.getInstance().skills.size()) {
                if (((ItemInfo) GameData.getInstance().skills.elementAt(idx)).type == 1) {
                    GameData.getInstance().typeOneSkills.addElement((ItemInfo) GameData.getInstance().skills.elementAt(idx));
                }
            } else if (GameData.getInstance().extraSkillList != null &&
                    ((ItemInfo) GameData.getInstance().extraSkillList.elementAt(idx - GameData.getInstance().skills.size())).type == 1) {
                GameData.getInstance().typeOneSkills.addElement(
                        (ItemInfo) GameData.getInstance().extraSkillList.elementAt(idx - GameData.getInstance().skills.size()));
            }
        }
    }

    /**
     * Same walk as filterTypeOne but keeps type 2. A skill of any other type ends up in neither
     * derived list.
     */
    private static void filterTypeTwo() {
        int src = GameData.getInstance().skills == null ? 0
                : GameData.getInstance().skills.size()
                        + (GameData.getInstance().extraSkillList == null ? 0 : GameData.getInstance().extraSkillList.size());
        GameData.getInstance().typeTwoSkills = new Vector();
        for (int idx = 0; idx < src; idx++) {
            if (idx < GameData.getInstance().skills.size()) {
                if (((ItemInfo) GameData.getInstance().skills.elementAt(idx)).type == 2) {
                    GameData.getInstance().typeTwoSkills.addElement((ItemInfo) GameData.getInstance().skills.elementAt(idx));
                }
            } else if (GameData.getInstance().extraSkillList != null &&
                    ((ItemInfo) GameData.getInstance().extraSkillList.elementAt(idx - GameData.getInstance().skills.size())).type == 2) {
                GameData.getInstance().typeTwoSkills.addElement(
                        (ItemInfo) GameData.getInstance().extraSkillList.elementAt(idx - GameData.getInstance().skills.size()));
            }
        }
    }

    /**
     * Linear search that returns the first match, so with duplicate ids the earliest wins. Returns
     * -1 both for a null list and for an id that is not found.
     */
    public static int indexOfItemId(Vector list, int id) {
        if (list == null) {
            return -1;
        }
        for (int idx = 0; idx < list.size(); idx++) {
            if (((ItemInfo) list.elementAt(idx)).id == id) {
                return idx;
            }
        }
        return -1;
    }

    /**
     * Lazily creates three default Items once; an existing slotItems vector is left as it is,
     * whatever its size.
     */
    private static void ensureSlotList() {
        if (GameData.getInstance().slotItems == null) {
            GameData.getInstance().slotItems = new Vector(3);
            for (int idx = 0; idx < 3; idx++) {
                GameData.getInstance().slotItems.insertElementAt(new Item(), idx);
            }
        }
    }

    /**
     * Copies the tab selection into areaH, then takes itemCount from the collection chosen by
     * listType. itemCount stays 0 when that collection is null or listType matches no branch, and
     * setPendingAction(4, 2) runs only for the nine matched types. The size is cast to short.
     */
    public final void refreshCount() {
        this.itemCount = 0;
        byte selectedTab = this.itemList.selected;
        if (this.areaH != selectedTab) {
            this.areaH = selectedTab;
        }
        byte listType = GameData.getInstance().listType;
        if (listType == 0) {
            if (GameData.getInstance().bagItems != null) {
                this.itemCount = (short) GameData.getInstance().bagItems.size();
            }
            setPendingAction((byte) 4, (byte) 2);
        } else if (listType == 6) {
            if (GameData.getInstance().petItems != null) {
                this.itemCount = (short) GameData.getInstance().petItems.size();
            }
            setPendingAction((byte) 4, (byte) 2);
        } else if (listType == 2) {
            if (GameData.getInstance().questItems != null) {
                this.itemCount = (short) GameData.getInstance().questItems.size();
            }
            setPendingAction((byte) 4, (byte) 2);
        } else if (listType == 5) {
            if (GameData.getInstance().consumableItems != null) {
                this.itemCount = (short) GameData.getInstance().consumableItems.size();
            }
            setPendingAction((byte) 4, (byte) 2);
        } else if (listType == 4) {
            if (GameData.getInstance().gemItems != null) {
                this.itemCount = (short) GameData.getInstance().gemItems.size();
            }
            setPendingAction((byte) 4, (byte) 2);
        } else if (listType == 1) {
            if (GameData.getInstance().equipItems != null) {
                this.itemCount = (short) GameData.getInstance().equipItems.size();
            }
            setPendingAction((byte) 4, (byte) 2);
        } else if (listType == 3) {
            if (GameData.getInstance().materialItems != null) {
                this.itemCount = (short) GameData.getInstance().materialItems.size();
            }
            setPendingAction((byte) 4, (byte) 2);
        } else if (listType == 8) {
            if (GameData.getInstance().fashionItems != null) {
                this.itemCount = (short) GameData.getInstance().fashionItems.size();
            }
            setPendingAction((byte) 4, (byte) 2);
        } else if (listType == 7) {
            if (GameData.getInstance().mountItems != null) {
                this.itemCount = (short) GameData.getInstance().mountItems.size();
            }
            setPendingAction((byte) 4, (byte) 2);
        }
        // exitRequested is consumed here: scrollPos becomes -1 and the flag is cleared, so the
        // reset happens once per request.
        if (this.exitRequested) {
            this.scrollPos = -1;
            this.exitRequested = false;
        }
    }

    /**
     * Fixes the columns bound and a horizontal band centred on screen; with screenWidth 240,
     * bandWidth is 204 and bandX is 18. The band is 16 px tall without dialog options and one text
     * line tall with them.
     */
    private void setupLayout(byte lastColumn) {
        this.columns = lastColumn;
        this.bandWidth = (short) (GameConfig.screenWidth - 36);
        this.bandX = (short) ((GameConfig.screenWidth - this.bandWidth) / 2);
        this.bandHeight = (short) (this.dialogOptions == null ? 16 : GameConfig.lineHeight);
        this.layoutRects = GameControl.createFilledArray(GameConfig.screenWidth, this.bandHeight, 895490824);
    }

    /**
     * Steps areaH down but never below 0; the boolean tells the caller whether anything moved.
     */
    private boolean moveCursorBack() {
        if (this.areaH > 0) {
            this.areaH--;
            return true;
        }
        return false;
    }

    /**
     * Steps areaH up to at most columns inclusive, returning false at the limit.
     */
    private boolean moveCursorForward() {
        if (this.areaH < this.columns) {
            this.areaH++;
            return true;
        }
        return false;
    }

    /**
     * The cancel row yields action code 100, any other row yields 0. bonusLines holds pairs and
     * the odd entry of the selected pair is wrapped, so absolute index 2 reads bonusLines[5]. The
     * scroll is reset afterwards so the new text starts at its top.
     */
    private void selectAndRefresh() {
        if (this.scrollPos == GameData.getInstance().cancelIndex) {
            setPendingAction((byte) 100, (byte) 2);
        } else {
            setPendingAction((byte) 0, (byte) 2);
        }
        this.wrappedLines = ArrayUtil.wrapText(this.bonusLines[(this.getAbsoluteIndex() << 1) + 1],
                ArrayUtil.contentWidth());
        this.resetScroll();
    }

    /**
     * areaH follows the tab: 0 lists missions, 1 lists entries and adds a right-aligned location
     * heading. The header frame narrows by the scroll bar width when ConnectionState shows one,
     * and the table starts one line plus 4 px below the tab bar. A completed/total counter is
     * drawn one line above the bottom edge.
     */
    private void drawMissionPanel(Graphics g) {
        this.drawHeader(g, "Nhiệm Vụ");
        this.areaH = this.itemList.selected;
        int tableY = this.itemList.bottomY + GameConfig.lineHeight + 4;
        int tableHeaderHeight = GameConfig.lineHeight + 2;
        this.rightMargin = ConnectionState.getInstance().scrollBarShown ? (int) Dialog.scrollBarWidth : 0;
        GameControl.drawFrame(10, this.itemList.bottomY + 2, this.layout.cell(2, 1).width - 12 - 8 - this.rightMargin,
                tableHeaderHeight, new int[]{15195580}, true);
        GameControl.drawText("Tên Nhiệm Vụ", 12, this.itemList.bottomY + 2, 0, 20);
        if (this.areaH == 1) {
            GameControl.drawText("Vị Trí Nhiệm Vụ", GameConfig.screenWidth - 12 - this.rightMargin,
                    this.itemList.bottomY + 2, 0, 24);
        }
        this.drawList(g, this.command, this.areaH == 0 ? GameData.getInstance().quests : this.entries, (short) 12,
                (short) tableY, this.scrollPos, this.pageOffset, this.pageCount);
        GameControl.drawText("N.Vụ T.Hoàn: " + GameData.getInstance().completedMissions + " / "
                        + GameData.getInstance().totalMissions,
                GameConfig.screenWidth >> 1, GameConfig.screenHeight - GameConfig.lineHeight - 4, 0, 17);
    }

    /**
     * Builds a full-screen 6-row, 1-column grid from gridHeights and gridWidths and places the tab
     * list in row 3, the cursor in row 2 and the item bar in row 4. itemList.setup has to run
     * before the item bar is created, because the bar's height is derived from itemList.bottomY.
     */
    private void createWidgets() {
        this.layout = new PanelWindow((short) 0, (short) 0, GameConfig.screenWidth, GameConfig.screenHeight,
                (short) 6, (short) 1, this.gridHeights, this.gridWidths);
        this.itemList.setup((short) 8, (short) this.layout.cell(3, 1).y, (short) (Resources.panelWidth - 8),
                (short) 32, this.activeOptions, this.activeCategory);
        this.cursor = new ListCursor((short) ((GameConfig.screenWidth >> 1) - 115 + 12),
                (short) (this.layout.cell(2, 1).y + 12), false);
        ListCursor.setAnchor((GameConfig.screenWidth >> 1) + 12, (short) (this.layout.cell(2, 1).y + 8));
        GameData.getInstance().itemBar = new ButtonBar(4, this.layout.cell(4, 1).y + 6, Resources.panelWidth,
                (short) (GameConfig.screenHeight - 38 - this.itemList.bottomY - 12),
                GameData.getInstance().itemSlotCount, false);
        // Restores the previously selected slot; -1 means none.
        if (GameData.getInstance().selectedSlot != -1) {
            GameData.getInstance().itemBar.selectIndex((byte)GameData.getInstance().selectedSlot);
        }
        // While a gem is awaited, the connection is locked, a list request is sent, tabs and bar
        // are disabled and a wait panel opens. The early return skips the enabled recomputation
        // below.
        if (this.awaitingGem) {
            ConnectionState.getInstance().setLocked(true);
            ActionPanel.requestList((byte) 1, (byte) 0, 0, -1, (byte) 0);
            this.itemList.enabled = false;
            GameData.getInstance().itemBar.setLocked(true);
            this.openWaitPanel("Hãy chọn tinh thạch muốn khảm");
            return;
        }
        // Tabs are usable only when no slot is selected.
        this.itemList.enabled = GameData.getInstance().selectedSlot == -1;
    }

    /**
     * The top quarter of the screen shows wrappedLines and the rest, minus 38 px, shows
     * cardOptions (the rows -15 and -16 fill). pageCount is recomputed on every draw so drawList shows as many rows as fit;
     * with screenHeight 320 and lineHeight 16 the list region starts at 120, is 162 tall and gives
     * pageCount 10.
     */
    private void drawTradePage(Graphics g, byte v) {
        ConnectionState.getInstance();
        ConnectionState.getInstance().setTitle(this.title2);
        int topRegionHeight = GameConfig.screenHeight >> 2;
        GameControl.drawFrame(10, 40, this.layout.cell(2, 1).width - 12 - 8, topRegionHeight,
                new int[]{12026667, 14995858, 16642234}, true);
        ArrayUtil.drawLines(this.wrappedLines, 22, 42, topRegionHeight - 4, 6896918);
        int iconRegionY = topRegionHeight + 38 + 2;
        int iconRegionHeight = GameConfig.screenHeight - iconRegionY - 38;
        this.pageCount = (byte) (iconRegionHeight / GameConfig.lineHeight);
        GameControl.drawFrame(10, iconRegionY, this.layout.cell(2, 1).width - 12 - 8, iconRegionHeight,
                new int[]{12026667, 14995858, 16642234}, true);
        this.drawList(g, v, GameData.getInstance().cardOptions, (short) 10,
                (short) (topRegionHeight + 38 + 2 + 8), this.scrollPos, this.pageOffset, this.pageCount);
        this.drawCommandBar(g, GameConfig.menuCommand, this.baseY);
    }

    /**
     * The dialog is refilled with wrappedLines on every draw; when they are null the dialog is
     * skipped but the command bar is still drawn.
     */
    private void drawTextPage(Graphics g) {
        ConnectionState.getInstance();
        ConnectionState.getInstance().setTitle(this.title2);
        if (this.wrappedLines != null) {
            this.data.setLines(this.wrappedLines);
            this.data.draw(g);
        }
        this.drawCommandBar(g, GameConfig.menuCommand, this.baseY);
    }

    /**
     * Uses getRowY() as the key into BattleUnit.current.activeItems. On a hit, the description is
     * read from GameData items (not from activeItems) unless detailLoaded is set, a Popup is
     * created if none exists, and code 4 follows. On a miss, the popup reference is dropped,
     * detailText is emptied and code 100 follows.
     */
    public final void openItemDetail() {
        if (BattleUnit.current.activeItems != null
                && BattleUnit.current.activeItems.containsKey(new Integer(this.getRowY()))) {
            if (!this.detailLoaded) {
                this.detailText = ((Item) GameData.getInstance().items.get(new Integer(this.getRowY()))).description;
            }
            if (Popup.instance == null) {
                new Popup();
            }
            setPendingAction((byte) 4, (byte) 2);
        } else {
            if (Popup.instance != null) {
                Popup.instance = null;
            }
            this.detailText = "";
            setPendingAction((byte) 100, (byte) 2);
        }
    }

    /**
     * Walks every active item of the current unit and applies the effect, with its id, value,
     * duration and state, only for items in state 2. Other states are skipped, and a null map does
     * nothing.
     */
    public static void applyPendingItems() {
        Item item;
        if (BattleUnit.current.activeItems != null) {
            Enumeration enumeration = BattleUnit.current.activeItems.elements();
            while (enumeration.hasMoreElements()) {
                item = (Item) enumeration.nextElement();
                if (item.state != 0 && item.state != 1 && item.state == 2) {
                    BattleUnit.current.applyEffect(item.effectId, item.effectValue, item.effectDuration, item.state);
                }
            }
        }
    }

    /**
     * A row counts as available when its getRowY() key is present in either items or storedItems,
     * giving code 4; otherwise 100.
     */
    public final void checkItemsAvailable() {
        if (GameData.getInstance().items.get(new Integer(this.getRowY())) != null
                || GameData.getInstance().storedItems.get(new Integer(this.getRowY())) != null) {
            setPendingAction((byte) 4, (byte) 2);
        } else {
            setPendingAction((byte) 100, (byte) 2);
        }
    }

    /**
     * Positions are measured up from the bottom edge. With screenHeight 320, softKeyHeight 20 and
     * lineHeight 16, commandY is 320 - 20 - 32 - 14 = 254 and gridY is 320 - 3 - 254 - 14 = 49.
     */
    private void drawSpecialBackground(Graphics g) {
        short commandY = (short) (GameConfig.screenHeight - GameConfig.softKeyHeight - (GameConfig.lineHeight << 1) - 2 - 12);
        short gridY = (short) (GameConfig.screenHeight - 3 - commandY - 14);
        // The whole screen is filled first so the grid and time bar are drawn over a solid
        // background.
        g.setColor(13866046);
        g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        this.drawItemGrid(g, GameData.getInstance().items, gridY, commandY, this.tabIndex, this.scrollPos,
                this.pageOffset, this.mode);
        this.drawNumberBox(g, BattleUnit.lastTime, -1, this.baseY + 6, true);
    }

    /**
     * Decides where the option list starts and how many options fit. Total rows are the wrapped
     * text lines, the options and one spacer. If everything fits, the list starts under the title
     * when there is no text, otherwise at mid-screen, and every option is shown. bonusLines must
     * be non-null because its length is always read.
     */
    private void computeListLayout() {
        GameData.hintBar.setVisible(false);
        short topY = (short) (GameConfig.screenHeight / 2);
        byte listRows = (byte) ((this.wrappedLines != null ? this.wrappedLines.length : 0) + this.bonusLines.length + 1);
        if (listRows <= GameConfig.maxVisibleLines) {
            if (this.wrappedLines == null) {
                this.listTop = (short) (GameConfig.lineHeight + GameConfig.titleHeight);
            } else {
                this.listTop = (short) (GameConfig.screenHeight >> 1);
            }
            this.choiceCount = (byte) this.bonusLines.length;
        } else {
            // rows of text that still fit above the middle of the screen
            byte proposed = (byte) ((topY - GameConfig.lineHeight - GameConfig.titleHeight) / GameConfig.lineHeight);
            // Text longer than the space above mid-screen pushes the list one line below the
            // middle; shorter text puts it right after the text plus a blank line. With lineHeight
            // 16, titleHeight 20 and 4 text lines, listTop is 36 + 80 = 116.
            if (this.wrappedLines == null) {
                this.listTop = (short) (GameConfig.lineHeight + GameConfig.titleHeight);
            } else if (this.wrappedLines.length > proposed) {
                this.listTop = (short) (topY + GameConfig.lineHeight);
            } else {
                this.listTop = (short) (GameConfig.lineHeight + GameConfig.titleHeight
                        + (this.wrappedLines.length + 1) * GameConfig.lineHeight);
            }
            // Rows that fit between listTop and 48 px above the bottom; with screenHeight 320 and
            // listTop 116, that is 9.
            this.choiceCount = (byte) ((GameConfig.screenHeight - this.listTop - 40 - 8) / GameConfig.lineHeight);
        }
    }

    /**
     * Clears the pending item and the item map before leaving the page. Action type 3 resets the
     * bar to slot 0 and does not call ActionPanel.close; every other type sends the close with
     * mark.
     */
    private void closeScreen(byte mark) {
        GameData.getInstance().pendingItem = null;
        GameData.getInstance().items = null;
        if (this.actionType == 3) {
            GameData.getInstance().itemBar.selectIndex((byte)0);
        }
        this.goBackPage();
        GameData.getInstance().pendingCount = 0;
        if (this.actionType != 3) {
            ActionPanel.close(mark, (short) 0, 0);
        }
    }

    /**
     * Draws the list header, then an optional footer pill that is stringWidth + 10 wide, centred,
     * and sits 10 px above the bottom. The options are drawn only when bonusLines exists and
     * showOptions is on. The last optionHistory entry supplies per-row labels and amounts, and
     * only when hintSprite is set.
     */
    private void drawMainPanel(Graphics g) {
        ConnectionState.getInstance().drawListHeader(g, this.title2, 9263661,
                (this.bonusLines == null ? 0 : this.bonusLines.length),
                this.getAbsoluteIndex(), this.pageCount);
        if (this.footer != null && !this.footer.equals("")) {
            // The 10 px added to the text width gives the footer a 5 px margin on each side.
            int ww = GameConfig.font.stringWidth(this.footer) + 10;
            byte hh = GameConfig.lineHeight;
            int fx = (GameConfig.screenWidth - ww) >> 1;
            int fy = GameConfig.screenHeight - hh - 10;
            GameControl.drawAlignedText(this.footer, fx, fy, ww, hh, (short) 3, 16777215);
        }
        if (this.bonusLines != null && GameData.getInstance().menuOpen) {
            GameControl.drawFrame(12, this.listTop, ArrayUtil.contentWidth(), GameConfig.screenHeight - this.listTop - 37,
                    new int[]{12026667, 16442771, 16642234}, true);
            Renderer.getInstance().drawHighlight(12, this.listTop + this.scrollPos * GameConfig.lineHeight,
                    ArrayUtil.contentWidth(), GameConfig.lineHeight);
            short[] extras = null;
            String[] descs = null;
            if (GameData.getInstance().hintSprite != null && GameData.getInstance().optionHistory != null) {
                extras = ((MenuOption) GameData.getInstance().optionHistory
                        .elementAt(GameData.getInstance().optionHistory.size() - 1)).amounts;
                descs = ((MenuOption) GameData.getInstance().optionHistory
                        .elementAt(GameData.getInstance().optionHistory.size() - 1)).labels;
            }
            // Paged mode draws choiceCount rows starting at pageOffset and adds a scroll bar;
            // otherwise every option is drawn with no scroll bar.
            if (this.bonusLines.length > this.choiceCount) {
                for (byte i = 0; i < this.choiceCount; i++) {
                    this.drawLabeledText(g, i, descs == null ? null : descs[i + this.pageOffset],
                            extras == null ? (short) 0 : extras[i + this.pageOffset],
                            this.bonusLines[i + this.pageOffset],
                            GameData.getInstance().plainText ? 0 : GameConfig.textColors[0],
                            (short) (GameConfig.screenWidth >> 2),
                            (short) (this.listTop + i * GameConfig.lineHeight),
                            this.getAbsoluteIndex() == i);
                }
                ConnectionState.getInstance().drawScrollBar(GameConfig.screenWidth - 12, this.listTop,
                        GameConfig.screenHeight - 35, this.choiceCount, this.bonusLines.length, this.getAbsoluteIndex());
            } else {
                for (byte i = 0; i < this.bonusLines.length; i++) {
                    this.drawLabeledText(g, i, descs == null ? null : descs[i],
                            extras == null ? (short) 0 : extras[i],
                            this.bonusLines[i + this.pageOffset],
                            GameData.getInstance().plainText ? 0 : GameConfig.textColors[0],
                            (short) (GameConfig.screenWidth >> 2),
                            (short) (this.listTop + i * GameConfig.lineHeight),
                            this.getAbsoluteIndex() == i);
                }
            }
        }
        if (GameData.getInstance().hintSprite != null) {
            GameData.getInstance().hintSprite.draw(g, (int) GameConfig.hintX, (int) GameConfig.hintY);
        }

        // speech bubble with a pointer on its left side
        String[] text = this.wrappedLines;
        int x = GameConfig.infoX;
        int y = GameConfig.infoY;
        int w = GameConfig.infoWidth;
        int h = GameConfig.infoHeight;
        String[] msg = text;
        GameControl.drawRoundRect(x, y, w, h, 17, 17, 9263661);
        // The pointer tip sits 10 px left of the bubble at a quarter of its height, and its two
        // outline lines meet the bubble edge 5 px above and below. The fill is drawn after the
        // outline and inset by 1 px so the border stays visible.
        int mx = x - 10;
        int my = y + (h >> 2);
        GameControl.fillTriangle(mx, my, x + 1, my - 5, x + 1, my + 5);
        GameControl.drawLine(mx, my, x, (my + 5) - 1, 9263661);
        GameControl.drawLine(mx, my, x, my - 5 - 1, 9263661);
        GameControl.fillRoundRect(x + 1, y + 1, w - 1, h - 1, 17, 17, 16314576);
        // Without wrappedLines, a fixed sentence is wrapped to the bubble width minus 12 and shown
        // instead.
        if (msg == null) {
            msg = ArrayUtil.wrapText(
                    "H\u00f4m nay th\u1eddi ti\u1ebft th\u1eadt t\u1ed1t, m\u1ecdi ng\u01b0\u1eddi h\u00e3y ra ngo\u00e0i \u0111i d\u1ea1o!",
                    GameConfig.infoWidth - 12);
        }
        ArrayUtil.drawLines(msg, x + 6, y + 3, h - 6, 0);
    }

    /**
     * The text block sits between the header and the list, and its height stops two lines plus 16
     * px above listTop. Each option has an icon at x 13 and text at x 29. In the paged branch a
     * row's text is drawn only together with its icon, while the unpaged branch always draws the
     * text.
     */
    private void drawChoiceList(Graphics g) {
        this.showNotice(this.title2, this.bonusLines.length, this.getAbsoluteIndex(), this.pageCount);
        g.setColor(0);
        this.drawTextList(g, this.wrappedLines,
                (short) (GameConfig.lineHeight + 16), (short) (this.listTop - (GameConfig.lineHeight << 1) - 16));
        Renderer.getInstance().drawHighlight(12, this.listTop + this.scrollPos * GameConfig.lineHeight,
                ArrayUtil.contentWidth(), GameConfig.lineHeight);
        if (this.bonusLines.length > this.choiceCount) {
            for (byte i = 0; i < this.choiceCount; i++) {
                short cx = (short) (this.listTop + i * GameConfig.lineHeight);
                if (this.backgroundImage != null) {
                    GameUI.getInstance();
                    GameUI.drawImage(this.backgroundImage, (short) 13, cx, (byte) 20);
                    g.drawString(this.bonusLines[i + this.pageOffset], 29, cx, 20);
                }
            }
            ConnectionState.getInstance().drawScrollBar(GameConfig.screenWidth - 12, this.listTop,
                    GameConfig.screenHeight - 35, this.choiceCount, this.bonusLines.length, this.getAbsoluteIndex());
            return;
        }
        for (byte i = 0; i < this.bonusLines.length; i++) {
            short cx = (short) (this.listTop + i * GameConfig.lineHeight);
            if (this.backgroundImage != null) {
                GameUI.getInstance();
                GameUI.drawImage(this.backgroundImage, (short) 13, cx, (byte) 20);
            }
            g.drawString(this.bonusLines[i], 29, cx, 20);
        }
    }

    /**
     * Puts the header at y 50 and the block one line and 2 px below it. layoutPanel must run
     * before currentOption.select, because layoutPanel replaces currentOption.
     */
    private void openScreen() {
        this.resetState2();
        this.headerY = 50;
        this.blockY = this.headerY + GameConfig.lineHeight + 2;
        layoutPanel(this.blockY, true);
        // While a gem is awaited, the current data source is kept; otherwise it points at the
        // bag and the id selected in the item bar.
        if (!this.awaitingGem) {
            GameMenu.setDataSource(GameData.getInstance().bagItems, GameData.getInstance().itemBar.getSelected());
        }
        this.currentOption.selectIndex(GameData.getInstance().byteDj);
        this.sprites[1].setState(4);
        this.sprites[2].setState(5);
        this.currentOption.refresh();

        // The prompt depends on lastTab: 1 asks for a socket to inlay, any other value asks for a
        // socket to remove from.
        this.title2 = (GameMenu.lastTab == 1) ? "Chọn vị trí lỗ bạn muốn khảm tinh thạch" : "Chọn vị trí lỗ bạn muốn tách tinh thạch";

        this.setPendingAction((byte) 0, (byte) 2);
    }

    /**
     * Loads the three buttons only once, then recomputes geometry and replaces currentOption, so
     * any earlier selection is lost. inlayConfirmed is cleared on every call.
     */
    public final void layoutPanel(int startY, boolean selectable) {
        if (this.sprites == null) {
            this.sprites = new Sprite[3];
            for (int idx = 0; idx < this.sprites.length; idx++) {
                this.sprites[idx] = ImageLoader.create(1,
                        ImageLoader.load("inlayui",
                                new StringBuilder(String.valueOf(idx)).append("inlayui").toString()),
                        "inlayui", "inlayui", "ingame");
            }
        }

        this.sprites[1].setState(4);
        this.blockX = 16;

        this.blockY = startY;
        // Panel width is screenWidth - 32, and the panel is 4 cells tall.
        this.baseIndex = GameConfig.screenWidth - 24 - 8;
        this.blockHeight = this.amountL << 2;

        // Centres a 5-cell-wide grid inside the panel and shifts it by half a cell. With
        // screenWidth 240, amountL 20 and cellGap 4, baseIndex is 208, boxWidth2 is 120, boxX is
        // 44 + 16 + 10 = 70 and boxY is blockY + 18.
        this.boxX = (((this.baseIndex - (this.amountL + this.cellGap) * 5) >> 1) + this.blockX) + (this.amountL >> 1);
        this.boxY = this.blockY + ((this.amountL << 1) / 5) + (this.amountL >> 1);

        this.boxWidth2 = (this.amountL + this.cellGap) * 5;
        this.boxHeight2 = (this.amountL + this.cellGap + 1) * 3;

        // 15 slots, laid out as 5 columns by 3 rows to match the box size.
        this.currentOption = new ButtonBar(this.boxX, this.boxY, this.boxWidth2, this.boxHeight2, 15, selectable);
        this.amountCh = this.blockHeight;

        GameData.getInstance().inlayConfirmed = false;
    }

    /**
     * The frame is lifted by ButtonBar.rowOffset lines. The name is read from inlayItems under
     * inlayItemId, so setDataSource must already have stored a map containing that id. Command 11
     * puts the name under the grid, and showInlayName draws it again at a fixed offset left of
     * centre.
     */
    public final void drawSelectedItem(Graphics g) {
        GameControl.drawFrame(this.blockX, this.blockY - ButtonBar.rowOffset * GameConfig.lineHeight,
                this.baseIndex, this.blockHeight - 4,
                new int[]{12026667, 14995858, 16642234}, true);
        this.currentOption.draw(g);
        int itemId = GameData.getInstance().inlayItemId;
        // Nothing to name while no item is chosen (no data source, or an id it lacks).
        Item chosen = GameData.getInstance().inlayItems == null ? null : (Item) GameData.getInstance().inlayItems.get(itemId);
        String name = chosen == null ? "" : chosen.name;
        if (this.command == 11) {
            GameControl.drawText(name, GameConfig.screenWidth >> 1, this.blockY + this.amountCh,
                    9263661, 17);
        }
        if (GameData.getInstance().showInlayName) {
            int nameX = (GameConfig.screenWidth >> 1) - 65;
            int nameY = (this.blockY + this.amountCh - 5) - ButtonBar.rowOffset * GameConfig.lineHeight;
            GameControl.drawText(name, nameX, nameY - 1, 1110603, 20);
        }
    }

    // A slot qualifies for inlaying when its state is 1, for removal when it is 2, 3 or 4.
    private static boolean isStoneAllowed(int slot) {
        // Uses the id stored by setDataSource and returns false when that item is missing or
        // lastTab is neither 1 nor 2. slot must lie within socketStates.
        int index = GameData.getInstance().inlayItemId;
        if (GameData.getInstance().inlayItems != null && GameData.getInstance().inlayItems.containsKey(index)) {
            byte[] socketStates = ((Item) GameData.getInstance().inlayItems.get(index)).socketStates;
            if (socketStates == null) {
                socketStates = new byte[15];
            }
            if (GameMenu.lastTab == 1) {
                if (socketStates[slot] == 1) {
                    return true;
                }
            } else if (GameMenu.lastTab == 2 && (socketStates[slot] == 2 || socketStates[slot] == 3 || socketStates[slot] == 4)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stores the map reference and the id that drawSelectedItem and isStoneAllowed read later.
     */
    public static void setDataSource(Hashtable inlayItems, int inlayItemId) {
        GameData.getInstance().inlayItems = inlayItems;
        GameData.getInstance().inlayItemId = inlayItemId;
    }

    /**
     * The grid starts just below the title line. The detail frame sits in row 2 of layout,
     * inset 14 px from its left, and detailText is centred in it. Every draw ends by posting
     * action code 0.
     */
    private void drawTitledPanel(Graphics g, String title) {
        ConnectionState.getInstance();
        ConnectionState.getInstance().setTitle(title);
        drawItemGrid(g, GameData.getInstance().items, (short) (GameConfig.lineHeight + 3), GameConfig.softKeyHeight,
                this.tabIndex, this.scrollPos, this.pageOffset, (byte) 1);
        GameControl.drawFrame(this.layout.cell(2, 1).x + 12 + 2, this.layout.cell(2, 1).y + GameConfig.lineHeight,
                this.layout.cell(2, 1).width - 24 - 4, this.bottomY,
                new int[]{16049801, 15768897, 14995858}, true);
        GameControl.drawText(this.detailText, GameConfig.screenWidth / 2,
                this.layout.cell(2, 1).y + GameConfig.lineHeight + 2, 9263661, 17);
        setPendingAction((byte) 0, (byte) 2);
    }
    // ---- from GameMenu.6.java
    /*
     * Draws and drives the list screens of a menu: a tabbed relation list, mail, ranking tables, a
     * detail panel and per-tab extras under a generic list. All of them share one paging state.
     * rowCount is the list size, pageCount is how many rows fit on screen, pageOffset is the first
     * visible entry and scrollPos is the highlighted row inside that window. Loader methods fill this
     * state from the GameState singleton and then call setPendingAction, with (4, 2) when there is
     * data and (100, 2) when there is none. The draw methods read the same state on every frame. Tab
     * switches and rank selection only send a request through ActionPanel, and the list data is read
     * from GameState afterwards.
     */

    private int startX;
    private int startY;
    private boolean enabled;
    /**
     * Lowest y the list area may use. Popups that would pass it flip above the row, and number
     * boxes are drawn a few pixels below it.
     */
    private short listBottom;
    public ListPanel listPanel;
    public Dialog infoText;
    public byte rankSubId;
    /**
     * Number of rows in the current list; capped by pageCount when sizing hit areas.
     */
    public short rowCount;
    /**
     * Indexed by a mail's type to give that mail's row label.
     */
    private static String[] LIST;

    /**
     * Draws the column headings, the highlight bar and the rows of the relation list. The source
     * data is paged by the server in blocks of 20, and the current block is chosen by currentPage.
     */
    private void drawContactList(Graphics graphics)
    {
        drawHeader(graphics, "Danh Sách Quan Hệ");
        currentTab = itemList.selected;
        int rowTop = itemList.top + GameConfig.lineHeight + 4;
        // First data index of the current block. For example, currentPage 3 gives (3 - 1) * 20 =
        // 40.
        short firstRow = (short) ((GameState.getInstance().currentPage - 1) * 20);
        // Never draws more than 20 rows, even when more would fit.
        byte count = pageCount > 20 ? (byte) 20 : pageCount;
        int line = 0;
        int frameHeight = GameConfig.lineHeight + 2;
        // Reserves the scrollbar's width on the right only while the notifier shows its subtitle,
        // so right-aligned text does not overlap the bar.
        rightMargin = Notifier.getInstance().showSubtitle ? (int) Dialog.scrollbarWidth : 0;
        ScreenManager.drawFrame(10,
                itemList.top + 2, layout.getCell(2, 1).width - 12 - 8 - rightMargin,
                frameHeight,
                new int[]{15195580},
                true);
        ScreenManager.drawText("Tên Nhân Vật", 12, itemList.top + 2, 0, 20);
        ScreenManager.drawText("Cấp Độ", GameConfig.screenWidth >> 1, itemList.top + 2,
                0, 17);
        ScreenManager.drawText("Phái", GameConfig.screenWidth - 12 - rightMargin, itemList.top + 2,
                0, 24);
        // The highlight bar needs the cached row image, which filterRows or loadMessages creates.
        // The bar is drawn at rowTop + scrollPos * lineHeight.
        if (hasEntries && GameState.getInstance().candidates != null && !GameState.getInstance().candidates.isEmpty()
                && GameState.getInstance().listBackground != null)
        {
            Renderer.getInstance().drawIcon(10,
                    rowTop + scrollPos * GameConfig.lineHeight,
                    ArrayUtil.getWidth() + 6 - rightMargin,
                    GameConfig.lineHeight);
        }
        // The friends variant draws every row of the block without applying pageOffset.
        if (command == -31 && hasEntries && rowCount != 0)
        {
            for (short i = firstRow; i < firstRow + rowCount; i++)
            {
                drawRow((Character) GameState.getInstance().candidates.elementAt(i),
                        (short) (rowTop + line * GameConfig.lineHeight), i,
                        scrollPos);
                line++;
            }
        }
        if ((command == -32 || command == -33) && hasEntries
                && GameState.getInstance().candidates != null && !GameState.getInstance().candidates.isEmpty())
        {
            // When the list is longer than count, only count rows are drawn and each index is
            // shifted by pageOffset. These rows are measured from lineHeight + 4, not from rowTop,
            // and the method returns early.
            if (rowCount > count)
            {
                for (short i = firstRow; i < firstRow + count; i++)
                {
                    drawRow((Character) GameState.getInstance().candidates.elementAt(i + pageOffset),
                            (short) (GameConfig.lineHeight + 4 + line * GameConfig.lineHeight), i,
                            scrollPos);
                    line++;
                }
                return;
            }
            for (short i = firstRow; i < firstRow + rowCount; i++)
            {
                drawRow((Character) GameState.getInstance().candidates.elementAt(i),
                        (short) (rowTop + line * GameConfig.lineHeight), i,
                        scrollPos);
                line++;
            }
        }
    }

    /**
     * Builds the layout and, when something is selected, draws the info panel and prepares the
     * wrapped stat text. It schedules the (4, 2) action even when nothing is selected.
     */
    private void setupDetail()
    {
        createLayout();
        if (GameState.getInstance().marriageStatus > 0)
        {
            String[] basicInfo =
                    {
                            GameState.getInstance().selectedData.name,
                            String.valueOf(GameState.getInstance().selectedData.level),
                            Entity.formatValue(GameState.getInstance().selectedData.faction),
                            GameState.getInstance().selectedData.race == 1 ? "Long Tộc" : "Ma Tộc",
                            GameState.getInstance().selectedData.note
                    };

            buttonX = 16;
            buttonHeight = 46;
            // The panel is pushed left of the screen centre by the padding, the 16 px button x and
            // a 4 px gap.
            panelX = (short) ((GameConfig.screenWidth >> 1) - GameConfig.padding - buttonX - 4);
            // Uses 113 when the renderer is narrower than 105. Otherwise it uses the renderer
            // width plus 8, so a width of 120 gives 128.
            panelHeight = (short) (105 > Renderer.getInstance().width ? 113 : Renderer.getInstance().width + 8);

            Renderer.getInstance().drawInfoPanel(Resources.menuTitle,
                    basicInfo,
                    buttonX + panelX + 2,
                    buttonHeight + 2);
            // Height left for the text after the 38 px top, the 31 px bottom, a 12 px margin, the
            // panel and a 4 px gap. For a 320 px screen and a 113 px panel this is 320 - 81 - 113
            // - 4 = 122.
            buttonHeight2 = GameConfig.screenHeight - 38 - 31 - 12 - panelHeight - 4;
            int textTop = buttonHeight + panelHeight + 4;
            // the page's paint (-50) reads the avatar box, the text frame and the partner's rows
            // under these names
            avatarX = (short) buttonX;
            avatarY = (short) buttonHeight;
            avatarWidth = (short) panelX;
            avatarHeight = (short) panelHeight;
            infoHeight = buttonHeight2;
            partnerInfo = basicInfo;

            // Must run before the Dialog is built, because it fills subtitleText, which the
            // layout wraps.
            buildDetailText();
            data = new Dialog(
                    subtitleText,
                    layout.getCell(2, 1).x + 12 + 4,
                    textTop,
                    layout.getCell(2, 1).width - 24,
                    buttonHeight2, 8142636);
        }
        setPendingAction((byte) 4, (byte) 2);
    }

    /**
     * Joins four label/stat pairs, one per line, into subtitleText. It always returns true.
     */
    private boolean buildDetailText()
    {
        StringBuffer sb = new StringBuffer();
        sb.append(Resources.labels[0]).append(GameState.getInstance().selectedData.firstStat).append("\n");
        sb.append(Resources.labels[1]).append(GameState.getInstance().selectedData.secondStat).append("\n");
        sb.append(Resources.labels[2]).append(GameState.getInstance().selectedData.thirdStat).append("\n");
        sb.append(Resources.labels[3]).append(
                GameState.getInstance().selectedData.fourthStat).append("\n");

        subtitleText = sb.toString();
        return true;
    }

    /**
     * Draws the title, the tab header, the content box from the header down to 31 px above the
     * bottom, and a scrollbar at the right edge of the content cell.
     */
    private void drawHeader(Graphics graphics, String title)
    {
        Renderer.getInstance();
        Renderer.reset();
        Renderer.getInstance().drawTitle(title, 9263661,
                Resources.titleColor, 0, Resources.titleFont);
        itemList.draw(graphics);
        Renderer.getInstance().drawBox(layout.getCell(2, 1).x, itemList.top,
                layout.getCell(2, 1).width, GameConfig.screenHeight - itemList.top - 31,
                new int[]{8142636, 14995858, 16314576});
        // The scrollbar sits inside the content cell, 2 px from its right edge.
        int scrollX = layout.getCell(2, 1).x + layout.getCell(2, 1).width - Dialog.scrollbarWidth - 2;
        int top = itemList.top;
        int height = GameConfig.screenHeight - itemList.top - 31;
        Notifier.getInstance().drawScrollBar(scrollX, top, top + height,
                pageCount, rowCount, getAbsoluteIndex());
    }

    /**
     * Full-width version of drawHeader: the box spans from y = 38 to 31 px above the bottom with
     * no tab header.
     */
    private void drawTitleBar(String title)
    {
        Renderer.getInstance();
        Renderer.reset();
        short width = GameConfig.screenWidth;
        int height = GameConfig.screenHeight - 38 - 31;

        // Draw title text
        Renderer.getInstance().drawTitle(title, 9263661, Resources.titleColor, 0, Resources.titleFont);

        Renderer.getInstance().drawBox(0, 38, width, height,
                new int[]{8142636, 14995858, 16314576});

        // Centres the scrollbar on the inner right edge. For example, a 240 px screen with a 6 px
        // bar gives 6 + 228 - 3 = 231.
        int x = 6 + (GameConfig.screenWidth - 12) - (Dialog.scrollbarWidth >> 1);
        int barHeight = GameConfig.screenHeight - 38 - 31;
        Notifier.getInstance().drawScrollBar(
                x,
                38,
                barHeight + 38, pageCount, rowCount, getAbsoluteIndex());
    }

    /**
     * Builds a four-row, one-column grid over the whole screen. Other methods use its cell (2, 1)
     * as the content area.
     */
    private void createLayout()
    {
        layout = new PanelWindow(
                (short) 0, (short) 0, GameConfig.screenWidth,
                GameConfig.screenHeight,
                (short) 4, (short) 1, new short[]{10, 12, 66, 12},
                new short[]{100});
        // the marriage page (-50) paints cell (2, 1) under the other piece's name
        detailLayout = layout;
    }

    /**
     * Acts only when the header's selected tab differs from currentTab. Each of the three tabs
     * shows the notifier, requests its list with sub-code 1, 2 or 3 and switches the command and
     * title through onCommand. Any other index only updates currentTab.
     */
    private void handleTabChange()
    {
        byte selected = itemList.selected;
        if (currentTab != selected)
        {
            currentTab = selected;
            switch (currentTab)
            {
                case 0:
                    Notifier.getInstance().setActive(true);
                    ActionPanel.send((byte) 1, (byte) 1, "");
                    onCommand((byte) -31, "Bạn Bè");
                    return;
                case 1:
                    Notifier.getInstance().setActive(true);
                    ActionPanel.send((byte) 1, (byte) 2, "");
                    onCommand((byte) -32, "Bất Hữu");
                    return;
                case 2:
                    Notifier.getInstance().setActive(true);
                    ActionPanel.send((byte) 1, (byte) 3, "");
                    onCommand((byte) -33, "Kẻ Thù");
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Draws one relation row: the name cell on the left half, the level centred (anchor 17,
     * HCENTER | TOP) and the faction right-aligned (anchor 24, RIGHT | TOP). An offline member is
     * drawn in grey with dashes in place of level and faction.
     */
    private void drawRow(Character member, short y, short index, short selectedIndex)
    {
        int nameWidth = (GameConfig.screenWidth >> 1) - 12;
        rightMargin = Notifier.getInstance().showSubtitle ? (int) Dialog.scrollbarWidth : 0;
        ArrayUtil.drawCell(
                member.name,
                12, y, nameWidth,
                member.online ? 0 : 12697792,
                1, selectedIndex == index);
        if (command == -48)
        {
            ScreenManager.drawText(
                    (member.online ? new StringBuilder().append(member.level).toString() : "-- "),
                    (GameConfig.screenWidth >> 1), y, member.online ? 0 : 12697792, 17);
            String factionName = "";
            if (member.online)
                factionName = Entity.formatValue(member.faction);

            ScreenManager.drawText(
                    (member.online ? factionName : "--"),
                    GameConfig.screenWidth - 12 - rightMargin, y, member.online ? 0 : 12697792, 24);
            return;
        }

        ScreenManager.drawText(
                (member.online ? new StringBuilder().append(member.level).toString() : "-- "),
                (GameConfig.screenWidth >> 1), y, member.online ? 0 : 12697792, 17);
        String factionName = "";
        if (member.online)
            factionName = Entity.formatValue(member.faction);

        ScreenManager.drawText(
                (member.online ? factionName : "--"),
                GameConfig.screenWidth - 12 - rightMargin, y, member.online ? 0 : 12697792, 24);
    }

    /**
     * Draws the mail list: headings one line above the first row, the highlight bar and one row
     * per visible mail. Each row shows the type label, the subject centred and the sender
     * right-aligned.
     */
    private void drawMessageList(Vector v2, Graphics graphics)
    {
        drawListHeader(title2, v2 != null ? v2.size() : 0, getAbsoluteIndex(), pageCount);
        itemList.draw(graphics);
        if (v2 != null && !v2.isEmpty())
        {
            short dis = pageOffset;
            // Rows start at 70 + lineHeight, so the headings at posY - lineHeight land at y = 70.
            short posY = (short) (70 + GameConfig.lineHeight);
            short barY = (short) (70 + GameConfig.lineHeight);
            short activeRow = scrollPos;
            graphics.setColor(0);
            graphics.drawString("Loại:", 16, posY - GameConfig.lineHeight, 20);
            graphics.drawString("Tiêu Đề:", GameConfig.screenWidth / 2, posY - GameConfig.lineHeight, 17);
            graphics.drawString("Người Gửi:", GameConfig.screenWidth - 12 - 3 * GameConfig.lineHeight, posY - GameConfig.lineHeight, 20);
            Renderer.getInstance().drawIcon(12, barY + activeRow * GameConfig.lineHeight,
                    ArrayUtil.getWidth(), GameConfig.lineHeight);

            int line;
            // When fewer mails exist than fit on screen, all of them are drawn and the offset is
            // dropped to 0. This keeps i + dis inside the vector.
            if ((line = pageCount) > v2.size())
            {
                line = v2.size();
                dis = 0;
            }
            for (short i = 0; i < line; i++)
            {
                Item mail = (Item) v2.elementAt(i + dis);
                // The sender is drawn with a left anchor, so its x is computed from its measured
                // width plus 12 to end 12 px short of the right edge.
                short senderWidth = (short) (GameConfig.font.stringWidth(mail.sender) + 12);
                graphics.setColor(mail.color);
                graphics.drawString(LIST[mail.type], 16, (short) (posY + i * GameConfig.lineHeight), 20);
                graphics.drawString(mail.subject, GameConfig.screenWidth / 2, (short) (posY + i * GameConfig.lineHeight), 17);
                graphics.drawString(mail.sender, GameConfig.screenWidth - 12 - senderWidth, (short) (posY + i * GameConfig.lineHeight), 20);
            }

            drawNumberBox(graphics, Session.lastTime, -1, listBottom + 4, true);
        }
    }

    /**
     * Draws the generic list and then an extra widget chosen by tabType. Most cases also draw the
     * number box a few pixels under listBottom.
     */
    private void drawContent(Vector v2, Graphics graphics)
    {
        drawListHeader(title2, v2 != null ? v2.size() : 0, getAbsoluteIndex(), pageCount);
        drawList(graphics, command, v2, (short) 12,
                (short) (GameConfig.lineHeight + 16), scrollPos, pageOffset, pageCount);

        switch (GameState.getInstance().tabType)
        {
            case 1:
                // The value line is shown only when the selected entry's value is non-zero.
                if (v2 != null && ((AttackInfo) v2.elementAt(getAbsoluteIndex())).value != 0)
                    drawLabelRow(graphics, String.valueOf(((AttackInfo) v2.elementAt(getAbsoluteIndex())).value), "", true);

                drawNumberBox(graphics, Session.lastTime, -1, listBottom + 6, true);
                return;

            case 2:
            {
                StringBuffer sb = new StringBuffer();
                // A level of -1 is shown as " - ", which gives text such as " -  / 200".
                if (Session.current.level == -1)
                    sb.append(" - ");
                else
                    sb.append(Session.current.level);

                sb.append(" / ");
                sb.append(Session.current.maxEnergy);
                // The text is right-anchored (24) at a point past the centred name. For example,
                // on a 240 px screen with a 40 px name and a 42 px "200/200" width: 120 + 20 + 42
                // + 5 = 187.
                short textX = (short) (GameConfig.screenWidth / 2 + GameConfig.font.stringWidth(Session.current.name) / 2
                        + GameConfig.font.stringWidth("200/200") + 5);
                ArrayUtil.drawOutlinedText(graphics, sb.toString(),
                        textX,
                        2,
                        GameConfig.textColors[1], GameConfig.textColors[0], 24);
                drawPageIndicator(GameState.getInstance().currentPage, GameState.getInstance().pageTotal);
                return;
            }

            case 3:
                if (state == 3)
                {
                    Notifier.getInstance();
                    Notifier.showLabel(label);

                    // Height of the content area after the top bar, the bottom bar and a 12 px
                    // margin.
                    int areaHeight = GameConfig.screenHeight - 38 - 31 - 12;
                    int frameWidth = GameConfig.screenWidth - 24 - 12;

                    // Shift binds looser than minus, so this is (areaHeight - 8) / 2. Two frames
                    // of this height plus a 4 px gap fill the area. For a 320 px screen:
                    // areaHeight 239, frameHeight 115.
                    int frameHeight = areaHeight - 8 >> 1;

                    ScreenManager.drawFrame(18,
                            46, frameWidth, frameHeight,
                            new int[]{14995858, 16642234}, true);

                    ArrayUtil.drawLines(
                            wrappedLines, 24,
                            46 + GameConfig.lineHeight,
                            frameHeight - (GameConfig.lineHeight >> 1) + 2 - GameConfig.lineHeight, 0);

                    // The second frame starts 4 px under the first, at 46 + frameHeight + 4.
                    ScreenManager.drawFrame(
                            18, frameHeight + 46 + 4, frameWidth, frameHeight,
                            new int[]{14995858, 16642234}, true);

                    ScreenManager.drawText("Nguyên Liệu", (GameConfig.screenWidth >> 1),
                            frameHeight + 46 + 4,
                            9263661, 17);

                    // Top of the ingredient rows, inside the lower frame below its heading. The
                    // height passed to drawItemRows is what remains down to 16 px above
                    // listBottom.
                    short itemTop = (short) (GameConfig.lineHeight + 3 + GameConfig.gap + 3 + GameConfig.lineHeight + 2 + 3 + 13);

                    drawItemRows(
                            graphics,
                            (ItemSlot) v2.elementAt(getAbsoluteIndex()), itemTop,
                            (short) (listBottom - 3 - 13 - itemTop));
                }
                drawNumberBox(graphics, Session.lastTime, -1, listBottom + 6, true);
                return;

            case 4:
                if (v2 != null)
                {
                    int value = ((Item) v2.elementAt(getAbsoluteIndex())).value;
                    short maxValue = ((Item) v2.elementAt(getAbsoluteIndex())).maxValue;
                    drawLabelRow(graphics, String.valueOf(value), String.valueOf(maxValue), true);
                }
                drawNumberBox(graphics, Session.lastTime, -1, listBottom + 6, true);
                return;

            case 5:
            case 6:
                // detailText is filled by showFriendPage or loadMessages. This case reads it without a
                // null check, so one of those must have run first.
                if (GameState.getInstance().listItems != null && !detailText.equals(""))
                {
                    drawLabelRow(graphics, detailText, "", false);
                }
                drawNumberBox(graphics, Session.lastTime, -1, listBottom + 6, true);
                return;

            case 7:
                drawPageIndicator(GameState.getInstance().currentPage, GameState.getInstance().pageTotal);
                return;

            case 8:
                if (v2 != null)
                {
                    drawLabelRow(graphics, ((Item) v2.elementAt(getAbsoluteIndex())).description, "", false);
                }
                drawNumberBox(graphics, Session.lastTime, -1, listBottom + 6, true);
                return;

            case 9:
                if (v2 != null)
                {
                    // Entries of this tab are String pairs. drawWrappedText uses element 0 only to
                    // size the wrap width and shows element 1.
                    drawWrappedText(graphics, (String[]) v2.elementAt(getAbsoluteIndex()));
                }
                break;

            default:
                break;
        }
    }

    /**
     * Resets the list state, then sizes the list from the given vector (the mailbox -47 after its
     * 11522 page; the cursor counts itemCount). An empty or null vector leaves rowCount at 0.
     */
    public final void loadList(Vector v2)
    {
        resetState2();
        if (v2 != null && !v2.isEmpty())
        {
            itemCount = rowCount = (short) v2.size();
            // Rows that fit in the area left after the bars, the margin and the heading line. For
            // example, a 320 px screen with 16 px lines gives (320 - 81 - 16 + 4) / 16 = 14.
            pageCount = (byte) ((GameConfig.screenHeight - 38 - 31 - 12 - GameConfig.lineHeight + 4) / GameConfig.lineHeight);
            adjustScroll(rowCount, getAbsoluteIndex(), pageCount);
            setPendingAction((byte) 4, (byte) 2);
            return;
        }
        itemCount = rowCount = 0;
        setPendingAction((byte) 4, (byte) 2);
    }

    /**
     * Draws one ranking row. The name, level and faction share one colour, picked from the
     * relation and the online flag.
     */
    private void drawRankRow(Character member, short x, short y, short index, short selectedIndex)
    {
        rightMargin = Notifier.getInstance().showSubtitle ? (int) Dialog.scrollbarWidth : 0;
        int rightX = 6 + (GameConfig.screenWidth - 12) - 6 - rightMargin;
        int nameWidth = (GameConfig.screenWidth >> 1) - 12 - GameConfig.padding;
        String factionLabel = getFactionLabel(member);
        // Relation types 3 and 2 get their own colours; offline members are greyed
        int color;
        if (member.relation == 3)
        {
            color = member.online ? 15550986 : GameConfig.borderColors[0];
        }
        else if (member.relation == 2)
        {
            color = member.online ? 15571968 : GameConfig.borderColors[0];
        }
        else
        {
            color = member.online ? 0 : GameConfig.borderColors[0];
        }
        ArrayUtil.drawCell(
                member.name,
                x, y, nameWidth,
                color,
                1, selectedIndex == index);
        ScreenManager.drawText(
                (member.online ? new StringBuilder().append(member.level).toString() : "-- "),
                (GameConfig.screenWidth >> 1), y, color, 17);
        ScreenManager.drawText(
                factionLabel,
                rightX, y, color,
                24);
    }

    /**
     * pos must be a decimal string, or the parse calls throw NumberFormatException. It indexes
     * menuEntries for the title and category id, then the category's vector in rankGroupMap for the
     * request group and sub-id. Both vectors are read at the same position.
     */
    private void openRank(String pos)
    {
        resetState2();
        title2 = new StringBuilder("Bảng Xếp Hạng ")
                .append(((String[]) GameState.getInstance().menuEntries.elementAt(Integer.parseInt(pos)))[1]).toString();
        byte b = Byte.parseByte(((String[]) GameState.getInstance().menuEntries.elementAt(Integer.parseInt(pos)))[0]);
        rankId = b;
        // Kept so refresh can later find the same entry again in the category's vector.
        rankIndex = Byte.parseByte(pos);
        Vector rankC = (Vector) GameState.getInstance().rankGroupMap.get(Integer.valueOf(b));
        byte group = Byte.parseByte(((String[]) rankC.elementAt(Integer.parseInt(pos)))[2]);
        byte b_2 = Byte.parseByte(((String[]) rankC.elementAt(Integer.parseInt(pos)))[0]);
        rankSubId = b_2;
        Notifier.getInstance().setActive(true);
        // Only sends the request. The rank lists arrive later in GameState, and refresh then reads
        // them.
        ActionPanel.send((byte) 1, group, b_2, (byte) 0, (byte) 0);
    }

    /**
     * Sizes the ranking list once both columns and entries have arrived. Flag [3] of the current
     * rank entry decides between action 4 and action 100, and missing data also gives action 100.
     */
    public final void refresh()
    {
        if (GameState.getInstance().rankTitles != null && GameState.getInstance().rankEntries != null)
        {
            rowCount = (short) GameState.getInstance().rankEntries.size();
            pageCount = (byte) ((GameConfig.screenHeight - 38 - 31 - 12 - GameConfig.lineHeight + 4) / GameConfig.lineHeight);
            // Looks up the vector saved by openRank through rankId and rankIndex. clearData sets
            // itemTable to null, so refresh is only reached here when both rank lists are present.
            Vector rankC = (Vector) GameState.getInstance().rankGroupMap.get(new Integer(rankId));
            String[] rank = (String[]) rankC.elementAt(rankIndex);
            if (Byte.parseByte(rank[3]) == 1)
            {
                setPendingAction((byte) 4, (byte) 2);
                return;
            }
            setPendingAction((byte) 100, (byte) 2);
            return;
        }
        rowCount = 0;
        setPendingAction((byte) 100, (byte) 2);
    }

    /**
     * Draws one ranking-detail row as four cells. The last argument of each cell is an alignment
     * code (0 for rank, 1 for name and description, 2 for score), and all four share the row
     * highlight.
     */
    private void drawDetailRow(Character member, short x, short y, short index, short selectedIndex)
    {
        rightMargin = Notifier.getInstance().showSubtitle ? (int) Dialog.scrollbarWidth : 0;
        int color = member.online ? 0 : GameConfig.borderColors[0];
        byte rank = member.rank;
        String name = member.name;
        String description = member.description;
        long score = member.score;
        ArrayUtil.drawCell(String.valueOf(rank), x - 2, y, rankColumnWidth - 1, color, 0, selectedIndex == index);
        ArrayUtil.drawCell(name, x + rankColumnWidth - 1, y, nameColumnWidth - 4,
                color,
                1, selectedIndex == index);

        ArrayUtil.drawCell(description, x + rankColumnWidth + nameColumnWidth - 2, y, levelColumnWidth - 2,
                color,
                1, selectedIndex == index);
        ArrayUtil.drawCell(String.valueOf(score), x + rankColumnWidth + nameColumnWidth + levelColumnWidth - 2 + scoreColumnWidth, y, scoreColumnWidth - 1,
                color,
                2, selectedIndex == index);
    }

    /**
     * Drops every ranking table held in GameState, so until new data arrives refresh sees nulls
     * and shows an empty list.
     */
    public static void clearData()
    {
        GameState.getInstance().rankCategories = null;
        GameState.getInstance().rankTitles = null;
        GameState.getInstance().menuEntries = null;
        GameState.getInstance().rankNames = null;
        GameState.getInstance().rankScores = null;
        GameState.getInstance().rankEntries = null;
        GameState.getInstance().rankDetails = null;
        GameState.getInstance().rankGroupMap = null;
    }

    /**
     * Resets the category filter to 0 and builds a layout with one slot per label. The length is
     * cast to a byte, so it must stay below 128.
     */
    public final void setLabels(String[] labels)
    {
        areaH = 0;
        this.dialogOptions = labels;

        setupLayout((byte) this.dialogOptions.length);
    }

    /**
     * Clears the filtered entries and the pending target, schedules action 100, and then lets
     * resetState2 reset the rest of the state.
     */
    private void resetList()
    {
        entries = null;
        rowCount = 0;
        GameState.getInstance().pendingTarget = null;
        setPendingAction((byte) 100, (byte) 2);
        resetState2();
    }

    /** Collects the entries whose category matches areaH. */
    public final void filterRows()
    {
        if (GameState.getInstance().listItems == null)
            return;

        if (GameState.getInstance().listBackground == null)
        {
            GameState.getInstance().listBackground = ScreenManager.createFilledArray(ArrayUtil.getWidth(), GameConfig.lineHeight, 1144385017);
        }

        // The counter is a byte, so the list must stay under 128 entries for the loop to end
        // normally.
        for (byte i = 0; i < GameState.getInstance().listItems.size(); ++i)
        {
            AttackInfo sk = (AttackInfo) GameState.getInstance().listItems.elementAt(i);
            if (areaH == sk.category)
            {
                if (entries == null)
                    entries = new Vector(1, 1);

                GameScreen.getInstance();
                GameScreen.loadImage(sk.iconId, "prop");

                entries.addElement(sk);
            }
        }

        if (entries != null)
        {
            rowCount = (short) entries.size();
            setPendingAction((byte) 4, (byte) 2);
        }
    }

    /**
     * Keeps the window inside the list at the given position and caches the sender of the selected
     * Friend in detailText. An empty list clears detailText and rowCount. Action (4, 2) is
     * scheduled in both cases.
     */
    public final void showFriendPage(short pos)
    {
        if (GameState.getInstance().listItems != null && !GameState.getInstance().listItems.isEmpty())
        {
            // the list cursor (moveCursor) counts itemCount
            itemCount = rowCount = (short) GameState.getInstance().listItems.size();
            adjustScroll(rowCount, pos, pageCount);
            detailText = ((Friend) GameState.getInstance().listItems.elementAt(getAbsoluteIndex())).sender;
            DialogManager.getInstance();
        }
        else
        {
            detailText = "";
            rowCount = 0;
        }
        setPendingAction((byte) 4, (byte) 2);
    }

    /**
     * activeRow is used directly as a data index, not through getAbsoluteIndex. The message is
     * built as four lines (date, title, sender, content) and shown in a new mail notice board. The
     * board is constructed before getInstance is asked to show it.
     */
    public final void selectEntry(short activeRow)
    {
        if (GameState.getInstance().listItems != null && !GameState.getInstance().listItems.isEmpty())
        {
            Friend f = (Friend) GameState.getInstance().listItems.elementAt(activeRow);
            // Keeps the subject in label, which case 3 of drawContent also shows.
            label = f.subject;
            StringBuffer sb2 = new StringBuffer();
            sb2.append(new StringBuilder("Ngày: ").append(f.date).toString());
            sb2.append("\n");
            sb2.append(new StringBuilder("Tiêu Đề: ").append(label).toString());
            sb2.append("\n");
            sb2.append(new StringBuilder("Từ: ").append(f.sender).toString());
            sb2.append("\n");
            sb2.append(new StringBuilder("Nội Dung: ").append(f.content).toString());
            new InfoPopup("Thư", 0, command);
            InfoPopup.getInstance().show(sb2.toString());
            return;
        }
        setPendingAction((byte) 100, (byte) 2);
    }

    /** Keeps the visible window inside the list after its size changed. */
    public final void adjustScroll(int count, short index, short visibleRows)
    {
        if (index > count - 1)
        {
            if (pageOffset > 0)
            {
                pageOffset--;
            }
            else if (scrollPos > 0)
            {
                scrollPos--;
            }
        }
        if (count > visibleRows && pageOffset + visibleRows > count)
        {
            pageOffset--;
            scrollPos++;
        }
    }

    /**
     * Same flow as showFriendPage for the mail list, and it also creates the shared highlight image
     * when missing. An empty list schedules action 100 rather than 4.
     */
    public final void loadMessages()
    {
        if (GameState.getInstance().listItems != null && !GameState.getInstance().listItems.isEmpty())
        {
            rowCount = (short) GameState.getInstance().listItems.size();
            if (GameState.getInstance().listBackground == null)
            {
                GameState.getInstance().listBackground = ScreenManager.createFilledArray(ArrayUtil.getWidth(), GameConfig.lineHeight, 1144385017);
            }
            adjustScroll(rowCount, getAbsoluteIndex(), pageCount);
            Item mail;
            if ((mail = (Item) GameState.getInstance().listItems.elementAt(getAbsoluteIndex())) != null)
            {
                detailText = mail.sender;
            }
            setPendingAction((byte) 4, (byte) 2);
            return;
        }
        detailText = "";
        rowCount = 0;
        setPendingAction((byte) 100, (byte) 2);
    }

    /**
     * Places the label box at the highlighted row. atEnd turns off on the top row and on at the
     * last visible row. Rows in between keep its previous value.
     */
    private void drawLabelRow(Graphics graphics, String first, String second, boolean bold)
    {
        short rowY = (short) (GameConfig.lineHeight + 16 + scrollPos * GameConfig.lineHeight);
        if (scrollPos == 0)
        {
            atEnd = false;
        }
        else if (scrollPos == pageCount - 1)
        {
            atEnd = true;
        }
        drawTooltip(graphics, first, second, rowY, bold, atEnd);
    }

    /** Shows info[1] in a popup below the selected row, or above it when there is no room. */
    private void drawWrappedText(Graphics graphics, String[] info)
    {
        // The wrap width leaves room for the width of info[0]. The box width comes from the first
        // wrapped line plus 6 px padding on each side, and the box ends 12 px from the right edge.
        String[] lines = ArrayUtil.wrap(info[1], ArrayUtil.getWidth() - GameConfig.font.stringWidth(info[0]));
        short boxWidth = (short) (GameConfig.font.stringWidth(lines[0]) + 12);
        short boxX = (short) (GameConfig.screenWidth - 12 - boxWidth);
        short boxHeight = (short) (GameConfig.lineHeight * lines.length + 4);
        short rowY = (short) (GameConfig.lineHeight + 16 + scrollPos * GameConfig.lineHeight);
        short boxY;
        if (listBottom - rowY >= boxHeight)
        {
            boxY = (short) (rowY + GameConfig.lineHeight);
            atEnd = false;
        }
        else
        {
            atEnd = true;
            boxY = (short) (rowY - GameConfig.lineHeight - boxHeight);
        }
        GameScreen.getInstance();
        GameScreen.drawPopup(graphics, boxX, boxY, boxWidth, boxHeight);
        graphics.setColor(16777215);
        for (short i = 0; i < lines.length; i++)
        {
            // Each line is drawn 6 px in and 2 px down from the box corner, one lineHeight apart,
            // in white.
            graphics.drawString(lines[i], boxX + 6, boxY + i * GameConfig.lineHeight + 2, 20);
        }
    }
    // ---- from GameMenu.7.java
    /*
     * GameMenu drives a menu screen. It draws a settings page, draws scrollable line lists whose
     * selected row scrolls sideways like a marquee, and opens dialog boxes into nextScreen before
     * queueing a follow-up through setPendingAction. scrollPos plus pageOffset gives the absolute index
     * used for highlighting, item searches and scroll adjustment. When a dialog closes, onDialogClosed
     * clears it and uses command to choose what runs next. Most list data and layout values are shared
     * through the GameData singleton and static Config fields rather than held here.
     */


	private int counter;
	private byte settingValue7;
	private byte settingValue6;
	private byte listSize;
	private byte selectedSetting;
	private byte settingValue1;
	/**
	 * settingValue0 to settingValue8 are indices into the value tables for settings rows 0 to 8,
	 * and each must stay within its table's length or drawSettings throws.
	 */
	private byte settingValue0;
	private byte settingValue4;
	private byte settingValue3;
	private byte settingsScrollPos;
	private byte settingsTopRow;
	private byte settingValue2;
	private byte settingValue5;
	private byte settingValue8;
	/**
	 * Passed to `findFlagIndex` by command 35 to find the pressed row in `GameData`'s `G` vector; a
	 * negative result leaves the labels null.
	 */
	private byte flag;
	private byte[] primaryBytes;
	private byte[] secondaryBytes;
	private int timer;
	private int tick;
	private int total;
	private short offset;
	private short arrowHeight;
	private short arrowWidth;
	private String optionsTag;
	/** The page's tab strip under the name piece 7 and PacketHandler use: the same object as itemList. */
	public Controls tabBar;
	public byte kind;
	private byte optionRows;
	public byte focus;
	public int count;
	private short leftArrowX;
	private short rightArrowX;
	private short rowTop;
	private short rowGap;

	/**
	 * Draws one framed box per settings row, with arrows beside it, a shadowed label to the left
	 * and the current value text inside.
	 */
	private void drawSettings(Graphics g) {
		ConnectionState.getInstance().drawListScrollBar(this.itemCount, 17, this.getAbsoluteIndex(), this.visibleRows);
		Renderer.getInstance().drawTitle("C\u00e0i \u0110\u1eb7t", 2516149, Resources.titleBar, 0, Resources.titleIcon);
		Renderer.getInstance().drawGradientPanel(2, 36, Resources.panelBackground, Config.screenHeight - 38 - 30 - 2, new int[] { 8142636, 14995858, 16314576 });
		ConnectionState.getInstance().drawScrollBar(Config.screenWidth - 12, 33, Config.screenHeight - 30, 5, ResourceTable.rowLabels.length, this.settingsScrollPos);
		// The label column is 30 pixels plus the measured string plus 20, so a string measuring
		// 100 gives 150; a different string is measured on screens narrower than 640.
		short labelWidth = (short)(30 + (Config.screenWidth < 640 ? Config.font.stringWidth("\u5c4f\u853d\u73a9\u5bb6")
				: Config.font.stringWidth("Khu v\u1ef1c t\u00f9y ch\u1ecdn c\u00e0i \u0111\u1eb7t d\u00e0nh cho ng\u01b0\u1eddi ch\u01a1i"))
				+ 20);
		// Box width is whatever is left after the label column and a 40 pixel margin, e.g. 320 -
		// 150 - 40 = 130.
		short boxWidth = (short)(Config.screenWidth - labelWidth - 40);
		short boxHeight = (short)(Config.lineHeight + 5);
		// Splits the leftover height into six gaps, e.g. screenHeight 320 and lineHeight 15 give
		// boxHeight 20 and (320 - 80 - 120) / 6 = 20.
		this.rowGap = (short)((Config.screenHeight - 50 - 30 - boxHeight * 6) / 6);
		this.leftArrowX = (short)(labelWidth - this.arrowWidth - 2);
		this.rightArrowX = (short)(labelWidth + boxWidth + this.arrowWidth + 2);
		this.rowTop = 52;
		// Clips to the rows area; the full-screen clip is restored at the end of the method.
		g.setClip(30, 50, Config.screenWidth, Config.screenHeight - 40 - 50);

		for(int row = 0; row < ResourceTable.rowLabels.length; ++row) {
			// Row tops step by box height plus gap from y = 50.
			GameControl.drawFrame(labelWidth, 50 + (boxHeight + this.rowGap) * row, boxWidth, boxHeight, new int[] { 16777215, 14995858 }, true);
			GameControl.drawRoundRect(labelWidth, 50 + (boxHeight + this.rowGap) * this.selectedSetting, boxWidth - 1, boxHeight - 1, 2, 2, 16711680);
			if(this.selectedSetting == row) {
				// Only the selected row gets both arrow buttons drawn normally.
				this.arrowButtons[0].draw(g, this.leftArrowX + this.arrowWidth, 50 + (boxHeight + this.rowGap) * row + 2 + (this.arrowHeight >> 1));
				this.arrowButtons[1].draw(g, this.rightArrowX - this.arrowWidth, 50 + (boxHeight + this.rowGap) * row + 2 + (this.arrowHeight >> 1));
			} else {
				// unselected rows show the left arrow and its mirrored copy
				this.arrowButtons[0].drawTransformed(g, 0, 0, this.leftArrowX + this.arrowWidth, 50 + (boxHeight + this.rowGap) * row + 2 + (this.arrowHeight >> 1));
				this.arrowButtons[0].drawTransformed(g, 2, 0, this.rightArrowX - this.arrowWidth, 50 + (boxHeight + this.rowGap) * row + 2 + (this.arrowHeight >> 1));
			}

			String rowLabel = ResourceTable.rowLabels[row];
			// Labels and values are shifted up by settingsTopRow rows, while frames and arrows are
			// not.
			int labelY = 50 + (boxHeight + this.rowGap) * (row - this.settingsTopRow);
			String shadowLabel = rowLabel;
			// Drawing the label first in colour 0 one pixel down and right, then in colour at its
			// own spot, gives a drop shadow.
			GameControl.drawText(rowLabel, 31, labelY + 1, 0, 20);
			GameControl.drawText(shadowLabel, 30, labelY, 3389439, 20);
		}

		// Row 0 reads its own table, row 2 reads another, and rows 1 and 3 to 7 share
		// toggleValues.
		GameControl.drawAlignedText(ResourceTable.firstRowValues[this.settingValue0], labelWidth, 50 + (boxHeight + this.rowGap) * (0 - this.settingsTopRow), boxWidth, boxHeight, (short)3, 0);
		GameControl.drawAlignedText(ResourceTable.toggleValues[this.settingValue1], labelWidth, 50 + (boxHeight + this.rowGap) * (1 - this.settingsTopRow), boxWidth, boxHeight, (short)3, 0);
		GameControl.drawAlignedText(ResourceTable.thirdRowValues[this.settingValue2], labelWidth, 50 + (boxHeight + this.rowGap) * (2 - this.settingsTopRow), boxWidth, boxHeight, (short)3, 0);
		GameControl.drawAlignedText(ResourceTable.toggleValues[this.settingValue3], labelWidth, 50 + (boxHeight + this.rowGap) * (3 - this.settingsTopRow), boxWidth, boxHeight, (short)3, 0);
		GameControl.drawAlignedText(ResourceTable.toggleValues[this.settingValue4], labelWidth, 50 + (boxHeight + this.rowGap) * (4 - this.settingsTopRow), boxWidth, boxHeight, (short)3, 0);
		GameControl.drawAlignedText(ResourceTable.toggleValues[this.settingValue5], labelWidth, 50 + (boxHeight + this.rowGap) * (5 - this.settingsTopRow), boxWidth, boxHeight, (short)3, 0);
		GameControl.drawAlignedText(ResourceTable.toggleValues[this.settingValue6], labelWidth, 50 + (boxHeight + this.rowGap) * (6 - this.settingsTopRow), boxWidth, boxHeight, (short)3, 0);
		GameControl.drawAlignedText(ResourceTable.toggleValues[this.settingValue7], labelWidth, 50 + (boxHeight + this.rowGap) * (7 - this.settingsTopRow), boxWidth, boxHeight, (short)3, 0);
		// Row 8 also takes its text colour from the same index.
		GameControl.drawAlignedText(Config.choiceLabels[this.settingValue8], labelWidth, 50 + (boxHeight + this.rowGap) * (8 - this.settingsTopRow), boxWidth, boxHeight, (short)3, Config.choiceColors[this.settingValue8]);
		g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
	}

	/**
	 * With items present it counts them, queues action (4, 2), builds the row background and
	 * adjusts scrolling; with none it sets an empty count and queues (100, 2).
	 */
	public final void initItemList() {
		if(GameData.getInstance().listItems != null && !GameData.getInstance().listItems.isEmpty()) {
			this.itemCount = (short)GameData.getInstance().candidates.size();
			this.setPendingAction((byte)4, (byte)2);
			GameData.getInstance().listBackground = GameControl.createFilledArray(ArrayUtil.getContentWidth(), Config.lineHeight, 1144385017);
			this.adjustScroll(this.itemCount, this.getAbsoluteIndex(), this.visibleRows);
		} else {
			this.itemCount = 0;
			this.setPendingAction((byte)100, (byte)2);
		}

		GameData.getInstance().dialogState = 1;
		// adjustScroll above still sees the previous visibleRows, because the reset comes after
		// it.
		this.visibleRows = Config.defaultVisibleRows;
	}

	/**
	 * Each open method below builds a new DialogBox that carries the current command and then
	 * queues action (0, 2).
	 */
	public final void openInputPanel(String text, int value, short limit, byte style, int extra) {
		this.nextScreen = new DialogBox();
		this.nextScreen.initMessage(text, value, limit, this.command, style, extra);
		this.setPendingAction((byte)0, (byte)2);
	}

	public final void openLabelPanel(String text) {
		this.nextScreen = new DialogBox();
		this.nextScreen.initLabel(text);
		this.setPendingAction((byte)0, (byte)2);
	}

	public final void openTextPanel(String text, short limit, int value) {
		this.nextScreen = new DialogBox();
		this.nextScreen.initText(text, limit, value, this.command);
		this.setPendingAction((byte)0, (byte)2);
	}

	/**
	 * Fills the dialog fields here rather than through an init method: a one-line box two
	 * character rows tall and eight character cells wide, centred across the screen.
	 */
	public final void openAlertPanel(String text) {
		this.nextScreen = new DialogBox();
		DialogBox dialog = this.nextScreen;
		byte dialogCommand = this.command;
		dialog.timer = 0;
		dialog.offset = 0;
		dialog.scrollX = 0;
		dialog.selected = 0;
		dialog.cursor = 0;
		dialog.lines = new String[1];
		dialog.lines[0] = text;
		// For example, a charHeight of 12 gives 2 * 14 = 28 pixels.
		dialog.height = (short)(2 * (GameConfig.fontHeight + 2));
		dialog.width = (short)(8 * (GameConfig.charWidth + 2));
		dialog.left = (short)((Config.screenWidth - dialog.width) / 2);
		// Sits 52 pixels plus its own height above the bottom edge.
		dialog.top = (short)(Config.screenHeight - dialog.height - 10 - 30 - 12);
		dialog.lineHeight = Config.lineHeight;
		int textWidth;
		// text wider than the screen scrolls sideways
		if((textWidth = Config.font.stringWidth(dialog.lines[0]) + 18) > Config.screenWidth) {
			dialog.textWidth = (short)textWidth;
			dialog.viewWidth = Config.screenWidth;
			dialog.scrolling = 1;
		} else {
			dialog.scrolling = 0;
		}
		dialog.command = dialogCommand;
		dialog.style = 19;
		dialog.frame = new Controls(dialog.left, dialog.top, dialog.width, dialog.height, 16, true);
		this.setPendingAction((byte)0, (byte)2);
	}

	public final void openNumberPanel(String text, int value, byte style) {
		this.nextScreen = new DialogBox();
		this.nextScreen.initNumber(text, value, this.command, style);
		this.setPendingAction((byte)0, (byte)2);
	}

	/**
	 * Unlike the other open methods, this queues no pending action and marks hasSelection.
	 */
	private void openWaitPanel(String text) {
		this.hasSelection = true;
		this.nextScreen = new DialogBox();
		this.nextScreen.initMessage(text, -1, (short)0, this.command, (byte)1, -1);
	}

	/**
	 * Clears the dialog and pendingAction first, so any action chosen in the switch replaces the
	 * cleared one.
	 */
	public final void onDialogClosed() {
		this.nextScreen = null;
		this.hasSelection = false;
		GameData.getInstance().pendingAction = 0;
		switch(this.command) {
		case -72:
		case -35:
			this.selectItem(GameData.getInstance().bagItems, this.itemList.getSelected());
			return;
		case -70:
		case 36:
		case 37:
		case 38:
			this.selectItem(GameData.getInstance().bagItems, GameData.getInstance().itemBar.getSelected());
			return;
		case -48:
			if(this.entries != null) {
				this.setPendingAction((byte)4, (byte)2);
				return;
			}
			this.setPendingAction((byte)100, (byte)2);
			return;
		case -43:
		case 64:
			return;
		case -39:
			// Action 2 (shop grid) reselects from the shop tab's items, keyed by the tab index as an
			// Integer; action 3 (bag grid) uses the items under the selected bag tab's name.
			switch(Config.currentAction) {
			case 2: {
				byte kindId = (byte) GameData.getInstance().upperTabs.selected;
				this.selectItem((Hashtable)GameData.getInstance().categoryTables.get(Integer.valueOf(kindId)), GameData.getInstance().subMenuBar.getSelected());
				return;
			}
			case 3: {
				String tabName = GameData.getInstance().shopNames[this.tabBar.selected];
				this.selectItem((Hashtable)GameData.getInstance().shopTables.get(tabName), GameData.getInstance().itemBar.getSelected());
				return;
			}
			default:
				return;
			}
		case -31:
			this.setPendingAction((byte)4, (byte)2);
			return;
		case -11:
			this.selectItem((Hashtable) GameData.getInstance().shopCategories.get(Integer.valueOf(Lookup.keyAt(GameData.getInstance().shopCategories, this.itemList.selected))), GameData.getInstance().itemBar.getSelected());
			return;
		case 10:
			this.showBag();
			return;
		case 31:
			this.setPendingAction((byte)100, (byte)100);
			return;
		case 35:
		case 42:
			this.setPendingAction((byte)4, (byte)2);
			return;
		case 39:
			this.openItemDetail();
			return;
		case 58:
			this.checkItemsAvailable();
			return;
		case 61:
			// For commands 61 and 63 with a nonzero subMode, control leaves the switch and nothing
			// else happens.
			if(this.subMode == 0) {
				this.setPendingAction((byte)4, (byte)2);
				return;
			}
			break;
		case 63:
			if(this.subMode == 0) {
				if(GameData.getInstance().pendingList != null) {
					this.setPendingAction((byte)4, (byte)2);
					return;
				}
				this.setPendingAction((byte)100, (byte)2);
				return;
			}
			break;
		default:
			// Fallback order: a list of items gives 4, a dialog stack gives 0, otherwise 100.
			if(GameData.getInstance().listItems != null) {
				this.setPendingAction((byte)4, (byte)2);
				return;
			}
			if(GameData.getInstance().recordStack != null) {
				this.setPendingAction((byte)0, (byte)2);
				return;
			}
			this.setPendingAction((byte)100, (byte)2);
			break;
		}
	}

	/**
	 * Calls onCommand first, then lays out the portrait and info area in Config and wraps the
	 * details text to fit.
	 */
	public final void showDetails(String heading, String details) {
		// the NPC's name heads its sub-pages too (PacketHandler.readNpcDialog reads dialogTitle)
		GameData.getInstance().dialogTitle = heading;
		this.onCommand((byte)1, heading);
		if(GameData.getInstance().pendingInfo != null) {
			Config.portraitWidth = GameData.getInstance().pendingInfo.width;
			Config.portraitHeight = GameData.getInstance().pendingInfo.height;
			// The portrait spot uses half the height for x and the width for y, e.g. width 40 and
			// height 60 give x 54 and y 100.
			Config.portraitX = (short)(24 + (Config.portraitHeight >> 1));
			Config.portraitY = (short)(40 + Config.portraitWidth + 20);
		}

		GameData.getInstance().menuOpen = true;
		GameData.getInstance().listBackground = GameControl.createFilledArray(ArrayUtil.getContentWidth(), Config.lineHeight, 1144385017);
		// Continuing that example, infoX = 54 + 12 + 30 = 96; infoHeight is four lines.
		Config.infoX = (short)(Config.portraitX + 12 + (Config.portraitHeight >> 1));
		Config.infoY = 52;
		Config.infoWidth = Config.screenWidth - Config.infoX - 12 - 6;
		Config.infoHeight = Config.lineHeight << 2;
		if(details == null) {
			this.wrappedLines = null;
		} else {
			this.wrappedLines = ArrayUtil.wrapText(ArrayUtil.prepareText(details), Config.infoWidth - 6);
		}

		this.setPendingAction((byte)100, (byte)2);
		this.resetState();
		// Clears the active key and the item cursor so no earlier selection carries over.
		GameData.getInstance().activeKey = 0;
		GameData.getInstance().itemData = null;
		GameData.getInstance().itemCursor = null;
		GameData.getInstance().itemData = null;
	}

	/**
	 * Reads the top page of recordStack without removing it; the stack must be non-empty, or
	 * elementAt(-1) throws.
	 */
	public final void goBackPage() {
		GameData.getInstance().dialogState = 0;
		byte pageCount = (byte)GameData.getInstance().recordStack.size();
		MenuOption page = (MenuOption)GameData.getInstance().recordStack.elementAt(pageCount - 1);
		// Text is rewrapped and laid out only when more than one page is stacked.
		if(pageCount - 1 != 0) {
			this.wrappedLines = ArrayUtil.wrapText(ArrayUtil.prepareText(page.text), Config.infoWidth - 6 - 2);
			GameData.detailView = new Dialog(ArrayUtil.prepareText(page.text), (Config.screenWidth >> 2) - 12, (Config.screenWidth >> 2) - 12, Config.portraitWidth, Config.infoHeight, 0);
		}

		// Messages are shown only when the first id is nonzero.
		if(page.messageIds != null && page.messageIds[0] != 0) {
			for(byte index = 0; index < page.messageIds.length; ++index) {
				GameUI.getInstance();
				GameUI.cacheSprite(page.messageIds[index], "prop");
			}
		}

		this.scrollPos = (short) page.cursorRow;
		this.pageOffset = (short) page.scrollTop;
		// A page without options becomes an empty list and queues action 100.
		if(page.options != null) {
			this.setOptions((String[]) page.options, String.valueOf(page.optionsTag));
		} else {
			this.itemCount = 0;
			this.bonusLines = null;
			this.setPendingAction((byte)100, (byte)2);
		}

		this.resetScroll();
	}

	/**
	 * options must be non-empty: element 0 also serves as the header, and itemCount includes it.
	 */
	public final void setOptions(String[] options, String tag) {
		this.setHeader(options[0], (short)(Config.screenWidth - 38));
		this.bonusLines = options;
		this.optionsTag = tag;
		this.itemCount = (short)options.length;
		this.computeListLayout();
		// Scrolling here is bounded by optionRows, not visibleRows.
		this.adjustScroll(options.length, this.getAbsoluteIndex(), this.optionRows);
		this.setPendingAction((byte)0, (byte)2);
	}

	/**
	 * Maps the incoming tab code to a list category (0→6, 1→1, 2→3, 3→5, 4→4, 5 and 12→7, 10→2,
	 * 20→8, others→0), then adjusts the selection only if that category is the one on screen.
	 */
	public final void moveSelection(byte tab) {
		int targetTab;
		switch(tab) {
		case 0:
			GameData.getInstance();
			targetTab = 6;
			break;
		case 1:
			GameData.getInstance();
			targetTab = 1;
			break;
		case 2:
			GameData.getInstance();
			targetTab = 3;
			break;
		case 3:
			GameData.getInstance();
			targetTab = 5;
			break;
		case 4:
			GameData.getInstance();
			targetTab = 4;
			break;
		case 5:
			GameData.getInstance();
			targetTab = 7;
			break;
		case 10:
			GameData.getInstance();
			targetTab = 2;
			break;
		case 12:
			GameData.getInstance();
			targetTab = 7;
			break;
		case 20:
			GameData.getInstance();
			targetTab = 8;
			break;
		default:
			GameData.getInstance();
			targetTab = 0;
		}

		// Line count of the list for the current category; it stays 0 when that list is null.
		byte lineCount = 0;
		byte currentTab;
		if((currentTab = GameData.getInstance().tabCategory) == 0) {
			if(GameData.getInstance().tab0Lines != null) {
				lineCount = (byte)GameData.getInstance().tab0Lines.size();
			}
		} else if(currentTab == 6) {
			if(GameData.getInstance().tab6Lines != null) {
				lineCount = (byte)GameData.getInstance().tab6Lines.size();
			}
		} else if(currentTab == 2) {
			if(GameData.getInstance().tab2Lines != null) {
				lineCount = (byte)GameData.getInstance().tab2Lines.size();
			}
		} else if(currentTab == 5) {
			if(GameData.getInstance().tab5Lines != null) {
				lineCount = (byte)GameData.getInstance().tab5Lines.size();
			}
		} else if(currentTab == 4) {
			if(GameData.getInstance().tab4Lines != null) {
				lineCount = (byte)GameData.getInstance().tab4Lines.size();
			}
		} else if(currentTab == 1) {
			if(GameData.getInstance().tab0Lines != null) {
				lineCount = (byte)GameData.getInstance().tab0Lines.size();
			}
		} else if(currentTab == 3) {
			if(GameData.getInstance().tab3Lines != null) {
				lineCount = (byte)GameData.getInstance().tab3Lines.size();
			}
		} else if(currentTab == 8) {
			if(GameData.getInstance().tab8Lines != null) {
				lineCount = (byte)GameData.getInstance().tab8Lines.size();
			}
		} else if(currentTab == 7 && GameData.getInstance().tab7Lines != null) {
			lineCount = (byte)GameData.getInstance().tab7Lines.size();
		}

		// a full list drops its oldest line, so the selection moves up with it
		if(targetTab == GameData.getInstance().tabCategory) {
			// At 20 lines it moves the cursor up first, then the scroll, and with both at 0 it
			// restarts the marquee.
			if(lineCount >= 20) {
				if(this.scrollPos > 0) {
					--this.scrollPos;
				} else if(this.pageOffset > 0) {
					--this.pageOffset;
				} else {
					this.marqueeOffset = 0;
				}
			} else if(this.scrollPos < 0) {
				this.scrollPos = 0;
			}
		}
	}

	/**
	 * In categories 7 and 8 each entry is drawn as one string; in the others each entry is a
	 * Vector of TextLine pieces, where kind 2 is an icon, kind 1 is coloured text and other kinds
	 * are skipped.
	 */
	private void drawChat(Graphics g, Vector lines, int top) {
		short selectedWidth = 0;
		int clipY = 6 + this.tabBar.height;
		int clipWidth = Config.screenWidth - 24;
		int clipHeight = Config.screenHeight - clipY - 31;
		// Stored as a byte, so lists longer than 127 wrap negative.
		this.listSize = (byte)lines.size();
		byte rows;
		// Draws min(listSize, visibleRows) rows from pageOffset, so pageOffset plus that count must
		// not pass the list end.
		if(this.listSize > this.visibleRows) {
			rows = this.visibleRows;
		} else {
			rows = this.listSize;
		}

		int lineTop = top;
		// When connected, the Dialog width is reserved on the right.
		this.rightMargin = ConnectionState.getInstance().connected ? (int)Dialog.width : 0;
		if(this.scrollPos != -1) {
			// The highlight is drawn before the clip is set, so the clip does not cut it.
			Renderer.getInstance().drawHighlight(12, top + this.scrollPos * Config.lineHeight, ArrayUtil.getContentWidth() - this.rightMargin, Config.lineHeight);
		}

		GameControl.setClipRect(12, clipY, clipWidth - this.rightMargin, clipHeight);
		byte currentTab;
		if((currentTab = GameData.getInstance().tabCategory) == 7 || currentTab == 8) {
			for(byte row = 0; row < rows; ++row) {
				String text = String.valueOf(lines.elementAt(row + this.pageOffset));
				int x = 12;
				if(this.scrollPos == row) {
					x = this.marqueeOffset + 12;
					selectedWidth = (short)Config.font.stringWidth(text);
				}

				GameControl.drawText(text, x, lineTop + row * Config.lineHeight, 16711680, 20);
			}
		} else {
			for(byte row = 0; row < rows; ++row) {
				Vector pieces = (Vector)lines.elementAt(row + this.pageOffset);
				int x = 12;
				int y = lineTop + row * Config.lineHeight;

				for(byte index = 0; index < pieces.size(); ++index) {
					TextLine piece;
					if((piece = (TextLine)pieces.elementAt(index)).kind == 2) {
						// icons take 14 pixels of the line
						if(this.scrollPos == row) {
							selectedWidth += 14;
							// The icon is drawn 7 pixels into its 14 pixel slot on both axes.
							GameData.getInstance().iconRenderer.drawIcon(g, piece.iconId, 0, x + this.marqueeOffset + 7, y + 7);
						} else {
							GameData.getInstance().iconRenderer.drawIcon(g, piece.iconId, 0, x + 7, y + 7);
						}

						x += 14;
					} else if(piece.kind == 1) {
						g.setColor(piece.color);
						if(this.scrollPos == row) {
							GameControl.drawText(piece.text, x + this.marqueeOffset, y, piece.color, 20);
							selectedWidth += Config.font.stringWidth(piece.text);
						} else {
							GameControl.drawText(piece.text, x, y, piece.color, 20);
						}

						x += Config.font.stringWidth(piece.text);
					}
				}
			}
		}

		// the selected line scrolls sideways when it is wider than the list
		if(selectedWidth > ArrayUtil.getContentWidth()) {
			this.marqueeOffset -= this.scrollStep;
			if(-this.marqueeOffset > selectedWidth) {
				this.marqueeOffset = (short)(Config.screenWidth - 12);
			}
		}
		ConnectionState.getInstance();
		ConnectionState.resetClip();
	}

	/**
	 * Same steps as the single-string branch of drawChat, drawing through GameControl without
	 * a Graphics argument.
	 */
	private void drawFriendChat(Vector lines, int top) {
		short selectedWidth = 0;
		int clipY = 6 + this.tabBar.height;
		int clipWidth = Config.screenWidth - 24;
		int clipHeight = Config.screenHeight - clipY - 31;
		this.listSize = (byte)lines.size();
		byte rows;
		if(this.listSize > this.visibleRows) {
			rows = this.visibleRows;
		} else {
			rows = this.listSize;
		}

		int lineTop = top;
		this.rightMargin = ConnectionState.getInstance().connected ? (int)Dialog.width : 0;
		if(this.scrollPos != -1) {
			Renderer.getInstance().drawHighlight(12, top + this.scrollPos * Config.lineHeight, ArrayUtil.getContentWidth() - this.rightMargin, Config.lineHeight);
		}

		GameControl.setClipRect(12, clipY, clipWidth - this.rightMargin, clipHeight);

		for(byte row = 0; row < rows; ++row) {
			String text = String.valueOf(lines.elementAt(row + this.pageOffset));
			int x = 12;
			if(this.scrollPos == row) {
				x = this.marqueeOffset + 12;
				selectedWidth = (short)Config.font.stringWidth(text);
			}

			GameControl.drawText(text, x, lineTop + row * Config.lineHeight, 16711680, 20);
		}

		if(selectedWidth > ArrayUtil.getContentWidth()) {
			this.marqueeOffset -= this.scrollStep;
			if(-this.marqueeOffset > selectedWidth) {
				this.marqueeOffset = (short)(Config.screenWidth - 12);
			}
		}
		ConnectionState.getInstance();
		ConnectionState.resetClip();
	}

	/**
	 * Same as drawFriendChat.
	 */
	private void drawSystemChat(Vector lines, int top) {
		short selectedWidth = 0;
		int clipY = 6 + this.tabBar.height;
		int clipWidth = Config.screenWidth - 24;
		int clipHeight = Config.screenHeight - clipY - 31;
		this.listSize = (byte)lines.size();
		byte rows;
		if(this.listSize > this.visibleRows) {
			rows = this.visibleRows;
		} else {
			rows = this.listSize;
		}

		int lineTop = top;
		this.rightMargin = ConnectionState.getInstance().connected ? (int)Dialog.width : 0;
		if(this.scrollPos != -1) {
			Renderer.getInstance().drawHighlight(12, top + this.scrollPos * Config.lineHeight, ArrayUtil.getContentWidth() - this.rightMargin, Config.lineHeight);
		}

		GameControl.setClipRect(12, clipY, clipWidth - this.rightMargin, clipHeight);

		for(byte row = 0; row < rows; ++row) {
			String text = String.valueOf(lines.elementAt(row + this.pageOffset));
			int x = 12;
			if(this.scrollPos == row) {
				x = this.marqueeOffset + 12;
				selectedWidth = (short)Config.font.stringWidth(text);
			}

			GameControl.drawText(text, x, lineTop + row * Config.lineHeight, 16711680, 20);
		}

		if(selectedWidth > ArrayUtil.getContentWidth()) {
			this.marqueeOffset -= this.scrollStep;
			if(-this.marqueeOffset > selectedWidth) {
				this.marqueeOffset = (short)(Config.screenWidth - 12);
			}
		}
		ConnectionState.getInstance();
		ConnectionState.resetClip();
	}

	/**
	 * For example, scrollPos 2 and pageOffset 5 give entry 7.
	 */
	public final short getAbsoluteIndex() {
		return (short)(this.scrollPos + this.pageOffset);
	}

	/**
	 * Walks the party members, counting those whose seat (category) equals type + 1, and returns the position of
	 * the match whose count equals the absolute index + 1, or -1 if none. E.g. categories [2, 1,
	 * 2], type 1 and absolute index 1 return 2. With an absolute index of -1, the count already
	 * matches at the first element, so 0 is returned.
	 */
	public final byte findFlagIndex(byte type) {
		byte matches = 0;
		byte index = 0;
		boolean found = false;
		Enumeration enumeration = GameData.getInstance().partyMembers.elements();
		while(enumeration.hasMoreElements()) {
			if(((Character)enumeration.nextElement()).seat == type + 1) {
				++matches;
			}

			if(matches == this.getAbsoluteIndex() + 1) {
				found = true;
				break;
			}
			++index;
		}

		if(found) {
			return index;
		} else {
			return -1;
		}
	}

	/**
	 * Same search as findFlagIndex, but over entries and matching on kind; entries must not be
	 * null.
	 */
	public final byte findKindIndex(byte type) {
		byte matches = 0;
		byte index = 0;
		boolean found = false;
		Enumeration enumeration = this.entries.elements();
		while(enumeration.hasMoreElements()) {
			if(((Character)enumeration.nextElement()).camp == type + 1) {
				++matches;
			}

			if(matches == this.getAbsoluteIndex() + 1) {
				found = true;
				break;
			}
			++index;
		}

		if(found) {
			return index;
		} else {
			return -1;
		}
	}

	/**
	 * For example, tabIndex 10, absolute index 3 and rowStride 20 give 70; results above 127 wrap
	 * negative in the byte cast.
	 */
	public final byte getRowY() {
		return (byte)(this.tabIndex + this.getAbsoluteIndex() * Config.rowStride);
	}
    // ---- from GameMenu.8.java
    /*
     * Drives a paged, cursor-based game menu. Each frame, update advances shared animation counters
     * and lets an open notice board or pending popup take the frame. Otherwise it sends at most one
     * key event from its chain to the cursor, scroll, detail or soft-key handlers, chosen by command
     * and state. The cursor movers (scrollList, moveGridCursor, moveItemCursor, moveMissionCursor)
     * change only scrollPos, pageOffset, tabIndex or levelA. They then call selectItem or
     * refreshMissionDetail, which rebuild detailText and wrappedLines from the chosen Item and
     * choose the pending soft-key action through setPendingAction. Lists, timers and the navigation
     * stack live in the GameState, GameScreen and Notifier singletons, so the menu reads and writes
     * them there instead of owning them.
     */

    private byte cursorY1;
    private byte[] keyBuffer;
    private short gridOriginX;
    /**
     * Horizontal offset of the scrolling text, moved two units left per frame and sent back to
     * rangeWidth once it reaches -rangeMax.
     */
    private short scrollPos2;
    public PageNavigator pageNav;
    private byte descLength;
    private int slotIndex;
    /**
     * Number whose frame drawBadge draws; zero hides the frame.
     */
    private int badgeCount;

    /**
     * Runs one frame of the menu, and the order matters. Counters advance first, then the notice
     * board and the pending popup return early so they alone see input. Next, the first matching
     * key branch fires, touch is checked separately, and finally command-specific animation or
     * slot keys run.
     */
    @Override
    public final void update(int elapsed) {
        if (!this.active) {
            return;
        }
        // Only reduced while positive, so it can end up below zero by at most one frame's elapsed
        // time.
        if (this.delayTimer > 0) {
            this.delayTimer -= elapsed;
        }

        GameScreen screen = GameScreen.getInstance();
        // Shared animation counter cycling 0 through 12, so one cycle lasts thirteen frames.
        this.animFrame++;
        if (this.animFrame > 12) {
            this.animFrame = 0;
        }

        // While a notice board is open it gets the whole frame, and nothing below runs, including
        // key handling.
        if (InfoPopup.getInstance() != null) {
            InfoPopup.getInstance().update();
            return;
        }

        // A pending popup gets the frame until a selection exists.
        if (!this.hasSelection && this.nextScreen != null) {
            this.nextScreen.update();
            return;
        }

        // An overlay takes the frame while it exists: nothing below runs.
        if (Overlay.getInstance() != null) {
            return;
        }

        // RandomTicker.frame counts 0 to 6, so step advances every seventh frame; when step
        // reaches limit, it restarts at 0 and limit is drawn again.
        if (RandomTicker.instance != null) {
            RandomTicker.instance.frame++;
            if (RandomTicker.instance.frame > 6) {
                RandomTicker.instance.frame = 0;
                RandomTicker.instance.step++;
                if (RandomTicker.instance.step >= RandomTicker.instance.limit) {
                    RandomTicker.instance.step = 0;
                    // nextInt() % 3 lies in -2..2, adding 1 gives -1..3, and abs folds that to
                    // 0..3; a remainder of -2, for example, becomes -1 and then 1.
                    RandomTicker.instance.limit
                            = (byte) Math.abs(new Random().nextInt() % 3 + 1);
                    new Random().nextInt();
                    new Random().nextInt();
                }
            }
        }

        // With a menu open, pauseTimer counts down first; when it runs out, the menu is marked
        // paused and the pending action is set once to (0, 2).
        if (GameState.getInstance().currentMenu != null) {
            if (!GameState.getInstance().paused) {
                if (GameState.getInstance().pauseTimer > 0) {
                    GameState.getInstance().pauseTimer -= elapsed;
                } else {
                    GameState.getInstance().paused = true;
                    setPendingAction((byte) 0, (byte) 2);
                }
            } else if (this.confirmPending
                    && GameState.getInstance().pauseTimer <= 0) {
                // temp + rangeWidth equals rangeMax, so the text wraps after moving rangeMax units
                // left of zero; with rangeWidth 100 and rangeMax 250 it runs from 100 down to
                // -250, then jumps back to 100.
                short temp = (short) (this.rangeMax - this.rangeWidth);

                this.scrollPos2 -= 2;
                if (this.scrollPos2 <= -(temp + this.rangeWidth)) {
                    this.scrollPos2 = this.rangeWidth;
                }
            }
        }

        // The key checks form one if-else chain, so only the first matching key in this order is
        // handled per frame. Releasing mask 65536 or 262144 fires the left soft action, while a
        // press of 65536 only marks the left soft key as held.
        if (!Notifier.getInstance().wasReleased(65536) && !Notifier.getInstance().wasReleased(262144)) {
            if (!Notifier.getInstance().wasPressed(65536) && !Notifier.getInstance().wasReleased(262144)) {
                // The right soft key likewise acts on release and only records its state on press.
                if (Notifier.getInstance().wasReleased(131072)) {
                    Notifier.getInstance().rightSoftState = 0;
                    this.rightSoftAction();
                } else if (Notifier.getInstance().wasPressed(131072)) {
                    Notifier.getInstance().rightSoftState = 1;
                } else if (Notifier.getInstance().wasPressed(4096)) {
                    if (this.state == 0) {
                        this.moveUp();
                    } else if (this.command == -127 && this.state == 3) {
                        this.moveMissionCursor((byte) 1);
                    }
                } else if (Notifier.getInstance().wasPressed(8192)) {
                    if (this.state == 0) {
                        this.moveDown();
                    } else if (this.command == -127 && this.state == 3) {
                        this.moveMissionCursor((byte) 2);
                    }
                } else if (Notifier.getInstance().wasPressed(16384)) {
                    if (this.state == 0) {
                        this.moveLeft();
                    } else if (this.command == -127 && this.state == 3) {
                        this.moveMissionCursor((byte) 3);
                    }
                } else if (Notifier.getInstance().wasPressed(32768)) {
                    if (this.state == 0) {
                        this.moveRight();
                    } else if (this.command == -127 && this.state == 3) {
                        this.moveMissionCursor((byte) 4);
                    }
                } else if (Notifier.getInstance().isHeld(4)) {
                    if (this.state == 0) {
                        switch (this.command) {
                            case -44:
                                if (GameState.getInstance().missions != null
                                        && (this.state == 0 || this.wrappedLines != null
                                        || this.delayTimer <= 0)) {
                                    if (this.cursorX < 0) {
                                        this.activeCategory = -4;
                                    } else if (this.cursorX >= 2) {
                                        this.activeCategory = 2;
                                    } else {
                                        this.activeCategory = 0;
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    }
                } else if (Notifier.getInstance().isHeld(256)) {
                    if (this.state == 0) {
                        switch (this.command) {
                            case -44:
                                if (GameState.getInstance().missions != null
                                        && (this.state == 0 || this.wrappedLines != null)) {
                                    this.activeCategory = 4;
                                    this.delayTimer = 0;
                                }
                                break;
                            default:
                                break;
                        }
                    }
                } else if (Notifier.getInstance().wasPressed(32)) {
                    // key 32 is consumed here without an action
                } else if (Notifier.getInstance().wasPressed(2)) {
                    // Masks 2 and 8 page the list up and down only in state 0, while mask 1 opens
                    // the selected entry's detail in any state.
                    if (this.state == 0) {
                        this.scrollPageUp();
                    }
                } else if (Notifier.getInstance().wasPressed(8)) {
                    if (this.state == 0) {
                        this.scrollPageDown();
                    }
                } else if (Notifier.getInstance().wasPressed(1)) {
                    this.showSelectedDetail();
                }
            } else {
                Notifier.getInstance().leftSoftState = 1;
            }
        } else {
            Notifier.getInstance().leftSoftState = 0;
            this.activateSelection();
        }

        // Touch is checked after the keys without a return between, so a key and a tap in the same
        // frame can both act. A soft-key tap is ignored while the matching bufferB slot (1 left, 2
        // right) holds 100; otherwise it goes to an open notice board before the menu's own soft
        // action.
        if (Notifier.getInstance().touchEnabled && Notifier.getInstance().touched) {
            if (Notifier.getInstance().leftSoftTapped()) {
                if (this.bufferB[1] != 100) {
                    if (InfoPopup.getInstance() != null) {
                        InfoPopup.getInstance().onConfirm();
                    } else {
                        this.activateSelection();
                    }
                }
            } else if (Notifier.getInstance().rightSoftTapped()) {
                if (this.bufferB[2] != 100) {
                    if (InfoPopup.getInstance() != null) {
                        InfoPopup.getInstance().onCancel();
                    } else {
                        this.rightSoftAction();
                    }
                }
            } else {
                ConnectionState input = Notifier.getInstance();
                short width = GameConfig.screenWidth;
                short height = GameConfig.screenHeight;
                // the pointer lies inside the screen
                if (input.pointerDown && input.pointerX >= 0 && input.pointerX <= width
                        && input.pointerY >= 0 && input.pointerY <= height) {
                    this.handleTouch();
                }
            }
        }

        if (GameState.getInstance().animator != null) {
            GameState.getInstance().animator.reset(0);
            GameState.getInstance().animator.tick();
        }

        // Final per-command step, reached only when no earlier branch returned.
        switch (this.command) {
            // On command -81, masks 2, 4, 8 up to 256 (each double the last) pick slots 0 through
            // 7, and 512 closes the panel. This case always returns, so nothing after the switch
            // runs for it.
            case -81:
                if (Notifier.getInstance().wasPressed(2)) {
                    this.slotIndex = 0;
                    this.selectSlot(this.slotIndex);
                    return;
                }
                if (Notifier.getInstance().wasPressed(4)) {
                    this.slotIndex = 1;
                    this.selectSlot(this.slotIndex);
                    return;
                }
                if (Notifier.getInstance().wasPressed(8)) {
                    this.slotIndex = 2;
                    this.selectSlot(this.slotIndex);
                    return;
                }
                if (Notifier.getInstance().wasPressed(16)) {
                    this.slotIndex = 3;
                    this.selectSlot(this.slotIndex);
                    return;
                }
                if (Notifier.getInstance().wasPressed(32)) {
                    this.slotIndex = 4;
                    this.selectSlot(this.slotIndex);
                    return;
                }
                if (Notifier.getInstance().wasPressed(64)) {
                    this.slotIndex = 5;
                    this.selectSlot(this.slotIndex);
                    return;
                }
                if (Notifier.getInstance().wasPressed(128)) {
                    this.slotIndex = 6;
                    this.selectSlot(this.slotIndex);
                    return;
                }
                if (Notifier.getInstance().wasPressed(256)) {
                    this.slotIndex = 7;
                    this.selectSlot(this.slotIndex);
                    return;
                }
                if (Notifier.getInstance().wasPressed(512)) {
                    GameScreen.getInstance().closePanel();
                }
                return;
            case -50:
                // The effect animation runs only while effectCount is positive and an effect
                // exists.
                if (GameState.getInstance().effectCount > 0 && GameState.getInstance().effect != null) {
                    GameState.getInstance().effect.reset(0);
                    GameState.getInstance().effect.tick();
                    return;
                }
                break;
            case 10:
            case 11:
                // Needs buttons to have at least three entries, since indexes 1 and 2 are
                // animated.
                if (this.sprites != null) {
                    this.sprites[1].animate();
                    this.sprites[2].animate();
                    return;
                }
                break;
            case 60:
                if (this.arrowButtons != null) {
                    this.arrowButtons[0].animate();
                    this.arrowButtons[1].animate();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows a notice board for the mission item under the focused list, for command -127 only. It
     * reads the indexes from the focused lists and looks the Item up in cache (primary) or
     * chatLines (secondary). It then shows the item's name as text or, when the name is empty,
     * fills the content view and shows the board's default body. Requires at least one mission,
     * since element 0 is read.
     */
    private void showSelectedDetail() {
        switch (this.command) {
            case -127:
                int requirement = 0;
                String name = "";
                String displayName = "";
                byte idx1 = 0;
                byte idx2 = 0;

                if (GameState.getInstance().secondaryList != null &&
                        GameState.getInstance().secondaryList.focused) {
                    // Both indexes stay 0 when their list is missing or unfocused.
                    idx1 = GameState.getInstance().secondaryList.getSelected();
                }
                if (GameState.getInstance().primaryList != null &&
                        GameState.getInstance().primaryList.focused) {
                    idx2 = GameState.getInstance().primaryList.getSelected();
                }

                // The primary table is checked first and ends the case when primaryList has focus.
                // Each lookup assumes the index is a key, since get returns null for a missing key
                // and the field access then fails.
                switch (((Mission) GameState.getInstance().missions
                        .elementAt(0)).type) {
                    case 0:
                    case 1:
                        // Hashtable keys are Integer, so the (int) cast autoboxes the byte index
                        // to an Integer key.
                        if (this.cache != null && GameState.getInstance().primaryList != null
                                && GameState.getInstance().primaryList.focused) {
                            name = ((Item) this.cache
                                    .get((int) idx2)).name;
                            requirement = ((Item) this.cache
                                    .get((int) idx2)).level;
                            displayName = ((Item) this.cache
                                    .get((int) idx2)).displayName;
                            break;
                        }
                        if (this.chatLines != null && GameState.getInstance().secondaryList != null
                                && GameState.getInstance().secondaryList.focused) {
                            name = ((Item) this.chatLines
                                    .get((int) idx1)).name;
                            requirement = ((Item) this.chatLines
                                    .get((int) idx1)).level;
                            displayName = ((Item) this.chatLines
                                    .get((int) idx1)).displayName;
                        }
                        break;
                    case 2:
                        if (this.cache != null && GameState.getInstance().primaryList != null
                                && GameState.getInstance().primaryList.focused) {
                            name = ((Item) this.cache
                                    .get((int) idx2)).name;
                            requirement = ((Item) this.cache
                                    .get((int) idx2)).level;
                            displayName = ((Item) this.cache
                                    .get((int) idx2)).displayName;
                            break;
                        }
                        if (this.chatLines != null && GameState.getInstance().secondaryList != null
                                && GameState.getInstance().secondaryList.focused) {
                            name = ((Item) this.chatLines
                                    .get((int) idx1)).name;
                            requirement = ((Item) this.chatLines
                                    .get((int) idx1)).level;
                            displayName = ((Item) this.chatLines
                                    .get((int) idx1)).displayName;
                        }
                        break;
                    default:
                        break;
                }

                // If both lists are focused, both blocks run and a second board is built after the
                // first.
                if (GameState.getInstance().secondaryList != null
                        && GameState.getInstance().secondaryList.focused) {
                    // An empty name means no text, so the content view is filled from the table
                    // and the board shows its default body instead.
                    if (name.equals("")) {
                        GameScreen.getInstance().showContent(
                                this.chatLines, GameState.getInstance().secondaryList.getSelected());
                        new InfoPopup(displayName, requirement, (byte) -127);
                        InfoPopup.getInstance().showDefault();
                    } else {
                        new InfoPopup(displayName, requirement, (byte) -127);
                        InfoPopup.getInstance().showText(name);
                    }
                }
                if (GameState.getInstance().primaryList != null
                        && GameState.getInstance().primaryList.focused) {
                    if (name.equals("")) {
                        GameScreen.getInstance().showContent(
                                this.cache, GameState.getInstance().primaryList.getSelected());
                        new InfoPopup(displayName, requirement, (byte) -127);
                        InfoPopup.getInstance().showDefault();
                    } else {
                        new InfoPopup(displayName, requirement, (byte) -127);
                        InfoPopup.getInstance().showText(name);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Moves the list cursor one row, paging and wrapping at either end; x equal to 2 means down
     * and any other value means up. Does nothing in state 2.
     */
    private void moveCursor(byte x) {
        if (this.state == 2) {
            return;
        } else {
            short size;
            // Command 60 counts equipment slots minus one and skips the empty-list check. Other
            // commands use their tab or group size, or itemCount, and return on zero.
            if (this.command == 60) {
                size = (byte) (GameState.getInstance().equipSlots.length - 1);
            } else {
                if (this.command == 35) {
                    size = GameState.guildCounts[this.partyTab];
                } else if (this.command == -48) {
                    size = GameState.guildLevelCounts[this.amountN];
                } else if (this.command == 42) {
                    // the chat painters count the shown tab's lines into listSize
                    size = this.listSize;
                } else {
                    size = (short) this.itemCount;
                }

                if (size == 0) {
                    return;
                }
            }

            // The cursor stops at min(pageCount, size) - 1, after which the page offset advances
            // instead. With pageCount 5 and size 8, scrollPos goes 0..4 and pageOffset 1..3 shows
            // rows up to 7; the next press reaches offset 4 = 8 - 5 + 1 and wraps both to 0.
            if (x == 2) {
                if (this.scrollPos < (this.pageCount
                        < size ? this.pageCount - 1 : size - 1)) {
                    ++this.scrollPos;
                } else {
                    this.scrollPos = (short) (this.pageCount - 1);
                    this.pageOffset = (short) (this.pageOffset + 1);
                    if (this.pageOffset >= size - this.pageCount + 1) {
                        this.pageOffset = 0;
                        this.scrollPos = 0;
                    }
                }
            } else if (this.scrollPos <= 0) {
                this.scrollPos = 0;

                this.pageOffset--;
                if (this.pageOffset < 0) {

                    if (this.pageCount < size) {
                        this.pageOffset = (short) (size - this.pageCount);
                    } else {
                        this.pageOffset = 0;
                    }

                    // Command 42 wraps to scrollPos -1, a row above the list, instead of the last
                    // row.
                    if (this.command == 42) {
                        this.scrollPos = -1;
                    } else {

                        if (this.pageCount < size) {
                            this.scrollPos = (short) (this.pageCount - 1);
                        } else {
                            this.scrollPos = (short) (size - 1);
                        }
                    }
                }
            } else {
                --this.scrollPos;
            }
            // Any vertical move clears the horizontal cursor.
            this.cursorX = 0;
        }
    }

    /**
     * Pops the top navigation record and restores the menu described by the record now on top.
     * Needs at least two records, since the new top is read at size - 1. Kinds 10, 11 and 31 clear
     * the sub selection and go back a page; kind 13 instead re-registers each sub item's icon as a
     * prop.
     */
    public final void popScreen() {
        GameState.screen.setActive(false);
        GameState.getInstance().recordStack
                .removeElementAt(GameState.getInstance().recordStack.size() - 1);
        byte cLocalCurrent = (byte) GameState.getInstance().recordStack.size();
        // the page now on top is the menu that Back returns to
        GameState.getInstance().currentMenu = (MenuOption) GameState.getInstance().recordStack.elementAt(cLocalCurrent - 1);
        // an NPC page (kind 10 or 11) is shown on the NPC dialog screen (command 1)
        if (GameState.getInstance().currentMenu.kind == 10 || GameState.getInstance().currentMenu.kind == 11) {
            showDetails(GameData.getInstance().selectedNpc.greeting(), GameData.getInstance().selectedNpc.dialog);
        }
        switch (((MenuOption) GameState.getInstance().recordStack.elementAt(cLocalCurrent - 1)).kind) {
            case 10:
                GameState.getInstance().currentSub = null;
                GameState.getInstance().subList = null;
                // Kind 10 sets the pending action from the current menu's id and subId, and kind
                // 11 from 1 and that id.
                setPendingAction(GameState.getInstance().currentMenu.currentId(),
                        GameState.getInstance().currentMenu.subId);
                goBackPage();
                return;
            case 11:
                GameState.getInstance().currentSub = null;
                GameState.getInstance().subList = null;
                setPendingAction((byte) 1, GameState.getInstance().currentMenu.currentId());
                goBackPage();
                return;
            case 13:
                GameState.getInstance().currentSub = null;
                if (GameState.getInstance().subList != null) {
                    final Enumeration en = GameState.getInstance().subList.elements();
                    while (en.hasMoreElements()) {
                        GameScreen.getInstance();
                        GameScreen.addProp(((Item) en.nextElement()).shortIcon, "prop");
                    }
                }
                resetState();
                // Kind 13 resets the state and sets pending action -39 with returnId, without
                // going back a page.
                setPendingAction((byte) -39, GameState.getInstance().returnId);
                return;
            case 31:
                GameState.getInstance().currentSub = null;
                GameState.getInstance().subList = null;
                goBackPage();
                break;
            default:
                break;
        }
    }

    /**
     * Re-selects the current entry: grid index levelA from mainList in mode 0, or row getRowY from
     * subList in mode 1. Other modes do nothing.
     */
    public final void refreshSelection() {
        if (this.mode == 0) {
            this.selectItem(GameState.getInstance().mainList, this.levelA);
        }

        if (this.mode == 1) {
            this.selectItem(GameState.getInstance().subList, this.getRowY());
        }
    }

    /**
     * Registers each Item's shortIcon with GameScreen as a prop; the scroll is reset even when
     * the table is null.
     */
    public final void loadProps(Hashtable ht) {
        this.resetScroll();
        if (ht == null) {
            return;
        } else {
            Enumeration pop = ht.elements();
            while (pop.hasMoreElements()) {
                Item po = (Item) pop.nextElement();
                DebugLog.getInstance();
                new StringBuilder("->>_po.shtIcon=").append(po.shortIcon);
                GameScreen.getInstance();
                GameScreen.addProp(po.shortIcon, "prop");
            }
        }
    }

    /**
     * Moves levelA around a two-by-four grid: 1 up, 2 down, 3 left, 4 right. Index 8 is an outside
     * slot, and up and down ignore it.
     */
    private void moveSelection(int x) {
        switch (x) {
            case 0x01:
                if (this.levelA == 8) {
                    return;
                }

                // Rows are four apart and wrap, so 2 becomes -2 and then 6.
                this.levelA -= 4;
                if (this.levelA < 0) {
                    this.levelA += 8;
                }
                break;
            case 0x02:
                if (this.levelA == 8) {
                    return;
                }
                // Going down from 5 gives 9, which wraps to 1.
                this.levelA += 4;
                if (this.levelA > 7) {
                    this.levelA -= 8;
                }
                break;
            case 0x03:
                // Left and right only act in state 0.
                if ((this.levelA == 8) || (this.state != 0)) {
                    return;
                }
                this.levelA--;
                // Command -5 wraps left from 0 to 7. Other commands leave the grid from the left
                // column (0 becomes -1, 4 becomes 3) and park levelA at 8. They focus slot 0 for
                // command -7 or slot 4 otherwise, then return without reselecting.
                if (this.command == -5) {
                    if (this.levelA < 0) {
                        this.levelA = 7;
                    }
                } else if ((this.levelA < 0) || (this.levelA == 3)) {
                    this.levelA = 8;
                    if (this.command == -7) {
                        focusSlot(0);
                    } else {
                        focusSlot(4);
                    }
                    return;
                }
                break;
            case 0x04:
                if (this.state != 0) {
                    return;
                }
                // Right from the outside slot re-enters the grid at 0, and from 7 it wraps to 0.
                if (this.levelA == 8) {
                    this.levelA = 0;
                } else {
                    this.levelA++;
                    if (this.levelA > 7) {
                        this.levelA = 0;
                    }
                }
                break;
            default:
                break;
        }

        // Commands -7 and -5 read the grid from mainList; all others read it from subList.
        if (this.command != -7 && this.command != -5) {
            this.selectItem(GameState.getInstance().subList, this.levelA);
        } else {
            this.selectItem(GameState.getInstance().mainList, this.levelA);
        }
    }

    /**
     * Rebuilds the detail for entry index of ht and chooses the pending soft-key action. Queues,
     * badgeCount, wrappedLines and detailText are cleared first, so a missing entry leaves nothing
     * stale. The first setPendingAction argument becomes 100 when lockFlag is set, pageNav is busy
     * or the command does not accept the entry, and 4 in the plain case.
     */
    public final void selectItem(Hashtable ht, int index) {
        GameState.getInstance().refreshing = false;
        if (GameScreen.getInstance().queues != null) {
            GameScreen.getInstance().queues = null;
        }

        this.badgeCount = 0;
        this.wrappedLines = null;
        this.detailText = "";
        if (ht != null) {
            // containsKey autoboxes index to an Integer, matching the explicit Integer.valueOf in
            // get.
            if (ht.containsKey(index)) {
                final Item abj = (Item) ht.get(Integer.valueOf(index));

                if (abj.bonusType != 0 && abj.bonusValue == 0) {
                    int[] propertyCode = GameConfig.bonusCodes;
                }

                // The title is displayName plus " +bonus" when bonus is positive; "Sword" with
                // bonus 3 gives "Sword +3".
                final StringBuffer buf = new StringBuffer();
                buf.append(abj.displayName);
                if (abj.bonus > 0) {
                    buf.append(" +");
                    buf.append(abj.bonus);
                }

                this.detailText = buf.toString();

                GameScreen.getInstance();
                GameScreen.setDetailId(abj.flagId);
                // Command 10 skips the description text. An empty name fills the content view
                // instead; any other name is split and wrapped to the screen width minus both
                // margins and 12, e.g. 240 - 2*6 - 12 = 216.
                if (this.command != 10) {
                    final String text = abj.name;
                    if (text.equals("")) {
                        this.wrappedLines = null;
                        GameScreen.getInstance().showContent(ht, index);
                    } else {
                        this.wrappedLines = ArrayUtil.wrapText(ArrayUtil
                                .splitText(text),
                                GameConfig.screenWidth - 2 * Layout.getInstance().margin - 12);
                    }
                }

                // Commands -35, -72 and -11 keep the item id in badgeCount.
                if (this.command == -35) {
                    this.badgeCount = abj.itemId;
                    this.setPendingAction((byte) 4, (byte) 2);
                } else if (this.command == -72) {
                    this.badgeCount = abj.itemId;
                    // For -72 the action depends on whether the bottom bar's value (subMode 0) or
                    // the cursor's value (subMode 2) is a key of the related table: 4 if present,
                    // 100 if not. Without that table, no action is set.
                    switch (this.subMode) {
                        case 0:
                            if (GameState.getInstance().cursorMap != null) {
                                if (GameState.getInstance().cursorMap
                                        .containsKey(new Integer(this.bottomBar.getValue()))) {
                                    this.setPendingAction((byte) 4, (byte) 2);
                                } else {
                                    this.setPendingAction((byte) 100, (byte) 2);
                                }
                            }
                            break;
                        case 2:
                            if (GameState.getInstance().subList != null) {
                                if (GameState.getInstance().subList
                                        .containsKey(new Integer(GameState
                                        .getInstance().cursor.getValue()))) {
                                    this.setPendingAction((byte) 4, (byte) 2);
                                } else {
                                    this.setPendingAction((byte) 100, (byte) 2);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                } else if (this.command != 9) {
                    // Command -7 always uses action 19.
                    if (this.command == -7) {
                        this.setPendingAction((byte) 19, (byte) 2);
                    } else {
                        // Command -11 uses 4 when useFlag is set and 22 otherwise, then returns
                        // early after resetting the scroll, skipping the actionType check below.
                        if (this.command != -70 && this.command == -11) {
                            this.badgeCount = abj.itemId;
                            if (abj.useFlag != 0) {
                                this.setPendingAction((byte) 4, (byte) 2);
                            } else {
                                this.setPendingAction((byte) 22, (byte) 2);
                            }
                            this.resetScroll();
                            return;
                        }
                        // The remaining commands use 100 while pageNav is busy, 0 when awaitingGem
                        // is set with choiceCount 4, and 4 otherwise.
                        if (this.pageNav.busy) {
                            this.setPendingAction((byte) 100, (byte) 2);
                        } else if (this.awaitingGem && this.choiceCount == 4) {
                            this.setPendingAction((byte) 0, (byte) 2);
                        } else {
                            this.setPendingAction((byte) 4, (byte) 2);
                        }
                    }
                } else {
                    // Command 9 always uses 4 once the entry exists.
                    this.setPendingAction((byte) 4, (byte) 2);
                }
            } else if (this.command == -35) {
                if (Session.current.ready) {
                    this.setPendingAction((byte) 1, (byte) 2);
                } else {
                    this.setPendingAction((byte) 4, (byte) 2);
                }
            } else if (GameState.getInstance().lockFlag != 0
                    || (this.command != 10 || this.mode != 1)
                    && this.command != 33 && this.command != 36 && this.command != 37
                    && this.command != 39 || this.pageNav.busy) {
                this.setPendingAction((byte) 100, (byte) 2);
            } else {
                this.setPendingAction((byte) 4, (byte) 2);
            }
        } else if ((GameState.getInstance().lockFlag != 0
                || (this.command != 10 || this.mode != 1)
                && this.command != 36 && this.command != 37
                && this.command != 39 || this.pageNav.busy) && this.command != -35) {
            this.setPendingAction((byte) 100, (byte) 2);
        } else {
            this.setPendingAction((byte) 4, (byte) 2);
        }

        // actionType 3 overrides any choice above with 4.
        if (this.actionType == 3) {
            this.setPendingAction((byte) 4, (byte) 2);
        }
        this.resetScroll();
    }

    /**
     * Opens the list of the selected tab, kept in areaH: mode 0 lists quests and other modes list
     * entries. Afterwards the list widget is created again.
     */
    public final void showQuestList() {
        this.title2 = "Nhi\u1ec7m V\u1ee5";
        this.resetState();
        this.areaH = this.itemList.selected;
        if (this.areaH == 0) {
            // A non-empty quest list sets itemCount and adjusts the scroll to the current absolute
            // index, with action 4; an empty or missing list gives itemCount 0 and action 100.
            if (GameState.getInstance().quests != null && !GameState.getInstance().quests.isEmpty()) {
                this.itemCount = (short) GameState.getInstance().quests.size();
                this.adjustScroll(this.itemCount, this.getAbsoluteIndex(), this.pageCount);
                this.setPendingAction((byte) 4, (byte) 2);
            } else {
                this.itemCount = 0;
                this.setPendingAction((byte) 100, (byte) 2);
            }
        } else if (this.entries == null) {
            this.itemCount = 0;
            this.setPendingAction((byte) 23, (byte) 2);
        } else {
            this.itemCount = (short) this.entries.size();
            this.setPendingAction((byte) 20, (byte) 2);
        }

        GameState.getInstance().listBackground = ScreenManager.createFilledArray(
                ArrayUtil.getInstance(), GameConfig.listStyle, 1144385017);
    }

    /**
     * Sizes the list from entries, or 0 when it is null, after a reset. The pending action is (4,
     * 2) either way, and the list widget is created again.
     */
    public final void showQuestLog() {
        this.resetState();
        if (this.entries == null) {
            this.itemCount = 0;
            this.setPendingAction((byte) 4, (byte) 2);
        } else {
            this.itemCount = (short) this.entries.size();
            this.setPendingAction((byte) 4, (byte) 2);
        }

        GameState.getInstance().listBackground = ScreenManager.createFilledArray(
                ArrayUtil.getInstance(), GameConfig.listStyle, 1144385017);
    }

    /**
     * Moves the cursor over the first mission's slot tables: 1 up, 2 down, 3 left, 4 right, then
     * refreshes the detail. pageOffset picks the table: 0 for slotsA, and 1 for slotsB, or for
     * slotsC when slotsB is null.
     */
    private void moveMissionCursor(byte o) {
        final Hashtable invHt = ((Mission) GameState.getInstance().missions.elementAt(0)).slotsA;
        final Hashtable advHt = ((Mission) GameState.getInstance().missions.elementAt(0)).slotsB;
        final Hashtable invHt2 = ((Mission) GameState.getInstance().missions.elementAt(0)).slotsC;
        final byte missionType = ((Mission) GameState.getInstance().missions.elementAt(0)).type;

        // Type 2 missions need slotsA and never switch tables.
        if (missionType == 2 && invHt == null) {
            return;
        }

        switch (o) {
            case 0x01:
                // Up and down switch tables only for missions other than type 2 that have slotsA
                // and a second table. They clamp scrollPos into the new table, so scrollPos 4
                // moving up into a three-entry slotsA becomes 2.
                if (missionType != 2 && (advHt != null || invHt2 != null) && invHt != null) {
                    this.pageOffset = 0;
                    if (this.scrollPos > invHt.size() - 1) {
                        this.scrollPos = (short) (invHt.size() - 1);
                    }
                    this.resetScroll();
                }
                break;
            case 0x02:
                if (missionType != 2 && (advHt != null || invHt2 != null) && invHt != null) {
                    // Down only clamps when coming from page 0; pressed again on page 1, it just
                    // resets the scroll.
                    if (this.pageOffset == 0) {
                        this.pageOffset = 1;
                        if (advHt != null && this.scrollPos > advHt.size() - 1) {
                            this.scrollPos = (short) (advHt.size() - 1);
                        } else if (invHt2 != null && this.scrollPos > invHt2.size() - 1) {
                            this.scrollPos = (short) (invHt2.size() - 1);
                        }
                    }
                    this.resetScroll();
                }
                break;
            case 0x03:
                // Left turns the no-row marker -1 into 0; otherwise it steps back and stops at 0.
                if (this.scrollPos == -1) {
                    this.scrollPos = 0;
                } else if (this.scrollPos > 0) {
                    this.scrollPos--;
                }
                this.resetScroll();
                break;
            case 0x04:
                // Right steps forward up to the last entry of the current table, and slotsB takes
                // precedence over slotsC on page 1.
                if (this.pageOffset == 0 && invHt != null) {
                    if (this.scrollPos == -1) {
                        this.scrollPos = 0;
                    } else if (this.scrollPos < invHt.size() - 1) {
                        this.scrollPos++;
                    }
                } else if (advHt != null && this.scrollPos < advHt.size() - 1) {
                    this.scrollPos++;
                } else if (invHt2 != null && this.scrollPos < invHt2.size() - 1) {
                    this.scrollPos++;
                }

                this.resetScroll();
                break;
            default:
                break;
        }
        this.refreshMissionDetail();
    }

    /**
     * Rebuilds the layout, then sets label to the first mission's caption and detailText to the
     * displayName of the selected slot item, or "" when no table applies. Needs at least one
     * mission.
     */
    public final void refreshMissionDetail() {

        this.initLayout();

        final byte missionType = ((Mission) GameState.getInstance().missions.elementAt(0)).type;
        this.label = ((Mission) GameState.getInstance().missions.elementAt(0)).caption;
        String name = "";
        byte idx1 = 0;
        byte idx2 = 0;

        // the primary list is over cache, the secondary over chatLines
        if (GameState.getInstance().primaryList != null && GameState.getInstance().primaryList.focused) {
            idx1 = GameState.getInstance().primaryList.getSelected();
        }
        if (GameState.getInstance().secondaryList != null && GameState.getInstance().secondaryList.focused) {
            idx2 = GameState.getInstance().secondaryList.getSelected();
        }

        switch (missionType) {
            case 0:
            case 1:
                // Types 0 and 1 on page 0 read cache at idx1 and fall back to chatLines at idx2
                // when cache is null; page 1 reads chatLines only. Type 2 reads cache only.
                if (this.pageOffset == 0) {
                    if (this.cache != null) {
                        name = ((Item) this.cache.get((int) idx1)).displayName;
                        break;
                    }
                    if (this.chatLines != null) {
                        name = ((Item) this.chatLines.get((int) idx2)).displayName;
                    }
                    break;
                }
                if (this.chatLines != null) {
                    name = ((Item) this.chatLines.get((int) idx2)).displayName;
                }
                break;

            case 2:
                if (this.cache != null) {
                    name = ((Item) this.cache.get((int) idx1)).displayName;
                }
                break;

            default:
                break;
        }
        this.detailText = name;
    }

    /**
     * Does nothing, not even a reset, when there are no pending items. Otherwise it sizes the
     * list, creates the widget again and sets nextStep to 9.
     */
    public final void openPendingList() {
        if (GameState.getInstance().pendingItems == null) {
            return;
        } else {
            this.resetState();
            this.itemCount = (short) GameState.getInstance().pendingItems.size();
            GameState.getInstance().listBackground = ScreenManager.createFilledArray(ArrayUtil.getInstance(), GameConfig.listStyle, 1144385017);
            GameState.getInstance().nextStep = 9;
        }
    }

    /**
     * Sizes the list from the given vector. The scroll is adjusted only when the vector has
     * entries, and the pending action is (4, 2) in both cases.
     */
    public final void showVector(Vector list) {
        this.resetState();
        if (list != null && !list.isEmpty()) {
            this.itemCount = (short) list.size();
            this.adjustScroll(this.itemCount, this.getAbsoluteIndex(), this.pageCount);
            this.setPendingAction((byte) 4, (byte) 2);
        } else {
            this.itemCount = 0;
            this.setPendingAction((byte) 4, (byte) 2);
        }
    }

    /**
     * Moves over a grid of GameConfig.columns columns with visibleRows visible rows: scrollPos is
     * the visible row, pageOffset the scroll of the page and tabIndex the column. getRowY is
     * compared against itemTotal - 1, so a move that lands past the last item is undone.
     */
    private void navigatePage(byte x) {
        switch (x) {
            case 0x01:
                // Up moves within the page, then scrolls the page, and stops at the top.
                if (this.scrollPos > 0) {
                    this.scrollPos = (short) (this.scrollPos - 1);
                } else if (this.pageOffset != 0) {
                    this.pageOffset = (short) (this.pageOffset - 1);
                }
                break;
            case 0x02:
                // Down is applied first and undone if it passes the last item. Past the last
                // visible row it is undone and the page scrolls one row instead.
                this.scrollPos++;
                if (this.getRowY() > GameState.getInstance().itemTotal - 1) {
                    this.scrollPos = (short) (this.scrollPos - 1);
                } else if (this.scrollPos > this.visibleRows - 1) {
                    this.scrollPos = (short) (this.scrollPos - 1);
                    this.pageOffset = (short) (this.pageOffset + 1);
                }
                break;
            case 0x03:
                this.tabIndex--;
                // Left from column 0 wraps to the last column, or to the last filled column when
                // that would pass the end: 4 columns and 10 items give 10 % 4 - 1 = 1.
                if (this.tabIndex < 0) {
                    this.tabIndex = (byte) (GameConfig.columns - 1);
                    if (this.getRowY() > GameState.getInstance().itemTotal - 1) {
                        this.tabIndex = (byte) (GameState.getInstance().itemTotal % GameConfig.columns - 1);
                    }
                }
                break;
            case 0x04:
                // Right wraps to column 0 after the last column or past the last item.
                this.tabIndex++;
                if (this.tabIndex > GameConfig.columns - 1 || this.getRowY() > GameState.getInstance().itemTotal - 1) {
                    this.tabIndex = 0;
                }
                break;
            default:
                break;
        }

        // Commands -35 and -72 select from cursorMap. Command 33 opens the item detail, 58 checks
        // availability, and every other command selects from subList.
        if (this.command != -35 && this.command != -72) {
            if (this.command == 33) {
                this.openItemDetail();
            } else if (this.command == 58) {
                this.checkItemsAvailable();
            } else {
                this.selectItem(GameState.getInstance().subList, this.getRowY());
            }
        } else {
            this.selectItem(GameState.getInstance().cursorMap, this.getRowY());
        }
    }
    // ---- from GameMenu.9.java
    /*
     * Drives a menu panel that lists nearby same-side players, builds paged character-stat text, lays
     * out an NpcShop panel from the first candidate, rebuilds a history-driven option tree after add
     * or remove requests, and loads item lists. Shared state lives mostly in the GameData singleton
     * (candidates, detailList, shopItems, bagItems, history) and in this menu's rightMargin, scrollPos
     * and pageOffset, which hold the list length and the selection. Most flows finish by calling
     * setPendingAction with an action code, then adjusting scroll or popping the screen. initLayout
     * and resetCounters read listItems' first element as an NpcShop, so listItems must be filled
     * first; clearState drops those references again.
     */

    /**
     * Row height shared by both item bars; each bar is count * lineHeight2 tall.
     */
    private int lineHeight2;
    private byte colLimit;
    private byte cursorY2;
    private byte[] bufferC;
    /**
     * Wrap width for stat pages 0 to 3; page 4 wraps to Config.panelWidth instead.
     */
    private int bufferSize;
    private int gridCell;
    public int remaining;

    /**
     * Rebuilds candidates from scratch, so entries for players who have left are dropped. A null
     * candidates list, rather than an empty Vector, is the signal for "nobody nearby".
     */
    private void refreshPlayerList() {
        Enumeration allPlayers = GameData.getInstance().players.elements();
        GameData.getInstance().candidates = null;
        while (allPlayers.hasMoreElements()) {
            OtherPlayer otherPlayer;
            // Keeps only players on the local unit's side and skips the local unit itself by id.
            if ((otherPlayer = (OtherPlayer) allPlayers.nextElement()).side == BattleUnit.current.side && otherPlayer.id != BattleUnit.current.id) {
                if (GameData.getInstance().candidates == null) {
                    // Created only once the first match is found, so candidates stays null when no
                    // player qualifies.
                    GameData.getInstance().candidates = new Vector(1, 1);
                }
                GameData.getInstance().candidates.addElement(entryFor(otherPlayer));
            }
        }
        // GameScreen.addActor adds a player who arrives while the page is open to entityList
        GameData.getInstance().entityList = GameData.getInstance().candidates;
        resetState2();
        if (GameData.getInstance().candidates != null) {
            rightMargin = (short) GameData.getInstance().candidates.size();
        } else {
            rightMargin = 0;
            Notifier.getInstance().show("Không có người chơi nào gần đây!");
            // With no candidates, a notice is shown and action code 100 is queued instead of the
            // list.
            setPendingAction((byte) 100, (byte) 2);
        }
        // the list cursor (moveCursor) counts itemCount
        itemCount = rightMargin;
        // Clamps the selection to the new count, e.g. a cursor at index 6 with only 4 candidates
        // left.
        adjustScroll(rightMargin, getAbsoluteIndex(), pageCount);
    }

    /**
     * Copies the display fields of a nearby player into a new Character; gender 1 maps to male,
     * and every entry starts selected.
     */
    public static Character entryFor(OtherPlayer otherPlayer) {
        Character entry;
        (entry = new Character()).name = otherPlayer.name;
        entry.id = otherPlayer.id;
        entry.faction = otherPlayer.faction;
        entry.level = otherPlayer.level;
        entry.male = otherPlayer.gender == 1;
        entry.selected = true;
        return entry;
    }

    /**
     * Drops the candidate whose id matches the given player and keeps the selection in range.
     * Players on another side are ignored, and nothing changes when no id matches.
     */
    public final void removePlayer(OtherPlayer otherPlayer) {
        if (otherPlayer.side == BattleUnit.current.side) {
            for (short index = 0; index < GameData.getInstance().candidates.size(); ++index) {
                if (((Character) GameData.getInstance().candidates.elementAt(index)).id == otherPlayer.id) {
                    resetState2();
                    GameData.getInstance().candidates.removeElementAt(index);
                    // Emptying the list resets candidates to null, matching the "none nearby"
                    // convention of refreshPlayerList.
                    if (GameData.getInstance().candidates.isEmpty()) {
                        rightMargin = 0;
                        GameData.getInstance().candidates = null;
                        setPendingAction((byte) 100, (byte) 2);
                    } else {
                        rightMargin = (short) GameData.getInstance().candidates.size();
                        // When the removed row is at or above the cursor, the cursor steps back
                        // one row: scrollPos first, pageOffset only once scrollPos is already 0.
                        // With 5 entries and the cursor on index 3, removing index 1 moves the
                        // cursor to index 2.
                        if (index <= getAbsoluteIndex()) {
                            if (scrollPos > 0) {
                                --scrollPos;
                            } else if (pageOffset > 0) {
                                --pageOffset;
                            }
                        }
                    }
                    itemCount = rightMargin;
                    adjustScroll(rightMargin, getAbsoluteIndex(), pageCount);
                    return;
                }
            }
        }
    }

    /**
     * Fills subtitleText (unwrapped) and wrappedLines (wrapped) with one stat page of the local
     * unit, picked by page 0 to 3, or with the selected player's profile for page 4. menuOpen is
     * cleared before the switch, so it is cleared even when page 4 returns early.
     */
    private void buildInfoText(final int page) {
        GameData.getInstance().menuOpen = false;
        StringBuffer sb = new StringBuffer();
        switch (page) {
            case 0: {
                if (compactLayout) {
                    sb.append("Tên Nhân Vật: ");
                    sb.append(BattleUnit.current.name);
                    sb.append("\n");
                    sb.append("Phái: ");
                    sb.append(Util.factionLabel(BattleUnit.current.faction));
                    sb.append("\n");
                    sb.append("Cấp độ: ");
                    sb.append(BattleUnit.current.level);
                    sb.append("\n");
                    sb.append("Giới Tính: ");
                    sb.append((BattleUnit.current.gender == 1) ? "Nam" : "Nữ");
                    sb.append("\n");
                    sb.append("Tộc: ");
                    sb.append((BattleUnit.current.side == 1) ? "Long Tộc" : "Ma Tộc");
                    sb.append("\n");
                }
                sb.append("Kinh Nghiệm: ");
                // A negative experience value prints the maximum label in place of a number; the
                // Object cast lets one ternary choose between a String and a Long.
                sb.append((BattleUnit.current.timeC < 0L) ? "Tối Đa" : (Object) Long.valueOf(BattleUnit.current.timeC));
                sb.append(" / ");
                sb.append((BattleUnit.current.timeD < 0L) ? "Tối Đa" : (Object) Long.valueOf(BattleUnit.current.timeD));
                sb.append("\n");
                sb.append("Kim Cương: ");
                sb.append(Config.diamonds);
                sb.append("\n");
                sb.append("Xu Mobius: ");
                sb.append(BattleUnit.instanceCount);
                sb.append("\n");
                sb.append("Vàng: ");
                sb.append(BattleUnit.lastTime);
                sb.append("\n");
                appendGuildInfo(sb, BattleUnit.current);
                subtitleText = sb.toString();
                wrappedLines = ArrayUtil.wrap(sb.toString(), bufferSize);
                // Holds the same five identity values as the compact header, as separate strings
                // rather than text.
                detailFields = new String[] {
                        BattleUnit.current.name, Util.factionLabel(BattleUnit.current.faction), String.valueOf(BattleUnit.current.level), (BattleUnit.current.gender == 1) ? "Nam" : "Nữ", (BattleUnit.current.side == 1) ? "Long Tộc"
                                : "Ma Tộc"
                };
                break;
            }
            case 1: {
                sb.append("❤ HP: ");
                sb.append(BattleUnit.current.hpCur);
                sb.append(" / ");
                // Shows one of two regen rates depending on GameScreen's autoMove flag, with a
                // different symbol for each.
                sb.append(BattleUnit.current.hpMax + "（" + (GameScreen.getInstance().autoMove ? ("✙ " + BattleUnit.current.hpRegen1) : ("♋ " + BattleUnit.current.hpRegen2)) + " / s）");
                sb.append("\n");
                sb.append("☯ MP: ");
                sb.append(BattleUnit.current.mpCur);
                sb.append(" / ");
                sb.append(BattleUnit.current.mpMax + "（" + (GameScreen.getInstance().autoMove ? ("✙ " + BattleUnit.current.mpRegen1) : ("♋ " + BattleUnit.current.mpRegen2)) + " / s）");
                sb.append("\n");
                sb.append("Sức Mạnh: ");
                sb.append(BattleUnit.current.goldAmount);
                sb.append("\n");
                sb.append("Trí Tuệ: ");
                sb.append(BattleUnit.current.intellect);
                sb.append("\n");
                sb.append("Nhẫn Nại: ");
                sb.append(BattleUnit.current.cashAmount);
                sb.append("\n");
                sb.append("Tinh Thần: ");
                sb.append(BattleUnit.current.strength);
                sb.append("\n");
                sb.append("Nhanh Nhẹn: ");
                sb.append(BattleUnit.current.expAmount);
                sb.append("\n");
                sb.append("May Mắn: ");
                sb.append(BattleUnit.current.agility);
                sb.append("\n");
                sb.append("Sức Mạnh Công Kích: ");
                sb.append(BattleUnit.current.atkMax);
                sb.append(" - ");
                sb.append(BattleUnit.current.atkMin);
                sb.append("\n");
                sb.append("Phòng Thủ: ");
                sb.append(BattleUnit.current.defence);
                sb.append("\n");
                sb.append("Xuyên Phòng Thủ: ");
                sb.append(BattleUnit.current.piercing);
                sb.append("\n");
                sb.append("Tốc Độ Đánh: ");
                sb.append(BattleUnit.current.attackInterval);
                sb.append("\n");
                sb.append("Sức Mạnh Phép Thuật: ");
                sb.append(BattleUnit.current.critRate);
                sb.append("\n");
                sb.append("Kháng Phép (Ngũ Hành): ");
                sb.append(BattleUnit.current.resistFive);
                sb.append("\n");
                sb.append("Xuyên Kháng Phép: ");
                sb.append(BattleUnit.current.piercingResist);
                subtitleText = sb.toString();
                wrappedLines = ArrayUtil.wrap(sb.toString(), bufferSize);
                break;
            }
            case 2: {
                sb.append("Chính Xác Vật Lý: ");
                sb.append(BattleUnit.current.hitRateText);
                sb.append("\n");
                sb.append("Bạo Kích Vật Lý: ");
                sb.append(BattleUnit.current.critRateText);
                sb.append("\n");
                sb.append("Né Tránh: ");
                sb.append(BattleUnit.current.critDamageText);
                sb.append("\n");
                sb.append("Quang Công: ");
                sb.append(BattleUnit.current.attack);
                sb.append("\n");
                sb.append("Hắc Công: ");
                sb.append(BattleUnit.current.dodgeRate);
                sb.append("\n");
                sb.append("Thổ Công: ");
                sb.append(BattleUnit.current.earthAtk);
                sb.append("\n");
                sb.append("Băng Công: ");
                sb.append(BattleUnit.current.iceAtk);
                sb.append("\n");
                sb.append("Hỏa Công: ");
                sb.append(BattleUnit.current.fireAtk);
                sb.append("\n");
                sb.append("Kháng Quang: ");
                sb.append(BattleUnit.current.resistLight);
                sb.append("\n");
                sb.append("Kháng Hắc: ");
                sb.append(BattleUnit.current.resistDark);
                sb.append("\n");
                sb.append("Kháng Thổ: ");
                sb.append(BattleUnit.current.resistEarth);
                sb.append("\n");
                sb.append("Kháng Băng: ");
                sb.append(BattleUnit.current.resistIce);
                sb.append("\n");
                sb.append("Kháng Hỏa: ");
                sb.append(BattleUnit.current.resistFire);
                sb.append("\n");
                sb.append("Bạo Kích Phép Thuật: ");
                sb.append(BattleUnit.current.critSpellText);
                sb.append("\n");
                sb.append("Chính Xác Phép Thuật: ");
                sb.append(BattleUnit.current.spellAccuracyText);
                subtitleText = sb.toString();
                wrappedLines = ArrayUtil.wrap(sb.toString(), bufferSize);
                break;
            }
            case 3: {
                sb.append("Bị Hạ Gục: ");
                sb.append(BattleUnit.current.cashBonus);
                sb.append("\n");
                sb.append("Đã Hạ Gục: ");
                sb.append(BattleUnit.current.goldBonus);
                sb.append("\n");
                sb.append("Số Lần Chiến Thắng: ");
                sb.append(BattleUnit.current.expBonus);
                sb.append("\n");
                sb.append("Số Lần Tỉ Thí: ");
                sb.append(BattleUnit.current.dropBonus);
                subtitleText = sb.toString();
                wrappedLines = ArrayUtil.wrap(sb.toString(), bufferSize);
                break;
            }
            case 4: {
                // Page 4 needs a selected player; without one nothing is built and no action is
                // queued.
                if (GameData.getInstance().selectedPlayer == null) {
                    return;
                }
                title2 = GameData.getInstance().selectedPlayer.name;
                detailText = "Thông Tin Nhân Vật";
                sb.append("Tên Nhân Vật: ");
                sb.append(GameData.getInstance().selectedPlayer.name);
                sb.append("\n");
                sb.append("Phái: ");
                sb.append(Util.factionLabel(GameData.getInstance().selectedPlayer.faction));
                sb.append("\n");
                sb.append("Cấp độ: ");
                sb.append(GameData.getInstance().selectedPlayer.level);
                sb.append("\n");
                sb.append("Giới Tính: ");
                sb.append((GameData.getInstance().selectedPlayer.gender == 1) ? "Nam" : "Nữ");
                sb.append("\n");
                sb.append("Tộc: ");
                sb.append((GameData.getInstance().selectedPlayer.side == 1) ? "Long Tộc" : "Ma Tộc");
                appendGuildInfo(sb, GameData.getInstance().selectedPlayer);
                // Wrapped to the panel width rather than bufferSize, and subtitleText is left as
                // it was.
                wrappedLines = ArrayUtil.wrap(sb.toString(), Config.panelWidth);
                // Action code 4 is queued only for page 4; the stat pages queue nothing.
                setPendingAction((byte) 4, (byte) 2);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Appends five relation lines (guild, guild role, spouse, master, apprentice). A null or empty
     * value prints the fallback label instead, and every line ends in a newline. Both
     * BattleUnit.current and the selected player are passed here, so both are OtherPlayer instances.
     */
    private static void appendGuildInfo(final StringBuffer sb, final OtherPlayer util) {
        sb.append("Bang Hội: ");
        if (util.guildName != null && !util.guildName.equals("")) {
            sb.append(util.guildName);
        }
        else {
            sb.append("Không");
        }
        sb.append("\n");
        sb.append("Chức Vụ Trong Bang: ");
        if (util.guildRole != null && !util.guildRole.equals("")) {
            sb.append(util.guildRole);
        }
        else {
            sb.append("Không");
        }
        sb.append("\n");
        sb.append("Phối Ngẫu: ");
        if (util.spouse != null && !util.spouse.equals("")) {
            sb.append(util.spouse);
        }
        else {
            sb.append("Không");
        }
        sb.append("\n");
        sb.append("Sư Phụ: ");
        if (util.master != null && !util.master.equals("")) {
            sb.append(util.master);
        }
        else {
            sb.append("Không");
        }
        sb.append("\n");
        sb.append("Đồ Đệ: ");
        if (util.apprentice != null && !util.apprentice.equals("")) {
            sb.append(util.apprentice);
        }
        else {
            sb.append("Không");
        }
        sb.append("\n");
    }

    /**
     * Lays out the shop panel from the first candidate, builds item bars, detail lines and bonus
     * text, then queues the next action code by shop type. createLayout must run first because
     * layout.cell is read below.
     */
    public final void initLayout() {
        createLayout();
        ArrayUtil.wrapEnabled = true;
        // Shift binds looser than subtraction, so this is (screenWidth - 68) / 2; a 240-pixel
        // screen gives 86, so panelX is 126 and buttonHeight 84.
        listY = (Config.screenWidth - 38 - 30 >> 1);
        buttonX = 10;
        pageIndex = 40;
        panelX = 38 + listY + 2;
        buttonWidth = layout.cell(2, 1).width - 12 - 8;
        buttonHeight = listY - 2;
        lineHeight2 = 24;
        // On that 240-pixel screen cursorIndex is 158 - gap before the narrow-screen branch, and
        // optionWidth sits one row (24) plus a gap below it.
        cursorIndex = panelX + buttonHeight - 44 - Config.gap - 8;
        optionWidth = cursorIndex + lineHeight2 + Config.gap;
        scrollY = panelX;
        int textX = buttonX + 4;
        // On narrow screens the first bar moves down by gap - 8 and the second follows it directly
        // without a gap, while the text column shifts right by the width of subtitle.
        if (Config.screenWidth <= 240) {
            cursorIndex = cursorIndex + Config.gap - 8;
            optionWidth = cursorIndex + lineHeight2;
            textX += Config.font.stringWidth(subtitle);
        }
        cache = ((NpcShop) GameData.getInstance().listItems.elementAt(0)).itemsA;
        chatLines = ((NpcShop) GameData.getInstance().listItems.elementAt(0)).itemsB;
        // the page's quest, where its "0" (showSelectedDetail) reads it
        GameData.getInstance().missions = GameData.getInstance().listItems;
        if (chatLines != null && chatLines.size() != 0) {
            // A bar is built only for a non-empty table; its height grows with the item count,
            // e.g. 3 items give 72 pixels.
            GameData.getInstance().secondaryList = new ButtonBar(textX, cursorIndex, chatLines.size() * lineHeight2, lineHeight2, chatLines.size(), false);
            GameData.getInstance().secondaryList.setItemCount(chatLines.size());
            GameData.overlay.setVisible(true);
            if (chatLines != null) {
                final Enumeration elements;
                // The empty loop body is intended; each item icon is registered with the "prop"
                // tag in the update clause.
                for (elements = chatLines.elements(); elements.hasMoreElements(); GameScreen.cacheSprite(((Item) elements.nextElement()).iconId, "prop")) {}
            }
        }
        if (cache != null && cache.size() != 0) {
            if (Config.screenWidth <= 240) {
                // Applied after both bars have taken their y positions, so only later readers of
                // cursorIndex see it.
                cursorIndex += Config.gap;
            }
            GameData.getInstance().primaryList = new ButtonBar(textX, optionWidth, cache.size() * lineHeight2, lineHeight2, cache.size(), false);
            GameData.getInstance().primaryList.setItemCount(cache.size());
            GameData.overlay.setVisible(true);
            if (cache != null) {
                final Enumeration elements2;
                for (elements2 = cache.elements(); elements2.hasMoreElements(); GameScreen.cacheSprite(((Item) elements2.nextElement()).iconId, "prop")) {}
            }
        }
        final NpcShop shop = (NpcShop) GameData.getInstance().listItems.elementAt(0);
        // A fresh detail list is built on each layout; drawLevelCompare runs only after the list
        // exists.
        GameData.getInstance().detailList = new Vector(1, 1);
        drawLevelCompare(shop.level);
        label = shop.label;
        final String wrap = ArrayUtil.formatText(shop.description);
        // The PageCallback is created once and reused; createButtons re-splits the level line and
        // formatted text each time.
        if (activeDialog == null) {
            activeDialog = new PageCallback();
        }
        activeDialog.createButtons("Cấp độ: " + shop.level + "\n" + wrap, 0, ArrayUtil.textWidth());
        colCount = (byte) activeDialog.lineCount;
        if (shop.options != null) {
            for (byte b = 0; b < shop.options.length; ++b) {
                for (final String text : ArrayUtil.wrap(shop.options[b], ArrayUtil.textWidth())) {
                    final TextLine textLine = new TextLine();
                    // Every wrapped line of an option carries that option's status suffix and
                    // color: color Config.colors[0] when its flag is 1, otherwise 0.
                    textLine.text = text + ((shop.choiceValues[b] == 1) ? " [Xong]" : " [Đang]");
                    textLine.color = ((shop.choiceValues[b] == 1) ? Config.colors[0] : 0);
                    GameData.getInstance().detailList.addElement(textLine);
                }
            }
            // Adds one row per option no matter how many wrapped lines that option produced, plus
            // one more row.
            colCount += (byte) (shop.options.length + 1);
        }
        // Reward text exists only when gold or experience is non-zero. Gold 500 with experience 0
        // yields the header, a newline and the gold line with a trailing newline.
        if (shop.gold != 0 || shop.exp != 0) {
            bonusLines = new String[1];
            final StringBuilder sb = new StringBuilder("Phần Thưởng:");
            if (shop.gold != 0) {
                sb.append("\n").append("• Vàng +").append(shop.gold).append("\n");
            }
            if (shop.exp != 0) {
                sb.append("• Kinh Nghiệm +").append(shop.exp);
            }
            bonusLines[0] = sb.toString();
            bonusLines = ArrayUtil.wrap(bonusLines[0], ArrayUtil.textWidth());
        }
        // Type 1 queues action 12 and type 2 queues action 13; other shops queue 100 when there
        // are no flags or the first flag is done, otherwise 20.
        if (shop.type == 1) {
            setPendingAction((byte) 12, (byte) 2);
        }
        else if (shop.type == 2) {
            setPendingAction((byte) 13, (byte) 2);
        }
        else if (shop.choiceValues == null || shop.choiceValues[0] == 1) {
            setPendingAction((byte) 100, (byte) 2);
        }
        else if (shop.choiceFlags[0] != 1) {
            setPendingAction((byte) 20, (byte) 2);
        }
        else {
            setPendingAction((byte) 20, (byte) 2);
        }
        // Selection and tab are reset only after the action is queued, so the panel opens on its
        // first tab.
        resetState2();
        tabIndex = 0;
        layoutQuestPage(shop);
    }

    /**
     * Page -127's painter and its key handlers read the grids, tables and texts that initLayout
     * builds under other names; they get the same objects here, and the two frames of the page
     * (the quest text above, goals, rewards and reward grids below) their places.
     */
    private void layoutQuestPage(NpcShop shop) {
        GameData d = GameData.getInstance();
        d.upperGrid = d.primaryBar = d.rightPanel = d.secondaryList;
        d.lowerGrid = d.secondaryBar = d.leftPanel = d.primaryList;
        // this painter puts a grid on the line below its label, not beside it as initLayout does
        // on narrow screens, so the grids keep the label's column
        for (int i = 0; Config.screenWidth <= 240 && i < 2; i++) {
            ItemGrid grid = i == 0 ? d.upperGrid : d.lowerGrid;
            if (grid != null) {
                grid.originX -= Config.font.stringWidth(subtitle);
            }
        }
        upperItems = chatLines;
        lowerItems = cache;
        lowerLabel = subtitle;
        keyHint = title;
        touchHint = subtitle2;
        infoLines = bonusLines;
        // the frames initLayout places: the text frame at pageIndex, listY tall, the scrolling
        // frame below it at panelX (scrollY starts there; the Up/Down keys move it by lineHeight2)
        frameLeft = buttonX;
        frameWidth = buttonWidth;
        frameTop = pageIndex;
        contentHeight = listY;
        contentTop = panelX;
        pageCount = (byte) ((contentHeight - 8) / Config.fontHeight);
        rowHeight = lineHeight2;
        description = new RichText();
        description.lines = ArrayUtil.wrap(ArrayUtil.formatText(shop.description), frameWidth - 8);
        // the goal rows of the quest's detail (3856), green when done
        d.questTargets = new Vector();
        for (int i = 0; shop.choiceTexts != null && i < shop.choiceTexts.length; i++) {
            QuestTarget target = new QuestTarget();
            target.text = shop.choiceTexts[i];
            target.color = shop.choiceValues[i] == 1 ? Config.colors[0] : 0;
            d.questTargets.addElement(target);
        }
    }

    /**
     * Drops every list tied to the current shop or candidate and hides the overlay; initLayout
     * must run again before the panel is used.
     */
    private void clearState() {
        bonusLines = null;
        wrappedLines = null;
        GameData.getInstance().detailList = null;
        GameData.getInstance().listItems = null;
        cache = null;
        chatLines = null;
        GameData.getInstance().secondaryList = null;
        GameData.getInstance().primaryList = null;
        GameData.overlay.setVisible(false);
        if (activeDialog != null) {
            activeDialog = null;
        }
    }

    /**
     * Resets the scroll to the top and registers every item name of the shop's three tables under
     * the "prop" tag.
     */
    public final void resetCounters() {
        final short n = 0;
        scrollPos = n;
        NpcShop shop;
        final Hashtable slotsA = (shop = (NpcShop) GameData.getInstance().listItems.elementAt(0)).itemsA;
        final Hashtable slotsB = shop.itemsB;
        final Hashtable slotsC = shop.extraHash;
        if (slotsA != null) {
            int size = slotsA.size();
            // Items are looked up by loop counter, not enumerated, so each table must be keyed by
            // consecutive Integer indices from 0; the byte counter limits a table to 127 entries.
            for (byte b = 0; b < size; ++b) {
                GameScreen.cacheSprite(((Item) slotsA.get(Integer.valueOf(b))).iconId, "prop");
            }
        }
        if (slotsB != null) {
            int size = slotsB.size();
            for (byte b2 = 0; b2 < size; ++b2) {
                GameScreen.cacheSprite(((Item) slotsB.get(Integer.valueOf(b2))).iconId, "prop");
            }
        }
        if (slotsC != null) {
            int size = slotsC.size();
            for (byte b3 = 0; b3 < size; ++b3) {
                GameScreen.cacheSprite(((Item) slotsC.get(Integer.valueOf(b3))).iconId, "prop");
            }
        }
    }

    /**
     * Sends a remove request when mode is 0, otherwise an add request. It then rebuilds the root
     * option's parallel arrays without the acted-on slot, queues action 100 and leaves the screen.
     * It does nothing when there is no history.
     */
    public final void removeSelectedEntry(final byte mode, final byte itemIndex) {
        if (GameData.getInstance().history != null) {
            // The last history element is the option being acted on; the root used below is
            // element 0.
            final MenuOption menuOption = (MenuOption) GameData.getInstance().history.elementAt(GameData.getInstance().history.size() - 1);
            if (mode == 0) {
                ActionPanel.sendRemove(GameData.getInstance().target.id, menuOption.itemId, menuOption.slot);
            }
            else {
                final NpcShop shop;
                // Without primary items the add request carries index 0; otherwise it carries the
                // index of the item stored under itemIndex.
                if ((shop = (NpcShop) GameData.getInstance().listItems.elementAt(0)).itemsA == null) {
                    ActionPanel.sendAdd(GameData.getInstance().target.id, menuOption.itemId, menuOption.slot, 0);
                }
                else {
                    final Item item = (Item) shop.itemsA.get((int) itemIndex);
                    ActionPanel.sendAdd(GameData.getInstance().target.id, menuOption.itemId, menuOption.slot, item.index);
                }
            }
            // Rebuild the root option's lists without the entry of the removed slot
            final MenuOption root = (MenuOption) GameData.getInstance().history.elementAt(0);
            final int[] ids = root.ids;
            final String[] names = root.names;
            final short[] states = root.states;
            final MenuOption[][] children = root.children;
            int[] keptIds = null;
            String[] keptNames = null;
            short[] keptStates = null;
            MenuOption[][] keptChildren = null;
            rightMargin = 0;
            // The kept arrays are one shorter than ids, so exactly one id is expected to equal the
            // slot. ids {7, 9, 12} with slot 9 give {7, 12} and a count of 2. A null or
            // single-element ids leaves all four arrays null and the count 0.
            if (ids != null && ids.length > 1) {
                rightMargin = (short) (ids.length - 1);
                keptIds = new int[ids.length - 1];
                keptNames = new String[ids.length - 1];
                keptStates = new short[ids.length - 1];
                keptChildren = new MenuOption[ids.length - 1][];
                byte kept = 0;
                for (byte index = 0; index < ids.length; ++index) {
                    if (ids[index] != menuOption.slot) {
                        keptIds[kept] = ids[index];
                        keptNames[kept] = names[index];
                        keptStates[kept] = states[index];
                        keptChildren[kept] = children[index];
                        ++kept;
                    }
                }
            }
            root.ids = keptIds;
            root.names = keptNames;
            root.states = keptStates;
            root.children = keptChildren;
            // The surviving names become the bonus text, so it lists the remaining options.
            bonusLines = keptNames;
            setPendingAction((byte)100, (byte)100);
            popScreen();
            boolean debug = Config.debug;
        }
    }

    /**
     * Loads a list into GameData.candidates when toCandidates is set, otherwise into entries. It
     * sets the count, recomputes paging and queues the next action. Both list pages restart at 1,
     * and a null list leaves the count at 0.
     */
    public final void setItems(final Vector candidates, final boolean toCandidates) {
        // the list starts on its first block of 20 (drawContactList and the row menus read currentPage)
        GameData.getInstance().currentPage = 1;
        GameData.getInstance().listSubPage = 1;
        rightMargin = 0;
        // a null list draws no rows (drawContactList reads rowCount; paging sets it for a list)
        rowCount = 0;
        if (toCandidates) {
            GameData.getInstance().candidates = candidates;
            if (GameData.getInstance().candidates != null) {
                rightMargin = (short) GameData.getInstance().candidates.size();
                // Commands -31 and -48 page by updatePageCount; other commands page from the
                // candidate list itself.
                if (command == -31 || command == -48) {
                    updatePageCount();
                }
                else {
                    updatePageCountFromList();
                }
            }
        }
        else {
            entries = candidates;
            if (entries != null) {
                rightMargin = (short) entries.size();
                updatePageCount();
            }
        }
        // This test reads entries even when the list went to candidates, so it sees whatever
        // entries already holds; command -48 with no entries queues 100, and every other case
        // queues 4.
        if (command == -48 && entries == null) {
            setPendingAction((byte)100, (byte)2);
        }
        else {
            setPendingAction((byte)4, (byte)2);
        }
        // the list cursor (moveCursor) counts itemCount
        itemCount = rowCount;
        hasEntries = true;
    }
    // ---- from GameMenu.10.java
    /*
     * Routes one touch to the handler for the menu's current mode. The first switch on mode moves
     * focus between the item list, the current option and the side, extra and secondary panels, or
     * turns a tap into a list row, grid cell or cursor step. When menuState is not 2 and no
     * InfoPopup instance exists, a tap on the tab bar picks a tab; otherwise a second switch on mode
     * handles dialogs, row lists, slot bars and entry columns. Last, if the Notifier reports a visible
     * scroll bar, a press or tap on its upper or lower half scrolls the menu. Hit tests go through
     * Notifier.getInstance(), and shared panels come from GameState.getInstance(), whose focus flags
     * this handler reads and writes.
     */

    /**
     * Bounds of the two-button choice bar used by mode -127: a tap on the left half of
     * choiceBarWidth calls rightSoftAction, and a tap on the right half calls activateSelection.
     */
    private int choiceBarHeight;
    private int choiceBarY;
    private int choiceBarWidth;
    private int choiceBarX;
    /**
     * Hit area for the side panel in mode 31; only sidePanelX, sidePanelY and sidePanelWidth are
     * read there, with a fixed height of 48.
     */
    private int sidePanelWidth;
    private int sidePanelX;
    private int sidePanelY;
    private MenuModel model;
    /**
     * When true, the cursor and itemList skip their updates in the tab-switching modes, so a tap
     * can neither move the cursor nor start a tab switch through the list.
     */
    private boolean inputLocked;
    private boolean dirty;
    /**
     * Written by mode 31: 0 when the item list takes focus, 1 when the side panel does.
     */
    private byte focusedPanel;
    private byte modeValue;
    private byte tabValue;
    private byte rowValue;
    /**
     * Absolute index of the chosen entry in mode 60; a visible row index plus entryOffset is
     * compared against it to tell a new selection from a repeat tap.
     */
    private byte selectedEntry;
    private byte entryOffset;
    private byte slotValue;
    private byte pageValue;
    private byte[] rowData;
    private byte[] columnData;
    private byte[] slotData;
    /**
     * Left edge and top of the slot bar in mode -81; slot hit boxes and the next-page button are
     * placed relative to these.
     */
    private int slotBarX;
    private int slotBarY;
    /**
     * Area of the list box in modes -72 and -35; a tap inside it gives the item list focus
     * (focusIndex 1).
     */
    private short listBoxHeight;
    private short listBoxWidth;
    private short listBoxY;
    private short listBoxX;
    /**
     * Y of the first option row in modes -80, -10 and 1.
     */
    private short optionListTop;
    /**
     * Origin of the 48 x 55 area that mode -5 treats as slot 8.
     */
    private short bigSlotX;
    private short bigSlotY;
    /**
     * Tab bar geometry; the bar's top is fixed at Config.lineHeight + 5, and its width is split
     * evenly among tabCount tabs.
     */
    private short tabBarHeight;
    private short tabBarWidth;
    private short tabBarX;
    /**
     * Scroll offset of the list in mode 42, reset to 0 on a tab change or on a new row selection.
     */
    private short rowOffset;
    /**
     * Column width for mode 60: the back area is one column wide and the accept area four.
     */
    private short columnWidth;
    /**
     * Button next to the slot bar in mode -81; it loses focus whenever the list reports a change.
     */
    private UiPanel slotButton;
    /**
     * Cell grid handled by mode 11.
     */
    public UiPanel grid;
    /**
     * Receives the raw touch in modes -26, -25, -50, and in -7 on every tab except 4.
     */
    public ScrollBar scrollBar;
    public String[] labels;
    public Vector items;
    /**
     * Set to true by mode 42 after a tab change reloads the list.
     */
    public boolean tabChanged;
    /**
     * When true, mode 61 ignores taps in both switches.
     */
    public boolean readOnly;
    /**
     * Tab last applied in mode 31. Tab 3 is special: leaving it does not pop the menu stack, and
     * while it is active the list keeps focus.
     */
    public byte activeTab;
    /**
     * Tab the list moved to in the tab-switching modes; cleared to 0 when the cursor reports a
     * cancel.
     */
    private byte pendingTab;
    /**
     * A value of 2 disables the tab bar and the second mode switch; the scroll bar arrows still
     * work.
     */
    public byte menuState;
    private byte lastMode;
    public byte column;
    public byte[] flags;
    /**
     * Padding around grid cells; mode 11 reads it through getInstance() and shifts the grid hit
     * box by half of it.
     */
    public int cellPadding;
    /**
     * Index into GameState.pageSizes, which gives the row count for mode -48.
     */
    public int page;
    /**
     * Layout for the back and accept tap areas of mode 60, which both start at buttonAreaY.
     */
    private short backAreaX;
    private short acceptAreaX;
    private short buttonAreaY;
    /**
     * Extra height per entry in mode 60, added to lineHeight + 5.
     */
    private short entryPadding;

    // Обработка касаний в зависимости от текущего режима меню
    private void handleTouch() {
        // Most list modes use one rule: row = (touchY - top) / lineHeight; the first tap on a row
        // selects it, and a second tap on that row calls activateSelection. Example: lineHeight
        // 18, top 56, touchY 100 gives row 44 / 18 = 2.
        // the taps are told apart by the page (command), not by its sub-state (mode)
        switch (command) {
            // Three focus targets are tested in order: current option, list box, side panel. A tap
            // moves focus only when the target is not already focused, and the other two targets
            // are unfocused to match.
            case -72:
            case -35:
                {
                    GameMenu menu = this;
                    if (Notifier.getInstance().isTapInside(menu.currentOption.originX, menu.currentOption.originY, menu.currentOption.getGridWidth(), menu.currentOption.getGridHeight())) {
                        if (menu.focusIndex != 0) {
                            menu.itemList.focused = false;
                            GameState.getInstance().sidePanel.setFocused(false);
                            menu.currentOption.setFocused(true);
                            menu.focusIndex = 0;
                        }
                    } else if (Notifier.getInstance().isTapInside(menu.listBoxX, menu.listBoxY, menu.listBoxWidth, menu.listBoxHeight)) {
                        if (menu.focusIndex != 1) {
                            menu.itemList.focused = true;
                            menu.currentOption.setFocused(false);
                            GameState.getInstance().sidePanel.setFocused(false);
                            menu.focusIndex = 1;
                        }
                    } else if (Notifier.getInstance().isTapInside(GameState.getInstance().sidePanel.originX, GameState.getInstance().sidePanel.originY, GameState.getInstance().sidePanel.getGridWidth(), GameState.getInstance().sidePanel.getGridHeight()) && menu.focusIndex != 2) {
                        menu.itemList.focused = false;
                        menu.currentOption.setFocused(false);
                        GameState.getInstance().sidePanel.setFocused(true);
                        menu.focusIndex = 2;
                    }
                    // These updates run whether or not a target was hit, so each widget still sees
                    // the touch. syncFocus runs after the list update and before the side panel
                    // update.
                    menu.currentOption.update();
                    menu.itemList.update();
                    menu.syncFocus();
                    GameState.getInstance().sidePanel.update();
                    break;
                }
            // Visible rows are the smaller of pageSizes[page] and pageCount, starting 8 pixels
            // below itemList.top. Example: pageSizes[page] 12, pageCount 6, lineHeight 18 gives a
            // 108-pixel list and a hit height of 106.
            case -48:
                {
                    itemList.update();
                    short listHeight = (short) ((GameState.pageSizes[page] > pageCount ? pageCount : GameState.pageSizes[page]) * Config.lineHeight);
                    if (Notifier.getInstance().isTapInside(12, itemList.top + 8, ListLayout.getWidth(), listHeight - 2)) {
                        // Row is relative to the same top + 8 used in the hit test, so the two
                        // offsets must change together.
                        short row = (short) ((Notifier.getInstance().touchY - itemList.top - 8) / Config.lineHeight);
                        if (selectedRow == row) {
                            activateSelection();
                            break;
                        }
                        selectedRow = row;
                    }
                    break;
                }
            // List bounds, extraPanel and sidePanel are tested in that order, and each hit breaks
            // out, so the first match wins where areas overlap. Each panel runs update before its
            // focused flag is read, so focus and the section only change if the update left that
            // panel focused.
            case -43:
                {
                    // Bounds are read as x, y, width, height, the order isTapInside takes.
                    short[] bounds = itemList.bounds;
                    if (Notifier.getInstance().isTapInside(bounds[0], bounds[1], bounds[2], bounds[3])) {
                        itemList.update();
                        if (itemList.focused) {
                            itemList.focused = true;
                            GameState.getInstance().sidePanel.setFocused(false);
                            GameState.getInstance().extraPanel.setFocused(false);
                            clearFocus();
                            // switchSection gets -1 for the list, 10 for the extra panel and
                            // Config.defaultSection for the side panel.
                            switchSection((byte) -1);
                        }
                        break;
                    }
                    if (Notifier.getInstance().isTapInside(GameState.getInstance().extraPanel.originX, GameState.getInstance().extraPanel.originY, GameState.getInstance().extraPanel.width, GameState.getInstance().extraPanel.height)) {
                        GameState.getInstance().extraPanel.update();
                        if (GameState.getInstance().extraPanel.focused) {
                            GameState.getInstance().extraPanel.setFocused(true);
                            GameState.getInstance().sidePanel.setFocused(false);
                            itemList.focused = false;
                            clearFocus();
                            switchSection((byte) 10);
                            // clicked is read after update, so a click on the panel activates the
                            // current selection in the same touch.
                            if (GameState.getInstance().extraPanel.clicked) {
                                activateSelection();
                            }
                        }
                        break;
                    }
                    if (Notifier.getInstance().isTapInside(GameState.getInstance().sidePanel.originX, GameState.getInstance().sidePanel.originY, GameState.getInstance().sidePanel.width, GameState.getInstance().sidePanel.height)) {
                        GameState.getInstance().sidePanel.update();
                        if (GameState.getInstance().sidePanel.focused) {
                            GameState.getInstance().sidePanel.setFocused(true);
                            GameState.getInstance().extraPanel.setFocused(false);
                            itemList.focused = false;
                            clearFocus();
                            switchSection(Config.defaultSection);
                            if (GameState.getInstance().sidePanel.clicked) {
                                activateSelection();
                            }
                        }
                    }
                    break;
                }
            // Same scheme with four areas in priority order: secondaryList, itemList, extraPanel,
            // sidePanel. openSection gets -1 for either list, 2 for the extra panel and 3 for the
            // side panel; only the two panels can activate on a click.
            case -39:
                {
                    short[] secondaryBounds = GameState.getInstance().secondaryList.getBounds();
                    short[] listBounds = itemList.bounds;
                    if (Notifier.getInstance().isTapInside(secondaryBounds[0], secondaryBounds[1], secondaryBounds[2], secondaryBounds[3])) {
                        GameState.getInstance().secondaryList.update();
                        if (GameState.getInstance().secondaryList.focused) {
                            GameState.getInstance().secondaryList.focused = true;
                            GameState.getInstance().sidePanel.setFocused(false);
                            GameState.getInstance().extraPanel.setFocused(false);
                            itemList.focused = false;
                            openSection((byte) -1);
                        }
                        break;
                    }
                    if (Notifier.getInstance().isTapInside(listBounds[0], listBounds[1], listBounds[2], listBounds[3])) {
                        itemList.update();
                        if (itemList.focused) {
                            itemList.focused = true;
                            GameState.getInstance().sidePanel.setFocused(false);
                            GameState.getInstance().extraPanel.setFocused(false);
                            GameState.getInstance().secondaryList.focused = false;
                            openSection((byte) -1);
                        }
                        break;
                    }
                    if (Notifier.getInstance().isTapInside(GameState.getInstance().extraPanel.originX, GameState.getInstance().extraPanel.originY, GameState.getInstance().extraPanel.width, GameState.getInstance().extraPanel.height)) {
                        GameState.getInstance().extraPanel.update();
                        if (GameState.getInstance().extraPanel.focused) {
                            GameState.getInstance().extraPanel.setFocused(true);
                            GameState.getInstance().sidePanel.setFocused(false);
                            GameState.getInstance().secondaryList.focused = false;
                            itemList.focused = false;
                            openSection((byte) 2);
                            if (GameState.getInstance().extraPanel.clicked) {
                                activateSelection();
                            }
                        }
                        break;
                    }
                    if (Notifier.getInstance().isTapInside(GameState.getInstance().sidePanel.originX, GameState.getInstance().sidePanel.originY, GameState.getInstance().sidePanel.width, GameState.getInstance().sidePanel.height)) {
                        GameState.getInstance().sidePanel.update();
                        if (GameState.getInstance().sidePanel.focused) {
                            GameState.getInstance().sidePanel.setFocused(true);
                            GameState.getInstance().extraPanel.setFocused(false);
                            GameState.getInstance().secondaryList.focused = false;
                            itemList.focused = false;
                            openSection((byte) 3);
                            if (GameState.getInstance().sidePanel.clicked) {
                                activateSelection();
                            }
                        }
                    }
                    break;
                }
            // When the list reports a change, refreshView runs and the flag is cleared, so
            // the reload happens once per change. Rows start one line height plus one pixel below
            // itemList.top.
            case -33:
            case -32:
            case -31:
                {
                    itemList.update();
                    if (itemList.changed) {
                        refreshView();
                        itemList.changed = false;
                    }
                    int top = itemList.top + Config.lineHeight + 1;
                    // The hit area covers at most pageCount rows; the -2 trims the bottom edge of
                    // the last row.
                    short listHeight = (short) ((rowCount > pageCount ? (short) pageCount : rowCount) * Config.lineHeight);
                    if (Notifier.getInstance().isTapInside(12, top, ListLayout.getWidth(), listHeight - 2)) {
                        short row = (short) ((Notifier.getInstance().touchY - top) / Config.lineHeight);
                        if (selectedRow == row) {
                            activateSelection();
                            break;
                        }
                        selectedRow = row;
                    }
                    break;
                }
            // The scroll bar is null-checked here because these modes may have none.
            case -26:
            case -25:
                if (this.scrollBar != null) {
                    this.scrollBar.handlePointer();
                }
                break;
            // The cursor is updated first. If its index is unchanged afterwards, the tap counts as
            // a confirm on the current item and activates it; a tap that moves the cursor only
            // selects.
            case -6:
                {
                    byte previous = cursor.index;
                    cursor.update();
                    if (previous == cursor.index) {
                        activateSelection();
                    }
                    break;
                }
            // The touch is marked handled. A tap inside the grid maps to a cell 26 pixels tall and
            // 25 wide, measured from half a padding up and left of the grid. Example: grid at
            // (100, 50), padding 6 gives origin (97, 47); a touch at (150, 100) gives row 53 / 26
            // = 2 and column 53 / 25 = 2.
            case 11:
                {
                    UiPanel gridPanel = this.grid;
                    Notifier.getInstance().handled = true;
                    int padding = getInstance().cellPadding;
                    // A cell hit leaves this labeled block with break cellHit, so the arrow checks
                    // below are skipped.
                    cellHit: {
                        if (Notifier.getInstance().isTapInside(gridPanel.originX - (padding >> 1), gridPanel.originY - (padding >> 1), gridPanel.width - 8, gridPanel.height - 3)) {
                            byte cellRow = (byte) ((Notifier.getInstance().touchY - (gridPanel.originY - (padding >> 1))) / 26);
                            byte cellColumn = (byte) ((Notifier.getInstance().touchX - (gridPanel.originX - (padding >> 1))) / 25);
                            // A cell is taken only if its row is below both visibleRows and
                            // totalRows and its column is below columns; taps on empty trailing
                            // rows fall through to the arrow test.
                            if (cellRow < gridPanel.visibleRows && cellColumn < (byte) gridPanel.columns && cellRow < gridPanel.totalRows) {
                                gridPanel.setFocused(true);
                                gridPanel.cursorRow = cellRow;
                                gridPanel.cursorCol = cellColumn;
                                break cellHit;
                            }
                        }
                        // Стрелки прокрутки справа от сетки
                        if (gridPanel.focused) {
                            Notifier.getInstance().handled = true;
                            // Each arrow is 7 x 11 and sits columns * 24 + 2 to the right of the
                            // grid's x; the upper one aligns with the grid's top less 2, and the
                            // lower one ends at the grid's bottom less 2.
                            if (Notifier.getInstance().isTapInside(gridPanel.originX + (byte) gridPanel.columns * 24 + 2, gridPanel.originY - 2, 7, 11)) {
                                gridPanel.scrollUp();
                            } else if (Notifier.getInstance().isTapInside(gridPanel.originX + (byte) gridPanel.columns * 24 + 2, gridPanel.originY - 2 + gridPanel.height - 11, 7, 11)) {
                                gridPanel.scrollDown();
                            }
                        }
                    }
                    // The grid is refreshed after every tap in this mode, whether or not anything
                    // was hit.
                    this.grid.refresh();
                    break;
                }
            // When the list selection differs from activeTab, the last menuStack element is
            // removed unless the old tab was 3, and only then does activeTab follow the list. The
            // old value must be checked before it is overwritten.
            case 31:
                itemList.update();
                if (activeTab != itemList.selected) {
                    if (activeTab != 3) {
                        // removeElementAt on an empty Vector throws, so this needs at least one
                        // stack element whenever a tab other than 3 is left.
                        GameState.getInstance().menuStack.removeElementAt(GameState.getInstance().menuStack.size() - 1);
                    }
                    activeTab = itemList.selected;
                    selectIndex(itemList.selected);
                }
                GameState.getInstance().sidePanel.update();
                // A fixed strip at (4, 38), PanelMetrics.width wide and 32 tall, gives the list
                // focus.
                if (Notifier.getInstance().isTapInside(4, 38, PanelMetrics.width, 32)) {
                    itemList.focused = true;
                    GameState.getInstance().sidePanel.setFocused(false);
                    focusedPanel = 0;
                }
                // On tab 3 the list keeps focus, and the case ends before the side panel hit test
                // and showGroup.
                if (activeTab == 3) {
                    itemList.focused = true;
                    GameState.getInstance().sidePanel.setFocused(false);
                    focusedPanel = 0;
                    break;
                }
                if (Notifier.getInstance().isTapInside(sidePanelX, sidePanelY, sidePanelWidth, 48)) {
                    itemList.focused = false;
                    GameState.getInstance().sidePanel.setFocused(true);
                    focusedPanel = 1;
                }
                // Shows the primary group for whatever the side panel has selected, after any
                // focus change above.
                selectItem(GameState.getInstance().primaryGroup, GameState.getInstance().sidePanel.getSelected());
                break;
            // Nothing happens when readOnly is set. Otherwise the list is focused and updated, and
            // onTabChanged fires only when its selection differs from currentTab. Row taps for
            // this mode are handled again in the second switch.
            case 61:
                if (!readOnly) {
                    itemList.focused = true;
                    itemList.update();
                    if (currentTab != itemList.selected) {
                        currentTab = itemList.selected;
                        refreshCurrentTab();
                    }
                }
                break;
            // Same as modes -33 to -31, except that a list change calls reloadStats and rows start
            // one line height plus 4 below itemList.top.
            case 63:
                {
                    itemList.update();
                    if (itemList.changed) {
                        showQuestList();
                        itemList.changed = false;
                    }
                    int top = itemList.top + Config.lineHeight + 4;
                    short listHeight = (short) ((rowCount > pageCount ? (short) pageCount : rowCount) * Config.lineHeight);
                    if (Notifier.getInstance().isTapInside(12, top, ListLayout.getWidth(), listHeight - 2)) {
                        short row = (short) ((Notifier.getInstance().touchY - top) / Config.lineHeight);
                        if (selectedRow == row) {
                            activateSelection();
                            break;
                        }
                        selectedRow = row;
                    }
                    break;
                }
            // Rows start only 5 pixels below itemList.top, with no line-height offset.
            case 64:
                {
                    itemList.update();
                    int top = itemList.top + 5;
                    short listHeight = (short) ((rowCount > pageCount ? (short) pageCount : rowCount) * Config.lineHeight);
                    if (Notifier.getInstance().isTapInside(12, top, ListLayout.getWidth(), listHeight - 2)) {
                        short row = (short) ((Notifier.getInstance().touchY - top) / Config.lineHeight);
                        if (selectedRow == row) {
                            activateSelection();
                            break;
                        }
                        selectedRow = row;
                    }
                    break;
                }
            default:
                break;
        }
        // The tab bar and the second switch are skipped while menuState is 2 or a InfoPopup
        // instance exists; the scroll bar code at the end still runs.
        if (menuState != 2 && InfoPopup.getInstance() == null) {
            // Касание по полосе вкладок
            if (this.tabCount != 0 && Notifier.getInstance().isTapInside(tabBarX, Config.lineHeight + 2 + 3, tabBarWidth, tabBarHeight)) {
                // currentTab is written in every mode, but only mode -113 acts on it here, through
                // onTabClicked and resetState2.
                currentTab = (byte) ((Notifier.getInstance().touchX - tabBarX) / (tabBarWidth / this.tabCount));
                switch (command) {
                    case -113:
                        onTabClicked();
                        resetState2();
                        break;
                    default:
                        break;
                }
            } else {
                // Reached only when no tab was hit, so a tab tap never also selects a list row.
                switch (command) {
                    // Acts only while GameState has an active dialog. The choice bar splits in
                    // half: either half unfocuses both dialog buttons and sets
                    // ListLayout.choiceActive; the left half then calls rightSoftAction and the right half
                    // activateSelection.
                    case -127:
                        if (GameState.getInstance().activeDialog != null) {
                            GameMenu menu = this;
                            if (Notifier.getInstance().isTapInside(menu.choiceBarX, menu.choiceBarY, menu.choiceBarWidth >> 1, menu.choiceBarHeight)) {
                                if (GameState.getInstance().dialogRightButton != null) {
                                    GameState.getInstance().dialogRightButton.setFocused(false);
                                }
                                if (GameState.getInstance().dialogLeftButton != null) {
                                    GameState.getInstance().dialogLeftButton.setFocused(false);
                                }
                                menu.rightSoftAction();
                                ListLayout.choiceActive = true;
                            } else if (Notifier.getInstance().isTapInside(menu.choiceBarX + (menu.choiceBarWidth >> 1), menu.choiceBarY, menu.choiceBarWidth >> 1, menu.choiceBarHeight)) {
                                if (GameState.getInstance().dialogRightButton != null) {
                                    GameState.getInstance().dialogRightButton.setFocused(false);
                                }
                                if (GameState.getInstance().dialogLeftButton != null) {
                                    GameState.getInstance().dialogLeftButton.setFocused(false);
                                }
                                menu.activateSelection();
                                ListLayout.choiceActive = true;
                            }
                            // The left button is updated on every tap. If it was focused and now
                            // reports a click, the dialog closes. If it only just gained focus,
                            // the right button is unfocused, choiceActive is cleared and
                            // GameState.dialogButton takes focus.
                            if (GameState.getInstance().dialogLeftButton != null) {
                                if (GameState.getInstance().dialogLeftButton.focused) {
                                    GameState.getInstance().dialogLeftButton.update();
                                    if (GameState.getInstance().dialogLeftButton.clicked) {
                                        menu.closeDialog();
                                    }
                                } else {
                                    GameState.getInstance().dialogLeftButton.update();
                                    if (GameState.getInstance().dialogLeftButton.focused) {
                                        if (GameState.getInstance().dialogRightButton != null) {
                                            GameState.getInstance().dialogRightButton.setFocused(false);
                                        }
                                        ListLayout.choiceActive = false;
                                        GameState.dialogButton.setFocused(true);
                                    }
                                }
                            }
                            // The right button follows the same pattern; after a focused right
                            // button updates, break ends the mode switch.
                            if (GameState.getInstance().dialogRightButton != null) {
                                if (GameState.getInstance().dialogRightButton.focused) {
                                    GameState.getInstance().dialogRightButton.update();
                                    if (GameState.getInstance().dialogRightButton.clicked) {
                                        menu.closeDialog();
                                    }
                                    break;
                                }
                                GameState.getInstance().dialogRightButton.update();
                                if (GameState.getInstance().dialogRightButton.focused) {
                                    if (GameState.getInstance().dialogLeftButton != null) {
                                        GameState.getInstance().dialogLeftButton.setFocused(false);
                                    }
                                    ListLayout.choiceActive = false;
                                }
                            }
                        }
                        break;
                    // The list top depends on the tab bar: two line heights plus 16 with tabs, one
                    // plus 16 without. With lineHeight 18 that is 52 or 34.
                    case -113:
                    case -49:
                    case -46:
                    case -44:
                    case -38:
                    case -37:
                        {
                            int top;
                            if (this.tabCount != 0) {
                                top = (Config.lineHeight << 1) + 16;
                            } else {
                                top = Config.lineHeight + 16;
                            }
                            short listHeight = (short) ((rowCount > pageCount ? (short) pageCount : rowCount) * Config.lineHeight);
                            if (Notifier.getInstance().isTapInside(12, top, ListLayout.getWidth(), listHeight - 2)) {
                                short row = (short) ((Notifier.getInstance().touchY - top) / Config.lineHeight);
                                if (selectedRow == row) {
                                    activateSelection();
                                    break;
                                }
                                selectedRow = row;
                            }
                            break;
                        }
                    // Rows start half a line height below y 38; with lineHeight 18 the top is 47.
                    case -91:
                        {
                            int top = Config.lineHeight / 2 + 38;
                            short listHeight = (short) ((rowCount > pageCount ? (short) pageCount : rowCount) * Config.lineHeight);
                            if (Notifier.getInstance().isTapInside(12, top, ListLayout.getWidth(), listHeight - 2)) {
                                short row = (short) ((Notifier.getInstance().touchY - top) / Config.lineHeight);
                                if (selectedRow == row) {
                                    activateSelection();
                                    break;
                                }
                                selectedRow = row;
                            }
                            break;
                        }
                    // Rows start at y 43, which the row formula writes as 38 + 5; both must change
                    // together.
                    case -82:
                        {
                            short listHeight = (short) ((rowCount > pageCount ? (short) pageCount : rowCount) * Config.lineHeight);
                            if (Notifier.getInstance().isTapInside(12, 43, ListLayout.getWidth(), listHeight - 2)) {
                                short row = (short) ((Notifier.getInstance().touchY - 38 - 5) / Config.lineHeight);
                                if (selectedRow == row) {
                                    activateSelection();
                                    break;
                                }
                                selectedRow = row;
                            }
                            break;
                        }
                    // A list change reloads the slots and unfocuses slotButton; otherwise the list
                    // loses focus and slotButton takes the tap. Sizes depend on screen width:
                    // below 640 slots are 22 wide, otherwise 38, and the 26 x 27 next-page button
                    // sits at slotBarX - 11 + 176 or + 304.
                    case -81:
                        {
                            itemList.update();
                            if (itemList.changed) {
                                changeMode();
                                slotButton.setFocused(false);
                                itemList.changed = false;
                            } else {
                                itemList.focused = false;
                                slotButton.update();
                            }
                            int touchX = Notifier.getInstance().touchX;
                            // The next-page button is tested first so it is never read as a slot.
                            if (Notifier.getInstance().isTapInside(slotBarX - 11 + (Config.screenWidth < 640 ? 176 : 304), this.slotBarY, 26, 27)) {
                                SlotBar.getInstance().nextPage();
                                break;
                            }
                            ConnectionState notifier = Notifier.getInstance();
                            int slotBarLeft = slotBarX - 10;
                            int slotBarTop = this.slotBarY;
                            byte slotCount = SlotBar.getInstance().slotCount;
                            SlotBar.getInstance();
                            // The slot hit box starts 10 pixels left of slotBarX. It is 8 *
                            // slotCount plus one slot width wide, and 23 or 39 tall.
                            if (notifier.isTapInside(slotBarLeft, slotBarTop, 8 * slotCount + (Config.screenWidth < 640 ? 22 : 38), Config.screenWidth < 640 ? 23 : 39)) {
                                // Taps right of the next-page button are shifted left by its
                                // 26-pixel width so slots after it keep their indices. Example on
                                // a narrow screen with slotBarX 20: the button spans 185 to 211,
                                // touchX 230 becomes 204, and the index is (204 - 20 + 11) / 22 =
                                // 8.
                                if (Notifier.getInstance().touchX > slotBarX - 11 + (Config.screenWidth < 640 ? 176 : 304) + 26) {
                                    touchX -= 26;
                                }
                                selectIndex((touchX - slotBarX + 11) / (Config.screenWidth < 640 ? 22 : 38));
                            }
                            break;
                        }
                    // One row per option string, from optionListTop. A newly selected row passes
                    // its option text and a width of screenWidth - 38 to showDescription.
                    case -80:
                    case -10:
                    case 1:
                        if (options != null && Notifier.getInstance().isTapInside(12, optionListTop, ListLayout.getWidth(), options.length * Config.lineHeight - 2)) {
                            short row = (short) ((Notifier.getInstance().touchY - optionListTop) / Config.lineHeight);
                            if (selectedRow == row) {
                                activateSelection();
                                break;
                            }
                            selectedRow = row;
                            showDescription(options[getSelectedIndex()], (short) (Config.screenWidth - 38));
                        }
                        break;
                    // Rows start at 38 + lineHeight + 5.
                    case -51:
                    case 34:
                        {
                            int top = 38 + Config.lineHeight + 5;
                            short listHeight = (short) ((rowCount > pageCount ? (short) pageCount : rowCount) * Config.lineHeight);
                            if (Notifier.getInstance().isTapInside(12, top, ListLayout.getWidth(), listHeight - 2)) {
                                short row = (short) ((Notifier.getInstance().touchY - top) / Config.lineHeight);
                                if (selectedRow == row) {
                                    activateSelection();
                                    break;
                                }
                                selectedRow = row;
                            }
                            break;
                        }
                    case -50:
                        this.scrollBar.handlePointer();
                        break;
                    // The hit area is one line taller than the visible rows and starts at 70 +
                    // lineHeight; the row formula subtracts the same 38 + 32 + lineHeight. A newly
                    // selected row calls showDetails.
                    case -47:
                        {
                            short listHeight = (short) ((rowCount > pageCount ? (short) pageCount : rowCount) * Config.lineHeight + Config.lineHeight);
                            if (Notifier.getInstance().isTapInside(12, 70 + Config.lineHeight, ListLayout.getWidth(), listHeight - 2)) {
                                short row = (short) ((Notifier.getInstance().touchY - 38 - 32 - Config.lineHeight) / Config.lineHeight);
                                if (selectedRow == row) {
                                    activateSelection();
                                    break;
                                }
                                selectedRow = row;
                                getSelectedIndex();
                                showDetails();
                            }
                            break;
                        }
                    // The list processes the touch on its own; this menu changes no selection.
                    case -40:
                        itemList.update();
                        break;
                    // Rows start at 38 + lineHeight + 4. A newly selected row sends
                    // getSelectedIndex() to onItemChosen.
                    case -36:
                        {
                            int top = 38 + Config.lineHeight + 4;
                            short listHeight = (short) ((rowCount > pageCount ? (short) pageCount : rowCount) * Config.lineHeight);
                            if (Notifier.getInstance().isTapInside(12, top, ListLayout.getWidth(), listHeight - 2)) {
                                short row = (short) ((Notifier.getInstance().touchY - top) / Config.lineHeight);
                                if (selectedRow == row) {
                                    activateSelection();
                                    break;
                                }
                                selectedRow = row;
                                onItemChosen(getSelectedIndex());
                            }
                            break;
                        }
                    // Rows start below a block a quarter of the screen tall: 38 + screenHeight / 4
                    // + 10. On tab 2 rows are 25 pixels instead of lineHeight. Example:
                    // screenHeight 320 gives top 128; touchY 190 on tab 2 gives row 62 / 25 = 2.
                    case -16:
                    case -15:
                        {
                            short top = (short) (38 + (Config.screenHeight >> 2) + 2 + 8);
                            byte rowHeight = Config.lineHeight;
                            if (currentTab == 2) {
                                rowHeight = 25;
                            }
                            short visibleRows = rowCount > pageCount ? (short) pageCount : rowCount;
                            if (Notifier.getInstance().isTapInside(12, top, ListLayout.getWidth(), (short) (visibleRows * rowHeight) - 2)) {
                                short row = (short) ((Notifier.getInstance().touchY - top) / rowHeight);
                                if (selectedRow == row) {
                                    activateSelection();
                                    break;
                                }
                                selectedRow = row;
                            }
                            break;
                        }
                    // The list and side panel are updated, and the list gets focus exactly when
                    // the side panel lacks it. The list index maps to a category key through
                    // Lookup.keyAt over GameState's categories. That key picks a Hashtable
                    // from categories, which is passed with the side panel selection to fillStats
                    // and then fillItems.
                    case -11:
                        {
                            byte previous = itemList.selected;
                            itemList.update();
                            GameState.getInstance().sidePanel.update();
                            itemList.focused = !GameState.getInstance().sidePanel.focused;
                            Lookup.getInstance();
                            int category = Lookup.keyAt(GameState.getInstance().categories, itemList.selected);
                            // tabValues is indexed by the category key, so every key must be
                            // within its length; only a positive stored value is pushed into the
                            // side panel.
                            if (GameState.tabValues[category] > 0) {
                                GameState.getInstance().sidePanel.selectIndex((byte) GameState.tabValues[category]);
                            }
                            if (previous != category) {
                                refreshItemProps(category);
                            }
                            LinkedHashMap categories = GameState.getInstance().categories;
                            Lookup.getInstance();
                            onItemSelected((Hashtable) categories.get(new Integer(Lookup.keyAt(GameState.getInstance().categories, itemList.selected))), GameState.getInstance().sidePanel.getSelected());
                            LinkedHashMap sameCategories = GameState.getInstance().categories;
                            Lookup.getInstance();
                            selectItem((Hashtable) sameCategories.get(new Integer(Lookup.keyAt(GameState.getInstance().categories, itemList.selected))), GameState.getInstance().sidePanel.getSelected());
                            break;
                        }
                    // currentTab follows the list on every tap, and a list change reloads the
                    // entries once. Only tab 4 uses row taps, starting at listTop; every other tab
                    // hands the touch to scrollBar.
                    case -7:
                        itemList.update();
                        currentTab = itemList.selected;
                        if (itemList.changed) {
                            areaH = itemList.selected;
                            refreshDisplay();
                            itemList.changed = false;
                        }
                        if (currentTab == 4) {
                            short listHeight = (short) ((rowCount > pageCount ? (short) pageCount : rowCount) * Config.lineHeight);
                            if (Notifier.getInstance().isTapInside(12, listTop, ListLayout.getWidth(), listHeight - 2)) {
                                short row = (short) ((Notifier.getInstance().touchY - listTop) / Config.lineHeight);
                                if (selectedRow == row) {
                                    activateSelection();
                                    break;
                                }
                                selectedRow = row;
                            }
                            break;
                        }
                        this.scrollBar.handlePointer();
                        break;
                    // The big slot counts as slot 8, and a second tap on it activates.
                    // selectSlotGroup gets 4 when mode is -6 and 0 otherwise.
                    case -5:
                        if (Notifier.getInstance().isTapInside(bigSlotX, bigSlotY, 48, 55)) {
                            if (selectedSlot == 8) {
                                activateSelection();
                                break;
                            }
                            selectedSlot = 8;
                            if (mode == -6) {
                                selectSlotGroup(4);
                                break;
                            }
                            selectSlotGroup(0);
                            break;
                        }
                        // Сетка ячеек 4 x 2
                        if (Notifier.getInstance().isTapInside(gridX, gridY + 3, 90, 45)) {
                            // Cells are 22 wide and 23 tall, four per row, so the slot is row * 4
                            // + column. Example: gridX 100, touchX 150, touchY at gridY + 3 + 30
                            // gives column 2, row 1, slot 6.
                            byte slotColumn = (byte) ((Notifier.getInstance().touchX - gridX) / 22);
                            byte slotRow = (byte) ((Notifier.getInstance().touchY - gridY - 3) / 23);
                            if (selectedSlot == (slotRow << 2) + slotColumn) {
                                activateSelection();
                                break;
                            }
                            selectedSlot = (byte) ((slotRow << 2) + slotColumn);
                            if (mode == -6) {
                                // Mode -6 shows the primary group for the slot; any other mode
                                // shows the secondary group.
                                selectItem(GameState.getInstance().primaryGroup, selectedSlot);
                                break;
                            }
                            selectItem(GameState.getInstance().secondaryGroup, selectedSlot);
                        }
                        break;
                    // Unless input is locked, the cursor and list process the tap; the side panel
                    // always does. A focused side panel sets panel state 1. A changed list
                    // selection while the list is focused sets state 2, records pendingTab and
                    // calls refreshView.
                    case 10:
                    case 21:
                    case 22:
                    case 33:
                    case 36:
                    case 37:
                    case 38:
                    case 39:
                        {
                            GameMenu menu = this;
                            // The selection is saved before the list update so a change made by
                            // this tap can be detected.
                            byte previous = itemList.selected;
                            if (!menu.inputLocked) {
                                menu.cursor.update();
                                menu.itemList.update();
                            }
                            GameState.getInstance().sidePanel.update();
                            if (GameState.getInstance().sidePanel.focused) {
                                menu.setPanelState(1);
                            }
                            if (menu.itemList.focused && !menu.inputLocked && previous != menu.itemList.selected) {
                                menu.setPanelState(2);
                                menu.pendingTab = menu.itemList.selected;
                                menu.refreshView();
                            }
                            // On cancel the pending tab is dropped, the panel state returns to 0,
                            // and the cursor is updated once more and reactivated.
                            if (menu.cursor.cancelled) {
                                menu.pendingTab = 0;
                                menu.setPanelState(0);
                                menu.cursor.update();
                                menu.cursor.setActive(true);
                            }
                            break;
                        }
                    // Visible rows are the smaller of typeSizes[itemType] and pageCount, starting
                    // 8 pixels below itemList.top.
                    case 35:
                        {
                            itemList.update();
                            short listHeight = (short) ((GameState.typeSizes[itemType] > pageCount ? pageCount : GameState.typeSizes[itemType]) * Config.lineHeight);
                            if (Notifier.getInstance().isTapInside(12, itemList.top + 8, ListLayout.getWidth(), listHeight - 2)) {
                                short row = (short) ((Notifier.getInstance().touchY - itemList.top - 8) / Config.lineHeight);
                                if (selectedRow == row) {
                                    activateSelection();
                                    break;
                                }
                                selectedRow = row;
                            }
                            break;
                        }
                    // When the list selection changed, the tab is stored both in
                    // GameState.rankTab and in currentTab. Then activateSelection runs before
                    // rowOffset, the list and tabChanged are reset and the page opens again on
                    // that tab; the flag is cleared last so this happens once per change.
                    case 42:
                        {
                            itemList.update();
                            if (itemList.changed) {
                                GameState.getInstance().rankTab = itemList.selected;
                                currentTab = itemList.selected;
                                activateSelection();
                                rowOffset = 0;
                                resetList();
                                tabChanged = true;
                                onCommand(command, title2);
                                itemList.changed = false;
                            }
                            short listHeight = (short) ((rowCount > pageCount ? (short) pageCount : rowCount) * Config.lineHeight);
                            if (Notifier.getInstance().isTapInside(12, itemList.top + 8, ListLayout.getWidth(), listHeight - 2)) {
                                short row = (short) ((Notifier.getInstance().touchY - itemList.top - 8) / Config.lineHeight);
                                if (selectedRow == row) {
                                    activateSelection();
                                    break;
                                }
                                // A new row also resets the scroll offset.
                                selectedRow = row;
                                rowOffset = 0;
                            }
                            break;
                        }
                    // Entries stack down from y 36, each entryPadding + lineHeight + 5 tall. The
                    // comparisons are strict, so a tap exactly on a boundary hits no entry.
                    // Example: entryPadding 4, lineHeight 18 gives 27; touchY 100 is 64 below 36,
                    // so it hits index 2.
                    case 60:
                        {
                            short entryHeight = (short) (entryPadding + Config.lineHeight + 5);
                            for (int index = 0; index < EntryTable.entries.length; index++) {
                                if (Notifier.getInstance().touchY - 36 > entryHeight * index && Notifier.getInstance().touchY - 36 < entryHeight * (index + 1)) {
                                    // A tap on a different entry selects index + entryOffset and
                                    // moves scrollPos there, capped at 5; a tap on the selected
                                    // entry calls activateSelection.
                                    if (this.selectedEntry != (byte) (index + entryOffset)) {
                                        this.selectedEntry = (byte) index;
                                        if (entryOffset > 0) {
                                            this.selectedEntry += entryOffset;
                                        }
                                        scrollPos = (byte) index;
                                        if (scrollPos > 5) {
                                            scrollPos = 5;
                                        }
                                    } else if (this.selectedEntry == (byte) (index + entryOffset)) {
                                        activateSelection();
                                    }
                                }
                            }
                            // Two areas below buttonAreaY, each screenHeight - 80 tall: back at
                            // backAreaX + 2 * columnWidth, one column wide, and accept at
                            // acceptAreaX - columnWidth, four columns wide. Both are tested, so a
                            // tap in an overlap fires both.
                            if (Notifier.getInstance().isTapInside(backAreaX + (columnWidth << 1), buttonAreaY, columnWidth, Config.screenHeight - 30 - 50)) {
                                rightSoftAction();
                            }
                            if (Notifier.getInstance().isTapInside(acceptAreaX - columnWidth, buttonAreaY, columnWidth << 2, Config.screenHeight - 30 - 50)) {
                                activateSelection();
                            }
                            break;
                        }
                    // Row taps for mode 61 start 25 pixels below itemList.labelBounds[1]. Tab 2
                    // uses 25-pixel rows, as in modes -16 and -15.
                    case 61:
                        if (!readOnly) {
                            int top = itemList.labelBounds[1] + 25;
                            byte rowHeight = Config.lineHeight;
                            if (currentTab == 2) {
                                rowHeight = 25;
                            }
                            short visibleRows = rowCount > pageCount ? (short) pageCount : rowCount;
                            if (Notifier.getInstance().isTapInside(12, top, ListLayout.getWidth(), (short) (visibleRows * rowHeight) - 2)) {
                                short row = (short) ((Notifier.getInstance().touchY - top) / rowHeight);
                                if (selectedRow == row) {
                                    activateSelection();
                                    break;
                                }
                                selectedRow = row;
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        // Стрелки полосы прокрутки: верхняя половина листает вверх, нижняя вниз
        if (Notifier.getInstance().scrollBarShown) {
            Notifier.getInstance().handled = true;
            byte padX = ScrollBar.arrowWidth;
            byte padY = ScrollBar.arrowHeight;
            short barX = Notifier.getInstance().scrollBarX;
            short barTop = Notifier.getInstance().scrollBarTop;
            int barLength = Notifier.getInstance().scrollBarBottom - Notifier.getInstance().scrollBarTop;
            int areaWidth = padX * 3;
            // Presses are tested before taps, and the first match returns, so one touch scrolls at
            // most one step.
            if (Notifier.getInstance().isPressInside(barX - padX, barTop - padY, areaWidth, (barLength >> 1) + padY)) {
                moveUp();
                return;
            }
            if (Notifier.getInstance().isPressInside(barX - padX, barTop + (barLength >> 1) - padY, areaWidth, (barLength >> 1) + padY)) {
                moveDown();
                return;
            }
            if (Notifier.getInstance().isTapInside(barX - padX, barTop - padY, areaWidth, (barLength >> 1) + padY)) {
                moveUp();
                return;
            }
            if (Notifier.getInstance().isTapInside(barX - padX, barTop + (barLength >> 1) - padY, areaWidth, (barLength >> 1) + padY)) {
                moveDown();
            }
        }
    }
    // ---- from GameMenu.11.java
    /*
     * Turns a confirm press on the active list, grid or dialog screen into an action, switching on the
     * byte `command`. Most branches build an array of labels from the selected entry's data and pass
     * it with the command to `GameUI.a`, usually with the byte 5. Other branches call `ActionPanel`
     * directly, usually after `Notifier.a().b(true)`, or remove screen states through `GameControl`.
     * The selected entry is read from shared `GameData` vectors and tables at the index from
     * `getAbsoluteIndex`, and `bufferB[1]` picks a sub-action inside several commands. Some commands
     * prepare state that a later press reads, such as command 11 setting `awaitingGem` for command 39.
     */

  private Hashtable iconCache;

  private String headerText;

  private String footerText;

  private boolean highlighted;

  private byte pageTotal;

  private byte blinkState;

  private byte arrowState;

  /**
   * Bound checked against the selected index in command -7 to decide whether the text comes from
   * `BattleUnit.current.bY`.
   */
  private byte firstListCount;

  /**
   * Second bound in command -7. It is compared with the index minus `firstListCount` when both
   * detail lists exist, and with the raw index when only `ca` exists.
   */
  private byte secondListCount;

  private byte[] slotStates;

  /**
   * Command 60 reads elements 0 to 8, each reduced by one, so the array must hold at least nine
   * bytes.
   */
  private byte[] cursorBytes;

  private int scrollX;

  private int dragStartX;

  private int dragStartY;

  private int touchX;

  private int touchY;

  private int itemHeight;

  private int itemWidth;

  private int visibleColumns;

  private int textOffset;

  private int animationTick;

  private int holdTimer;

  private int repeatDelay;

  private short gridOriginY;

  private short cellWidth;

  private short cellHeight;

  private short titleX;

  private short titleY;

  private Hashtable imageCache;

  public SlotGrid slotSelector;

  public ItemGrid shopSelector;

  public AttributePanel attributeView;

  public Dialog fontLayout;

  public byte viewMode;

  private byte pendingMode;

  /**
   * Set to 4 by command 11 just before it arms `awaitingGem`.
   */
  private byte socketMode;

  /**
   * Stage of the -127 dialog: 0 accepts several `bufferB[1]` actions, 3 accepts only the value 13,
   * and other stages ignore the press.
   */
  public byte dialogStage;

  private byte filterIndex;

  /**
   * Command -72 handles tab 0 through `shopSelector` and `aV`, and tab 2 through `aY` and `aU`;
   * other tabs do nothing.
   */
  public byte shopTab;

  public byte detailTab;

  public int totalAmount;

  private int storedAmount;

  // Opens the option menu (or runs the action) for the entry selected under the current command.
  public final void activateSelection() {
    // The sentinel 100 in `bufferB[1]` blocks every command. Branches that leave `labels` null
    // pass null straight to `GameUI.a`.
    if (bufferB[1] != 100) {
      String[] labels = null;
      switch (this.command) {
      case -127:
        // `KeyState.b` is reset before any stage test, so even a press that ends up doing nothing
        // clears it.
        KeyState.b = 0;
        if (dialogStage == 0) {
          // Value 12 reports choice (0, 0) and closes state 3. It then clears `cache`, `chatLines`
          // and `GameData`'s `primaryList` and `bb`; every exit from this dialog repeats these four nulls
          // so nothing from it survives into the next opening.
          if (bufferB[1] == 12) {
            choiceMade((byte) 0, (byte) 0);
            if (activeDialog != null)
              activeDialog = null;
            GameControl.a().removeState(3);
            cache = null;
            chatLines = null;
            GameData.a().primaryList = null;
            GameData.a().bb = null;
            return;
          }
          if (bufferB[1] == 13) {
            // With the reward grid (`primaryList`, over `cache`) present, the press is refused while
            // no cell of it is chosen and `cache` is non-null, and the dialog stays open; otherwise
            // its selected index becomes the second argument
            // of `choiceMade`.
            if (GameData.a().primaryList != null) {
              if (!GameData.a().primaryList.j() && cache != null) {
                Notifier.a().c("Vui l\u00f2ng ch\u1ecdn ph\u1ea7n th\u01b0\u1edfng!");
                return;
              }
              choiceMade((byte) 1, GameData.a().primaryList.getSelectedIndex());
              if (activeDialog != null)
                activeDialog = null;
              GameControl.a().removeState(3);
              cache = null;
              chatLines = null;
              GameData.a().primaryList = null;
              GameData.a().bb = null;
              return;
            }
            // Without the grid the choice is reported as (1, 0).
            choiceMade((byte) 1, (byte) 0);
            if (activeDialog != null)
              activeDialog = null;
            GameControl.a().removeState(3);
            cache = null;
            chatLines = null;
            GameData.a().primaryList = null;
            GameData.a().bb = null;
            return;
          }
          // Value 0 moves to stage 3 with scroll and page offsets reset to 0, so the reward stage
          // starts at its first entry. `loadRewards` is called before `updateLayout`.
          if (bufferB[1] == 0) {
            if (activeDialog != null)
              activeDialog = null;
            dialogStage = 3;
            scrollPos = 0;
            pageOffset = 0;
            loadRewards();
            updateLayout();
            return;
          }
          // Value 20 is refused while `GameUI.a().autoMove` is set. Otherwise it reads the first
          // `Mission` in `listItems` and its goal's target at `choiceIds[scrollPos]`, so `scrollPos` must be a valid
          // index into that array. The `ActionPanel` call is wrapped between `PacketHandler.m()` and
          // `PacketHandler.n()`.
          if (bufferB[1] == 20) {
            if (GameUI.a().autoMove) {
              Notifier.a().c("Kh\u00f4ng th\u1ec3 truy\u1ec1n t\u1ed1ng trong tr\u1ea1ng th\u00e1i chi\u1ebfn \u0111\u1ea5u!");
              return;
            }
            GameData.a().bs = false;
            int missionId = ((Mission) GameData.a().listItems.elementAt(0)).missionId;
            int target = ((Mission) GameData.a().listItems.elementAt(0)).choiceIds[scrollPos];
            Notifier.a().b(true);
            PacketHandler.showLoadingScreen();
            ActionPanel.b(missionId, target);
            PacketHandler.showScreen();
            return;
          }
          if (bufferB[1] == 4) {
            GameUI.a();
            GameUI.a(this.command, new String[] { "Ch\u1ea5p Nh\u1eadn Nhi\u1ec7m V\u1ee5" }, (byte) 5);
            return;
          }
          return;
        }
        // In stage 3, value 13 reports the current `scrollPos` as the choice. For example,
        // `scrollPos` 2 gives `choiceMade(1, 2)`. Unlike the stage 0 exits, this one leaves
        // `activeDialog` as it is.
        if (dialogStage == 3 && bufferB[1] == 13) {
          choiceMade((byte) 1, (byte) scrollPos);
          GameControl.a().removeState(3);
          cache = null;
          chatLines = null;
          GameData.a().primaryList = null;
          GameData.a().bb = null;
          return;
        }
        return;

      // Both commands take their labels from the `d` array of the last `MenuOption` in `bv`, so
      // `bv` must not be empty.
      case -113:
      case -46:
        GameUI.a();
        GameUI.a(this.command, ((MenuOption) GameData.a().recordStack.elementAt(GameData.a().recordStack.size() - 1)).labels, (byte) 5);
        return;

      case -91: {
        // The looked-up value is stored in `LevelData.getCurrent().travelTarget` before the null check, so a null
        // entry still overwrites it.
        Integer integer = (Integer) GameData.a().locationIds.elementAt(getAbsoluteIndex());
        LevelData.getCurrent().travelTarget = integer;
        if (integer != null) {
          // When `LevelData.getCurrent().mapId` equals `GameUI`'s `spawnTick`, the NPC is found in `npcs` and `moveTo`
          // is called with its tile; `closeMap` runs only if `moveTo` returns true.
          // Otherwise the id goes to `ActionPanel.a` with the byte 7.
          if (LevelData.getCurrent().mapId == GameUI.a().spawnTick) {
            NpcEntity item;
            if ((item = (NpcEntity) GameData.a().npcs.get(integer)) != null) {
              DebugLog.a();
              if (GameUI.a().moveTo(item.tileX, item.tileY)) {
                GameUI.a().closeMap();
                return;
              }
              return;
            }
            DebugLog.a();
            return;
          }
          Notifier.a().b(true);
          ActionPanel.a((byte) 7, GameUI.a().spawnTick, LevelData.getCurrent().mapId, integer.intValue());
          return;
        }
        return;
      }

      case -83:
        // The index is cast to a byte, so rows past 127 wrap to negative values. State 9 is
        // removed after the call.
        ActionPanel.h((byte) getAbsoluteIndex());
        GameControl.a().removeState(9);
        return;

      case -82:
        // The result of `getAbsoluteIndex` is discarded here. The current selection is passed to
        // `GameUI.a`, then cleared, and only then is `confirmAction` called.
        GameUI.a();
        getAbsoluteIndex();
        GameUI.a(currentSelection());
        clearSelection();
        confirmAction();
        return;

      case -81:
        // Uses `break` instead of `return`, which has the same effect because nothing follows the
        // switch.
        sendSlotRows();
        confirmAction();
        refreshPanel();
        break;

      case -72:
        switch (shopTab) {
        case 0:
          // The menu opens only when the selected key is present in its table; an empty or missing
          // table shows nothing.
          if (GameData.a().aV != null && GameData.a().aV.containsKey(new Integer(shopSelector.g()))) {
            GameUI.a();
            GameUI.a(this.command, new String[] { "Mua H\u00e0ng", "Xem Thu\u1ed9c T\u00ednh" }, (byte) 5);
          }
          return;
        case 2:
          if (GameData.a().aU != null && GameData.a().aU.containsKey(new Integer(GameData.a().aY.g()))) {
            GameUI.a();
            GameUI.a(this.command, new String[] { "Xem Thu\u1ed9c T\u00ednh" }, (byte) 5);
          }
          return;
        default:
          return;
        }

      case -51:
        if (GameData.a().menuEntries != null) {
          // Each element of `menuEntries` is a `String[]`, and its element 1 becomes the label at the same
          // position.
          String[] choices = new String[GameData.a().menuEntries.size()];
          for (int idx = 0; idx < choices.length; idx++)
            choices[idx] = ((String[]) GameData.a().menuEntries.elementAt(idx))[1];
          GameUI.a();
          GameUI.a(this.command, choices, (byte) 5);
          return;
        }
        return;

      case -50:
        // Three label sets for marriageStatus 0, 1 (lovers) and 2 (married). When it is non-zero and
        // neither 1 nor 2, `labels` stays null.
        if (GameData.a().marriageStatus == 0) {
          Vector vector = new Vector();
          vector.addElement("Ch\u1ecdn T\u00ecnh Nh\u00e2n");
          vector.addElement("H\u01b0\u1edbng D\u1eabn K\u1ebft H\u00f4n");
          vector.addElement("Tr\u1edf L\u1ea1i");
          labels = new String[vector.size()];
          for (short s = 0; s < vector.size(); s = (short) (s + 1))
            labels[s] = (String) vector.elementAt(s);
        } else if (GameData.a().marriageStatus == 1) {
          Vector vector = new Vector();
          vector.addElement("Tin Ri\u00eang");
          vector.addElement("Chia Tay");
          vector.addElement("M\u1eddi V\u00e0o \u0110\u1ed9i");
          vector.addElement("Tr\u1edf L\u1ea1i");
          labels = new String[vector.size()];
          for (short s = 0; s < vector.size(); s = (short) (s + 1))
            labels[s] = (String) vector.elementAt(s);
        } else if (GameData.a().marriageStatus == 2) {
          Vector vector = new Vector();
          vector.addElement("Tin Ri\u00eang");
          vector.addElement("Truy\u1ec1n T\u1ed1ng");
          vector.addElement("M\u1eddi V\u00e0o \u0110\u1ed9i");
          vector.addElement("Bu\u1ed9c Ly D\u1ecb");
          labels = new String[vector.size()];
          for (short s = 0; s < vector.size(); s = (short) (s + 1))
            labels[s] = (String) vector.elementAt(s);
        }
        GameUI.a();
        GameUI.a(this.command, labels, (byte) 5);
        return;

      case -49: {
        String text = "";
        // The display string loses its first two characters unless it contains the fixed marker
        // phrase, in which case an empty string is passed; the paired value is always passed
        // unchanged.
        if (this.options[getAbsoluteIndex() << 1].indexOf("Kh\u00f4ng S\u1eed D\u1ee5ng") == -1)
          text = this.options[getAbsoluteIndex() << 1].substring(2);
        InputForm.getInstance().openPhraseEditor(text, this.options[(getAbsoluteIndex() << 1) + 1]);
        return;
      }

      case -48:
        if (entries != null) {
          byte layoutMode = arrowState();
          Vector vector = new Vector();
          if (amountN == 0) {
            // Kind 0 returns without a menu when `GameData.guildLevelCounts[0]` is 0.
            if (GameData.guildLevelCounts[amountN] == 0)
              return;
            byte kindIndex = findKindIndex((byte) amountN);
            if (kindIndex >= 0) {
              Character player = (Character) entries.elementAt(kindIndex);
              vector.addElement("Ki\u1ec3m Tra");
              if (player.online) {
                vector.addElement("Tin Ri\u00eang");
                vector.addElement("M\u1eddi V\u00e0o \u0110\u1ed9i");
              }
              vector.addElement("Tho\u00e1t Kh\u1ecfi");
              vector.addElement("Tr\u1edf L\u1ea1i");
            }
          } else {
            byte kindIndex;
            // Kind 1 needs a non-negative index from `findKindIndex`. `BattleUnit.current.av` 0
            // gives one more label than 1, and any other value adds none. In both kinds,
            // `player.online` adds two labels.
            if (amountN == 1 && (kindIndex = findKindIndex((byte) amountN)) >= 0) {
              Character player = (Character) entries.elementAt(kindIndex);
              if (BattleUnit.current.av == 0) {
                vector.addElement("Ki\u1ec3m Tra");
                if (player.online) {
                  vector.addElement("Tin Ri\u00eang");
                  vector.addElement("M\u1eddi V\u00e0o \u0110\u1ed9i");
                }
                vector.addElement("T\u1eeb B\u1ecf");
                vector.addElement("Tr\u1edf L\u1ea1i");
              } else if (BattleUnit.current.av == 1) {
                vector.addElement("Ki\u1ec3m Tra");
                if (player.online) {
                  vector.addElement("Tin Ri\u00eang");
                  vector.addElement("M\u1eddi V\u00e0o \u0110\u1ed9i");
                }
                vector.addElement("Tr\u1edf L\u1ea1i");
              }
            }
          }
          // Page navigation labels are appended from `arrowState`: 2 and 3 each add one, and 4
          // adds both, with the one used by 3 first. Any other mode adds none. Commands -33/-32,
          // -31 and 64 append the same tail.
          if (layoutMode == 2) {
            vector.addElement("Trang K\u1ebf");
          } else if (layoutMode == 3) {
            vector.addElement("Trang Cu\u1ed1i");
          } else if (layoutMode == 4) {
            vector.addElement("Trang Cu\u1ed1i");
            vector.addElement("Trang K\u1ebf");
          }
          // The vector is copied into a fixed array because `GameUI.a` takes a `String[]`.
          labels = new String[vector.size()];
          for (short s = 0; s < vector.size(); s = (short) (s + 1))
            labels[s] = (String) vector.elementAt(s);
        }
        GameUI.a();
        GameUI.a(this.command, labels, (byte) 5);
        return;

      case -47:
        GameUI.a();
        // Labels come from the last `MenuOption` in `bv`, filtered through `pickStrings` with the
        // pattern "01245".
        GameUI.a(this.command, pickStrings(
            ((MenuOption) GameData.a().recordStack.elementAt(GameData.a().recordStack.size() - 1)).labels, "01245"), (byte) 5);
        return;

      case -44:
        // Opens a menu only for `bufferB[1]` 4, using the last `MenuOption`'s labels.
        if (bufferB[1] == 4) {
          GameUI.a();
          GameUI.a(this.command, ((MenuOption) GameData.a().recordStack.elementAt(GameData.a().recordStack.size() - 1)).labels, (byte) 5);
          return;
        }
        return;

      case -43: {
        String[] choices = null;
        // `Config.currentAction` values 3 and 21 to 25 share one label pair, 10 has another, and any other
        // value opens nothing.
        switch (Config.currentAction) {
        case 3:
        case 21:
        case 22:
        case 23:
        case 24:
        case 25:
          choices = new String[] { "G\u1eedi V\u00e0o", "Xem Thu\u1ed9c T\u00ednh" };
          break;
        case 10:
          choices = new String[] { "Xu\u1ea5t Ra", "Xem Thu\u1ed9c T\u00ednh" };
          break;
        default:
          break;
        }
        if (choices != null) {
          GameUI.a();
          GameUI.a(this.command, choices, (byte) 5);
          return;
        }
        return;
      }

      case -39: {
        String[] choices = null;
        switch (Config.currentAction) {
        case 2:
          // Before the labels are built, `GameData`'s `bj` is set from `bd.g()`, or to 0 when
          // there is no `bd`, so later steps read the selection made here.
          if (GameData.a().bd != null) {
            GameData.a().bj = GameData.a().bd.g();
          } else {
            GameData.a().bj = 0;
          }
          if (hasSelection2) {
            choices = new String[] { "Mua M\u1ed9t", "Mua Nhi\u1ec1u", "Xem Thu\u1ed9c T\u00ednh" };
            break;
          }
          choices = new String[] { "Mua M\u1ed9t", "Xem Thu\u1ed9c T\u00ednh" };
          break;
        case 3:
          choices = new String[] { "B\u00e1n", "Xem Thu\u1ed9c T\u00ednh" };
          break;
        default:
          break;
        }
        if (choices != null) {
          GameUI.a();
          GameUI.a(this.command, choices, (byte) 5);
          return;
        }
        return;
      }

      case -38: {
        // Nothing opens while `candidates` is null; otherwise the four labels are fixed and do not depend
        // on the row.
        if (GameData.a().candidates == null)
          return;
        byte cmd = this.command;
        String[] choices = { "Ki\u1ec3m Tra", "Th\u00eam B\u1ea1n", "M\u1eddi V\u00e0o \u0110\u1ed9i",
            "Th\u00eam Th\u00e0nh Vi\u00ean" };
        GameUI.a();
        GameUI.a(cmd, choices, (byte) 5);
        return;
      }

      case -37:
        // Acts only when the choice differs from the stored `cH`, so pressing the current value
        // does nothing. The new value is stored before `ActionPanel.p` is called, and
        // `setPendingAction((byte) 100, (byte) 2)` follows.
        if (scrollPos != GameData.a().cH) {
          GameData.a().cH = (byte) scrollPos;
          ActionPanel.p();
          setPendingAction((byte) 100, (byte) 2);
          return;
        }
        return;

      case -36: {
        String[] choices;
        if (GameData.a().listItems != null) {
          // With entries, a mail whose `kind` is 0 gets three labels (no reply) and any other gets
          // four. With no `listItems`, a single label is shown.
          if (((Friend) GameData.a().listItems.elementAt(getAbsoluteIndex())).kind == 0) {
            choices = new String[] { "Ki\u1ec3m Tra", "Vi\u1ebft Th\u01b0", "X\u00f3a" };
          } else {
            choices = new String[] { "Ki\u1ec3m Tra", "Vi\u1ebft Th\u01b0", "Tr\u1ea3 L\u1eddi",
                "X\u00f3a" };
          }
        } else {
          choices = new String[] { "Vi\u1ebft Th\u01b0" };
        }
        GameUI.a();
        GameUI.a(this.command, choices, (byte) 5);
        return;
      }

      case -35:
        handleCommand((byte) 5);
        return;

      case -33:
      case -32: {
        String[] choices;
        if (GameData.a().candidates != null) {
          byte layoutMode = arrowState();
          Vector vector = new Vector();
          // The two commands share this code and differ only in their first label.
          if (this.command == -32) {
            vector.addElement("Th\u00eam V\u00e0o S\u1ed5 \u0110en");
          } else {
            vector.addElement("Th\u00eam K\u1ebb Th\u00f9");
          }
          vector.addElement("X\u00f3a");
          if (layoutMode == 2) {
            vector.addElement("Trang K\u1ebf");
          } else if (layoutMode == 3) {
            vector.addElement("Trang Cu\u1ed1i");
          } else if (layoutMode == 4) {
            vector.addElement("Trang Cu\u1ed1i");
            vector.addElement("Trang K\u1ebf");
          }
          choices = new String[vector.size()];
          for (short s = 0; s < vector.size(); s = (short) (s + 1))
            choices[s] = (String) vector.elementAt(s);
        } else if (this.command == -32) {
          choices = new String[] { "Th\u00eam V\u00e0o S\u1ed5 \u0110en" };
        } else {
          choices = new String[] { "Th\u00eam K\u1ebb Th\u00f9" };
        }
        GameUI.a();
        GameUI.a(this.command, choices, (byte) 5);
        return;
      }

      case -31: {
        String[] choices;
        if (GameData.a().candidates != null) {
          byte layoutMode = arrowState();
          // An online member adds two labels between the fixed ones; with no list only one label
          // is offered.
          Character player = (Character) GameData.a().candidates.elementAt(getAbsoluteIndex());
          Vector vector = new Vector();
          vector.addElement("Ki\u1ec3m Tra");
          vector.addElement("Th\u00eam B\u1ea1n");
          if (player.online) {
            vector.addElement("Tin Ri\u00eang");
            vector.addElement("M\u1eddi V\u00e0o \u0110\u1ed9i");
          }
          vector.addElement("G\u1eedi Th\u01b0");
          vector.addElement("X\u00f3a");
          if (layoutMode == 2) {
            vector.addElement("Trang K\u1ebf");
          } else if (layoutMode == 3) {
            vector.addElement("Trang Cu\u1ed1i");
          } else if (layoutMode == 4) {
            vector.addElement("Trang Cu\u1ed1i");
            vector.addElement("Trang K\u1ebf");
          }
          choices = new String[vector.size()];
          for (short s = 0; s < vector.size(); s = (short) (s + 1))
            choices[s] = (String) vector.elementAt(s);
        } else {
          choices = new String[] { "Th\u00eam B\u1ea1n" };
        }
        GameUI.a();
        GameUI.a(this.command, choices, (byte) 5);
        return;
      }

      case -25: {
        // The assignment inside the condition both flips `Config.flagBn` and tests the new value.
        // Turning it on resets `cacheTable` and the counters, sets `intBo` to -1, and starts a `PingTest`;
        // turning it off builds the report below.
        if (Config.flagBn = !Config.flagBn) {
          Config.cacheTable.clear();
          Config.intBo = -1;
          Config.timeBu = 0L;
          Config.timeBp = 0L;
          Config.timeBq = 0L;
          Config.intBv = 0;
          Notifier.a().b(true);
          new PingTest().start();
          return;
        }
        Notifier.a().b(false);
        // Average is `timeBu / (intBo - (intBt - intBv)) - 10` (a divisor under 1 counts as 1).
        // For example, `timeBu` 4000, `intBo` 40, `intBt` 10 and `intBv` 10 give 4000 / 40 - 10 = 90, and the lost count is 40 - 10 + 1 = 31.
        long averageDelay = Config.timeBu / Math.max(1, Config.intBo - (Config.intBt - Config.intBv)) - 10L;
        int lostPackets = Config.intBo - Config.intBv + 1;
        String verdict;
        // Thresholds 30, 60 and 150 pick one of four verdict texts; the 90 from the example picks
        // the third.
        if (averageDelay < 30L) {
          verdict = "TUY\u1ec6T V\u1edcI: \u0110\u1ed9 tr\u1ec5 t\u1eeb m\u1ea1ng c\u1ee7a b\u1ea1n t\u1edbi m\u00e1y ch\u1ee7 l\u00e0 ho\u00e0n h\u1ea3o \u0111\u1ec3 ch\u01a1i game m\u00e0 kh\u00f4ng g\u1eb7p b\u1ea5t k\u00ec v\u1ea5n \u0111\u1ec1 g\u00ec.";
        } else if (averageDelay < 60L) {
          verdict = "CH\u00daC M\u1eeaNG: \u0110\u1ed9 tr\u1ec5 t\u1eeb m\u1ea1ng c\u1ee7a b\u1ea1n t\u1edbi m\u00e1y ch\u1ee7 l\u00e0 b\u00ecnh th\u01b0\u1eddng \u0111\u1ec3 ch\u01a1i game.";
        } else if (averageDelay < 150L) {
          verdict = "CH\u00da \u00dd: \u0110\u1ed9 tr\u1ec5 t\u1eeb m\u1ea1ng c\u1ee7a b\u1ea1n t\u1edbi m\u00e1y ch\u1ee7 l\u00e0 cao! Vui l\u00f2ng ki\u1ec3m tra c\u00e0i \u0111\u1eb7t m\u1ea1ng c\u1ee7a b\u1ea1n, n\u1ebfu ti\u1ebfp t\u1ee5c ch\u01a1i game v\u1edbi \u0111\u1ed9 tr\u1ec5 cao c\u00f3 th\u1ec3 g\u00e2y ra t\u00ecnh tr\u1ea1ng m\u1ea5t k\u1ebft n\u1ed1i t\u1edbi m\u00e1y ch\u1ee7 n\u1ebfu ti\u1ebfp t\u1ee5c ch\u01a1i game.";
        } else {
          verdict = "C\u1ea2NH B\u00c1O: \u0110\u1ed9 tr\u1ec5 t\u1eeb m\u1ea1ng c\u1ee7a b\u1ea1n t\u1edbi m\u00e1y ch\u1ee7 l\u00e0 r\u1ea5t cao! Vui l\u00f2ng ki\u1ec3m tra c\u00e0i \u0111\u1eb7t m\u1ea1ng ho\u1eb7c li\u00ean h\u1ec7 v\u1edbi nh\u00e0 cung c\u1ea5p d\u1ecbch v\u1ee5 m\u1ea1ng c\u1ee7a b\u1ea1n, n\u1ebfu ti\u1ebfp t\u1ee5c ch\u01a1i game v\u1edbi \u0111\u1ed9 tr\u1ec5 r\u1ea5t cao c\u00f3 th\u1ec3 g\u00e2y ra l\u1ed7i kh\u00f4ng mong mu\u1ed1n.";
        }
        StringBuilder builder = new StringBuilder("TH\u1ed0NG K\u00ca K\u1ebeT QU\u1ea2 KI\u1ec2M TRA M\u1ea0NG\n-----------------------------------------------------\nPh\u01b0\u01a1ng th\u1ee9c ki\u1ec3m tra: ");
        boolean pingMode = ConstantsA.h;
        String report = builder.append("K\u1ebft n\u1ed1i SOCKET\nS\u1ed1 g\u00f3i tin \u0111\u01b0\u1ee3c g\u1eedi \u0111i: ")
            .append(Config.intBo).append(".\n\u0110\u1ed9 tr\u1ec5 trung b\u00ecnh: ").append(averageDelay)
            .append("ms.\nS\u1ed1 g\u00f3i tin b\u1ecb m\u1ea5t: ").append(lostPackets).append(".\n\n")
            .append(verdict)
            .append("\n\nNh\u1ea5n \u201cX\u00e1c Nh\u1eadn\u201d \u0111\u1ec3 ki\u1ec3m tra l\u1ea1i, nh\u1ea5n \u201cQuay L\u1ea1i\u201d \u0111\u1ec3 quay tr\u1edf v\u1ec1 tr\u00f2 ch\u01a1i.")
            .toString();
        // `cacheTable` is cleared first, so after this call key 0 holds only the new report.
        Config.cacheTable.clear();
        Config.cacheTable.put(0, report);
        return;
      }

      case -24:
        // State 3 is removed before state 4 is created, and then `InfoScreen` is given -19.
        GameControl.a().removeState(3);
        GameControl.a().createState((byte) 4);
        InfoScreen.getInstance().openPage((byte) -19);
        return;

      case -22:
        // States 9, 3 and 4 are removed in that order before `PacketHandler.i()`.
        GameControl.a().removeState(9);
        GameControl.a().removeState(3);
        GameControl.a().removeState(4);
        PacketHandler.clearPending();
        return;

      case -20:
        // The title is set through `onCommand` first. `GameData`'s `dg[2]` is parsed as an int, so
        // a non-numeric value throws before `ActionPanel.a` runs.
        onCommand((byte) -22, "Trung T\u00e2m N\u1ea1p Ti\u1ec1n");
        GameData.a().dg = (String[]) GameData.a().cardOptions.elementAt(getAbsoluteIndex());
        Notifier.a().b(true);
        ActionPanel.a(Integer.parseInt(GameData.a().dg[2]), GameData.a().serialText, GameData.a().cardCode);
        return;

      case -18:
        InputForm.getInstance().buildScreen((byte) -19);
        return;

      case -16: {
        // `ChatManager.q` is cleared first. A non-empty element 4 of the selected row is parsed as
        // an int, so a non-numeric value throws before `ActionPanel` is reached.
        ChatManager.q = null;
        String amountText;
        if ((amountText = ((String[]) GameData.a().cardOptions.elementAt(getAbsoluteIndex()))[4]) != null
            && !amountText.equals(""))
          Integer.parseInt(amountText);
        if (GameData.dz != null) {
          String selectedCode = GameData.dz;
        }
        Notifier.a().b(true);
        // A non-empty `dd` goes to `ActionPanel.e`; otherwise `ActionPanel.v` is called. In both cases
        // `dd` is cleared afterwards.
        if (GameData.a().dd != null && !GameData.a().dd.equals("")) {
          String cardCode = GameData.a().dd;
          String configText = Config.J;
          ActionPanel.e(cardCode);
        } else {
          String configText = Config.J;
          ActionPanel.v();
        }
        GameData.a().dd = null;
        return;
      }

      case -15: {
        // Element 1 of the selected `cX` row is parsed as a byte, so text outside -128 to 127
        // throws before anything is sent.
        byte option = Byte.parseByte(((String[]) GameData.cX.elementAt(getAbsoluteIndex()))[1]);
        Notifier.a().b(true);
        ActionPanel.a((byte) 0, option);
        return;
      }

      case -11:
        // Needs `aY` with `j()` true. `Lookup.a` picks the table key in `aX` from the page's
        // tab (`itemList`), and the item is looked up in that table by `aY.g()`.
        if (GameData.a().aY != null && GameData.a().aY.j()) {
          Lookup.a();
          int tableKey = Lookup.a(GameData.a().aX, itemList.selected);
          Item itemData;
          if ((itemData = (Item) ((Hashtable) GameData.a().aX.get(tableKey))
              .get(new Integer(GameData.a().aY.g()))) != null) {
            // The item qualifies when `d` is false, the current time lies within `f` to `g`
            // whenever `e` is set, and `i` is above 0 whenever `h` is set. For example, `e` true
            // with `f` 1000, `g` 2000 and a time of 1500 passes that test.
            if (!itemData.d && (!itemData.e
                || itemData.f <= System.currentTimeMillis() && itemData.g >= System.currentTimeMillis())
                && (!itemData.h || itemData.i > 0)) {
              // With `bufferB[1]` 22, `ce` is set to 1 and the price `l` is checked against the
              // balance chosen by currency `j`: 32 uses `BattleUnit.instanceCount`, 16 uses
              // `Config.q`, and any other value uses `BattleUnit.lastTime`. A short balance shows
              // a notice instead of calling `purchaseSelected`.
              if (bufferB[1] == 22) {
                byte currency = itemData.j;
                int price = itemData.l;
                GameData.a().ce = 1;
                if (currency == 32) {
                  if (BattleUnit.instanceCount >= price) {
                    purchaseSelected();
                    return;
                  }
                  Notifier.a().c("S\u1ed1 d\u01b0 Xu Mobius kh\u00f4ng \u0111\u1ee7!");
                  return;
                }
                if (currency == 16) {
                  if (Config.q >= price) {
                    purchaseSelected();
                    return;
                  }
                  Notifier.a().c("S\u1ed1 d\u01b0 Kim C\u01b0\u01a1ng kh\u00f4ng \u0111\u1ee7!");
                  return;
                }
                if (BattleUnit.lastTime >= price) {
                  purchaseSelected();
                  return;
                }
                Notifier.a().c("S\u1ed1 d\u01b0 V\u00e0ng kh\u00f4ng \u0111\u1ee7!");
                return;
              }
              // Without that sub-action the press opens a two-label menu rather than buying.
              String[] choices = { "Mua L\u1ebb", "Mua Nhi\u1ec1u" };
              GameUI.a();
              GameUI.a(this.command, choices, (byte) 5);
              return;
            }
            Notifier.a().c("M\u1eb7t h\u00e0ng n\u00e0y hi\u1ec7n kh\u00f4ng c\u00f3 s\u1eb5n \u0111\u1ec3 mua s\u1eafm!");
            return;
          }
        }
        return;

      case -10:
        Notifier.a().b(true);
        // The row's `bufferD` value is passed widened to a short. `scrollPos` and `pageOffset` are
        // then stored into byte fields, so 300 would become 44.
        ActionPanel.a((short) bufferD[getAbsoluteIndex()]);
        GameData.a();
        getAbsoluteIndex();
        level = (byte) scrollPos;
        areaY = (byte) pageOffset;
        onCommand((byte) -11, bonusLines[getAbsoluteIndex()]);
        return;

      case -7:
        // Acts only in state 4. A new `InfoPopup` is constructed before the text is chosen, so the
        // popup exists even when no text branch matches. The text is element 1 of the selected row
        // of `bY` or `ca`.
        if (state == 4) {
          new InfoPopup("Th\u00f4ng Tin Nh\u00e2n V\u1eadt", 9263661, this.command);
          // When both detail arrays and their companions `bX` and `bZ` are present, indices up to
          // `firstListCount` read `bY` and later ones read `ca`. When only one pair is present,
          // that array is read alone.
          if (BattleUnit.current.bY != null && !BattleUnit.current.bY.equals("") && BattleUnit.current.bX != null
              && BattleUnit.current.ca != null && !BattleUnit.current.ca.equals("")
              && BattleUnit.current.bZ != null) {
            if (getAbsoluteIndex() <= firstListCount) {
              InfoPopup.a().a(BattleUnit.current.bY[getAbsoluteIndex()][1]);
              return;
            }
            if (getAbsoluteIndex() - firstListCount <= secondListCount) {
              InfoPopup.a().a(BattleUnit.current.ca[getAbsoluteIndex() - firstListCount - 1][1]);
              return;
            }
            return;
          }
          if (BattleUnit.current.bY != null && !BattleUnit.current.bY.equals("") && BattleUnit.current.bX != null) {
            if (getAbsoluteIndex() <= firstListCount) {
              InfoPopup.a().a(BattleUnit.current.bY[getAbsoluteIndex()][1]);
              return;
            }
            return;
          }
          if (BattleUnit.current.ca != null && !BattleUnit.current.ca.equals("") && BattleUnit.current.bZ != null
              && getAbsoluteIndex() <= secondListCount) {
            InfoPopup.a().a(BattleUnit.current.ca[getAbsoluteIndex()][1]);
            return;
          }
        }
        return;

      case -6:
        // Offers the single label only when `attributeView.f()` is a key in `aO`.
        if (GameData.a().aO != null && GameData.a().aO.containsKey(new Integer(attributeView.f()))) {
          String[] choices = { "Xem Thu\u1ed9c T\u00ednh" };
          GameUI.a();
          GameUI.a(this.command, choices, (byte) 5);
          return;
        }
        return;

      case -5: {
        GameData.a();
        // The two labels are fixed; the preceding `GameData.a()` result is discarded.
        String[] choices = { "C\u01b0\u1eddng H\u00f3a", "Ki\u1ec3m Tra" };
        GameUI.a();
        GameUI.a(this.command, choices, (byte) 5);
        return;
      }

      case 1:
        // Ignored unless the NPC dialog is open (`menuOpen`).
        if (!GameData.a().menuOpen)
          return;
        // With `menuActive` present, `cc` is reset. The id compared against 800001 is
        // `optionIds[index]` when `recordStack` holds one page, and otherwise the last page's `dialogId`. A match opens
        // `InputForm` with -42; any other id passes `scrollPos` and `pageOffset` to `ActionPanel.a`,
        // each truncated to a byte first.
        if (GameData.a().menuActive != null) {
          GameData.a().cc = 0;
          byte size = (byte) GameData.a().recordStack.size();
          MenuOption option = (MenuOption) GameData.a().recordStack.elementAt(size - 1);
          if ((size == 1 ? option.optionIds[getAbsoluteIndex()] : option.dialogId) == 800001) {
            InputForm.getInstance().buildScreen((byte) -42);
            return;
          }
          // the picked row's title heads the page its answer opens (PacketHandler: -46 and -113 read label)
          if (option.labels != null && getAbsoluteIndex() < option.labels.length) label = option.labels[getAbsoluteIndex()];
          ActionPanel.a((short) (byte) scrollPos, (short) (byte) pageOffset, 0);
          return;
        }
        // Without `menuActive`, `bR.a` 0 or 1 removes state 3 and passes `bR.bi` to `ActionPanel.e` or
        // `ActionPanel.f`; other values do nothing.
        switch (GameData.a().bR.a) {
        case 0:
          GameControl.a().removeState(3);
          ActionPanel.e(GameData.a().bR.bi);
          return;
        case 1:
          GameControl.a().removeState(3);
          ActionPanel.f(GameData.a().bR.bi);
          break;
        default:
          break;
        }
        return;

      case 9:
        // These menus are opened with the byte 10 instead of 5; `mode` 2 gets two labels, 0 gets
        // one, and other modes none.
        if (mode == 2) {
          String[] choices = { "\u0110\u00ednh K\u00e8m V\u1eadt Ph\u1ea9m", "Xem Th\u00f4ng Tin" };
          GameUI.a();
          GameUI.a(this.command, choices, (byte) 10);
          return;
        }
        if (mode == 0) {
          String[] choices = { "Xem Th\u00f4ng Tin" };
          GameUI.a();
          GameUI.a(this.command, choices, (byte) 10);
          return;
        }
        return;

      case 10:
        // Only `bufferB[1]` 4 builds labels. With `cK` 0 the set depends on `mode` 1 or 0; any
        // other `cK` always gives two labels. `mode` 2 never opens the menu.
        if (bufferB[1] == 4) {
          if (GameData.a().cK == 0) {
            if (mode == 1) {
              labels = new String[] { "Xem Thu\u1ed9c T\u00ednh", "Trang B\u1ecb", "\u0110\u1ee5c L\u1ed7",
                  "Kh\u1ea3m Tinh Th\u1ea1ch", "T\u00e1ch Tinh Th\u1ea1ch", "S\u1eafp X\u1ebfp",
                  "V\u1ee9t B\u1ecf", "Tr\u1edf L\u1ea1i" };
            } else if (mode == 0) {
              labels = new String[] { "Xem Thu\u1ed9c T\u00ednh", "Th\u00e1o Ra", "Tr\u1edf L\u1ea1i" };
            }
          } else {
            labels = new String[] { "Th\u00eam H\u00e0ng H\u00f3a", "Xem Chi Ti\u1ebft" };
          }
          if (mode != 2) {
            GameUI.a();
            GameUI.a(this.command, labels, (byte) 5);
            return;
          }
        }
        return;

      case 11:
        // Both tabs first require `isStoneAllowed` for the hole chosen in the hole grid `currentOption`. Tab 1
        // records `socketMode` 4, `awaitingGem` and `dj`, then switches to command 39 so that the
        // next press there picks the gem. Tab 2 calls `ActionPanel.a` at once with the byte 2 and a
        // gem id of 0.
        if (lastTab == 1) {
          if (isStoneAllowed((int) this.currentOption.getSelected())) {
            socketMode = 4;
            awaitingGem = true;
            GameData.a().byteDj = this.currentOption.getSelected();
            onCommand((byte) 39, categoryNames[2]);
            return;
          }
          Notifier.a().c("Ch\u1ec9 c\u00f3 th\u1ec3 kh\u1ea3m tinh th\u1ea1ch v\u00e0o l\u1ed7 \u0111\u00e3 \u0111\u01b0\u1ee3c \u0111\u1ee5c v\u00e0 l\u1ed7 tr\u1ed1ng. Vui l\u00f2ng ch\u1ecdn l\u1ea1i!");
          return;
        }
        if (lastTab == 2) {
          if (isStoneAllowed((int) this.currentOption.getSelected())) {
            byte slot = (byte) GameData.a().gemSlot;
            Notifier.a().b(true);
            ActionPanel.a(slot, (byte) 2, 0, this.currentOption.getSelected());
            return;
          }
          Notifier.a().c("Ch\u1ec9 c\u00f3 th\u1ec3 t\u00e1ch tinh th\u1ea1ch tr\u00ean nh\u1eefng l\u1ed7 \u0111\u00e3 \u0111\u01b0\u1ee3c kh\u1ea3m tinh th\u1ea1ch. Vui l\u00f2ng ch\u1ecdn l\u1ea1i!");
          return;
        }
        return;

      case 21:
      case 22:
      case 33: {
        int petId = 0;
        // The id to compare is that of the bag cell in focus (mode 1) on the pet page (`altOpen`),
        // the row ActionMenu 33 acts on, and that of the bag row at `getRowY` otherwise. In other modes it stays
        // 0. The label offers to recall the pet that is summoned (`activePetId`, which ActionMenu
        // 33 sets and clears) and to summon any other.
        if (mode == 1) {
          if (altOpen) {
            petId = ((Item) GameData.a().bagItems.get(new Integer(GameData.a().itemBar.getSelectedKey()))).petId;
          } else {
            petId = ((Item) GameData.a().bagItems.get(new Integer(getRowY()))).petId;
          }
        }
        String[] choices;
        if (BattleUnit.current.activePetId == petId) {
          choices = new String[] { "Thu H\u1ed3i Tr\u00e2n Th\u00fa" };
        } else {
          choices = new String[] { "Tri\u1ec7u H\u1ed3i Tr\u00e2n Th\u00fa" };
        }
        // In `mode` 0, a pet in `petEquipment` at key `petSlot - 8` (the key ActionMenu 33 reads)
        // replaces the choice with a fixed two-label set.
        if (mode == 0 && BattleUnit.current.petEquipment.get(new Integer(petSlot - 8)) != null)
          choices = new String[] { "Tr\u00e2n Th\u00fa T\u1ecda K\u1ef5",
              "Tr\u00e2n Th\u00fa Chi\u1ebfn \u0110\u1ea5u" };
        if (mode != 2) {
          GameUI.a();
          GameUI.a(this.command, choices, (byte) 5);
          return;
        }
        return;
      }

      case 31: {
        // The size of `bv` is read before the lookups; the label list comes from the last
        // `MenuOption` in `bv` when `aY.g()` is present in `aU`.
        byte size = (byte) GameData.a().recordStack.size();
        if (GameData.a().aU != null && GameData.a().aU.get(new Integer(GameData.a().aY.g())) != null) {
          if (title2.indexOf("L\u01b0u") == -1 && title2.indexOf("") == -1 && title2.indexOf("B\u00e1n") == -1
              && ((Item) GameData.a().aU.get(new Integer(GameData.a().aY.g()))).H != 0) {
            Notifier.a().c("M\u1eb7t h\u00e0ng kh\u00f4ng th\u1ec3 \u0111em ra giao d\u1ecbch!");
          } else {
            String[] optionLabels = ((MenuOption) GameData.a().recordStack.elementAt(size - 1)).labels;
            GameUI.a();
            GameUI.a(this.command, optionLabels, (byte) 5);
          }
        }
        // Independently of the first branch, `actionType` 3 then opens a one-label menu, so one
        // press can call `GameUI.a` twice.
        if (actionType == 3) {
          String[] choices = { "G\u1eedi Th\u01b0" };
          GameUI.a();
          GameUI.a(this.command, choices, (byte) 5);
          return;
        }
        return;
      }

      case 34:
        if (GameData.a().listEntries != null) {
          Character player;
          // `isSelf` compares the member row's name (2564) with `BattleUnit.current.name`.
          boolean isSelf = (player = (Character) GameData.a().listEntries.elementAt(getAbsoluteIndex())).name
              .equals(BattleUnit.current.name);
          // Only `am` 1, 2 or 3 builds labels; any other value leaves `labels` null. For other
          // players, `am` 3 omits the final label. For one's own row only `am` 2 or 1 get it.
          if (BattleUnit.current.am == 3 || BattleUnit.current.am == 2 || BattleUnit.current.am == 1) {
            Vector vector = new Vector();
            if (!isSelf) {
              vector.addElement("Ki\u1ec3m Tra");
              vector.addElement("Th\u00eam Th\u00e0nh Vi\u00ean");
              if (player.online) {
                vector.addElement("Tin Ri\u00eang");
                vector.addElement("M\u1eddi V\u00e0o \u0110\u1ed9i");
              }
              vector.addElement("Th\u00eam B\u1ea1n");
              vector.addElement("Th\u00eam V\u00e0o S\u1ed5 \u0110en");
              vector.addElement("Qu\u1ea3n L\u00fd Bang");
              vector.addElement("Th\u00f4ng Tin Bang H\u1ed9i");
              if (BattleUnit.current.am != 3)
                vector.addElement("R\u1eddi Bang");
              labels = new String[vector.size()];
              for (short s = 0; s < vector.size(); s = (short) (s + 1))
                labels[s] = (String) vector.elementAt(s);
            } else {
              vector.addElement("Th\u00eam Th\u00e0nh Vi\u00ean");
              vector.addElement("Qu\u1ea3n L\u00fd Bang");
              vector.addElement("Th\u00f4ng Tin Bang H\u1ed9i");
              if (BattleUnit.current.am == 2 || BattleUnit.current.am == 1)
                vector.addElement("R\u1eddi Bang");
              labels = new String[vector.size()];
              for (short s = 0; s < vector.size(); s = (short) (s + 1))
                labels[s] = (String) vector.elementAt(s);
            }
          }
          GameUI.a();
          GameUI.a(this.command, labels, (byte) 5);
          return;
        }
        return;

      case 35:
        // `teamType` 0 gets one fixed label. For types 1 to 3 the row is found with
        // `findFlagIndex(partyTab)` in `partyMembers`, and a negative index leaves `labels` null. Labels
        // then depend on whether the row is the player's own (its `name`), on its `role`, and on
        // `online`.
        if (BattleUnit.current.teamType == 0) {
          labels = new String[] { "M\u1eddi V\u00e0o \u0110\u1ed9i" };
        } else if (BattleUnit.current.teamType == 1) {
          byte index;
          if ((index = findFlagIndex(partyTab)) >= 0) {
            Character player;
            if (!(player = (Character) GameData.a().partyMembers.elementAt(index)).name.equals(BattleUnit.current.name)
                && player.online) {
              labels = new String[] { "Ki\u1ec3m Tra", "R\u1eddi T\u1ed5 \u0110\u1ed9i" };
            } else {
              labels = new String[] { "R\u1eddi T\u1ed5 \u0110\u1ed9i" };
            }
          }
        } else if (BattleUnit.current.teamType == 2) {
          byte index;
          if ((index = findFlagIndex(partyTab)) >= 0) {
            Character player;
            if ((player = (Character) GameData.a().partyMembers.elementAt(index)).name.equals(BattleUnit.current.name)) {
              labels = new String[] { "M\u1eddi V\u00e0o \u0110\u1ed9i", "R\u1eddi T\u1ed5 \u0110\u1ed9i" };
            } else if (player.role != 3 && player.role != 2) {
              if (!player.online) {
                labels = new String[] { "V\u1ecb Tr\u00ed \u0110\u1ed9i Vi\u00ean",
                    "M\u1eddi Kh\u1ecfi \u0110\u1ed9i", "R\u1eddi T\u1ed5 \u0110\u1ed9i" };
              } else {
                labels = new String[] { "Ki\u1ec3m Tra", "Tin Ri\u00eang", "Th\u00eam B\u1ea1n",
                    "M\u1eddi Kh\u1ecfi \u0110\u1ed9i" };
              }
            } else if (!player.online) {
              labels = new String[] { "V\u1ecb Tr\u00ed \u0110\u1ed9i Vi\u00ean", "R\u1eddi T\u1ed5 \u0110\u1ed9i" };
            } else {
              labels = new String[] { "Ki\u1ec3m Tra", "Th\u00eam B\u1ea1n" };
            }
          }
        } else {
          byte index;
          if (BattleUnit.current.teamType == 3 && (index = findFlagIndex(partyTab)) >= 0) {
            Character player;
            if ((player = (Character) GameData.a().partyMembers.elementAt(index)).name.equals(BattleUnit.current.name)) {
              labels = new String[] { "M\u1eddi V\u00e0o \u0110\u1ed9i", "V\u1ecb Tr\u00ed \u0110\u1ed9i Vi\u00ean",
                  "R\u1eddi T\u1ed5 \u0110\u1ed9i" };
            } else if (player.role == 2) {
              if (!player.online) {
                labels = new String[] { "H\u1ee7y Tr\u1ee3 L\u00fd", "V\u1ecb Tr\u00ed \u0110\u1ed9i Vi\u00ean",
                    "M\u1eddi Kh\u1ecfi \u0110\u1ed9i" };
              } else {
                labels = new String[] { "Ki\u1ec3m Tra", "Tin Ri\u00eang", "Th\u00eam B\u1ea1n",
                    "V\u1ecb Tr\u00ed \u0110\u1ed9i Vi\u00ean", "H\u1ee7y Tr\u1ee3 L\u00fd",
                    "Chuy\u1ec3n \u0110\u1ed9i Tr\u01b0\u1edfng", "M\u1eddi Kh\u1ecfi \u0110\u1ed9i" };
              }
            } else if (!player.online) {
              labels = new String[] { "B\u1ed5 Nhi\u1ec7m Tr\u1ee3 L\u00fd", "V\u1ecb Tr\u00ed \u0110\u1ed9i Vi\u00ean",
                  "M\u1eddi Kh\u1ecfi \u0110\u1ed9i", "R\u1eddi T\u1ed5 \u0110\u1ed9i" };
            } else {
              labels = new String[] { "Ki\u1ec3m Tra", "Tin Ri\u00eang", "Th\u00eam B\u1ea1n",
                  "V\u1ecb Tr\u00ed \u0110\u1ed9i Vi\u00ean", "B\u1ed5 Nhi\u1ec7m Tr\u1ee3 L\u00fd",
                  "Chuy\u1ec3n \u0110\u1ed9i Tr\u01b0\u1edfng", "M\u1eddi Kh\u1ecfi \u0110\u1ed9i" };
            }
          }
        }
        GameUI.a();
        GameUI.a(this.command, labels, (byte) 5);
        return;

      case 36:
        // With `cK` 0 the labels depend on whether the selected slot `aY.g()` holds an item in
        // `aU`, and `extra` is 1 only when `GameData`'s `v` is at most 127. Any other `cK` gives
        // two fixed labels, and `mode` 2 suppresses the menu.
        if (GameData.a().cK == 0) {
          int extra = 0;
          if (GameData.a().v <= 127)
            extra = 1;
          if (GameData.a().bagItems != null && !GameData.a().bagItems.isEmpty()) {
            if (GameData.a().bagItems.get(new Integer(GameData.a().itemBar.getSelectedKey())) != null) {
              labels = new String[6];
              labels[0] = "Xem Thu\u1ed9c T\u00ednh";
              labels[1] = "S\u1eed D\u1ee5ng";
              labels[2] = "\u0110\u1eb7t Ph\u00edm T\u1eaft";
              labels[3] = "S\u1eafp X\u1ebfp";
              labels[4] = "V\u1ee9t B\u1ecf";
              labels[5] = "Tr\u1edf L\u1ea1i";
            } else {
              labels = new String[extra + 1];
              labels[0] = "Di Chuy\u1ec3n";
            }
          } else if (extra == 1) {
            labels = new String[1];
          }
        } else {
          labels = new String[] { "Th\u00eam H\u00e0ng H\u00f3a", "Xem Chi Ti\u1ebft" };
        }
        if (mode != 2) {
          GameUI.a();
          GameUI.a(this.command, labels, (byte) 5);
          return;
        }
        return;

      case 37:
      case 38:
        // Same layout as command 36 but without the shortcut label.
        if (GameData.a().cK == 0) {
          int extra = 0;
          if (GameData.a().v <= 127)
            extra = 1;
          if (GameData.a().bagItems != null && !GameData.a().bagItems.isEmpty()) {
            if (GameData.a().bagItems.get(new Integer(GameData.a().itemBar.getSelectedKey())) != null) {
              labels = new String[5];
              labels[0] = "Xem Thu\u1ed9c T\u00ednh";
              labels[1] = "S\u1eed D\u1ee5ng";
              labels[2] = "S\u1eafp X\u1ebfp";
              labels[3] = "V\u1ee9t B\u1ecf";
              labels[4] = "Tr\u1edf L\u1ea1i";
            } else {
              labels = new String[extra + 1];
              labels[0] = "Di Chuy\u1ec3n";
            }
          } else if (extra == 1) {
            labels = new String[1];
          }
        } else {
          labels = new String[] { "Th\u00eam H\u00e0ng H\u00f3a", "Xem Chi Ti\u1ebft" };
        }
        if (mode != 2) {
          GameUI.a();
          GameUI.a(this.command, labels, (byte) 5);
          return;
        }
        return;

      case 39:
        // While `awaitingGem` is set, with no gem wait panel up (`hasSelection`) `ActionPanel.n` cancels. Otherwise
        // `ActionPanel.a` gets the slot `gemSlot`, the byte 3, the selected item's id and the hole
        // from the hole grid `currentOption`.
        if (awaitingGem) {
          if (!hasSelection) {
            Notifier.a().b(true);
            ActionPanel.n();
            return;
          }
          byte slot = (byte) GameData.a().gemSlot;
          int gemId = ((Item) GameData.a().bagItems.get(new Integer(GameData.a().itemBar.getSelectedKey()))).itemId;
          byte hole = this.currentOption.getSelected();
          Notifier.a().b(true);
          ActionPanel.a(slot, (byte) 3, gemId, hole);
          closeDialog();   // the gem is chosen: its hint goes
          return;
        }
        if (GameData.a().cK == 0) {
          int extra = 0;
          if (GameData.a().v <= 127)
            extra = 1;
          if (GameData.a().bagItems != null && !GameData.a().bagItems.isEmpty()) {
            Item itemData;
            // An item whose `I` flag is set gets the six-label list; other items get four. An
            // empty slot gets a single label.
            if ((itemData = (Item) GameData.a().bagItems.get(new Integer(GameData.a().itemBar.getSelectedKey()))) != null) {
              if (itemData.I) {
                labels = new String[6];
                labels[0] = "Xem Thu\u1ed9c T\u00ednh";
                labels[1] = "S\u1eed D\u1ee5ng";
                labels[2] = "\u0110\u1eb7t Ph\u00edm T\u1eaft";
                labels[3] = "S\u1eafp X\u1ebfp";
                labels[4] = "V\u1ee9t B\u1ecf";
                labels[5] = "Tr\u1edf L\u1ea1i";
              } else {
                labels = new String[4];
                labels[0] = "Xem Thu\u1ed9c T\u00ednh";
                labels[1] = "S\u1eafp X\u1ebfp";
                labels[2] = "V\u1ee9t B\u1ecf";
                labels[3] = "Tr\u1edf L\u1ea1i";
              }
            } else {
              labels = new String[] { "Di Chuy\u1ec3n" };
            }
          } else if (extra == 1) {
            labels = new String[] { "Di Chuy\u1ec3n" };
          }
        } else {
          labels = new String[] { "Th\u00eam H\u00e0ng H\u00f3a", "Xem Chi Ti\u1ebft" };
        }
        if (mode != 2) {
          GameUI.a();
          GameUI.a(this.command, labels, (byte) 5);
          return;
        }
        return;

      case 42: {
        // `scrollPos` -1 is the channel header. Channels 8, 7 and 0 need their message vector, 4
        // needs a non-empty `cl`, and 5 needs `teamType` above 0. Any other channel always gets
        // the label. With no label, no menu opens.
        if (scrollPos == -1) {
          byte channel = GameData.a().tabCategory;
          if (channel == 8) {
            if (GameData.a().bA != null)
              labels = new String[] { "D\u1ecdn Tin Nh\u1eafn" };
          } else if (channel == 7) {
            if (GameData.a().bB != null)
              labels = new String[] { "D\u1ecdn Tin Nh\u1eafn" };
          } else if (channel == 0) {
            if (GameData.a().bw != null)
              labels = new String[] { "D\u1ecdn Tin Nh\u1eafn" };
          } else if (channel == 4) {
            if (BattleUnit.current.cl.length() > 0)
              labels = new String[] { "Tr\u00f2 Chuy\u1ec7n" };
          } else if (channel == 5) {
            if (BattleUnit.current.teamType > 0)
              labels = new String[] { "Tr\u00f2 Chuy\u1ec7n" };
          } else {
            labels = new String[] { "Tr\u00f2 Chuy\u1ec7n" };
          }
          if (labels != null) {
            GameUI.a();
            GameUI.a(this.command, labels, (byte) 5);
            return;
          }
          return;
        }
        // Each channel reads its own vector (0 `bw`, 2 `bE`, 6 `bz`, 4 `by`, 5 `bx`, 1 `bD`, 3
        // `bC`). A row is a `Vector` whose element 0 is a `TextLine`; its `h` is compared with
        // `BattleUnit.current.name` to tell the player's own lines, and `d` 11 gives a two-label set.
        byte channel = GameData.a().tabCategory;
        if (channel == 0) {
          if (GameData.a().bw != null && (GameData.a().bw == null
              || !((TextLine) ((Vector) GameData.a().bw.elementAt(getAbsoluteIndex())).elementAt(0)).h.equals(BattleUnit.current.name))) {
            if (((TextLine) ((Vector) GameData.a().bw.elementAt(getAbsoluteIndex())).elementAt(0)).d == 11) {
              labels = new String[] { "Tr\u1ea3 L\u1eddi", "Tr\u00f2 Chuy\u1ec7n" };
            } else {
              labels = new String[] { "Tin Ri\u00eang", "Tr\u00f2 Chuy\u1ec7n", "Ki\u1ec3m Tra",
                  "Th\u00eam B\u1ea1n", "M\u1eddi V\u00e0o \u0110\u1ed9i", "G\u1eedi Th\u01b0",
                  "Th\u00eam V\u00e0o S\u1ed5 \u0110en", "Th\u00eam V\u00e0o Danh S\u00e1ch K\u1ebb Th\u00f9",
                  "D\u1ecdn Tin Nh\u1eafn" };
              // Arrays cannot grow, so a larger one is allocated and the old labels copied. For
              // example, 9 labels become 10 with the new one at index 9. `am` of 2 or more
              // triggers this.
              if (BattleUnit.current.am >= 2) {
                String[] baseLabels = labels;
                labels = new String[10];
                System.arraycopy(baseLabels, 0, labels, 0, 9);
                labels[9] = "Th\u00eam Th\u00e0nh Vi\u00ean";
              }
            }
          } else {
            labels = new String[] { "Tr\u00f2 Chuy\u1ec7n", "D\u1ecdn Tin Nh\u1eafn" };
          }
          // Checked after the rank extension, so when the row's `i` is non-null its label always
          // ends up last.
          if (GameData.a().bw != null
              && ((TextLine) ((Vector) GameData.a().bw.elementAt(getAbsoluteIndex())).elementAt(0)).i != null) {
            String[] baseLabels = labels;
            labels = new String[labels.length + 1];
            System.arraycopy(baseLabels, 0, labels, 0, baseLabels.length);
            labels[baseLabels.length] = "Xem H\u00e0ng H\u00f3a";
          }
        } else if (channel == 2) {
          if (GameData.a().bE != null && (GameData.a().bE == null
              || !((TextLine) ((Vector) GameData.a().bE.elementAt(getAbsoluteIndex())).elementAt(0)).h.equals(BattleUnit.current.name))) {
            if (((TextLine) ((Vector) GameData.a().bE.elementAt(getAbsoluteIndex())).elementAt(0)).d == 11) {
              labels = new String[] { "Tr\u1ea3 L\u1eddi", "Tr\u00f2 Chuy\u1ec7n" };
            } else {
              labels = new String[] { "Tin Ri\u00eang", "Tr\u00f2 Chuy\u1ec7n", "Ki\u1ec3m Tra",
                  "Th\u00eam B\u1ea1n", "M\u1eddi V\u00e0o \u0110\u1ed9i", "G\u1eedi Th\u01b0",
                  "Th\u00eam V\u00e0o S\u1ed5 \u0110en", "Th\u00eam V\u00e0o Danh S\u00e1ch K\u1ebb Th\u00f9",
                  "D\u1ecdn Tin Nh\u1eafn" };
              if (BattleUnit.current.am >= 2) {
                String[] baseLabels = labels;
                labels = new String[10];
                System.arraycopy(baseLabels, 0, labels, 0, 9);
                labels[9] = "Th\u00eam Th\u00e0nh Vi\u00ean";
              }
            }
          } else {
            labels = new String[] { "Tr\u00f2 Chuy\u1ec7n", "D\u1ecdn Tin Nh\u1eafn" };
          }
          if (GameData.a().bE != null
              && ((TextLine) ((Vector) GameData.a().bE.elementAt(getAbsoluteIndex())).elementAt(0)).i != null) {
            String[] baseLabels = labels;
            labels = new String[labels.length + 1];
            System.arraycopy(baseLabels, 0, labels, 0, baseLabels.length);
            labels[baseLabels.length] = "Xem H\u00e0ng H\u00f3a";
          }
        } else if (channel == 6) {
          if (GameData.a().bz != null && (GameData.a().bz == null
              || !((TextLine) ((Vector) GameData.a().bz.elementAt(getAbsoluteIndex())).elementAt(0)).h.equals(BattleUnit.current.name))) {
            if (((TextLine) ((Vector) GameData.a().bz.elementAt(getAbsoluteIndex())).elementAt(0)).d == 11) {
              labels = new String[] { "Tr\u1ea3 L\u1eddi", "Tr\u00f2 Chuy\u1ec7n" };
            } else {
              labels = new String[] { "Ki\u1ec3m Tra", "Tr\u00f2 Chuy\u1ec7n", "Tin Ri\u00eang",
                  "Th\u00eam B\u1ea1n", "M\u1eddi V\u00e0o \u0110\u1ed9i", "Th\u00eam V\u00e0o S\u1ed5 \u0110en" };
              if (BattleUnit.current.am >= 2) {
                String[] baseLabels = labels;
                labels = new String[7];
                System.arraycopy(baseLabels, 0, labels, 0, 6);
                labels[6] = "Th\u00eam Th\u00e0nh Vi\u00ean";
              }
            }
          } else {
            labels = new String[] { "Tr\u00f2 Chuy\u1ec7n" };
          }
          if (GameData.a().bz != null
              && ((TextLine) ((Vector) GameData.a().bz.elementAt(getAbsoluteIndex())).elementAt(0)).i != null) {
            String[] baseLabels = labels;
            labels = new String[labels.length + 1];
            System.arraycopy(baseLabels, 0, labels, 0, baseLabels.length);
            labels[baseLabels.length] = "Xem H\u00e0ng H\u00f3a";
          }
        } else if (channel == 4) {
          // Channel 4 has no reply variant. `am` above 0, not 2 or more, appends a different ninth
          // label.
          if (GameData.a().by != null && (GameData.a().by == null
              || !((TextLine) ((Vector) GameData.a().by.elementAt(getAbsoluteIndex())).elementAt(0)).h.equals(BattleUnit.current.name))) {
            labels = new String[] { "Tin Ri\u00eang", "Ki\u1ec3m Tra", "Th\u00eam B\u1ea1n",
                "M\u1eddi V\u00e0o \u0110\u1ed9i", "G\u1eedi Th\u01b0", "Th\u00eam V\u00e0o S\u1ed5 \u0110en",
                "Th\u00eam V\u00e0o Danh S\u00e1ch K\u1ebb Th\u00f9", "D\u1ecdn Tin Nh\u1eafn" };
            if (BattleUnit.current.am > 0) {
              String[] baseLabels = labels;
              labels = new String[9];
              System.arraycopy(baseLabels, 0, labels, 0, 8);
              labels[8] = "Tr\u00f2 Chuy\u1ec7n";
            }
          } else {
            labels = new String[] { "D\u1ecdn Tin Nh\u1eafn" };
          }
          if (GameData.a().by != null
              && ((TextLine) ((Vector) GameData.a().by.elementAt(getAbsoluteIndex())).elementAt(0)).i != null) {
            String[] baseLabels = labels;
            labels = new String[labels.length + 1];
            System.arraycopy(baseLabels, 0, labels, 0, baseLabels.length);
            labels[baseLabels.length] = "Xem H\u00e0ng H\u00f3a";
          }
        } else if (channel == 5) {
          if (GameData.a().bx != null && (GameData.a().bx == null
              || !((TextLine) ((Vector) GameData.a().bx.elementAt(getAbsoluteIndex())).elementAt(0)).h.equals(BattleUnit.current.name))) {
            labels = new String[] { "Tin Ri\u00eang", "Ki\u1ec3m Tra", "Th\u00eam B\u1ea1n",
                "G\u1eedi Th\u01b0", "Th\u00eam V\u00e0o S\u1ed5 \u0110en",
                "Th\u00eam V\u00e0o Danh S\u00e1ch K\u1ebb Th\u00f9", "D\u1ecdn Tin Nh\u1eafn" };
            // Channel 5 gates its extra label on `teamType` rather than `am`.
            if (BattleUnit.current.teamType > 0) {
              String[] baseLabels = labels;
              labels = new String[8];
              System.arraycopy(baseLabels, 0, labels, 0, 7);
              labels[7] = "Tr\u00f2 Chuy\u1ec7n";
            }
          } else {
            labels = new String[] { "D\u1ecdn Tin Nh\u1eafn" };
          }
          if (GameData.a().bx != null
              && ((TextLine) ((Vector) GameData.a().bx.elementAt(getAbsoluteIndex())).elementAt(0)).i != null) {
            String[] baseLabels = labels;
            labels = new String[labels.length + 1];
            System.arraycopy(baseLabels, 0, labels, 0, baseLabels.length);
            labels[baseLabels.length] = "Xem H\u00e0ng H\u00f3a";
          }
        } else if (channel == 1) {
          if (GameData.a().bD != null && (GameData.a().bD == null
              || !((TextLine) ((Vector) GameData.a().bD.elementAt(getAbsoluteIndex())).elementAt(0)).h.equals(BattleUnit.current.name))) {
            if (((TextLine) ((Vector) GameData.a().bD.elementAt(getAbsoluteIndex())).elementAt(0)).d == 11) {
              labels = new String[] { "Tr\u1ea3 L\u1eddi", "Tr\u00f2 Chuy\u1ec7n" };
            } else {
              labels = new String[] { "Tin Ri\u00eang", "Tr\u00f2 Chuy\u1ec7n", "Ki\u1ec3m Tra",
                  "Th\u00eam B\u1ea1n", "M\u1eddi V\u00e0o \u0110\u1ed9i", "G\u1eedi Th\u01b0",
                  "Th\u00eam V\u00e0o S\u1ed5 \u0110en", "Th\u00eam V\u00e0o Danh S\u00e1ch K\u1ebb Th\u00f9",
                  "D\u1ecdn Tin Nh\u1eafn" };
              if (BattleUnit.current.am >= 2) {
                String[] baseLabels = labels;
                labels = new String[10];
                System.arraycopy(baseLabels, 0, labels, 0, 9);
                labels[9] = "Th\u00eam Th\u00e0nh Vi\u00ean";
              }
            }
          } else {
            labels = new String[] { "Tr\u00f2 Chuy\u1ec7n", "D\u1ecdn Tin Nh\u1eafn" };
          }
          if (GameData.a().bD != null
              && ((TextLine) ((Vector) GameData.a().bD.elementAt(getAbsoluteIndex())).elementAt(0)).i != null) {
            String[] baseLabels = labels;
            labels = new String[labels.length + 1];
            System.arraycopy(baseLabels, 0, labels, 0, baseLabels.length);
            labels[baseLabels.length] = "Xem H\u00e0ng H\u00f3a";
          }
        } else if (channel != 3) {
          // Channels 7 and 8 get a single fixed label; any other channel reaching here leaves
          // `labels` null.
          if (channel == 8) {
            labels = new String[] { "D\u1ecdn Tin Nh\u1eafn" };
          } else if (channel == 7) {
            labels = new String[] { "D\u1ecdn Tin Nh\u1eafn" };
          }
        } else {
          if (GameData.a().bC != null && (GameData.a().bC == null
              || !((TextLine) ((Vector) GameData.a().bC.elementAt(getAbsoluteIndex())).elementAt(0)).h.equals(BattleUnit.current.name))) {
            if (((TextLine) ((Vector) GameData.a().bC.elementAt(getAbsoluteIndex())).elementAt(0)).d == 11) {
              labels = new String[] { "Tr\u1ea3 L\u1eddi", "Tr\u00f2 Chuy\u1ec7n" };
            } else {
              labels = new String[] { "Tin Ri\u00eang", "Tr\u00f2 Chuy\u1ec7n", "Ki\u1ec3m Tra",
                  "Th\u00eam B\u1ea1n", "M\u1eddi V\u00e0o \u0110\u1ed9i", "G\u1eedi Th\u01b0",
                  "Th\u00eam V\u00e0o S\u1ed5 \u0110en", "Th\u00eam V\u00e0o Danh S\u00e1ch K\u1ebb Th\u00f9",
                  "D\u1ecdn Tin Nh\u1eafn" };
              if (BattleUnit.current.am >= 2) {
                String[] baseLabels = labels;
                labels = new String[10];
                System.arraycopy(baseLabels, 0, labels, 0, 9);
                labels[9] = "Th\u00eam Th\u00e0nh Vi\u00ean";
              }
            }
          } else {
            labels = new String[] { "Tr\u00f2 Chuy\u1ec7n", "D\u1ecdn Tin Nh\u1eafn" };
          }
          if (GameData.a().bC != null
              && ((TextLine) ((Vector) GameData.a().bC.elementAt(getAbsoluteIndex())).elementAt(0)).i != null) {
            String[] baseLabels = labels;
            labels = new String[labels.length + 1];
            System.arraycopy(baseLabels, 0, labels, 0, baseLabels.length);
            labels[baseLabels.length] = "Xem H\u00e0ng H\u00f3a";
          }
        }
        GameUI.a();
        GameUI.a(this.command, labels, (byte) 5);
        return;
      }

      case 58:
        // `mode` 1 needs the row key in `aU`, and `mode` 0 needs it in `aT`; otherwise `labels`
        // stays null.
        if (GameData.a().aU.get(new Integer(getRowY())) != null && mode == 1) {
          labels = new String[] { "S\u1eed D\u1ee5ng", "V\u1ee9t B\u1ecf Trang B\u1ecb", "Tr\u1edf L\u1ea1i" };
        } else if (GameData.a().aT.get(new Integer(getRowY())) != null && mode == 0) {
          labels = new String[] { "Th\u00e1o Ra", "So S\u00e1nh Trang B\u1ecb", "Tr\u1edf L\u1ea1i" };
        }
        GameUI.a();
        GameUI.a(this.command, labels, (byte) 5);
        return;

      case 60: {
        // Each of the nine cursor bytes is reduced by one. For example, `cursorBytes[8]` 3 gives
        // `setting8` 2.
        byte setting0 = (byte) (cursorBytes[0] - 1);
        byte setting1 = (byte) (cursorBytes[1] - 1);
        byte setting2 = (byte) (cursorBytes[2] - 1);
        byte setting3 = (byte) (cursorBytes[3] - 1);
        byte setting4 = (byte) (cursorBytes[4] - 1);
        byte setting5 = (byte) (cursorBytes[5] - 1);
        byte setting6 = (byte) (cursorBytes[6] - 1);
        byte setting7 = (byte) (cursorBytes[7] - 1);
        byte setting8 = (byte) (cursorBytes[8] - 1);
        ConstantsA.a(setting0, setting1, setting2, setting3, setting4, setting5, setting6, setting7, setting8);
        // Compared with `ConstantsA.v` after `ConstantsA.a` has run. `ActionPanel.l` is called
        // only when they differ, and `aE` and `R` are cleared after `confirmAction`.
        if (setting8 != ConstantsA.v) {
          Notifier.a().b(true);
          ActionPanel.l(setting8);
        }
        confirmAction();
        GameData.a().aE = null;
        GameData.a().R = null;
        return;
      }

      case 61: {
        // Tab (areaH) 2 with `bL` entries and no `canUpgrade` offers one label when the entry's `b` is 0
        // and two otherwise; tabs other than 0, 1 and 2 do nothing.
        if (areaH != 0 && areaH != 1) {
          Item itemData;
          if (areaH == 2 && !canUpgrade && GameData.a().bL != null && !GameData.a().bL.isEmpty()
              && (itemData = (Item) GameData.a().bL.elementAt(getAbsoluteIndex())) != null) {
            if (itemData.b == 0) {
              GameUI.a();
              GameUI.a(this.command, new String[] { "Kh\u1ea3m Thi\u00ean Th\u01b0" }, (byte) 5);
              return;
            }
            GameUI.a();
            GameUI.a(this.command, new String[] { "Kh\u1ea3m Thi\u00ean Th\u01b0", "Ki\u1ec3m Tra" }, (byte) 5);
            return;
          }
          return;
        }
        // Tab 0 uses the type-1 skills and tab 1 the type-2 skills, the lists the page draws.
        Vector skills = GameData.a().typeOneSkills;
        if (areaH == 1)
          skills = GameData.a().typeTwoSkills;
        if (canUpgrade) {
          // Skill points are checked against the cost `y` and gold `lastTime` against `z`
          // before state 7 is created and confirm dialog 19 opens with both amounts. For example,
          // `y` 2 and `z` 500 appear in the message as 2 and 500.
          if (BattleUnit.current.skillPoints < ((ItemInfo) skills.elementAt(getAbsoluteIndex())).y) {
            Notifier.a().c("\u0110i\u1ec3m K\u1ef9 N\u0103ng c\u00f2n l\u1ea1i kh\u00f4ng \u0111\u1ee7!");
            return;
          }
          if (BattleUnit.lastTime < ((ItemInfo) skills.elementAt(getAbsoluteIndex())).z) {
            Notifier.a().c("S\u1ed1 d\u01b0 V\u00e0ng kh\u00f4ng \u0111\u1ee7!");
            return;
          }
          GameControl.a().createState((byte) 7);
          DialogHandler.getInstance().openDialog((byte) 19,
              new StringBuilder("N\u00e2ng c\u1ea5p k\u1ef9 n\u0103ng c\u1ea7n ")
                  .append(((ItemInfo) skills.elementAt(getAbsoluteIndex())).y)
                  .append(" \u0110i\u1ec3m K\u1ef9 N\u0103ng v\u00e0 t\u1ed1n ")
                  .append(((ItemInfo) skills.elementAt(getAbsoluteIndex())).z)
                  .append(" V\u00e0ng. B\u1ea1n c\u00f3 ch\u1eafc ch\u1eafn mu\u1ed1n n\u00e2ng c\u1ea5p k\u1ef9 n\u0103ng n\u00e0y kh\u00f4ng?")
                  .toString(), (byte) 2);
          return;
        }
        if (canEnhance) {
          if (skills != null && !skills.isEmpty()) {
            // A skill that is not passive and has a level (priceC) above 0 gets the extra shortcut label;
            // the enhance variant omits the leading label used by the default path below.
            if (!((ItemInfo) skills.elementAt(getAbsoluteIndex())).isPassive
                && ((ItemInfo) skills.elementAt(getAbsoluteIndex())).priceC > 0) {
              GameUI.a();
              GameUI.a(this.command, new String[] { "N\u00e2ng C\u1ea5p K\u1ef9 N\u0103ng",
                  "\u0110\u1eb7t Ph\u00edm T\u1eaft", "T\u1ea3y \u0110i\u1ec3m" }, (byte) 5);
              return;
            }
            GameUI.a();
            GameUI.a(this.command, new String[] { "N\u00e2ng C\u1ea5p K\u1ef9 N\u0103ng", "T\u1ea3y \u0110i\u1ec3m" },
                (byte) 5);
            return;
          }
          return;
        }
        if (skills != null && !skills.isEmpty()) {
          if (!((ItemInfo) skills.elementAt(getAbsoluteIndex())).isPassive
              && ((ItemInfo) skills.elementAt(getAbsoluteIndex())).priceC > 0) {
            GameUI.a();
            GameUI.a(this.command, new String[] { "Ki\u1ec3m Tra", "N\u00e2ng C\u1ea5p K\u1ef9 N\u0103ng",
                "\u0110\u1eb7t Ph\u00edm T\u1eaft", "T\u1ea3y \u0110i\u1ec3m" }, (byte) 5);
            return;
          }
          GameUI.a();
          GameUI.a(this.command, new String[] { "Ki\u1ec3m Tra", "N\u00e2ng C\u1ea5p K\u1ef9 N\u0103ng",
              "T\u1ea3y \u0110i\u1ec3m" }, (byte) 5);
          return;
        }
        return;
      }

      case 63: {
        // `bufferB[1]` 23 calls `ActionPanel.x`. Value 20 is refused during `autoMove`, otherwise it
        // passes the row's mission id with the byte 3, wrapped in `PacketHandler.m()` and
        // `PacketHandler.n()`.
        if (bufferB[1] == 23) {
          Notifier.a().b(true);
          ActionPanel.x();
          return;
        }
        if (bufferB[1] == 20) {
          if (GameUI.a().autoMove) {
            Notifier.a().c("Kh\u00f4ng th\u1ec3 truy\u1ec1n t\u1ed1ng trong tr\u1ea1ng th\u00e1i chi\u1ebfn \u0111\u1ea5u!");
            return;
          }
          int missionId = ((Mission) entries.elementAt(getAbsoluteIndex())).missionId;
          Notifier.a().b(true);
          PacketHandler.showLoadingScreen();
          ActionPanel.k((byte) 3, missionId);
          PacketHandler.showScreen();
          return;
        }
        GameData.a().quests.elementAt(getAbsoluteIndex());
        String[] choices = { "Ki\u1ec3m Tra", "T\u1eeb B\u1ecf" };
        // Any other value opens a menu for the `quests` entry, and its `j` flag appends a third label.
        if (((Mission) GameData.a().quests.elementAt(getAbsoluteIndex())).j) {
          String[] baseChoices = choices;
          choices = new String[3];
          System.arraycopy(baseChoices, 0, choices, 0, 2);
          choices[2] = "Truy\u1ec1n T\u1ed1ng";
        }
        GameUI.a();
        GameUI.a(this.command, choices, (byte) 5);
        return;
      }

      case 64:
        // Category 0 calls `ActionPanel.x` and then also reaches the category 1 test, which it
        // fails, so no menu opens.
        if (lastCategory == 0) {
          Notifier.a().b(true);
          ActionPanel.x();
        }
        if (lastCategory == 1) {
          byte layoutMode = arrowState();
          Vector vector = new Vector();
          vector.addElement("S\u1eed D\u1ee5ng");
          vector.addElement("Xem Thu\u1ed9c T\u00ednh");
          vector.addElement("Tr\u1edf L\u1ea1i");
          if (layoutMode == 2) {
            vector.addElement("Trang K\u1ebf");
          } else if (layoutMode == 3) {
            vector.addElement("Trang Cu\u1ed1i");
          } else if (layoutMode == 4) {
            vector.addElement("Trang Cu\u1ed1i");
            vector.addElement("Trang K\u1ebf");
          }
          String[] choices = new String[vector.size()];
          for (short s = 0; s < vector.size(); s = (short) (s + 1))
            choices[s] = (String) vector.elementAt(s);
          GameUI.a();
          GameUI.a(this.command, choices, (byte) 5);
          return;
        }
        return;

      case 65:
        // Redirects to command 64 with a fixed title instead of acting on the row.
        onCommand((byte) 64, "K\u1ef9 N\u0103ng S\u1ed1ng");
        return;

      default:
        // Unlisted commands do nothing.
        break;
      }
      return;
    }
  }
    // ---- from GameMenu.12.java
    /*
     * Routes the back key and the up key for an in-game menu screen, with one branch for each value of
     * the command byte. handleKeyAction closes or unwinds the screen: it clears shared GameData and
     * GameUI state, reopens a parent screen through onCommand, or defers work with setPendingAction,
     * and usually finishes with confirmAction or popScreen. updateAction moves focus or the scroll
     * position up by one step. Both read and write the same fields (state, mode, scrollPos,
     * pageOffset, the focus flags of the bars and lists) and the GameData and GameUI singletons. level
     * and areaY hold saved row and page positions that several branches copy back into scrollPos and
     * pageOffset before reopening a list.
     */

    private boolean expanded;
    private byte subTabIndex;
    /**
     * Set to 0 in command 31 when focus leaves the tab bar for the item list, and tested for 1
     * before the tab bar is moved up, so it records whether the tab bar has focus.
     */
    private byte flagO;
    /**
     * In command 60 this counts how far the selected entry sits below the top visible row;
     * scrollOffset only moves once this reaches 0.
     */
    private byte flagL;
    private byte rowSelection;
    private byte highlightIndex;
    private byte blinkTimer;
    private byte[] slotTypes;
    private int frameX;
    private int frameY;
    private int frameHeight;
    private int scrollTarget;
    private int[] rowValues;
    private ButtonBar cursorItem;
    public String[] detailLines;
    public byte returnState;
    private int actionCounter;
    private static String[] cachedLabels;

    /** Picks entries of {@code source} in the order given by the digits of {@code order}. */
    public static String[] pickStrings(String[] source, String order) {
        // Each character of order is read as one decimal digit, so only indices 0 to 9 can be
        // chosen, and the result has one entry for each character. For example, source
        // {"a","b","c"} with order "20" gives {"c","a"}. An empty order gives an empty array. A
        // non-digit character throws NumberFormatException, and a digit at or past source.length
        // throws ArrayIndexOutOfBoundsException.
        String[] picked = new String[order.length()];
        int[] indices = new int[order.length()];

        for (int pos = 0; pos < order.length(); pos++) {
            indices[pos] = Integer.parseInt(order.substring(pos, pos + 1));
            picked[pos] = source[indices[pos]];
        }

        return picked;
    }

    /**
     * Handles the back key for the current command. Most branches return on their own. Commands
     * -36, 35 and 42 leave the switch by break and run the shared tail at the bottom.
     */
    public final void rightSoftAction() {
        byte index = 0;
        switch (command) {
            case -127:
                // A quest screen was asked for on close, so this reopens it as command 63 with the
                // saved row and page. It also drops slotList and clears the flag so the redirect
                // happens only once.
                if (GameData.getInstance().openQuestAfterClose) {
                    onCommand((byte) 63, "Nhiệm Vụ");
                    scrollPos = level;
                    pageOffset = areaY;
                    GameData.getInstance().slotList = null;
                    GameData.getInstance().openQuestAfterClose = false;
                    clearState();
                    return;
                }
                // State 3 is a sub-view. Back rebuilds the layout and returns to state 0 without
                // leaving the screen.
                if (state == 3) {
                    initLayout();
                    state = 0;
                    return;
                }
                clearState();
                popScreen();
                // When the screen is fully closed, the shared active index is reset and the
                // overlay loses focus so the next screen does not inherit them.
                ArrayUtil.activeIndex = 0;
                GameData.overlay.setFocused(false);
                return;
            case -113:
            case -47:
            case -46:
                popScreen();
                return;
            case -91:
                // Both queues are emptied in place, and each is guarded on its own because either
                // may be null.
                if (GameData.getInstance().locationIds != null) {
                    GameData.getInstance().locationIds.removeAllElements();
                }
                if (GameData.getInstance().locationNames != null) {
                    GameData.getInstance().locationNames.removeAllElements();
                }
                clearSelection();
                confirmAction();
                return;
            case -84:
                confirmAction();
                return;
            case -83:
            case -80:
                confirmAction();
                return;
            case -82:
                clearSelection();
                confirmAction();
                return;
            case -81:
                sendSlotRows();
                confirmAction();
                resetState();
                return;
            case -72:
            case -35:
                handleCommand((byte) 6);
                return;
            case -51:
            case -50:
            case -48:
            case -40:
            case -38:
            case -33:
            case -32:
            case -31:
            case -7:
            case 34:
            case 61:
            case 64:
                // Without an upgrade pending, the shared queues are dropped together with their
                // lock, and the selected slot is reset to -1. A screen in a sub-state goes back to
                // state 0 through a deferred action (4, 2); in state 0 the screen is confirmed
                // closed. With an upgrade pending, only the flag is cleared and the same deferred
                // action is queued.
                if (!canUpgrade) {
                    // Clearing queues also releases queueLocked so the two stay in step. The same
                    // pairing repeats in commands -6, -5, 10, 35 and 42.
                    if (GameUI.getInstance().queues != null) {
                        GameUI.getInstance().queues = null;
                        GameData.getInstance().queueLocked = false;
                    }
                    GameData.getInstance().selectedSlotIndex = -1;
                    if (state != 0) {
                        state = 0;
                        setPendingAction((byte) 4, (byte) 2);
                    } else {
                        confirmAction();
                    }
                }
                if (canUpgrade) {
                    canUpgrade = false;
                    setPendingAction((byte) 4, (byte) 2);
                    return;
                }
                return;
            case -49:
                {
                    // Keep only the option pairs that are in use; the stored label drops its first two characters.
                    byte kept = 0;
                    String[] usedOptions = new String[10];

                    // options is read as a flat list of pairs, with a label at even indices and
                    // its value at the next odd index. Pairs whose label contains the marker text
                    // are dropped, and usedOptions holds room for five kept pairs.
                    for (byte pair = 0; pair < options.length / 2; pair++) {
                        if (options[pair << 1].indexOf("Không Sử Dụng") == -1) {
                            usedOptions[kept << 1] = options[pair << 1];
                            usedOptions[(kept << 1) + 1] = options[(pair << 1) + 1];
                            kept++;
                        }
                    }

                    // For example, options {"1.A","x","1.Không Sử Dụng","y"} keeps one pair and
                    // stores commonPhrases {"A","x"}. When no pair is kept, commonPhrases becomes null. Either
                    // result is then written out by ConstantsA.save.
                    if (kept != 0) {
                        ConstantsA.commonPhrases = new String[kept << 1];

                        for (byte pair = 0; pair < kept; pair++) {
                            ConstantsA.commonPhrases[pair << 1] = usedOptions[pair << 1].substring(2);
                            ConstantsA.commonPhrases[(pair << 1) + 1] = usedOptions[(pair << 1) + 1];
                        }
                    } else {
                        ConstantsA.commonPhrases = null;
                    }

                    ConstantsA.save();
                    options = null;
                    GameData.getInstance().selectedSlot = -1;
                    confirmAction();
                    return;
                }
            case -44:
                // In sub-state 3, back clears the icon, name, description, effects and
                // requirements of the skill slot at the current absolute list index, then returns
                // to state 0 through the deferred action (4, 2). In other states it just confirms.
                if (state == 3) {
                    state = 0;
                    ((SkillSlot) GameData.getInstance().slotList.elementAt(getAbsoluteIndex())).icon = null;
                    ((SkillSlot) GameData.getInstance().slotList.elementAt(getAbsoluteIndex())).name = null;
                    ((SkillSlot) GameData.getInstance().slotList.elementAt(getAbsoluteIndex())).description = null;
                    ((SkillSlot) GameData.getInstance().slotList.elementAt(getAbsoluteIndex())).effects = null;
                    ((SkillSlot) GameData.getInstance().slotList.elementAt(getAbsoluteIndex())).requirements = null;
                    setPendingAction((byte) 4, (byte) 2);
                    return;
                }
                // the NPC screen closes, so its page stack goes too (the next talk starts a new one), and
                // the bag pages no longer go back to its form (pendingState)
                GameData.getInstance().recordStack = null;
                GameData.getInstance().pendingState = 0;
                confirmAction();
                return;
            case -43:
                // Closing the exchange resets its step and partner, stops waiting, pops one
                // screen, then resets the list and drops the exchange data and both bars.
                GameData.overlay.setFocused(false);
                GameData.getInstance().exchangeStep = 0;
                GameData.getInstance().exchangePartner = 0;
                StopToken.getInstance().setWaiting(false);
                popScreen();
                itemList.reset();
                GameData.getInstance().exchangeItems = null;
                GameData.getInstance().exchangeOffer = null;
                GameData.getInstance().exchangeNames = null;
                GameData.getInstance().exchangeValues = null;
                GameData.getInstance().subMenuBar = null;
                GameData.getInstance().itemBar = null;
                return;
            // Like -43, but it also resets the second list and pops two screens, which closes a
            // nested exchange view together with its parent.
            case -39:
                GameData.overlay.setFocused(false);
                GameData.getInstance().exchangeStep = 0;
                GameData.getInstance().exchangePartner = 0;
                StopToken.getInstance().setWaiting(false);
                itemList.reset();
                GameData.getInstance().upperTabs.setActive(false);
                GameData.getInstance().exchangeItems = null;
                GameData.getInstance().itemBar = null;
                GameData.getInstance().subMenuBar = null;
                popScreen();
                popScreen();
                return;
            case -37:
                // Goes back to the command 33 detail screen, dropping the cached detail and bonus
                // text and restoring the saved row and page before the detail is reopened.
                onCommand((byte) 33, "Trân Thú");
                bonusLines = null;
                detailLines = null;
                GameData.getInstance().selectedSlot = -1;
                scrollPos = level;
                pageOffset = areaY;
                openItemDetail();
                return;
            case -36:
                break;
            case -34:
                confirmAction();
                GameData.getInstance().pendingRequest = null;
                return;
            case -26:
                GameData.getInstance().searchResults = null;
                clearSelection();
                confirmAction();
                return;
            case -25:
                Config.autoActive = false;
                Config.autoTargets.clear();
                Config.autoTargetId = -1;
                Config.autoStartTime = 0L;
                Config.autoElapsed = 0L;
                Config.autoLastTick = 0L;
                Config.autoCount = 0;
                StopToken.getInstance().setWaiting(false);
                clearSelection();
                confirmAction();
                return;
            case -24:
            case -22:
            case -20:
            case -19:
            case -18:
            case -16:
            case -15:
            case -11:
                // Shared close for several list screens. It drops the item table, selection and
                // tab bar, resets the action counter and restores the saved row and page.
                GameData.getInstance().itemTable = null;
                GameData.getInstance().selectedItem = null;
                GameData.getInstance().itemBar = null;
                actionCounter = 0;
                scrollPos = level;
                pageOffset = areaY;
                // For command -11 with GameUI.debugMode set, the cached pair (type, value) decides
                // where to go instead of confirming. Type 4 replaces state 3 with state 4 on
                // option page 0, type 7 removes state 3 and shows the dialog numbered by value,
                // and type 2 only removes state 3. The cache and the flag are then cleared, so
                // this runs once.
                if (command == -11 && GameUI.debugMode) {
                    GameScreen gameUi = GameUI.getInstance();
                    if (GameUI.cache != null) {
                        byte cachedType = GameUI.cache[0];
                        byte cachedValue = GameUI.cache[1];
                        if (cachedType == 4) {
                            GameControl.getInstance().removeState(3);
                            GameControl.getInstance().createState((byte) 4);
                            OptionState.getInstance().setPage((byte) 0);
                            GameData.getInstance().specialItems = null;
                        } else if (cachedType == 7) {
                            GameControl.getInstance().removeState(3);
                            gameUi.showDialog(cachedValue);
                        } else if (cachedType == 2) {
                            GameControl.getInstance().removeState(3);
                        }
                    }

                    GameUI.cache = null;
                    GameUI.debugMode = false;
                } else {
                    confirmAction();
                }

                if (command == -16) {
                    // Command -16 also empties the typed input so the next open starts blank.
                    GameData.getInstance().inputText = "";
                    return;
                }
                return;
            case -10:
                bufferD = null;
                return;
            case -6:
                if (GameUI.getInstance().queues != null) {
                    GameUI.getInstance().queues = null;
                    GameData.getInstance().queueLocked = false;
                }

                confirmAction();
                return;
            case -5:
                if (GameUI.getInstance().queues != null) {
                    GameUI.getInstance().queues = null;
                    GameData.getInstance().queueLocked = false;
                }

                // A sub-state is left first through the deferred action (4, 2). Only from state 0
                // does back go on to the special-item check below.
                if (state != 0) {
                    state = 0;
                    setPendingAction((byte) 4, (byte) 2);
                    return;
                }
                // When special items exist, back does not close. It waits on a fresh item request,
                // lays out the top panel, remembers the current tab in returnTab and reopens
                // command 10 with the special-item title. Otherwise state 3 is removed and the
                // selection is dropped.
                if (GameData.getInstance().specialItems != null && !GameData.getInstance().specialItems.isEmpty()) {
                    Config.screenId = 8;
                    StopToken.getInstance().setWaiting(true);
                    ActionPanel.requestItems((byte) 1, (byte) 0, 0);
                    layoutTopPanel();
                    GameData.getInstance().returnTab = GameData.getInstance().currentTab;
                    onCommand((byte) 10, "Đạo Cụ Đặc Biệt");
                    return;
                }

                GameControl.getInstance().removeState(3);
                GameData.getInstance().selectedSlot = -1;
                GameData.getInstance().selectedItem = null;
                return;
            case -1:
                Config.detailMode = 0;
                onCommand((byte) 33, "");
                openItemDetail();
                return;
            case 1:
                GameData.getInstance().rewardOpened = true;
                // The queue branch is taken when the NPC page stack is non-null and holds other than
                // exactly one entry. A null queue or a single entry falls through, which clears
                // the queue and removes state 3.
                if (GameData.getInstance().recordStack != null
                        && (GameData.getInstance().recordStack == null || GameData.getInstance().recordStack.size() != 1)) {
                    // The last queued option decides the action. Type 14 with a positive target
                    // sends a reward request and waits, and anything else pops the screen. For
                    // example, three entries whose last is type 14, with targetId 7, call
                    // requestReward(7, 3, value).
                    byte count = (byte) GameData.getInstance().recordStack.size();
                    MenuOption lastOption;
                    byte optionType = (lastOption = (MenuOption) GameData.getInstance().recordStack.elementAt(count - 1)).type;
                    int targetId = BattleUnit.current.targetId;
                    if (optionType == 14 && targetId > 0) {
                        int optionValue = lastOption.value;
                        StopToken.getInstance().setWaiting(true);
                        ActionPanel.requestReward(targetId, (byte) 3, optionValue);
                        return;
                    }
                    popScreen();
                    return;
                }
                GameData.getInstance().recordStack = null;
                GameData.getInstance().pendingState = 0;   // as -44: the mailbox's bag pages go back to the world again
                GameControl.getInstance().removeState(3);
                return;
            case 9:
                GameControl.getInstance().removeState(9);
                return;
            case 10:
            case 36:
            case 37:
            case 38:
                // Only command 10 also resets the item page and the selected item id.
                if (command == 10) {
                    GameData.getInstance().itemPage = 0;
                    GameData.getInstance().selectedItemId = -1;
                }
                if (GameUI.getInstance().queues != null) {
                    GameUI.getInstance().queues = null;
                    GameData.getInstance().queueLocked = false;
                }

                // pendingState 0 means a normal close. Otherwise this screen was opened from the
                // input form, so the state numbered by returnState is removed, the form is shown
                // again and pendingState is reset.
                if (GameData.getInstance().pendingState == 0) {
                    GameData.getInstance().selectedItem = null;
                    confirmAction();
                } else {
                    GameControl.getInstance().removeState((int) returnState);
                    InputForm.getInstance().show();
                    GameData.getInstance().pendingState = 0;
                    GameData.getInstance().cK = 0;
                }

                confirmPending = false;
                return;
            case 11:
                // Reopens the item screen on its first category. The gem and upgrade flags and the
                // category are reset, and it waits for a fresh item request before command 10 is
                // shown.
                awaitingGem = false;
                GameData.getInstance().itemPage = 0;
                activeCategory = 0;
                GameData.getInstance().upgradeMode = false;
                StopToken.getInstance().setWaiting(true);
                ActionPanel.requestItems((byte) 1, (byte) 0, 0);
                onCommand((byte) 10, lastCategoryNames[0]);
                return;
            case 21:
            case 22:
            case 33:
                // Dismisses any active popup and the alternate inventory view. The screen itself
                // stays open.
                if (Popup.active) {
                    Popup.instance.toggle();
                }
                altOpen = false;
                return;
            case 31:
                InputForm.getInstance().buildScreen((byte) -42);
                return;
            case 35:
            case 42:
                if (GameUI.getInstance().queues != null) {
                    GameUI.getInstance().queues = null;
                    GameData.getInstance().queueLocked = false;
                }
                GameData.getInstance().selectedSlotIndex = -1;
                // A sub-state is left first through the deferred action (4, 2). Either way the
                // switch exits by break, so the shared tail below runs as well.
                if (state != 0) {
                    state = 0;
                    setPendingAction((byte) 4, (byte) 2);
                    break;
                }
                confirmAction();
                break;
            case 39:
                // With pendingState 0, back closes or, while a gem is awaited, switches to the
                // command 11 screen. Otherwise it returns to the input form the same way commands
                // 10 and 36 to 38 do.
                if (GameData.getInstance().pendingState == 0) {
                    if (!awaitingGem) {
                        confirmAction();
                        return;
                    }
                    onCommand((byte) 11, "Khảm Tinh Thạch");
                    awaitingGem = false;
                    closeDialog();   // the gem hint goes with the gem list
                    return;
                }
                GameControl.getInstance().removeState((int) returnState);
                InputForm.getInstance().show();
                GameData.getInstance().pendingState = 0;
                GameData.getInstance().cK = 0;
                return;
            case 43:
                InputForm.getInstance().show();
                // Shows the input form again and zeroes waitTicks.
                StopToken.getInstance().waitTicks = 0;
                return;
            case 58:
                // Opens the command 33 detail screen in detail mode 0 and then asks for the
                // details of the player named by OtherPlayer.targetName.
                Config.detailMode = 0;
                onCommand((byte) 33, "");
                openItemDetail();
                ActionPanel.requestDetail((byte) 1, OtherPlayer.targetName);
                return;
            case 60:
                confirmAction();
                // Drops the arrow buttons and skill data after confirming so the next open
                // rebuilds them.
                arrowButtons = null;
                GameData.getInstance().skillInfo = null;
                GameData.getInstance().selectedSlot = -1;
                return;
            case 63:
                confirmAction();
                // Clears the row values, wrapped text and row selection, and drops any quest
                // detail.
                rowValues = null;
                wrappedLines = null;
                rowSelection = 0;
                if (GameData.getInstance().questDetail != null) {
                    GameData.getInstance().questDetail = null;
                    return;
                }
                return;
            case 65:
                onCommand((byte) 64, "Kỹ Năng Sống");
                return;
            default:
                return;
        }
        // Shared tail for commands -36, 35 and 42. A non-zero state is reset through the deferred
        // action (4, 2) instead of closing.
        if (state != 0) {
            state = 0;
            setPendingAction((byte) 4, (byte) 2);
            return;
        }
        // Entries are scanned from index 0 until the first incomplete quest. Only when every entry
        // is complete, which includes an empty list, is updateQuestState(1) called. Confirming
        // follows in every case.
        if (GameData.getInstance().slotList != null) {
            // Once every entry is completed, notify the UI.
            while (true) {
                if (index >= GameData.getInstance().slotList.size()) {
                    GameUI.getInstance().updateQuestState((short) 1);
                    break;
                }
                if (!((Mission) GameData.getInstance().slotList.elementAt(index)).completed) {
                    break;
                }
                index++;
            }
        }
        confirmAction();
    }

    /**
     * Handles the up key for the current command, moving focus, the cursor, the page or the scroll
     * position back by one step.
     */
    private void moveUp() {
        StopToken.getInstance();
        switch (command) {
            case -127:
                // When the content is at least as tall as the view, each press first scrolls
                // scrollY by lineHeight2 and clamps it at panelX. Focus moves from left to right,
                // or from right to closed, only on the press that reaches the clamp.
                if (scrollContentHeight >= buttonHeight) {
                    scrollY += lineHeight2;
                    if (scrollY >= panelX) {
                        scrollY = panelX;
                        if (GameData.getInstance().leftPanel != null && GameData.getInstance().leftPanel.focused) {
                            if (GameData.getInstance().rightPanel != null) {
                                GameData.getInstance().leftPanel.setFocused(false);
                                GameData.getInstance().rightPanel.setFocused(true);
                                return;
                            }
                            break;
                        }
                        if (GameData.getInstance().rightPanel != null && GameData.getInstance().rightPanel.focused) {
                            GameData.getInstance().rightPanel.setFocused(false);
                            ArrayUtil.closed = true;
                            return;
                        }
                    }
                    break;
                }
                // With no scrolling, focus steps directly. The left panel passes it to the right
                // panel if there is one; otherwise the left panel and the overlay lose focus and
                // closed is set. The right panel loses focus and sets closed, and an unfocused
                // right panel gains focus and clears closed.
                if (GameData.getInstance().leftPanel != null && GameData.getInstance().leftPanel.focused) {
                    if (GameData.getInstance().rightPanel != null) {
                        GameData.getInstance().leftPanel.setFocused(false);
                        GameData.getInstance().rightPanel.setFocused(true);
                        return;
                    }
                    GameData.getInstance().leftPanel.setFocused(false);
                    GameData.overlay.setFocused(false);
                    ArrayUtil.closed = true;
                    return;
                }
                if (GameData.getInstance().rightPanel != null) {
                    if (GameData.getInstance().rightPanel.focused) {
                        GameData.getInstance().rightPanel.setFocused(false);
                        ArrayUtil.closed = true;
                        return;
                    }
                    GameData.getInstance().rightPanel.setFocused(true);
                    ArrayUtil.closed = false;
                    return;
                }
                break;
            case -113:
            case -91:
            case -51:
            case -48:
            case -46:
            case -38:
            case -36:
            case -34:
            case -33:
            case -32:
            case -16:
            case -15:
            case 34:
            case 35:
            case 63:
            case 64:
                moveCursor((byte) 1);
                return;
            case -83:
            case -80:
            case -10:
                // The row within the page moves up first, and only at row 0 does the page offset
                // drop. For example, scrollPos 0 and pageOffset 3 become pageOffset 2. At both
                // zeros nothing changes.
                if (scrollPos > 0) {
                    scrollPos--;
                    return;
                }
                if (pageOffset > 0) {
                    pageOffset--;
                    return;
                }
                break;
            case -82:
                moveCursor((byte) 1);
                resetScroll();
                return;
            case -81:
                // Up through the cursor row's items. At index 0 focus hands back to the item list.
                if (!itemList.focused && cursorItem.focused) {
                    if (cursorItem.getIndex() == 0) {
                        cursorItem.setFocused(false);
                        itemList.focused = true;
                        return;
                    }
                    cursorItem.previous();
                    return;
                }
                break;
            case -72:
            case -35:
                handleCommand((byte) 1);
                return;
            case -70:
            case 40:
            case 41:
            case 44:
                navigatePage((byte) 1);
                return;
            case -50:
            case -7:
                // View mode 4 moves the cursor. Other modes scroll the dialog text instead.
                if (viewMode == 4) {
                    moveCursor((byte) 1);
                    return;
                }
                data.scrollUp();
                return;
            case -49:
            case 42:
                // moveCursor also resets the horizontal cursor to column 0.
                moveCursor((byte) 1);
                return;
            case -47:
                moveCursor((byte) 1);
                getAbsoluteIndex();
                refreshSelection();
                return;
            case -44:
                moveCursor((byte) 1);
                return;
            case -43:
                // Focus zones are stacked with the sub-menu bar above the item list and the tab
                // bar below it. Up from the first sub-menu entry reports -1. Up from the list
                // enters the sub-menu at entry 0 and focuses the overlay. Up from the first tab
                // returns to the list, and other tabs step left and report the selected tab index.
                if (GameData.getInstance().subMenuBar.focused) {
                    if (GameData.getInstance().subMenuBar.getIndex() == 0) {
                        onSubmenuSelected((byte) -1);
                        return;
                    }
                    GameData.getInstance().subMenuBar.previous();
                    onActionSelected((byte) 10);
                    return;
                }
                if (itemList.focused) {
                    itemList.focused = false;
                    GameData.getInstance().subMenuBar.setFocused(true);
                    GameData.getInstance().subMenuBar.selectIndex((byte) 0);
                    updateMenuState();   // the warehouse grid's popup and request read currentAction 10
                    onActionSelected((byte) 10);
                    GameData.overlay.setFocused(true);
                    return;
                }
                if (GameData.getInstance().itemBar.focused) {
                    if (GameData.getInstance().itemBar.getIndex() == 0) {
                        GameData.getInstance().itemBar.setFocused(false);
                        itemList.focused = true;
                        updateMenuState();
                        onActionSelected((byte) -1);
                        return;
                    }
                    GameData.getInstance().itemBar.previous();
                    onActionSelected((byte) Config.currentAction);
                    return;
                }
                break;
            case -39:
                // Same stacking as -43, but it applies only while the second list lacks focus, and
                // leaving the first sub-menu entry moves focus to the second list.
                if (!GameData.getInstance().upperTabs.focused) {
                    if (GameData.getInstance().subMenuBar.focused) {
                        if (GameData.getInstance().subMenuBar.getIndex() == 0) {
                            GameData.getInstance().subMenuBar.setFocused(false);
                            GameData.getInstance().upperTabs.focused = true;
                            onSubmenuSelected((byte) -1);
                            return;
                        }
                        GameData.getInstance().subMenuBar.previous();
                        onSubmenuSelected((byte) 2);
                        return;
                    }
                    if (itemList.focused) {
                        itemList.focused = false;
                        GameData.getInstance().subMenuBar.setFocused(true);
                        GameData.getInstance().subMenuBar.selectIndex((byte) 0);
                        onSubmenuSelected((byte) 2);
                        GameData.overlay.setFocused(true);
                        return;
                    }
                    if (GameData.getInstance().itemBar.focused) {
                        if (GameData.getInstance().itemBar.getIndex() == 0) {
                            GameData.getInstance().itemBar.setFocused(false);
                            itemList.focused = true;
                            onSubmenuSelected((byte) -1);
                            return;
                        }
                        GameData.getInstance().itemBar.previous();
                        onSubmenuSelected((byte) 3);
                        return;
                    }
                }
                break;
            case -37:
                moveCursor((byte) 1);
                selectAndRefresh();
                return;
            case -26:
            case -25:
                data.scrollUp();
                return;
            case -19:
                // The page number drops by one but never below 0.
                if (GameData.getInstance().pageNumber - 1 >= 0) {
                    GameData.getInstance().pageNumber--;
                    return;
                }
                break;
            case -11:
                // From the first tab, focus goes back to the item list with no group shown. Other
                // tabs step left, and the group for the list's selected key is looked up by its
                // position in itemGroups. That group is passed with the tab's selection to both
                // onItemSelected and selectItem.
                if (!itemList.focused && GameData.getInstance().itemBar.focused) {
                    if (GameData.getInstance().itemBar.getIndex() == 0) {
                        GameData.getInstance().itemBar.setFocused(false);
                        itemList.focused = true;
                        onItemSelected((Hashtable) null, 0);
                        return;
                    }
                    GameData.getInstance().itemBar.previous();
                    LinkedHashMap groups = GameData.getInstance().itemGroups;
                    Lookup.getInstance();
                    onItemSelected((Hashtable) groups.get(new Integer(Lookup.indexOf(GameData.getInstance().itemGroups, itemList.selected))), GameData.getInstance().itemBar.getSelected());
                    LinkedHashMap sameGroups = GameData.getInstance().itemGroups;
                    Lookup.getInstance();
                    selectItem((Hashtable) sameGroups.get(new Integer(Lookup.indexOf(GameData.getInstance().itemGroups, itemList.selected))), GameData.getInstance().itemBar.getSelected());
                    return;
                }
                break;
            case -6:
                cursor.moveUp();
                return;
            case -5:
                moveSelection(1);
                return;
            case 1:
                // Scrolls only while the NPC dialog is open and bonus text exists. The row moves
                // before the page, then the bonus text at the new absolute index is measured
                // against the screen width less 38.
                if (GameData.getInstance().menuOpen && bonusLines != null) {
                    if (scrollPos > 0) {
                        scrollPos--;
                    } else if (pageOffset > 0) {
                        pageOffset--;
                    }

                    measureText(bonusLines[getAbsoluteIndex()], (short) (Config.screenWidth - 38));
                    return;
                }
                return;
            case 9:
                // At row 0, the mode steps down but never below 0. At the very top, the category
                // and first-open flag are reset. The resulting mode then picks the action: 2 turns
                // the page, 1 sets repeatCounter to -1 and applies the cursor mode, and anything
                // else sets repeatCounter to 0. For example, mode 2 at row 0 becomes mode 1.
                if (scrollPos <= 0) {
                    if (mode > 0) {
                        mode--;
                    }

                    scrollPos = 0;
                }

                if (pageOffset == 0 && scrollPos == 0) {
                    activeCategory = 0;
                    firstOpen = false;
                    scrollPos = 0;
                }

                if (mode == 2) {
                    navigatePage((byte) 1);
                    return;
                }
                if (mode == 1) {
                    repeatCounter = -1;
                    applyCursorMode();
                    return;
                }
                repeatCounter = 0;
                return;
            case 10:
                // In state 0, up from the item list moves focus to the bag cursor in mode 0 and
                // shows its entry. From the first tab it returns to the list in mode 2 with no
                // table. Other tabs step left in the item table, and an active cursor moves up
                // within the bag. In state 1 the cursor moves instead.
                if (state == 0) {
                    if (itemList.focused) {
                        itemList.focused = false;
                        mode = 0;
                        cursor.setFocused(true);
                        onItemSelected(GameData.getInstance().wornItems, cursor.index);
                        return;
                    }
                    if (GameData.getInstance().itemBar.focused) {
                        if (GameData.getInstance().itemBar.getIndex() == 0) {
                            GameData.getInstance().itemBar.setFocused(false);
                            itemList.focused = true;
                            mode = 2;
                            onItemSelected((Hashtable) null, 0);
                            return;
                        }
                        GameData.getInstance().itemBar.previous();
                        onItemSelected(command != -35 && command != -72 ? GameData.getInstance().bagItems : GameData.getInstance().petTable, GameData.getInstance().itemBar.getSelected());
                        return;
                    }
                    if (cursor.active) {
                        cursor.moveUp();
                        onItemSelected(GameData.getInstance().wornItems, cursor.index);
                        return;
                    }
                    break;
                }
                if (state == 1) {
                    moveCursor((byte) 1);
                    return;
                }
                break;
            case 11:
                // Steps the option bar left and redraws it, stopping at index 0.
                if (currentOption.getIndex() > 0) {
                    currentOption.previous();
                    currentOption.refresh();
                    return;
                }
                break;
            case 21:
            case 22:
            case 33:
            case 36:
            case 37:
            case 38:
            case 39:
                // Same focus order as command 10. While a gem is awaited, focus cannot leave the
                // list or the first tab. In alternate view the list shows the current battle
                // unit's inventory; otherwise command 10 is reopened on its first category before
                // the bag entry is shown.
                if (itemList.focused && !awaitingGem) {
                    itemList.focused = false;
                    mode = 0;
                    cursor.setFocused(true);
                    if (altOpen) {
                        onItemSelected(BattleUnit.current.inventory, cursor.index);
                        return;
                    }
                    onCommand((byte) 10, lastCategoryNames[0]);
                    onItemSelected(GameData.getInstance().wornItems, cursor.index);
                    return;
                }
                if (GameData.getInstance().itemBar.focused) {
                    if (GameData.getInstance().itemBar.getIndex() == 0 && !awaitingGem) {
                        GameData.getInstance().itemBar.setFocused(false);
                        itemList.focused = true;
                        mode = 2;
                        onItemSelected((Hashtable) null, 0);
                        return;
                    }
                    GameData.getInstance().itemBar.previous();
                    onItemSelected(command != -35 && command != -72 ? GameData.getInstance().bagItems : GameData.getInstance().petTable, GameData.getInstance().itemBar.getSelected());
                    return;
                }
                if (cursor.active) {
                    cursor.moveUp();
                    onItemSelected(GameData.getInstance().wornItems, cursor.index);
                    return;
                }
                break;
            case 31:
                // Ignored for action type 3. When the tab bar has focus (flagO 1), up steps left
                // or, from tab 0, returns to the list. The selection is then refreshed, and a list
                // that has focus queues the deferred action (100, 2).
                if (actionType != 3) {
                    if (flagO == 1) {
                        if (GameData.getInstance().itemBar.getIndex() > 0) {
                            GameData.getInstance().itemBar.previous();
                        } else {
                            GameData.getInstance().itemBar.setFocused(false);
                            itemList.focused = true;
                            flagO = 0;
                        }
                    }
                    selectItem(GameData.getInstance().itemTable, GameData.getInstance().itemBar.getSelected());
                    if (itemList.focused) {
                        setPendingAction((byte) 100, (byte) 2);
                        return;
                    }
                }
                break;
            case 58:
                // In mode 1, at the very top, the view switches to mode 2 with scrollIndex 0 and
                // shows store entry 0. Anywhere else in mode 1 the page is turned.
                if (mode == 1) {
                    if (pageOffset == 0 && scrollPos == 0) {
                        scrollIndex = 0;
                        mode = 2;
                        selectItem(GameData.getInstance().storeTable, scrollIndex);
                        return;
                    }
                    navigatePage((byte) 1);
                    return;
                }
                // Outside mode 1, scrollIndex moves from 1 to 3 down by one. At 4 nothing is
                // selected. For example, 2 becomes 1, and selectItem then shows store entry 1.
                if (scrollIndex > 0 && scrollIndex < 4) {
                    scrollIndex--;
                }
                if (scrollIndex == 4) {
                    return;
                }
                selectItem(GameData.getInstance().storeTable, scrollIndex);
                return;
            case 60:
                // The settings rows: the cursor moves up to row 0; in the top slot the rows scroll.
                if (settingsScrollPos > 0) {
                    settingsScrollPos--;
                    if (selectedSetting > 0) {
                        selectedSetting--;
                    } else {
                        settingsTopRow--;
                    }
                }
                return;
            case 61:
                // Upward cursor movement is allowed only while no upgrade is pending.
                if (!canUpgrade) {
                    moveCursor((byte) 1);
                    return;
                }
                break;
            case 65:
                // Turns back a page and then shows the item table entry for the current row.
                navigatePage((byte) 1);
                selectItem(GameData.getInstance().itemTable, getRowY());
                break;
            default:
                break;
        }
    }
    // ---- from GameMenu.13.java
    /*
     * GameMenu turns "next" and "previous" key presses into focus and selection changes, choosing the
     * behaviour by the current command code. Most branches move focus along a chain of targets: the
     * local item list, the cursor item bar, the shared bars kept on the GameData singleton, and the
     * ListCursor. Each time focus leaves one target it sets the next one's focused or active flag.
     * Other branches scroll a window over text lines (scrollPos inside the window, pageOffset for the
     * window start) or step the mode, tab and category fields. After the move, a branch usually calls
     * onItemSelected, selectItem or onSubmenuSelected with the new index or value. Every method reads
     * and writes the same instance fields and GameData state, so what a key does depends on earlier
     * presses.
     */

   private Hashtable dataTable;
   private byte markerIndex;
   private int absIndex;
   public byte pendingAction;
   public byte[] keys;

   // Handles the "next" key for the current command.
   private void moveDown() {
      // The returned instance is discarded; nothing in this method reads it.
      ConnectionState.getInstance();
      switch(this.command) {
      case -127:
         boolean canScroll = true;
         // In selecting mode this press only ends selection and gives focus to primaryBar, or to
         // secondaryBar if there is no primaryBar. canScroll goes false, so the content does not
         // also scroll. If neither bar exists, selecting is switched back on.
         if(ArrayUtil.selecting) {
            canScroll = false;
            ArrayUtil.selecting = false;
            if(GameData.getInstance().primaryBar != null) {
               GameData.getInstance().primaryBar.setFocused(true);
            } else if(GameData.getInstance().secondaryBar != null) {
               GameData.getInstance().secondaryBar.setFocused(true);
            } else {
               ArrayUtil.selecting = true;
            }
         } else if(GameData.getInstance().primaryBar != null) {
            if(GameData.getInstance().primaryBar.focused) {
               GameData.getInstance().primaryBar.setFocused(false);
               if(GameData.getInstance().secondaryBar != null) {
                  GameData.getInstance().secondaryBar.setFocused(true);
               }
            }
         } else if(GameData.getInstance().secondaryBar != null) {
            GameData.getInstance().secondaryBar.setFocused(true);
         }

         // Scrolls only when the content is at least as tall as the area and its bottom would
         // still reach past the visible bottom after moving one line. Example: scrollContentHeight 200,
         // buttonHeight 100, scrollY 50, lineHeight2 20, panelX 0 gives 230 > 80, so scrollY
         // becomes 30.
         if(this.scrollContentHeight >= this.buttonHeight && this.scrollY - this.lineHeight2 + this.scrollContentHeight > this.panelX + this.buttonHeight - this.lineHeight2 && canScroll) {
            this.scrollY -= this.lineHeight2;
            return;
         }
         break;
      case -113:
      case -91:
      case -51:
      case -49:
      case -46:
      case -38:
      case -36:
      case -34:
      case -33:
      case -32:
      case -31:
      case -16:
      case -15:
      case 34:
      case 35:
      case 63:
      case 64:
         this.moveCursor((byte)2);
         return;
      case -83:
      case -80:
      case -10:
         // This path is taken when there are more lines than the choiceCount visible rows.
         // scrollPos first walks down the window, then pageOffset advances until scrollPos +
         // pageOffset reaches the last line. Example: 10 lines and 4 rows gives scrollPos 0..3,
         // then pageOffset 1..6 (3 + 6 = 9). bonusLines must be non-null when this command is
         // active.
         if(this.choiceCount < this.bonusLines.length) {
            if(this.scrollPos < this.choiceCount - 1) {
               ++this.scrollPos;
               return;
            }

            if(this.scrollPos + this.pageOffset < this.bonusLines.length - 1) {
               ++this.pageOffset;
               return;
            }
            break;
         }

         // All lines fit, so only scrollPos moves, and it stops at the last line.
         if(this.scrollPos < this.bonusLines.length - 1) {
            ++this.scrollPos;
            return;
         }
         break;
      case -82:
         this.moveCursor((byte)2);
         this.resetScroll();
         return;
      case -81:
         // The first press moves focus from the list to the cursor item bar. Later presses advance
         // the bar until its last index, where nothing happens.
         if(this.itemList.focused) {
            this.cursorItem.setFocused(true);
            this.itemList.focused = false;
            return;
         }

         if(this.cursorItem.focused && this.cursorItem.getIndex() != (byte)this.cursorItem.count - 1) {
            this.cursorItem.next();
            return;
         }
         break;
      case -72:
      case -35:
         this.handleCommand((byte)2);
         return;
      case -70:
         this.navigatePage((byte)2);
         return;
      case -50:
      case -7:
         // areaH 4 moves the cursor. Every other area pages the Dialog forward instead.
         if(this.areaH == 4) {
            this.moveCursor((byte)2);
            return;
         }

         this.data.nextPage();
         return;
      case -48:
         if(this.currentTab == 0) {
            this.moveCursor((byte)2);
            return;
         }
         break;
      case -47:
         this.moveCursor((byte)2);
         this.getAbsoluteIndex();
         this.confirmSelection();
         return;
      case -44:
         this.moveCursor((byte)2);
         return;
      case -43:
         // Forward focus chain: subMenuBar, then the item list once subMenuBar reaches its last
         // index, then itemBar starting at index 0. itemBar then advances with no bound check
         // here. Every path ends by refreshing the menu state and re-applying the default action.
         if(GameData.getInstance().subMenuBar.focused) {
            if(GameData.getInstance().subMenuBar.getIndex() == (byte)GameData.getInstance().subMenuBar.count - 1) {
               GameData.getInstance().subMenuBar.setFocused(false);
               this.itemList.focused = true;
               this.onSubmenuSelected((byte)-1);
            } else {
               GameData.getInstance().subMenuBar.next();
            }
         } else if(this.itemList.focused) {
            this.itemList.focused = false;
            GameData.getInstance().itemBar.setFocused(true);
            GameData.getInstance().itemBar.selectIndex((byte)0);
         } else if(GameData.getInstance().itemBar.focused) {
            GameData.getInstance().itemBar.next();
         }

         this.updateMenuState();
         this.onActionSelected((byte) Config.currentAction);
         return;
      case -39:
         // Longer chain than -43, starting from upperTabs. The argument to onSubmenuSelected
         // shows which target changed: 2 for subMenuBar, 3 for itemBar, -1 when the item list
         // takes focus.
         if(GameData.getInstance().upperTabs.focused) {
            GameData.getInstance().upperTabs.focused = false;
            GameData.getInstance().subMenuBar.setFocused(true);
            GameData.getInstance().subMenuBar.selectIndex((byte)0);
            this.onSubmenuSelected((byte)2);
            return;
         }

         if(GameData.getInstance().subMenuBar.focused) {
            if(GameData.getInstance().subMenuBar.getIndex() == (byte)GameData.getInstance().subMenuBar.count - 1) {
               GameData.getInstance().subMenuBar.setFocused(false);
               this.itemList.focused = true;
               this.onSubmenuSelected((byte)-1);
               return;
            }

            GameData.getInstance().subMenuBar.next();
            this.onSubmenuSelected((byte)2);
            return;
         }

         if(this.itemList.focused) {
            this.itemList.focused = false;
            GameData.getInstance().itemBar.setFocused(true);
            GameData.getInstance().itemBar.selectIndex((byte)0);
            this.onSubmenuSelected((byte)3);
            return;
         }

         if(GameData.getInstance().itemBar.focused) {
            GameData.getInstance().itemBar.next();
            this.onSubmenuSelected((byte)3);
            return;
         }
         break;
      case -37:
         this.moveCursor((byte)2);
         this.selectAndRefresh();
         return;
      case -26:
      case -25:
         this.data.nextPage();
         return;
      case -19:
         // stepCount is increased only while it is 0 or less. From 0 it goes to 1 and then stays.
         if(GameData.getInstance().stepCount + 1 <= 1) {
            ++GameData.getInstance().stepCount;
            return;
         }
         break;
      case -11:
         // itemBar stops advancing at its last index. onItemSelected and selectItem still run, so
         // the view is refreshed even when nothing moved.
         if(this.itemList.focused) {
            GameData.getInstance().itemBar.setFocused(true);
            this.itemList.focused = false;
         } else if(GameData.getInstance().itemBar.focused && GameData.getInstance().itemBar.getIndex() != (byte)GameData.getInstance().itemBar.count - 1) {
            GameData.getInstance().itemBar.next();
         }

         // The item's table is found by mapping the list selection to its index with
         // Lookup.indexOf and then using that index as an Integer key into itemsByIndex. The same
         // lookup is repeated for selectItem.
         LinkedHashMap itemMap = GameData.getInstance().itemsByIndex;
         Lookup.getInstance();
         this.onItemSelected((Hashtable)itemMap.get(new Integer(Lookup.indexOf(GameData.getInstance().itemsByIndex, this.itemList.selected))), GameData.getInstance().itemBar.getValue());
         LinkedHashMap itemMap2 = GameData.getInstance().itemsByIndex;
         Lookup.getInstance();
         this.selectItem((Hashtable)itemMap2.get(new Integer(Lookup.indexOf(GameData.getInstance().itemsByIndex, this.itemList.selected))), GameData.getInstance().itemBar.getValue());
         return;
      case -6:
         this.cursor.moveNext();
         return;
      case -5:
         this.moveSelection(2);
         return;
      case 1:
         // Does nothing unless the NPC dialog is open and there are lines to scroll.
         if(GameData.getInstance().menuOpen && this.bonusLines != null) {
            if(this.choiceCount < this.bonusLines.length) {
               if(this.scrollPos < this.choiceCount - 1) {
                  ++this.scrollPos;
               } else if(this.scrollPos + this.pageOffset < this.bonusLines.length - 1) {
                  ++this.pageOffset;
               }
            } else if(this.scrollPos < this.bonusLines.length - 1) {
               ++this.scrollPos;
            }

            // The newly selected line is shown near the bottom of the screen. For example, a
            // screenHeight of 320 places it at y 282.
            this.showLine(this.bonusLines[this.getAbsoluteIndex()], (short)(Config.screenHeight - 38));
            return;
         }
         return;
      case 9:
         // mode steps 0 to 1 to 2 and then stays at 2. scrollPos is reset to -1 on each step.
         if(this.mode != 2) {
            ++this.mode;
            this.scrollPos = -1;
         }

         if(this.mode == 2) {
            this.firstOpen = true;
            this.navigatePage((byte)2);
            return;
         }

         if(this.mode == 1) {
            this.repeatCounter = -1;
            return;
         }

         // Reached only when the incremented mode is neither 1 nor 2, for example a mode of -1
         // that becomes 0.
         this.repeatCounter = 0;
         this.firstOpen = false;
         return;
      case 10:
         // Focus chain for this command: item list, then itemBar (mode 1), then the cursor. Only
         // this command also passes the list selection to handleCategoryKey.
         if(this.itemList.focused) {
            GameData.getInstance().itemBar.setFocused(true);
            this.mode = 1;
            this.itemList.focused = false;
            this.onItemSelected(this.command != -35 && this.command != -72 ? GameData.getInstance().bagItems : GameData.getInstance().altItems, GameData.getInstance().itemBar.getValue());
            this.handleCategoryKey(this.itemList.selected);
            return;
         }

         if(GameData.getInstance().itemBar.focused) {
            if(GameData.getInstance().itemBar.getIndex() != (byte)GameData.getInstance().itemBar.count - 1) {
               GameData.getInstance().itemBar.next();
               this.onItemSelected(this.command != -35 && this.command != -72 ? GameData.getInstance().bagItems : GameData.getInstance().altItems, GameData.getInstance().itemBar.getValue());
               return;
            }
            break;
         }

         // If moveNext leaves the cursor position unchanged, the cursor is already at its end.
         // Focus then wraps back to the item list with mode 2 and an empty selection (null, 0).
         if(this.cursor.enabled) {
            int previousPosition = this.cursor.position;
            this.cursor.moveNext();
            if(previousPosition == this.cursor.position) {
               this.itemList.focused = true;
               this.cursor.setEnabled(false);
               this.mode = 2;
               this.onItemSelected((Hashtable)null, 0);
               return;
            }

            this.onItemSelected(GameData.getInstance().wornItems, this.cursor.position);
            return;
         }
         break;
      case 11:
         if(this.currentOption.getIndex() < (byte)this.currentOption.count - 1) {
            this.currentOption.next();
            this.currentOption.refresh();
            return;
         }
         break;
      case 21:
      case 22:
      case 33:
      case 36:
      case 37:
      case 38:
      case 39:
         // Same chain as command 10, but without the handleCategoryKey call.
         if(this.itemList.focused) {
            GameData.getInstance().itemBar.setFocused(true);
            this.mode = 1;
            this.itemList.focused = false;
            this.onItemSelected(this.command != -35 && this.command != -72 ? GameData.getInstance().bagItems : GameData.getInstance().altItems, GameData.getInstance().itemBar.getValue());
            return;
         }

         if(GameData.getInstance().itemBar.focused) {
            if(GameData.getInstance().itemBar.getIndex() != (byte)GameData.getInstance().itemBar.count - 1) {
               GameData.getInstance().itemBar.next();
               this.onItemSelected(this.command != -35 && this.command != -72 ? GameData.getInstance().bagItems : GameData.getInstance().altItems, GameData.getInstance().itemBar.getValue());
               return;
            }
            break;
         }

         if(this.cursor.enabled) {
            int previousPosition = this.cursor.position;
            this.cursor.moveNext();
            if(previousPosition == this.cursor.position) {
               this.itemList.focused = true;
               this.cursor.setEnabled(false);
               this.mode = 2;
               this.onItemSelected((Hashtable)null, 0);
               return;
            }

            this.onItemSelected(GameData.getInstance().wornItems, this.cursor.position);
            return;
         }
         break;
      case 31:
         if(this.actionType != 3) {
            // cursorX2 0 marks the first press. That press moves focus from the list to itemBar
            // and sets cursorX2 to 1, and later presses advance itemBar. Either way selectItem
            // gets the bar's current value.
            if(this.cursorX2 == 0) {
               this.itemList.focused = false;
               GameData.getInstance().itemBar.setFocused(true);
               this.cursorX2 = 1;
            } else {
               GameData.getInstance().itemBar.next();
            }

            this.selectItem(GameData.getInstance().mainItems, GameData.getInstance().itemBar.getValue());
            return;
         }
         break;
      case 42:
         this.moveCursor((byte)2);
         return;
      case 58:
         // In mode 1 this key pages. Otherwise it resets tab, scroll and page to 0 and enters mode
         // 1, selecting from the row under getRowY.
         if(this.mode == 1) {
            this.navigatePage((byte)2);
            return;
         }

         this.tabIndex = 0;
         this.scrollPos = 0;
         this.pageOffset = 0;
         this.mode = 1;
         this.selectItem(GameData.getInstance().mainItems, this.getRowY());
         return;
      case 60:
         // The settings rows: the cursor moves down to the last row; past the sixth slot (the
         // rows drawSettings spaces the screen for) the rows scroll.
         if(this.settingsScrollPos < ResourceTable.rowLabels.length - 1) {
            ++this.settingsScrollPos;
            if(this.selectedSetting < 5) {
               ++this.selectedSetting;
            } else {
               ++this.settingsTopRow;
            }
         }
         return;
      case 61:
         if(!this.canUpgrade) {
            this.moveCursor((byte)2);
            return;
         }
         break;
      case 65:
         this.navigatePage((byte)2);
         this.selectItem(GameData.getInstance().mainItems, this.getRowY());
         break;
      default:
         break;
      }
   }

   // Handles the "previous" key for the current command.
   private void moveLeft() {
      switch(this.command) {
      case -127:
         // While selecting, this key only moves ArrayUtil.position back, and never below 0.
         if(ArrayUtil.selecting) {
            if(ArrayUtil.position - 1 >= 0) {
               --ArrayUtil.position;
               return;
            }
            break;
         }

         // primaryBar is checked first, so when both bars exist only the focused one moves back.
         if(GameData.getInstance().primaryBar != null && GameData.getInstance().primaryBar.focused) {
            GameData.getInstance().primaryBar.previous();
            return;
         }

         if(GameData.getInstance().secondaryBar != null && GameData.getInstance().secondaryBar.focused) {
            GameData.getInstance().secondaryBar.previous();
            return;
         }
         break;
      case -113:
         // Changes are applied and the list refreshed only when canConfirm allows it. Otherwise
         // the key does nothing.
         if(this.canConfirm()) {
            this.confirmSelection();
            this.refresh();
            return;
         }
         break;
      case -81:
         if(this.itemList.focused) {
            this.itemList.selectPrevious();
            this.changeMode();
            return;
         }

         if(this.cursorItem.focused) {
            this.cursorItem.previous();
            return;
         }
         break;
      case -72:
      case -35:
         this.handleCommand((byte)3);
         return;
      case -48:
         this.resetState2();
         this.itemList.selectPrevious();
         return;
      case -43:
         // Unlike the forward key, no focus is handed over here. Each target that is currently
         // active or focused moves back, so more than one can move in one press.
         if(this.itemList.focused) {
            this.itemList.selectPrevious();
            this.updateMenuState();
         }

         if(GameData.getInstance().subMenuBar.focused) {
            GameData.getInstance().subMenuBar.previous();
         }

         if(GameData.getInstance().itemBar.focused) {
            GameData.getInstance().itemBar.previous();
         }

         this.updateMenuState();
         this.onActionSelected((byte) Config.currentAction);
         return;
      case -39:
         // subMenuBar reports argument 2 and itemBar reports argument 3. This matches the codes
         // used by the forward key for the same targets.
         if(GameData.getInstance().upperTabs.focused) {
            GameData.getInstance().upperTabs.selectPrevious();
         }

         if(this.itemList.focused) {
            this.itemList.selectPrevious();
         }

         if(GameData.getInstance().subMenuBar.focused) {
            GameData.getInstance().subMenuBar.previous();
            this.onSubmenuSelected((byte)2);
         }

         if(GameData.getInstance().itemBar.focused) {
            GameData.getInstance().itemBar.previous();
            this.onSubmenuSelected((byte)3);
            return;
         }
         break;
      case -33:
      case -32:
      case -31:
         this.itemList.selectPrevious();
         this.handleTabChange();
         return;
      case -11:
         // After moving back in the list, a positive stored value for the new item is loaded into
         // itemBar. A value of 0 or less leaves the bar's value as it was.
         if(this.itemList.focused) {
            this.itemList.selectPrevious();
            byte selection = this.itemList.selected;
            Lookup.getInstance();
            int itemIndex = Lookup.indexOf(GameData.getInstance().itemsByIndex, selection);
            if(GameData.itemValues[itemIndex] > 0) {
               GameData.getInstance().itemBar.selectIndex((byte)GameData.itemValues[itemIndex]);
            }

            refreshItemProps(itemIndex);
            this.onItemSelected((Hashtable)null, 0);
            return;
         }

         if(GameData.getInstance().itemBar.focused) {
            GameData.getInstance().itemBar.previous();
            LinkedHashMap itemMap = GameData.getInstance().itemsByIndex;
            Lookup.getInstance();
            this.onItemSelected((Hashtable)itemMap.get(new Integer(Lookup.indexOf(GameData.getInstance().itemsByIndex, this.itemList.selected))), GameData.getInstance().itemBar.getValue());
            LinkedHashMap itemMap2 = GameData.getInstance().itemsByIndex;
            Lookup.getInstance();
            this.selectItem((Hashtable)itemMap2.get(new Integer(Lookup.indexOf(GameData.getInstance().itemsByIndex, this.itemList.selected))), GameData.getInstance().itemBar.getValue());
            return;
         }
         break;
      case -7:
         this.itemList.selectPrevious();
         // The list selection becomes the area index before the view is reset and laid out again.
         this.areaH = this.itemList.selected;
         this.resetScroll();
         this.refreshDisplay();
         return;
      case -6:
         this.cursor.movePrevious();
         return;
      case -5:
         this.moveSelection(3);
         return;
      case 9:
         // In mode 1 the key steps activeCategory back, wrapping from 0 to 4, which covers the
         // five categories that applyCategory handles.
         if(this.mode == 1) {
            --this.activeCategory;
            this.firstOpen = false;
            if(this.activeCategory < 0) {
               this.activeCategory = 4;
            }

            this.applyCategory();
            return;
         }

         if(this.mode == 0) {
            // In mode 0 repeatCounter counts down to 0 and stops there. Any other mode pages
            // backward.
            if(this.repeatCounter > 0) {
               --this.repeatCounter;
               return;
            }
            break;
         }

         this.navigatePage((byte)3);
         return;
      case 10:
      case 33:
         // Ignored unless state is 0.
         if(this.state != 0) {
            return;
         }

         if(this.itemList.focused) {
            byte previousSelection = this.itemList.selected;
            this.itemList.selectPrevious();
            byte newSelection;
            // At the top of the list selectPrevious leaves the selection unchanged. The category
            // is updated only when it actually changed.
            if((newSelection = this.itemList.selected) != previousSelection) {
               this.activeCategory = (byte)newSelection;
               this.openSelectedCategory();
               this.onItemSelected((Hashtable)null, 0);
               return;
            }
            break;
         }

         if(GameData.getInstance().itemBar.focused) {
            GameData.getInstance().itemBar.previous();
            this.onItemSelected(this.command != -35 && this.command != -72 ? GameData.getInstance().bagItems : GameData.getInstance().altItems, GameData.getInstance().itemBar.getValue());
            return;
         }

         if(this.cursor.enabled) {
            this.cursor.movePrevious();
            this.onItemSelected(GameData.getInstance().wornItems, this.cursor.position);
            return;
         }
         break;
      case 11:
         this.currentOption.previous();
         this.currentOption.refresh();
         return;
      case 21:
      case 22:
      case 36:
      case 37:
      case 38:
         if(this.itemList.focused) {
            this.itemList.selectPrevious();
            this.activeCategory = this.itemList.selected;
            this.openSelectedCategory();
            this.onItemSelected((Hashtable)null, 0);
            return;
         }

         if(GameData.getInstance().itemBar.focused) {
            GameData.getInstance().itemBar.previous();
            this.onItemSelected(this.command != -35 && this.command != -72 ? GameData.getInstance().bagItems : GameData.getInstance().altItems, GameData.getInstance().itemBar.getValue());
            return;
         }

         if(this.cursor.enabled) {
            this.cursor.movePrevious();
            this.onItemSelected(GameData.getInstance().wornItems, this.cursor.position);
            return;
         }
         break;
      case 31:
         this.itemList.selectPrevious();
         // With cursorX2 0 the key steps actionType back and closes the screen for the new type.
         // It also removes the last screenHistory entry unless the new type is 2. Example: 3 to 2
         // keeps the history, and 2 to 1 pops one entry.
         if(this.cursorX2 == 0) {
            if(this.actionType > 0) {
               --this.actionType;
               if(this.actionType != 2) {
                  GameData.getInstance().screenHistory.removeElementAt(GameData.getInstance().screenHistory.size() - 1);
               }

               this.closeScreen(this.actionType);
            }
         } else {
            GameData.getInstance().itemBar.previous();
         }

         this.selectItem(GameData.getInstance().mainItems, GameData.getInstance().itemBar.getValue());
         return;
      case 35:
         this.resetState2();
         this.itemList.selectPrevious();
         return;
      case 39:
         if(this.itemList.focused && !this.awaitingGem) {
            this.itemList.selectPrevious();
            this.activeCategory = this.itemList.selected;
            this.openSelectedCategory();
            this.onItemSelected((Hashtable)null, 0);
            return;
         }

         if(GameData.getInstance().itemBar.focused) {
            GameData.getInstance().itemBar.previous();
            this.onItemSelected(this.command != -35 && this.command != -72 ? GameData.getInstance().bagItems : GameData.getInstance().altItems, GameData.getInstance().itemBar.getValue());
            return;
         }

         if(this.cursor.enabled) {
            this.cursor.movePrevious();
            this.onItemSelected(GameData.getInstance().wornItems, this.cursor.position);
            return;
         }
         break;
      // The new selection is stored both in areaH and in GameData.selectedArea. exitRequested is
      // set before the tab is applied.
      case 42:
         this.itemList.selectPrevious();
         this.areaH = this.itemList.selected;
         GameData.getInstance().selectedArea = this.areaH;
         this.cursorX = 0;
         this.resetState2();
         this.exitRequested = true;
         this.applyTab();
         return;
      case 58:
         if(this.state != 0) {
            return;
         }

         if(this.mode != 1) {
            // scrollIndex is stepped back but clamped at 0, so 0 goes to -1 and back to 0. A
            // negative index is left untouched. Either way the item at that index in tabItems is
            // selected.
            if(this.scrollIndex >= 0) {
               --this.scrollIndex;
               if(this.scrollIndex < 0) {
                  this.scrollIndex = 0;
               }
            }

            this.selectItem(GameData.getInstance().tabItems, this.scrollIndex);
            return;
         }
         // in mode 1 this falls through to the page navigation below
      case 65:
         this.navigatePage((byte)3);
         break;
      case 60:
         this.changeSetting(-1);
         return;
      case 61:
         // Only when upgrading is not possible: the list is activated and stepped back. The tab is
         // refreshed only if that changed the selected area.
         if(!this.canUpgrade) {
            this.itemList.focused = true;
            this.itemList.selectPrevious();
            if(this.areaH != this.itemList.selected) {
               this.areaH = this.itemList.selected;
               this.refreshCurrentTab();
               return;
            }
         }
         break;
      case 63:
         this.itemList.selectPrevious();
         this.applyOption();
         return;
      case 64:
         this.itemList.selectPrevious();
         return;
      default:
         break;
      }
   }

   /**
    * Maps activeCategory to a GameData view mode and applies it to viewData: 0 to 0, 1 to 3, 2 to
    * 2, and 4 to 1. Category 3 instead opens the item detail and shows ActionPanel 10. Any other
    * value does nothing.
    */
   private void applyCategory() {
      switch(this.activeCategory) {
      case 0:
         GameData.getInstance().viewMode = 0;
         ActionPanel.applyViewMode(GameData.getInstance().viewData, GameData.getInstance().viewMode);
         return;
      case 1:
         GameData.getInstance().viewMode = 3;
         ActionPanel.applyViewMode(GameData.getInstance().viewData, GameData.getInstance().viewMode);
         return;
      case 2:
         GameData.getInstance().viewMode = 2;
         ActionPanel.applyViewMode(GameData.getInstance().viewData, GameData.getInstance().viewMode);
         return;
      case 3:
         this.openItemDetail();
         ActionPanel.show((byte)10, 0);
         return;
      case 4:
         GameData.getInstance().viewMode = 1;
         ActionPanel.applyViewMode(GameData.getInstance().viewData, GameData.getInstance().viewMode);
         break;
      default:
         break;
      }
   }
    // ---- from GameMenu.14.java
    /*
     * Drives one menu screen: a key handler, an avatar turner, an appearance editor, and the layout
     * and painting of character info pages. The key handler switches on command and opens or closes
     * the item list, the popups held by the GameData singleton and the picker, then reloads or shows
     * items through this class's helpers. The appearance editor cycles nine parts through Palette and
     * Config tables and mirrors them as 1-based bytes in appearance. The info pages take geometry from
     * Config screen metrics and Panels, build Dialog text boxes, and paint the tab named by areaH,
     * including buff and debuff rows with remaining times. State lives in shared fields, so the init
     * and build methods must run before painting, because paintCurrentPage reads boxLeft, boundId,
     * boxHeight, pageCount and data as they set them.
     */

	private int delay;
	private Layer layer;
	private Frame frameMiddle;
	private Frame frameBottom;
	private Icon[] icons;
	private byte edgeColor;
	private byte detailColor;
	private byte removeMode;
	private byte primaryColor;
	private byte shape;
	private byte accentColor;
	private byte secondaryColor;
	/**
	 * Selects which part previousPart and nextPart change: 0 shape, 1 to 7 the colours, 8 extra.
	 */
	private byte editedPart;
	private byte pageMode;
	private byte style;
	private byte trimColor;
	private byte extra;
	private byte[] slotMarks;
	private byte[] slotLevels;
	/**
	 * Nine part indices, each stored one higher than its table index by updateAppearance.
	 */
	private byte[] appearance;
	private int firstRow;
	private short boxLeft;
	private short rowHeight2;
	private short infoListX;
	private short infoCol2X;
	public short listY2;
	public ListPopup subPopup;
	public Icon[] slotIcons;
	public String[] extraLines;
	public boolean needsRefresh;
	/**
	 * Raised by one per press, never past 4, in the command 31 branch.
	 */
	public byte stepCount;
	public byte option;
	public byte effect;
	public byte lock;
	/**
	 * Raised one step per press in mode 0, never past 5.
	 */
	private byte zoom;

	// Handles the "next" key for the current command.
	private void moveRight() {
		// Most cases return after their own work; only the break paths (mode 2 under 9, mode 1
		// under 58, and 65) fall through to exitScreen(4) after the switch.
		switch (command) {
			case -127:
				// In scroll mode the key only advances ArrayUtil.scrollIndex and stops at
				// scrollMax; otherwise the focused grid (primaryBar first, as moveLeft) steps on a cell.
				if (ArrayUtil.scrollMode) {
					if (ArrayUtil.scrollIndex + 1 <= ArrayUtil.scrollMax) {
						ArrayUtil.scrollIndex++;
						return;
					}
					return;
				}
				if (GameData.getInstance().primaryBar != null && GameData.getInstance().primaryBar.focused) {
					GameData.getInstance().primaryBar.toggle();
					return;
				}
				if (GameData.getInstance().secondaryBar != null && GameData.getInstance().secondaryBar.focused) {
					GameData.getInstance().secondaryBar.toggle();
					return;
				}
				return;
			case -113:
				if (canConfirm()) {
					confirmSelection();
					refresh();
					return;
				}
				return;
			case -81:
				// An open item list wins over the popup, so one press closes only one of them.
				if (itemList.focused) {
					itemList.toggle();
					changeMode();
					return;
				}
				if (popup.shown) {
					popup.toggle();
					return;
				}
				return;
			case -72:
			case -35:
				handleCommand((byte) 4);
				return;
			case -70:
				exitScreen((byte) 4);
				return;
			case -48:
				resetState2();
				itemList.toggle();
				return;
			case -43:
				// Every open list and popup is closed before the default tab opens, so the tab
				// starts with no overlay.
				if (itemList.focused) {
					itemList.toggle();
				}
				if (GameData.getInstance().subMenuBar.focused) {
					GameData.getInstance().subMenuBar.toggle();
				}
				if (GameData.getInstance().itemBar.focused) {
					GameData.getInstance().itemBar.toggle();
				}
				closePopups();
				openTab(Config.defaultTab);
				return;
			case -39:
				if (GameData.getInstance().upperTabs.focused) {
					GameData.getInstance().upperTabs.toggle();
				}
				if (itemList.focused) {
					itemList.toggle();
				}
				// A step in the shop grid reports 2 and one in the bag grid 3, as moveLeft does.
				if (GameData.getInstance().subMenuBar.focused) {
					GameData.getInstance().subMenuBar.toggle();
					onSubmenuSelected((byte) 2);
				}
				if (GameData.getInstance().itemBar.focused) {
					GameData.getInstance().itemBar.toggle();
					onSubmenuSelected((byte) 3);
					return;
				}
				return;
			case -33:
			case -32:
			case -31:
				itemList.toggle();
				handleTabChange();
				return;
			case -11:
				// With the list open the press commits a category: Lookup.keyAt turns the list
				// position into a category key, and a stored count above zero is preselected in
				// the count popup before the category loads.
				if (itemList.focused) {
					itemList.toggle();
					onItemSelected((Hashtable) null, 0);
					byte selected = itemList.selected;
					Lookup.getInstance();
					int category = Lookup.keyAt(GameData.getInstance().categories, selected);
					if (GameData.categoryCounts[category] > 0) {
						GameData.getInstance().itemBar.select((int) GameData.categoryCounts[category]);
					}
					refreshItemProps(category);
					return;
				}
				// With the count popup open instead, its chosen count goes to the table for the
				// selected key, first through onItemSelected and then through selectItem.
				if (GameData.getInstance().itemBar.focused) {
					GameData.getInstance().itemBar.toggle();
					LinkedHashMap categories = GameData.getInstance().categories;
					Lookup.getInstance();
					onItemSelected((Hashtable) categories.get(new Integer(Lookup.keyAt(GameData.getInstance().categories, itemList.selected))), GameData.getInstance().itemBar.getSelected());
					LinkedHashMap categoryTable = GameData.getInstance().categories;
					Lookup.getInstance();
					selectItem((Hashtable) categoryTable.get(new Integer(Lookup.keyAt(GameData.getInstance().categories, itemList.selected))), GameData.getInstance().itemBar.getSelected());
					return;
				}
				return;
			case -7:
				itemList.toggle();
				// The list selection becomes the area index before the list is reset and reloaded.
				areaH = itemList.selected;
				resetList();
				refreshDisplay();
				return;
			case -6:
				cursor.moveNext();
				return;
			case -5:
				moveSelection(4);
				return;
			case 9:
				// In mode 1 the selection moves right and stops at 4, e.g. 4 goes to 5 and is
				// clamped back to 4.
				if (mode == 1) {
					selectedIndex++;
					firstOpen = false;
					if (selectedIndex > 4) {
						selectedIndex = 4;
					}
					updatePreview();
					return;
				}
				if (mode == 0) {
					if (zoom < 5) {
						zoom++;
						return;
					}
					return;
				}
				if (mode == 2) {
					break;
				}
				return;
			case 10:
			case 33:
				// A nonzero lock makes the key do nothing.
				if (lock != 0) {
					return;
				}
				if (itemList.focused) {
					itemList.toggle();
					byte selected = itemList.selected;
					// The category opens (openSelectedCategory, as in moveLeft) and the item view clears
					// only when the selection really changed.
					if (activeCategory != selected) {
						activeCategory = selected;
						openSelectedCategory();
						onItemSelected((Hashtable) null, 0);
						return;
					}
					return;
				}
				if (GameData.getInstance().itemBar.focused) {
					GameData.getInstance().itemBar.toggle();
					onItemSelected(command != -35 && command != -72 ? GameData.getInstance().bagItems : GameData.getInstance().petTable, GameData.getInstance().itemBar.getSelected());
					return;
				}
				// The equipment cursor steps right, as moveLeft steps it left.
				if (cursor.enabled) {
					cursor.moveNext();
					onItemSelected(GameData.getInstance().wornItems, cursor.position);
					return;
				}
				return;
			case 11:
				this.currentOption.toggle();
				this.currentOption.refresh();
				return;
			case 21:
			case 22:
			case 36:
			case 37:
			case 38:
				if (itemList.focused) {
					// The selection is read before and after toggle so a change made while the
					// list was open can be detected.
					byte previous = itemList.selected;
					itemList.toggle();
					byte current = itemList.selected;
					if (previous != current) {
						activeCategory = current;
						openSelectedCategory();
						onItemSelected((Hashtable) null, 0);
						return;
					}
					return;
				}
				if (GameData.getInstance().itemBar.focused) {
					GameData.getInstance().itemBar.toggle();
					onItemSelected(command != -35 && command != -72 ? GameData.getInstance().bagItems : GameData.getInstance().petTable, GameData.getInstance().itemBar.getSelected());
					return;
				}
				if (cursor.enabled) {
					cursor.moveNext();
					onItemSelected(GameData.getInstance().wornItems, cursor.position);
					return;
				}
				return;
			case 31:
				if (itemList.focused) {
					byte previous = itemList.selected;
					itemList.toggle();
					byte current;
					// A new selection other than 3 replaces the history entry at the old position,
					// when that entry exists, with a step for the new selection.
					if ((current = itemList.selected) != previous && current != 3) {
						if (GameData.getInstance().history != null && GameData.getInstance().history.size() > previous) {
							GameData.getInstance().history.removeElementAt(previous);
						}
						closeScreen(current);
					}
				} else {
					GameData.getInstance().itemBar.toggle();
				}
				selectItem(GameData.getInstance().shopItems, GameData.getInstance().itemBar.getSelected());
				// With removeMode 0 the step count rises by one up to 4; below 4 the last history
				// entry is dropped first so the new step replaces it, e.g. 2 becomes 3 and
				// replaces the last entry, while reaching 4 appends.
				if (removeMode == 0) {
					if (stepCount < 4) {
						stepCount++;
						if (stepCount != 4) {
							GameData.getInstance().history.removeElementAt(GameData.getInstance().history.size() - 1);
						}
						closeScreen(stepCount);
					}
				} else {
					GameData.getInstance().itemBar.toggle();
				}
				selectItem(GameData.getInstance().shopItems, GameData.getInstance().itemBar.getSelected());
				return;
			case 35:
				resetState2();
				itemList.toggle();
				return;
			case 39:
				// In read-only state the list selection is not taken over.
				if (itemList.focused && !readOnly) {
					itemList.toggle();
					activeCategory = itemList.selected;
					openSelectedCategory();
					onItemSelected((Hashtable) null, 0);
					return;
				}
				if (GameData.getInstance().itemBar.focused) {
					GameData.getInstance().itemBar.toggle();
					onItemSelected(command != -35 && command != -72 ? GameData.getInstance().bagItems : GameData.getInstance().petTable, GameData.getInstance().itemBar.getSelected());
					return;
				}
				if (cursor.enabled) {
					cursor.moveNext();
					onItemSelected(GameData.getInstance().wornItems, cursor.position);
					return;
				}
				return;
			// A tab switch also stores the tab in GameData, scrolls to the top and sets
			// exitRequested before the page is opened again; applyTab then puts the cursor on the header.
			case 42:
				itemList.toggle();
				areaH = itemList.selected;
				GameData.getInstance().rankTab = areaH;
				pageOffset = 0;
				resetState2();
				exitRequested = true;
				onCommand(command, title2);
				applyTab();
				return;
			case 58:
				if (lock != 0) {
					return;
				}
				if (mode != 1) {
					if (mode == 0) {
						// Level rises by one and is clamped to 3, e.g. 3 becomes 4 and returns to
						// 3; the price for that level is then shown.
						if (level <= 3) {
							level++;
							if (level > 3) {
								level = 3;
							}
						}
						selectItem(GameData.getInstance().levelItems, level);
						return;
					}
					return;
				}
				break;
			case 60:
				changeSetting(1);
				return;
			case 61:
				// While busy the key is ignored; otherwise expanded is set true so the toggle
				// starts from the open state, and the tab reloads only when the selection differs
				// from areaH.
				if (!busy) {
					itemList.expanded = true;
					itemList.toggle();
					if (areaH != itemList.selected) {
						areaH = itemList.selected;
						refreshCurrentTab();
						return;
					}
				}
				return;
			case 63:
				itemList.toggle();
				showDetails();
				return;
			case 64:
				itemList.toggle();
				return;
			case 65:
				break;
			default:
				return;
		}
		// Reached only through the break paths of the switch.
		exitScreen((byte) 4);
	}

	/**
	 * For the listed commands, maps the avatar's direction through a fixed table (1 to 4, 2 to 3,
	 * 3 to 1, 4 to 2) into the shared Picker.direction and restarts action 0 facing it. Any other
	 * direction leaves Picker.direction as it was and reuses it.
	 */
	public final void rotateAvatarLeft() {
		switch (command) {
			case 10:
			case 36:
			case 37:
			case 38:
			case 39:
				if (GameData.getInstance().avatar != null) {
					switch (GameData.getInstance().avatar.direction) {
						case 1:
							Picker.direction = 4;
							break;
						case 2:
							Picker.direction = 3;
							break;
						case 3:
							Picker.direction = 1;
							break;
						case 4:
							Picker.direction = 2;
							break;
						default:
							break;
					}
					GameData.getInstance().avatar.setAction((byte) 0, (byte) Picker.direction, (byte) 1);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Uses the inverse of the left table (1 to 3, 2 to 4, 3 to 2, 4 to 1), so a left turn followed
	 * by a right turn returns to the start, e.g. 1 goes left to 4 and right from 4 back to 1.
	 */
	public final void rotateAvatarRight() {
		switch (command) {
			case 10:
			case 36:
			case 37:
			case 38:
			case 39:
				if (GameData.getInstance().avatar != null && GameData.getInstance().avatar != null) {
					switch (GameData.getInstance().avatar.direction) {
						case 1:
							Picker.direction = 3;
							break;
						case 2:
							Picker.direction = 4;
							break;
						case 3:
							Picker.direction = 2;
							break;
						case 4:
							Picker.direction = 1;
							break;
						default:
							break;
					}
					GameData.getInstance().avatar.setAction((byte) 0, (byte) Picker.direction, (byte) 1);
				}
				break;
			default:
				break;
		}
	}

	// Steps the edited appearance part back, wrapping to the last entry.
	private void previousPart() {
		// Shape, style and extra wrap through their own tables and the six colours through
		// Palette.colors; with a table of length n, index 0 goes to n-1. A value of editedPart
		// outside 0 to 8 changes nothing but still refreshes appearance.
		switch (editedPart) {
			case 0:
				if (shape > 0) {
					shape--;
					break;
				}
				shape = (byte) (Palette.shapes.length - 1);
				break;
			case 1:
				if (primaryColor > 0) {
					primaryColor--;
					break;
				}
				primaryColor = (byte) (Palette.colors.length - 1);
				break;
			case 2:
				if (style > 0) {
					style--;
					break;
				}
				style = (byte) (Palette.styles.length - 1);
				break;
			case 3:
				if (secondaryColor > 0) {
					secondaryColor--;
					break;
				}
				secondaryColor = (byte) (Palette.colors.length - 1);
				break;
			case 4:
				if (accentColor > 0) {
					accentColor--;
					break;
				}
				accentColor = (byte) (Palette.colors.length - 1);
				break;
			case 5:
				if (trimColor > 0) {
					trimColor--;
					break;
				}
				trimColor = (byte) (Palette.colors.length - 1);
				break;
			case 6:
				if (detailColor > 0) {
					detailColor--;
					break;
				}
				detailColor = (byte) (Palette.colors.length - 1);
				break;
			case 7:
				if (edgeColor > 0) {
					edgeColor--;
					break;
				}
				edgeColor = (byte) (Palette.colors.length - 1);
				break;
			case 8:
				if (extra > 0) {
					extra--;
					break;
				}
				extra = (byte) (Config.extras.length - 1);
				break;
			default:
				break;
		}
		updateAppearance();
	}

	// Steps the edited appearance part forward, wrapping to the first entry.
	private void nextPart() {
		// The last index n-1 wraps to 0; appearance is refreshed after every call.
		switch (editedPart) {
			case 0:
				shape++;
				if (shape > Palette.shapes.length - 1) {
					shape = 0;
				}
				break;
			case 1:
				primaryColor++;
				if (primaryColor > Palette.colors.length - 1) {
					primaryColor = 0;
				}
				break;
			case 2:
				style++;
				if (style > Palette.styles.length - 1) {
					style = 0;
				}
				break;
			case 3:
				secondaryColor++;
				if (secondaryColor > Palette.colors.length - 1) {
					secondaryColor = 0;
				}
				break;
			case 4:
				accentColor++;
				if (accentColor > Palette.colors.length - 1) {
					accentColor = 0;
				}
				break;
			case 5:
				trimColor++;
				if (trimColor > Palette.colors.length - 1) {
					trimColor = 0;
				}
				break;
			case 6:
				detailColor++;
				if (detailColor > Palette.colors.length - 1) {
					detailColor = 0;
				}
				break;
			case 7:
				edgeColor++;
				if (edgeColor > Palette.colors.length - 1) {
					edgeColor = 0;
				}
				break;
			case 8:
				extra++;
				if (extra > Config.extras.length - 1) {
					extra = 0;
				}
				break;
			default:
				break;
		}
		updateAppearance();
	}

	// Stores the chosen parts as 1-based indices.
	private void updateAppearance() {
		// Slot order is not editedPart order: slot 0 holds primaryColor while editedPart 0 is
		// shape, e.g. shape index 2 is stored as 3 in slot 3.
		appearance[0] = (byte) (primaryColor + 1);
		appearance[1] = (byte) (secondaryColor + 1);
		appearance[2] = (byte) (accentColor + 1);
		appearance[3] = (byte) (shape + 1);
		appearance[4] = (byte) (style + 1);
		appearance[5] = (byte) (trimColor + 1);
		appearance[6] = (byte) (detailColor + 1);
		appearance[7] = (byte) (edgeColor + 1);
		appearance[8] = (byte) (extra + 1);
	}

	// 1: single page, 2: first page, 3: last page, 4: a middle page.
	private static byte arrowState() {
		// E.g. with pageTotal 5, page 1 gives 2, page 5 gives 3 and page 3 gives 4; a pageTotal of
		// 1 or less gives 1 whatever the page.
		int state;
		if (GameData.getInstance().pageTotal <= 1) {
			state = 1;
		} else if (GameData.getInstance().currentPage <= 1) {
			state = 2;
		} else if (GameData.getInstance().currentPage >= GameData.getInstance().pageTotal) {
			state = 3;
		} else {
			state = 4;
		}
		return (byte) state;
	}

	/**
	 * Screens wider than 210 get an 80-pixel header and 10 more pixels of spacing. The row is
	 * centred: width 240 gives listX (240 - (10 + 50 + 92)) / 2 = 44, and infoListX 44 + 60 = 104.
	 * bandHeight is the height left after two line heights, the header and 31 pixels; infoCol2X
	 * copies listY2.
	 */
	private void computeLayout() {
		headerHeight = 60;
		rowHeight2 = 23;
		int extraSpace = 0;
		if (Config.screenWidth > 210) {
			headerHeight = 80;
			extraSpace = 10;
		}
		bandHeight = (short) (Config.screenHeight - (Config.lineHeight + 3 + headerHeight + Config.lineHeight + 28));
		listX = (short) ((Config.screenWidth - (extraSpace + 50 + 4 * rowHeight2)) / 2);
		listY2 = (short) (Config.lineHeight + 3 + (headerHeight - 54) / 2);
		infoListX = (short) (listX + 50 + extraSpace);
		infoCol2X = listY2;
	}

	/**
	 * Opens the info tabs on tab 0 with the list expanded, builds the info panel, creates the
	 * avatar from BattleUnit.current and queues pending action 100.
	 */
	private void initInfoPage() {
		mode = 0;
		areaH = 0;
		dialogOptions = Resources.infoTabs;
		setTabCount((byte) dialogOptions.length);
		itemList.setup((short) 4, (short) 38, (short) Resources.tabWidth, (short) 32, dialogOptions, areaH);
		itemList.expanded = true;
		createLayout();
		// Panel (2, 1) width less a 12-pixel margin on each side.
		panelWidth = Panels.get(2, 1).width - 24;
		if (areaH == 0) {
			buildInfoPanel();
		}
		GameData.getInstance().avatar = BattleUnit.current.createAvatar();
		GameData.getInstance().avatar.setAction((byte) 0, GameData.getInstance().avatar.direction, (byte) 1);
		setPendingAction((byte) 100, (byte) 2);
	}

	private void buildInfoPanel() {
		resetState2();
		if (Config.screenHeight < 290) {
			compactLayout = true;
		}
		buildInfoText(0);
		// itemList.height cancels inside the bracket, so this is screenHeight - itemList.height -
		// charWidth - 151; e.g. 320 - 38 - 10 - 151 = 121.
		int listHeight = Config.screenHeight - itemList.height - 31 - (itemList.height + Config.charWidth + 110 + 2 - itemList.height) - 6 - 2;
		if (compactLayout) {
			// Compact rows fill the space below the list and the 31-pixel footer, less one line,
			// e.g. (280 - 38 - 31 - 18) / 18 = 10; otherwise, with 121 pixels and 18-pixel lines,
			// (121 - 4) / 18 = 6.
			pageCount = (byte) ((Config.screenHeight - itemList.height - 31 - Config.lineHeight) / Config.lineHeight);
		} else {
			pageCount = (byte) ((listHeight - 4) / Config.lineHeight);
		}
		itemCount = (short) wrappedLines.length;
		boxLeft = 16;
		boundId = (short) (itemList.height + 8);
		boxWidth = (short) ((Config.screenWidth >> 1) - Config.charWidth - boxLeft - 4);
		// Stats shorter than 105 pixels get a box 113 high; taller stats get 8 pixels of room,
		// e.g. 110 gives 118.
		boxHeight = (short) (105 > Renderer.getInstance().statsHeight ? 113 : Renderer.getInstance().statsHeight + 8);
		Renderer.getInstance().layoutStats(Resources.statLabels, detailFields, boxLeft + boxWidth + 2, boundId + 2);
		int textHeight = Config.screenHeight - itemList.height - 31 - (itemList.height + Config.charWidth + 110 + 2 - itemList.height) - 6 - 2;
		if (compactLayout) {
			// Compact mode places the text beside the avatar box, pageCount lines high; the normal
			// layout places it below the box across the panel.
			data = new Dialog(subtitleText, boxLeft + boxWidth, boundId, Config.screenWidth - boxLeft - boxWidth - 10, pageCount * Config.lineHeight, 8142636);
			return;
		}
		data = new Dialog(subtitleText, Panels.get(2, 1).x + 12 + 2, itemList.height + Config.charWidth + 110 + 6, Panels.get(2, 1).width - 24, textHeight, 8142636);
	}

	private void initEffectPage() {
		resetState2();
		buildInfoText(1);
		// Rows that fit between the tab list and the 31-pixel footer.
		pageCount = (byte) ((Config.screenHeight - itemList.height - 31) / Config.lineHeight);
		itemCount = (short) wrappedLines.length;
		data = new Dialog(subtitleText, Panels.get(2, 1).x + 12, itemList.height + 6 - 2, Panels.get(2, 1).width - 24, Config.screenHeight - itemList.height - 31, 8142636);
		setPendingAction((byte) 100, (byte) 2);
	}

	private void initTimePage() {
		resetState2();
		buildInfoText(2);
		pageCount = (byte) ((Config.screenHeight - itemList.height - 31) / Config.lineHeight);
		itemCount = (short) wrappedLines.length;
		data = new Dialog(subtitleText, Panels.get(2, 1).x + 12, itemList.height + 6 - 2, Panels.get(2, 1).width - 24, Config.screenHeight - itemList.height - 31, 8142636);
		setPendingAction((byte) 100, (byte) 2);
	}

	private void initItemPage() {
		buildInfoText(3);
		data = new Dialog(subtitleText, Panels.get(2, 1).x + 12, itemList.height + 6 - 2, Panels.get(2, 1).width - 24, Config.screenHeight - itemList.height - 31, 8142636);
	}

	/**
	 * The effect page lists buffs then debuffs, so itemCount is their sum, e.g. 3 buffs and 2
	 * debuffs give 5, with debuffs at positions 3 and 4.
	 */
	private void computeRowCounts() {
		resetState2();
		itemCount = 0;
		short total = 0;
		if (BattleUnit.current.buffNames != null && !BattleUnit.current.buffNames.equals("") && BattleUnit.current.buffData != null) {
			colCount = (byte) BattleUnit.current.buffNames.length;
			total = (short) (0 + (short) BattleUnit.current.buffNames.length);
		}
		if (BattleUnit.current.debuffNames != null && !BattleUnit.current.debuffNames.equals("") && BattleUnit.current.debuffData != null) {
			descLength = (byte) BattleUnit.current.debuffNames.length;
			total += (short) BattleUnit.current.debuffNames.length;
		}
		itemCount = total;
		listTop = itemList.height + Config.lineHeight + 4;
		pageCount = (byte) ((Config.screenHeight - listTop - 31) / Config.lineHeight);
		if (itemCount > 0) {
			// Pending action 7 is queued only when at least one row exists.
			setPendingAction((byte) 7, (byte) 2);
		}
	}

	/**
	 * Paints the tab that itemList.selected names: 0 the avatar box and stats text, 1 and 2
	 * striped text rows, 3 text only, 4 the buff and debuff times; any other value paints only the
	 * header.
	 */
	private void paintCurrentPage(Graphics graphics) {
		drawHeader(graphics, "Th\u00f4ng Tin Nh\u00e2n V\u1eadt");
		areaH = itemList.selected;
		int left = Panels.get(2, 1).x + 12;
		int width = Panels.get(2, 1).width - 24;
		pageOffset = 0;
		if (areaH == 0) {
			Renderer.getInstance().drawPanel(Panels.get(2, 1).x, itemList.height, Panels.get(2, 1).width, Config.screenHeight - itemList.height - 31, new int[]{8142636, 14995858, 16314576});
			GameControl.drawFrame(boxLeft, boundId, boxWidth, boxHeight, new int[]{11301955, 14995858}, true);
			if (BattleUnit.current.hasAvatar) {
				GameData.getInstance().avatar.paint(graphics, boxLeft + (boxWidth >> 1), boundId + ((boxHeight >> 1) + (boxHeight >> 2)));
			}
			// Compact stripes sit beside the avatar box, alternating two colours by row parity.
			if (compactLayout) {
				for (int rowIdx = 0; rowIdx < pageCount; rowIdx++) {
					GameControl.drawFrame(boxLeft + boxWidth, boundId + rowIdx * Config.lineHeight, Config.screenWidth - boxLeft - boxWidth - 10, Config.lineHeight, new int[]{rowIdx % 2 == 0 ? 16314576 : 15195580},
							true);
				}
				data.paint(graphics);
				return;
			}
			Renderer.getInstance().restoreClip();
			// The frame height uses the same formula as listHeight in buildInfoPanel, so the frame
			// and the text box match.
			GameControl.drawFrame(left, boundId + boxHeight, width, Config.screenHeight - itemList.height - 31 - (itemList.height + Config.charWidth + 110 + 2 - itemList.height) - 6 - 2,
					new int[]{12026667, 14995858, 14995858, 16642234}, true);
			data.paint(graphics);
			return;
		}
		if (areaH != 1 && areaH != 2) {
			if (areaH == 3) {
				data.paint(graphics);
				return;
			}
			if (areaH == 4) {
				int rowY = itemList.height + Config.lineHeight + 4;
				// Right edge of the frame starting at x 6, less a 6-pixel margin and four
				// character widths, i.e. screenWidth - 12 - 4 * charWidth; e.g. 240 and 8 give
				// 196.
				int timeX = 6 + (Config.screenWidth - 12) - 6 - (Config.charWidth << 2);
				if (BattleUnit.current.buffNames != null && !BattleUnit.current.buffNames.equals("") && BattleUnit.current.buffData != null
						|| BattleUnit.current.debuffNames != null && !BattleUnit.current.debuffNames.equals("") && BattleUnit.current.debuffData != null) {
					GameControl.drawFrame(6, itemList.height + 1, Config.screenWidth - 12, Config.lineHeight + 4, new int[]{15195580}, true);
					GameControl.drawText("Hi\u1ec7u \u1ee8ng", 12, itemList.height + 3, 0, 20);
					GameControl.drawText("Th\u1eddi Gian C\u00f2n L\u1ea1i", 6 + (Config.screenWidth - 12) - 6, itemList.height + 3, 0, 24);
					// The highlight sits scrollPos lines below the first row.
					Renderer.getInstance().drawHighlight(10, rowY + scrollPos * Config.lineHeight, ArrayUtil.rowWidth() + 6, Config.lineHeight);
				}
				if (BattleUnit.current.buffNames != null && !BattleUnit.current.buffNames.equals("") && BattleUnit.current.buffData != null) {
					for (int index = 0; index < BattleUnit.current.buffNames.length; index++) {
						ArrayUtil.drawCell(BattleUnit.current.buffNames[index][0], 12, rowY, Config.screenWidth - 12 >> 1, 9263661, 1, scrollPos == index);
						// Column 1 of a time row is divided by 1000 to get seconds, and column 6
						// is the kind passed to formatDuration.
						ArrayUtil.drawCell(formatDuration(BattleUnit.current.buffData[index][1] / 1000.0F, BattleUnit.current.buffData[index][6]), timeX, rowY, Config.charWidth << 2, 9263661, 1, scrollPos == index);
						rowY += Config.lineHeight;
					}
				}
				// Debuff rows follow the buff rows in the selection order.
				if (BattleUnit.current.debuffNames != null && !BattleUnit.current.debuffNames.equals("") && BattleUnit.current.debuffData != null) {
					for (int index = 0; index < BattleUnit.current.debuffNames.length; index++) {
						ArrayUtil.drawCell(BattleUnit.current.debuffNames[index][0], 12, rowY, Config.screenWidth - 12 >> 1, 9263661, 1, scrollPos == index + colCount);
						ArrayUtil.drawCell(formatDuration(BattleUnit.current.debuffData[index][1] / 1000.0F, BattleUnit.current.debuffData[index][6]), timeX, rowY, Config.charWidth << 2, 9263661, 1, scrollPos == index + colCount);
						rowY += Config.lineHeight;
					}
					return;
				}
			}
			return;
		}
		int top = itemList.height + 6 - 2;
		int listWidth = Panels.get(2, 1).width - 24;
		Renderer.getInstance().drawPanel(Panels.get(2, 1).x, itemList.height, Panels.get(2, 1).width, Config.screenHeight - itemList.height - 31, new int[]{8142636, 14995858, 16314576});
		// The clip keeps the stripes inside the panel and is reset to the whole screen before the
		// dialog paints.
		GameControl.setClipRect(left, top, listWidth, Config.screenHeight - itemList.height - 31 - 2);
		for (int idx = 0; idx < pageCount; idx++) {
			GameControl.drawFrame(left, top + idx * Config.lineHeight, listWidth, Config.lineHeight, new int[]{idx % 2 == 0 ? 16314576 : 15195580}, true);
		}
		GameControl.setClipRect(0, 0, Config.screenWidth, Config.screenHeight);
		data.paint(graphics);
	}

	// Kind 0 means permanent, kind 1 means active; otherwise the time is shown in its largest unit.
	private static final String formatDuration(float seconds, long kind) {
		// The thresholds are the seconds in an average Gregorian year of 365.2425 days, a twelfth
		// of that year, a week, a day, an hour and a minute. E.g. 90000 seconds passes 86400 but
		// not 604800, so it shows 90000 / 86400 = 1.04 through Lookup.formatNumber with the day
		// label.
		String text;

		if (kind == 0L) {
			text = "V\u0129nh vi\u1ec5n";
		} else if (kind == 1L) {
			text = "K\u00edch ho\u1ea1t";
		} else if (seconds >= 31556952.0F) {
			seconds /= 31556952.0F;
			text = new StringBuilder(String.valueOf(Lookup.formatNumber(seconds))).append(" N\u0103m").toString();
		} else if (seconds >= 2629746.0F) {
			seconds /= 2629746.0F;
			text = new StringBuilder(String.valueOf(Lookup.formatNumber(seconds))).append(" Th\u00e1ng").toString();
		} else if (seconds >= 604800.0F) {
			seconds /= 604800.0F;
			text = new StringBuilder(String.valueOf(Lookup.formatNumber(seconds))).append(" Tu\u1ea7n").toString();
		} else if (seconds >= 86400.0F) {
			seconds /= 86400.0F;
			text = new StringBuilder(String.valueOf(Lookup.formatNumber(seconds))).append(" Ng\u00e0y").toString();
		} else if (seconds >= 3600.0F) {
			seconds /= 3600.0F;
			text = new StringBuilder(String.valueOf(Lookup.formatNumber(seconds))).append(" Gi\u1edd").toString();
		} else if (seconds >= 60.0F) {
			seconds /= 60.0F;
			text = new StringBuilder(String.valueOf(Lookup.formatNumber(seconds))).append(" Ph\u00fat").toString();
		} else {
			text = new StringBuilder(String.valueOf(Lookup.formatNumber(seconds))).append(" Gi\u00e2y").toString();
		}

		return text;
	}

	public final void setItems(Vector vector) {
		resetState2();
		itemCount = 0;
		if (vector != null) {
			itemCount = (short) vector.size();
		}

		listTop = 38 + Config.lineHeight + 4;
		pageCount = (byte) ((Config.screenHeight - listTop - 31) / Config.lineHeight);
	}
    // ---- from GameMenu.15.java
    /*
     * Lays out and paints a game's menu screens on a MIDP Graphics: inventory category pages, an item
     * grid, an equipment slot strip, lists of many row types (quests, mails, ranks, stats, gem
     * sockets, items, skills), tooltips, money and page indicators. Layout methods compute pixel
     * positions from Config's screen and font sizes. They store them in fields and in the static
     * Config.panelY, which the draw methods read later, so a layout call must come before grid
     * drawing. Opening a category marks ActionMenu as waiting, requests the list through ActionPanel,
     * then opens the page. Selection outcomes leave through setPendingAction codes, and drawList
     * resets its column counters after each call so every frame starts from the top.
     */

    /**
     * Set by measureText when the text's pixel width exceeds its clip width.
     */
    private boolean textOverflows;
    /**
     * Row count passed to the scroll bar; drawItemGrid recomputes it on every call.
     */
    private byte totalRows;
    private byte phaseCounter;
    private short labelX;
    private short labelY;
    private short textClipWidth;
    /**
     * Horizontal offset applied only to the selected row's text in drawLabeledText; measureText
     * resets it to zero.
     */
    private short textScrollX;
    /**
     * When false, drawItemGrid skips the selection cursor even while the grid has focus.
     */
    private boolean showCursor = true;
    public byte[] itemCodes;
    public short topCount;
    /**
     * Static, so all instances share them; row counters for the grouped stat list type -48, reset
     * at the end of each drawList.
     */
    private static byte leftRowCounter;
    private static byte rightRowCounter;

    /**
     * Values 0 to 3 each call one page initializer and return, 4 recomputes row counts, and any
     * other value does nothing.
     */
    public final void refreshDisplay()
    {
        if (areaH == 0) {
            buildInfoPanel();
            return;
        }
        if (areaH == 1) {
            initEffectPage();
            return;
        }
        if (areaH == 2) {
            initTimePage();
            return;
        }
        if (areaH == 3) {
            initItemPage();
            return;
        }
        if (areaH == 4) {
            computeRowCounts();
        }
    }

    /**
     * headerHeight ends at 90, which every position below uses. On a 240x320 screen with font
     * height 14: anchorX = 320 - (28 + 90 + 31) = 171, listX = 97, listY2 = 14 + 3 + 18 = 35,
     * labelX = 102 - 50 = 52, labelY = 20, and the grid starts at y = 28 + 3 + 90 + 36 = 157.
     */
    private void layoutTopPanel() {
        headerHeight = 60;
        rowHeight2 = 23;
        headerHeight = 90;
        anchorX = (short) (Config.screenHeight - ((Config.fontHeight << 1) + headerHeight + 31));
        listX = (short) ((Config.screenWidth - 46) / 2);
        listY2 = (short) (Config.fontHeight + 3 + (headerHeight - 54) / 2);
        labelX = (short) ((Config.screenWidth - 36) / 2 - 50);
        short screenWidth = Config.screenWidth;
        labelY = (short) (Config.fontHeight + 3 + (headerHeight - 84) / 2);
        short screenWidth2 = Config.screenWidth;
        this.setLayout((short) ((Config.fontHeight << 1) + 3 + headerHeight + 36), anchorX);
    }

    /**
     * Same positions as layoutTopPanel except the grid origin passed to setLayout, which is 15 px
     * lower (172 in the 240x320, font 14 example).
     */
    private void layoutBonusPanel() {
        headerHeight = 60;
        rowHeight2 = 23;
        headerHeight = 90;
        anchorX = (short) (Config.screenHeight - ((Config.fontHeight << 1) + headerHeight + 31));
        listX = (short) ((Config.screenWidth - 46) / 2);
        listY2 = (short) (Config.fontHeight + 3 + (headerHeight - 54) / 2);
        labelX = (short) ((Config.screenWidth - 36) / 2 - 50);
        short screenWidth = Config.screenWidth;
        labelY = (short) (Config.fontHeight + 3 + (headerHeight - 84) / 2);
        short screenWidth2 = Config.screenWidth;
        this.setLayout((short) ((Config.fontHeight << 1) + 3 + headerHeight + 36 + 15), anchorX);
    }

    // Requests the list of the selected inventory category and opens its page
    private void openSelectedCategory() {
        // Categories other than 0 clear selectedSlot first. Every branch sets the waiting flag
        // before its request is sent. Values outside 0 to 4 do nothing.
        switch (activeCategory) {
            case 0:
                ConnectionState.getInstance().setWaiting(true);
                ActionPanel.requestEquipmentList((byte) 1, (byte) 0, 0);
                onCommand((byte) 10, categoryNames[0]);
                return;
            case 1:
                GameData.getInstance().selectedSlot = -1;
                ConnectionState.getInstance().setWaiting(true);
                ActionPanel.requestSpecialList((byte) 1, (byte) 0, 0);
                onCommand((byte) 36, categoryNames[4]);
                return;
            case 2:
                GameData.getInstance().selectedSlot = -1;
                ConnectionState.getInstance().setWaiting(true);
                ActionPanel.requestQuestItemList((byte) 1, (byte) 0, 0);
                onCommand((byte) 37, categoryNames[3]);
                return;
            case 3:
                GameData.getInstance().selectedSlot = -1;
                ConnectionState.getInstance().setWaiting(true);
                ActionPanel.requestPotionList((byte) 1, (byte) 0, 0);
                onCommand((byte) 38, categoryNames[1]);
                return;
            case 4:
                GameData.getInstance().selectedSlot = -1;
                ConnectionState.getInstance().setWaiting(true);
                // The material request takes two extra arguments beyond the (1, 0, 0) triple
                // shared by the other requests.
                ActionPanel.requestMaterialList((byte) 1, (byte) 0, 0, -1, (byte) 0);
                onCommand((byte) 39, categoryNames[2]);
                break;
            default:
                break;
        }
    }

    /**
     * Reopens a page with the same page and title pairs as openSelectedCategory, but sends no
     * request and leaves selectedSlot alone; category 0 and unknown values do nothing.
     */
    private void showCategory(byte category) {
        switch (category) {
            case 1:
                onCommand((byte) 36, categoryNames[4]);
                return;
            case 2:
                onCommand((byte) 37, categoryNames[3]);
                return;
            case 3:
                onCommand((byte) 38, categoryNames[1]);
                return;
            case 4:
                onCommand((byte) 39, categoryNames[2]);
                break;
            default:
                break;
        }
    }

    /**
     * The int index is boxed to an Integer key for the lookup. A null table or a missing entry
     * yields action 100. Otherwise a gem-awaiting state in category 4 yields action 0 and anything
     * else yields action 4, all with second argument 2.
     */
    public final void onItemSelected(Hashtable items, int selectedIdx) {
        if (items != null && items.get(selectedIdx) != null) {
            if (this.awaitingGem && this.activeCategory == 4) {
                this.setPendingAction((byte) 0, (byte) 2);
                return;
            }
            this.setPendingAction((byte) 4, (byte) 2);
            return;
        }
        this.setPendingAction((byte) 100, (byte) 2);
    }

    /**
     * Draws four 20x20 slots from left to right. Slot n starts at listOriginX * (n + 1) + 28 * n,
     * so with listOriginX 10 the slots begin at 10, 48, 86 and 124.
     */
    private void drawDialog(Graphics graphics, byte state, byte selected) {
        for (byte slot = 0; slot < 4; slot++) {
            int x = listOriginX * (slot + 1) + slot * 19 + slot * 9;
            int y = listOriginY + 2 + rowOffsetY;
            graphics.setColor(9986604);
            // Four separate edges leave the corner pixels empty, then an inner rectangle in a
            // second color lines the box.
            graphics.drawLine(x + 1, y, x + 18, y);
            graphics.drawLine(x + 1, y + 19, x + 18, y + 19);
            graphics.drawLine(x, y + 1, x, y + 18);
            graphics.drawLine(x + 19, y + 1, x + 19, y + 18);
            graphics.setColor(6298376);
            graphics.drawRect(x + 1, y + 1, 17, 17);
            // Equipped items are keyed by the boxed slot number; the icon sits 2 px inside the
            // box.
            if (GameData.getInstance().equippedItems != null
                    && GameData.getInstance().equippedItems.containsKey((int) slot)) {
                ItemInfo item = (ItemInfo) GameData.getInstance().equippedItems.get((int) slot);
                Painter.getInstance();
                GameControl.drawImage(Painter.getIcon((int) item.iconId),
                        listOriginX * (slot + 1) + slot * 19 + slot * 9 + 2, listOriginY + 4 + rowOffsetY, 20);
            }
        }
        // No cursor is drawn when selected is 4 or state is non-zero; the 22x22 cursor advances 31
        // px per slot.
        if (selected != 4 && state == 0) {
            SelectionCursor.getInstance().draw(graphics,
                    0 + listOriginX * (selected + 1) + selected * 22 + selected * 9 + 1,
                    listOriginY + 1 + rowOffsetY, 22, 22);
        }
    }

    /**
     * On an empty inventory this resets topCount, drops the table to null and queues action 100,
     * then returns false. The table must be non-null when called, since isEmpty is invoked on it
     * directly.
     */
    public final boolean checkInventory() {
        if (GameData.getInstance().bagItems.isEmpty()) {
            topCount = 0;
            GameData.getInstance().bagItems = null;
            setPendingAction((byte) 100, (byte) 2);
            return false;
        }
        return true;
    }

    /**
     * The frame ends 12 px from the right screen edge. It sits one font height below y, or, when
     * above is set, ends 2 px above y. In price mode, text and any non-empty level go through
     * Integer.parseInt, so they must be decimal integers; an empty level drops the level label.
     */
    private static void drawTooltip(Graphics graphics, String text, String level, int y, boolean priceMode,
            boolean above) {
        boolean noLevel = level.equals("");
        short height;
        short width;
        if (priceMode) {
            // Height is the larger of font height and 8, plus 8. Width allows 7 px per digit plus
            // 30, plus the level label when present; text "1500" with no level gives 4 * 7 + 30 =
            // 58.
            height = (short) ((Config.fontHeight > 8 ? Config.fontHeight : (byte) 8) + 8);
            width = (short) ((noLevel ? 0 : Config.font.stringWidth("C\u1ea5p \u0110\u1ed9".concat(String.valueOf(level))) + 8)
                    + text.length() * 7 + 18 + 12);
        } else {
            height = Config.fontHeight;
            width = (short) (Config.font.stringWidth(text) + 12);
        }
        // Frames are never narrower than 40 px.
        if (width < 40) {
            width = 40;
        }
        short top = (short) (y + Config.fontHeight);
        if (above) {
            top = (short) (y - height - 2);
        }
        short left = (short) (Config.screenWidth - 12 - width);
        Painter.getInstance();
        Painter.drawFrame(graphics, left, top, width, height);
        graphics.setColor(16777215);
        if (priceMode) {
            if (!noLevel) {
                graphics.drawString("C\u1ea5p \u0110\u1ed9", left + 6, top + 4, 20);
                Painter.getInstance();
                Painter.drawNumber((long) Integer.parseInt(level),
                        left + 6 + Config.font.stringWidth("C\u1ea5p \u0110\u1ed9") + 3, top + (height - 8) / 2);
            }
            // The amount starts 11 px after the level label, or directly after the 6 px padding
            // when there is no level.
            drawMoney(graphics, Integer.parseInt(text),
                    left + 6 + (noLevel ? 0 : Config.font.stringWidth("C\u1ea5p \u0110\u1ed9".concat(String.valueOf(level))) + 6 + 5),
                    top + (height - 8) / 2, false);
            return;
        }
        // Plain mode centers the text horizontally in the frame; anchor 20 is TOP|LEFT.
        graphics.drawString(text, (short) (left + (width - Config.font.stringWidth(text)) / 2), top + 1, 20);
    }

    /**
     * Draws current/total centered 12 px above the bottom edge. Digits are 7 px wide, so current
     * ends 3 px left of center: current 12 starts at center - 17. The 5x8 slash region sits at
     * center - 4, and total starts at center + 3.
     */
    private static void drawPageIndicator(short current, short total) {
        short center = (short) (Config.screenWidth / 2);
        Painter.getInstance();
        Painter.drawNumber((long) current, center - String.valueOf(current).length() * 7 - 3, Config.screenHeight - 12);
        GameControl.drawImageRegion(GameData.getInstance().slashImage, center - 4, Config.screenHeight - 12, 55, 0, 5, 8, 0, 20);
        Painter.getInstance();
        Painter.drawNumber((long) total, center + 3, Config.screenHeight - 12);
    }

    /**
     * The clip is widened to the full screen while drawing and restored by ActionMenu.resetClip.
     * An x of -1 centers the output using 7 px per digit + 17, so 1234 on a 240 px screen starts
     * at (240 - 45) / 2 = 97. The number sits 20 px right of the coin and 2 px higher, and large
     * picks the bigger digit set.
     */
    public static void drawMoney(Graphics graphics, long amount, int x, int y, boolean large) {
        graphics.setClip(0, 0, Config.screenWidth, Config.screenHeight);
        if (x == -1) {
            x = (Config.screenWidth - (String.valueOf(amount).length() * 7 + 17)) / 2;
        }
        Painter.getInstance();
        Painter.drawCoinIcon(graphics, x, y);
        if (large) {
            Painter.getInstance();
            Painter.drawNumber(amount, x + 20, y - 2);
        } else {
            Painter.getInstance();
            Painter.drawSmallNumber(amount, x + 20, y - 2);
        }
        ActionMenu.getInstance();
        ConnectionState.resetClip();
    }

    /**
     * Always centered, using 7 px per digit + 12. The icon sits 7 px left of that origin and 3 px
     * lower, and the digits start 13 px right of it.
     */
    private static void drawPoints(Graphics graphics, int points, int y) {
        graphics.setClip(0, 0, Config.screenWidth, Config.screenHeight);
        int x = (Config.screenWidth - (String.valueOf(points).length() * 7 + 12)) / 2;
        Painter.getInstance();
        Painter.drawPointIcon(graphics, x - 7, y + 3);
        Painter.getInstance();
        Painter.drawSmallNumber((long) points, x + 13, y - 1);
        ActionMenu.getInstance();
        ConnectionState.resetClip();
    }

    /**
     * Centers Config.gridColumns cells on a 24 px pitch; 8 columns on a 240 px screen give x = 24.
     * panelY is written to static Config, so anything else reading Config sees it.
     */
    private void setLayout(short gridOriginY, short panelY) {
        gridOriginX = (short) ((Config.screenWidth - Config.gridColumns * 24) / 2);
        this.gridOriginY = gridOriginY;
        Config.panelY = panelY;
    }

    /**
     * Boxes are 22x22 on a 24 px pitch from the setLayout origin, followed by the cursor, an
     * optional badge and the scroll bar. Icons are looked up by slot keys counted from firstRow.
     */
    private void drawItemGrid(Graphics graphics, Hashtable items, short top, short height, byte cursorColumn,
            short cursorRow, short firstRow, byte focus) {
        this.visibleRows = (byte) (height / 24);
        totalRows = (byte) (GameData.getInstance().itemCount / Config.gridColumns);
        byte firstSlot = (byte) (firstRow * Config.gridColumns);
        byte rowsToDraw;
        // If full rows, or full rows plus a partial one, exceed the visible rows, drawing stops at
        // the visible rows and totalRows gains one. With 6 columns and 3 visible rows, 20 items
        // draw 3 rows and the scroll bar gets 4; 14 items draw 2 + 1 = 3 rows and totalRows stays
        // 2.
        if (totalRows > this.visibleRows) {
            rowsToDraw = this.visibleRows;
            totalRows++;
        } else if ((rowsToDraw = (byte) ((GameData.getInstance().itemCount % Config.gridColumns == 0 ? 0 : 1)
                + totalRows)) > this.visibleRows) {
            rowsToDraw = this.visibleRows;
            totalRows++;
        }
        for (byte row = 0; row < rowsToDraw; row++) {
            // Cells stop once (row + pageOffset) * columns + column reaches itemCount, so the last
            // row can be short.
            for (byte column = 0; column < Config.gridColumns
                    && (row + pageOffset) * Config.gridColumns + column < GameData.getInstance().itemCount; column++) {
                int x = gridOriginX + column * 24;
                int y = gridOriginY + row * 24;
                GameControl.drawBox(x, y, 22, 22, Resources.slotStyle, true);
                if (items != null) {
                    byte slot = (byte) (row * Config.gridColumns + column + firstSlot);
                    if (items.containsKey((int) slot)) {
                        int iconX = x + 3;
                        int iconY = y + 3;
                        ItemInfo item = (ItemInfo) items.get((int) slot);
                        ItemPainter.getInstance();
                        ItemPainter.drawItem(graphics, item.iconId, item.quantity, iconX, iconY);
                    }
                }
            }
        }
        // The cursor needs a non-empty grid, focus value 1 and showCursor.
        if (GameData.getInstance().itemCount != 0 && focus == 1 && showCursor) {
            SelectionCursor.getInstance().draw(graphics, gridOriginX + cursorColumn * 24,
                    gridOriginY + cursorRow * 24, 24, 24);
        }
        if (badgeCount != 0) {
            drawBadge(graphics, cursorColumn, cursorRow);
        }
        // The scroll bar sits 16 px from the right edge and spans top to top + height; its
        // position is the absolute row, cursorRow + firstRow.
        ConnectionState.getInstance().drawScrollBar(Config.screenWidth - 13 - 3, top, top + height, this.visibleRows,
                totalRows, cursorRow + firstRow);
    }

    // Frame beside the selected grid cell, kept inside the screen
    private void drawBadge(Graphics graphics, int column, int row) {
        // Width is 7 px per digit plus 25, so a badge of 5 is 32 px wide, and positions step 19 px
        // from the grid origin. A frame that would cross the right margin moves left of the cell
        // when 31 px plus its width fit; otherwise it is pinned to the margin. On the last visible
        // row it is raised above the cell.
        int width = String.valueOf(badgeCount).length() * 7 + 17 + 8;
        int cellX = gridOriginX + (column + 1) * 19;
        int left = cellX - 8;
        int top = gridOriginY + (row + 1) * 19 - 2;
        if (cellX + width > Config.screenWidth - 12) {
            if (cellX - 19 - 12 >= width) {
                left = cellX - 19 - width + 8;
            } else {
                left = Config.screenWidth - 12 - width;
            }
        }
        if (row == visibleRows - 1) {
            top = gridOriginY + (row - 1) * 19 - 1;
        }
        Painter.getInstance();
        Painter.drawFrame(graphics, left - 1, top + 1, width, 18);
    }

    /**
     * Uses the font height as the highlight row height.
     */
    private void drawList(Graphics graphics, byte type, Vector entries, short x, short y, short selected,
            short first, byte count) {
        drawList(graphics, type, entries, x, y, selected, first, count, Config.fontHeight);
    }

    // Draws the visible rows of a list; the row layout depends on the list type
    private void drawList(Graphics graphics, byte type, Vector entries, short x, short y, short selected,
            short first, byte count, int rowHeight) {
        // A null or empty list draws nothing, not even the highlight, whose width shrinks by the
        // scroll bar width when one is shown.
        if (entries != null && !entries.isEmpty()) {
            rightMargin = ConnectionState.getInstance().scrollBarShown ? (int) Dialog.scrollBarWidth : 0;
            SelectionCursor.getInstance().drawRow(x, y + selected * rowHeight,
                    ArrayUtil.getContentWidth() - rightMargin + 4, rowHeight);
            short textX = (short) (x + 2);
            int rows = count;
            byte rowStep = Config.fontHeight;
            // A list shorter than the window is drawn in full from index 0 with rowStep zeroed;
            // the types that use rowStep restore the font height before their first row.
            if (count > entries.size()) {
                rows = entries.size();
                first = 0;
                rowStep = 0;
            }
            for (short i = 0; i < rows; i++) {
                // Most types step rows by the font height; only the highlight and type 61's gem
                // sockets use rowHeight.
                switch (type) {
                    case -113:
                    case -46:
                        drawQuestRow(graphics, (ItemInfo) entries.elementAt(i + first), textX,
                                (short) (y + i * Config.fontHeight), false, i, selected);
                        break;
                    case -91:
                        graphics.setColor(0);
                        graphics.drawString((String) entries.elementAt(i + first), textX, y + i * Config.fontHeight, 20);
                        break;
                    case -51:
                        if (rowStep == 0) {
                            rowStep = Config.fontHeight;
                        }
                        drawDetailRow((Character) entries.elementAt(i + first), textX, (short) (y + i * rowStep), i,
                                selected);
                        break;
                    case -48:
                        {
                            if (rowStep == 0) {
                                rowStep = Config.fontHeight;
                            }
                            Character stat = (Character) entries.elementAt(i + first);
                            // amountN chooses camp 1 or camp 2; only matching entries take a
                            // row, stacked by the static counters rather than by i.
                            if (amountN == 0 && stat.camp == 1) {
                                drawSideStat(stat, (short) (y + leftRowCounter * Config.fontHeight), i, selected);
                                leftRowCounter++;
                            }
                            if (amountN == 1 && stat.camp == 2) {
                                drawSideStat(stat, (short) (y + rightRowCounter * Config.fontHeight), i, selected);
                                rightRowCounter++;
                            }
                            break;
                        }
                    case -44:
                        drawSkillRow(graphics, (SkillSlot) entries.elementAt(i + first), textX,
                                (short) (y + i * Config.fontHeight));
                        break;
                    case -38:
                        // a nearby player (refreshPlayerList) has no party seat: one row each
                        Painter.getInstance().drawStat(graphics, (Character) entries.elementAt(i + first), textX,
                                (short) (y + i * Config.fontHeight));
                        break;
                    case 35:
                        {
                            if (rowStep == 0) {
                                rowStep = Config.fontHeight;
                            }
                            Character stat = (Character) entries.elementAt(i + first);
                            // The same two-column scheme, keyed by partyTab and stat.seat and
                            // using the instance counters.
                            if (partyTab == 0 && stat.seat == 1) {
                                Painter.getInstance().drawStat(graphics, stat, textX,
                                        (short) (y + leftSlotCounter * rowStep));
                                leftSlotCounter++;
                            }
                            if (partyTab == 1 && stat.seat == 2) {
                                Painter.getInstance().drawStat(graphics, stat, textX,
                                        (short) (y + rightSlotCounter * rowStep));
                                rightSlotCounter++;
                            }
                            break;
                        }
                    case -36:
                        drawMailRow((Friend) entries.elementAt(i + first), textX, (short) (y + i * Config.fontHeight),
                                i, selected);
                        break;
                    case -34:
                        graphics.setColor(0);
                        graphics.drawString(((String[]) entries.elementAt(i + first))[0], textX,
                                y + i * Config.fontHeight, 20);
                        break;
                    case -16:
                        graphics.setColor(0);
                        ArrayUtil.drawText(((String[]) entries.elementAt(i + first))[3], textX, y + i * Config.fontHeight,
                                Config.screenWidth - 24, 0, 1, true);
                        break;
                    case -15:
                        graphics.setColor(0);
                        ArrayUtil.drawText(((String[]) entries.elementAt(i + first))[0], textX, y + i * Config.fontHeight,
                                Config.screenWidth - 24, 0, 1, true);
                        break;
                    case 34:
                        if (rowStep == 0) {
                            rowStep = Config.fontHeight;
                        }
                        drawStatRow((Character) entries.elementAt(i + first), textX, (short) (y + i * rowStep), i,
                                selected);
                        break;
                    case 61:
                        // areaH 0 or 1 draws the skill rows (ItemInfo, as 3592 reads them), 2 draws
                        // gem sockets, and other values draw nothing for this type.
                        if (areaH != 0 && areaH != 1) {
                            if (areaH == 2) {
                                drawGemSlot((ItemInfo) entries.elementAt(i + first), textX, (short) (y + i * rowHeight));
                            }
                            break;
                        }
                        drawItemRow(graphics, (ItemInfo) entries.elementAt(i + first), textX,
                                (short) (y + i * Config.fontHeight));
                        // the level (priceC, which 3591 sets) under the page's second header
                        graphics.drawString(String.valueOf(((ItemInfo) entries.elementAt(i + first)).priceC),
                                x + Resources.secondColumnX - rightMargin, y + i * Config.fontHeight, 20);
                        break;
                    case 63:
                        // areaH 0 colors names by level; other pages show a right-aligned value
                        // instead.
                        if (areaH == 0) {
                            drawRankRow(graphics, (Mission) entries.elementAt(i + first), textX,
                                    (short) (y + i * Config.fontHeight));
                            break;
                        }
                        drawRankValueRow(graphics, (Mission) entries.elementAt(i + first), textX,
                                (short) (y + i * Config.fontHeight));
                        break;
                    case 64:
                        drawRankValueRow(graphics, (Mission) entries.elementAt(i + first), textX,
                                (short) (y + i * Config.fontHeight));
                        break;
                    // Unlisted types are treated as ItemInfo entries, so an entry of another class
                    // makes this cast throw.
                    default:
                        drawItemRow(graphics, (ItemInfo) entries.elementAt(i + first), textX,
                                (short) (y + i * Config.fontHeight));
                        break;
                }
            }
            // Resetting here lets the next call's two-column layout start from the top row again.
            leftSlotCounter = 0;
            rightSlotCounter = 0;
            leftRowCounter = 0;
            rightRowCounter = 0;
        }
    }

    /**
     * The icon goes at x, y with anchor 20 (TOP|LEFT), the quantity 11 px lower when it is
     * positive, and the name 20 px right in the item's own color. A missing icon leaves the space
     * empty.
     */
    private static void drawItemRow(Graphics graphics, ItemInfo item, short x, short y) {
        Painter.getInstance();
        Image image = Painter.getIcon((int) item.iconId);
        if (image != null) {
            Painter.getInstance();
            Painter.drawImage(image, x, y, (byte) 20);
        }
        if (item.quantity > 0) {
            Painter.getInstance();
            Painter.drawQuantity(graphics, item.quantity, x, y + 11);
        }
        graphics.setColor(item.color);
        graphics.drawString(item.name, x + 20, y, 20);
    }

    /**
     * Same layout as drawItemRow, without a quantity.
     */
    private static void drawSkillRow(Graphics graphics, SkillSlot skill, short x, short y) {
        Painter.getInstance();
        Image image = Painter.getIcon((int) skill.iconId);
        if (image != null) {
            Painter.getInstance();
            Painter.drawImage(image, x, y, (byte) 20);
        }
        graphics.setColor(skill.color);
        graphics.drawString(skill.name, x + 20, y, 20);
    }

    /**
     * The mark icon is anchored TOP|RIGHT (24) at the right margin, pulled in by the scroll bar
     * width; it needs both the entry's mark flag and a loaded icon.
     */
    private void drawRankRow(Graphics graphics, Mission entry, short x, short y) {
        rightMargin = ConnectionState.getInstance().scrollBarShown ? (int) Dialog.scrollBarWidth : 0;
        graphics.setColor(levelColor(entry.missionKind));
        graphics.drawString(entry.missionName, x, y, 20);
        if (entry.done && GameData.getInstance().doneIcon != null) {
            Painter.getInstance();
            Painter.drawImage(GameData.getInstance().doneIcon, (short) (Config.screenWidth - 12 - rightMargin), y, (byte) 24);
        }
    }

    /**
     * Name in a fixed color on the left; value in black, right-aligned at the same margin as
     * drawRankRow.
     */
    private void drawRankValueRow(Graphics graphics, Mission entry, short x, short y) {
        rightMargin = ConnectionState.getInstance().scrollBarShown ? (int) Dialog.scrollBarWidth : 0;
        graphics.setColor(623372);
        graphics.drawString(entry.missionName, x, y, 20);
        graphics.setColor(0);
        graphics.drawString(entry.description, Config.screenWidth - 12 - rightMargin, y, 24);
    }

    // An empty socket shows a hint, a filled one the gem's icon, name, level and bonus
    private static void drawGemSlot(ItemInfo item, short x, short y) {
        // Font is set only for the hint. Filled sockets place the icon 5 px down, then the name,
        // the level and the bonus with a "+" prefix in columns from Resources.
        GameControl.drawBox(x, y, Resources.rowWidth, 25, Resources.rowStyle, false);
        if (item.socketState == 0) {
            GameControl.setFont(Config.font);
            GameControl.drawCellText("C\u00f3 Th\u1ec3 Kh\u1ea3m", x, y, Resources.rowWidth, 25, (short) 3, 0);
            return;
        }
        Painter.getInstance();
        Image image = Painter.getIcon((int) item.iconId);
        if (image != null) {
            Painter.getInstance();
            Painter.drawImage(image, x, (short) (y + 5), (byte) 20);
        }
        GameControl.drawCellText(item.name, (short) (x + Resources.nameColumn / 4), y, Resources.rowWidth - Resources.nameColumn,
                25, (short) 6, 0);
        GameControl.drawCellText(String.valueOf(item.level), (short) (x + Resources.valueColumn + 10), y,
                Resources.rowWidth - Resources.valueColumn, 25, (short) 6, 0);
        GameControl.drawCellText(new StringBuilder("+").append(item.bonus).toString(), x - 5, y, Resources.rowWidth, 25,
                (short) 10, 0);
    }

    /**
     * Columns come from Resources offsets and shift left by the scroll bar width. The name gets
     * half the screen minus margins: 240 px with sideMargin 6 gives 120 - 6 - 6 - 20 = 88 px, and
     * whether this row is selected is passed to ArrayUtil.drawText.
     */
    private void drawQuestRow(Graphics graphics, ItemInfo quest, short x, short y, boolean showStatus, short index,
            short selected) {
        rightMargin = ConnectionState.getInstance().scrollBarShown ? (int) Dialog.scrollBarWidth : 0;
        Painter.getInstance();
        Image image = Painter.getIcon((int) quest.iconId);
        if (image != null) {
            GameControl.drawImage(image, x, y, 20);
        }
        graphics.setColor(0);
        StringBuffer buffer = new StringBuffer();
        buffer.append(quest.name);
        int nameWidth = (Config.screenWidth >> 1) - 6 - Config.sideMargin - 20;
        ArrayUtil.drawText(buffer.toString(), (short) (x + 20), y, nameWidth, 0, 1, selected == index);
        GameControl.drawCellText(Resources.statusLabels[quest.completed ? 1 : 0], (short) (x + Resources.statusColumn - rightMargin),
                y, Resources.rowWidth - Resources.statusColumn, 25, (short) 20, 0);
        GameControl.drawCellText(String.valueOf(quest.priceD), (short) (x + Resources.progressColumn - rightMargin + 5), y,
                Resources.rowWidth - Resources.progressColumn, 25, (short) 20, 0);
        // With showStatus, code -1 shows a fixed word only while progress is 0 or less, and
        // nothing after that; other codes are formatted by Painter. Without showStatus the column
        // stays empty.
        String status = "";
        if (showStatus) {
            if (quest.state == -1) {
                if (quest.priceD <= 0) {
                    status = "Ch\u01b0a";
                }
            } else {
                Painter.getInstance();
                status = Painter.formatStatus(quest.state);
            }
        }
        GameControl.drawCellText(status, (short) (x + Resources.timeColumn - rightMargin - 5), y,
                Resources.rowWidth - Resources.timeColumn, 25, (short) 17, 0);
        // The 15x15 box around the icon is drawn last, so it lies over the row contents.
        graphics.setColor(5190917);
        graphics.drawRect(x, y, 15, 15);
    }

    /**
     * Unread mail (readState 0) is red, or another fixed color when marked; read mail is black, or
     * Config.colors[0] when marked. Unread rows right-anchor the icon at x + 16, filling the 16 px
     * the title is shifted by.
     */
    private void drawMailRow(Friend mail, short x, short y, short index, short selected) {
        rightMargin = ConnectionState.getInstance().scrollBarShown ? (int) Dialog.scrollBarWidth : 0;
        int color;
        if (!mail.online) {
            color = mail.marked ? 10841710 : 16711680;
        } else {
            color = mail.marked ? Config.colors[0] : 0;
        }
        // Half the screen minus 12, e.g. 108 px on 240.
        int titleWidth = (Config.screenWidth >> 1) - 12;
        if (!mail.online && GameData.getInstance().unreadIcon != null) {
            Painter.getInstance();
            Painter.drawImage(GameData.getInstance().unreadIcon, (short) (x + 16), y, (byte) 24);
        }
        ArrayUtil.drawText(new StringBuilder("Ti\u00eau \u0110\u1ec1: ").append(mail.subject).toString(),
                !mail.online ? x + 16 : (int) x, y, titleWidth, color, 1, selected == index);
        // 6 + (width - 12) - 6 reduces to width - 12; the time is right-aligned there, moved in by
        // the scroll bar width.
        GameControl.drawText(mail.date, 6 + (Config.screenWidth - 12) - 6 - rightMargin, y, color, 24);
    }

    // Color by level difference to the player
    public static int levelColor(short level) {
        // Below -5 returns Config.colors[0], above 3 returns red, and -5 to 3 inclusive a fixed
        // color. For a level-20 player, level 14 gives -6, level 24 gives 4 (red) and level 15
        // gives -5 (fixed color).
        short difference = (short) (level - BattleUnit.current.level);
        if (difference < -5) {
            return Config.colors[0];
        }
        if (difference > 3) {
            return 16711680;
        }
        return 623372;
    }

    /**
     * Records the text's pixel width and its clip width, flags overflow and rewinds the scroll so
     * new text starts left-aligned. drawLabeledText reads textClipWidth and textScrollX, so this
     * should run for the current text before that draws it.
     */
    private void measureText(String text, short clipWidth) {
        textWidth = (short) Config.font.stringWidth(text);
        this.textClipWidth = clipWidth;
        if (textWidth > this.textClipWidth) {
            textOverflows = true;
        } else {
            textOverflows = false;
        }
        textScrollX = 0;
    }

    private void drawLabeledText(Graphics graphics, short index, String suffix, short iconId, String text, int color,
            short x, short y, boolean showSuffix) {
        // A positive iconId with a loaded image draws the icon just left of textX and shifts the
        // text 10 px right; otherwise the text stays in place.
        short textX = (short) (x + 1);
        if (iconId > 0) {
            Painter.getInstance();
            Image image = Painter.getIcon((int) iconId);
            if (image != null) {
                Painter.getInstance();
                Painter.drawImage(image, (short) (textX - image.getWidth()), y, (byte) 20);
                textX += 10;
            }
        }
        // The clip spans the full height and textClipWidth - 6 px from textX, so scrolled text is
        // cut at both edges.
        graphics.setClip(textX, 0, textClipWidth - 6, Config.screenHeight);
        graphics.setColor(color);
        // only the selected row scrolls
        graphics.drawString(text, textX + (index == getAbsoluteIndex() ? textScrollX : (short) 0), y, 20);
        ActionMenu.getInstance();
        ConnectionState.resetClip();
        // The suffix is drawn after the clip reset so it is not cut off; it ends 15 px from the
        // right edge.
        if (showSuffix && suffix != null) {
            graphics.drawString(suffix, Config.screenWidth - Config.font.stringWidth(suffix) - 15, y, 20);
        }
    }
    // ---- from GameMenu.16.java
    /*
     * Runs the player's game menu: the item, skill and system lists, the plan and phrase lists, and
     * the shop buy and sell confirmations. Tab and sub-menu handlers record the chosen action in
     * Config.currentAction, and confirmBuyOrSell later reads that code to build the matching dialog.
     * The list builders fill options, rowCount, pageCount, scrollPos and pageOffset. The paint methods
     * then draw from those fields. Much of the data lives in the shared GameData instance, and the
     * static mode picks which source initList loads. The list builders must therefore run before
     * painting, and loadItemData must run before a system list is built.
     */

    private byte              cursorX1;

    private byte              cursorY6;

    private int               panelX2;

    /**
     * Incremented on every registerItem call, and reset to 0 only when extraItems is first
     * created, so it also counts items that found no free slot.
     */
    public byte               registeredCount;

    public byte               menuFlag;
    // 菜单卷轴

    // 菜单偏移


    public static GameMenu    inst;

    /**
     * Draws the title bar with the row total, selection and visible-row count, then draws the
     * notice in the title font at the title anchor; the measured width does not change what is
     * drawn.
     */
    private static void showNotice(String notice, int rowTotal, int selected, int visibleRows) {
        ConnectionState.getInstance().drawTitleBar(rowTotal, Config.fontHeight, selected, visibleRows);

        int stringWidth = Config.font.stringWidth(notice);

        if (70 < stringWidth) {
            Config.font.stringWidth(notice);
        }

        Renderer.getInstance().drawString(notice, 0x8D5A2D, Resources.titleFont, 0, Resources.titleAnchor);
    }

    /**
     * Appends addType to GameData.itemTypes only if it is absent, growing the array by one each
     * time. It then stores the item under the lowest free Integer key below itemCapacity and
     * writes that key into item.id; for example, with keys 0, 1 and 3 taken, the item gets id 2.
     * When every key is taken, the item is not stored.
     */
    public final void registerItem(Item item, byte addType) {
        if (GameData.getInstance().itemTypes != null) {
            boolean found = false;

            for (byte i = 0; i < GameData.getInstance().itemTypes.length; i++) {
                if (GameData.getInstance().itemTypes[i] == addType) {
                    found = true;

                    break;
                }
            }

            if (found == false) {
                byte[] addTypeArray = GameData.getInstance().itemTypes;
                GameData.getInstance().itemTypes = new byte[addTypeArray.length + 1];
                System.arraycopy(addTypeArray, 0, GameData.getInstance().itemTypes, 0, addTypeArray.length);
                GameData.getInstance().itemTypes[addTypeArray.length] = addType;
            }
        } else {
            GameData.getInstance().itemTypes = new byte[1];
            GameData.getInstance().itemTypes[0] = addType;
        }

        // The table is created lazily on the first registration, so the counter restarts together
        // with it.
        if (GameData.getInstance().extraItems == null) {
            GameData.getInstance().extraItems = new Hashtable();
            registeredCount = 0;
        }

        registeredCount++;

        // 物品表以 Integer 为键，取第一个空位
        for (byte index = 0; index < GameData.getInstance().itemCapacity; index++) {
            if (!GameData.getInstance().extraItems.containsKey((int) index)) {
                item.id = index;
                GameData.getInstance().extraItems.put((int) index, item);

                break;
            }
        }
    }

  /**
   * Builds the buy prompt for the extraItems entry under the current option's selection, which
   * must be present. When quantity is positive, the shown cost is price times quantity, so a price
   * of 50 with quantity 3 shows 150. Otherwise only the name and the unit price appear.
   */
  public final void showBuyConfirm() { 
    String cat = ((Item) GameData.getInstance().extraItems.get(
        new Integer(currentOption.getSelected()))).name;
    int price = ((Item) GameData.getInstance().extraItems.get(
        new Integer(currentOption.getSelected()))).price;
    
    short quant = ((Item) GameData.getInstance().extraItems.get(
        new Integer(currentOption.getSelected()))).quantity;
    
    StringBuffer buf = new StringBuffer();
    buf.append("Mua ");
    if (quant > 0) {
      buf.append( quant);
      price = price * quant;
      buf.append(" vật phẩm “");
    }
    buf.append(cat);
    buf.append("” sẽ tiêu hao ");
    buf.append(price);
    buf.append(" Vàng. ");
    buf.append("Bạn có chắc chắn muốn mua không?");
    
    
    // Screen 7 is set before the dialog is shown, so the dialog appears on that screen.
    ScreenManager.getInstance().setScreen((byte) 7);
    ConfirmDialog.getInstance().show((byte) 121,   buf.toString(), (byte) 2);
  }

    /**
     * Finds the selected shop tab's table through Lookup.findKey, then takes the item at the grid
     * selection. It refuses items that are missing, disabled, outside their startTime to endTime
     * window, or stock-limited with nothing left. The cost always multiplies price by
     * purchaseCount, so a price of 20 with a count of 5 shows 100. The count itself is printed
     * only when the item's quantity is positive.
     */
    public final void buySelected() { 
    
    
    Lookup.getInstance();
    int lookup = Lookup.findKey(GameData.getInstance().shopTabs, itemList.selected);
    Item p = (Item) ((Hashtable) GameData.getInstance().shopTabs.get(lookup)).get(new Integer(GameData.getInstance().itemBar.getSelected()));
    if (p==null || p.disabled || (p.timeLimited && (p.startTime>System.currentTimeMillis() || p.endTime<System.currentTimeMillis())) || (p.stockLimited && p.stock<=0)) {
      ConnectionState.getInstance().showMessage("Mặt hàng này hiện không có sẵn để mua sắm!"); return;
    }
    String cat = p.name;
    byte priceType = p.currency;
    int price = p.price;
    short quant = p.quantity;
    StringBuffer buf = new StringBuffer();
    
    buf.append("Mua ");
    if (quant > 0) {
      buf.append(  GameData.getInstance().purchaseCount);
      
      buf.append(" vật phẩm “");
    }
    buf.append(cat);
    buf.append("” sẽ tiêu hao ");
    buf.append(price *   GameData.getInstance().purchaseCount);
    
    // The currency label is chosen by the codes 32 and 16; every other code falls through to the
    // default gold label.
    if(priceType==32){
      buf.append(" Xu Mobius. "); 
    } else if(priceType==16){
      buf.append(" Kim Cương. "); 
    }else{
      buf.append(" Vàng. ");      
    }
    buf.append("Bạn có chắc chắn muốn mua không?");
    
    
    ScreenManager.getInstance().setScreen((byte) 7);
    ConfirmDialog.getInstance().show((byte) 109 , buf.toString(), (byte) 2);
  }
    
    /**
     * Reads the action code that onSubmenuSelected stored: 2 builds a buy prompt from the open
     * shop's stock, and 3 builds a sell prompt from the current bag tab. If the selected slot is
     * empty, no dialog opens; any other code does nothing.
     */
    public final void confirmBuyOrSell() {
        switch (Config.currentAction) {             
            case 2: // 进行商品购买
                // Shop stock is keyed by the shop's id, and each value is a table from grid slot
                // to Item.
                byte mapKey = (byte) GameData.getInstance().upperTabs.selected;
                Hashtable mapItems = (Hashtable) GameData.getInstance().categoryTables.get((int) mapKey);
                byte itemSlot = GameData.getInstance().subMenuBar.getSelected();

                if ((mapItems != null) && mapItems.containsKey((int) itemSlot)) {
                  String cat = ((Item) mapItems.get((int) itemSlot)).name;
                    int price = ((Item) mapItems.get((int) itemSlot)).price;
                    
                    StringBuffer buf = new StringBuffer();
                    buf.append("Mua ");
                    buf.append(GameData.getInstance().purchaseCount);
                    buf.append(" vật phẩm “");
                    buf.append(cat);
                    buf.append("” sẽ tiêu hao ");
                    // Buying always charges price times purchaseCount, whatever the item's own
                    // quantity is.
                    buf.append(price * GameData.getInstance().purchaseCount);
                    buf.append(" Vàng. ");
                    buf.append("Bạn có chắc chắn muốn mua không?");
                    
                    ScreenManager.getInstance().setScreen((byte) 7);
                    ConfirmDialog.getInstance().show((byte) 114
                            , buf.toString(), (byte) 2);
                }

                break;
            case 3: 
                // The bag table is found through the tab's key string, taken from shopNames by
                // the item list's selected tab.
                String mapKeyB = GameData.getInstance().shopNames[itemList.selected];
                Hashtable mapItemsB = (Hashtable) GameData.getInstance().shopTables.get(mapKeyB);
                byte itemSlotB = GameData.getInstance().itemBar.getSelected();

                if ((mapItemsB != null) && mapItemsB.containsKey((int) itemSlotB)) {
                    String cat = ((Item) mapItemsB.get((int) itemSlotB)).name;
                    int price = ((Item) mapItemsB.get((int) itemSlotB)).price;
                    short quant = ((Item) mapItemsB.get((int) itemSlotB)).quantity; 
                    StringBuffer buf = new StringBuffer();
                    buf.append("Bán ");
                    // Selling pays price times the stack quantity when that quantity is
                    // positive; for example, 12 times 4 pays 48. Otherwise it pays the base price
                    // once.
                    if (quant > 0) {
                      buf.append(quant );
                      price = price *quant ;
                      buf.append(" vật phẩm “");
                    }
                    buf.append(cat);
                    buf.append("” sẽ nhận được ");
                    buf.append(price );
                    buf.append(" Vàng. ");
                    buf.append("Bạn có chắc chắn muốn bán không?");
                    
                    ScreenManager.getInstance().setScreen((byte) 7);
                    ConfirmDialog.getInstance().show((byte) 114, buf.toString(), (byte) 2);
                }

                break;
            default:
                break;
        }
    }

    /**
     * 初始化菜单资源
     */
    private void loadAssets() {
        // The arrow images load only once and are kept across later calls; frames 1 and 3 are set
        // on the two arrows.
        if (arrowButtons == null) {
            arrowButtons = new Sprite[2];

            for (int i = 0; i < arrowButtons.length; i++) {
                String fileName = ImageLoader.buildName("littlearrow", String.valueOf(i));
                arrowButtons[i] = ImageLoader.load(1, fileName, "littlearrow", "littlearrow", "loading");
            }

            arrowButtons[0].setFrame(1);
            arrowButtons[1].setFrame(3);
        }
        // Rebuilt on every call, so the cursors always match the current settings. Booleans become
        // 1 for true and 2 for false, except hideOthers, which is reversed. Numeric settings are
        // shifted up by one.
        cursorBytes = new byte[9];
        cursorBytes[0] = (byte) (ConstantsA.musicOn ? 1 : 2);
        cursorBytes[1] = (byte) (ConstantsA.soundOn ? 1 : 2);
        cursorBytes[2] = (byte) (ConstantsA.hideOthers ? 2 : 1);
        cursorBytes[3] = (byte) (ConstantsA.chatChannel + 1);
        cursorBytes[4] = (byte) (ConstantsA.viewRange + 1);
        cursorBytes[5] = (byte) (ConstantsA.showNames ? 1 : 2);
        cursorBytes[6] = (byte) (ConstantsA.showEffects ? 1 : 2);
        cursorBytes[7] = (byte) (ConstantsA.allowTrade ? 1 : 2);
        cursorBytes[8] = (byte) (ConstantsA.frameSkip + 1);
        // Each cursor is its setting minus one, so it is zero-based; for example, musicOn true
        // gives 1, then settingValue0 0.
        showSettingCursors();

        DebugLog.getInstance();

        new StringBuilder("blnBusiness:").append(ConstantsA.blnBusiness);
    }

    /** Page 60: the value shown in each settings row is its cursor byte minus one. */
    private void showSettingCursors() {
        settingValue0 = (byte) (cursorBytes[0] - 1);
        settingValue1 = (byte) (cursorBytes[1] - 1);
        settingValue2 = (byte) (cursorBytes[2] - 1);
        settingValue3 = (byte) (cursorBytes[3] - 1);
        settingValue4 = (byte) (cursorBytes[4] - 1);
        settingValue5 = (byte) (cursorBytes[5] - 1);
        settingValue6 = (byte) (cursorBytes[6] - 1);
        settingValue7 = (byte) (cursorBytes[7] - 1);
        settingValue8 = (byte) (cursorBytes[8] - 1);
    }

    /** Page 60: left and right step the selected row through its value labels (OK saves them). */
    private void changeSetting(int step) {
        int row = settingsScrollPos;
        int count = (row == 0 ? ResourceTable.firstRowValues : row == 2 ? ResourceTable.thirdRowValues
                : row == 8 ? Config.choiceLabels : ResourceTable.toggleValues).length;
        cursorBytes[row] = (byte) ((cursorBytes[row] - 1 + step + count) % count + 1);
        showSettingCursors();
    }

    /**
     * 初始化物品列表
     */
    public final void initList() {
        // 初始化面板参数
        panelX2 = GameData.panelX;
        // Lays out the tab strip and list box, then fills itemCount from the source chosen by
        // mode. For example, a fontHeight of 12 gives borderLeft 14 and a tabY of 67+12+4+14 = 97.
        prepareLayout();

        int borderLeft = Config.fontHeight + 2;
        short tabY = (short) (67 + Config.fontHeight + 4 + borderLeft);
        short tabWidth = (short) (Config.screenWidth - 12);

        itemList.setup((short) 6, tabY, tabWidth, (short) 32, Resources.tabStyle, mode);
        itemList.showCursor = true;

        if (mode == 0) {
            if (GameData.getInstance().skills != null) {
                extraData = new Hashtable();

                int slotCount = 0;

                for (int i = 0; i < GameData.getInstance().skills.size(); i++) {
                    ItemInfo itemInfo = (ItemInfo) GameData.getInstance().skills.elementAt(i);

                    // Only skills with a positive level (priceC) get a compact slot, and their icons are
                    // registered under "prop".
                    if (itemInfo.priceC > 0) {
                        extraData.put(slotCount, itemInfo);

                        slotCount++;

                        GameUI.getInstance();
                        GameUI.addProperty(itemInfo.iconId, "prop");
                    }
                }

                itemCount = GameData.getInstance().skills.size();
            } else {
                itemCount = 24;
            }

        } else if (mode == 3) {
            // If effects is null, itemCount keeps its previous value.
            if (BattleUnit.current.effects != null) {
                itemCount = BattleUnit.current.effects.size();
            }
        } else if (mode != 1 && mode != 4) {
            // This branch needs loadItemData to have filled buffer, options and keyBuffer first;
            // if buffer is null, itemCount keeps its previous value.
            if (this.buffer != null) {
                cachedIcons = new Hashtable();

                for (int i = 0; i < this.buffer.length; i++) {
                    Item item = new Item();

                    item.id = i;
                    item.name = this.options[i];
                    item.icon = this.keyBuffer[i];

                    GameUI.getInstance();
                    GameUI.addProperty(item.icon, "sys");

                    cachedIcons.put(item.id, item);
                }

                itemCount = this.buffer.length;
            }
        } else {
            itemCount = GameData.getInstance().skillCount;
        }
        // 27 rounds up to 32. A count that is already a multiple of 8 still gains 8, so 32 becomes
        // 40.
        listHeight = (itemCount <= 24 ? 24 : (itemCount + (8 - itemCount % 8)));
        // 中间菜单列表框
        boxX = 12;
        // The list box starts 2 pixels below the 32-pixel tab strip. Its height leaves 31 pixels
        // plus one font line at the bottom.
        boxY = tabY + 32 + 2;
        boxWidth2 = Config.screenWidth - 24;
        boxHeight2 = Config.screenHeight - boxY - 31 - Config.fontHeight;
        // 初始化列表方块
        cursorItem = new ButtonBar(boxX, boxY, boxWidth2, boxHeight2, listHeight, false);
        setPendingAction((byte) 0, (byte) 2);
    }

    /**
     * Points buffer at ResourceTable.ids itself, then fills options and keyBuffer by position from
     * the parallel ResourceTable name and icon arrays. All three must have at least buffer's length.
     */
    public final void loadItemData() {

        this.buffer = ResourceTable.ids;

        this.keyBuffer = new byte[this.buffer.length];
        this.options = new String[this.buffer.length];

        for (byte i = 0; i < this.buffer.length; i++) {

            options[i] = ResourceTable.names[i];
            this.keyBuffer[i] = ResourceTable.groupIds[i];

        }
    }

    /**
     * 重置菜单状态
     */
    public final void resetState() {
        // Drops the cached list data and resets the shared mode to 0, so the next initList starts
        // from the bag list.
        GameData.getInstance().menuCache = null;
        mode = 0;
        extraData = null;
        cachedIcons = null;
        cursorItem = null;
        options = null;
        GameData.getInstance().highlightImage = null;
        GameData.getInstance().menuCache = null;
    }

    /**
     * 切换背包标记模式
     */
    private void changeMode() {
        // Acts only when the selected tab differs from the current mode, so selecting the same tab
        // again does not rebuild the list.
        byte newMode = itemList.selected;
        if (mode != newMode) {
            mode = newMode;

            switch (newMode) {
            case 1:
                // Skill tabs 1 and 4 mark the connection as waiting and request their data before
                // the list is rebuilt.
                ConnectionState.getInstance().setWaiting(true);

                ActionPanel.requestList((byte) 1, (byte) 0, 0);

                break;
                
            case 4:
                ConnectionState.getInstance().setWaiting(true);

                ActionPanel.requestPage((byte) 1, (byte) 0, 0, -1, (byte) 0);

                break;

            default:
                break;
            }

            initList();
        }
    }

    /**
     * 快捷栏响应事件
     */
    private void onKeyAction(int stockType) {
        // Ignored unless the grid has focus. The key index picks a quick slot, which is
        // offset by 13 slots for each quick-bar page; for example, a map value of 2 on page 1
        // gives slot 15.
        if (cursorItem.focused) {

            byte slotKey = (byte) ConnectionState.getInstance().quickSlotMap[stockType];

            // 实际背包位置
            slotKey += GameUI.getInstance().extraC * 13;

            switch (mode) {
            case 0:
                // 快捷栏对应的物品位置
                byte quickStockType = cursorItem.getSelected();
                ItemInfo info = (ItemInfo) extraData.get((int) quickStockType);

                if (info != null) {
                    int index = indexOfItemId(GameData.getInstance().skills, info.id);

                    if (index != -1) {
                        GameUI.getInstance();
                        GameUI.exchangeProperty(index, slotKey);
                    }
                } else {
                    DebugLog.getInstance();
                }
                

                break;
            case 1:
            case 4:
                // For skills, the list position is passed directly as the skill key.
                int key = new Integer(cursorItem.getSelected()).intValue();
                GameUI.getInstance();
                GameUI.bindSkill(key, slotKey);

                break;

            case 2:
                // System items are bound by the id in buffer, then the item data is reloaded from
                // ResourceTable.
                byte itemId = buffer[cursorItem.getSelected()];
                GameUI.getInstance();
                GameUI.bindItem(slotKey, itemId);

                loadItemData();

                break;

            default:
                break;
            }
        }

    }

    /**
     * Builds the two plan labels and appends the active marker to the one chosen by the second
     * entry of the key mapping; that index must be 0 or 1 here. pageCount is the list height less
     * 20, divided by the font height.
     */
    private void initPlanMenu() {
        options = new String[2];
        options[0] = "Ph\u01b0\u01a1ng \u00c1n 1";

        options[1] = "Ph\u01b0\u01a1ng \u00c1n 2";

        rowCount = (short) options.length;
        // the cursor (moveCursor) counts itemCount
        itemCount = rowCount;
        pageCount = (byte) ((Config.listAreaHeight - 10 - 10) / Config.fontHeight);

        byte keyCode = keyToPlanIndex(ConnectionState.getInstance().keyMapping);

        options[keyCode] = new StringBuilder(String.valueOf(options[keyCode])).append(" " + "(K\u00edch Ho\u1ea1t)").toString();

        // When the active plan lies beyond the visible rows, the highlight goes to the last row
        // and the page is offset. Otherwise it sits on the plan's own row with no offset, so for
        // example a plan index of 1 gives scrollPos 1.
        if (keyCode > pageCount) {
            scrollPos = (short) (pageCount - 1);
            pageOffset = (short) (keyCode - pageCount - 1);
        } else {
            scrollPos = keyCode;
            pageOffset = 0;
        }

        setPendingAction((byte) 10, (byte) 2);

        GameData.getInstance().highlightImage = ScreenManager.createFilledArray(MenuLayout.width(), Config.fontHeight, 0x4435EDF9);
    }

    /**
     * 绘制方案列表
     */
    private void paintPlans(Graphics g) {
        // Draws the panel and two frames, highlights the row at scrollPos, and then prints either
        // a pageCount window that starts at pageOffset or every row when all of them fit.
        String item = title2;

        showNotice(item, rowCount, getAbsoluteIndex(), pageCount);

        Renderer.getInstance().drawGradientPanel(4, 38, Resources.panelWidth, Config.screenHeight - 38 - 30,
                new int[] { 0x7C3F2C, 0xE4D192, 0xF8F0D0 });

        // 绘制主选项卡部
        ScreenManager.drawFrame(14, 43, MenuLayout.width() - 4, (Config.fontHeight << 1) + 10,
                new int[] {0xE4D192, 0xFDF0BA }, true);

        ScreenManager.drawFrame(14, 43 + (Config.fontHeight << 1) + 20, MenuLayout.width() - 4,
                Config.screenHeight - 38 - 5 - (Config.fontHeight << 1) - 20 - 34,
                new int[] {0xE4D192, 0xFDF0BA }, true);

        Renderer.getInstance().drawHighlight(12, 43 + scrollPos * Config.fontHeight, MenuLayout.width(), Config.fontHeight);

        // Centres the hint position horizontally on that string's width, at half the screen
        // height.
        short posTitleX = (short) ((Config.screenWidth - Config.font.stringWidth("\u5411\u4e0a\u884c\u8d70\uff1a\u4e0a\u952e")) / 2);
        short posTitleY = (short) (Config.screenHeight / 2);

        g.setColor(0x0);

        if (rowCount > pageCount) {
            for (byte i = 0; i < pageCount; i++) {
                int y = 43 + i * Config.fontHeight;

                g.drawString(options[i + pageOffset], 10 + 7, y, Graphics.TOP | Graphics.LEFT);
            }

        } else {

            for (byte i = 0; i < rowCount; i++) {
                int y2 = 43 + i * Config.fontHeight;
                g.drawString(options[i], 10 + 7, y2, Graphics.TOP | Graphics.LEFT);
            }
        }

        byte rowHeight = Config.fontHeight;
        byte hintHeight = Config.fontHeight;

        GameUI.getInstance();
        getAbsoluteIndex();
        GameUI.drawHints(g, new String[0], posTitleX, posTitleY);

        // The scroll bar gets the page size, the row total and the absolute selection, so its
        // thumb reflects the whole list.
        ConnectionState.getInstance().drawScrollBar(Config.screenWidth - 12, Config.fontHeight + 16, Config.listAreaHeight, pageCount, rowCount, getAbsoluteIndex());
    }

    private static byte[] emptyBytes() {
        return new byte[0];
    }

    // 按键对应的方案序号，无对应按键时为 -1
    private static byte keyToPlanIndex(int keys[]) {
        switch (keys[1]) {
        case 4:
            return 3;
        case 16:
            return 1;
        case 256:
            return 5;
        case 4096:
            return 2;
        case 8192:
            return 4;
        case 16384:
            return 0;
        default:
            return -1;
        }
    }

    /**
     * 清除数据显示列表
     */
    private void clearSelection() {
        // Releases the row strings and cached images, so the next list builder creates them again.
        options = null;
        GameData.getInstance().highlightImage = null;
        GameData.getInstance().menuCache = null;
    }

    /**
     * Fills five title and content pairs from commonPhrases, which holds flat title and content
     * pairs, and numbers each title from 1.
     */
    private void initHelpList() {
        rowCount = (short) 5;
        // the cursor (moveCursor) counts itemCount; paintList draws pageCount rows from fontHeight + 16
        itemCount = rowCount;
        pageCount = (byte) ((Config.screenHeight - Config.fontHeight - 16 - 31) / Config.fontHeight);

        byte idx = 0;

        options = new String[rowCount * 2];

        if (ConstantsA.commonPhrases != null) {
            for ( byte i = 0; i < ConstantsA.commonPhrases.length / 2; i++) {
                options[i << 1] = new StringBuilder(String.valueOf(idx + 1)).append(".").append(ConstantsA.commonPhrases[i << 1]).toString();
                options[(i << 1) + 1] = ConstantsA.commonPhrases[(i << 1) + 1];
                idx++;
            }
        }

        // Fills the unused rows from the last one downward, each with a placeholder title and
        // empty content. For example, 3 phrase pairs leave rows 4 and 5 as placeholders.
        for (byte j = (byte) (rowCount - 1); j > (idx - 1); j--) {
            options[j << 1] = new StringBuilder(String.valueOf(j + 1)).append(". C\u00e2u Th\u00f4ng D\u1ee5ng (Kh\u00f4ng S\u1eed D\u1ee5ng)").toString();
            options[(j << 1) + 1] = "";
        }

        setPendingAction((byte) 9, (byte) 2);

        GameData.getInstance().highlightImage = ScreenManager.createFilledArray(MenuLayout.width(), Config.fontHeight, 0x4435EDF9);
    }

    /**
     * 修改列表中的项目
     */
    public final void setListItem(String title, String content) {
        // Rewrites the pair at the selected absolute row, so row 2 sets options[4] to "3." plus
        // the title, and options[5] to the content.
        options[getAbsoluteIndex() << 1] = new StringBuilder(String.valueOf(getAbsoluteIndex() + 1)).append(".").append(
                title).toString();
        options[(getAbsoluteIndex() << 1) + 1] = content;
    }

    /**
     * 绘制ITEM列表
     */
    private void paintList(Graphics g) {
        // Prints only the even, title entries, starting one font line plus 16 pixels down, with
        // the highlight at scrollPos.
        String item = title2;
        showNotice(item, rowCount, getAbsoluteIndex(), pageCount);

        Renderer.getInstance().drawHighlight(12, Config.fontHeight + 16 + scrollPos * Config.fontHeight, MenuLayout.width(), Config.fontHeight);

        g.setColor(0x0);

        if (rowCount > pageCount) {
            for (byte i = 0; i < pageCount; i++) {
                int y = Config.fontHeight + 16 + i * Config.fontHeight;

                g.drawString(options[(i + pageOffset) << 1], 12, y, Graphics.TOP | Graphics.LEFT);
            }

        } else {

            for (short i = 0; i < rowCount; i++) {
                int y = Config.fontHeight + 16 + i * Config.fontHeight;

                g.drawString(options[i << 1], 12, y, Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    /**
     * Returns the guild role title when command is 34, and the team number when command is 35 and
     * that number is nonzero. Every other case gives an empty string.
     */
    public final String getFactionLabel(Character character) {
        String label = "";

        if (command == 34) {
            switch (character.guildRole) {
            case 1:
                label = "Bang Ch\u00fang";
                break;
            case 2:
                label = "Bang Ph\u00f3";
                break;
            case 3:
                label = "Bang Ch\u1ee7";
                break;
            default:
                break;
            }
        } else if (command == 35) {
            if (character.teamNumber != 0) {
                label = new StringBuilder("\u0110\u1ed9i ").append(character.teamNumber).toString();
            }
        }

        return label;
    }

    private void updatePageCount() {
        // Command -31 pages through GameData.candidates; all other commands page through entries.
        if (command == -31) {
            updatePageCountFromList();
            return;
        }

        // Uses pages of 20 rows: 45 entries give (44/20)+1 = 3 pages, and an empty list still
        // counts as one page.
        GameData.getInstance().pageTotal = (short) ((entries.size() - 1) / 20 + 1);

        if (GameData.getInstance().highlightImage == null) {
            GameData.getInstance().highlightImage = ScreenManager.createFilledArray(MenuLayout.width(), Config.fontHeight, 0x4435EDF9);
        }

        // On the last page the row count is what remains after the earlier full pages, so 45
        // entries on page 3 leaves 5 rows, capped at 20. Every earlier page shows all 20 rows.
        if (GameData.getInstance().currentPage >= GameData.getInstance().pageTotal) {
            byte pageNumMessages = (byte) (entries.size() - (GameData.getInstance().currentPage - 1) * 20);
            rowCount = (pageNumMessages > 20 ? 20 : (short) pageNumMessages);
        } else {
            rowCount = 20;
        }

    }

    private void updatePageCountFromList() {
        // Same paging as updatePageCount, with 20 rows per page, but counts GameData.candidates.
        GameData.getInstance().pageTotal = (short) ((GameData.getInstance().candidates.size() - 1) / 20 + 1);

        if (GameData.getInstance().highlightImage == null) {
            GameData.getInstance().highlightImage = ScreenManager.createFilledArray( MenuLayout.width(), Config.fontHeight, 0x4435EDF9);
        }

        if (GameData.getInstance().currentPage >= GameData.getInstance().pageTotal) {
            byte pageNumMessages = (byte) (GameData.getInstance().candidates.size() - (GameData.getInstance().currentPage - 1) * 20);
            rowCount = (pageNumMessages > 20 ? 20 : (short) pageNumMessages);
        } else {
            rowCount = 20;
        }

    }

    /**
     * Only one input target is active at a time: tab 0 enables the cursor, tab 1 the item grid,
     * tab 2 the list cursor, and tab 3 none of them. Tab 0 also sets command to 10.
     */
    public final void onTabSelected(int tabSelected) {
        switch (tabSelected) {
        case 0:
            cursor.setActive(true);

            GameData.getInstance().itemBar.setActive(false);
            itemList.showCursor = false;

            selectedTab = 0;
            command = 10; screenId = 10;

            break;
        case 1:
            cursor.setActive(false);

            GameData.getInstance().itemBar.setActive(true);

            itemList.showCursor = false;
            selectedTab = 1;
            
            // Commands -35 and -72 show the registered extraItems table; every other command shows
            // the bag items.
            setItems2(command == -35  || command == -72  ? GameData.getInstance().extraItems : GameData.getInstance().bagItems
                    , GameData.getInstance().itemBar.getSelected());

            break;
        case 2:
            cursor.setActive(false);

            GameData.getInstance().itemBar.setActive(false);

            itemList.showCursor = true;
            selectedTab = 2;

            break;
        case 3:
            cursor.setActive(false);

            GameData.getInstance().itemBar.setActive(false);

            itemList.showCursor = false;
            selectedTab = 3;

            break;
        default:
            break;
        }
    }

    /**
     * For a buy, the shop grid must have focus; for a sell, the bag grid must have focus. An
     * occupied slot enters state 4 and an empty one enters state 100. The code is stored in
     * Config.currentAction even when neither grid had focus, and confirmBuyOrSell reads it later.
     */
    private void onSubmenuSelected(byte subTabSelected) {
        switch (subTabSelected) {
        case 2: // buy
            if ((GameData.getInstance().subMenuBar != null) && GameData.getInstance().subMenuBar.focused) {
                byte memberIdx = (byte) GameData.getInstance().upperTabs.selected;
                Hashtable mbrShopItems = (Hashtable) GameData.getInstance().categoryTables.get((int) memberIdx);
                byte slot = GameData.getInstance().subMenuBar.getSelected();

                if ((mbrShopItems != null) && mbrShopItems.containsKey((int) slot)) {
                    Item item = (Item) mbrShopItems.get(new Integer(slot));

                    // A stack quantity of 0 or -1 means a single unit, so quantity becomes 1 and
                    // hasSelection2 is cleared. Any other value is kept as the quantity.
                    if ((item.quantity == 0) || (item.quantity == -1)) {
                        hasSelection2 = false;
                        quantity = 1;
                    } else {
                        hasSelection2 = true;
                        quantity = item.quantity;
                    }
                    setPendingAction((byte) 4, (byte) 2);
                } else {
                    setPendingAction((byte) 100, (byte) 2);
                }
            }

            break;
        case 3: // sell
            if ((GameData.getInstance().itemBar != null) && GameData.getInstance().itemBar.focused) {
                byte tabIndex = itemList.selected;
                // 判断该页签内是否有物品
                String tabKey = GameData.getInstance().shopNames[tabIndex];
                Hashtable tabItems = (Hashtable) GameData.getInstance().shopTables.get(tabKey);
                byte cellIndex = GameData.getInstance().itemBar.getSelected();

                if ((tabItems != null) && tabItems.containsKey((int) cellIndex)) {
                    setPendingAction((byte) 4, (byte) 2);
                } else {
                    setPendingAction((byte) 100, (byte) 2);
                }
            }

            break;
        default:
            setPendingAction((byte) 100, (byte) 2);
            hasSelection2 = false;
            break;
        }

        Config.currentAction = subTabSelected;
    }

    /**
     * Handles the action codes set by updateMenuState: 10 reads storeItems at the warehouse grid
     * selection, and 21 to 25 read the current bag tab at the item grid selection. Either path
     * enters state 4 when the slot holds an item, and state 100 otherwise.
     */
    private void onActionSelected(byte subMenuItem) {
        switch (subMenuItem) {
        case 10:
            byte slot = GameData.getInstance().subMenuBar.getSelected();

            if ((GameData.getInstance().storeItems != null)
                    && GameData.getInstance().storeItems.containsKey((int) slot)) {
                Item item = (Item) GameData.getInstance().storeItems.get(new Integer(slot));

                if ((item.quantity == 0) || (item.quantity == -1)) {
                    quantity = 1;
                } else {
                    quantity = item.quantity;
                }
                setPendingAction((byte) 4, (byte) 2);
            } else {
                setPendingAction((byte) 100, (byte) 2);
            }

            break;
        case 21:
        case 22:
        case 23:
        case 24:
        case 25:
            byte tabIndex = itemList.selected;
            // 判断该页签内是否有物品
            String tabKey = GameData.getInstance().shopNames[tabIndex];
            Hashtable tabItems = (Hashtable) GameData.getInstance().shopTables.get(tabKey);
            byte cellIndex = GameData.getInstance().itemBar.getSelected();

            if ((tabItems != null) && tabItems.containsKey((int) cellIndex)) {
                Item item = (Item) tabItems.get(new Integer(cellIndex));

                if ((item.quantity == 0) || (item.quantity == -1)) {
                    quantity = 1;
                } else {
                    quantity = item.quantity;
                }
                setPendingAction((byte) 4, (byte) 2);
            } else {
                setPendingAction((byte) 100, (byte) 2);
            }

            break;
        default:
            setPendingAction((byte) 100, (byte) 2);

            break;
        }
    }

    /**
     * Bag tabs 0 to 4 map to action codes 21 to 25 while the bag grid has focus, which takes
     * priority over the shop grid. Shop grid focus gives code 10, and any other case leaves the
     * code unchanged.
     */
    private void updateMenuState() {
        if ((GameData.getInstance().itemBar != null) && GameData.getInstance().itemBar.focused) {
            switch (itemList.selected) {
            case 0:
                Config.currentAction = 21;

                break;
            case 1:
                Config.currentAction = 22;

                break;
            case 2:
                Config.currentAction = 23;

                break;
            case 3:
                Config.currentAction = 24;

                break;

            case 4:
                Config.currentAction = 25;

                break;
            default:
                break;
            }
        } else if (GameData.getInstance().subMenuBar.focused) {
            Config.currentAction = 10;
        }
    }

    // ---- state that other screens read and write on the menu
    /** Set while an item is being attached to a mail (InputForm). */
    public boolean pendingAttach;
    /** Items already listed for trade; capped by GameData.maxTrades. */
    public byte listedCount;
    /** Rankings (ActionMenu -51): true while a pick reads the top-level entries, false while the second-level list is open; the group picked first and the slot crafted into. */
    public boolean subMenuOpen = true;
    public byte selectedGroup;
    public byte craftSlot;
    /** The item info box of the action menu is shown. */
    public boolean infoOpen;
    /** Equipment slot chosen in the pet view; pet slots start at 8. */
    public int petSlot;
    // ---- members the pieces call that no piece defined
    /**
     * Frame, title and item count over a paged list, drawn through the canvas with the shared
     * title colour.
     */
    private void drawListHeader(String text, int total, short index, byte pages) {
        ConnectionState.getInstance().drawListHeader(ConnectionState.graphics, text, 9263661, total, index, pages);
    }

    /**
     * A number (gold, for example) in a box centred on the screen when x is negative; framed draws
     * the box border as well.
     */
    private void drawNumberBox(Graphics g, long value, int x, int y, boolean framed) {
        String text = String.valueOf(value);
        int w = GameConfig.font.stringWidth(text) + 12;
        int h = GameConfig.fontHeight + 4;
        if (x < 0) {
            x = (GameConfig.screenWidth - w) >> 1;
        }
        if (framed) {
            g.setColor(16642234);
            g.fillRect(x, y, w, h);
            g.setColor(9263661);
            g.drawRect(x, y, w, h);
        }
        g.setColor(0);
        g.drawString(text, x + 6, y + 2, 20);
    }

    /**
     * One command label centred in the bar at y; the bar is skipped while a dialog is open.
     */
    private void drawCommandBar(Graphics g, String label, int y) {
        if (label == null || this.nextScreen != null && !this.hasSelection) {
            return;
        }
        g.setColor(0);
        g.drawString(label, GameConfig.screenWidth >> 1, y, 17);
    }

    /** Index of the highlighted row in the whole list. */
    private int getSelectedIndex() {
        return this.selectedRow + this.pageOffset;
    }

    /** Moves the list one page up, keeping the cursor row. */
    private void scrollPageUp() {
        this.pageOffset = (short) (this.pageOffset - this.pageCount < 0 ? 0 : this.pageOffset - this.pageCount);
    }

    /** Moves the list one page down, never past the last full page. */
    private void scrollPageDown() {
        int last = this.itemCount - this.pageCount;
        if (last < 0) {
            last = 0;
        }
        this.pageOffset = (short) (this.pageOffset + this.pageCount > last ? last : this.pageOffset + this.pageCount);
    }

    /**
     * Number keys on the shortcut page pick slot index: the grid's selected entry is bound to that
     * key's quick slot (onKeyAction) and the pending action asks for the shortcut to be set.
     */
    private void selectSlot(int index) {
        this.selectedSlot = index;
        this.onKeyAction(index);
        this.setPendingAction((byte) 4, (byte) 2);
        // A direction function (ids 1 to 4) chosen on the function tab goes on the pressed key's
        // row; the rows are sent (1044) when the page is confirmed or left.
        if (this.mode == 2 && this.buffer != null && this.cursorItem != null
                && this.cursorItem.getSelected() >= 0 && this.cursorItem.getSelected() < this.buffer.length) {
            byte function = this.buffer[this.cursorItem.getSelected()];
            if (function >= 1 && function <= 4) {
                if (this.slotData == null) {
                    this.slotData = directionRows();
                }
                this.slotData[function - 1] = (byte) ConnectionState.getInstance().quickSlotMap[index];
            }
        }
    }

    /** The key rows (0 to 12) the four direction functions sit on now; an unbound one keeps its arrow row. */
    private static byte[] directionRows() {
        byte[] rows = new byte[4];
        for (byte function = 0; function < 4; function++) {
            rows[function] = (byte) (9 + function);
            for (byte row = 0; row < 13; row++) {
                if (GameData.getInstance().slotTable[row][4] == 1 && GameData.getInstance().slotTable[row][0] == function + 1) {
                    rows[function] = row;
                    break;
                }
            }
        }
        return rows;
    }

    /** Page -81 is confirmed or left: the chosen direction keys are applied and sent, once. */
    private void sendSlotRows() {
        if (this.slotData != null) {
            GameScreen.syncSlots(this.slotData);
            this.slotData = null;
        }
    }

    /** Taps on the slot bar select the slot under the finger like the number keys. */
    private void selectIndex(int index) {
        selectSlot(index);
    }

    /** Leaves the grid for the outside slot index; the item there is shown. */
    private void focusSlot(int index) {
        this.selectedSlot = index;
        this.selectItem(GameState.getInstance().subList, index);
    }

    /** Moves focus to slot group start (0 inner grid, 4 outer column) and shows its item. */
    private void selectSlotGroup(int start) {
        this.levelA = (byte) start;
        this.focusSlot(start);
    }

    /** The list widget lost or gained focus: the selected row is forgotten. */
    private void clearFocus() {
        this.selectedRow = -1;
    }

    /** Area focus: -1 the list, other values the panel that holds focus now. */
    private void switchSection(byte section) {
        this.focusIndex = section;
        this.resetState2();
    }

    private void openSection(byte section) {
        switchSection(section);
    }

    /** After the widgets were updated, focusIndex follows the widget that holds focus. */
    private void syncFocus() {
        if (this.itemList.focused) {
            this.focusIndex = 1;
        }
    }

    /** Focused panel: 0 list, 1 side panel, 2 tab strip. */
    private void setPanelState(int state) {
        this.focusedPanel = (byte) state;
    }

    /** A closed dialog drops the popup and the cursor takes the keys again. */
    private void closeDialog() {
        this.nextScreen = null;
        this.hasSelection = false;
    }

    /** Text of the selected option over the given width, at the bottom of the screen. */
    private void showDescription(String text, short width) {
        this.wrappedLines = ArrayUtil.wrap(text, width);
    }

    /** The selected option's text and its clip width (measureText under the names the pieces call). */
    private void showLine(String text, short width) {
        measureText(text, width);
    }

    private void setHeader(String text, short width) {
        measureText(text, width);
    }

    /** The list behind a tab changed: scroll and cursor start again and the command reopens. */
    public final void refreshView() {
        this.resetState2();
        this.onCommand(this.command, this.title2);
    }

    /** A tab of the tab bar was tapped: it becomes the selected tab (the column of page -113). */
    private void onTabClicked() {
        this.itemList.selected = this.selectedTab = (byte) this.currentTab;
    }

    /** The option list below a tab: the tab count it is laid out for. */
    private void setTabCount(byte count) {
        this.tabCount = count;
    }

    // ---- members the pages and key handlers call that no piece defined
    /** Page -6: the detail text starts at the top of its box and rises step pixels per paint. */
    private void setupPreview(int step) {
        this.marqueeOffset = 0;
        this.marqueeDelay = 0;
        this.scrollSpeed = (byte) step;
    }

    /** Page 65: top and left edge of the refine grid. */
    private void placeList(byte top, short left) {
        this.listTop = top;
        this.listLeft = left;
    }

    /** Page 65: the titled panel with the bag grid at the place set by placeList. */
    private void drawRefinePage(Graphics g, String title) {
        drawTitledPanel(g, title);
        if (GameState.getInstance().itemBar != null) {
            GameState.getInstance().itemBar.drawItems(GameState.getInstance().bagItems);
        }
    }

    /** After a skill list changed, the scroll is brought back over the selected row. */
    private void updateSkillScroll() {
        this.adjustScroll(this.itemCount, this.getAbsoluteIndex(), this.pageCount);
        this.pendingUpdate = false;
    }

    /** Marriage page: the partner's name, level, faction, race and note (setupDetail). */
    private String[] partnerInfo;

    /** Marriage page: the partner's details beside the avatar box, where setupDetail lays them out. */
    private void drawMarriageDetails() {
        Renderer.getInstance().drawInfoPanel(Resources.menuTitle, this.partnerInfo, this.avatarX + this.avatarWidth + 2, this.avatarY + 2);
    }

    /** A guild member (page 34, 2564) under the page's headers: name, level (centred) and rank, named as getFactionLabel names it. */
    private void drawStatRow(Character member, short x, short y, short index, short selected) {
        Graphics g = ConnectionState.graphics;
        g.setColor(member.online ? 0 : 8421504);
        g.drawString(member.name == null ? "" : member.name, x, y, 20);
        g.drawString(member.online ? String.valueOf(member.level) : "-", GameConfig.screenWidth >> 1, y, 17);
        g.drawString(getFactionLabel(member), GameConfig.screenWidth - 12 - this.rightMargin, y, 24);
    }

    /** Group 1 stats stand in the left half of the page, group 2 in the right half. */
    private void drawSideStat(Character member, short y, short index, short selected) {
        short x = (short) (member.camp == 1 ? 12 : (GameConfig.screenWidth >> 1) + 4);
        Graphics g = ConnectionState.graphics;
        g.setColor(index == selected ? 16777215 : 0);
        g.drawString((member.name == null ? "" : member.name) + (member.online ? " " + member.level : ""), x, y, 20);
    }

    /** Panel origin of the -81 list before its tab strip is set up; the strip takes the keys first (Down leads to the grid). */
    private void prepareLayout() {
        this.resetState2();
        this.itemCount = 0;
        this.itemList.focused = true;
    }

    /** The item grid shows table and its cell selected. */
    private void setItems2(Hashtable table, byte selected) {
        this.loadProps(table);
        this.selectItem(table, selected);
    }

    /** Page -113: the selected option row applies only when the list has one. */
    private boolean canConfirm() {
        return this.itemCount > 0 && this.getAbsoluteIndex() < this.itemCount;
    }

    /** Confirms the row under the cursor through the command's option menu. */
    private void confirmSelection() {
        this.activateSelection();
    }

    /** Category pages: the bag tab chosen in the list becomes the category and its icons load. */
    private void handleCategoryKey(byte tab) {
        this.activeCategory = tab;
        this.onSelectionChanged();
    }

    /** Mode 1 of the list: the cursor takes the keys again on the first row of the page. */
    private void applyCursorMode() {
        this.mode = 2;
        this.scrollPos = 0;
    }

    /** Page 63 after a tab change: the list of the new tab. */
    private void applyOption() {
        this.areaH = this.itemList.selected;
        this.showQuestList();
    }

    /** Chat page 42 after a tab change: the rows are counted again and the cursor goes to the header (exitRequested). */
    private void applyTab() {
        this.pageOffset = 0;
        this.refreshCount();
    }

    /** Leaves the page: the state number the page runs in is removed. */
    private void exitScreen(byte state) {
        GameControl.getInstance().removeState(state);
    }

    /** Page 9 mode 1: the part under selectedIndex is shown on the preview. */
    private void updatePreview() {
        this.updateAppearance();
    }

    /** Every open list and popup of the page is closed. */
    private void closePopups() {
        if (this.popup != null && this.popup.shown) {
            this.popup.toggle();
        }
        this.nextScreen = null;
    }

    /** Opens tab number tab of the page's tab list. */
    private void openTab(int tab) {
        this.itemList.selected = (byte) tab;
        this.areaH = (byte) tab;
        this.onSelectionChanged();
    }

    /** A tapped row of page -36: its detail is shown like a key selection. */
    private void onItemChosen(int index) {
        this.showFriendPage((short) index);
    }

    /** Shows the detail of the selected row: on page 63 the list of the tab now selected. */
    private void showDetails() {
        if (this.command == 63) {
            this.areaH = this.itemList.selected;
            this.showQuestList();
            return;
        }
        if (this.options != null && (this.getAbsoluteIndex() << 1) + 1 < this.options.length) {
            this.showDescription(this.options[(this.getAbsoluteIndex() << 1) + 1], (short) ArrayUtil.textWidth());
        }
    }

    /** Mission dialog: the answer (0 refuse, 1 accept) and the reward chosen go to the server. */
    private void choiceMade(byte accept, byte option) {
        Mission mission = (Mission) GameData.getInstance().listItems.elementAt(0);
        ConnectionState.getInstance().setWaiting(true);
        ActionPanel.requestReward(mission.missionId, accept, option);
    }

    /** Mission dialog stage 3: the rewards of the first mission become the list. */
    private void loadRewards() {
        Mission mission = (Mission) GameData.getInstance().listItems.elementAt(0);
        this.itemCount = mission.choiceTexts == null ? 0 : mission.choiceTexts.length;
        this.rowCount = (short) this.itemCount;
    }

    /** Rows of the reward stage that fit above the command bar. */
    private void updateLayout() {
        this.pageCount = (byte) ((GameConfig.screenHeight - 38 - 31 - GameConfig.lineHeight) / GameConfig.lineHeight);
        this.adjustScroll(this.itemCount, this.getAbsoluteIndex(), this.pageCount);
    }

    /** Plan page: index of the plan under the cursor. */
    private byte currentSelection() {
        return (byte) this.getAbsoluteIndex();
    }

    /** Plan page -81 after confirming: the slot list is read again. */
    private void refreshPanel() {
        this.loadItemData();
        this.initList();
    }

    /** Shop page: the selected item of the open table is bought, one unit. */
    private void purchaseSelected() {
        // one of it: the count the buy prompt and the order read
        GameData.getInstance().purchaseCount = 1;
        this.buySelected();
    }


    // ---- members the packet handlers and the action menu call on the menu
    /**
     * Page -113: the column titles over the list. The first column starts selected; the header
     * band beside the selected column is shaded, the columns share the screen width less 8.
     */
    public final void setTabNames(String[] names) {
        this.columnTitles = names != null && names.length > 0 ? names : null;
        this.columnCount = (byte) (this.columnTitles == null ? 0 : this.columnTitles.length);
        this.tabCount = this.columnCount;
        this.selectedTab = 0;
        this.currentTab = 0;
        this.columnsLeft = 4;
        this.columnsWidth = (short) (GameConfig.screenWidth - 8);
        this.headerHeight = GameConfig.fontHeight + 4;
        this.tabBarX = this.columnsLeft;
        this.tabBarWidth = this.columnsWidth;
        this.tabBarHeight = (short) this.headerHeight;
        this.headerGradient = this.columnTitles == null ? null
                : ScreenManager.createFilledArray(GameConfig.screenWidth, this.headerHeight, 1144385017);
    }

    /** Page -113: the rows of GameData.mailList (the NPC page's list) become the list, from its top. */
    public final void openList() {
        this.resetState2();
        this.entries = GameData.getInstance().mailList;
        this.itemCount = this.entries == null ? 0 : this.entries.size();
        this.rowCount = (short) this.itemCount;
        this.setPendingAction((byte) (this.itemCount > 0 ? 4 : 100), (byte) 2);
    }

    /** The detail of the selected row (title and lines set by the packet handler) in a text box. */
    public final void layoutText() {
        new InfoPopup(this.title, 0, this.command);
        InfoPopup.getInstance().lines = this.lines == null ? new String[0] : this.lines;
        InfoPopup.getInstance().show();
    }

    /** Stall pages -72 and -35: asks how many of the item under the stall cursor to buy. */
    public final void openShopBuy() {
        Item item = this.shopSelector == null ? null
                : (Item) GameData.getInstance().aV.get(new Integer(this.shopSelector.g()));
        if (item == null) {
            ConnectionState.getInstance().showMessage("M\u1eb7t h\u00e0ng n\u00e0y hi\u1ec7n kh\u00f4ng c\u00f3 s\u1eb5n \u0111\u1ec3 mua s\u1eafm!");
            return;
        }
        // the box starts at one item (its OK: DialogBox.close, then showBuyConfirm)
        this.buyPrice = 1;
        this.openNumberPanel("Nh\u1eadp s\u1ed1 l\u01b0\u1ee3ng mu\u1ed1n mua:", this.buyPrice, (byte) 0);
    }

    /** Shop page: buys or sells (Config.currentAction 2 or 3) one unit of the selected item. */
    public final void sellOne() {
        GameData.getInstance().purchaseCount = 1;
        this.confirmBuyOrSell();
    }

    /**
     * Shop page -39, the buy confirmed (ConfirmDialog 114 under Config.currentAction 2): the
     * selected item of the open shop tab is ordered, purchaseCount of its type (picId). Under 3
     * the selected row of the sell tab is sold, its whole stack as confirmBuyOrSell asked.
     */
    public final void sendShopOrder() {
        if (Config.currentAction == 3 && GameData.getInstance().shopTables != null) {
            Hashtable bag = (Hashtable) GameData.getInstance().shopTables.get(GameData.getInstance().shopNames[this.itemList.selected]);
            Item sold = bag == null ? null : (Item) bag.get(new Integer(GameData.getInstance().itemBar.getSelected()));
            if (sold != null) {
                ActionPanel.sendSell(sold.id, sold.picId, Math.max(1, sold.quantity));
            }
            return;
        }
        if (Config.currentAction != 2 || GameData.getInstance().categoryTables == null) {
            return;
        }
        Hashtable table = (Hashtable) GameData.getInstance().categoryTables.get(new Integer(GameData.getInstance().upperTabs.selected));
        Item item = table == null ? null : (Item) table.get(new Integer(GameData.getInstance().subMenuBar.getSelected()));
        if (item != null) {
            ActionPanel.useItem(item.picId, GameData.getInstance().purchaseCount);
        }
    }

    /** Bag tab of pages 36 to 39: the category the tab strip was opened on. */
    public final byte getTabIndex() {
        return this.activeCategory;
    }

    /** Pages 36 to 39: the bag table of tab arrived; its icons load and the selected cell shows again. */
    public final void showItems(Hashtable table, int tab) {
        this.activeCategory = (byte) tab;
        this.loadProps(table);
        this.selectItem(table, GameData.getInstance().itemBar == null ? 0 : GameData.getInstance().itemBar.getSelected());
    }

    /** Bag pages 10 and 33: the bag table arrived; its icons load and the selected cell shows again. */
    public final void showBag() {
        this.loadProps(GameData.getInstance().bagItems);
        this.onItemSelected(GameData.getInstance().bagItems,
                GameData.getInstance().itemBar == null ? 0 : GameData.getInstance().itemBar.getSelected());
    }

    /**
     * Page -6: the viewed character's item table arrived, kept where the page's popup (aO) and its
     * "Xem Thu\u1ed9c T\u00ednh" (equipItems) read it; its icons load, the text box restarts and OK
     * opens the popup.
     */
    public final void setSkillTable(Hashtable table) {
        GameData.getInstance().aO = GameData.getInstance().equipItems = table;
        this.loadProps(table);
        this.setupPreview(4);
        this.setPendingAction((byte) 4, (byte) 2);
    }

    /** PacketDispatcher's name for initRating: 15363 asks for the service rating (page -83) in state 9. */
    public final void showEvent() {
        initRating();
    }

    /**
     * NPC mission page: the first detail row is the mission level, red when it is well above the
     * player's level (levelColor).
     */
    private void drawLevelCompare(int level) {
        TextLine line = new TextLine();
        line.text = "C\u1ea5p \u0111\u1ed9: " + level;
        line.color = levelColor((short) level);
        GameData.getInstance().detailList.addElement(line);
    }
}
