package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * The game Canvas, a singleton with its own frame loop. Each frame it latches the key and pointer
 * edges, calls update(elapsed) on every open screen slot, paints the slots in state order through
 * the static graphics, draws the message line and the wait indicator, and flushes. Notifier and
 * GameController are this class under the names some files use.
 */
public class ConnectionState extends GameCanvas implements Runnable {
    public static ConnectionState instance;
    public static Graphics graphics;
    /** The graphics that GameScreen greys disabled shortcut icons through; the frame buffer. */
    public static Graphics disabledOverlay;

    // Screen slots, one per state group (see GameControl.createState).
    public Actionable mainScreen;
    public Actionable battleScreen;
    public Actionable infoScreen;
    public Actionable serverScreen;
    public Actionable loadingScreen;
    public Actionable dialogScreen;
    public Actionable chatScreen;
    // The names some files give the same slots; syncSlots copies the slots into them.
    public Actionable currentScreen, currentList, activeDialog, pendingDialog, menuState, activeScreen, session;
    public Actionable socket, connection;
    public Actionable lastScreen;
    public Actionable optionPanel, activeMenu;
    public Actionable chatPanel;
    public Actionable loginScreen;

    public boolean loading;
    public int pageIndex;
    public int subIndex;
    public int selectedTab;
    public Tooltip tooltip;
    public int sizeA, sizeB, sizeC, sizeD, sizeE, sizeF, sizeG;
    public boolean menuOpened;
    /** Milliseconds spent waiting for the current reply; the wait gives up after WAIT_LIMIT. */
    public int requestTimer;
    /** While 1 (InputForm is on screen) the loop does not paint. */
    public byte dirty;

    // Keys. Masks: NUM0=1, NUM1..9=2..512, *=1024, #=2048, UP=4096, DOWN=8192, LEFT=16384,
    // RIGHT=32768, left soft=65536, right soft=131072, FIRE=262144.
    public static final int KEY_UP = 4096, KEY_DOWN = 8192, KEY_LEFT = 16384, KEY_RIGHT = 32768;
    public static final int KEY_SOFT_LEFT = 65536, KEY_SOFT_RIGHT = 131072, KEY_FIRE = 262144;
    /** Edges of the current frame; GameMenu clears them when it switches pages. */
    public int keyPressed;
    public int keyReleased;
    public boolean inputEnabled = true;
    /** Mask of the last key pressed. */
    public int keyMask;
    /** [0] the device key code and [1] the mask of the last key pressed. */
    /** Up, Left, Right, Down (step codes 1, 3, 4, 2). */
    public int[] directionKeys = {KEY_UP, KEY_LEFT, KEY_RIGHT, KEY_DOWN};
    /** The direction key plan (up, left, right, down): the same array as directionKeys. */
    public int[] keyMapping = directionKeys;

