package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/*
 * The modal dialog (state 7): a message or a yes/no question of some kind, a list of lines, a
 * choice between options or a number to enter. Its priority decides whether a new request may
 * replace it (GameScreen.canOpenDialog). Left soft or fire accepts, right soft declines; both
 * close it.
 */
public class ConfirmDialog implements Actionable {
    public static ConfirmDialog instance;
    // the dialog a menu keeps open on top of itself; null when none
    public static Object activeDialog;
    // the answer labels, also used as menu labels by ActionMenu
    public static String[] choices = { "\u0110\u1ed3ng \u00dd", "T\u1eeb Ch\u1ed1i" };

    public byte kind;
    public byte priority;
    // 0 message, 1 yes/no, 2 choices, 3 list, 4 number
    public int currentPage;
    public ListCursor cursor;
    public ListCursor listCursor;
    public int focusIndex = -1;
    // trade page: locked = this side locked its offer, partnerLocked = the partner did (23812 kind 9)
    public boolean locked;
    public boolean partnerLocked;
    public int target = -1;
    public int numberValue;
    // trade page (currentPage 9): kind is the focused section (0 own offer, 1 partner's, 4 bag, as
    // ActionMenu 9 reads it); the gold this side put up; the number box open over the page
    public int tradeGold;
    // trade page: the bag grid of the page below (GameData.itemBar), which openTradeMenu replaces
    // with the trade's own key holder; it is given back when the trade ends
    protected ItemGrid pageBar;
    protected boolean entering;
    protected int[] rows = new int[5];

    protected String text = "";
    protected String[] lines = new String[0];
    protected String[] options;
    protected byte option;
    protected byte buttons;
    protected int selected;
    protected int numberMax;
    protected Vector list;
    protected Hashtable shopItems;
    protected boolean active;

    public ConfirmDialog() {
        instance = this;
    }

    // the open dialog, null when state 7 is closed
    public static ConfirmDialog getInstance() {
        return instance;
    }

    public void init() {
        this.cursor = new ListCursor((short) 0, (short) 0, true);
        this.listCursor = new ListCursor((short) 0, (short) 0, false);
        this.currentPage = 0;
        this.selected = 0;
    }

    public void setActive(final boolean active) {
        this.active = active;
    }

    public void release() {
        if (this.currentPage == 9) {
            // the trade ended: the offers of both sides and the partner are forgotten
            GameData d = GameData.getInstance();
            d.tradeItems = null;
            d.shopItems = null;
            d.partnerTradeItems = new Hashtable();
            d.tradeMoney = 0;
            d.tradeName = null;
            d.itemBar = this.pageBar;
        }
        if (instance == this) {
            instance = null;
        }
        activeDialog = null;
    }

    // a dialog of kind with text; buttons 2 asks yes/no, 9 is the trade page, anything else is a message
    public final void open(final byte kind, final String text, final byte buttons) {
        this.kind = kind;
        this.buttons = buttons;
        this.text = text == null ? "" : text;
        this.lines = wrap(this.text);
        this.currentPage = buttons == 2 ? 1 : buttons == 9 ? 9 : 0;
        this.selected = 0;
        this.options = null;
        activeDialog = this;
        if (buttons == 9) {
            // the bag (23813) is in bagItems; the partner's goods come in shopItems (23812 kind 4).
            // The asked side knows the partner from 23812 kind 1, the asking side asked its target.
            GameData d = GameData.getInstance();
            d.shopItems = null;
            this.pageBar = d.itemBar;
            if (d.tradeName == null && d.targetActor != null) {
                d.tradeName = d.targetActor.name;
                d.tradeId = d.targetActor.id;
            }
            this.kind = 4;
        }
    }

    public final void show(final byte kind, final String text, final byte buttons) {
        open(kind, text, buttons);
    }

    public final void openDialog(final byte kind, final String text, final byte buttons) {
        open(kind, text, buttons);
    }

    // a notice without an answer (the wait message of GameControl.reloadGame)
    public final void showMessage(final byte kind, final String text, final byte buttons) {
        open(kind, text, (byte) 0);
    }

