/*
 * Drives a menu panel that lists nearby same-side players, builds paged character-stat text, lays
 * out an NpcShop panel from the first candidate, rebuilds a history-driven option tree after add
 * or remove requests, and loads item lists. Shared state lives mostly in the GameData singleton
 * (candidates, detailList, shopItems, bagItems, history) and in this menu's rightMargin, scrollPos
 * and pageOffset, which hold the list length and the selection. Most flows finish by calling
 * setPendingAction with an action code, then adjusting scroll or popping the screen. initLayout
 * and resetCounters read candidates' first element as an NpcShop, so candidates must be filled
 * first; clearState drops those references again.
 */
package unnamed;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class GameMenu implements Actionable {
    /**
     * Primary item table of the current NpcShop; it becomes the bagItems bar in initLayout.
     */
    private Hashtable cache;
    /**
     * Secondary item table of the current NpcShop; it becomes the shopItems bar in initLayout.
     */
    private Hashtable chatLines;
    private String title;
    private String subtitle;
    private int cursorIndex;
    private int panelX;
    private int buttonHeight;
    private int pageIndex;
    private int buttonWidth;
    private int buttonX;
    private int listY;
    private int boxY;
    /**
     * Row height shared by both item bars; each bar is count * lineHeight2 tall.
     */
    private int lineHeight2;
    private int optionWidth;
    private int contentY;
    private PageCallback activeDialog;
    private GridLayout layout;
    private String titleText;
    private String subtitleText;
    public String label;
    private String[] detailFields;
    /**
     * When true, stat page 0 also lists name, faction, level, gender and side ahead of the
     * experience line.
     */
    private boolean compactLayout;
    private byte colLimit;
    private byte cursorX;
    private byte cursorY;
    private byte cursorX2;
    private byte cursorY2;
    private byte lineHeight;
    private byte[] bufferB;
    private byte[] bufferC;
    /**
     * Wrap width for stat pages 0 to 3; page 4 wraps to Config.panelWidth instead.
     */
    private int bufferSize;
    private int gridCell;
    public ButtonBar bottomBar;
    public ButtonBar currentOption;
    public Dialog data;
    public String title2;
    private String detailText;
    public String hint;
    public String[] wrappedLines;
    private String[] bonusLines;
    public Controls itemList;
    public Vector entries;
    private boolean hasEntries;
    public byte state;
    /**
     * Row count of the shop panel: dialog lines plus one per option plus one more.
     */
    private byte colCount;
    public byte command;
    public byte phase;
    public byte tabIndex;
    public byte pageCount;
    public int remaining;
    public int amountN;
    /**
     * Holds the length of whichever list is shown, not a margin; adjustScroll receives it as the
     * item total.
     */
    public short rightMargin;
    public short scrollPos;
    public short pageOffset;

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
                GameData.getInstance().candidates.addElement(createEntry(otherPlayer));
            }
        }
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
        // Clamps the selection to the new count, e.g. a cursor at index 6 with only 4 candidates
        // left.
        adjustScroll(rightMargin, getAbsoluteIndex(), pageCount);
    }

    /**
     * Copies the display fields of a nearby player into a new Character; gender 1 maps to male,
     * and every entry starts selected.
     */
    static Character createEntry(OtherPlayer otherPlayer) {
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
                    handleKeyAction2();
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
                sb.append(BattleUnit.current.hp);
                sb.append(" / ");
                // Shows one of two regen rates depending on GameScreen's autoMove flag, with a
                // different symbol for each.
                sb.append(BattleUnit.current.hpMax + "（" + (GameScreen.getInstance().autoMove ? ("✙ " + BattleUnit.current.hpRegen1) : ("♋ " + BattleUnit.current.hpRegen2)) + " / s）");
                sb.append("\n");
                sb.append("☯ MP: ");
                sb.append(BattleUnit.current.mp);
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
                sb.append(BattleUnit.current.atkSpeed);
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
     * BattleUnit.current and the selected player are passed here, so both are Util instances.
     */
    private static void appendGuildInfo(final StringBuffer sb, final Util util) {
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
        contentY = panelX;
        int textX = buttonX + 4;
        // On narrow screens the first bar moves down by gap - 8 and the second follows it directly
        // without a gap, while the text column shifts right by the width of subtitle.
        if (Config.screenWidth <= 240) {
            cursorIndex = cursorIndex + Config.gap - 8;
            optionWidth = cursorIndex + lineHeight2;
            textX += Config.font.stringWidth(subtitle);
        }
        cache = ((NpcShop) GameData.getInstance().candidates.elementAt(0)).primaryItems;
        chatLines = ((NpcShop) GameData.getInstance().candidates.elementAt(0)).secondaryItems;
        if (chatLines != null && chatLines.size() != 0) {
            // A bar is built only for a non-empty table; its height grows with the item count,
            // e.g. 3 items give 72 pixels.
            GameData.getInstance().shopItems = new ButtonBar(textX, cursorIndex, chatLines.size() * lineHeight2, lineHeight2, chatLines.size(), false);
            GameData.getInstance().shopItems.setCount(chatLines.size());
            GameData.overlay.setVisible(true);
            if (chatLines != null) {
                final Enumeration elements;
                // The empty loop body is intended; each item name is registered with the "prop"
                // tag in the update clause.
                for (elements = chatLines.elements(); elements.hasMoreElements(); GameScreen.getInstance().addPropLabel(((Item) elements.nextElement()).name, "prop")) {}
            }
        }
        if (cache != null && cache.size() != 0) {
            if (Config.screenWidth <= 240) {
                // Applied after both bars have taken their y positions, so only later readers of
                // cursorIndex see it.
                cursorIndex += Config.gap;
            }
            GameData.getInstance().bagItems = new ButtonBar(textX, optionWidth, cache.size() * lineHeight2, lineHeight2, cache.size(), false);
            GameData.getInstance().bagItems.setCount(cache.size());
            GameData.overlay.setVisible(true);
            if (cache != null) {
                final Enumeration elements2;
                for (elements2 = cache.elements(); elements2.hasMoreElements(); GameScreen.getInstance().addPropLabel(((Item) elements2.nextElement()).name, "prop")) {}
            }
        }
        final NpcShop shop = (NpcShop) GameData.getInstance().candidates.elementAt(0);
        // A fresh detail list is built on each layout; drawLevelCompare runs only after the list
        // exists.
        GameData.getInstance().detailList = new Vector(1, 1);
        drawLevelCompare(shop.level);
        label = shop.label;
        final String wrap = ArrayUtil.formatText(shop.text);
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
                    textLine.text = text + ((shop.flags[b] == 1) ? " [Xong]" : " [Đang]");
                    textLine.color = ((shop.flags[b] == 1) ? Config.colors[0] : 0);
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
        else if (shop.flags == null || shop.flags[0] == 1) {
            setPendingAction((byte) 100, (byte) 2);
        }
        else if (shop.states[0] != 1) {
            setPendingAction((byte) 20, (byte) 2);
        }
        else {
            setPendingAction((byte) 20, (byte) 2);
        }
        // Selection and tab are reset only after the action is queued, so the panel opens on its
        // first tab.
        resetState2();
        tabIndex = 0;
    }

    /**
     * Drops every list tied to the current shop or candidate and hides the overlay; initLayout
     * must run again before the panel is used.
     */
    private void clearState() {
        bonusLines = null;
        wrappedLines = null;
        GameData.getInstance().detailList = null;
        GameData.getInstance().candidates = null;
        cache = null;
        chatLines = null;
        GameData.getInstance().shopItems = null;
        GameData.getInstance().bagItems = null;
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
        final Hashtable slotsA = (shop = (NpcShop) GameData.getInstance().candidates.elementAt(0)).primaryItems;
        final Hashtable slotsB = shop.secondaryItems;
        final Hashtable slotsC = shop.tertiaryItems;
        if (slotsA != null) {
            int size = slotsA.size();
            // Items are looked up by loop counter, not enumerated, so each table must be keyed by
            // consecutive Integer indices from 0; the byte counter limits a table to 127 entries.
            for (byte b = 0; b < size; ++b) {
                GameScreen.getInstance().addPropLabel(((Item) slotsA.get(Integer.valueOf(b))).name, "prop");
            }
        }
        if (slotsB != null) {
            int size = slotsB.size();
            for (byte b2 = 0; b2 < size; ++b2) {
                GameScreen.getInstance().addPropLabel(((Item) slotsB.get(Integer.valueOf(b2))).name, "prop");
            }
        }
        if (slotsC != null) {
            int size = slotsC.size();
            for (byte b3 = 0; b3 < size; ++b3) {
                GameScreen.getInstance().addPropLabel(((Item) slotsC.get(Integer.valueOf(b3))).name, "prop");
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
                JavaNetEngine.sendRemove(GameData.getInstance().target.id, menuOption.itemId, menuOption.slot);
            }
            else {
                final NpcShop shop;
                // Without primary items the add request carries index 0; otherwise it carries the
                // index of the item stored under itemIndex.
                if ((shop = (NpcShop) GameData.getInstance().candidates.elementAt(0)).primaryItems == null) {
                    JavaNetEngine.sendAdd(GameData.getInstance().target.id, menuOption.itemId, menuOption.slot, 0);
                }
                else {
                    final Item item = (Item) shop.primaryItems.get((int) itemIndex);
                    JavaNetEngine.sendAdd(GameData.getInstance().target.id, menuOption.itemId, menuOption.slot, item.index);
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
        GameData.getInstance().listPage = 1;
        GameData.getInstance().listSubPage = 1;
        rightMargin = 0;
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
        hasEntries = true;
    }
}
