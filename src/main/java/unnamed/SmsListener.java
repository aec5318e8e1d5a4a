package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/*
 * A recharge panel (GameControl.getPanel 3; PanelFirst and PanelSecond are 1 and 2): the offer
 * text and a confirm. OK sends the text as the SMS code (15367, ActionPanel.e); the server's
 * answer (23809) lands in GameData.rechargeReply while a panel is shown, and the panel shows it.
 */
public class SmsListener implements Actionable {
    public static SmsListener instance;
    /** The active panel, which PacketDispatcher hands the answer to a recharge to. */
    public static SmsListener shown;

    protected String text = "";
    protected boolean sent;
    protected boolean active;

    public final void setText(final String s) {
        this.text = s == null ? "" : s;
        this.sent = false;
    }

    public void init() {
        this.sent = false;
    }

    public void update(final int elapsed) {
        if (!this.active) {
            return;
        }
        ConnectionState input = ConnectionState.getInstance();
        if (!this.sent && (input.wasPressed(ConnectionState.KEY_SOFT_LEFT) || input.wasPressed(ConnectionState.KEY_FIRE))) {
            this.sent = true;
            GameData.getInstance().rechargeReply = null;
            ActionPanel.e(this.text);
        } else if (input.wasPressed(ConnectionState.KEY_SOFT_RIGHT)) {
            setActive(false);
            this.sent = false;
        }
    }

    public void paint(final Graphics g) {
        Font font = Font.getDefaultFont();
        g.setFont(font);
        int lh = font.getHeight() + 2;
        int w = GameConfig.screenWidth;
        g.setColor(0x1C2438);
        g.fillRect(4, 20, w - 8, GameConfig.screenHeight - 40);
        g.setColor(0xFFFFFF);
        Vector lines = new Vector();
        int start = 0;
        for (int i = 1; i <= this.text.length(); i++) {
            if (i == this.text.length() || font.substringWidth(this.text, start, i - start) > w - 20) {
                int end = i == this.text.length() ? i : i - 1;
                lines.addElement(this.text.substring(start, end));
                start = end;
            }
        }
        int y = 26;
        for (int i = 0; i < lines.size(); i++, y += lh) {
            g.drawString((String) lines.elementAt(i), 10, y, Graphics.TOP | Graphics.LEFT);
        }
        String reply = GameData.getInstance().rechargeReply;
        if (this.sent && reply != null) {
            g.setColor(0xFF8060);
            g.drawString(reply, 10, y + lh, Graphics.TOP | Graphics.LEFT);
        }
    }

    public void setActive(final boolean active) {
        this.active = active;
        if (active) {
            shown = this;
        } else if (shown == this) {
            shown = null;
        }
    }

    public void release() {
        this.sent = false;
    }
}
