package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.Image;

/**
 * Static helpers that format item stat lines and keep GameData's 26-row slot table in step with
 * the bag, skills and server.
 */
public final class GameScreen implements Actionable, Resources {

    private static Vector coreStatLines = new Vector(1);

    private int animTick;

    private static Vector itemRegistry = new Vector(1);

    public byte displayMode = 3;

    public byte extraC;

    private boolean dirty = false;
    private boolean dialogOpen = false;
    private boolean dirtyExtra = false;
    private boolean dirtyMisc = false;

    public static boolean debugMode = false;

    public static byte[] cache;

    /**
     * The rate read depends on the upgradeRates length. More than 4 entries reads index 3, exactly
     * 4 reads index 1, and fewer or null shows no bonus. statValues must be parallel to statIds.
     */
    private static Vector buildResistLines(byte[] upgradeRates, byte[] statIds, int[] statValues) {
        byte tier = 0;
        if (upgradeRates != null) {
            tier = (byte) (upgradeRates.length > 4 ? 2 : (upgradeRates.length == 4 ? 1 : 0));
        }
        // The value 2 for tier 0 is never read, because every bonus is guarded by tier != 0.
        byte rateIndex = (byte) (tier == 2 ? 3 : (tier == 1 ? 1 : 2));
        Vector lines = new Vector(1, 1);
        byte index;
        if ((index = (byte) indexOfId((byte) 42, statIds)) != -1) {
            StringBuffer line;
            (line = new StringBuffer()).append("Kháng Quang ");
            line.append("+ ");
            line.append(statValues[index]);
            // Bonus is rate * value / 10 rounded half up. A rate of 5 on a value of 37 gives (1850
            // + 50) / 100 = 19. A rate of 0 or below prints no bracket.
            if (tier != 0) {
                if (upgradeRates[rateIndex] > 0) {
                    // rate is in tenths of a percent of the base value, rounded
                    int bonus = (upgradeRates[rateIndex] * statValues[index] * 10 + 50) / 100;
                    line.append(" (");
                    line.append(bonus);
                    line.append(")");
                }
            }
            lines.addElement(line.toString());
        }

        if ((index = (byte) indexOfId((byte) 43, statIds)) != -1) {
            StringBuffer line;
            (line = new StringBuffer()).append("Kháng Hắc ");
            line.append("+ ");
            line.append(statValues[index]);
            if (tier != 0) {
                if (upgradeRates[rateIndex] > 0) {
                    int bonus = (upgradeRates[rateIndex] * statValues[index] * 10 + 50) / 100;
                    line.append(" (");
                    line.append(bonus);
                    line.append(")");
                }
            }

            lines.addElement(line.toString());
        }

        if ((index = (byte) indexOfId((byte) 44, statIds)) != -1) {
            StringBuffer line;
            (line = new StringBuffer()).append("Kháng Hỏa ");
            line.append("+ ");
            line.append(statValues[index]);
            if (tier != 0) {
                if (upgradeRates[rateIndex] > 0) {
                    int bonus = (upgradeRates[rateIndex] * statValues[index] * 10 + 50) / 100;
                    line.append("(");
                    line.append(bonus);
                    line.append(")");
                }
            }

            lines.addElement(line.toString());
        }

        if ((index = (byte) indexOfId((byte) 45, statIds)) != -1) {
            StringBuffer line;
            (line = new StringBuffer()).append("Kháng Băng ");
            line.append("+ ");
            line.append(statValues[index]);
            if (tier != 0) {
                if (upgradeRates[rateIndex] > 0) {
                    int bonus = (upgradeRates[rateIndex] * statValues[index] * 10 + 50) / 100;
                    line.append("(");
                    line.append(bonus);
                    line.append(")");
                }
            }

            lines.addElement(line.toString());
        }

        if ((index = (byte) indexOfId((byte) 46, statIds)) != -1) {
            StringBuffer line;
            (line = new StringBuffer()).append("Kháng Thổ ");
            line.append("+ ");
            line.append(statValues[index]);
            if (tier != 0) {
                if (upgradeRates[rateIndex] > 0) {
                    int bonus = (upgradeRates[rateIndex] * statValues[index] * 10 + 50) / 100;
                    line.append("(");
                    line.append(bonus);
                    line.append(")");
                }
            }
            lines.addElement(line.toString());
        }

        return lines;
    }

