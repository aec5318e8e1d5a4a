package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/*
 * The option layer (state 4): a page of entries over the game; page 0 lists the pending events
 * (GameData.pendingEvents, or optionItems when a menu filled them), other pages are numbered by
 * the command that opened them (-15 ranking, -19...). selectedIndex is the page's id. With
 * nothing pending, page 0 is the main menu: the functions GameScreen.runFunction opens. Page -30
 * (the left soft key in the world) puts the target's action first (GameScreen.actionCodes[1],
 * run by BattleUnit.updateCityState), then the main menu.
 */
public class InfoScreen implements Actionable {
    public static InfoScreen instance;

    public int selectedIndex;
    protected byte page;
    protected int row;
    protected Vector entries = new Vector();
    protected boolean active;
    // the main menu's function codes (GameScreen.runFunction) while it is shown, else null
    protected int[] functions;
    // code 0 (rankings) is asked of the server here: ranking request kind 1 with group 0 answers
    // with the categories (23841), which open page -15
    // code -2 asks to leave the game (GameScreen dialog 14), -3 opens the GM support form (-70),
    // -4 the item mall (GameScreen.openShop; leaving it returns to this menu, cached type 4),
    // -5 the recharge center (page -19), -6 the form of a recharge for another player (-23);
    // codes from 873 open the menu screen code - 1000 that no other screen opens
    private static final int[] MENU_CODES = { 15, 16, 14, 17, 18, 19, 22, 6, 8, 0, 1061, 1033, 1064, 965, -4, -5, -6, 962, 952, 950,
            951, 1060, 919, 918, 975, 916, -3, -2 };
    private static final String[] MENU_LABELS = { "Trang B\u1ecb", "Th\u00f4ng Tin Nh\u00e2n V\u1eadt", "Nhi\u1ec7m V\u1ee5",
            "T\u1ed5 \u0110\u1ed9i", "B\u1ea1n B\u00e8", "Bang H\u1ed9i", "Th\u01b0", "Tr\u00f2 Chuy\u1ec7n", "B\u1ea3n \u0110\u1ed3", "X\u1ebfp H\u1ea1ng",
            "K\u1ef9 N\u0103ng", "Tr\u00e2n Th\u00fa", "K\u1ef9 N\u0103ng S\u1ed1ng", "Gian H\u00e0ng", "Trung T\u00e2m Th\u01b0\u01a1ng M\u1ea1i", "N\u1ea1p Ti\u1ec1n", "N\u1ea1p Ti\u1ec1n Cho Ng\u01b0\u1eddi Kh\u00e1c", "Ng\u01b0\u1eddi Ch\u01a1i Xung Quanh",
            "S\u01b0 \u0110\u1ed3", "H\u00f4n Nh\u00e2n", "C\u00e2u Th\u01b0\u1eddng D\u00f9ng", "C\u00e0i \u0110\u1eb7t", "C\u00e0i \u0110\u1eb7t Ph\u00edm T\u1eaft", "Ph\u01b0\u01a1ng \u00c1n Ph\u00edm", "Ki\u1ec3m Tra M\u1ea1ng",
            "Gi\u1edbi Thi\u1ec7u", "H\u1ed7 Tr\u1ee3", "Tho\u00e1t" };

    // the target actions' labels by action code: 1 the own stall, 4 the player or gate, 5 attack,
    // 7 and 17 talk, 14 pick up
    private static final byte[] ACTION_CODES = { 1, 4, 5, 7, 14, 17 };
    private static final String[] ACTION_LABELS = { "Gian Hàng", "Chọn", "Tấn Công", "Nói Chuyện",
            "Nhặt", "Nói Chuyện" };

    public InfoScreen() {
        instance = this;
    }

    public static InfoScreen getInstance() {
        if (instance == null) {
            instance = new InfoScreen();
        }
        return instance;
    }

    public void init() {
        this.page = 0;
        this.row = 0;
    }

    public final void open(final byte p) {
        setPage(p);
    }

    public final void openPage(final byte p) {
        setPage(p);
    }

    public final void setPage(final byte p) {
        this.page = p;
        this.selectedIndex = p;
        this.row = 0;
        refresh();
        if (p == -19) {
            // the recharge center (the main menu or GameMenu -24) asks for the channels (PacketDecoderA)
            ConnectionState.getInstance().setWaiting(true);
            ActionPanel.v();
        }
    }

