package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Area H, social: the friend and mentor lists from their screens, and the forms that the popups open (InputForm 41 and -37). */
public class SocialJobsTest {
    private static final String CONTENT = "N\u1ed9i Dung:";
    private static final String OK = "X\u00e1c Nh\u1eadn";

    private Wire w;

    @Before
    public void start() throws Exception {
        w = Wire.start();
    }

    @After
    public void close() throws Exception {
        w.close();
    }

    /** Job 46: key 0 in the world opens the chat form; a private line without a name is refused; a world line goes out as 7682 channel 1; a 7681 line lands in the chat history. */
    @Test
    public void chat46() throws Exception {
        w.enterWorld();
        Wire.press(Wire.code(1));
        javax.microedition.lcdui.ChoiceGroup channels = null;
        for (int i = 0; i < Wire.form().size(); i++) {
            if (Wire.form().get(i) instanceof javax.microedition.lcdui.ChoiceGroup) {
                channels = (javax.microedition.lcdui.ChoiceGroup) Wire.form().get(i);
            }
        }
        Wire.type("T\u00ean Nh\u00e2n V\u1eadt:", "");
        Wire.type(CONTENT, "hello");
        channels.setSelectedIndex(0, true);
        Wire.choose(OK);
        assertTrue(Wire.formError().indexOf("d\u00e0i h\u01a1n 6") >= 0);
        assertTrue(w.quiet());
        channels.setSelectedIndex(2, true);
        Wire.choose(OK);
        Wire.Req r = w.next(7682);
        assertEquals(1, r.in.readByte());
        r.in.readUTF();
        assertEquals("hello", r.in.readUTF());
        int before = GameData.getInstance().allMessages == null ? 0 : GameData.getInstance().allMessages.size();
        w.reply(new Wire.Msg(7681).b(3).u("Other").u("hi all").b(0));
        assertTrue(GameData.getInstance().allMessages.size() > before);
    }

    /** Job 47: "Tin Ri\u00eang" opens the compose form; empty text is refused, then 7682 goes out on channel 0 to the player. */
    @Test
    public void privateMessage47() throws Exception {
        InputForm.getInstance().openCompose("Other");
        Wire.type(CONTENT, "   ");
        Wire.choose(OK);
        assertTrue(Wire.formError().indexOf("kh\u00f4ng th\u1ec3 \u0111\u1ec3 tr\u1ed1ng") >= 0);
        assertTrue(w.quiet());
        Wire.type(CONTENT, "hello there");
        Wire.choose(OK);
        Wire.Req r = w.next(7682);
        assertEquals(0, r.in.readByte());
        assertEquals("Other", r.in.readUTF());
        assertEquals("hello there", r.in.readUTF());
    }

    /** Job 50: "Vi\u1ebft Th\u01b0" opens the letter form; a recipient under 6 letters is refused, then 23815 carries recipient, title and content. */
    @Test
    public void writeLetter50() throws Exception {
        InputForm.getInstance().openLetter("", "");
        Wire.type("Ng\u01b0\u1eddi Nh\u1eadn:", "Bob");
        Wire.type("Ti\u00eau \u0110\u1ec1:", "Hi");
        Wire.type(CONTENT, "See you");
        Wire.choose("G\u1eedi");
        assertTrue(Wire.formError().indexOf("d\u00e0i h\u01a1n 6") >= 0);
        assertTrue(w.quiet());
        Wire.type("Ng\u01b0\u1eddi Nh\u1eadn:", "Friend01");
        Wire.choose("G\u1eedi");
        Wire.Req r = w.next(23815);
        assertEquals("Friend01", r.in.readUTF());
        assertEquals("Hi", r.in.readUTF());
        assertEquals("See you", r.in.readUTF());
    }

    /** Job 49: the friend list (-31) asks 7467 for tab 1; 24322 kind 1 fills the list the screen pages. */
    @Test
    public void friendList49() throws Exception {
        w.enterWorld();
        GameScreen.showDialog((byte) -31, "B\u1ea1n B\u00e8");
        Wire.Req r = w.next(7467);
        assertEquals(1, r.in.readByte());
        assertEquals(1, r.in.readByte());
        assertEquals("", r.in.readUTF());
        w.reply(new Wire.Msg(24322).b(1).s(2).i(11).u("Anna01").b(1).b(2).b(30).b(0).i(12).u("Binh02").b(0).b(0).b(0));
        assertEquals(2, GameData.getInstance().candidates.size());
        assertEquals("Anna01", ((Character) GameData.getInstance().candidates.elementAt(0)).name);
        assertEquals(30, ((Character) GameData.getInstance().candidates.elementAt(0)).level);
    }