    // a question whose options come from the text, one per line; option is the preselected one
    public final void openChoiceDialog(final byte kind, final byte option, final String text, final byte buttons) {
        open(kind, "", buttons);
        this.option = option;
        Vector v = new Vector();
        int start = 0;
        for (int i = 0; i <= text.length(); i++) {
            if (i == text.length() || text.charAt(i) == '\n') {
                if (i > start) {
                    v.addElement(text.substring(start, i));
                }
                start = i + 1;
            }
        }
        this.options = new String[v.size()];
        v.copyInto(this.options);
        this.selected = Math.max(0, Math.min(option, this.options.length - 1));
        this.currentPage = 2;
    }

    // a page of lines (friend list...)
    public final void openList(final String title, final Vector items) {
        open((byte) 0, title, (byte) 0);
        this.list = items;
        GameData.getInstance().friendList = GameData.getInstance().publicChat;
        this.currentPage = 3;
        this.selected = 0;
    }

    // page index of a multi-page dialog
    public final void open(final int page) {
        this.currentPage = page;
        this.selected = 0;
        activeDialog = this;
    }

    public final void setTarget(final int index) {
        this.target = index;
        this.currentPage = 1;
        activeDialog = this;
    }

    public final void showNumberInput(final String prompt, final int max) {
        if (this.currentPage == 9) {
            // over the trade page: a count of the bag item (bag section) or the gold to put up
            this.text = prompt;
            this.numberMax = max;
            this.numberValue = 0;
            this.entering = true;
            return;
        }
        open(this.kind, prompt, (byte) 2);
        this.numberMax = max;
        this.numberValue = 0;
        this.currentPage = 4;
    }

    public final int getSelected() {
        return this.selected;
    }

    // an offer has been answered: it leaves the list, and the dialog closes with the last one
    public final void resolve(final int index) {
        Vector offers = GameData.getInstance().tradeOffers;
        if (offers != null && index >= 0 && index < offers.size()) {
            offers.removeElementAt(index);
        }
        if (offers == null || offers.isEmpty()) {
            close();
        } else if (this.selected >= offers.size()) {
            this.selected = offers.size() - 1;
        }
    }

    public final void refresh() {
        this.lines = wrap(this.text);
        if (this.focusIndex < 0) {
            this.selected = 0;
        }
    }

    // puts item into the first free key of table with count
    public static void addSellItem(final Hashtable table, final Item item, final short count) {
        int key = 0;
        while (table.containsKey(new Integer(key))) {
            key++;
        }
        item.quantity = count;
        table.put(new Integer(key), item);
    }

    // the partner's offer (23812 kind 4); ActionMenu 9 reads it as GameData.partnerTradeItems
    public final void addShopItem(final Hashtable table, final Item item, final int price) {
        item.price = (short) price;
        int key = 0;
        while (table.containsKey(new Integer(key))) {
            key++;
        }
        table.put(new Integer(key), item);
        this.shopItems = table;
        GameData.getInstance().partnerTradeItems = table;
    }

    public final void close() {
        GameControl.getInstance().removeState(7);
    }

    private int count() {
        if (this.currentPage == 2 && this.options != null) {
            return this.options.length;
        }
        if (this.currentPage == 3 && this.list != null) {
            return this.list.size();
        }
        return 0;
    }

    public void update(final int elapsed) {
        if (!this.active) {
            return;
        }
        ConnectionState input = ConnectionState.getInstance();
        if (this.currentPage == 9) {
            updateTrade(input);
            return;
        }
        int n = count();
        if (n > 0 && input.wasPressed(ConnectionState.KEY_UP)) {
            this.selected = (this.selected + n - 1) % n;
        } else if (n > 0 && input.wasPressed(ConnectionState.KEY_DOWN)) {
            this.selected = (this.selected + 1) % n;
        } else if (this.currentPage == 4 && digit(input) >= 0) {
            long v = this.numberValue * 10L + digit(input);
            this.numberValue = (int) Math.min(v, this.numberMax);
        } else if (input.wasPressed(ConnectionState.KEY_SOFT_LEFT) || input.wasPressed(ConnectionState.KEY_FIRE)) {
            answer(true);
        } else if (input.wasPressed(ConnectionState.KEY_SOFT_RIGHT)) {
            if (this.currentPage == 4 && this.numberValue > 0) {
                this.numberValue /= 10;
            } else {
                answer(false);
            }
        }
    }

