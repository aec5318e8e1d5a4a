package unnamed;
import java.util.Vector;

public final class GameScreen implements Actionable, Resources {
   
    public String                   label;

    public byte                     kind;
    public int                      count;
    private int                     animTick;

    
    public static boolean           debugMode = false;

    
    // Adds the unit to the list, sorted by priority (highest first), then by distance (nearest first)
    private static void addCandidate(Vector vector, ItemUtil unit, boolean close) {
        byte type;
        // The current unit never targets itself.
        if( unit.id == BattleUnit.current.id ) return;
        if( (type = unit.type) == 1 || type == 3 || type == 2 || type == 4 || type == 5 ) {
            
            Candidate entry = new Candidate();
            entry.tileDistance = distanceTo(unit);
            entry.id = unit.id;
            entry.type = unit.type;
            entry.tileX = unit.tileX;
            entry.tileY = unit.tileY;
            entry.firstOpen = unit.firstOpen;
            entry.priority = priorityOf(entry);
            if( inRange(entry, close) ) {
                int n;
                // The loop below does not run on an empty list, so the first entry is added here.
                if( (n = vector.size()) == 0 ) { vector.addElement(entry); return; }
                for( int i = 0; i < n; i++ ) {
                    Candidate e = (Candidate)vector.elementAt(i);
                    
                    if( entry.priority > e.priority || (entry.priority == e.priority && entry.tileDistance < e.tileDistance) ) {
                        vector.insertElementAt(entry, i);
                        return;
                    }
                    // Reached only when no entry ranks below the new one, so ties in both priority
                    // and distance go after the entries already there.
                    if( i == n - 1 ) { vector.addElement(entry); return; }
                }
            }
        }
    }

    
    // Picks a candidate and makes it the current unit's target; returns its index, or -1 if the list is empty
    private static int selectCandidate(Vector vector, int startIndex, int minPriority, int maxPriority, boolean useRange) {
        int n, result;
        if( (n = vector.size()) != 0 ) {
            int   best         = -1;
            // 0x31 is 49, so in nearest mode any candidate 49 or more tiles away is never picked.
            int bestDist = 0x31;
            if( startIndex >= n ) startIndex = 0;
            if( useRange ) {
                boolean found = false;
                for( int i = 0; i < n; i++ ) {
                    Candidate entry = (Candidate)vector.elementAt(i);
                    if( i >= startIndex && entry.priority >= minPriority && maxPriority == -1 || maxPriority >= 0 && entry.priority <= maxPriority ) found = true;
                }
                // When the check above found nothing, the search starts again from index 0.
                if( !found ) startIndex = 0;
            }
            for( int i = 0; i < n; i++ ) {
                Candidate entry = (Candidate)vector.elementAt(i);
                if( i < startIndex || entry.priority < minPriority ) continue;
                byte p = entry.priority;
                int d = entry.tileDistance;
                if( useRange ) {
                    // The list is kept sorted by priority, then distance, so the first entry that
                    // fits is taken.
                    if( (p >= minPriority && maxPriority == -1) || (maxPriority >= 0 && p <= maxPriority) ) { best = i; break; }
                } else if( d < bestDist ) { best = i; bestDist = d; }
            }
            result = best;
            if( best != -1 ) {
                Candidate e;
                if( (e = (Candidate)vector.elementAt(best)) != null ) {
                    byte type = e.type;
                    int   id  = e.id;
                    // If the collection for the type is null, no target is set, but the index is
                    // still returned.
                    if( type == 2 && GameData.getInstance().players != null ) { OtherPlayer p; p = (OtherPlayer)GameData.getInstance().players.get(id); BattleUnit.current.setTarget((ItemUtil)p); return result; }
                    if( type == 3 && GameData.getInstance().monsters != null ) {
                        MonsterEntity m;
                        m = (MonsterEntity)GameData.getInstance().monsters.get(id);
                        BattleUnit.current.setTargetMonster(m);
                        return result;
                    }
                    if( type == 1 && GameData.getInstance().npcs != null ) { NpcEntity       npc; npc = (NpcEntity)GameData.getInstance().npcs.get(id); BattleUnit.current.setTargetTower(npc); return result; }
                    if( type == 4 && GameData.getInstance().messages != null ) { MessageEntry chest;  chest = (MessageEntry)GameData.getInstance().messages.get(id); BattleUnit.current.setTargetShop(chest); return result; }
                    if( type == 5 && GameData.getInstance().teams != null ) { TeamMember item;   item = (TeamMember)GameData.getInstance().teams.get(id); BattleUnit.current.setTargetGate(item); return result; }
                }
            }
            return result;
        } else if( GameData.getInstance().focusId >= 0 ) BattleUnit.current.resetTarget();
        result = -1;
        return result;
    }

    
    /**
     * Manhattan distance in tiles. For example, (5,1) from (3,4) is 2+3=5.
     */
    private static int distanceTo(ItemUtil unit) { return (int)(MathUtil.abs(unit.tileX - BattleUnit.current.tileX) + MathUtil.abs(unit.tileY - BattleUnit.current.tileY)); }

    
    /**
     * Type 3 gives 3. Type 2 gives 1 if firstOpen, else 3. Type 1 gives 2. Types 4 and 5 give 0.
     * Any other type gives -1.
     */
    private static byte priorityOf(Candidate entry) {
        int p = -1;
        byte a;
        if( (a = entry.type) == 3 ) p = 3;
        if( a == 2 ) {
            if( entry.firstOpen ) p = 1;
            else p = 3;
        }
        if( a == 1 ) p = 2;
        if( a == 4 || a == 5 ) p = 0;
        return (byte)p;
    }

