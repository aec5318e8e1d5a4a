/*
 * Draws and drives several in-game menu screens, all reading and writing the shared GameData
 * singleton: a skill level comparison, a mission table, reward and option lists with a speech
 * bubble, item grids, and a socket inlay panel. Static helpers rebuild the derived skill lists and
 * apply item effects through ActionPanel and BattleUnit.current. Layout methods fill geometry
 * fields that the draw methods read later. computeListLayout must run before drawMainPanel or
 * drawChoiceList, and layoutPanel must run before drawSelectedItem. Many handlers end with
 * setPendingAction(code, 2), choosing 4 or 0 when data is present and 100 when it is not.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Keeps one screen's layout and selection state in instance fields, so a draw method depends on
 * whichever layout or refresh method last wrote those fields.
 */
public final class GameMenu implements Actionable {
    private Hashtable lookupTable;
    private String labelText;
    private String promptText;
    private int auxValue;
    private int storedValue;
    private int pendingValue;
    private GridLayout currentTarget;
    private GridLayout layout;
    private GridLayout bottomButton;
    private Image backgroundImage;
    public String message;
    private String[] dialogOptions;
    private boolean awaitingGem;
    private byte stateFlag;
    private byte subState;
    /**
     * Inclusive upper bound for areaH in moveCursorForward, set by setupLayout.
     */
    private byte columns;
    private byte previousState;
    private int blockHeight;
    private int baseIndex;
    private int blockX;
    private int blockY;
    private int boxHeight2;
    private int boxWidth2;
    private int boxX;
    private int boxY;
    private int cellGap;
    private int popupX;
    private int popupY;
    private int popupWidth;
    private int headerY;
    private int bottomY;
    private int popupHeight;
    private int[] layoutRects;
    private short baseY;
    private short offsetX;
    private short offsetY;
    private short rowSpacing;
    private short listTop;
    private short bandHeight;
    private short bandWidth;
    private short bandX;
    private short[] gridWidths;
    private short[] gridHeights;
    public ButtonBar currentOption;
    public MenuItem[] buttons;
    public ListCursor cursor;
    public Dialog data;
    private String footer;
    public String title2;
    private String detailText;
    public String subtitle;
    public String[] wrappedLines;
    private String[] bonusLines;
    private String[] activeOptions;
    public TabBar itemList;
    public Vector entries;
    public boolean exitRequested;
    private boolean detailLoaded;
    public byte tabIndex2;
    public byte category;
    public byte actionType;
    public byte command;
    public byte mode;
    /**
     * Number of option rows that fit on one page, computed by computeListLayout; when bonusLines
     * is longer, the draw loops switch to paged mode.
     */
    private byte choiceCount;
    private byte tabIndex;
    public byte level;
    private byte activeCategory;
    /**
     * Selected tab or column: 0 picks typeOneSkills and the missions list, any other value picks
     * typeTwoSkills and entries.
     */
    public byte areaH;
    public byte pageCount;
    private byte hintLevel;
    /**
     * Cell size used by layoutPanel; the inlay grid and its surrounding block are sized in
     * multiples of it.
     */
    public int amountL;
    private int amountCh;
    public int rightMargin;
    public short itemCount;
    /**
     * Highlighted row within the visible page, multiplied by lineHeight to place the highlight;
     * refreshCount sets it to -1 when an exit was requested.
     */
    public short scrollPos;
    /**
     * Index of the first bonusLines entry on the current page; paged loops read bonusLines[i +
     * pageOffset].
     */
    public short pageOffset;
    public static GameMenu instance;
    /**
     * Read by isStoneAllowed and openScreen: 1 means inlaying a stone into an open socket, 2 means
     * removing one.
     */
    public static byte lastTab;
    public static byte activeMode;

    /**
     * Splits the area below the title into two equal framed boxes, one above the other. The upper
     * box holds the current-level text and the lower box the next-level text of the skill at
     * getAbsoluteIndex(). The skill comes from typeOneSkills when areaH is 0 and from
     * typeTwoSkills otherwise, so initVisibleLists must have built those lists first.
     */
    private void drawLevelCompare() {
        ConnectionState.getInstance();
        ConnectionState.setTitle("Nâng Cấp Kỹ Năng");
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
        ActionPanel.useItem(item.typeId, amount);
    }