    private static int digit(final ConnectionState input) {
        for (int i = 0; i <= 9; i++) {
            if (input.wasPressed(1 << i)) {
                return i;
            }
        }
        return -1;
    }

    // the trade page's sections top to bottom: the partner's offer, the own offer, the bag
    private static final byte[] SECTIONS = { 1, 0, 4 };

    private static Hashtable tableOf(final int section) {
        GameData d = GameData.getInstance();
        return section == 0 ? d.tradeItems : section == 1 ? d.partnerTradeItems : d.bagItems;
    }

    // the keys of a table, ascending
    private static int[] keysOf(final Hashtable table) {
        int n = table == null ? 0 : table.size();
        int[] keys = new int[n];
        Enumeration e = n == 0 ? null : table.keys();
        for (int i = 0; i < n; i++) {
            int k = ((Integer) e.nextElement()).intValue();
            int j = i;
            for (; j > 0 && keys[j - 1] > k; j--) {
                keys[j] = keys[j - 1];
            }
            keys[j] = k;
        }
        return keys;
    }

    // the key of the selected row of a section, -1 when it is empty
    private int selectedKey(final int section) {
        int[] keys = keysOf(tableOf(section));
        if (keys.length == 0) {
            return -1;
        }
        this.rows[section] = Math.min(this.rows[section], keys.length - 1);
        return keys[this.rows[section]];
    }

    // trade page: left/right change the section, up/down the row; OK opens the section's menu
    // (ActionMenu 9, state 10 over the page); back leaves and cancels the trade
    private void updateTrade(final ConnectionState input) {
        if (InfoPopup.getInstance() != null) {
            InfoPopup.getInstance().update();
            return;
        }
        if (this.entering) {
            int d = digit(input);
            if (d >= 0) {
                this.numberValue = (int) Math.min(this.numberValue * 10L + d, this.numberMax);
            } else if (input.wasPressed(ConnectionState.KEY_SOFT_LEFT) || input.wasPressed(ConnectionState.KEY_FIRE)) {
                this.entering = false;
                putUp(this.numberValue);
            } else if (input.wasPressed(ConnectionState.KEY_SOFT_RIGHT)) {
                if (this.numberValue > 0) {
                    this.numberValue /= 10;
                } else {
                    this.entering = false;
                }
            }
            return;
        }
        int s = this.kind == 1 ? 0 : this.kind == 0 ? 1 : 2;
        int n = keysOf(tableOf(this.kind)).length;
        if (input.wasPressed(ConnectionState.KEY_LEFT)) {
            this.kind = SECTIONS[(s + 2) % 3];
        } else if (input.wasPressed(ConnectionState.KEY_RIGHT)) {
            this.kind = SECTIONS[(s + 1) % 3];
        } else if (n > 0 && input.wasPressed(ConnectionState.KEY_UP)) {
            this.rows[this.kind] = (this.rows[this.kind] + n - 1) % n;
        } else if (n > 0 && input.wasPressed(ConnectionState.KEY_DOWN)) {
            this.rows[this.kind] = (this.rows[this.kind] + 1) % n;
        } else if (input.wasPressed(ConnectionState.KEY_SOFT_LEFT) || input.wasPressed(ConnectionState.KEY_FIRE)) {
            openTradeMenu();
        } else if (input.wasPressed(ConnectionState.KEY_SOFT_RIGHT)) {
            // as for a trade page pushed aside by another dialog (GameScreen.notifyDialogAction)
            ActionPanel.sendAction((byte) 6, GameData.getInstance().shopId);
            close();
        }
    }