    /**
     * Same rounding as buildResistLines, but the rate sits at index 2 when there are more than 4
     * entries and at index 0 when there are exactly 4.
     */
    private static Vector buildBonusLines(byte[] upgradeRates, byte[] statIds, int[] statValues) {

        Vector lines = new Vector(1, 1);
        byte tier = 0;
        if (upgradeRates != null) {
            tier = (byte) (upgradeRates.length > 4 ? 2 : (upgradeRates.length == 4 ? 1 : 0));
        }
        byte rateIndex = (byte) (tier == 2 ? 2 : 0);
        // Lines come out in the order of these blocks, not in id order; ids 16, 15 and 14 appear
        // in that order.
        byte index;
        if ((index = indexOfId((byte) 8, statIds)) != -1) {
            StringBuffer line;
            (line = new StringBuffer()).append("HP ");
            line.append("+ ");
            line.append(statValues[index]);
            if (tier != 0 && upgradeRates[rateIndex] > 0) {
                int bonus = (upgradeRates[rateIndex] * statValues[index] * 10 + 50) / 100;
                line.append(" (");
                line.append(bonus);
                line.append(")");
            }

            lines.addElement(line.toString());
        }

        if ((index = indexOfId((byte) 9, statIds)) != -1) {
            StringBuffer line;
            (line = new StringBuffer()).append("Tái tạo ");
            line.append("+ ");
            line.append(statValues[index]);
            if (tier != 0 && upgradeRates[rateIndex] > 0) {
                int bonus = (upgradeRates[rateIndex] * statValues[index] * 10 + 50) / 100;
                line.append(" (");
                line.append(bonus);
                line.append(")");
            }

            line.append(" HP / giây");
            lines.addElement(line.toString());
        }

        if ((index = indexOfId((byte) 10, statIds)) != -1) {
            StringBuffer line;
            (line = new StringBuffer()).append("Hồi phục ");
            line.append("+ ");
            line.append(statValues[index]);
            if (tier != 0 && upgradeRates[rateIndex] > 0) {
                int bonus = (upgradeRates[rateIndex] * statValues[index] * 10 + 50) / 100;
                line.append(" (");
                line.append(bonus);
                line.append(")");
            }
            line.append(" HP / giây");
            lines.addElement(line.toString());
        }

        if ((index = indexOfId((byte) 11, statIds)) != -1) {
            StringBuffer line;
            (line = new StringBuffer()).append("MP ");
            line.append("+ ");
            line.append(statValues[index]);
            if (tier != 0 && upgradeRates[rateIndex] > 0) {
                int bonus = (upgradeRates[rateIndex] * statValues[index] * 10 + 50) / 100;
                line.append(" (");
                line.append(bonus);
                line.append(")");
            }
            lines.addElement(line.toString());
        }

        if ((index = indexOfId((byte) 12, statIds)) != -1) {
            StringBuffer line;
            (line = new StringBuffer()).append("Tái tạo ");
            line.append("+ ");
            line.append(statValues[index]);
            if (tier != 0 && upgradeRates[rateIndex] > 0) {
                int bonus = (upgradeRates[rateIndex] * statValues[index] * 10 + 50) / 100;
                line.append(" (");
                line.append(bonus);
                line.append(")");
            }
            line.append(" MP / giây");
            lines.addElement(line.toString());
        }

        if ((index = indexOfId((byte) 13, statIds)) != -1) {
            StringBuffer line;
            (line = new StringBuffer()).append("Hồi phục ");
            line.append("+ ");
            line.append(statValues[index]);
            if (tier != 0 && upgradeRates[rateIndex] > 0) {
                int bonus = (upgradeRates[rateIndex] * statValues[index] * 10 + 50) / 100;
                line.append(" (");
                line.append(bonus);
                line.append(")");
            }
            line.append(" MP / giây");
            lines.addElement(line.toString());
        }

        if ((index = indexOfId((byte) 16, statIds)) != -1) {
            StringBuffer line;
            (line = new StringBuffer()).append("Nhẫn Nại ");
            line.append("+ ");
            line.append(statValues[index]);
            if (tier != 0 && upgradeRates[rateIndex] > 0) {
                int bonus = (upgradeRates[rateIndex] * statValues[index] * 10 + 50) / 100;
                line.append(" (");
                line.append(bonus);
                line.append(")");
            }
            lines.addElement(line.toString());
        }

        if ((index = indexOfId((byte) 15, statIds)) != -1) {
            StringBuffer line;
            (line = new StringBuffer()).append("Trí Tuệ ");
            line.append("+ ");
            line.append(statValues[index]);
            if (tier != 0 && upgradeRates[rateIndex] > 0) {
                int bonus = (upgradeRates[rateIndex] * statValues[index] * 10 + 50) / 100;
                line.append(" (");
                line.append(bonus);
                line.append(")");
            }
            lines.addElement(line.toString());
        }

        if ((index = indexOfId((byte) 14, statIds)) != -1) {
            StringBuffer line;
            (line = new StringBuffer()).append("Sức Mạnh ");
            line.append("+ ");
            line.append(statValues[index]);
            if (tier != 0 && upgradeRates[rateIndex] > 0) {
                int bonus = (upgradeRates[rateIndex] * statValues[index] * 10 + 50) / 100;
                line.append(" (");
                line.append(bonus);
                line.append(")");
            }
            lines.addElement(line.toString());
        }

        if ((index = indexOfId((byte) 17, statIds)) != -1) {
            StringBuffer line;
            (line = new StringBuffer()).append("Tinh Thần ");
            line.append("+ ");
            line.append(statValues[index]);
            if (tier != 0 && upgradeRates[rateIndex] > 0) {
                int bonus = (upgradeRates[rateIndex] * statValues[index] * 10 + 50) / 100;
                line.append(" (");
                line.append(bonus);
                line.append(")");
            }
            lines.addElement(line.toString());
        }

        if ((index = indexOfId((byte) 18, statIds)) != -1) {
            StringBuffer line;
            (line = new StringBuffer()).append("Nhanh Nhẹn ");
            line.append("+ ");
            line.append(statValues[index]);
            if (tier != 0 && upgradeRates[rateIndex] > 0) {
                int bonus = (upgradeRates[rateIndex] * statValues[index] * 10 + 50) / 100;
                line.append(" (");
                line.append(bonus);
                line.append(")");
            }
            lines.addElement(line.toString());
        }

        if ((index = indexOfId((byte) 19, statIds)) != -1) {
            StringBuffer line;
            (line = new StringBuffer()).append("May Mắn ");
            line.append("+ ");
            line.append(statValues[index]);
            if (tier != 0 && upgradeRates[rateIndex] > 0) {
                int bonus = (upgradeRates[rateIndex] * statValues[index] * 10 + 50) / 100;
                line.append(" (");
                line.append(bonus);
                line.append(")");
            }
            lines.addElement(line.toString());
        }
        return lines;
    }