    /**
     * Treats skillList followed by extraSkillList as one index range and keeps the type-1 entries
     * in their original order. Indices past skillList.size() are shifted into extraSkillList; with
     * sizes 3 and 2, src is 5 and idx 3 reads extra[0]. A new Vector replaces the old one on every
     * call. When skillList is null, src is 0 and the result is empty even if extraSkillList has
     * entries.
     */
    private static void filterTypeOne() {
        int src = GameData.getInstance().skillList == null ? 0
                : GameData.getInstance().skillList.size()
                        + (GameData.getInstance().extraSkillList == null ? 0 : GameData.getInstance().extraSkillList.size());
        GameData.getInstance().typeOneSkills = new Vector();
        for (int idx = 0; idx < src; idx++) {
            if (idx < GameData.getInstance().skillList.size()) {
                if (((ItemInfo) GameData.getInstance().skillList.elementAt(idx)).type == 1) {
                    GameData.getInstance().typeOneSkills.addElement((ItemInfo) GameData.getInstance().skillList.elementAt(idx));
                }
            } else if (GameData.getInstance().extraSkillList != null &&
                    ((ItemInfo) GameData.getInstance().extraSkillList.elementAt(idx - GameData.getInstance().skillList.size())).type == 1) {
                GameData.getInstance().typeOneSkills.addElement(
                        (ItemInfo) GameData.getInstance().extraSkillList.elementAt(idx - GameData.getInstance().skillList.size()));
            }
        }
    }