    private void openTradeMenu() {
        int key = selectedKey(this.kind);
        Vector v = new Vector();
        if (this.kind == 4 && key >= 0) {
            v.addElement("Th\u00eam H\u00e0ng H\u00f3a");
        } else if (this.kind == 0) {
            if (key >= 0) {
                v.addElement("Thu H\u1ed3i H\u00e0ng H\u00f3a");
            }
            v.addElement("Chuy\u1ec3n Ti\u1ec1n");
        }
        if (key >= 0) {
            v.addElement("Xem Thu\u1ed9c T\u00ednh");
        }
        v.addElement("Kh\u00f3a Giao D\u1ecbch");
        v.addElement("X\u00e1c Nh\u1eadn Giao D\u1ecbch");
        // ActionMenu 9 reads the own offer's key through cursor, the partner's through listCursor
        // and the bag's through GameData.itemBar
        this.cursor.index = (byte) Math.max(0, selectedKey(0));
        this.listCursor.index = (byte) Math.max(0, selectedKey(1));
        if (this.kind == 4 && key >= 0) {
            GameData.getInstance().itemBar = new ItemGrid(0, 0, 22, 22 * (key + 1), key + 1, false);
            GameData.getInstance().itemBar.selectIndex((byte) key);
        }
        String[] labels = new String[v.size()];
        v.copyInto(labels);
        GameScreen.sendDialog((byte) 9, labels, (byte) 10);
    }

    // the number box over the trade page confirmed: n of the bag item (bag section) or n gold
    private void putUp(final int n) {
        GameData d = GameData.getInstance();
        if (n <= 0) {
            return;
        }
        if (this.kind != 4) {
            this.tradeGold = n;
            ActionPanel.sendTradeRequest((byte) 2, n);
            return;
        }
        Item item = (Item) d.bagItems.get(new Integer(d.itemBar.getSelectedKey()));
        if (d.tradeItems == null) {
            d.tradeItems = new Hashtable();
        }
        if (item == null || d.tradeItems.size() >= 6) {
            ConnectionState.getInstance().showMessage("\u0110\u00e3 \u0111\u1ea1t s\u1ed1 l\u01b0\u1ee3ng t\u1ed1i \u0111a c\u00f3 th\u1ec3 giao d\u1ecbch!");
            return;
        }
        ActionPanel.sendSellSetup(d.shopMode, item.itemId, (short) item.slot, (short) n);
        // the offer is a copy: the bag keeps its own count
        Item put = new Item();
        put.name = item.name;
        put.itemId = item.itemId;
        put.iconId = item.iconId;
        put.color = item.color;
        put.description = item.description;
        addSellItem(d.tradeItems, put, (short) n);
    }

    private int paintSection(final Graphics g, final int section, final String title, final int max, int y, final int lh) {
        g.setColor(section == this.kind ? 0xFFD040 : 0xC8A050);
        g.drawString(title, 6, y, Graphics.TOP | Graphics.LEFT);
        y += lh;
        Hashtable t = tableOf(section);
        int[] keys = keysOf(t);
        int sel = keys.length == 0 ? 0 : Math.min(this.rows[section], keys.length - 1);
        for (int i = Math.max(0, sel - max + 1), shown = 0; i < keys.length && shown < max; i++, shown++) {
            Item it = (Item) t.get(new Integer(keys[i]));
            if (section == this.kind && i == sel) {
                g.setColor(0x3D5A99);
                g.fillRect(4, y - 1, GameConfig.screenWidth - 8, lh);
            }
            g.setColor(0xFFFFFF);
            g.drawString(it.name + (it.quantity > 1 ? " x" + it.quantity : ""), 14, y, Graphics.TOP | Graphics.LEFT);
            y += lh;
        }
        if (keys.length == 0) {
            g.setColor(0x808080);
            g.drawString("-", 14, y, Graphics.TOP | Graphics.LEFT);
            y += lh;
        }
        return y + 2;
    }

