package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.ConnectionState.KEY_DOWN;
import static unnamed.ConnectionState.KEY_FIRE;
import static unnamed.ConnectionState.KEY_RIGHT;
import static unnamed.ConnectionState.KEY_SOFT_LEFT;
import static unnamed.ConnectionState.KEY_SOFT_RIGHT;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Areas I and J, information and support: server prompts (23809) and the GM support form (InputForm -70). */
public class InfoJobsTest {
    private Wire w;

    @Before
    public void start() throws Exception {
        w = Wire.start();
    }

    @After
    public void close() throws Exception {
        w.close();
    }

    /** Job 62: the GM form refuses empty text, then 15364 carries the topic (1-based) and the text. */
    @Test
    public void gmSupport62() throws Exception {
        InputForm.getInstance().buildScreen((byte) -70);
        Wire.choose("G\u1eedi");
        assertTrue(Wire.formError().indexOf("kh\u00f4ng th\u1ec3 \u0111\u1ec3 tr\u1ed1ng") >= 0);
        assertTrue(w.quiet());
        ((javax.microedition.lcdui.TextField) Wire.form().get(1)).setString("Help me");
        Wire.choose("G\u1eedi");
        Wire.Req r = w.next(15364);
        assertEquals(1, r.in.readByte());
        assertEquals("Help me", r.in.readUTF());
    }

    /** Job 62, the answer: a GM line (15362) keeps its two numbers, which the reply form (-71) sends back; 15363 opens the rating (-83), whose OK sends 15365 (2, the row). */
    @Test
    public void gmReplyAndRating62() throws Exception {
        w.enterWorld();
        w.reply(new Wire.Msg(15362).u("GM").i(5).i(2).u("Ticket 5"));
        InputForm.getInstance().openGmReply("GM");
        Wire.type("", "Thanks");
        Wire.choose("G\u1eedi");
        Wire.Req r = w.next(15362);
        assertEquals("GM", r.in.readUTF());
        assertEquals(5, r.in.readInt());
        assertEquals(2, r.in.readInt());
        w.reply(new Wire.Msg(15363).i(5));
        assertEquals(-83, GameMenu.getInstance().command);
        Wire.frames(1);
        Wire.press(Wire.code(KEY_DOWN));
        Wire.press(Wire.code(KEY_FIRE));
        r = w.next(ActionPanel.EVENT);
        assertEquals(2, r.in.readByte());
        assertEquals(1, r.in.readInt());
    }

    /** Job 58: a 23809 prompt of kind 1 opens dialog 102 with its text; OK closes it. A notice of the board (1043) opens it; a choice's countdown runs on the clock. */
    @Test
    public void serverPrompt58() throws Exception {
        w.enterWorld();
        w.reply(new Wire.Msg(23809).b(1).u("Server restarts soon").b(0));
        ConfirmDialog d = (ConfirmDialog) ConnectionState.getInstance().dialogScreen;
        assertEquals(102, d.kind);
        Wire.press(Wire.code(KEY_FIRE));
        assertNull(ConnectionState.getInstance().dialogScreen);
        w.reply(new Wire.Msg(1043).u("Event at 8"));
        assertEquals("Event at 8", InfoPopup.getInstance().lines[0]);
        InfoPopup.getInstance().close();
        // kind 3: a choice whose countdown the world's clock shows
        w.reply(new Wire.Msg(23809).b(3).u("Join?\nYes\nNo").b(0).b(0).i(7).s(30));
        assertEquals(102, ((ConfirmDialog) ConnectionState.getInstance().dialogScreen).kind);
        assertTrue(GameData.countdownMillis > 25000);
    }

    /**
     * Job 58: an announcement (7681 channel 12, as the stand-in sends a GM notice) is a system line of its text alone, listed
     * on the chat page's H\u1ec7 Th\u1ed1ng tab; a system line that comes while its notice scrolls waits its turn.
     */
    @Test
    public void announcement58() throws Exception {
        w.enterWorld();
        w.reply(new Wire.Msg(7681).b(12).u("GM").u("Maintenance at 10").b(0));
        assertEquals("Maintenance at 10", ConnectionState.getInstance().lines.lastElement());
        assertEquals("Maintenance at 10", GameData.getInstance().noticeChat.lastElement());
        w.reply(new Wire.Msg(7681).b(5).u("").u("Welcome").b(0));
        java.lang.reflect.Field notice = ConnectionState.class.getDeclaredField("notice");
        notice.setAccessible(true);
        assertEquals("Maintenance at 10", notice.get(ConnectionState.getInstance()));
    }

