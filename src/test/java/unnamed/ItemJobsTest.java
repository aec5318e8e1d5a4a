package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.ConnectionState.KEY_DOWN;
import static unnamed.ConnectionState.KEY_FIRE;
import static unnamed.ConnectionState.KEY_RIGHT;
import static unnamed.ConnectionState.KEY_SOFT_LEFT;
import static unnamed.ConnectionState.KEY_SOFT_RIGHT;
import static unnamed.ConnectionState.KEY_UP;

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

    /**
     * Job 28: on the bag page Up twice reaches the equipment cursor, which Right moves a slot; Up once focuses the
     * category tabs, whose Right asks for the next category's list (7458 list 2, the potions) and opens its page (36).
     * Opened again after that page, the bag starts on the tabs (mode 2), so Right asks again.
     */
    @Test
    public void bagTabs28() throws Exception {
        GameScreen.showDialog((byte) 10, "H\u00e0nh Trang");
        w.reply(bagList("Potion"));
        Wire.press(Wire.code(KEY_UP));
        Wire.press(Wire.code(KEY_UP));
        Wire.press(Wire.code(KEY_RIGHT));
        assertEquals(1, GameMenu.getInstance().cursor.index);
        GameScreen.showDialog((byte) 10, "H\u00e0nh Trang");
        w.reply(bagList("Potion"));
        Wire.press(Wire.code(KEY_UP));
        Wire.press(Wire.code(KEY_RIGHT));
        assertEquals(2, w.next(ActionPanel.REQ_ITEMS).in.readByte());
        Wire.frames(1);
        assertEquals(36, GameMenu.getInstance().command);
        Wire.press(Wire.code(KEY_SOFT_RIGHT));
        GameScreen.showDialog((byte) 10, "H\u00e0nh Trang");
        Wire.frames(1);
        Wire.press(Wire.code(KEY_RIGHT));
        assertEquals(2, w.next(ActionPanel.REQ_ITEMS).in.readByte());
    }

    /** A kind 1 bag row: tagged fields 83 equip type 10, 85 level needed, 88 item id; 15 hole bytes (first one open). */
    private static Wire.Msg gear(Wire.Msg m, int key, String name, int need, int id) {
        return gear(m, key, name, need, id, 1);
    }

    /** The same row with the first hole bytes given (1 open, 2 a gem), the rest 0. */
    private static Wire.Msg gear(Wire.Msg m, int key, String name, int need, int id, int... holes) {
        m.b(key).i(id).s(5).u(name).b(0).b(83).b(10).b(85).s(need).b(88).i(id).b(-1).u("");
        m.b(0).b(0).s(0).i(1).u("").s(0).s(0).b(15);
        for (int i = 0; i < 15; i++) {
            m.b(i < holes.length ? holes[i] : 0);
        }
        return m;
    }

    /** The bag page open on a 7426 kind 1 list of armour needing level 50 (key 0) and a sword (key 1, id 201). */
    private void openGearBag() throws Exception {
        GameScreen.showDialog((byte) 10, "H\u00e0nh Trang");
        Wire.Msg m = new Wire.Msg(7426).b(1).u("").b(0).b(2);
        w.reply(gear(gear(m, 0, "Armour", 50, 203), 1, "Sword", 1, 201));
        w.skip();
    }

    /** Job 29: "Trang B\u1ecb" on an item above the player's level (10) is refused; on the sword it sends 7455 (4, key 0, id 201). */
    @Test
    public void equip29() throws Exception {
        openGearBag();
        Wire.press(Wire.code(KEY_FIRE));
        Wire.press(Wire.code(4));
        assertTrue(w.quiet());
        w.reply(gear(new Wire.Msg(7426).b(1).u("").b(0).b(1), 0, "Sword", 1, 201));
        Wire.press(Wire.code(KEY_FIRE));
        Wire.press(Wire.code(4));
        Wire.Req r = w.next(ActionPanel.EQUIP_ACTION);
        assertEquals(4, r.in.readByte());
        assertEquals(0, r.in.readInt());
        assertEquals(201, r.in.readInt());
    }

    /** Job 31: "\u0110\u1ee5c L\u1ed7" sends 7460 with the bag key under the cursor; the reply's hole bytes reach the item. */
    @Test
    public void drill31() throws Exception {
        openGearBag();
        Wire.press(Wire.code(KEY_FIRE));
        Wire.press(Wire.code(8));
        assertEquals(0, w.next(ActionPanel.SOCKET_REQUEST).in.readByte());
        assertEquals(1, ((Item) GameData.getInstance().bagItems.get(Integer.valueOf(0))).sockets[0]);
    }

    /** Job 30: on the materials page (39) "V\u1ee9t B\u1ecf" asks with dialog 126 and sends nothing; "\u0110\u1ed3ng \u00dd" sends 7452 (3, key 0, item 401). */
    @Test
    public void discard30() throws Exception {
        GameScreen.showDialog((byte) 39, "V\u1eadt Li\u1ec7u");
        w.reply(gear(new Wire.Msg(7444).b(1).u("").b(4).b(1), 0, "Gem", 1, 401));
        Wire.press(Wire.code(KEY_FIRE));
        Wire.press(Wire.code(8));
        assertTrue(w.quiet());
        Wire.press(Wire.code(KEY_SOFT_LEFT));
        Wire.Req r = w.next(ActionPanel.BAG_ACTION_EX);
        assertEquals(3, r.in.readByte());
        assertEquals(0, r.in.readInt());
        assertEquals(401, r.in.readInt());
    }

    /**
     * Job 32: "T\u00e1ch Tinh Th\u1ea1ch" opens the hole grid (11); an open hole without a gem is refused, the next
     * hole (a gem) sends 7461 (step 2, gem 0, bag key 0, hole 1).
     */
    @Test
    public void removeGem32() throws Exception {
        GameScreen.showDialog((byte) 10, "H\u00e0nh Trang");
        w.reply(gear(new Wire.Msg(7426).b(1).u("").b(0).b(1), 0, "Sword", 1, 201, 1, 2));
        w.skip();
        Wire.press(Wire.code(KEY_FIRE));
        Wire.press(Wire.code(32));
        assertEquals(11, GameMenu.getInstance().command);
        Wire.press(Wire.code(KEY_FIRE));
        assertTrue(w.quiet());
        java.lang.reflect.Field f = ConnectionState.class.getDeclaredField("message");
        f.setAccessible(true);
        assertTrue(((String) f.get(ConnectionState.getInstance())).startsWith("Ch\u1ec9 c\u00f3 th\u1ec3 t\u00e1ch"));
        Wire.press(Wire.code(KEY_DOWN));
        Wire.press(Wire.code(KEY_FIRE));
        Wire.Req r = w.next(ActionPanel.INLAY);
        assertEquals(2, r.in.readByte());
        assertEquals(0, r.in.readInt());
        assertEquals(0, r.in.readByte());
        assertEquals(1, r.in.readByte());
    }

    /**
     * Job 32: "Kh\u1ea3m Tinh Th\u1ea1ch" on a hole holding a gem is refused; Right and OK on the open hole ask for
     * the gem list (7459) under the wait panel; Right to the second gem and OK send 7461 (step 3, gem 402, key 0, hole 1).
     */
    @Test
    public void insertGem32() throws Exception {
        GameScreen.showDialog((byte) 10, "H\u00e0nh Trang");
        w.reply(gear(new Wire.Msg(7426).b(1).u("").b(0).b(1), 0, "Sword", 1, 201, 2, 1));
        w.skip();
        Wire.press(Wire.code(KEY_FIRE));
        Wire.press(Wire.code(16));
        Wire.press(Wire.code(KEY_FIRE));
        assertTrue(w.quiet());
        Wire.press(Wire.code(KEY_RIGHT));
        Wire.press(Wire.code(KEY_FIRE));
        assertEquals(2, w.next(ActionPanel.REQ_LIST).in.readByte());
        w.reply(gear(gear(new Wire.Msg(7444).b(1).u("").b(4).b(2), 0, "Gem", 1, 401), 1, "Gem", 1, 402));
        Wire.press(Wire.code(KEY_RIGHT));
        Wire.press(Wire.code(KEY_FIRE));
        assertNull(GameMenu.getInstance().nextScreen);   // the gem is chosen: the hint "H\u00e3y ch\u1ecdn tinh th\u1ea1ch" goes
        Wire.Req r = w.next(ActionPanel.INLAY);
        assertEquals(3, r.in.readByte());
        assertEquals(402, r.in.readInt());
        assertEquals(0, r.in.readByte());
        assertEquals(1, r.in.readByte());
    }

    /**
     * Job 35: the main menu's function 16 opens page -7 on its stats tab; a 1028 gain rewrites the experience line; Right
     * opens the next of its five tabs (the attributes show a 1025's values), the last listing a 3331 debuff.
     */
    @Test
    public void ownInfo35() throws Exception {
        GameScreen.getInstance().runFunction(16);
        GameMenu menu = GameMenu.getInstance();
        assertEquals(-7, menu.command);
        w.reply(new Wire.Msg(1028).b(2).i(40).l(0).l(77));
        assertTrue(String.join("", menu.wrappedLines).replace(" ", "").contains("Nghi\u1ec7m:77/"));
        Wire.press(Wire.code(KEY_RIGHT));
        assertEquals(1, menu.areaH);
        // a 1025 (ints 1..23, defense 40) on the attributes tab: Ph\u00f2ng Th\u1ee7 is its defense, May M\u1eafn its luck (22nd)
        Wire.Msg stats = new Wire.Msg(1025).l(0).l(100).l(0).l(100).i(100).i(100).i(0).i(0).i(50).i(50);
        for (int i = 1; i <= 23; i++) {
            stats.i(i);
        }
        w.reply(stats.u("").u("").u("").u("").u("").u("").u("").s(0).u("").b(0).u("").u("").u("").u("").i(0).i(0).i(0).i(0).s(40));
        String text = String.join("", menu.wrappedLines).replace(" ", "");
        assertTrue(text.contains("Ph\u00f2ngTh\u1ee7:40") && text.contains("MayM\u1eafn:22"));
        // the fights tab (3) of the five
        Wire.press(Wire.code(KEY_RIGHT));
        Wire.press(Wire.code(KEY_RIGHT));
        assertTrue(String.join("", menu.wrappedLines).contains("B\u1ecbH\u1ea1G\u1ee5c"));
        // 3331 puts an 8 s debuff on the player, which the last tab (4) lists with its name
        w.reply(new Wire.Msg(3331).b(2).i(Wire.PLAYER).i(1).i(1).i(0).b(1).s(2).b(0).l(8000).s(0).u("Cho\u00e1ng").b(0).s(0).s(0));
        Wire.press(Wire.code(KEY_RIGHT));
        assertEquals(1, menu.itemCount);
        assertEquals("Cho\u00e1ng", BattleUnit.current.debuffNames[0][0]);
    }

    /**
     * Job 34: the player 601 selected, the action layer's player menu, its first row "Ki\u1ec3m Tra" opens -6 and sends
     * 23821 (601); a 7442 list fills the inspected items, whose details OK shows.
     */
    @Test
    public void inspect34() throws Exception {
        for (int i = 0; i < 6 && GameData.getInstance().selectedId != 601; i++) {
            Wire.press(Wire.code(KEY_FIRE));
        }
        assertEquals(4, GameScreen.getInstance().actionCodes[1]);
        Wire.press(Wire.code(KEY_SOFT_LEFT));
        Wire.press(Wire.code(KEY_FIRE));
        Wire.press(Wire.code(KEY_FIRE));
        assertEquals(601, w.next(ActionPanel.INSPECT).in.readInt());
        assertEquals(-6, GameMenu.getInstance().command);
        w.reply(new Wire.Msg(7442).b(4).u("").b(0).b(1).b(2).i(9).s(5).u("Sword").b(0).s(3).i(1).s(1).s(3).u(""));
        assertEquals("Sword", ((Item) GameData.getInstance().skillMap.get(Integer.valueOf(2))).name);
        // on its slot (Right twice) OK offers "Xem Thu\u1ed9c T\u00ednh", which shows it
        Wire.press(Wire.code(KEY_RIGHT));
        Wire.press(Wire.code(KEY_RIGHT));
        Wire.press(Wire.code(KEY_FIRE));
        Wire.press(Wire.code(KEY_FIRE));
        assertEquals("Sword", InfoPopup.getInstance().title);
        InfoPopup.getInstance().close();
    }

    /**
     * Job 36: the warehouse keeper's 11522 pages (type 6, level 10 the store, 21 the bag tab) open -43 with the
     * store's items; FIRE on the store's first cell and the popup's "Xu\u1ea5t Ra" send 6673 (popup row 0, 0, count 1),
     * the same request "G\u1eedi V\u00e0o" sends.
     */
    @Test
    public void warehouse36() throws Exception {
        w.talkTo(702, "Keeper");
        w.reply(new Wire.Msg(11522).i(702).i(0).b(10).b(6).b(4).s(16).b(1).b(0).i(9).s(5).u("Herb").b(0).s(1).i(1).s(1).s(1).u("").b(0),
                new Wire.Msg(11522).i(702).i(0).b(21).b(6).b(4).u("T\u00fai").b(16).b(1).b(0).i(8).s(5).u("Potion").b(0).s(1).i(2).s(1).s(1).u("").b(0));
        assertEquals(-43, GameMenu.getInstance().command);
        assertEquals("Herb", ((Item) GameData.getInstance().storeItems.get(Integer.valueOf(0))).name);
        Wire.press(Wire.code(KEY_FIRE));
        Wire.press(Wire.code(KEY_FIRE));
        Wire.Req r = w.next(ActionPanel.STOCK_OP);
        assertEquals(0, r.in.readInt());
        assertEquals(0, r.in.readShort());
        assertEquals(1, r.in.readInt());
        assertEquals(10, r.in.readByte());   // "Xuất Ra" from the warehouse grid, its cell 0
        assertEquals(0, r.in.readByte());
        for (int i = 0; i < 17; i++) {       // past the 16 warehouse cells and the tab onto bag cell 0
            Wire.press(Wire.code(KEY_DOWN));
        }
        Wire.press(Wire.code(KEY_FIRE));
        Wire.press(Wire.code(KEY_FIRE));       // "Gửi Vào" on the stack of 2: the count box
        Wire.press(Wire.code(4));
        Wire.press(Wire.code(KEY_FIRE));
        r = w.next(ActionPanel.STOCK_OP);
        r.in.readInt();
        r.in.readShort();
        assertEquals(2, r.in.readInt());
        assertEquals(21, r.in.readByte());
        assertEquals(0, r.in.readByte());
        Wire.press(Wire.code(KEY_UP));
        Wire.press(Wire.code(KEY_UP));         // up through the tab: the warehouse grid withdraws again
        Wire.press(Wire.code(KEY_FIRE));
        Wire.press(Wire.code(KEY_FIRE));
        r = w.next(ActionPanel.STOCK_OP);
        r.in.readInt();
        r.in.readShort();
        r.in.readInt();
        assertEquals(10, r.in.readByte());
    }
}
