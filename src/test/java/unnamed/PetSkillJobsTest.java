package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.ConnectionState.KEY_DOWN;
import static unnamed.ConnectionState.KEY_FIRE;
import static unnamed.ConnectionState.KEY_LEFT;
import static unnamed.ConnectionState.KEY_RIGHT;
import static unnamed.ConnectionState.KEY_SOFT_RIGHT;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Area G, pets and skills: the life-skill pages (65, 64), the pet list (33), the pet rename form, the pet equipment table, skill levels. */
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

    /**
     * Job 45: the refining page (65) asks for the bag page 7466 (1, 0, 0); its OK goes to the life-skill page (64), whose
     * first tab's OK asks 15365 kind 5 and whose second tab's OK opens the row popup instead.
     */
    @Test
    public void lifeSkills45() throws Exception {
        GameScreen.showDialog((byte) 65, "Thanh L\u1ecdc");
        Wire.Req r = w.next(ActionPanel.REQ_PAGE);
        assertEquals(1, r.in.readByte());
        assertEquals(0, r.in.readByte());
        assertEquals(0, r.in.readInt());
        Wire.press(Wire.code(KEY_FIRE));
        assertEquals(64, GameMenu.getInstance().command);
        Wire.press(Wire.code(KEY_FIRE));
        r = w.next(ActionPanel.EVENT);
        assertEquals(5, r.in.readByte());
        w.reply(new Wire.Msg(23809).b(0).u("Hero ch\u01b0a h\u1ecdc k\u1ef9 n\u0103ng s\u1ed1ng n\u00e0o.").b(0));
        // Right picks the second tab, whose OK opens the row popup; its "S\u1eed D\u1ee5ng" shows the info popup
        Wire.press(Wire.code(KEY_RIGHT));
        Wire.press(Wire.code(KEY_FIRE));
        Wire.press(Wire.code(KEY_FIRE));
        assertTrue(w.quiet());
        assertEquals("K\u1ef9 N\u0103ng S\u1ed1ng", InfoPopup.getInstance().title);
        InfoPopup.getInstance().close();
    }

    /**
     * Job 42: the pet rename form (-66) sends 14853 with the pet id left in AddPlayerId and the trimmed name. The
     * pet popup's "\u0110\u1ed5i T\u00ean Tr\u00e2n Th\u00fa" sets that id, but no popup offers the label, so the test sets it.
     */
    @Test
    public void renamePet42() throws Exception {
        AddPlayerId.currentPlayerId = 5010;
        InputForm.getInstance().buildScreen((byte) -66);
        Wire.type("Nh\u1eadp t\u00ean tr\u00e2n th\u00fa mu\u1ed1n s\u1eeda th\u00e0nh, t\u1ed1i \u0111a 32 k\u00ed t\u1ef1!", " H\u1ed5 Con ");
        Wire.choose("X\u00e1c Nh\u1eadn");
        Wire.Req r = w.next(14853);
        assertEquals(5010, r.in.readInt());
        assertEquals("H\u1ed5 Con", r.in.readUTF());
    }

    /**
     * Job 42: a pet arrives as a bag row (7426 on the pet page 33 itself, tagged fields 89 id, 90 flag, 91 state), after an item
     * at key 0. Down moves the bag grid to key 1, the pet; OK offers "Tri\u1ec7u H\u1ed3i Tr\u00e2n Th\u00fa" for a pet not summoned, whose OK
     * sends 11570 command 2 with the id of the pet in that cell; the same cell then offers "Thu H\u1ed3i" (command 3).
     */
    @Test
    public void petList42() throws Exception {
        GameScreen.showDialog((byte) 33, "Tr\u00e2n Th\u00fa");
        w.reply(new Wire.Msg(7426).b(1).u("").b(0).b(2).b(0).i(30).s(30).u("Collar").b(0).b(-1).u("").b(0).b(0).s(0).i(1).u("").s(0).s(0).b(0)
                .b(1).i(900).s(900).u("S\u00f3i Con").b(0)
                .b(89).i(5010).b(90).s(1).b(91).b(0).b(-1).u("").b(0).b(0).s(0).i(1).u("").s(0).s(0).b(0));
        Wire.frames(2);
        Wire.press(Wire.code(KEY_DOWN));
        Wire.press(Wire.code(KEY_FIRE));
        Wire.press(Wire.code(KEY_FIRE));
        Wire.Req r = w.next(ActionPanel.PET_COMMAND);
        assertEquals(2, r.in.readByte());
        assertEquals(5010, r.in.readInt());
        Wire.press(Wire.code(KEY_DOWN));
        Wire.press(Wire.code(KEY_FIRE));
        Wire.press(Wire.code(KEY_FIRE));
        assertEquals(3, w.next(ActionPanel.PET_COMMAND).in.readByte());
        // F2 turns the pet view off: OK then compares the bag row at getRowY (key 0, no pet, so "Thu H\u1ed3i" for the
        // recalled pet) and the action takes the pet in the cell (Down moves back to it after the page's refresh)
        Wire.press(Wire.code(KEY_SOFT_RIGHT));
        Wire.press(Wire.code(KEY_DOWN));
        Wire.press(Wire.code(KEY_FIRE));
        Wire.press(Wire.code(KEY_FIRE));
        r = w.next(ActionPanel.PET_COMMAND);
        assertEquals(3, r.in.readByte());
        assertEquals(5010, r.in.readInt());
    }

    /**
     * Job 42: "Ph\u00f3ng Th\u00edch Tr\u00e2n Th\u00fa" on the pet's cell (no popup offers it, so the test opens one with
     * it) asks first; back on the question sends nothing, OK sends 11570 command 4 with the pet's id.
     */
    @Test
    public void releasePet42() throws Exception {
        GameScreen.showDialog((byte) 33, "Tr\u00e2n Th\u00fa");
        w.reply(new Wire.Msg(7426).b(1).u("").b(0).b(1).b(0).i(900).s(900).u("S\u00f3i Con").b(0)
                .b(89).i(5010).b(90).s(1).b(91).b(0).b(-1).u("").b(0).b(0).s(0).i(1).u("").s(0).s(0).b(0));
        Wire.frames(2);
        for (int key : new int[] {KEY_SOFT_RIGHT, KEY_FIRE}) {
            GameScreen.sendDialog((byte) 33, new String[] {"Ph\u00f3ng Th\u00edch Tr\u00e2n Th\u00fa"}, (byte) 5);
            Wire.frames(1);
            Wire.press(Wire.code(KEY_FIRE));
            Wire.press(Wire.code(key));
            if (key == KEY_SOFT_RIGHT) {
                assertTrue("no release before the yes", w.quiet());
            }
        }
        Wire.Req r = w.next(ActionPanel.PET_COMMAND);
        assertEquals(4, r.in.readByte());
        assertEquals(5010, r.in.readInt());
    }

    /** Job 43: with the pet equipment page (58) open, 3600 kind 58 puts a named item in the pet's table (itemsB) and kind 58 with flag 0 takes it out. */
    @Test
    public void petEquipment43() throws Exception {
        GameScreen.showDialog((byte) 58, " ");
        w.reply(new Wire.Msg(3600).b(58).b(1).b(4).i(30).s(30).u("Collar").b(0).b(-1).u("").b(0).b(0).s(0).i(1).u("").s(0).s(0).b(0));
        assertEquals("Collar", ((Item) GameData.getInstance().itemsB.get(Integer.valueOf(4))).name);
        w.reply(new Wire.Msg(3600).b(58).b(0).b(4));
        assertEquals(null, GameData.getInstance().itemsB.get(Integer.valueOf(4)));
    }

    /**
     * Job 44: a 3592 skill of type 1 is the first row of page 61's first tab, and 3591 (count, id and level pairs) sets
     * its level. 3594 gives the hero 1 skill point and the skill's next level a cost of 2; its popup's "N\u00e2ng C\u1ea5p
     * K\u1ef9 N\u0103ng" then refuses and sends nothing.
     */
    @Test
    public void skillLevels44() throws Exception {
        skillPage();
        w.reply(new Wire.Msg(3591).i(2).i(9).i(5).i(7).i(3));
        ItemInfo skill = (ItemInfo) GameData.getInstance().typeOneSkills.elementAt(0);
        assertEquals(3, skill.priceC);
        // the second tab (Right) lists the type-2 skills, none here: no row under the cursor
        Wire.press(Wire.code(KEY_RIGHT));
        assertEquals(0, Wire.pixels(16442771, 12, 95, 100, 10));
        Wire.press(Wire.code(KEY_LEFT));
        w.reply(new Wire.Msg(3594).i(1).b(1).i(7).i(2).i(300));
        assertEquals(1, BattleUnit.current.skillPoints);
        Wire.press(Wire.code(KEY_FIRE));
        Wire.press(Wire.code(KEY_DOWN));
        Wire.press(Wire.code(KEY_FIRE));
        Wire.press(Wire.code(KEY_FIRE));
        java.lang.reflect.Field f = ConnectionState.class.getDeclaredField("message");
        f.setAccessible(true);
        assertEquals("\u0110i\u1ec3m K\u1ef9 N\u0103ng c\u00f2n l\u1ea1i kh\u00f4ng \u0111\u1ee7!", f.get(ConnectionState.getInstance()));
        assertTrue(w.quiet());
    }

    /**
     * Job 44: the skill popup's "T\u1ea9y \u0110i\u1ec3m" asks (ConfirmDialog 61) and yes resets (7174 action 2); "N\u00e2ng C\u1ea5p
     * K\u1ef9 N\u0103ng" on the row asks (19) and yes upgrades that skill (7174 action 1, skill 7).
     */
    @Test
    public void skillPoints44() throws Exception {
        skillPage();
        w.reply(new Wire.Msg(3591).i(1).i(7).i(2));
        // "Ki\u1ec3m Tra" (first) shows the skill; once OK has closed it, "Ki\u1ec3m Tra" shows it again
        for (int i = 0; i < 5; i++) {
            Wire.press(Wire.code(KEY_FIRE));
        }
        assertTrue(InfoPopup.getInstance() != null);
        Wire.press(Wire.code(KEY_FIRE));
        Wire.press(Wire.code(KEY_FIRE));
        Wire.press(Wire.code(16));
        assertEquals(61, ConfirmDialog.getInstance().kind);
        Wire.press(Wire.code(KEY_FIRE));
        assertEquals(2, w.next(ActionPanel.SKILL_POINTS).in.readByte());
        Wire.press(Wire.code(KEY_FIRE));
        Wire.press(Wire.code(KEY_DOWN));
        Wire.press(Wire.code(KEY_FIRE));
        Wire.press(Wire.code(KEY_FIRE));
        assertEquals(19, ConfirmDialog.getInstance().kind);
        Wire.press(Wire.code(KEY_FIRE));
        Wire.Req r = w.next(ActionPanel.SKILL_POINTS);
        assertEquals(1, r.in.readByte());
        assertEquals(7, r.in.readInt());
    }

    /** Page 61 with one learned skill of type 1, Ch\u00e9m (7), from 3592. */
    private void skillPage() throws Exception {
        w.reply(new Wire.Msg(3592).b(1).i(7).u("Ch\u00e9m").b(1).b(0).s(1).u("d").b(0).s(0).i(5).b(0).b(0).i(0).i(1).i(0).s(0)
                .b(0).b(0).b(0).b(0).s(0).s(5).b(0).b(0).s(0).s(0).b(0).b(0).b(0).b(0));
        GameScreen.showDialog((byte) 61, "K\u1ef9 N\u0103ng");
    }
}