    /** Job 61: the about page (-84) paints its four text lines into the page box. */
    @Test
    public void about61() throws Exception {
        w.enterWorld();
        GameScreen.showDialog((byte) -84, "Gi\u1edbi Thi\u1ec7u");
        javax.microedition.lcdui.Image img = javax.microedition.lcdui.Image.createImage(GameConfig.screenWidth, GameConfig.screenHeight);
        GameMenu.getInstance().paint(img.getGraphics());
        int h = GameConfig.fontHeight;
        int[] row = new int[100];
        for (int line = 0; line < 4; line++) {
            img.getRGB(row, 0, 100, 19, 43 + line * h + h / 2, 100, 1);
            boolean ink = false;
            for (int px : row) {
                ink |= (px & 0xffffff) == 0;
            }
            assertTrue("text on line " + line, ink);
        }
    }

    /** Job 57: the main menu entry before Thoát, "X\u1ebfp H\u1ea1ng" asks 7468 (1, 0...); 23841 opens page -15 with the categories; OK on one opens GameMenu -51, which asks 7468 (1, its value, its id); 23840 fills the rows. */
    @Test
    public void rankings57() throws Exception {
        w.enterWorld();
        Wire.press(Wire.code(KEY_SOFT_RIGHT));
        for (int i = 0; i < 9; i++) {
            Wire.press(Wire.code(KEY_DOWN));
        }
        Wire.press(Wire.code(KEY_FIRE));
        Wire.Req r = w.next(ActionPanel.SEND_OPTIONS);
        assertEquals(1, r.in.readByte());
        assertEquals(0, r.in.readByte());
        w.reply(new Wire.Msg(23841).b(1).b(2).u("C\u1ea5p").b(0).b(1).b(1).b(3).u("T\u1ea5t C\u1ea3").b(4).b(1).b(1).b(1).u("x").b(0));
        assertEquals(-15, InfoScreen.getInstance().page);
        assertEquals("C\u1ea5p", InfoScreen.getInstance().entries.elementAt(0));
        Wire.press(Wire.code(KEY_FIRE));
        assertEquals(-51, GameMenu.getInstance().command);
        r = w.next(ActionPanel.SEND_OPTIONS);
        assertEquals(1, r.in.readByte());
        assertEquals(4, r.in.readByte());
        assertEquals(3, r.in.readByte());
        w.reply(new Wire.Msg(23840).b(4).u("H\u1ea1ng").u("T\u00ean").u("C\u1ea5p").u("\u0110i\u1ec3m").b(2)
                .b(1).u("Anna01").u("").l(900).i(11).b(1).b(2).u("Binh02").u("").l(800).i(12).b(0));
        assertEquals(2, GameMenu.getInstance().rowCount);
        // the first row's score, right-aligned in the last column
        assertTrue(Wire.pixels(0, GameConfig.screenWidth * 3 / 4, GameConfig.fontHeight + 43, GameConfig.screenWidth / 4 - 12, GameConfig.fontHeight) > 0);
        // the row popup: the category (kind 1) opens its boards, and a board asks 7462 (1, entry, slot, group 2)
        Wire.press(Wire.code(KEY_SOFT_LEFT));
        Wire.press(Wire.code(KEY_FIRE));
        Wire.press(Wire.code(KEY_FIRE));
        r = w.next(ActionPanel.CRAFT);
        assertEquals(1, r.in.readByte());
        r.in.readByte();
        r.in.readInt();
        assertEquals(2, r.in.readByte());
        assertEquals("B\u1ea3ng X\u1ebfp H\u1ea1ng T\u1ea5t C\u1ea3", GameMenu.getInstance().title2);
    }

    /** Job 59: on the settings page (60) the right key turns the first option (music), a tap on a row and a second tap save it through ConstantsA, and reloadConfig reads it back from the store. */
    @Test
    public void settings59() throws Exception {
        w.enterWorld();
        boolean before = ConstantsA.musicOn;
        GameScreen.showDialog((byte) 60, "C\u00e0i \u0110\u1eb7t");
        Wire.frames(1); // the page takes keys from the frame after it opens
        Wire.press(Wire.code(KEY_RIGHT));
        for (int i = 0, y = 36 + (GameConfig.lineHeight + 5) * 3 / 2; i < 2; i++) { // the second row
            ConnectionState.getInstance().pointerPressed(40, y);
            ConnectionState.getInstance().pointerReleased(40, y);
            Wire.frames(1);
        }
        assertEquals(!before, ConstantsA.musicOn);
        ConstantsA.musicOn = before;
        ConstantsA.reloadConfig();
        assertEquals(!before, ConstantsA.musicOn);
        ConstantsA.musicOn = before;
        ConstantsA.save();
    }

