/*
 * Checks the game's rule helpers one by one: grid path search and walking on small text-drawn
 * maps, password and name checks, equipment limits by class and race, the sorted list of open
 * states, and an AES round trip. Each test runs with world state 2 open: the @Before method
 * creates it and the @After method removes it, so stateOrder sees only the states it adds itself.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The rule classes: paths on the map grid, password and name rules, equipment by school, the open states' order, AES. */
public class RulesTest {
    @BeforeClass
    public static void device() throws Exception {
        // Runs once for the whole class, before any state is created.
        Device.setUp();
    }

    /** The world screen, opened as the program opens it before the player exists (GameControl.createState(2)). */
    @Before
    public void world() {
        GameControl.getInstance().createState((byte) 2);
    }

    @After
    public void leave() {
        // Without this, state 2 would still be open when the next test's @Before creates it again.
        GameControl.getInstance().removeState(2);
    }

    /** A map as many tiles wide as a row's characters and as tall as the rows given; '#' is a wall tile (negative id), 'b' a box on open ground. */
    private static LevelData map(String... rows) {
        // Rows may differ in length, and each row becomes its own jagged array, indexed
        // tiles[y][x].
        LevelData level = new LevelData();
        level.tiles = new short[rows.length][];
        level.blockedTiles = new byte[rows.length][];
        for (int r = 0; r < rows.length; r++) {
            level.tiles[r] = new short[rows[r].length()];
            level.blockedTiles[r] = new byte[rows[r].length()];
            for (int c = 0; c < rows[r].length(); c++) {
                char ch = rows[r].charAt(c);
                level.tiles[r][c] = (short) (ch == '#' ? -1 : 0);
                // A box only marks blockedTiles; its tile id stays 0, so it is not a wall.
                level.blockedTiles[r][c] = (byte) (ch == 'b' ? 1 : 0);
            }
        }
        return level;
    }

    private static BattleUnit playerAt(int x, int y) {
        BattleUnit unit = new BattleUnit();
        // Casting to byte means coordinates above 127 wrap to negative values.
        unit.tileX = (byte) x;
        unit.tileY = (byte) y;
        unit.canMove = true;
        unit.walkEnabled = true;
        unit.frozen = false;
        return unit;
    }

    @Test
    public void moveToWalksAroundAWall() {
        map("......",
            ".##...",
            ".#b#..",
            ".#.#..",
            "......");
        // From (0,2) the target (2,0) is reached by going up column 0 and then along row 0, since
        // the walls block any shorter way.
        BattleUnit unit = playerAt(0, 2);
        assertTrue(GameScreen.getInstance().moveTo((byte) 2, (byte) 0));
        // The shortest way: up twice, then right twice.
        Vector steps = unit.actions;
        assertEquals(4, steps.size());
        byte[] dirs = new byte[steps.size()];
        for (int i = 0; i < dirs.length; i++) {
            // Every step is tagged 1; the second byte is its direction, where 1 is up and 4 is
            // right.
            assertEquals(1, ((byte[]) steps.elementAt(i))[0]);
            dirs[i] = ((byte[]) steps.elementAt(i))[1];
        }
        assertArrayEquals(new byte[] {1, 1, 4, 4}, dirs);
        assertEquals(2, unit.targetX);
        assertTrue(unit.autoWalking);
    }

    @Test
    public void moveToRefusesAWalledInTile() {
        map("......",
            ".###..",
            ".#.#..",
            ".###..",
            "......");
        BattleUnit unit = playerAt(0, 0);
        // Tile (2,2) is enclosed by walls on all four sides, so no path exists and no steps are
        // queued.
        assertFalse(GameScreen.getInstance().moveTo((byte) 2, (byte) 2));
        assertEquals(0, unit.actions.size());
    }

