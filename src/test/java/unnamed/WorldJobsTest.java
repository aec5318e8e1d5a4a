package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Area B, the world: the map's records (issue 9) after the server's entry messages. Jobs 11-15 wait on GameScreen's update (see the report). */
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

    /** Issue 9: 10763's player, NPC and monster are in GameData's tables that GameScreen draws, at their tiles. */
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
}