    /** Key plan 0 walks with the arrow keys, plan 1 with the keys 2, 4, 6 and 8. */
    public final void setKeyPlan(byte plan) {
        directionKeys[0] = plan == 1 ? 4 : KEY_UP;
        directionKeys[1] = plan == 1 ? 16 : KEY_LEFT;
        directionKeys[2] = plan == 1 ? 64 : KEY_RIGHT;
        directionKeys[3] = plan == 1 ? 256 : KEY_DOWN;
    }
    /** The key masks of the four quick skills, kept in step by GameScreen through keyOf. */
    public int[] keys = new int[4];
    /** Integer mask to Long time (ms) the key went down, while it is held. */
    public Hashtable pressTimes = new Hashtable();
    /** Quick-bar entry to slot row; touch slot to slot row; key-digit labels of the bar. */
    public int[] quickSlotMap = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};
    public byte[] slotIds = {0, 1, 2, 3, 4, 5, 6, 7, 8};
    public byte[] shortcutSlots = {0, 1, 2, 3, 4, 5, 6, 7, 8};
    /** The direction rows Up, Left, Right, Down; the first mirrors the last, the second the third. */
    public byte[] slotOrder = {9, 10, 11, 12};
    // Pressed looks of the soft keys, set by the screens and read by drawHintBar.
    public byte confirmStep, cancelStep, confirmKeyState, menuKeyState, pressState;
    public byte leftSoftState, rightSoftState;
    private int heldMask;
    private int pendingPressed;
    private int pendingReleased;
    private int lastKey;

    // Pointer.
    public boolean touchEnabled;
    public boolean touchMode;
    public boolean mouseEnabled;
    public boolean markerEnabled = true;
    /** The pointer is down this frame (the screens act on taps while it is): a click counts too. */
    public boolean pointerDown;
    public int pointerX = -1, pointerY = -1;
    /** Where the pointer went down. */
    public int touchX = -1, touchY = -1;
    /** Drag distance since the pointer went down. */
    public int scrollX, scrollY;
    /** True in the frame the pointer went down (a tap). */
    public boolean touched;
    public boolean pointerConsumed;
    public boolean handled;
    private boolean pressedEdge;
    private boolean held, pendingPress;

    // Scroll bar of the list drawn last: shown flag under its several names, and where it sits.
    public boolean connected, scrollBarShown, hasScrollBar, scrollBarVisible, showSubtitle;
    public short scrollBarX, scrollBarTop, scrollBarBottom;

    // Wait for a reply, modal lock.
    private boolean waiting;
    private boolean locked;
    private static final int WAIT_LIMIT = 15000;

    // Message line, notice banner and the log of coloured lines.
    private String message;
    private long messageUntil;
    private String notice;
    private int noticeX;
    // the notices that came while one scrolls, each waiting its turn
    private final Vector notices = new Vector();
    public Vector lines = new Vector();
    public Vector lineColors = new Vector();
    private static final int MAX_LINES = 20;

    // Soft-key labels by command id; ids outside the table draw no label.
    private static final String[] SOFT_LABELS = {"Ch\u1ecdn", "\u0110\u1ed3ng \u00fd", "Tr\u1edf v\u1ec1", "H\u1ee7y", "Menu", "\u0110\u00f3ng", "Xem",
            "Mua", "B\u00e1n", "D\u00f9ng", "G\u1eedi", "Nh\u1eadn", "\u0110\u1ed3ng \u00fd", "Ch\u1ecdn", "X\u00f3a"};
    private byte leftLabel = 100, rightLabel = 100;
    private static final int BAR_HEIGHT = 30;

    /** Role and equipment data of the account's characters (message 738), keyed by role id. */
    public Hashtable roleData = new Hashtable();
    public Hashtable equipData = new Hashtable();

    private Thread loop;
    private volatile boolean running;
    private long lastFrame;
    private static final int FRAME_MS = 50;

    ConnectionState() {
        super(false);
        instance = this;
        setFullScreenMode(true);
        graphics = getGraphics();
        disabledOverlay = graphics;
        setMetrics(getWidth(), getHeight());
        touchEnabled = hasPointerEvents();
        mouseEnabled = touchEnabled;
    }

    public static ConnectionState getInstance() {
        if (instance == null) {
            instance = new ConnectionState();
        }
        return instance;
    }

    public static ConnectionState a() {
        return getInstance();
    }

    // ---- frame loop ----

    public final synchronized void start() {
        if (running) return;
        running = true;
        lastFrame = System.currentTimeMillis();
        loop = new Thread(this);
        loop.start();
    }

    public final void stop() {
        running = false;
        Thread t = loop;
        loop = null;
        if (t != null && t != Thread.currentThread()) {
            try {
                t.join(1000);
            } catch (InterruptedException e) {
            }
        }
    }

    public final void run() {
        while (running) {
            long now = System.currentTimeMillis();
            int elapsed = (int) (now - lastFrame);
            lastFrame = now;
            try {
                frame(elapsed);
            } catch (Exception e) {
                System.err.println("Exception!! ConnectionState frame: " + e.toString());
                e.printStackTrace();
            }
            long spent = System.currentTimeMillis() - now;
            if (spent < FRAME_MS) {
                try {
                    Thread.sleep(FRAME_MS - spent);
                } catch (InterruptedException e) {
                }
            }
        }
    }

    /** One frame: latch input, update every open slot, paint, flush, clear the edges. */
    public final void frame(int elapsed) {
        syncSlots();
        latchInput();
        if (waiting) {
            requestTimer += elapsed;
            if (requestTimer > WAIT_LIMIT) {
                waiting = false;
                requestTimer = 0;
            }
        }
        Actionable[] order = slots();
        for (int i = 0; i < order.length; i++) {
            // the world waits under the loading screen: its map and hero arrive while that shows
            if (order[i] != null && !(order[i] instanceof GameScreen && loadingScreen != null)) order[i].update(elapsed);
        }
        if (dirty == 0) {
            paintFrame(slots());
            flushGraphics();
        }
        clearEdges();
    }

    /** The slots bottom to top in ascending state order: 1/2, 3/9, 4, 5/8/10, 6, 7, 11. */
    private Actionable[] slots() {
        return new Actionable[]{mainScreen, battleScreen, infoScreen, serverScreen, loadingScreen, dialogScreen, chatScreen};
    }

    private void paintFrame(Actionable[] order) {
        Graphics g = graphics;
        resetClip();
        // the pages measure their text in the game's font (a screen that wants another sets its own)
        g.setFont(GameConfig.font);
        g.setColor(0);
        g.fillRect(0, 0, getWidth(), getHeight());
        // the loading screen covers the slots below it, which may not have their data yet
        for (int i = loadingScreen != null ? 4 : 0; i < order.length; i++) {
            if (order[i] != null) {
                order[i].paint(g);
                resetClip();
            }
        }
        if (notice == null && !notices.isEmpty()) {
            notice = (String) notices.elementAt(0);
            notices.removeElementAt(0);
            noticeX = getWidth();
        }
        paintMessages(g);
        if (waiting) paintWait(g);
    }

    private void latchInput() {
        synchronized (this) {
            keyPressed = pendingPressed;
            keyReleased = pendingReleased;
            pendingPressed = 0;
            pendingReleased = 0;
            touched = pressedEdge = pendingPress;
            pointerDown = held || pendingPress;
            pendingPress = false;
        }
        // Input disabled by a page switch comes back once every key is up.
        if (!inputEnabled && heldMask == 0 && keyPressed == 0) inputEnabled = true;
    }

    private void clearEdges() {
        keyPressed = 0;
        keyReleased = 0;
        touched = false;
        pressedEdge = false;
        pointerDown = held;
        pointerConsumed = false;
        handled = false;
    }

    private boolean inputOpen() {
        return inputEnabled && !waiting;
    }

    // ---- keys ----

    /** Maps a device key code to the game's key mask; 0 for keys the game does not use. */
    public final int maskOf(int keyCode) {
        if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) return 1 << (keyCode - KEY_NUM0);
        if (keyCode == KEY_STAR) return 1024;
        if (keyCode == KEY_POUND) return 2048;
        // Soft keys: -6/-7 on MicroEmulator's default device, -21/-22 on some others.
        if (keyCode == -6 || keyCode == -21) return KEY_SOFT_LEFT;
        if (keyCode == -7 || keyCode == -22) return KEY_SOFT_RIGHT;
        int action = 0;
        try {
            action = getGameAction(keyCode);
        } catch (IllegalArgumentException e) {
            return 0;
        }
        switch (action) {
            case UP: return KEY_UP;
            case DOWN: return KEY_DOWN;
            case LEFT: return KEY_LEFT;
            case RIGHT: return KEY_RIGHT;
            case FIRE: return KEY_FIRE;
        }
        return 0;
    }

    protected void keyPressed(int keyCode) {
        int mask = maskOf(keyCode);
        if (mask == 0) return;
        synchronized (this) {
            heldMask |= mask;
            pendingPressed |= mask;
            pressTimes.put(new Integer(mask), new Long(System.currentTimeMillis()));
        }
        lastKey = mask;
        keyMask = mask;
        touchMode = false;
    }

    protected void keyReleased(int keyCode) {
        int mask = maskOf(keyCode);
        if (mask == 0) return;
        synchronized (this) {
            // a key pressed before the last state change releases nothing on the new screen
            if ((heldMask & mask) != 0) pendingReleased |= mask;
            heldMask &= ~mask;
            pressTimes.remove(new Integer(mask));
        }
        if (keyMask == mask) keyMask = 0;
    }

    public final boolean wasPressed(int mask) {
        return inputOpen() && (keyPressed & mask) != 0;
    }

    public final boolean wasReleased(int mask) {
        return inputOpen() && (keyReleased & mask) != 0;
    }

    public final boolean isHeld(int mask) {
        return inputOpen() && (heldMask & mask) != 0;
    }

    /** The quick-slot row (0..12, see keyOf) of the key pressed in this frame, or -1: once per press. */
    public final int getLastKey() {
        if (!inputOpen() || (keyPressed & lastKey) == 0) return -1;
        for (byte row = 0; row < 13; row++) {
            if (keyOf(row) == lastKey) return row;
        }
        return -1;
    }

    /** Quick-slot row to key mask: rows 0..8 are keys 1..9, 9..12 Up, Left, Right, Down; 13..25 repeat them. */
    public static int keyOf(byte row) {
        int r = row % 13;
        if (r < 0) return 0;
        if (r <= 8) return 1 << (r + 1);
        return new int[]{KEY_UP, KEY_LEFT, KEY_RIGHT, KEY_DOWN}[r - 9];
    }

    public final boolean leftSoftKey() {
        return softTapped(true);
    }

    public final boolean rightSoftKey() {
        return softTapped(false);
    }

    public final boolean leftSoftTapped() {
        return softTapped(true);
    }

    public final boolean rightSoftTapped() {
        return softTapped(false);
    }

    /** A tap on the left soft-key label, which runs the current entry. */
    public final boolean isDismissed() {
        return softTapped(true);
    }

    private boolean softTapped(boolean left) {
        int w = getWidth() / 3;
        return isTapInside(left ? 0 : getWidth() - w, getHeight() - BAR_HEIGHT, w, BAR_HEIGHT);
    }

    // ---- pointer ----

    protected void pointerPressed(int x, int y) {
        synchronized (this) {
            held = true;
            pointerX = touchX = x;
            pointerY = touchY = y;
            scrollX = scrollY = 0;
            pendingPress = true;
        }
        touchMode = true;
    }

    protected void pointerDragged(int x, int y) {
        scrollX = x - touchX;
        scrollY = y - touchY;
        pointerX = x;
        pointerY = y;
    }

    protected void pointerReleased(int x, int y) {
        synchronized (this) {
            held = false;
            pointerX = x;
            pointerY = y;
        }
    }

    private boolean in(int px, int py, int x, int y, int w, int h) {
        return px >= x && px < x + w && py >= y && py < y + h;
    }

    /** The pointer went down inside the box this frame. */
    public final boolean isTapInside(int x, int y, int w, int h) {
        return inputOpen() && touched && !pointerConsumed && !handled && in(pointerX, pointerY, x, y, w, h);
    }

    public final boolean isTapped(int x, int y, int w, int h) {
        return isTapInside(x, y, w, h);
    }

    public final boolean hitTest(int x, int y, int w, int h) {
        return isTapInside(x, y, w, h);
    }

    public final boolean pointerIn(int x, int y, int w, int h) {
        return isTapInside(x, y, w, h);
    }

    public final boolean contains(int x, int y, int w, int h) {
        return in(pointerX, pointerY, x, y, w, h);
    }

    /**
     * True when the tap fell outside the box: ActionMenu matches its rows while this is false and
     * closes itself when it is true.
     */
    public final boolean isTapOutside(int x, int y, int w, int h) {
        return touched && !in(pointerX, pointerY, x, y, w, h);
    }

    /** The pointer went down inside the box this frame. */
    public final boolean isPressInside(int x, int y, int w, int h) {
        return inputOpen() && pressedEdge && in(touchX, touchY, x, y, w, h);
    }

    /** The pointer is held down inside the box (scroll arrows repeat while held). */
    public final boolean pointerDownIn(int x, int y, int w, int h) {
        return inputOpen() && pointerDown && in(pointerX, pointerY, x, y, w, h);
    }

    // ---- state bookkeeping ----

    /** Forgets the latched input; GameControl calls it before every state change. */
    public final void releaseAll() {
        synchronized (this) {
            pendingPressed = pendingReleased = 0;
            keyPressed = keyReleased = 0;
            heldMask = 0;
            pendingPress = false;
            touched = pressedEdge = false;
        }
        confirmStep = cancelStep = confirmKeyState = menuKeyState = pressState = 0;
        leftSoftState = rightSoftState = 0;
    }

    /** Resets the per-screen view state: scroll bar flags and drag offsets. */
    public final void initAll() {
        connected = scrollBarShown = hasScrollBar = scrollBarVisible = showSubtitle = false;
        scrollX = scrollY = 0;
        requestTimer = 0;
    }

    /** Copies the slots into the names some files give them. */
    public final void syncSlots() {
        currentScreen = currentList = activeDialog = pendingDialog = menuState = activeScreen = session = battleScreen;
        socket = connection = serverScreen;
        lastScreen = dialogScreen;
        optionPanel = activeMenu = infoScreen;
        chatPanel = chatScreen;
        loginScreen = loadingScreen;
    }

    /** Called once the HUD images are loaded: input, view state and slot names start afresh. */
    public final void refreshAll() {
        releaseAll();
        initAll();
        syncSlots();
    }

    /** After the quick keys changed: forget the keys held so far, so none fires twice. */
    public static void refresh() {
        ConnectionState c = getInstance();
        synchronized (c) {
            c.heldMask = 0;
            c.pressTimes.clear();
        }
    }

    /** Before a map change: input and, when asked, the message line are cleared. */
    public final void reset(boolean clearMessages) {
        releaseAll();
        refresh();
        pointerDown = false;
        if (clearMessages) {
            message = null;
            notice = null;
        }
    }

    /** The chat slot is built again (from the chat data) when asked, else only repainted. */
    public final void refreshChat(boolean rebuild) {
        if (chatScreen != null && rebuild) chatScreen.init();
    }

    /**
     * The player readers call this right after a player's race and camp: the race byte is the
     * class (Phái) that the info pages read as faction.
     */
    public static void register(OtherPlayer actor) {
        actor.faction = actor.race;
    }

    public static void resetClip() {
        if (graphics != null) graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
    }

    public static void resetInput() {
        resetClip();
    }

    /** Draws the header with the title. */
    public void setTitle(String s) {
        drawHeader(s == null ? "" : s);
    }

    public final void setActive(boolean b) {
        inputEnabled = b;
    }

    public final void setEnabled(boolean b) {
        inputEnabled = b;
    }

    // ---- busy / lock ----

    public final void setBusy(boolean b) {
        waiting = b;
        requestTimer = 0;
    }

    public final void b(boolean b) {
        setBusy(b);
    }

    public final void setLoading(boolean b) {
        setBusy(b);
    }

    public final void setWaiting(boolean b) {
        setBusy(b);
    }

    /** PacketHandler calls setConnected(false) once a reply arrives: the wait ends. */
    public final void setConnected(boolean b) {
        setBusy(b);
    }

    public final void setLocked(boolean b) {
        locked = b;
    }

    public final boolean isLocked() {
        return locked;
    }

    // ---- messages ----

    public final void showMessage(String s) {
        message = s;
        messageUntil = System.currentTimeMillis() + 3000;
    }

    public final void c(String s) {
        showMessage(s);
    }

    public final void show(String s) {
        showMessage(s);
    }

    public final void showText(String s) {
        if (s != null && s.length() > 0) showMessage(s);
    }

    public static void showLabel(String s) {
        getInstance().showMessage(s);
    }

    public final void addMessage(String s) {
        addLine(s, 16777215);
        showMessage(s);
    }

    /** A notice scrolls across the top of the screen once, after those that came before it. */
    public final void showNotice(String s) {
        notices.addElement(s);
    }

    public final void addLine(String s, int color) {
        synchronized (lines) {
            lines.addElement(s);
            lineColors.addElement(new Integer(color));
            while (lines.size() > MAX_LINES) {
                lines.removeElementAt(0);
                lineColors.removeElementAt(0);
            }
        }
    }

    public final void addSystemLine(String s) {
        addLine(s, 16642234);
        // the chat page's Hệ Thống tab (7, where GameMenu.moveSelection puts channels 5 and 12), MAX_LINES at most
        GameData d = GameData.getInstance();
        d.noticeChat.addElement(s);
        if (d.noticeChat.size() > MAX_LINES) {
            d.noticeChat.removeElementAt(0);
        }
    }

    public final void drawMessageLine(String s, int color) {
        addLine(s, color);
    }

    private void paintMessages(Graphics g) {
        // the boxes measure and draw in the font ArrayUtil.wrap measures with
        Font screenFont = g.getFont();
        Font f = GameConfig.font;
        g.setFont(f);
        if (message != null && System.currentTimeMillis() < messageUntil) {
            // a text wider than the screen wraps, as the other boxes do
            String[] lines = ArrayUtil.wrap(message, getWidth() - 14);
            int w = 0;
            for (int i = 0; i < lines.length; i++) w = Math.max(w, f.stringWidth(lines[i]) + 10);
            int h = lines.length * f.getHeight() + 6;
            int x = (getWidth() - w) >> 1;
            int y = getHeight() / 3;
            GameControl.fillRect(x, y, w, h, 2516149);
            GameControl.drawRect(x, y, w - 1, h - 1, 16314576);
            for (int i = 0; i < lines.length; i++) {
                GameControl.drawText(lines[i], getWidth() >> 1, y + 3 + i * f.getHeight(), 16777215, Graphics.TOP | Graphics.HCENTER);
            }
        }
        if (notice != null) {
            GameControl.fillRect(0, 0, getWidth(), f.getHeight() + 2, 0);
            GameControl.drawText(notice, noticeX, 1, 16642234, Graphics.TOP | Graphics.LEFT);
            noticeX -= 3;
            if (noticeX + f.stringWidth(notice) < 0) notice = null;
        }
        g.setFont(screenFont);
    }

    private void paintWait(Graphics g) {
        int n = (int) (System.currentTimeMillis() / 150 % 8);
        int cx = getWidth() >> 1, cy = getHeight() >> 1;
        for (int i = 0; i < 8; i++) {
            int dx = new int[]{0, 7, 10, 7, 0, -7, -10, -7}[i];
            int dy = new int[]{-10, -7, 0, 7, 10, 7, 0, -7}[i];
            GameControl.fillRect(cx + dx - 2, cy + dy - 2, 4, 4, i == n ? 16777215 : 8142636);
        }
    }

    // ---- draw helpers ----

    /** The soft-key bar at the bottom with the labels of the two command ids. */
    public final void drawHintBar(byte left, byte right, boolean active) {
        leftLabel = left;
        rightLabel = right;
        int y = getHeight() - BAR_HEIGHT;
        boolean leftDown = confirmStep == 1 || confirmKeyState == 1 || leftSoftState == 1 || pressState == 1;
        boolean rightDown = cancelStep == 1 || menuKeyState == 1 || rightSoftState == 1;
        int color = active ? 16777215 : 8421504;
        if (left >= 0 && left < SOFT_LABELS.length) {
            GameControl.drawText(SOFT_LABELS[left], 4 + (leftDown ? 1 : 0), y + BAR_HEIGHT - 4 + (leftDown ? 1 : 0), color, Graphics.BOTTOM | Graphics.LEFT);
        }
        if (right >= 0 && right < SOFT_LABELS.length) {
            GameControl.drawText(SOFT_LABELS[right], getWidth() - 4 + (rightDown ? 1 : 0), y + BAR_HEIGHT - 4 + (rightDown ? 1 : 0), color, Graphics.BOTTOM | Graphics.RIGHT);
        }
    }

    public final void drawCommands(byte left, byte right, boolean active) {
        drawHintBar(left, right, active);
    }

    public final void setCursor(byte left, byte right, boolean active) {
        drawHintBar(left, right, active);
    }

    /** Draws frame f of a sprite (the tile marker) at x, y; a missing sprite draws nothing. */
    public static void drawSprite(Graphics g, Sprite sprite, int f, int x, int y) {
        if (sprite != null) sprite.drawFrame(g, f, 0, x, y);
    }

    /**
     * A page's title band over the page's plain body (down to the soft-key bar), which hides the
     * world behind the page.
     */
    public static void drawHeader(String s) {
        int w = GameConfig.screenWidth;
        GameControl.fillRect(0, 36, w, GameConfig.screenHeight - 36 - 31, 16314576);
        GameControl.fillRect(0, 0, w, 36, 2516149);
        GameControl.drawLine(0, 35, w, 35, 16314576);
        GameControl.drawText(s, w >> 1, 18 - (graphics.getFont().getHeight() >> 1), 16777215, Graphics.TOP | Graphics.HCENTER);
    }

    public static void drawTitle(String s) {
        drawHeader(s);
    }

    /** The header of a list: title, and "index/count" with page arrows when there is more than one page. */
    public final void drawListHeader(Graphics g, String s, int color, int count, int index, int pages) {
        int w = getWidth();
        GameControl.fillRect(0, 36, w, GameConfig.screenHeight - 36 - 31, 16314576);
        GameControl.fillRect(0, 0, w, 36, 2516149);
        GameControl.drawLine(0, 35, w, 35, color);
        GameControl.drawText(s, w >> 1, 18 - (g.getFont().getHeight() >> 1), 16777215, Graphics.TOP | Graphics.HCENTER);
        if (count > 0) {
            GameControl.drawText((index + 1) + "/" + count, w - 4, 18 - (g.getFont().getHeight() >> 1), color, Graphics.TOP | Graphics.RIGHT);
        }
        if (pages > 1) {
            GameControl.fillTriangle(4, 18, 10, 12, 10, 24);
            GameControl.fillTriangle(w - 4, 18, w - 10, 12, w - 10, 24);
        }
    }

    public final void drawListFrame(Graphics g, String s, int color, int count, int index, int pages) {
        drawListHeader(g, s, color, count, index, pages);
    }

    /** A scroll bar at the right edge of the list area for total rows of rowH pixels. */
    public final void drawListScrollBar(int total, int rowH, int index, int visible) {
        int top = 38;
        int bottom = getHeight() - 31;
        drawScrollBar(getWidth() - 8, top, bottom, visible, total, index);
    }

    /** A scroll bar from top to bottom at x: its thumb is visible/total long and sits at index. */
    public final void drawScrollBar(int x, int top, int bottom, int visible, int total, int index) {
        boolean shown = total > visible && visible > 0;
        connected = scrollBarShown = hasScrollBar = scrollBarVisible = showSubtitle = shown;
        scrollBarX = (short) x;
        scrollBarTop = (short) top;
        scrollBarBottom = (short) bottom;
        if (!shown) return;
        int h = bottom - top;
        GameControl.fillRect(x, top, 5, h, 8142636);
        int thumb = Math.max(6, h * visible / total);
        int pos = top + (h - thumb) * Math.max(0, Math.min(index, total - 1)) / Math.max(1, total - 1);
        GameControl.fillRect(x, pos, 5, thumb, 16314576);
    }

    /** The title bar (its caller draws the title over it), the selection and its scroll bar. */
    public final void drawTitleBar(int total, int rowH, int selected, int visible) {
        drawHeader("");
        if (total > 0) {
            GameControl.drawText((selected + 1) + "/" + total, getWidth() - 4, 18 - (graphics.getFont().getHeight() >> 1), 16642234, Graphics.TOP | Graphics.RIGHT);
        }
        drawScrollBar(getWidth() - 8, 38, getHeight() - 31, visible, total, selected);
    }

    // ---- message 738: role and equipment data of the account's characters ----

    public final void clearRoleData() {
        roleData.clear();
    }

    /** i8 n, n x {i32 roleId, i16 level, i32 exp, i16 mapId}: kept as int[]{level, exp, mapId}. */
    public final void readRoleData(DataInputStream in) throws IOException {
        int n = in.readByte();
        for (int i = 0; i < n; i++) {
            int id = in.readInt();
            roleData.put(new Integer(id), new int[]{in.readShort(), in.readInt(), in.readShort()});
        }
    }

    public final void clearEquipData() {
        equipData.clear();
    }

    /** i8 n, n x {i32 roleId, i8 m, m x i16 equipment id}: kept as short[]. */
    public final void readEquipData(DataInputStream in) throws IOException {
        int n = in.readByte();
        for (int i = 0; i < n; i++) {
            int id = in.readInt();
            short[] ids = new short[in.readByte()];
            for (int j = 0; j < ids.length; j++) ids[j] = in.readShort();
            equipData.put(new Integer(id), ids);
        }
    }

    /** The screen size every layout reads. */
    public final void setMetrics(int w, int h) {
        GameConfig.screenWidth = (short) w;
        GameConfig.screenHeight = (short) h;
        // the bottom of a page's list, above the soft-key bar (the key plan page -82 reads it)
        GameConfig.listAreaHeight = h - 31;
        MainCanvas.setup(w, h);
    }

    protected void sizeChanged(int w, int h) {
        setMetrics(w, h);
        graphics = getGraphics();
        disabledOverlay = graphics;
    }
}
