package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static unnamed.ConnectionState.KEY_FIRE;
import static unnamed.ConnectionState.KEY_SOFT_LEFT;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;
import javax.microedition.midlet.MIDlet;

import game.UCGameStart;

/*
 * The game server's side of the link, on a local socket: it records every request the client
 * sends and writes replies in the server framing. start() brings the client up the way the MIDlet
 * does (its startApp the first time, then its start thread's loadGame/startNewGame), with the
 * frame loop driven by the test: until() runs frames while it waits.
 */
final class Wire {
    /** One request: u8 0 | i32 key | i8 1 | u16 len | i16 type | payload. */
    static final class Req {
        final int key;
        final short type;
        final DataInputStream in;

        Req(int key, byte[] body) throws IOException {
            this.key = key;
            this.in = new DataInputStream(new ByteArrayInputStream(body));
            this.type = this.in.readShort();
        }
    }

    /** One server message: i16 type, then fields. */
    static final class Msg {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        private final DataOutputStream out = new DataOutputStream(this.bytes);

        Msg(int type) {
            s(type);
        }

        Msg b(int v) {
            try { this.out.writeByte(v); } catch (IOException e) { throw new RuntimeException(e); }
            return this;
        }

        Msg s(int v) {
            try { this.out.writeShort(v); } catch (IOException e) { throw new RuntimeException(e); }
            return this;
        }

        Msg i(int v) {
            try { this.out.writeInt(v); } catch (IOException e) { throw new RuntimeException(e); }
            return this;
        }

        Msg l(long v) {
            try { this.out.writeLong(v); } catch (IOException e) { throw new RuntimeException(e); }
            return this;
        }

        Msg u(String v) {
            try { this.out.writeUTF(v); } catch (IOException e) { throw new RuntimeException(e); }
            return this;
        }
    }

    static final int KEY = 4242;

    private static UCGameStart midlet;

    private final ServerSocket server;
    private final Vector<Req> requests = new Vector<>();
    private volatile DataOutputStream out;
    private int taken;
    /** The last value quiet() pinged with: -1, -2, ... (the keep-alive's pings carry the clock). */
    private int marks;

    private Wire() throws IOException {
        this.server = new ServerSocket(0, 4, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(this::accept);
        accept.setDaemon(true);
        accept.start();
    }

    /** A new local server and the client started against it, in state 1 with its link open. */
    static Wire start() throws Exception {
        Device.setUp();
        Wire w = new Wire();
        System.setProperty("game.server", "127.0.0.1:" + w.server.getLocalPort());
        if (midlet == null) {
            midlet = new UCGameStart();
            Method startApp = MIDlet.class.getDeclaredMethod("startApp");
            startApp.setAccessible(true);
            startApp.invoke(midlet);
            ConnectionState.getInstance().stop();
        } else {
            // the restart leaves stateCode at 1 from the last world entry, so the next entry
            // would send 10756 instead of 1042 (a fault of the restart); start clean
            GameConfig.stateCode = 0;
            GameControl.getInstance().createState((byte) 6);
            GameControl.getInstance().startNewGame();
        }
        until("the login form", () -> w.out != null && UCGameStart.display.getCurrent() instanceof InputForm);
        return w;
    }

    private void accept() {
        try {
            while (true) {
                Socket s = this.server.accept();
                this.out = new DataOutputStream(s.getOutputStream());
                Thread reader = new Thread(() -> read(s));
                reader.setDaemon(true);
                reader.start();
            }
        } catch (IOException e) {
            // closed
        }
    }

    private void read(Socket s) {
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            while (true) {
                in.readUnsignedByte();
                int key = in.readInt();
                byte count = in.readByte();
                for (int i = 0; i < count; i++) {
                    byte[] body = new byte[in.readUnsignedShort()];
                    in.readFully(body);
                    this.requests.addElement(new Req(key, body));
                }
            }
        } catch (IOException e) {
            // the client closed the link
        }
    }

    /** Sends one packet holding the messages. */
    void send(Msg... msgs) throws IOException {
        ByteArrayOutputStream p = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(p);
        d.writeByte(0);
        d.writeInt(KEY);
        d.writeByte(msgs.length);
        for (Msg m : msgs) {
            d.writeShort(m.bytes.size());
            d.write(m.bytes.toByteArray());
        }
        synchronized (this) {
            this.out.write(p.toByteArray());
            this.out.flush();
        }
    }

    /** Sends the messages and runs frames until the parser has handled them. */
    void reply(Msg... msgs) throws IOException {
        until("the parser is idle", Wire::parserIdle);
        // the parser sets the tick from each packet it takes, so it is KEY again once it took this one
        PacketHandler.getInstance().serverTick = 0;
        send(msgs);
        until("the reply is taken", () -> PacketHandler.getInstance().serverTick == KEY);
        idle();
    }

    /** Runs frames until the parser has finished the packet it took off the queue, then three more. */
    static void idle() {
        until("the parser is idle", Wire::parserIdle);
        frames(3);
    }

