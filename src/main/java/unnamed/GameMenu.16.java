/*
 * Runs the player's game menu: the item, skill and system lists, the plan and phrase lists, and
 * the shop buy and sell confirmations. Tab and sub-menu handlers record the chosen action in
 * Config.currentAction, and confirmBuyOrSell later reads that code to build the matching dialog.
 * The list builders fill options, rowCount, pageCount, scrollPos and pageOffset. The paint methods
 * then draw from those fields. Much of the data lives in the shared GameData instance, and the
 * static mode picks which source initList loads. The list builders must therefore run before
 * painting, and loadItemData must run before a system list is built.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 主角游戏菜单管理类
 */
public final class GameMenu implements Drawable {

    private int               selectedIndex;

    private Hashtable         cachedIcons;

    private Image             backgroundImage;

    private MenuItem[]        arrowButtons;

    private String            subtitleText;

    private boolean           hasSelection2;

    private boolean           atEnd;

    private boolean           confirmPending;

    private byte              cursorX0;

    private byte              cursorX1;

    private byte              flagL;

    private byte              flagM;

    private byte              cursorX2;

    private byte              tabIndex2;

    private byte              phase;

    private byte              cursorY1;

    private byte              cursorY3;

    private byte              cursorY2;

    private byte              cursorY5;

    private byte              cursorY6;

    private byte              cursorRow;

    /**
     * Icon ids that run parallel to buffer and options, filled by loadItemData and copied into
     * each cached Item by initList.
     */
    private byte[]            keyBuffer;

    /**
     * Nine display settings, each stored as a 1-based choice, so a false boolean is held as 2
     * rather than 0; loadAssets derives the zero-based cursor fields from it.
     */
    private byte[]            cursorBytes;

    /**
     * Number of slots the list must show. In mode 0 this is the full itemInfos size, not the
     * compacted count kept in extraData.
     */
    private int               itemCount;

    private int               boxHeight2;

    private int               boxWidth2;

    private int               boxX;

    private int               boxY;

    /**
     * Slot total passed to the list ButtonBar: at least 24, otherwise itemCount rounded up by the
     * formula in initList.
     */
    private int               listHeight;

    private int               panelX2;

    /**
     * In mode 0, maps a compact 0-based position to each ItemInfo whose count is above zero, so
     * list selections index this table rather than itemInfos directly.
     */
    private Hashtable         extraData;

    private ButtonBar         cursorItem;

    public ButtonBar          bottomBar;

    public ButtonBar          currentOption;

    public ListCursor         cursor;

    public String             title2;

    public String[]           wrappedLines;

    /**
     * Row strings. The phrase list stores them in pairs, with the title at the even index and the
     * content at the odd index. The plan list stores one label per row.
     */
    public String[]           options;

    public Controls           itemList;

    public Vector             entries;

    /**
     * Incremented on every registerItem call, and reset to 0 only when extraItems is first
     * created, so it also counts items that found no free slot.
     */
    public byte               registeredCount;

    public byte               command;

    public byte               selectedTab;

    public byte               menuFlag;

    public byte               pageCount;

    public byte[]             buffer;

    public int                quantity;

    public int                buyPrice;

    public int                amountN;

    public short              rowCount;

    // 菜单卷轴
    public short              scrollPos;

    // 菜单偏移
    public short              pageOffset;

    public static GameMenu    inst;

    /**
     * Shared list source chosen from the tab index: 0 for bag items, 1 and 4 for skills, 3 for
     * effects, and any other value for the system list built from buffer.
     */
    public static byte        mode;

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
    int lookup = Lookup.findKey(GameData.getInstance().shopTabs, itemList.selectedTab);
    Item p = (Item) ((Hashtable) GameData.getInstance().shopTabs.get(lookup)).get(new Integer(GameData.getInstance().itemGrid.getSelected()));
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
                byte mapKey = GameData.getInstance().shopInfo.id;
                Hashtable mapItems = (Hashtable) GameData.getInstance().shopStock.get((int) mapKey);
                byte itemSlot = GameData.getInstance().shopGrid.getSelected();

