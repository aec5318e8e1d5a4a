package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.ConnectionState.KEY_DOWN;
import static unnamed.ConnectionState.KEY_FIRE;
import static unnamed.ConnectionState.KEY_RIGHT;
import static unnamed.ConnectionState.KEY_SOFT_RIGHT;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Area D, NPCs: talking to an NPC and Back (job 23), accepting and handing in a quest (24), the quest log (25), learning
 * skills (26), exchanging materials at an NPC (27).
 */
public class NpcJobsTest {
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
     * Job 23: an NPC in reach (702 at (6, 7)) selected, the action layer's first entry "N\u00f3i Chuy\u1ec7n" opens the
     * NPC page (command 1) and sends 11524 (702); its 11522 menu (type 1) is listed, DOWN and FIRE send the second
     * row, and the text dialog (type 2) that answers stacks a page of kind 11 with its text and choices
     * under the NPC's name.
     */
    @Test
    public void talk23() throws Exception {
        GameMenu menu = talk();
        GameData g = GameData.getInstance();
        assertEquals(1, menu.command);
        w.reply(new Wire.Msg(11522).i(702).i(0).b(1).b(1).b(2).i(1).s(0).u("Talk").b(0).i(2).s(0).u("Quest").b(0));
        assertEquals(10, ((MenuOption) g.recordStack.lastElement()).kind);
        assertEquals(2, menu.itemCount);
        // DOWN then FIRE picks "Quest": its row and the page offset go back as 6674 (1, 0, 0)
        Wire.press(Wire.code(KEY_DOWN));
        Wire.press(Wire.code(KEY_FIRE));
        Wire.Req pick = w.next(ActionPanel.SLOT_ACTION);
        assertEquals(1, pick.in.readShort());
        assertEquals(0, pick.in.readShort());
        w.reply(new Wire.Msg(11522).i(702).i(0).b(2).b(2).u("Welcome").b(2).u("Trade").b(0).u("Leave").b(0));
        MenuOption page = (MenuOption) g.recordStack.lastElement();
        assertEquals(11, page.kind);
        assertEquals("Welcome", page.text);
        assertArrayEquals(new String[] {"Trade", "Leave"}, page.labels);
        assertEquals("Elder", menu.title2);   // the sub-page keeps the NPC's name as its header
    }

    /**
     * Job 27: the exchange list (11522 type 14) opens page -44 on its row; "Giao D\u1ecbch" on a row whose materials allow
     * no exchange is refused with "V\u1eadt li\u1ec7u kh\u00f4ng \u0111\u1ee7!" and sends nothing; on one that allows two
     * it sends the option's row, 6674 (0, 0). Back closes the NPC screen with its pages.
     */
    @Test
    public void exchange27() throws Exception {
        GameMenu menu = talk();
        w.reply(exchangePage(0));
        assertEquals(-44, menu.command);
        assertEquals(1, menu.itemCount);
        Wire.press(Wire.code(KEY_FIRE));
        Wire.press(Wire.code(KEY_FIRE));
        Field f = ConnectionState.class.getDeclaredField("message");
        f.setAccessible(true);
        assertEquals("V\u1eadt li\u1ec7u kh\u00f4ng \u0111\u1ee7!", f.get(ConnectionState.getInstance()));
        assertTrue(w.quiet());
        w.reply(exchangePage(2));
        Wire.press(Wire.code(KEY_FIRE));
        Wire.press(Wire.code(KEY_FIRE));
        assertEquals(0, w.next(ActionPanel.SLOT_ACTION).in.readShort());
        // Back closes the NPC screen and drops its pages, so the next talk starts a new stack and a bag page's back no
        // longer returns to the exchange's form
        Wire.press(Wire.code(KEY_SOFT_RIGHT));
        assertEquals(null, GameData.getInstance().recordStack);
        assertEquals(0, GameData.getInstance().pendingState);
    }