    /**
     * Returns the first matching position, or -1 when ids is null or has no match. The index is a
     * byte, so ids must hold at most 127 entries.
     */
    private static byte indexOfId(byte id, byte[] ids) {
        byte notFound = -1;
        if (ids != null) {
            for (byte i = 0; i < ids.length; ++i) {
                if (ids[i] == id) {
                    return i;
                }
            }

            return notFound;
        } else {
            return notFound;
        }
    }

    /**
     * An absent id or null ids yields 0, so a missing stat and a stat of 0 look the same. values
     * must be at least as long as ids.
     */
    public static int getValueFor(byte id, byte[] ids, int[] values) {
        byte index;
        return (index = (byte) indexOfId(id, ids)) != -1 ? values[index] : 0;
    }

    /**
     * Minutes are truncated, and hours appear only when non-zero. 3,725,000 ms is 62 minutes,
     * giving "1 giờ 2 phút"; 59,999 ms gives "0 phút".
     */
    public static void formatDuration(long millis) {
        int totalMinutes = 0;
        int hours = 0;
        totalMinutes = (int) (millis / 60000L);
        hours = totalMinutes / 60;
        int minutes = totalMinutes % 60;
        StringBuffer text = new StringBuffer();
        if (hours != 0) {
            text.append(hours);
            text.append(" giờ ");
        }

        text.append(minutes);
        text.append(" phút");
    }