    private static boolean parserIdle() {
        try {
            Field parsing = PacketHandler.class.getDeclaredField("parsing");
            parsing.setAccessible(true);
            return PacketHandler.packetQueue.isEmpty() && !parsing.getBoolean(null);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** The next request not yet taken; it must be of the given type (pings are passed over). */
    Req next(int type) {
        until("a request " + type, () -> {
            while (this.requests.size() > this.taken && this.requests.elementAt(this.taken).type == ServerConnection.PING) {
                this.taken++;
            }
            return this.requests.size() > this.taken;
        });
        Req r = this.requests.elementAt(this.taken++);
        assertEquals("request type", type, r.type);
        return r;
    }

    /** Puts the NPC at (6, 7) beside the hero, selects it with OK and talks to it (left soft, OK); returns the 11524 request. */
    Req talkTo(int id, String name) throws IOException {
        Msg m = new Msg(10763).s(0).b(0).s(1);
        npc(m, id, name, 6, 7);
        reply(m.b(0).s(0));
        for (int i = 0; i < 6 && GameData.getInstance().selectedId != id; i++) {
            press(code(KEY_FIRE));
        }
        press(code(KEY_SOFT_LEFT));
        press(code(KEY_FIRE));
        return next(ActionPanel.TALK_NPC);
    }

    /** The next ping (2048) carrying the value; the requests before it are passed over. */
    Req ping(int value) throws IOException {
        while (true) {
            until("a ping", () -> {
                for (int i = this.taken; i < this.requests.size(); i++) {
                    if (this.requests.elementAt(i).type == ServerConnection.PING) {
                        return true;
                    }
                }
                return false;
            });
            while (this.requests.elementAt(this.taken).type != ServerConnection.PING) {
                this.taken++;
            }
            Req r = this.requests.elementAt(this.taken++);
            r.in.mark(4);
            if (r.in.readInt() == value) {
                r.in.reset();
                return r;
            }
        }
    }

    /** Passes over every request sent so far. */
    void skip() throws IOException {
        frames(2);
        // as in quiet(): one sent in the frames may still be on the socket, and a ping marks the end
        if (ServerConnection.getInstance().link.active) {
            ServerConnection.getInstance().ping(--this.marks);
            ping(this.marks);
        }
        this.taken = this.requests.size();
    }

    /**
     * True when no request came since the last one taken (after a few frames). A request sent in
     * those frames may still be on the socket: a ping the client sends after them marks the end.
     */
    boolean quiet() throws IOException {
        frames(3);
        int from = this.taken;
        ServerConnection.getInstance().ping(--this.marks);
        ping(this.marks);
        for (int i = from; i < this.taken; i++) {
            if (this.requests.elementAt(i).type != ServerConnection.PING) {
                return false;
            }
        }
        return true;
    }

    /** Runs canvas frames until the condition holds; fails after 5 seconds. */
    static void until(String what, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 5000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            frames(1);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Frames as the canvas loop runs them, which logs a frame's exception and goes on. */
    static void frames(int n) {
        for (int i = 0; i < n; i++) {
            try {
                ConnectionState.getInstance().frame(50);
            } catch (RuntimeException e) {
                System.err.println("frame: " + e);
            }
        }
    }

    /** Pixels of the colour in the rectangle once the open page is painted (through the canvas graphics, as a frame does). */
    static int pixels(int color, int x, int y, int w, int h) {
        javax.microedition.lcdui.Image img = javax.microedition.lcdui.Image.createImage(GameConfig.screenWidth, GameConfig.screenHeight);
        javax.microedition.lcdui.Graphics canvas = ConnectionState.graphics;
        ConnectionState.graphics = img.getGraphics();
        try {
            GameMenu.getInstance().paint(ConnectionState.graphics);
        } finally {
            ConnectionState.graphics = canvas;
        }
        int[] px = new int[w * h];
        img.getRGB(px, 0, w, x, y, w, h);
        int n = 0;
        for (int p : px) {
            n += (p & 0xffffff) == color ? 1 : 0;
        }
        return n;
    }

    /** A key press and release on the canvas, one frame each (the key mask as the screens see it). */
    static void press(int keyCode) {
        ConnectionState c = ConnectionState.getInstance();
        c.setConnected(false);
        c.keyPressed(keyCode);
        frames(1);
        c.keyReleased(keyCode);
        frames(1);
    }

    /** The device key code for a mask from ConnectionState.maskOf (the game actions and soft keys). */
    static int code(int mask) {
        ConnectionState c = ConnectionState.getInstance();
        for (int k : new int[] {-6, -7, 35, 42, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57}) {
            if (c.maskOf(k) == mask) {
                return k;
            }
        }
        for (int a : new int[] {1, 2, 5, 6, 8}) {
            if (c.maskOf(c.getKeyCode(a)) == mask) {
                return c.getKeyCode(a);
            }
        }
        throw new IllegalArgumentException("no key for mask " + mask);
    }

    /** Closes the link, the server and every open state. */
    void close() throws IOException {
        until("the parser is idle", () -> PacketHandler.packetQueue.isEmpty());
        idle();
        if (ServerConnection.getInstance() != null) {
            ServerConnection.getInstance().release();
        }
        this.server.close();
        byte[] open = GameControl.getInstance().stateList.clone();
        for (byte n : open) {
            if (n != 0) {
                GameControl.getInstance().removeState(n);
            }
        }
        ConnectionState.getInstance().setConnected(false);
        GameControl.showDisplayable(ConnectionState.getInstance());
    }

    // ---- the input form ---------------------------------------------------------------------

    /** The form the display shows. */
    static InputForm form() {
        until("the input form", () -> UCGameStart.display.getCurrent() instanceof InputForm);
        return (InputForm) UCGameStart.display.getCurrent();
    }

    /** Types text into the form's field with the label. */
    static void type(String label, String text) {
        final TextField[] field = {null};
        // as in choose: the form asked for may reach the display a moment later
        until("a form with the field " + label, () -> {
            InputForm f = form();
            for (int i = 0; i < f.size(); i++) {
                if (f.get(i) instanceof TextField && label.equals(f.get(i).getLabel())) {
                    field[0] = (TextField) f.get(i);
                    return true;
                }
            }
            return false;
        });
        field[0].setString(text);
    }

    /** Picks the form's command with the label, as its soft key does. */
    static void choose(String label) throws Exception {
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        // the display shows a new form a moment after setCurrent: until then the last one is current
        final Command[] found = {null};
        final InputForm[] shown = {null};
        until("a form with the command " + label, () -> {
            try {
                shown[0] = form();
                for (Object c : (Vector<?>) commands.invoke(shown[0])) {
                    if (label.equals(((Command) c).getLabel())) {
                        found[0] = (Command) c;
                        return true;
                    }
                }
                return false;
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        });
        shown[0].commandAction(found[0], shown[0]);
        frames(2);
    }

    /** The error the form shows in its ticker, or null. */
    static String formError() {
        Ticker t = form().getTicker();
        return t == null ? null : t.getString();
    }

    // ---- the world: the messages the server sends on entering a map -------------------------

    static final int PLAYER = 501;

    /** 10754: a map of cols x rows open tiles, the player spawning at (x, y). */
    static Msg map(int mapId, int cols, int rows, int x, int y) {
        return new Msg(10754).s(mapId).b(0).s(mapId).s(0).b(0).b(0).u("Map " + mapId).b(cols).b(rows).b(0).b(0)
                .b(x).b(y).s(0).b(0).b(0).b(0).b(0).s(0).s(mapId).u("").b(0);
    }

    /** 1029: the own player. */
    static Msg player(int id, String name) {
        Msg m = new Msg(1029).i(id).u(name).s(10).l(500).i(0).b(1).b(1).u("Map").u("").b(0).b(0)
                .i(100).i(50).i(0).i(500).b(0).i(20).i(10).i(4).i(12).l(0).l(100).l(0).l(100).s(0).b(2);
        return m.s(1).s(1).s(-1).s(-1).b(0).s(-1).s(-1).s(1).s(1).b(0).b(0).b(1).b(0).u("").s(0);
    }

    /** An OtherPlayer as readSummon(s, withState) reads it. */
    static Msg otherPlayer(Msg m, int id, String name, int x, int y, boolean withState) {
        m.i(id).u(name).s(8).b(1).b(1).u("").u("").u("").b(0).b(0).i(80).i(40).b(0).i(100).i(50).b(x).b(y).b(2);
        m.s(1).s(1).s(0).s(-1).s(-1).b(0).s(-1).s(-1).s(1).s(1).b(0).b(0);
        if (withState) {
            m.b(1);
        }
        return m.b(1).b(0).b(0);
    }

    static Msg npc(Msg m, int id, String name, int x, int y) {
        return m.i(id).u("npc").u(name).b(0).u("info").b(0).b(1).b(x).b(y).b(0).b(0).s(1).s(1);
    }

    static Msg monster(Msg m, int id, String name, int x, int y) {
        return m.i(id).u(name).s(3).b(9).b(0).b(0).b(0).b(0).b(0).i(60).i(0).i(5).i(0).b(x).b(y).b(2).b(0).s(1).s(0);
    }

    /** 10763 with one other player, one NPC and one monster. */
    static Msg entities() {
        Msg m = new Msg(10763).s(1);
        otherPlayer(m, 601, "Other", 6, 5, true);
        m.b(0).s(1);
        npc(m, 701, "Shopkeeper", 8, 8);
        m.b(0).s(1);
        monster(m, 801, "Wolf", 12, 10);
        return m.b(1);
    }

    /** The server's side of entering the world from the character screen, request by request. */
    void enterWorld() throws IOException {
        send(new Msg(10753));
        next(ActionPanel.HANDSHAKE);
        send(map(1, 20, 20, 5, 5));
        next(1042);
        send(player(PLAYER, "Hero"));
        next(ActionPanel.READY);
        next(ActionPanel.START);
        reply(entities());
        until("the world is shown", () -> BattleUnit.current != null && GameScreen.getInstance() != null
                && ConnectionState.getInstance().mainScreen instanceof GameScreen && LoadingScreen.instance == null);
        skip();
    }
}
