/*
 * Drives a paged, cursor-based game menu. Each frame, update advances shared animation counters
 * and lets an open notice board or pending popup take the frame. Otherwise it sends at most one
 * key event from its chain to the cursor, scroll, detail or soft-key handlers, chosen by command
 * and state. The cursor movers (scrollList, moveGridCursor, moveItemCursor, moveMissionCursor)
 * change only scrollPos, pageOffset, tabIndex or levelA. They then call selectItem or
 * refreshMissionDetail, which rebuild detailText and wrappedLines from the chosen ItemData and
 * choose the pending soft-key action through setPendingAction. Lists, timers and the navigation
 * stack live in the GameState, GameScreen and Notifier singletons, so the menu reads and writes
 * them there instead of owning them.
 */
package unnamed;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

/**
 * Ticked through update with the elapsed time; update does nothing while active is false.
 */
public final class GameMenu implements Drawable {
    /**
     * Item table for the primary list, keyed by Integer index, read when primaryList has focus.
     */
    private Hashtable cache;
    /**
     * Item table for the secondary list; its values are cast to ItemData, and it is read when
     * secondaryList has focus.
     */
    private Hashtable chatLines;
    private int contentHeight;
    private int buttonX;
    private int selectedIndex;
    private PanelFrame itemList;
    private Sprite[] arrowButtons;
    private String titleText;
    public String label;
    private boolean hasSelection;
    private boolean awaitingGem;
    private boolean active;
    private boolean confirmPending;
    private byte colCount;
    private byte cursorY1;
    private byte lineHeight;
    private byte cursorX0;
    private byte phase;
    private byte scrollStep;
    private byte[] keyBuffer;
    private byte[] bufferB;
    /**
     * Countdown in the same units as update's elapsed argument; it is only reduced while positive,
     * and the mask-256 branch for command -44 clears it.
     */
    private int delayTimer;
    private short gridOriginX;
    private short cursorX;
    private short rangeWidth;
    private short rangeMax;
    /**
     * Horizontal offset of the scrolling text, moved two units left per frame and sent back to
     * rangeWidth once it reaches -rangeMax.
     */
    private short scrollPos2;
    public ScrollBar currentOption;
    public ScrollBar bottomBar;
    public Sprite[] buttons;
    public FontLayout data;
    public String title2;
    private String detailText;
    public String hint;
    public String[] wrappedLines;
    public String[] options;
    public PageNavigator pageNav;
    public Popup nextScreen;
    public Vector entries;
    public byte tabIndex2;
    public byte category;
    private byte descLength;
    public byte actionType;
    /**
     * Selects which screen the menu is showing; update, selectItem and the cursor movers all
     * branch on its value.
     */
    public byte command;
    public byte mode;
    private byte visibleRows;
    private byte tabIndex;
    /**
     * Index into an eight-cell grid (0 to 7, two rows of four) used by moveGridCursor, with 8
     * meaning focus has left the grid for a separate slot.
     */
    public byte levelA;
    private byte choiceCount;
    public byte areaY;
    public byte areaW;
    public byte level;
    public byte areaH;
    public byte state;
    public byte pageCount;
    /**
     * Set by the command -44 key branches to -4, 0, 2 or 4, depending on the key and cursorX.
     */
    private byte activeCategory;
    public byte subMode;
    public byte flag;
    private int slotIndex;
    public int amountN;
    private int badgeCount;
    public short itemCount;
    /**
     * Row of the cursor inside the visible page; -1 marks no row, which the mission left and right
     * moves turn into 0.
     */
    public short scrollPos;
    /**
     * First row shown in list views; in mission views it picks which slot table the cursor is in,
     * 0 for slotsA and 1 for slotsB or slotsC.
     */
    public short pageOffset;

