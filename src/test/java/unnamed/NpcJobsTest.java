package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Area D, NPCs: talking to an NPC (job 23). */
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
     * NPC page (command 1) and sends 11524 (702); an 11522 text dialog (type 2) for it stacks a page of kind 11 with
     * its text and choices, which GameMenu lists.
     */
    @Test
    public void talk23() throws Exception {
        Wire.Msg m = new Wire.Msg(10763).s(0).b(0).s(1);
        Wire.npc(m, 702, "Elder", 6, 7);
        w.reply(m.b(0).s(0));
        GameData g = GameData.getInstance();
        for (int i = 0; i < 6 && g.selectedId != 702; i++) {
            Wire.press(Wire.code(262144));
        }
        assertEquals(7, GameScreen.getInstance().actionCodes[1]);
        Wire.press(Wire.code(65536));
        Wire.press(Wire.code(262144));
        assertEquals(702, w.next(ActionPanel.TALK_NPC).in.readInt());
        GameMenu menu = GameMenu.getInstance();
        assertEquals(1, menu.command);
        w.reply(new Wire.Msg(11522).i(702).i(0).b(0).b(2).u("Welcome").b(2).u("Trade").b(0).u("Leave").b(0));
        MenuOption page = (MenuOption) g.recordStack.lastElement();
        assertEquals(11, page.kind);
        assertEquals("Welcome", page.text);
        assertArrayEquals(new String[] {"Trade", "Leave"}, page.labels);
        assertEquals(2, menu.itemCount);
    }
}
