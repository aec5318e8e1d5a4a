package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The message/input box a menu opens over itself (GameMenu.nextScreen, DialogScreen.dialog):
 * wrapped text in a frame near the bottom of the screen, optionally a number the up/down keys
 * change within limit, and a one-line text that scrolls sideways when wider than the screen.
 */
public final class DialogBox {
    public int timer;
    public int offset;
    public int scrollX;
    public int selected;
    public int cursor;
    public String[] lines;
    public short height;
    public short width;
    public short left;
    public short top;
    public int lineHeight;
    public short textWidth;
    public short viewWidth;
    public byte scrolling;
    public byte command;
    public byte style;
    public Controls frame;
    // The number being entered and its bounds, for number dialogs (value -1 = none).
    public int value = -1;
    public short limit;
    public int extra;
    // a shortcut box (initText): number keys bind instead of typing
    public boolean shortcut;
    // a yes/no question (style 1 of openInputPanel) and the colour of its text (-1 = the frame's)
    public boolean question;
    public int color = -1;

    private static Font font() {
        return GameConfig.font != null ? GameConfig.font : Font.getDefaultFont();
    }

    /**
     * A wrapped message box; value >= 0 makes it a number input bounded by limit. Style 1 asks yes
     * or no: its value is the question's colour, and OK runs the page's action (answer).
     */
    public void initMessage(String text, int value, short limit, byte command, byte style, int extra) {
        this.question = style == 1;
        if (this.question) {
            this.color = value;
            value = -1;
        }
        setup(text, value, limit, command, style, extra);
    }

    private void setup(String text, int value, short limit, byte command, byte style, int extra) {
        this.value = value;
        this.limit = limit;
        this.command = command;
        this.style = style;
        this.extra = extra;
        this.timer = 0;
        this.offset = 0;
        this.scrollX = 0;
        this.selected = 0;
        this.cursor = 0;
        this.lineHeight = GameConfig.lineHeight > 0 ? GameConfig.lineHeight : font().getHeight();
        this.width = (short) (GameConfig.screenWidth - 24);
        this.lines = ArrayUtil.wrap(text, this.width - 18);
        int rows = this.lines.length + (value >= 0 ? 1 : 0);
        this.height = (short) (rows * this.lineHeight + 14);
        if (this.height > GameConfig.screenHeight - 80) {
            this.height = (short) (GameConfig.screenHeight - 80);
        }
        this.left = (short) ((GameConfig.screenWidth - this.width) / 2);
        this.top = (short) (GameConfig.screenHeight - this.height - 52);
        this.scrolling = 0;
        this.frame = new Controls(this.left, this.top, this.width, this.height, 16, true);
    }

    public void init(String text, int value, short limit, byte command, byte style, int extra) {
        initMessage(text, value, limit, command, style, extra);
    }

    public void initLabel(String text) {
        initMessage(text, -1, (short) 0, (byte) 0, (byte) 0, -1);
    }

    /** "Đặt Phím Tắt" (GameMenu.openTextPanel): keys 1 to 8 bind what the page's popup acted on. */
    public void initText(String text, short limit, int value, byte command) {
        initMessage(text, -1, limit, command, (byte) 0, value);
        this.shortcut = true;
    }

    /**
     * Key index 0..7 (keys 1 to 8, as on page -81) names a quick slot on the shown quick-bar page:
     * the skill page (61) binds its selected skill by its place in GameData.skills, the bag pages
     * (36, 38, 39) the selected bag item by its key.
     */
    private void bindShortcut(int index) {
        GameData data = GameData.getInstance();
        byte slot = (byte) (ConnectionState.getInstance().quickSlotMap[index] + GameScreen.getInstance().extraC * 13);
        if (this.command == 61) {
            GameMenu menu = GameMenu.getInstance();
            Vector list = menu.areaH == 0 ? data.typeOneSkills : data.typeTwoSkills;
            int skill = data.skills.indexOf(list.elementAt(menu.getAbsoluteIndex()));
            if (skill >= 0) {
                GameScreen.exchangeProperty(skill, slot);
            }
        } else {
            GameScreen.bindSkill(data.itemBar.getSelectedKey(), slot);
        }
    }

