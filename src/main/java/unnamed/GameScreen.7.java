package unnamed;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Popups, floating texts, chat lines, cooldowns, quest flags and the binding of skill and item slots.
public final class GameScreen implements Actionable, Resources {
    public int mapIndex;
    public byte state;
    public byte[] actionCodes;
    public String caption;
    public int counter;
    private int ticks;
    private Vector chatLines;
    private boolean timerRunning = false;
    public byte level = 3;
    private int[][] grid;
    public byte maxTargets;
    private int lastTargetId;
    private short[] effectIds;
    private Hashtable cache2;
    public byte mode;
    private boolean active = false;
    public static byte[] sharedData;
    private Vector floatTexts;
    private int floatOffsetY = -20;
    private boolean hasFloatText;

    private void drawOverlay(Graphics graphics) {
        if (timerRunning) {
            TextLayout.getInstance().paint(graphics);
            TextLayout.getInstance();
            return;
        }
    }

    /**
     * Each row is {amount, kind, rise}. Only the first row ever created starts with rise 1; rows
     * added later start at 0 and stay hidden until their rise is raised above 0. Each call grows
     * the table by one row.
     */
    public final void addPopup(int amount, int kind) {
        if (this.grid == null) {
            this.grid = new int[1][3];
            this.grid[0][2] = 1;
        } else {
            int[][] old = this.grid;
            this.grid = new int[old.length + 1][3];
            System.arraycopy(old, 0, this.grid, 0, old.length);
        }
        this.grid[this.grid.length - 1][0] = amount;
        this.grid[this.grid.length - 1][1] = kind;
    }

    /**
     * The grid must be non-null. Kind 0 reads as experience and every other kind as gold. Each
     * text sits its rise in pixels above the unit. Anchor 20 is TOP|LEFT (16|4) and 24 is
     * TOP|RIGHT (16|8).
     */
    private void drawPopups(Graphics g) {
        int textX = BattleUnit.current.posX - GameData.getInstance().cameraX + 30;
        int textY = BattleUnit.current.posY - GameData.getInstance().cameraY;
        int anchor = 20;
        // Past three quarters of the level width the text moves to the unit's left and is
        // right-anchored, so it stays on screen. For example, with width 240 this happens when
        // screenX is over 180.
        if (BattleUnit.current.screenX > LevelData.instance.width * 3 / 4) {
            textX = BattleUnit.current.posX - GameData.getInstance().cameraX - 10;
            anchor = 24;
        }

        for(int i = 0; i < this.grid.length; ++i) {
            if (this.grid[i][2] > 0) {
                if (this.grid[i][1] == 0) {
                    ArrayUtil.drawOutlinedText(g, new StringBuilder().append("Kinh Nghiệm +").append(this.grid[i][0]).toString(), textX, textY - this.grid[i][2], 16773120, 15257595, anchor);
                } else {
                    ArrayUtil.drawOutlinedText(g, new StringBuilder().append("Vàng +").append(this.grid[i][0]).toString(), textX, textY - this.grid[i][2], 16747008, 15592917, anchor);
                }
            }
        }
    }

    /**
     * Only one float text is queued at a time; texts added while one is showing are dropped.
     * floatTexts must already exist.
     */
    public final void addFloatText(String text) {
        if (this.floatTexts.isEmpty()) {
            this.floatTexts.addElement(new Effect(text, this.floatOffsetY));
            this.hasFloatText = true;
        }
    }

    /**
     * Direction 4 puts the text 20 px left of the unit with a right anchor. Every other direction
     * puts it 20 px right with a left anchor.
     */
    private void drawFloatTexts(Graphics g) {
        int textY = BattleUnit.current.posY - GameData.getInstance().cameraY + 12;
        byte direction = BattleUnit.current.direction;
        int side;
        if (direction == 3) {
            side = 2;
        } else if (direction == 4) {
            side = 1;
        } else {
            side = 2;
        }

        int textX;
        int anchor;
        if (side == 2) {
            textX = BattleUnit.current.posX - GameData.getInstance().cameraX + 20;
            anchor = 20;
        } else {
            textX = BattleUnit.current.posX - GameData.getInstance().cameraX - 20;
            anchor = 24;
        }

        for(int i = 0; i < this.floatTexts.size(); ++i) {
            ((Effect)this.floatTexts.elementAt(i)).draw(g, textX, textY, anchor);
        }
    }

