package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/*
 * The secondary popup (states 5, 8, 10): the action menu GameScreen.sendDialog opens in it
 * (ActionMenu), or a titled page while title is set. viewMode tells the target popups apart (-1
 * player, -2 monster).
 */
public final class ServerState implements Actionable {
    public static ServerState instance;

    public byte viewMode;
    public int lastMailId;
    private String title;
    private byte state;
    private boolean active;
    private ActionMenu menu;

    public ServerState() {
        instance = this;
    }

    public static ServerState getInstance() {
        if (instance == null) {
            instance = new ServerState();
        }
        return instance;
    }

    /**
     * The chat form's Đính Kèm Vật Phẩm (tabIndex 2) opens the bag page (10) as GameScreen.showDialog
     * opens a page; while cK is set the page's popups put the chosen cell's tag into the line, and
     * while pendingState is set its back removes returnState and shows the form again.
     */
    public static void showDialog(final byte n, final String title) {
        GameScreen.showDialog(n, title);
        GameData.getInstance().cK = GameData.getInstance().pendingState = GameData.getInstance().tabIndex;
        GameMenu.getInstance().returnState = 3;
    }

    public void init() {
        // ActionMenu.open follows when the menu is shown here
        this.menu = new ActionMenu();
        this.menu.init();
        this.title = null;
    }

    private boolean menuShown() {
        return this.title == null && this.menu != null;
    }

    public void update(final int elapsed) {
        if (menuShown()) {
            this.menu.update(elapsed);
            return;
        }
        if (this.active && ConnectionState.getInstance().wasPressed(131072)) {
            GameControl.getInstance().removeState(this.state);
        }
    }

    public void paint(final Graphics g) {
        if (menuShown()) {
            this.menu.paint(g);
            return;
        }
        Font font = Font.getDefaultFont();
        g.setFont(font);
        int lh = font.getHeight() + 4;
        g.setColor(0x1C2438);
        g.fillRect(0, 0, GameConfig.screenWidth, lh * 3);
        g.setColor(0xFFD040);
        g.drawString(this.title, GameConfig.screenWidth / 2, 2, Graphics.TOP | Graphics.HCENTER);
        g.setColor(0xFFFFFF);
        g.drawString("\u0110ang t\u1ea3i...", GameConfig.screenWidth / 2, lh + 2, Graphics.TOP | Graphics.HCENTER);
    }

    public void setActive(final boolean active) {
        this.active = active;
        if (this.menu != null) {
            this.menu.setActive(active);
        }
    }

    public void release() {
        if (this.menu != null) {
            this.menu.release();
            this.menu = null;
        }
        // a chat tab emptied: the page's cursor goes to the tab's header, where a tab change puts it
        if (GameData.getInstance().joinChatLists()) {
            GameMenu.getInstance().scrollPos = -1;
        }
        if (instance == this) {
            instance = null;
        }
    }
}