    /**
     * Job 24: a quest's accept page (11522 type 12, type 1) opens page -127 under the quest's name; OK accepts it with
     * 3864 (quest, 0, 0); the page's record carries no quest id, so the NPC in talk tells the quest.
     */
    @Test
    public void quest24() throws Exception {
        GameMenu menu = talk();
        w.reply(new Wire.Msg(11522).i(702).i(0).b(2).b(12).b(1).s(1).u("Hunt").u("Kill 3 wolves").i(100).i(50).b(0).b(0).i(0));
        assertEquals(-127, menu.command);
        assertEquals("Hunt", menu.label);
        Wire.press(Wire.code(KEY_FIRE));
        Wire.Req r = w.next(ActionPanel.REQ_REWARD);
        r.in.readInt();
        assertEquals(0, r.in.readByte());
    }

    /**
     * Job 24, hand-in: the hand-in page (11522 type 12, type 2) with two rewards to choose; OK with no reward chosen is
     * refused with "Vui l\u00f2ng ch\u1ecdn ph\u1ea7n th\u01b0\u1edfng!"; DOWN focuses the reward grid and scrolls the
     * page's lower frame up by a row (the grid is painted 24 pixels higher), RIGHT moves to the second reward, "0" shows
     * it and OK hands the quest in with it, 3864 (quest, 1, 1).
     */
    @Test
    public void handIn24() throws Exception {
        GameMenu menu = talk();
        Wire.Msg page = new Wire.Msg(11522).i(702).i(0).b(2).b(12).b(2).s(1).u("Hunt").u("Kill 3 wolves").i(100).i(50).b(2);
        for (int id = 101; id <= 102; id++) {
            page.b(1).i(id).u("Potion " + id).b(0).s(1).u("heals").s(1).i(1).s(0);
        }
        w.reply(page.b(0).i(0));
        assertEquals(-127, menu.command);
        Wire.press(Wire.code(KEY_FIRE));
        Field f = ConnectionState.class.getDeclaredField("message");
        f.setAccessible(true);
        assertEquals("Vui l\u00f2ng ch\u1ecdn ph\u1ea7n th\u01b0\u1edfng!", f.get(ConnectionState.getInstance()));
        assertTrue(w.quiet());
        int gridY = GameData.getInstance().lowerGrid.originY;
        Wire.press(Wire.code(KEY_DOWN));
        Wire.frames(2);
        assertEquals(gridY - 24, GameData.getInstance().lowerGrid.originY);
        Wire.press(Wire.code(KEY_RIGHT));
        // "0" shows the reward under the cursor
        Wire.press(Wire.code(1));
        assertEquals("Potion 102", InfoPopup.getInstance().lines[0]);
        InfoPopup.getInstance().close();
        Wire.press(Wire.code(KEY_FIRE));
        Wire.Req r = w.next(ActionPanel.REQ_REWARD);
        r.in.readInt();
        assertEquals(1, r.in.readByte());
        assertEquals(1, r.in.readInt());
    }

