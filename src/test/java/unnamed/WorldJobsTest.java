package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static unnamed.ConnectionState.KEY_FIRE;
import static unnamed.ConnectionState.KEY_RIGHT;
import static unnamed.ConnectionState.KEY_SOFT_LEFT;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Area B, the world: the map's records, walking, walking to a target and targets (jobs 11, 12, 13, 15). Job 13, the portal. */
public class WorldJobsTest {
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

    /** 10754 (the loading state open, as after a warp) for a 20 x 20 map with the player at (5, 5), blocked tiles {row, col}. */
    private static Wire.Msg map(int mapId, int[][] blocks) {
        Wire.Msg m = new Wire.Msg(10754).s(mapId).b(0).s(mapId).s(0).b(0).b(0).u("Map " + mapId).b(20).b(20).b(0).b(0)
                .b(5).b(5).s(0).b(0).b(0).b(0).b(0).s(blocks.length);
        for (int[] b : blocks) {
            m.b(b[0]).b(b[1]);
        }
        return m.s(mapId).u("").b(0);
    }

    /** 10763's player, NPC and monster are in GameData's tables that GameScreen draws, at their tiles. */
    @Test
    public void entitiesFromTheEntityList() {
        OtherPlayer other = (OtherPlayer) GameData.getInstance().players.get(601);
        assertEquals("Other", other.name);
        assertEquals(6, other.tileX);
        NpcEntity npc = (NpcEntity) GameData.getInstance().npcs.get(701);
        assertEquals("Shopkeeper", npc.name);
        assertEquals(8, npc.tileX);
        MonsterEntity wolf = (MonsterEntity) GameData.getInstance().monsters.get(801);
        assertNotNull(wolf);
        assertEquals(12, wolf.tileX);
        assertEquals(10, wolf.tileY);
    }

    /** Job 11: the right key steps once and flushSteps sends 7169 (1 step, right, the tile reached); another player's 1032 walks it two tiles. */
    @Test
    public void walk11() throws Exception {
        Wire.press(Wire.code(KEY_RIGHT));
        Wire.Req r = w.next(ActionPanel.MOVE);
        assertEquals(1, r.in.readByte());
        assertEquals(4, r.in.readByte());
        assertEquals(6, r.in.readByte());
        assertEquals(5, r.in.readByte());
        OtherPlayer other = (OtherPlayer) GameData.getInstance().players.get(601);
        w.reply(new Wire.Msg(1032).i(601).b(0).b(2).b(4).b(4).b(0).b(4));
        Wire.until("the other player's walk", () -> other.tileX == 8);
        assertEquals(5, other.tileY);
    }

    /** Job 12: OK on the NPC out of reach walks there by PathFinder's steps; on a map where the tile is walled in, moveTo finds no path and queues nothing. */
    @Test
    public void walkToTarget12() throws Exception {
        Wire.press(Wire.code(KEY_FIRE));
        Wire.press(Wire.code(KEY_FIRE));
        assertEquals(701, GameData.getInstance().selectedId);
        BattleUnit.current.updateCityState();
        w.next(ActionPanel.MOVE);
        BattleUnit u = BattleUnit.current;
        Wire.until("the walk to the NPC", () -> Math.abs(u.tileX - 8) + Math.abs(u.tileY - 8) <= 4 && u.stepQueue.isEmpty());
        PacketHandler.showLoadingScreen();
        w.reply(map(2, new int[][] {{6, 7}, {8, 7}, {7, 6}, {7, 8}}));
        Wire.until("the new map", () -> LevelData.instance.mapId == 2 && u.tileX == 5 && LoadingScreen.instance == null);
        assertFalse(GameScreen.getInstance().moveTo((byte) 7, (byte) 7));
        assertTrue(u.stepQueue.isEmpty());
        assertTrue(GameScreen.getInstance().moveTo((byte) 7, (byte) 5));
        assertEquals(2, u.stepQueue.size());
    }

    /** Job 13: a step onto the warp tile of 10754's warp list asks (ConfirmDialog 1); "yes" runs the warp animation, whose end sends 10759 (target map, x, y); the 10754 reply loads that map. */
    @Test
    public void portal13() throws Exception {
        PacketHandler.showLoadingScreen();
        w.reply(new Wire.Msg(10754).s(3).b(0).s(3).s(0).b(0).b(0).u("Map 3").b(20).b(20).b(0).b(0)
                .b(5).b(5).s(0).b(0).b(1).b(6).b(5).b(7).b(4).b(0).b(0).s(0).s(3).u("").b(0));
        Wire.until("the map with the warp", () -> LevelData.instance.mapId == 3 && LoadingScreen.instance == null);
        w.skip();
        Wire.press(Wire.code(KEY_RIGHT));
        w.next(ActionPanel.MOVE);
        Wire.until("the warp question", () -> ConnectionState.getInstance().dialogScreen != null);
        assertEquals(1, ((ConfirmDialog) ConnectionState.getInstance().dialogScreen).kind);
        Wire.press(Wire.code(KEY_FIRE));
        Wire.Req r = w.next(ActionPanel.WARP);
        assertEquals(7, r.in.readShort());
        assertEquals(6, r.in.readShort());
        assertEquals(5, r.in.readShort());
        w.reply(Wire.map(7, 20, 20, 2, 3));
        Wire.until("the new map", () -> LevelData.instance.mapId == 7 && LoadingScreen.instance == null);
        assertEquals(2, BattleUnit.current.tileX);
        w.next(10756);
    }