    private void paintTrade(final Graphics g) {
        Font font = Font.getDefaultFont();
        g.setFont(font);
        int lh = font.getHeight() + 2;
        int w = GameConfig.screenWidth;
        int h = GameConfig.screenHeight;
        GameData d = GameData.getInstance();
        g.setColor(0x1C2438);
        g.fillRect(0, 0, w, h);
        g.setColor(0xFFD040);
        g.drawString("Giao D\u1ecbch" + (d.tradeName == null ? "" : ": " + d.tradeName), w / 2, 2, Graphics.TOP | Graphics.HCENTER);
        String lock = " (\u0110\u00e3 Kh\u00f3a)";
        int y = paintSection(g, 1, "\u0110\u1ed1i Ph\u01b0\u01a1ng: " + d.tradeMoney + " V\u00e0ng" + (this.partnerLocked ? lock : ""), 6, 4 + lh, lh);
        y = paintSection(g, 0, "C\u1ee7a B\u1ea1n: " + this.tradeGold + " V\u00e0ng" + (this.locked ? lock : ""), 6, y, lh);
        paintSection(g, 4, "T\u00fai", Math.max(1, (h - y) / lh - 2), y, lh);
        if (this.entering) {
            String[] prompt = wrap(this.text);
            int bh = (prompt.length + 1) * lh + 8;
            int by = (h - bh) / 2;
            g.setColor(0x1C2438);
            g.fillRect(12, by, w - 24, bh);
            g.setColor(0xC8A050);
            g.drawRect(12, by, w - 25, bh - 1);
            g.setColor(0xFFFFFF);
            for (int i = 0; i < prompt.length; i++) {
                g.drawString(prompt[i], 20, by + 4 + i * lh, Graphics.TOP | Graphics.LEFT);
            }
            g.setColor(0xFFD040);
            g.drawString(String.valueOf(this.numberValue), 20, by + 4 + prompt.length * lh, Graphics.TOP | Graphics.LEFT);
        }
        // the section's menu (state 10, with its own key labels) and an item's details are drawn over the page
        if (ConnectionState.getInstance().serverScreen != null) {
            ConnectionState.getInstance().serverScreen.paint(g);
        } else {
            g.setColor(0xFFFFFF);
            g.drawString("Ch\u1ecdn", 6, h - 2, Graphics.BOTTOM | Graphics.LEFT);
            g.drawString("\u0110\u00f3ng", w - 6, h - 2, Graphics.BOTTOM | Graphics.RIGHT);
        }
        if (InfoPopup.getInstance() != null) {
            InfoPopup.getInstance().paint(g);
        }
    }