    /**
     * Job 25: the quest log (63) lists the quests of 3847; "Truy\u1ec1n T\u1ed1ng" (offered by 3847's last byte) sends
     * 3861 (1, 9); "Ki\u1ec3m Tra" on quest 9 sends 3860 (1, 9) and (2, 9) and opens page -127, which 3856's detail and
     * reward table fill (goal row, reward grid) and whose OK on the unfinished goal sends 3862; on the second tab (filled by 3843 after 15365 kind 5) OK is refused in combat with "Kh\u00f4ng
     * th\u1ec3 truy\u1ec1n t\u1ed1ng trong tr\u1ea1ng th\u00e1i chi\u1ebfn \u0111\u1ea5u!", else it sends 3863 (3, 9).
     */
    @Test
    public void questLog25() throws Exception {
        w.reply(new Wire.Msg(3847).b(1).i(9).s(1).u("Hunt").b(0).b(1));
        GameScreen.showDialog((byte) 63, "Nhi\u1ec7m V\u1ee5");
        GameMenu menu = GameMenu.getInstance();
        assertEquals(1, menu.itemCount);
        // the quest's last 3847 byte offers "Truy\u1ec1n T\u1ed1ng", the third row of its menu: 3861 (1, 9)
        Wire.press(Wire.code(KEY_FIRE));
        Wire.press(Wire.code(KEY_DOWN));
        Wire.press(Wire.code(KEY_DOWN));
        Wire.press(Wire.code(KEY_FIRE));
        assertEquals(1, w.next(ActionPanel.MISSION_TRACK).in.readByte());
        GameControl.getInstance().removeState(6);   // the loading screen, which the warp's map would close
        GameScreen.showDialog((byte) 63, "Nhi\u1ec7m V\u1ee5");
        menu = GameMenu.getInstance();
        Wire.press(Wire.code(KEY_FIRE));
        Wire.press(Wire.code(KEY_FIRE));
        Wire.Req r = w.next(ActionPanel.NPC_QUERY);
        assertEquals(1, r.in.readByte());
        assertEquals(9, r.in.readInt());
        assertEquals(2, w.next(ActionPanel.NPC_QUERY).in.readByte());
        assertEquals(-127, menu.command);
        // its detail (3856 mode 1, goal 4 not done) and reward table (mode 2) fill the page; OK on the goal: 3862 (9, 4)
        w.reply(new Wire.Msg(3856).b(1).i(9).u("Kill 3 wolves").i(100).i(50).b(1).i(4).b(0).u("Wolves 1/3").b(0),
                new Wire.Msg(3856).b(2).i(9).b(1).i(101).u("Potion").b(0).s(1).u("heals").s(20).b(0).i(0));
        assertEquals("Wolves 1/3", ((QuestTarget) GameData.getInstance().questTargets.elementAt(0)).text);
        assertEquals(1, GameData.getInstance().lowerGrid.count);
        Wire.press(Wire.code(KEY_FIRE));
        r = w.next(ActionPanel.MISSION_WARP);
        assertEquals(9, r.in.readInt());
        assertEquals(4, r.in.readInt());
        GameControl.getInstance().removeState(6);
        GameScreen.showDialog((byte) 63, "Nhi\u1ec7m V\u1ee5");
        Wire.frames(3);
        Wire.press(Wire.code(KEY_RIGHT));
        Wire.press(Wire.code(KEY_FIRE));
        assertEquals(5, w.next(ActionPanel.EVENT).in.readByte());
        w.reply(new Wire.Msg(3843).b(1).i(9).u("Hunt").u("Elder (12,8)"));
        GameScreen.getInstance().autoMove = true;
        Wire.press(Wire.code(KEY_FIRE));
        Field f = ConnectionState.class.getDeclaredField("message");
        f.setAccessible(true);
        assertEquals("Kh\u00f4ng th\u1ec3 truy\u1ec1n t\u1ed1ng trong tr\u1ea1ng th\u00e1i chi\u1ebfn \u0111\u1ea5u!", f.get(ConnectionState.getInstance()));
        GameScreen.getInstance().autoMove = false;
        Wire.press(Wire.code(KEY_FIRE));
        r = w.next(ActionPanel.MISSION_ACTION);
        assertEquals(3, r.in.readByte());
        assertEquals(9, r.in.readInt());
    }

    /**
     * Job 24, giving up: the log's "T\u1eeb B\u1ecf" asks a yes/no question; the right soft key cancels it and sends
     * nothing, OK sends 3863 (2, 9), and the new list (3847) leaves the log without the quest.
     */
    @Test
    public void abandonQuest24() throws Exception {
        w.reply(new Wire.Msg(3847).b(1).i(9).s(1).u("Hunt").b(0).b(0));
        GameScreen.showDialog((byte) 63, "Nhi\u1ec7m V\u1ee5");
        GameMenu menu = GameMenu.getInstance();
        for (int round = 0; round < 2; round++) {
            Wire.press(Wire.code(KEY_FIRE));
            Wire.press(Wire.code(KEY_DOWN));
            Wire.press(Wire.code(KEY_FIRE));
            Wire.frames(2);
            assertTrue(menu.nextScreen.question);
            Wire.press(Wire.code(round == 0 ? 131072 : 65536));
            assertTrue(round == 1 || w.quiet());
        }
        Wire.Req r = w.next(ActionPanel.MISSION_ACTION);
        assertEquals(2, r.in.readByte());
        assertEquals(9, r.in.readInt());
        w.reply(new Wire.Msg(3847).b(0));
        assertEquals(null, GameData.getInstance().quests);
    }

