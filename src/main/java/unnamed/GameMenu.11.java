/*
 * Turns a confirm press on the active list, grid or dialog screen into an action, switching on the
 * byte `command`. Most branches build an array of labels from the selected entry's data and pass
 * it with the command to `GameUI.a`, usually with the byte 5. Other branches call `NetSender`
 * directly, usually after `Notifier.a().b(true)`, or remove screen states through `GameControl`.
 * The selected entry is read from shared `GameData` vectors and tables at the index from
 * `getAbsoluteIndex`, and `bufferB[1]` picks a sub-action inside several commands. Some commands
 * prepare state that a later press reads, such as command 11 setting `awaitingGem` for command 39.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.Image;

public final class GameMenu implements Actionable {
  /**
   * Set to null together with `chatLines` on every path that closes the command -127 dialog.
   */
  private Hashtable cache;

  private Hashtable chatLines;

  private int panelLeft;

  private int panelTop;

  private int panelWidth;

  private int panelHeight;

  private int frameCounter;

  /**
   * Dropped (set to null) before the -127 dialog is closed or moved to its reward stage.
   */
  private Panel activeDialog;

  private GridLayout grid;

  private Hashtable iconCache;

  private Image backgroundImage;

  private ImageStrip[] arrowButtons;

  private String headerText;

  private String footerText;

  /**
   * Set by command 11 when `lastTab` is 1. While true, command 39 calls `NetSender` with the
   * selected inventory item instead of building the item menu, so the two presses must come in
   * that order.
   */
  private boolean awaitingGem;

  /**
   * Only read by command -39 under `Config.aR` 2: when true, its menu gets a third label between
   * the two it always has.
   */
  private boolean hasSelection2;

  private boolean enabled;

  private boolean highlighted;

  private byte columnCount;

  private byte rowCount;

  private byte selectedColumn;

  private byte selectedRow;

  private byte pageIndex;

  private byte pageTotal;

  private byte tabCount;

  private byte activeTab;

  private byte blinkState;

  private byte arrowState;

  private byte focusIndex;

  /**
   * Bound checked against the selected index in command -7 to decide whether the text comes from
   * `BattleUnit.current.bY`.
   */
  private byte firstListCount;

  /**
   * Second bound in command -7. It is compared with the index minus `firstListCount` when both
   * detail lists exist, and with the raw index when only `ca` exists.
   */
  private byte secondListCount;

  private byte[] slotStates;

  /**
   * Element 1 selects a sub-action within several commands; the value 100 makes `handleSelection`
   * do nothing at all.
   */
  private byte[] bufferB;

  /**
   * Indexed by the selected row in command -10. Each byte is widened to a short before being
   * passed to `NetSender.a`, so negative bytes stay negative.
   */
  private byte[] bufferD;

  /**
   * Command 60 reads elements 0 to 8, each reduced by one, so the array must hold at least nine
   * bytes.
   */
  private byte[] cursorBytes;

  private int scrollX;

  private int scrollY;

  private int dragStartX;

  private int dragStartY;

  private int touchX;

  private int touchY;

  private int listTop;

  private int listBottom;

  private int itemHeight;

  private int itemWidth;

  private int visibleRows;

  private int visibleColumns;

  private int textOffset;

  private int textWidth;

  private int animationTick;

  private int holdTimer;

  private int repeatDelay;

  private int[] layoutRects;

  private short gridOriginX;

  private short gridOriginY;

  private short cellWidth;

  private short cellHeight;

  private short marginX;

  private short marginY;

  private short hintX;

  private short hintY;

  private short titleX;

  private short titleY;

  private short boxWidth;

  private short boxHeight;

  private short rowHeight;

  private Hashtable imageCache;

  public SlotGrid slotSelector;

  public SlotGrid shopSelector;

  public AttributePanel attributeView;

  public TextBox textView;

  public String title2;

  public String hint;

  public String[] options;

  /**
   * Command -10 uses the entry at the selected index as the title passed to `onCommand((byte) -11,
   * ...)`.
   */
  private String[] bonusLines;

  /**
   * Holds two strings per row: index `i << 1` is the displayed text and `(i << 1) + 1` the value
   * passed alongside it. For example, row 3 reads elements 6 and 7.
   */
  public String[] labelPairs;

  public FontLayout fontLayout;

  /**
   * List behind commands -48 and 63. Elements are cast to `PlayerEntry` in -48 and to `Mission` in
   * 63, so its contents must match the active command.
   */
  public Vector entries;

  /**
   * When true, commands 21, 22 and 33 skip the table lookup and keep the compared id at 0.
   */
  private boolean detailLoaded;

  /**
   * Chooses whether commands 21, 22 and 33 read the row item from `BattleUnit.current.bw` (true)
   * or from `GameData`'s `aU` (false).
   */
  private boolean altOpen;

  /**
   * Command 61, skills path without `canUpgrade`: true drops the leading single label from both
   * skill menus.
   */
  public boolean canEnhance;

  /**
   * Command 61: true makes a skill press go straight to the cost checks and confirm dialog, and in
   * state 2 it suppresses the menu entirely.
   */
  public boolean canUpgrade;

  public byte tabIndex;

  /**
   * Passed to `findFlagIndex` by command 35 to find the pressed row in `GameData`'s `G` vector; a
   * negative result leaves the labels null.
   */
  public byte flag;

  public byte viewMode;

  private byte pendingMode;

  /**
   * Command 31 opens an extra one-label menu when this is 3, after any menu it already opened.
   */
  public byte actionType;

  /**
   * Switch key of `handleSelection`; it is also passed back to `GameUI.a` so the opened menu
   * carries the command that opened it.
   */
  public byte command;

  /**
   * In commands 9, 10, 21/22/33, 36 to 39 and 58 it selects between label sets; the value 2
   * suppresses the menu in most of them.
   */
  public byte mode;

  /**
   * Command 21/22/33 subtracts 8 from it to form the key looked up in `BattleUnit.current.bw`. For
   * example, 10 looks up key 2.
   */
  public byte cursorIndex;

  /**
   * Set to 4 by command 11 just before it arms `awaitingGem`.
   */
  private byte socketMode;

  /**
   * Command -10 stores `scrollPos` here, cast to a byte.
   */
  public byte level;

  /**
   * Command -10 stores `pageOffset` here, cast to a byte.
   */
  public byte areaY;

  /**
   * Command -7 acts only in state 4. Command 61 uses states 0 and 1 for the two skill vectors, 2
   * for `bL`, and ignores the rest.
   */
  public byte state;

  /**
   * Stage of the -127 dialog: 0 accepts several `bufferB[1]` actions, 3 accepts only the value 13,
   * and other stages ignore the press.
   */
  public byte dialogStage;

  public byte subState;

  private byte filterIndex;

  /**
   * Command -72 handles tab 0 through `shopSelector` and `aV`, and tab 2 through `aY` and `aU`;
   * other tabs do nothing.
   */
  public byte shopTab;

  public byte detailTab;

  public int totalAmount;

  private int storedAmount;

  /**
   * Command -48 builds labels only for kinds 0 and 1; any other value leaves only the page labels.
   */
  public int listKind;

  public short rowOffset;

  /**
   * Used as an index or choice by several commands. In command 42 the value -1 marks the channel
   * header row rather than a message.
   */
  public short scrollPos;

  public short pageOffset;

  /**
   * Five fixed category titles; command 11 passes the one at index 2 as the title for command 39.
   */
  private static final String[] categoryNames = { "Trang B\u1ecb", "D\u01b0\u1ee3c Ph\u1ea9m", "V\u1eadt Li\u1ec7u",
      "Nhi\u1ec7m V\u1ee5", "\u0110\u1eb7c Bi\u1ec7t" };

  private static String[] lastCategoryNames;

  /**
   * Command 11 reads 1 to start a gem insertion through command 39 and 2 to call `NetSender`
   * directly; other values do nothing.
   */
  public static byte lastTab;

  /**
   * Command 64 calls `NetSender.x` for 0 and builds a paged menu for 1.
   */
  private static byte lastCategory;

  // Opens the option menu (or runs the action) for the entry selected under the current command.
  public final void handleSelection() {
    // The sentinel 100 in `bufferB[1]` blocks every command. Branches that leave `labels` null
    // pass null straight to `GameUI.a`.
    if (bufferB[1] != 100) {
      String[] labels = null;
      switch (this.command) {
      case -127:
        // `KeyState.b` is reset before any stage test, so even a press that ends up doing nothing
        // clears it.
        KeyState.b = 0;
        if (dialogStage == 0) {
          // Value 12 reports choice (0, 0) and closes state 3. It then clears `cache`, `chatLines`
          // and `GameData`'s `bc` and `bb`; every exit from this dialog repeats these four nulls
          // so nothing from it survives into the next opening.
          if (bufferB[1] == 12) {
            choiceMade((byte) 0, (byte) 0);
            if (activeDialog != null)
              activeDialog = null;
            GameControl.a().removeState(3);
            cache = null;
            chatLines = null;
            GameData.a().bc = null;
            GameData.a().bb = null;
            return;
          }
          if (bufferB[1] == 13) {
            // With a `bc` present, the press is refused while `bc.j()` is false and `cache` is
            // non-null, and the dialog stays open; otherwise `bc.g()` becomes the second argument
            // of `choiceMade`.
            if (GameData.a().bc != null) {
              if (!GameData.a().bc.j() && cache != null) {
                Notifier.a().c("Vui l\u00f2ng ch\u1ecdn ph\u1ea7n th\u01b0\u1edfng!");
                return;
              }
              choiceMade((byte) 1, GameData.a().bc.g());
              if (activeDialog != null)
                activeDialog = null;
              GameControl.a().removeState(3);
              cache = null;
              chatLines = null;
              GameData.a().bc = null;
              GameData.a().bb = null;
              return;
            }
            // Without `bc` the choice is reported as (1, 0).
            choiceMade((byte) 1, (byte) 0);
            if (activeDialog != null)
              activeDialog = null;
            GameControl.a().removeState(3);
            cache = null;
            chatLines = null;
            GameData.a().bc = null;
            GameData.a().bb = null;
            return;
          }
          // Value 0 moves to stage 3 with scroll and page offsets reset to 0, so the reward stage
          // starts at its first entry. `loadRewards` is called before `updateLayout`.
          if (bufferB[1] == 0) {
            if (activeDialog != null)
              activeDialog = null;
            dialogStage = 3;
            scrollPos = 0;
            pageOffset = 0;
            loadRewards();
            updateLayout();
            return;
          }
          // Value 20 is refused while `GameUI.a().autoMove` is set. Otherwise it reads the first
          // `Mission` in `aZ` and its target at `e[scrollPos]`, so `scrollPos` must be a valid
          // index into that array. The `NetSender` call is wrapped between `PacketHandler.m()` and
          // `PacketHandler.n()`.
          if (bufferB[1] == 20) {
            if (GameUI.a().autoMove) {
              Notifier.a().c("Kh\u00f4ng th\u1ec3 truy\u1ec1n t\u1ed1ng trong tr\u1ea1ng th\u00e1i chi\u1ebfn \u0111\u1ea5u!");
              return;
            }
            GameData.a().bs = false;
            int missionId = ((Mission) GameData.a().aZ.elementAt(0)).a;
            int target = ((Mission) GameData.a().aZ.elementAt(0)).e[scrollPos];
            Notifier.a().b(true);
            PacketHandler.a();
            PacketHandler.m();
            NetSender.b(missionId, target);
            PacketHandler.a();
            PacketHandler.n();
            return;
          }
          if (bufferB[1] == 4) {
            GameUI.a();
            GameUI.a(this.command, new String[] { "Ch\u1ea5p Nh\u1eadn Nhi\u1ec7m V\u1ee5" }, (byte) 5);
            return;
          }
          return;
        }
        // In stage 3, value 13 reports the current `scrollPos` as the choice. For example,
        // `scrollPos` 2 gives `choiceMade(1, 2)`. Unlike the stage 0 exits, this one leaves
        // `activeDialog` as it is.
        if (dialogStage == 3 && bufferB[1] == 13) {
          choiceMade((byte) 1, (byte) scrollPos);
          GameControl.a().removeState(3);
          cache = null;
          chatLines = null;
          GameData.a().bc = null;
          GameData.a().bb = null;
          return;
        }
        return;

      // Both commands take their labels from the `d` array of the last `MenuOption` in `bv`, so
      // `bv` must not be empty.
      case -113:
      case -46:
        GameUI.a();
        GameUI.a(this.command, ((MenuOption) GameData.a().bv.elementAt(GameData.a().bv.size() - 1)).d, (byte) 5);
        return;

      case -91: {
        // The looked-up value is stored in `LevelData.b().w` before the null check, so a null
        // entry still overwrites it.
        Integer integer = (Integer) GameData.a().j.elementAt(getAbsoluteIndex());
        LevelData.b().w = integer;
        if (integer != null) {
          // When `LevelData.b().t` equals `GameUI`'s `ar`, the item is found in `C` and `moveTo`
          // is called with its `bu` and `bv`; `closeMap` runs only if `moveTo` returns true.
          // Otherwise the id goes to `NetSender.a` with the byte 7.
          if (LevelData.b().t == GameUI.a().ar) {
            Item item;
            if ((item = (Item) GameData.a().C.get(integer)) != null) {
              DebugLog.a();
              if (GameUI.a().moveTo(item.bu, item.bv)) {
                GameUI.a().closeMap();
                return;
              }
              return;
            }
            DebugLog.a();
            return;
          }
          Notifier.a().b(true);
          NetSender.a((byte) 7, GameUI.a().ar, LevelData.b().v, integer.intValue());
          return;
        }
        return;
      }

      case -83:
        // The index is cast to a byte, so rows past 127 wrap to negative values. State 9 is
        // removed after the call.
        NetSender.h((byte) getAbsoluteIndex());
        GameControl.a().removeState(9);
        return;

      case -82:
        // The result of `getAbsoluteIndex` is discarded here. The current selection is passed to
        // `GameUI.a`, then cleared, and only then is `confirmAction` called.
        GameUI.a();
        getAbsoluteIndex();
        GameUI.a(currentSelection());
        clearSelection();
        confirmAction();
        return;

      case -81:
        // Uses `break` instead of `return`, which has the same effect because nothing follows the
        // switch.
        confirmAction();
        refreshPanel();
        break;

      case -72:
        switch (shopTab) {
        case 0:
          // The menu opens only when the selected key is present in its table; an empty or missing
          // table shows nothing.
          if (GameData.a().aV != null && GameData.a().aV.containsKey(new Integer(shopSelector.g()))) {
            GameUI.a();
            GameUI.a(this.command, new String[] { "Mua H\u00e0ng", "Xem Thu\u1ed9c T\u00ednh" }, (byte) 5);
          }
          return;
        case 2:
          if (GameData.a().aU != null && GameData.a().aU.containsKey(new Integer(GameData.a().aY.g()))) {
            GameUI.a();
            GameUI.a(this.command, new String[] { "Xem Thu\u1ed9c T\u00ednh" }, (byte) 5);
          }
          return;
        default:
          return;
        }

      case -51:
        if (GameData.a().dX != null) {
          // Each element of `dX` is a `String[]`, and its element 1 becomes the label at the same
          // position.
          String[] choices = new String[GameData.a().dX.size()];
          for (int idx = 0; idx < choices.length; idx++)
            choices[idx] = ((String[]) GameData.a().dX.elementAt(idx))[1];
          GameUI.a();
          GameUI.a(this.command, choices, (byte) 5);
          return;
        }
        return;

      case -50:
        // Three label sets depending on `cy` and `aQ.bd`. When `cy` is non-zero and `bd` is
        // neither 1 nor 2, `labels` stays null.
        if (GameData.a().cy == 0) {
          Vector vector = new Vector();
          vector.addElement("Ch\u1ecdn T\u00ecnh Nh\u00e2n");
          vector.addElement("H\u01b0\u1edbng D\u1eabn K\u1ebft H\u00f4n");
          vector.addElement("Tr\u1edf L\u1ea1i");
          labels = new String[vector.size()];
          for (short s = 0; s < vector.size(); s = (short) (s + 1))
            labels[s] = (String) vector.elementAt(s);
        } else if (GameData.a().aQ.bd == 1) {
          Vector vector = new Vector();
          vector.addElement("Tin Ri\u00eang");
          vector.addElement("Chia Tay");
          vector.addElement("M\u1eddi V\u00e0o \u0110\u1ed9i");
          vector.addElement("Tr\u1edf L\u1ea1i");
          labels = new String[vector.size()];
          for (short s = 0; s < vector.size(); s = (short) (s + 1))
            labels[s] = (String) vector.elementAt(s);
        } else if (GameData.a().aQ.bd == 2) {
          Vector vector = new Vector();
          vector.addElement("Tin Ri\u00eang");
          vector.addElement("Truy\u1ec1n T\u1ed1ng");
          vector.addElement("M\u1eddi V\u00e0o \u0110\u1ed9i");
          vector.addElement("Bu\u1ed9c Ly D\u1ecb");
          labels = new String[vector.size()];
          for (short s = 0; s < vector.size(); s = (short) (s + 1))
            labels[s] = (String) vector.elementAt(s);
        }
        GameUI.a();
        GameUI.a(this.command, labels, (byte) 5);
        return;

      case -49: {
        String text = "";
        // The display string loses its first two characters unless it contains the fixed marker
        // phrase, in which case an empty string is passed; the paired value is always passed
        // unchanged.
        if (this.labelPairs[getAbsoluteIndex() << 1].indexOf("Kh\u00f4ng S\u1eed D\u1ee5ng") == -1)
          text = this.labelPairs[getAbsoluteIndex() << 1].substring(2);
        InputForm.a().c(text, this.labelPairs[(getAbsoluteIndex() << 1) + 1]);
        return;
      }

      case -48:
        if (entries != null) {
          byte layoutMode = getLayoutMode();
          Vector vector = new Vector();
          if (listKind == 0) {
            // Kind 0 returns without a menu when `GameData.L[0]` is 0.
            if (GameData.L[listKind] == 0)
              return;
            byte kindIndex = findKindIndex((byte) listKind);
            if (listKind >= 0) {
              PlayerEntry player = (PlayerEntry) entries.elementAt(kindIndex);
              vector.addElement("Ki\u1ec3m Tra");
              if (player.h) {
                vector.addElement("Tin Ri\u00eang");
                vector.addElement("M\u1eddi V\u00e0o \u0110\u1ed9i");
              }
              vector.addElement("Tho\u00e1t Kh\u1ecfi");
              vector.addElement("Tr\u1edf L\u1ea1i");
            }
          } else {
            byte kindIndex;
            // Kind 1 needs a non-negative index from `findKindIndex`. `BattleUnit.current.av` 0
            // gives one more label than 1, and any other value adds none. In both kinds,
            // `player.h` adds two labels.
            if (listKind == 1 && (kindIndex = findKindIndex((byte) listKind)) >= 0) {
              PlayerEntry player = (PlayerEntry) entries.elementAt(kindIndex);
              if (BattleUnit.current.av == 0) {
                vector.addElement("Ki\u1ec3m Tra");
                if (player.h) {
                  vector.addElement("Tin Ri\u00eang");
                  vector.addElement("M\u1eddi V\u00e0o \u0110\u1ed9i");
                }
                vector.addElement("T\u1eeb B\u1ecf");
                vector.addElement("Tr\u1edf L\u1ea1i");
              } else if (BattleUnit.current.av == 1) {
                vector.addElement("Ki\u1ec3m Tra");
                if (player.h) {
                  vector.addElement("Tin Ri\u00eang");
                  vector.addElement("M\u1eddi V\u00e0o \u0110\u1ed9i");
                }
                vector.addElement("Tr\u1edf L\u1ea1i");
              }
            }
          }
          // Page navigation labels are appended from `getLayoutMode`: 2 and 3 each add one, and 4
          // adds both, with the one used by 3 first. Any other mode adds none. Commands -33/-32,
          // -31 and 64 append the same tail.
          if (layoutMode == 2) {
            vector.addElement("Trang K\u1ebf");
          } else if (layoutMode == 3) {
            vector.addElement("Trang Cu\u1ed1i");
          } else if (layoutMode == 4) {
            vector.addElement("Trang Cu\u1ed1i");
            vector.addElement("Trang K\u1ebf");
          }
          // The vector is copied into a fixed array because `GameUI.a` takes a `String[]`.
          labels = new String[vector.size()];
          for (short s = 0; s < vector.size(); s = (short) (s + 1))
            labels[s] = (String) vector.elementAt(s);
        }
        GameUI.a();
        GameUI.a(this.command, labels, (byte) 5);
        return;

      case -47:
        GameUI.a();
        // Labels come from the last `MenuOption` in `bv`, filtered through `pickStrings` with the
        // pattern "01245".
        GameUI.a(this.command, pickStrings(
            ((MenuOption) GameData.a().bv.elementAt(GameData.a().bv.size() - 1)).d, "01245"), (byte) 5);
        return;

      case -44:
        // Opens a menu only for `bufferB[1]` 4, using the last `MenuOption`'s labels.
        if (bufferB[1] == 4) {
          GameUI.a();
          GameUI.a(this.command, ((MenuOption) GameData.a().bv.elementAt(GameData.a().bv.size() - 1)).d, (byte) 5);
          return;
        }
        return;

      case -43: {
        String[] choices = null;
        // `Config.aR` values 3 and 21 to 25 share one label pair, 10 has another, and any other
        // value opens nothing.
        switch (Config.aR) {
        case 3:
        case 21:
        case 22:
        case 23:
        case 24:
        case 25:
          choices = new String[] { "G\u1eedi V\u00e0o", "Xem Thu\u1ed9c T\u00ednh" };
          break;
        case 10:
          choices = new String[] { "Xu\u1ea5t Ra", "Xem Thu\u1ed9c T\u00ednh" };
          break;
        default:
          break;
        }
        if (choices != null) {
          GameUI.a();
          GameUI.a(this.command, choices, (byte) 5);
          return;
        }
        return;
      }

      case -39: {
        String[] choices = null;
        switch (Config.aR) {
        case 2:
          // Before the labels are built, `GameData`'s `bj` is set from `bd.g()`, or to 0 when
          // there is no `bd`, so later steps read the selection made here.
          if (GameData.a().bd != null) {
            GameData.a().bj = GameData.a().bd.g();
          } else {
            GameData.a().bj = 0;
          }
          if (hasSelection2) {
            choices = new String[] { "Mua M\u1ed9t", "Mua Nhi\u1ec1u", "Xem Thu\u1ed9c T\u00ednh" };
            break;
          }
          choices = new String[] { "Mua M\u1ed9t", "Xem Thu\u1ed9c T\u00ednh" };
          break;
        case 3:
          choices = new String[] { "B\u00e1n", "Xem Thu\u1ed9c T\u00ednh" };
          break;
        default:
          break;
        }
        if (choices != null) {
          GameUI.a();
          GameUI.a(this.command, choices, (byte) 5);
          return;
        }
        return;
      }

      case -38: {
        // Nothing opens while `aZ` is null; otherwise the four labels are fixed and do not depend
        // on the row.
        if (GameData.a().aZ == null)
          return;
        byte cmd = this.command;
        String[] choices = { "Ki\u1ec3m Tra", "Th\u00eam B\u1ea1n", "M\u1eddi V\u00e0o \u0110\u1ed9i",
            "Th\u00eam Th\u00e0nh Vi\u00ean" };
        GameUI.a();
        GameUI.a(cmd, choices, (byte) 5);
        return;
      }

      case -37:
        // Acts only when the choice differs from the stored `cH`, so pressing the current value
        // does nothing. The new value is stored before `NetSender.p` is called, and
        // `setPendingAction((byte) 100, (byte) 2)` follows.
        if (scrollPos != GameData.a().cH) {
          GameData.a().cH = (byte) scrollPos;
          NetSender.p();
          setPendingAction((byte) 100, (byte) 2);
          return;
        }
        return;

      case -36: {
        String[] choices;
        if (GameData.a().aZ != null) {
          // With entries, an entry whose `b` is 0 gets three labels and any other gets four. With
          // no `aZ`, a single label is shown.
          if (((QuestEntry) GameData.a().aZ.elementAt(getAbsoluteIndex())).b == 0) {
            choices = new String[] { "Ki\u1ec3m Tra", "Vi\u1ebft Th\u01b0", "X\u00f3a" };
          } else {
            choices = new String[] { "Ki\u1ec3m Tra", "Vi\u1ebft Th\u01b0", "Tr\u1ea3 L\u1eddi",
                "X\u00f3a" };
          }
        } else {
          choices = new String[] { "Vi\u1ebft Th\u01b0" };
        }
        GameUI.a();
        GameUI.a(this.command, choices, (byte) 5);
        return;
      }

      case -35:
        openTab((byte) 5);
        return;

      case -33:
      case -32: {
        String[] choices;
        if (GameData.a().aZ != null) {
          byte layoutMode = getLayoutMode();
          Vector vector = new Vector();
          // The two commands share this code and differ only in their first label.
          if (this.command == -32) {
            vector.addElement("Th\u00eam V\u00e0o S\u1ed5 \u0110en");
          } else {
            vector.addElement("Th\u00eam K\u1ebb Th\u00f9");
          }
          vector.addElement("X\u00f3a");
          if (layoutMode == 2) {
            vector.addElement("Trang K\u1ebf");
          } else if (layoutMode == 3) {
            vector.addElement("Trang Cu\u1ed1i");
          } else if (layoutMode == 4) {
            vector.addElement("Trang Cu\u1ed1i");
            vector.addElement("Trang K\u1ebf");
          }
          choices = new String[vector.size()];
          for (short s = 0; s < vector.size(); s = (short) (s + 1))
            choices[s] = (String) vector.elementAt(s);
        } else if (this.command == -32) {
          choices = new String[] { "Th\u00eam V\u00e0o S\u1ed5 \u0110en" };
        } else {
          choices = new String[] { "Th\u00eam K\u1ebb Th\u00f9" };
        }
        GameUI.a();
        GameUI.a(this.command, choices, (byte) 5);
        return;
      }

      case -31: {
        String[] choices;
        if (GameData.a().aZ != null) {
          byte layoutMode = getLayoutMode();
          // `player.h` adds two labels between the fixed ones; with no `aZ` only one label is
          // offered.
          PlayerEntry player = (PlayerEntry) GameData.a().aZ.elementAt(getAbsoluteIndex());
          Vector vector = new Vector();
          vector.addElement("Ki\u1ec3m Tra");
          vector.addElement("Th\u00eam B\u1ea1n");
          if (player.h) {
            vector.addElement("Tin Ri\u00eang");
            vector.addElement("M\u1eddi V\u00e0o \u0110\u1ed9i");
          }
          vector.addElement("G\u1eedi Th\u01b0");
          vector.addElement("X\u00f3a");
          if (layoutMode == 2) {
            vector.addElement("Trang K\u1ebf");
          } else if (layoutMode == 3) {
            vector.addElement("Trang Cu\u1ed1i");
          } else if (layoutMode == 4) {
            vector.addElement("Trang Cu\u1ed1i");
            vector.addElement("Trang K\u1ebf");
          }
          choices = new String[vector.size()];
          for (short s = 0; s < vector.size(); s = (short) (s + 1))
            choices[s] = (String) vector.elementAt(s);
        } else {
          choices = new String[] { "Th\u00eam B\u1ea1n" };
        }
        GameUI.a();
        GameUI.a(this.command, choices, (byte) 5);
        return;
      }

      case -25: {
        // The assignment inside the condition both flips `Config.bn` and tests the new value.
        // Turning it on resets `br` and the counters, sets `bo` to -1, and starts a `PingTest`;
        // turning it off builds the report below.
        if (Config.bn = !Config.bn) {
          Config.br.clear();
          Config.bo = -1;
          Config.bu = 0L;
          Config.bp = 0L;
          Config.bq = 0L;
          Config.bv = 0;
          Notifier.a().b(true);
          new PingTest().start();
          return;
        }
        Notifier.a().b(false);
        // Average is `bu / (bo - (bt - bv)) - 10`. For example, `bu` 4000, `bo` 40, `bt` 10 and
        // `bv` 10 give 4000 / 40 - 10 = 90, and the lost count is 40 - 10 + 1 = 31.
        long averageDelay = Config.bu / (Config.bo - (Config.bt - Config.bv)) - 10L;
        int lostPackets = Config.bo - Config.bv + 1;
        String verdict;
        // Thresholds 30, 60 and 150 pick one of four verdict texts; the 90 from the example picks
        // the third.
        if (averageDelay < 30L) {
          verdict = "TUY\u1ec6T V\u1edcI: \u0110\u1ed9 tr\u1ec5 t\u1eeb m\u1ea1ng c\u1ee7a b\u1ea1n t\u1edbi m\u00e1y ch\u1ee7 l\u00e0 ho\u00e0n h\u1ea3o \u0111\u1ec3 ch\u01a1i game m\u00e0 kh\u00f4ng g\u1eb7p b\u1ea5t k\u00ec v\u1ea5n \u0111\u1ec1 g\u00ec.";
        } else if (averageDelay < 60L) {
          verdict = "CH\u00daC M\u1eeaNG: \u0110\u1ed9 tr\u1ec5 t\u1eeb m\u1ea1ng c\u1ee7a b\u1ea1n t\u1edbi m\u00e1y ch\u1ee7 l\u00e0 b\u00ecnh th\u01b0\u1eddng \u0111\u1ec3 ch\u01a1i game.";
        } else if (averageDelay < 150L) {
          verdict = "CH\u00da \u00dd: \u0110\u1ed9 tr\u1ec5 t\u1eeb m\u1ea1ng c\u1ee7a b\u1ea1n t\u1edbi m\u00e1y ch\u1ee7 l\u00e0 cao! Vui l\u00f2ng ki\u1ec3m tra c\u00e0i \u0111\u1eb7t m\u1ea1ng c\u1ee7a b\u1ea1n, n\u1ebfu ti\u1ebfp t\u1ee5c ch\u01a1i game v\u1edbi \u0111\u1ed9 tr\u1ec5 cao c\u00f3 th\u1ec3 g\u00e2y ra t\u00ecnh tr\u1ea1ng m\u1ea5t k\u1ebft n\u1ed1i t\u1edbi m\u00e1y ch\u1ee7 n\u1ebfu ti\u1ebfp t\u1ee5c ch\u01a1i game.";
        } else {
          verdict = "C\u1ea2NH B\u00c1O: \u0110\u1ed9 tr\u1ec5 t\u1eeb m\u1ea1ng c\u1ee7a b\u1ea1n t\u1edbi m\u00e1y ch\u1ee7 l\u00e0 r\u1ea5t cao! Vui l\u00f2ng ki\u1ec3m tra c\u00e0i \u0111\u1eb7t m\u1ea1ng ho\u1eb7c li\u00ean h\u1ec7 v\u1edbi nh\u00e0 cung c\u1ea5p d\u1ecbch v\u1ee5 m\u1ea1ng c\u1ee7a b\u1ea1n, n\u1ebfu ti\u1ebfp t\u1ee5c ch\u01a1i game v\u1edbi \u0111\u1ed9 tr\u1ec5 r\u1ea5t cao c\u00f3 th\u1ec3 g\u00e2y ra l\u1ed7i kh\u00f4ng mong mu\u1ed1n.";
        }
        StringBuilder builder = new StringBuilder("TH\u1ed0NG K\u00ca K\u1ebeT QU\u1ea2 KI\u1ec2M TRA M\u1ea0NG\n-----------------------------------------------------\nPh\u01b0\u01a1ng th\u1ee9c ki\u1ec3m tra: ");
        boolean pingMode = GameSettings.h;
        String report = builder.append("K\u1ebft n\u1ed1i SOCKET\nS\u1ed1 g\u00f3i tin \u0111\u01b0\u1ee3c g\u1eedi \u0111i: ")
            .append(Config.bo).append(".\n\u0110\u1ed9 tr\u1ec5 trung b\u00ecnh: ").append(averageDelay)
            .append("ms.\nS\u1ed1 g\u00f3i tin b\u1ecb m\u1ea5t: ").append(lostPackets).append(".\n\n")
            .append(verdict)
            .append("\n\nNh\u1ea5n \u201cX\u00e1c Nh\u1eadn\u201d \u0111\u1ec3 ki\u1ec3m tra l\u1ea1i, nh\u1ea5n \u201cQuay L\u1ea1i\u201d \u0111\u1ec3 quay tr\u1edf v\u1ec1 tr\u00f2 ch\u01a1i.")
            .toString();
        // `br` is cleared first, so after this call key 0 holds only the new report.
        Config.br.clear();
        Config.br.put(0, report);
        return;
      }

      case -24:
        // State 3 is removed before state 4 is created, and then `InfoScreen` is given -19.
        GameControl.a().removeState(3);
        GameControl.a().createState((byte) 4);
        InfoScreen.a().a((byte) -19);
        return;

      case -22:
        // States 9, 3 and 4 are removed in that order before `PacketHandler.i()`.
        GameControl.a().removeState(9);
        GameControl.a().removeState(3);
        GameControl.a().removeState(4);
        PacketHandler.a();
        PacketHandler.i();
        return;

      case -20:
        // The title is set through `onCommand` first. `GameData`'s `dg[2]` is parsed as an int, so
        // a non-numeric value throws before `NetSender.a` runs.
        onCommand((byte) -22, "Trung T\u00e2m N\u1ea1p Ti\u1ec1n");
        GameData.a().da.elementAt(getAbsoluteIndex());
        Notifier.a().b(true);
        NetSender.a(Integer.parseInt(GameData.a().dg[2]), GameData.a().db, GameData.a().dc);
        return;

      case -18:
        InputForm.a().a((byte) -19);
        return;

      case -16: {
        // `ChatManager.q` is cleared first. A non-empty element 4 of the selected row is parsed as
        // an int, so a non-numeric value throws before `NetSender` is reached.
        ChatManager.q = null;
        String amountText;
        if ((amountText = ((String[]) GameData.a().da.elementAt(getAbsoluteIndex()))[4]) != null
            && !amountText.equals(""))
          Integer.parseInt(amountText);
        if (GameData.dz != null) {
          String selectedCode = GameData.dz;
        }
        Notifier.a().b(true);
        // A non-empty `dd` goes to `NetSender.e`; otherwise `NetSender.v` is called. In both cases
        // `dd` is cleared afterwards.
        if (GameData.a().dd != null && !GameData.a().dd.equals("")) {
          String cardCode = GameData.a().dd;
          String configText = Config.J;
          NetSender.e(cardCode);
        } else {
          String configText = Config.J;
          NetSender.v();
        }
        GameData.a().dd = null;
        return;
      }

      case -15: {
        // Element 1 of the selected `cX` row is parsed as a byte, so text outside -128 to 127
        // throws before anything is sent.
        byte option = Byte.parseByte(((String[]) GameData.cX.elementAt(getAbsoluteIndex()))[1]);
        Notifier.a().b(true);
        NetSender.a((byte) 0, option);
        return;
      }

      case -11:
        // Needs `aY` with `j()` true. `Lookup.a` picks the table key in `aX` from
        // `GridLayout.e()`, and the item is looked up in that table by `aY.g()`.
        if (GameData.a().aY != null && GameData.a().aY.j()) {
          Lookup.a();
          int tableKey = Lookup.a(GameData.a().aX, GridLayout.e());
          ItemData itemData;
          if ((itemData = (ItemData) ((Hashtable) GameData.a().aX.get(tableKey))
              .get(new Integer(GameData.a().aY.g()))) != null) {
            // The item qualifies when `d` is false, the current time lies within `f` to `g`
            // whenever `e` is set, and `i` is above 0 whenever `h` is set. For example, `e` true
            // with `f` 1000, `g` 2000 and a time of 1500 passes that test.
            if (!itemData.d && (!itemData.e
                || itemData.f <= System.currentTimeMillis() && itemData.g >= System.currentTimeMillis())
                && (!itemData.h || itemData.i > 0)) {
              // With `bufferB[1]` 22, `ce` is set to 1 and the price `l` is checked against the
              // balance chosen by currency `j`: 32 uses `BattleUnit.instanceCount`, 16 uses
              // `Config.q`, and any other value uses `BattleUnit.lastTime`. A short balance shows
              // a notice instead of calling `purchaseSelected`.
              if (bufferB[1] == 22) {
                byte currency = itemData.j;
                int price = itemData.l;
                GameData.a().ce = 1;
                if (currency == 32) {
                  if (BattleUnit.instanceCount >= price) {
                    purchaseSelected();
                    return;
                  }
                  Notifier.a().c("S\u1ed1 d\u01b0 Xu Mobius kh\u00f4ng \u0111\u1ee7!");
                  return;
                }
                if (currency == 16) {
                  if (Config.q >= price) {
                    purchaseSelected();
                    return;
                  }
                  Notifier.a().c("S\u1ed1 d\u01b0 Kim C\u01b0\u01a1ng kh\u00f4ng \u0111\u1ee7!");
                  return;
                }
                if (BattleUnit.lastTime >= price) {
                  purchaseSelected();
                  return;
                }
                Notifier.a().c("S\u1ed1 d\u01b0 V\u00e0ng kh\u00f4ng \u0111\u1ee7!");
                return;
              }
              // Without that sub-action the press opens a two-label menu rather than buying.
              String[] choices = { "Mua L\u1ebb", "Mua Nhi\u1ec1u" };
              GameUI.a();
              GameUI.a(this.command, choices, (byte) 5);
              return;
            }
            Notifier.a().c("M\u1eb7t h\u00e0ng n\u00e0y hi\u1ec7n kh\u00f4ng c\u00f3 s\u1eb5n \u0111\u1ec3 mua s\u1eafm!");
            return;
          }
        }
        return;

      case -10:
        Notifier.a().b(true);
        // The row's `bufferD` value is passed widened to a short. `scrollPos` and `pageOffset` are
        // then stored into byte fields, so 300 would become 44.
        NetSender.a((short) bufferD[getAbsoluteIndex()]);
        GameData.a();
        getAbsoluteIndex();
        level = (byte) scrollPos;
        areaY = (byte) pageOffset;
        onCommand((byte) -11, bonusLines[getAbsoluteIndex()]);
        return;

      case -7:
        // Acts only in state 4. A new `InfoPopup` is constructed before the text is chosen, so the
        // popup exists even when no text branch matches. The text is element 1 of the selected row
        // of `bY` or `ca`.
        if (state == 4) {
          new InfoPopup("Th\u00f4ng Tin Nh\u00e2n V\u1eadt", 9263661, this.command);
          // When both detail arrays and their companions `bX` and `bZ` are present, indices up to
          // `firstListCount` read `bY` and later ones read `ca`. When only one pair is present,
          // that array is read alone.
          if (BattleUnit.current.bY != null && !BattleUnit.current.bY.equals("") && BattleUnit.current.bX != null
              && BattleUnit.current.ca != null && !BattleUnit.current.ca.equals("")
              && BattleUnit.current.bZ != null) {
            if (getAbsoluteIndex() <= firstListCount) {
              InfoPopup.a().a(BattleUnit.current.bY[getAbsoluteIndex()][1]);
              return;
            }
            if (getAbsoluteIndex() - firstListCount <= secondListCount) {
              InfoPopup.a().a(BattleUnit.current.ca[getAbsoluteIndex()][1]);
              return;
            }
            return;
          }
          if (BattleUnit.current.bY != null && !BattleUnit.current.bY.equals("") && BattleUnit.current.bX != null) {
            if (getAbsoluteIndex() <= firstListCount) {
              InfoPopup.a().a(BattleUnit.current.bY[getAbsoluteIndex()][1]);
              return;
            }
            return;
          }
          if (BattleUnit.current.ca != null && !BattleUnit.current.ca.equals("") && BattleUnit.current.bZ != null
              && getAbsoluteIndex() <= secondListCount) {
            InfoPopup.a().a(BattleUnit.current.ca[getAbsoluteIndex()][1]);
            return;
          }
        }
        return;

      case -6:
        // Offers the single label only when `attributeView.f()` is a key in `aO`.
        if (GameData.a().aO != null && GameData.a().aO.containsKey(new Integer(attributeView.f()))) {
          String[] choices = { "Xem Thu\u1ed9c T\u00ednh" };
          GameUI.a();
          GameUI.a(this.command, choices, (byte) 5);
          return;
        }
        return;

      case -5: {
        GameData.a();
        // The two labels are fixed; the preceding `GameData.a()` result is discarded.
        String[] choices = { "C\u01b0\u1eddng H\u00f3a", "Ki\u1ec3m Tra" };
        GameUI.a();
        GameUI.a(this.command, choices, (byte) 5);
        return;
      }

      case 1:
        // Ignored unless `GameData`'s `P` is true.
        if (!GameData.a().P)
          return;
        // With `bP` present, `cc` is reset. The id compared against 800001 is `b[index]` when `bv`
        // holds exactly one option, and otherwise `c` of the last option. A match opens
        // `InputForm` with -42; any other id passes `scrollPos` and `pageOffset` to `NetSender.a`,
        // each truncated to a byte first.
        if (GameData.a().bP != null) {
          GameData.a().cc = 0;
          byte size = (byte) GameData.a().bv.size();
          MenuOption option = (MenuOption) GameData.a().bv.elementAt(size - 1);
          if ((size == 1 ? option.b[getAbsoluteIndex()] : option.c) == 800001) {
            InputForm.a();
            InputForm.a().a((byte) -42);
            return;
          }
          NetSender.a((short) (byte) scrollPos, (short) (byte) pageOffset, 0);
          return;
        }
        // Without `bP`, `bR.a` 0 or 1 removes state 3 and passes `bR.bi` to `NetSender.e` or
        // `NetSender.f`; other values do nothing.
        switch (GameData.a().bR.a) {
        case 0:
          GameControl.a().removeState(3);
          NetSender.e(GameData.a().bR.bi);
          return;
        case 1:
          GameControl.a().removeState(3);
          NetSender.f(GameData.a().bR.bi);
          break;
        default:
          break;
        }
        return;

      case 9:
        // These menus are opened with the byte 10 instead of 5; `mode` 2 gets two labels, 0 gets
        // one, and other modes none.
        if (mode == 2) {
          String[] choices = { "\u0110\u00ednh K\u00e8m V\u1eadt Ph\u1ea9m", "Xem Th\u00f4ng Tin" };
          GameUI.a();
          GameUI.a(this.command, choices, (byte) 10);
          return;
        }
        if (mode == 0) {
          String[] choices = { "Xem Th\u00f4ng Tin" };
          GameUI.a();
          GameUI.a(this.command, choices, (byte) 10);
          return;
        }
        return;

      case 10:
        // Only `bufferB[1]` 4 builds labels. With `cK` 0 the set depends on `mode` 1 or 0; any
        // other `cK` always gives two labels. `mode` 2 never opens the menu.
        if (bufferB[1] == 4) {
          if (GameData.a().cK == 0) {
            if (mode == 1) {
              labels = new String[] { "Xem Thu\u1ed9c T\u00ednh", "Trang B\u1ecb", "\u0110\u1ee5c L\u1ed7",
                  "Kh\u1ea3m Tinh Th\u1ea1ch", "T\u00e1ch Tinh Th\u1ea1ch", "S\u1eafp X\u1ebfp",
                  "V\u1ee9t B\u1ecf", "Tr\u1edf L\u1ea1i" };
            } else if (mode == 0) {
              labels = new String[] { "Xem Thu\u1ed9c T\u00ednh", "Th\u00e1o Ra", "Tr\u1edf L\u1ea1i" };
            }
          } else {
            labels = new String[] { "Th\u00eam H\u00e0ng H\u00f3a", "Xem Chi Ti\u1ebft" };
          }
          if (mode != 2) {
            GameUI.a();
            GameUI.a(this.command, labels, (byte) 5);
            return;
          }
        }
        return;

      case 11:
        // Both tabs first require `isStoneAllowed` for the hole from `slotSelector.g()`. Tab 1
        // records `socketMode` 4, `awaitingGem` and `dj`, then switches to command 39 so that the
        // next press there picks the gem. Tab 2 calls `NetSender.a` at once with the byte 2 and a
        // gem id of 0.
        if (lastTab == 1) {
          if (isStoneAllowed((int) this.slotSelector.g())) {
            socketMode = 4;
            awaitingGem = true;
            GameData.a().dj = this.slotSelector.g();
            onCommand((byte) 39, categoryNames[2]);
            return;
          }
          Notifier.a().c("Ch\u1ec9 c\u00f3 th\u1ec3 kh\u1ea3m tinh th\u1ea1ch v\u00e0o l\u1ed7 \u0111\u00e3 \u0111\u01b0\u1ee3c \u0111\u1ee5c v\u00e0 l\u1ed7 tr\u1ed1ng. Vui l\u00f2ng ch\u1ecdn l\u1ea1i!");
          return;
        }
        if (lastTab == 2) {
          if (isStoneAllowed((int) this.slotSelector.g())) {
            byte slot = (byte) GameData.a().di;
            Notifier.a().b(true);
            NetSender.a(slot, (byte) 2, 0, this.slotSelector.g());
            return;
          }
          Notifier.a().c("Ch\u1ec9 c\u00f3 th\u1ec3 t\u00e1ch tinh th\u1ea1ch tr\u00ean nh\u1eefng l\u1ed7 \u0111\u00e3 \u0111\u01b0\u1ee3c kh\u1ea3m tinh th\u1ea1ch. Vui l\u00f2ng ch\u1ecdn l\u1ea1i!");
          return;
        }
        return;

      case 21:
      case 22:
      case 33: {
        int petId = 0;
        // The id to compare is `L` of the row item, from `BattleUnit.current.bw` when `altOpen`
        // and from `aU` otherwise. With `detailLoaded` it stays 0, so the first label set depends
        // only on whether `aw` is 0.
        if (!detailLoaded) {
          if (altOpen) {
            petId = ((ItemData) BattleUnit.current.bw.get(new Integer(getRowY()))).L;
          } else {
            petId = ((ItemData) GameData.a().aU.get(new Integer(getRowY()))).L;
          }
        }
        String[] choices;
        if (BattleUnit.current.aw == petId) {
          choices = new String[] { "Thu H\u1ed3i Tr\u00e2n Th\u00fa" };
        } else {
          choices = new String[] { "Tri\u1ec7u H\u1ed3i Tr\u00e2n Th\u00fa" };
        }
        // In `mode` 0, an item in `bw` at key `cursorIndex - 8` replaces the choice with a fixed
        // two-label set.
        if (mode == 0 && BattleUnit.current.bw.get(new Integer(cursorIndex - 8)) != null)
          choices = new String[] { "Tr\u00e2n Th\u00fa T\u1ecda K\u1ef5",
              "Tr\u00e2n Th\u00fa Chi\u1ebfn \u0110\u1ea5u" };
        if (mode != 2) {
          GameUI.a();
          GameUI.a(this.command, choices, (byte) 5);
          return;
        }
        return;
      }

      case 31: {
        // The size of `bv` is read before the lookups; the label list comes from the last
        // `MenuOption` in `bv` when `aY.g()` is present in `aU`.
        byte size = (byte) GameData.a().bv.size();
        if (GameData.a().aU != null && GameData.a().aU.get(new Integer(GameData.a().aY.g())) != null) {
          if (title2.indexOf("L\u01b0u") == -1 && title2.indexOf("") == -1 && title2.indexOf("B\u00e1n") == -1
              && ((ItemData) GameData.a().aU.get(new Integer(GameData.a().aY.g()))).H != 0) {
            Notifier.a().c("M\u1eb7t h\u00e0ng kh\u00f4ng th\u1ec3 \u0111em ra giao d\u1ecbch!");
          } else {
            String[] optionLabels = ((MenuOption) GameData.a().bv.elementAt(size - 1)).d;
            GameUI.a();
            GameUI.a(this.command, optionLabels, (byte) 5);
          }
        }
        // Independently of the first branch, `actionType` 3 then opens a one-label menu, so one
        // press can call `GameUI.a` twice.
        if (actionType == 3) {
          String[] choices = { "G\u1eedi Th\u01b0" };
          GameUI.a();
          GameUI.a(this.command, choices, (byte) 5);
          return;
        }
        return;
      }

      case 34:
        if (GameData.a().aZ != null) {
          PlayerEntry player;
          // `isSelf` compares the row's name `e` with `BattleUnit.current.br`.
          boolean isSelf = (player = (PlayerEntry) GameData.a().aZ.elementAt(getAbsoluteIndex())).e
              .equals(BattleUnit.current.br);
          // Only `am` 1, 2 or 3 builds labels; any other value leaves `labels` null. For other
          // players, `am` 3 omits the final label. For one's own row only `am` 2 or 1 get it.
          if (BattleUnit.current.am == 3 || BattleUnit.current.am == 2 || BattleUnit.current.am == 1) {
            Vector vector = new Vector();
            if (!isSelf) {
              vector.addElement("Ki\u1ec3m Tra");
              vector.addElement("Th\u00eam Th\u00e0nh Vi\u00ean");
              if (player.h) {
                vector.addElement("Tin Ri\u00eang");
                vector.addElement("M\u1eddi V\u00e0o \u0110\u1ed9i");
              }
              vector.addElement("Th\u00eam B\u1ea1n");
              vector.addElement("Th\u00eam V\u00e0o S\u1ed5 \u0110en");
              vector.addElement("Qu\u1ea3n L\u00fd Bang");
              vector.addElement("Th\u00f4ng Tin Bang H\u1ed9i");
              if (BattleUnit.current.am != 3)
                vector.addElement("R\u1eddi Bang");
              labels = new String[vector.size()];
              for (short s = 0; s < vector.size(); s = (short) (s + 1))
                labels[s] = (String) vector.elementAt(s);
            } else {
              vector.addElement("Th\u00eam Th\u00e0nh Vi\u00ean");
              vector.addElement("Qu\u1ea3n L\u00fd Bang");
              vector.addElement("Th\u00f4ng Tin Bang H\u1ed9i");
              if (BattleUnit.current.am == 2 || BattleUnit.current.am == 1)
                vector.addElement("R\u1eddi Bang");
              labels = new String[vector.size()];
              for (short s = 0; s < vector.size(); s = (short) (s + 1))
                labels[s] = (String) vector.elementAt(s);
            }
          }
          GameUI.a();
          GameUI.a(this.command, labels, (byte) 5);
          return;
        }
        return;

      case 35:
        // `teamType` 0 gets one fixed label. For types 1 to 3 the row is found with
        // `findFlagIndex(flag)` in `G`, and a negative index leaves `labels` null. Labels then
        // depend on whether the row is the player's own (`e` equals `br`), on its rank `g`, and on
        // `h`.
        if (BattleUnit.current.teamType == 0) {
          labels = new String[] { "M\u1eddi V\u00e0o \u0110\u1ed9i" };
        } else if (BattleUnit.current.teamType == 1) {
          byte index;
          if ((index = findFlagIndex(flag)) >= 0) {
            PlayerEntry player;
            if (!(player = (PlayerEntry) GameData.a().G.elementAt(index)).e.equals(BattleUnit.current.br)
                && player.h) {
              labels = new String[] { "Ki\u1ec3m Tra", "R\u1eddi T\u1ed5 \u0110\u1ed9i" };
            } else {
              labels = new String[] { "R\u1eddi T\u1ed5 \u0110\u1ed9i" };
            }
          }
        } else if (BattleUnit.current.teamType == 2) {
          byte index;
          if ((index = findFlagIndex(flag)) >= 0) {
            PlayerEntry player;
            if ((player = (PlayerEntry) GameData.a().G.elementAt(index)).e.equals(BattleUnit.current.br)) {
              labels = new String[] { "M\u1eddi V\u00e0o \u0110\u1ed9i", "R\u1eddi T\u1ed5 \u0110\u1ed9i" };
            } else if (player.g != 3 && player.g != 2) {
              if (!player.h) {
                labels = new String[] { "V\u1ecb Tr\u00ed \u0110\u1ed9i Vi\u00ean",
                    "M\u1eddi Kh\u1ecfi \u0110\u1ed9i", "R\u1eddi T\u1ed5 \u0110\u1ed9i" };
              } else {
                labels = new String[] { "Ki\u1ec3m Tra", "Tin Ri\u00eang", "Th\u00eam B\u1ea1n",
                    "M\u1eddi Kh\u1ecfi \u0110\u1ed9i" };
              }
            } else if (!player.h) {
              labels = new String[] { "V\u1ecb Tr\u00ed \u0110\u1ed9i Vi\u00ean", "R\u1eddi T\u1ed5 \u0110\u1ed9i" };
            } else {
              labels = new String[] { "Ki\u1ec3m Tra", "Th\u00eam B\u1ea1n" };
            }
          }
        } else {
          byte index;
          if (BattleUnit.current.teamType == 3 && (index = findFlagIndex(flag)) >= 0) {
            PlayerEntry player;
            if ((player = (PlayerEntry) GameData.a().G.elementAt(index)).e.equals(BattleUnit.current.br)) {
              labels = new String[] { "M\u1eddi V\u00e0o \u0110\u1ed9i", "V\u1ecb Tr\u00ed \u0110\u1ed9i Vi\u00ean",
                  "R\u1eddi T\u1ed5 \u0110\u1ed9i" };
            } else if (player.g == 2) {
              if (!player.h) {
                labels = new String[] { "H\u1ee7y Tr\u1ee3 L\u00fd", "V\u1ecb Tr\u00ed \u0110\u1ed9i Vi\u00ean",
                    "M\u1eddi Kh\u1ecfi \u0110\u1ed9i" };
              } else {
                labels = new String[] { "Ki\u1ec3m Tra", "Tin Ri\u00eang", "Th\u00eam B\u1ea1n",
                    "V\u1ecb Tr\u00ed \u0110\u1ed9i Vi\u00ean", "H\u1ee7y Tr\u1ee3 L\u00fd",
                    "Chuy\u1ec3n \u0110\u1ed9i Tr\u01b0\u1edfng", "M\u1eddi Kh\u1ecfi \u0110\u1ed9i" };
              }
            } else if (!player.h) {
              labels = new String[] { "B\u1ed5 Nhi\u1ec7m Tr\u1ee3 L\u00fd", "V\u1ecb Tr\u00ed \u0110\u1ed9i Vi\u00ean",
                  "M\u1eddi Kh\u1ecfi \u0110\u1ed9i", "R\u1eddi T\u1ed5 \u0110\u1ed9i" };
            } else {
              labels = new String[] { "Ki\u1ec3m Tra", "Tin Ri\u00eang", "Th\u00eam B\u1ea1n",
                  "V\u1ecb Tr\u00ed \u0110\u1ed9i Vi\u00ean", "B\u1ed5 Nhi\u1ec7m Tr\u1ee3 L\u00fd",
                  "Chuy\u1ec3n \u0110\u1ed9i Tr\u01b0\u1edfng", "M\u1eddi Kh\u1ecfi \u0110\u1ed9i" };
            }
          }
        }
        GameUI.a();
        GameUI.a(this.command, labels, (byte) 5);
        return;

      case 36:
        // With `cK` 0 the labels depend on whether the selected slot `aY.g()` holds an item in
        // `aU`, and `extra` is 1 only when `GameData`'s `v` is at most 127. Any other `cK` gives
        // two fixed labels, and `mode` 2 suppresses the menu.
        if (GameData.a().cK == 0) {
          int extra = 0;
          if (GameData.a().v <= 127)
            extra = 1;
          if (GameData.a().aU != null && !GameData.a().aU.isEmpty()) {
            if (GameData.a().aU.get(new Integer(GameData.a().aY.g())) != null) {
              labels = new String[extra + 5];
              labels[0] = "Xem Thu\u1ed9c T\u00ednh";
              labels[1] = "S\u1eed D\u1ee5ng";
              labels[2] = "\u0110\u1eb7t Ph\u00edm T\u1eaft";
              labels[3] = "S\u1eafp X\u1ebfp";
              labels[4] = "V\u1ee9t B\u1ecf";
              labels[5] = "Tr\u1edf L\u1ea1i";
            } else {
              labels = new String[extra + 1];
              labels[0] = "Di Chuy\u1ec3n";
            }
          } else if (extra == 1) {
            labels = new String[1];
          }
        } else {
          labels = new String[] { "Th\u00eam H\u00e0ng H\u00f3a", "Xem Chi Ti\u1ebft" };
        }
        if (mode != 2) {
          GameUI.a();
          GameUI.a(this.command, labels, (byte) 5);
          return;
        }
        return;

      case 37:
      case 38:
        // Same layout as command 36 but without the shortcut label.
        if (GameData.a().cK == 0) {
          int extra = 0;
          if (GameData.a().v <= 127)
            extra = 1;
          if (GameData.a().aU != null && !GameData.a().aU.isEmpty()) {
            if (GameData.a().aU.get(new Integer(GameData.a().aY.g())) != null) {
              labels = new String[extra + 4];
              labels[0] = "Xem Thu\u1ed9c T\u00ednh";
              labels[1] = "S\u1eed D\u1ee5ng";
              labels[2] = "S\u1eafp X\u1ebfp";
              labels[3] = "V\u1ee9t B\u1ecf";
              labels[4] = "Tr\u1edf L\u1ea1i";
            } else {
              labels = new String[extra + 1];
              labels[0] = "Di Chuy\u1ec3n";
            }
          } else if (extra == 1) {
            labels = new String[1];
          }
        } else {
          labels = new String[] { "Th\u00eam H\u00e0ng H\u00f3a", "Xem Chi Ti\u1ebft" };
        }
        if (mode != 2) {
          GameUI.a();
          GameUI.a(this.command, labels, (byte) 5);
          return;
        }
        return;

      case 39:
        // While `awaitingGem` is set, a false `GameData.du` calls `NetSender.n` instead. Otherwise
        // `NetSender.a` gets the slot `di`, the byte 3, the selected item's id `b` and the hole
        // from `slotSelector`.
        if (awaitingGem) {
          if (!GameData.du) {
            Notifier.a().b(true);
            NetSender.n();
            return;
          }
          byte slot = (byte) GameData.a().di;
          int gemId = ((ItemData) GameData.a().aU.get(new Integer(GameData.a().aY.g()))).b;
          byte hole = this.slotSelector.g();
          Notifier.a().b(true);
          NetSender.a(slot, (byte) 3, gemId, hole);
          return;
        }
        if (GameData.a().cK == 0) {
          int extra = 0;
          if (GameData.a().v <= 127)
            extra = 1;
          if (GameData.a().aU != null && !GameData.a().aU.isEmpty()) {
            ItemData itemData;
            // An item whose `I` flag is set gets the six-label list; other items get four. An
            // empty slot gets a single label.
            if ((itemData = (ItemData) GameData.a().aU.get(new Integer(GameData.a().aY.g()))) != null) {
              if (itemData.I) {
                labels = new String[6];
                labels[0] = "Xem Thu\u1ed9c T\u00ednh";
                labels[1] = "S\u1eed D\u1ee5ng";
                labels[2] = "\u0110\u1eb7t Ph\u00edm T\u1eaft";
                labels[3] = "S\u1eafp X\u1ebfp";
                labels[4] = "V\u1ee9t B\u1ecf";
                labels[5] = "Tr\u1edf L\u1ea1i";
              } else {
                labels = new String[4];
                labels[0] = "Xem Thu\u1ed9c T\u00ednh";
                labels[1] = "S\u1eafp X\u1ebfp";
                labels[2] = "V\u1ee9t B\u1ecf";
                labels[3] = "Tr\u1edf L\u1ea1i";
              }
            } else {
              labels = new String[] { "Di Chuy\u1ec3n" };
            }
          } else if (extra == 1) {
            labels = new String[] { "Di Chuy\u1ec3n" };
          }
        } else {
          labels = new String[] { "Th\u00eam H\u00e0ng H\u00f3a", "Xem Chi Ti\u1ebft" };
        }
        if (mode != 2) {
          GameUI.a();
          GameUI.a(this.command, labels, (byte) 5);
          return;
        }
        return;

      case 42: {
        // `scrollPos` -1 is the channel header. Channels 8, 7 and 0 need their message vector, 4
        // needs a non-empty `cl`, and 5 needs `teamType` above 0. Any other channel always gets
        // the label. With no label, no menu opens.
        if (scrollPos == -1) {
          byte channel = GameData.a().cC;
          if (channel == 8) {
            if (GameData.a().bA != null)
              labels = new String[] { "D\u1ecdn Tin Nh\u1eafn" };
          } else if (channel == 7) {
            if (GameData.a().bB != null)
              labels = new String[] { "D\u1ecdn Tin Nh\u1eafn" };
          } else if (channel == 0) {
            if (GameData.a().bw != null)
              labels = new String[] { "D\u1ecdn Tin Nh\u1eafn" };
          } else if (channel == 4) {
            if (BattleUnit.current.cl.length() > 0)
              labels = new String[] { "Tr\u00f2 Chuy\u1ec7n" };
          } else if (channel == 5) {
            if (BattleUnit.current.teamType > 0)
              labels = new String[] { "Tr\u00f2 Chuy\u1ec7n" };
          } else {
            labels = new String[] { "Tr\u00f2 Chuy\u1ec7n" };
          }
          if (labels != null) {
            GameUI.a();
            GameUI.a(this.command, labels, (byte) 5);
            return;
          }
          return;
        }
        // Each channel reads its own vector (0 `bw`, 2 `bE`, 6 `bz`, 4 `by`, 5 `bx`, 1 `bD`, 3
        // `bC`). A row is a `Vector` whose element 0 is a `TextLine`; its `h` is compared with
        // `br` to tell the player's own lines, and `d` 11 gives a two-label set.
        byte channel = GameData.a().cC;
        if (channel == 0) {
          if (GameData.a().bw != null && (GameData.a().bw == null
              || !((TextLine) ((Vector) GameData.a().bw.elementAt(getAbsoluteIndex())).elementAt(0)).h.equals(BattleUnit.current.br))) {
            if (((TextLine) ((Vector) GameData.a().bw.elementAt(getAbsoluteIndex())).elementAt(0)).d == 11) {
              labels = new String[] { "Tr\u1ea3 L\u1eddi", "Tr\u00f2 Chuy\u1ec7n" };
            } else {
              labels = new String[] { "Tin Ri\u00eang", "Tr\u00f2 Chuy\u1ec7n", "Ki\u1ec3m Tra",
                  "Th\u00eam B\u1ea1n", "M\u1eddi V\u00e0o \u0110\u1ed9i", "G\u1eedi Th\u01b0",
                  "Th\u00eam V\u00e0o S\u1ed5 \u0110en", "Th\u00eam V\u00e0o Danh S\u00e1ch K\u1ebb Th\u00f9",
                  "D\u1ecdn Tin Nh\u1eafn" };
              // Arrays cannot grow, so a larger one is allocated and the old labels copied. For
              // example, 9 labels become 10 with the new one at index 9. `am` of 2 or more
              // triggers this.
              if (BattleUnit.current.am >= 2) {
                String[] baseLabels = labels;
                labels = new String[10];
                System.arraycopy(baseLabels, 0, labels, 0, 9);
                labels[9] = "Th\u00eam Th\u00e0nh Vi\u00ean";
              }
            }
          } else {
            labels = new String[] { "Tr\u00f2 Chuy\u1ec7n", "D\u1ecdn Tin Nh\u1eafn" };
          }
          // Checked after the rank extension, so when the row's `i` is non-null its label always
          // ends up last.
          if (GameData.a().bw != null
              && ((TextLine) ((Vector) GameData.a().bw.elementAt(getAbsoluteIndex())).elementAt(0)).i != null) {
            String[] baseLabels = labels;
            labels = new String[labels.length + 1];
            System.arraycopy(baseLabels, 0, labels, 0, baseLabels.length);
            labels[baseLabels.length] = "Xem H\u00e0ng H\u00f3a";
          }
        } else if (channel == 2) {
          if (GameData.a().bE != null && (GameData.a().bE == null
              || !((TextLine) ((Vector) GameData.a().bE.elementAt(getAbsoluteIndex())).elementAt(0)).h.equals(BattleUnit.current.br))) {
            if (((TextLine) ((Vector) GameData.a().bE.elementAt(getAbsoluteIndex())).elementAt(0)).d == 11) {
              labels = new String[] { "Tr\u1ea3 L\u1eddi", "Tr\u00f2 Chuy\u1ec7n" };
            } else {
              labels = new String[] { "Tin Ri\u00eang", "Tr\u00f2 Chuy\u1ec7n", "Ki\u1ec3m Tra",
                  "Th\u00eam B\u1ea1n", "M\u1eddi V\u00e0o \u0110\u1ed9i", "G\u1eedi Th\u01b0",
                  "Th\u00eam V\u00e0o S\u1ed5 \u0110en", "Th\u00eam V\u00e0o Danh S\u00e1ch K\u1ebb Th\u00f9",
                  "D\u1ecdn Tin Nh\u1eafn" };
              if (BattleUnit.current.am >= 2) {
                String[] baseLabels = labels;
                labels = new String[10];
                System.arraycopy(baseLabels, 0, labels, 0, 9);
                labels[9] = "Th\u00eam Th\u00e0nh Vi\u00ean";
              }
            }
          } else {
            labels = new String[] { "Tr\u00f2 Chuy\u1ec7n", "D\u1ecdn Tin Nh\u1eafn" };
          }
          if (GameData.a().bE != null
              && ((TextLine) ((Vector) GameData.a().bE.elementAt(getAbsoluteIndex())).elementAt(0)).i != null) {
            String[] baseLabels = labels;
            labels = new String[labels.length + 1];
            System.arraycopy(baseLabels, 0, labels, 0, baseLabels.length);
            labels[baseLabels.length] = "Xem H\u00e0ng H\u00f3a";
          }
        } else if (channel == 6) {
          if (GameData.a().bz != null && (GameData.a().bz == null
              || !((TextLine) ((Vector) GameData.a().bz.elementAt(getAbsoluteIndex())).elementAt(0)).h.equals(BattleUnit.current.br))) {
            if (((TextLine) ((Vector) GameData.a().bz.elementAt(getAbsoluteIndex())).elementAt(0)).d == 11) {
              labels = new String[] { "Tr\u1ea3 L\u1eddi", "Tr\u00f2 Chuy\u1ec7n" };
            } else {
              labels = new String[] { "Ki\u1ec3m Tra", "Tr\u00f2 Chuy\u1ec7n", "Tin Ri\u00eang",
                  "Th\u00eam B\u1ea1n", "M\u1eddi V\u00e0o \u0110\u1ed9i", "Th\u00eam V\u00e0o S\u1ed5 \u0110en" };
              if (BattleUnit.current.am >= 2) {
                String[] baseLabels = labels;
                labels = new String[7];
                System.arraycopy(baseLabels, 0, labels, 0, 6);
                labels[6] = "Th\u00eam Th\u00e0nh Vi\u00ean";
              }
            }
          } else {
            labels = new String[] { "Tr\u00f2 Chuy\u1ec7n" };
          }
          if (GameData.a().bz != null
              && ((TextLine) ((Vector) GameData.a().bz.elementAt(getAbsoluteIndex())).elementAt(0)).i != null) {
            String[] baseLabels = labels;
            labels = new String[labels.length + 1];
            System.arraycopy(baseLabels, 0, labels, 0, baseLabels.length);
            labels[baseLabels.length] = "Xem H\u00e0ng H\u00f3a";
          }
        } else if (channel == 4) {
          // Channel 4 has no reply variant. `am` above 0, not 2 or more, appends a different ninth
          // label.
          if (GameData.a().by != null && (GameData.a().by == null
              || !((TextLine) ((Vector) GameData.a().by.elementAt(getAbsoluteIndex())).elementAt(0)).h.equals(BattleUnit.current.br))) {
            labels = new String[] { "Tin Ri\u00eang", "Ki\u1ec3m Tra", "Th\u00eam B\u1ea1n",
                "M\u1eddi V\u00e0o \u0110\u1ed9i", "G\u1eedi Th\u01b0", "Th\u00eam V\u00e0o S\u1ed5 \u0110en",
                "Th\u00eam V\u00e0o Danh S\u00e1ch K\u1ebb Th\u00f9", "D\u1ecdn Tin Nh\u1eafn" };
            if (BattleUnit.current.am > 0) {
              String[] baseLabels = labels;
              labels = new String[9];
              System.arraycopy(baseLabels, 0, labels, 0, 8);
              labels[8] = "Tr\u00f2 Chuy\u1ec7n";
            }
          } else {
            labels = new String[] { "D\u1ecdn Tin Nh\u1eafn" };
          }
          if (GameData.a().by != null
              && ((TextLine) ((Vector) GameData.a().by.elementAt(getAbsoluteIndex())).elementAt(0)).i != null) {
            String[] baseLabels = labels;
            labels = new String[labels.length + 1];
            System.arraycopy(baseLabels, 0, labels, 0, baseLabels.length);
            labels[baseLabels.length] = "Xem H\u00e0ng H\u00f3a";
          }
        } else if (channel == 5) {
          if (GameData.a().bx != null && (GameData.a().bx == null
              || !((TextLine) ((Vector) GameData.a().bx.elementAt(getAbsoluteIndex())).elementAt(0)).h.equals(BattleUnit.current.br))) {
            labels = new String[] { "Tin Ri\u00eang", "Ki\u1ec3m Tra", "Th\u00eam B\u1ea1n",
                "G\u1eedi Th\u01b0", "Th\u00eam V\u00e0o S\u1ed5 \u0110en",
                "Th\u00eam V\u00e0o Danh S\u00e1ch K\u1ebb Th\u00f9", "D\u1ecdn Tin Nh\u1eafn" };
            // Channel 5 gates its extra label on `teamType` rather than `am`.
            if (BattleUnit.current.teamType > 0) {
              String[] baseLabels = labels;
              labels = new String[8];
              System.arraycopy(baseLabels, 0, labels, 0, 7);
              labels[7] = "Tr\u00f2 Chuy\u1ec7n";
            }
          } else {
            labels = new String[] { "D\u1ecdn Tin Nh\u1eafn" };
          }
          if (GameData.a().bx != null
              && ((TextLine) ((Vector) GameData.a().bx.elementAt(getAbsoluteIndex())).elementAt(0)).i != null) {
            String[] baseLabels = labels;
            labels = new String[labels.length + 1];
            System.arraycopy(baseLabels, 0, labels, 0, baseLabels.length);
            labels[baseLabels.length] = "Xem H\u00e0ng H\u00f3a";
          }
        } else if (channel == 1) {
          if (GameData.a().bD != null && (GameData.a().bD == null
              || !((TextLine) ((Vector) GameData.a().bD.elementAt(getAbsoluteIndex())).elementAt(0)).h.equals(BattleUnit.current.br))) {
            if (((TextLine) ((Vector) GameData.a().bD.elementAt(getAbsoluteIndex())).elementAt(0)).d == 11) {
              labels = new String[] { "Tr\u1ea3 L\u1eddi", "Tr\u00f2 Chuy\u1ec7n" };
            } else {
              labels = new String[] { "Tin Ri\u00eang", "Tr\u00f2 Chuy\u1ec7n", "Ki\u1ec3m Tra",
                  "Th\u00eam B\u1ea1n", "M\u1eddi V\u00e0o \u0110\u1ed9i", "G\u1eedi Th\u01b0",
                  "Th\u00eam V\u00e0o S\u1ed5 \u0110en", "Th\u00eam V\u00e0o Danh S\u00e1ch K\u1ebb Th\u00f9",
                  "D\u1ecdn Tin Nh\u1eafn" };
              if (BattleUnit.current.am >= 2) {
                String[] baseLabels = labels;
                labels = new String[10];
                System.arraycopy(baseLabels, 0, labels, 0, 9);
                labels[9] = "Th\u00eam Th\u00e0nh Vi\u00ean";
              }
            }
          } else {
            labels = new String[] { "Tr\u00f2 Chuy\u1ec7n", "D\u1ecdn Tin Nh\u1eafn" };
          }
          if (GameData.a().bD != null
              && ((TextLine) ((Vector) GameData.a().bD.elementAt(getAbsoluteIndex())).elementAt(0)).i != null) {
            String[] baseLabels = labels;
            labels = new String[labels.length + 1];
            System.arraycopy(baseLabels, 0, labels, 0, baseLabels.length);
            labels[baseLabels.length] = "Xem H\u00e0ng H\u00f3a";
          }
        } else if (channel != 3) {
          // Channels 7 and 8 get a single fixed label; any other channel reaching here leaves
          // `labels` null.
          if (channel == 8) {
            labels = new String[] { "D\u1ecdn Tin Nh\u1eafn" };
          } else if (channel == 7) {
            labels = new String[] { "D\u1ecdn Tin Nh\u1eafn" };
          }
        } else {
          if (GameData.a().bC != null && (GameData.a().bC == null
              || !((TextLine) ((Vector) GameData.a().bC.elementAt(getAbsoluteIndex())).elementAt(0)).h.equals(BattleUnit.current.br))) {
            if (((TextLine) ((Vector) GameData.a().bC.elementAt(getAbsoluteIndex())).elementAt(0)).d == 11) {
              labels = new String[] { "Tr\u1ea3 L\u1eddi", "Tr\u00f2 Chuy\u1ec7n" };
            } else {
              labels = new String[] { "Tin Ri\u00eang", "Tr\u00f2 Chuy\u1ec7n", "Ki\u1ec3m Tra",
                  "Th\u00eam B\u1ea1n", "M\u1eddi V\u00e0o \u0110\u1ed9i", "G\u1eedi Th\u01b0",
                  "Th\u00eam V\u00e0o S\u1ed5 \u0110en", "Th\u00eam V\u00e0o Danh S\u00e1ch K\u1ebb Th\u00f9",
                  "D\u1ecdn Tin Nh\u1eafn" };
              if (BattleUnit.current.am >= 2) {
                String[] baseLabels = labels;
                labels = new String[10];
                System.arraycopy(baseLabels, 0, labels, 0, 9);
                labels[9] = "Th\u00eam Th\u00e0nh Vi\u00ean";
              }
            }
          } else {
            labels = new String[] { "Tr\u00f2 Chuy\u1ec7n", "D\u1ecdn Tin Nh\u1eafn" };
          }
          if (GameData.a().bC != null
              && ((TextLine) ((Vector) GameData.a().bC.elementAt(getAbsoluteIndex())).elementAt(0)).i != null) {
            String[] baseLabels = labels;
            labels = new String[labels.length + 1];
            System.arraycopy(baseLabels, 0, labels, 0, baseLabels.length);
            labels[baseLabels.length] = "Xem H\u00e0ng H\u00f3a";
          }
        }
        GameUI.a();
        GameUI.a(this.command, labels, (byte) 5);
        return;
      }

      case 58:
        // `mode` 1 needs the row key in `aU`, and `mode` 0 needs it in `aT`; otherwise `labels`
        // stays null.
        if (GameData.a().aU.get(new Integer(getRowY())) != null && mode == 1) {
          labels = new String[] { "S\u1eed D\u1ee5ng", "V\u1ee9t B\u1ecf Trang B\u1ecb", "Tr\u1edf L\u1ea1i" };
        } else if (GameData.a().aT.get(new Integer(getRowY())) != null && mode == 0) {
          labels = new String[] { "Th\u00e1o Ra", "So S\u00e1nh Trang B\u1ecb", "Tr\u1edf L\u1ea1i" };
        }
        GameUI.a();
        GameUI.a(this.command, labels, (byte) 5);
        return;

      case 60: {
        // Each of the nine cursor bytes is reduced by one. For example, `cursorBytes[8]` 3 gives
        // `setting8` 2.
        byte setting0 = (byte) (cursorBytes[0] - 1);
        byte setting1 = (byte) (cursorBytes[1] - 1);
        byte setting2 = (byte) (cursorBytes[2] - 1);
        byte setting3 = (byte) (cursorBytes[3] - 1);
        byte setting4 = (byte) (cursorBytes[4] - 1);
        byte setting5 = (byte) (cursorBytes[5] - 1);
        byte setting6 = (byte) (cursorBytes[6] - 1);
        byte setting7 = (byte) (cursorBytes[7] - 1);
        byte setting8 = (byte) (cursorBytes[8] - 1);
        GameSettings.a(setting0, setting1, setting2, setting3, setting4, setting5, setting6, setting7, setting8);
        // Compared with `GameSettings.v` after `GameSettings.a` has run. `NetSender.l` is called
        // only when they differ, and `aE` and `R` are cleared after `confirmAction`.
        if (setting8 != GameSettings.v) {
          Notifier.a().b(true);
          NetSender.l(setting8);
        }
        confirmAction();
        GameData.a().aE = null;
        GameData.a().R = null;
        return;
      }

      case 61: {
        // State 2 with `bL` entries and no `canUpgrade` offers one label when the entry's `b` is 0
        // and two otherwise; states other than 0, 1 and 2 do nothing.
        if (state != 0 && state != 1) {
          ItemData itemData;
          if (state == 2 && !canUpgrade && GameData.a().bL != null && !GameData.a().bL.isEmpty()
              && (itemData = (ItemData) GameData.a().bL.elementAt(getAbsoluteIndex())) != null) {
            if (itemData.b == 0) {
              GameUI.a();
              GameUI.a(this.command, new String[] { "Kh\u1ea3m Thi\u00ean Th\u01b0" }, (byte) 5);
              return;
            }
            GameUI.a();
            GameUI.a(this.command, new String[] { "Kh\u1ea3m Thi\u00ean Th\u01b0", "Ki\u1ec3m Tra" }, (byte) 5);
            return;
          }
          return;
        }
        // State 0 uses `bJ` and state 1 uses `bK`.
        Vector skills = GameData.a().bJ;
        if (state == 1)
          skills = GameData.a().bK;
        if (canUpgrade) {
          // Skill points `h` are checked against the cost `y` and gold `lastTime` against `z`
          // before state 7 is created and confirm dialog 19 opens with both amounts. For example,
          // `y` 2 and `z` 500 appear in the message as 2 and 500.
          if (BattleUnit.current.h < ((ItemInfo) skills.elementAt(getAbsoluteIndex())).y) {
            Notifier.a().c("\u0110i\u1ec3m K\u1ef9 N\u0103ng c\u00f2n l\u1ea1i kh\u00f4ng \u0111\u1ee7!");
            return;
          }
          if (BattleUnit.lastTime < ((ItemInfo) skills.elementAt(getAbsoluteIndex())).z) {
            Notifier.a().c("S\u1ed1 d\u01b0 V\u00e0ng kh\u00f4ng \u0111\u1ee7!");
            return;
          }
          GameControl.a().createState((byte) 7);
          DialogHandler.a().a((byte) 19,
              new StringBuilder("N\u00e2ng c\u1ea5p k\u1ef9 n\u0103ng c\u1ea7n ")
                  .append(((ItemInfo) skills.elementAt(getAbsoluteIndex())).y)
                  .append(" \u0110i\u1ec3m K\u1ef9 N\u0103ng v\u00e0 t\u1ed1n ")
                  .append(((ItemInfo) skills.elementAt(getAbsoluteIndex())).z)
                  .append(" V\u00e0ng. B\u1ea1n c\u00f3 ch\u1eafc ch\u1eafn mu\u1ed1n n\u00e2ng c\u1ea5p k\u1ef9 n\u0103ng n\u00e0y kh\u00f4ng?")
                  .toString(), (byte) 2);
          return;
        }
        if (canEnhance) {
          if (skills != null && !skills.isEmpty()) {
            // A skill whose `p` is false and whose `v` is above 0 gets the extra shortcut label;
            // the enhance variant omits the leading label used by the default path below.
            if (!((ItemInfo) skills.elementAt(getAbsoluteIndex())).p
                && ((ItemInfo) skills.elementAt(getAbsoluteIndex())).v > 0) {
              GameUI.a();
              GameUI.a(this.command, new String[] { "N\u00e2ng C\u1ea5p K\u1ef9 N\u0103ng",
                  "\u0110\u1eb7t Ph\u00edm T\u1eaft", "T\u1ea3y \u0110i\u1ec3m" }, (byte) 5);
              return;
            }
            GameUI.a();
            GameUI.a(this.command, new String[] { "N\u00e2ng C\u1ea5p K\u1ef9 N\u0103ng", "T\u1ea3y \u0110i\u1ec3m" },
                (byte) 5);
            return;
          }
          return;
        }
        if (skills != null && !skills.isEmpty()) {
          if (!((ItemInfo) skills.elementAt(getAbsoluteIndex())).p
              && ((ItemInfo) skills.elementAt(getAbsoluteIndex())).v > 0) {
            GameUI.a();
            GameUI.a(this.command, new String[] { "Ki\u1ec3m Tra", "N\u00e2ng C\u1ea5p K\u1ef9 N\u0103ng",
                "\u0110\u1eb7t Ph\u00edm T\u1eaft", "T\u1ea3y \u0110i\u1ec3m" }, (byte) 5);
            return;
          }
          GameUI.a();
          GameUI.a(this.command, new String[] { "Ki\u1ec3m Tra", "N\u00e2ng C\u1ea5p K\u1ef9 N\u0103ng",
              "T\u1ea3y \u0110i\u1ec3m" }, (byte) 5);
          return;
        }
        return;
      }

      case 63: {
        // `bufferB[1]` 23 calls `NetSender.x`. Value 20 is refused during `autoMove`, otherwise it
        // passes the row's mission id with the byte 3, wrapped in `PacketHandler.m()` and
        // `PacketHandler.n()`.
        if (bufferB[1] == 23) {
          Notifier.a().b(true);
          NetSender.x();
          return;
        }
        if (bufferB[1] == 20) {
          if (GameUI.a().autoMove) {
            Notifier.a().c("Kh\u00f4ng th\u1ec3 truy\u1ec1n t\u1ed1ng trong tr\u1ea1ng th\u00e1i chi\u1ebfn \u0111\u1ea5u!");
            return;
          }
          int missionId = ((Mission) entries.elementAt(getAbsoluteIndex())).a;
          Notifier.a().b(true);
          PacketHandler.a();
          PacketHandler.m();
          NetSender.k((byte) 3, missionId);
          PacketHandler.a();
          PacketHandler.n();
          return;
        }
        GameData.a().ba.elementAt(getAbsoluteIndex());
        String[] choices = { "Ki\u1ec3m Tra", "T\u1eeb B\u1ecf" };
        // Any other value opens a menu for the `ba` entry, and its `j` flag appends a third label.
        if (((Mission) GameData.a().ba.elementAt(getAbsoluteIndex())).j) {
          String[] baseChoices = choices;
          choices = new String[3];
          System.arraycopy(baseChoices, 0, choices, 0, 2);
          choices[2] = "Truy\u1ec1n T\u1ed1ng";
        }
        GameUI.a();
        GameUI.a(this.command, choices, (byte) 5);
        return;
      }

      case 64:
        // Category 0 calls `NetSender.x` and then also reaches the category 1 test, which it
        // fails, so no menu opens.
        if (lastCategory == 0) {
          Notifier.a().b(true);
          NetSender.x();
        }
        if (lastCategory == 1) {
          byte layoutMode = getLayoutMode();
          Vector vector = new Vector();
          vector.addElement("S\u1eed D\u1ee5ng");
          vector.addElement("Xem Thu\u1ed9c T\u00ednh");
          vector.addElement("Tr\u1edf L\u1ea1i");
          if (layoutMode == 2) {
            vector.addElement("Trang K\u1ebf");
          } else if (layoutMode == 3) {
            vector.addElement("Trang Cu\u1ed1i");
          } else if (layoutMode == 4) {
            vector.addElement("Trang Cu\u1ed1i");
            vector.addElement("Trang K\u1ebf");
          }
          String[] choices = new String[vector.size()];
          for (short s = 0; s < vector.size(); s = (short) (s + 1))
            choices[s] = (String) vector.elementAt(s);
          GameUI.a();
          GameUI.a(this.command, choices, (byte) 5);
          return;
        }
        return;

      case 65:
        // Redirects to command 64 with a fixed title instead of acting on the row.
        onCommand((byte) 64, "K\u1ef9 N\u0103ng S\u1ed1ng");
        return;

      default:
        // Unlisted commands do nothing.
        break;
      }
      return;
    }
  }
}