    /** Job 59: the rows scroll past the sixth, so Down eight times reaches the ninth (frame skip); Right turns it, OK saves it and sends 15365 (3, the new value), now the value sent last. */
    @Test
    public void settingsLastRow59() throws Exception {
        w.enterWorld();
        byte before = ConstantsA.frameSkip;
        ConstantsA.v = before;
        GameScreen.showDialog((byte) 60, "C\u00e0i \u0110\u1eb7t");
        Wire.frames(1);
        for (int i = 0; i < 9; i++) {
            Wire.press(Wire.code(KEY_DOWN)); // the ninth press finds the last row and stays
        }
        Wire.press(Wire.code(KEY_RIGHT));
        Wire.press(Wire.code(KEY_FIRE));
        Wire.Req r = w.next(ActionPanel.EVENT);
        assertEquals(3, r.in.readByte());
        assertEquals(1 - before, r.in.readInt());
        assertEquals(1 - before, ConstantsA.frameSkip);
        assertEquals(1 - before, ConstantsA.v); // a later save of the same value sends nothing
        ConstantsA.frameSkip = before;
        ConstantsA.save();
    }

    /** Job 59: on the key plan page (-82) Down and OK pick Phương Án 2, so the world walks with 2/4/6/8; the plan is saved and read back. */
    @Test
    public void keyPlan59() throws Exception {
        w.enterWorld();
        GameScreen.showDialog((byte) -82, "Ph\u01b0\u01a1ng \u00c1n Ph\u00edm");
        Wire.frames(1);
        Wire.press(Wire.code(KEY_DOWN));
        Wire.press(Wire.code(KEY_FIRE));
        try {
            assertEquals(16, ConnectionState.getInstance().keyMapping[1]);
            ConstantsA.keyPlan = 0;
            ConstantsA.reloadConfig();
            assertEquals(1, ConstantsA.keyPlan);
        } finally {
            GameScreen.a((byte) 0);
        }
    }

    /** Job 60: OK on the network test (-25) starts pings (2048, numbered from 0), GameConfig.intBt of them; the echo of ping 0 is booked and ends the wait; the second OK builds the report: sent count (the last ping's number, as the page counts), average delay, no loss. */
    @Test
    public void networkTest60() throws Exception {
        w.enterWorld();
        GameScreen.showDialog((byte) -25, "Ki\u1ec3m Tra M\u1ea1ng");
        Wire.frames(1);
        GameConfig.intBt = 1;
        Wire.press(Wire.code(KEY_FIRE));
        w.ping(0);
        w.reply(new Wire.Msg(2048).i(0));
        assertEquals(1, GameConfig.intBv);
        Thread.sleep(GameConfig.intBs + 300);
        GameConfig.intBt = 10;
        assertEquals("no ping after the intBt-th", 0, GameConfig.intBo);
        Wire.press(Wire.code(KEY_FIRE));
        assertFalse(GameConfig.flagBn);
        String report = (String) GameConfig.cacheTable.get(0);
        assertTrue(report, report.indexOf("\u0111\u01b0\u1ee3c g\u1eedi \u0111i: 0.") >= 0);
        assertTrue(report, report.indexOf("trung b\u00ecnh: " + (GameConfig.timeBu - 10) + "ms") >= 0);
        assertTrue(report, report.indexOf("b\u1ecb m\u1ea5t: 0.") >= 0);
    }

    /**
     * A page under the canvas's title band (the network test, -25) paints its body, and the bag page (10) its title
     * band: the world, here red, does not show through either.
     */
    @Test
    public void pagesHideTheWorld() throws Exception {
        w.enterWorld();
        GameScreen.showDialog((byte) -25, "Ki\u1ec3m Tra M\u1ea1ng");
        assertEquals(16314576, paintedOverRed(GameConfig.screenHeight / 2));
        GameScreen.showDialog((byte) 10, "Trang B\u1ecb");
        assertEquals(8142636, paintedOverRed(10));
    }

    /** The colour at (1, y) after the open page is painted over a red screen. */
    private static int paintedOverRed(int y) {
        javax.microedition.lcdui.Image img = javax.microedition.lcdui.Image.createImage(GameConfig.screenWidth, GameConfig.screenHeight);
        javax.microedition.lcdui.Graphics g = img.getGraphics();
        g.setColor(0xff0000);
        g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        javax.microedition.lcdui.Graphics canvas = ConnectionState.graphics;
        ConnectionState.graphics = g;
        GameMenu.getInstance().paint(g);
        ConnectionState.graphics = canvas;
        int[] px = new int[1];
        img.getRGB(px, 0, 1, 1, y, 1, 1);
        return px[0] & 0xffffff;
    }
}
