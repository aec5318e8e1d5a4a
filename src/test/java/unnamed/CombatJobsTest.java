package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.ConnectionState.KEY_DOWN;
import static unnamed.ConnectionState.KEY_FIRE;
import static unnamed.ConnectionState.KEY_SOFT_LEFT;

import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Area C, combat: attack, skills and items from the world screen (jobs 16-18, 21, 22). */
public class CombatJobsTest {
    private Wire w;

    @Before
    public void start() throws Exception {
        w = Wire.start();
        w.enterWorld();
    }

    @After
    public void close() throws Exception {
        w.close();
    }

    /**
     * Job 16: with the wolf selected (OK action 5), updateCityState sends 7170 (3, 801) and, after the attack interval of
     * 1025 (600 ms), the timers send it again; a 7186 hit (no float) sets its hp, which the target frame shows, as the exp
     * bar shows a 1028 gain; 7185 action 4 lays it dead.
     */
    @Test
    public void attack16() throws Exception {
        Wire.Msg stats = new Wire.Msg(1025).l(0).l(100).l(0).l(100).i(100).i(100).i(0).i(0).i(50).i(50);
        for (int i = 0; i < 23; i++) {
            stats.i(i == 16 ? 600 : 5);
        }
        w.reply(stats.u("").u("").u("").u("").u("").u("").u("").s(0).u("").b(0).u("").u("").u("").u("").i(0).i(0).i(0).i(0).s(5));
        Wire.press(Wire.code(KEY_FIRE));
        assertEquals(5, GameScreen.getInstance().actionCodes[1]);
        // the left soft key opens the action layer with the attack first; fire runs it
        Wire.press(Wire.code(KEY_SOFT_LEFT));
        Wire.press(Wire.code(KEY_FIRE));
        Wire.Req r = w.next(ActionPanel.ATTACK);
        assertEquals(3, r.in.readByte());
        assertEquals(801, r.in.readInt());
        w.next(ActionPanel.ATTACK);
        MonsterEntity wolf = (MonsterEntity) GameData.getInstance().monsters.get(801);
        w.reply(new Wire.Msg(7186).b(3).i(801).i(35).i(-25).b(0).b(0));
        assertEquals(35, wolf.hpCur);
        // 1028: experience 35 of the next level's 100 (1025)
        w.reply(new Wire.Msg(1028).b(2).i(35).l(0).l(35));
        int width = GameConfig.screenWidth;
        javax.microedition.lcdui.Image img = javax.microedition.lcdui.Image.createImage(width, GameConfig.screenHeight);
        GameScreen.getInstance().paint(img.getGraphics());
        // the target frame's red gauge (row 10, anchored left of the minimap: 35 pixels and the map's width / 16 from the right)
        // shows the selected wolf's hp
        int anchor = width - 35 - GameData.getInstance().mapWidth / 16;
        assertEquals((int) (35 / (float) wolf.hpMax * 39) + 1, count(img, anchor - 40, 10, 41, 16732931));
        // the exp bar's fill: 3 segment gaps and 35% of the width less 30
        int bar = GameConfig.screenHeight - GameConfig.barHeight + 3, startX = (width - (10 * ((width - 27) / 10 + 3) - 3)) / 2;
        assertEquals((int) (3 * 3 + (width - 30) * 0.35f) - 3 * 3, count(img, startX, bar, width - 2 * startX, 16770198));
        w.reply(new Wire.Msg(7185).b(3).i(801).b(4));
        assertEquals(5, wolf.state);
        // 1026, a level up: its animation ends (the hero walks and fights again) and the info page's level is the new one
        w.reply(new Wire.Msg(1026).i(Wire.PLAYER).s(2).i(140).i(70).s(7));
        Wire.until("the level-up animation's end", () -> BattleUnit.current.state == 0 && BattleUnit.current.level == 2);
    }

    /** The pixels of one colour in a row of an image. */
    private static int count(javax.microedition.lcdui.Image img, int x, int y, int n, int rgb) {
        int[] row = new int[n];
        img.getRGB(row, 0, n, x, y, n, 1);
        int found = 0;
        for (int px : row) {
            found += (px & 0xFFFFFF) == rgb ? 1 : 0;
        }
        return found;
    }

    /** The floating text GameScreen shows over the map, or null. */
    private static String floatText() throws Exception {
        Field f = GameScreen.class.getDeclaredField("floatTexts");
        f.setAccessible(true);
        Vector<?> v = (Vector<?>) f.get(GameScreen.getInstance());
        return v.isEmpty() ? null : ((Effect) v.elementAt(0)).text;
    }

