package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.ConnectionState.KEY_DOWN;
import static unnamed.ConnectionState.KEY_FIRE;
import static unnamed.ConnectionState.KEY_SOFT_RIGHT;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Area K, payments: the recharge center (page -19), the card pages -16 to -26 and the card form (InputForm -19). */
public class PaymentJobsTest {
    private Wire w;

    @Before
    public void start() throws Exception {
        w = Wire.start();
    }

    @After
    public void close() throws Exception {
        w.close();
    }

    /** Job 63: the card form refuses an empty serial, clears both fields and sends nothing. */
    @Test
    public void cardFormRefusesEmptySerial63() throws Exception {
        InputForm.getInstance().buildScreen((byte) -19);
        Wire.type("S\u1ed1 Seri:", " ");
        Wire.type("M\u00e3 Th\u1ebb:", "1234567890");
        Wire.choose("X\u00e1c Nh\u1eadn");
        assertTrue(Wire.formError().indexOf("kh\u00f4ng \u0111\u01b0\u1ee3c \u0111\u1ec3 tr\u1ed1ng") >= 0);
        assertEquals("", ((javax.microedition.lcdui.TextField) Wire.form().get(1)).getString());
        assertTrue(w.quiet());
    }

    /** Job 64: the recharge-for-another form (-23) refuses an empty name; a name goes to the confirmation page (-24), whose OK opens the option layer's page -19, which asks the recharge lists. */
    @Test
    public void rechargeForAnother64() throws Exception {
        w.enterWorld();
        InputForm.getInstance().buildScreen((byte) -23);
        Wire.type("T\u00ean Nh\u00e2n V\u1eadt Ng\u01b0\u1eddi Nh\u1eadn:", "  ");
        Wire.choose("X\u00e1c Nh\u1eadn");
        assertTrue(Wire.formError().indexOf("d\u00e0i h\u01a1n 6") >= 0);
        Wire.type("T\u00ean Nh\u00e2n V\u1eadt Ng\u01b0\u1eddi Nh\u1eadn:", "Friend01");
        Wire.choose("X\u00e1c Nh\u1eadn");
        assertEquals("Friend01", GameData.getInstance().nameInput);
        assertEquals(-24, GameMenu.getInstance().command);
        Wire.press(Wire.code(KEY_FIRE));
        assertEquals(4, GameControl.getInstance().stateList[GameControl.getInstance().stateList.length - 1]);
        assertEquals(-19, InfoScreen.getInstance().page);
        assertEquals("", w.next(ActionPanel.RECHARGE_SMS).in.readUTF());
    }

    /** Job 63: "N\u1ea1p Ti\u1ec1n" asks the lists (15367 ""), 15368 fills page -19; a channel opens -16 with its card values, a value asks again and opens -18, then the form (-19), -20, and OK sends 15366 (channel key, serial, code); the unpaid answer shows on -26. */
    @Test
    public void cardRecharge63() throws Exception {
        w.enterWorld();
        Wire.press(Wire.code(KEY_SOFT_RIGHT));
        for (int i = InfoScreen.instance.entries.indexOf("N\u1ea1p Ti\u1ec1n"); i > 0; i--) {
            Wire.press(Wire.code(KEY_DOWN));
        }
        Wire.press(Wire.code(KEY_FIRE));
        assertEquals("", w.next(ActionPanel.RECHARGE_SMS).in.readUTF());
        Wire.Msg lists = new Wire.Msg(15368).b(1).u("").u("").u("7").u("Lo\u1ea1i 7").u("").u("K\u00eanh 7").b(2)
                .u("").u("").u("8").u("Th\u1ebb 8").u("8").u("x").u("").u("").u("7").u("Th\u1ebb 10").u("10").u("M\u1ec7nh gi\u00e1 10");
        w.reply(lists);
        assertEquals("Lo\u1ea1i 7", InfoScreen.getInstance().entries.elementAt(0));
        Wire.press(Wire.code(KEY_FIRE));
        assertEquals(1, GameData.getInstance().cardOptions.size());
        Wire.press(Wire.code(KEY_FIRE));
        assertEquals("", w.next(ActionPanel.RECHARGE_SMS).in.readUTF());
        w.reply(lists);
        assertEquals(-18, GameMenu.getInstance().command);
        Wire.press(Wire.code(KEY_FIRE));
        Wire.type("S\u1ed1 Seri:", "SR1");
        Wire.type("M\u00e3 Th\u1ebb:", "C2");
        Wire.choose("X\u00e1c Nh\u1eadn");
        assertEquals(-20, GameMenu.getInstance().command);
        Wire.press(Wire.code(KEY_FIRE));
        Wire.Req r = w.next(ActionPanel.RECHARGE_CARD);
        assertEquals(7, r.in.readInt());
        assertEquals("SR1", r.in.readUTF());
        assertEquals("C2", r.in.readUTF());
        w.reply(new Wire.Msg(23809).b(0).u("unpaid").b(0));
        assertEquals(-26, GameMenu.getInstance().command);
        assertEquals("unpaid", GameData.getInstance().rechargeReply);
    }

    /** The SMS panel of GameControl.getPanel(3) sends its text as the code on OK (15367) and holds the unpaid answer. */
    @Test
    public void smsPanelPays25() throws Exception {
        SmsListener panel = (SmsListener) GameControl.getPanel((byte) 3, "NAP 10");
        ConnectionState c = ConnectionState.getInstance();
        Actionable top = c.chatScreen;
        c.chatScreen = panel;
        panel.setActive(true);
        try {
            Wire.press(Wire.code(KEY_FIRE));
            assertEquals("NAP 10", w.next(ActionPanel.RECHARGE_SMS).in.readUTF());
            w.reply(new Wire.Msg(23809).b(0).u("unpaid NAP 10").b(0));
            assertEquals("unpaid NAP 10", GameData.getInstance().rechargeReply);
        } finally {
            panel.setActive(false);
            c.chatScreen = top;
        }
    }
}