    /**
     * Rebuilds all 26 slots from scratch. Column 4 is the slot kind: 0 after clearing, 1 skill, 2
     * bag item matched by the id in column 0, 3 entry whose icon and name come from iconIds and
     * names. Column 3 holds the bag index for kind 2. slots needs 26 rows.
     */
    public static void loadSkillSlots(int[][] slots, short[] iconIds, String[] names) {
        GameData.getInstance().slotTable = new int[26][6];
        GameData.getInstance().slotImages = new Image[26];
        GameData.getInstance().slotNames = new String[26];
        GameData.getInstance().slotValues = new short[26];
        int needsRefresh = 0;

        for (byte slot = 0; slot < 26; ++slot) {
            if (slots[slot][4] == 2) {
                if (GameData.getInstance().bagItems != null) {
                    needsRefresh = 1;
                } else {
                    // The bag is not loaded yet, so item slots are dropped; this also rewrites the
                    // caller's slots array.
                    slots[slot][4] = 0;
                }
            } else if (slots[slot][4] == 3) {
                GameData.getInstance().slotValues[slot] = iconIds[slot];
                GameData.getInstance().slotImages[slot] = ImageLoader.loadImage(String.valueOf(iconIds[slot]), GameControl.getPropPrefix());
                GameData.getInstance().slotNames[slot] = names[slot];
            }

            // The copy must finish before refreshSlotOwners, which reads item ids from slotTable.
            for (byte column = 0; column < slots[slot].length; ++column) {
                GameData.getInstance().slotTable[slot][column] = slots[slot][column];
            }
        }

        if (needsRefresh != 0) {
            refreshSlotOwners();
        }

        // Skill slots are resolved last, after refreshSlotOwners may have cleared rows.
        for (byte slot = 0; slot < 26; ++slot) {
            if (GameData.getInstance().slotTable[slot][4] == 1) {
                GameData.getInstance().slotValues[slot] = getSkillId((byte) GameData.getInstance().slotTable[slot][0]);
                GameData.getInstance().slotImages[slot] = ImageLoader.loadImage(String.valueOf(getSkillId((byte) GameData.getInstance().slotTable[slot][0])), GameControl.getSysPrefix());
                GameData.getInstance().slotNames[slot] = getSkillName((byte) GameData.getInstance().slotTable[slot][0]);
            }
        }
    }

    /**
     * Every bag item's back-reference is reset first, so only items still named by a slot get one.
     * If two slots name the same item id, both point at the first matching bag entry, and the item
     * keeps the later slot number. bagItems must be loaded whenever any row is kind 2.
     */
    public static void refreshSlotOwners() {
        if (GameData.getInstance().bagItems != null) {
            for (int i = 0; i < GameData.getInstance().bagItems.size(); ++i) {
                ((ItemInfo) GameData.getInstance().bagItems.elementAt(i)).slotIndex = -1;
            }
        }

        for (byte slot = 0; slot < 26; ++slot) {
            if (GameData.getInstance().slotTable[slot][4] == 2) {
                int index = 0;
                while (true) {
                    // the item is no longer in the bag
                    if (index >= GameData.getInstance().bagItems.size()) {
                        clearSlot(slot);
                        break;
                    }
                    ItemInfo item;
                    if ((item = (ItemInfo) GameData.getInstance().bagItems.elementAt(index)).id == GameData.getInstance().slotTable[slot][0]) {
                        GameData.getInstance().slotTable[slot][3] = index;
                        GameData.getInstance().slotTable[slot][4] = 2;
                        GameData.getInstance().slotTable[slot][1] = 0;
                        GameData.getInstance().slotTable[slot][2] = 0;
                        GameData.getInstance().slotImages[slot] = ImageLoader.loadImage(String.valueOf(item.iconId), GameControl.getPropPrefix());
                        GameData.getInstance().slotValues[slot] = item.iconId;
                        GameData.getInstance().slotNames[slot] = item.name;
                        item.slotIndex = slot;
                        break;
                    }
                    index++;
                }
            }
        }
    }