    /**
     * Runs one frame of the menu, and the order matters. Counters advance first, then the notice
     * board and the pending popup return early so they alone see input. Next, the first matching
     * key branch fires, touch is checked separately, and finally command-specific animation or
     * slot keys run.
     */
    @Override
    public final void update(int elapsed) {
        if (!this.active) {
            return;
        }
        // Only reduced while positive, so it can end up below zero by at most one frame's elapsed
        // time.
        if (this.delayTimer > 0) {
            this.delayTimer -= elapsed;
        }

        GameScreen screen = GameScreen.getInstance();
        // Shared animation counter cycling 0 through 12, so one cycle lasts thirteen frames.
        screen.animFrame++;
        if (screen.animFrame > 12) {
            screen.animFrame = 0;
        }

        // While a notice board is open it gets the whole frame, and nothing below runs, including
        // key handling.
        if (NoticeBoard.getInstance() != null) {
            NoticeBoard.getInstance().update();
            return;
        }

        // A pending popup gets the frame until a selection exists.
        if (!this.hasSelection && this.nextScreen != null) {
            this.nextScreen.update();
            return;
        }

        if (Overlay.getInstance() != null) {
            Overlay.getInstance();
            throw null;
        }

        // RandomTicker.frame counts 0 to 6, so step advances every seventh frame; when step
        // reaches limit, it restarts at 0 and limit is drawn again.
        if (RandomTicker.instance != null) {
            RandomTicker.instance.frame++;
            if (RandomTicker.instance.frame > 6) {
                RandomTicker.instance.frame = 0;
                RandomTicker.instance.step++;
                if (RandomTicker.instance.step >= RandomTicker.instance.limit) {
                    RandomTicker.instance.step = 0;
                    // nextInt() % 3 lies in -2..2, adding 1 gives -1..3, and abs folds that to
                    // 0..3; a remainder of -2, for example, becomes -1 and then 1.
                    RandomTicker.instance.limit
                            = (byte) Math.abs(new Random().nextInt() % 3 + 1);
                    new Random().nextInt();
                    new Random().nextInt();
                }
            }
        }

        // With a menu open, pauseTimer counts down first; when it runs out, the menu is marked
        // paused and the pending action is set once to (0, 2).
        if (GameState.getInstance().currentMenu != null) {
            if (!GameState.getInstance().paused) {
                if (GameState.getInstance().pauseTimer > 0) {
                    GameState.getInstance().pauseTimer -= elapsed;
                } else {
                    GameState.getInstance().paused = true;
                    setPendingAction((byte) 0, (byte) 2);
                }
            } else if (this.confirmPending
                    && GameState.getInstance().pauseTimer <= 0) {
                // temp + rangeWidth equals rangeMax, so the text wraps after moving rangeMax units
                // left of zero; with rangeWidth 100 and rangeMax 250 it runs from 100 down to
                // -250, then jumps back to 100.
                short temp = (short) (this.rangeMax - this.rangeWidth);

                this.scrollPos2 -= 2;
                if (this.scrollPos2 <= -(temp + this.rangeWidth)) {
                    this.scrollPos2 = this.rangeWidth;
                }
            }
        }

        // The key checks form one if-else chain, so only the first matching key in this order is
        // handled per frame. Releasing mask 65536 or 262144 fires the left soft action, while a
        // press of 65536 only marks the left soft key as held.
        if (!Notifier.getInstance().wasReleased(65536) && !Notifier.getInstance().wasReleased(262144)) {
            if (!Notifier.getInstance().wasPressed(65536) && !Notifier.getInstance().wasReleased(262144)) {
                // The right soft key likewise acts on release and only records its state on press.
                if (Notifier.getInstance().wasReleased(131072)) {
                    Notifier.getInstance().rightSoftState = 0;
                    this.rightSoftAction();
                } else if (Notifier.getInstance().wasPressed(131072)) {
                    Notifier.getInstance().rightSoftState = 1;
                } else if (Notifier.getInstance().wasPressed(4096)) {
                    if (this.state == 0) {
                        this.moveUp();
                    } else if (this.command == -127 && this.state == 3) {
                        this.moveMissionCursor((byte) 1);
                    }
                } else if (Notifier.getInstance().wasPressed(8192)) {
                    if (this.state == 0) {
                        this.moveDown();
                    } else if (this.command == -127 && this.state == 3) {
                        this.moveMissionCursor((byte) 2);
                    }
                } else if (Notifier.getInstance().wasPressed(16384)) {
                    if (this.state == 0) {
                        this.moveLeft();
                    } else if (this.command == -127 && this.state == 3) {
                        this.moveMissionCursor((byte) 3);
                    }
                } else if (Notifier.getInstance().wasPressed(32768)) {
                    if (this.state == 0) {
                        this.moveRight();
                    } else if (this.command == -127 && this.state == 3) {
                        this.moveMissionCursor((byte) 4);
                    }
                } else if (Notifier.getInstance().isHeld(4)) {
                    if (this.state == 0) {
                        switch (this.command) {
                            case -44:
                                if (GameState.getInstance().missions != null
                                        && (this.state == 0 || this.wrappedLines != null
                                        || this.delayTimer <= 0)) {
                                    if (this.cursorX < 0) {
                                        this.activeCategory = -4;
                                    } else if (this.cursorX >= 2) {
                                        this.activeCategory = 2;
                                    } else {
                                        this.activeCategory = 0;
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    }
                } else if (Notifier.getInstance().isHeld(256)) {
                    if (this.state == 0) {
                        switch (this.command) {
                            case -44:
                                if (GameState.getInstance().missions != null
                                        && (this.state == 0 || this.wrappedLines != null)) {
                                    this.activeCategory = 4;
                                    this.delayTimer = 0;
                                }
                                break;
                            default:
                                break;
                        }
                    }
                } else if (Notifier.getInstance().wasPressed(32)) {
                    // key 32 is consumed here without an action
                } else if (Notifier.getInstance().wasPressed(2)) {
                    // Masks 2 and 8 page the list up and down only in state 0, while mask 1 opens
                    // the selected entry's detail in any state.
                    if (this.state == 0) {
                        this.scrollPageUp();
                    }
                } else if (Notifier.getInstance().wasPressed(8)) {
                    if (this.state == 0) {
                        this.scrollPageDown();
                    }
                } else if (Notifier.getInstance().wasPressed(1)) {
                    this.showSelectedDetail();
                }
            } else {
                Notifier.getInstance().leftSoftState = 1;
            }
        } else {
            Notifier.getInstance().leftSoftState = 0;
            this.leftSoftAction();
        }

        // Touch is checked after the keys without a return between, so a key and a tap in the same
        // frame can both act. A soft-key tap is ignored while the matching bufferB slot (1 left, 2
        // right) holds 100; otherwise it goes to an open notice board before the menu's own soft
        // action.
        if (Notifier.getInstance().touchEnabled && Notifier.getInstance().touched) {
            if (Notifier.getInstance().leftSoftTapped()) {
                if (this.bufferB[1] != 100) {
                    if (NoticeBoard.getInstance() != null) {
                        NoticeBoard.getInstance().onConfirm();
                    } else {
                        this.leftSoftAction();
                    }
                }
            } else if (Notifier.getInstance().rightSoftTapped()) {
                if (this.bufferB[2] != 100) {
                    if (NoticeBoard.getInstance() != null) {
                        NoticeBoard.getInstance().onCancel();
                    } else {
                        this.rightSoftAction();
                    }
                }
            } else {
                Notifier input = Notifier.getInstance();
                short width = GameConfig.screenWidth;
                short height = GameConfig.screenHeight;
                // the pointer lies inside the screen
                if (input.pointerDown && input.pointerX >= 0 && input.pointerX <= width
                        && input.pointerY >= 0 && input.pointerY <= height) {
                    this.handleTouch();
                }
            }
        }

        if (GameState.getInstance().animator != null) {
            GameState.getInstance().animator.reset(0);
            GameState.getInstance().animator.tick();
        }

        // Final per-command step, reached only when no earlier branch returned.
        switch (this.command) {
            // On command -81, masks 2, 4, 8 up to 256 (each double the last) pick slots 0 through
            // 7, and 512 closes the panel. This case always returns, so nothing after the switch
            // runs for it.
            case -81:
                if (Notifier.getInstance().wasPressed(2)) {
                    this.slotIndex = 0;
                    this.selectSlot(this.slotIndex);
                    return;
                }
                if (Notifier.getInstance().wasPressed(4)) {
                    this.slotIndex = 1;
                    this.selectSlot(this.slotIndex);
                    return;
                }
                if (Notifier.getInstance().wasPressed(8)) {
                    this.slotIndex = 2;
                    this.selectSlot(this.slotIndex);
                    return;
                }
                if (Notifier.getInstance().wasPressed(16)) {
                    this.slotIndex = 3;
                    this.selectSlot(this.slotIndex);
                    return;
                }
                if (Notifier.getInstance().wasPressed(32)) {
                    this.slotIndex = 4;
                    this.selectSlot(this.slotIndex);
                    return;
                }
                if (Notifier.getInstance().wasPressed(64)) {
                    this.slotIndex = 5;
                    this.selectSlot(this.slotIndex);
                    return;
                }
                if (Notifier.getInstance().wasPressed(128)) {
                    this.slotIndex = 6;
                    this.selectSlot(this.slotIndex);
                    return;
                }
                if (Notifier.getInstance().wasPressed(256)) {
                    this.slotIndex = 7;
                    this.selectSlot(this.slotIndex);
                    return;
                }
                if (Notifier.getInstance().wasPressed(512)) {
                    GameScreen.getInstance().closePanel();
                }
                return;
            case -50:
                // The effect animation runs only while effectCount is positive and an effect
                // exists.
                if (GameState.getInstance().effectCount > 0 && GameState.getInstance().effect != null) {
                    GameState.getInstance().effect.reset(0);
                    GameState.getInstance().effect.tick();
                    return;
                }
                break;
            case 10:
            case 11:
                // Needs buttons to have at least three entries, since indexes 1 and 2 are
                // animated.
                if (this.buttons != null) {
                    this.buttons[1].animate();
                    this.buttons[2].animate();
                    return;
                }
                break;
            case 60:
                if (this.arrowButtons != null) {
                    this.arrowButtons[0].animate();
                    this.arrowButtons[1].animate();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows a notice board for the mission item under the focused list, for command -127 only. It
     * reads the indexes from the focused lists and looks the ItemData up in cache (primary) or
     * chatLines (secondary). It then shows the item's name as text or, when the name is empty,
     * fills the content view and shows the board's default body. Requires at least one mission,
     * since element 0 is read.
     */
    private void showSelectedDetail() {
        switch (this.command) {
            case -127:
                int requirement = 0;
                String name = "";
                String displayName = "";
                byte idx1 = 0;
                byte idx2 = 0;

                if (GameState.getInstance().secondaryList != null &&
                        GameState.getInstance().secondaryList.focused) {
                    // Both indexes stay 0 when their list is missing or unfocused.
                    idx1 = GameState.getInstance().secondaryList.getSelected();
                }
                if (GameState.getInstance().primaryList != null &&
                        GameState.getInstance().primaryList.focused) {
                    idx2 = GameState.getInstance().primaryList.getSelected();
                }

                // The primary table is checked first and ends the case when primaryList has focus.
                // Each lookup assumes the index is a key, since get returns null for a missing key
                // and the field access then fails.
                switch (((Mission) GameState.getInstance().missions
                        .elementAt(0)).type) {
                    case 0:
                    case 1:
                        // Hashtable keys are Integer, so the (int) cast autoboxes the byte index
                        // to an Integer key.
                        if (this.cache != null && GameState.getInstance().primaryList != null
                                && GameState.getInstance().primaryList.focused) {
                            name = ((ItemData) this.cache
                                    .get((int) idx2)).name;
                            requirement = ((ItemData) this.cache
                                    .get((int) idx2)).level;
                            displayName = ((ItemData) this.cache
                                    .get((int) idx2)).displayName;
                            break;
                        }
                        if (this.chatLines != null && GameState.getInstance().secondaryList != null
                                && GameState.getInstance().secondaryList.focused) {
                            name = ((ItemData) this.chatLines
                                    .get((int) idx1)).name;
                            requirement = ((ItemData) this.chatLines
                                    .get((int) idx1)).level;
                            displayName = ((ItemData) this.chatLines
                                    .get((int) idx1)).displayName;
                        }
                        break;
                    case 2:
                        if (this.cache != null && GameState.getInstance().primaryList != null
                                && GameState.getInstance().primaryList.focused) {
                            name = ((ItemData) this.cache
                                    .get((int) idx2)).name;
                            requirement = ((ItemData) this.cache
                                    .get((int) idx2)).level;
                            displayName = ((ItemData) this.cache
                                    .get((int) idx2)).displayName;
                            break;
                        }
                        if (this.chatLines != null && GameState.getInstance().secondaryList != null
                                && GameState.getInstance().secondaryList.focused) {
                            name = ((ItemData) this.chatLines
                                    .get((int) idx2)).name;
                            requirement = ((ItemData) this.chatLines
                                    .get((int) idx2)).level;
                            displayName = ((ItemData) this.chatLines
                                    .get((int) idx2)).displayName;
                        }
                        break;
                    default:
                        break;
                }

                // If both lists are focused, both blocks run and a second board is built after the
                // first.
                if (GameState.getInstance().secondaryList != null
                        && GameState.getInstance().secondaryList.focused) {
                    // An empty name means no text, so the content view is filled from the table
                    // and the board shows its default body instead.
                    if (name.equals("")) {
                        GameScreen.getInstance().showContent(
                                this.chatLines, GameState.getInstance().secondaryList.getSelected());
                        new NoticeBoard(displayName, requirement, (byte) -127);
                        NoticeBoard.getInstance().showDefault();
                    } else {
                        new NoticeBoard(displayName, requirement, (byte) -127);
                        NoticeBoard.getInstance().showText(name);
                    }
                }
                if (GameState.getInstance().primaryList != null
                        && GameState.getInstance().primaryList.focused) {
                    if (name.equals("")) {
                        GameScreen.getInstance().showContent(
                                this.cache, GameState.getInstance().primaryList.getSelected());
                        new NoticeBoard(displayName, requirement, (byte) -127);
                        NoticeBoard.getInstance().showDefault();
                    } else {
                        new NoticeBoard(displayName, requirement, (byte) -127);
                        NoticeBoard.getInstance().showText(name);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Moves the list cursor one row, paging and wrapping at either end; x equal to 2 means down
     * and any other value means up. Does nothing in state 2.
     */
    private void scrollList(byte x) {
        if (this.state == 2) {
            return;
        } else {
            short size;
            // Command 60 counts equipment slots minus one and skips the empty-list check. Other
            // commands use their tab or group size, or itemCount, and return on zero.
            if (this.command == 60) {
                size = (byte) (GameState.getInstance().equipSlots.length - 1);
            } else {
                if (this.command == 35) {
                    size = GameState.tabSizes[this.tabIndex2];
                } else if (this.command == -48) {
                    size = GameState.groupSizes[this.amountN];
                } else {
                    size = this.itemCount;
                }

                if (size == 0) {
                    return;
                }
            }

            // The cursor stops at min(pageCount, size) - 1, after which the page offset advances
            // instead. With pageCount 5 and size 8, scrollPos goes 0..4 and pageOffset 1..3 shows
            // rows up to 7; the next press reaches offset 4 = 8 - 5 + 1 and wraps both to 0.
            if (x == 2) {
                if (this.scrollPos < (this.pageCount
                        < size ? this.pageCount - 1 : size - 1)) {
                    ++this.scrollPos;
                } else {
                    this.scrollPos = (short) (this.pageCount - 1);
                    this.pageOffset = (short) (this.pageOffset + 1);
                    if (this.pageOffset >= size - this.pageCount + 1) {
                        this.pageOffset = 0;
                        this.scrollPos = 0;
                    }
                }
            } else if (this.scrollPos <= 0) {
                this.scrollPos = 0;

                this.pageOffset--;
                if (this.pageOffset < 0) {

                    if (this.pageCount < size) {
                        this.pageOffset = (short) (size - this.pageCount);
                    } else {
                        this.pageOffset = 0;
                    }

                    // Command 42 wraps to scrollPos -1, a row above the list, instead of the last
                    // row.
                    if (this.command == 42) {
                        this.scrollPos = -1;
                    } else {

                        if (this.pageCount < size) {
                            this.scrollPos = (short) (this.pageCount - 1);
                        } else {
                            this.scrollPos = (short) (size - 1);
                        }
                    }
                }
            } else {
                --this.scrollPos;
            }
            // Any vertical move clears the horizontal cursor.
            this.cursorX = 0;
        }
    }

    /**
     * Pops the top navigation record and restores the menu described by the record now on top.
     * Needs at least two records, since the new top is read at size - 1. Kinds 10, 11 and 31 clear
     * the sub selection and go back a page; kind 13 instead re-registers each sub item's icon as a
     * prop.
     */
    public final void returnFromStack() {
        GameState.screen.setActive(false);
        GameState.getInstance().stack
                .removeElementAt(GameState.getInstance().stack.size() - 1);
        byte cLocalCurrent = (byte) GameState.getInstance().stack.size();
        switch (((BattleRecord) GameState.getInstance().stack.elementAt(cLocalCurrent - 1)).kind) {
            case 10:
                GameState.getInstance().currentSub = null;
                GameState.getInstance().subList = null;
                // Kind 10 sets the pending action from the current menu's id and subId, and kind
                // 11 from 1 and that id.
                setPendingAction(GameState.getInstance().currentMenu.currentId(),
                        GameState.getInstance().currentMenu.subId);
                goBackPage();
                return;
            case 11:
                GameState.getInstance().currentSub = null;
                GameState.getInstance().subList = null;
                setPendingAction((byte) 1, GameState.getInstance().currentMenu.currentId());
                goBackPage();
                return;
            case 13:
                GameState.getInstance().currentSub = null;
                if (GameState.getInstance().subList != null) {
                    final Enumeration en = GameState.getInstance().subList.elements();
                    while (en.hasMoreElements()) {
                        GameScreen.getInstance();
                        GameScreen.addProp(((ItemData) en.nextElement()).shortIcon, "prop");
                    }
                }
                resetState();
                // Kind 13 resets the state and sets pending action -39 with returnId, without
                // going back a page.
                setPendingAction((byte) -39, GameState.getInstance().returnId);
                return;
            case 31:
                GameState.getInstance().currentSub = null;
                GameState.getInstance().subList = null;
                goBackPage();
                break;
            default:
                break;
        }
    }

    /**
     * Re-selects the current entry: grid index levelA from mainList in mode 0, or row getRowY from
     * subList in mode 1. Other modes do nothing.
     */
    public final void refreshSelection() {
        if (this.mode == 0) {
            this.selectItem(GameState.getInstance().mainList, this.levelA);
        }

        if (this.mode == 1) {
            this.selectItem(GameState.getInstance().subList, this.getRowY());
        }
    }

    /**
     * Registers each ItemData's shortIcon with GameScreen as a prop; the scroll is reset even when
     * the table is null.
     */
    public final void loadProps(Hashtable ht) {
        this.resetScroll();
        if (ht == null) {
            return;
        } else {
            Enumeration pop = ht.elements();
            while (pop.hasMoreElements()) {
                ItemData po = (ItemData) pop.nextElement();
                DebugLog.getInstance();
                new StringBuilder("->>_po.shtIcon=").append(po.shortIcon);
                GameScreen.getInstance();
                GameScreen.addProp(po.shortIcon, "prop");
            }
        }
    }

    /**
     * Moves levelA around a two-by-four grid: 1 up, 2 down, 3 left, 4 right. Index 8 is an outside
     * slot, and up and down ignore it.
     */
    private void moveGridCursor(int x) {
        switch (x) {
            case 0x01:
                if (this.levelA == 8) {
                    return;
                }

                // Rows are four apart and wrap, so 2 becomes -2 and then 6.
                this.levelA -= 4;
                if (this.levelA < 0) {
                    this.levelA += 8;
                }
                break;
            case 0x02:
                if (this.levelA == 8) {
                    return;
                }
                // Going down from 5 gives 9, which wraps to 1.
                this.levelA += 4;
                if (this.levelA > 7) {
                    this.levelA -= 8;
                }
                break;
            case 0x03:
                // Left and right only act in state 0.
                if ((this.levelA == 8) || (this.state != 0)) {
                    return;
                }
                this.levelA--;
                // Command -5 wraps left from 0 to 7. Other commands leave the grid from the left
                // column (0 becomes -1, 4 becomes 3) and park levelA at 8. They focus slot 0 for
                // command -7 or slot 4 otherwise, then return without reselecting.
                if (this.command == -5) {
                    if (this.levelA < 0) {
                        this.levelA = 7;
                    }
                } else if ((this.levelA < 0) || (this.levelA == 3)) {
                    this.levelA = 8;
                    if (this.command == -7) {
                        focusSlot(0);
                    } else {
                        focusSlot(4);
                    }
                    return;
                }
                break;
            case 0x04:
                if (this.state != 0) {
                    return;
                }
                // Right from the outside slot re-enters the grid at 0, and from 7 it wraps to 0.
                if (this.levelA == 8) {
                    this.levelA = 0;
                } else {
                    this.levelA++;
                    if (this.levelA > 7) {
                        this.levelA = 0;
                    }
                }
                break;
            default:
                break;
        }

        // Commands -7 and -5 read the grid from mainList; all others read it from subList.
        if (this.command != -7 && this.command != -5) {
            this.selectItem(GameState.getInstance().subList, this.levelA);
        } else {
            this.selectItem(GameState.getInstance().mainList, this.levelA);
        }
    }

    /**
     * Rebuilds the detail for entry index of ht and chooses the pending soft-key action. Queues,
     * badgeCount, wrappedLines and detailText are cleared first, so a missing entry leaves nothing
     * stale. The first setPendingAction argument becomes 100 when lockFlag is set, pageNav is busy
     * or the command does not accept the entry, and 4 in the plain case.
     */
    public final void selectItem(Hashtable ht, int index) {
        GameState.getInstance().refreshing = false;
        if (GameScreen.getInstance().queues != null) {
            GameScreen.getInstance().queues = null;
        }

        this.badgeCount = 0;
        this.wrappedLines = null;
        this.detailText = "";
        if (ht != null) {
            // containsKey autoboxes index to an Integer, matching the explicit Integer.valueOf in
            // get.
            if (ht.containsKey(index)) {
                final ItemData abj = (ItemData) ht.get(Integer.valueOf(index));

                if (abj.bonusType != 0 && abj.bonusValue == 0) {
                    int[] propertyCode = GameConfig.bonusCodes;
                }

                // The title is displayName plus " +bonus" when bonus is positive; "Sword" with
                // bonus 3 gives "Sword +3".
                final StringBuffer buf = new StringBuffer();
                buf.append(abj.displayName);
                if (abj.bonus > 0) {
                    buf.append(" +");
                    buf.append(abj.bonus);
                }

                this.detailText = buf.toString();

                GameScreen.getInstance();
                GameScreen.setDetailId(abj.flagId);
                // Command 10 skips the description text. An empty name fills the content view
                // instead; any other name is split and wrapped to the screen width minus both
                // margins and 12, e.g. 240 - 2*6 - 12 = 216.
                if (this.command != 10) {
                    final String text = abj.name;
                    if (text.equals("")) {
                        this.wrappedLines = null;
                        GameScreen.getInstance().showContent(ht, index);
                    } else {
                        this.wrappedLines = TextRenderer.wrapText(TextRenderer
                                .splitText(text),
                                GameConfig.screenWidth - 2 * Layout.getInstance().margin - 12);
                    }
                }

                // Commands -35, -72 and -11 keep the item id in badgeCount.
                if (this.command == -35) {
                    this.badgeCount = abj.itemId;
                    this.setPendingAction((byte) 4, (byte) 2);
                } else if (this.command == -72) {
                    this.badgeCount = abj.itemId;
                    // For -72 the action depends on whether the bottom bar's value (subMode 0) or
                    // the cursor's value (subMode 2) is a key of the related table: 4 if present,
                    // 100 if not. Without that table, no action is set.
                    switch (this.subMode) {
                        case 0:
                            if (GameState.getInstance().cursorMap != null) {
                                if (GameState.getInstance().cursorMap
                                        .containsKey(new Integer(this.bottomBar.getValue()))) {
                                    this.setPendingAction((byte) 4, (byte) 2);
                                } else {
                                    this.setPendingAction((byte) 100, (byte) 2);
                                }
                            }
                            break;
                        case 2:
                            if (GameState.getInstance().subList != null) {
                                if (GameState.getInstance().subList
                                        .containsKey(new Integer(GameState
                                        .getInstance().cursor.getValue()))) {
                                    this.setPendingAction((byte) 4, (byte) 2);
                                } else {
                                    this.setPendingAction((byte) 100, (byte) 2);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                } else if (this.command != 9) {
                    // Command -7 always uses action 19.
                    if (this.command == -7) {
                        this.setPendingAction((byte) 19, (byte) 2);
                    } else {
                        // Command -11 uses 4 when useFlag is set and 22 otherwise, then returns
                        // early after resetting the scroll, skipping the actionType check below.
                        if (this.command != -70 && this.command == -11) {
                            this.badgeCount = abj.itemId;
                            if (abj.useFlag != 0) {
                                this.setPendingAction((byte) 4, (byte) 2);
                            } else {
                                this.setPendingAction((byte) 22, (byte) 2);
                            }
                            this.resetScroll();
                            return;
                        }
                        // The remaining commands use 100 while pageNav is busy, 0 when awaitingGem
                        // is set with choiceCount 4, and 4 otherwise.
                        if (this.pageNav.busy) {
                            this.setPendingAction((byte) 100, (byte) 2);
                        } else if (this.awaitingGem && this.choiceCount == 4) {
                            this.setPendingAction((byte) 0, (byte) 2);
                        } else {
                            this.setPendingAction((byte) 4, (byte) 2);
                        }
                    }
                } else {
                    // Command 9 always uses 4 once the entry exists.
                    this.setPendingAction((byte) 4, (byte) 2);
                }
            } else if (this.command == -35) {
                if (Session.current.ready) {
                    this.setPendingAction((byte) 1, (byte) 2);
                } else {
                    this.setPendingAction((byte) 4, (byte) 2);
                }
            } else if (GameState.getInstance().lockFlag != 0
                    || (this.command != 10 || this.mode != 1)
                    && this.command != 33 && this.command != 36 && this.command != 37
                    && this.command != 39 || this.pageNav.busy) {
                this.setPendingAction((byte) 100, (byte) 2);
            } else {
                this.setPendingAction((byte) 4, (byte) 2);
            }
        } else if ((GameState.getInstance().lockFlag != 0
                || (this.command != 10 || this.mode != 1)
                && this.command != 36 && this.command != 37
                && this.command != 39 || this.pageNav.busy) && this.command != -35) {
            this.setPendingAction((byte) 100, (byte) 2);
        } else {
            this.setPendingAction((byte) 4, (byte) 2);
        }

        // actionType 3 overrides any choice above with 4.
        if (this.actionType == 3) {
            this.setPendingAction((byte) 4, (byte) 2);
        }
        this.resetScroll();
    }

    /**
     * Opens the list for pageNav.pageMode, kept in areaH: mode 0 lists quests and other modes list
     * entries. Afterwards the list widget is created again.
     */
    public final void openQuestList() {
        this.title2 = "Nhi\u1ec7m V\u1ee5";
        this.resetState();
        this.areaH = this.pageNav.pageMode;
        if (this.areaH == 0) {
            // A non-empty quest list sets itemCount and adjusts the scroll to the current absolute
            // index, with action 4; an empty or missing list gives itemCount 0 and action 100.
            if (GameState.getInstance().quests != null && !GameState.getInstance().quests.isEmpty()) {
                this.itemCount = (short) GameState.getInstance().quests.size();
                this.adjustScroll(this.itemCount, this.getAbsoluteIndex(), this.pageCount);
                this.setPendingAction((byte) 4, (byte) 2);
            } else {
                this.itemCount = 0;
                this.setPendingAction((byte) 100, (byte) 2);
            }
        } else if (this.entries == null) {
            this.itemCount = 0;
            this.setPendingAction((byte) 23, (byte) 2);
        } else {
            this.itemCount = (short) this.entries.size();
            this.setPendingAction((byte) 20, (byte) 2);
        }

        GameState.getInstance().activeWidget = ScreenManager.createWidget(
                TextRenderer.getInstance(), GameConfig.listStyle, 1144385017);
    }

    /**
     * Sizes the list from entries, or 0 when it is null, after a reset. The pending action is (4,
     * 2) either way, and the list widget is created again.
     */
    public final void openEntryList() {
        this.resetState();
        if (this.entries == null) {
            this.itemCount = 0;
            this.setPendingAction((byte) 4, (byte) 2);
        } else {
            this.itemCount = (short) this.entries.size();
            this.setPendingAction((byte) 4, (byte) 2);
        }

        GameState.getInstance().activeWidget = ScreenManager.createWidget(
                TextRenderer.getInstance(), GameConfig.listStyle, 1144385017);
    }

    /**
     * Moves the cursor over the first mission's slot tables: 1 up, 2 down, 3 left, 4 right, then
     * refreshes the detail. pageOffset picks the table: 0 for slotsA, and 1 for slotsB, or for
     * slotsC when slotsB is null.
     */
    private void moveMissionCursor(byte o) {
        final Hashtable invHt = ((Mission) GameState.getInstance().missions.elementAt(0)).slotsA;
        final Hashtable advHt = ((Mission) GameState.getInstance().missions.elementAt(0)).slotsB;
        final Hashtable invHt2 = ((Mission) GameState.getInstance().missions.elementAt(0)).slotsC;
        final byte missionType = ((Mission) GameState.getInstance().missions.elementAt(0)).type;

        // Type 2 missions need slotsA and never switch tables.
        if (missionType == 2 && invHt == null) {
            return;
        }

        switch (o) {
            case 0x01:
                // Up and down switch tables only for missions other than type 2 that have slotsA
                // and a second table. They clamp scrollPos into the new table, so scrollPos 4
                // moving up into a three-entry slotsA becomes 2.
                if (missionType != 2 && (advHt != null || invHt2 != null) && invHt != null) {
                    this.pageOffset = 0;
                    if (this.scrollPos > invHt.size() - 1) {
                        this.scrollPos = (short) (invHt.size() - 1);
                    }
                    this.resetScroll();
                }
                break;
            case 0x02:
                if (missionType != 2 && (advHt != null || invHt2 != null) && invHt != null) {
                    // Down only clamps when coming from page 0; pressed again on page 1, it just
                    // resets the scroll.
                    if (this.pageOffset == 0) {
                        this.pageOffset = 1;
                        if (advHt != null && this.scrollPos > advHt.size() - 1) {
                            this.scrollPos = (short) (advHt.size() - 1);
                        } else if (invHt2 != null && this.scrollPos > invHt2.size() - 1) {
                            this.scrollPos = (short) (invHt2.size() - 1);
                        }
                    }
                    this.resetScroll();
                }
                break;
            case 0x03:
                // Left turns the no-row marker -1 into 0; otherwise it steps back and stops at 0.
                if (this.scrollPos == -1) {
                    this.scrollPos = 0;
                } else if (this.scrollPos > 0) {
                    this.scrollPos--;
                }
                this.resetScroll();
                break;
            case 0x04:
                // Right steps forward up to the last entry of the current table, and slotsB takes
                // precedence over slotsC on page 1.
                if (this.pageOffset == 0 && invHt != null) {
                    if (this.scrollPos == -1) {
                        this.scrollPos = 0;
                    } else if (this.scrollPos < invHt.size() - 1) {
                        this.scrollPos++;
                    }
                } else if (advHt != null && this.scrollPos < advHt.size() - 1) {
                    this.scrollPos++;
                } else if (invHt2 != null && this.scrollPos < invHt2.size() - 1) {
                    this.scrollPos++;
                }

                this.resetScroll();
                break;
            default:
                break;
        }
        this.refreshMissionDetail();
    }

    /**
     * Rebuilds the layout, then sets label to the first mission's caption and detailText to the
     * displayName of the selected slot item, or "" when no table applies. Needs at least one
     * mission.
     */
    public final void refreshMissionDetail() {

        this.initLayout();

        final byte missionType = ((Mission) GameState.getInstance().missions.elementAt(0)).type;
        this.label = ((Mission) GameState.getInstance().missions.elementAt(0)).caption;
        String name = "";
        byte idx1 = 0;
        byte idx2 = 0;

        if (GameState.getInstance().secondaryList != null && GameState.getInstance().secondaryList.focused) {
            idx1 = GameState.getInstance().secondaryList.getSelected();
        }
        if (GameState.getInstance().primaryList != null && GameState.getInstance().primaryList.focused) {
            idx2 = GameState.getInstance().primaryList.getSelected();
        }

        switch (missionType) {
            case 0:
            case 1:
                // Types 0 and 1 on page 0 read cache at idx1 and fall back to chatLines at idx2
                // when cache is null; page 1 reads chatLines only. Type 2 reads cache only.
                if (this.pageOffset == 0) {
                    if (this.cache != null) {
                        name = ((ItemData) this.cache.get((int) idx1)).displayName;
                        break;
                    }
                    if (this.chatLines != null) {
                        name = ((ItemData) this.chatLines.get((int) idx2)).displayName;
                    }
                    break;
                }
                if (this.chatLines != null) {
                    name = ((ItemData) this.chatLines.get((int) idx2)).displayName;
                }
                break;

            case 2:
                if (this.cache != null) {
                    name = ((ItemData) this.cache.get((int) idx1)).displayName;
                }
                break;

            default:
                break;
        }
        this.detailText = name;
    }

    /**
     * Does nothing, not even a reset, when there are no pending items. Otherwise it sizes the
     * list, creates the widget again and sets nextStep to 9.
     */
    public final void openPendingList() {
        if (GameState.getInstance().pendingItems == null) {
            return;
        } else {
            this.resetState();
            this.itemCount = (short) GameState.getInstance().pendingItems.size();
            GameState.getInstance().activeWidget = ScreenManager.createWidget(TextRenderer.getInstance(), GameConfig.listStyle, 1144385017);
            GameState.getInstance().nextStep = 9;
        }
    }

    /**
     * Sizes the list from the given vector. The scroll is adjusted only when the vector has
     * entries, and the pending action is (4, 2) in both cases.
     */
    public final void showVector(Vector list) {
        this.resetState();
        if (list != null && !list.isEmpty()) {
            this.itemCount = (short) list.size();
            this.adjustScroll(this.itemCount, this.getAbsoluteIndex(), this.pageCount);
            this.setPendingAction((byte) 4, (byte) 2);
        } else {
            this.itemCount = 0;
            this.setPendingAction((byte) 4, (byte) 2);
        }
    }

    /**
     * Moves over a grid of GameConfig.columns columns with visibleRows visible rows: scrollPos is
     * the visible row, pageOffset the scroll of the page and tabIndex the column. getRowY is
     * compared against itemTotal - 1, so a move that lands past the last item is undone.
     */
    private void moveItemCursor(byte x) {
        switch (x) {
            case 0x01:
                // Up moves within the page, then scrolls the page, and stops at the top.
                if (this.scrollPos > 0) {
                    this.scrollPos = (short) (this.scrollPos - 1);
                } else if (this.pageOffset != 0) {
                    this.pageOffset = (short) (this.pageOffset - 1);
                }
                break;
            case 0x02:
                // Down is applied first and undone if it passes the last item. Past the last
                // visible row it is undone and the page scrolls one row instead.
                this.scrollPos++;
                if (this.getRowY() > GameState.getInstance().itemTotal - 1) {
                    this.scrollPos = (short) (this.scrollPos - 1);
                } else if (this.scrollPos > this.visibleRows - 1) {
                    this.scrollPos = (short) (this.scrollPos - 1);
                    this.pageOffset = (short) (this.pageOffset + 1);
                }
                break;
            case 0x03:
                this.tabIndex--;
                // Left from column 0 wraps to the last column, or to the last filled column when
                // that would pass the end: 4 columns and 10 items give 10 % 4 - 1 = 1.
                if (this.tabIndex < 0) {
                    this.tabIndex = (byte) (GameConfig.columns - 1);
                    if (this.getRowY() > GameState.getInstance().itemTotal - 1) {
                        this.tabIndex = (byte) (GameState.getInstance().itemTotal % GameConfig.columns - 1);
                    }
                }
                break;
            case 0x04:
                // Right wraps to column 0 after the last column or past the last item.
                this.tabIndex++;
                if (this.tabIndex > GameConfig.columns - 1 || this.getRowY() > GameState.getInstance().itemTotal - 1) {
                    this.tabIndex = 0;
                }
                break;
            default:
                break;
        }

        // Commands -35 and -72 select from cursorMap. Command 33 opens the item detail, 58 checks
        // availability, and every other command selects from subList.
        if (this.command != -35 && this.command != -72) {
            if (this.command == 33) {
                this.openItemDetail();
            } else if (this.command == 58) {
                this.checkItemsAvailable();
            } else {
                this.selectItem(GameState.getInstance().subList, this.getRowY());
            }
        } else {
            this.selectItem(GameState.getInstance().cursorMap, this.getRowY());
        }
    }
}
