package unnamed;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Per-frame logic for the in-game screen. It reads input, advances map, entity and effect state,
 * picks targets, and runs the clock, notice, duel, panel and prop timers.
 */
public final class GameScreen implements Actionable, InfoPanel {
    public byte state;
    private short messageCooldown = 0;
    public byte subState;
    public boolean autoMove;
    public String label;
    public byte direction;
    public int count;
    private boolean duelStarted;
    private int duelPlayerId;
    private int duelTimeLeft;
    private int duelCountdown;
    private int duelNoticeInterval;
    private static GameScreen instance;
    private boolean active = false;
    private Vector chatLines;
    private int noticeTime;
    private boolean noticeVisible = false;
    private short noticeDelay;
    public byte kind;
    private MenuItem activeSprite;
    public short spawnTick;
    private int[][] grid;
    public byte autoAttackMode;
    private int autoTargetTimer;
    private int autoTargetId;
    private Hashtable cache2;
    private byte pressedButton;
    private byte pointerFrames;
    public byte[] extraA;
    public byte[] extraB;
    public byte extraC;
    private int retargetTimer;
    private boolean dirtyMisc = false;
    private boolean needsUpdate = false;
    private boolean dirty = false;
    private boolean dirtyExtra = false;
    private boolean distantTarget = false;
    public static boolean debugMode = false;
    public short hudX;
    public byte frameIndex;
    public byte panelHeight;
    public byte hitCount;
    private MenuItem bottomItem;
    private int bottomIndex;
    private MenuItem[] radarIcons;
    public MenuItem[] skillBars;
    private int panelX;
    private int panelY;
    private int panelWidth;
    private int panelTarget;
    private int panelSlide;
    private boolean panelOpen;
    private byte keyRight = 33;
    private byte hour = 0;
    private byte minute = 0;
    private byte second = 0;
    private short tick = 0;
    private static Vector coreStatLines = new Vector<>(1);
    private static Vector itemRegistry = new Vector<>(1);
    public static int currentLevel = -1;

