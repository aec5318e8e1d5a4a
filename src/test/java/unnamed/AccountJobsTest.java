package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.ConnectionState.KEY_DOWN;
import static unnamed.ConnectionState.KEY_FIRE;
import static unnamed.ConnectionState.KEY_SOFT_RIGHT;
import static unnamed.ConnectionState.KEY_UP;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import game.UCGameStart;

/** Area A, account and entry (jobs 2 to 9), from the character screen of a started client. */
public class AccountJobsTest {
    private static final String ACCOUNT = "T\u00e0i Kho\u1ea3n:";
    private static final String PASSWORD = "M\u1eadt Kh\u1ea9u:";
    private static final String OK = "X\u00e1c Nh\u1eadn";
    private static final String WEAK = "M\u1eadt kh\u1ea9u ph\u1ea3i ch\u1ee9a";

    private Wire w;

    @Before
    public void start() throws Exception {
        w = Wire.start();
    }

    @After
    public void close() throws Exception {
        w.close();
    }

    private void logIn() throws Exception {
        logIn(new Wire.Msg(735).i(9).u("Welcome").b(2).b(1).s(0).u("Zone A").b(0).b(1).b(2).s(1).u("Zone B").b(1).b(1));
    }

    private void logIn(Wire.Msg zones) throws Exception {
        Wire.type(ACCOUNT, "player01");
        Wire.type(PASSWORD, "Abc12345");
        Wire.choose(OK);
        w.next(ActionPanel.LOGIN);
        w.send(zones);
        w.next(ActionPanel.REQ_LABELS);
        Wire.until("the zone list", () -> CharacterData.instance.worldReady && LoadingScreen.instance == null);
        Wire.frames(2);
    }

    /** 750 with the characters given as {id, slot}, then the role data 738 it asks for. */
    private void characters(int... idSlot) throws Exception {
        Wire.press(Wire.code(KEY_FIRE));
        w.next(ActionPanel.SELECT_ZONE);
        int n = idSlot.length / 2;
        Wire.Msg m = new Wire.Msg(750).s(1).b(n);
        for (int i = 0; i < n; i++) {
            m.b(idSlot[2 * i + 1]);
        }
        for (int i = 0; i < n; i++) {
            m.i(idSlot[2 * i]).u("Hero" + i).b(0).b(1).b(5).s(0).s(0).s(0).s(0).s(0).b(2).b(1);
        }
        w.send(m);
        w.next(ActionPanel.REQ_ROLE_DATA);
        m = new Wire.Msg(738).b(n);
        for (int i = 0; i < n; i++) {
            m.i(idSlot[2 * i]).s(5).i(0).s(1);
        }
        m.b(0);
        w.reply(m);
        Wire.until("the characters", () -> CharacterData.instance.dataLoaded && LoadingScreen.instance == null);
        Wire.frames(2);
    }

    /** Job 1: Back on the login form lists the account forms, the second registers: a mismatched repeat is refused, then 618 goes out, 783 saves the pair and shows its notice, and after a reload the login form shows the saved account. */
    @Test
    public void register1() throws Exception {
        Wire.choose("Quay L\u1ea1i");
        Wire.until("the form list", () -> !(UCGameStart.display.getCurrent() instanceof InputForm));
        Wire.press(Wire.code(KEY_DOWN));
        Wire.press(Wire.code(KEY_FIRE));
        assertEquals("\u0110\u0103ng K\u00fd", Wire.form().getTitle());
        Wire.type(ACCOUNT, "player02");
        Wire.type(PASSWORD, "Abc12345");
        Wire.type("Nh\u1eadp L\u1ea1i M\u1eadt Kh\u1ea9u:", "Abc12346");
        Wire.choose(OK);
        assertTrue(Wire.formError().indexOf("kh\u00f4ng kh\u1edbp") >= 0);
        assertTrue(w.quiet());
        Wire.type("Nh\u1eadp L\u1ea1i M\u1eadt Kh\u1ea9u:", "Abc12345");
        Wire.choose(OK);
        Wire.Req r = w.next(618);
        assertEquals("null", r.in.readUTF());
        assertEquals("player02", r.in.readUTF());
        assertEquals("Abc12345", r.in.readUTF());
        w.reply(new Wire.Msg(783).u("player02").u("Abc12345").u("Registered"));
        assertEquals("player02", GameData.savedAccount);
        ConfirmDialog d = (ConfirmDialog) ConnectionState.getInstance().dialogScreen;
        assertEquals(22, d.kind);
        GameData.savedAccount = ""; // a restart: the store gives the pair back to the login form
        ConstantsA.reloadConfig();
        InputForm.getInstance().openAccountForm("\u0110\u0103ng Nh\u1eadp", (byte) 0);
        assertEquals("player02", ((javax.microedition.lcdui.TextField) Wire.form().get(0)).getString());
    }

