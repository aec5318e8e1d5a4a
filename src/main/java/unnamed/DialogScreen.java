package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/*
 * The text panel of state 11: a message box (mode 1, a DialogBox), a titled text page
 * (mode 2, PacketHandler.showDialog) or the chat forms' picker (mode 3, open). Up and down scroll,
 * right soft closes it.
 */
public class DialogScreen implements Actionable {
    public static DialogScreen instance;

    public DialogBox dialog;
    public byte mode;
    public String title;
    public String[] text;
    // the picker's text for each row of text, put into the chat form at its caret
    private String[] picks;
    protected int top;
    protected int heightPercent = 100;
    protected int scroll;
    protected boolean active;

    public DialogScreen() {
        instance = this;
    }

    public static DialogScreen getInstance() {
        return instance;
    }

    public void init() {
        this.mode = 0;
        this.scroll = 0;
    }

    // top row offset in lines, height in percent of the screen, and the mode the page will use
    public final void setBounds(final int topLines, final int percent, final int style) {
        this.top = topLines;
        this.heightPercent = Math.max(10, Math.min(100, percent));
        this.scroll = 0;
    }

    // Chèn Biểu Tượng: the emotes as the form's own emote commands show and insert them, then the
    // common phrases (ConstantsA.commonPhrases: title, text); scroll is the chosen row
    public final void open() {
        Vector rows = new Vector();
        Vector picks = new Vector();
        String[][] pairs = {GameConstants.emotes, ConstantsA.commonPhrases};
        for (int k = 0; k < 2; k++) {
            for (int i = 0; pairs[k] != null && i + 1 < pairs[k].length; i += 2) {
                rows.addElement(k == 0 ? "[" + pairs[k][i] + "] " + pairs[k][i + 1] : pairs[k][i]);
                picks.addElement(pairs[k][i + 1]);
            }
        }
        this.title = "Ch\u00e8n Bi\u1ec3u T\u01b0\u1ee3ng";
        this.text = new String[rows.size()];
        rows.copyInto(this.text);
        this.picks = new String[picks.size()];
        picks.copyInto(this.picks);
        this.mode = 3;
        this.scroll = 0;
    }

    private String[] body() {
        if (this.mode == 1 && this.dialog != null) {
            return this.dialog.lines;
        }
        return this.text;
    }

    public void update(final int elapsed) {
        if (!this.active) {
            return;
        }
        ConnectionState input = ConnectionState.getInstance();
        String[] b = body();
        int n = b == null ? 0 : b.length;
        if (input.wasPressed(ConnectionState.KEY_UP) && this.scroll > 0) {
            this.scroll--;
        } else if (input.wasPressed(ConnectionState.KEY_DOWN) && this.scroll < n - 1) {
            this.scroll++;
        } else if (input.wasPressed(ConnectionState.KEY_SOFT_RIGHT) || input.wasPressed(ConnectionState.KEY_SOFT_LEFT) || input.wasPressed(ConnectionState.KEY_FIRE)) {
            String pick = n > 0 && this.mode == 3 && !input.wasPressed(ConnectionState.KEY_SOFT_RIGHT) ? this.picks[this.scroll] : null;
            GameControl.getInstance().removeState(11);
            if (this.mode == 3) {
                // back to the form; a pick goes in at the caret the form kept with its text
                InputForm form = InputForm.getInstance();
                String t = form.chatText == null ? "" : form.chatText;
                int at = Math.min(form.caretPosition, t.length());
                form.setContentText(pick == null ? t : t.substring(0, at) + pick + t.substring(at));
            }
        }
    }

    public void paint(final Graphics g) {
        Font font = Font.getDefaultFont();
        g.setFont(font);
        int lh = font.getHeight() + 2;
        int h = GameConfig.screenHeight * this.heightPercent / 100;
        int y0 = GameConfig.screenHeight - h + this.top * lh;
        g.setColor(0x141C2C);
        g.fillRect(0, y0, GameConfig.screenWidth, h);
        g.setColor(0x8090B0);
        g.drawRect(0, y0, GameConfig.screenWidth - 1, h - this.top * lh - 1);
        int y = y0 + 4;
        g.setColor(0xFFD040);
        if (this.title != null && this.mode != 1) {
            g.drawString(this.title, GameConfig.screenWidth / 2, y, Graphics.TOP | Graphics.HCENTER);
            y += lh;
        }
        g.setColor(0xFFFFFF);
        String[] b = body();
        if (b != null) {
            int rows = Math.max(1, (y0 + h - lh - y) / lh);
            int first = Math.max(0, Math.min(this.scroll, b.length - rows));
            for (int i = first; i < b.length && i < first + rows; i++) {
                g.setColor(this.mode == 3 && i == this.scroll ? 0xFFD040 : 0xFFFFFF);
                g.drawString(b[i] == null ? "" : b[i], 4, y, Graphics.TOP | Graphics.LEFT);
                y += lh;
            }
        }
        g.drawString("\u0110\u00f3ng", GameConfig.screenWidth - 2, GameConfig.screenHeight - 2, Graphics.BOTTOM | Graphics.RIGHT);
    }

    public void setActive(final boolean active) {
        this.active = active;
    }

    public void release() {
        if (instance == this) {
            instance = null;
        }
        this.dialog = null;
        this.text = null;
    }
}
