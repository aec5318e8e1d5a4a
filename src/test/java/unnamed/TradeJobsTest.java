package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.ConnectionState.KEY_DOWN;
import static unnamed.ConnectionState.KEY_FIRE;
import static unnamed.ConnectionState.KEY_LEFT;
import static unnamed.ConnectionState.KEY_RIGHT;
import static unnamed.ConnectionState.KEY_SOFT_LEFT;
import static unnamed.ConnectionState.KEY_SOFT_RIGHT;
import static unnamed.ConnectionState.KEY_UP;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Area F, trading: buying at an NPC shop (job 37), the item mall (38), the own stall (39), another player's stall flag and page (40) and an incoming trade request (23812 kind 1) as the trade setting decides it (job 41). */
public class TradeJobsTest {
    private Wire w;

    @Before
    public void start() throws Exception {
        w = Wire.start();
        w.enterWorld();
    }

    @After
    public void close() throws Exception {
        ConstantsA.allowTrade = true;
        w.close();
    }

    /** Job 41: with the settings' trade option off a request is declined at once (6, partner); with it on the client answers with a look at the partner's trade. */
    @Test
    public void incomingTrade41() throws Exception {
        ConstantsA.allowTrade = false;
        w.reply(new Wire.Msg(23812).b(1).u("Other").i(601));
        Wire.Req r = w.next(ActionPanel.TRADE_REPLY);
        assertEquals(6, r.in.readByte());
        assertEquals(601, r.in.readInt());
        ConstantsA.allowTrade = true;
        w.reply(new Wire.Msg(23812).b(1).u("Other").i(601));
        r = w.next(ActionPanel.TRADE_LOOK);
        assertEquals(601, r.in.readInt());
        assertEquals(0, r.in.readByte());
        assertEquals("Other", GameData.getInstance().tradeName);
    }

    /**
     * Job 41: the trade's bag (23813) opens the trade page (ConfirmDialog page 9); its menu's
     * "Thêm Hàng Hóa" asks the count of a stack and puts 3 up (6670), and the partner's goods
     * (23812 kind 4) fill the table the page's partner section reads; the trade's end leaves no
     * grid of its own where a shop or warehouse page looks for its bag grid.
     */
    @Test
    public void tradeWindow41() throws Exception {
        w.reply(new Wire.Msg(23813).b(0).b(0).b(1).b(0).i(101).s(101).u("Potion").b(0).b(88).i(101).b(-1).u("")
                .b(0).b(0).s(0).i(5).u("").s(0).s(0).b(0));
        assertEquals(9, ConfirmDialog.getInstance().currentPage);
        Wire.press(Wire.code(KEY_FIRE));
        Wire.press(Wire.code(KEY_FIRE));
        Wire.press(Wire.code(8));
        Wire.press(Wire.code(KEY_FIRE));
        Wire.Req r = w.next(ActionPanel.SELL_SETUP);
        r.in.readByte();
        assertEquals(101, r.in.readInt());
        r.in.readShort();
        assertEquals(3, r.in.readShort());
        w.reply(new Wire.Msg(23812).b(4).b(0).u("Sword").s(201).s(1).b(0).u(""));
        assertEquals("Sword", ((Item) GameData.getInstance().partnerTradeItems.get(Integer.valueOf(0))).name);
        // the trade's end (kind 7) gives the page below its bag grid back (none here)
        w.reply(new Wire.Msg(23812).b(7));
        assertEquals(null, GameData.getInstance().itemBar);
    }

    /** Talks to a shop NPC in reach (702) and answers with its goods (type 6 level 2, one potion at 30 in one category) and the bag tab (level 3). */
    private void openShop() throws Exception {
        w.talkTo(702, "Seller");
        Wire.Msg shop = new Wire.Msg(11522).i(702).i(0).b(2).b(6).b(4).b(0).b(1).u("Potions");
        shop.b(1).b(0).i(101).s(101).u("Potion").b(0).s(1).i(30).s(0).s(1).u("A potion");
        w.reply(shop.b(0), new Wire.Msg(11522).i(702).i(0).b(3).b(6).b(4).u("Bag").b(0).b(0).b(0));
    }

