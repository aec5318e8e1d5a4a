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
package unnamed;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Vector;

/**
 * In-game menu screen: handles the back key and upward navigation for each menu command.
 */
public final class GameMenu implements Actionable {
    private String hint;
    private int panelX;
    private int buttonHeight;
    private int cellGap;
    private int boxX;
    private int contentHeight;
    private int boxY;
    private int lineHeight2;
    private int contentY;
    private MenuButton[] arrowButtons;
    private String caption;
    public String title;
    private String[] wrappedLines;
    private boolean hasSelection;
    /**
     * Blocks the up key from moving focus out of the item list or off the first tab in commands 21
     * to 39, and makes the back key in command 39 open the command 11 screen instead of closing.
     */
    private boolean awaitingGem;
    private boolean hasSelection2;
    private boolean detailLoaded;
    private boolean expanded;
    private byte tabIndex;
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
    private byte pageIndex;
    private byte pageCount;
    private byte rowIndex;
    private byte lineHeight;
    private byte scrollOffset;
    private byte columnIndex;
    private byte rowSelection;
    private byte highlightIndex;
    private byte blinkTimer;
    private byte[] slotStates;
    private byte[] slotTypes;
    private byte[] bufferD;
    private int boxHeight2;
    private int boxWidth2;
    private int offsetX;
    private int offsetY;
    private int panelWidth;
    private int panelHeight;
    private int rowHeight;
    private int columnWidth;
    private int frameX;
    private int frameY;
    private int frameWidth;
    private int frameHeight;
    private int tickCount;
    private int animFrame;
    private int scrollTarget;
    private int scrollSpeed;
    private int[] rowValues;
    private short gridOriginX;
    private short cursorX;
    private ButtonBar cursorItem;
    public ButtonBar currentOption;
    public ButtonBar bottomBar;
    public MenuButton[] buttons;
    public ListCursor cursor;
    public Dialog data;
    public String message;
    public String[] detailLines;
    private String[] bonusLines;
    public String[] options;
    public ItemList itemList;
    public Vector entries;
    /**
     * Starts true and is cleared only when the up key in command 9 reaches the very top, where
     * scrollPos and pageOffset are both 0.
     */
    private boolean firstOpen = true;
    private boolean confirmPending;
    private boolean altOpen;
    public boolean canUpgrade;
    public byte returnState;
    public byte actionType;
    public byte command;
    public byte mode;
    public byte scrollIndex;
    private byte activeCategory;
    public byte level;
    public byte areaY;
    public byte viewMode;
    public byte state;
    private byte repeatCounter;
    private int actionCounter;
    public short selectedId;
    public short scrollPos;
    public short pageOffset;
    /**
     * Category labels; only index 0 is read here, as the title used when command 10 is reopened
     * from commands 11 and 21 to 39.
     */
    private static final String[] lastCategoryNames = {"Trang Bị", "Dược Phẩm", "Vật Liệu",
            "Nhiệm Vụ", "Đặc Biệt"};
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
    public final void handleKeyAction() {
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
                if (GameData.getInstance().itemQueue != null) {
                    GameData.getInstance().itemQueue.removeAllElements();
                }
                if (GameData.getInstance().nameQueue != null) {
                    GameData.getInstance().nameQueue.removeAllElements();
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
                    // stores hotkeys {"A","x"}. When no pair is kept, hotkeys becomes null. Either
                    // result is then written out by ConstantsA.save.
                    if (kept != 0) {
                        ConstantsA.hotkeys = new String[kept << 1];

                        for (byte pair = 0; pair < kept; pair++) {
                            ConstantsA.hotkeys[pair << 1] = usedOptions[pair << 1].substring(2);
                            ConstantsA.hotkeys[(pair << 1) + 1] = usedOptions[(pair << 1) + 1];
                        }
                    } else {
                        ConstantsA.hotkeys = null;
                    }

                    ConstantsA.save();
                    options = null;
                    GameData.getInstance().selectedSlot = null;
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
                GameData.getInstance().tabBar = null;
                return;
            // Like -43, but it also resets the second list and pops two screens, which closes a
            // nested exchange view together with its parent.
            case -39:
                GameData.overlay.setFocused(false);
                GameData.getInstance().exchangeStep = 0;
                GameData.getInstance().exchangePartner = 0;
                StopToken.getInstance().setWaiting(false);
                itemList.reset();
                GameData.getInstance().secondList.reset();
                GameData.getInstance().exchangeItems = null;
                GameData.getInstance().tabBar = null;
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
                GameData.getInstance().selectedSlot = null;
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
                GameData.getInstance().tabBar = null;
                actionCounter = 0;
                scrollPos = level;
                pageOffset = areaY;
                // For command -11 with GameUI.debugMode set, the cached pair (type, value) decides
                // where to go instead of confirming. Type 4 replaces state 3 with state 4 on
                // option page 0, type 7 removes state 3 and shows the dialog numbered by value,
                // and type 2 only removes state 3. The cache and the flag are then cleared, so
                // this runs once.
                if (command == -11 && GameUI.debugMode) {
                    GameUI gameUi = GameUI.getInstance();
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
                GameData.getInstance().selectedSlot = null;
                GameData.getInstance().selectedItem = null;
                return;
            case -1:
                Config.detailMode = 0;
                onCommand((byte) 33, "");
                openItemDetail();
                return;
            case 1:
                GameData.getInstance().rewardOpened = true;
                // The queue branch is taken when rewardQueue is non-null and holds other than
                // exactly one entry. A null queue or a single entry falls through, which clears
                // the queue and removes state 3.
                if (GameData.getInstance().rewardQueue != null
                        && (GameData.getInstance().rewardQueue == null || GameData.getInstance().rewardQueue.size() != 1)) {
                    // The last queued option decides the action. Type 14 with a positive target
                    // sends a reward request and waits, and anything else pops the screen. For
                    // example, three entries whose last is type 14, with targetId 7, call
                    // requestReward(7, 3, value).
                    byte count = (byte) GameData.getInstance().rewardQueue.size();
                    MenuOption lastOption;
                    byte optionType = (lastOption = (MenuOption) GameData.getInstance().rewardQueue.elementAt(count - 1)).type;
                    int targetId = GameData.getInstance().localPlayer.targetId;
                    if (optionType == 14 && targetId > 0) {
                        int optionValue = lastOption.value;
                        StopToken.getInstance().setWaiting(true);
                        ActionPanel.requestReward(targetId, (byte) 3, optionValue);
                        return;
                    }
                    popScreen();
                    return;
                }
                GameData.getInstance().rewardQueue = null;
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
                if (Popup.active != null) {
                    Popup.active = null;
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
                    return;
                }
                GameControl.getInstance().removeState((int) returnState);
                InputForm.getInstance().show();
                GameData.getInstance().pendingState = 0;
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
                GameData.getInstance().selectedSlot = null;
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
                if (!((QuestEntry) GameData.getInstance().slotList.elementAt(index)).completed) {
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
    private void updateAction() {
        StopToken.getInstance();
        switch (command) {
            case -127:
                // When the content is at least as tall as the view, each press first scrolls
                // contentY by lineHeight2 and clamps it at panelX. Focus moves from left to right,
                // or from right to closed, only on the press that reaches the clamp.
                if (contentHeight >= buttonHeight) {
                    contentY += lineHeight2;
                    if (contentY >= panelX) {
                        contentY = panelX;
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
                // Resets the horizontal cursor to column 0.
                cursorX = 0;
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
                    GameData.getInstance().subMenuBar.select((byte) 0);
                    onActionSelected((byte) 10);
                    GameData.overlay.setFocused(true);
                    return;
                }
                if (GameData.getInstance().tabBar.focused) {
                    if (GameData.getInstance().tabBar.getIndex() == 0) {
                        GameData.getInstance().tabBar.setFocused(false);
                        itemList.focused = true;
                        updateMenuState();
                        onActionSelected((byte) -1);
                        return;
                    }
                    GameData.getInstance().tabBar.previous();
                    onActionSelected(Config.selectedTabIndex);
                    return;
                }
                break;
            case -39:
                // Same stacking as -43, but it applies only while the second list lacks focus, and
                // leaving the first sub-menu entry moves focus to the second list.
                if (!GameData.getInstance().secondList.focused) {
                    if (GameData.getInstance().subMenuBar.focused) {
                        if (GameData.getInstance().subMenuBar.getIndex() == 0) {
                            GameData.getInstance().subMenuBar.setFocused(false);
                            GameData.getInstance().secondList.focused = true;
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
                        GameData.getInstance().subMenuBar.select((byte) 0);
                        onSubmenuSelected((byte) 2);
                        GameData.overlay.setFocused(true);
                        return;
                    }
                    if (GameData.getInstance().tabBar.focused) {
                        if (GameData.getInstance().tabBar.getIndex() == 0) {
                            GameData.getInstance().tabBar.setFocused(false);
                            itemList.focused = true;
                            onSubmenuSelected((byte) -1);
                            return;
                        }
                        GameData.getInstance().tabBar.previous();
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
                if (!itemList.focused && GameData.getInstance().tabBar.focused) {
                    if (GameData.getInstance().tabBar.getIndex() == 0) {
                        GameData.getInstance().tabBar.setFocused(false);
                        itemList.focused = true;
                        onItemSelected((Hashtable) null, 0);
                        return;
                    }
                    GameData.getInstance().tabBar.previous();
                    LinkedHashMap groups = GameData.getInstance().itemGroups;
                    Lookup.getInstance();
                    onItemSelected((Hashtable) groups.get(new Integer(Lookup.indexOf(GameData.getInstance().itemGroups, itemList.selectedKey))), GameData.getInstance().tabBar.getSelected());
                    LinkedHashMap sameGroups = GameData.getInstance().itemGroups;
                    Lookup.getInstance();
                    selectItem((Hashtable) sameGroups.get(new Integer(Lookup.indexOf(GameData.getInstance().itemGroups, itemList.selectedKey))), GameData.getInstance().tabBar.getSelected());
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
                // Scrolls only after a reward was opened and bonus text exists. The row moves
                // before the page, then the bonus text at the new absolute index is measured
                // against the screen width less 38.
                if (GameData.getInstance().rewardOpened && bonusLines != null) {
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
                        onItemSelected(GameData.getInstance().bagTable, cursor.index);
                        return;
                    }
                    if (GameData.getInstance().tabBar.focused) {
                        if (GameData.getInstance().tabBar.getIndex() == 0) {
                            GameData.getInstance().tabBar.setFocused(false);
                            itemList.focused = true;
                            mode = 2;
                            onItemSelected((Hashtable) null, 0);
                            return;
                        }
                        GameData.getInstance().tabBar.previous();
                        onItemSelected(command != -35 && command != -72 ? GameData.getInstance().itemTable : GameData.getInstance().petTable, GameData.getInstance().tabBar.getSelected());
                        return;
                    }
                    if (cursor.active) {
                        cursor.moveUp();
                        onItemSelected(GameData.getInstance().bagTable, cursor.index);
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
                    onItemSelected(GameData.getInstance().bagTable, cursor.index);
                    return;
                }
                if (GameData.getInstance().tabBar.focused) {
                    if (GameData.getInstance().tabBar.getIndex() == 0 && !awaitingGem) {
                        GameData.getInstance().tabBar.setFocused(false);
                        itemList.focused = true;
                        mode = 2;
                        onItemSelected((Hashtable) null, 0);
                        return;
                    }
                    GameData.getInstance().tabBar.previous();
                    onItemSelected(command != -35 && command != -72 ? GameData.getInstance().itemTable : GameData.getInstance().petTable, GameData.getInstance().tabBar.getSelected());
                    return;
                }
                if (cursor.active) {
                    cursor.moveUp();
                    onItemSelected(GameData.getInstance().bagTable, cursor.index);
                    return;
                }
                break;
            case 31:
                // Ignored for action type 3. When the tab bar has focus (flagO 1), up steps left
                // or, from tab 0, returns to the list. The selection is then refreshed, and a list
                // that has focus queues the deferred action (100, 2).
                if (actionType != 3) {
                    if (flagO == 1) {
                        if (GameData.getInstance().tabBar.getIndex() > 0) {
                            GameData.getInstance().tabBar.previous();
                        } else {
                            GameData.getInstance().tabBar.setFocused(false);
                            itemList.focused = true;
                            flagO = 0;
                        }
                    }
                    selectItem(GameData.getInstance().itemTable, GameData.getInstance().tabBar.getSelected());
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
                // lineHeight is the selected index into ResourceTable.entries and moves up only
                // from 1 to the last index. When flagL is already 0, the view scrolls by lowering
                // scrollOffset, clamped at 0. Otherwise flagL drops. For example, with 10 entries,
                // lineHeight 5 and flagL 2 become 4 and 1.
                if (lineHeight <= ResourceTable.entries.length - 1 && lineHeight > 0) {
                    lineHeight--;
                    if (flagL <= 0) {
                        scrollOffset--;
                        if (scrollOffset <= 0) {
                            scrollOffset = 0;
                        }
                    }
                    if (lineHeight < ResourceTable.entries.length - 1 && flagL > 0) {
                        flagL--;
                        return;
                    }
                }
                break;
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
}
