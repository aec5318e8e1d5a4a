package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.ConnectionState.KEY_DOWN;
import static unnamed.ConnectionState.KEY_FIRE;
import static unnamed.ConnectionState.KEY_LEFT;
import static unnamed.ConnectionState.KEY_SOFT_LEFT;
import static unnamed.ConnectionState.KEY_UP;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The widget families through their first-commit callers in the world: grid navigation, dialog paging and popup choice. */
public class WidgetTest {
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

    /** The bag (command 10): down steps through the slot grid in reading order and stops at the last slot; left steps back. */
    @Test
    public void bagGridNavigation() {
        GameData.getInstance().itemSlotCount = 4;
        GameScreen.showDialog((byte) 10, "H\u00e0nh Trang");
        Wire.frames(2);
        ItemGrid bar = GameData.getInstance().itemBar;
        Wire.press(Wire.code(KEY_DOWN));
        Wire.press(Wire.code(KEY_DOWN));
        assertEquals(2, bar.getIndex());
        Wire.press(Wire.code(KEY_LEFT));
        assertEquals(1, bar.getIndex());
        for (int i = 0; i < 5; i++) {
            Wire.press(Wire.code(KEY_DOWN));
        }
        assertEquals("stops at the last slot", 3, bar.getIndex());
        // a grid scrolled to its end: selectIndex (the bag's restored slot) takes the first row's cell and scrolls back
        GameData.getInstance().itemSlotCount = 120;
        GameScreen.showDialog((byte) 10, "H\u00e0nh Trang");
        Wire.frames(2);
        bar = GameData.getInstance().itemBar;
        for (int i = 0; i < 16; i++) {
            Wire.press(Wire.code(KEY_DOWN));
        }
        bar.selectIndex((byte) 1);
        assertEquals(1, bar.getIndex());
    }

    /** Own character info (-7): down shows the next page of its Dialog, and after the last page the first again. */
    @Test
    public void dialogPaging() throws Exception {
        GameScreen.showDialog((byte) -7, "Th\u00f4ng Tin Nh\u00e2n V\u1eadt");
        Wire.frames(2);
        Dialog d = GameMenu.getInstance().data;
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 60; i++) {
            text.append("line ").append(i).append('\n');
        }
        String[] wrapped = ArrayUtil.wrap(text.toString(), 200);
        d.setLines(wrapped);
        Field first = Dialog.class.getDeclaredField("firstLine");
        first.setAccessible(true);
        int lines = wrapped.length;
        Wire.press(Wire.code(KEY_DOWN));
        int step = first.getInt(d);
        assertTrue("one page on: " + step, step > 0 && step < lines);
        for (int i = 1; i < (lines + step - 1) / step; i++) {
            Wire.press(Wire.code(KEY_DOWN));
        }
        assertEquals("back at the first page", 0, first.getInt(d));
    }

    /** The action layer (state 4) that the left soft key opens with no target: down moves to its entry "Nhi\u1ec7m V\u1ee5", OK closes it and opens the quest log (command 63). */
    @Test
    public void popupChoice() {
        GameControl c = GameControl.getInstance();
        Wire.press(Wire.code(KEY_SOFT_LEFT));
        assertTrue("the layer is open", java.util.Arrays.binarySearch(sorted(c.stateList), (byte) 4) >= 0);
        int row = InfoScreen.instance.entries.indexOf("Nhi\u1ec7m V\u1ee5");
        assertTrue(row > 0);
        for (int i = 0; i < row; i++) {
            Wire.press(Wire.code(KEY_DOWN));
        }
        Wire.press(Wire.code(KEY_FIRE));
        assertTrue("the layer is closed", java.util.Arrays.binarySearch(sorted(c.stateList), (byte) 4) < 0);
        assertEquals(63, GameMenu.getInstance().command);
    }

    /** The player popup (ActionMenu -1) has more entries than its six rows: Up from the first entry scrolls to the last one, "B\u00e1i S\u01b0" for a player 20 levels above, and OK asks him (23823). */
    @Test
    public void popupScroll() throws Exception {
        Wire.Msg q = new Wire.Msg(1061).i(25).i(0).i(0).i(0).i(1).i(1).s(-1).u("");
        for (int i = 1; i < 26; i++) {
            q.i(-1).i(0).i(0).i(-1).i(0).i(0).s(-1).u("");
        }
        w.reply(q);
        ((OtherPlayer) GameData.getInstance().players.get(601)).level = 40;
        Wire.press(Wire.code(2));
        BattleUnit.current.updateCityState();
        Wire.frames(2);
        Wire.press(Wire.code(KEY_UP));
        Field row = ActionMenu.class.getDeclaredField("selectedIndex");
        row.setAccessible(true);
        assertEquals("the last of the six drawn rows", 5, row.getByte(ActionMenu.getInstance()));
        Wire.press(Wire.code(KEY_FIRE));
        Wire.Req r = w.next(ActionPanel.MENTOR);
        assertEquals(2, r.in.readByte());
        assertEquals(601, r.in.readInt());
    }

    private static byte[] sorted(byte[] states) {
        byte[] s = states.clone();
        java.util.Arrays.sort(s);
        return s;
    }
}
