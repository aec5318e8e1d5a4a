package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/*
 * A recharge panel (GameControl.getPanel 3; PanelFirst and PanelSecond are 1 and 2): the offer
 * text and a confirm. Paying goes through the billing stand-in, which answers unpaid, so the
 * panel only ever reports that nothing was charged.
 */
public class SmsListener implements Actionable {
    public static SmsListener instance;

    protected String text = "";
    protected String result;
    protected boolean active;

    public final void setText(final String s) {
        this.text = s == null ? "" : s;
        this.result = null;
    }

    // the payment request; billing answers unpaid
    protected boolean pay() {
        return false;
    }

    public void init() {
        this.result = null;
    }

    public void update(final int elapsed) {
        if (!this.active) {
            return;
        }
        ConnectionState input = ConnectionState.getInstance();
        if (this.result == null && (input.wasPressed(65536) || input.wasPressed(262144))) {
            this.result = pay() ? "Thanh to\u00e1n th\u00e0nh c\u00f4ng." : "Thanh to\u00e1n kh\u00f4ng th\u00e0nh c\u00f4ng.";
        } else if (input.wasPressed(131072)) {
            this.active = false;
            this.result = null;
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
        if (this.result != null) {
            g.setColor(0xFF8060);
            g.drawString(this.result, 10, y + lh, Graphics.TOP | Graphics.LEFT);
        }
    }

    public void setActive(final boolean active) {
        this.active = active;
    }

    public void release() {
        this.result = null;
    }
}