    /**
     * Leaves the row at kind 0, with every column, image, value and name cleared.
     */
    private static void clearSlot(byte slot) {
        if (GameData.getInstance().slotTable[slot][4] == 2) {
            int index;
            // Clears the item's back-reference only if column 3 still points at an item with the
            // slot's id, so a stale index cannot detach another item.
            if ((index = GameData.getInstance().slotTable[slot][3]) < GameData.getInstance().bagItems.size()
                    && GameData.getInstance().slotTable[slot][0] == ((ItemInfo) GameData.getInstance().bagItems.elementAt(index)).id) {
                ((ItemInfo) GameData.getInstance().bagItems.elementAt(index)).slotIndex = -1;
            }
        } else if (GameData.getInstance().slotTable[slot][4] == 3
                && (isStateActive(36) || isStateActive(38) || isStateActive(39))) {
            // Kind 3 back-references in GameData.items are cleared only while state 36, 38 or 39
            // is active.
            Enumeration elements = GameData.getInstance().items.elements();

            while (elements.hasMoreElements()) {
                Item item;
                if ((item = (Item) elements.nextElement()).slotIndex == slot) {
                    item.slotIndex = -1;
                }
            }
        }

        GameData.getInstance().slotTable[slot][4] = 0;
        GameData.getInstance().slotTable[slot][0] = 0;
        GameData.getInstance().slotTable[slot][1] = 0;
        GameData.getInstance().slotTable[slot][2] = 0;
        GameData.getInstance().slotTable[slot][3] = 0;
        GameData.getInstance().slotImages[slot] = null;
        GameData.getInstance().slotValues[slot] = 0;
        GameData.getInstance().slotNames[slot] = null;
    }

    /**
     * Only kind 3 rows accept these columns; calls on other rows are ignored.
     */
    public static void setSlotData(byte slot, int column1, int column2, int column3) {
        if (GameData.getInstance().slotTable[slot][4] == 3) {
            GameData.getInstance().slotTable[slot][1] = column1;
            GameData.getInstance().slotTable[slot][2] = column2;
            GameData.getInstance().slotTable[slot][3] = column3;
        }
    }

    /**
     * A skill may occupy only one row, so its earlier row is cleared before the target row is
     * overwritten.
     */
    private static void assignSlot(byte slot, byte skillId) {
        for (byte other = 0; other < 26; ++other) {
            if (GameData.getInstance().slotTable[other][4] == 1 && GameData.getInstance().slotTable[other][0] == skillId) {
                clearSlot(other);
                break;
            }
        }

        clearSlot(slot);
        GameData.getInstance().slotTable[slot][0] = skillId;
        GameData.getInstance().slotTable[slot][1] = 0;
        GameData.getInstance().slotTable[slot][2] = 0;
        GameData.getInstance().slotTable[slot][3] = 0;
        // This stores the raw skill id, while the image here and loadSkillSlots use the group id
        // from getSkillId.
        GameData.getInstance().slotValues[slot] = (byte) GameData.getInstance().slotTable[slot][0];
        GameData.getInstance().slotImages[slot] = ImageLoader.loadImage(String.valueOf(getSkillId((byte) GameData.getInstance().slotTable[slot][0])), GameControl.getSysPrefix());
        GameData.getInstance().slotNames[slot] = getSkillName(skillId);
        // Kind is written last, after clearSlot set it to 0.
        GameData.getInstance().slotTable[slot][4] = 1;
    }

