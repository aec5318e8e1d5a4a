package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/*
 * The current map (message 10754): its size in 16 px tiles, the tile and trigger grids, gates,
 * warps, objects and the camera window. GameControl.initImages creates it, PacketHandler.loadMap
 * fills it, GameScreen draws it and BattleUnit walks on it.
 */
public class LevelData {
    public static final int TILE = 16;

    public static LevelData instance;

    // map header
    public short mapId;
    public short subMapId;
    public short subKey;
    public String mapName = "";
    public byte mapType;
    public byte chatRule;
    public byte spawnX;
    public byte spawnY;
    public byte tileRows;
    public byte tileCols;
    public int rows;
    public int cols;
    public int mapWidth;
    public int mapHeight;
    public short pixelX;
    public short pixelY;
    public byte tileX;
    public byte tileY;
    public byte eventIndex;
    public byte travelMode;
    /** Map object picked in the travel list (GameMenu command -91). */
    public Integer travelTarget;
    public boolean pathActive;
    public boolean pathPending;
    public Image preview;
    public Hashtable cacheA;
    public Hashtable cacheL;
    public Hashtable cacheN;
    public Hashtable cacheO;

    // tile grids, all [row][col]; a negative tile is blocked
    public short[][] tiles;
    public short[][] triggers;
    public byte[][] blockedTiles;
    public byte[][] trapGrid;
    public byte[][] obstacleGrid;
    public byte[][] tileFlags;
    public Image[] tileImages;

    // NPC tiles {row, col}, grown by GameControl.extendRecords
    public byte[][] npcSlots;

    // gates (first list), warps {x, y, target} with their facing, exits
    public byte[] gateXs;
    public byte[] gateYs;
    public short[][] warps = new short[0][3];
    public byte[] warpDirections = new byte[0];
    public byte[][] exits;
    public String[] names = new String[0];

    // objects {x, y, id}, labels, types and flags, and the radar view of them
    public short[][] objects;
    public String[] objectLabels;
    public byte[] objectTypes;
    public byte[] objectFlags;
    public byte[][] radarPoints;
    public Hashtable transfers;
    public short[][] iconPositions;
    public byte[] iconTypes;
    public boolean overlayEnabled;
    public String x = "";

    // items lying on the map
    public byte[][] itemCells;
    public int itemCount;

    // camera window, in rows and pixels
    public byte startRow;
    public byte viewRow;
    public byte viewRows;
    public byte rowCount;
    public int width;
    public int viewWidth;
    public int viewHeight;
    public int viewMinX;
    public int viewMinY;
    public int viewMaxX;
    public int viewMaxY;

    // animated tiles {x, y, tile, frameCount, frame} and the map effect
    public short[][] animatedTiles = new short[0][5];
    public boolean tileAnimating;
    public int tileAnimationTick;
    public Hashtable objectPositions;
    public Trigger objectTrigger;
    public int effectTimer;
    public boolean effectPaused;
    public int effectOffsetX;
    public int effectOffsetY;
    public Entity effectSource;

    // area and world maps (GameScreen's map layer): 10775 fills the area map (the places of a
    // region, coded by map id), 10784 the world map (the regions, coded 1..n); 10754 gives the
    // region of the current map
    public byte regionId;
    public short loadedRegionId;
    public short areaMapId;
    public short areaMapVersion;
    public short areaWidth;
    public short areaHeight;
    public short[][] spawnPoints = new short[0][2];
    public short[][] spawnOffsets = new short[0][2];
    public short[] spawnTypes = new short[0];
    public String[] spawnNames = new String[0];
    public Sprite areaImage;
    public boolean areaLoaded;
    public short worldMapId;
    public short worldMapVersion;
    public short worldWidth;
    public short worldHeight;
    public short[][] npcPoints = new short[0][2];
    public short[] npcKinds = new short[0];
    public String[] npcNames = new String[0];
    public Sprite worldImage;
    public boolean worldLoaded;
    public Image[] markerIcons;
    public int visitCount;

    // what fires when a map object comes into view
    public interface Trigger {
        void trigger();
    }

    public LevelData() {
        instance = this;
        this.width = this.viewWidth = this.mapWidth = GameConfig.screenWidth;
        this.viewHeight = this.mapHeight = GameConfig.screenHeight;
    }

    public static LevelData getInstance() {
        return instance;
    }

    public static LevelData getCurrent() {
        return instance;
    }

