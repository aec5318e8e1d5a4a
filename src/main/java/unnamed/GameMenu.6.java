/*
 * Draws and drives the list screens of a menu: a tabbed relation list, mail, ranking tables, a
 * detail panel and per-tab extras under a generic list. All of them share one paging state.
 * rowCount is the list size, pageCount is how many rows fit on screen, pageOffset is the first
 * visible entry and scrollPos is the highlighted row inside that window. Loader methods fill this
 * state from the GameState singleton and then call setPendingAction, with (4, 2) when there is
 * data and (100, 2) when there is none. The draw methods read the same state on every frame. Tab
 * switches and rank selection only send a request through NetSender, and the list data is read
 * from GameState afterwards.
 */
package unnamed;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draw and load methods share mutable fields, so a loader must run before the matching draw method
 * reads rowCount, pageCount and the cached texts.
 */
public final class GameMenu
        implements Drawable
{
    private int startX;
    private int startY;
    private int contentWidth;
    private int contentHeight;
    private int frameCounter;
    private PanelWindow layout;
    private Image backgroundImage;
    private String subtitleText;
    public String label;
    private String[] dialogOptions;
    private boolean enabled;
    /**
     * Records whether a popup or label box sits above the highlighted row rather than below it.
     * Set by drawLabelRow and drawWrappedText.
     */
    private boolean atEnd;
    private byte selectedSlot;
    private byte subState;
    private byte previousState;
    /**
     * Height left for the wrapped detail text under the info panel. Computed in setupDetail.
     */
    private int buttonHeight2;
    /**
     * columnD, columnA and columnB, together with buttonState, are the column widths drawDetailRow
     * uses to place the rank, name, description and score cells.
     */
    private int columnA;
    private int columnB;
    private int columnD;
    private int buttonState;
    /**
     * Lowest y the list area may use. Popups that would pass it flip above the row, and number
     * boxes are drawn a few pixels below it.
     */
    private short listBottom;
    private short panelHeight;
    private short panelX;
    private short buttonX;
    private short buttonHeight;
    public ListPanel listPanel;
    public FontLayout infoText;
    public String title2;
    private String detailText;
    public String hint;
    public String[] wrappedLines;
    public PanelFrame headerFrame;
    /**
     * Subset of dataList whose category equals areaH. Built by filterRows and left null until the
     * first match.
     */
    public Vector entries;
    private boolean hasEntries;
    private byte rankId;
    /**
     * Picks the list variant. -31, -32 and -33 are set by the three relation tabs, and drawRow
     * checks for -48.
     */
    public byte command;
    public byte areaH;
    public byte state;
    /**
     * Number of rows that fit in the list area. It is stored in a byte, so a very tall screen
     * would wrap it.
     */
    public byte pageCount;
    private byte rankIndex;
    public byte rankSubId;
    /**
     * Tab index last acted on. handleTabChange only sends a request when headerFrame.selected
     * differs from it.
     */
    private int currentTab;
    public int rightMargin;
    public short rowCount;
    public short scrollPos;
    public short pageOffset;
    /**
     * Indexed by a mail's type to give that mail's row label.
     */
    private static String[] LIST;

    /**
     * Draws the column headings, the highlight bar and the rows of the relation list. The source
     * data is paged by the server in blocks of 20, and the current block is chosen by currentPage.
     */
    private void drawList2(Graphics graphics)
    {
        drawHeader(graphics, "Danh Sách Quan Hệ");
        currentTab = headerFrame.selected;
        int rowTop = headerFrame.top + GameConfig.lineHeight + 4;
        // First data index of the current block. For example, currentPage 3 gives (3 - 1) * 20 =
        // 40.
        short firstRow = (short) ((GameState.getInstance().currentPage - 1) * 20);
        // Never draws more than 20 rows, even when more would fit.
        byte count = pageCount > 20 ? (byte) 20 : pageCount;
        int line = 0;
        int frameHeight = GameConfig.lineHeight + 2;
        // Reserves the scrollbar's width on the right only while the notifier shows its subtitle,
        // so right-aligned text does not overlap the bar.
        rightMargin = Notifier.getInstance().showSubtitle ? (int) FontLayout.scrollbarWidth : 0;
        ScreenManager.drawFrame(10,
                headerFrame.top + 2, layout.getCell(2, 1).width - 12 - 8 - rightMargin,
                frameHeight,
                new int[]{15195580},
                true);
        ScreenManager.drawText("Tên Nhân Vật", 12, headerFrame.top + 2, 0, 20);
        ScreenManager.drawText("Cấp Độ", GameConfig.screenWidth >> 1, headerFrame.top + 2,
                0, 17);
        ScreenManager.drawText("Phái", GameConfig.screenWidth - 12 - rightMargin, headerFrame.top + 2,
                0, 24);
        // The highlight bar needs the cached row image, which filterRows or loadMessages creates.
        // The bar is drawn at rowTop + scrollPos * lineHeight.
        if (hasEntries && GameState.getInstance().dataList != null && !GameState.getInstance().dataList.isEmpty()
                && GameState.getInstance().imageCache != null)
        {
            Renderer.getInstance().drawIcon(10,
                    rowTop + scrollPos * GameConfig.lineHeight,
                    TextRenderer.getWidth() + 6 - rightMargin,
                    GameConfig.lineHeight);
        }
        // The friends variant draws every row of the block without applying pageOffset.
        if (command == -31 && hasEntries && rowCount != 0)
        {
            for (short i = firstRow; i < firstRow + rowCount; i++)
            {
                drawRow((GuildMember) GameState.getInstance().dataList.elementAt(i),
                        (short) (rowTop + line * GameConfig.lineHeight), i,
                        scrollPos);
                line++;
            }
        }
        if ((command == -32 || command == -33) && hasEntries
                && GameState.getInstance().dataList != null && !GameState.getInstance().dataList.isEmpty())
        {
            // When the list is longer than count, only count rows are drawn and each index is
            // shifted by pageOffset. These rows are measured from lineHeight + 4, not from rowTop,
            // and the method returns early.
            if (rowCount > count)
            {
                for (short i = firstRow; i < firstRow + count; i++)
                {
                    drawRow((GuildMember) GameState.getInstance().dataList.elementAt(i + pageOffset),
                            (short) (GameConfig.lineHeight + 4 + line * GameConfig.lineHeight), i,
                            scrollPos);
                    line++;
                }
                return;
            }
            for (short i = firstRow; i < firstRow + rowCount; i++)
            {
                drawRow((GuildMember) GameState.getInstance().dataList.elementAt(i),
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
        if (GameState.getInstance().selectedCount > 0)
        {
            String[] basicInfo =
                    {
                            GameState.getInstance().selectedData.name,
                            String.valueOf(GameState.getInstance().selectedData.level),
                            Actor2.formatValue(GameState.getInstance().selectedData.faction),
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

            Renderer.getInstance().drawInfoPanel(InfoPanel.menuTitle,
                    basicInfo,
                    buttonX + panelX + 2,
                    buttonHeight + 2);
            // Height left for the text after the 38 px top, the 31 px bottom, a 12 px margin, the
            // panel and a 4 px gap. For a 320 px screen and a 113 px panel this is 320 - 81 - 113
            // - 4 = 122.
            buttonHeight2 = GameConfig.screenHeight - 38 - 31 - 12 - panelHeight - 4;
            int textTop = buttonHeight + panelHeight + 4;

            // Must run before the FontLayout is built, because it fills subtitleText, which the
            // layout wraps.
            buildDetailText();
            infoText = new FontLayout(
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
        sb.append(InfoPanel.labels[0]).append(GameState.getInstance().selectedData.firstStat).append("\n");
        sb.append(InfoPanel.labels[1]).append(GameState.getInstance().selectedData.secondStat).append("\n");
        sb.append(InfoPanel.labels[2]).append(GameState.getInstance().selectedData.thirdStat).append("\n");
        sb.append(InfoPanel.labels[3]).append(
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
                InfoPanel.titleColor, 0, InfoPanel.titleFont);
        headerFrame.draw(graphics);
        Renderer.getInstance().drawBox(layout.getCell(2, 1).x, headerFrame.top,
                layout.getCell(2, 1).width, GameConfig.screenHeight - headerFrame.top - 31,
                new int[]{8142636, 14995858, 16314576});
        // The scrollbar sits inside the content cell, 2 px from its right edge.
        int scrollX = layout.getCell(2, 1).x + layout.getCell(2, 1).width - FontLayout.scrollbarWidth - 2;
        int top = headerFrame.top;
        int height = GameConfig.screenHeight - headerFrame.top - 31;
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
        Renderer.getInstance().drawTitle(title, 9263661, InfoPanel.titleColor, 0, InfoPanel.titleFont);

        Renderer.getInstance().drawBox(0, 38, width, height,
                new int[]{8142636, 14995858, 16314576});

        // Centres the scrollbar on the inner right edge. For example, a 240 px screen with a 6 px
        // bar gives 6 + 228 - 3 = 231.
        int x = 6 + (GameConfig.screenWidth - 12) - (FontLayout.scrollbarWidth >> 1);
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
    }

    /**
     * Acts only when the header's selected tab differs from currentTab. Each of the three tabs
     * shows the notifier, requests its list with sub-code 1, 2 or 3 and switches the command and
     * title through onCommand. Any other index only updates currentTab.
     */
    private void handleTabChange()
    {
        byte selected = headerFrame.selected;
        if (currentTab != selected)
        {
            currentTab = selected;
            switch (currentTab)
            {
                case 0:
                    Notifier.getInstance().setActive(true);
                    NetSender.send((byte) 1, (byte) 1, "");
                    onCommand((byte) -31, "Bạn Bè");
                    return;
                case 1:
                    Notifier.getInstance().setActive(true);
                    NetSender.send((byte) 1, (byte) 2, "");
                    onCommand((byte) -32, "Bất Hữu");
                    return;
                case 2:
                    Notifier.getInstance().setActive(true);
                    NetSender.send((byte) 1, (byte) 3, "");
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
    private void drawRow(GuildMember member, short y, short index, short selectedIndex)
    {
        int nameWidth = (GameConfig.screenWidth >> 1) - 12;
        rightMargin = Notifier.getInstance().showSubtitle ? (int) FontLayout.scrollbarWidth : 0;
        TextRenderer.drawCell(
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
                factionName = Actor2.formatValue(member.faction);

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
            factionName = Actor2.formatValue(member.faction);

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
        drawListTitle(title2, v2 != null ? v2.size() : 0, getAbsoluteIndex(), pageCount);
        headerFrame.draw(graphics);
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
                    TextRenderer.getWidth(), GameConfig.lineHeight);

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
                ItemData mail = (ItemData) v2.elementAt(i + dis);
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
        drawListTitle(title2, v2 != null ? v2.size() : 0, getAbsoluteIndex(), pageCount);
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
                TextRenderer.drawOutlinedText(graphics, sb.toString(),
                        textX,
                        2,
                        GameConfig.textColors[1], GameConfig.textColors[0], 24);
                drawCountDialog(GameState.getInstance().currentPage, GameState.getInstance().pageTotal);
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

                    TextRenderer.drawLines(
                            wrappedLines,
                            46 + GameConfig.lineHeight,
                            frameHeight - (GameConfig.lineHeight >> 1) + 2 - GameConfig.lineHeight);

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
                    int value = ((ItemData) v2.elementAt(getAbsoluteIndex())).value;
                    short maxValue = ((ItemData) v2.elementAt(getAbsoluteIndex())).maxValue;
                    drawLabelRow(graphics, String.valueOf(value), String.valueOf(maxValue), true);
                }
                drawNumberBox(graphics, Session.lastTime, -1, listBottom + 6, true);
                return;

            case 5:
            case 6:
                // detailText is filled by selectRow or loadMessages. This case reads it without a
                // null check, so one of those must have run first.
                if (GameState.getInstance().dataList != null && !detailText.equals(""))
                {
                    drawLabelRow(graphics, detailText, "", false);
                }
                drawNumberBox(graphics, Session.lastTime, -1, listBottom + 6, true);
                return;

            case 7:
                drawCountDialog(GameState.getInstance().currentPage, GameState.getInstance().pageTotal);
                return;

            case 8:
                if (v2 != null)
                {
                    drawLabelRow(graphics, ((ItemData) v2.elementAt(getAbsoluteIndex())).description, "", false);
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
     * Resets the list state, then sizes the list from the given vector. An empty or null vector
     * leaves rowCount at 0.
     */
    private void loadList(Vector v2)
    {
        resetState2();
        if (v2 != null && !v2.isEmpty())
        {
            rowCount = (short) v2.size();
            // Rows that fit in the area left after the bars, the margin and the heading line. For
            // example, a 320 px screen with 16 px lines gives (320 - 81 - 16 + 4) / 16 = 14.
            pageCount = (byte) ((GameConfig.screenHeight - 38 - 31 - 12 - GameConfig.lineHeight + 4) / GameConfig.lineHeight);
            adjustScroll(rowCount, getAbsoluteIndex(), pageCount);
            setPendingAction((byte) 4, (byte) 2);
            return;
        }
        rowCount = 0;
        setPendingAction((byte) 4, (byte) 2);
    }

    /**
     * Draws one ranking row. The name, level and faction share one colour, picked from the
     * relation and the online flag.
     */
    private void drawRankRow(GuildMember member, short x, short y, short index, short selectedIndex)
    {
        rightMargin = Notifier.getInstance().showSubtitle ? (int) FontLayout.scrollbarWidth : 0;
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
        TextRenderer.drawCell(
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
     * rankTable for the title and category id, then the category's vector in itemTable for the
     * request group and sub-id. Both vectors are read at the same position.
     */
    private void openRank(String pos)
    {
        resetState2();
        title2 = new StringBuilder("Bảng Xếp Hạng ")
                .append(((String[]) GameState.getInstance().rankTable.elementAt(Integer.parseInt(pos)))[1]).toString();
        byte b = Byte.parseByte(((String[]) GameState.getInstance().rankTable.elementAt(Integer.parseInt(pos)))[0]);
        rankId = b;
        // Kept so refresh can later find the same entry again in the category's vector.
        rankIndex = Byte.parseByte(pos);
        Vector rankC = (Vector) GameState.getInstance().itemTable.get(Integer.valueOf(b));
        byte group = Byte.parseByte(((String[]) rankC.elementAt(Integer.parseInt(pos)))[2]);
        byte b_2 = Byte.parseByte(((String[]) rankC.elementAt(Integer.parseInt(pos)))[0]);
        rankSubId = b_2;
        Notifier.getInstance().setActive(true);
        // Only sends the request. The rank lists arrive later in GameState, and refresh then reads
        // them.
        NetSender.send((byte) 1, group, b_2, (byte) 0, (byte) 0);
    }

    /**
     * Sizes the ranking list once both columns and entries have arrived. Flag [3] of the current
     * rank entry decides between action 4 and action 100, and missing data also gives action 100.
     */
    public final void refresh()
    {
        if (GameState.getInstance().rankColumns != null && GameState.getInstance().rankEntries != null)
        {
            rowCount = (short) GameState.getInstance().rankEntries.size();
            pageCount = (byte) ((GameConfig.screenHeight - 38 - 31 - 12 - GameConfig.lineHeight + 4) / GameConfig.lineHeight);
            // Looks up the vector saved by openRank through rankId and rankIndex. clearData sets
            // itemTable to null, so refresh is only reached here when both rank lists are present.
            Vector rankC = (Vector) GameState.getInstance().itemTable.get(new Integer(rankId));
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
    private void drawDetailRow(GuildMember member, short x, short y, short index, short selectedIndex)
    {
        rightMargin = Notifier.getInstance().showSubtitle ? (int) FontLayout.scrollbarWidth : 0;
        int color = member.online ? 0 : GameConfig.borderColors[0];
        byte rank = member.rank;
        String name = member.name;
        String description = member.description;
        long score = member.score;
        TextRenderer.drawCell(String.valueOf(rank), x - 2, y, columnD - 1, color, 0, selectedIndex == index);
        TextRenderer.drawCell(name, x + columnD - 1, y, columnA - 4,
                color,
                1, selectedIndex == index);

        TextRenderer.drawCell(description, x + columnD + columnA - 2, y, columnB - 2,
                color,
                1, selectedIndex == index);
        TextRenderer.drawCell(String.valueOf(score), x + columnD + columnA + columnB - 2 + buttonState, y, buttonState - 1,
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
        GameState.getInstance().rankColumns = null;
        GameState.getInstance().rankTable = null;
        GameState.getInstance().rankNames = null;
        GameState.getInstance().rankScores = null;
        GameState.getInstance().rankEntries = null;
        GameState.getInstance().rankDetails = null;
        GameState.getInstance().itemTable = null;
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
        if (GameState.getInstance().dataList == null)
            return;

        if (GameState.getInstance().imageCache == null)
        {
            GameState.getInstance().imageCache = ScreenManager.createImage(TextRenderer.getWidth(), GameConfig.lineHeight, 1144385017);
        }

        // The counter is a byte, so the list must stay under 128 entries for the loop to end
        // normally.
        for (byte i = 0; i < GameState.getInstance().dataList.size(); ++i)
        {
            AttackInfo sk = (AttackInfo) GameState.getInstance().dataList.elementAt(i);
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
    public final void selectRow(short pos)
    {
        if (GameState.getInstance().dataList != null && !GameState.getInstance().dataList.isEmpty())
        {
            rowCount = (short) GameState.getInstance().dataList.size();
            adjustScroll(rowCount, pos, pageCount);
            detailText = ((Friend) GameState.getInstance().dataList.elementAt(getAbsoluteIndex())).sender;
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
    public final void showMessage(short activeRow)
    {
        if (GameState.getInstance().dataList != null && !GameState.getInstance().dataList.isEmpty())
        {
            Friend f = (Friend) GameState.getInstance().dataList.elementAt(activeRow);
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
            new NoticeBoard("Thư", 0, command);
            NoticeBoard.getInstance().show(sb2.toString());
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
     * Same flow as selectRow for the mail list, and it also creates the shared highlight image
     * when missing. An empty list schedules action 100 rather than 4.
     */
    public final void loadMessages()
    {
        if (GameState.getInstance().dataList != null && !GameState.getInstance().dataList.isEmpty())
        {
            rowCount = (short) GameState.getInstance().dataList.size();
            if (GameState.getInstance().imageCache == null)
            {
                GameState.getInstance().imageCache = ScreenManager.createImage(TextRenderer.getWidth(), GameConfig.lineHeight, 1144385017);
            }
            adjustScroll(rowCount, getAbsoluteIndex(), pageCount);
            ItemData mail;
            if ((mail = (ItemData) GameState.getInstance().dataList.elementAt(getAbsoluteIndex())) != null)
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
        drawLabelBox(graphics, first, second, rowY, bold, atEnd);
    }

    /** Shows info[1] in a popup below the selected row, or above it when there is no room. */
    private void drawWrappedText(Graphics graphics, String[] info)
    {
        // The wrap width leaves room for the width of info[0]. The box width comes from the first
        // wrapped line plus 6 px padding on each side, and the box ends 12 px from the right edge.
        String[] lines = TextRenderer.wrap(info[1], TextRenderer.getWidth() - GameConfig.font.stringWidth(info[0]));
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
}