    /**
     * Same walk as filterTypeOne but keeps type 2. A skill of any other type ends up in neither
     * derived list.
     */
    private static void filterTypeTwo() {
        int src = GameData.getInstance().skillList == null ? 0
                : GameData.getInstance().skillList.size()
                        + (GameData.getInstance().extraSkillList == null ? 0 : GameData.getInstance().extraSkillList.size());
        GameData.getInstance().typeTwoSkills = new Vector();
        for (int idx = 0; idx < src; idx++) {
            if (idx < GameData.getInstance().skillList.size()) {
                if (((ItemInfo) GameData.getInstance().skillList.elementAt(idx)).type == 2) {
                    GameData.getInstance().typeTwoSkills.addElement((ItemInfo) GameData.getInstance().skillList.elementAt(idx));
                }
            } else if (GameData.getInstance().extraSkillList != null &&
                    ((ItemInfo) GameData.getInstance().extraSkillList.elementAt(idx - GameData.getInstance().skillList.size())).type == 2) {
                GameData.getInstance().typeTwoSkills.addElement(
                        (ItemInfo) GameData.getInstance().extraSkillList.elementAt(idx - GameData.getInstance().skillList.size()));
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
        byte selectedTab = this.itemList.selectedTab;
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
        this.areaH = this.itemList.selectedTab;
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
        this.drawList(g, this.command, this.areaH == 0 ? GameData.getInstance().missions : this.entries, (short) 12,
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
        this.currentTarget = new GridLayout((short) 0, (short) 0, GameConfig.screenWidth, GameConfig.screenHeight,
                (short) 6, (short) 1, this.gridHeights, this.gridWidths);
        this.itemList.setup((short) 8, this.currentTarget.cell(3, 1).y, (short) (Resources.panelWidth - 8),
                (short) 32, this.activeOptions, this.activeCategory);
        this.cursor = new ListCursor((short) ((GameConfig.screenWidth >> 1) - 115 + 12),
                (short) (this.currentTarget.cell(2, 1).y + 12), false);
        ListCursor.setAnchor((GameConfig.screenWidth >> 1) + 12, (short) (this.currentTarget.cell(2, 1).y + 8));
        GameData.getInstance().itemBar = new ButtonBar(4, this.currentTarget.cell(4, 1).y + 6, Resources.panelWidth,
                (short) (GameConfig.screenHeight - 38 - this.itemList.bottomY - 12),
                GameData.getInstance().itemSlotCount, false);
        // Restores the previously selected slot; -1 means none.
        if (GameData.getInstance().selectedSlot != -1) {
            GameData.getInstance().itemBar.select(GameData.getInstance().selectedSlot);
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
     * rewardList. pageCount is recomputed on every draw so drawList shows as many rows as fit;
     * with screenHeight 320 and lineHeight 16 the list region starts at 120, is 162 tall and gives
     * pageCount 10.
     */
    private void drawTopBar(Graphics g, byte v) {
        ConnectionState.getInstance();
        ConnectionState.setTitle(this.title2);
        int topRegionHeight = GameConfig.screenHeight >> 2;
        GameControl.drawFrame(10, 40, this.layout.cell(2, 1).width - 12 - 8, topRegionHeight,
                new int[]{12026667, 14995858, 16642234}, true);
        ArrayUtil.drawLines(this.wrappedLines, 22, 42, topRegionHeight - 4, 6896918);
        int iconRegionY = topRegionHeight + 38 + 2;
        int iconRegionHeight = GameConfig.screenHeight - iconRegionY - 38;
        this.pageCount = (byte) (iconRegionHeight / GameConfig.lineHeight);
        GameControl.drawFrame(10, iconRegionY, this.layout.cell(2, 1).width - 12 - 8, iconRegionHeight,
                new int[]{12026667, 14995858, 16642234}, true);
        this.drawList(g, v, GameData.getInstance().rewardList, (short) 10,
                (short) (topRegionHeight + 38 + 2 + 8), this.scrollPos, this.pageOffset, this.pageCount);
        this.drawCommandBar(g, GameConfig.menuCommand, this.baseY);
    }

    /**
     * The dialog is refilled with wrappedLines on every draw; when they are null the dialog is
     * skipped but the command bar is still drawn.
     */
    private void drawMessage(Graphics g) {
        ConnectionState.getInstance();
        ConnectionState.setTitle(this.title2);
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
        if (BattleUnit.current.activeItems.containsKey(new Integer(this.getRowY()))
                || (BattleUnit.current.activeItems != null
                && BattleUnit.current.activeItems.containsKey(new Integer(this.getRowY())))) {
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
        this.drawTimeBar(g, BattleUnit.lastTime, -1, this.baseY + 6, true);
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
            if (this.wrappedLines.length > proposed) {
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
            GameData.getInstance().itemBar.select(0);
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
        if (this.bonusLines != null && GameData.getInstance().showOptions) {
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
        int x = GameConfig.bubbleX;
        int y = GameConfig.bubbleY;
        int w = GameConfig.bubbleWidth;
        int h = GameConfig.bubbleHeight;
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
                    GameConfig.bubbleWidth - 12);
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
        this.handleKeyAction2();
        this.headerY = 50;
        this.blockY = this.headerY + GameConfig.lineHeight + 2;
        layoutPanel(this.blockY, true);
        // While a gem is awaited, the current data source is kept; otherwise it points at items
        // and the id selected in the item bar.
        if (!this.awaitingGem) {
            GameMenu.setDataSource(GameData.getInstance().items, GameData.getInstance().itemBar.getSelectedId());
        }
        this.currentOption.select(GameData.getInstance().inlaySlot);
        this.buttons[1].setState(4);
        this.buttons[2].setState(5);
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
        if (this.buttons == null) {
            this.buttons = new MenuItem[3];
            for (int idx = 0; idx < this.buttons.length; idx++) {
                this.buttons[idx] = ImageLoader.create(1,
                        ImageLoader.load("inlayui",
                                new StringBuilder(String.valueOf(idx)).append("inlayui").toString()),
                        "inlayui", "inlayui", "ingame");
            }
        }

        this.buttons[1].setState(4);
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
        String name = ((Item) GameData.getInstance().inlayItems.get(itemId)).name;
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
        if (GameData.getInstance().inlayItems.containsKey(index)) {
            byte[] socketStates = ((Item) GameData.getInstance().inlayItems.get(index)).socketStates;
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
     * The grid starts just below the title line. The detail frame sits in row 2 of bottomButton,
     * inset 14 px from its left, and detailText is centred in it. Every draw ends by posting
     * action code 0.
     */
    private void drawTitledPanel(Graphics g, String title) {
        ConnectionState.getInstance();
        ConnectionState.setTitle(title);
        drawItemGrid(g, GameData.getInstance().items, (short) (GameConfig.lineHeight + 3), GameConfig.softKeyHeight,
                this.tabIndex, this.scrollPos, this.pageOffset, (byte) 1);
        GameControl.drawFrame(this.bottomButton.cell(2, 1).x + 12 + 2, this.bottomButton.cell(2, 1).y + GameConfig.lineHeight,
                this.bottomButton.cell(2, 1).width - 24 - 4, this.bottomY,
                new int[]{16049801, 15768897, 14995858}, true);
        GameControl.drawText(this.detailText, GameConfig.screenWidth / 2,
                this.bottomButton.cell(2, 1).y + GameConfig.lineHeight + 2, 9263661, 17);
        setPendingAction((byte) 0, (byte) 2);
    }

}
