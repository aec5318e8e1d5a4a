/*
 * Shows a scrolling grid of 22-pixel cells at a 24-pixel pitch over a Hashtable keyed by Integer
 * cell index. Each grid has a selection cursor, a scroll bar and a popup describing the selected
 * cell. setItemCount fixes the columns and row counts, and drawItems paints the visible window and
 * remembers the table. The move, select, pointer and scroll methods change cursorRow, cursorCol
 * and scrollOffset, then call refresh, which rebuilds the popup from that remembered table. The
 * popup goes to the shared GameData.helper and stat gains go to GameData's statDiffs, so both are
 * global state that losing focus or an empty cell resets. paint and showStatus instead work on a
 * three-by-five board of socket states.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class ItemGrid {
    /**
     * Left edge of column 0 after the constructor has centred the columns inside width.
     */
    public int originX;
    public int originY;

    public int width;
    public int height;

    /**
     * Number of cells. Indexes run from 0 to count - 1, and moveRight and next() stop at the last
     * one.
     */
    public int count;
    public int columns = 8;

    /**
     * Pixel width of the columns: 24 per column, less the 2-pixel gap after the last. After a
     * shrink in setItemCount it holds the overflow instead, and getGridWidth then falls back to
     * width.
     */
    private int gridPixelWidth;
    /**
     * Rows that fit in height at 22 pixels per row, although rows are drawn 24 pixels apart.
     */
    public int visibleRows;
    /**
     * Rows needed for count cells; the last one may be partial.
     */
    public int totalRows;

    /**
     * First grid row shown in the window. The cursor's row in the grid is cursorRow plus this
     * value.
     */
    private byte scrollOffset;

    /**
     * Cursor row counted from the top of the visible window, not from row 0 of the grid.
     */
    public byte cursorRow;
    public byte cursorCol;

    public boolean focused;

    /**
     * Table last given to drawItems, setEntries, paint or showStatus. refresh reads it, so before
     * any of these it is null and refresh finds no entry.
     */
    private Hashtable items;

    /**
     * Scroll bar state. drawItems fills it and handlePointer reads it to hit-test the two halves
     * of the bar.
     */
    private ScrollTrack tooltip;

    /**
     * Together with wasActive, records the cell selected before a tap, so a second tap on the same
     * cell can set tooltipPending.
     */
    private int savedIndex;
    public boolean tooltipPending;
    private boolean wasActive;
    /**
     * Reused buffer. Each popup build clears it, fills it and copies it into a fresh lines array.
     */
    private Vector tooltipLines = new Vector(1, 1);
    /**
     * Last array handed to the helper. drawItems and paint show the helper only while this is
     * non-null.
     */
    private String[] lines;
    /**
     * Vertical scroll of paint's board, counted in units of GameConfig.lineHeight.
     */
    public static byte scrollPixels;

    /**
     * With itemCount 0, setItemCount changes nothing because count already starts at 0.
     * visibleRows, totalRows and gridPixelWidth then stay 0 until a non-zero count is set.
     */
    public ItemGrid(int originX, int originY, int width, int height, int itemCount, boolean active) {
        this.originX = originX;
        this.originY = originY;
        this.width = width;
        this.height = height;
        setItemCount(itemCount);
        // Centres the columns: the shift applies to the difference, since - binds tighter than >>.
        // With width 200 and eight columns, innerW is 190 and originX moves right by 5; a grid
        // wider than width gets a negative shift and moves left.
        int innerW = 24 * this.columns - 2;
        this.originX += this.width - innerW >> 1;
        // setActive(true) refreshes here, before any table is stored, so showTooltip finds no
        // entry and shows no popup.
        setActive(active);
        this.tooltip = new ScrollTrack();
    }

    /**
     * The layout is recomputed only when the count changes, starting again from eight columns.
     * A count of zero keeps the columns and gives no rows.
     */
    public final void setItemCount(int itemCount) {
        if (this.count != itemCount) {
            this.count = itemCount;
            // Each recount starts again from eight columns, so a larger count can widen a grid
            // that an earlier count narrowed.
            this.columns = 8;
            if (itemCount < this.columns && itemCount > 0) {
                this.columns = itemCount;
            }

            // Worked example with width 150 and 20 items: 8 columns need 190 pixels, 40 too many.
            // 40 / 24 is 1 with remainder 16, so two columns are dropped and 6 remain.
            this.gridPixelWidth = 24 * this.columns - 2;
            if (this.gridPixelWidth > this.width) {
                this.gridPixelWidth -= this.width;

                this.columns -= this.gridPixelWidth / 24;
                if (this.gridPixelWidth % 24 != 0) {
                    this.columns--;
                }
            }

            // Rounds up: 20 items over 6 columns give 3 full rows plus a partial one, 4 in all.
            this.totalRows = this.count / this.columns;
            if (this.count % this.columns != 0) {
                this.totalRows++;
            }

            // A height of 100 gives 4 rows, which span 94 pixels at the 24-pixel pitch.
            this.visibleRows = this.height / 22;
        }
    }

    public final void drawItems(Hashtable itemTable) {
        // Stored before the visibility test, so a hidden grid still updates the table that refresh
        // reads.
        items = itemTable;
        if (!this.visible) {
            return;
        }

        // Walks only the rows inside the window. An index at or past count ends that row, and
        // every later row then breaks at its first cell.
        for (int row = this.scrollOffset; row < this.visibleRows + this.scrollOffset; row++) {
            for (int col = 0; col < this.columns; col++) {
                int index = this.toIndex(row, col);
                if (index >= this.count) {
                    break;
                }

                int cellX = this.originX + col * 24;
                // row is a grid row, so subtracting scrollOffset puts the first visible row at
                // originY.
                int cellY = this.originY + row * 24 - this.scrollOffset * 24;
                // The empty background is painted first, and an occupied cell paints its grade
                // gradient over it.
                GameControl.fillGradientRect(cellX, cellY, 22, 22, UiData.emptyCellColors, true);
                if (itemTable != null) {
                    if (itemTable.containsKey(new Integer(index))) {
                        int cellIndex = index;
                        // cellPos derives the same row and column again from the index. rx and ty
                        // inset the icon 3 pixels into the cell.
                        int[] cellPos = new int[]{cellIndex / this.columns, cellIndex % this.columns};

                        int rx = this.originX + cellPos[1] * 24 + 3;
                        int ty = this.originY + cellPos[0] * 24 + 3 - this.scrollOffset * 24;
                        // On this screen's tab 0 the table holds ItemInfo (skill) values, not Item
                        // values. The same test picks the tooltip branch in showTooltip.
                        if (Game.getInstance().command == -81 && Game.getInstance().mode == 0) {
                            ItemInfo forgeData = (ItemInfo)itemTable.get(new Integer(index));
                            IconRenderer.getInstance();
                            IconRenderer.drawIcon(ConnectionState.graphics, forgeData.iconId, (short)0, rx, ty);
                        } else {
                            Item item;
                            int color;
                            // Grade 1 and negative grades use a fixed colour instead of an entry in
                            // the grade colour table.
                            if ((item = (Item)itemTable.get(new Integer(index))).grade == 1 || item.grade < 0) {
                                color = 16777215;
                            } else {
                                color = GameConfig.gradeColors[item.grade];
                            }

                            GameControl.fillGradientRect(cellX, cellY, 22, 22, new int[]{11370322, color, color}, true);
                            short frame = (short)item.iconFrame;
                            // The alternative frame is used only when it is flagged and
                            // numerically higher than iconFrame.
                            if (item.hasAltFrame && item.altFrame > frame) {
                                frame = (short)item.altFrame;
                            }

                            IconRenderer.getInstance();
                            IconRenderer.drawIcon(ConnectionState.graphics, item.iconId, frame, rx, ty);
                        }
                    } else {
                        GameControl.fillGradientRect(cellX, cellY, 22, 22, UiData.emptyCellColors, true);
                    }
                } else {
                    GameControl.fillGradientRect(cellX, cellY, 22, 22, UiData.emptyCellColors, true);
                }
            }
        }

        // Cursor position is relative to the window, like cursorRow itself.
        int cursorX = this.originX + this.cursorCol * 24;
        int cursorY = this.originY + this.cursorRow * 24;
        if (this.focused) {
            SelectionFrame.getInstance().draw(ConnectionState.graphics, cursorX, cursorY, 22, 22);
            // The helper shows only when the selected cell holds an entry and a popup array has
            // already been built.
            if (itemTable != null && itemTable.containsKey(new Integer(this.getSelectedIndex()))) {
                if (this.lines != null) {
                    GameData.helper.setVisible(true);
                } else {
                    GameData.helper.setVisible(false);
                }
            } else {
                GameData.helper.setVisible(false);
            }
        }

        // Lay out and draw the scroll bar beside the grid
        ScrollTrack scrollBar = this.tooltip;
        // The bar sits half an arrow width past the last column.
        int barX = this.originX + (byte)this.columns * 24 + (ScrollArrows.width >> 1);
        int barTop = this.originY - 4;
        int barBottom = this.originY + this.visibleRows * 22 + 6;
        // Grid row of the cursor, which positions the thumb.
        int position = this.cursorRow + this.scrollOffset;
        // When every row fits, the bar is hidden and the method ends; the cursor has already been
        // drawn above.
        if (this.visibleRows >= this.totalRows) {
            scrollBar.visible = false;
            return;
        }
        scrollBar.visible = true;
        scrollBar.x = (short)barX;
        scrollBar.top = (short)barTop;
        scrollBar.bottom = (short)barBottom;
        scrollBar.trackLength = (short)(barBottom - barTop - 20);
        // Worked numbers for originY 0 with 4 of 10 rows visible: top -4, bottom 94, trackLength
        // 78, visibleLength 31, freeLength 47, maxOffset 42, thumbLength 35. At grid row 5
        // thumbOffset is 23, and at row 9 it is 42, so the thumb ends at 77.
        short visibleLength = (short)(scrollBar.trackLength * this.visibleRows / this.totalRows);
        short freeLength = (short)(scrollBar.trackLength - visibleLength);
        short maxOffset = (short)((this.totalRows - 1) * freeLength / this.totalRows);
        // The thumb takes whatever the largest offset leaves, so offset plus length stays within
        // trackLength - 1.
        scrollBar.thumbLength = (short)(scrollBar.trackLength - maxOffset - 1);
        scrollBar.thumbOffset = (short)(position * freeLength / this.totalRows);
        short thumbLength = scrollBar.thumbLength;
        short thumbOffset = scrollBar.thumbOffset;
        short bottomY = (short)barBottom;
        int trackTop = (short)barTop;
        short x = (short)barX;
        byte arrowWidth = ScrollArrows.width;
        byte arrowHeight = ScrollArrows.height;
        // span is measured before trackTop moves up 2, so the arrows keep that span between them.
        int span = bottomY - trackTop;
        trackTop -= 2;
        // Up arrow (frame 0) sits one and a half arrow heights below the raised top; the down
        // arrow (frame 1) sits one arrow height above the bottom.
        ScrollArrows.sprite.drawFrame(ConnectionState.graphics, 0, 0, x, trackTop + (arrowHeight >> 1) + arrowHeight);
        ScrollArrows.sprite.drawFrame(ConnectionState.graphics, 0, 1, x, trackTop + span - arrowHeight);
        // Track fill between the arrows, then the thumb, moved down by thumbOffset.
        GameControl.fillGradientRect(x - (arrowWidth - 4 >> 1) - 1, trackTop + (arrowHeight >> 1) + arrowHeight, arrowWidth - 2,
                span - (arrowHeight >> 1) - (arrowHeight << 1), new int[]{14716968, 12877088, 13876596}, true);
        GameControl.fillGradientRect(x - (arrowWidth - 4 >> 1), trackTop + 6 + thumbOffset + arrowHeight, arrowWidth - 4,
                thumbLength - (arrowHeight << 1) + arrowWidth, new int[]{12279846, 13876596, 16641976}, true);
    }

    /**
     * Moves the cursor up inside the window, or scrolls the window at its top row. At row 0 of the
     * grid nothing changes, but refresh still runs.
     */
    public final void moveUp() {
        if (this.focused) {
            if (this.cursorRow > 0) {
                this.cursorRow--;
            } else if (this.scrollOffset != 0) {
                this.scrollOffset--;
            }

            this.refresh();
        }
    }

    /**
     * At the window's last row it scrolls instead, while rows remain below. The column is kept, so
     * on a short last row the index can reach or pass count; j() is then false and showTooltip
     * finds no entry.
     */
    public final void moveDown() {
        if (this.focused) {
            if (this.cursorRow < this.visibleRows - 1) {
                // When the grid has fewer rows than the window, this stops the cursor at the last
                // row.
                if (this.cursorRow < this.totalRows - 1) {
                    this.cursorRow++;
                }
            } else if (this.getAbsoluteRow() < this.totalRows - 1) {
                this.scrollOffset++;
            }

            this.refresh();
        }
    }

    public final void moveLeft() {
        // Stops at column 0; previous() handles the wrap to the row above.
        if (this.focused && this.cursorCol > 0) {
            this.cursorCol--;
            this.refresh();
        }
    }

    /**
     * Works whether or not the grid has focus. It moves only while a later cell exists; at the
     * last column nothing moves, but refresh still runs.
     */
    public final void moveRight() {
        if (this.getSelectedIndex() < this.count - 1) {
            if (this.cursorCol < this.columns - 1) {
                this.cursorCol++;
            }

            this.refresh();
        }
    }

    /**
     * Marks the pointer consumed in every case. A tap on a cell selects it, and a tap on the
     * scroll bar's upper or lower part moves the cursor up or down.
     */
    public final void handlePointer() {
        ConnectionState.getInstance().pointerConsumed = true;
        if (this.focused) {
            // Remembering the selection from before the tap lets a repeat tap on the same cell be
            // told apart from a first tap.
            this.savedIndex = this.getSelectedIndex();
            this.wasActive = true;
        } else {
            this.wasActive = false;
            this.tooltipPending = false;
        }

        if (ConnectionState.getInstance().pointerIn(this.originX, this.originY, this.getGridWidth(), this.getGridHeight())) {
            // Row and column are window-relative. With the 24-pixel pitch, each 2-pixel gap counts
            // toward the cell to its left or above.
            int row = (byte)((ConnectionState.getInstance().pointerY - this.originY) / 24);
            int col = (byte)((ConnectionState.getInstance().pointerX - this.originX) / 24);
            // A tap inside the area but below the last row or past the last column does not return
            // here; it falls through to the scroll bar test.
            if (row < this.visibleRows && col < (byte)this.columns && row < this.totalRows) {
                // setActive(true) keeps scrollOffset and refreshes for the old cursor; the refresh
                // at the end rebuilds the popup for the tapped cell.
                this.setActive(true);
                this.cursorRow = (byte)row;
                this.cursorCol = (byte)col;

                // tooltipPending is set only when the grid already had focus and the same index is
                // tapped again.
                if (this.wasActive && this.savedIndex == this.getSelectedIndex()) {
                    this.tooltipPending = true;
                } else {
                    this.tooltipPending = false;
                }

                this.refresh();
                return;
            }
        } else {
            this.wasActive = false;
            this.tooltipPending = false;
        }

        // The upper region runs from one arrow height above the top down to the middle, and the
        // lower one from an arrow height above the middle to the bottom. Both are three arrow
        // widths wide. Where they overlap the upper wins, being tested first, and presses are
        // checked before plain pointer positions.
        if (this.tooltip.visible) {
            ConnectionState.getInstance().pointerConsumed = true;
            byte arrowWidth = ScrollArrows.width;
            byte arrowHeight = ScrollArrows.height;
            short barX = this.tooltip.x;
            short barTop = this.tooltip.top;
            int barLength = this.tooltip.bottom - this.tooltip.top;
            if (ConnectionState.getInstance().pointerDownIn(barX - arrowWidth, barTop - arrowHeight, arrowWidth * 3, (barLength >> 1) + arrowHeight)) {
                this.moveUp();
            } else if (ConnectionState.getInstance().pointerDownIn(barX - arrowWidth, barTop + (barLength >> 1) - arrowHeight, arrowWidth * 3, (barLength >> 1) + arrowHeight)) {
                this.moveDown();
            } else if (ConnectionState.getInstance().pointerIn(barX - arrowWidth, barTop - arrowHeight, arrowWidth * 3, (barLength >> 1) + arrowHeight)) {
                this.moveUp();
            } else if (ConnectionState.getInstance().pointerIn(barX - arrowWidth, barTop + (barLength >> 1) - arrowHeight, arrowWidth * 3, (barLength >> 1) + arrowHeight)) {
                this.moveDown();
            }

        }
    }

    public final byte getAbsoluteRow() {
        // Row counted from the top of the grid, held in a byte.
        return (byte)(this.cursorRow + this.scrollOffset);
    }

    public final byte getSelectedIndex() {
        // row * columns + col, cast to byte, so indexes up to 127 come out unchanged and larger
        // ones wrap negative.
        return (byte)this.toIndex(this.getAbsoluteRow(), this.cursorCol);
    }

    private int toIndex(int row, int col) {
        return row * this.columns + col;
    }

    public final int getGridWidth() {
        // The larger of width and gridPixelWidth; handlePointer and update use it as the tap
        // area's width.
        return this.gridPixelWidth < this.width ? this.width : this.gridPixelWidth;
    }

    public final int getGridHeight() {
        // Visible rows at the 24-pixel pitch, less the trailing gap: 4 rows give 94.
        return this.visibleRows * 24 - 2;
    }

    /**
     * Losing focus resets cursor and window to the first cell, hides the helper and zeroes all six
     * stat gains. Gaining focus keeps the current position and rebuilds the popup.
     */
    public final void setActive(boolean active) {
        this.focused = active;
        if (!active) {
            this.cursorCol = 0;
            this.cursorRow = 0;
            this.scrollOffset = 0;
        }

        if (active) {
            this.refresh();
        } else {
            GameData.helper.setVisible(false);
            if (GameData.getInstance().statDiffs != null) {
                GameData.getInstance().statDiffs[0] = 0;
                GameData.getInstance().statDiffs[1] = 0;
                GameData.getInstance().statDiffs[2] = 0;
                GameData.getInstance().statDiffs[3] = 0;
                GameData.getInstance().statDiffs[4] = 0;
                GameData.getInstance().statDiffs[5] = 0;
            }
        }

    }

    /**
     * Activates the grid without calling setActive. The index counts from the first row; the
     * window scrolls only as far as it must to show that row.
     */
    public final void selectIndex(byte index) {
        this.focused = true;
        this.cursorCol = (byte)(index % this.columns);
        byte row = (byte)(index / this.columns);
        // Example with 8 columns, 4 visible rows and scrollOffset 0: index 45 is row 5, column 5.
        // The offset becomes min(5, max(0, 2)) = 2 and cursorRow becomes 3. With scrollOffset 6,
        // the same index gives offset 5 and cursorRow 0.
        this.scrollOffset = (byte)Math.min(row, Math.max(this.scrollOffset, row - this.visibleRows + 1));
        this.cursorRow = (byte)(row - this.scrollOffset);
        this.refresh();
    }

    public final boolean isActive() {
        return this.focused;
    }

    /** The selected cell under the short name GameMenu's obfuscated piece calls on GameData.aY (with j()). */
    public final byte g() {
        return this.getSelectedIndex();
    }

    public final boolean hasItemAt(Hashtable itemTable) {
        // Uses the full int index, not the byte from getSelectedIndex. It is boxed to an Integer
        // key, matching the keys the other methods build.
        int cellIndex = this.toIndex(this.getAbsoluteRow(), this.cursorCol);
        boolean found;
        if (itemTable == null || !itemTable.containsKey(cellIndex)) {
            found = false;
        } else {
            found = true;
        }

        return found;
    }

    public final void refresh() {
        // Cursor moves call this so the popup and statDiffs follow the new selection within the
        // last stored table.
        this.showTooltip(this.items);
    }

    /**
     * Builds the popup in one of three ways: a single name line for an ItemInfo entry, a full item
     * description with stat comparison, or, for an empty cell, zeroed stats and no popup.
     */
    public final void showTooltip(Hashtable itemTable) {
        // Hidden first, so a cell that yields no text leaves nothing showing.
        GameData.helper.setVisible(false);
        int tipX;
        if (Game.getInstance() != null && Game.getInstance().command == -81 && Game.getInstance().mode == 0) {
            if (itemTable != null && itemTable.containsKey(new Integer(this.getSelectedIndex()))) {
                ItemInfo forgeItem = (ItemInfo)itemTable.get(new Integer(this.getSelectedIndex()));
                this.tooltipLines.removeAllElements();
                this.tooltipLines.addElement(forgeItem.name);
                tipX = this.originX + this.cursorCol * 24;
                int tipY = this.originY + this.cursorRow * 24;
                if (this.tooltipLines != null && this.tooltipLines.size() != 0) {
                    this.lines = new String[this.tooltipLines.size()];

                    for (int lineIndex = 0; lineIndex < this.lines.length; lineIndex++) {
                        this.lines[lineIndex] = (String)this.tooltipLines.elementAt(lineIndex);
                    }

                    // The popup is anchored at the cell's bottom-right corner, 22 pixels from its
                    // top-left.
                    GameData.helper.showLines(this.lines, (short)(tipX + 22), (short)(tipY + 22));
                    GameData.helper.setVisible(true);
                }
            }
        } else if (itemTable != null && itemTable.containsKey(new Integer(this.getSelectedIndex()))) {
            Item item = (Item)itemTable.get(new Integer(this.getSelectedIndex()));
            int damage = 0;
            int maxDamage = 0;
            int hp = 0;
            int defense = 0;
            // The comparison runs only when equipment is loaded and for the listed command values.
            // Otherwise the four shown stats stay 0 and statDiffs keeps its earlier values.
            if (GameData.getInstance().equipment != null && (Game.getInstance().command == 39 || Game.getInstance().command == 38 || Game.getInstance().command == 37 || Game.getInstance().command == 36 || Game.getInstance().command == 10 || Game.getInstance().command == -127 || Game.getInstance().command == -81)) {
                // Equipment is keyed by slot, so the comparison is against whatever is worn in the
                // selected item's slot.
                Item equipped = (Item)GameData.getInstance().equipment.get(new Integer(item.slot));
                int statDiff0;
                int statDiff1;
                int statDiff2;
                int statDiff3;
                int statDiff4;
                int statDiff5;
                // Compare against the item currently equipped in the same slot
                if (GameData.getInstance().equipment.containsKey(new Integer(item.slot))) {
                    StatCalculator.getInstance();
                    // Each pair reads one stat id from the item and from the worn item, giving the
                    // gain, which is negative when the worn item is better. Ids 20, 21, 8 and 25
                    // feed the popup lines; the other six go to statDiffs.
                    int itemDamage = StatCalculator.getStat((byte) 20, item.statIds, item.statValues);
                    StatCalculator.getInstance();
                    damage = itemDamage - StatCalculator.getStat((byte) 20, equipped.statIds, equipped.statValues);
                    StatCalculator.getInstance();
                    int itemMaxDamage = StatCalculator.getStat((byte) 21, item.statIds, item.statValues);
                    StatCalculator.getInstance();
                    maxDamage = itemMaxDamage - StatCalculator.getStat((byte) 21, equipped.statIds, equipped.statValues);
                    StatCalculator.getInstance();
                    int itemHp = StatCalculator.getStat((byte) 8, item.statIds, item.statValues);
                    StatCalculator.getInstance();
                    hp = itemHp - StatCalculator.getStat((byte) 8, equipped.statIds, equipped.statValues);
                    StatCalculator.getInstance();
                    int itemDefense = StatCalculator.getStat((byte) 25, item.statIds, item.statValues);
                    StatCalculator.getInstance();
                    defense = itemDefense - StatCalculator.getStat((byte) 25, equipped.statIds, equipped.statValues);
                    StatCalculator.getInstance();
                    int itemStat0 = StatCalculator.getStat((byte) 14, item.statIds, item.statValues);
                    StatCalculator.getInstance();
                    statDiff0 = itemStat0 - StatCalculator.getStat((byte) 14, equipped.statIds, equipped.statValues);
                    StatCalculator.getInstance();
                    int itemStat1 = StatCalculator.getStat((byte) 18, item.statIds, item.statValues);
                    StatCalculator.getInstance();
                    statDiff1 = itemStat1 - StatCalculator.getStat((byte) 18, equipped.statIds, equipped.statValues);
                    StatCalculator.getInstance();
                    int itemStat2 = StatCalculator.getStat((byte) 16, item.statIds, item.statValues);
                    StatCalculator.getInstance();
                    statDiff2 = itemStat2 - StatCalculator.getStat((byte) 16, equipped.statIds, equipped.statValues);
                    StatCalculator.getInstance();
                    int itemStat3 = StatCalculator.getStat((byte) 15, item.statIds, item.statValues);
                    StatCalculator.getInstance();
                    statDiff3 = itemStat3 - StatCalculator.getStat((byte) 15, equipped.statIds, equipped.statValues);
                    StatCalculator.getInstance();
                    int itemStat4 = StatCalculator.getStat((byte) 17, item.statIds, item.statValues);
                    StatCalculator.getInstance();
                    statDiff4 = itemStat4 - StatCalculator.getStat((byte) 17, equipped.statIds, equipped.statValues);
                    StatCalculator.getInstance();
                    int itemStat5 = StatCalculator.getStat((byte) 19, item.statIds, item.statValues);
                    StatCalculator.getInstance();
                    statDiff5 = itemStat5 - StatCalculator.getStat((byte) 19, equipped.statIds, equipped.statValues);
                } else {
                    StatCalculator.getInstance();
                    // With the slot empty, the item's own values count as the gains.
                    damage = StatCalculator.getStat((byte) 20, item.statIds, item.statValues);
                    StatCalculator.getInstance();
                    maxDamage = StatCalculator.getStat((byte) 21, item.statIds, item.statValues);
                    StatCalculator.getInstance();
                    hp = StatCalculator.getStat((byte) 8, item.statIds, item.statValues);
                    StatCalculator.getInstance();
                    defense = StatCalculator.getStat((byte) 25, item.statIds, item.statValues);
                    StatCalculator.getInstance();
                    statDiff0 = StatCalculator.getStat((byte) 14, item.statIds, item.statValues);
                    StatCalculator.getInstance();
                    statDiff1 = StatCalculator.getStat((byte) 18, item.statIds, item.statValues);
                    StatCalculator.getInstance();
                    statDiff2 = StatCalculator.getStat((byte) 16, item.statIds, item.statValues);
                    StatCalculator.getInstance();
                    statDiff3 = StatCalculator.getStat((byte) 15, item.statIds, item.statValues);
                    StatCalculator.getInstance();
                    statDiff4 = StatCalculator.getStat((byte) 17, item.statIds, item.statValues);
                    StatCalculator.getInstance();
                    statDiff5 = StatCalculator.getStat((byte) 19, item.statIds, item.statValues);
                }
                GameData.getInstance().statDiffs[0] = statDiff0;
                GameData.getInstance().statDiffs[1] = statDiff1;
                GameData.getInstance().statDiffs[2] = statDiff2;
                GameData.getInstance().statDiffs[3] = statDiff3;
                GameData.getInstance().statDiffs[4] = statDiff4;
                GameData.getInstance().statDiffs[5] = statDiff5;
            }


            this.tooltipLines.removeAllElements();
            this.tooltipLines.addElement(item.name);
            // Negative grades turn the name highlight off. Grade 0 and up take their table colour,
            // grade 1 included, unlike the fixed cell colour drawItems uses for grade 1.
            if (item.grade >= 0) {
                GameData.helper.setHighlightColor(true, GameConfig.gradeColors[item.grade]);
            } else {
                GameData.helper.setHighlightColor(false, 0);
            }

            // A positive price is shown, with its currency word chosen by currency 32, 16 or any
            // other value. goldPrice is shown only when price is not positive.
            if (item.price > 0) {
                if (item.currency == 32) {
                    this.tooltipLines.addElement("Giá: " + item.price + " Xu Mobius.");
                } else if (item.currency == 16) {
                    this.tooltipLines.addElement("Giá: " + item.price + " Kim Cương.");
                } else {
                    this.tooltipLines.addElement("Giá: " + item.price + " Vàng.");
                }
            } else if (item.goldPrice > 0) {
                this.tooltipLines.addElement("Giá: " + item.goldPrice + " Vàng.");
            }

            // Only non-zero stats get a line. A gain of 5 reads "+ 5"; a loss of 3 reads "-3", as
            // a negative int prints its own minus sign.
            if (damage != 0) {
                this.tooltipLines.addElement("Sát Thương " + (damage > 0 ? "+ " + String.valueOf(damage) : damage));
            }

            if (maxDamage != 0) {
                this.tooltipLines.addElement("Sát Thương Tối Đa " + (maxDamage > 0 ? "+ " + String.valueOf(maxDamage) : maxDamage));
            }

            if (hp != 0) {
                this.tooltipLines.addElement("HP " + (hp > 0 ? "+ " + String.valueOf(hp) : hp));
            }

            if (defense != 0) {
                this.tooltipLines.addElement("Phòng Thủ " + (defense > 0 ? "+ " + String.valueOf(defense) : defense));
            }

            // The level line always comes last, so an item popup has at least two lines.
            this.tooltipLines.addElement("Cấp Độ Yêu Cầu: " + item.requiredLevel + ".");
            tipX = this.originX + this.cursorCol * 24;
            int tipY = this.originY + this.cursorRow * 24;
            if (this.tooltipLines != null && this.tooltipLines.size() != 0) {
                this.lines = new String[this.tooltipLines.size()];

                for (int lineIndex = 0; lineIndex < this.lines.length; lineIndex++) {
                    this.lines[lineIndex] = (String)this.tooltipLines.elementAt(lineIndex);
                }

                GameData.helper.showLines(this.lines, (short)(tipX + 22), (short)(tipY + 22));
                GameData.helper.setVisible(true);
            }
        } else {
            // No entry at the cursor: statDiffs go back to zero and the popup stays hidden.
            GameData.getInstance().statDiffs[0] = 0;
            GameData.getInstance().statDiffs[1] = 0;
            GameData.getInstance().statDiffs[2] = 0;
            GameData.getInstance().statDiffs[3] = 0;
            GameData.getInstance().statDiffs[4] = 0;
            GameData.getInstance().statDiffs[5] = 0;
            GameData.helper.setVisible(false);
        }

    }

    public final void paint(Graphics graphics) {
        // Draws the inlay board instead of the item grid: socket states from the entry GameData
        // names by inlayItemId, five per row over three rows, then the cursor.
        this.items = GameData.getInstance().inlayItems;
        if (this.items.containsKey(GameData.getInstance().inlayItemId)) {
            Item item;
            byte[] cells;
            if ((item = (Item)this.items.get(GameData.getInstance().inlayItemId)).socketStates != null) {
                cells = item.socketStates;
            } else {
                // An item without socket states draws as fifteen cells of state 0.
                cells = new byte[15];
            }

            for (int cellRow = 0; cellRow < 3; cellRow++) {
                for (int cellCol = 0; cellCol < 5; cellCol++) {
                    int x = this.originX + cellCol * 24;
                    // The whole board moves up by scrollPixels lines.
                    int y = this.originY + cellRow * 24 - scrollPixels * GameConfig.lineHeight;
                    // States 2, 3 and 4 first get frame 1 of sprite 0 as a base. State 4 then adds
                    // sprite 1 on top; every other state draws the sprite 0 frame equal to its
                    // value.
                    if (cells[5 * cellRow + cellCol] == 2 || cells[5 * cellRow + cellCol] == 3 || cells[5 * cellRow + cellCol] == 4) {
                        Game.getInstance().sprites[0].drawFrame(graphics, 1, 0, x, y);
                    }

                    if (cells[5 * cellRow + cellCol] == 4) {
                        Game.getInstance().sprites[1].draw(graphics, x, y);
                    } else {
                        Game.getInstance().sprites[0].drawFrame(graphics, cells[5 * cellRow + cellCol], 0, x, y);
                    }
                }
            }
        }

        // Unlike drawItems, the cursor here sits 11 pixels up and left of the cell corner. The
        // board cursor sprite, drawn only in input mode 1, adds half of Game's cellSize back.
        int cursorX = this.originX + this.cursorCol * 24 - 11;
        int cursorY = this.originY + this.cursorRow * 24 - 11;
        int cellSize = Game.getInstance().cellSize;
        if (Game.inputMode == 1 && GameData.getInstance().boardCursorVisible) {
            Game.getInstance().sprites[2].draw(graphics, cursorX + (cellSize >> 1), cursorY + (cellSize >> 1));
        }

        if (this.focused) {
            SelectionFrame.getInstance().draw(graphics, cursorX, cursorY, 22, 22);
            // As in drawItems, the helper's visibility follows whether a popup array exists.
            if (this.lines != null) {
                GameData.helper.setVisible(true);
            } else {
                GameData.helper.setVisible(false);
            }
        }

    }

    /**
     * Shows the name of the selected socket's state. Cells are read at row * columns + col while
     * paint lays them out five per row, so the two agree only with 5 columns. The index must also
     * lie inside the cells array.
     */
    public final void showStatus() {
        GameData.helper.setVisible(false);
        this.items = GameData.getInstance().inlayItems;
        if (this.items.containsKey(new Integer(GameData.getInstance().inlayItemId))) {
            byte[] cells = ((Item)this.items.get(new Integer(GameData.getInstance().inlayItemId))).socketStates;
            if (cells == null) {
                cells = new byte[15];
            }
            this.tooltipLines.removeAllElements();
            // States 0 to 4 map to the matching cellNames entry; any other state adds no line, so
            // no popup is shown.
            if (cells[this.getSelectedIndex()] == 0) {
                this.tooltipLines.addElement(UiData.cellNames[0]);
            } else if (cells[this.getSelectedIndex()] == 1) {
                this.tooltipLines.addElement(UiData.cellNames[1]);
            } else if (cells[this.getSelectedIndex()] == 2) {
                this.tooltipLines.addElement(UiData.cellNames[2]);
            } else if (cells[this.getSelectedIndex()] == 3) {
                this.tooltipLines.addElement(UiData.cellNames[3]);
            } else if (cells[this.getSelectedIndex()] == 4) {
                this.tooltipLines.addElement(UiData.cellNames[4]);
            }

            // Same 11-pixel shift as paint's cursor, so the popup corner lands 11 pixels past the
            // cell's top-left.
            int tipX = this.originX + this.cursorCol * 24 - 11;
            int tipY = this.originY + this.cursorRow * 24 - 11;
            if (this.tooltipLines != null && this.tooltipLines.size() != 0) {
                this.lines = new String[this.tooltipLines.size()];

                for (int lineIndex = 0; lineIndex < this.lines.length; lineIndex++) {
                    this.lines[lineIndex] = (String)this.tooltipLines.elementAt(lineIndex);
                }

                GameData.helper.showLines(this.lines, (short)(tipX + 22), (short)(tipY + 22));
                GameData.helper.setVisible(true);
            }
        }

    }

    // The members below are this grid under the names the GameMenu pieces use for it (ButtonBar,
    // ScrollBar, UiPanel).
    public static byte rowOffset;
    public boolean clicked;
    public boolean locked;
    public boolean visible = true;

    /** The grid's place and size: {x, y, width, height}. */
    public final short[] getBounds() {
        return new short[]{(short)this.originX, (short)this.originY, (short)this.getGridWidth(), (short)this.getGridHeight()};
    }

    public final void draw(Graphics graphics) {
        this.drawItems(this.items);
    }

    public final void update() {
        // clicked records whether isTapInside reports a tap on the grid area; handlePointer then
        // runs on every update, tap or not.
        this.clicked = ConnectionState.getInstance().isTapInside(this.originX, this.originY, this.getGridWidth(), this.getGridHeight());
        this.handlePointer();
    }

    public final void setFocused(boolean focused) {
        this.setActive(focused);
    }

    /**
     * This getter and the three after it return the same selected index, as byte or int.
     */
    public final byte getSelected() {
        return this.getSelectedIndex();
    }

    public final int getIndex() {
        return this.getSelectedIndex();
    }

    public final byte getSelectedKey() {
        return this.getSelectedIndex();
    }

    public final int getValue() {
        return this.getSelectedIndex();
    }

    /** Steps back one cell in reading order, to the end of the row above at a row start. */
    public final void previous() {
        if (this.cursorCol > 0) {
            this.moveLeft();
        } else if (this.getAbsoluteRow() > 0) {
            // A grid row above 0 means moveUp can either move the cursor or scroll the window, so
            // the cursor lands at the end of the previous row.
            this.cursorCol = (byte)(this.columns - 1);
            this.moveUp();
        }
    }

    /** Steps on one cell in reading order, to the start of the next row at a row end. */
    public final void next() {
        // Nothing happens at the last cell, so the moveDown below always has a row to reach.
        if (this.getSelectedIndex() >= this.count - 1) {
            return;
        }
        if (this.cursorCol < this.columns - 1) {
            this.moveRight();
        } else {
            // Column 0 is set before moveDown, so the cursor lands at the start of the next row,
            // scrolling if it was at the window's last row.
            this.cursorCol = 0;
            this.moveDown();
        }
    }

    /** The right-key piece of GameMenu (moveRight) names next() so, as moveLeft calls previous(). */
    public final void toggle() {
        this.next();
    }

    public final void select(int index) {
        // The int is cast to byte, so only indexes up to 127 keep their value.
        this.selectIndex((byte) index);
    }

    /** Scrolls the window one row without moving the cursor inside it. */
    public final void scrollUp() {
        if (this.scrollOffset > 0) {
            this.scrollOffset--;
            this.refresh();
        }
    }

    public final void scrollDown() {
        // The cursor keeps its place in the window, so each scroll raises the selected index by
        // columns, just as scrollUp lowers it.
        if (this.scrollOffset + this.visibleRows < this.totalRows) {
            this.scrollOffset++;
            this.refresh();
        }
    }

    /** Takes the entries of a list as the grid's items, keyed by position. */
    public final void setEntries(Vector entries) {
        // A null list gives an empty table and leaves count unchanged. Otherwise keys run from 0
        // to size - 1, and the layout is recomputed if the size changed.
        Hashtable table = new Hashtable();
        if (entries != null) {
            for (int i = 0; i < entries.size(); i++) {
                table.put(new Integer(i), entries.elementAt(i));
            }
            this.setItemCount(entries.size());
        }
        this.items = table;
    }

    /** A locked grid holds the focus (page 39 while a gem is awaited: its tabs are disabled, Left stops at cell 0). */
    public final void setLocked(boolean locked) {
        // Unlocking only clears the flag; the grid keeps its focus.
        this.locked = locked;
        if (locked) {
            this.setActive(true);
        }
    }

    public final void setVisible(boolean visible) {
        // Only drawItems and drawFocus test this flag.
        this.visible = visible;
    }

    /** Whether the grid has a selected cell to act on. */
    public final boolean j() {
        // Also false when the cursor sits past the last entry of a short final row.
        return this.focused && this.getSelectedIndex() < this.count;
    }

    /** The selection frame alone, at the cursor cell, when the grid has focus. */
    public final void drawFocus() {
        if (this.focused && this.visible) {
            // Same position as the frame drawItems draws, without the cells or the scroll bar.
            SelectionFrame.getInstance().draw(ConnectionState.graphics, this.originX + this.cursorCol * 24, this.originY + this.cursorRow * 24, 22, 22);
        }
    }

    /** The scroll bar drawn beside the grid: its place and the thumb computed by drawItems. */
    static final class ScrollTrack {
        boolean visible;
        short x;
        short top;
        short bottom;
        /**
         * trackLength, thumbLength and thumbOffset are pixel lengths along the bar, recomputed by
         * each drawItems call while the bar is shown.
         */
        short trackLength;
        short thumbLength;
        short thumbOffset;
    }
}