    // the user's answer; kinds that need a reply send it, then the dialog closes
    protected void answer(final boolean yes) {
        byte k = this.kind;
        close();
        if (k == 1 && yes && BattleUnit.current != null) {
            // a warp: the warp animation starts and sends the warp when it ends
            BattleUnit.current.startWarp();
        } else if (k == 11) {
            if (yes) {
                ActionPanel.sendOk((byte) 1);
            } else {
                ActionPanel.sendOk((byte) 0);
            }
        } else if (k == 12) {
            ActionPanel.sendCancel(yes ? (byte) 1 : (byte) 0);
        } else if ((k == 6 || k == 16) && yes) {
            // map action 5 revives at the revival point (death dialog, or 16 outside mode 1);
            // 6 makes the current map the revival point. Declining death waits for a revive.
            byte action = k == 16 && GameData.getInstance().mode == 1 ? (byte) 6 : (byte) 5;
            ActionPanel.sendMapAction(action, GameScreen.getInstance().spawnTick, LevelData.getCurrent().mapId, 0);
        } else if (k >= 122 && k <= 127 && yes) {
            // bag pages: 122 discards the selected item (action 3), 127 equips a bind-on-equip item (4);
            // 123..126 discard on pages 36..39, each through the request its page sorts and uses with
            int key = GameData.getInstance().itemBar.getSelectedKey();
            Item item = (Item) GameData.getInstance().bagItems.get(new Integer(key));
            int id = item == null ? 0 : item.itemId;
            ConnectionState.getInstance().setBusy(true);
            if (k == 123) {
                ActionPanel.sendBagAction((byte) 3, key, id);
            } else if (k == 124) {
                ActionPanel.sendTaskBagAction((byte) 2, key, id);
            } else if (k == 125) {
                ActionPanel.sendMaterialBagAction((byte) 3, key, id);
            } else if (k == 126) {
                ActionPanel.sendBagActionEx((byte) 3, key, id, -1, (byte) 0);
            } else {
                ActionPanel.sendEquipAction(k == 122 ? (byte) 3 : (byte) 4, key, id);
            }
        } else if (k == 103 && yes) {
            ConnectionState.getInstance().setBusy(true);
            ActionPanel.sendSocketRequest();
        } else if (k == 114 && yes) {
            // the shop buy or sell that GameMenu.confirmBuyOrSell asked about
            GameMenu.getInstance().sendShopOrder();
        } else if (k == 121 && yes) {
            // the stall buy GameMenu.showBuyConfirm asked about: the good and count DialogBox put in extraItems
            GameData d = GameData.getInstance();
            Item buy = (Item) d.extraItems.get(new Integer(GameMenu.getInstance().currentOption.getSelected()));
            ConnectionState.getInstance().setBusy(true);
            ActionPanel.sendStallBuy(d.stallOwner, buy.itemId, buy.quantity);
        } else if (k == 109 && yes) {
            // the item mall buy GameMenu.buySelected asked about: its good, purchaseCount of it
            GameData d = GameData.getInstance();
            Hashtable group = (Hashtable) d.shopTabs.get(new Integer(Lookup.findKey(d.shopTabs, GameMenu.getInstance().itemList.selected)));
            ActionPanel.sendMallBuy(((Item) group.get(new Integer(d.itemBar.getSelected()))).itemId, d.purchaseCount);
        } else if ((k == 17 || k == 19 || k == 61) && yes) {
            answerStallOrSkill(k);
        } else if ((k == 14 && yes) || k == 7) {
            // quit, or kicked by the server (1030 stopped the parser): reconnect and go back to
            // the account screen; reloadGame builds a new connection and parser
            GameControl.getInstance().reloadGame();
        } else if (yes && (k == -31 || k == -32 || k == -33 || k == -36 || k == 34 || k == 35 || k == -48 || k == -50)) {
            answerSocial(k);
        } else if (k == 18) {
            // an incoming mentor request (PacketDecoderA): yes asks the asker back for the same bond, no is
            // the decline GameScreen sends when the dialog cannot open
            GameData d = GameData.getInstance();
            if (yes) {
                ActionPanel.sendMentorReply(d.wantsDisciple ? (byte) 1 : (byte) 2, d.targetCharId);
            } else {
                ActionPanel.sendSelect(d.wantsDisciple ? (byte) 6 : (byte) 5, d.targetCharId);
            }
        }
    }

    // the social pages' "yes": the row the page's popup was opened on, as ActionMenu read it
    private void answerSocial(final byte k) {
        GameData d = GameData.getInstance();
        GameMenu menu = GameMenu.getInstance();
        if (k == -36) {
            ActionPanel.sendMailDelete(((Friend) d.listItems.elementAt(menu.getAbsoluteIndex())).friendId);
        } else if (k == 34) {
            // 0 leave and 4 upgrade name no member
            int id = d.guildAction == 0 || d.guildAction == 4 ? 0 : ((Character) d.listEntries.elementAt(menu.getAbsoluteIndex())).id;
            ActionPanel.sendGuildAction((byte) d.guildAction, id);
        } else if (k == 35) {
            ActionPanel.sendPartyCommand((byte) 6, ((Character) d.partyMembers.elementAt(menu.findFlagIndex(menu.partyTab))).id);
        } else if (k == -48) {
            ActionPanel.sendMentorReply((byte) 3, ((Character) menu.entries.elementAt(menu.findKindIndex((byte) menu.amountN))).id);
        } else if (k == -50) {
            ActionPanel.sendMarriageAction((byte) 3);
        } else {
            Character c = (Character) d.candidates.elementAt((d.currentPage - 1) * 20 + menu.getAbsoluteIndex());
            ActionPanel.sendFriendRequest((byte) 3, (byte) (-30 - k), c.name);
        }
    }