    /** Job 37: on the shop page (-39) the menu's "Mua Một" asks (ConfirmDialog 114, with the row's price) and "yes" orders one of the selected type (6676). */
    @Test
    public void shopBuy37() throws Exception {
        openShop();
        assertEquals(-39, GameMenu.getInstance().command);
        Wire.press(Wire.code(KEY_SOFT_LEFT));
        Wire.press(Wire.code(KEY_FIRE));
        assertEquals(114, ConfirmDialog.getInstance().kind);
        assertEquals(true, ConfirmDialog.getInstance().text.indexOf("30 V\u00e0ng") > 0);
        Wire.press(Wire.code(KEY_FIRE));
        Wire.Req r = w.next(ActionPanel.BUY);
        assertEquals(101, r.in.readInt());
        assertEquals(1, r.in.readInt());
    }

    /**
     * Job 40: a player record (10755) ending in the stall flag and title shows that player as a stall keeper under the
     * title; the player's menu then offers "Mở Gian Hàng", which opens the stall page (-72) under that title and asks
     * for the stall (6668, 6669 state 1); its shelf (6683) fills the page, whose second good's "Mua Hàng", a count of 2
     * and yes on the confirm (121) buy it (6682 owner, type, 2); the server's 6660 (stall closed) closes the page.
     */
    @Test
    public void otherStall40() throws Exception {
        Wire.Msg m = new Wire.Msg(10755).i(601).u("Other").s(8).b(1).b(1).u("").u("").u("").b(0).b(0).i(80).i(40).b(0).i(100).i(50).b(9).b(9).b(2);
        m.s(1).s(1).s(0).s(-1).s(-1).b(0).s(-1).s(-1).s(1).s(1).b(0).b(0).b(1).b(0);
        w.reply(m.b(1).u("S\u1ea1p c\u1ee7a Other"));
        OtherPlayer p = (OtherPlayer) GameData.getInstance().players.get(Integer.valueOf(601));
        assertEquals(true, p.shopOpen);
        assertEquals("S\u1ea1p c\u1ee7a Other", p.shopTitle);
        for (int i = 0; i < 6 && GameData.getInstance().selectedId != 601; i++) {
            Wire.press(Wire.code(KEY_FIRE));
        }
        Wire.press(Wire.code(KEY_SOFT_LEFT));
        Wire.press(Wire.code(KEY_FIRE));
        Wire.press(Wire.code(KEY_FIRE));
        assertEquals(-72, GameMenu.getInstance().command);
        assertEquals("S\u1ea1p c\u1ee7a Other", GameMenu.getInstance().title2);
        w.next(ActionPanel.OPEN_BOOTH);
        assertEquals(1, w.next(ActionPanel.BOOTH_STATE).in.readByte());
        w.reply(new Wire.Msg(6683).i(601).b(2).i(101).s(101).u("Potion").s(5).i(40).i(201).s(201).u("Sword").s(1).i(40000));
        assertEquals("a price past 16 bits", 40000, ((Item) GameData.getInstance().aV.get(Integer.valueOf(1))).price);
        Wire.press(Wire.code(KEY_RIGHT));
        Wire.press(Wire.code(KEY_FIRE));
        Wire.press(Wire.code(KEY_FIRE));
        Wire.press(Wire.code(KEY_UP));
        Wire.press(Wire.code(KEY_FIRE));
        assertEquals(121, ConfirmDialog.getInstance().kind);
        Wire.press(Wire.code(KEY_FIRE));
        Wire.Req r = w.next(ActionPanel.STALL_BUY);
        assertEquals(601, r.in.readInt());
        assertEquals(201, r.in.readInt());
        assertEquals(2, r.in.readInt());
        assertEquals(GameMenu.getInstance(), ConnectionState.getInstance().activeScreen);
        w.reply(new Wire.Msg(6660));
        assertEquals(null, ConnectionState.getInstance().activeScreen);
    }

    /** Job 37: with a stack of 5 in the shop's bag tab, focus walks down to it; its menu's "Bán" asks (114) and yes sells the stack (6677 key 0, type 101, 5). */
    @Test
    public void shopSell37() throws Exception {
        openShop();
        Wire.Msg bag = new Wire.Msg(11522).i(702).i(0).b(3).b(6).b(4).u("Bag").b(0).b(1);
        w.reply(bag.b(0).i(101).s(101).u("Potion").b(0).s(1).i(5).s(0).s(1).u("A potion").b(0));
        for (int i = 0; i < 40 && !GameData.getInstance().itemBar.focused; i++) {
            Wire.press(Wire.code(KEY_DOWN));
        }
        Wire.press(Wire.code(KEY_SOFT_LEFT));
        Wire.press(Wire.code(KEY_FIRE));
        assertEquals(114, ConfirmDialog.getInstance().kind);
        Wire.press(Wire.code(KEY_FIRE));
        Wire.Req r = w.next(ActionPanel.SELL);
        assertEquals(0, r.in.readInt());
        assertEquals(101, r.in.readInt());
        assertEquals(5, r.in.readInt());
    }