    public void initNumber(String text, int value, byte command, byte style) {
        setup(text, value < 0 ? 0 : value, (short) Short.MAX_VALUE, command, style, -1);
    }

    /** One frame: sideways scroll of a long line, paging of long text, number entry keys. */
    public void update() {
        this.timer++;
        if (this.scrolling == 1 && this.timer > 10) {
            this.scrollX += 2;
            if (this.scrollX > this.textWidth - this.viewWidth + 20) {
                this.scrollX = 0;
                this.timer = 0;
            }
        }
        ConnectionState cs = ConnectionState.getInstance();
        int visible = Math.max(1, (this.height - 14) / Math.max(1, this.lineHeight));
        if (cs.wasPressed(ConnectionState.KEY_UP)) {
            if (this.value >= 0 && this.value < this.limit) {
                this.value++;
            } else if (this.offset > 0) {
                this.offset--;
            }
        } else if (cs.wasPressed(ConnectionState.KEY_DOWN)) {
            if (this.value > 0) {
                this.value--;
            } else if (this.lines != null && this.offset + visible < this.lines.length) {
                this.offset++;
            }
        } else if (cs.wasPressed(ConnectionState.KEY_LEFT) || cs.wasPressed(ConnectionState.KEY_RIGHT)) {
            this.selected = 1 - this.selected;
        } else if (cs.wasPressed(ConnectionState.KEY_SOFT_LEFT) || cs.wasPressed(ConnectionState.KEY_FIRE)) {
            close(true);
        } else if (cs.wasPressed(ConnectionState.KEY_SOFT_RIGHT)) {
            close(false);
        } else if (this.shortcut) {
            for (int d = 1; d <= 8; d++) {
                if (cs.wasPressed(1 << d)) {
                    bindShortcut(d - 1);
                    close(false);
                    return;
                }
            }
        } else if (this.value >= 0) {
            for (int d = 0; d < 10; d++) {
                if (cs.wasPressed(1 << d)) {
                    // the first digit replaces the offered number, the next ones are appended
                    long v = this.cursor == 0 ? d : this.value * 10L + d;
                    this.value = (int) Math.min(v, this.limit);
                    this.cursor++;
                }
            }
        }
    }

    /**
     * OK or back: the page takes the keys again (GameMenu.onDialogClosed) and, on OK, the number
     * goes where the page that opened the box (its command) reads it, or a question is answered.
     */
    private void close(boolean ok) {
        GameMenu menu = GameMenu.getInstance();
        GameData data = GameData.getInstance();
        // the release of this key must not act on the page below
        ConnectionState.refresh();
        menu.onDialogClosed();
        if (ok && this.question) {
            answer(menu, data);
            return;
        }
        if (!ok || this.value <= 0) {
            return;
        }
        switch (this.command) {
        case -39:
            // "Mua Nhiều": the count the buy prompt and the order read
            data.purchaseCount = this.value;
            menu.confirmBuyOrSell();
            break;
        case -11:
            // the item mall's "Mua Nhiều"
            data.purchaseCount = this.value;
            menu.buySelected();
            break;
        case -43:
            // "Gửi Vào" / "Xuất Ra" on a stack: the same request as for one item, with the count
            ActionPanel.sendStockOp(data.selectedRow, (short) 0, this.value);
            break;
        case -35:
            stallInput(menu, data);
            break;
        case -72: {
            // another player's stall: the good under the shelf cursor with the count, as the confirm (121) reads it
            Item good = (Item) data.aV.get(new Integer(menu.shopSelector.g()));
            if (good == null) {
                break;
            }
            Item buy = new Item();
            buy.name = good.name;
            buy.itemId = good.itemId;
            buy.price = good.price;
            buy.quantity = (short) Math.min(this.value, Short.MAX_VALUE);
            data.extraItems = new Hashtable();
            data.extraItems.put(new Integer(menu.currentOption.getSelected()), buy);
            menu.showBuyConfirm();
            break;
        }
        default:
            break;
        }
    }