    // 17 closes the own stall; on the skill page (61) 19 upgrades the selected skill and 61 resets all
    private void answerStallOrSkill(final byte k) {
        if (k == 17) {
            ActionPanel.sendCloseShop();
        } else if (k == 61) {
            ActionPanel.sendSkillPoints((byte) 2, 0);
        } else {
            GameMenu menu = GameMenu.getInstance();
            Vector skills = menu.areaH == 1 ? GameData.getInstance().typeTwoSkills : GameData.getInstance().typeOneSkills;
            ActionPanel.sendSkillPoints((byte) 1, ((ItemInfo) skills.elementAt(menu.getAbsoluteIndex())).id);
        }
    }

    protected final String[] wrap(final String s) {
        Font font = Font.getDefaultFont();
        int width = GameConfig.screenWidth - 32;
        Vector out = new Vector();
        int start = 0;
        int lastSpace = -1;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\n') {
                out.addElement(s.substring(start, i));
                start = i + 1;
                lastSpace = -1;
                continue;
            }
            if (c == ' ') {
                lastSpace = i;
            }
            if (font.substringWidth(s, start, i - start + 1) > width) {
                int cut = lastSpace > start ? lastSpace : i;
                out.addElement(s.substring(start, cut));
                start = lastSpace > start ? cut + 1 : cut;
                lastSpace = -1;
            }
        }
        if (start < s.length()) {
            out.addElement(s.substring(start));
        }
        String[] r = new String[out.size()];
        out.copyInto(r);
        return r;
    }

    public void paint(final Graphics g) {
        if (this.currentPage == 9) {
            paintTrade(g);
            return;
        }
        Font font = Font.getDefaultFont();
        g.setFont(font);
        int lh = font.getHeight() + 2;
        int rows = this.lines.length + count() + (this.currentPage == 4 ? 1 : 0);
        int w = GameConfig.screenWidth - 16;
        int h = Math.min(GameConfig.screenHeight - 16, (rows + 2) * lh + 8);
        int x = 8;
        int y = (GameConfig.screenHeight - h) / 2;
        g.setColor(0x1C2438);
        g.fillRect(x, y, w, h);
        g.setColor(0xC8A050);
        g.drawRect(x, y, w - 1, h - 1);
        int ty = y + 6;
        g.setColor(0xFFFFFF);
        for (int i = 0; i < this.lines.length; i++) {
            g.drawString(this.lines[i], x + 8, ty, Graphics.TOP | Graphics.LEFT);
            ty += lh;
        }
        int n = count();
        for (int i = 0; i < n; i++) {
            String label = this.currentPage == 2 ? this.options[i] : String.valueOf(this.list.elementAt(i));
            if (i == this.selected) {
                g.setColor(0x3D5A99);
                g.fillRect(x + 4, ty - 1, w - 8, lh);
            }
            g.setColor(0xFFFFFF);
            g.drawString(label, x + 8, ty, Graphics.TOP | Graphics.LEFT);
            ty += lh;
        }
        if (this.currentPage == 4) {
            g.setColor(0xFFD040);
            g.drawString(String.valueOf(this.numberValue), x + 8, ty, Graphics.TOP | Graphics.LEFT);
        }
        g.setColor(0xFFFFFF);
        int by = y + h - 4;
        if (this.currentPage == 0 || this.currentPage == 3) {
            g.drawString("OK", x + w / 2, by, Graphics.BOTTOM | Graphics.HCENTER);
        } else {
            g.drawString(choices[0], x + 6, by, Graphics.BOTTOM | Graphics.LEFT);
            g.drawString(choices[1], x + w - 6, by, Graphics.BOTTOM | Graphics.RIGHT);
        }
    }
}