    /**
     * Job 39: with the own stall open (the flag 1029 carries) and no target, the action layer's first row is
     * "Gian Hàng", which asks to close the stall (17); yes closes it (6678).
     */
    @Test
    public void closeStall39() throws Exception {
        BattleUnit.current.showMessage("Gian h\u00e0ng");
        Wire.press(Wire.code(KEY_SOFT_LEFT));
        assertEquals("Gian H\u00e0ng", InfoScreen.instance.entries.elementAt(0));
        Wire.press(Wire.code(KEY_FIRE));
        assertEquals(17, ConfirmDialog.getInstance().kind);
        Wire.press(Wire.code(KEY_FIRE));
        w.next(ActionPanel.CLOSE_SHOP);
    }

    /** Job 37: "Mua Nhiều" opens the quantity box over the page; a typed 12 is asked about (114) and ordered (6676 type 101, 12). */
    @Test
    public void shopBuyMany37() throws Exception {
        openShop();
        Wire.press(Wire.code(KEY_SOFT_LEFT));
        Wire.press(Wire.code(KEY_DOWN));
        Wire.press(Wire.code(KEY_FIRE));
        assertEquals(-39, GameMenu.getInstance().nextScreen.command);
        Wire.press(Wire.code(2));
        Wire.press(Wire.code(4));
        Wire.press(Wire.code(KEY_FIRE));
        assertEquals(null, GameMenu.getInstance().nextScreen);
        assertEquals(114, ConfirmDialog.getInstance().kind);
        Wire.press(Wire.code(KEY_FIRE));
        Wire.Req r = w.next(ActionPanel.BUY);
        assertEquals(101, r.in.readInt());
        assertEquals(12, r.in.readInt());
    }

    /**
     * Job 39: the main menu's "Gian Hàng" (-35) asks for the bag (a stack of 5 at key 0) and
     * puts 4 of it on the shelf at 30 through the count and price boxes; "Mở Gian Hàng" then sends
     * the shelf (6667), and the own record the server answers with (10755) sets the own stall flag.
     */
    @Test
    public void ownStall39() throws Exception {
        Wire.press(Wire.code(KEY_SOFT_RIGHT));
        for (int i = 0; i < 13; i++) {
            Wire.press(Wire.code(KEY_DOWN));
        }
        Wire.press(Wire.code(KEY_FIRE));
        assertEquals(-35, GameMenu.getInstance().command);
        w.next(ActionPanel.REQ_EQUIPMENT);
        w.reply(new Wire.Msg(7426).b(4).u("").b(0).b(1).b(0).i(77).s(5).u("Potion").b(0).s(-1).i(5).s(1).s(12).u("A potion"));
        Wire.press(Wire.code(KEY_RIGHT));
        Wire.press(Wire.code(KEY_LEFT));
        Wire.press(Wire.code(KEY_SOFT_LEFT));
        Wire.press(Wire.code(KEY_DOWN));
        Wire.press(Wire.code(KEY_FIRE));
        Wire.press(Wire.code(KEY_DOWN));
        Wire.press(Wire.code(KEY_FIRE));
        Wire.press(Wire.code(8));
        Wire.press(Wire.code(1));
        Wire.press(Wire.code(KEY_FIRE));
        Item put = (Item) GameData.getInstance().shopItems.get(Integer.valueOf(0));
        assertEquals(4, put.quantity);
        assertEquals(30, put.price);
        assertEquals(true, put.localOnly);
        Wire.press(Wire.code(KEY_UP));
        Wire.press(Wire.code(KEY_UP));
        // "Thay \u0110\u1ed5i Gi\u00e1" opens the price box and leaves no message line (the item's name was shown there)
        java.lang.reflect.Field message = ConnectionState.class.getDeclaredField("message");
        message.setAccessible(true);
        message.set(ConnectionState.getInstance(), null);
        Wire.press(Wire.code(KEY_SOFT_LEFT));
        Wire.press(Wire.code(KEY_DOWN));
        Wire.press(Wire.code(KEY_FIRE));
        assertEquals(null, message.get(ConnectionState.getInstance()));
        Wire.press(Wire.code(KEY_SOFT_RIGHT));
        Wire.press(Wire.code(KEY_SOFT_LEFT));
        for (int i = 0; i < 3; i++) {
            Wire.press(Wire.code(KEY_DOWN));
        }
        Wire.press(Wire.code(KEY_FIRE));
        Wire.Req r = w.next(ActionPanel.OPEN_SHOP);
        assertEquals("", r.in.readUTF());
        assertEquals(1, r.in.readByte());
        r.in.readInt();
        assertEquals(4, r.in.readShort());
        assertEquals(30, r.in.readInt());
        // the own record (10755) with the stall flag sets the own flag
        Wire.Msg m = new Wire.Msg(10755).i(Wire.PLAYER).u("Hero").s(8).b(1).b(1).u("").u("").u("").b(0).b(0).i(80).i(40).b(0).i(100).i(50).b(9).b(9).b(2);
        w.reply(m.s(1).s(1).s(0).s(-1).s(-1).b(0).s(-1).s(-1).s(1).s(1).b(0).b(0).b(1).b(0).b(1).u("S\u1ea1p"));
        assertEquals(true, BattleUnit.current.shopOpen);
        assertEquals("S\u1ea1p", BattleUnit.current.shopTitle);
    }