    /**
     * The index only advances when the effect is kept, because removeElementAt shifts the later
     * elements down one place.
     */
    private void pruneFloatTexts() {
        if (this.floatTexts != null) {
            int i = 0;

            while(true) {
                if (i >= this.floatTexts.size()) {
                    return;
                }

                // Expired effects are dropped once update returns false, and this clears the flag
                // that addFloatText set.
                if (!((Effect)this.floatTexts.elementAt(i)).update()) {
                    this.floatTexts.removeElementAt(i);
                    this.hasFloatText = false;
                } else {
                    ++i;
                }
            }
        }
    }

    /**
     * Categories 1 to 4 pick a colour; any other category leaves the colour at 0. The visible list
     * gets one entry per wrapped line, while the history gets the whole unwrapped text.
     */
    public final void addChatMessage(String text, byte category) {
        int chatColor = 0;
        switch(category) {
            case 1:
                chatColor = 16711680;
                break;
            case 2:
                chatColor = 5642007;
                break;
            case 3:
                chatColor = 91905;
                break;
            case 4:
                chatColor = 255;
        }

        String[] wrappedLines = ArrayUtil.wrapText(text, GameConfig.chatLineWidth);
        if (this.chatLines == null) {
            this.chatLines = new Vector(1, 1);
        }

        byte i;
        MemberInfo line;
        for(i = 0; i < wrappedLines.length; ++i) {
            line = new MemberInfo();
            line.color = chatColor;
            line.text = wrappedLines[i];
            this.chatLines.addElement(line);
        }

        // The count is negative while fewer than 10 lines are held, so the loop below then removes
        // nothing.
        byte removeCount = (byte)(this.chatLines.size() - 10);

        for(i = 0; i < removeCount; ++i) {
            this.chatLines.removeElementAt(i);
        }

        if (GameData.getInstance().chatHistory == null) {
            GameData.getInstance().chatHistory = new Vector(1, 1);
        }

        line = new MemberInfo();
        line.color = chatColor;
        line.text = text;
        // The newest message goes to the front of the history.
        GameData.getInstance().chatHistory.insertElementAt(line, 0);
        if (GameData.getInstance().chatHistory.size() > GameConfig.maxChatHistory) {
            GameData.getInstance().chatHistory.removeElementAt(0);
        }

        // The chat panel is refreshed only if it exists. While menu command 42 is open, the menu
        // is also told to stay open and is refreshed.
        if (ConnectionState.getInstance().chatPanel != null) {
            ConnectionState.getInstance().refreshChat(false);
            if (GameMenu.getInstance().command == 42) {
                GameMenu.getInstance().exitRequested = false;
                GameMenu.getInstance().refreshCount();
                GameMenu.getInstance().moveSelection((byte) 20);
            }
        }
    }

    public static NpcEntity getEntityAt(int index) {
        NpcEntity entity;
        // Reading under the table's monitor serialises this lookup with any block that holds that
        // same lock.
        synchronized(GameData.getInstance().entities) {
            entity = (NpcEntity)GameData.getInstance().entities.get(index);
        }

        return entity;
    }

    /**
     * The chance of marking a target is maxTargets * 10 percent; for example, maxTargets 3 gives a
     * roll under 30. With maxTargets 0 the threshold is 0.
     */
    private void assignRandomTarget() {
        Random rng = new Random();
        int rngRoll = Math.abs(rng.nextInt()) % 100;
        if (rngRoll < this.maxTargets * 10) {
            byte pick = (byte)(Math.abs(rng.nextInt()) % this.maxTargets);
            byte currentIndex = 0;
            if (GameData.getInstance().entities != null && !GameData.getInstance().entities.isEmpty()) {
                Enumeration enumeration = GameData.getInstance().entities.elements();

                while(enumeration.hasMoreElements()) {
                    NpcEntity entity;
                    // Only entities with a model and markState 0 are counted. The pick-th of them,
                    // counted from 0, is marked. If fewer qualify, nothing is marked.
                    if ((entity = (NpcEntity)enumeration.nextElement()).model != null && entity.markState == 0) {
                        if (currentIndex >= pick) {
                            entity.markState = 1;
                            this.lastTargetId = entity.id;
                            return;
                        }

                        ++currentIndex;
                    }
                }

            }
        }
    }

