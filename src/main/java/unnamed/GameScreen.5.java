package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen implements Actionable, Resources {
    public byte state;

    /**
     * Encodes both side and row: 0-99 own primarySlots, 100-199 own secondarySlots, 200-299
     * opponent primarySlots, 300-399 opponent secondarySlots, with the slot number in the last two
     * digits. For example, 302 is the third opponent secondary slot. -1 until a row is picked.
     */
    public int hoverIndex = -1;

    private int animTick;

    public byte maxTargets;

    private int lastTargetId;

    private Image iconImage;

    public byte[] extraA;

    public byte[] extraB;

    public byte extraC;

    private boolean dirty = false;

    public static byte[] cache;

    private MenuItem font;

    public final void reset() {
        endCountdown(false);
        lastTargetId = 0;
        maxTargets = 0;
        // UI states are rebuilt only when no screen is active: states 7, the menu category and 4
        // are removed, and state 6 is created.
        if (ConnectionState.getInstance().activeScreen == null) {
            GameControl.getInstance().removeState(7);
            if (ConnectionState.getInstance().menuState != null) {
                GameControl.getInstance().removeState((int)GameMenu.getInstance().category);
            }
            GameControl.getInstance().removeState(4);
            GameControl.getInstance().createState((byte)6);
        }

        closeMap();
        LevelData.instance.release();
        GameControl.getInstance();
        GameControl.resetResources();

        // Stage 5 also drops and reloads all images.
        if (BattleUnit.current.stage == 5) {
            ImageLoader.clear();
            ImageLoader.reload();
        }

        short msgId = 0;

        int targetId = 0;

        short param3 = 0;
        // The pending target is copied into locals before resetState and reapplied afterwards,
        // only when its targetY (msgId) is non-zero.
        if (BattleUnit.current.pendingTarget != null) {
            targetId = BattleUnit.current.pendingTarget.targetId;
            msgId = BattleUnit.current.pendingTarget.targetY;
            param3 = BattleUnit.current.pendingTarget.targetX;
        }
        BattleUnit.current.resetState();

        if (msgId != 0) {
            BattleUnit.current.applyTarget(targetId, msgId, (short)0, param3);
        }

        if (BattleUnit.current.primarySlots == null && BattleUnit.current.secondarySlots == null) {
            GameData.getInstance().dialogTarget = null;
        }
        if (GameData.getInstance().selectedIndices == null) {
            return;
        }
        // Slot and teamSlot of -1 detach each selected player from its assignment.
        for (byte i = 0; i < GameData.getInstance().selectedIndices.length; i = (byte)(i + 1)) {
            ((Player) GameData.getInstance().players.elementAt(GameData.getInstance().selectedIndices[i])).slot = -1;
            ((Player) GameData.getInstance().players.elementAt(GameData.getInstance().selectedIndices[i])).teamSlot = -1;
        }
    }

    /**
     * state is reset to 0 for every request. Only an accepted type 4 sets it to 1. Each type
     * passes its own priority: 8 uses 5, 6 uses 4, and 14, -21 and 9 use 3.
     */
    public final void showDialog(byte type) {
        state = 0;
        switch (type) {
            case 16:
                if (canOpenDialog(type, (byte)2)) {
                    String text = GameData.getInstance().mode == 1
                            ? "Bạn có chắc chắn muốn đặt “" + LevelData.instance.x + "” là điểm hồi sinh không?"
                            : "Bạn có muốn hồi sinh ở điểm hồi sinh không?";
                    ConfirmDialog.getInstance().open(type, text, (byte)2);
                }
                break;

            case 18:
                if (canOpenDialog(type, (byte)2)) {
                    StringBuffer sb = new StringBuffer();
                    sb.append(GameData.getInstance().ownerName);
                    if (GameData.getInstance().wantsDisciple) {
                        sb.append(" hy vọng được trở thành đồ đệ của bạn");
                    } else {
                        sb.append(" muốn nhận bạn làm để tử");
                    }
                    sb.append(", bạn có đồng ý không?");
                    ConfirmDialog.getInstance().open(type, sb.toString(), (byte)2);
                }
                break;

            case 8:
                if (canOpenDialog(type, (byte)5)) {
                    ConfirmDialog.getInstance().close();
                }
                break;

            case 17:
                if (canOpenDialog(type, (byte)2)) {
                    ConfirmDialog.getInstance().open(type, "Bạn có muốn đóng cửa gian hàng không?", (byte)2);
                }
                break;

            case 6:
                if (canOpenDialog(type, (byte)4)) {
                    if (ConnectionState.getInstance().menuState != null) {
                        GameControl.getInstance().removeState((int)GameMenu.getInstance().category);
                    }
                    GameControl.getInstance().removeState(5);
                    GameControl.getInstance().removeState(8);
                    GameData.deathMessage = "Bạn đã tử vong. Bạn có muốn tái sinh ở điểm phục sinh gần nhất không?";
                    ConfirmDialog.getInstance().open(type, GameData.deathMessage, (byte)2);
                }
                break;

            case 3:
                // Picks the first non-empty row in the order opponent primary, opponent secondary,
                // own primary, own secondary. If every row is null, no dialog is requested and
                // hoverIndex is left as it was.
                if (GameData.getInstance().opponent != null && GameData.getInstance().opponent.primarySlots != null) {
                    hoverIndex = 200;
                } else if (GameData.getInstance().opponent != null && GameData.getInstance().opponent.secondarySlots != null) {
                    hoverIndex = 300;
                } else if (BattleUnit.current.primarySlots != null) {
                    hoverIndex = 0;
                } else if (BattleUnit.current.secondarySlots != null) {
                    hoverIndex = 100;
                } else {
                    break;
                }
                if (canOpenDialog(type, (byte)1)) {
                    ConfirmDialog.getInstance().setTarget(hoverIndex);
                }
                break;

            case 1:
                if (canOpenDialog(type, (byte)1)) {
                    ConfirmDialog.getInstance().open(type, "Xác nhận truyền tống tới " + LevelData.instance.names[BattleUnit.current.index] + "?", (byte)2);
                }
                break;

            case 4:
                if (canOpenDialog(type, (byte)1)) {
                    state = 1;
                    ConfirmDialog.getInstance().open(type, Config.promptText, (byte)2);
                }
                break;

            case 14:
                if (canOpenDialog(type, (byte)3)) {
                    ConfirmDialog.getInstance().open(type, "Bạn có chắc chắn muốn thoát game?", (byte)2);
                }
                break;

            case -21:
                if (canOpenDialog(type, (byte)3)) {
                    ConfirmDialog.getInstance().open(type, GameData.getInstance().pendingCost, (byte)2);
                }
                break;

            case 9:
                if (canOpenDialog(type, (byte)3)) {
                    ConfirmDialog.getInstance().open((byte)9, " ", (byte)9);
                    // Clears the stored move to -1 and drops the last packet and buffer, but only
                    // once the dialog has been accepted.
                    GameData.getInstance().moveX = -1;
                    GameData.getInstance().moveY = -1;
                    GameData.getInstance();
                    GameData.getInstance().lastPacket = null;
                    GameData.getInstance().lastBuffer = null;
                }
                break;

            default:
                break;
        }
    }

    public final void showMessage(byte msgType, String body) {
        state = 0;
        if (canOpenDialog(msgType, (byte)1)) {
            ConfirmDialog.getInstance().open(msgType, body, (byte)2);
        }
    }

    /**
     * Decides whether a dialog of msgType may replace the one showing. When nothing is showing, it
     * always wins. Kind 10 blocks everything except type 9. A higher priority preempts. An equal
     * priority replaces. A lower one is refused.
     */
    public static boolean canOpenDialog(byte msgType, byte priority) {

        // These types clear the menu and states 5 and 8 before the priority check, so this happens
        // even when the dialog is then refused.
        if (msgType == 9 || msgType == 8 || msgType == 6) {
            if (ConnectionState.getInstance().menuState != null) {
                GameControl.getInstance().removeState((int)GameMenu.getInstance().category);
            }
            GameControl.getInstance().removeState(5);
            GameControl.getInstance().removeState(8);
        }

        if (ConnectionState.getInstance().lastScreen == null) {
            GameControl.getInstance().createState((byte)7);
            ConfirmDialog.getInstance().priority = priority;
            return true;
        }

        byte currentPriority = ConfirmDialog.getInstance().priority;
        byte currentKind = ConfirmDialog.getInstance().kind;
        // While kind 10 is up, a refused request of priority 2, 3 or 5 is answered as declined, so
        // the sender is not left waiting.
        if (ConfirmDialog.getInstance().kind == 10 && msgType != 9) {
            if (priority == 2 || priority == 3 || priority == 5) {
                notifyDialogAction(msgType, false);
            }
            return false;
        }

        if (priority > currentPriority) {
            // A preempted dialog of priority 2 or 3 gets its cancelled reply before it is
            // replaced.
            if (currentPriority == 2 || currentPriority == 3) {
                notifyDialogAction(currentKind, true);
            }
            ConfirmDialog.getInstance().priority = priority;
            return true;
        }
        // A refused request of priority 2 or 3 is answered as declined at once. Other refused
        // priorities get no reply.
        if (priority == 2 || priority == 3) {
            notifyDialogAction(msgType, false);
        } else if (priority == currentPriority) {
            ConfirmDialog.getInstance().priority = priority;
            return true;
        }
        return false;
    }

    /**
     * Sends the reply for a dialog that will never be answered by the user. Only types 9, 18, 11,
     * 12 and 13 send anything. For type 9 the cancelled flag picks action 6 over 8. For type 18
     * wantsDisciple picks select 6 over 5.
     */
    private static void notifyDialogAction(byte msgType, boolean cancelled) {
        if (msgType == 9) {
            if (cancelled) {
                ActionPanel.sendAction((byte)6, GameData.getInstance().shopId);
            } else {
                ActionPanel.sendAction((byte)8, GameData.getInstance().shopId);
            }
        } else if (msgType == 18) {
            if (GameData.getInstance().wantsDisciple) {
                ActionPanel.sendSelect((byte)6, GameData.getInstance().targetCharId);
            } else {
                ActionPanel.sendSelect((byte)5, GameData.getInstance().targetCharId);
            }
        } else if (msgType == 11) {
            ActionPanel.sendOk((byte)0);
        } else if (msgType == 12) {
            ActionPanel.sendCancel((byte)0);
        } else if (msgType == 13) {
            ActionPanel.sendAction(GameData.getInstance().npcId, (byte)4);
        }
    }

    /**
     * Each digit takes a 4x6 backdrop from digitRgb (scanlength 4) and a 3x5 glyph at column
     * digit*3 of digitImage. A negative part2 omits the separator and second number. For example,
     * part1 12 and part2 5 span 4+4+1+4 = 13 px.
     */
    private static void drawNumberPair(Graphics g, int part1, int part2, int x, int y) {
        StringBuffer sb = new StringBuffer();
        sb.append(part1);
        for (int i = 0; i < sb.length(); i++) {
            int digit = sb.charAt(i) - 48;
            g.drawRGB(GameData.getInstance().digitRgb, 0, 4, x, y - 1, 4, 6, true);
            GameControl.drawImageRegion(GameData.getInstance().digitImage, x, y, digit * 3, 0, 3, 5, 0, 20);
            x += 4;
        }
        if (part2 >= 0) {
            g.drawRGB(GameData.getInstance().digitRgb, 0, 4, x, y - 1, 1, 6, true);
            // The separator glyph is the 1 px column at offset 30, just after the ten 3 px digits.
            GameControl.drawImageRegion(GameData.getInstance().digitImage, x, y, 30, 0, 1, 5, 0, 20);
            x++;

            StringBuffer sb2 = new StringBuffer();
            sb2.append(part2);
            for (int i = 0; i < sb2.length(); i++) {
                int digit = sb2.charAt(i) - 48;
                g.drawRGB(GameData.getInstance().digitRgb, 0, 4, x, y - 1, 4, 6, true);
                GameControl.drawImageRegion(GameData.getInstance().digitImage, x, y, digit * 3, 0, 3, 5, 0, 20);
                x += 4;
            }
        }
    }

    /**
     * Begins len*7 px left of x. For example, value 250 starts 21 px left. Align 3 and 4 prefix
     * glyph 10 a further 14 px left. Digit spacing is 19 px for align 1, 16 px for align 2 or 5
     * and 12 px for align 3 or 4.
     */
    public static void drawNumberWithFont(Graphics g, int value, int x, int y, byte align, MenuItem font) {
        StringBuffer sb = new StringBuffer();
        sb.append(value);
        int startX = x - sb.length() * 7;

        if (align == 3 || align == 4) {
            font.draw(g, 10, 0, startX - 14, y);
        }

        for (int i = 0; i < sb.length(); i++) {
            font.draw(g, sb.charAt(i) - 48, 0, startX, y);
            if (align == 1) {
                startX += 19;
            } else if (align == 2 || align == 5) {
                startX += 16;
            } else if (align == 3 || align == 4) {
                startX += 12;
            }
        }
    }

    public static void drawFontText(Graphics g, int charIdx, int x, int y, MenuItem font) {
        font.draw(g, charIdx, 0, x, y);
    }

    public static void drawDigits(Graphics g, int value, int x, int y) {
        StringBuffer sb = new StringBuffer();
        sb.append(value);
        int startX = x;
        for (int i = 0; i < sb.length(); i++) {
            int digit = sb.charAt(i) - 48;
            g.drawRGB(GameData.getInstance().digitRgb, 0, 4, startX, y - 1, 4, 6, true);
            GameControl.drawImageRegion(GameData.getInstance().digitImage, startX, y, digit * 3, 0, 3, 5, 0, 20);
            startX += 4;
        }
    }

    /**
     * Font glyphs are offset by one from charIdx here, unlike drawFontText.
     */
    public final void drawFont(Graphics g, int charIdx, int x, int y) {
        font.draw(g, charIdx + 1, 0, x, y);
    }

    /**
     * Splits the decimal form into one byte per digit. For example, 907 gives {9, 0, 7}.
     */
    public static byte[] toDigitBytes(int value) {
        StringBuffer sb = new StringBuffer();
        sb.append(value);
        byte[] bytes = new byte[sb.length()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte)(sb.charAt(i) - 48);
        }
        return bytes;
    }

    /**
     * Centres one, two or three glyphs under x. extraA must be non-null with at least one entry,
     * and entries beyond the third are not drawn.
     */
    private void drawIcons(Graphics g, int x, int y) {
        if (extraA.length == 1) {
            font.draw(g, extraA[0], 0, x - 2, y + 9);
            return;
        }
        if (extraA.length == 2) {
            font.draw(g, extraA[0], 0, x - 4, y + 9);
            font.draw(g, extraA[1], 0, x + 1, y + 9);
            return;
        }
        font.draw(g, extraA[0], 0, x - 6, y + 9);
        font.draw(g, extraA[1], 0, x - 2, y + 9);
        font.draw(g, extraA[2], 0, x + 2, y + 9);
    }

    /**
     * Draws extraB from last to first, right to left at y 20. Each 7 px frame steps 6 px, so
     * neighbours overlap by one pixel. Frame n is taken from column n*7 of iconImage.
     */
    private void drawRowFrames(int x) {
        if (extraB == null) {
            return;
        }
        for (int i = extraB.length - 1; i >= 0; i--) {
            GameControl.drawImageRegion(iconImage, x, 20, extraB[i] * 7, 0, 7, 9, 0, 20);
            x -= 6;
        }
    }

    /**
     * Moves hoverIndex within and between the four rows and returns the new value. Directions 1
     * and 2 switch between a side's primary and secondary rows and clamp to the last slot of a
     * shorter row. Directions 3 and 4 step along a row. On opponent rows they step the opposite
     * way, and at a row end they jump to the other side's last slot.
     */
    public final int moveCursor(byte direction) {
        switch (direction) {
            case 1:
                if (hoverIndex < 100 || hoverIndex >= 200) {
                    if (hoverIndex >= 300) {
                        if (GameData.getInstance().opponent != null && GameData.getInstance().opponent.primarySlots != null) {
                            if (hoverIndex - 300 > GameData.getInstance().opponent.primarySlots.length - 1) {
                                hoverIndex = 200 + (GameData.getInstance().opponent.primarySlots.length - 1);
                                break;
                            }
                            hoverIndex -= 100;
                            break;
                        }
                        if (BattleUnit.current.primarySlots != null) {
                            hoverIndex = BattleUnit.current.primarySlots.length - 1;
                        }
                    }
                    break;
                }
                if (BattleUnit.current.primarySlots != null) {
                    if (hoverIndex - 100 > BattleUnit.current.primarySlots.length - 1) {
                        hoverIndex = BattleUnit.current.primarySlots.length - 1;
                        break;
                    }
                    hoverIndex -= 100;
                    break;
                }
                if (GameData.getInstance().opponent != null && GameData.getInstance().opponent.primarySlots != null) {
                    hoverIndex = 200 + (GameData.getInstance().opponent.primarySlots.length - 1);
                    break;
                }
                break;
            case 2:
                if (hoverIndex < 100) {
                    if (BattleUnit.current.secondarySlots != null) {
                        if (hoverIndex > BattleUnit.current.secondarySlots.length - 1) {
                            hoverIndex = 100 + (BattleUnit.current.secondarySlots.length - 1);
                            break;
                        }
                        hoverIndex += 100;
                        break;
                    }
                    if (GameData.getInstance().opponent != null && GameData.getInstance().opponent.secondarySlots != null) {
                        hoverIndex = 300 + (GameData.getInstance().opponent.secondarySlots.length - 1);
                        break;
                    }
                    break;
                }
                if (hoverIndex < 200 || hoverIndex >= 300) {
                    break;
                }
                if (GameData.getInstance().opponent != null && GameData.getInstance().opponent.secondarySlots != null) {
                    if (hoverIndex - 200 > GameData.getInstance().opponent.secondarySlots.length - 1) {
                        hoverIndex = 300 + (GameData.getInstance().opponent.secondarySlots.length - 1);
                        break;
                    }
                    hoverIndex += 100;
                    break;
                }
                if (BattleUnit.current.secondarySlots != null) {
                    hoverIndex = 100 + (BattleUnit.current.secondarySlots.length - 1);
                    break;
                }
                break;
            case 3:
                if (hoverIndex < 100) {
                    if (BattleUnit.current.primarySlots == null || hoverIndex <= 0) {
                        return hoverIndex;
                    }
                    hoverIndex--;
                    break;
                }
                if (hoverIndex < 200) {
                    if (BattleUnit.current.secondarySlots == null || hoverIndex % 100 <= 0) {
                        return hoverIndex;
                    }
                    hoverIndex--;
                    break;
                }
                if (hoverIndex < 300) {
                    // Opponent rows run mirrored, so direction 3 increases the index here while it
                    // decreases it on own rows.
                    if (GameData.getInstance().opponent != null && GameData.getInstance().opponent.primarySlots != null && hoverIndex - 200 < GameData.getInstance().opponent.primarySlots.length - 1) {
                        hoverIndex++;
                        break;
                    }
                    if (BattleUnit.current.primarySlots != null) {
                        hoverIndex = BattleUnit.current.primarySlots.length - 1;
                        break;
                    }
                    if (BattleUnit.current.secondarySlots != null) {
                        hoverIndex = 100 + (BattleUnit.current.secondarySlots.length - 1);
                        break;
                    }
                    return hoverIndex;
                }
                if (hoverIndex < 400) {
                    if (GameData.getInstance().opponent != null && GameData.getInstance().opponent.secondarySlots != null && hoverIndex - 300 < GameData.getInstance().opponent.secondarySlots.length - 1) {
                        hoverIndex++;
                        break;
                    }
                    if (BattleUnit.current.secondarySlots != null) {
                        hoverIndex = 100 + (BattleUnit.current.secondarySlots.length - 1);
                        break;
                    }
                    if (BattleUnit.current.primarySlots != null) {
                        hoverIndex = BattleUnit.current.primarySlots.length - 1;
                        break;
                    }
                    return hoverIndex;
                }
                break;
            case 4:
                if (hoverIndex >= 100) {
                    if (hoverIndex < 200) {
                        if (BattleUnit.current.secondarySlots == null || hoverIndex - 100 >= BattleUnit.current.secondarySlots.length - 1) {
                            if (GameData.getInstance().opponent != null) {
                                if (GameData.getInstance().opponent.secondarySlots != null) {
                                    hoverIndex = 300 + (GameData.getInstance().opponent.secondarySlots.length - 1);
                                    break;
                                }
                                if (GameData.getInstance().opponent.primarySlots != null) {
                                    hoverIndex = 200 + (GameData.getInstance().opponent.primarySlots.length - 1);
                                    break;
                                }
                            } else {
                                return hoverIndex;
                            }
                        } else {
                            hoverIndex++;
                        }
                    } else if (hoverIndex >= 300) {
                        if (hoverIndex < 400 && GameData.getInstance().opponent != null && GameData.getInstance().opponent.secondarySlots != null && hoverIndex % 100 > 0) {
                            hoverIndex--;
                        }
                    } else if (GameData.getInstance().opponent != null && GameData.getInstance().opponent.primarySlots != null && hoverIndex % 100 > 0) {
                        hoverIndex--;
                    } else {
                        return hoverIndex;
                    }
                } else if (BattleUnit.current.primarySlots == null || hoverIndex >= BattleUnit.current.primarySlots.length - 1) {
                    if (GameData.getInstance().opponent != null) {
                        if (GameData.getInstance().opponent.primarySlots != null) {
                            hoverIndex = 200 + (GameData.getInstance().opponent.primarySlots.length - 1);
                            break;
                        }
                        if (GameData.getInstance().opponent.secondarySlots == null) {
                            return hoverIndex;
                        }
                        hoverIndex = 300 + (GameData.getInstance().opponent.secondarySlots.length - 1);
                        break;
                    }
                    break;
                } else {
                    hoverIndex++;
                }
                break;
            default:
                return hoverIndex;
        }
        return hoverIndex;
    }

    /**
     * Checks hoverIndex-style codes against current row lengths. A null row or a code of 400 or
     * more is invalid.
     */
    private static boolean isValidIndex(int idx) {
        if (idx < 100) {
            return BattleUnit.current.primarySlots != null && idx < BattleUnit.current.primarySlots.length;
        }
        if (idx < 200) {
            return BattleUnit.current.secondarySlots != null && idx - 100 < BattleUnit.current.secondarySlots.length;
        }
        if (idx < 300) {
            return GameData.getInstance().opponent != null && GameData.getInstance().opponent.primarySlots != null && idx - 200 < GameData.getInstance().opponent.primarySlots.length;
        }
        if (idx < 400) {
            return GameData.getInstance().opponent != null && GameData.getInstance().opponent.secondarySlots != null && idx - 300 < GameData.getInstance().opponent.secondarySlots.length;
        }
        return false;
    }

    /**
     * Returns 1 or 2 when the vertical offset dominates: 1 for dy > 0, 2 otherwise. Otherwise it
     * returns 4 for dx >= 0 and 3 for dx < 0. A tie in magnitude counts as horizontal.
     */
    public static byte computeAttackDirection(byte srcX, byte srcY, byte srcSkill, byte dstX, byte dstY, byte dstSkill) {
        int dy = 0;
        int dx = 0;
        byte srcSize = ItemUtil.getSize(srcSkill);
        byte dstSize = ItemUtil.getSize(dstSkill);

        // both loops advance the same counter
        byte step = 0;
        byte offsetA = (byte)(-srcSize / 2);
        while (step < srcSize) {
            byte offsetB = (byte)(-dstSize / 2);
            while (step < dstSize) {
                if (srcX + offsetA < dstX + offsetB) {
                    dx += dstX + offsetB - (srcX + offsetA);
                } else if (srcX + offsetA > dstX + step) {
                    dx += dstX + offsetB - (srcX + offsetA);
                }
                step++;
                offsetB++;
            }
            if (srcY < dstY) {
                // Scales the row difference by the target size. For example, dstSize 2, srcY 5 and
                // dstY 3 give dy = 4.
                dy = dstSize * (srcY - dstY);
            } else if (srcY > dstY) {
                dy = dstSize * (srcY - dstY);
            }
            step++;
            offsetA++;
        }

        if (Math.abs(dy) > Math.abs(dx)) {
            return dy > 0 ? (byte)1 : (byte)2;
        }
        return dx >= 0 ? (byte)4 : (byte)3;
    }

    /**
     * slotOrder pairs entries 0 with 3 and 1 with 2. Returns -1 when slotOrder is null or slot
     * matches none of the first four entries. slotOrder needs at least four entries.
     */
    private static int findMirrorSlot(int slot) {
        int mirror = -1;
        if (ConnectionState.getInstance().slotOrder != null) {
            if (slot == ConnectionState.getInstance().slotOrder[0]) {
                mirror = ConnectionState.getInstance().slotOrder[3];
            } else if (slot == ConnectionState.getInstance().slotOrder[1]) {
                mirror = ConnectionState.getInstance().slotOrder[2];
            } else if (slot == ConnectionState.getInstance().slotOrder[2]) {
                mirror = ConnectionState.getInstance().slotOrder[1];
            } else if (slot == ConnectionState.getInstance().slotOrder[3]) {
                mirror = ConnectionState.getInstance().slotOrder[0];
            }
        }
        return mirror;
    }

    /**
     * Does nothing for slot -1 or while the unit is busy.
     */
    private void triggerSlot(int slot) {
        if (slot == -1 || BattleUnit.current.busy) {
            return;
        }

        // slotTable holds 13 rows per extraC group. For example, extraC 2 and slot 5 select row
        // 31.
        byte index = (byte)(extraC * 13 + slot);
        // Column 4 equal to 1 enables the slot. Column 0 values 1-4 map to steps 1, 3, 4 and 2.
        if (GameData.getInstance().slotTable[index][4] == 1) {
            switch (GameData.getInstance().slotTable[index][0]) {
                case 1:
                    tryStep((byte)1);
                    return;
                case 2:
                    tryStep((byte)3);
                    return;
                case 3:
                    tryStep((byte)4);
                    return;
                case 4:
                    tryStep((byte)2);
                    break;
                default:
                    break;
            }
        }
    }

}