    /**
     * Job 14: on a map of region 2 (10754), the map function (8) asks 10761 for that region's area map; 10775 opens it
     * on the own place; "Tiến Vào" there is refused; "Tìm Kiếm NPC" asks 7173 (3, place); an NPC of 10777's list on
     * this map is walked to and the map closes.
     */
    @Test
    public void travel14() throws Exception {
        PacketHandler.showLoadingScreen();
        w.reply(new Wire.Msg(10754).s(1).b(2).s(1).s(0).b(0).b(0).u("Map 1").b(20).b(20).b(0).b(1)
                .b(5).b(5).s(0).b(0).b(0).b(0).b(0).s(0).s(1).u("").b(0));
        Wire.until("the map", () -> LevelData.instance.mapId == 1 && LoadingScreen.instance == null);
        w.next(10756);
        w.reply(Wire.entities());
        GameScreen s = GameScreen.getInstance();
        s.runFunction(8);
        Wire.Req r = w.next(ActionPanel.AREA_COMMAND);
        assertEquals(0, r.in.readByte());
        assertEquals(1, r.in.readShort());
        assertEquals(2, r.in.readByte());
        w.reply(new Wire.Msg(10775).b(1).u("Region").b(2).s(2).s(1).s(240).s(240).b(2)
                .s(60).s(100).s(3).u("Map 3").s(0).s(0).s(160).s(100).s(1).u("Map 1").s(0).s(0));
        Wire.until("the area map", () -> s.layerMode == 1 && ConnectionState.getInstance().dialogScreen == null);
        assertEquals(1, s.spawnTick);
        Wire.press(Wire.code(KEY_SOFT_LEFT));
        Wire.press(Wire.code(4));
        Field f = ConnectionState.class.getDeclaredField("message");
        f.setAccessible(true);
        assertEquals("B\u1ea1n \u0111\u00e3 \u1edf b\u1ea3n \u0111\u1ed3 n\u00e0y!", f.get(ConnectionState.getInstance()));
        assertTrue(w.quiet());
        Wire.press(Wire.code(KEY_SOFT_LEFT));
        Wire.press(Wire.code(8));
        r = w.next(ActionPanel.MAP_ACTION);
        assertEquals(3, r.in.readByte());
        assertEquals(1, r.in.readShort());
        w.reply(new Wire.Msg(10777).s(1).s(1).i(701).u("Shopkeeper").u("Map 1").b(1).s(8).s(8));
        assertEquals(1, GameMenu.getInstance().itemCount);
        Wire.press(Wire.code(KEY_FIRE));
        assertEquals(0, s.layerMode);
        assertEquals(8, BattleUnit.current.targetX);
    }

    /** Job 15: OK cycles the targets by priority: the monster, then the NPC (by #), then the player of the hero's camp; the OK action follows (5 attack, 7 talk). */
    @Test
    public void selectTarget15() throws Exception {
        GameData g = GameData.getInstance();
        Wire.press(Wire.code(KEY_FIRE));
        assertEquals(801, g.selectedId);
        assertEquals(5, GameScreen.getInstance().actionCodes[1]);
        Wire.press(Wire.code(2048));
        assertEquals(701, g.selectedId);
        assertEquals(7, GameScreen.getInstance().actionCodes[1]);
        Wire.press(Wire.code(KEY_FIRE));
        assertEquals(2, g.selectedType);
    }

    /**
     * Job 15: 1061 puts function 23 (enemies) on key 1, named from the function table, and 25 (players) on key 2;
     * key 1 picks the monster and passes over the NPC and the player of the hero's camp; key 2 picks that player.
     */
    @Test
    public void quickSlotTargets15() throws Exception {
        Wire.Msg q = new Wire.Msg(1061).i(23).i(0).i(0).i(0).i(1).i(1).s(-1).u("").i(25).i(0).i(0).i(0).i(1).i(1).s(-1).u("");
        for (int i = 2; i < 26; i++) {
            q.i(-1).i(0).i(0).i(-1).i(0).i(0).s(-1).u("");
        }
        w.reply(q);
        assertEquals("Ch\u1ecdn K\u1ebb \u0110\u1ecbch", GameData.getInstance().slotNames[0]);
        Wire.press(Wire.code(2));
        assertEquals(801, GameData.getInstance().selectedId);
        Wire.press(Wire.code(2));
        Wire.press(Wire.code(2));
        assertEquals(801, GameData.getInstance().selectedId);
        Wire.press(Wire.code(4));
        assertEquals(601, GameData.getInstance().selectedId);
    }
}