    /** Job 2: the form's pair goes out as LOGIN, a weak password is refused by the form, after a 736 the login form opens again with the pair, 735 lists the zones. */
    @Test
    public void logIn2() throws Exception {
        Wire.type(ACCOUNT, "player01");
        Wire.type(PASSWORD, "abcdefgh");
        Wire.choose(OK);
        assertTrue(Wire.formError().indexOf(WEAK) >= 0);
        assertTrue(w.quiet());
        Wire.type(PASSWORD, "Abc12345");
        Wire.choose(OK);
        Wire.Req r = w.next(ActionPanel.LOGIN);
        r.in.readUTF();
        assertEquals("player01", r.in.readUTF());
        assertEquals("Abc12345", r.in.readUTF());
        w.reply(new Wire.Msg(736).u("Sai m\u1eadt kh\u1ea9u!"));
        Wire.press(Wire.code(KEY_FIRE));
        assertEquals("OK on the form list shows the login form again", "player01", ((javax.microedition.lcdui.TextField) Wire.form().get(0)).getString());
        Wire.choose(OK);
        w.next(ActionPanel.LOGIN);
        w.reply(new Wire.Msg(735).i(9).u("Welcome").b(1).b(1).s(0).u("Zone A").b(0).b(1));
        assertEquals(9, GameConfig.sessionId);
        assertEquals(Wire.KEY, ClientSession.sessionKey);
        assertEquals("Zone A", GameConfig.optionNames[0]);
    }

    /** Job 3: recovering a password sends 666 with the account; a short account is refused. */
    @Test
    public void recoverPassword3() throws Exception {
        InputForm.getInstance().openAccountForm("Qu\u00ean M\u1eadt Kh\u1ea9u", (byte) 3);
        Wire.type(ACCOUNT, "abc");
        Wire.choose(OK);
        assertTrue(Wire.formError().indexOf("6 - 32") >= 0);
        Wire.type(ACCOUNT, "player01");
        Wire.choose(OK);
        assertEquals("player01", w.next(666).in.readUTF());
    }

    /** Job 4: binding a phone (reached after the login form) sends account, password and phone; a mismatched repeat is refused. */
    @Test
    public void bindPhone4() throws Exception {
        logIn();
        Wire.press(Wire.code(KEY_SOFT_RIGHT)); // back to the login form, which keeps no pair of its own
        InputForm.getInstance().openAccountForm("R\u00e0ng Bu\u1ed9c", (byte) 2);
        Wire.type(PASSWORD, "Abc12345");
        Wire.type("S\u1ed1 \u0110i\u1ec7n Tho\u1ea1i:", "09123456789");
        Wire.type("Nh\u1eadp L\u1ea1i S\u1ed1 \u0110i\u1ec7n Tho\u1ea1i:", "09123456780");
        Wire.choose(OK);
        assertTrue(Wire.formError().indexOf("kh\u00f4ng kh\u1edbp") >= 0);
        Wire.type("Nh\u1eadp L\u1ea1i S\u1ed1 \u0110i\u1ec7n Tho\u1ea1i:", "09123456789");
        Wire.choose(OK);
        Wire.Req r = w.next(ActionPanel.PHONE_BIND);
        assertEquals("player01", r.in.readUTF());
        assertEquals("Abc12345", r.in.readUTF());
        assertEquals("09123456789", r.in.readUTF());
    }

    /** Job 5: changing the password sends old and new; a wrong old password is refused. */
    @Test
    public void changePassword5() throws Exception {
        logIn();
        Wire.press(Wire.code(KEY_SOFT_RIGHT));
        InputForm.getInstance().openAccountForm("\u0110\u1ed5i M\u1eadt Kh\u1ea9u", (byte) 4);
        Wire.type(PASSWORD, "Xyz12345");
        Wire.type("M\u1eadt Kh\u1ea9u M\u1edbi:", "New12345");
        Wire.type("Nh\u1eadp L\u1ea1i M\u1eadt Kh\u1ea9u:", "New12345");
        Wire.choose(OK);
        assertTrue(Wire.formError().indexOf("kh\u00f4ng kh\u1edbp") >= 0);
        Wire.type(PASSWORD, "Abc12345");
        Wire.choose(OK);
        Wire.Req r = w.next(ActionPanel.PASSWORD_CHANGE);
        assertEquals("player01", r.in.readUTF());
        assertEquals("Abc12345", r.in.readUTF());
        assertEquals("New12345", r.in.readUTF());
    }