    private static boolean inRange(Candidate entry, boolean close) { return withinRange(entry.tileX, entry.tileY, close); }

    
    private static boolean withinRange(byte x, byte y, boolean close) {
        int width;
        int height;
        if( close ) { width = 7; height = 7; }
        else { width = 14; height = 14; }
        int[] bounds = computeBounds(width, height, close);
        // The candidate counts as a 1×1 tile.
        return MathUtil.overlaps(bounds, x, 1, y, 1);
    }

    
    // Returns {x, y, width, height} in tiles: the area in front of the current unit (or the whole view when not close), clipped to the view
    private static int[] computeBounds(int width, int height, boolean close) {
        int[] bounds = new int[4];
        byte tx = BattleUnit.current.tileX, ty = BattleUnit.current.tileY;
        if( BattleUnit.current.facing == 1 ) {
            // Facing 1 reaches height tiles toward smaller y, centred on x. For example, at tile
            // (10,10) with a size of 7, x runs 7 to 14 and y runs 3 to 10.
            if( close ) { bounds[0] = tx - width / 2; bounds[1] = ty - height; }
            else { bounds[0] = tx - width / 2; bounds[1] = ty - height / 2; }
            bounds[2] = bounds[0] + width; bounds[3] = bounds[1] + height;
        } else if( BattleUnit.current.facing == 2 ) {
            if( close ) { bounds[0] = tx - width / 2; bounds[1] = ty; }
            else { bounds[0] = tx - width / 2; bounds[1] = ty - height / 2; }
            bounds[2] = bounds[0] + width; bounds[3] = bounds[1] + height;
        } else if( BattleUnit.current.facing == 3 ) {
            if( close ) { bounds[0] = tx - height; bounds[1] = ty - width / 2; }
            else { bounds[0] = tx - height / 2; bounds[1] = ty - width / 2; }
            bounds[2] = bounds[0] + height; bounds[3] = bounds[1] + width;
        } else if( BattleUnit.current.facing == 4 ) {
            if( close ) { bounds[0] = tx; bounds[1] = ty - height / 2; }
            else { bounds[0] = tx - width / 2; bounds[1] = ty - height / 2; }
            bounds[2] = bounds[0] + height; bounds[3] = bounds[1] + width;
        }
        // Scroll offsets are in pixels and tiles are 16 pixels, so dividing by 16 clips the area
        // to the visible tiles.
        bounds[0] = Math.max(bounds[0], GameData.getInstance().scrollX / 16);
        bounds[1] = Math.max(bounds[1], GameData.getInstance().scrollY / 16);
        bounds[2] = Math.min(bounds[2], (GameData.getInstance().scrollX + GameMap.instance.mapWidth) / 16);
        bounds[3] = Math.min(bounds[3], (GameData.getInstance().scrollY + GameMap.instance.mapHeight) / 16);
        if( !close ) {
            // When not close, the area is always the whole view, whatever the facing.
            bounds[0] = GameData.getInstance().scrollX / 16;
            bounds[1] = GameData.getInstance().scrollY / 16;
            bounds[2] = (GameData.getInstance().scrollX + GameMap.instance.mapWidth) / 16;
            bounds[3] = (GameData.getInstance().scrollY + GameMap.instance.mapHeight) / 16;
        }
        // Turns the right and bottom edges into width and height for MathUtil.overlaps.
        bounds[2] -= bounds[0]; bounds[3] -= bounds[1];
        return bounds;
    }

}
