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
package unnamed;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Implements Actionable; most draw methods read fields filled by earlier layout and measure calls
 * rather than taking those values as arguments.
 */
public final class GameMenu implements Actionable {
    private int buttonHeight;
    private int pageIndex;
    private int selectedIndex;
    private Image backgroundImage;
    private String subtitleText;
    private String titleText;
    private String[] detailFields;
    private String[] dialogOptions;
    private boolean confirmPending;
    private boolean awaitingGem;
    private boolean hasSelection;
    private boolean active;
    /**
     * Set by measureText when the text's pixel width exceeds its clip width.
     */
    private boolean textOverflows;
    private byte rowOffsetY;
    /**
     * Row count passed to the scroll bar; drawItemGrid recomputes it on every call.
     */
    private byte totalRows;
    private byte phase;
    private byte phaseCounter;
    private short gridOriginX;
    private short gridOriginY;
    private short rowHeight2;
    private short labelX;
    private short labelY;
    private short anchorX;
    private short headerHeight;
    private short listX;
    private short listY2;
    private short textClipWidth;
    private short textWidth;
    /**
     * Horizontal offset applied only to the selected row's text in drawLabeledText; measureText
     * resets it to zero.
     */
    private short textScrollX;
    public ScrollBar currentOption;
    public Dialog data;
    public String[] wrappedLines;
    public Controls itemList;
    /**
     * When false, drawItemGrid skips the selection cursor even while the grid has focus.
     */
    private boolean showCursor = true;
    /**
     * Column row counters for the two-column stat list types -38 and 35; drawList resets them to
     * zero at the end of each call.
     */
    private byte leftSlotCounter;
    private byte rightSlotCounter;
    public byte tabIndex2;
    /**
     * Grid rows that fit in the drawn height at 24 px each; drawBadge also uses it to detect the
     * last visible row.
     */
    private byte visibleRows;
    /**
     * Inventory category 0 to 4 used by openSelectedCategory; value 4 also enables the gem branch
     * in onItemSelected.
     */
    private byte activeCategory;
    /**
     * Page selector read by updateTab, and it changes how list types 61 and 63 draw their rows.
     */
    public byte areaH;
    public byte[] itemCodes;
    public int amountL;
    public int amountN;
    /**
     * Number whose frame drawBadge draws; zero hides the frame.
     */
    private int badgeCount;
    /**
     * Width reserved for the scroll bar, or zero; every row painter recomputes it from ActionMenu
     * on each call.
     */
    public int rightMargin;
    public short topCount;
    /**
     * Row offset used only to decide how many grid cells exist; icon lookup uses drawItemGrid's
     * firstRow instead.
     */
    public short pageOffset;
    /**
     * Page titles picked per page, not in array order: categories 1, 2, 3 and 4 use entries 4, 3,
     * 1 and 2.
     */
    private static final String[] categoryNames = {"Trang B\u1ecb", "D\u01b0\u1ee3c Ph\u1ea9m", "V\u1eadt Li\u1ec7u",
            "Nhi\u1ec7m V\u1ee5", "\u0110\u1eb7c Bi\u1ec7t"};
    /**
     * Static, so all instances share them; row counters for the grouped stat list type -48, reset
     * at the end of each drawList.
     */
    private static byte leftRowCounter;
    private static byte rightRowCounter;
    /**
     * Origin of the equipment slot strip in drawEquipSlots.
     */
    private short listOriginY;
    private short listOriginX;

