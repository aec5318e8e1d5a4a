package unnamed;
import java.util.Enumeration;

import javax.microedition.lcdui.Graphics;

/**
 * Renders the in-game scene and HUD. drawMain runs in a fixed order: the map, then guide pointers,
 * then entities row by row, then HUD layers, with the minimap last so it sits on top.
 */
public final class GameScreen implements Drawable, InfoPanel {
    public byte state;
    public boolean autoMove;
    public String label;
    public byte kind;
    public int count;
    private int animTick;
    private boolean active = false;
    public byte layerMode;
    private int[][] grid;
    private byte selectedRow;
    private byte selectedCol;
    public byte extraC;
    private boolean dirtyExtra = false;
    private boolean dirtyMisc = false;
    public static boolean debugMode = false;
    public static byte[] cache;
    private int lastX = 0;
    private int lastY = 0;
    private int frameTicks = 0;
    public byte bottomBarHeight;
    public short meterX;
    public byte buttonOffsetY;
    public byte frameIndex;
    public byte hitCount;
    public byte activeSlot;
    public short altOffset;
    private Sprite leftItem;
    private Sprite nameBar;
    private Sprite bottomItem;
    private Sprite focusedSprite = null;
    private int centerX;
    private Sprite[] radarIcons;
    public Sprite[] skillBars;
    private Sprite cursorItem;
    private String touchImageKey = "touch";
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
    private int centerTarget;
    private Sprite font;
    private String levelKey = "playerlevelnum";
    private boolean hasFloatText;