                if ((mapItems != null) && mapItems.containsKey((int) itemSlot)) {
                  String cat = ((Item) mapItems.get((int) itemSlot)).name;
                    int price = ((Item) mapItems.get((int) itemSlot)).basePrice;
                    
                    StringBuffer buf = new StringBuffer();
                    buf.append("Mua ");
                    buf.append(GameData.getInstance().purchaseCount);
                    buf.append(" vật phẩm “");
                    buf.append(cat);
                    buf.append("” sẽ tiêu hao ");
                    // Buying always charges basePrice times purchaseCount, whatever the item's own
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
                // The bag table is found through the tab's key string, taken from bagTabKeys by
                // the item list's selected tab.
                String mapKeyB = GameData.getInstance().bagTabKeys[itemList.selectedTab];
                Hashtable mapItemsB = (Hashtable) GameData.getInstance().bagTabItems.get(mapKeyB);
                byte itemSlotB = GameData.getInstance().itemGrid.getSelected();

                if ((mapItemsB != null) && mapItemsB.containsKey((int) itemSlotB)) {
                    String cat = ((Item) mapItemsB.get((int) itemSlotB)).name;
                    int price = ((Item) mapItemsB.get((int) itemSlotB)).basePrice;
                    short quant = ((Item) mapItemsB.get((int) itemSlotB)).quantity; 
                    StringBuffer buf = new StringBuffer();
                    buf.append("Bán ");
                    // Selling pays basePrice times the stack quantity when that quantity is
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
            arrowButtons = new MenuItem[2];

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
        // gives 1, then phase 0.
        phase = (byte) (cursorBytes[0] - 1);
        cursorY2 = (byte) (cursorBytes[1] - 1);
        cursorY3 = (byte) (cursorBytes[2] - 1);
        cursorY1 = (byte) (cursorBytes[3] - 1);
        cursorY5 = (byte) (cursorBytes[4] - 1);
        cursorY6 = (byte) (cursorBytes[5] - 1);
        cursorX1 = (byte) (cursorBytes[6] - 1);
        cursorX0 = (byte) (cursorBytes[7] - 1);
        cursorRow = (byte) (cursorBytes[8] - 1);

        DebugLog.getInstance();

        new StringBuilder("blnBusiness:").append(ConstantsA.blnBusiness);
    }

    /**
     * 初始化物品列表
     */
    private void initList() {
        // 初始化面板参数
        panelX2 = GameUI.getInstance().panelX;
        // Lays out the tab strip and list box, then fills itemCount from the source chosen by
        // mode. For example, a fontHeight of 12 gives borderLeft 14 and a tabY of 67+12+4+14 = 97.
        prepareLayout();

        int borderLeft = Config.fontHeight + 2;
        short tabY = (short) (67 + Config.fontHeight + 4 + borderLeft);
        short tabWidth = (short) (Config.screenWidth - 12);

        itemList.setup((short) 6, tabY, tabWidth, (short) 32, Resources.tabStyle, mode);
        itemList.showCursor = true;

        if (mode == 0) {
            if (GameData.getInstance().itemInfos != null) {
                extraData = new Hashtable();

                int slotCount = 0;

                for (int i = 0; i < GameData.getInstance().itemInfos.size(); i++) {
                    ItemInfo itemInfo = (ItemInfo) GameData.getInstance().itemInfos.elementAt(i);

                    // Only items with a positive count get a compact slot, and their icons are
                    // registered under "prop".
                    if (itemInfo.count > 0) {
                        extraData.put(slotCount, itemInfo);

                        slotCount++;

                        GameUI.getInstance();
                        GameUI.addProperty(itemInfo.icon, "prop");
                    }
                }

                itemCount = GameData.getInstance().itemInfos.size();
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
        setMenuState((byte) 0, (byte) 2);
    }

    /**
     * Points buffer at ArrayUtil.itemIds itself, then fills options and keyBuffer by position from
     * the parallel ArrayUtil name and icon arrays. All three must have at least buffer's length.
     */
    public final void loadItemData() {

        this.buffer = ArrayUtil.itemIds;

        this.keyBuffer = new byte[this.buffer.length];
        this.options = new String[this.buffer.length];

        for (byte i = 0; i < this.buffer.length; i++) {

            options[i] = ArrayUtil.itemNames[i];
            this.keyBuffer[i] = ArrayUtil.itemIcons[i];

        }
    }

    /**
     * 重置菜单状态
     */
    private void resetState() {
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
        byte newMode = itemList.selectedTab;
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
        // Ignored unless the quick bar is active. The key index picks a quick slot, which is
        // offset by 13 slots for each quick-bar page; for example, a map value of 2 on page 1
        // gives slot 15.
        if (GameData.quickBarState.active) {

            byte slotKey = (byte) ConnectionState.getInstance().quickSlotMap[stockType];

            // 实际背包位置
            slotKey += GameUI.getInstance().quickBarPage * 13;

            switch (mode) {
            case 0:
                // 快捷栏对应的物品位置
                byte quickStockType = cursorItem.getSelected();
                ItemInfo info = (ItemInfo) extraData.get((int) quickStockType);

                if (info != null) {
                    int index = indexOfItemId(GameData.getInstance().itemInfos, info.id);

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
                // ArrayUtil.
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

        setMenuState((byte) 10, (byte) 2);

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
            options[j << 1] = new StringBuilder(String.valueOf(j + 1)).append(". C\u00e2u th\u00f4ng d\u1ee5ng (kh\u00f4ng \u0111\u01b0\u1ee3c s\u1eed d\u1ee5ng)").toString();
            options[(j << 1) + 1] = "";
        }

        setMenuState((byte) 9, (byte) 2);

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
        // Command -31 pages through GameData.messages; all other commands page through entries.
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
        // Same paging as updatePageCount, with 20 rows per page, but counts GameData.messages.
        GameData.getInstance().pageTotal = (short) ((GameData.getInstance().messages.size() - 1) / 20 + 1);

        if (GameData.getInstance().highlightImage == null) {
            GameData.getInstance().highlightImage = ScreenManager.createFilledArray( MenuLayout.width(), Config.fontHeight, 0x4435EDF9);
        }

        if (GameData.getInstance().currentPage >= GameData.getInstance().pageTotal) {
            byte pageNumMessages = (byte) (GameData.getInstance().messages.size() - (GameData.getInstance().currentPage - 1) * 20);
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

            GameData.getInstance().itemGrid.setActive(false);
            itemList.showCursor = false;

            selectedTab = 0;
            command = 10;

            break;
        case 1:
            cursor.setActive(false);

            GameData.getInstance().itemGrid.setActive(true);

            itemList.showCursor = false;
            selectedTab = 1;
            
            // Commands -35 and -72 show the registered extraItems table; every other command shows
            // the bag items.
            setItems2(command == -35  || command == -72  ? GameData.getInstance().extraItems : GameData.getInstance().bagItems
                    , GameData.getInstance().itemGrid.getSelected());

            break;
        case 2:
            cursor.setActive(false);

            GameData.getInstance().itemGrid.setActive(false);

            itemList.showCursor = true;
            selectedTab = 2;

            break;
        case 3:
            cursor.setActive(false);

            GameData.getInstance().itemGrid.setActive(false);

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
            if ((GameData.getInstance().shopGrid != null) && GameData.getInstance().shopGrid.hasFocus) {
                byte memberIdx = GameData.getInstance().shopInfo.id;
                Hashtable mbrShopItems = (Hashtable) GameData.getInstance().shopStock.get((int) memberIdx);
                byte slot = GameData.getInstance().shopGrid.getSelected();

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
                    setMenuState((byte) 4, (byte) 2);
                } else {
                    setMenuState((byte) 100, (byte) 2);
                }
            }

            break;
        case 3: // sell
            if ((GameData.getInstance().itemGrid != null) && GameData.getInstance().itemGrid.hasFocus) {
                byte tabIndex = itemList.selectedTab;
                // 判断该页签内是否有物品
                String tabKey = GameData.getInstance().bagTabKeys[tabIndex];
                Hashtable tabItems = (Hashtable) GameData.getInstance().bagTabItems.get(tabKey);
                byte cellIndex = GameData.getInstance().itemGrid.getSelected();

                if ((tabItems != null) && tabItems.containsKey((int) cellIndex)) {
                    setMenuState((byte) 4, (byte) 2);
                } else {
                    setMenuState((byte) 100, (byte) 2);
                }
            }

            break;
        default:
            setMenuState((byte) 100, (byte) 2);
            hasSelection2 = false;
            break;
        }

        Config.currentAction = subTabSelected;
    }

    /**
     * Handles the action codes set by updateMenuState: 10 reads specialItems at the shop grid
     * selection, and 21 to 25 read the current bag tab at the item grid selection. Either path
     * enters state 4 when the slot holds an item, and state 100 otherwise.
     */
    private void onActionSelected(byte subMenuItem) {
        switch (subMenuItem) {
        case 10:
            byte slot = GameData.getInstance().shopGrid.getSelected();

            if ((GameData.getInstance().specialItems != null)
                    && GameData.getInstance().specialItems.containsKey((int) slot)) {
                Item item = (Item) GameData.getInstance().specialItems.get(new Integer(slot));

                if ((item.quantity == 0) || (item.quantity == -1)) {
                    quantity = 1;
                } else {
                    quantity = item.quantity;
                }
                setMenuState((byte) 4, (byte) 2);
            } else {
                setMenuState((byte) 100, (byte) 2);
            }

            break;
        case 21:
        case 22:
        case 23:
        case 24:
        case 25:
            byte tabIndex = itemList.selectedTab;
            // 判断该页签内是否有物品
            String tabKey = GameData.getInstance().bagTabKeys[tabIndex];
            Hashtable tabItems = (Hashtable) GameData.getInstance().bagTabItems.get(tabKey);
            byte cellIndex = GameData.getInstance().itemGrid.getSelected();

            if ((tabItems != null) && tabItems.containsKey((int) cellIndex)) {
                Item item = (Item) tabItems.get(new Integer(cellIndex));

                if ((item.quantity == 0) || (item.quantity == -1)) {
                    quantity = 1;
                } else {
                    quantity = item.quantity;
                }
                setMenuState((byte) 4, (byte) 2);
            } else {
                setMenuState((byte) 100, (byte) 2);
            }

            break;
        default:
            setMenuState((byte) 100, (byte) 2);

            break;
        }
    }

    /**
     * Bag tabs 0 to 4 map to action codes 21 to 25 while the bag grid has focus, which takes
     * priority over the shop grid. Shop grid focus gives code 10, and any other case leaves the
     * code unchanged.
     */
    private void updateMenuState() {
        if ((GameData.getInstance().itemGrid != null) && GameData.getInstance().itemGrid.hasFocus) {
            switch (itemList.selectedTab) {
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
        } else if (GameData.getInstance().shopGrid.hasFocus) {
            Config.currentAction = 10;
        }
    }

}