    /** Job 52: an invite typed on the party screen (35) goes out as a name request; an incoming 3074 asks, and the right soft key declines it. */
    @Test
    public void party52() throws Exception {
        w.enterWorld();
        GameScreen.showDialog((byte) 35, "T\u1ed5 \u0110\u1ed9i");
        w.skip();
        InputForm.getInstance().buildScreen((byte) 20);
        Wire.type("T\u00ean Nh\u00e2n V\u1eadt:", "Bad Name");
        Wire.choose("X\u00e1c Nh\u1eadn");
        assertTrue(Wire.formError().indexOf("kho\u1ea3ng tr\u1eafng") >= 0);
        Wire.type("T\u00ean Nh\u00e2n V\u1eadt:", "Friend01");
        Wire.choose("X\u00e1c Nh\u1eadn");
        Wire.Req r = w.next(ActionPanel.TEXT);
        assertEquals(0, r.in.readByte());
        assertEquals("Friend01", r.in.readUTF());
        GameControl.getInstance().removeState(3);
        w.reply(new Wire.Msg(3074).u("Anna01 m\u1eddi b\u1ea1n v\u00e0o \u0111\u1ed9i"));
        assertEquals(11, ((ConfirmDialog) ConnectionState.getInstance().dialogScreen).kind);
        Wire.press(Wire.code(131072));
        assertEquals(0, w.next(ActionPanel.OK).in.readByte());
    }

    /** Job 53: an incoming guild invite 2565 asks, and OK accepts it. */
    @Test
    public void guildInvite53() throws Exception {
        w.enterWorld();
        w.reply(new Wire.Msg(2565).i(601).u("Other").i(9).u("Guild9"));
        assertEquals(12, ((ConfirmDialog) ConnectionState.getInstance().dialogScreen).kind);
        assertEquals(9, GameData.getInstance().inviteGuildId);
        Wire.press(Wire.code(262144));
        assertEquals(1, w.next(ActionPanel.CANCEL).in.readByte());
    }

    /** Job 54: the mentor screen (-48) asks 23827 for list 1 from -1. */
    @Test
    public void mentorList54() throws Exception {
        w.enterWorld();
        GameScreen.showDialog((byte) -48, "Quan H\u1ec7 S\u01b0 \u0110\u1ed3");
        Wire.Req r = w.next(ActionPanel.LIST_REQUEST);
        assertEquals(1, r.in.readByte());
        assertEquals(-1, r.in.readInt());
    }

    /** Job 55: single, OK on the marriage screen (-50) offers "Ch\u1ecdn T\u00ecnh Nh\u00e2n" first; its name form refuses a short name, then sends 23824 tag 1 with the name. */
    @Test
    public void chooseLover55() throws Exception {
        w.enterWorld();
        GameScreen.showDialog((byte) -50, "H\u00f4n Nh\u00e2n");
        Wire.press(Wire.code(262144));
        Wire.press(Wire.code(2));
        Wire.type("T\u00ean Nh\u00e2n V\u1eadt:", "Ann");
        Wire.choose(OK);
        assertTrue(Wire.formError().indexOf("d\u00e0i h\u01a1n 6") >= 0);
        assertTrue(w.quiet());
        Wire.type("T\u00ean Nh\u00e2n V\u1eadt:", "Anna01");
        Wire.choose(OK);
        Wire.Req r = w.next(ActionPanel.TAGGED);
        assertEquals(1, r.in.readByte());
        assertEquals(0, r.in.readByte());
        assertEquals("Anna01", r.in.readUTF());
    }

    /** Job 56: the nearby list (-38) holds the players on the own side; with nobody near it stays empty and tells so. */
    @Test
    public void nearbyPlayers56() throws Exception {
        w.enterWorld();
        GameScreen.showDialog((byte) -38, "Ng\u01b0\u1eddi Ch\u01a1i G\u1ea7n \u0110\u00e2y");
        assertEquals(1, GameData.getInstance().candidates.size());
        assertEquals("Other", ((Character) GameData.getInstance().candidates.elementAt(0)).name);
        GameControl.getInstance().removeState(3);
        GameData.getInstance().players.clear();
        GameScreen.showDialog((byte) -38, "Ng\u01b0\u1eddi Ch\u01a1i G\u1ea7n \u0110\u00e2y");
        assertNull(GameData.getInstance().candidates);
    }
}
