package unnamed;
import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.Image;

public final class GameScreen
        implements Actionable, Resources
{
    public int mapIndex;
    public byte state;
    public byte[] actionCodes;
    public int count;
    private int animTick;
    private static GameScreen instance;
    private Vector chatLines;
    /**
     * 0 means no map, 1 the area layer, and 2 the world layer.
     */
    public byte layerMode;
    private MenuItem activeSprite;
    private short[][] mapCells;
    private short[] cellCodes;
    private String[] labels;
    /**
     * Index into mapCells of the selected point, or -1.
     */
    private byte targetIndex;
    /**
     * Index of the current location's cell, or -1 when it is not on this layer.
     */
    private byte focusIndex;
    private short[] currentPos;
    /**
     * Holds the code of the selected map cell, or -1 when nothing is selected.
     */
    public short spawnTick;
    private byte selectedRow;
    private byte selectedCol;
    private byte hoverIndex2;
    private static long moveCounter;
    /**
     * Quick-slot bank, always 0 or 1 after toggleTab.
     */
    public byte extraC;
    /**
     * Static, so one label holder is shared by every instance.
     */
    private static SoundPlayer pathPopup;

    private boolean dirty = false;
    private boolean dialogOpen = false;
    private boolean dirtyExtra = false;
    private boolean dirtyMisc = false;
    private int lastX = 0;
    private int lastY = 0;
    public byte bottomBarHeight;
    public short meterX;
    public byte buttonOffsetY;
    public byte frameIndex;
    public short altOffset;
    private MenuItem iconSprite;
    private int centerX;
    private int barY;
    private int cursorY;
    public int cameraX;
    public int bottomRowY;
    private int gridWidth;
    private int gridHeight;
    private int focusId;
    private int focusType;
    private int chatX;
    private int buttonY;
    private boolean distantTarget;
    private float progress;

    public final void useSlot(int index)
    {
        if (index != -1) {
            // The quick bar has two banks of 13 slots, and extraC (0 or 1) picks the bank.
            // Example: bank 1, index 4 gives slot 17.
            byte slot = (byte) (extraC * 13 + index);

            // Column 4 holds the slot kind. Kinds 2 and 3 call useItemSlot with true and false
            // respectively. Kind 1 dispatches on the function code in column 0. Any other kind
            // does nothing.
            if (GameData.getInstance().quickSlots[slot][4] == 2) {
                BattleUnit.current.useItemSlot(true, (byte) slot);

            } else if (GameData.getInstance().quickSlots[slot][4] == 1) {
                switch (GameData.getInstance().quickSlots[slot][0]) {

                    case 5:
                        InputForm.getInstance().buildScreen((byte) 40);
                        break;

                    case 6:
                        GameControl.getInstance().createState((byte) 3);
                        GameMenu.getInstance().onCommand((byte) 42, "Trò Chuyện");
                        GameMenu.getInstance().exitRequested = true;
                        GameMenu.getInstance().refreshCount();
                        break;

                    case 8:
                        travel();
                        break;

                    case 9:
                        Config.layoutMode++;
                        // Cycles layoutMode through 0 to 4, so 4 wraps to 0.
                        Config.layoutMode = (byte) (Config.layoutMode >= 5 ? 0 : Config.layoutMode);
                        break;

                    case 14:
                        showDialog((byte) 63, "Nhiệm Vụ");
                        break;

                    case 15:
                        GameData.getInstance().viewedId = GameData.getInstance().selfId;
                        showDialog((byte) 10, "Trang Bị");
                        ConnectionState.getInstance().setWaiting(true);
                        Command.requestEquipment((byte) 1, (byte) 0, 0);
                        break;

                    case 16:
                        showDialog((byte) -7, "Thông Tin Nhân Vật");
                        break;

                    case 17:
                        showDialog((byte) 35, "Tổ Đội");
                        break;

                    case 18:
                        GameData.getInstance().friendTab = 1;
                        showDialog((byte) -31, "Bạn Bè");
                        break;

                    case 19:
                        if (BattleUnit.current.guildName == null || BattleUnit.current.guildName.equals("")) {
                            ConnectionState.getInstance().showMessage("Bạn không tham gia bất kỳ bang hội nào!");
                        } else {
                            ConnectionState.getInstance().setWaiting(true);
                            Command.requestGuild((byte) 1, (byte) 1, 1);
                        }
                        break;

                    case 22:
                        ConnectionState.getInstance().setWaiting(true);
                        Command.requestMailList();
                        showDialog((byte) -36, "Thư");
                        break;

                    case 23:
                        dialogOpen = true;
                        break;

                    case 24:
                        // The assignment flips fullScreen, and the branch then acts on the new
                        // value. Turning it on removes effect 3. Turning it off adds effect 3
                        // back.
                        if (Config.fullScreen = !Config.fullScreen) {
                            removeEffect((short) 3);
                        } else {
                            // clear the current target first
                            if (GameData.getInstance().currentTarget != null) {
                                BattleUnit.current.resetTarget();
                            }
                            addEffect((short) 3);
                        }
                        break;

                    case 25:
                        dirtyMisc = true;
                        break;

                    case 26:
                        dirtyExtra = true;
                        break;

                    default:
                        break;
                }

            } else if (GameData.getInstance().quickSlots[slot][4] == 3) {
                BattleUnit.current.useItemSlot(false, (byte) slot);
            }

            boolean configFlag = Config.enabled;
        }
    }
    /**
     * Opens the map on the area layer. It builds it at once if the current region is already
     * loaded. Otherwise it sends command 0 with the area and region, then shows popup 4 while
     * waiting for the reply.
     */
    public final void travel()
    {
        state = 1;
        layerMode = 1;

        if (isAvailable((byte) 1, LevelData.instance.regionId))
        {
            initMap();
        }
        else
        {
            ConnectionState.getInstance().setWaiting(true);
            Command.sendCommand((byte) 0, LevelData.instance.areaId, LevelData.instance.regionId, 0);
            showPopup((byte) 4);
        }
    }
    /**
     * Returns true only when a path was found and queued. A missing path returns false with no
     * message. The not-found text is shown only when walking is disabled, the unit is frozen, or
     * it cannot move.
     */
    public final boolean moveTo(byte tileX, byte tileY)
    {
        boolean flag = false;

        if ((BattleUnit.current.walkEnabled || BattleUnit.current.walkMode == 1) && !BattleUnit.current.frozen)
        {
            if (BattleUnit.current.canMove)
            {
                BattleUnit.current.clearPath();

                byte[] path = new PathFinder(
                        BattleUnit.current.tileX,
                        BattleUnit.current.tileY,
                        tileX,
                        tileY,
                        (byte) 0,
                        (byte) 0)
                        .find();

                if (path != null)
                {
                    BattleUnit.current.autoWalking = true;
                    BattleUnit.current.targetX = tileX;
                    BattleUnit.current.targetY = tileY;

                    for (int i = 0; i < path.length; i++)
                    {
                        // Each path byte is queued as a step of kind 1, in order.
                        BattleUnit.current.addStep((byte) 1, path[i]);
                    }
                    return true;
                }
            }
            else
            {
                addFloatText("Không tìm thấy đường!");
            }
        }
        else
        {
            addFloatText("Không tìm thấy đường!");
        }
        return flag;
    }

    public final void toggleTab()
    {
        extraC++;
        if (extraC > 1) extraC = 0;

        boolean configFlag = Config.enabled;
    }
    private void handleSoftKey(int key)
    {
        // 0x10000 confirms, as the left soft key does in handleInput, and 0x20000 goes back. Any
        // other key moves the cursor.
        if (key == 0x10000)
        {
            if (layerMode == 1 && targetIndex != -1)
            {
                GameControl.getInstance().createState((byte) 8);
                sendDialog((byte) -4, Resources.MAP_DIALOG, (byte) 8);
            }
            else if (layerMode == 2 && targetIndex != -1)
            {
                state = 1;
                layerMode = 1;
                if (isAvailable((byte) 1, (byte) spawnTick))
                {
                    initMap();
                }
                else
                {
                    ConnectionState.getInstance().setWaiting(true);
                    Command.sendCommand((byte) 5, LevelData.instance.areaId, (byte) (targetIndex + 1), 0);
                    showPopup((byte) 4);
                }
            }
        }
        else if (key == 0x20000)
        {
            // Back closes the map from the area layer, but only steps from the world layer back to
            // the area layer.
            if (layerMode == 1)
            {
                closeMap();
            }
            else if (layerMode == 2)
            {
                layerMode = 1;
                initMap();
            }
        }
        else if (layerMode == 1 || layerMode == 2)
        {
            short mapW = 0, mapH = 0;

            if (layerMode == 1)
            {
                mapW = LevelData.instance.areaWidth;
                mapH = LevelData.instance.areaHeight;
            }
            else if (layerMode == 2)
            {
                mapW = LevelData.instance.worldWidth;
                mapH = LevelData.instance.worldHeight;
            }

            LevelData.instance.moveCursor(key, currentPos, mapW, mapH);

            // Key-driven selection snaps to a point within 25, which is looser than the 10 used
            // for touch.
            byte hit = (byte) LevelData.findNearest(mapCells, currentPos, (byte) 25);
            if (hit != -1)
            {
                if (hit != targetIndex)
                {
                    targetIndex = hit;
                    spawnTick = cellCodes[targetIndex];

                    int labelX = mapCells[targetIndex][0] - GameData.getInstance().mapScrollX;
                    int labelY = mapCells[targetIndex][1] - GameData.getInstance().mapScrollY;

                    // The label holder is created lazily and then reused, so moving between points
                    // only changes its text and position.
                    if (pathPopup == null)
                    {
                        pathPopup = new SoundPlayer();
                        pathPopup.setVisible(true);
                    }

                    pathPopup.show(new String[]{labels[targetIndex]},
                            (short) labelX,
                            (short) labelY);
                }

                setRgb(0, 4, 2);
            }
            else
            {
                // Moving away from every point clears the selection. Both targetIndex and
                // spawnTick use -1 for none.
                if (pathPopup != null)
                {
                    pathPopup.setVisible(false);
                    pathPopup = null;
                }

                targetIndex = -1;
                spawnTick = -1;
                setRgb(0, 100, 2);
            }
        }
    }

    public final void initMap()
    {
        // init sprite nếu chưa
        if (activeSprite == null)
        {
            activeSprite = ImageLoader.loadSprite(3, "flag", "flag", "flag", "ingame");
        }

        if (LevelData.instance.markerIcons == null)
        {
            LevelData.instance.markerIcons = new Image[4];
            for (int i = 0; i < LevelData.instance.markerIcons.length; i++)
            {
                LevelData.instance.markerIcons[i] = ImageLoader.loadImage(
                        String.valueOf(Resources.MAP_BUTTONS[i][5]),
                        "sys"
                );
            }
        }

        // MAP
        if (layerMode == 1)
        {
            LevelData.instance.areaImage = ImageLoader.loadSprite(
                    3,
                    "AreaMap/" + LevelData.instance.areaMapId,
                    String.valueOf(LevelData.instance.areaMapId),
                    String.valueOf(LevelData.instance.areaMapVersion),
                    "ingame"
            );

            mapCells = LevelData.instance.areaPoints;
            cellCodes = LevelData.instance.areaCodes;
            labels = LevelData.instance.areaNames;

            targetIndex = -1;

            // Preselects the cell whose code matches the current area. If none matches, cell 0 is
            // selected and focusIndex is -1, which marks the current place as absent. cellCodes
            // must hold at least one entry, and more than 127 cells would wrap the byte index.
            for (int i = 0; i < cellCodes.length; i++)
            {
                if (cellCodes[i] == LevelData.instance.areaId)
                {
                    targetIndex = (byte) i;
                    focusIndex = targetIndex;
                    spawnTick = cellCodes[i];
                    currentPos = new short[]{
                            mapCells[targetIndex][0],
                            mapCells[targetIndex][1]
                    };
                    break;
                }
            }

            if (targetIndex == -1)
            {
                targetIndex = 0;
                focusIndex = -1;
                spawnTick = cellCodes[targetIndex];
                currentPos = new short[]{
                        mapCells[targetIndex][0],
                        mapCells[targetIndex][1]
                };
            }

            LevelData.instance.centerOn(
                    mapCells[targetIndex][0],
                    mapCells[targetIndex][1],
                    LevelData.instance.areaWidth,
                    LevelData.instance.areaHeight
            );

            int labelX = mapCells[targetIndex][0] - GameData.getInstance().mapScrollX;
            int labelY = mapCells[targetIndex][1] - GameData.getInstance().mapScrollY;

            // A new label holder replaces any earlier one each time a layer is built.
            pathPopup = new SoundPlayer();
            pathPopup.show(
                    new String[]{labels[targetIndex]},
                    (short) labelX,
                    (short) labelY
            );
            pathPopup.setVisible(true);

            if (activeSprite != null) activeSprite.setFrame(0);

            setRgb(0, 4, 2);
        }

        // WORLD MAP
        else if (layerMode == 2)
        {
            LevelData.instance.worldImage = ImageLoader.loadSprite(
                    3,
                    "WorldMap/" + LevelData.instance.worldMapId,
                    String.valueOf(LevelData.instance.worldMapId),
                    String.valueOf(LevelData.instance.worldMapVersion),
                    "ingame"
            );

            mapCells = LevelData.instance.worldPoints;
            cellCodes = LevelData.instance.worldCodes;
            labels = LevelData.instance.worldNames;

            targetIndex = -1;

            // Same selection rule as the area layer, but matched against the current region.
            for (int i = 0; i < cellCodes.length; i++)
            {
                if (cellCodes[i] == LevelData.instance.regionId)
                {
                    targetIndex = (byte) i;
                    focusIndex = targetIndex;
                    spawnTick = cellCodes[i];
                    currentPos = new short[]{
                            mapCells[targetIndex][0],
                            mapCells[targetIndex][1]
                    };
                    break;
                }
            }

            if (targetIndex == -1)
            {
                targetIndex = 0;
                focusIndex = -1;
                spawnTick = cellCodes[targetIndex];
                currentPos = new short[]{
                        mapCells[targetIndex][0],
                        mapCells[targetIndex][1]
                };
            }

            LevelData.instance.centerOn(
                    mapCells[targetIndex][0],
                    mapCells[targetIndex][1],
                    LevelData.instance.worldWidth,
                    LevelData.instance.worldHeight
            );

            int labelX = mapCells[targetIndex][0] - GameData.getInstance().mapScrollX;
            int labelY = mapCells[targetIndex][1] - GameData.getInstance().mapScrollY;

            pathPopup = new SoundPlayer();
            pathPopup.show(
                    new String[]{labels[targetIndex]},
                    (short) labelX,
                    (short) labelY
            );
            pathPopup.setVisible(true);

            if (activeSprite != null) activeSprite.setFrame(0);

            setRgb(0, 27, 2);
        }
    }
    /**
     * A manual step is queued only when the queue is empty. During auto-walk it cancels the path
     * and replaces it. Otherwise the step is dropped while earlier steps are still queued.
     */
    private void tryStep(byte index)
    {
        if (BattleUnit.current.canMove)
        {
            if (BattleUnit.current.stepQueue.size() <= 0)
            {
                BattleUnit.current.addStep((byte) 1, index);
            }
            else if (BattleUnit.current.autoWalking)
            {
                BattleUnit.current.autoWalking = false;
                BattleUnit.current.clearPath();
                BattleUnit.current.addStep((byte) 1, index);
            }
        }
        else
        {
            addFloatText("Không thể di chuyển!");
        }
    }
    /**
     * Drops every map image and the label holder and returns to game mode (state 0, layer 0). The
     * cell arrays are nulled, which the map branch of handleInput checks before using them.
     */
    public final void closeMap()
    {
        if (ConnectionState.getInstance().activeDialog != null)
        {
            GameControl.getInstance().removeState(3);
        }

        if (LevelData.instance.areaImage != null)
        {
            LevelData.instance.areaImage = null;
        }

        if (LevelData.instance.worldImage != null)
        {
            LevelData.instance.worldImage = null;
        }

        if (LevelData.instance.markerIcons != null)
        {
            for (int i = 0; i < LevelData.instance.markerIcons.length; i++)
            {
                LevelData.instance.markerIcons[i] = null;
            }
            LevelData.instance.markerIcons = null;
        }

        if (pathPopup != null)
        {
            pathPopup.setVisible(false);
            pathPopup = null;
        }

        state = 0;
        layerMode = 0;

        mapCells = null;
        labels = null;
        cellCodes = null;

        updateAutoAction();
    }
    /**
     * Mode 1 is true only when mapId is the current region, an area is loaded, and the loaded
     * region is nonzero and equals mapId. Mode 2 depends only on worldLoaded. Any other mode
     * returns false.
     */
    public static boolean isAvailable(byte mode, byte mapId)
    {
        boolean flag = false;

        if (mode == 1)
        {
            if (mapId == LevelData.instance.regionId)
            {
                if (LevelData.instance.areaLoaded && LevelData.instance.loadedRegionId != 0)
                {
                    if (mapId == LevelData.instance.loadedRegionId)
                    {
                        flag = true;
                    }
                }
            }
        }
        else if (mode == 2)
        {
            if (LevelData.instance.worldLoaded)
            {
                flag = true;
            }
        }
        return flag;
    }
    public static void cacheSprite(short key, String value)
    {
        if (GameData.getInstance().imageCache == null)
        {
            GameData.getInstance().imageCache = new Hashtable();
        }

        if (!GameData.getInstance().imageCache.containsKey((int) key))
        {
            Image img = ImageLoader.loadImage(String.valueOf(key), value);
            if (img != null)
            {
                GameData.getInstance().imageCache.put((int) key, img);
            }
        }
    }
    public static Image getCachedImage(int index)
    {
        Image img = null;

        if (GameData.getInstance().imageCache != null)
        {
            if (GameData.getInstance().imageCache.containsKey(index))
            {
                img = (Image) GameData.getInstance().imageCache.get(index);
            }
        }
        // Missing entries, or a cache that was never created, fall back to defaultImage. The
        // result can still be null if that is unset.
        if (img == null)
        {
            img = GameData.getInstance().defaultImage;
        }

        return img;
    }
    private void handleInput()
    {
        switch (state) {
            // Game mode
            case 0:

                // Play-field buttons are 32 by 32 boxes centred on their stored points. The first
                // hit wins and returns, so the order decides overlaps. The first two respond only
                // while autoTurns is positive or the unit is frozen.
                if (
                        (GameData.getInstance().autoTurns > 0 || BattleUnit.current.frozen) &&
                                ConnectionState.getInstance().hitTest(
                                        focusId - 16,
                                        focusType - 16,
                                        32,
                                        32
                                )
                ) {
                    if (actionCodes[2] == 2) {
                        BattleUnit.current.updateWorldState();
                    }
                    return;

                } else if (
                        (GameData.getInstance().autoTurns > 0 || BattleUnit.current.frozen) &&
                                ConnectionState.getInstance().hitTest(
                                        barY - 16,
                                        cursorY - 16,
                                        32,
                                        32
                                )
                ) {
                    BattleUnit.current.updateCityState();
                    return;

                } else if (
                        ConnectionState.getInstance().hitTest(
                                cameraX - 16,
                                bottomRowY - 16,
                                32,
                                32
                        )
                ) {
                    ConnectionState.getInstance().pressState = 1;
                    ConnectionState.getInstance().pressState = 0;
                    BattleUnit.current.updateWorldState();
                    return;

                } else if (
                        ConnectionState.getInstance().hitTest(
                                gridHeight - 16,
                                buttonY - 16,
                                32,
                                32
                        )
                ) {
                    dirtyExtra = true;
                    return;

                } else if (
                        ConnectionState.getInstance().hitTest(
                                chatX - 16,
                                buttonY - 16,
                                32,
                                32
                        )
                ) {
                    GameControl.getInstance().createState((byte) 3);
                    GameMenu.getInstance().onCommand(
                            (byte) 42,
                            "Trò Chuyện"
                    );
                    GameMenu.getInstance().exitRequested = true;
                    GameMenu.getInstance().refreshCount();
                    return;

                } else if (
                        ConnectionState.getInstance().hitTest(
                                gridWidth - 16,
                                bottomRowY - 16,
                                32,
                                32
                        )
                ) {
                    distantTarget = !distantTarget;
                    return;

                } else if (
                        !distantTarget &&
                                ConnectionState.getInstance().hitTest(
                                        altOffset - 11 +
                                                (MainCanvas.width < 640 ? 176 : 304),
                                        MainCanvas.height -
                                                MainCanvas.barHeight - 27,
                                        26,
                                        27
                                )
                ) {
                    toggleTab();
                    return;

                } else if (
                        !distantTarget &&
                                ConnectionState.getInstance().hitTest(
                                        altOffset - 10,
                                        MainCanvas.height -
                                                MainCanvas.barHeight -
                                                (MainCanvas.width < 640 ? 23 : 39),
                                        8 * frameIndex +
                                                (MainCanvas.width < 640 ? 22 : 38),
                                        (MainCanvas.width < 640 ? 23 : 39)
                                )
                ) {
                    // Touches to the right of the bank toggle are shifted left by its 26-pixel
                    // width, so slot indices stay contiguous on both sides of it. With width under
                    // 640 and altOffset 20, the toggle spans 185 to 211. A touch at 75 gives (75 -
                    // 20 + 11) / 22 = 3. A touch at 220 becomes 194 and gives 185 / 22 = 8.
                    int x = ConnectionState.getInstance().pointerX;
                    if (
                            ConnectionState.getInstance().pointerX >
                                    altOffset - 11 +
                                            (MainCanvas.width < 640 ? 176 : 304) +
                                            26
                    ) {
                        x -= 26;
                    }

                    byte index =
                            (byte)
                                    (
                                            (x - altOffset + 11) /
                                                    (MainCanvas.width < 640 ? 22 : 38)
                                    );

                    // The same slot id goes to both useSlot and triggerSlot.
                    useSlot(
                            ConnectionState.getInstance()
                                    .slotIds[index]
                    );
                    triggerSlot(
                            ConnectionState.getInstance()
                                    .slotIds[index]
                    );
                    return;

                } else if (
                        ConnectionState.getInstance().pointerY <= MainCanvas.fieldBottom
                ) {
                    // A touch on the field first checks for a hovered entry. Walking is tried only
                    // when nothing is hovered.
                    int index = getHoveredIndex();

                    if (index != -1) {
                        if (
                                canOpenDialog(
                                        (byte) 3,
                                        (byte) 1
                                )
                        ) {
                            ConfirmDialog.getInstance().open(index);
                        }

                    } else if (
                            (
                                    BattleUnit.current.walkEnabled ||
                                            BattleUnit.current.walkMode == 1
                            ) &&
                                    !BattleUnit.current.frozen
                    ) {
                        ConnectionState conn =
                                ConnectionState.getInstance();
                        int mx = conn.pointerX;
                        int my = conn.pointerY;

                        // Converts the touch from screen pixels to 16-pixel tiles by adding the
                        // camera offset. Example: mx 40 with cameraX 100 gives tile 140 / 16 = 8.
                        // A pointerX of -1 means there is no touch, and nothing happens. Tiles
                        // beyond 127 wrap in the byte cast.
                        byte[] clickTarget =
                                (mx == -1)
                                        ? null
                                        :
                                        new byte[]{
                                                (byte)((mx + GameData.getInstance().cameraX) / 16),
                                                (byte)((my + GameData.getInstance().cameraY) / 16)
                                        };
                        if (clickTarget != null)
                        {
                            boolean attacked = false;
                            // Pickers are tried in a fixed order: unit, object, item, mob, then
                            // the alternate mob check. The first one that succeeds wins and bumps
                            // its own counter.
                            if (withinRange(clickTarget[0], clickTarget[1], false))
                            {
                                BattleUnit unit = BattleUnit.current;
                                unit.pendingMove = null;
                                unit.pickFlag = 0;

                                if (unit.pickUnit(clickTarget[0], clickTarget[1], true))
                                {
                                    unit.hitState++;
                                    attacked = true;
                                }
                                else if (unit.pickObject(clickTarget[1], clickTarget[0], true))
                                {
                                    attacked = true;
                                }
                                else if (unit.pickItem(clickTarget[0], clickTarget[1], true))
                                {
                                    unit.hitCount++;
                                    attacked = true;
                                }
                                else if (unit.pickMob(clickTarget[0], clickTarget[1], true))
                                {
                                    unit.hitType++;
                                    attacked = true;
                                }
                                else if (unit.pickMobAlt(clickTarget[0], clickTarget[1], true))
                                {
                                    unit.hitType++;
                                    attacked = true;
                                }

                                // If a picker left a pendingMove, the unit walks to that tile
                                // instead of the touched one, and pickPending marks the walk as
                                // caused by a pick.
                                if (BattleUnit.current.pendingMove != null && attacked)
                                {
                                    clickTarget = BattleUnit.current.pendingMove;
                                    attacked = false;
                                    MainCanvas.pickPending = true;
                                }
                            }
                            if (!attacked && BattleUnit.current.canMove)
                            {
                                if (clickTarget != null)
                                {
                                    if (moveTo(clickTarget[0], clickTarget[1]))
                                    {
                                        if (Config.autoAttack && BattleUnit.current.waitingForTarget)
                                        {
                                            BattleUnit.current.waitingForTarget = false;
                                            BattleUnit.current.targetId = -1;
                                        }

                                        hoverIndex2 = 0;
                                        selectedRow = clickTarget[0];
                                        selectedCol = clickTarget[1];
                                        moveCounter++;

                                        float selX;
                                        float selY;
                                        float mapEndX;
                                        float mapEndY;

                                        // Picks one of eight facing frames from the slope between
                                        // the touch point and the unit's screen position. mapEndY
                                        // nets to pixelY - cameraY - 1. If the absolute slope is
                                        // at most 1, the move counts as horizontal (4/5 left, 6/7
                                        // right). Otherwise a larger screen y means down (2/3) and
                                        // a smaller one means up (0/1). The parity of moveCounter
                                        // alternates between each pair. Example: touch (100,50),
                                        // unit at (80,100) gives slope -50/20 = -2.5, which is up,
                                        // so 0 or 1.
                                        selX = (float) ConnectionState.getInstance().pointerX;
                                        selY = (float) ConnectionState.getInstance().pointerY;
                                        mapEndX = (float) (BattleUnit.current.pixelX - GameData.getInstance().cameraX);
                                        mapEndY = (float) ((BattleUnit.current.pixelY - GameData.getInstance().cameraY - 16) + 15);

                                        // A vertical line would divide by zero. The large sentinel
                                        // forces the vertical branch instead.
                                        if (selX == mapEndX) {
                                            progress = 999999.0F; // coi như thẳng đứng
                                        } else {
                                            progress = (selY - mapEndY) / (selX - mapEndX); // hệ số góc: deltaY / deltaX
                                        }
                                        if (progress >= -1.0F && progress <= 1.0F)
                                        {
                                            if (selX < mapEndX)
                                            {
                                                centerX = moveCounter % 2L == 0L ? 5 : 4;
                                            }
                                            else if (selX >= mapEndX)
                                            {
                                                centerX = moveCounter % 2L == 0L ? 7 : 6;
                                            }
                                        }
                                        else if (selY > mapEndY)
                                        {
                                            centerX = moveCounter % 2L == 0L ? 3 : 2;
                                        }
                                        else if (selY <= mapEndY)
                                        {
                                            centerX = moveCounter % 2L == 0L ? 1 : 0;
                                        }
                                        if (MainCanvas.pickPending)
                                        {
                                            MainCanvas.pickMoving = true;
                                        }
                                    }
                                    // pendingMove is cleared whether or not a path was found, and
                                    // pickPending is always cleared afterwards. A stale pick
                                    // therefore never carries into the next touch.
                                    BattleUnit.current.pendingMove = null;
                                }
                                MainCanvas.pickPending = false;
                            }
                        }
                    }
                }
                break;

            // Map mode
            case 1:

                if (ConnectionState.getInstance().leftSoftKey()) {
                    handleSoftKey(0x10000);
                    return;

                } else if (ConnectionState.getInstance().rightSoftKey()) {
                    handleSoftKey(0x20000);
                    return;

                } else if (
                        ConnectionState.getInstance().hitTest(
                                meterX,
                                MainCanvas.height -
                                        bottomBarHeight +
                                        buttonOffsetY,
                                9 * frameIndex,
                                MainCanvas.width < 640 ? 22 : 38
                        )
                ) {
                    // Converts the touch to a slot index by dividing by frameIndex. It uses the
                    // same bank offset (13 * extraC) as useSlot. A slot with function 8, which
                    // opens the map in useSlot, acts here as confirm.
                    byte index =
                            (byte)(
                                    (ConnectionState.getInstance().pointerX -
                                            meterX) / frameIndex
                            );

                    if (
                            GameData.getInstance().quickSlots[
                                            ConnectionState.getInstance().slotIds[index] +
                                                    13 * extraC
                                            ][4] ==
                                    1 &&
                                    GameData.getInstance().quickSlots[
                                            ConnectionState.getInstance()
                                                    .slotIds[index] +
                                                    13 * extraC
                                            ][0] ==
                                            8
                    ) {
                        handleSoftKey(0x10000);
                        return;
                    }
                    break;

                } else if (
                        mapCells != null &&
                                ConnectionState.getInstance().hitTest(
                                        0, 0,
                                        MainCanvas.width,
                                        MainCanvas.height
                                )
                ) {
                    // Moves the cursor to the touch in map coordinates, snaps to a point within
                    // 10, and recentres the map. Touching the point that is already selected
                    // confirms it.
                    currentPos[0] =
                            (short)(
                                    ConnectionState.getInstance().pointerX +
                                            GameData.getInstance().mapScrollX
                            );

                    currentPos[1] =
                            (short)(
                                    ConnectionState.getInstance().pointerY +
                                            GameData.getInstance().mapScrollY
                            );

                    byte hit =
                            (byte)
                                    LevelData.findNearest(
                                            mapCells,
                                            currentPos,
                                            (byte) 10
                                    );

                    short mapW = 0;
                    short mapH = 0;

                    if (layerMode == 1)
                    {
                        mapW = LevelData.instance.areaWidth;
                        mapH = LevelData.instance.areaHeight;
                    }
                    else if (layerMode == 2)
                    {
                        mapW = LevelData.instance.worldWidth;
                        mapH = LevelData.instance.worldHeight;
                    }

                    LevelData.instance.centerOn(
                            currentPos[0],
                            currentPos[1],
                            mapW,
                            mapH
                    );

                    if (hit != -1) {
                        if (hit != targetIndex)
                        {
                            targetIndex = hit;
                            spawnTick = cellCodes[targetIndex];

                            int posX = mapCells[targetIndex][0] - GameData.getInstance().mapScrollX;
                            int posY = mapCells[targetIndex][1] - GameData.getInstance().mapScrollY;

                            if (pathPopup == null)
                            {
                                pathPopup = new SoundPlayer();
                                pathPopup.setVisible(true);
                            }

                            pathPopup.show(
                                    new String[]{labels[targetIndex]},
                                    (short) posX,
                                    (short) posY
                            );
                        }
                        else
                        {
                            handleSoftKey(0x10000);
                        }
                        setRgb(0, 4, 2);
                    } else {

                        pathPopup = null;
                        targetIndex = -1;
                        spawnTick = -1;
                        setRgb(0, 100, 2);

                    }
                }

                // In MAP_BUTTONS, columns 0 to 3 are the hit box, column 4 is the key passed to
                // handleSoftKey, and column 5 names the icon loaded in initMap. Every box that
                // contains the touch is dispatched, not just the first.
                if (layerMode == 2 || layerMode == 1) {
                    for (int i = 0; i < Resources.MAP_BUTTONS.length; i++)
                    {
                        if (ConnectionState.getInstance().hitTest(
                                Resources.MAP_BUTTONS[i][0],
                                Resources.MAP_BUTTONS[i][1],
                                Resources.MAP_BUTTONS[i][2],
                                Resources.MAP_BUTTONS[i][3]))
                        {
                            handleSoftKey(Resources.MAP_BUTTONS[i][4]);
                        }
                    }
                }
                break;

            default:
                break;
        }
    }
}