    @Override
    public final void update(int elapsed) {
        // The whole frame runs inside this try. Any exception is printed and ends the frame early,
        // so every step after the failing one (clock, duel, panel slide, radar) is skipped until
        // the next call.
        try {
            MapLayer layer = MapLayer.current;
            // advance animated map tiles every second frame
            if (layer.tileAnimating) {
                // The tile animation advances on every second call. Column 4 of each tile row is
                // its current frame and column 3 its frame count. With a count of 4 the frames run
                // 0,1,2,3,0.
                layer.tileAnimationTick++;
                if (layer.tileAnimationTick >= 2) {
                    layer.tileAnimationTick = 0;
                    for (int i = 0; i < layer.animatedTiles.length; i++) {
                        layer.animatedTiles[i][4]++;
                        if (layer.animatedTiles[i][4] >= layer.animatedTiles[i][3]) {
                            layer.animatedTiles[i][4] = 0;
                        }
                    }
                }
            }
            // fire the trigger once any map object lies inside the visible area
            if (layer.objectTrigger != null && layer.objectPositions != null) {
                Enumeration keys = layer.objectPositions.keys();
                while (keys.hasMoreElements()) {
                    short objectId = (Short) keys.nextElement();
                    short[] position = (short[]) layer.objectPositions.get(objectId);
                    // Only ids below 10000 are checked. position[0] is x and position[1] is y, and
                    // both are compared against inclusive view bounds. The break makes the trigger
                    // fire at most once per frame, however many objects are visible.
                    if (objectId < 10000 && position[1] >= layer.viewMinY && position[1] <= layer.viewMaxY
                            && position[0] >= layer.viewMinX && position[0] <= layer.viewMaxX
                            && layer.objectTrigger != null) {
                        layer.objectTrigger.trigger();
                        break;
                    }
                }
            }
            // The effect timer only counts down while not paused. A nonzero X offset with no
            // effect source forces the timer to -1, so the effect is cleared in this same frame.
            if (layer.effectTimer > 0 && !layer.effectPaused) {
                layer.effectTimer -= elapsed;
                if (layer.effectOffsetX != 0 && !layer.hasEffectSource()) {
                    layer.effectTimer = -1;
                }
                if (layer.effectTimer <= 0) {
                    layer.effectOffsetX = 0;
                    layer.effectOffsetY = 0;
                    layer.effectSource = null;
                }
            }
            if (active) {
                GameData.getInstance();
                // The selection flags are reset every frame, so selection below runs only on
                // frames where input set one. needsUpdate is not reset here and stays set until it
                // is consumed.
                dirtyMisc = false;
                dirty = false;
                dirtyExtra = false;
                // Background target collection runs only with auto targeting on, control mode 1,
                // no auto movement and no cutscene.
                if (Settings.autoTargetEnabled && BattleUnit.current.controlMode == 1 && !autoMove && !Config.inCutscene) {
                    dirtyMisc = true;
                }
                switch (state) {
                    case 0:
                        {
                            int handled;
                            // handled becomes 1 when direction input used this frame. In that case
                            // the menu, chat and slot keys are not looked at.
                            directionInput: {
                                if (BattleUnit.current.canMove && !BattleUnit.current.busy) {
                                    if (Settings.autoMoveEnabled) {
                                        if (BattleUnit.current.controlMode == 1) {
                                            // a direction key held long enough starts auto movement
                                            for (int i = 0; i < ConnectionState.getInstance().directionKeys.length; i++) {
                                                ConnectionState input = ConnectionState.getInstance();
                                                int key = ConnectionState.getInstance().directionKeys[i];
                                                long holdTime = BattleUnit.current.autoInterval;
                                                int heldLongEnough = 0;
                                                if (input.isHeld(key)) {
                                                    long currentTimeMillis = System.currentTimeMillis();
                                                    if (input.pressTimes.containsKey(key)
                                                            && currentTimeMillis - (Long) input.pressTimes.get(key) >= holdTime) {
                                                        heldLongEnough = 1;
                                                    }
                                                }
                                                if (heldLongEnough != 0) {
                                                    BattleUnit.current.autoMoving = true;
                                                    BattleUnit.current.autoMoveKey = ConnectionState.getInstance().directionKeys[i];
                                                    break;
                                                }
                                            }
                                        } else {
                                            // Outside control mode 1, auto movement is cleared
                                            // every frame while auto move is enabled.
                                            BattleUnit.current.autoMoving = false;
                                            BattleUnit.current.autoMoveKey = -1;
                                        }
                                    }
                                    if (Settings.autoMoveEnabled && BattleUnit.current.autoMoving) {
                                        for (int i = 0; i < ConnectionState.getInstance().directionKeys.length; i++) {
                                            // Keys are bit masks. Pressing, holding or releasing
                                            // any key that overlaps the opposite of the auto-move
                                            // key cancels auto movement and ends input handling
                                            // for the frame.
                                            if ((ConnectionState.getInstance().directionKeys[i] & oppositeDirection(BattleUnit.current.autoMoveKey)) != 0) {
                                                if (ConnectionState.getInstance().wasReleased(ConnectionState.getInstance().directionKeys[i])
                                                        || ConnectionState.getInstance().isHeld(ConnectionState.getInstance().directionKeys[i])
                                                        || ConnectionState.getInstance().wasPressed(ConnectionState.getInstance().directionKeys[i])) {
                                                    BattleUnit.current.autoMoving = false;
                                                    BattleUnit.current.autoMoveKey = -1;
                                                    handled = 1;
                                                    break directionInput;
                                                }
                                            } else if (ConnectionState.getInstance().isHeld(ConnectionState.getInstance().directionKeys[i])) {
                                                if ((ConnectionState.getInstance().directionKeys[i] & oppositeDirection(BattleUnit.current.autoMoveKey)) != 0) {
                                                    BattleUnit.current.autoMoving = false;
                                                    BattleUnit.current.autoMoveKey = -1;
                                                    handled = 1;
                                                    break directionInput;
                                                }
                                                // Holding any other direction key redirects auto
                                                // movement to that key.
                                                BattleUnit.current.autoMoveKey = ConnectionState.getInstance().directionKeys[i];
                                                break;
                                            }
                                        }
                                    }
                                    // Direction keys 0 to 3 map to step directions 1, 3, 4 and 2.
                                    // When several are held, the earlier key takes priority. The
                                    // auto-move key counts as held.
                                    if (ConnectionState.getInstance().isHeld(ConnectionState.getInstance().directionKeys[0])
                                            || BattleUnit.current.autoMoving && BattleUnit.current.autoMoveKey == ConnectionState.getInstance().directionKeys[0]) {
                                        tryStep((byte) 1);
                                        handled = 1;
                                    } else if (ConnectionState.getInstance().isHeld(ConnectionState.getInstance().directionKeys[1])
                                            || BattleUnit.current.autoMoving && BattleUnit.current.autoMoveKey == ConnectionState.getInstance().directionKeys[1]) {
                                        tryStep((byte) 3);
                                        handled = 1;
                                    } else if (ConnectionState.getInstance().isHeld(ConnectionState.getInstance().directionKeys[2])
                                            || BattleUnit.current.autoMoving && BattleUnit.current.autoMoveKey == ConnectionState.getInstance().directionKeys[2]) {
                                        tryStep((byte) 4);
                                        handled = 1;
                                    } else if (ConnectionState.getInstance().isHeld(ConnectionState.getInstance().directionKeys[3])
                                            || BattleUnit.current.autoMoving && BattleUnit.current.autoMoveKey == ConnectionState.getInstance().directionKeys[3]) {
                                        tryStep((byte) 2);
                                        handled = 1;
                                    } else {
                                        handled = 0;
                                    }
                                } else {
                                    handled = 0;
                                }
                            }
                            if (handled == 0) {
                                // A press opens the menu and sets menuKeyState to 0. The matching
                                // release sets it to 1.
                                if (ConnectionState.getInstance().wasPressed(131072)) {
                                    ConnectionState.getInstance().menuKeyState = 0;
                                    BattleUnit.current.openMenu();
                                    break;
                                }
                                if (ConnectionState.getInstance().wasReleased(131072)) {
                                    ConnectionState.getInstance().menuKeyState = 1;
                                    break;
                                }
                                // This branch covers frames without a 65536 or 262144 press. A
                                // 2048 release requests target cycling through dirty.
                                if (!ConnectionState.getInstance().wasPressed(65536) && !ConnectionState.getInstance().wasPressed(262144)) {
                                    if (!ConnectionState.getInstance().wasReleased(2048)
                                            && (!ConnectionState.getInstance().wasPressed(262144) || GameData.getInstance().myCharId > 0)) {
                                        if (ConnectionState.getInstance().wasReleased(512)) {
                                            toggleQuickBar();
                                            break;
                                        }
                                        if (ConnectionState.getInstance().wasReleased(1024)) {
                                            dirtyExtra = true;
                                            break;
                                        }
                                        if (ConnectionState.getInstance().wasReleased(1)) {
                                            ScreenManager.getInstance().switchTo((byte) 3);
                                            ChatScreen.getInstance().open((byte) 42, "Tr\u00f2 Chuy\u1ec7n");
                                            ChatScreen.getInstance().inputFocused = true;
                                            ChatScreen.getInstance().show();
                                            break;
                                        }
                                        // useSlot receives the last key every frame, before the
                                        // held-key slot lookup.
                                        useSlot((int) ConnectionState.getInstance().getLastKey());
                                        ConnectionState input;
                                        // Held keys map to slots 0 to 12, with -1 when none is
                                        // held. The first match in this order wins, so 4096 beats
                                        // 2 when both are held.
                                        triggerSlot((input = ConnectionState.getInstance()).isHeld(4096) ? 9
                                                : input.isHeld(16384) ? 10
                                                : input.isHeld(32768) ? 11
                                                : input.isHeld(8192) ? 12
                                                : input.isHeld(2) ? 0
                                                : input.isHeld(4) ? 1
                                                : input.isHeld(8) ? 2
                                                : input.isHeld(16) ? 3
                                                : input.isHeld(32) ? 4
                                                : input.isHeld(64) ? 5
                                                : input.isHeld(128) ? 6 : input.isHeld(256) ? 7 : (int) (byte) (input.isHeld(512) ? 8 : -1));
                                        break;
                                    }
                                    dirty = true;
                                    break;
                                }
                                // While sub-state -30 is active, 65536 or 262144 cancels the
                                // current action.
                                if (isSubStateActive(-30)) {
                                    BattleUnit.current.cancelAction();
                                    break;
                                }
                                if (ConnectionState.getInstance().wasPressed(65536)) {
                                    // The action menu opens only in state 0 when the unit is not
                                    // busy. Opening it starts a fresh pendingActions list.
                                    // Otherwise the press cancels the current action.
                                    if (state == 0 && !BattleUnit.current.busy) {
                                        GameData.getInstance().pendingActions = new Vector<>(1, 1);
                                        ScreenManager.getInstance().switchTo((byte) 4);
                                        ActionMenu.getInstance().open((byte) -30);
                                        break;
                                    }
                                    BattleUnit.current.cancelAction();
                                    break;
                                }
                                if (ConnectionState.getInstance().wasPressed(262144)) {
                                    // With no target lock, 262144 cycles targets. With a lock, it
                                    // cancels the current action.
                                    if (GameData.getInstance().targetLock == 0) {
                                        dirty = true;
                                        break;
                                    }
                                    BattleUnit.current.cancelAction();
                                }
                            }
                            break;
                        }
                    case 1:
                        // State 1 is dialog input. A press of 65536 or 262144 sends 65536 to the
                        // dialog and sets confirmKeyState to 0. A 65536 release sets it to 1.
                        if (!ConnectionState.getInstance().wasPressed(65536) && !ConnectionState.getInstance().wasPressed(262144)) {
                            if (!ConnectionState.getInstance().wasReleased(65536) && !ConnectionState.getInstance().wasPressed(262144)) {
                                if (ConnectionState.getInstance().wasPressed(131072)) {
                                    handleDialogKey(131072);
                                    ConnectionState.getInstance().menuKeyState = 0;
                                    break;
                                }
                                if (ConnectionState.getInstance().wasReleased(131072)) {
                                    ConnectionState.getInstance().menuKeyState = 1;
                                    break;
                                }
                                byte dialogKey;
                                // Direction keys use the same 1, 3, 4, 2 mapping as movement. -1
                                // means none is held and nothing is sent.
                                if ((dialogKey = ConnectionState.getInstance().isHeld(ConnectionState.getInstance().directionKeys[0]) ? (byte) 1
                                        : ConnectionState.getInstance().isHeld(ConnectionState.getInstance().directionKeys[1]) ? (byte) 3
                                        : ConnectionState.getInstance().isHeld(ConnectionState.getInstance().directionKeys[2]) ? (byte) 4
                                        : (byte) (ConnectionState.getInstance().isHeld(ConnectionState.getInstance().directionKeys[3]) ? 2 : -1)) != -1) {
                                    handleDialogKey(dialogKey);
                                }
                                break;
                            }
                            ConnectionState.getInstance().confirmKeyState = 1;
                            break;
                        }
                        handleDialogKey(65536);
                        ConnectionState.getInstance().confirmKeyState = 0;
                        break;
                    default:
                        break;
                }
                // Pointer input is handled only while the screen is active. The entity updates
                // below run regardless.
                if (ConnectionState.getInstance().touchMode && ConnectionState.getInstance().pointerDown) {
                    handlePointer();
                }
            }
            if (state == 1) {
                if (activeSprite != null) {
                    activeSprite.animate();
                }
            }
            if (GameData.getInstance().castEffect.frame != -1) {
                GameData.getInstance().castEffect.update();
            }
            if (GameData.getInstance().hitEffect.frame != -1) {
                GameData.getInstance().hitEffect.update();
            }
            if (!ConnectionState.getInstance().pointerDown) {
                BattleUnit.current.pointerHeld = false;
            }
            // distantTarget is true for exactly one frame once per autoInterval ms. The focus
            // range check below runs only on that frame.
            retargetTimer += elapsed;
            if (retargetTimer > BattleUnit.current.autoInterval) {
                retargetTimer = 0;
                distantTarget = true;
            } else {
                distantTarget = false;
            }
            // The target lists are refilled before the selection block further down reads them, so
            // this order must be kept.
            if (dirtyMisc) {
                collectTargets(coreStatLines);
            }
            if (dirty || dirtyExtra || needsUpdate) {
                collectTargets(itemRegistry);
            }
            try {
                if (GameData.getInstance().hitTasks != null && !GameData.getInstance().hitTasks.isEmpty()) {
                    Enumeration enumeration = GameData.getInstance().hitTasks.elements();
                    while (enumeration.hasMoreElements()) {
                        HitTask task;
                        // Hit tasks are tracked only once done, while hit boxes are tracked every
                        // frame. Each list has its own catch, so an exception stops only that
                        // list's loop and not the rest of the frame.
                        if ((task = (HitTask) enumeration.nextElement()).visible) {
                            task.tick();
                            task.update(elapsed);
                            if (task.done) {
                                trackEntity((Entity) task);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                System.err.println(new StringBuilder("Exception!! GameUI logic htTask: ").append(e.toString())
                        .toString());
            }
            try {
                if (GameData.getInstance().hitBoxes != null && !GameData.getInstance().hitBoxes.isEmpty()) {
                    Enumeration enumeration = GameData.getInstance().hitBoxes.elements();
                    while (enumeration.hasMoreElements()) {
                        HitBox box;
                        if ((box = (HitBox) enumeration.nextElement()).visible) {
                            box.tick();
                            box.update(elapsed);
                            trackEntity((Entity) box);
                        }
                    }
                }
            } catch (Exception e) {
                System.err.println(new StringBuilder("Exception!! GameUI logic htBox: ").append(e.toString())
                        .toString());
            }
            if (GameData.getInstance().screenEffect != null) {
                GameData.getInstance().screenEffect.update(elapsed);
            }
            if (GameData.getInstance().players != null) {
                Enumeration enumeration = GameData.getInstance().players.elements();
                while (enumeration.hasMoreElements()) {
                    Player player;
                    if ((player = (Player) enumeration.nextElement()) != null) {
                        player.update(elapsed);
                        player.tick();
                        trackEntity((Entity) player);
                    }
                }
            }
            if (GameData.getInstance().npcs != null) {
                Enumeration enumeration = GameData.getInstance().npcs.elements();
                while (enumeration.hasMoreElements()) {
                    Npc npc;
                    if ((npc = (Npc) enumeration.nextElement()) != null) {
                        npc.tick();
                        npc.update(elapsed);
                        trackEntity((Entity) npc);
                    }
                }
            }
            if (GameData.getInstance().droppedItems != null && !GameData.getInstance().droppedItems.isEmpty()) {
                Enumeration enumeration = GameData.getInstance().droppedItems.elements();
                while (enumeration.hasMoreElements()) {
                    DroppedItem item;
                    if ((item = (DroppedItem) enumeration.nextElement()) != null) {
                        item.tick();
                        item.update(elapsed);
                    }
                }
            }
            if (GameData.getInstance().projectiles != null && !GameData.getInstance().projectiles.isEmpty()) {
                Enumeration enumeration = GameData.getInstance().projectiles.elements();
                while (enumeration.hasMoreElements()) {
                    Projectile projectile;
                    if ((projectile = (Projectile) enumeration.nextElement()) != null) {
                        projectile.tick();
                        projectile.update(elapsed);
                    }
                }
            }
            if (GameData.getInstance().effects != null && !GameData.getInstance().effects.isEmpty()) {
                Enumeration enumeration = GameData.getInstance().effects.elements();
                while (enumeration.hasMoreElements()) {
                    Effect effect;
                    if ((effect = (Effect) enumeration.nextElement()) != null) {
                        effect.tick();
                        effect.update(elapsed);
                    }
                }
            }
            if (GameData.getInstance().monsters != null && !GameData.getInstance().monsters.isEmpty()) {
                Enumeration enumeration = GameData.getInstance().monsters.elements();
                while (enumeration.hasMoreElements()) {
                    Monster monster;
                    if ((monster = (Monster) enumeration.nextElement()) != null) {
                        monster.tick();
                        monster.update(elapsed);
                        trackEntity((Entity) monster);
                    }
                }
            }
            // auto attack: drop a dead target, otherwise pick a new one every 15 seconds
            if (autoAttackMode > 0 && GameData.getInstance().monsters != null) {
                // A target with 0 hp is dropped. A target id that no longer matches a monster is
                // kept. The 15000 ms timer for picking a new target only accumulates while there
                // is no target and no auto movement.
                if (autoTargetId != 0) {
                    Monster monster;
                    if ((monster = findMonster(autoTargetId)) != null && monster.getHp() == 0) {
                        autoTargetId = 0;
                    }
                } else if (!autoMove) {
                    autoTargetTimer += elapsed;
                    if (autoTargetTimer >= 15000) {
                        pickAutoTarget();
                        autoTargetTimer = 0;
                    }
                }
            }
            // At most one selection runs per frame, in the priority dirty, needsUpdate,
            // dirtyExtra, dirtyMisc.
            if (dirty) {
                dirty = false;
                boolean logEnabled = Config.logEnabled;
                // The search starts one past the previous selection. The initial -1 therefore
                // starts at 0. The -1, 3 and 1 arguments differ per trigger, and the result
                // becomes the new currentLevel.
                currentLevel = selectNextTarget(itemRegistry, currentLevel + 1, -1, -1, true);
                DebugLog.getInstance();
                new StringBuilder("Sel: ").append(currentLevel);
            } else if (needsUpdate) {
                needsUpdate = false;
                boolean logEnabled = Config.logEnabled;
                currentLevel = selectNextTarget(itemRegistry, currentLevel + 1, 3, 3, true);
                DebugLog.getInstance();
                new StringBuilder("Sel: ").append(currentLevel);
            } else if (dirtyExtra) {
                dirtyExtra = false;
                boolean logEnabled = Config.logEnabled;
                currentLevel = selectNextTarget(itemRegistry, currentLevel + 1, 1, 1, true);
                DebugLog.getInstance();
                new StringBuilder("Sel: ").append(currentLevel);
            } else if (dirtyMisc) {
                boolean logEnabled = Config.logEnabled;
                // Background selection always starts at 0 and leaves currentLevel unchanged.
                selectNextTarget(coreStatLines, 0, -1, -1, false);
            }
            if (distantTarget) {
                BattleUnit player = BattleUnit.current;
                // Only the first non-null focus (player, then NPC, then monster) is range-checked.
                // Auto targeting stops when it is out of range.
                if (GameData.getInstance().myCharId >= 0) {
                    if (GameData.getInstance().focusPlayer != null) {
                        getInstance();
                        if (!isInRange(GameData.getInstance().focusPlayer.tileX, GameData.getInstance().focusPlayer.tileY, false)) {
                            player.stopAutoTarget();
                        }
                    } else if (GameData.getInstance().focusNpc != null) {
                        getInstance();
                        if (!isInRange(GameData.getInstance().focusNpc.tileX, GameData.getInstance().focusNpc.tileY, false)) {
                            player.stopAutoTarget();
                        }
                    } else if (GameData.getInstance().focusMonster != null) {
                        getInstance();
                        if (!isInRange(GameData.getInstance().focusMonster.tileX, GameData.getInstance().focusMonster.tileY, false)) {
                            player.stopAutoTarget();
                        }
                    }
                }
            }
            // in-game clock
            tick += elapsed;
            if (tick >= 1000) {
                tick -= 1000;
                second++;
                if (second >= 60) {
                    second -= 60;
                    minute++;
                    if (minute >= 60) {
                        minute -= 60;
                        hour++;
                        if (hour >= 24) {
                            hour -= 24;
                        }
                    }
                }
                byte clockMode = Settings.clockMode;
            }
            // The notice waits out noticeDelay first, then counts down noticeTime. It is hidden
            // once both reach zero.
            if (noticeDelay > 0) {
                noticeDelay -= elapsed;
                if (noticeDelay <= 0) {
                    noticeDelay = 0;
                }
            } else if (noticeTime > 0) {
                noticeTime -= elapsed;
                if (noticeTime <= 5000) {}
            } else {
                noticeVisible = false;
            }
            if (skillBars != null) {
                skillBars[0].animate();
                skillBars[1].animate();
            }
            gridUpdate: {
                if (grid != null) {
                    int row;
                    // Column 2 of each grid row is its progress. 0 means not started and ends the
                    // walk. A positive value grows by 6 per frame, and past 5 × lineHeight the row
                    // becomes -1 (finished). When the last row finishes, the grid is dropped.
                    for (row = 0; row < grid.length && grid[row][2] != 0; row++) {
                        if (grid[row][2] > 0) {
                            grid[row][2] += 6;
                            if (grid[row][2] > 5 * Config.lineHeight) {
                                if (row == grid.length - 1) {
                                    grid = null;
                                    break gridUpdate;
                                }
                                grid[row][2] = -1;
                            }
                        }
                    }
                    // The first unstarted row starts at 1 once the row before it has passed one
                    // lineHeight or finished. With lineHeight 12, the previous row goes 1, 7, 13,
                    // so the next row starts two frames later.
                    if (row > 0 && row < grid.length && (grid[row - 1][2] > Config.lineHeight || grid[row - 1][2] == -1)) {
                        grid[row][2] = 1;
                    }
                }
            }
            updateNotices();
            // duel countdown, then the duel time itself
            if (duelTimeLeft > 0) {
                duelCountdown -= 40;
                if (duelStarted) {
                    duelTimeLeft -= 40;
                    if (duelTimeLeft % duelNoticeInterval == 0) {
                        ConnectionState.getInstance().showMessage(new StringBuilder("Th\u1eddi gian t\u1ec9 th\u00ed c\u00f2n l\u1ea1i ")
                                .append(duelTimeLeft / 1000).append(" gi\u00e2y").toString());
                    }
                } else if (duelCountdown <= 0) {
                    duelStarted = true;
                    duelCountdown = duelTimeLeft;
                    ConnectionState.getInstance().showMessage("T\u1ec9 Th\u00ed B\u1eaft \u0110\u1ea7u!");
                    ConnectionState.getInstance().showMessage(new StringBuilder("Th\u1eddi gian t\u1ec9 th\u00ed c\u00f2n l\u1ea1i ").append(duelTimeLeft / 1000)
                            .append(1).append(" gi\u00e2y").toString());
                    Player opponent;
                    if (GameData.getInstance().players != null && (opponent = (Player) GameData.getInstance().players.get(duelPlayerId)) != null) {
                        opponent.duelActive = true;
                        // If the duel player id is the local character, the local unit targets the
                        // focused player.
                        if (duelPlayerId == GameData.getInstance().myCharId) {
                            BattleUnit.current.setTarget(GameData.getInstance().focusPlayer);
                        }
                    }
                } else if (duelCountdown > 0 && duelCountdown % 1000 == 0) {
                    ConnectionState.getInstance().showMessage("T\u1ec9 th\u00ed s\u1ebd b\u1eaft \u0111\u1ea7u sau "
                            .replace("%s", String.valueOf(duelCountdown / 1000)));
                }
            }
            if (messageCooldown > 0) {
                messageCooldown -= elapsed;
            }
            if (ConnectionState.getInstance().touchMode) {
                // pointerFrames counts up to 4. After that the pressed button highlight is
                // cleared, so it lasts about four frames after pointerFrames is reset.
                if (pointerFrames < 4) {
                    pointerFrames++;
                } else if (pressedButton != -1) {
                    pressedButton = -1;
                }
            }
            // slide the panel in or out
            if (panelOpen) {
                // The slide moves 8 per frame and is clamped between 0 and panelHeight + barHeight
                // + 5.
                panelSlide += 8;
                if (panelSlide >= panelHeight + Config.barHeight + 5) {
                    panelSlide = panelHeight + Config.barHeight + 5;
                }
            } else {
                panelSlide -= 8;
                if (panelSlide <= 0) {
                    panelSlide = 0;
                }
            }
            // The prop timer is in ms but checked in whole seconds, so the last 999 ms count as
            // expired. The image loads lazily while at least a second remains and is released once
            // less than a second is left.
            if (GameData.propTimer / 1000L > 0L) {
                GameData.propTimer -= (long) elapsed;
                if (GameData.propImage == null && GameData.propTimer / 1000L > 0L) {
                    GameData.propImage = ResourceLoader.load(String.valueOf(GameData.propId), "prop");
                }
                if (GameData.propTimer / 1000L <= 0L) {
                    GameData.propImage = null;
                }
            }
            // Radar icons update only after they have been built.
            if (radarIcons == null) {
                return;
            }
            updateRadarIcons();
            return;
        } catch (Exception e) {
            System.err.println(new StringBuilder("Exception!! GameUI logic: ").append(e.toString()).toString());
            return;
        }
    }

    @Override
    public final void release() {
        // Release clears the cache and the static instance.
        if (cache2 != null) {
            cache2.clear();
        }

        instance = null;
        boolean releaseBuild = Config.releaseBuild;
    }

    @Override
    public final void setActive(boolean active) {
        // The active flag gates only the key and pointer handling in update.
        this.active = active;
    }
}