    @Test
    public void pathStopsWithinRange() {
        map("......",
            "......",
            "......");
        // With range 2, the path stops at x=3, two tiles short of x=5, after three steps right.
        byte[] path = new PathFinder(0, 0, 5, 0, (byte) 2, (byte) 0).find();
        assertArrayEquals(new byte[] {4, 4, 4}, path);
        // When start and target are the same tile, the path is empty, not null.
        assertEquals(0, new PathFinder(1, 1, 1, 1, (byte) 0, (byte) 0).find().length);
    }

    @Test
    public void pathGoesOntoAnOccupiedTargetButNotThroughBoxes() {
        map("..b..",
            "..b..",
            ".....");
        byte[] path = new PathFinder(0, 0, 2, 0, (byte) 0, (byte) 0).find();
        // The box at (2,0) is itself the target, so the path steps onto it.
        assertArrayEquals(new byte[] {4, 4}, path);
        path = new PathFinder(0, 0, 4, 0, (byte) 0, (byte) 0).find();
        assertNotNull(path);
        // Reaching (4,0) means going around the boxes in column 2: 2 down, 4 right, 2 up, which
        // makes 8 steps.
        assertEquals(8, path.length);
    }

    @Test
    public void passwordRules() {
        assertTrue(Lookup.isStrongPassword("Abc123!x"));
        assertFalse(Lookup.isStrongPassword("abc123!x"));
        assertFalse(Lookup.isStrongPassword("Abcdefg!"));
        // This shows an uppercase letter and a digit are needed, and a special character is not.
        assertTrue("registration refuses other characters, so none is required", Lookup.isStrongPassword("Abc12345"));
        assertFalse(Lookup.containsInvalidChars("player01"));
        assertTrue(Lookup.containsInvalidChars("player 01"));
        // Both the space and the accented letters count as invalid characters.
        assertTrue(Lookup.containsInvalidChars("ngườichơi"));
    }

    @Test
    public void equipmentBySchool() {
        // The same item value 13 is allowed for class 3 but refused for class 4.
        assertTrue(Rules.canUseClass(3, 13));
        assertFalse(Rules.canUseClass(4, 13));
        assertTrue(Rules.canUseClass(4, 10));
        assertTrue(Rules.canUseRace(5, 2));
        assertFalse(Rules.canUseRace(5, 1));
    }

    /** Focus goes to the highest open state; closing it hands focus back, and the list stays sorted. */
    @Test
    public void stateOrder() {
        GameControl gc = GameControl.getInstance();
        gc.createState((byte) 7);
        gc.createState((byte) 3);
        // States 7 and 3 were created in that order, yet the list comes back sorted.
        assertArrayEquals(new byte[] {2, 3, 7}, gc.stateList);
        gc.removeState(7);
        assertArrayEquals(new byte[] {2, 3}, gc.stateList);
        // Closing state 7 clears the dialog screen; closing state 3 below clears the battle
        // screen.
        assertNull(ConnectionState.getInstance().dialogScreen);
        gc.removeState(3);
        assertNull(ConnectionState.getInstance().battleScreen);
        assertArrayEquals(new byte[] {2}, gc.stateList);
    }

    /** AES: a round trip gives the text back, and another key is refused. */
    @Test
    public void aesRoundTripAndWrongKey() throws Exception {
        // A 16-byte key, which is the AES-128 key length.
        byte[] k = "0123456789abcdef".getBytes("UTF-8");
        byte[] c = GameControl.encryptAes("Xin ch\u00e0o", GameControl.makeAesKey(k));
        assertEquals("Xin ch\u00e0o", GameControl.decryptAes(c, GameControl.makeAesKey(k)));
        try {
            // The test expects decryption with a different key to fail with BadPaddingException
            // rather than return wrong text.
            GameControl.decryptAes(c, GameControl.makeAesKey("fedcba9876543210".getBytes("UTF-8")));
            fail("a wrong key must be refused");
        } catch (javax.crypto.BadPaddingException e) {
            // refused
        }
    }
}
