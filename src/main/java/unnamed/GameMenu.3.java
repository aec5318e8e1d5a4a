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
package unnamed;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameMenu implements Drawable{
    private String pendingText;
    private int tickCount;
    private boolean busy;
    private byte tabIndex;
    private byte pageIndex;
    private byte rowIndex;
    private byte columnIndex;
    private byte optionIndex;
    private byte actionIndex;
    private int frameTimer;
    /**
     * Countdown that resetScroll sets to 3000; the draw helpers start scrolling only once it is
     * zero or below.
     */
    private int delayTimer;
    private short baseY;
    private short rowHeight;
    private short contentWidth;
    private short contentY2;
    private short contentHeight2;
    private short panelWidth;
    private short hintX;
    private short marginY;
    /**
     * Vertical pixel offset for drawItemRows, kept apart from cursorX so the item rows scroll
     * independently of the text panes.
     */
    private short itemScroll;
    /**
     * Vertical pixel offset shared by drawTextList and drawItemGrid; it runs from 0 down past
     * minus the content height, then jumps to the pane height.
     */
    private short cursorX;
    public ScrollBar mainList;
    /**
     * Shelf grid over shopCells, built in createPanels and set to null on the final back command,
     * so it has to be rebuilt before redraw or handleCommand use it again.
     */
    public ScrollBar bottomBar;
    public ListItem[] entries;
    public Popup popup;
    public String title2;
    public String subtitle;
    public String[] wrappedLines;
    private String[] bonusLines;
    public String[] lines;
    public InputBox inputBox;
    public byte command;
    private byte cursorY5;
    public byte mode;
    public byte state;
    /**
     * Pixels the scrolling panes move up per draw call; resetScroll sets it to 2.
     */
    private byte scrollStep;
    /**
     * Area that has focus for handleCommand: 0 is the shelf grid, 1 the tab strip, 2 the bag grid.
     */
    public byte subMode;
    public int selectedId;
    /**
     * Tab index onSelectionChanged last acted on, used to suppress repeated requests for the same
     * tab.
     */
    public int lastSelection;
    public short itemCount;
    public short scrollPos;
    public short pageOffset;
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
        
        if(GameState.getInstance().ratingDialog == null)
            GameState.getInstance().ratingDialog = ScreenManager.createDialog(TextRenderer.lineWidth(), GameConfig.lineHeight, 1144385017);
        
        wrappedLines = TextRenderer.wrap("Vui lòng đưa ra đánh giá về dịch vụ này:", TextRenderer.lineWidth());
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
        
        marginY = mainPanelWindow.cell(2, 1).y;
        panelWidth = (short)(mainPanelWindow.cell(2, 1).width - 26 - 6);
        
        this.contentHeight2 = mainPanelWindow.cell(2, 1).height;
        
        // The tab strip starts 10 pixels below the top of row 3 and is rowHeight (32) tall.
        contentY2 = (short)(mainPanelWindow.cell(3, 1).y + 10);
        contentWidth = (short)(mainPanelWindow.cell(3, 1).width - 26 - 6);
        
        rowHeight = 32;
        
        PanelWindow.setup(hintX, 
            contentY2,
            contentWidth, 
            rowHeight, InfoPanel.tabFrame, (byte)0);
        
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
        
        String s = "Nhấn phím “#” để chuyển thẻ trang.";
        TextRenderer.wrap(s, contentWidth);
        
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
        
        ScreenManager.drawPanel(
            this.hintX,
            this.marginY,
            this.panelWidth,
            this.contentHeight2,
            InfoPanel.shelfFrame, true);
        
        bottomBar.draw(GameState.getInstance().shopItems);
        
        PanelWindow.draw(Notifier.graphics);
        
        // The bag frame runs from footerTop to 40 pixels above the bottom of the screen.
        ScreenManager.drawPanel(
            hintX,
            footerTop,
            contentWidth,
            GameConfig.screenHeight - footerTop - 40,
            InfoPanel.bagFrame, true);
        
        GameState.getInstance().bagList.draw(GameState.getInstance().bagItems); 
        
        this.drawFooter(Notifier.graphics, Session.softKeys, -1, baseY, true);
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
                NetSender.request((byte) 1);
            } break;
            
            case 1:
            {
                Notifier.getInstance().setWaiting(true);
                NetSender.request((byte) 2);
            } break;
            
            case 2:
            {
                Notifier.getInstance().setWaiting(true);
                NetSender.request((byte) 3);
            } break;
            
            case 3:
            {
                Notifier.getInstance().setWaiting(true);
                NetSender.request((byte) 5);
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
                        if (bottomBar.getRow() > 0) {
                            bottomBar.moveUp();
                            // After each move, selectItem gets the current map and cell so the
                            // item details follow the cursor.
                            selectItem(GameState.getInstance().shopItems, this.bottomBar.getSelected());
                        }
                        break;
                        case 2:
                            if (bottomBar.getRow() < (byte) bottomBar.rowCount - 1) {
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
                        if (GameState.getInstance().bagList.getRow() > 0) {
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
                            if (GameState.getInstance().bagList.getRow() < (byte) GameState.getInstance().bagList.rowCount - 1) {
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
            }
        }
    }
}
