/*
 * Routes one touch to the handler for the menu's current mode. The first switch on mode moves
 * focus between the item list, the current option and the side, extra and secondary panels, or
 * turns a tap into a list row, grid cell or cursor step. When menuState is not 2 and no
 * NoticeBoard instance exists, a tap on the tab bar picks a tab; otherwise a second switch on mode
 * handles dialogs, row lists, slot bars and entry columns. Last, if the Notifier reports a visible
 * scroll bar, a press or tap on its upper or lower half scrolls the menu. Hit tests go through
 * Notifier.getInstance(), and shared panels come from GameState.getInstance(), whose focus flags
 * this handler reads and writes.
 */
package unnamed;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Vector;

/**
 * Menu screen drawn as a Drawable; the touch handler reads its layout coordinates and writes its
 * selection state (selectedRow, selectedSlot, currentTab, focusIndex and similar) in response to
 * taps.
 */
public final class GameMenu implements Drawable {
    /**
     * Bounds of the two-button choice bar used by mode -127: a tap on the left half of
     * choiceBarWidth calls onBack, and a tap on the right half calls onAccept.
     */
    private int choiceBarHeight;
    private int choiceBarY;
    private int choiceBarWidth;
    private int choiceBarX;
    private int contentWidth;
    /**
     * Hit area for the side panel in mode 31; only sidePanelX, sidePanelY and sidePanelWidth are
     * read there, with a fixed height of 48.
     */
    private int sidePanelWidth;
    private int sidePanelX;
    private int sidePanelY;
    private int contentHeight;
    private MenuModel model;
    public String caption;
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
    /**
     * Row of the selected entry inside the visible entry column of mode 60, capped at 5.
     */
    private byte cursorRow;
    private byte modeValue;
    private byte tabValue;
    private byte rowValue;
    /**
     * Absolute index of the chosen entry in mode 60; a visible row index plus entryOffset is
     * compared against it to tell a new selection from a repeat tap.
     */
    private byte selectedEntry;
    private byte entryOffset;
    /**
     * Number of tabs in the tab bar. Zero turns off tab-bar hit testing and moves the list top up
     * in several modes; the nonzero check also guards the division by it.
     */
    private byte tabCount;
    private byte slotValue;
    private byte pageValue;
    private byte[] rowData;
    private byte[] columnData;
    private byte[] slotData;
    private int contentX;
    /**
     * Left edge and top of the slot bar in mode -81; slot hit boxes and the next-page button are
     * placed relative to these.
     */
    private int slotBarX;
    private int slotBarY;
    private int contentY;
    /**
     * Top of the tappable rows in mode -7 when currentTab is 4.
     */
    private int listTop;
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
     * Origin of the 4 x 2 slot grid in mode -5; the grid hit box starts 3 pixels below gridY.
     */
    private short gridX;
    private short gridY;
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
     * Option widget that mode -72/-35 treats as focus target 0.
     */
    public UiPanel currentOption;
    public MenuEntry[] entries;
    /**
     * Cursor widget; mode -6 compares its index before and after update, and the tab-switching
     * modes read its cancelled flag.
     */
    public Selector cursor;
    /**
     * Receives the raw touch in modes -26, -25, -50, and in -7 on every tab except 4.
     */
    public ScrollBar scrollBar;
    public String title;
    public String[] lines;
    /**
     * Option texts for modes -80, -10 and 1, one row per string; null turns tap handling off in
     * those modes.
     */
    private String[] options;
    public String[] labels;
    /**
     * Main list; most modes call its update so it can process the touch before selection or focus
     * is changed here.
     */
    public PanelFrame itemList;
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
     * Index into GameState.typeSizes; sets the visible row count in mode 35.
     */
    public byte itemType;
    /**
     * Tab last applied in mode 31. Tab 3 is special: leaving it does not pop the menu stack, and
     * while it is active the list keeps focus.
     */
    public byte activeTab;
    /**
     * Selects the branch in both switches; a mode can appear in both, as 61 and -113 do.
     */
    public byte mode;
    /**
     * Selected slot in mode -5: 0 to 7 for the grid cells, 8 for the big slot.
     */
    public byte selectedSlot;
    /**
     * Tab the list moved to in the tab-switching modes; cleared to 0 when the cursor reports a
     * cancel.
     */
    private byte pendingTab;
    public byte subMode;
    public byte subState;
    /**
     * Tab index set from list selection or from a tab-bar tap.
     */
    public byte currentTab;
    /**
     * A value of 2 disables the tab bar and the second mode switch; the scroll bar arrows still
     * work.
     */
    public byte menuState;
    /**
     * Most rows visible at once; every row hit area covers the smaller of this and the row count.
     */
    public byte pageCount;
    private byte lastMode;
    /**
     * Focus target in modes -72 and -35: 0 current option, 1 item list, 2 side panel. Focus only
     * changes when the tapped target differs.
     */
    public byte focusIndex;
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
     * Number of rows in the current list; capped by pageCount when sizing hit areas.
     */
    public short rowCount;
    /**
     * Row selected within the visible rows. A tap on the row already selected activates it instead
     * of selecting it again.
     */
    public short selectedRow;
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
        switch (mode) {
            // Three focus targets are tested in order: current option, list box, side panel. A tap
            // moves focus only when the target is not already focused, and the other two targets
            // are unfocused to match.
            case -72:
            case -35:
                {
                    GameMenu menu = this;
                    if (Notifier.getInstance().isTapInside(menu.currentOption.x, menu.currentOption.y, menu.currentOption.getTouchWidth(), menu.currentOption.getTouchHeight())) {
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
                    } else if (Notifier.getInstance().isTapInside(GameState.getInstance().sidePanel.x, GameState.getInstance().sidePanel.y, GameState.getInstance().sidePanel.getTouchWidth(), GameState.getInstance().sidePanel.getTouchHeight()) && menu.focusIndex != 2) {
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
                    if (Notifier.getInstance().isTapInside(GameState.getInstance().extraPanel.x, GameState.getInstance().extraPanel.y, GameState.getInstance().extraPanel.width, GameState.getInstance().extraPanel.height)) {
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
                    if (Notifier.getInstance().isTapInside(GameState.getInstance().sidePanel.x, GameState.getInstance().sidePanel.y, GameState.getInstance().sidePanel.width, GameState.getInstance().sidePanel.height)) {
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
                    short[] secondaryBounds = GameState.getInstance().secondaryList.bounds;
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
                    if (Notifier.getInstance().isTapInside(GameState.getInstance().extraPanel.x, GameState.getInstance().extraPanel.y, GameState.getInstance().extraPanel.width, GameState.getInstance().extraPanel.height)) {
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
                    if (Notifier.getInstance().isTapInside(GameState.getInstance().sidePanel.x, GameState.getInstance().sidePanel.y, GameState.getInstance().sidePanel.width, GameState.getInstance().sidePanel.height)) {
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
            // When the list reports a change, reloadTabContent runs and the flag is cleared, so
            // the reload happens once per change. Rows start one line height plus one pixel below
            // itemList.top.
            case -33:
            case -32:
            case -31:
                {
                    itemList.update();
                    if (itemList.changed) {
                        reloadTabContent();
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
                    this.scrollBar.handleTouch();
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
                        if (Notifier.getInstance().isTapInside(gridPanel.x - (padding >> 1), gridPanel.y - (padding >> 1), gridPanel.width - 8, gridPanel.height - 3)) {
                            byte cellRow = (byte) ((Notifier.getInstance().touchY - (gridPanel.y - (padding >> 1))) / 26);
                            byte cellColumn = (byte) ((Notifier.getInstance().touchX - (gridPanel.x - (padding >> 1))) / 25);
                            // A cell is taken only if its row is below both rows and usedRows and
                            // its column is below columns; taps on empty trailing rows fall
                            // through to the arrow test.
                            if (cellRow < gridPanel.rows && cellColumn < (byte) gridPanel.columns && cellRow < gridPanel.usedRows) {
                                gridPanel.setFocused(true);
                                gridPanel.selectedRow = cellRow;
                                gridPanel.selectedColumn = cellColumn;
                                break cellHit;
                            }
                        }
                        // Стрелки прокрутки справа от сетки
                        if (gridPanel.focused) {
                            Notifier.getInstance().handled = true;
                            // Each arrow is 7 x 11 and sits columns * 24 + 2 to the right of the
                            // grid's x; the upper one aligns with the grid's top less 2, and the
                            // lower one ends at the grid's bottom less 2.
                            if (Notifier.getInstance().isTapInside(gridPanel.x + (byte) gridPanel.columns * 24 + 2, gridPanel.y - 2, 7, 11)) {
                                gridPanel.scrollUp();
                            } else if (Notifier.getInstance().isTapInside(gridPanel.x + (byte) gridPanel.columns * 24 + 2, gridPanel.y - 2 + gridPanel.height - 11, 7, 11)) {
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
                showGroup(GameState.getInstance().primaryGroup, GameState.getInstance().sidePanel.getSelection());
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
                        onTabChanged();
                    }
                }
                break;
            // Same as modes -33 to -31, except that a list change calls reloadStats and rows start
            // one line height plus 4 below itemList.top.
            case 63:
                {
                    itemList.update();
                    if (itemList.changed) {
                        reloadStats();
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
        // The tab bar and the second switch are skipped while menuState is 2 or a NoticeBoard
        // instance exists; the scroll bar code at the end still runs.
        if (menuState != 2 && NoticeBoard.getInstance() == null) {
            // Касание по полосе вкладок
            if (this.tabCount != 0 && Notifier.getInstance().isTapInside(tabBarX, Config.lineHeight + 2 + 3, tabBarWidth, tabBarHeight)) {
                // currentTab is written in every mode, but only mode -113 acts on it here, through
                // onTabClicked and rebuildList.
                currentTab = (byte) ((Notifier.getInstance().touchX - tabBarX) / (tabBarWidth / this.tabCount));
                switch (mode) {
                    case -113:
                        onTabClicked();
                        rebuildList();
                        break;
                    default:
                        break;
                }
            } else {
                // Reached only when no tab was hit, so a tab tap never also selects a list row.
                switch (mode) {
                    // Acts only while GameState has an active dialog. The choice bar splits in
                    // half: either half unfocuses both dialog buttons and sets
                    // ListLayout.choiceActive; the left half then calls onBack and the right half
                    // onAccept.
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
                                menu.onBack();
                                ListLayout.choiceActive = true;
                            } else if (Notifier.getInstance().isTapInside(menu.choiceBarX + (menu.choiceBarWidth >> 1), menu.choiceBarY, menu.choiceBarWidth >> 1, menu.choiceBarHeight)) {
                                if (GameState.getInstance().dialogRightButton != null) {
                                    GameState.getInstance().dialogRightButton.setFocused(false);
                                }
                                if (GameState.getInstance().dialogLeftButton != null) {
                                    GameState.getInstance().dialogLeftButton.setFocused(false);
                                }
                                menu.onAccept();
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
                                reloadSlots();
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
                            Notifier notifier = Notifier.getInstance();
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
                        this.scrollBar.handleTouch();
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
                    // CategoryLookup.keyAt over GameState's categories. That key picks a Hashtable
                    // from categories, which is passed with the side panel selection to fillStats
                    // and then fillItems.
                    case -11:
                        {
                            byte previous = itemList.selected;
                            itemList.update();
                            GameState.getInstance().sidePanel.update();
                            itemList.focused = !GameState.getInstance().sidePanel.focused;
                            CategoryLookup.getInstance();
                            int category = CategoryLookup.keyAt(GameState.getInstance().categories, itemList.selected);
                            // tabValues is indexed by the category key, so every key must be
                            // within its length; only a positive stored value is pushed into the
                            // side panel.
                            if (GameState.tabValues[category] > 0) {
                                GameState.getInstance().sidePanel.setValue((int) GameState.tabValues[category]);
                            }
                            if (previous != category) {
                                loadCategory(category);
                            }
                            LinkedHashMap categories = GameState.getInstance().categories;
                            CategoryLookup.getInstance();
                            fillStats((Hashtable) categories.get(new Integer(CategoryLookup.keyAt(GameState.getInstance().categories, itemList.selected))), GameState.getInstance().sidePanel.getSelection());
                            LinkedHashMap sameCategories = GameState.getInstance().categories;
                            CategoryLookup.getInstance();
                            fillItems((Hashtable) sameCategories.get(new Integer(CategoryLookup.keyAt(GameState.getInstance().categories, itemList.selected))), GameState.getInstance().sidePanel.getSelection());
                            break;
                        }
                    // currentTab follows the list on every tap, and a list change reloads the
                    // entries once. Only tab 4 uses row taps, starting at listTop; every other tab
                    // hands the touch to scrollBar.
                    case -7:
                        itemList.update();
                        currentTab = itemList.selected;
                        if (itemList.changed) {
                            reloadEntries();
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
                        this.scrollBar.handleTouch();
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
                                showGroup(GameState.getInstance().primaryGroup, selectedSlot);
                                break;
                            }
                            showGroup(GameState.getInstance().secondaryGroup, selectedSlot);
                        }
                        break;
                    // Unless input is locked, the cursor and list process the tap; the side panel
                    // always does. A focused side panel sets panel state 1. A changed list
                    // selection while the list is focused sets state 2, records pendingTab and
                    // calls onTabSwitched.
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
                                menu.onTabSwitched();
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
                    // GameState.chosenTab and in currentTab. Then activateSelection runs before
                    // rowOffset, the list and tabChanged are reset and reloadList runs; the flag
                    // is cleared last so this happens once per change.
                    case 42:
                        {
                            itemList.update();
                            if (itemList.changed) {
                                GameState.getInstance().chosenTab = itemList.selected;
                                currentTab = itemList.selected;
                                activateSelection();
                                rowOffset = 0;
                                resetList();
                                tabChanged = true;
                                reloadList();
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
                                    // moves cursorRow there, capped at 5; a tap on the selected
                                    // entry calls onAccept.
                                    if (this.selectedEntry != (byte) (index + entryOffset)) {
                                        this.selectedEntry = (byte) index;
                                        if (entryOffset > 0) {
                                            this.selectedEntry += entryOffset;
                                        }
                                        cursorRow = (byte) index;
                                        if (cursorRow > 5) {
                                            cursorRow = 5;
                                        }
                                    } else if (this.selectedEntry == (byte) (index + entryOffset)) {
                                        onAccept();
                                    }
                                }
                            }
                            // Two areas below buttonAreaY, each screenHeight - 80 tall: back at
                            // backAreaX + 2 * columnWidth, one column wide, and accept at
                            // acceptAreaX - columnWidth, four columns wide. Both are tested, so a
                            // tap in an overlap fires both.
                            if (Notifier.getInstance().isTapInside(backAreaX + (columnWidth << 1), buttonAreaY, columnWidth, Config.screenHeight - 30 - 50)) {
                                onBack();
                            }
                            if (Notifier.getInstance().isTapInside(acceptAreaX - columnWidth, buttonAreaY, columnWidth << 2, Config.screenHeight - 30 - 50)) {
                                onAccept();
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
                scrollUp();
                return;
            }
            if (Notifier.getInstance().isPressInside(barX - padX, barTop + (barLength >> 1) - padY, areaWidth, (barLength >> 1) + padY)) {
                scrollDown();
                return;
            }
            if (Notifier.getInstance().isTapInside(barX - padX, barTop - padY, areaWidth, (barLength >> 1) + padY)) {
                scrollUp();
                return;
            }
            if (Notifier.getInstance().isTapInside(barX - padX, barTop + (barLength >> 1) - padY, areaWidth, (barLength >> 1) + padY)) {
                scrollDown();
            }
        }
    }
}