    /** Job 6: 735's zones in order with their flags; the down key and OK select the second zone's id. */
    @Test
    public void chooseZone6() throws Exception {
        logIn();
        assertEquals("Zone B", GameConfig.optionNames[1]);
        assertTrue(GameConfig.optionFlags[1]);
        Wire.press(Wire.code(KEY_DOWN));
        Wire.press(Wire.code(KEY_FIRE));
        assertEquals(1, w.next(ActionPanel.SELECT_ZONE).in.readShort());
    }

    /** Job 6: with a preferred zone id that no entry of 735 carries, the zones are all listed and the labels asked for. */
    @Test
    public void preferredZoneMissing6() throws Exception {
        ConstantsA.preferredId = 1;
        try {
            logIn(new Wire.Msg(735).i(9).u("Welcome").b(2).b(1).s(5).u("Zone A").b(0).b(1).b(2).s(6).u("Zone B").b(1).b(1));
            assertEquals(11, GameConfig.optionIds[0] + GameConfig.optionIds[1]);
        } finally {
            ConstantsA.preferredId = -1;
        }
    }

    /** Job 7: OK on an empty slot opens the name form; a name with a space is refused; 753 fills the slot. */
    @Test
    public void createCharacter7() throws Exception {
        logIn();
        characters();
        Wire.press(Wire.code(KEY_FIRE));
        Wire.type("T\u00ean Nh\u00e2n V\u1eadt:", "Bad Name");
        Wire.choose(OK);
        assertTrue(Wire.formError().indexOf("kho\u1ea3ng tr\u1eafng") >= 0);
        Wire.type("T\u00ean Nh\u00e2n V\u1eadt:", "NewHero1");
        Wire.choose(OK);
        Wire.Req r = w.next(ActionPanel.CREATE_ROLE);
        assertEquals(0, r.in.readByte());
        assertEquals("NewHero1", r.in.readUTF());
        w.reply(new Wire.Msg(753).b(0).i(77).u("NewHero1").b(0).b(1).b(1).s(0).s(0).s(0).s(0).s(0).b(2).b(1));
        OtherPlayer hero = (OtherPlayer) CharacterData.instance.npcMap.get(0);
        assertEquals("NewHero1", hero.name);
        assertEquals(77, hero.id);
    }

    /** Job 8: OK on a character sends ENTER_GAME with its id, and the server's entry messages put the player on the map. */
    @Test
    public void enterWorld8() throws Exception {
        logIn();
        characters(55, 1);
        Wire.press(Wire.code(KEY_FIRE));
        assertEquals(55, w.next(ActionPanel.ENTER_GAME).in.readInt());
        w.enterWorld();
        assertEquals(Wire.PLAYER, BattleUnit.current.id);
        assertEquals("the race byte is the class the info page reads", 1, BattleUnit.current.faction);
        assertEquals(5, BattleUnit.current.tileX);
        assertEquals(1, LevelData.instance.mapId);
        assertEquals(1, GameConfig.stateCode);
    }

    /** Job 9: the right soft key twice deletes the selected character; 752 empties its slot. */
    @Test
    public void deleteCharacter9() throws Exception {
        logIn();
        characters(55, 0);
        Wire.press(Wire.code(KEY_SOFT_RIGHT));
        assertTrue("the first press only asks", w.quiet());
        Wire.press(Wire.code(KEY_SOFT_RIGHT));
        assertEquals(55, w.next(ActionPanel.DELETE_ROLE).in.readInt());
        w.reply(new Wire.Msg(752).i(55));
        assertNull(CharacterData.instance.npcMap.get(0));
    }

    /** Job 10: in the world, "yes" on the quit question (ConfirmDialog 14) runs GameControl.reloadGame: the world is dropped, state 1 comes back with the login form, and a new login goes out. */
    @Test
    public void leave10() throws Exception {
        w.enterWorld();
        // the main menu's last entry, Thoát, asks to leave
        Wire.press(Wire.code(KEY_SOFT_RIGHT));
        Wire.press(Wire.code(KEY_UP));
        Wire.press(Wire.code(KEY_FIRE));
        assertEquals(14, ((ConfirmDialog) ConnectionState.getInstance().dialogScreen).kind);
        Wire.press(Wire.code(KEY_FIRE));
        Wire.until("the character screen", () -> ConnectionState.getInstance().mainScreen instanceof CharacterData);
        assertNull(BattleUnit.current);
        assertEquals(0, GameConfig.stateCode);
        w.skip();
        Wire.type(ACCOUNT, "player01");
        Wire.type(PASSWORD, "Abc12345");
        Wire.choose(OK);
        w.next(ActionPanel.LOGIN);
    }
}
