package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen implements Actionable, InfoPanel {
    public int hoverIndex = -1;
    public String label;
    public byte kind;
    private int selectedValue;
    private short progressBarWidth;
    private short[] statusIcons;
    public byte barMode;
    public static boolean showGridOverlay = false;
    public static byte[] sharedData;
    private int scrollX = 0;
    private int scrollY = 0;
    public short iconsX;
    public byte slotSpacing;
    public byte slotRaise;
    public byte slotOffsetX;
    public short secondaryBarX;
    private MenuItem portraitFrame;
    private MenuItem smallBarFrame;
    private MenuItem targetFrame;
    public MenuItem[] barFrames;
    private int layoutX;
    private int layoutY;
    private int layoutIndex;
    private boolean refreshPending;
    private byte portraitHeight = 34;
    private int portraitX = 0;

    final void drawModeBar(final Graphics g, final int offsetX, int offsetY) {
        if (this.barMode == 0) {
            // The bar sits 176 pixels right on narrow screens and 304 on screens at least 640
            // wide.
            this.barFrames[0].draw(g, offsetX + ((Config.screenWidth < 640) ? 176 : 304), offsetY);
        }
        else {
            // The second mode places the bar from secondaryBarX and ignores offsetX.
            this.barFrames[1].draw(g, this.secondaryBarX + ((Config.screenWidth < 640) ? 176 : 304), offsetY);
        }
    }

    private void drawBarLeft(final Graphics g, final int count, int value, final int n) {
        // The left bar clips even at zero, while the right bar below is skipped unless its value
        // is positive.
        if (count >= 0) {
            // The clip top is lowered by the empty part, so the bar fills from the bottom. For
            // example, 60 of 100 shows 15 of 25 pixels, starting at y 13.
            GameControl.setClipRect(n + 2, 3 + (25 - (int)(count / (float) value * 25.0f)), 12, 25);
            this.portraitFrame.drawFrame(g, 1, 0, n, 0);
            // Resetting the clip to the full screen keeps later drawing from being cut to the bar.
            g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
        }
    }
    private void drawBarRight(final Graphics g, final int count, int value, final int n) {
        if (count > 0) {
            GameControl.setClipRect(n + 28, 3 + (25 - (int)(count / (float) value * 25.0f)), 12, 25);
            this.portraitFrame.drawFrame(g, 2, 0, n, 0);
            g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
        }
    }

    private void drawSmallBarLeft(final Graphics g, final int count, int value, final int y) {
        if (count >= 0) {
            // This is the same bottom-up fill as the large bars, over 24 pixels.
            GameControl.setClipRect(0, y + (24 - (int)(count / (float) value * 24.0f)), 11, 24);
            this.smallBarFrame.drawFrame(g, 1, 0, 0, y);
            g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
        }
    }
    private void drawSmallBarRight(final Graphics g, final int count, int value, final int y) {
        if (count > 0) {
            GameControl.setClipRect(24, y + (24 - (int)(count / (float) value * 24.0f)), 11, 24);
            this.smallBarFrame.drawFrame(g, 2, 0, 0, y);
            g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
        }
    }

    public final void drawShortcutKeys(final Graphics g, final int x, final int y, final byte page) {
        int slotX = x;
        // Icon and overlay size are 16 pixels below a 640 screen width and 32 above.
        final int n3 = (Config.screenWidth < 640) ? 16 : 32;
        for (int i = 0; i < 8; ++i) {
            this.barFrames[0].drawFrame(g, 0, 0, slotX, y);
            slotX += this.slotSpacing;
        }
        // The icon origin starts a little left of the slot. For example, a spacing of 20 gives x -
        // 7.
        final int n = x - (this.slotSpacing / 2 - 3);
        final int n2 = y - this.slotRaise;
        for (int j = 0; j < 8; ++j) {
            // Shortcut tables hold 13 entries per page, so a slot's stored index is offset by page
            // * 13. For example, slot value 4 on page 2 reads entry 30.
            final int n5 = Notifier.getInstance().shortcutSlots[j] + page * 13;
            // Each slot has its own try, so a bad table entry only logs and the remaining slots
            // still draw.
            try {
                if (GameData.getInstance().shortcutData[n5][4] == 2) {
                    final int n4 = n + j * this.slotSpacing + this.slotOffsetX;
                    // The icon is loaded once and cached, and only for a positive id. If the load
                    // returns null, it is attempted again on every frame.
                    if (GameData.getInstance().shortcutImages[n5] == null && GameData.getInstance().shortcutIconIds[n5] > 0) {
                        GameData.getInstance().shortcutImages[n5] = ImageLoader.loadImage(String.valueOf(GameData.getInstance().shortcutIconIds[n5]), GameControl.getPropPrefix());
                    }
                    GameControl.drawImage(GameData.getInstance().shortcutImages[n5], n4 - 1, n2 + 3, 20);
                    final ItemInfo itemInfo;
                    // cooldown overlay: the item's own cooldown, or the shared item cooldown
                    if ((itemInfo = (ItemInfo)GameData.getInstance().itemList.elementAt(GameData.getInstance().shortcutData[n5][3])).cooldown > 0 && itemInfo.cooldown >= BattleUnit.current.itemCooldown) {
                        // The overlay height is the fraction of cooldown left, times the icon
                        // size. For example, 250 of 1000 on a 16 pixel icon gives 4 pixels, drawn
                        // up from the icon's bottom edge.
                        final int n6 = (int)(itemInfo.cooldown / (float)itemInfo.maxCooldown * n3);
                        // The mask is read with a scan length of one icon width from offset 0, so
                        // it must hold at least n3 * n6 pixels.
                        g.drawRGB(GameData.getInstance().cooldownMask, 0, n3, n4 - 1, n2 + n3 - n6 + 3, n3, n6, true);
                    }
                    else if (BattleUnit.current.itemCooldown > 0) {
                        // The shared cooldown is always scaled against 500. For example, 250 on a
                        // 16 pixel icon covers 8 pixels.
                        final int n7 = (int)(BattleUnit.current.itemCooldown / 500.0f * n3);
                        g.drawRGB(GameData.getInstance().cooldownMask, 0, n3, n4 - 1, n2 + n3 - n7 + 3, n3, n7, true);
                    }
                }
                else if (GameData.getInstance().shortcutData[n5][4] == 3) {
                    final int n4 = n + j * this.slotSpacing + this.slotOffsetX;
                    if (GameData.getInstance().shortcutImages[n5] == null && GameData.getInstance().shortcutIconIds[n5] > 0) {
                        GameData.getInstance().shortcutImages[n5] = ImageLoader.loadImage(String.valueOf(GameData.getInstance().shortcutIconIds[n5]), GameControl.getPropPrefix());
                    }
                    GameControl.drawImage(GameData.getInstance().shortcutImages[n5], n4 - 1, n2 + 3, 20);
                    // Skill cooldown follows the same rule as items: column 1 is the time left and
                    // column 2 the full length, weighed against the shared skill cooldown.
                    if (GameData.getInstance().shortcutData[n5][1] > 0 && GameData.getInstance().shortcutData[n5][1] >= BattleUnit.current.skillCooldown) {
                        final int n8 = (int)(GameData.getInstance().shortcutData[n5][1] / (float)GameData.getInstance().shortcutData[n5][2] * n3);
                        g.drawRGB(GameData.getInstance().cooldownMask, 0, n3, n4 - 1, n2 + n3 - n8 + 3, n3, n8, true);
                    }
                    else if (BattleUnit.current.skillCooldown > 0) {
                        final int n9 = (int)(BattleUnit.current.skillCooldown / 500.0f * n3);
                        g.drawRGB(GameData.getInstance().cooldownMask, 0, n3, n4 - 1, n2 + n3 - n9 + 3, n3, n9, true);
                    }
                    // A zero in column 5 greys the skill icon with the disabled overlay.
                    if (GameData.getInstance().shortcutData[n5][5] == 0) {
                        GameControl.drawTiledBackground(Notifier.disabledOverlay, (byte)2, n4 - 1, n2 + 3 + 1, n3, n3);
                    }
                } else if (GameData.getInstance().shortcutData[n5][4] == 1 && GameData.getInstance().shortcutData[n5][0] != 0) {
                    final int n4 = n + j * this.slotSpacing + this.slotOffsetX;
                    if (GameData.getInstance().shortcutImages[n5] == null && GameData.getInstance().shortcutIconIds[n5] > 0) {
                        GameData.getInstance().shortcutImages[n5] = ImageLoader.loadImage(String.valueOf(GameData.getInstance().shortcutIconIds[n5]), GameControl.getSysPrefix());
                    }
                    GameControl.drawImage(GameData.getInstance().shortcutImages[n5], n4 - 1, n2 + 3, 20);
                }
            }
            catch (Exception ex) {
                System.err.println("Exception!! GameUI drawShortcutKeys: " + ex.toString());
            }
        }
        for (int k = 0; k < 9; ++k) {
            final int n4 = n + k * this.slotSpacing + this.slotOffsetX;
            drawFont(g, Notifier.getInstance().shortcutSlots[k], n4 - 1, n2 + 2);
        }
    }

    public static void drawProgressBar(final Graphics g, final int n, final int n2, final int n3, final int n4, final int n5, final int color) {
        final int n6 = n - 12;
        final int n7 = n2 - 5;
        g.setColor(14540253);
        g.fillRect(n6, n7, 25, 2);
        g.setColor(7816243);
        g.drawRect(n6 - 1, n7 - 1, 26, 3);
        if (n3 > 0) {
            // The track is 25 pixels centred on n, and drawLine includes both ends. So a fill of
            // 24 covers the whole track, and 1 of 2 gives 12.
            final int n8 = (int)(n3 / (float)n4 * 24.0f);
            g.setColor(n5);
            g.drawLine(n6, n7, n6 + n8, n7);
            g.setColor(color);
            g.drawLine(n6, n7 + 1, n6 + n8, n7 + 1);
        }
    }


    private void drawInventoryItems(final Graphics g) {
        // Member rows are 34 pixels apart, starting at y 34. With a null index list, nothing is
        // drawn.
        short n = 34;
        if (GameData.getInstance().partyIndices != null) {
            for (byte b = 0; b < GameData.getInstance().partyIndices.length; ++b) {
                final byte b2 = GameData.getInstance().partyIndices[b];
                this.drawMemberRow(g, (Character)GameData.getInstance().members.elementAt((int)b2), (short)1, n);
                n += 34;
            }
        }
    }



    private void drawIconRow(int length) {
        if (this.statusIcons != null) {
            for (int i = 0; i < this.statusIcons.length; ++i) {
                Image image;
                if ((image = this.getCachedImage(this.statusIcons[i])) != null) {
                    GameControl.drawImage(image, length, 6, 20);
                }
                // x advances even when no image is cached, so a missing icon leaves a gap.
                length += 10;
            }
        }
    }



    private static void drawRedGauge(final Graphics g, final int n, final int n2, final int n3) {
        if (n != 0) {
            // The gauge is anchored at n3 and grows leftwards up to 39 pixels. For example, 50 of
            // 200 draws 9 pixels. A zero value skips even the background.
            final int n4 = (int)(n / (float)n2 * 39.0f);
            g.setColor(6693141);
            g.fillRect(n3 - 39 - 1, 9, 41, 6);
            g.setColor(16732931);
            g.drawLine(n3, 10, n3 - n4, 10);
            g.setColor(16431000);
            g.drawLine(n3, 11, n3 - n4, 11);
            g.setColor(16732931);
            g.drawLine(n3, 12, n3 - n4, 12);
            g.setColor(16732931);
            g.drawLine(n3, 13, n3 - n4, 13);
        }
    }

    private static void drawBlueGauge(final Graphics g, final int n, final int n2, final int n3) {
        if (n != 0) {
            final int n4 = (int)(n / (float)n2 * 39.0f);
            g.setColor(6693141);
            g.fillRect(n3 - 39 - 1, 16, 41, 6);
            g.setColor(1876985);
            g.drawLine(n3, 17, n3 - n4, 17);
            g.setColor(10410495);
            g.drawLine(n3, 18, n3 - n4, 18);
            g.setColor(1876985);
            g.drawLine(n3, 19, n3 - n4, 19);
            g.setColor(1876985);
            g.drawLine(n3, 20, n3 - n4, 20);
        }
    }

    private static void drawPercentMarkers(final Graphics g, final int i, final int n) {
        // i is a percentage of a 30 pixel gauge that grows leftwards from n. For example, 50 fills
        // n down to n - 14 and leaves n - 15 to n - 29 empty.
        final int n2 = i * 30 / 100;
        final int n3 = n2 - 1;
        // This colour also serves the first fill line below, which sets no colour of its own.
        g.setColor(14702615);
        g.drawLine(n + 1, 18, n + 1, 19);

        // filled part of the 30 pixel gauge
        if (i != 0) {
            g.drawLine(n, 19, n - n3, 19);
            g.setColor(14702615);
            g.drawLine(n, 17, n - n3, 17);
            g.setColor(16775016);
            g.drawLine(n, 18, n - n3, 18);
            g.setColor(16736258);
            g.drawLine(n, 20, n - n3, 20);
        }
        
        // This colour is reused by the first empty-part line below.
        g.setColor(424284);
        g.drawLine(n - 30, 18, n - 30, 19);
        // empty rest of the gauge
        if (i != 100) {
            g.drawLine(n - n3 - 1, 19, n - 30 + 1, 19);
            g.setColor(424284);
            g.drawLine(n - n3 - 1, 17, n - 30 + 1, 17);
            g.setColor(4325002);
            g.drawLine(n - n3 - 1, 18, n - 30 + 1, 18);
            g.setColor(428112);
            g.drawLine(n - n3 - 1, 20, n - 30 + 1, 20);
        }
    }





    private void drawPortrait(final Graphics g) {
        // Any exception ends the portrait drawing for this frame after logging it.
        try {
            final byte displayMode = ConstantsA.displayMode;
            this.portraitX = 20;
            this.portraitFrame.drawFrame(g, 0, 0, this.portraitX, 0);
            this.drawBarLeft(g, BattleUnit.current.hp, BattleUnit.current.maxHp, this.portraitX);
            this.drawBarRight(g, BattleUnit.current.mp, BattleUnit.current.maxMp, this.portraitX);
            GameData.getInstance().portraitSprites.drawFrame(g, BattleUnit.current.portraitIndex, 0, 15 + 26, 15);
            this.drawIcons(g, this.iconsX + 2 + this.portraitX, this.portraitHeight - 8);
            this.drawIconRow(50 + this.portraitX);
            // Buffs go below the status icon row when there is one, and nearer the top otherwise.
            if (this.statusIcons != null) {
                GameData.playerBuffY = 20;
            }
            else {
                GameData.playerBuffY = 5;
            }
            BattleUnit.current.drawBuffs(g, (short)(GameData.playerBuffX + this.portraitX), GameData.playerBuffY);
            if (GameData.getInstance().selectedTarget >= 0) {
                // The target frame is right-aligned, 3 pixels from the screen edge. For example, a
                // width of 800 with a label width of 320 gives n = 24, a frame at 773, a portrait
                // at 761 and gauges anchored at 745.
                final int n = GameData.getInstance().targetLabelWidth / 16 + 4;
                final int n2;
                final int n3 = (n2 = Config.screenWidth - 3 - n) - 12;
                final int n4 = n2 - 25 - 3;
                if (GameData.getInstance().targetEntity != null && GameData.getInstance().targetEntity.entityType == 3 && ((MonsterEntity)GameData.getInstance().targetEntity).isElite) {
                    this.targetFrame.drawFrame(g, 0, 1, n2, 3);
                }
                else {
                    this.targetFrame.drawFrame(g, 0, 0, n2, 3);
                }
                if (GameData.getInstance().targetEntity != null) {
                    if (GameData.getInstance().targetType == 3) {
                        GameData.getInstance().targetEntity.portrait.drawFrame(g, 0, 0, n3, 15);
                        drawBlueGauge(g, GameData.getInstance().targetEntity.mp, GameData.getInstance().targetEntity.maxMp, n4);
                    }
                    else {
                        if (GameData.getInstance().targetEntity.unitType != 5) {
                            GameData.getInstance().portraitSprites.drawFrame(g, GameData.getInstance().targetEntity.portraitIndex, 0, n3, 15);
                        }
                        else {
                            // Class icons sit in one strip of 12 pixel cells, indexed by
                            // classIndex.
                            GameControl.drawImageRegion(GameData.getInstance().classIcons, n3, 15, GameData.getInstance().targetEntity.classIndex * 12, 0, 12, 23, 0, 3);
                        }
                        if (GameData.getInstance().targetEntity.hasMana) {
                            drawBlueGauge(g, GameData.getInstance().targetEntity.mp, GameData.getInstance().targetEntity.maxMp, n4);
                        }
                        else {
                            // Without mana, the mp value is drawn as a percentage on the 30 pixel
                            // marker gauge.
                            drawPercentMarkers(g, GameData.getInstance().targetEntity.mp, n4);
                        }
                    }
                    drawRedGauge(g, GameData.getInstance().targetEntity.hp, GameData.getInstance().targetEntity.maxHp, n4);
                    limit(n4);
                    GameData.targetBuffX = (short)n2;
                    GameData.targetBuffY = 33;
                    GameData.getInstance().targetEntity.drawBuffs(g, GameData.targetBuffX, GameData.targetBuffY);
                }
                else if (GameData.getInstance().targetNpc != null && GameData.getInstance().targetNpc.isActive) {
                    GameData.getInstance().targetNpc.portrait.drawFrame(g, 0, 0, n3, 15);
                    // NPCs and objects show both gauges full, because 1 of 1 fills them.
                    drawBlueGauge(g, 1, 1, n4);
                    drawRedGauge(g, 1, 1, n4);
                }
                else if (GameData.getInstance().targetObject != null) {
                    drawBlueGauge(g, 1, 1, n4);
                    drawRedGauge(g, 1, 1, n4);
                    GameData.getInstance().targetObject.portrait.drawFrame(g, 0, 0, n3, 15);
                }
                else if (GameData.getInstance().targetItem != null) {
                    GameData.getInstance().targetItem.portrait.drawFrame(g, 0, 0, n3, 15);
                }
            }
            if (this.hoverIndex < 0) {
                return;
            }
            // hover cursor: 0-99 player buffs, 100-199 player debuffs, 200-299 target buffs, 300-399 target debuffs
            g.setColor(3067381);
            // The row inside a hover range comes from its tens digit; each row is 10 pixels tall.
            // The column comes from the units digit.
            final int playerRowY = GameData.playerBuffY - 1 + (this.hoverIndex - 100) / 10 * 10;
            final int targetRowY = GameData.targetBuffY - 1 + (this.hoverIndex - 300) / 10 * 10;
            if (this.hoverIndex < 100) {
                g.drawRect(GameData.playerBuffX - 1 + this.hoverIndex % 10 * 10 + this.portraitX, GameData.playerBuffY - 1 + this.hoverIndex / 10 * 10, 10, 10);
            }
            else if (this.hoverIndex < 200) {
                int n5 = playerRowY;
                if (BattleUnit.current.buffIds != null && BattleUnit.current.buffIds.length > 0 && BattleUnit.current.buffTimers != null && BattleUnit.current.buffTimers.length > 0 && BattleUnit.current.buffIds.length > 10) {
                    // With more than ten buffs, the debuff row moves down one row per ten buff
                    // timers. For example, 15 timers give (15 + 1) / 10 = 1 extra row, which is 10
                    // pixels.
                    n5 += 10 * ((BattleUnit.current.buffTimers.length + 1) / 10);
                }
                // With no debuffs the hover cursor is not drawn at all.
                if (BattleUnit.current.debuffIds == null || BattleUnit.current.debuffIds.length <= 0 || BattleUnit.current.debuffTimers == null || BattleUnit.current.debuffTimers.length <= 0) {
                    return;
                }
                int n6 = n5 + 10;
                g.drawRect(GameData.playerBuffX - 1 + this.hoverIndex % 10 * 10 + this.portraitX, n6, 10, 10);
            }
            else if (this.hoverIndex < 300) {
                // Target icons run leftwards from 30 pixels left of targetBuffX, so the column
                // offset is subtracted.
                g.drawRect(GameData.targetBuffX - this.hoverIndex % 10 * 10 - 30 + this.portraitX, GameData.targetBuffY - 1 + (this.hoverIndex - 200) / 10 * 10, 10, 10);
            }
            else {
                if (this.hoverIndex >= 400) {
                    return;
                }
                int n7 = targetRowY;
                if (GameData.getInstance().targetEntity != null && GameData.getInstance().targetEntity.buffIds != null && GameData.getInstance().targetEntity.buffIds.length > 0 && GameData.getInstance().targetEntity.buffTimers != null && GameData.getInstance().targetEntity.buffTimers.length > 0 && GameData.getInstance().targetEntity.buffIds.length > 10) {
                    n7 += 10 * ((GameData.getInstance().targetEntity.buffTimers.length + 1) / 10);
                }
                if (GameData.getInstance().targetEntity == null || GameData.getInstance().targetEntity.debuffIds == null || GameData.getInstance().targetEntity.debuffIds.length <= 0 || GameData.getInstance().targetEntity.debuffTimers == null || GameData.getInstance().targetEntity.debuffTimers.length <= 0) {
                    return;
                }
                int n8 = n7 + 10;
                g.drawRect(GameData.targetBuffX - this.hoverIndex % 10 * 10 - 30 + this.portraitX, n8, 10, 10);
            }
        }
        catch (Exception ex) {
            System.err.println("Exception!! GameUI drawPortrait: " +ex.toString());
        }
    }

    private void drawExperienceBar(final Graphics g) {
        // A non-positive total saves user data and returns before the division below can divide by
        // zero.
        if (BattleUnit.current.progressTotal <= 0) {
            UserDataStore.saveUserData2RMS();
            return;
        }
        final int n = (Config.screenWidth - this.progressBarWidth) / 2;
        final int n2 = Config.screenHeight * 9 / 14;
        // The fill grows as the remaining value shrinks. For example, width 100 with 250 of 1000
        // remaining gives 75 pixels.
        drawHpBar(g, n, n2, this.progressBarWidth - BattleUnit.current.progressRemaining * this.progressBarWidth / BattleUnit.current.progressTotal, this.progressBarWidth);
        // The two numbers are the thousands and the hundreds digit. For example, 2750 gives 2 and
        // 7.
        drawNumberPair(g, BattleUnit.current.progressRemaining / 1000, BattleUnit.current.progressRemaining % 1000 / 100, n, n2 + 9);
    }

    public static void drawHpBar(final Graphics g, final int n, final int n2, final int width, final int n3) {
        g.setColor(16777215);
        g.fillRect(n - 1, n2 - 1, n3 + 2, 9);
        g.setColor(12952426);
        g.fillRect(n, n2, n3, 6);
        g.setColor(13072133);
        g.drawLine(n, n2, n + n3 - 1, n2);
        g.setColor(8865578);
        g.drawLine(n, n2 + 1, n + n3 - 1, n2 + 1);
        g.setColor(16753699);
        g.drawLine(n, n2 + 6, n + n3 - 1, n2 + 6);
        g.setColor(556194);
        // width is the filled part, and n3 is the full track length.
        g.drawLine(n, n2 + 1, n + width - 1, n2 + 1);
        g.setColor(5830653);
        g.fillRect(n, n2 + 2, width, 3);
        g.setColor(1819385);
        g.drawLine(n, n2 + 5, n + width - 1, n2 + 5);
    }




    private static void drawPointerIcon(final Graphics g, final int n, final int n2, final byte b, final boolean b2) {
        // World positions are converted to screen positions by subtracting the camera.
        final int n3 = n - GameData.getInstance().cameraX;
        final int n4 = n2 - GameData.getInstance().cameraY;
        final byte iconIndex;
        if ((iconIndex = toIconIndex(b)) >= 0) {
            if (b2) {
                // The frame is set only when it differs from the current one.
                if (GameData.getInstance().pointerHighlight.currentFrame != iconIndex) {
                    GameData.getInstance().pointerHighlight.setFrame(iconIndex);
                }
                GameData.getInstance().pointerHighlight.draw(g, n3, n4);
            }
            else {
                if (GameData.getInstance().pointerNormal.currentFrame != iconIndex) {
                    GameData.getInstance().pointerNormal.setFrame(iconIndex);
                }
                GameData.getInstance().pointerNormal.draw(g, n3, n4);
            }
        }
    }

    private static void drawTargetMarker() {
        if (BattleUnit.current.hasTarget && Notifier.getInstance().markerEnabled) {
            int n = 0;
            if (GameData.getInstance().targetType == 1) {
                n = 0;
            }
            else if (GameData.getInstance().targetType == 3) {
                // Type 3 targets get a 4 pixel outline offset; all others get none.
                n = 4;
            }
            if (GameData.getInstance().targetType == 1) {
                if (GameData.getInstance().targetNpc != null) {
                    drawTargetOutline(GameData.getInstance().targetNpc, GameData.getInstance().targetNpc.posX, GameData.getInstance().targetNpc.posY, n);
                }
            }
            else if (GameData.getInstance().targetType == 3) {
                if (GameData.getInstance().targetEntity != null) {
                    drawTargetOutline(GameData.getInstance().targetEntity, GameData.getInstance().targetEntity.posX, GameData.getInstance().targetEntity.posY, n);
                }
            }
            else if (GameData.getInstance().targetType == 2) {
                if (GameData.getInstance().targetEntity != null) {
                    drawTargetOutline(GameData.getInstance().targetEntity, GameData.getInstance().targetEntity.posX, GameData.getInstance().targetEntity.posY, n);
                }
            }
            else if (GameData.getInstance().targetType == 5) {
                if (GameData.getInstance().targetItem != null) {
                    drawTargetOutline(GameData.getInstance().targetItem, GameData.getInstance().targetItem.posX, GameData.getInstance().targetItem.posY, n);
                }
            }
            else if (GameData.getInstance().targetType == 4 && GameData.getInstance().targetObject != null) {
                drawTargetOutline(GameData.getInstance().targetObject, GameData.getInstance().targetObject.posX, GameData.getInstance().targetObject.posY, n);
            }
        }
    }

    private static void drawTargetOutline(final ItemUtil mj, final int n, final int n2, final int n3) {
        final int n4 = n - GameData.getInstance().cameraX;
        final int n5 = n2 - GameData.getInstance().cameraY;
        // The outline is drawn only in debug drawing, centred on the position and rising above it.
        if (ConstantsA.debugDraw) {
            GameControl.drawRect(n4 - (mj.width >> 1), n5 - mj.height + n3, mj.width, mj.height + n3, 16711680);
        }
    }

    // Maps a value to one of four pointer frames; -1 for none.
    private static byte toIconIndex(final byte b) {
        byte b2;
        // 1 to 2 give frame 0, 3 to 4 give 1, 5 to 6 give 2, and 7 and up give 3.
        if (b <= 0) {
            b2 = -1;
        }
        else if (b <= 2) {
            b2 = 0;
        }
        else if (b <= 4) {
            b2 = 1;
        }
        else if (b <= 6) {
            b2 = 2;
        }
        else {
            b2 = 3;
        }
        return b2;
    }
    
    public static void sendDialog(final byte b, final String[] capacity, final byte b2) {
        // The same id is passed to the state and to the menu, and the state is created first.
        GameControl.getInstance().createState(b2);
        ActionMenu.getInstance().open(b2, b, capacity);
    }
}