    /**
     * Values 0 to 3 each call one page initializer and return, 4 recomputes row counts, and any
     * other value does nothing.
     */
    public final void updateTab()
    {
        if (areaH == 0) {
            initSkillPage();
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
        anchorX = (short) (Config.height - ((Config.fontHeight << 1) + headerHeight + 31));
        listX = (short) ((Config.width - 46) / 2);
        listY2 = (short) (Config.fontHeight + 3 + (headerHeight - 54) / 2);
        labelX = (short) ((Config.width - 36) / 2 - 50);
        short screenWidth = Config.width;
        labelY = (short) (Config.fontHeight + 3 + (headerHeight - 84) / 2);
        short screenWidth2 = Config.width;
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
        anchorX = (short) (Config.height - ((Config.fontHeight << 1) + headerHeight + 31));
        listX = (short) ((Config.width - 46) / 2);
        listY2 = (short) (Config.fontHeight + 3 + (headerHeight - 54) / 2);
        labelX = (short) ((Config.width - 36) / 2 - 50);
        short screenWidth = Config.width;
        labelY = (short) (Config.fontHeight + 3 + (headerHeight - 84) / 2);
        short screenWidth2 = Config.width;
        this.setLayout((short) ((Config.fontHeight << 1) + 3 + headerHeight + 36 + 15), anchorX);
    }

    // Requests the list of the selected inventory category and opens its page
    private void openSelectedCategory() {
        // Categories other than 0 clear selectedSlot first. Every branch sets the waiting flag
        // before its request is sent. Values outside 0 to 4 do nothing.
        switch (activeCategory) {
            case 0:
                ActionMenu.getInstance().setWaiting(true);
                ActionPanel.requestEquipmentList((byte) 1, (byte) 0, 0);
                openPage((byte) 10, categoryNames[0]);
                return;
            case 1:
                GameData.getInstance().selectedSlot = -1;
                ActionMenu.getInstance().setWaiting(true);
                ActionPanel.requestSpecialList((byte) 1, (byte) 0, 0);
                openPage((byte) 36, categoryNames[4]);
                return;
            case 2:
                GameData.getInstance().selectedSlot = -1;
                ActionMenu.getInstance().setWaiting(true);
                ActionPanel.requestQuestItemList((byte) 1, (byte) 0, 0);
                openPage((byte) 37, categoryNames[3]);
                return;
            case 3:
                GameData.getInstance().selectedSlot = -1;
                ActionMenu.getInstance().setWaiting(true);
                ActionPanel.requestPotionList((byte) 1, (byte) 0, 0);
                openPage((byte) 38, categoryNames[1]);
                return;
            case 4:
                GameData.getInstance().selectedSlot = -1;
                ActionMenu.getInstance().setWaiting(true);
                // The material request takes two extra arguments beyond the (1, 0, 0) triple
                // shared by the other requests.
                ActionPanel.requestMaterialList((byte) 1, (byte) 0, 0, -1, (byte) 0);
                openPage((byte) 39, categoryNames[2]);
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
                openPage((byte) 36, categoryNames[4]);
                return;
            case 2:
                openPage((byte) 37, categoryNames[3]);
                return;
            case 3:
                openPage((byte) 38, categoryNames[1]);
                return;
            case 4:
                openPage((byte) 39, categoryNames[2]);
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
    private void drawEquipSlots(Graphics graphics, byte state, byte selected) {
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
                Gfx.drawImage(Painter.getIcon((int) item.iconId),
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
        if (GameData.getInstance().inventory.isEmpty()) {
            topCount = 0;
            GameData.getInstance().inventory = null;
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
        short left = (short) (Config.width - 12 - width);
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
        short center = (short) (Config.width / 2);
        Painter.getInstance();
        Painter.drawNumber((long) current, center - String.valueOf(current).length() * 7 - 3, Config.height - 12);
        Gfx.drawRegion(GameData.getInstance().slashImage, center - 4, Config.height - 12, 55, 0, 5, 8, 0, 20);
        Painter.getInstance();
        Painter.drawNumber((long) total, center + 3, Config.height - 12);
    }

    /**
     * The clip is widened to the full screen while drawing and restored by ActionMenu.resetClip.
     * An x of -1 centers the output using 7 px per digit + 17, so 1234 on a 240 px screen starts
     * at (240 - 45) / 2 = 97. The number sits 20 px right of the coin and 2 px higher, and large
     * picks the bigger digit set.
     */
    public static void drawMoney(Graphics graphics, long amount, int x, int y, boolean large) {
        graphics.setClip(0, 0, Config.width, Config.height);
        if (x == -1) {
            x = (Config.width - (String.valueOf(amount).length() * 7 + 17)) / 2;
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
        ActionMenu.resetClip();
    }

    /**
     * Always centered, using 7 px per digit + 12. The icon sits 7 px left of that origin and 3 px
     * lower, and the digits start 13 px right of it.
     */
    private static void drawPoints(Graphics graphics, int points, int y) {
        graphics.setClip(0, 0, Config.width, Config.height);
        int x = (Config.width - (String.valueOf(points).length() * 7 + 12)) / 2;
        Painter.getInstance();
        Painter.drawPointIcon(graphics, x - 7, y + 3);
        Painter.getInstance();
        Painter.drawSmallNumber((long) points, x + 13, y - 1);
        ActionMenu.getInstance();
        ActionMenu.resetClip();
    }

    /**
     * Centers Config.gridColumns cells on a 24 px pitch; 8 columns on a 240 px screen give x = 24.
     * panelY is written to static Config, so anything else reading Config sees it.
     */
    private void setLayout(short gridOriginY, short panelY) {
        gridOriginX = (short) ((Config.width - Config.gridColumns * 24) / 2);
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
                Gfx.drawBox(x, y, 22, 22, Resources.slotStyle, true);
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
        ActionMenu.getInstance().drawScrollBar(Config.width - 13 - 3, top, top + height, this.visibleRows,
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
        if (cellX + width > Config.width - 12) {
            if (cellX - 19 - 12 >= width) {
                left = cellX - 19 - width + 8;
            } else {
                left = Config.width - 12 - width;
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
            rightMargin = ActionMenu.getInstance().showScrollBar ? (int) Dialog.scrollBarWidth : 0;
            SelectionCursor.getInstance().drawRow(x, y + selected * rowHeight,
                    TextUtil.getContentWidth() - rightMargin + 4, rowHeight);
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
                        drawQuestRow(graphics, (QuestEntry) entries.elementAt(i + first), textX,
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
                        drawStatValueRow((StatEntry) entries.elementAt(i + first), textX, (short) (y + i * rowStep), i,
                                selected);
                        break;
                    case -48:
                        {
                            if (rowStep == 0) {
                                rowStep = Config.fontHeight;
                            }
                            StatEntry stat = (StatEntry) entries.elementAt(i + first);
                            // amountN chooses group 1 or group 2; only matching entries take a
                            // row, stacked by the static counters rather than by i.
                            if (amountN == 0 && stat.group == 1) {
                                drawSideStat(stat, (short) (y + leftRowCounter * Config.fontHeight), i, selected);
                                leftRowCounter++;
                            }
                            if (amountN == 1 && stat.group == 2) {
                                drawSideStat(stat, (short) (y + rightRowCounter * Config.fontHeight), i, selected);
                                rightRowCounter++;
                            }
                            break;
                        }
                    case -44:
                        drawSkillRow(graphics, (SkillInfo) entries.elementAt(i + first), textX,
                                (short) (y + i * Config.fontHeight));
                        break;
                    case -38:
                    case 35:
                        {
                            if (rowStep == 0) {
                                rowStep = Config.fontHeight;
                            }
                            StatEntry stat = (StatEntry) entries.elementAt(i + first);
                            // The same two-column scheme, keyed by tabIndex2 and stat.side and
                            // using the instance counters.
                            if (tabIndex2 == 0 && stat.side == 1) {
                                Painter.getInstance().drawStat(graphics, stat, textX,
                                        (short) (y + leftSlotCounter * rowStep));
                                leftSlotCounter++;
                            }
                            if (tabIndex2 == 1 && stat.side == 2) {
                                Painter.getInstance().drawStat(graphics, stat, textX,
                                        (short) (y + rightSlotCounter * rowStep));
                                rightSlotCounter++;
                            }
                            break;
                        }
                    case -36:
                        drawMailRow((MailInfo) entries.elementAt(i + first), textX, (short) (y + i * Config.fontHeight),
                                i, selected);
                        break;
                    case -34:
                        graphics.setColor(0);
                        graphics.drawString(((String[]) entries.elementAt(i + first))[0], textX,
                                y + i * Config.fontHeight, 20);
                        break;
                    case -16:
                        graphics.setColor(0);
                        TextUtil.drawText(((String[]) entries.elementAt(i + first))[3], textX, y + i * Config.fontHeight,
                                Config.width - 24, 0, 1, true);
                        break;
                    case -15:
                        graphics.setColor(0);
                        TextUtil.drawText(((String[]) entries.elementAt(i + first))[0], textX, y + i * Config.fontHeight,
                                Config.width - 24, 0, 1, true);
                        break;
                    case 34:
                        if (rowStep == 0) {
                            rowStep = Config.fontHeight;
                        }
                        drawStatRow((StatEntry) entries.elementAt(i + first), textX, (short) (y + i * rowStep), i,
                                selected);
                        break;
                    case 61:
                        // areaH 0 or 1 draws quest rows with status, 2 draws gem sockets, and
                        // other values draw nothing for this type.
                        if (areaH != 0 && areaH != 1) {
                            if (areaH == 2) {
                                drawGemSlot((ItemInfo) entries.elementAt(i + first), textX, (short) (y + i * rowHeight));
                            }
                            break;
                        }
                        drawQuestRow(graphics, (QuestEntry) entries.elementAt(i + first), textX,
                                (short) (y + i * Config.fontHeight), true, i, selected);
                        break;
                    case 63:
                        // areaH 0 colors names by level; other pages show a right-aligned value
                        // instead.
                        if (areaH == 0) {
                            drawRankRow(graphics, (RankEntry) entries.elementAt(i + first), textX,
                                    (short) (y + i * Config.fontHeight));
                            break;
                        }
                        drawRankValueRow(graphics, (RankEntry) entries.elementAt(i + first), textX,
                                (short) (y + i * Config.fontHeight));
                        break;
                    case 64:
                        drawRankValueRow(graphics, (RankEntry) entries.elementAt(i + first), textX,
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
    private static void drawSkillRow(Graphics graphics, SkillInfo skill, short x, short y) {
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
    private void drawRankRow(Graphics graphics, RankEntry entry, short x, short y) {
        rightMargin = ActionMenu.getInstance().showScrollBar ? (int) Dialog.scrollBarWidth : 0;
        graphics.setColor(levelColor(entry.level));
        graphics.drawString(entry.name, x, y, 20);
        if (entry.marked && GameData.getInstance().markIcon != null) {
            Painter.getInstance();
            Painter.drawImage(GameData.getInstance().markIcon, (short) (Config.width - 12 - rightMargin), y, (byte) 24);
        }
    }

    /**
     * Name in a fixed color on the left; value in black, right-aligned at the same margin as
     * drawRankRow.
     */
    private void drawRankValueRow(Graphics graphics, RankEntry entry, short x, short y) {
        rightMargin = ActionMenu.getInstance().showScrollBar ? (int) Dialog.scrollBarWidth : 0;
        graphics.setColor(623372);
        graphics.drawString(entry.name, x, y, 20);
        graphics.setColor(0);
        graphics.drawString(entry.value, Config.width - 12 - rightMargin, y, 24);
    }

    // An empty socket shows a hint, a filled one the gem's icon, name, level and bonus
    private static void drawGemSlot(ItemInfo item, short x, short y) {
        // Font is set only for the hint. Filled sockets place the icon 5 px down, then the name,
        // the level and the bonus with a "+" prefix in columns from Resources.
        Gfx.drawBox(x, y, Resources.rowWidth, 25, Resources.rowStyle, false);
        if (item.socketState == 0) {
            Gfx.setFont(Config.font);
            Gfx.drawCellText("C\u00f3 Th\u1ec3 Kh\u1ea3m", x, y, Resources.rowWidth, 25, (short) 3, 0);
            return;
        }
        Painter.getInstance();
        Image image = Painter.getIcon((int) item.iconId);
        if (image != null) {
            Painter.getInstance();
            Painter.drawImage(image, x, (short) (y + 5), (byte) 20);
        }
        Gfx.drawCellText(item.name, (short) (x + Resources.nameColumn / 4), y, Resources.rowWidth - Resources.nameColumn,
                25, (short) 6, 0);
        Gfx.drawCellText(String.valueOf(item.level), (short) (x + Resources.valueColumn + 10), y,
                Resources.rowWidth - Resources.valueColumn, 25, (short) 6, 0);
        Gfx.drawCellText(new StringBuilder("+").append(item.bonus).toString(), x - 5, y, Resources.rowWidth, 25,
                (short) 10, 0);
    }

    /**
     * Columns come from Resources offsets and shift left by the scroll bar width. The name gets
     * half the screen minus margins: 240 px with sideMargin 6 gives 120 - 6 - 6 - 20 = 88 px, and
     * whether this row is selected is passed to TextUtil.drawText.
     */
    private void drawQuestRow(Graphics graphics, QuestEntry quest, short x, short y, boolean showStatus, short index,
            short selected) {
        rightMargin = ActionMenu.getInstance().showScrollBar ? (int) Dialog.scrollBarWidth : 0;
        Painter.getInstance();
        Image image = Painter.getIcon((int) quest.iconId);
        if (image != null) {
            Gfx.drawImage(image, x, y, 20);
        }
        graphics.setColor(0);
        StringBuffer buffer = new StringBuffer();
        buffer.append(quest.name);
        int nameWidth = (Config.width >> 1) - 6 - Config.sideMargin - 20;
        TextUtil.drawText(buffer.toString(), (short) (x + 20), y, nameWidth, 0, 1, selected == index);
        Gfx.drawCellText(Resources.statusLabels[quest.completed ? 1 : 0], (short) (x + Resources.statusColumn - rightMargin),
                y, Resources.rowWidth - Resources.statusColumn, 25, (short) 20, 0);
        Gfx.drawCellText(String.valueOf(quest.progress), (short) (x + Resources.progressColumn - rightMargin + 5), y,
                Resources.rowWidth - Resources.progressColumn, 25, (short) 20, 0);
        // With showStatus, code -1 shows a fixed word only while progress is 0 or less, and
        // nothing after that; other codes are formatted by Painter. Without showStatus the column
        // stays empty.
        String status = "";
        if (showStatus) {
            if (quest.statusCode == -1) {
                if (quest.progress <= 0) {
                    status = "Ch\u01b0a";
                }
            } else {
                Painter.getInstance();
                status = Painter.formatStatus(quest.statusCode);
            }
        }
        Gfx.drawCellText(status, (short) (x + Resources.timeColumn - rightMargin - 5), y,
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
    private void drawMailRow(MailInfo mail, short x, short y, short index, short selected) {
        rightMargin = ActionMenu.getInstance().showScrollBar ? (int) Dialog.scrollBarWidth : 0;
        int color;
        if (mail.readState == 0) {
            color = mail.marked ? 10841710 : 16711680;
        } else {
            color = mail.marked ? Config.colors[0] : 0;
        }
        // Half the screen minus 12, e.g. 108 px on 240.
        int titleWidth = (Config.width >> 1) - 12;
        if (mail.readState == 0 && GameData.getInstance().unreadIcon != null) {
            Painter.getInstance();
            Painter.drawImage(GameData.getInstance().unreadIcon, (short) (x + 16), y, (byte) 24);
        }
        TextUtil.drawText(new StringBuilder("Ti\u00eau \u0110\u1ec1: ").append(mail.title).toString(),
                mail.readState == 0 ? x + 16 : (int) x, y, titleWidth, color, 1, selected == index);
        // 6 + (width - 12) - 6 reduces to width - 12; the time is right-aligned there, moved in by
        // the scroll bar width.
        Gfx.drawColoredText(mail.time, 6 + (Config.width - 12) - 6 - rightMargin, y, color, 24);
    }

    // Color by level difference to the player
    public static int levelColor(short level) {
        // Below -5 returns Config.colors[0], above 3 returns red, and -5 to 3 inclusive a fixed
        // color. For a level-20 player, level 14 gives -6, level 24 gives 4 (red) and level 15
        // gives -5 (fixed color).
        short difference = (short) (level - Player.current.level);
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
        graphics.setClip(textX, 0, textClipWidth - 6, Config.height);
        graphics.setColor(color);
        // only the selected row scrolls
        graphics.drawString(text, textX + (index == getAbsoluteIndex() ? textScrollX : (short) 0), y, 20);
        ActionMenu.getInstance();
        ActionMenu.resetClip();
        // The suffix is drawn after the clip reset so it is not cut off; it ends 15 px from the
        // right edge.
        if (showSuffix && suffix != null) {
            graphics.drawString(suffix, Config.width - Config.font.stringWidth(suffix) - 15, y, 20);
        }
    }
}