    /** Picks the main menu's "Trung Tâm Thương Mại" row. */
    private void openMall() throws Exception {
        Wire.press(Wire.code(KEY_SOFT_RIGHT));
        int row = InfoScreen.instance.entries.indexOf("Trung T\u00e2m Th\u01b0\u01a1ng M\u1ea1i");
        for (int i = 0; i < row; i++) {
            Wire.press(Wire.code(KEY_DOWN));
        }
        Wire.press(Wire.code(KEY_FIRE));
    }

    /**
     * Job 38: with the mall (15369: a potion at 15 gold, a diamond good in the second group) the row opens page -11;
     * on the first cell OK asks (109, "15 Vàng") and yes buys one (6679 entry 9001, 1); the diamond good is refused.
     */
    @Test
    public void itemMallBuy38() throws Exception {
        Wire.Msg m = new Wire.Msg(15369).b(2).u("D\u01b0\u1ee3c Ph\u1ea9m").b(8).b(1).b(0).i(9001).i(101).s(101).u("Potion").b(0).i(15).s(20);
        w.reply(m.u("Trang B\u1ecb").b(8).b(1).b(0).i(9004).i(203).s(203).u("Armor").b(16).i(50).s(1));
        openMall();
        assertEquals(-11, GameMenu.getInstance().command);
        // Down into the goods, OK opens "Mua Lẻ / Mua Nhiều", OK takes "Mua Lẻ"
        Wire.press(Wire.code(KEY_DOWN));
        Wire.press(Wire.code(KEY_FIRE));
        Wire.press(Wire.code(KEY_FIRE));
        assertEquals(109, ConfirmDialog.getInstance().kind);
        assertEquals(true, ConfirmDialog.getInstance().text.indexOf("\u201cPotion\u201d s\u1ebd ti\u00eau hao 15 V\u00e0ng") > 0);
        Wire.press(Wire.code(KEY_FIRE));
        Wire.Req r = w.next(ActionPanel.MALL_BUY);
        assertEquals(9001, r.in.readInt());
        assertEquals(1, r.in.readInt());
        // Up to the tabs, Left to the second group, the same two OKs on its good priced in diamonds
        Wire.press(Wire.code(KEY_UP));
        Wire.press(Wire.code(KEY_LEFT));
        Wire.press(Wire.code(KEY_DOWN));
        Wire.press(Wire.code(KEY_FIRE));
        Wire.press(Wire.code(KEY_FIRE));
        java.lang.reflect.Field f = ConnectionState.class.getDeclaredField("message");
        f.setAccessible(true);
        assertEquals("S\u1ed1 d\u01b0 Kim C\u01b0\u01a1ng kh\u00f4ng \u0111\u1ee7!", f.get(ConnectionState.getInstance()));
    }

    /** Job 38: the main menu's "Trung Tâm Thương Mại" in a world that sent no mall goods (no 15369) shows the closed message and opens no page. */
    @Test
    public void itemMallClosed38() throws Exception {
        openMall();
        java.lang.reflect.Field f = ConnectionState.class.getDeclaredField("message");
        f.setAccessible(true);
        assertEquals("Trung T\u00e2m Th\u01b0\u01a1ng M\u1ea1i hi\u1ec7n \u0111ang \u0111\u00f3ng!", f.get(ConnectionState.getInstance()));
        assertEquals(false, GameMenu.getInstance().command == -11);
    }
}
