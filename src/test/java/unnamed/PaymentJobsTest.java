package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Area K, payments: the card form (InputForm -19). Nothing after it sends (see the report). */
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

    /** Job 64: the recharge-for-another form (-23) refuses an empty name; a name goes to the confirmation page (-24), whose OK opens the option layer's page -19. */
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
        Wire.press(Wire.code(262144));
        assertEquals(4, GameControl.getInstance().stateList[GameControl.getInstance().stateList.length - 1]);
        assertEquals(-19, InfoScreen.getInstance().page);
        assertTrue(w.quiet());
    }
}