    // reloads the page's entries
    public final void refresh() {
        Vector source = GameData.getInstance().optionItems;
        if (source == null || source.isEmpty()) {
            source = GameData.getInstance().pendingEvents;
        }
        this.entries = source == null ? new Vector() : source;
        this.functions = null;
        if (this.page == -15) {
            // the ranking categories of 23841: row i opens GameMenu page -51 with i
            this.entries = new Vector();
            Vector groups = GameData.getInstance().menuEntries;
            for (int i = 0; groups != null && i < groups.size(); i++) {
                this.entries.addElement(((String[]) groups.elementAt(i))[1]);
            }
        } else if (this.page == -19) {
            // the recharge channels: row i opens GameMenu page -16 with i; [3] is the channel's name
            this.entries = new Vector();
            Vector channels = GameData.getInstance().rechargeChannels;
            for (int i = 0; i < channels.size(); i++) {
                this.entries.addElement(((String[]) channels.elementAt(i))[3]);
            }
        } else if ((this.page == 0 || this.page == -30) && this.entries.isEmpty()) {
            this.entries = new Vector();
            this.functions = MENU_CODES;
            byte action = this.page == -30 ? GameScreen.getInstance().actionCodes[1] : 100;
            for (int i = 0; i < ACTION_CODES.length; i++) {
                if (ACTION_CODES[i] == action) {
                    // code -1 runs the target's action
                    this.entries.addElement(ACTION_LABELS[i]);
                    this.functions = new int[MENU_CODES.length + 1];
                    this.functions[0] = -1;
                    System.arraycopy(MENU_CODES, 0, this.functions, 1, MENU_CODES.length);
                }
            }
            for (int i = 0; i < MENU_LABELS.length; i++) {
                this.entries.addElement(MENU_LABELS[i]);
            }
        }
        if (this.row >= this.entries.size()) {
            this.row = Math.max(0, this.entries.size() - 1);
        }
    }

    public void update(final int elapsed) {
        if (!this.active) {
            return;
        }
        ConnectionState input = ConnectionState.getInstance();
        int n = this.entries.size();
        if (n > 0 && input.wasPressed(ConnectionState.KEY_UP)) {
            this.row = (this.row + n - 1) % n;
        } else if (n > 0 && input.wasPressed(ConnectionState.KEY_DOWN)) {
            this.row = (this.row + 1) % n;
        } else if (input.wasPressed(ConnectionState.KEY_SOFT_RIGHT)) {
            GameControl.getInstance().removeState(4);
        } else if (this.functions != null && (input.wasPressed(ConnectionState.KEY_FIRE) || input.wasPressed(ConnectionState.KEY_SOFT_LEFT))) {
            int code = this.functions[this.row];
            GameControl.getInstance().removeState(4);
            if (code == -1) {
                BattleUnit.current.updateCityState();
            } else if (code == -2) {
                GameScreen.getInstance().showDialog((byte) 14);
            } else if (code == -3) {
                InputForm.getInstance().buildScreen((byte) -70);
            } else if (code == -4) {
                GameScreen.openShop((byte) 4, (byte) 0);
            } else if (code == -5) {
                GameControl.getInstance().createState((byte) 4);
                InfoScreen.getInstance().setPage((byte) -19);
            } else if (code == -6) {
                InputForm.getInstance().buildScreen((byte) -23);
            } else if (code > 256) {
                GameScreen.showDialog((byte) (code - 1000), (String) this.entries.elementAt(this.row));
                if (code == 1033 || code == 965) {
                    // the pet page lists the pets among the bag rows and the own stall lists the bag: ask for
                    // the bag as row 15 does for page 10
                    ConnectionState.getInstance().setWaiting(true);
                    ActionPanel.requestEquipment((byte) 1, (byte) 0, 0);
                }
            } else if (code == 0) {
                ConnectionState.getInstance().setWaiting(true);
                ActionPanel.send((byte) 1, (byte) 0, (byte) 0, (byte) 0, (byte) 0);
            } else {
                GameScreen.getInstance().runFunction(code);
            }
        } else if ((this.page == -15 || this.page == -19) && n > 0 && (input.wasPressed(ConnectionState.KEY_FIRE) || input.wasPressed(ConnectionState.KEY_SOFT_LEFT))) {
            // -15's categories open GameMenu -51, the recharge channels -16 (title: the channel's row)
            byte next = this.page == -15 ? (byte) -51 : (byte) -16;
            GameControl.getInstance().removeState(4);
            GameControl.getInstance().createState((byte) 3);
            GameMenu.getInstance().onCommand(next, String.valueOf(this.row));
        }
    }

    public void paint(final Graphics g) {
        Font font = Font.getDefaultFont();
        g.setFont(font);
        int lh = font.getHeight() + 2;
        int w = GameConfig.screenWidth - 20;
        int n = this.entries.size();
        int h = Math.min(GameConfig.screenHeight - 20, (Math.max(1, n) + 1) * lh + 8);
        int x = 10;
        int y = (GameConfig.screenHeight - h) / 2;
        g.setColor(0x1C2438);
        g.fillRect(x, y, w, h);
        g.setColor(0xC8A050);
        g.drawRect(x, y, w - 1, h - 1);
        int ty = y + 4;
        // the rows scroll so that the cursor's row stays in the box
        int shown = (h - 8) / lh - 1;
        for (int i = Math.max(0, this.row - shown + 1); i < n && ty < y + h - lh; i++, ty += lh) {
            if (i == this.row) {
                g.setColor(0x3D5A99);
                g.fillRect(x + 2, ty - 1, w - 4, lh);
            }
            g.setColor(0xFFFFFF);
            g.drawString(String.valueOf(this.entries.elementAt(i)), x + 6, ty, Graphics.TOP | Graphics.LEFT);
        }
        g.setColor(0xFFFFFF);
        g.drawString("\u0110\u00f3ng", x + w - 4, y + h - 2, Graphics.BOTTOM | Graphics.RIGHT);
    }

    public void setActive(final boolean active) {
        this.active = active;
    }

    public void release() {
        if (instance == this) {
            instance = null;
        }
    }
}