    /**
     * Job 26: the learn list (11522 type 8) opens page -46 with its skills; "Ki\u1ec3m Tra" on the second row shows that
     * skill's name and text, "H\u1ecdc" sends the option's row, 6674 (0, 0); an empty list says "Kh\u00f4ng c\u00f3 k\u1ef9
     * n\u0103ng \u0111\u1ec3 h\u1ecdc!".
     */
    @Test
    public void learn26() throws Exception {
        GameMenu menu = talk();
        w.reply(new Wire.Msg(11522).i(702).i(0).b(2).b(8).b(2).i(2).u("Slash").b(0).s(2).u("Hits hard").i(50)
                .i(3).u("Whirl").b(0).s(3).u("Hits all").i(200).b(2).u("H\u1ecdc").b(0).u("Ki\u1ec3m Tra").b(0));
        assertEquals(-46, menu.command);
        Wire.press(Wire.code(KEY_DOWN));
        Wire.press(Wire.code(KEY_FIRE));
        Wire.press(Wire.code(KEY_DOWN));
        Wire.press(Wire.code(KEY_FIRE));
        assertEquals("Whirl", InfoPopup.getInstance().title);
        assertEquals("Hits all", InfoPopup.getInstance().lines[0]);
        InfoPopup.getInstance().close();
        Wire.press(Wire.code(KEY_FIRE));
        Wire.press(Wire.code(KEY_FIRE));
        Wire.Req r = w.next(ActionPanel.SLOT_ACTION);
        assertEquals(0, r.in.readShort());
        assertEquals(0, r.in.readShort());
        w.reply(new Wire.Msg(11522).i(702).i(0).b(2).b(8).b(0).b(0));
        Field f = ConnectionState.class.getDeclaredField("message");
        f.setAccessible(true);
        assertEquals("Kh\u00f4ng c\u00f3 k\u1ef9 n\u0103ng \u0111\u1ec3 h\u1ecdc!", f.get(ConnectionState.getInstance()));
    }

    /**
     * Job 23, Back: from a sub-page (the learn list -46) the right soft key returns to the NPC menu (command 1, its two
     * rows); Back there drops the page stack and closes the NPC screen (state 3).
     */
    @Test
    public void back23() throws Exception {
        GameMenu menu = talk();
        GameData g = GameData.getInstance();
        w.reply(new Wire.Msg(11522).i(702).i(0).b(1).b(1).b(2).i(1).s(0).u("Talk").b(0).i(2).s(0).u("Learn").b(0));
        w.reply(new Wire.Msg(11522).i(702).i(0).b(2).b(8).b(1).i(2).u("Slash").b(0).s(2).u("Hits hard").i(50)
                .b(1).u("H\u1ecdc").b(0));
        assertEquals(-46, menu.command);
        Wire.press(Wire.code(KEY_SOFT_RIGHT));
        assertEquals(1, menu.command);
        assertEquals(1, g.recordStack.size());
        assertEquals(2, menu.itemCount);
        Wire.press(Wire.code(KEY_SOFT_RIGHT));
        assertEquals(null, g.recordStack);
        for (byte s : GameControl.getInstance().stateList) {
            assertTrue(s != 3);
        }
    }

    /** Type 14: one row (product 102, exchanges allowed), then the page's option "Giao D\u1ecbch". */
    private static Wire.Msg exchangePage(int allowed) {
        return new Wire.Msg(11522).i(702).i(0).b(2).b(14).s(1).i(102).s(1).u("Potion").b(0).s(allowed).u("1 gem, 1 potion")
                .b(1).u("Giao D\u1ecbch").b(0);
    }

    /** Selects the NPC 702 at (6, 7) and talks to it with the action layer's first entry (11524); returns the menu. */
    private GameMenu talk() throws Exception {
        assertEquals(702, w.talkTo(702, "Elder").in.readInt());
        return GameMenu.getInstance();
    }
}