    // drops the map's grids and images; the object stays for the next 10754 (a warp reloads into
    // it), and GameControl.initImages makes a fresh one after a reconnect
    public static void release() {
        if (instance != null) {
            instance.reset();
            instance.tileImages = null;
            instance.preview = null;
            instance.areaImage = null;
            instance.worldImage = null;
            instance.markerIcons = null;
        }
    }

    // clears what the previous map left before a new 10754 is read
    public final void reset() {
        this.tiles = null;
        this.triggers = null;
        this.blockedTiles = null;
        this.trapGrid = null;
        this.obstacleGrid = null;
        this.tileFlags = null;
        this.gateXs = null;
        this.gateYs = null;
        this.warps = new short[0][3];
        this.warpDirections = new byte[0];
        this.names = new String[0];
        this.exits = null;
        this.objects = null;
        this.objectLabels = null;
        this.objectTypes = null;
        this.objectFlags = null;
        this.radarPoints = null;
        this.transfers = null;
        this.iconPositions = null;
        this.iconTypes = null;
        this.overlayEnabled = false;
        this.itemCells = null;
        this.itemCount = 0;
        this.npcSlots = null;
        this.animatedTiles = new short[0][5];
        this.tileAnimating = false;
        this.objectPositions = null;
        this.effectTimer = 0;
        this.effectSource = null;
        // the units of the previous map go too; the new map's entity messages refill the tables
        GameData data = GameData.getInstance();
        Hashtable[] units = {data.npcs, data.players, data.monsters, data.messages, data.teams};
        for (int i = 0; i < units.length; i++) {
            if (units[i] != null) {
                units[i].clear();
            }
        }
    }

    // the pixel offset inside a tile rounds to the next tile from half a tile on
    public static int tileFor(int pixel) {
        return (pixel % TILE) >= TILE / 2 ? 1 : 0;
    }

    public final void setPreview(Image image) {
        this.preview = image;
    }

    // sizes the grids from tileRows and tileCols (ResourceLoader.load calls it)
    public final void allocateGrids() {
        this.rows = this.tileRows;
        this.cols = this.tileCols;
        this.rowCount = this.tileRows;
        this.mapWidth = this.cols * TILE;
        this.mapHeight = this.rows * TILE;
        if (this.triggers == null || this.triggers.length != this.rows
                || (this.rows > 0 && this.triggers[0].length != this.cols)) {
            this.triggers = new short[this.rows][this.cols];
            this.blockedTiles = new byte[this.rows][this.cols];
        }
    }

    // objects: {x, y, id} with a label, a type and a flag each
    public final void setObjects(short[][] coords, String[] labels, byte[] types, byte[] flags) {
        this.objects = coords;
        this.objectLabels = labels;
        this.objectTypes = types;
        this.objectFlags = flags;
        this.objectPositions = new Hashtable();
        this.transfers = new Hashtable();
        this.iconPositions = new short[coords.length][2];
        this.iconTypes = new byte[coords.length];
        this.radarPoints = new byte[coords.length][2];
        for (int i = 0; i < coords.length; i++) {
            this.objectPositions.put(new Short(coords[i][2]), new short[] { (short) (coords[i][0] * TILE), (short) (coords[i][1] * TILE) });
            // GameScreen reads {x, y, index into iconPositions/iconTypes} under Short keys
            this.transfers.put(new Short((short) i), new short[] { coords[i][0], coords[i][1], (short) i });
            this.iconPositions[i][0] = coords[i][0];
            this.iconPositions[i][1] = coords[i][1];
            this.iconTypes[i] = types[i];
            this.radarPoints[i][0] = (byte) coords[i][0];
            this.radarPoints[i][1] = (byte) coords[i][1];
        }
    }

    // warps: {x, y, target, facing}; the trigger of warp i is 201 + i
    public final void setGates(byte[][] info) {
        allocateGrids();
        this.warps = new short[info.length][3];
        this.warpDirections = new byte[info.length];
        this.names = new String[info.length];
        for (int i = 0; i < info.length; i++) {
            this.warps[i][0] = info[i][0];
            this.warps[i][1] = info[i][1];
            this.warps[i][2] = info[i][2];
            this.warpDirections[i] = info[i][3];
            this.names[i] = String.valueOf(info[i][2]);
            if (inside(info[i][0], info[i][1])) {
                this.triggers[info[i][1]][info[i][0]] = (short) (201 + i);
            }
        }
    }

