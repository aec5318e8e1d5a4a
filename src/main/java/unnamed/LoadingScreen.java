package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/*
 * The loading screen (state 6): a progress bar that the start-up and the map messages move
 * with setProgress. Once it has shown 100 it closes itself (removeState(6)), and the screen
 * below gets the focus.
 */
public final class LoadingScreen implements Actionable {
    public static LoadingScreen instance;

    public int progress;
    // the bar drawn, catching up with progress
    private int shown;
    private int tick;

    public LoadingScreen() {
        instance = this;
    }

    // null while no loading screen is open
    public static LoadingScreen getInstance() {
        return instance;
    }

    public void init() {
        this.progress = 0;
        this.shown = 0;
    }

    public final void setProgress(final int p) {
        this.progress = Math.max(0, Math.min(100, p));
    }

    public void update(final int elapsed) {
        this.tick += elapsed;
        if (this.shown < this.progress) {
            this.shown = Math.min(this.progress, this.shown + Math.max(1, elapsed / 4));
        } else if (this.shown > this.progress) {
            this.shown = this.progress;
        }
        if (this.progress >= 100 && this.shown >= 100 && instance == this) {
            GameControl.getInstance().removeState(6);
        }
    }

    public void paint(final Graphics g) {
        int w = GameConfig.screenWidth;
        int h = GameConfig.screenHeight;
        g.setColor(0);
        g.fillRect(0, 0, w, h);
        Font font = Font.getDefaultFont();
        g.setFont(font);
        int barW = w * 3 / 4;
        int barH = 8;
        int x = (w - barW) / 2;
        int y = h / 2;
        g.setColor(0x505A70);
        g.drawRect(x - 1, y - 1, barW + 1, barH + 1);
        g.setColor(0x2F9F4F);
        g.fillRect(x, y, barW * this.shown / 100, barH);
        g.setColor(0xFFFFFF);
        StringBuffer text = new StringBuffer("\u0110ang t\u1ea3i");
        for (int i = 0; i < (this.tick / 400) % 4; i++) {
            text.append('.');
        }
        g.drawString(text.toString(), w / 2, y - font.getHeight() - 4, Graphics.TOP | Graphics.HCENTER);
        g.drawString(this.shown + "%", w / 2, y + barH + 4, Graphics.TOP | Graphics.HCENTER);
    }

    public void setActive(final boolean active) {
    }

    public void release() {
        if (instance == this) {
            instance = null;
        }
    }
}
