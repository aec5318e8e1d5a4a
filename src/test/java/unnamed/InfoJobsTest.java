package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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

    /** Job 58: a 23809 prompt of kind 1 opens dialog 102 with its text; OK closes it. */
    @Test
    public void serverPrompt58() throws Exception {
        w.enterWorld();
        w.reply(new Wire.Msg(23809).b(1).u("Server restarts soon").b(0));
        ConfirmDialog d = (ConfirmDialog) ConnectionState.getInstance().dialogScreen;
        assertEquals(102, d.kind);
        Wire.press(Wire.code(262144));
        assertNull(ConnectionState.getInstance().dialogScreen);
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
}