    // exits: {event, value}; the event tiles come from the gate list, trigger 101 + i
    public final void setExits(byte[][] info) {
        allocateGrids();
        this.exits = info;
        for (int i = 0; i < info.length && this.gateXs != null && i < this.gateXs.length; i++) {
            if (inside(this.gateXs[i], this.gateYs[i]) && this.triggers[this.gateYs[i]][this.gateXs[i]] == 0) {
                this.triggers[this.gateYs[i]][this.gateXs[i]] = (short) (101 + i);
            }
        }
    }

    public final boolean inside(int col, int row) {
        return col >= 0 && row >= 0 && row < this.rows && col < this.cols;
    }

    // a tile the player may step on: inside the map and not blocked
    public final boolean isWalkable(int col, int row) {
        if (this.tiles == null || row < 0 || col < 0 || row >= this.tiles.length || col >= this.tiles[row].length) {
            return false;
        }
        return this.tiles[row][col] >= 0;
    }

    // a walkable tile that no box stands on (path search)
    public final boolean isOpenTile(int col, int row) {
        if (!isWalkable(col, row)) {
            return false;
        }
        return this.blockedTiles == null || row >= this.blockedTiles.length || col >= this.blockedTiles[row].length
                || this.blockedTiles[row][col] <= 0;
    }

    public final boolean isAreaVisible(int x, int w, int y, int h) {
        int camX = GameData.getInstance().cameraX;
        int camY = GameData.getInstance().cameraY;
        return x + w >= camX && x - w <= camX + this.viewWidth && y + h >= camY && y - h <= camY + this.viewHeight;
    }

    public final boolean isVisible(Object o) {
        if (o instanceof Entity) {
            Entity e = (Entity) o;
            return isAreaVisible(e.posX, e.width + TILE, e.posY, e.height + TILE);
        }
        return true;
    }

    public final boolean hasEffectSource() {
        return this.effectSource != null;
    }

    // moves the camera, kept inside the map
    public final void scrollBy(int dx, int dy) {
        setCamera(GameData.getInstance().cameraX + dx, GameData.getInstance().cameraY + dy);
    }

    public final void setCamera(int camX, int camY) {
        int maxX = this.cols * TILE - this.viewWidth;
        int maxY = this.rows * TILE - this.viewHeight;
        camX = maxX < 0 ? maxX / 2 : Math.max(0, Math.min(camX, maxX));
        camY = maxY < 0 ? maxY / 2 : Math.max(0, Math.min(camY, maxY));
        GameData.getInstance().cameraX = camX;
        GameData.getInstance().cameraY = camY;
        GameData.getInstance().scrollX = camX;
        GameData.getInstance().scrollY = camY;
        updateWindow();
    }

    // centres the camera on a map pixel
    public final void centerOn(int px, int py) {
        setCamera(px - this.viewWidth / 2, py - this.viewHeight / 2);
    }

    public final void setCenter(int col, int row) {
        centerOn(col * TILE + TILE / 2, row * TILE + TILE / 2);
    }

    // centres the area/world map image of w x h on a point of it
    public final void centerOn(short px, short py, short w, short h) {
        int sx = px - GameConfig.screenWidth / 2;
        int sy = py - GameConfig.screenHeight / 2;
        sx = Math.max(0, Math.min(sx, w - GameConfig.screenWidth));
        sy = Math.max(0, Math.min(sy, h - GameConfig.screenHeight));
        GameData.getInstance().mapScrollX = (short) sx;
        GameData.getInstance().mapScrollY = (short) sy;
    }

    // moves the map cursor 4 px with a direction key, inside w x h, and keeps it on screen
    public final void moveCursor(int key, short[] pos, short w, short h) {
        int step = 4;
        if ((key & ConnectionState.KEY_UP) != 0 || key == 1) {
            pos[1] = (short) Math.max(0, pos[1] - step);
        } else if ((key & ConnectionState.KEY_DOWN) != 0 || key == 2) {
            pos[1] = (short) Math.min(h - 1, pos[1] + step);
        } else if ((key & ConnectionState.KEY_LEFT) != 0 || key == 3) {
            pos[0] = (short) Math.max(0, pos[0] - step);
        } else if ((key & ConnectionState.KEY_RIGHT) != 0 || key == 4) {
            pos[0] = (short) Math.min(w - 1, pos[0] + step);
        }
        int sx = GameData.getInstance().mapScrollX;
        int sy = GameData.getInstance().mapScrollY;
        if (pos[0] - sx < 16 || pos[0] - sx > GameConfig.screenWidth - 16
                || pos[1] - sy < 16 || pos[1] - sy > GameConfig.screenHeight - 16) {
            centerOn(pos[0], pos[1], w, h);
        }
    }

