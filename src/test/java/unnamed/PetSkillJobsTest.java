package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Area G, pets and skills: the life-skill pages (commands 65 and 64). */
public class PetSkillJobsTest {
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

    /** Job 45: the refining page (65) asks for the bag page 7466 (1, 0, 0); its OK goes to the life-skill page (64), whose first tab's OK asks 15365 kind 5. */
    @Test
    public void lifeSkills45() throws Exception {
        GameScreen.showDialog((byte) 65, "Thanh L\u1ecdc");
        Wire.Req r = w.next(ActionPanel.REQ_PAGE);
        assertEquals(1, r.in.readByte());
        assertEquals(0, r.in.readByte());
        assertEquals(0, r.in.readInt());
        Wire.press(Wire.code(262144));
        assertEquals(64, GameMenu.getInstance().command);
        Wire.press(Wire.code(262144));
        r = w.next(ActionPanel.EVENT);
        assertEquals(5, r.in.readByte());
    }
}