    /**
     * True only when an NPC is selected, its id matches, and this screen's mapIndex equals type.
     */
    public final boolean matchesSelection(int id, int type) {
        if (GameData.getInstance().selectedNpc == null) {
            return false;
        } else if (GameData.getInstance().selectedId != id) {
            return false;
        } else if (this.mapIndex == type) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isStateActive(int id) {
        if (GameMenu.instance == null) {
            return false;
        } else if (GameMenu.getInstance().command == id) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isSubStateActive(int id) {
        if (ConnectionState.getInstance().optionPanel == null) {
            return false;
        } else if (OptionState.getInstance().selectedIndex == id) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Column 0 of slotData is the bound id, 1 is the remaining cooldown, 2 is the full cooldown, 3
     * is the group and 4 is the kind. The skill's old slot is cleared first so that it occupies
     * only one slot, and then the target slot is cleared.
     */
    public static void bindSkillSlot(int index, byte slot) {
        ItemInfo info = (ItemInfo)GameData.getInstance().skills.elementAt(index);
        int skillId = info.id;
        short iconId = info.iconId;
        String name = info.name;
        if (info.slot != -1) {
            clearSlot(info.slot);
        }

        clearSlot(slot);
        GameData.getInstance().slotData[slot][0] = skillId;
        GameData.getInstance().slotData[slot][1] = 0;
        GameData.getInstance().slotData[slot][2] = 0;
        if (index != -1) {
            GameData.getInstance().slotData[slot][3] = index;
        }
        GameData.getInstance().slotIcons[slot] = iconId;
        GameData.getInstance().slotImages[slot] = ImageLoader.load(String.valueOf(iconId), GameControl.getPropPrefix());
        GameData.getInstance().slotNames[slot] = name;
        // kind 2 marks a skill slot
        GameData.getInstance().slotData[slot][4] = 2;
        info.slot = slot;
        NetSender.sendSlot((byte)2, info.id, slot);
    }

    /**
     * Nothing happens when the item is already in this slot, and itemId must be present in
     * itemsById. The target slot is cleared first only if it holds a skill, or an item while menu
     * state 36, 38 or 39 is open; otherwise it is overwritten in place.
     */
    public static void rebindSlot(int itemId, byte slot) {
        Item item;
        if ((item = (Item)GameData.getInstance().itemsById.get(Integer.valueOf(itemId))).slot != slot) {
            int id = item.id;
            short icon = item.iconId;
            String name = item.name;
            byte previousSlot = item.slot;
            if (previousSlot != -1) {
                clearSlot(previousSlot);
            }

            if (GameData.getInstance().slotData[slot][4] == 2 || GameData.getInstance().slotData[slot][4] == 3 && (isStateActive(36) || isStateActive(38) || isStateActive(39))) {
                clearSlot(slot);
            }

            GameData.getInstance().slotData[slot][0] = id;
            GameData.getInstance().slotData[slot][1] = 0;
            GameData.getInstance().slotData[slot][2] = 0;
            // Item bindings carry group 0, so a cooldown on this slot is not shared with a group.
            GameData.getInstance().slotData[slot][3] = 0;
            // An icon of -1 keeps the slot's previous icon and image.
            if (icon != -1) {
                GameData.getInstance().slotIcons[slot] = icon;
                GameData.getInstance().slotImages[slot] = ImageLoader.load(String.valueOf(icon), GameControl.getPropPrefix());
            }

            GameData.getInstance().slotNames[slot] = name;
            // kind 3 marks an item slot
            GameData.getInstance().slotData[slot][4] = 3;
            item.slot = slot;
            NetSender.sendSlot((byte)3, item.id, slot);
        }
    }

    /**
     * Kind 1 sends the target in the id position.
     */
    public static void useSkill(byte slot, byte target) {
        assignSlot(slot, target);
        NetSender.sendSlot((byte)1, target, slot);
    }

    /**
     * Images are keyed by the boxed Short. A failed load stores nothing, and an id that is already
     * cached is not loaded again.
     */
    public final void cacheImage(short resId) {
        if (this.cache2 == null) {
            this.cache2 = new Hashtable();
        }
        Image image;
        if (!this.cache2.containsKey(resId) && (image = ImageLoader.load(String.valueOf(resId), "states")) != null) {
            this.cache2.put(resId, image);
        }
    }

    private void removeCachedImage(short resId) {
        if (this.cache2 == null) {
            this.cache2 = new Hashtable();
        }
        if (this.cache2 != null) {
            if (this.cache2.containsKey(resId)) {
                ImageLoader.load(String.valueOf(resId), "states");
                this.cache2.remove(resId);
            }

        }
    }

    /**
     * The cache must already exist, which means cacheImage or removeCachedImage has run at least
     * once.
     */
    public final Image getCachedImage(short resId) {
        Image image = null;
        if (this.cache2.containsKey(resId)) {
            image = (Image)this.cache2.get(resId);
        }

        return image;
    }

    /**
     * The state id indexes stateIcons, and the list holds icon ids, so two states that share an
     * icon appear once. State 5 goes to the front and the others are appended. For example, [a, b]
     * plus state 5 gives [x, a, b].
     */
    public final void addEffect(short id) {
        short iconId = Resources.stateIcons[id];
        if (this.effectIds != null) {
            int i;
            for(i = 0; i < this.effectIds.length; ++i) {
                if (this.effectIds[i] == iconId) {
                    return;
                }
            }

            short[] old;
            if (id == 5) {
                old = this.effectIds;
                this.effectIds = new short[old.length + 1];
                System.arraycopy(old, 0, this.effectIds, 1, old.length);
                this.effectIds[0] = iconId;
            } else {
                old = this.effectIds;
                this.effectIds = new short[old.length + 1];
                System.arraycopy(old, 0, this.effectIds, 0, old.length);
                this.effectIds[this.effectIds.length - 1] = iconId;
            }
        } else {
            this.effectIds = new short[]{iconId};
        }

        this.cacheImage(iconId);
    }

    /**
     * The array is rebuilt one shorter. The two copies skip the empty slice before index 0 and the
     * empty slice after the last index. Removing the only entry leaves null rather than an empty
     * array. An icon that is not present changes nothing.
     */
    public final void removeEffect(short id) {
        short iconId = Resources.stateIcons[id];
        if (this.effectIds != null) {
            short[] old;
            if (this.effectIds.length == 1 && this.effectIds[0] == iconId) {
                this.effectIds = null;
            } else {
                int i;
                for(i = 0; i < this.effectIds.length; ++i) {
                    if (this.effectIds[i] == iconId) {
                        old = this.effectIds;
                        this.effectIds = new short[this.effectIds.length - 1];
                        if (i != 0) {
                            System.arraycopy(old, 0, this.effectIds, 0, i);
                        }

                        if (i != old.length - 1) {
                            System.arraycopy(old, i + 1, this.effectIds, i, old.length - i - 1);
                        }

                        this.removeCachedImage(iconId);
                        return;
                    }
                }

            }
        }
    }

    /**
     * The first item slot bound to id gets its remaining cooldown set back to full. If that slot
     * has a group, every item slot with the same group and id is reset too. skillDelay becomes 500
     * on every exit.
     */
    public static void resetCooldown(int id) {
        byte slot = 0;

        while(true) {
            if (slot >= 26) {
                BattleUnit.current.skillDelay = 500;
                return;
            }

            if (GameData.getInstance().slotData[slot][4] == 3 && GameData.getInstance().slotData[slot][0] == id) {
                GameData.getInstance().slotData[slot][1] = GameData.getInstance().slotData[slot][2];
                if (GameData.getInstance().slotData[slot][3] == 0) {
                    break;
                }

                for(byte other = 0; other < 26; ++other) {
                    if (GameData.getInstance().slotData[other][4] == 3 && GameData.getInstance().slotData[other][3] == GameData.getInstance().slotData[slot][3] && GameData.getInstance().slotData[other][0] == id) {
                        GameData.getInstance().slotData[other][1] = GameData.getInstance().slotData[other][2];
                    }
                }
                break;
            }

            ++slot;
        }

        BattleUnit.current.skillDelay = 500;
    }

    /**
     * This zeroes the first matching item slot. If it has a group, every item slot in that group
     * is zeroed whatever its id, and the method then stops.
     */
    public static void clearCooldown(int id) {
        byte slot = 0;

        while(slot < 26) {
            if (GameData.getInstance().slotData[slot][4] != 3 || GameData.getInstance().slotData[slot][0] != id) {
                ++slot;
                continue;
            }

            GameData.getInstance().slotData[slot][1] = 0;
            if (GameData.getInstance().slotData[slot][3] != 0) {
                for(byte other = 0; other < 26; ++other) {
                    if (GameData.getInstance().slotData[other][4] == 3 && GameData.getInstance().slotData[other][3] == GameData.getInstance().slotData[slot][3]) {
                        GameData.getInstance().slotData[other][1] = 0;
                    }
                }
                return;
            }
            break;
        }

    }

    /**
     * The argument is compared with the skill id. Group 0 means ungrouped, so only the matching
     * skill restarts its cooldown. An unknown id changes nothing.
     */
    public static void resetItemDelay(int index) {
        int groupId = 0;
        int i = 0;

        while(i < GameData.getInstance().skills.size()) {
            ItemInfo info;
            if ((info = (ItemInfo)GameData.getInstance().skills.elementAt(i)).id != index) {
                ++i;
                continue;
            }

            groupId = info.groupId;
            info.cooldownLeft = info.cooldown;
            break;
        }

        if (groupId != 0) {
            for(i = 0; i < GameData.getInstance().skills.size(); ++i) {
                ItemInfo info;
                if ((info = (ItemInfo)GameData.getInstance().skills.elementAt(i)).groupId == groupId) {
                    info.cooldownLeft = info.cooldown;
                }
            }
        }

    }

    /**
     * This mirrors resetItemDelay, but it zeroes the cooldowns instead of refilling them.
     */
    public static void clearItemDelay(int index) {
        int groupId = 0;
        int i = 0;

        while(i < GameData.getInstance().skills.size()) {
            ItemInfo info;
            if ((info = (ItemInfo)GameData.getInstance().skills.elementAt(i)).id != index) {
                ++i;
                continue;
            }

            groupId = info.groupId;
            info.cooldownLeft = 0;
            break;
        }

        if (groupId != 0) {
            for(i = 0; i < GameData.getInstance().skills.size(); ++i) {
                ItemInfo info;
                if ((info = (ItemInfo)GameData.getInstance().skills.elementAt(i)).groupId == groupId) {
                    info.cooldownLeft = 0;
                }
            }

        }
    }

    /**
     * The quest is inserted after every entry whose groupId is less than or equal to its own, so
     * equal groups keep arrival order. For example, groups [1, 2, 2, 5] plus a 2 gives position 3.
     * With no quest list, nothing is inserted.
     */
    public static void insertSorted(QuestEntry quest) {
        if (GameData.getInstance().quests != null) {
            byte position = 0;

            for(byte i = 0; i < GameData.getInstance().quests.size() && ((QuestEntry)GameData.getInstance().quests.elementAt(i)).groupId <= quest.groupId; ++i) {
                ++position;
            }

            GameData.getInstance().quests.insertElementAt(quest, position);
        }
    }

    /**
     * Only the first player with this name is flagged. If no player has the name, nothing changes.
     */
    public static void setNamedFlag(String name, boolean flag) {
        Enumeration enumeration = GameData.getInstance().players.elements();

        OtherPlayer player;
        do {
            if (!enumeration.hasMoreElements()) {
                return;
            }
        } while(!name.equals((player = (OtherPlayer)enumeration.nextElement()).name));

        player.questChanged = flag;
    }

    /**
     * Quests are collected from the current unit's group, excluding any whose npcName is the
     * unit's own name. Each match then copies its counters from the player with that name, and a
     * killCount of 0 marks it completed.
     */
    public static void refreshActiveQuests() {
        byte count = 0;
        byte[] indices = new byte[4];
        int i;
        if (GameData.getInstance().quests != null) {
            for(i = 0; i < GameData.getInstance().quests.size(); ++i) {
                String npcName = ((QuestEntry)GameData.getInstance().quests.elementAt(i)).npcName;
                byte groupId = ((QuestEntry)GameData.getInstance().quests.elementAt(i)).groupId;
                if (!npcName.equals(BattleUnit.current.name) && groupId == BattleUnit.current.groupId) {
                    indices[count] = (byte)i;
                    ++count;
                }
            }
        }

        if (count != -1) {
            GameData.getInstance().activeQuests = new byte[count];

            for(i = 0; i < count; ++i) {
                GameData.getInstance().activeQuests[i] = indices[i];
            }

            for(i = 0; i < GameData.getInstance().activeQuests.length; ++i) {
                QuestEntry quest = (QuestEntry)GameData.getInstance().quests.elementAt(GameData.getInstance().activeQuests[i]);
                Enumeration enumeration = GameData.getInstance().players.elements();

                while(enumeration.hasMoreElements()) {
                    OtherPlayer player;
                    if ((player = (OtherPlayer)enumeration.nextElement()).name.equals(quest.npcName)) {
                        if (player.killCount == 0) {
                            quest.completed = true;
                        } else {
                            quest.completed = false;
                        }

                        quest.killCount = player.killCount;
                        quest.killTarget = player.killTarget;
                        quest.itemCount = player.itemCount;
                        quest.itemTarget = player.itemTarget;
                    }
                }
            }

        } else {
            GameData.getInstance().activeQuests = null;
        }
    }

    /**
     * Only the first active quest for this player in the unit's group is updated. Progress 0 marks
     * it completed. totalMobs -1 keeps the old target. The count is clamped to the target unless
     * the target is -1; for example, 12 against a target of 10 stores 10.
     */
    public static void setQuestProgress(OtherPlayer player, int progress, int totalMobs) {
        if (player != null && GameData.getInstance().activeQuests != null) {
            for(int i = 0; i < GameData.getInstance().activeQuests.length; ++i) {
                int questIndex = GameData.getInstance().activeQuests[i];
                QuestEntry quest;
                if ((quest = (QuestEntry)GameData.getInstance().quests.elementAt(questIndex)).npcName.equals(player.name) && quest.groupId == BattleUnit.current.groupId) {
                    if (progress == 0) {
                        quest.completed = true;
                    } else {
                        quest.completed = false;
                    }

                    quest.killCount = progress;
                    if (totalMobs != -1) {
                        quest.killTarget = totalMobs;
                    }

                    if (quest.killTarget != -1 && quest.killCount > quest.killTarget) {
                        quest.killCount = quest.killTarget;
                    }

                    player.questChanged = true;
                    return;
                }
            }

        }
    }

    /**
     * This is the item counterpart of setQuestProgress. max -1 keeps the old item target, and the
     * count is clamped the same way.
     */
    public static void setQuestRange(OtherPlayer player, int min, int max) {
        if (player != null && GameData.getInstance().activeQuests != null) {
            for(int i = 0; i < GameData.getInstance().activeQuests.length; ++i) {
                int questIndex = GameData.getInstance().activeQuests[i];
                QuestEntry quest;
                if ((quest = (QuestEntry)GameData.getInstance().quests.elementAt(questIndex)).npcName.equals(player.name) && quest.groupId == BattleUnit.current.groupId) {
                    quest.itemCount = min;
                    if (max != -1) {
                        quest.itemTarget = max;
                    }

                    if (quest.itemTarget != -1 && quest.itemCount > quest.itemTarget) {
                        quest.itemCount = quest.itemTarget;
                    }

                    player.questChanged = true;
                    return;
                }
            }

        }
    }

    /**
     * activeQuests must be non-null. This matches by quest id without checking the group, and it
     * sets no questChanged flag.
     */
    public static void setQuestProgressById(int id, int progress, int totalMobs) {
        byte index = 0;

        while(true) {
            if (index >= GameData.getInstance().activeQuests.length) {
                return;
            }

            byte questIndex = GameData.getInstance().activeQuests[index];
            QuestEntry quest;
            if ((quest = (QuestEntry)GameData.getInstance().quests.elementAt(questIndex)).id != id) {
                ++index;
                continue;
            }

            if (progress == 0) {
                quest.completed = true;
            } else {
                quest.completed = false;
            }

            quest.killCount = progress;
            if (totalMobs != -1) {
                quest.killTarget = totalMobs;
            }

            if (quest.killTarget != -1 && quest.killCount > quest.killTarget) {
                quest.killCount = quest.killTarget;
            }
            break;
        }

    }

    /**
     * This is the id-matched form of setQuestRange, with the same precondition and no flag.
     */
    public static void setQuestRangeById(int id, int min, int max) {
        byte index = 0;

        while(true) {
            if (index >= GameData.getInstance().activeQuests.length) {
                return;
            }

            byte questIndex = GameData.getInstance().activeQuests[index];
            QuestEntry quest;
            if ((quest = (QuestEntry)GameData.getInstance().quests.elementAt(questIndex)).id != id) {
                ++index;
                continue;
            }

            quest.itemCount = min;
            if (max != -1) {
                quest.itemTarget = max;
            }

            if (quest.itemTarget != -1 && quest.itemCount > quest.itemTarget) {
                quest.itemCount = quest.itemTarget;
            }
            break;
        }

    }

    // Shows the warning effect while any equipped item is at 20% durability or less.
    public final void checkHpThreshold() {
        // Integer math is used, so 20 out of 100 warns and 21 does not. maxDurability must be
        // nonzero.
        Enumeration enumeration = GameData.getInstance().equipment.elements();

        Item item;
        do {
            if (!enumeration.hasMoreElements()) {
                this.removeEffect((short)0);
                return;
            }
        } while ((item = (Item)enumeration.nextElement()).durability * 100 / item.maxDurability > 20);

        this.addEffect((short)0);
    }

    /**
     * This acts only in state 0. Type 1 is an NPC, 4 a drop, 5 a gate, and any other type uses
     * selectedPlayer. A closed gate makes no call, so the previous value remains.
     */
    public final void updateAutoAction() {
        if (this.state == 0) {
            if (GameData.getInstance().selectedId < 0) {
                if (!BattleUnit.current.autoMode) {
                    this.setRgb(this.actionCodes[0], 7, 3);
                } else {
                    this.setRgb(this.actionCodes[0], 1, 3);
                }
            } else if (GameData.getInstance().selectedType == 1) {
                if (GameData.getInstance().selectedNpc.interactive) {
                    if (GameData.getInstance().selectedNpc.questGiver && GameData.getInstance().selectedNpc.questAvailable) {
                        GameData.getInstance();
                        this.setRgb(0, 17, 2);
                    } else {
                        this.setRgb(0, 100, 2);
                    }
                } else {
                    this.setRgb(0, 7, 2);
                }
            } else if (GameData.getInstance().selectedType == 4) {
                if (GameData.getInstance().selectedDrop.pickable) {
                    this.setRgb(0, 14, 2);
                } else {
                    this.setRgb(0, 100, 2);
                }
            } else if (GameData.getInstance().selectedType == 5) {
                if (GameData.getInstance().selectedGate.open) {
                    if (GameData.getInstance().selectedGate.kind == 0) {
                        this.setRgb(0, 4, 2);
                    } else {
                        this.setRgb(0, 14, 2);
                    }
                }
            } else if (!GameData.getInstance().selectedPlayer.pvpEnabled) {
                if (GameData.getInstance().selectedType == 3) {
                    this.setRgb(0, 100, 2);
                } else if (GameData.getInstance().selectedPlayer.teamId == BattleUnit.current.teamId) {
                    this.setRgb(0, 4, 2);
                } else {
                    this.setRgb(0, 100, 2);
                }
            } else {
                // While safe mode is on with time left, or when the target is in state 5, the same
                // value as a non-interactive target is used.
                if (BattleUnit.current.safeTime <= 0 || !BattleUnit.current.safeMode) {
                    if (GameData.getInstance().selectedPlayer.state == 5) {
                        this.setRgb(0, 100, 2);
                    } else {
                        this.setRgb(0, 5, 2);
                    }
                } else {
                    this.setRgb(0, 100, 2);
                }
            }
        }

    }

    /**
     * markType defaults to 2. The own player gets 1 and loads the conceal image once. Any other
     * player who is currently selected clears the target.
     */
    public static void updateMapState(OtherPlayer player) {
        player.markType = 2;
        if (player.id == BattleUnit.current.id) {
            if (GameData.getInstance().concealImage == null) {
                GameData.getInstance().concealImage = ImageLoader.load("conceal", "ingame");
            }

            player.markType = 1;
        } else if (GameData.getInstance().selectedId == player.id) {
            BattleUnit.current.resetTarget();
        }

    }
}