    // index of the point closest to pos within radius (per axis), -1 if none
    public static int findNearest(short[][] points, short[] pos, byte radius) {
        int best = -1;
        int bestDist = Integer.MAX_VALUE;
        if (points == null || pos == null) {
            return -1;
        }
        for (int i = 0; i < points.length; i++) {
            int dx = Math.abs(points[i][0] - pos[0]);
            int dy = Math.abs(points[i][1] - pos[1]);
            if (dx <= radius && dy <= radius && dx * dx + dy * dy < bestDist) {
                bestDist = dx * dx + dy * dy;
                best = i;
            }
        }
        return best;
    }

    private void updateWindow() {
        int camX = GameData.getInstance().cameraX;
        int camY = GameData.getInstance().cameraY;
        this.viewMinX = camX;
        this.viewMinY = camY;
        this.viewMaxX = camX + this.viewWidth;
        this.viewMaxY = camY + this.viewHeight;
        this.viewRow = (byte) Math.max(0, camY / TILE - 1);
        this.startRow = this.viewRow;
        this.viewRows = (byte) Math.min(127, this.viewHeight / TILE + 4);
        this.rowCount = this.tileRows;
    }

    // the ground: one cell per visible tile (placeholder art), blocked tiles darker, warps marked
    public final void draw(Graphics g) {
        updateWindow();
        g.setColor(0);
        g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        if (this.tiles == null) {
            return;
        }
        int camX = GameData.getInstance().cameraX;
        int camY = GameData.getInstance().cameraY;
        int c0 = Math.max(0, camX / TILE);
        int r0 = Math.max(0, camY / TILE);
        int c1 = Math.min(this.tileCols, (camX + this.viewWidth) / TILE + 1);
        int r1 = Math.min(this.tileRows, (camY + this.viewHeight) / TILE + 1);
        for (int r = r0; r < r1; r++) {
            for (int c = c0; c < c1; c++) {
                int sx = c * TILE - camX;
                int sy = r * TILE - camY;
                short t = this.tiles[r][c];
                g.setColor(t < 0 ? 0x3A2E22 : 0x4E7A3A);
                g.fillRect(sx, sy, TILE, TILE);
                if (this.triggers != null && this.triggers[r][c] >= 201) {
                    g.setColor(0x3C6ED0);
                    g.fillRect(sx + 3, sy + 3, TILE - 6, TILE - 6);
                }
                g.setColor(0x446C33);
                g.drawRect(sx, sy, TILE - 1, TILE - 1);
            }
        }
    }

    // objects standing in tile row z, drawn between the entity rows
    public final void drawRow(int z) {
        Graphics g = ConnectionState.graphics;
        if (g == null || this.objects == null) {
            return;
        }
        int camX = GameData.getInstance().cameraX;
        int camY = GameData.getInstance().cameraY;
        for (int i = 0; i < this.objects.length; i++) {
            if (this.objects[i][1] == z) {
                g.setColor(0xC8A040);
                g.fillRect(this.objects[i][0] * TILE - camX + 2, z * TILE - camY + 2, TILE - 4, TILE - 4);
            }
        }
    }

    // labels of the objects in row z; GameScreen draws them only while overlayEnabled, which no map
    // message sets (each NPC draws its own name, as its record's name flag says)
    public final void drawOverlayRow(Graphics g, byte z) {
        if (this.objects == null || this.objectLabels == null) {
            return;
        }
        int camX = GameData.getInstance().cameraX;
        int camY = GameData.getInstance().cameraY;
        for (int i = 0; i < this.objects.length; i++) {
            if (this.objects[i][1] == z && this.objectLabels[i] != null && this.objectLabels[i].length() > 0) {
                g.setColor(0xFFFFFF);
                g.drawString(this.objectLabels[i], this.objects[i][0] * TILE - camX + TILE / 2, z * TILE - camY, Graphics.HCENTER | Graphics.BOTTOM);
            }
        }
    }
}
