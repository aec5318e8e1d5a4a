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
import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.Image;

public final class GameMenu implements Actionable
{
	private Hashtable extraData;
	private Hashtable cache;
	private String title;
	private String subtitle;
	private String subtitle2;
	private int panelX;
	private int panelY;
	private int panelWidth;
	private int panelHeight;
	private int listX;
	private int listY;
	private int listWidth;
	private int listHeight;
	private int headerX;
	private int headerY;
	private int headerWidth;
	private int headerHeight;
	private int footerX;
	private int footerY;
	private PopupMenu activeDialog;
	private Dialog infoDialog;
	private Dialog confirmDialog;
	private Dialog detailDialog;
	private Hashtable chatLines;
	private Image cachedIcons;
	private MenuItem[] buttons;
	private String titleText;
	private String subtitleText;
	public String label;
	private String[] detailFields;
	private String[] bonusLines;
	private boolean hasSelection;
	private boolean altOpen;
	private boolean hasSelection2;
	private boolean active;
	private boolean hasEntries;
	private boolean atEnd;
	private boolean confirmPending;
	private byte rowOffsetY;
	private byte cursorColumn;
	private byte cursorRow;
	private byte buttonWidth;
	private byte buttonHeight;
	private byte scrollStep;
	private byte repeatCounter;
	private byte modeIndex;
	private byte tabIndex;
	private byte rankIndex;
	private byte score;
	private byte rankId;
	private byte itemType;
	private byte selectedRow;
	private byte selectedColumn;
	private byte pageCount;
	private byte pageIndex;
	private byte animFrame;
	private byte animDelay;
	private byte[] itemFlags;
	// [0] pending flag, [1] kind, [2] value
	private byte[] bufferB;
	private byte[] slotFlags;
	private byte[] rowFlags;
	private int boxX;
	private int boxY;
	private int boxWidth;
	private int boxHeight;
	private int contentX;
	private int contentY;
	private int contentWidth;
	private int contentHeight;
	private int buttonX;
	private int buttonY;
	private int buttonState;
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
	public ButtonBar bottomBar;
	public ButtonBar currentOption;
	public MenuItem[] arrowButtons;
	public ListCursor cursor;
	public DialogBox nextScreen;
	private String footer;
	public String title2;
	private String detailText;
	public String hint;
	public String[] options;
	private String[] activeOptions;
	private String[] dialogOptions;
	public String[] wrappedLines;
	public Controls itemList;
	public MenuPanel panel;
	public Vector entries;
	public boolean ready;
	private boolean firstOpen;
	private boolean altMode;
	public boolean showHints;
	public boolean showFooter;
	public boolean showSlots;
	private boolean awaitingGem;
	private boolean compactLayout;
	public boolean canUpgrade;
	public boolean canEnhance;
	private byte selectedTab;
	public byte state;
	private byte leftSlotCounter;
	private byte rightSlotCounter;
	public byte mode;
	public byte category;
	private byte subTab;
	public byte actionType;
	public byte command;
	public byte areaY;
	private byte areaX;
	public byte areaW;
	private byte pageSize;
	public byte areaH;
	private byte lineCount;
	public byte scrollIndex;
	public byte tabIndex2;
	public byte selectedIndex;
	public byte subIndex;
	public byte targetIndex;
	public byte itemCount;
	private byte delayCounter;
	private byte blinkCounter;
	public byte popupType;
	private byte lastKey;
	public byte resultCode;
	public byte slotCount;
	public byte[] buffer;
	private int cursorIndex;
	public int amountL;
	private int scrollOffset;
	private int maxScroll;
	public int buyPrice;
	public int quantity;
	private int selectedSlot;
	public int lastSelection;
	public int amount;
	public int maxAmount;
	public short scrollPos;
	public short rowStart;
	public short pageOffset;
	private static GameMenu instance;
	private static final String[] categoryNames;
	private static String[] lastCategoryNames;
	public static byte defaultTab;
	public static byte defaultSub;
	private static byte lastCategory;
	private static byte lastTab;
	private static byte lastSub;
	private short listOriginY;
	private short listTop;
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
	public final void setEnabled(boolean enabled) 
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
			OverlayHolder.getInstance();
			throw null;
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
		// Commands 42 and -22 turn GameUI.cheatEnabled off, then open screen 9 and then screen 3,
		// in that order. Any other command opens the screen numbered by category, so a category of
		// 2 opens screen 2.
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
}
