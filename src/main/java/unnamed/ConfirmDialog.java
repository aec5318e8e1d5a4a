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
        if (instance == this) {
            instance = null;
        }
        activeDialog = null;
    }

    // a dialog of kind with text; buttons 2 asks yes/no, anything else is a message
    public final void open(final byte kind, final String text, final byte buttons) {
        this.kind = kind;
        this.buttons = buttons;
        this.text = text == null ? "" : text;
        this.lines = wrap(this.text);
        this.currentPage = buttons == 2 ? 1 : 0;
        this.selected = 0;
        this.options = null;
        activeDialog = this;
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

    public final void addShopItem(final Hashtable table, final Item item, final int price) {
        item.price = (short) price;
        int key = 0;
        while (table.containsKey(new Integer(key))) {
            key++;
        }
        table.put(new Integer(key), item);
        this.shopItems = table;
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
        int n = count();
        if (n > 0 && input.wasPressed(4096)) {
            this.selected = (this.selected + n - 1) % n;
        } else if (n > 0 && input.wasPressed(8192)) {
            this.selected = (this.selected + 1) % n;
        } else if (this.currentPage == 4 && digit(input) >= 0) {
            long v = this.numberValue * 10L + digit(input);
            this.numberValue = (int) Math.min(v, this.numberMax);
        } else if (input.wasPressed(65536) || input.wasPressed(262144)) {
            answer(true);
        } else if (input.wasPressed(131072)) {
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
            // the shop buy that GameMenu.confirmBuyOrSell asked about
            GameMenu.getInstance().sendShopOrder();
        } else if ((k == 14 && yes) || k == 7) {
            // quit, or kicked by the server (1030 stopped the parser): reconnect and go back to
            // the account screen; reloadGame builds a new connection and parser
            GameControl.getInstance().reloadGame();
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