    /** 3592 with two skills (ids 41, 42) that cost 60 and 10 MP; then 1061 (bag not opened) with skill slots on keys 1, 2 and item 77 on key 3. */
    private void skillsAndSlots() throws Exception {
        Wire.Msg s = new Wire.Msg(3592).b(2);
        for (int i = 0; i < 2; i++) {
            s.i(41 + i).u("Skill" + i).b(0).b(0).s(1).u("d").b(0).s(0).i(5).b(0).b(0).i(0).i(0).i(0).s(0)
                    .b(0).b(0).b(0).b(0).s(0).s(i == 0 ? 60 : 10).b(0).b(0).s(0).s(0).b(0).b(0).b(0).b(0);
        }
        w.reply(s);
        Wire.Msg q = new Wire.Msg(1061);
        for (int i = 0; i < 26; i++) {
            if (i < 2) {
                q.i(41 + i).i(0).i(0).i(i).i(2).i(0).s(-1).u("");
            } else if (i == 2) {
                q.i(77).i(0).i(3000).i(0).i(3).i(0).s(5).u("Potion");
            } else {
                q.i(-1).i(0).i(0).i(-1).i(0).i(0).s(-1).u("");
            }
        }
        w.reply(q);
        w.skip();
    }

    /** Job 17: key 1 holds a skill that costs more MP than the player has: "Kh\u00f4ng \u0111\u1ee7 MP!" and nothing sent; key 2's skill goes out as 7171 (skill 42). */
    @Test
    public void skill17() throws Exception {
        skillsAndSlots();
        Wire.press(Wire.code(2));
        assertEquals("Kh\u00f4ng \u0111\u1ee7 MP!", floatText());
        assertTrue(w.quiet());
        Wire.press(Wire.code(4));
        Wire.Req r = w.next(ActionPanel.SKILL);
        assertEquals(42, r.in.readInt());
    }

    /** Job 18: key 3 holds the potion: 7449 (item 77, no target); pressed again within its 3 s it is refused with the time left. */
    @Test
    public void itemUse18() throws Exception {
        skillsAndSlots();
        Wire.press(Wire.code(8));
        Wire.Req r = w.next(ActionPanel.USE_ITEM);
        assertEquals(77, r.in.readInt());
        assertEquals(0, r.in.readByte());
        assertEquals(0, r.in.readInt());
        Wire.press(Wire.code(8));
        assertTrue(floatText().startsWith("C\u00f3 th\u1ec3 s\u1eed d\u1ee5ng sau 2."));
        assertTrue(w.quiet());
    }

    /**
     * Job 19: only skill 42 is learned (3591 level 1), so the skill tab of page -81 lists it first; Down puts the
     * cursor on the grid and key 4 binds it to the fourth quick slot (1047 kind 2) and frees key 2.
     */
    @Test
    public void shortcut19() throws Exception {
        skillsAndSlots();
        w.reply(new Wire.Msg(3591).i(1).i(42).i(1));
        GameScreen.showDialog((byte) -81, "C\u00e0i \u0110\u1eb7t Ph\u00edm T\u1eaft");
        Wire.frames(1);
        Wire.press(Wire.code(KEY_DOWN));
        Wire.press(Wire.code(16));
        Wire.Req r = w.next(ActionPanel.SET_SLOT);
        assertEquals(2, r.in.readByte());
        assertEquals(42, r.in.readInt());
        assertEquals(3, r.in.readByte());
        int[][] slots = GameData.getInstance().slotTable;
        assertEquals(42, slots[3][0]);
        assertEquals(0, slots[1][4]);
        assertEquals(2, slots[0][4]);
    }

    /**
     * Job 19, the bag popup: on the potions page (36) OK and "\u0110\u1eb7t Ph\u00edm T\u1eaft" (row 3) open the shortcut box;
     * key 5 binds bag key 0 to the fifth quick slot (1047 kind 3) and closes it; key 1's skill stays.
     */
    @Test
    public void shortcutPopup19() throws Exception {
        skillsAndSlots();
        GameScreen.showDialog((byte) 36, "\u0110\u1eb7c Bi\u1ec7t");
        w.reply(new Wire.Msg(7427).b(1).u("").b(1).b(1).b(0).i(88).s(5).u("Scroll").b(0).b(88).i(88).b(-1).u("")
                .b(0).b(0).s(0).i(1).u("").s(0).s(0).b(0));
        Wire.press(Wire.code(KEY_FIRE));
        Wire.press(Wire.code(8));
        assertTrue(GameMenu.getInstance().nextScreen.shortcut);
        Wire.press(Wire.code(32));
        Wire.Req r = w.next(ActionPanel.SET_SLOT);
        assertEquals(3, r.in.readByte());
        assertEquals(0, r.in.readInt());
        assertEquals(4, r.in.readByte());
        assertEquals(3, GameData.getInstance().slotTable[4][4]);
        assertEquals(2, GameData.getInstance().slotTable[0][4]);
        assertEquals(null, GameMenu.getInstance().nextScreen);
    }