    /**
     * OK on a question: the quest log (63, "Từ Bỏ") gives up its selected quest (MISSION_ACTION 2;
     * the reply is the new quest list), and the pet page (33, "Phóng Thích Trân Thú") releases the
     * pet its popup acted on (PET_COMMAND 4). The other questions' pages have no request for their
     * yes.
     */
    private void answer(GameMenu menu, GameData data) {
        if (this.command == 63) {
            ConnectionState.getInstance().setBusy(true);
            ActionPanel.k((byte) 2, ((Mission) data.quests.elementAt(menu.getAbsoluteIndex())).missionId);
        } else if (this.command == 33) {
            ConnectionState.getInstance().setBusy(true);
            ActionPanel.sendPetCommand((byte) 4, OtherPlayer.selectedId);
        }
    }

    // the count asked for a stack on the own stall, until its price is given
    private static int shelfCount = 1;

    /**
     * Own stall (-35), by GameData.inputMode as ActionMenu sets it: 0 the count of a stack, then
     * 2 its price, which puts the goods on the shelf (shopItems) as a local entry (localOnly, counted
     * in listedCount, as "Thu Hồi Hàng Hóa" takes them back); 3 a new price for the shelf entry.
     */
    private void stallInput(GameMenu menu, GameData data) {
        short price = (short) Math.min(this.value, Short.MAX_VALUE);
        switch (data.inputMode) {
        case 0:
            shelfCount = this.value;
            data.inputMode = 2;
            menu.openNumberPanel("Nh\u1eadp Gi\u00e1:", Integer.MAX_VALUE, (byte) -1);
            return;
        case 2: {
            Item from = data.bagItems == null || data.itemBar == null ? null : (Item) data.bagItems.get(new Integer(data.itemBar.getSelectedKey()));
            if (from == null) {
                return;
            }
            Item put = new Item();
            put.name = from.name;
            put.displayName = from.displayName;
            put.description = from.description;
            put.iconId = from.iconId;
            put.color = from.color;
            put.quality = from.quality;
            put.upgradeLevel = from.upgradeLevel;
            put.itemId = from.itemId;
            put.picId = from.picId;
            put.quantity = (short) (from.quantity > 1 ? Math.min(shelfCount, from.quantity) : 1);
            put.localOnly = true;
            shelfCount = 1;
            if (data.shopItems == null) {
                data.shopItems = new Hashtable();
            }
            put.price = price;
            int key = 0;
            while (data.shopItems.containsKey(new Integer(key))) {
                key++;
            }
            data.shopItems.put(new Integer(key), put);
            menu.listedCount++;
            return;
        }
        case 3: {
            Item shelf = data.shopItems == null || menu.bottomBar == null ? null : (Item) data.shopItems.get(new Integer(menu.bottomBar.getSelectedKey()));
            if (shelf != null) {
                shelf.price = price;
            }
            return;
        }
        default:
            return;
        }
    }

    public void paint(Graphics g) {
        if (this.lines == null) {
            return;
        }
        GameControl.drawFrame(this.left, this.top, this.width, this.height, new int[]{8142636, 14995858, 16314576}, true);
        int cx = g.getClipX();
        int cy = g.getClipY();
        int cw = g.getClipWidth();
        int ch = g.getClipHeight();
        Font before = g.getFont();
        g.clipRect(this.left + 4, this.top + 4, this.width - 8, this.height - 8);
        // the font the lines were wrapped with
        g.setFont(font());
        int y = this.top + 7;
        for (int i = this.offset; i < this.lines.length && y + this.lineHeight <= this.top + this.height; i++) {
            int x = this.scrolling == 1 ? this.left + 9 - this.scrollX : this.left + 9;
            GameControl.drawText(this.lines[i], x, y, this.color >= 0 ? this.color : 8142636, Graphics.TOP | Graphics.LEFT);
            y += this.lineHeight;
        }
        if (this.value >= 0) {
            GameControl.drawText(String.valueOf(this.value), this.left + (this.width >> 1), y, 16711680, Graphics.TOP | Graphics.HCENTER);
        }
        g.setClip(cx, cy, cw, ch);
        g.setFont(before);
    }
}
