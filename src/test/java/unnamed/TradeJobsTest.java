package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Area F, trading: an incoming trade request (23812 kind 1) as the trade setting decides it. */
public class TradeJobsTest {
    private Wire w;

    @Before
    public void start() throws Exception {
        w = Wire.start();
        w.enterWorld();
    }

    @After
    public void close() throws Exception {
        ConstantsA.allowFlag = false;
        w.close();
    }

    /** Job 41: with trading off a request is declined at once (6, partner); with it on the client answers with a look at the partner's trade. */
    @Test
    public void incomingTrade41() throws Exception {
        ConstantsA.allowFlag = false;
        w.reply(new Wire.Msg(23812).b(1).u("Other").i(601));
        Wire.Req r = w.next(ActionPanel.TRADE_REPLY);
        assertEquals(6, r.in.readByte());
        assertEquals(601, r.in.readInt());
        ConstantsA.allowFlag = true;
        w.reply(new Wire.Msg(23812).b(1).u("Other").i(601));
        r = w.next(ActionPanel.TRADE_LOOK);
        assertEquals(601, r.in.readInt());
        assertEquals(0, r.in.readByte());
        assertEquals("Other", GameData.getInstance().tradeName);
    }
}