    /** Selects the other player (601) and picks "Tỉ Thí", row 5 of its menu in the action layer; returns the message shown. */
    private static Object duelAsk() throws Exception {
        for (int i = 0; i < 6 && GameData.getInstance().selectedId != 601; i++) {
            Wire.press(Wire.code(KEY_FIRE));
        }
        GameData.getInstance().selectedActor.attackable = false;
        GameScreen.getInstance().updateAutoAction();
        Wire.press(Wire.code(KEY_SOFT_LEFT));
        Wire.press(Wire.code(KEY_FIRE));
        Wire.press(Wire.code(32));
        Field f = ConnectionState.class.getDeclaredField("message");
        f.setAccessible(true);
        return f.get(ConnectionState.getInstance());
    }

    /**
     * Job 20: on a map whose 10754 rule forbids duels the ask is refused and nothing is sent; on the same map with
     * rule 1 it goes out as 6664 (601, 1), and the server's 6680 runs the countdown until the duel starts.
     */
    @Test
    public void duel20() throws Exception {
        assertEquals("B\u1ea3n \u0111\u1ed3 n\u00e0y kh\u00f4ng cho ph\u00e9p t\u1ec9 th\u00ed!", duelAsk());
        assertTrue(w.quiet());
        PacketHandler.showLoadingScreen();
        w.reply(new Wire.Msg(10754).s(1).b(1).s(1).s(0).b(0).b(0).u("Map 1").b(20).b(20).b(0).b(1)
                .b(5).b(5).s(0).b(0).b(0).b(0).b(0).s(0).s(1).u("").b(0));
        w.next(10756);
        w.reply(Wire.entities());
        assertEquals("Y\u00eau c\u1ea7u T\u1ec9 Th\u00ed \u0111\u00e3 \u0111\u01b0\u1ee3c g\u1eedi \u0111i!", duelAsk());
        Wire.Req r = w.next(ActionPanel.TRADE_WITH);
        assertEquals(601, r.in.readInt());
        assertEquals(1, r.in.readByte());
        w.reply(new Wire.Msg(6680).i(601).b(1).b(1).s(3));
        OtherPlayer other = (OtherPlayer) GameData.getInstance().players.get(601);
        Wire.until("the duel", () -> other.duelActive);
    }

    /** Job 21: 7185 action 4 on the own player plays the death, then asks with dialog 6; "yes" sends 7173 action 5 (revive at the revival point) for the map, whose entry stands the hero up. */
    @Test
    public void death21() throws Exception {
        w.reply(new Wire.Msg(7185).b(2).i(Wire.PLAYER).b(4));
        Wire.until("the death dialog", () -> ConnectionState.getInstance().dialogScreen != null);
        assertEquals(6, ((ConfirmDialog) ConnectionState.getInstance().dialogScreen).kind);
        Wire.press(Wire.code(KEY_FIRE));
        Wire.Req r = w.next(ActionPanel.MAP_ACTION);
        assertEquals(5, r.in.readByte());
        r.in.readShort();
        assertEquals(1, r.in.readShort());
        // the revival enters the map (10754), which stands the hero up again
        w.send(Wire.map(1, 20, 20, 5, 5));
        Wire.until("the hero stands", () -> BattleUnit.current.state == 0);
    }

    /** Job 22: a 7435 drop (kind 1) beside the player can be selected (OK action 14); the action layer's "Nhặt" sends 11525 with its id and claims it. */
    @Test
    public void pickUp22() throws Exception {
        w.reply(new Wire.Msg(7435).i(901).i(801).b(1).b(4).b(5));
        GameData g = GameData.getInstance();
        for (int i = 0; i < 6 && g.selectedType != 4; i++) {
            Wire.press(Wire.code(KEY_FIRE));
        }
        MessageEntry drop = g.selectedEntry;
        assertEquals(901, drop.id);
        assertEquals(14, GameScreen.getInstance().actionCodes[1]);
        Wire.press(Wire.code(KEY_SOFT_LEFT));
        Wire.press(Wire.code(KEY_FIRE));
        assertEquals(901, w.next(ActionPanel.COLLECT).in.readInt());
        assertTrue(drop.claimed);
        // a gate, a member without title and open (3082, status 1), is used at once: OK action 14 (11527); five tiles
        // away the hero first walks a step, which reaches the server (7169) before the gate's use
        w.reply(new Wire.Msg(3082).b(1).b(0).i(701).u("Gate").b(10).b(5).s(1));
        BattleUnit.current.setTargetGate((TeamMember) g.teams.get(701));
        assertEquals(14, GameScreen.getInstance().actionCodes[1]);
        Wire.press(Wire.code(KEY_SOFT_LEFT));
        Wire.press(Wire.code(KEY_FIRE));
        assertEquals(1, w.next(ActionPanel.MOVE).in.readByte());
        assertEquals(701, w.next(ActionPanel.INTERACT).in.readInt());
    }
}