    /**
     * Only the first four bytes are compared and assigned, to skills 1 to 4. Each must be a row
     * from 0 to 12, because row + 13 is also cleared. Every byte of slots is sent, not just four.
     */
    public static void syncSlots(byte[] slots) {
        boolean changed = false;

        for (byte i = 0; i < 4; ++i) {
            if (ConnectionState.getInstance().keys[i] != ConnectionState.keyOf(slots[i])) {
                changed = true;
                break;
            }
        }

        // Nothing is cleared, assigned or sent when all four keys already match.
        if (!changed) {
            return;
        }
        byte index;
        for (index = 0; index < 4; ++index) {
            for (byte row = 0; row < 13; ++row) {
                if (GameData.getInstance().slotTable[row][4] == 1 && GameData.getInstance().slotTable[row][0] == index + 1) {
                    clearSlot(row);
                    break;
                }
            }


            // Clears both the target row and the row 13 further on, which getDirectionName gives
            // the same label.
            clearSlot(slots[index]);
            clearSlot((byte) (slots[index] + 13));
            assignSlot(slots[index], (byte) (index + 1));
            // Keys are updated before the packet is written, so a failed send still leaves the
            // local slots and keys changed.
            ConnectionState.getInstance().keys[index] = ConnectionState.keyOf(slots[index]);
        }

        ConnectionState.getInstance().refresh();

        try {
            DataOutputStream stream = ServerConnection.beginPacket((short) 1044);

            for (index = 0; index < slots.length; ++index) {
                stream.writeByte(slots[index]);
            }

            ServerConnection.getInstance().flushIfOpen();
            return;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rows 13 to 25 map onto 0 to 12 through the remainder. -1 yields an empty string. Other
     * negatives keep their sign, so -2 yields "-1". Rows 0 to 8 show 1 to 9, and row 22 gives
     * "Trên ".
     */
    public static String getDirectionName(byte key) {
        String suffix = "";
        String label;
        switch (key %= 13) {
            case -1:
                return "";
            case 9:
                label = "Trên " + suffix;
                break;
            case 10:
                label = "Trái " + suffix;
                break;
            case 11:
                label = "Phải " + suffix;
                break;
            case 12:
                label = "Xuống " + suffix;
                break;
            default:
                label = (key + 1) + suffix;
        }

        return label;
    }

    public static void showDialog(byte type, String title) {
        // State 4 is removed and state 3 created before the menu is reset and given the command.
        GameControl.getInstance().removeState(4);
        GameControl.getInstance().createState((byte) 3);
        GameMenu.getInstance().resetState2();
        GameMenu.getInstance().onCommand(type, title);
    }

    /**
     * This also replaces GameMenu.options with ResourceTable.names. An id not in ResourceTable.ids
     * is used directly as an index into names, so it must be in range.
     */
    private static String getSkillName(byte skillId) {
        GameMenu.getInstance().options = ResourceTable.names;

        for (int i = 0; i < ResourceTable.ids.length; ++i) {
            if (ResourceTable.ids[i] == skillId) {
                return ResourceTable.names[i];
            }
        }

        return GameMenu.getInstance().options[skillId];
    }

    /**
     * Maps a skill id to its group id; an id with no entry maps to itself.
     */
    private static byte getSkillId(byte skillId) {
        for (int i = 0; i < ResourceTable.ids.length; ++i) {
            if (ResourceTable.ids[i] == skillId) {
                return (byte) ResourceTable.groupIds[i];
            }
        }

        return skillId;
    }

    /**
     * Records are appended in call order and duplicates are kept. The Vector is created on first
     * use.
     */
    public static void addRecord(byte first, byte second, byte third, byte fourth) {
        byte[] record = {first, second, third, fourth};
        if (GameData.getInstance().records == null) {
            GameData.getInstance().records = new Vector(1, 1);
        }

        GameData.getInstance().records.addElement(record);

    }

    public static void openShop(byte first, byte second) {
        if (GameData.getInstance().shopData != null) {
            showDialog((byte) -11, ResourceTable.titles[0]);
            // Hashtable key order is unspecified, so with several shop entries the one picked is
            // arbitrary.
            GameMenu.getInstance().selectItem((Hashtable) GameData.getInstance().shopData.get(GameData.getInstance().shopData.keySet().iterator().next()), GameData.getInstance().shopCursor.getIndex());
            GameMenu.getInstance().setPendingAction((byte) 100, (byte) 2);
        } else {
            ConnectionState.getInstance().showMessage("Trung Tâm Thương Mại hiện đang đóng!");
        }

        (cache = new byte[5])[0] = first;
        cache[1] = second;
        cache[2] = 0;
        cache[3] = 0;
        cache[4] = 0;
        debugMode = true;
    }

    /**
     * A null vector is ignored.
     */
    private static void clearVector(Vector vector) {
        if (vector != null) {
            vector.removeAllElements();
        }

    }

    /**
     * dirty feeds coreStatLines with true; any of the other three flags feeds itemRegistry with
     * false.
     */
    private void updateLists(Actor2 actor) {
        if (dirty) {
            addCandidate(coreStatLines, actor, true);
        }

        if (dirtyExtra || dirtyMisc || dialogOpen) {
            addCandidate(itemRegistry, actor, false);
        }
    }

}
