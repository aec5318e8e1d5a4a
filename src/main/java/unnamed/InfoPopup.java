package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The information popup: a titled frame over the screen holding wrapped body text that the
 * up/down keys scroll. Creating one makes it the open popup (getInstance), close() or the back
 * key removes it. kind is the menu command it was opened from.
 */
public final class InfoPopup {
    private static InfoPopup instance;

    public String title;
    public int titleColor;
    public byte kind;
    public String[] lines = new String[0];
    public int firstLine;
    public boolean visible;
    // Soft keys shown under the popup: centre, left and right action codes (100 = none).
    public int centerKey = 1;
    public int leftKey = 100;
    public int rightKey = 2;
    // Frame colours, outer to inner.
    public int[] colors = {8142636, 14995858, 16314576};
    private int ticksLeft = -1;

    public InfoPopup(String title, int titleColor, byte kind) {
        this.title = title;
        this.titleColor = titleColor;
        this.kind = kind;
        instance = this;
    }

    public static InfoPopup getInstance() {
        return instance;
    }

    public static InfoPopup a() {
        return instance;
    }

    private static Font font() {
        return GameConfig.font != null ? GameConfig.font : Font.getDefaultFont();
    }

    private int boxWidth() {
        return GameConfig.screenWidth - 24;
    }

    private int visibleLines() {
        return Math.max(1, (GameConfig.screenHeight - 38 - 40 - 16) / Math.max(1, GameConfig.lineHeight) - 1);
    }

    public void setBody(String text) {
        this.lines = ArrayUtil.wrap(text, boxWidth() - 16);
        this.firstLine = 0;
        show();
    }

    public void setText(String text) {
        setBody(text);
    }

    public void showText(String text) {
        setBody(text);
    }

    public void a(Object text) {
        setBody(text == null ? "" : text.toString());
    }

    public void setSource(Object source) {
        if (source instanceof String[]) {
            this.lines = (String[]) source;
            this.firstLine = 0;
        } else {
            setBody(source == null ? "" : source.toString());
        }
    }

    /** Mail: the body, then the attachment line when there is one. */
    public void setMailBody(String body, String attachmentName, int attachmentId) {
        if (attachmentId > 0 && attachmentName != null && attachmentName.length() > 0) {
            setBody(ArrayUtil.normalize(body) + "\n\nĐính kèm: " + attachmentName);
        } else {
            setBody(body);
        }
    }

    /** Adds text at the end of the body and keeps the popup open. */
    public void addNotice(String text) {
        String[] more = ArrayUtil.wrap(text, boxWidth() - 16);
        String[] all = new String[this.lines.length + more.length];
        System.arraycopy(this.lines, 0, all, 0, this.lines.length);
        System.arraycopy(more, 0, all, this.lines.length, more.length);
        this.lines = all;
        show();
    }

    public void showNotice(String text) {
        addNotice(text);
    }

    public void showDefault() {
        if (this.lines.length == 0 && GameConfig.serverNotice != null) {
            setBody(GameConfig.serverNotice);
        }
        show();
    }

    public void setColor(int outer, int middle, int inner) {
        this.colors = new int[]{outer, middle, inner};
    }

    public void show(String text) {
        setBody(text);
    }

    public void show() {
        this.visible = true;
    }

    /** Sets the soft keys (centre, left, right) and shows the popup. */
    public void setBounds(int center, int left, int right) {
        this.centerKey = center;
        this.leftKey = left;
        this.rightKey = right;
        show();
    }

    public void open(int center, int left, int right) {
        setBounds(center, left, right);
    }

    /** Like open, closing by itself after about three seconds of frames. */
    public void showTimed(int center, int left, int right) {
        setBounds(center, left, right);
        this.ticksLeft = 60;
    }

    public void close() {
        this.visible = false;
        if (instance == this) {
            instance = null;
            // the action menu's info box (GameMenu.infoOpen) is this popup
            GameMenu.getInstance().infoOpen = false;
        }
    }

    public void onConfirm() {
        close();
    }

    public void onCancel() {
        close();
    }

    /** This frame's input: up/down scroll the body, the back key or OK closes. */
    public void update() {
        if (this.ticksLeft > 0 && --this.ticksLeft == 0) {
            close();
            return;
        }
        ConnectionState cs = ConnectionState.getInstance();
        if (cs.wasPressed(ConnectionState.KEY_UP) || cs.wasPressed(4)) {
            if (this.firstLine > 0) {
                this.firstLine--;
            }
        } else if (cs.wasPressed(ConnectionState.KEY_DOWN) || cs.wasPressed(256)) {
            if (this.firstLine + visibleLines() < this.lines.length) {
                this.firstLine++;
            }
        } else if (cs.wasReleased(ConnectionState.KEY_SOFT_RIGHT) || cs.wasReleased(ConnectionState.KEY_FIRE)) {
            // on the release: the menu below acts on releases, and would take this one as its own
            close();
            // page -90 (the notice of a place on the area map) is this popup alone: back leaves it
            if (this.kind == -90) {
                GameControl.getInstance().removeState(3);
            }
        }
    }

    public void paint(Graphics g) {
        if (!this.visible) {
            return;
        }
        int x = 12;
        int y = 38;
        int w = boxWidth();
        int lh = GameConfig.lineHeight > 0 ? GameConfig.lineHeight : font().getHeight();
        int rows = Math.min(visibleLines(), this.lines.length);
        int h = (rows + 1) * lh + 16;
        GameControl.drawFrame(x, y, w, h, this.colors, true);
        GameControl.drawText(this.title, x + (w >> 1), y + 6, this.titleColor == 0 ? 9263661 : this.titleColor, Graphics.TOP | Graphics.HCENTER);
        for (int i = 0; i < rows; i++) {
            GameControl.drawText(this.lines[this.firstLine + i], x + 8, y + 10 + (i + 1) * lh, 8142636, Graphics.TOP | Graphics.LEFT);
        }
    }
}