    private void drawMain(Graphics g) {
        GameMap.instance.draw(g);

        // guideType picks the pointer target: 2 or 3 is guideTarget, 1 is guideNpc, 5 is
        // guidePortal, 4 is guideItem. A type with a null target draws no pointer.
        if (GameState.getInstance().guideStep > 0) {
            if (GameState.getInstance().guideTarget != null
                    && (GameState.getInstance().guideType == 2 || GameState.getInstance().guideType == 3)) {
                drawPointerIcon(g, GameState.getInstance().guideTarget.posX, GameState.getInstance().guideTarget.posY,
                        GameState.getInstance().guideTarget.direction, GameState.getInstance().guideTarget.mirrored);
            } else if (GameState.getInstance().guideNpc != null && GameState.getInstance().guideType == 1) {
                drawPointerIcon(g, GameState.getInstance().guideNpc.posX, GameState.getInstance().guideNpc.posY,
                        GameState.getInstance().guideNpc.direction, false);
            } else if (GameState.getInstance().guidePortal != null && GameState.getInstance().guideType == 5) {
                drawPointerIcon(g, GameState.getInstance().guidePortal.posX, GameState.getInstance().guidePortal.posY,
                        GameState.getInstance().guidePortal.direction, false);
            } else if (GameState.getInstance().guideItem != null && GameState.getInstance().guideType == 4) {
                drawPointerIcon(g, GameState.getInstance().guideItem.posX, GameState.getInstance().guideItem.posY,
                        (byte) 1, false);
            }
        }

        // selectedCol of -1 means no selection. Coordinates are tile indices shifted by 4
        // (16-pixel tiles). For example, selectedRow 3 gives x = 48 - viewX + 8, and selectedCol 2
        // gives y = (2 + 1) * 16 = 48 - viewY, which is the tile's bottom edge.
        if (selectedCol != -1) {
            Notifier.getInstance();
            Notifier.drawSprite(g, focusedSprite, centerX,
                    (selectedRow << 4) - GameState.getInstance().viewX + 8,
                    (selectedCol + 1 << 4) - GameState.getInstance().viewY);
        }

        // The row loop stops at the end of the visible window, clamped to the map's rowCount. Both
        // are bytes, so row indices stay within byte range.
        byte limit = (byte) (GameMap.instance.viewRow + GameMap.instance.viewRows);
        if (limit > GameMap.instance.rowCount) {
            limit = GameMap.instance.rowCount;
        }

        // Entities are drawn tile row by tile row so that lower rows overlap upper ones.
        for (byte z = GameMap.instance.startRow; z < limit; z++) {
            // Each entity collection has its own try block. An exception in one list is logged and
            // skipped, so the other lists and the rest of the frame still draw.
            try {
                if (GameState.getInstance().players != null && !GameState.getInstance().players.isEmpty()
                        && GameState.getInstance().players != null) {
                    for (Enumeration en = GameState.getInstance().players.elements(); en.hasMoreElements(); ) {
                        Actor p = (Actor) en.nextElement();
                        if (GameMap.instance.isVisible(p)) {
                            // When Config.showAllPlayers is false, this skips every player except
                            // the local one. When it is true, nothing is skipped here.
                            if (!Config.showAllPlayers && (Config.showAllPlayers || Session.player.id != p.id)) {
                                continue;
                            }
                            // This first player pass draws only underlays. It runs before boxes,
                            // pets, animals and the rest, so underlays sit beneath everything on
                            // the same row.
                            if (p.tileY == z && p.visible
                                    && p.state < 2) {
                                if (!GameMap.instance.isAreaVisible(p.posX, p.width, p.posY, p.height)) {
                                    continue;
                                }
                                if (p.hasUnderlay && p.underlay != null) {
                                    int px = p.posX - GameState.getInstance().viewX;
                                    int py = p.posY - GameState.getInstance().viewY;
                                    p.underlay.drawFrame(g, 0, 0, px, py);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                System.err.println(
                        new StringBuilder("Exception!! GameUI drawMain htRolePlayer: ").append(e.toString())
                                .toString());
            }
            try {
                if (GameState.getInstance().boxes != null && !GameState.getInstance().boxes.isEmpty()) {
                    for (Enumeration en = GameState.getInstance().boxes.elements(); en.hasMoreElements(); ) {
                        Box gb = (Box) en.nextElement();
                        if (gb.tileY == z && gb.active) {
                            if (!GameMap.instance.isVisible(gb)) {
                                continue;
                            }
                            gb.draw(g);
                        }
                    }
                }
            } catch (Exception e) {
                System.err.println(
                        new StringBuilder("Exception!! GameUI drawMain htBox: ").append(e.toString())
                                .toString());
            }
            try {
                if (GameState.getInstance().pets != null && !GameState.getInstance().pets.isEmpty()) {
                    for (Enumeration en = GameState.getInstance().pets.elements(); en.hasMoreElements(); ) {
                        Effect2 ef = (Effect2) en.nextElement();
                        if (ef.tileY == z) {
                            if (!GameMap.instance.isVisible(ef)) {
                                continue;
                            }
                            ef.draw(g);
                        }
                    }
                }
            } catch (Exception e) {
                System.err.println(new StringBuilder("Exception!! GameUI drawMain htRolePet: ")
                        .append(e.toString()).toString());
            }
            try {
                if (GameState.getInstance().animals != null && !GameState.getInstance().animals.isEmpty()) {
                    for (Enumeration en = GameState.getInstance().animals.elements(); en.hasMoreElements(); ) {
                        Animal ga = (Animal) en.nextElement();
                        if (ga.tileY == z) {
                            if (!GameMap.instance.isVisible(ga)) {
                                continue;
                            }
                            ga.draw(g);
                        }
                    }
                }
            } catch (Exception e) {
                System.err.println(
                        new StringBuilder("Exception!! GameUI drawMain htAnimal: ").append(e.toString())
                                .toString());
            }
            try {
                if (GameState.getInstance().tasks != null && !GameState.getInstance().tasks.isEmpty()) {
                    for (Enumeration en = GameState.getInstance().tasks.elements(); en.hasMoreElements(); ) {
                        Task gt = (Task) en.nextElement();
                        if (gt.tileY == z && gt.active) {
                            if (!GameMap.instance.isVisible(gt)) {
                                continue;
                            }
                            gt.draw(g);
                        }
                    }
                }
            } catch (Exception e) {
                System.err.println(
                        new StringBuilder("Exception!! GameUI drawMain htTask: ").append(e.toString())
                                .toString());
            }
            try {
                if (GameState.getInstance().npcs != null && !GameState.getInstance().npcs.isEmpty()) {
                    for (Enumeration en = GameState.getInstance().npcs.elements(); en.hasMoreElements(); ) {
                        Item it = (Item) en.nextElement();
                        if (it.tileY == z) {
                            // NPCs whose kind is not 0 are tested with a width 34 wider. Their
                            // label or extra art can stay visible while the body is just
                            // off-screen.
                            int it_ay = it.kind == 0 ? (int) it.width : it.width + 34;
                            if (!GameMap.instance.isAreaVisible(it.posX, it_ay, it.posY, it.height)) {
                                continue;
                            }
                            it.drawLabel(g, Config.labelMode);
                            it.draw(g);
                        }
                    }
                }
            } catch (Exception e) {
                System.err.println(
                        new StringBuilder("Exception!! GameUI drawMain htRoleNPC: ").append(e.toString())
                                .toString());
            }

            // Called once per row, between NPCs and monsters, so its output layers over this row's
            // NPCs and under its monsters.
            drawTargetMarker();

            try {
                if (GameState.getInstance().monsters != null && !GameState.getInstance().monsters.isEmpty()) {
                    for (Enumeration en = GameState.getInstance().monsters.elements(); en.hasMoreElements(); ) {
                        Badge p = (Badge) en.nextElement();
                        if (p.tileY == z && p != null
                                && p.state < 2) {
                            if (!GameMap.instance.isVisible(p)) {
                                continue;
                            }
                            p.drawLabel(g, Config.labelMode);
                            p.draw(g);
                            if (p.chatBubble != null) {
                                p.drawChat(g);
                            }
                            if (p.emote != null) {
                                p.drawEmote(g);
                            }
                            if (p.effect != null) {
                                p.drawEffect(g);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                System.err.println(
                        new StringBuilder("Exception!! GameUI drawMain htRoleMonster: ").append(e.toString())
                                .toString());
            }

            // The map's own row is drawn after monsters and before decoratives and players.
            // Decoratives and players on the same row therefore cover it.
            GameMap.instance.drawRow((int) z);

            try {
                if (GameState.getInstance().decoratives != null && !GameState.getInstance().decoratives.isEmpty()) {
                    for (Enumeration en = GameState.getInstance().decoratives.elements(); en.hasMoreElements(); ) {
                        Decorative bj = (Decorative) en.nextElement();
                        if (bj.tileY == z) {
                            if (!GameMap.instance.isVisible(bj)) {
                                continue;
                            }
                            bj.draw(g);
                        }
                    }
                }
                if (GameMap.instance.overlayEnabled) {
                    GameMap.instance.drawOverlayRow(g, z);
                }
                // Nested inside the decorative try. A player failure is logged on its own and does
                // not hide the decoratives or overlay already drawn for this row.
                try {
                    if (GameState.getInstance().players != null && !GameState.getInstance().players.isEmpty()
                            && GameState.getInstance().players != null) {
                        // The main player pass runs after the overlay row, so players stay above
                        // overlay art. It applies the same showAllPlayers filter as the underlay
                        // pass.
                        for (Enumeration en = GameState.getInstance().players.elements(); en.hasMoreElements(); ) {
                            Actor p = (Actor) en.nextElement();
                            if (!Config.showAllPlayers && (Config.showAllPlayers || Session.player.id != p.id)) {
                                continue;
                            }
                            if (p.tileY == z && p.visible
                                    && p.state < 2) {
                                if (!GameMap.instance.isVisible(p)) {
                                    continue;
                                }
                                p.drawLabel(g, Config.labelMode);
                                p.draw(g);
                                if (p.chatBubble != null) {
                                    p.drawChat(g);
                                }
                                if (p.emote != null) {
                                    p.drawEmote(g);
                                }
                                if (p.effect != null) {
                                    p.drawEffect(g);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    System.err.println(
                            new StringBuilder("Exception!! GameUI drawMain htRolePlayer: ").append(e.toString())
                                    .toString());
                }
            } catch (Exception e) {
                System.err.println(
                        new StringBuilder("Exception!! GameUI drawMain htDecorative: ").append(e.toString())
                                .toString());
            }
        }

        boolean drawHud = GameConfig.hudEnabled;

        if (GameState.getInstance().screenEffect != null) {
            GameState.getInstance().screenEffect.draw(g);
        }

        // Touch buttons show when a guide step is active or the local player has an underlay, or
        // when state is 1. Either way, active must also be true.
        if (Notifier.getInstance().touchEnabled) {
            if ((GameState.getInstance().guideStep > 0 || Session.player.hasUnderlay) && active) {
                cursorItem.drawFrame(g, 0, 0, barY, cursorY);
                cursorItem.drawFrame(g, 1, 0, focusId, focusType);
            } else if (state == 1 && active) {
                cursorItem.drawFrame(g, 0, 0, barY, cursorY);
                cursorItem.drawFrame(g, 1, 0, focusId, focusType);
            }
        }

        drawStatusBar(g);

        drawPortrait(g);

        if (GameState.getInstance().guildMembers != null) {
            drawInventoryItems(g);
        }

        if (Session.player.mode == 4 && Session.player.modeActive) {
            drawExperienceBar(g);
        }

        if (grid != null) {
            drawPopups(g);
        }

        if (hasFloatText) {
            drawFloatTexts(g);
        }

        drawForeground(g);

        // lastX is set by drawMinimapFrame, which runs after this line. The minimap is therefore
        // placed using the previous frame's width and is 0 on the first frame. For example,
        // screenWidth 240 and a map 640 wide give lastX 40 and originX 198.
        int minimapX = GameConfig.screenWidth - lastX - 2;
        drawOverlay(g, minimapX);
    }

    private void drawOverlay(Graphics g, int originX) {
        // frameTicks drives the blinking radar points in drawMinimapIcons.
        frameTicks++;

        drawMinimapFrame(g, originX);
        drawMinimapIcons(g, originX);
        drawNpcDots(g, originX);
        drawMonsterDots(g, originX);
        drawPlayerDots(g, originX);
        drawTimer(g);
    }

    private void updateRadarIcons() {
        if (radarIcons != null) {
            // Assumes exactly the 5 icons that initResources creates.
            for (int i = 0; i < 5; i++) {
                radarIcons[i].update();
            }
        }
    }

    private void drawMinimapIcons(Graphics g, int originX) {
        // frameTicks % 8 > 4 is true for 5, 6 and 7. The first colour shows 3 frames out of every
        // 8.
        if (frameTicks % 8 > 4) {
            g.setColor(15982228);
        } else {
            g.setColor(15584346);
        }
        // Radar points and icons use the same +2 vertical inset as the minimap frame.
        if (GameMap.instance.radarPoints != null) {
            for (byte i = 0; i < GameMap.instance.radarPoints.length; i++) {
                g.fillRect(originX + GameMap.instance.radarPoints[i][0],
                        GameMap.instance.radarPoints[i][1] + 2, 2, 2);
            }
        }
        if (GameMap.instance.transfers != null) {
            // Transfers are keyed by Short. Element 2 of each entry indexes both iconPositions and
            // iconTypes. Only types 0 to 3 are drawn, and type 3 is shifted 2 pixels left.
            for (Enumeration en = GameMap.instance.transfers.keys(); en.hasMoreElements(); ) {
                short i = ((Short) en.nextElement()).shortValue();
                short[] transfer = (short[]) GameMap.instance.transfers.get(i);
                short iconIndex = transfer[2];
                short iconX = GameMap.instance.iconPositions[iconIndex][0];
                short iconY = GameMap.instance.iconPositions[iconIndex][1];
                byte iconType = GameMap.instance.iconTypes[iconIndex];

                if (iconType == 0) {
                    radarIcons[0].draw(g, originX + iconX, iconY + 2);
                } else if (iconType == 1) {
                    radarIcons[1].draw(g, originX + iconX, iconY + 2);
                } else if (iconType == 2) {
                    radarIcons[2].draw(g, originX + iconX, iconY + 2);
                } else if (iconType == 3) {
                    radarIcons[3].draw(g, originX + iconX - 2, iconY + 2);
                }
            }
        }
    }

    private void drawMinimapFrame(Graphics g, int originX) {
        // The minimap is one pixel per 16 map units, so a map 640 wide gives 40 pixels. The frame
        // adds 2 pixels of border on each side.
        lastX = (GameState.getInstance().mapWidth / 16);
        lastY = (GameState.getInstance().mapHeight / 16);

        ScreenManager.preparePanel(originX - 2, 0, lastX + 2 + 2, lastY + 2 + 2,
                new int[]{5845015, 15463901, 14976785}, false);

        ScreenManager.drawPanel(g, (byte) 1, originX, 2, lastX, lastY);

        // Anchor 24 is Graphics.RIGHT | Graphics.TOP. The map name is right-aligned to the screen
        // edge just below the frame.
        TextRenderer.drawOutlined(g, GameMap.instance.mapName, GameConfig.screenWidth - 2,
                lastY + 2 + 2, 16777214, 6693397, 24);

        // One pixel per tile, and only negative tile values are marked. Every row is assumed to be
        // as wide as row 0.
        for (int row = 0; row < GameMap.instance.tiles.length; row++) {
            for (int col = 0; col < GameMap.instance.tiles[0].length; col++) {
                if (GameMap.instance.tiles[row][col] < 0) {
                    ScreenManager.fillCell(originX + col + 1, row + 2, 1, 1, 7175012);
                }
            }
        }
    }

    private void drawNpcDots(Graphics g, int originX) {
        // The colour is saved and restored so the caller's colour survives the NPC dots.
        int prevColor = g.getColor();
        g.setColor(16701448);
        if (GameState.getInstance().npcs != null && !GameState.getInstance().npcs.isEmpty()) {
            for (Enumeration en = GameState.getInstance().npcs.elements(); en.hasMoreElements(); ) {
                Item entry = (Item) en.nextElement();
                g.fillRect(originX + entry.tileX, 2 + entry.tileY, 2, 2);
                // Only marked NPCs with kind 1 to 3 get the marker icon, drawn using their own
                // markFrame.
                if (entry.marked && entry.kind > 0 && entry.kind < 4) {
                    radarIcons[4].drawFrame(g, entry.markFrame, 0, originX + entry.tileX, 2 + entry.tileY);
                }
            }
        }
        g.setColor(prevColor);
    }

    /**
     * Leaves the monster colour set. drawPlayerDots sets its own colour before every fill, so this
     * does not leak into it.
     */
    private static void drawMonsterDots(Graphics g, int originX) {
        g.setColor(15807279);
        if (GameState.getInstance().monsters != null && !GameState.getInstance().monsters.isEmpty()) {
            for (Enumeration en = GameState.getInstance().monsters.elements(); en.hasMoreElements(); ) {
                Badge entry = (Badge) en.nextElement();
                if (entry != null) {
                    g.fillRect(originX + entry.tileX, 2 + entry.tileY, 2, 2);
                }
            }
        }
    }

    private void drawPlayerDots(Graphics g, int originX) {
        if (GameState.getInstance().players != null && GameState.getInstance().players != null
                && !GameState.getInstance().players.isEmpty() && GameState.getInstance().players != null) {
            for (Enumeration en = GameState.getInstance().players.elements(); en.hasMoreElements(); ) {
                Actor entry = (Actor) en.nextElement();
                if (entry != null) {
                    // This branch always draws the local player's dot, coordinate text and icon.
                    // It is taken for the local player's entry and, when showAllPlayers is off,
                    // for every entry.
                    if (entry.id == Session.player.id || !Config.showAllPlayers) {
                        g.setColor(9556779);
                        g.fillRect(originX + Session.player.tileX, 2 + Session.player.tileY, 2, 2);
                        byte mapX = Session.player.tileX;
                        byte mapY = Session.player.tileY;
                        // The coordinate line sits one lineHeight below the map name.
                        String coordText = "(" + mapX + "," + mapY + ")";
                        TextRenderer.drawOutlined(g, coordText, GameConfig.screenWidth - 2,
                                lastY + 2 + 2 + GameConfig.lineHeight, 16777214, 6693397, 24);
                        radarIcons[4].draw(g, originX + Session.player.tileX, 2 + Session.player.tileY);
                    } else {
                        // Guild membership is matched by name only. Guild members get one colour
                        // and everyone else green.
                        boolean isFriend = false;
                        if (GameState.getInstance().guildMembers != null) {
                            for (Enumeration gl = GameState.getInstance().guildMembers.elements(); gl.hasMoreElements(); ) {
                                GuildMember gm = (GuildMember) gl.nextElement();
                                if (gm.name.equals(entry.name)) {
                                    isFriend = true;
                                    break;
                                }
                            }
                        }
                        if (isFriend) {
                            g.setColor(1631485);
                            g.fillRect(originX + entry.tileX, 2 + entry.tileY, 2, 2);
                        } else {
                            g.setColor(65280);
                            g.fillRect(originX + entry.tileX, 2 + entry.tileY, 2, 2);
                        }
                    }
                }
            }
        }
    }

    private void drawTimer(Graphics g) {
        // The timer shows only while at least one whole second remains. For example, 125000 ms
        // gives 125 seconds, which is 2 minutes and 5 seconds.
        if (GameState.countdownMillis / 1000L > 0L) {
            int totalSeconds = (int) GameState.countdownMillis / 1000;
            short minutes = (short) (totalSeconds / 60);
            byte seconds = (byte) (totalSeconds % 60);
            if ((minutes >= 0) && (seconds >= 0) && GameState.clockIcon != null) {
                String minutesStr = String.valueOf(MathUtil.twoDigits(minutes));
                String secondsStr = String.valueOf(MathUtil.twoDigits(seconds));
                String timeStr = minutesStr + ":" + secondsStr;
                int timeWidth = GameConfig.font.stringWidth(timeStr);
                // The clock icon is right-anchored 2 pixels left of the time text, on the line
                // below the coordinates (two lineHeights under the name).
                g.drawImage(GameState.clockIcon,
                        GameConfig.screenWidth - 2 - timeWidth - 2,
                        lastY + 2 + 2 + 2 * GameConfig.lineHeight, 24);
                TextRenderer.drawOutlined(g, timeStr,
                        GameConfig.screenWidth - 2, lastY + 2 + 2
                                + 2 * GameConfig.lineHeight, 15326509, 7290894, 24);
            }
        }
    }

    /**
     * Loads the HUD sprites and computes the fixed layout. Screens narrower than 640 use the "ui"
     * skill bar art and smaller slot metrics. radarIcons is created only once, even if this runs
     * again.
     */
    private void initResources() {
        ImageLoader.getInstance();
        skillBars = new Sprite[2];
        cursorItem = ImageLoader.createSprite(3,
                ImageLoader.loadResource(touchImageKey, touchImageKey), touchImageKey,
                touchImageKey, "ingame");
        font = ImageLoader.createSprite(3, ImageLoader.loadResource(levelKey, levelKey),
                levelKey, levelKey, "ingame");
        for (int i = 0; i < skillBars.length; i++) {
            skillBars[i] = ImageLoader.createSprite(3,
                    ImageLoader.loadResource("skillbar", i + "skillbar"),
                    "skillbar", "skillbar",
                    GameConfig.screenWidth < 640 ? "ui" : "ui_v5");
        }
        skillBars[0].setAction(1);
        skillBars[1].setAction(2);

        leftItem = ImageLoader.createSprite(3, ImageLoader.loadResource("role", "role"), "role", "role", "ui");
        nameBar = ImageLoader.createSprite(3,
                ImageLoader.loadResource("team", "team"), "team", "team", "ui");
        ImageLoader.createSprite(3,
                ImageLoader.loadResource("newmail", "newmail"), "newmail", "newmail", "ui");
        bottomItem = ImageLoader.createSprite(3, ImageLoader.loadResource("monsterhead", "monsterhead"), "monsterhead",
                "monsterhead", "ui");
        if (radarIcons == null) {
            radarIcons = new Sprite[5];
            for (int i = 0; i < radarIcons.length; i++) {
                radarIcons[i] = ImageLoader.createSprite(3,
                        ImageLoader.loadResource("radaricon", String.valueOf(i)), "radaricon", "radaricon", "ingame");
            }
            for (int i = 0; i < 5; i++) {
                // Radar icon i uses action i + 6, so the five icons use actions 6 to 10.
                radarIcons[i].setAction(i + 6);
            }
        }

        frameIndex = (byte) (GameConfig.screenWidth < 640 ? 22 : 38);
        hitCount = (byte) (GameConfig.screenWidth < 640 ? 23 : 39);
        activeSlot = (byte) 1;
        bottomBarHeight = GameConfig.barHeight;
        meterX = (short) 21;
        // Centres 9 slots of width frameIndex. For example, width 240 and frameIndex 22 give (240
        // - 198) >> 1 + 11 = 32.
        altOffset = (short) (((GameConfig.screenWidth - (frameIndex * 9)) >> 1) + 11);
        barY = (int) 26;
        cameraX = (int) (barY + 10);
        // For example, screenHeight 320 and barHeight 10 give bottomRowY = 320 - 10 - 23 - 16 - 5
        // = 266 and cursorY = 266 - 37 = 229.
        bottomRowY = (int) (GameConfig.screenHeight - GameConfig.barHeight - 23 - 16 - 5);
        cursorY = (int) (bottomRowY - 32 - 5);
        // The touch buttons are spaced 37 pixels apart (32 wide plus a 5 gap) from both sides. For
        // example, width 240 gives 214 for the right column, chatX 204 and gridHeight 167. On the
        // left, cameraX 36 gives gridWidth 73.
        focusId = (int) (GameConfig.screenWidth - 10 - 16);
        focusType = (int) cursorY;
        chatX = (int) (focusId - 10);
        buttonY = (int) bottomRowY;
        gridWidth = (int) (cameraX + 32 + 5);
        gridHeight = (int) (chatX - 32 - 5);
        buttonOffsetY = (byte) -17;
    }

    private void drawStatusBar(Graphics g) {
        int baseY = GameConfig.screenHeight - GameConfig.barHeight;
        int frameY = baseY + GameConfig.barInset + centerTarget;

        drawPortraitFrame(g, altOffset, frameY - GameConfig.barInset);
        drawShortcutKeys(g, altOffset, baseY + centerTarget, extraC);

        byte barOffset = GameConfig.barInset;

        ScreenManager.preparePanel(0, GameConfig.screenHeight - GameConfig.barHeight, GameConfig.screenWidth,
                GameConfig.barHeight, new int[]{7292680, 7292680}, true);

        // The number of filled segments is exp / expMax * 10, truncated and capped at 10. For
        // example, 350 / 1000 gives 3.
        byte segments = (byte) (int) ((float) Session.player.exp
                / Session.player.expMax * 10.0F);
        if (segments >= 10) {
            segments = 10;
        }

        // For example, width 240 gives segWidth (240 - 27) / 10 = 21. Ten segments with 3-pixel
        // gaps span 10 * 24 - 3 = 237 pixels, so startX = (240 - 237) / 2 = 1.
        byte segWidth = (byte) ((GameConfig.screenWidth - 27) / 10);
        short hpHeight = (short) (GameConfig.barHeight - 2);
        short startX = (short) ((GameConfig.screenWidth - (10
                * (segWidth + 3) - 3)) / 2);

        g.setColor(3547651);
        short segX = startX;
        for (int i = 0; i < 10; i++) {
            g.fillRect(segX, GameConfig.screenHeight - hpHeight - 1, segWidth,
                    hpHeight);
            segX += (short) (segWidth + 3);
        }

        // The fill width is the proportional width plus 3 pixels for each gap already passed. For
        // example, width 240 with exp 350 / 1000 gives 9 + 210 * 0.35 = 82. A full or overflowing
        // exp bar draws no fill.
        int hpWidth = (int) (segments * 3 + (float) (GameConfig.screenWidth - 30)
                * Session.player.exp / Session.player.expMax);
        if (Session.player.exp >= Session.player.expMax) {
            hpWidth = 0;
        }
        if (hpWidth > 0) {
            g.setColor(16770198);
            g.fillRect(startX, GameConfig.screenHeight - GameConfig.barHeight + 1, hpWidth, hpHeight);
            g.setColor(12156208);
            g.drawLine(startX, GameConfig.screenHeight - GameConfig.barHeight + 1,
                    hpWidth - startX,
                    GameConfig.screenHeight - GameConfig.barHeight + 1);
            g.setColor(16500270);
            g.drawLine(startX, GameConfig.screenHeight - GameConfig.barHeight + 2,
                    hpWidth - startX,
                    GameConfig.screenHeight - GameConfig.barHeight + 2);
        }

        // The dividers are painted in the bar colour after the fill, so one continuous fill reads
        // as separate segments.
        g.setColor(7292680);
        short divX = (short) (startX);
        for (int i = 0; i < 10; i++) {
            g.fillRect(divX + (short) (segWidth), GameConfig.screenHeight - hpHeight - 1,
                    3, hpHeight);
            divX += (short) (segWidth + 3);
        }

        if (Notifier.getInstance().touchEnabled) {
            // The four touch buttons use frames 2, 5, 3 and 4, placed at the positions computed in
            // initResources.
            cursorItem.drawFrame(g, 2, 0, cameraX, bottomRowY);
            cursorItem.drawFrame(g, 5, 0, gridWidth, bottomRowY);
            cursorItem.drawFrame(g, 3, 0, gridHeight, buttonY);
            cursorItem.drawFrame(g, 4, 0, chatX, buttonY);
        }
    }

}
