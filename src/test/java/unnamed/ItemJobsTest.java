package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Area E, items: the bag page (command 10) and the item list the server sends for it. */
public class ItemJobsTest {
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

    /** 7426 with one item of list kind 4 (id, pic, icon, name, type, level, count, grade, alt level, text). */
    private static Wire.Msg bagList(String name) {
        return new Wire.Msg(7426).b(4).u("").b(0).b(1).b(3).i(77).s(5).u(name).b(0).s(-1).i(2).s(1).s(12).u("A potion");
    }

    /** Job 28: with the bag open (10) a 7426 list becomes the bag's items; with the bag closed it is dropped. */
    @Test
    public void bagList28() throws Exception {
        w.reply(bagList("Stray"));
        assertNull(GameData.getInstance().bagItems);
        GameScreen.showDialog((byte) 10, "H\u00e0nh Trang");
        w.reply(bagList("Potion"));
        Item item = (Item) GameData.getInstance().bagItems.get(Integer.valueOf(3));
        assertEquals("Potion", item.name);
        assertEquals(2, item.quantity);
        assertEquals(12, item.level);
    }
}
