package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.ConnectionState.KEY_DOWN;
import static unnamed.ConnectionState.KEY_FIRE;
import static unnamed.ConnectionState.KEY_RIGHT;
import static unnamed.ConnectionState.KEY_SOFT_RIGHT;
import static unnamed.ConnectionState.KEY_UP;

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

    /**
     * Job 46: key 0 in the world opens the chat page (42); Right six times shows the empty private tab, whose header offers "Tr\u00f2 Chuy\u1ec7n",
     * the chat form on that tab's channel; a private line without a name is refused; a world line goes out as 7682 channel 1; another player's 7681
     * line becomes a row of the tab shown.
     */
    @Test
    public void chat46() throws Exception {
        w.enterWorld();
        Wire.press(Wire.code(1));
        assertEquals(42, GameMenu.getInstance().command);
        Wire.frames(2);
        assertEquals(GameConfig.font, ConnectionState.graphics.getFont()); // the font its rows are wrapped in
        // Right six times: each tab switch puts the cursor on the header, so OK on the empty tab reaches its form
        for (int i = 0; i < 6; i++) {
            Wire.press(Wire.code(KEY_RIGHT));
        }
        // the page takes its tab into GameData.tabCategory when it paints (the test's frames stop at the world's paint)
        GameMenu.getInstance().paint(javax.microedition.lcdui.Image.createImage(240, 320).getGraphics());
        GameData.getInstance().channelIndex = 1; // the last line went to the world
        Wire.press(Wire.code(KEY_FIRE));
        Wire.press(Wire.code(KEY_FIRE));
        javax.microedition.lcdui.ChoiceGroup channels = null;
        for (int i = 0; i < Wire.form().size(); i++) {
            if (Wire.form().get(i) instanceof javax.microedition.lcdui.ChoiceGroup) {
                channels = (javax.microedition.lcdui.ChoiceGroup) Wire.form().get(i);
            }
        }
        assertEquals(0, channels.getSelectedIndex()); // the private tab's form is on the private channel
        Wire.type("T\u00ean Nh\u00e2n V\u1eadt:", "");
        Wire.type(CONTENT, "hello");
        // Đính Kèm Vật Phẩm: the bag page (7456 answered with the bag); the cell's Thêm Hàng Hóa puts its tag in the line, back returns
        Wire.choose("\u0110\u00ednh K\u00e8m V\u1eadt Ph\u1ea9m");
        w.skip();
        w.reply(new Wire.Msg(7426).b(4).u("").b(0).b(1).b(0).i(77).s(5).u("Potion").b(0).s(-1).i(2).s(1).s(12).u("A potion"));
        Wire.press(Wire.code(KEY_FIRE));
        Wire.press(Wire.code(KEY_FIRE));
        Wire.press(Wire.code(KEY_SOFT_RIGHT));
        assertEquals("hello[z0]", ((javax.microedition.lcdui.TextField) Wire.form().get(0)).getString());
        channels.setSelectedIndex(0, true);
        Wire.choose(OK);
        assertTrue(Wire.formError().indexOf("d\u00e0i h\u01a1n 6") >= 0);
        assertTrue(w.quiet());
        channels.setSelectedIndex(2, true);
        Wire.choose(OK);
        Wire.Req r = w.next(7682);
        assertEquals(1, r.in.readByte());
        r.in.readUTF();
        assertEquals("hello[z0]", r.in.readUTF());
        privateLine();
        assertEquals(6, GameData.getInstance().tabCategory);
        // a world line (channel 1) shows while the settings' chat channel is on (Bật, 0)
        int rows = GameData.getInstance().publicChat.size();
        w.reply(new Wire.Msg(7681).b(1).u("Other").u("").u("world hi").b(0));
        assertTrue(GameData.getInstance().publicChat.size() > rows);
        Wire.press(Wire.code(KEY_SOFT_RIGHT));
    }

    /** A private line from another player lands on the chat page's private tab (6) and on T\u1ea5t C\u1ea3 as a row: its head names the sender, then the text. */
    private void privateLine() throws Exception {
        w.reply(new Wire.Msg(7681).b(0).u("Other").u("hero").u("hi all").b(0));
        java.util.Vector row = (java.util.Vector) GameData.getInstance().regionChat.lastElement();
        assertEquals("Other", ((TextLine) row.elementAt(0)).h);
        assertTrue(((TextLine) row.elementAt(1)).text.endsWith("hi all"));
        assertEquals(row, GameData.getInstance().publicChat.lastElement());
    }

    /**
     * Job 47 (and 46's Down): on T\u1ea5t C\u1ea3's second row, from another player, "Tin Ri\u00eang" (first in its popup) opens the compose
     * form to the sender; empty text is refused, then 7682 goes out on channel 0 to the player. "D\u1ecdn Tin Nh\u1eafn" (the
     * popup's last row) empties the tab.
     */
    @Test
    public void privateMessage47() throws Exception {
        w.enterWorld();
        Wire.press(Wire.code(1));
        Wire.frames(2);
        GameMenu.getInstance().paint(javax.microedition.lcdui.Image.createImage(240, 320).getGraphics());
        privateLine();
        // a second line from Binh02; from the tab's header Down twice chooses its row, so the popup acts on him
        w.reply(new Wire.Msg(7681).b(0).u("Binh02").u("hero").u("yo").b(0));
        GameMenu.getInstance().paint(javax.microedition.lcdui.Image.createImage(240, 320).getGraphics());
        Wire.press(Wire.code(KEY_DOWN));
        Wire.press(Wire.code(KEY_DOWN));
        Wire.press(Wire.code(KEY_FIRE));
        Wire.press(Wire.code(KEY_FIRE));
        Wire.type(CONTENT, "   ");
        Wire.choose(OK);
        assertTrue(Wire.formError().indexOf("kh\u00f4ng th\u1ec3 \u0111\u1ec3 tr\u1ed1ng") >= 0);
        assertTrue(w.quiet());
        Wire.type(CONTENT, "hello there");
        Wire.choose(OK);
        Wire.Req r = w.next(7682);
        assertEquals(0, r.in.readByte());
        assertEquals("Binh02", r.in.readUTF());
        assertEquals("hello there", r.in.readUTF());
        Wire.press(Wire.code(KEY_FIRE));
        Wire.press(Wire.code(KEY_UP));
        Wire.press(Wire.code(KEY_FIRE));
        assertTrue(GameData.getInstance().publicChat.isEmpty());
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

    /**
     * Job 50: the main menu's "Th\u01b0" asks 11536 and opens -36; 23817 fills its rows; Down reaches the second letter,
     * a player's (kind 1), whose popup offers "Tr\u1ea3 L\u1eddi" third; the reply form sends 23815 to its sender.
     */
    @Test
    public void replyLetter50() throws Exception {
        w.enterWorld();
        GameScreen.getInstance().runFunction(22);
        w.next(11536);
        w.reply(new Wire.Msg(23817).b(2).b(0).i(0).u("Qu\u00e0").u("GM").u("Hello").u("").b(0).b(0)
                .b(1).i(1).u("Hen gap").u("Anna01").u("Mai gap").u("").b(0).b(0));
        assertEquals(-36, GameMenu.getInstance().command);
        Wire.press(Wire.code(KEY_DOWN));
        Wire.press(Wire.code(KEY_FIRE));
        Wire.press(Wire.code(KEY_DOWN));
        Wire.press(Wire.code(KEY_DOWN));
        Wire.press(Wire.code(KEY_FIRE));
        Wire.type(CONTENT, "Ok");
        Wire.choose("G\u1eedi");
        assertEquals("Anna01", w.next(23815).in.readUTF());
    }

    /**
     * Job 49: the friend list (-31) asks 7467 for tab 1; 24322 kind 1 fills the list the screen pages, from its first
     * block; on Down's row (the second friend, offline) the popup's "G\u1eedi Th\u01b0" (third) writes a letter to that friend.
     */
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
        assertEquals(1, GameData.getInstance().currentPage);
        Wire.press(Wire.code(KEY_DOWN));
        Wire.press(Wire.code(KEY_FIRE));
        Wire.press(Wire.code(KEY_DOWN));
        Wire.press(Wire.code(KEY_DOWN));
        Wire.press(Wire.code(KEY_FIRE));
        Wire.type("Ti\u00eau \u0110\u1ec1:", "Hi");
        Wire.type(CONTENT, "See you");
        Wire.choose("G\u1eedi");
        assertEquals("Binh02", w.next(23815).in.readUTF());
        // on the page again, Right twice reaches the third tab, the enemies
        GameScreen.showDialog((byte) -31, "B\u1ea1n B\u00e8");
        for (int list = 1; list <= 2; list++) {
            w.reply(new Wire.Msg(24322).b(list).s(0));
            Wire.press(Wire.code(KEY_RIGHT));
        }
        assertEquals(-33, GameMenu.getInstance().command);
    }

    /** Job 52: an invite typed on the party screen (35) goes out as a name request; an incoming 3074 asks, and the right soft key declines it (3083); the party list 3075 fills the page, whose leader menu kicks a member (3085 command 7). */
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
        Wire.press(Wire.code(KEY_SOFT_RIGHT));
        assertEquals(0, w.next(ActionPanel.TEAM_REPLY).in.readByte());
        // 3075: the hero leads, Anna01 sits on seat 1 too; on her row (Down) OK opens the leader's menu, whose last row sends her away
        GameScreen.showDialog((byte) 35, "T\u1ed5 \u0110\u1ed9i");
        w.reply(new Wire.Msg(3075).b(2).b(1).i(Wire.PLAYER).u("Hero").b(3).b(1).s(9).b(3).b(1).b(1).i(12).u("Anna01").b(1).b(0).s(8).b(1).b(1));
        assertEquals(2, GameData.guildCounts[0]);
        Wire.press(Wire.code(KEY_DOWN));
        Wire.press(Wire.code(KEY_FIRE));
        for (int i = 0; i < 6; i++) {
            Wire.press(Wire.code(KEY_DOWN));
        }
        Wire.press(Wire.code(KEY_FIRE));
        r = w.next(ActionPanel.PARTY_COMMAND);
        assertEquals(7, r.in.readByte());
        assertEquals(12, r.in.readInt());
    }

    /** Job 53: an incoming guild invite 2565 asks, and OK accepts it. */
    @Test
    public void guildInvite53() throws Exception {
        w.enterWorld();
        w.reply(new Wire.Msg(2565).i(601).u("Other").i(9).u("Guild9"));
        assertEquals(12, ((ConfirmDialog) ConnectionState.getInstance().dialogScreen).kind);
        assertEquals(9, GameData.getInstance().inviteGuildId);
        Wire.press(Wire.code(KEY_FIRE));
        assertEquals(1, w.next(ActionPanel.GUILD_REPLY).in.readByte());
        // 2568 names the guild, so the main menu's "Bang H\u1ed9i" (sixth) asks 2572; 2564 opens page 34 with its members
        w.reply(new Wire.Msg(2568).u("Guild9").u("").b(1).s(2));
        Wire.press(Wire.code(KEY_SOFT_RIGHT));
        for (int i = 0; i < 5; i++) {
            Wire.press(Wire.code(KEY_DOWN));
        }
        Wire.press(Wire.code(KEY_FIRE));
        assertEquals(1, w.next(ActionPanel.REQ_GUILD).in.readByte());
        w.reply(new Wire.Msg(2564).b(0).b(0).b(1).b(1).s(2).s(0).b(1).b(1).b(2)
                .i(601).u("Other").b(3).b(1).b(3).b(20).b(1).i(Wire.PLAYER).u("Hero").b(1).b(0));
        assertEquals(34, GameMenu.getInstance().command);
        assertEquals("Other", ((Character) GameData.getInstance().listEntries.elementAt(0)).name);
        assertEquals("Bang Ch\u1ee7", GameMenu.getInstance().getFactionLabel((Character) GameData.getInstance().listEntries.elementAt(0)));
        GameMenu.getInstance().paint(javax.microedition.lcdui.Image.createImage(240, 320).getGraphics());
        // 2568's guild notice lies over the page: back closes it alone
        Wire.press(Wire.code(KEY_SOFT_RIGHT));
        assertNull(InfoPopup.getInstance());
        assertEquals(34, GameMenu.getInstance().command);
        // 2564's role byte (1, a member) opens OK's menu on the online member's row: "Th\u00eam B\u1ea1n" (fifth) asks for him
        Wire.press(Wire.code(KEY_FIRE));
        for (int i = 0; i < 4; i++) {
            Wire.press(Wire.code(KEY_DOWN));
        }
        Wire.press(Wire.code(KEY_FIRE));
        Wire.Req r = w.next(ActionPanel.FRIEND);
        assertEquals(2, r.in.readByte());
        assertEquals(1, r.in.readByte());
        assertEquals("Other", r.in.readUTF());
        Wire.press(Wire.code(KEY_SOFT_RIGHT));
        assertNull(ConnectionState.getInstance().battleScreen);
        // leaving (2563) takes the guild's name off the hero, whose tag shows it
        assertEquals("Guild9", BattleUnit.current.guildName);
        w.reply(new Wire.Msg(2563));
        assertEquals("", BattleUnit.current.guildName);
    }

    /**
     * Job 54: the mentor screen (-48) asks 23827 for list 1 from -1; 11299 brings a master (camp 1) and an apprentice
     * (camp 2); on the second tab OK's popup acts on the apprentice: "Tin Ri\u00eang" (second) writes to him.
     */
    @Test
    public void mentorList54() throws Exception {
        w.enterWorld();
        GameScreen.showDialog((byte) -48, "Quan H\u1ec7 S\u01b0 \u0110\u1ed3");
        Wire.Req r = w.next(ActionPanel.LIST_REQUEST);
        assertEquals(1, r.in.readByte());
        assertEquals(-1, r.in.readInt());
        w.reply(new Wire.Msg(11299).b(2).i(1).b(1).i(11).u("Thay01").b(1).b(0).s(20).b(0).b(1)
                .i(12).u("Tro002").b(1).b(0).s(5).b(0).b(2));
        assertEquals(1, GameData.guildLevelCounts[1]);
        Wire.press(Wire.code(KEY_RIGHT));
        GameMenu.getInstance().paint(javax.microedition.lcdui.Image.createImage(240, 320).getGraphics());
        Wire.press(Wire.code(KEY_FIRE));
        Wire.press(Wire.code(KEY_DOWN));
        Wire.press(Wire.code(KEY_FIRE));
        Wire.type(CONTENT, "hi");
        Wire.choose(OK);
        r = w.next(7682);
        assertEquals(0, r.in.readByte());
        assertEquals("Tro002", r.in.readUTF());
    }

    /** Job 55: single, OK on the marriage screen (-50) offers "Ch\u1ecdn T\u00ecnh Nh\u00e2n" first; its name form refuses a short name, then sends 23824 tag 1 with the name. */
    @Test
    public void chooseLover55() throws Exception {
        w.enterWorld();
        GameScreen.showDialog((byte) -50, "H\u00f4n Nh\u00e2n");
        Wire.press(Wire.code(KEY_FIRE));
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

    /** Job 55, married: 23850 (2, the spouse) gives the -50 page its details (Down pages them) and the married rows; row 2 "Truy\u1ec1n T\u1ed1ng" sends 23822 action 4. */
    @Test
    public void married55() throws Exception {
        w.enterWorld();
        w.reply(new Wire.Msg(23850).b(2).i(77).u("Vo0001").s(12));
        GameScreen.showDialog((byte) -50, "H\u00f4n Nh\u00e2n");
        // the spouse's panel beside the picture (its lower rows: a stale notice may cover the top)
        assertTrue(Wire.pixels(8142636, GameConfig.screenWidth / 2, 50 + 4 * GameConfig.lineHeight, GameConfig.screenWidth / 2, GameConfig.lineHeight) > 0);
        Wire.press(Wire.code(KEY_DOWN));
        Wire.press(Wire.code(KEY_FIRE));
        Wire.press(Wire.code(4));
        assertEquals(4, w.next(ActionPanel.MARRIAGE).in.readByte());
    }

    /** Talks to the mailbox NPC 702 and answers with its first menu (type 1): the inbox (800000) and the letter form (800001, value 5). */
    private void mailboxMenu() throws Exception {
        w.enterWorld();
        w.talkTo(702, "Postman");
        w.reply(new Wire.Msg(11522).i(702).i(0).b(1).b(1).b(2).i(800000).s(0).u("H\u1ed9p Th\u01b0 \u0110\u1ebfn").b(0).i(800001).s(5).u("G\u1eedi Th\u01b0").b(0));
    }

    /**
     * Job 51: the inbox row asks 6674; the 11522 mailbox page (type 11) opens -47 with the letter; "Nh\u1eadn" on it
     * sends 6674 action 0 and empties the attachment, so a second claim is refused without a request.
     */
    @Test
    public void mailbox51() throws Exception {
        mailboxMenu();
        Wire.press(Wire.code(KEY_FIRE));
        assertEquals(0, w.next(ActionPanel.SLOT_ACTION).in.readShort());
        w.reply(new Wire.Msg(11522).i(702).i(0).b(2).b(11).s(0).b(1).i(0).u("Gift for you").u("Anna01").u("Gift").b(0).u("Re: Gift").b(0)
                .s(1).u("100 v\u00e0ng").b(0).s(1).b(6).u("Ki\u1ec3m Tra").b(0).u("Nh\u1eadn").b(0).u("Trang K\u1ebf").b(0)
                .u("Tr\u1ea3 L\u1eddi").b(0).u("Trang Cu\u1ed1i").b(0).u("X\u00f3a").b(0));
        assertEquals(-47, GameMenu.getInstance().command);
        assertEquals(1, GameMenu.getInstance().itemCount);
        assertEquals("Anna01", ((Item) GameData.getInstance().mailList.elementAt(0)).sender);
        Wire.press(Wire.code(KEY_FIRE));
        Wire.press(Wire.code(KEY_DOWN));
        Wire.press(Wire.code(KEY_FIRE));
        Wire.Req r = w.next(ActionPanel.SLOT_ACTION);
        assertEquals(0, r.in.readShort());
        assertEquals(0, ((Item) GameData.getInstance().mailList.elementAt(0)).iconId);
        assertTrue(InfoPopup.getInstance().visible);
        Wire.press(Wire.code(KEY_SOFT_RIGHT));
        assertNull(InfoPopup.getInstance());
        assertEquals(-47, GameMenu.getInstance().command);
        Wire.press(Wire.code(KEY_FIRE));
        Wire.press(Wire.code(KEY_DOWN));
        Wire.press(Wire.code(KEY_FIRE));
        assertTrue(w.quiet());
        assertNull(InfoPopup.getInstance());
    }

    /** Job 51: "G\u1eedi Th\u01b0" opens the letter form -42; 11521 carries the NPC, 20, the option's value 5, 5 and the letter. */
    @Test
    public void mailboxSend51() throws Exception {
        mailboxMenu();
        Wire.press(Wire.code(KEY_DOWN));
        Wire.press(Wire.code(KEY_FIRE));
        Wire.type("Ng\u01b0\u1eddi Nh\u1eadn:", "Friend01");
        Wire.type("Ti\u00eau \u0110\u1ec1:", "Hi");
        Wire.type(CONTENT, "See you");
        Wire.choose("G\u1eedi");
        Wire.Req r = w.next(11521);
        assertEquals(702, r.in.readInt());
        assertEquals(20, r.in.readByte());
        assertEquals(5, r.in.readInt());
        assertEquals(5, r.in.readByte());
        assertEquals("Friend01", r.in.readUTF());
    }

    /**
     * Job 48: on the phrase page (-49) OK opens the editor -48; a name under 6 letters is refused; the phrase set
     * there is kept by back (ConstantsA.save) and read again from the record store.
     */
    @Test
    public void commonPhrases48() throws Exception {
        w.enterWorld();
        ConstantsA.commonPhrases = null;
        GameScreen.showDialog((byte) -49, "C\u00e2u Th\u00f4ng D\u1ee5ng");
        Wire.press(Wire.code(KEY_FIRE));
        Wire.type("T\u00ean:", "Hi");
        Wire.type(CONTENT, "Hello all");
        Wire.choose(OK);
        assertTrue(Wire.formError().indexOf("d\u00e0i h\u01a1n 6") >= 0);
        Wire.type("T\u00ean:", "Greeting");
        Wire.choose(OK);
        Wire.press(Wire.code(KEY_SOFT_RIGHT));
        ConstantsA.commonPhrases = null;
        ConstantsA.reloadConfig();
        assertEquals("Greeting", ConstantsA.commonPhrases[0]);
        assertEquals("Hello all", ConstantsA.commonPhrases[1]);
        assertEquals(2, ConstantsA.commonPhrases.length);
        // the chat form's Chèn Biểu Tượng lists the four emotes, then the phrase, which goes into the text
        InputForm.getInstance().buildScreen((byte) 40);
        Wire.choose("Ch\u00e8n Bi\u1ec3u T\u01b0\u1ee3ng");
        for (int i = 0; i < 4; i++) {
            Wire.press(Wire.code(KEY_DOWN));
        }
        Wire.press(Wire.code(KEY_FIRE));
        assertEquals("Hello all", ((javax.microedition.lcdui.TextField) Wire.form().get(0)).getString());
    }

    /** Job 56: the nearby list (-38) holds the players on the own side; with nobody near it stays empty and tells so. */
    @Test
    public void nearbyPlayers56() throws Exception {
        w.enterWorld();
        GameScreen.showDialog((byte) -38, "Ng\u01b0\u1eddi Ch\u01a1i G\u1ea7n \u0110\u00e2y");
        assertEquals(1, GameData.getInstance().candidates.size());
        assertEquals("Other", ((Character) GameData.getInstance().candidates.elementAt(0)).name);
        // the cursor's count, and the row under the heading in the name colour (Painter.drawStat)
        assertEquals(1, GameMenu.getInstance().itemCount);
        assertTrue(Wire.pixels(8142636, 12, GameConfig.lineHeight + 16, 100, GameConfig.fontHeight) > 0);
        GameControl.getInstance().removeState(3);
        GameData.getInstance().players.clear();
        GameScreen.showDialog((byte) -38, "Ng\u01b0\u1eddi Ch\u01a1i G\u1ea7n \u0110\u00e2y");
        assertNull(GameData.getInstance().candidates);
        // a player who arrives while the page is open joins it (GameScreen.addActor)
        w.reply(Wire.otherPlayer(new Wire.Msg(10755), 602, "Newcomer", 7, 5, false));
        assertEquals("Newcomer", ((Character) GameData.getInstance().candidates.elementAt(0)).name);
    }

    /** OK on the popup row reached with Down n times, then OK ("yes") on the confirmation it opens, whose kind is returned. */
    private static int confirmRow(int n) {
        Wire.press(Wire.code(KEY_FIRE));
        for (int i = 0; i < n; i++) {
            Wire.press(Wire.code(KEY_DOWN));
        }
        Wire.press(Wire.code(KEY_FIRE));
        int kind = ((ConfirmDialog) ConnectionState.getInstance().dialogScreen).kind;
        Wire.press(Wire.code(KEY_FIRE));
        return kind;
    }

    /**
     * Job 49: the only friend (offline) on -31: "X\u00f3a" (fourth) asks, and yes sends 23818 action 3 for list 1 with the name;
     * the empty 24322 that answers leaves a page that draws no rows.
     */
    @Test
    public void listDelete49() throws Exception {
        w.enterWorld();
        GameScreen.showDialog((byte) -31, "B\u1ea1n B\u00e8");
        w.skip();
        w.reply(new Wire.Msg(24322).b(1).s(1).i(12).u("Binh02").b(0).b(0).b(0));
        assertEquals(-31, confirmRow(3));
        Wire.Req r = w.next(ActionPanel.FRIEND);
        assertEquals(3, r.in.readByte());
        assertEquals(1, r.in.readByte());
        assertEquals("Binh02", r.in.readUTF());
        w.reply(new Wire.Msg(24322).b(1).s(0));
        assertNull(GameData.getInstance().candidates);
        GameMenu.getInstance().paint(javax.microedition.lcdui.Image.createImage(240, 320).getGraphics());
    }

    /** Job 50: on the mail page (-36) the player's letter (second row) "X\u00f3a" (fourth) asks, and yes sends 11537 with the letter's id. */
    @Test
    public void mailDelete50() throws Exception {
        w.enterWorld();
        GameScreen.getInstance().runFunction(22);
        w.next(11536);
        w.reply(new Wire.Msg(23817).b(2).b(0).i(0).u("Qu\u00e0").u("GM").u("Hello").u("").b(0).b(0)
                .b(1).i(7).u("Hen gap").u("Anna01").u("Mai gap").u("").b(0).b(0));
        Wire.press(Wire.code(KEY_DOWN));
        assertEquals(-36, confirmRow(3));
        assertEquals(7, w.next(ActionPanel.MAIL_DELETE).in.readInt());
        // the list without it: the cursor moves back onto the letter left
        w.reply(new Wire.Msg(23817).b(1).b(0).i(0).u("Qu\u00e0").u("GM").u("Hello").u("").b(0).b(0));
        assertEquals(0, GameMenu.getInstance().getAbsoluteIndex());
    }

    /**
     * Job 53: a master (1025's rank "3") on the guild page (2564: upgrade 300 gold to 20 members, level 1) manages his own
     * row: "N\u00e2ng C\u1ea5p Bang H\u1ed9i" asks with the table's price and yes sends 2575 action 4; at level 3 (2569) it is refused.
     */
    @Test
    public void guildUpgrade53() throws Exception {
        w.enterWorld();
        Wire.Msg stats = new Wire.Msg(1025).l(0).l(50).l(1).l(0).i(100).i(100).i(0).i(0).i(50).i(50);
        for (int i = 0; i < 23; i++) {
            stats.i(5);
        }
        w.reply(stats.u("").u("").u("").u("").u("").u("").u("").s(0).u("").b(0).u("Guild9").u("3").u("").u("").i(0).i(0).i(0).i(0).s(5));
        GameScreen.showDialog((byte) 34, "Bang H\u1ed9i");
        w.skip();
        w.reply(new Wire.Msg(2564).b(2).i(300).i(600).b(2).s(20).s(30).b(1).b(3).s(1).s(0).b(1).b(1).b(1)
                .i(Wire.PLAYER).u("Hero").b(3).b(1).b(3).b(9).b(1));
        Wire.press(Wire.code(KEY_FIRE));
        Wire.press(Wire.code(KEY_DOWN));
        Wire.press(Wire.code(KEY_FIRE));
        Wire.press(Wire.code(KEY_FIRE));
        ConfirmDialog ask = (ConfirmDialog) ConnectionState.getInstance().dialogScreen;
        assertEquals(34, ask.kind);
        assertTrue(String.join(" ", ask.lines).indexOf("300 V\u00e0ng l\u00ean c\u1ea5p \u0111\u1ed9 2 (20") >= 0);
        Wire.press(Wire.code(KEY_FIRE));
        Wire.Req r = w.next(ActionPanel.GUILD_ACTION);
        assertEquals(4, r.in.readByte());
        w.reply(new Wire.Msg(2569).b(3).s(1));
        Wire.press(Wire.code(KEY_FIRE));
        Wire.press(Wire.code(KEY_DOWN));
        Wire.press(Wire.code(KEY_FIRE));
        Wire.press(Wire.code(KEY_FIRE));
        assertTrue(w.quiet());
    }

    /** Job 54: the master row (tab 0, offline) of the mentor page: "Tho\u00e1t Kh\u1ecfi" (second) asks, and yes sends 23823 ask 3 with his id. */
    @Test
    public void mentorEnd54() throws Exception {
        w.enterWorld();
        GameScreen.showDialog((byte) -48, "Quan H\u1ec7 S\u01b0 \u0110\u1ed3");
        w.next(ActionPanel.LIST_REQUEST);
        w.reply(new Wire.Msg(11299).b(1).i(1).b(1).i(11).u("Thay01").b(0).b(1));
        GameMenu.getInstance().paint(javax.microedition.lcdui.Image.createImage(240, 320).getGraphics());
        assertEquals(-48, confirmRow(1));
        Wire.Req r = w.next(ActionPanel.MENTOR);
        assertEquals(3, r.in.readByte());
        assertEquals(11, r.in.readInt());
    }

    /** Job 54: another player's request (11300) asks in dialog 18; yes to an apprentice asks him back (23823 ask 1), no to a master declines (10762 kind 5). */
    @Test
    public void mentorAsked54() throws Exception {
        w.enterWorld();
        w.reply(new Wire.Msg(11300).i(77).u("Tro002").b(2));
        ConfirmDialog d = (ConfirmDialog) ConnectionState.getInstance().dialogScreen;
        assertEquals(18, d.kind);
        assertTrue(d.lines[0].startsWith("Tro002 hy v\u1ecdng"));
        Wire.press(Wire.code(KEY_FIRE));
        Wire.Req r = w.next(ActionPanel.MENTOR);
        assertEquals(1, r.in.readByte());
        assertEquals(77, r.in.readInt());
        w.reply(new Wire.Msg(11300).i(78).u("Thay01").b(1));
        Wire.press(Wire.code(KEY_SOFT_RIGHT));
        r = w.next(ActionPanel.SELECT);
        assertEquals(5, r.in.readByte());
        assertEquals(78, r.in.readInt());
    }
}
