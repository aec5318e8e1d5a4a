/*
 * Shows a centered, numbered list of action labels over the game screen and turns the chosen label
 * into a game action. After init, open builds the numbered labels and the row and panel geometry.
 * paint then draws the rows and a hint bar, and each update call reads key and touch state from
 * ConnectionState to move selectedIndex and scrollOffset or to pick an entry. executeAction
 * switches on menuType and then on text found in the chosen label, reads shared state from
 * GameData, GameMenu and BattleUnit, and sends requests through ActionPanel. Unless a branch
 * reopens the menu with new labels or returns early, it finishes by removing stateId from
 * GameControl.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A numbered popup list. open fills it, paint draws it centered, and update moves the selection
 * by keys, number keys and taps. executeAction runs the chosen entry according to menuType and
 * label text. Only one instance is reachable through getInstance at a time.
 */
public final class ActionMenu
  implements Actionable
{
  /**
   * Stored by setActive. The only reader is paint, which hands it to drawHintBar together with the
   * two hint values from params.
   */
  private boolean active;
  /**
   * Chooses the hint values that open stores and the branch that executeAction runs. It is public,
   * so code outside this class can read or change it between open and a pick; executeAction also
   * passes it to InfoPopup and ConfirmDialog as their type.
   */
  public byte menuType;
  /**
   * A row inside the drawn window, not an entry index: the entry is selectedIndex + scrollOffset.
   * update keeps it below min(visibleRows, items.length), and the tap code sets it only to rows
   * that are drawn.
   */
  private byte selectedIndex;
  /**
   * The entry shown in the first drawn row. When the list scrolls, update keeps it between 0 and
   * items.length - visibleRows; when the list fits it stays 0. This keeps paint's items[row +
   * scrollOffset] inside the array.
   */
  private byte scrollOffset;
  /**
   * Copied from Config.menuRows once, in the constructor. It caps how many rows paint draws and
   * the tap loop tests, and it decides when the list scrolls (more entries than visibleRows).
   */
  private byte visibleRows;
  /**
   * After buildItems: [0] panel height, [1] width of the widest numbered label, [2] y of the first
   * row's text, [3] x of the text. init allocates only three slots and paint reads [3], so open
   * must run after init and before the first paint.
   */
  private short[] bounds;
  /**
   * Panel rectangle as x, y, width, height from computeBounds. buildItems stores it, and update
   * uses it to tell a tap inside the panel from one outside.
   */
  private short[] panelBounds;
  /**
   * Labels with their 1-based number in front, as buildItems builds them. executeAction tests
   * these strings with indexOf, so the number prefix does not stop a label text from matching.
   */
  private String[] items;
  /**
   * Three bytes from setParams: a kind and two hint values. paint forwards [1] and [2] to
   * drawHintBar.
   */
  private byte[] params;
  /**
   * The GameControl state id given to open. update and executeAction remove this id when they
   * close the menu, so a reopen under another id changes what the next close removes.
   */
  private byte stateId;
  /**
   * Set by the constructor and cleared by release. getInstance creates a new menu only while it is
   * null.
   */
  private static ActionMenu instance = null;

  /**
   * Creates the menu on first use. The result of new is not assigned here because the constructor
   * stores itself in instance. init is not called here, so callers still run init before open.
   */
  public static ActionMenu getInstance()
  {
    if (instance == null)
      new ActionMenu();
    return instance;
  }

  /**
   * Registers the new object as the shared instance and replaces any earlier one, so two menus
   * built in a row leave only the second reachable through getInstance.
   */
  public ActionMenu()
  {
    instance = this;
    // Read once; a later change to Config.menuRows has no effect on a menu that already exists.
    visibleRows = Config.menuRows;
  }

  /**
   * Moves the window back to the first entry and gives params, bounds and panelBounds fresh
   * arrays. items, menuType and stateId keep their values until open replaces them; executeAction
   * calls init right before open when it swaps in new labels on the same menu.
   */
  @Override
  public final void init() {
    selectedIndex = (this.scrollOffset = 0);
    this.params = new byte[3];
    this.bounds = new short[3];
    this.panelBounds = new short[4];
  }

  /**
   * Drops the shared reference so the next getInstance builds a new menu, and releases params,
   * bounds and the labels.
   */
  @Override
  public final void release()
  {
    instance = null;
    this.params = null;
    this.bounds = null;
    this.items = null;
  }

  /**
   * Each value is cast to byte, so it must lie in -128..127; the largest value open passes, 100,
   * fits.
   */
  private void setParams(int kind, int leftHint, int rightHint) {
    this.params[0] = (byte)kind;
    this.params[1] = (byte)leftHint;
    this.params[2] = (byte)rightHint;
  }

  /**
   * Sets stateId, rebuilds labels and layout, then picks the hint values from menuType. init must
   * have run first, because setParams writes into params. stateId is what update and
   * executeAction pass to removeState to close this menu.
   */
  public final void open(byte stateId, byte menuType, String[] labels)
  {
    this.stateId = stateId;
    // buildItems replaces items, bounds and panelBounds, so labels must be non-null. Its row count
    // and widths depend only on labels, Config and visibleRows, not on menuType, so menuType can
    // be set after it.
    buildItems(labels);
    this.menuType = menuType;
    // Only the hint values depend on menuType. Types -3 and -4 share one setting, type -1 has its
    // own, and every other type falls to the last one.
    if ((menuType == -3) || (menuType == -4)) {
      setParams(0, 0, 2);
    }
    else if (menuType == -1)
      setParams(1, 100, 100);
    else
      setParams(1, 0, 2);
  }

  /**
   * Draws the centered panel frame, then one framed row per drawn entry, then the hint bar. With
   * more entries than visibleRows it draws visibleRows rows starting at entry scrollOffset;
   * otherwise it draws every entry from 0. Each row sits at bounds[2] + row * (lineHeight + 5);
   * e.g. lineHeight 15 places row 2 40 px below row 0.
   */
  @Override
  public final void paint(Graphics graphics)
  {
    short[] frame = computeBounds();
    short width = frame[2];
    short height = frame[3];
    // The panel from computeBounds is 1.5 times the widest label wide and bounds[0] tall, centered
    // on the screen. The four ints are the colors handed to drawFrame.
    GameControl.drawFrame(frame[0], frame[1], width, height, new int[] { 6494722, 16777215, 16763066, 11370322 }, true);

    ActionMenu menu = this;
    ConnectionState.getInstance();
    ConnectionState.resetInput();
    if (menu.items != null) {
      // In the scrolling branch every row frame gets the same two colors and only the text color
      // marks the selection. The branch below also changes the selected row's frame color.
      if (menu.items.length > menu.visibleRows) {
        for (byte row = 0; row < menu.visibleRows; row++) {
          // Each row frame starts 5 px left of and 3 px above its text, is the label width plus 10
          // wide and rowPadding + 8 tall. update's tap test builds the same rectangle, so the two
          // must change together.
          GameControl.drawFrame(menu.bounds[3] - 5, menu.bounds[2] + row * (Config.lineHeight + 5) - 3, menu.bounds[1] + 10, Config.rowPadding + 6 + 2, new int[] { 9263661, 14995858 }, true);
          graphics.setColor(row == menu.selectedIndex ? 10944554 : 0);
          // Draws items[row + scrollOffset]. 20 is Graphics.TOP | Graphics.LEFT, so bounds[3] and
          // bounds[2] are the top-left corner of the text.
          graphics.drawString(menu.items[(row + menu.scrollOffset)], menu.bounds[3], menu.bounds[2] + row * (Config.lineHeight + 5), 20);
        }
      } else {
        for (byte row = 0; row < menu.items.length; row++) {
          GameControl.drawFrame(menu.bounds[3] - 5, menu.bounds[2] + row * (Config.lineHeight + 5) - 3, menu.bounds[1] + 10, Config.rowPadding + 6 + 2, new int[] { 9263661, row == menu.selectedIndex ? 16753705 : 16762219 }, true);
          graphics.setColor(row == menu.selectedIndex ? 10944554 : 0);
          graphics.drawString(menu.items[row], menu.bounds[3], menu.bounds[2] + row * (Config.lineHeight + 5), 20);
        }
      }
    }

    ConnectionState.getInstance();
    ConnectionState.resetInput();
    // Passes the hint values stored by open and the flag set by setActive.
    ConnectionState.getInstance().drawHintBar(this.params[1], this.params[2], this.active);
  }

  @Override
  public final void setActive(boolean active)
  {
    this.active = active;
  }

  /**
   * Each call first handles keys and then taps. The key part is one if-else chain, so at most one
   * key action happens per call. There is no return between the two parts, so a key and a tap seen
   * in the same call are both handled, even after a key has already run an entry or closed the
   * menu.
   */
  @Override
  public final void update(int keyCode)
  {
    // A press of either mask runs the selected entry (the final else at the bottom of this chain).
    // While one of them is only held, confirmStep becomes 1 and no other key is looked at in this
    // call.
    if ((!ConnectionState.getInstance().wasPressed(65536)) && (!ConnectionState.getInstance().wasPressed(262144)))
    {
      if ((!ConnectionState.getInstance().isHeld(65536)) && (!ConnectionState.getInstance().isHeld(262144)))
      {
        // A press of mask 131072 removes stateId and resets cancelStep. While it is only held,
        // cancelStep becomes 1 and nothing else happens.
        if (ConnectionState.getInstance().wasPressed(131072)) {
          ConnectionState.getInstance().cancelStep = 0;
          GameControl.getInstance().removeState(this.stateId);
        }
        else if (ConnectionState.getInstance().isHeld(131072)) {
          ConnectionState.getInstance().cancelStep = 1;
        }
        else if (ConnectionState.getInstance().isHeld(8192)) {
          // Held mask 8192 steps the selection down one entry.
          byte limit = this.visibleRows;
          byte count = (byte)this.items.length;
          // limit is the number of rows drawn: with more entries the selection stops on the last
          // drawn row and the list scrolls, e.g. 8 entries in 6 rows scroll twice, then wrap to 0.
          if (this.selectedIndex < (limit < count ? limit - 1 : count - 1)) {
            this.selectedIndex = (byte)(this.selectedIndex + 1);
          }
          else {
            // Past the last drawn row the list scrolls by one; past the last entry it goes back to
            // entry 0 with no scroll. Keep these assignments together: any one of them alone
            // leaves selectedIndex past the end of the array.
            this.selectedIndex = (byte)(limit - 1);
            this.scrollOffset = (byte)(this.scrollOffset + 1);
            // count - limit + 1 is one past the largest allowed offset. When the list fits (count
            // at most limit) this bound is 1 or less, so stepping down from the last entry resets
            // both values to 0 at once and replaces the limit - 1 set above.
            if (this.scrollOffset >= count - limit + 1) {
              this.scrollOffset = 0;
              this.selectedIndex = 0;
            }
          }
        }
        else if (ConnectionState.getInstance().isHeld(4096)) {
          // Held mask 4096 steps the selection up one entry.
          byte limit = this.visibleRows;
          byte count = (byte)this.items.length;
          // At the top, the scroll offset is decreased first, and the selection wraps only when
          // the offset drops below zero: moving up from entry 0 lands on the last entry, scrolled
          // so that it is the last drawn row.
          if (this.selectedIndex <= 0) {
            this.selectedIndex = 0;
            this.scrollOffset = (byte)(this.scrollOffset - 1);
            if (this.scrollOffset < 0) {
              // count - limit is the largest valid offset. E.g. 8 entries in 6 rows give offset 2
              // and row 5, which is entry 7, the last one. A list that fits gives offset 0 and row
              // count - 1.
              this.scrollOffset = (byte)(limit < count ? count - limit : 0);
              this.selectedIndex = (byte)(limit < count ? limit - 1 : count - 1);
            }
          }
          else {
            this.selectedIndex = (byte)(this.selectedIndex - 1);
          }
        } else {
          // keyMask is read only when no mask above matched. The switch compares the whole value,
          // so exactly one listed bit selects an entry; a mask with several bits or none selects
          // nothing.
          int keyMask = ConnectionState.getInstance().keyMask;
          int index = -1;
          // number keys pick an entry directly
          switch (keyMask) {
          case 2:
            index = 0;
            break;
          case 4:
            index = 1;
            break;
          case 8:
            index = 2;
            break;
          case 16:
            index = 3;
            break;
          case 32:
            index = 4;
            break;
          case 64:
            index = 5;
            break;
          case 128:
            index = 6;
            break;
          case 256:
            index = 7;
            break;
          case 512:
            index = 8;
            break;
          case 4096:
            index = 9;
            break;
          case 8192:
            index = 12;
            break;
          case 16384:
            index = 10;
            break;
          case 32768:
            index = 11;
            break;
          default:
            break;
          }

          // A pick past the end is ignored. E.g. in a 4-entry menu the mask for entry 5 does
          // nothing, and confirmStep is not touched.
          if ((index >= 0) && (index < this.items.length)) {
            ConnectionState.getInstance().confirmStep = 0;

            // For index at or above visibleRows, the selection goes to the last visible row and
            // index - visibleRows + 1 becomes scrollOffset. E.g. visibleRows 5 and index 7 give
            // selectedIndex 4 and scrollOffset 3. executeAction below receives index itself, not
            // selectedIndex + scrollOffset.
            if (index >= this.visibleRows) {
              this.selectedIndex = (byte)(this.visibleRows - 1);
              this.scrollOffset = (byte)(index - this.visibleRows + 1);
            }
            else {
              this.selectedIndex = (byte)index;
              this.scrollOffset = 0;
            }
            executeAction((byte)index);
          }
        }
      }
      else {
        ConnectionState.getInstance().confirmStep = 1;
      }
    }
    else {
      ConnectionState.getInstance().confirmStep = 0;
      // The entry is the window row plus the offset. E.g. row 2 with offset 3 runs entry 5.
      executeAction((byte)(this.selectedIndex + this.scrollOffset));
    }
    // Taps are handled only while touchEnabled and pointerDown are both true.
    if ((ConnectionState.getInstance().touchEnabled) && (ConnectionState.getInstance().pointerDown)) {
      if (this.menuType == -1) {
        // Type -1 adds two 54 x 24 tap areas at the left and right edges, with their top 53 px
        // above the footer: the left one runs the selected entry, the right one closes the menu.
        // Neither returns, so the checks below still run in the same call.
        if (ConnectionState.getInstance().isTapped(0, Config.screenHeight - Config.footerHeight - 27 - 26, 54, 24)) {
          ConnectionState.getInstance().confirmStep = 0;
          executeAction((byte)(this.selectedIndex + this.scrollOffset));
        }
        else if (ConnectionState.getInstance().isTapped(Config.screenWidth - 54, Config.screenHeight - Config.footerHeight - 27 - 26, 54, 24)) {
          ConnectionState.getInstance().cancelStep = 0;
          GameControl.getInstance().removeState(this.stateId);
        }
      }
      // When isDismissed reports true, the selected entry runs and the call ends before any row is
      // tested.
      if (ConnectionState.getInstance().isDismissed()) {
        ConnectionState.getInstance().confirmStep = 0;
        executeAction((byte)(this.selectedIndex + this.scrollOffset));
        return;
      }
      // Taps are matched against rows only when isLocked is false and isTapOutside reports false
      // for panelBounds. In every other case the code falls through and closes the menu.
      if ((!ConnectionState.getInstance().isLocked()) && (!ConnectionState.getInstance().isTapOutside(this.panelBounds[0], this.panelBounds[1], this.panelBounds[2], this.panelBounds[3])))
      {
        ActionMenu menu = this;
        if (this.items != null) {
          // Only drawn rows can be hit, so the loop covers min(items.length, visibleRows) rows.
          byte rows = (byte)(menu.items.length > menu.visibleRows ? (int)menu.visibleRows : menu.items.length);

          for (int row = 0; row < rows; row++) {
            // The same rectangle that paint draws as this row's frame.
            if (ConnectionState.getInstance().isTapped(menu.bounds[3] - 5, menu.bounds[2] + row * (Config.lineHeight + 5) - 3, menu.bounds[1] + 10, Config.rowPadding + 6 + 2))
            {
              // The first tap on a row only moves the selection there. A second tap on the row
              // that is already selected runs it. The number passed here is the visible row plus
              // scrollOffset.
              if (menu.selectedIndex == row) {
                menu.executeAction((byte)(row + menu.scrollOffset));
                return;
              }
              menu.selectedIndex = (byte)row;
            }
          }
          // Reached after a tap inside the panel that hit no row or only moved the selection; the
          // menu stays open.
          return;
        }
        return;
      }
      ConnectionState.getInstance().cancelStep = 0;
      GameControl.getInstance().removeState(this.stateId);
    }
  }

  /**
   * Runs the action for entry itemIndex, an index into items rather than a window row. The outer
   * switch is on menuType and most cases then test the label with indexOf, so the first matching
   * test wins. Where one label text contains another, the longer one must be tested first. After
   * the switch the menu removes its own state unless closeMenu was cleared. Only the two branches
   * that reopen the menu with new labels clear it, and type 33 returns early when bagItems is
   * null, which also skips the removal.
   */
  private void executeAction(byte itemIndex)
  {
    boolean closeMenu = true;
    // Every caller in update passes an index inside items: the window row plus the offset, a
    // number-key index checked against items.length, or a tapped row plus the offset.
    String itemLabel = this.items[itemIndex];
    // Stored before any branch runs, whichever branch is taken.
    GameData.getInstance().selectedRow = itemIndex;
    // Only type -46 changes this; its popup title keeps color 0 unless the entry has an altTitle.
    int titleColor = 0;
    switch (this.menuType) {
    // Acts only on a label containing this text. It removes GameMenu's entry 0 and GameControl
    // state 3, and then the menu's own state as usual.
    case -127:
      if (itemLabel.indexOf("Ch\u1ea5p Nh\u1eadn Nhi\u1ec7m V\u1ee5") != -1) {
        GameMenu.getInstance().removeSelectedEntry((byte)0, (byte)0);
        GameControl.getInstance().removeState(3);
      }
      break;
    case -113:
      // Sends the window row and scroll offset as two separate values, not their sum itemIndex.
      ActionPanel.sendSlotAction((short)this.selectedIndex, (short)this.scrollOffset, 0);
      break;
    case -82:
      // Each matching label opens a GameMenu input panel; only the text and the fourth argument
      // (30 or 1) differ. Any other label only closes the menu.
      if (itemLabel.indexOf("Thay \u0110\u1ed5i V\u1ecb Tr\u00ed Ch\u00ednh") != -1) {
        GameMenu.getInstance().openInputPanel("Thay \u0110\u1ed5i V\u1ecb Tr\u00ed Ch\u00ednh", 16711680, (short)1, (byte)30, -1);
        break;
      }
      if (itemLabel.indexOf("Thi\u1ebft L\u1eadp L\u1ea1i") != -1) {
        GameMenu.getInstance().openInputPanel("B\u1ea1n c\u00f3 mu\u1ed1n kh\u00f4i ph\u1ee5c v\u1ec1 gi\u00e1 tr\u1ecb m\u1eb7c \u0111\u1ecbnh c\u1ee7a h\u1ec7 th\u1ed1ng kh\u00f4ng?", 16711680, (short)1, (byte)1, -1);
      }
      break;
    case -72:
    case -35:
      {
        // This test stands outside the else-if chain that follows, so it runs first and whether or
        // not a later test matches.
        if (itemLabel.indexOf("Mua H\u00e0ng") != -1) {
          GameMenu.getInstance().openShopBuy();
        }
        // message holds at most one text, which is shown after the chain. Branches that open a
        // popup themselves leave it null or reset it.
        String message = null;
        if (itemLabel.indexOf("M\u1edf Gian H\u00e0ng") != -1) {
          // Opening needs a non-empty shopItems and a shop that is not already open. Only then is
          // the request sent, with setBusy(true) first; the other two cases only set a message.
          if ((GameData.getInstance().shopItems != null) && (!GameData.getInstance().shopItems.isEmpty())) {
            if (BattleUnit.current.shopOpen) {
              message = "Gian h\u00e0ng c\u1ee7a b\u1ea1n \u0111ang m\u1edf!";
            }
            else {
              ConnectionState.getInstance().setBusy(true);
              ActionPanel.sendOpenShop();
            }
          }
          else {
            message = "Kh\u00f4ng c\u00f3 s\u1ea3n ph\u1ea9m n\u00e0o trong gian h\u00e0ng c\u1ee7a b\u1ea1n!";
          }
        }
        else if (itemLabel.indexOf("\u0110\u00f3ng Gian H\u00e0ng") != -1) {
          // With the shop open, dialog 17 is shown; otherwise a message is set.
          if (BattleUnit.current.shopOpen)
            GameScreen.getInstance().showDialog((byte)17);
          else {
            message = "Gian h\u00e0ng c\u1ee7a b\u1ea1n kh\u00f4ng m\u1edf!";
          }
        }
        else if (itemLabel.indexOf("\u0110\u1ed5i T\u00ean Gian H\u00e0ng") != -1)
          InputForm.getInstance().buildScreen((byte)-101);
        else if (itemLabel.indexOf("Xem Thu\u1ed9c T\u00ednh") != -1)
        {
          byte subMode;
          // subMode 0 reads the selected shop entry through bottomBar, and 2 reads the bag entry
          // through itemBar. Any other subMode shows nothing.
          if ((subMode = GameMenu.getInstance().subMode) == 0) {
            // shopItems must hold an Item at bottomBar's selected key; the same key is looked up
            // for the description, the name and the color.
            message = ((Item)GameData.getInstance().shopItems.get(new Integer(GameMenu.getInstance().bottomBar.getSelectedKey()))).description;
            String name = ((Item)GameData.getInstance().shopItems.get(new Integer(GameMenu.getInstance().bottomBar.getSelectedKey()))).name;
            int nameColor = ((Item)GameData.getInstance().shopItems.get(new Integer(GameMenu.getInstance().bottomBar.getSelectedKey()))).color;

            // An empty description means the popup body comes from showContent on the table and
            // key, and show is called. Otherwise the description itself becomes the body through
            // setBody. The same rule is used by most detail branches below.
            if (message.equals("")) {
              GameScreen.getInstance().showContent(GameData.getInstance().shopItems, GameMenu.getInstance().bottomBar.getSelectedKey());

              new InfoPopup(name, nameColor, this.menuType);
              InfoPopup.getInstance().show();
            } else {
              new InfoPopup(name, nameColor, this.menuType);
              InfoPopup.getInstance().setBody(message);
            }
          }
          else if (subMode == 2) {
            message = ((Item)GameData.getInstance().bagItems.get(new Integer(GameData.getInstance().itemBar.getSelectedKey()))).description;
            String name = ((Item)GameData.getInstance().bagItems.get(new Integer(GameData.getInstance().itemBar.getSelectedKey()))).name;
            int nameColor = ((Item)GameData.getInstance().bagItems.get(new Integer(GameData.getInstance().itemBar.getSelectedKey()))).color;
            if (message.equals("")) {
              GameScreen.getInstance().showContent(GameData.getInstance().bagItems, GameData.getInstance().itemBar.getSelectedKey());

              new InfoPopup(name, nameColor, this.menuType);
              InfoPopup.getInstance().show();
            } else {
              new InfoPopup(name, nameColor, this.menuType);
              InfoPopup.getInstance().setBody(message);
            }
          }
          // Cleared so that the shared showMessage after the chain does not repeat the
          // description.
          message = null;
        }
        else if (itemLabel.indexOf("Thay \u0110\u1ed5i Gi\u00e1") != -1) {
          // message briefly holds the item name for the prompt and is cleared afterwards for the
          // same reason.
          message = ((Item)GameData.getInstance().shopItems.get(new Integer(GameMenu.getInstance().bottomBar.getSelectedKey()))).name;
          StringBuffer buffer = new StringBuffer();
          buffer.append("Vui l\u00f2ng nh\u1eadp gi\u00e1 m\u1edbi cho v\u1eadt ph\u1ea9m \u201c");
          buffer.append(message);
          buffer.append("\u201d \u0111\u1ec3 c\u1eadp nh\u1eadt:");
          // inputMode 3 is set before the number panel opens, with Integer.MAX_VALUE as its limit
          // and itemIndex passed on.
          GameData.getInstance().inputMode = 3;
          GameMenu.getInstance().openNumberPanel(buffer.toString(), Integer.MAX_VALUE, itemIndex);
          message = null;
        }
        else if (itemLabel.indexOf("Thu H\u1ed3i H\u00e0ng H\u00f3a") != -1) {
          // A localOnly entry is removed here without a request: listedCount drops by one and an
          // emptied table becomes null. For any other entry only sendRecallItem is sent and the
          // table is left as it is.
          if (((Item)GameData.getInstance().shopItems.get(new Integer(GameMenu.getInstance().bottomBar.getSelectedKey()))).localOnly) {
            GameData.getInstance().shopItems.remove(new Integer(GameMenu.getInstance().bottomBar.getSelectedKey()));
            GameMenu.getInstance().listedCount--;

            if (GameData.getInstance().shopItems.isEmpty()) {
              GameData.getInstance().shopItems = null;
            }
            // selectItem receives null when the last entry was just removed.
            GameMenu.getInstance().selectItem(GameData.getInstance().shopItems, GameMenu.getInstance().bottomBar.getSelectedKey());
          }
          else {
            ConnectionState.getInstance().setBusy(true);
            ActionPanel.sendRecallItem(GameMenu.getInstance().bottomBar.getSelectedKey());
          }
          // These two steps run on both paths, local removal and request.
          GameMenu.getInstance().lastSelection = -1;
          GameMenu.getInstance().onSelectionChanged();
        }
        else if (itemLabel.indexOf("\u0110\u01b0a H\u00e0ng L\u00ean K\u1ec7") != -1) {
          // listedCount at maxTrades or above blocks listing. Otherwise a bag item with bindState
          // 0 opens a number panel: for the quantity (limit quantity, inputMode 0) when there is
          // more than one, or straight for the price (limit Integer.MAX_VALUE, inputMode 2) for a
          // single item.
          if (GameMenu.getInstance().listedCount >= GameData.getInstance().maxTrades) {
            ConnectionState.getInstance().showMessage("\u0110\u00e3 \u0111\u1ea1t s\u1ed1 l\u01b0\u1ee3ng t\u1ed1i \u0111a c\u00f3 th\u1ec3 giao d\u1ecbch!");
          } else {
            Item item;
            if ((item = (Item)GameData.getInstance().bagItems.get(new Integer(GameData.getInstance().itemBar.getSelectedKey()))).bindState == 0) {
              short quantity;
              if ((quantity = item.quantity) > 1) {
                GameData.getInstance().inputMode = 0;
                GameMenu.getInstance().openNumberPanel("Nh\u1eadp S\u1ed1 L\u01b0\u1ee3ng:", (int)quantity, (byte)0);
              } else {
                GameData.getInstance().inputMode = 2;
                GameMenu.getInstance().openNumberPanel("Nh\u1eadp Gi\u00e1:", Integer.MAX_VALUE, (byte)-1);
              }
            } else {
              ConnectionState.getInstance().showMessage("M\u1eb7t h\u00e0ng kh\u00f4ng th\u1ec3 \u0111em ra giao d\u1ecbch!");
            }
          }
        }

        if (message != null)
          ConnectionState.getInstance().showMessage(message);
        break;
      }
    case -51:
      // Needs both rankEntries and menuEntries. While subMenuOpen is true, itemIndex indexes
      // menuEntries; a kind-1 entry sets it false and shows that group's rows. The next pick then
      // reads subMenuEntries and sets it true again.
      if ((GameData.getInstance().rankEntries != null) && (GameData.getInstance().menuEntries != null)) {
        if (GameMenu.getInstance().subMenuOpen) {
          // Fields [0], [2] and [3] are parsed with Byte.parseByte, so each must be a whole number
          // within -128..127, or NumberFormatException is thrown.
          byte entryId = Byte.parseByte(((String[])GameData.getInstance().menuEntries.elementAt(itemIndex))[2]);
          byte groupId = Byte.parseByte(((String[])GameData.getInstance().menuEntries.elementAt(itemIndex))[0]);
          GameMenu.getInstance().selectedGroup = groupId;
          byte entryKind;
          // Kind 0 in group 1 sends a friend request for the rank entry at the absolute index.
          // Kind 0 in any other group sends a craft request with sub id 0; any other kind falls
          // through to the kind-1 test.
          if (((entryKind = Byte.parseByte(((String[])GameData.getInstance().menuEntries.elementAt(itemIndex))[3])) == 0) && (groupId == 1)) {
            ActionPanel.sendFriendRequest((byte)2, (byte)1, ((Character)GameData.getInstance().rankEntries.elementAt(GameMenu.getInstance().getAbsoluteIndex())).name);
            break;
          }
          if ((entryKind == 0) && (groupId != 1)) {
            ConnectionState.getInstance().setBusy(true);
            ActionPanel.sendCraft((byte)1, entryId, GameMenu.getInstance().craftSlot, groupId, (byte)0);
            break;
          }
          if (entryKind == 1) {
            GameMenu.getInstance().subMenuOpen = false;
            // subMenuOpen is already false at this point. When rankGroupMap has no entry for the
            // group, nothing is reopened and the menu closes as usual.
            if ((GameData.getInstance().subMenuEntries = (Vector)GameData.getInstance().rankGroupMap.get((int)groupId)) != null) {
              // The sub entries are the chosen group's own rows, which the next pick indexes.
              Vector group = GameData.getInstance().subMenuEntries;
              String[] labels = new String[GameData.getInstance().subMenuEntries.size()];
              for (int row = 0; row < labels.length; row++) {
                labels[row] = ((String[])group.elementAt(row))[1];
              }
              // keep the menu open and show the sub entries instead
              closeMenu = false;
              init();
              // Reopens under state id 5 rather than the current stateId, so the next close
              // removes state 5.
              open((byte)5, this.menuType, labels);
            }
          }
          break;
        }
        GameMenu.getInstance().subMenuOpen = true;
        byte entryId = Byte.parseByte(((String[])GameData.getInstance().subMenuEntries.elementAt(itemIndex))[2]);
        byte subId = Byte.parseByte(((String[])GameData.getInstance().subMenuEntries.elementAt(itemIndex))[0]);
        // the page's title names the board asked for, as openRank's does
        GameMenu.getInstance().title2 = "B\u1ea3ng X\u1ebfp H\u1ea1ng " + ((String[])GameData.getInstance().subMenuEntries.elementAt(itemIndex))[1];
        ConnectionState.getInstance().setBusy(true);
        // The request carries the group stored by the first pick (selectedGroup) and this row's
        // sub id.
        ActionPanel.sendCraft((byte)1, entryId, GameMenu.getInstance().craftSlot, GameMenu.getInstance().selectedGroup, subId);
      }
      break;
    case -50:
      if (itemLabel.indexOf("Ch\u1ecdn T\u00ecnh Nh\u00e2n") != -1) {
        InputForm.getInstance().subject = "Th\u00eam V\u00e0o";
        InputForm.getInstance().buildScreen((byte)20);
        break;
      }
      if (itemLabel.indexOf("H\u01b0\u1edbng D\u1eabn K\u1ebft H\u00f4n") != -1) {
        new InfoPopup("Quan H\u1ec7 H\u00f4n Nh\u00e2n", 0, this.menuType);
        InfoPopup.getInstance().setBody("Nh\u1eafc nh\u1edf: \u0110i\u1ec3m t\u00edch l\u0169y t\u00ecnh y\u00eau \u0111\u1ea1t 3000, b\u1ea1n c\u00f3 th\u1ec3 mang theo nh\u1eabn c\u01b0\u1edbi v\u00e0 \u0111i c\u00f9ng ng\u01b0\u1eddi y\u00eau c\u1ee7a m\u00ecnh t\u1edbi g\u1eb7p Nguy\u1ec7t L\u00e3o \u0111\u1ec3 ti\u1ebfn h\u00e0nh \u0111\u0103ng k\u00fd k\u1ebft h\u00f4n.");
        break;
      }
      if (itemLabel.indexOf("Tin Ri\u00eang") != -1) {
        // These branches read the partner (selectedData, set with marriageStatus), so it must be set.
        InputForm.getInstance().openCompose(GameData.getInstance().selectedData.name);
        break;
      }
      if (itemLabel.indexOf("Chia Tay") != -1) {
        // createState(7) followed by ConfirmDialog.show with a type, a question and 2 is the
        // confirmation pattern used by many branches below. The type is usually menuType, so the
        // question is raised in the context of this menu.
        GameControl.getInstance().createState((byte)7);
        ConfirmDialog.getInstance().show(this.menuType, "B\u1ea1n c\u00f3 ch\u1eafc ch\u1eafn mu\u1ed1n chia tay \u201c" + GameData.getInstance().selectedData.name + "\u201d kh\u00f4ng?", (byte)2);
        break;
      }
      if (itemLabel.indexOf("M\u1eddi V\u00e0o \u0110\u1ed9i") != -1) {
        ActionPanel.sendPartyInvite(GameData.getInstance().selectedData.name);
        break;
      }
      // The last two labels differ only in the byte sent, 4 or 3, and both set busy first.
      if (itemLabel.indexOf("Truy\u1ec1n T\u1ed1ng") != -1) {
        ConnectionState.getInstance().setBusy(true);
        ActionPanel.sendMarriageAction((byte)4);
        break;
      }
      if (itemLabel.indexOf("Bu\u1ed9c Ly D\u1ecb") != -1) {
        ConnectionState.getInstance().setBusy(true);
        ActionPanel.sendMarriageAction((byte)3);
      }
      break;
    case -48:
      if (GameMenu.getInstance().entries != null) {
        // The member is the row the page's OK opened the menu on (findKindIndex over the tab's
        // camp), read before any label test.
        Character member = (Character)GameMenu.getInstance().entries.elementAt(GameMenu.getInstance().findKindIndex((byte)GameMenu.getInstance().amountN));
        if (itemLabel.indexOf("Ki\u1ec3m Tra") != -1) {
          new InfoPopup("Th\u00f4ng Tin Nh\u00e2n V\u1eadt", 0, this.menuType);
          ConnectionState.getInstance().setBusy(true);
          // An online member is queried by id through sendNpcAction, an offline one by name
          // through sendInfoRequest. The popup is created and busy is set before either request.
          if (member.online) {
            ActionPanel.sendNpcAction((byte)1, member.id, "");
            break;
          }
          ActionPanel.sendInfoRequest(member.name);
          break;
        }
        if (itemLabel.indexOf("Tin Ri\u00eang") != -1) {
          InputForm.getInstance().openCompose(member.name);
          break;
        }
        if (itemLabel.indexOf("M\u1eddi V\u00e0o \u0110\u1ed9i") != -1) {
          ActionPanel.sendPartyInvite(member.name);
          break;
        }
        // This label and the next one show the same question text.
        if (itemLabel.indexOf("T\u1eeb B\u1ecf") != -1) {
          GameControl.getInstance().createState((byte)7);
          ConfirmDialog.getInstance().show(this.menuType, "B\u1ea1n c\u00f3 mu\u1ed1n k\u1ebft th\u00fac m\u1ed1i quan h\u1ec7 s\u01b0 \u0111\u1ed3 v\u1edbi \u201c" + member.name + "\u201d kh\u00f4ng?", (byte)2);
          break;
        }
        if (itemLabel.indexOf("Tho\u00e1t Kh\u1ecfi") != -1) {
          GameControl.getInstance().createState((byte)7);
          ConfirmDialog.getInstance().show(this.menuType, "B\u1ea1n c\u00f3 mu\u1ed1n k\u1ebft th\u00fac m\u1ed1i quan h\u1ec7 s\u01b0 \u0111\u1ed3 v\u1edbi \u201c" + member.name + "\u201d kh\u00f4ng?", (byte)2);
        }
      }
      break;
    case -47:
      {
        // Every read here goes through mailList at getAbsoluteIndex, which must hold an Item.
        // attachmentName is the same name field read a second time, and attachmentId is the
        // entry's iconId.
        String name = ((Item)GameData.getInstance().mailList.elementAt(GameMenu.getInstance().getAbsoluteIndex())).name;
        int nameColor = ((Item)GameData.getInstance().mailList.elementAt(GameMenu.getInstance().getAbsoluteIndex())).color;
        String body = ((Item)GameData.getInstance().mailList.elementAt(GameMenu.getInstance().getAbsoluteIndex())).description;
        String replyTitle = ((Item)GameData.getInstance().mailList.elementAt(GameMenu.getInstance().getAbsoluteIndex())).replyTitle;
        String attachmentName = ((Item)GameData.getInstance().mailList.elementAt(GameMenu.getInstance().getAbsoluteIndex())).name;
        GameData.getInstance().mailList.elementAt(GameMenu.getInstance().getAbsoluteIndex());
        short attachmentId = ((Item)GameData.getInstance().mailList.elementAt(GameMenu.getInstance().getAbsoluteIndex())).iconId;
        GameData.getInstance().mailList.elementAt(GameMenu.getInstance().getAbsoluteIndex());

        // An entry with an empty description shows its item content, with the upgrade level added
        // to the title, e.g. upgradeLevel 3 adds " +3". Otherwise the mail view opens and slot
        // action 4 is sent.
        if (itemLabel.indexOf("Ki\u1ec3m Tra") != -1) {
          byte upgrade = ((Item)GameData.getInstance().mailList.elementAt(GameMenu.getInstance().getAbsoluteIndex())).upgradeLevel;
          if (body.equals("")) {
            GameScreen.getInstance().setContent((Item)GameData.getInstance().mailList.elementAt(GameMenu.getInstance().getAbsoluteIndex()));
            new InfoPopup(name + (upgrade > 0 ? " +" + upgrade : ""), nameColor, this.menuType);
            InfoPopup.getInstance().show();
            break;
          }
          new InfoPopup("Th\u01b0 C\u1ee7a T\u00f4i", nameColor, this.menuType);
          InfoPopup.getInstance().setMailBody(body, attachmentName, attachmentId);
          ActionPanel.sendSlotAction((short)4, (short)0, 0);
          break;
        }
        // The two page labels send codes 1 and 2 with the current scroll offset.
        if (itemLabel.indexOf("Trang Cu\u1ed1i") != -1) {
          ActionPanel.sendSlotAction((short)1, (short)this.scrollOffset, 0);
          break;
        }
        if (itemLabel.indexOf("Trang K\u1ebf") != -1) {
          ActionPanel.sendSlotAction((short)2, (short)this.scrollOffset, 0);
          break;
        }
        if (itemLabel.indexOf("X\u00f3a") != -1) {
          // attachmentId -1 deletes at once: the request, the local removal, a reset of scrollPos
          // and a refresh for selectedNpc. Any other id first asks for confirmation with dialog
          // type -47.
          if (attachmentId == -1) {
            ActionPanel.sendSlotAction((short)3, (short)this.scrollOffset, 0);
            GameData.getInstance().mailList.removeElementAt(GameMenu.getInstance().getAbsoluteIndex());
            GameMenu.getInstance().scrollPos = 0;
            ActionPanel.sendMailRefresh(GameData.getInstance().selectedNpc.id, 800000);
            break;
          }
          GameControl.getInstance().createState((byte)7);
          ConfirmDialog.getInstance().show((byte)-47, "Th\u01b0 c\u00f3 th\u1ec3 ch\u1ee9a \u0111\u1ea1o c\u1ee5, b\u1ea1n c\u00f3 ch\u1eafc ch\u1eafn mu\u1ed1n x\u00f3a n\u00f3 kh\u00f4ng?", (byte)2);
          break;
        }
        if (itemLabel.indexOf("Tr\u1ea3 L\u1eddi") != -1) {
          InputForm.getInstance().openReply(body, replyTitle);
          break;
        }
        if (itemLabel.indexOf("Nh\u1eadn") != -1) {
          // Only ids other than -1 and 0 can be received. After the request the local entry's
          // name, iconId and quantity are cleared, so a second try reads id 0 and gets the message
          // instead.
          if ((attachmentId != -1) && (attachmentId != 0)) {
            ActionPanel.sendSlotAction((short)0, (short)this.scrollOffset, 0);
            ((Item)GameData.getInstance().mailList.elementAt(GameMenu.getInstance().getAbsoluteIndex())).name = null;
            ((Item)GameData.getInstance().mailList.elementAt(GameMenu.getInstance().getAbsoluteIndex())).iconId = 0;
            ((Item)GameData.getInstance().mailList.elementAt(GameMenu.getInstance().getAbsoluteIndex())).quantity = 0;
            new InfoPopup("Th\u01b0 C\u1ee7a T\u00f4i", nameColor, this.menuType);
            InfoPopup.getInstance().setMailBody(body, attachmentName, attachmentId);
            break;
          }
          ConnectionState.getInstance().showMessage("T\u1ec7p \u0111\u00ednh k\u00e8m \u0111\u00e3 \u0111\u01b0\u1ee3c tr\u00edch xu\u1ea5t!");
        }
        break;
      }
    case -46:
      if (itemLabel.indexOf("Ki\u1ec3m Tra") != -1) {
        String title;
        String details;
        // With no altTitle the name becomes the title and titleColor stays 0. With an altTitle,
        // the altTitle and the entry's own color are used.
        if (((ItemInfo)GameData.getInstance().mailList.elementAt(GameMenu.getInstance().getAbsoluteIndex())).altTitle == null) {
          title = ((ItemInfo)GameData.getInstance().mailList.elementAt(GameMenu.getInstance().getAbsoluteIndex())).name;
          details = ((ItemInfo)GameData.getInstance().mailList.elementAt(GameMenu.getInstance().getAbsoluteIndex())).description;
        } else {
          title = ((ItemInfo)GameData.getInstance().mailList.elementAt(GameMenu.getInstance().getAbsoluteIndex())).altTitle;
          details = ((ItemInfo)GameData.getInstance().mailList.elementAt(GameMenu.getInstance().getAbsoluteIndex())).description;
          titleColor = ((ItemInfo)GameData.getInstance().mailList.elementAt(GameMenu.getInstance().getAbsoluteIndex())).color;
        }
        new InfoPopup(title, titleColor, this.menuType);
        InfoPopup.getInstance().setBody(details);
        break;
      }
      // Other labels send the window row and offset, as type -113 does.
      ActionPanel.sendSlotAction((short)this.selectedIndex, (short)this.scrollOffset, 0);
      break;
    case -45:
      // Sends exchangeActor's id whatever the label.
      ActionPanel.sendRecallItem(GameData.getInstance().exchangeActor.id);
      break;
    case -44:
      if (itemLabel.indexOf("Ki\u1ec3m Tra") != -1) {
        String name = ((SkillSlot)GameData.getInstance().mailList.elementAt(GameMenu.getInstance().getAbsoluteIndex())).name;
        int nameColor = ((SkillSlot)GameData.getInstance().mailList.elementAt(GameMenu.getInstance().getAbsoluteIndex())).color;
        String description = ((SkillSlot)GameData.getInstance().mailList.elementAt(GameMenu.getInstance().getAbsoluteIndex())).description;
        new InfoPopup(name, nameColor, this.menuType);
        InfoPopup.getInstance().setBody(description);
        break;
      }
      if (itemLabel.indexOf("Giao D\u1ecbch") != -1) {
        // A materialCount of 0 or less blocks the request with a message. Otherwise, and for any
        // label not tested here, the row and offset are sent.
        if (((SkillSlot)GameData.getInstance().mailList.elementAt(GameMenu.getInstance().getAbsoluteIndex())).materialCount <= 0) {
          ConnectionState.getInstance().showMessage("V\u1eadt li\u1ec7u kh\u00f4ng \u0111\u1ee7!");
          break;
        }
        ActionPanel.sendSlotAction((short)this.selectedIndex, (short)this.scrollOffset, 0);
        break;
      }
      ActionPanel.sendSlotAction((short)this.selectedIndex, (short)this.scrollOffset, 0);
      break;
    case -43:
      {
        Hashtable table = null;
        Item item = null;
        byte key = 0;
        // Config.currentAction picks the source: 10 reads storeItems through subMenuBar, and 21 to 25
        // read the current tab's table from shopTables through itemBar. Any other kind leaves
        // table and item null.
        switch (Config.currentAction) {
        case 10:
          table = GameData.getInstance().storeItems;
          key = GameData.getInstance().subMenuBar.getSelectedKey();
          if ((table != null) && (table.containsKey((int)key))) {
            item = (Item)table.get((int)key);
          }
          break;
        case 21:
        case 22:
        case 23:
        case 24:
        case 25:
          {
            String tableName = GameData.getInstance().shopNames[GameMenu.getInstance().itemList.getSelectedTab()];
            table = (Hashtable)GameData.getInstance().shopTables.get(tableName);
            key = GameData.getInstance().itemBar.getSelectedKey();
            if ((table != null) && (table.containsKey((int)key))) {
              item = (Item)table.get((int)key);
            }
            break;
          }
        default:
          break;
        }

        // Runs only with an item found. Quality 0 uses a fixed color in place of the item's own,
        // and an empty description switches to showContent with the upgrade suffix in the title.
        if (itemLabel.indexOf("Xem Thu\u1ed9c T\u00ednh") != -1) {
          if (item != null) {
            String name = item.name;
            int nameColor;
            if (item.quality == 0) {
              nameColor = 6579300;
            } else {
              nameColor = item.color;
            }
            String description = item.description;
            byte upgrade = item.upgradeLevel;
            if (description.equals("")) {
              GameScreen.getInstance().showContent(table, key);
              new InfoPopup(name + (upgrade > 0 ? " +" + upgrade : ""), nameColor, this.menuType);
              InfoPopup.getInstance().show();
              break;
            }
            new InfoPopup(name, nameColor, this.menuType);
            InfoPopup.getInstance().setBody(description);
          }
          break;
        }
        if (itemLabel.indexOf("Xu\u1ea5t Ra") != -1) {
          // Both transfer labels read item.quantity, so Config.currentAction must have found an
          // item. More than one opens a number panel with GameMenu.buyPrice as its second
          // argument; a single item sends sendStockOp(itemIndex, 0, 1) at once.
          if (item.quantity > 1) {
            GameMenu.getInstance().openNumberPanel("Nh\u1eadp s\u1ed1 l\u01b0\u1ee3ng v\u1eadt ph\u1ea9m mu\u1ed1n xu\u1ea5t ra:", GameMenu.getInstance().buyPrice, (byte)0);
            break;
          }
          ActionPanel.sendStockOp(itemIndex, (short)0, 1);
          break;
        }
        if (itemLabel.indexOf("G\u1eedi V\u00e0o") != -1) {
          if (item.quantity > 1) {
            GameMenu.getInstance().openNumberPanel("Nh\u1eadp s\u1ed1 l\u01b0\u1ee3ng v\u1eadt ph\u1ea9m mu\u1ed1n g\u1eedi v\u00e0o:", GameMenu.getInstance().buyPrice, (byte)0);
            break;
          }
          ActionPanel.sendStockOp(itemIndex, (short)0, 1);
        }
        break;
      }
    case -39:
      if (itemLabel.indexOf("Xem Thu\u1ed9c T\u00ednh") != -1) {
        Hashtable table = null;
        Item item = null;
        byte key = 0;
        switch (Config.currentAction) {
        // currentAction 2 reads the selected shop tab's table through subMenuBar, and 3 reads the bag
        // tab's table through itemBar.
        case 2:
          {
            byte tab = GameData.getInstance().upperTabs.getSelectedTab();
            table = (Hashtable)GameData.getInstance().categoryTables.get((int)tab);
            key = GameData.getInstance().subMenuBar.getSelectedKey();
            if ((table != null) && (table.containsKey((int)key))) {
              item = (Item)table.get((int)key);
            }
            break;
          }
        case 3:
          {
            String tableName = GameData.getInstance().shopNames[GameMenu.getInstance().itemList.getSelectedTab()];
            table = (Hashtable)GameData.getInstance().shopTables.get(tableName);
            key = GameData.getInstance().itemBar.getSelectedKey();
            if ((table != null) && (table.containsKey((int)key))) {
              item = (Item)table.get((int)key);
            }
            break;
          }
        default:
          break;
        }
        // Reached only for the detail label. Nothing is shown unless the chosen table held the
        // key.
        if (item != null) {
          String name = item.name;
          int nameColor;
          if (item.quality == 0) {
            nameColor = 6579300;
          } else {
            nameColor = item.color;
          }
          String description = item.description;
          byte upgrade = item.upgradeLevel;
          if (description.equals("")) {
            GameScreen.getInstance().showContent(table, key);
            new InfoPopup(name + (upgrade > 0 ? " +" + upgrade : ""), nameColor, this.menuType);
            InfoPopup.getInstance().show();
          } else {
            new InfoPopup(name, nameColor, this.menuType);
            InfoPopup.getInstance().setBody(description);
          }
        }
      } else if (itemLabel.indexOf("B\u00e1n H\u1ebft") != -1) {
        // The longer sell label contains the shorter one tested next, so it has to be tested
        // first.
        GameMenu.getInstance().openNumberPanel("Nh\u1eadp s\u1ed1 l\u01b0\u1ee3ng mu\u1ed1n mua:", GameMenu.getInstance().buyPrice, (byte)0);
      } else if (itemLabel.indexOf("B\u00e1n") != -1) {
        // Both single-unit labels call sellOne.
        GameMenu.getInstance().sellOne();
      } else if (itemLabel.indexOf("Mua M\u1ed9t") != -1) {
        GameMenu.getInstance().sellOne();
      } else if (itemLabel.indexOf("Mua Nhi\u1ec1u") != -1) {
        GameMenu.getInstance().openNumberPanel("Nh\u1eadp s\u1ed1 l\u01b0\u1ee3ng mu\u1ed1n mua:", GameMenu.getInstance().buyPrice, (byte)0);
      }
      // activePanel is deactivated for every label of this type, after the chosen branch.
      GameData.activePanel.setActive(false);
      break;
    case -38:
      {
        // name is read before any label test, so candidates must hold a Character at this index.
        String name = ((Character)GameData.getInstance().candidates.elementAt(GameMenu.getInstance().getAbsoluteIndex())).name;
        // The info text is built here from name, school name and level; no request is sent.
        if (itemLabel.indexOf("Ki\u1ec3m Tra") != -1) {
          StringBuffer buffer = new StringBuffer();
          buffer.append("T\u00ean Nh\u00e2n V\u1eadt: ");
          buffer.append(name);
          buffer.append("\n");
          buffer.append("Ph\u00e1i: ");
          buffer.append(Rules.schoolName(((Character)GameData.getInstance().candidates.elementAt(GameMenu.getInstance().getAbsoluteIndex())).school));
          buffer.append("\n");
          buffer.append("C\u1ea5p \u0110\u1ed9: ");
          buffer.append(((Character)GameData.getInstance().candidates.elementAt(GameMenu.getInstance().getAbsoluteIndex())).level);
          new InfoPopup(name, 0, this.menuType);
          InfoPopup.getInstance().setBody(buffer.toString());
          break;
        }
        if (itemLabel.indexOf("Th\u00eam B\u1ea1n") != -1) {
          ActionPanel.sendFriendRequest((byte)2, (byte)1, name);
          break;
        }
        if (itemLabel.indexOf("M\u1eddi V\u00e0o \u0110\u1ed9i") != -1) {
          ActionPanel.sendPartyInvite(name);
          break;
        }
        if (itemLabel.indexOf("Th\u00eam Th\u00e0nh Vi\u00ean") != -1) {
          ActionPanel.sendGuildInvite(name);
        }
        break;
      }
    case -36:
      if (itemLabel.indexOf("Ki\u1ec3m Tra") != -1) {
        GameMenu.getInstance().selectEntry(GameMenu.getInstance().getAbsoluteIndex());
        GameScreen.getInstance();
        break;
      }
      if (itemLabel.indexOf("Vi\u1ebft Th\u01b0") != -1) {
        InputForm.getInstance().openLetter("", "");
        break;
      }
      if (itemLabel.indexOf("X\u00f3a") != -1) {
        GameControl.getInstance().createState((byte)7);
        ConfirmDialog.getInstance().show(this.menuType, "B\u1ea1n c\u00f3 ch\u1eafc ch\u1eafn x\u00f3a th\u01b0 n\u00e0y kh\u00f4ng?", (byte)2);
        break;
      }
      // The recipient is the selected entry's sender. The subject is the player's own name, a
      // space and fixed text.
      if (itemLabel.indexOf("Tr\u1ea3 L\u1eddi") != -1) {
        String sender = ((Friend)GameData.getInstance().listItems.elementAt(GameMenu.getInstance().getAbsoluteIndex())).sender;
        StringBuffer buffer = new StringBuffer();
        buffer.append(BattleUnit.current.name);
        buffer.append(" ");
        buffer.append("Tr\u1ea3 L\u1eddi");
        InputForm.getInstance().openLetter(sender, buffer.toString());
      }
      break;
    case -33:
    case -32:
    case -31:
      {
        // Entries are paged 20 at a time, so the row in candidates (the list 24322 fills) is (currentPage - 1) * 20 plus
        // the index on the page. E.g. page 2, index 3 gives row 23.
        int row = (GameData.getInstance().currentPage - 1) * 20 + GameMenu.getInstance().getAbsoluteIndex();

        if (itemLabel.indexOf("Ki\u1ec3m Tra") != -1) {
          new InfoPopup("Th\u00f4ng Tin Nh\u00e2n V\u1eadt", 0, this.menuType);
          ConnectionState.getInstance().setBusy(true);
          // As in type -48: an online entry is queried by id, an offline one by name.
          if (((Character)GameData.getInstance().candidates.elementAt(row)).online) {
            ActionPanel.sendNpcAction((byte)1, ((Character)GameData.getInstance().candidates.elementAt(row)).id, "");
            break;
          }
          ActionPanel.sendInfoRequest(((Character)GameData.getInstance().candidates.elementAt(row)).name);
          break;
        }
        if (itemLabel.indexOf("Tin Ri\u00eang") != -1) {
          InputForm.getInstance().openCompose(((Character)GameData.getInstance().candidates.elementAt(row)).name);
          break;
        }
        if (itemLabel.indexOf("G\u1eedi Th\u01b0") != -1) {
          String name = ((Character)GameData.getInstance().candidates.elementAt(row)).name;
          InputForm.getInstance().openLetter(name, "");
          break;
        }
        // The three add labels skip this block and end in the input form with screen 20 below;
        // every other label is tested inside.
        if ((itemLabel.indexOf("Th\u00eam B\u1ea1n") == -1) && (itemLabel.indexOf("Th\u00eam K\u1ebb Th\u00f9") == -1) && (itemLabel.indexOf("Th\u00eam V\u00e0o S\u1ed5 \u0110en") == -1))
        {
          if (itemLabel.indexOf("X\u00f3a") != -1) {
            String name = ((Character)GameData.getInstance().candidates.elementAt(row)).name;
            StringBuffer buffer = new StringBuffer();
            buffer.append("Ng\u01b0\u1eddi ch\u01a1i \u201c" + name + "\u201d s\u1ebd b\u1ecb x\u00f3a. B\u1ea1n ch\u1eafc ch\u1ee9?");
            GameControl.getInstance().createState((byte)7);
            ConfirmDialog.getInstance().show(this.menuType, buffer.toString(), (byte)2);
            break;
          }
          if (itemLabel.indexOf("M\u1eddi V\u00e0o \u0110\u1ed9i") != -1) {
            ActionPanel.sendPartyInvite(((Character)GameData.getInstance().candidates.elementAt(row)).name);
            break;
          }
          if (itemLabel.indexOf("Trang Cu\u1ed1i") != -1) {
            // Going back a page resets rowCount to a full 20 before resetState2.
            GameData.getInstance().currentPage--;
            GameMenu.getInstance().rowCount = 20;
            GameMenu.getInstance().resetState2();
            break;
          }
          if (itemLabel.indexOf("Trang K\u1ebf") != -1) {
            GameData.getInstance().currentPage++;
            // On the last page rowCount is what remains, capped at 20; e.g. 45 entries on page 3
            // leave 45 - 40 = 5. Before the last page, rowCount keeps its previous value.
            if (GameData.getInstance().currentPage >= GameData.getInstance().pageTotal) {
              byte remaining = (byte)(GameData.getInstance().candidates.size() - (GameData.getInstance().currentPage - 1) * 20);
              GameMenu.getInstance().rowCount = remaining > 20 ? (short)20 : (short)remaining;
            }
            GameMenu.getInstance().resetState2();
            break;
          }
          if (itemLabel.indexOf("Th\u00eam Bi\u1ec7t Hi\u1ec7u") != -1) {
            String name = ((Character)GameData.getInstance().candidates.elementAt(row)).name;
            // With titles loaded, the name input opens and GameMenu pops a screen. Otherwise a
            // letter to that name is opened.
            if (GameData.getInstance().titles != null) {
              InputForm.getInstance().openNameInput(name);
              GameMenu.getInstance().popScreen();
              break;
            }
            InputForm.getInstance().openLetter(name, "");
          }
          break;
        }
        InputForm.getInstance().subject = "Th\u00eam V\u00e0o";
        InputForm.getInstance().buildScreen((byte)20);
        break;
      }
    case -11:
      {
        // prepare runs before findIndex, which turns itemsByKind and the selected tab into the
        // kind key read below.
        Lookup.prepare();
        int kind = Lookup.findIndex(GameData.getInstance().itemsByKind, GameMenu.getInstance().itemList.getSelectedTab());
        Hashtable table;
        Item item;
        // Nothing happens unless itemsByKind has that kind and the kind's table has an item at
        // itemBar's key.
        if ((GameData.getInstance().itemsByKind != null) && (GameData.getInstance().itemsByKind.containsKey(kind)) && ((item = (Item)(table = (Hashtable)GameData.getInstance().itemsByKind.get(kind)).get(new Integer(GameData.getInstance().itemBar.getSelectedKey()))) != null))
        {
          // The item is on sale when it is not disabled, the current time lies within
          // saleStart..saleEnd if timeLimited, and stock is above 0 if stockLimited. E.g. a
          // stock-limited item with stock 0 gets the message at the end of this block.
          if ((!item.disabled) && ((!item.timeLimited) || ((item.saleStart <= System.currentTimeMillis()) && (item.saleEnd >= System.currentTimeMillis()))) && ((!item.stockLimited) || (item.stock > 0)))
          {
            if (itemLabel.indexOf("Mua L\u1ebb") != -1) {
              byte currency = item.currency;
              int price = item.price;
              GameData.getInstance().buyMode = 1;
              // one of it: the count the buy prompt and the order read
              GameData.getInstance().purchaseCount = 1;
              // currency 32 is checked against BattleUnit.instanceCount, 16 against
              // Config.diamonds and any other value against BattleUnit.lastTime. Each buys only
              // when that balance is at least the price.
              if (currency == 32) {
                if (BattleUnit.instanceCount >= price) {
                  GameMenu.getInstance().buySelected();
                  break;
                }
                ConnectionState.getInstance().showMessage("S\u1ed1 d\u01b0 Xu Mobius kh\u00f4ng \u0111\u1ee7!");
                break;
              }
              if (currency == 16) {
                if (Config.diamonds >= price) {
                  GameMenu.getInstance().buySelected();
                  break;
                }
                ConnectionState.getInstance().showMessage("S\u1ed1 d\u01b0 Kim C\u01b0\u01a1ng kh\u00f4ng \u0111\u1ee7!");
                break;
              }
              if (BattleUnit.lastTime >= price) {
                GameMenu.getInstance().buySelected();
                break;
              }
              ConnectionState.getInstance().showMessage("S\u1ed1 d\u01b0 V\u00e0ng kh\u00f4ng \u0111\u1ee7!");
              break;
            }
            if (itemLabel.indexOf("Mua Nhi\u1ec1u") != -1) {
              table.get(new Integer(GameData.getInstance().itemBar.getSelectedKey()));
              // The panel's limit is quantity, lowered to stock for a stock-limited item; e.g.
              // quantity 99 and stock 5 give 5.
              short count = item.quantity;
              if ((item.stockLimited) && (count > item.stock))
                count = item.stock;
              GameMenu.getInstance().openNumberPanel("Nh\u1eadp s\u1ed1 l\u01b0\u1ee3ng mu\u1ed1n mua:", (int)count, itemIndex);
            }
            break;
          }
          ConnectionState.getInstance().showMessage("M\u1eb7t h\u00e0ng n\u00e0y hi\u1ec7n kh\u00f4ng c\u00f3 s\u1eb5n \u0111\u1ec3 mua s\u1eafm!");
        }
        break;
      }
    case -6:
      if (itemLabel.indexOf("Xem Thu\u1ed9c T\u00ednh") != -1) {
        Item item;
        // equipItems must hold an Item at the cursor's slot. The description rule is the one used
        // by the other detail branches.
        if ((item = (Item)GameData.getInstance().equipItems.get(new Integer(GameMenu.getInstance().cursor.getSelectedSlot()))).description.equals("")) {
          GameScreen.getInstance().showContent(GameData.getInstance().equipItems, GameMenu.getInstance().cursor.getSelectedSlot());
          new InfoPopup(item.name + (item.upgradeLevel > 0 ? " +" + item.upgradeLevel : ""), item.color, this.menuType);
          InfoPopup.getInstance().show();
          break;
        }
        new InfoPopup(item.name, item.color, this.menuType);
        InfoPopup.getInstance().setBody(item.description);
      }
      break;
    case -4:
      if (itemLabel.indexOf("Ki\u1ec3m Tra") != -1) {
        ConnectionState.getInstance().setBusy(true);
        // The query label and the search label both send a map action with spawnTick and the
        // current mapId, create state 3 and issue a GameMenu command. They differ only in the
        // action code (1 or 3) and the command (-90 or -91).
        ActionPanel.sendMapAction((byte)1, GameScreen.getInstance().spawnTick, LevelData.getCurrent().mapId, 0);
        GameControl.getInstance().createState((byte)3);
        GameMenu.getInstance().onCommand((byte)-90, "B\u1ea3n \u0110\u1ed3");
        break;
      }
      if (itemLabel.indexOf("Ti\u1ebfn V\u00e0o") != -1) {
        // The enter request is sent only when spawnTick differs from the current level's
        // mapId. Otherwise a message is shown.
        if (GameScreen.getInstance().spawnTick != LevelData.getCurrent().mapId) {
          ConnectionState.getInstance().setBusy(true);
          ActionPanel.sendMapAction((byte)2, GameScreen.getInstance().spawnTick, LevelData.getCurrent().mapId, 0);
          break;
        }
        ConnectionState.getInstance().showMessage("B\u1ea1n \u0111\u00e3 \u1edf b\u1ea3n \u0111\u1ed3 n\u00e0y!");
        break;
      }
      if (itemLabel.indexOf("T\u00ecm Ki\u1ebfm NPC") != -1) {
        ConnectionState.getInstance().setBusy(true);
        ActionPanel.sendMapAction((byte)3, GameScreen.getInstance().spawnTick, LevelData.getCurrent().mapId, 0);
        GameControl.getInstance().createState((byte)3);
        GameMenu.getInstance().onCommand((byte)-91, "B\u1ea3n \u0110\u1ed3");
        break;
      }
      if (itemLabel.indexOf("Tr\u1edf V\u1ec1") != -1) {
        GameControl.getInstance().removeState(5);
        break;
      }
      if (itemLabel.indexOf("B\u1ea3n \u0110\u1ed3 Th\u1ebf Gi\u1edbi") != -1) {
        // layerMode is set to 2 before the check. When isAvailable(2, mapId) is false, the data is
        // requested and dialog 4 is shown; otherwise initMap builds it at once.
        GameScreen.getInstance().layerMode = 2;
        GameScreen.getInstance();
        if (!GameScreen.isAvailable((byte)2, LevelData.getCurrent().mapId)) {
          ConnectionState.getInstance().setBusy(true);
          ActionPanel.sendMapAction((byte)4, GameScreen.getInstance().spawnTick, LevelData.getCurrent().mapId, 0);
          GameScreen.getInstance().showDialog((byte)4);
          break;
        }
        GameScreen.getInstance().initMap();
      }
      break;
    case -3:
      {
        // accept becomes 1, and busy is set, only when the label contains the first choice text.
        // Any other label answers 0.
        int accept = 0;
        if (itemLabel.indexOf(ConfirmDialog.choices[0]) != -1) {
          accept = 1;
          ConnectionState.getInstance().setBusy(true);
        }
        else if (itemLabel.indexOf(ConfirmDialog.choices[1]) != -1) {
          accept = 0;
        }
        // The offer is read at the dialog's selected index before resolve is called with that same
        // index.
        ActionPanel.sendTradeAnswer((short)((Item)GameData.getInstance().tradeOffers.elementAt(ConfirmDialog.getInstance().getSelected())).itemId, (byte)accept);
        ConfirmDialog.getInstance().resolve(ConfirmDialog.getInstance().getSelected());
        break;
      }
    case -1:
      if (itemLabel.indexOf("M\u1edf Gian H\u00e0ng") != -1) {
        GameControl.getInstance().createState((byte)3);
        // targetActor must be an OtherPlayer here, because shopTitle is read through a cast.
        GameMenu.getInstance().onCommand((byte)-72, ((OtherPlayer)GameData.getInstance().targetActor).shopTitle);
        ConnectionState.getInstance().setBusy(true);
        ActionPanel.sendOpenBooth();
        ActionPanel.sendBoothState((byte)1);
        break;
      }
      if (itemLabel.indexOf("Ki\u1ec3m Tra") != -1) {
        GameControl.getInstance().createState((byte)3);
        GameMenu.getInstance().onCommand((byte)-6, GameData.getInstance().targetActor.name);
        ConnectionState.getInstance().setBusy(true);
        ActionPanel.sendInspect(GameData.getInstance().targetActor.id);
        break;
      }
      if (itemLabel.indexOf("Tin Ri\u00eang") != -1) {
        InputForm.getInstance().openCompose(GameData.getInstance().targetActor.name);
        break;
      }
      if (itemLabel.indexOf("Giao D\u1ecbch") != -1) {
        // Both request labels need canReachTarget to pass with the target's position, 6 and the
        // target's range. Out of reach, a message is shown and nothing is sent.
        if (BattleUnit.current.canReachTarget(GameData.getInstance().targetActor.x, GameData.getInstance().targetActor.y, (byte)6, GameData.getInstance().targetActor.range))
        {
          StringBuffer buffer = new StringBuffer();
          buffer.append("Y\u00eau c\u1ea7u");
          buffer.append(" ");
          buffer.append("Giao D\u1ecbch");
          buffer.append(" ");
          buffer.append("\u0111\u00e3 \u0111\u01b0\u1ee3c g\u1eedi \u0111i!");
          ConnectionState.getInstance().showMessage(buffer.toString());
          ConnectionState.getInstance().setBusy(true);
          // Only this request sets busy; the other request below is sent without it.
          ActionPanel.sendTradeRequest((byte)1, GameData.getInstance().targetActor.id);
          break;
        }
        ConnectionState.getInstance().showMessage("Kho\u1ea3ng c\u00e1ch qu\u00e1 xa!");
        break;
      }
      if (itemLabel.indexOf("T\u1ec9 Th\u00ed") != -1) {
        // This label is refused unless the current level's chatRule is 1 or 3; the rule is checked
        // before the distance.
        if ((LevelData.getCurrent().chatRule != 1) && (LevelData.getCurrent().chatRule != 3)) {
          ConnectionState.getInstance().showMessage("B\u1ea3n \u0111\u1ed3 n\u00e0y kh\u00f4ng cho ph\u00e9p t\u1ec9 th\u00ed!");
          break;
        }
        if (BattleUnit.current.canReachTarget(GameData.getInstance().targetActor.x, GameData.getInstance().targetActor.y, (byte)6, GameData.getInstance().targetActor.range))
        {
          StringBuffer buffer = new StringBuffer();
          buffer.append("Y\u00eau c\u1ea7u");
          buffer.append(" ");
          buffer.append("T\u1ec9 Th\u00ed");
          buffer.append(" ");
          buffer.append("\u0111\u00e3 \u0111\u01b0\u1ee3c g\u1eedi \u0111i!");
          ConnectionState.getInstance().showMessage(buffer.toString());
          ActionPanel.sendTradeWith(GameData.getInstance().targetActor.id, (byte)1);
          break;
        }
        ConnectionState.getInstance().showMessage("Kho\u1ea3ng c\u00e1ch qu\u00e1 xa!");
        break;
      }
      if (itemLabel.indexOf("Th\u00eam B\u1ea1n") != -1) {
        ActionPanel.sendFriendRequest((byte)2, (byte)1, GameData.getInstance().targetActor.name);
        break;
      }
      if (itemLabel.indexOf("M\u1eddi V\u00e0o \u0110\u1ed9i") != -1) {
        ActionPanel.sendPartyInvite(GameData.getInstance().targetActor.name);
        break;
      }
      if (itemLabel.indexOf("B\u00e1i S\u01b0") != -1) {
        // The next two labels show a message line that names the target and send reply codes 2 and
        // 1.
        ConnectionState.getInstance().drawMessageLine("Y\u00eau c\u1ea7u b\u00e1i s\u01b0 \u0111\u00e3 \u0111\u01b0\u1ee3c g\u1eedi t\u1edbi \u201c" + GameData.getInstance().targetActor.name + "\u201d x\u00e1c nh\u1eadn. Vui l\u00f2ng \u0111\u1ee3i!", 16642234);
        ActionPanel.sendMentorReply((byte)2, GameData.getInstance().targetActor.id);
        break;
      }
      if (itemLabel.indexOf("Nh\u1eadn \u0110\u1ec7 T\u1eed") != -1) {
        ConnectionState.getInstance().drawMessageLine("Y\u00eau c\u1ea7u nh\u1eadn \u0111\u1ec7 t\u1eed \u0111\u00e3 \u0111\u01b0\u1ee3c g\u1eedi t\u1edbi \u201c" + GameData.getInstance().targetActor.name + "\u201d x\u00e1c nh\u1eadn. Vui l\u00f2ng \u0111\u1ee3i!", 16642234);
        ActionPanel.sendMentorReply((byte)1, GameData.getInstance().targetActor.id);
        break;
      }
      if (itemLabel.indexOf("M\u1eddi V\u00e0o Bang") != -1) {
        ActionPanel.sendGuildInvite(GameData.getInstance().targetActor.name);
      }
      break;
    case 9:
      if (itemLabel.indexOf("Xem Thu\u1ed9c T\u00ednh") != -1) {
        byte kind;
        // kind 0 reads tradeItems through cursor, 1 reads partnerTradeItems through listCursor,
        // and 4 reads bagItems through itemBar. Other kinds show nothing.
        if ((kind = ConfirmDialog.getInstance().kind) == 0) {
          GameData.getInstance().tradeItems.get(new Integer(ConfirmDialog.getInstance().cursor.getSelectedKey()));
          String name = ((Item)GameData.getInstance().tradeItems.get(new Integer(ConfirmDialog.getInstance().cursor.getSelectedKey()))).name;
          int nameColor = ((Item)GameData.getInstance().tradeItems.get(new Integer(ConfirmDialog.getInstance().cursor.getSelectedKey()))).color;
          if (((Item)GameData.getInstance().tradeItems.get(new Integer(ConfirmDialog.getInstance().cursor.getSelectedKey()))).description.equals("")) {
            GameScreen.getInstance().showContent(GameData.getInstance().tradeItems, ConfirmDialog.getInstance().cursor.getSelectedKey());
            new InfoPopup(name, nameColor, this.menuType);
            InfoPopup.getInstance().show();
            break;
          }
          new InfoPopup(name, nameColor, this.menuType);
          InfoPopup.getInstance().setBody(((Item)GameData.getInstance().tradeItems.get(new Integer(ConfirmDialog.getInstance().cursor.getSelectedKey()))).description);
          break;
        }
        if (kind == 1) {
          GameData.getInstance().partnerTradeItems.get(new Integer(ConfirmDialog.getInstance().listCursor.getSelectedKey()));
          String name = ((Item)GameData.getInstance().partnerTradeItems.get(new Integer(ConfirmDialog.getInstance().listCursor.getSelectedKey()))).name;
          int nameColor = ((Item)GameData.getInstance().partnerTradeItems.get(new Integer(ConfirmDialog.getInstance().listCursor.getSelectedKey()))).color;
          if (((Item)GameData.getInstance().partnerTradeItems.get(new Integer(ConfirmDialog.getInstance().listCursor.getSelectedKey()))).description.equals("")) {
            GameScreen.getInstance().showContent(GameData.getInstance().partnerTradeItems, ConfirmDialog.getInstance().listCursor.getSelectedKey());
            new InfoPopup(name, nameColor, this.menuType);
            InfoPopup.getInstance().show();
            break;
          }
          new InfoPopup(name, nameColor, this.menuType);
          InfoPopup.getInstance().setBody(((Item)GameData.getInstance().partnerTradeItems.get(new Integer(ConfirmDialog.getInstance().listCursor.getSelectedKey()))).description);
          break;
        }
        if (kind == 4) {
          GameData.getInstance().bagItems.get(new Integer(GameData.getInstance().itemBar.getSelectedKey()));
          String name = ((Item)GameData.getInstance().bagItems.get(new Integer(GameData.getInstance().itemBar.getSelectedKey()))).name;
          int nameColor = ((Item)GameData.getInstance().bagItems.get(new Integer(GameData.getInstance().itemBar.getSelectedKey()))).color;
          if (((Item)GameData.getInstance().bagItems.get(new Integer(GameData.getInstance().itemBar.getSelectedKey()))).description.equals("")) {
            GameScreen.getInstance().showContent(GameData.getInstance().bagItems, GameData.getInstance().itemBar.getSelectedKey());
            new InfoPopup(name, nameColor, this.menuType);
            InfoPopup.getInstance().show();
            break;
          }
          new InfoPopup(name, nameColor, this.menuType);
          InfoPopup.getInstance().setBody(((Item)GameData.getInstance().bagItems.get(new Integer(GameData.getInstance().itemBar.getSelectedKey()))).description);
        }
        break;
      }
      if (itemLabel.indexOf("Th\u00eam H\u00e0ng H\u00f3a") != -1) {
        Item item = (Item)GameData.getInstance().bagItems.get(new Integer(GameData.getInstance().itemBar.getSelectedKey()));
        // tradeable depends on shopMode: in mode 0 the item needs bindState 0, in any other mode
        // bindType 1.
        int tradeable = 1;
        if (GameData.getInstance().shopMode == 0) {
          if (item.bindState != 0) {
            tradeable = 0;
          }
        } else if (item.bindType != 1) {
          tradeable = 0;
        }

        if (tradeable != 0) {
          // A stack opens a number input limited by its quantity. A single item is added at once,
          // as long as tradeItems has fewer than 6 entries; the table is created on first use.
          if (item.quantity > 1) {
            ConfirmDialog.getInstance().showNumberInput("Nh\u1eadp S\u1ed1 L\u01b0\u1ee3ng Mu\u1ed1n Giao D\u1ecbch:", item.quantity);
            break;
          }
          if (GameData.getInstance().tradeItems == null) {
            GameData.getInstance().tradeItems = new Hashtable<>();
          }
          if (GameData.getInstance().tradeItems.size() < 6) {
            ActionPanel.sendSellSetup(GameData.getInstance().shopMode, item.itemId, (short)item.slot, (short)1);
            ConfirmDialog.getInstance();
            // After the request, the item is added locally with count 1, the focus is cleared to
            // -1 and the dialog is refreshed.
            ConfirmDialog.addSellItem(GameData.getInstance().tradeItems, item, (short)1);
            ConfirmDialog.getInstance().focusIndex = -1;
            ConfirmDialog.getInstance().refresh();
            break;
          }
          ConnectionState.getInstance().showMessage("\u0110\u00e3 \u0111\u1ea1t s\u1ed1 l\u01b0\u1ee3ng t\u1ed1i \u0111a c\u00f3 th\u1ec3 giao d\u1ecbch!");
          break;
        }
        ConnectionState.getInstance().showMessage("M\u1eb7t h\u00e0ng kh\u00f4ng th\u1ec3 \u0111em ra giao d\u1ecbch!");
        break;
      }
      if (itemLabel.indexOf("Thu H\u1ed3i H\u00e0ng H\u00f3a") != -1) {
        // Needs the cursor's key in tradeItems. The request, the local removal and the
        // null-on-empty rule mirror the add path.
        if ((GameData.getInstance().tradeItems != null) && (GameData.getInstance().tradeItems.containsKey(new Integer(ConfirmDialog.getInstance().cursor.getSelectedKey())))) {
          ActionPanel.sendRemoveSale(((Item)GameData.getInstance().tradeItems.get(new Integer(ConfirmDialog.getInstance().cursor.getSelectedKey()))).itemId, (short)ConfirmDialog.getInstance().cursor.getSelectedKey());
          GameData.getInstance().tradeItems.remove(new Integer(ConfirmDialog.getInstance().cursor.getSelectedKey()));
          if (GameData.getInstance().tradeItems.isEmpty()) {
            GameData.getInstance().tradeItems = null;
          }
          ConfirmDialog.getInstance().focusIndex = -1;
          ConfirmDialog.getInstance().refresh();
        }
        break;
      }
      if (itemLabel.indexOf("Chuy\u1ec3n Ti\u1ec1n") != -1) {
        // The amount is capped: a balance below 1 is refused, 2147483647 or more offers
        // Integer.MAX_VALUE as the limit, and anything else the balance cast to int. E.g.
        // 5000000000 gives 2147483647.
        if (BattleUnit.lastTime < 1L) {
          ConnectionState.getInstance().showMessage("B\u1ea1n kh\u00f4ng c\u00f2n V\u00e0ng!");
          break;
        }
        if (BattleUnit.lastTime >= 2147483647L) {
          ConfirmDialog.getInstance().showNumberInput("Nh\u1eadp v\u00e0ng mu\u1ed1n giao d\u1ecbch:", Integer.MAX_VALUE);
          break;
        }
        ConfirmDialog.getInstance().showNumberInput("Nh\u1eadp v\u00e0ng mu\u1ed1n giao d\u1ecbch:", (int)BattleUnit.lastTime);
        break;
      }
      // Locking sets the local flag before the request is sent.
      if (itemLabel.indexOf("Kh\u00f3a Giao D\u1ecbch") != -1) {
        ConfirmDialog.getInstance().locked = true;
        ActionPanel.sendLockTrade();
        break;
      }
      // Confirming needs locked and partnerLocked, tested in that order, and then sends trade
      // request 5 with tradeId.
      if (itemLabel.indexOf("X\u00e1c Nh\u1eadn Giao D\u1ecbch") != -1) {
        if (!ConfirmDialog.getInstance().locked) {
          ConnectionState.getInstance().showMessage("Vui l\u00f2ng kh\u00f3a giao d\u1ecbch tr\u01b0\u1edbc!");
          break;
        }
        if (!ConfirmDialog.getInstance().partnerLocked) {
          ConnectionState.getInstance().showMessage("\u0110\u1ed1i ph\u01b0\u01a1ng ch\u01b0a kh\u00f3a giao d\u1ecbch, vui l\u00f2ng \u0111\u1ee3i!");
          break;
        }
        ActionPanel.sendTradeRequest((byte)5, GameData.getInstance().tradeId);
      }
      break;
    case 10:
      {
        // mode 1 acts on the bag entry under itemBar. Any other mode acts on the worn item in
        // wornItems at the cursor slot.
        if (GameMenu.getInstance().mode == 1) {
          if ((itemLabel.indexOf("Xem Thu\u1ed9c T\u00ednh") == -1) && (itemLabel.indexOf("Xem Chi Ti\u1ebft") == -1)) {
            if (itemLabel.indexOf("Trang B\u1ecb") != -1) {
              Item item;
              // sealed 1 blocks equipping with a message.
              if ((item = (Item)GameData.getInstance().bagItems.get(new Integer(GameData.getInstance().itemBar.getSelectedKey()))).sealed == 1) {
                ConnectionState.getInstance().showMessage("Kh\u00f4ng th\u1ec3 trang b\u1ecb v\u1eadt ph\u1ea9m \u0111\u00e3 b\u1ecb ni\u00eam phong!");
                break;
              }
              DebugLog.getInstance();
              new StringBuilder("byteEquipType:").append(item.equipType);
              // usable starts false, so an item with no race requirement and an equipType below 10
              // is refused. When both apply, the class test overwrites the race result.
              boolean usable = false;
              if (item.raceRequirement > 0) {
                usable = Rules.canUseRace(BattleUnit.current.school, item.raceRequirement);
              }
              if (item.equipType >= 10) {
                usable = Rules.canUseClass(BattleUnit.current.school, item.equipType);
              }
              if (usable) {
                // A usable item still needs requiredLevel at or below playerLevel. bindType 2 with
                // bindState 0 first asks through dialog type 127; anything else is sent at once
                // with busy set.
                if (item.requiredLevel > BattleUnit.current.playerLevel) {
                  ConnectionState.getInstance().showMessage("C\u1ea5p \u0111\u1ed9 kh\u00f4ng \u0111\u1ee7!");
                  break;
                }
                if ((item.bindType == 2) && (item.bindState == 0)) {
                  GameControl.getInstance().createState((byte)7);
                  ConfirmDialog.getInstance().show((byte)127, "Trang b\u1ecb s\u1ebd b\u1ecb kh\u00f3a sau khi s\u1eed d\u1ee5ng, b\u1ea1n c\u00f3 ch\u1eafc ch\u1eafn mu\u1ed1n s\u1eed d\u1ee5ng trang b\u1ecb n\u00e0y kh\u00f4ng?", (byte)2);
                  break;
                }
                ConnectionState.getInstance().setBusy(true);
                ActionPanel.sendEquipAction((byte)4, GameData.getInstance().itemBar.getSelectedKey(), item.itemId);
                break;
              }
              StringBuffer buffer = new StringBuffer();
              buffer.append("Ph\u00e1i c\u1ee7a nh\u00e2n v\u1eadt kh\u00f4ng th\u1ec3 trang b\u1ecb ");
              // The refusal names race 1, 2 or 3 from raceNames, or else the class from equipType
              // % 10; e.g. equipType 13 reads classNames[3].
              if (item.raceRequirement == 1)
                buffer.append(Config.raceNames[0]);
              else if (item.raceRequirement == 2)
                buffer.append(Config.raceNames[1]);
              else if (item.raceRequirement == 3)
                buffer.append(Config.raceNames[2]);
              else if (item.equipType >= 10) {
                buffer.append(Config.classNames[(item.equipType % 10)]);
              }
              buffer.append("!");
              ConnectionState.getInstance().showMessage(buffer.toString());
              break;
            }
            if (itemLabel.indexOf("V\u1ee9t B\u1ecf") != -1) {
              StringBuffer buffer = new StringBuffer();
              buffer.append("B\u1ea1n c\u00f3 ch\u1eafc ch\u1eafn mu\u1ed1n v\u1ee9t b\u1ecf");
              buffer.append(" \u201c");
              buffer.append(((Item)GameData.getInstance().bagItems.get(new Integer(GameData.getInstance().itemBar.getSelectedKey()))).name);
              buffer.append("\u201d kh\u00f4ng?");
              GameControl.getInstance().createState((byte)7);
              // Discarding from this page uses dialog type 122; the bag pages of types 36 to 39
              // use 123 to 126.
              ConfirmDialog.getInstance().show((byte)122, buffer.toString(), (byte)2);
              break;
            }
            if (itemLabel.indexOf("S\u1eafp X\u1ebfp") != -1) {
              ConnectionState.getInstance().setBusy(true);
              ActionPanel.sendEquipAction((byte)5, GameData.getInstance().itemBar.getSelectedKey(), 0);
              break;
            }
            if (itemLabel.indexOf("N\u00e2ng C\u1ea5p H\u00e0nh Trang") != -1) {
              StringBuffer buffer = new StringBuffer();
              buffer.append("N\u00e2ng c\u1ea5p s\u1ebd s\u1eed d\u1ee5ng ");
              // The cost grows with the square of the upgrade step: ((bagCapacity - 16) / 8 + 1)
              // squared times 200. E.g. bagCapacity 32 gives 3 * 3 * 200 = 1800.
              buffer.append(((GameData.getInstance().bagCapacity - 16) / 8 + 1) * ((GameData.getInstance().bagCapacity - 16) / 8 + 1) * 200);
              buffer.append(" Kim C\u01b0\u01a1ng, s\u1ed1 \u00f4 t\u00fai trong h\u00e0nh trang s\u1ebd t\u0103ng th\u00eam 8 \u00f4. B\u1ea1n c\u00f3 mu\u1ed1n n\u00e2ng c\u1ea5p kh\u00f4ng?");
              GameMenu.getInstance().openInputPanel(buffer.toString(), 0, itemIndex, (byte)1, 1);
              break;
            }
            // The two insert labels skip this block and end in insertEquipTag below; every other
            // label is tested inside.
            if ((itemLabel.indexOf("Th\u00eam V\u00e0o") == -1) && (itemLabel.indexOf("Th\u00eam H\u00e0ng H\u00f3a") == -1)) {
              if (itemLabel.indexOf("\u0110\u1ee5c L\u1ed7") != -1) {
                // With localSocketing, filled counts the non-zero sockets and the next cost is
                // socketCosts[filled]. E.g. sockets {5, 0, 0} give filled 1, socketCosts[1] and
                // the question for socket 2. Without localSocketing the request goes straight out
                // with busy set.
                if (GameData.localSocketing) {
                  byte[] sockets = ((Item)GameData.getInstance().bagItems.get(new Integer(GameData.getInstance().itemBar.getSelectedKey()))).sockets;
                  int filled = 0;
                  for (int slot = 0; slot < sockets.length; slot++) {
                    if (sockets[slot] != 0) {
                      filled++;
                    }
                  }
                  if (filled < sockets.length) {
                    int cost = GameData.getInstance().socketCosts[filled];
                    GameControl.getInstance().createState((byte)7);
                    StringBuilder builder = new StringBuilder("B\u1ea1n \u0111ang \u0111\u1ee5c l\u1ed7 th\u1ee9 ").append(filled + 1).append(" cho trang b\u1ecb. \u0110\u1ee5c l\u1ed7 trang b\u1ecb c\u1ea7n v\u1eadt ph\u1ea9m \u201cB\u00f9a \u0110\u1ee5c L\u1ed7\u201d \u00d7 1 v\u00e0 ").append(cost);
                    // The question text changes from the tenth socket on, that is when filled + 1
                    // is 10 or more.
                    if (filled + 1 < 10) {
                      builder.append(" V\u00e0ng.\nCh\u00fa \u00fd, \u0111\u1ee5c l\u1ed7 th\u1ea5t b\u1ea1i s\u1ebd kh\u00f4ng l\u00e0m ph\u00e1 h\u1ee7y trang b\u1ecb, \u0111\u1ec3 t\u0103ng x\u00e1c su\u1ea5t \u0111\u1ee5c l\u1ed7 th\u00e0nh c\u00f4ng, h\u00e3y mua \u201cB\u00f9a May M\u1eafn\u201d ho\u1eb7c \u201cTh\u1ebb V\u1eadn May\u201d trong Trung T\u00e2m Th\u01b0\u01a1ng M\u1ea1i v\u00e0 \u0111\u1eb7t ch\u00fang trong H\u00e0nh Trang nh\u00e2n v\u1eadt.\nB\u1ea1n c\u00f3 ch\u1eafc ch\u1eafn mu\u1ed1n \u0111\u1ee5c l\u1ed7 trang b\u1ecb kh\u00f4ng?");
                    } else {
                      builder.append(" V\u00e0ng.\nCh\u00fa \u00fd, \u0111\u1ee5c l\u1ed7 th\u1ea5t b\u1ea1i s\u1ebd l\u00e0m ph\u00e1 h\u1ee7y trang b\u1ecb, \u0111\u1ec3 \u0111\u1ea3m b\u1ea3o trang b\u1ecb kh\u00f4ng b\u1ecb ph\u00e1 h\u1ee7y, h\u00e3y mua \u201cB\u00f9a B\u1ea3o H\u1ed9\u201d trong Trung T\u00e2m Th\u01b0\u01a1ng M\u1ea1i, \u0111\u1ec3 t\u0103ng x\u00e1c su\u1ea5t \u0111\u1ee5c l\u1ed7 th\u00e0nh c\u00f4ng, h\u00e3y mua \u201cB\u00f9a May M\u1eafn\u201d ho\u1eb7c \u201cTh\u1ebb V\u1eadn May\u201d trong Trung T\u00e2m Th\u01b0\u01a1ng M\u1ea1i v\u00e0 \u0111\u1eb7t ch\u00fang trong H\u00e0nh Trang nh\u00e2n v\u1eadt.\nB\u1ea1n c\u00f3 ch\u1eafc ch\u1eafn mu\u1ed1n \u0111\u1ee5c l\u1ed7 trang b\u1ecb kh\u00f4ng?");
                    }
                    ConfirmDialog.getInstance().show((byte)103, builder.toString(), (byte)2);
                    break;
                  }
                  ConnectionState.getInstance().showMessage("Trang b\u1ecb \u0111\u00e3 \u0111\u01b0\u1ee3c \u0111\u1ee5c l\u1ed7 t\u1edbi l\u1ed7 cao nh\u1ea5t, kh\u00f4ng th\u1ec3 \u0111\u1ee5c th\u00eam!");
                  break;
                }
                ConnectionState.getInstance().setBusy(true);
                ActionPanel.sendSocketRequest();
                break;
              }
              if (itemLabel.indexOf("Kh\u1ea3m Tinh Th\u1ea1ch") != -1) {
                // gemSlot and lastTab are set before onCommand, which opens the same screen for
                // both labels. lastTab 1 or 2 is what tells the two apart.
                GameData.getInstance().gemSlot = GameData.getInstance().itemBar.getSelectedKey();
                GameMenu.lastTab = 1;
                GameMenu.getInstance().onCommand((byte)11, "Kh\u1ea3m Tinh Th\u1ea1ch");
                break;
              }
              if (itemLabel.indexOf("T\u00e1ch Tinh Th\u1ea1ch") != -1) {
                GameData.getInstance().gemSlot = GameData.getInstance().itemBar.getSelectedKey();
                GameMenu.lastTab = 2;
                GameMenu.getInstance().onCommand((byte)11, "Kh\u1ea3m Tinh Th\u1ea1ch");
                break;
              }
              if (itemLabel.indexOf("Di Chuy\u1ec3n") != -1) {
                ConnectionState.getInstance().showMessage("Ch\u1ee9c n\u0103ng ch\u01b0a m\u1edf. H\u00e3y \u0111\u00f3ng ch\u1edd!");
              }
              break;
            }
            InputForm.getInstance().insertEquipTag(GameMenu.getInstance().mode, GameData.getInstance().itemBar.getSelectedKey());
            break;
          }
          // Detail labels: quality 0 uses a fixed color in place of the item's own, and an empty
          // description switches to showContent with the upgrade suffix, e.g. upgradeLevel 2 adds
          // " +2".
          String name = ((Item)GameData.getInstance().bagItems.get(new Integer(GameData.getInstance().itemBar.getSelectedKey()))).name;
          int nameColor;
          if (((Item)GameData.getInstance().bagItems.get(new Integer(GameData.getInstance().itemBar.getSelectedKey()))).quality == 0) {
            nameColor = 6579300;
          } else {
            nameColor = ((Item)GameData.getInstance().bagItems.get(new Integer(GameData.getInstance().itemBar.getSelectedKey()))).color;
          }
          String description = ((Item)GameData.getInstance().bagItems.get(new Integer(GameData.getInstance().itemBar.getSelectedKey()))).description;
          byte upgrade = ((Item)GameData.getInstance().bagItems.get(new Integer(GameData.getInstance().itemBar.getSelectedKey()))).upgradeLevel;
          if (description.equals("")) {
            GameScreen.getInstance().showContent(GameData.getInstance().bagItems, GameData.getInstance().itemBar.getSelectedKey());
            new InfoPopup(name + (upgrade > 0 ? " +" + upgrade : ""), nameColor, this.menuType);
            InfoPopup.getInstance().show();
            break;
          }
          new InfoPopup(name, nameColor, this.menuType);
          InfoPopup.getInstance().setBody(description);
          break;
        }
        // In this mode wornItems must hold an Item at the cursor's slot.
        Item worn = (Item)GameData.getInstance().wornItems.get(new Integer(GameMenu.getInstance().cursor.getSelectedSlot()));
        if (itemLabel.indexOf("Xem Thu\u1ed9c T\u00ednh") != -1) {
          if (worn.description.equals("")) {
            GameScreen.getInstance().showContent(GameData.getInstance().wornItems, GameMenu.getInstance().cursor.getSelectedSlot());
            new InfoPopup(worn.name + (worn.upgradeLevel > 0 ? " +" + worn.upgradeLevel : ""), worn.color, this.menuType);
            InfoPopup.getInstance().show();
            break;
          }
          new InfoPopup(worn.name, worn.color, this.menuType);
          InfoPopup.getInstance().setBody(worn.description);
          break;
        }
        if (itemLabel.indexOf("Th\u00e1o Ra") != -1) {
          // Taking an item off is refused when bagItems is non-empty and already holds bagCapacity
          // entries or more.
          if ((GameData.getInstance().bagItems != null) && (!GameData.getInstance().bagItems.isEmpty()) && (GameData.getInstance().bagItems.size() >= GameData.getInstance().bagCapacity)) {
            ConnectionState.getInstance().showMessage("H\u00e0nh trang \u0111\u00e3 \u0111\u1ea7y!");
            break;
          }
          ConnectionState.getInstance().setBusy(true);
          ActionPanel.sendEquipAction((byte)2, GameMenu.getInstance().cursor.getSelectedSlot(), worn.itemId);
          break;
        }
        // Any other label closes the menu without acting.
        if ((itemLabel.indexOf("Th\u00eam V\u00e0o") == -1) && (itemLabel.indexOf("Th\u00eam H\u00e0ng H\u00f3a") == -1)) {
          break;
        }
        InputForm.getInstance().insertEquipTag(GameMenu.getInstance().mode, (byte) GameMenu.getInstance().cursor.getSelectedSlot());
        break;
      }
    case 31:
      // The mail label sends slot action 3. Any other label sets inputMode 0 and sends a stock op
      // for itemIndex.
      if (itemLabel.indexOf("G\u1eedi Th\u01b0") != -1) {
        ActionPanel.sendSlotAction((short)3, (short)0, 0);
        break;
      }
      GameData.getInstance().inputMode = 0;
      ActionPanel.sendStockOp(itemIndex, (short)0, 0);
      break;
    case 33:
      {
        // Returns without closing the menu, in either mode.
        if (GameData.getInstance().bagItems == null) {
          return;
        }
        int petId;
        short petFlag;
        byte petMode;
        // mode 1 reads the pet from the bag cell in focus, as the bag page does. Other modes read
        // petEquipment at petSlot - 8, e.g. petSlot 9 reads key 1.
        if (GameMenu.getInstance().mode == 1) {
          petId = ((Item)GameData.getInstance().bagItems.get(new Integer(GameData.getInstance().itemBar.getSelectedKey()))).petId;
          petFlag = ((Item)GameData.getInstance().bagItems.get(new Integer(GameData.getInstance().itemBar.getSelectedKey()))).petFlag;
          petMode = (byte)((Item)GameData.getInstance().bagItems.get(new Integer(GameData.getInstance().itemBar.getSelectedKey()))).petMode;
          GameData.getInstance().bagItems.get(new Integer(GameMenu.getInstance().getRowY()));
        } else {
          petId = ((Item)BattleUnit.current.petEquipment.get(new Integer(GameMenu.getInstance().petSlot - 8))).petId;
          petFlag = ((Item)BattleUnit.current.petEquipment.get(new Integer(GameMenu.getInstance().petSlot - 8))).petFlag;
          petMode = (byte)((Item)BattleUnit.current.petEquipment.get(new Integer(GameMenu.getInstance().petSlot - 8))).petMode;
          BattleUnit.current.petEquipment.get(new Integer(GameMenu.getInstance().petSlot - 8));
        }
        // selectedId is set for every label before any test, so the requests below and the
        // question answered later all see this pet.
        OtherPlayer.selectedId = petId;
        if (itemLabel.indexOf("Th\u00f4ng Tin Tr\u00e2n Th\u00fa") != -1) {
          Config.petViewMode = -1;
          GameMenu.getInstance().onCommand((byte)-1, "Tr\u00e2n Th\u00fa");
          ConnectionState.getInstance().setBusy(true);
          ActionPanel.sendPetInfo(petId);
          break;
        }
        if (itemLabel.indexOf("V\u1eadt Ph\u1ea9m Tr\u00e2n Th\u00fa") != -1) {
          Config.petViewMode = 2;
          GameMenu.getInstance().onCommand((byte)58, " ");
          ConnectionState.getInstance().setBusy(true);
          ActionPanel.sendUseItem((byte)1, petId, (byte)1, 1956);
          break;
        }
        if (itemLabel.indexOf("K\u1ef9 N\u0103ng Tr\u00e2n Th\u00fa") != -1) {
          ConnectionState.getInstance().setBusy(true);
          ActionPanel.sendPetSkills(petId);
          break;
        }
        if (itemLabel.indexOf("Tri\u1ec7u H\u1ed3i Tr\u00e2n Th\u00fa") != -1) {
          BattleUnit.current.activePetId = petId;
          GameMenu.getInstance().refreshView();
          ActionPanel.sendPetCommand((byte)2, petId);
          // Summoning or recalling a pet whose flag is non-zero and whose mode is 2 also clears
          // Config.petFighting.
          if ((petFlag != 0) && (petMode == 2)) {
            Config.petFighting = false;
          }
          break;
        }
        if (itemLabel.indexOf("Thu H\u1ed3i Tr\u00e2n Th\u00fa") != -1) {
          BattleUnit.current.recallPet();
          BattleUnit.current.activePetId = 0;
          GameMenu.getInstance().refreshView();
          ActionPanel.sendPetCommand((byte)3, petId);
          if ((petFlag != 0) && (petMode == 2)) {
            Config.petFighting = false;
          }
          break;
        }
        if (itemLabel.indexOf("\u0110\u1ed5i T\u00ean Tr\u00e2n Th\u00fa") != -1) {
          AddPlayerId.currentPlayerId = petId;
          InputForm.getInstance().buildScreen((byte)-66);
          break;
        }
        if (itemLabel.indexOf("Ph\u00f3ng Th\u00edch Tr\u00e2n Th\u00fa") != -1) {
          // The question reads bagItems at getRowY, in either mode.
          String name = ((Item)GameData.getInstance().bagItems.get(new Integer(GameMenu.getInstance().getRowY()))).name;
          StringBuffer buffer = new StringBuffer();
          buffer.append("B\u1ea1n c\u00f3 ch\u1eafc ch\u1eafn mu\u1ed1n ph\u00f3ng th\u00edch \u201c");
          buffer.append(name);
          buffer.append("\u201d kh\u00f4ng");
          buffer.append("?");
          // the release is sent on the question's yes (DialogBox.answer), for OtherPlayer.selectedId
          GameMenu.getInstance().openInputPanel(buffer.toString(), -1, itemIndex, (byte)1, -1);
          break;
        }
        if (itemLabel.indexOf("B\u00e1n V\u1eadt Ph\u1ea9m") != -1) {
          ConnectionState.getInstance().setBusy(true);
          ActionPanel.sendPetSell();
          BattleUnit.current.petController.setMode((byte)3, (byte)3);
          break;
        }
        if (itemLabel.indexOf("Thi\u1ebft L\u1eadp B\u00e1n H\u00e0ng") != -1) {
          GameMenu.getInstance().level = (byte)GameMenu.getInstance().scrollPos;
          GameMenu.getInstance().areaY = (byte)GameMenu.getInstance().pageOffset;
          GameMenu.getInstance().onCommand((byte)-37, "Thi\u1ebft L\u1eadp B\u00e1n H\u00e0ng");
          break;
        }
        // This label contains the text tested next, so it has to be tested first.
        if (itemLabel.indexOf("\u0110i\u1ec3m Ti\u1ebfn H\u00f3a") != -1) {
          ConnectionState.getInstance().setBusy(true);
          ActionPanel.sendEvolvePoints(petId);
          break;
        }
        if (itemLabel.indexOf("Ti\u1ebfn H\u00f3a") != -1) {
          ConnectionState.getInstance().setBusy(true);
          ActionPanel.sendPetEvolve(petId);
          break;
        }
        if (itemLabel.indexOf("Thu H\u1ed3i Tr\u00e2n Th\u00fa") != -1) {
          BattleUnit.current.recallPet();
          BattleUnit.current.activePetId = 0;
          GameMenu.getInstance().refreshView();
          ActionPanel.sendPetCommand((byte)3, petId);
          break;
        }
        // Only a pet with a non-zero flag and mode 2 gets command 9 and sets petFighting;
        // fightingPetId is stored for any pet.
        if (itemLabel.indexOf("Xu\u1ea5t Chi\u1ebfn Tr\u00e2n Th\u00fa") != -1) {
          if ((petFlag != 0) && (petMode == 2)) {
            ActionPanel.sendPetCommand((byte)9, petId);
            Config.petFighting = true;
          }
          Config.fightingPetId = petId;
        }
        break;
      }
    case 34:
      // listEntries must hold a Character at the absolute index; a null list closes the menu
      // without acting.
      if (GameData.getInstance().listEntries != null) {
        Character member = (Character)GameData.getInstance().listEntries.elementAt(GameMenu.getInstance().getAbsoluteIndex());
        if (itemLabel.indexOf("Ki\u1ec3m Tra") != -1) {
          new InfoPopup("Th\u00f4ng Tin Nh\u00e2n V\u1eadt", 0, this.menuType);
          if (member.online) {
            ActionPanel.sendNpcAction((byte)1, member.id, "");
            break;
          }
          ActionPanel.sendInfoRequest(member.name);
          break;
        }
        if (itemLabel.indexOf("Th\u00eam Th\u00e0nh Vi\u00ean") != -1) {
          InputForm.getInstance().subject = "Th\u00eam Th\u00e0nh Vi\u00ean";
          InputForm.getInstance().buildScreen((byte)20);
          break;
        }
        if (itemLabel.indexOf("Tin Ri\u00eang") != -1) {
          InputForm.getInstance().openCompose(member.name);
          break;
        }
        if (itemLabel.indexOf("M\u1eddi V\u00e0o \u0110\u1ed9i") != -1) {
          ActionPanel.sendPartyInvite(member.name);
          break;
        }
        if (itemLabel.indexOf("Th\u00eam B\u1ea1n") != -1) {
          ActionPanel.sendFriendRequest((byte)2, (byte)1, member.name);
          break;
        }
        if (itemLabel.indexOf("Th\u00eam V\u00e0o S\u1ed5 \u0110en") != -1) {
          ActionPanel.sendFriendRequest((byte)2, (byte)2, member.name);
          break;
        }
        if (itemLabel.indexOf("Qu\u1ea3n L\u00fd Bang") != -1) {
          // guildRank 1 is refused. Rank 3 gets, for a member other than itself, one entry picked
          // by the member's rank 1 or 2 plus a removal entry, and then always the last entry. Rank
          // 2 gets only the removal entry, and any other rank an empty list.
          if (BattleUnit.current.guildRank == 1) {
            ConnectionState.getInstance().showMessage("B\u1ea1n kh\u00f4ng c\u00f3 th\u1ea9m quy\u1ec1n!");
            break;
          }
          Vector options = new Vector<>();
          if (BattleUnit.current.guildRank == 3) {
            if (!member.name.equals(BattleUnit.current.name)) {
              if (member.rank == 1) {
                options.addElement("Th\u0103ng Ch\u1ee9c V\u1ee5");
              }
              if (member.rank == 2) {
                options.addElement("H\u1ea1 Ch\u1ee9c V\u1ee5");
              }
              options.addElement("X\u00f3a Kh\u1ecfi Bang H\u1ed9i");
            }
            options.addElement("N\u00e2ng C\u1ea5p Bang H\u1ed9i");
          } else if (BattleUnit.current.guildRank == 2) {
            options.addElement("X\u00f3a Kh\u1ecfi Bang H\u1ed9i");
          }
          String[] labels = new String[options.size()];
          for (short row = 0; row < options.size(); row++) {
            labels[row] = (String)options.elementAt(row);
          }
          // keep the menu open and show the management entries instead
          closeMenu = false;
          // Reopened under state 5, as in type -51.
          init();
          open((byte)5, this.menuType, labels);
          break;
        }
        if (itemLabel.indexOf("Th\u00f4ng Tin Bang H\u1ed9i") != -1) {
          ConnectionState.getInstance().setBusy(true);
          ActionPanel.sendGuildInfo((byte)8, (byte)0, 0);
          break;
        }
        if (itemLabel.indexOf("R\u1eddi Bang") != -1) {
          GameControl.getInstance().createState((byte)7);
          ConfirmDialog.getInstance().show(this.menuType, "B\u1ea1n c\u00f3 ch\u1eafc mu\u1ed1n r\u1eddi kh\u1ecfi bang \u201c" + BattleUnit.current.guildName + "\u201d kh\u00f4ng?", (byte)2);
          // Each confirmation stores its own guildAction value, 0 to 4, right after the dialog is
          // shown.
          GameData.getInstance().guildAction = 0;
          break;
        }
        if (itemLabel.indexOf("Th\u0103ng Ch\u1ee9c V\u1ee5") != -1) {
          GameControl.getInstance().createState((byte)7);
          ConfirmDialog.getInstance().show(this.menuType, "B\u1ea1n c\u00f3 ch\u1eafc mu\u1ed1n n\u00e2ng \u201c" + member.name + "\u201d l\u00ean Bang Ch\u1ee7 kh\u00f4ng?", (byte)2);
          GameData.getInstance().guildAction = 1;
          break;
        }
        if (itemLabel.indexOf("H\u1ea1 Ch\u1ee9c V\u1ee5") != -1) {
          GameControl.getInstance().createState((byte)7);
          ConfirmDialog.getInstance().show(this.menuType, "B\u1ea1n c\u00f3 ch\u1eafc mu\u1ed1n h\u1ea1 c\u1ea5p \u201c" + member.name + "\u201d xu\u1ed1ng Bang Ch\u00fang kh\u00f4ng?", (byte)2);
          GameData.getInstance().guildAction = 2;
          break;
        }
        if (itemLabel.indexOf("X\u00f3a Kh\u1ecfi Bang H\u1ed9i") != -1) {
          GameControl.getInstance().createState((byte)7);
          ConfirmDialog.getInstance().show(this.menuType, "B\u1ea1n c\u00f3 ch\u1eafc mu\u1ed1n x\u00f3a \u201c" + member.name + "\u201d kh\u1ecfi bang kh\u00f4ng?", (byte)2);
          GameData.getInstance().guildAction = 3;
          break;
        }
        if (itemLabel.indexOf("N\u00e2ng C\u1ea5p Bang H\u1ed9i") != -1) {
          // Refused at rank 3 or above. The question reads skillLevels and skillCosts at rank - 1,
          // e.g. rank 2 reads index 1 and names level 3.
          if (BattleUnit.current.rank >= 3) {
            ConnectionState.getInstance().showMessage("Bang h\u1ed9i \u0111\u00e3 \u0111\u1ea1t t\u1edbi c\u1ea5p \u0111\u1ed9 t\u1ed1i \u0111a!");
            break;
          }
          GameControl.getInstance().createState((byte)7);
          ConfirmDialog.getInstance().show(this.menuType, "B\u1ea1n c\u00f3 ch\u1eafc ch\u1eafn mu\u1ed1n n\u00e2ng c\u1ea5p bang h\u1ed9i v\u1edbi gi\u00e1 " + BattleUnit.current.skillLevels[BattleUnit.current.rank - 1] + " V\u00e0ng l\u00ean c\u1ea5p \u0111\u1ed9 " + (BattleUnit.current.rank + 1) + " (" + BattleUnit.current.skillCosts[BattleUnit.current.rank - 1] + " ng\u01b0\u1eddi) kh\u00f4ng?", (byte)2);
          GameData.getInstance().guildAction = 4;
        }
      }
      break;
    case 35:
      {
        Character member = null;
        // member stays null when partyMembers is null; branches below that do not read member
        // still run then.
        if (GameData.getInstance().partyMembers != null) {
          member = (Character)GameData.getInstance().partyMembers.elementAt(GameMenu.getInstance().findFlagIndex(GameMenu.getInstance().partyTab));
        }
        if (itemLabel.indexOf("Ki\u1ec3m Tra") != -1) {
          new InfoPopup("Th\u00f4ng Tin Nh\u00e2n V\u1eadt", 0, this.menuType);
          ConnectionState.getInstance().setBusy(true);
          ActionPanel.sendNpcAction((byte)1, member.id, "");
          break;
        }
        if (itemLabel.indexOf("M\u1eddi V\u00e0o \u0110\u1ed9i") != -1) {
          InputForm.getInstance().subject = "M\u1eddi V\u00e0o \u0110\u1ed9i";
          InputForm.getInstance().buildScreen((byte)20);
          break;
        }
        if (itemLabel.indexOf("Chuy\u1ec3n \u0110\u1ed9i Tr\u01b0\u1edfng") != -1) {
          ConnectionState.getInstance().setBusy(true);
          ActionPanel.sendPartyCommand((byte)5, member.id);
          break;
        }
        if (itemLabel.indexOf("M\u1eddi Kh\u1ecfi \u0110\u1ed9i") != -1) {
          ConnectionState.getInstance().setBusy(true);
          ActionPanel.sendPartyCommand((byte)7, member.id);
          break;
        }
        if (itemLabel.indexOf("R\u1eddi T\u1ed5 \u0110\u1ed9i") != -1) {
          ConnectionState.getInstance().setBusy(true);
          ActionPanel.sendLeaveParty();
          break;
        }
        if (itemLabel.indexOf("B\u1ed5 Nhi\u1ec7m Tr\u1ee3 L\u00fd") != -1) {
          ConnectionState.getInstance().setBusy(true);
          ActionPanel.sendPartyCommand((byte)3, member.id);
          break;
        }
        if (itemLabel.indexOf("H\u1ee7y Tr\u1ee3 L\u00fd") != -1) {
          ConnectionState.getInstance().setBusy(true);
          ActionPanel.sendPartyCommand((byte)4, member.id);
          break;
        }
        if (itemLabel.indexOf("V\u1ecb Tr\u00ed \u0110\u1ed9i Vi\u00ean") != -1) {
          StringBuffer buffer = new StringBuffer();
          buffer.append("Thay \u0111\u1ed5i t\u1ed5 \u0111\u1ed9i ng\u01b0\u1eddi ch\u01a1i n\u00e0y?");
          GameControl.getInstance().createState((byte)7);
          ConfirmDialog.getInstance().show(this.menuType, buffer.toString(), (byte)2);
          break;
        }
        if (itemLabel.indexOf("Th\u00eam B\u1ea1n") != -1) {
          ActionPanel.sendFriendRequest((byte)2, (byte)1, member.name);
          break;
        }
        if (itemLabel.indexOf("Tin Ri\u00eang") != -1) {
          InputForm.getInstance().openCompose(member.name);
        }
        break;
      }
    case 36:
      {
        // Types 36 to 39 share one layout for different bags: the detail labels show the bag item,
        // and the other labels sort, use, set a shortcut, discard, upgrade or insert a tag. Each
        // type has its own send method and discard dialog type.
        if ((itemLabel.indexOf("Xem Thu\u1ed9c T\u00ednh") == -1) && (itemLabel.indexOf("Xem Chi Ti\u1ebft") == -1)) {
          if (itemLabel.indexOf("S\u1eafp X\u1ebfp") != -1) {
            ConnectionState.getInstance().setBusy(true);
            ActionPanel.sendBagAction((byte)5, GameData.getInstance().itemBar.getSelectedKey(), 0);
            break;
          }
          if (itemLabel.indexOf("S\u1eed D\u1ee5ng") != -1) {
            ConnectionState.getInstance().setBusy(true);
            ActionPanel.sendBagAction((byte)2, GameData.getInstance().itemBar.getSelectedKey(), ((Item)GameData.getInstance().bagItems.get(new Integer(GameData.getInstance().itemBar.getSelectedKey()))).itemId);
            break;
          }
          if (itemLabel.indexOf("\u0110\u1eb7t Ph\u00edm T\u1eaft") != -1) {
            GameMenu.getInstance().openTextPanel(((Item)GameData.getInstance().bagItems.get(new Integer(GameData.getInstance().itemBar.getSelectedKey()))).name, ((Item)GameData.getInstance().bagItems.get(new Integer(GameData.getInstance().itemBar.getSelectedKey()))).iconId, ((Item)GameData.getInstance().bagItems.get(new Integer(GameData.getInstance().itemBar.getSelectedKey()))).color);
            break;
          }
          if (itemLabel.indexOf("V\u1ee9t B\u1ecf") != -1) {
            StringBuffer buffer = new StringBuffer();
            buffer.append("B\u1ea1n c\u00f3 ch\u1eafc ch\u1eafn mu\u1ed1n v\u1ee9t b\u1ecf");
            buffer.append(" \u201c");
            buffer.append(((Item)GameData.getInstance().bagItems.get(new Integer(GameData.getInstance().itemBar.getSelectedKey()))).name);
            buffer.append("\u201d kh\u00f4ng?");
            GameControl.getInstance().createState((byte)7);
            ConfirmDialog.getInstance().show((byte)123, buffer.toString(), (byte)2);
            break;
          }
          if (itemLabel.indexOf("N\u00e2ng C\u1ea5p H\u00e0nh Trang") != -1) {
            StringBuffer buffer = new StringBuffer();
            buffer.append("N\u00e2ng c\u1ea5p s\u1ebd s\u1eed d\u1ee5ng ");
            buffer.append(((GameData.getInstance().bagCapacity - 16) / 8 + 1) * ((GameData.getInstance().bagCapacity - 16) / 8 + 1) * 200);
            buffer.append(" Kim C\u01b0\u01a1ng, s\u1ed1 \u00f4 t\u00fai trong h\u00e0nh trang s\u1ebd t\u0103ng th\u00eam 8 \u00f4. B\u1ea1n c\u00f3 mu\u1ed1n n\u00e2ng c\u1ea5p kh\u00f4ng?");
            GameMenu.getInstance().openInputPanel(buffer.toString(), 0, itemIndex, (byte)1, 1);
            break;
          }
          if (itemLabel.indexOf("Th\u00eam H\u00e0ng H\u00f3a") != -1) {
            InputForm.getInstance().insertChatTag(this.menuType, GameData.getInstance().itemBar.getSelectedKey());
          }
          break;
        }
        String name = ((Item)GameData.getInstance().bagItems.get(new Integer(GameData.getInstance().itemBar.getSelectedKey()))).name;
        int nameColor;
        if (((Item)GameData.getInstance().bagItems.get(new Integer(GameData.getInstance().itemBar.getSelectedKey()))).quality == 0) {
          nameColor = 6579300;
        } else {
          nameColor = ((Item)GameData.getInstance().bagItems.get(new Integer(GameData.getInstance().itemBar.getSelectedKey()))).color;
        }
        String description = ((Item)GameData.getInstance().bagItems.get(new Integer(GameData.getInstance().itemBar.getSelectedKey()))).description;
        byte upgrade = ((Item)GameData.getInstance().bagItems.get(new Integer(GameData.getInstance().itemBar.getSelectedKey()))).upgradeLevel;
        if (description.equals("")) {
          GameScreen.getInstance().showContent(GameData.getInstance().bagItems, GameData.getInstance().itemBar.getSelectedKey());
          new InfoPopup(name + (upgrade > 0 ? " +" + upgrade : ""), nameColor, this.menuType);
          InfoPopup.getInstance().show();
          break;
        }
        new InfoPopup(name, nameColor, this.menuType);
        InfoPopup.getInstance().setBody(description);
        break;
      }
    case 37:
      {
        if ((itemLabel.indexOf("Xem Thu\u1ed9c T\u00ednh") == -1) && (itemLabel.indexOf("Xem Chi Ti\u1ebft") == -1)) {
          if (itemLabel.indexOf("S\u1eafp X\u1ebfp") != -1) {
            ConnectionState.getInstance().setBusy(true);
            // Sorting this bag sends code 3, where the other bags send 5.
            ActionPanel.sendTaskBagAction((byte)3, GameData.getInstance().itemBar.getSelectedKey(), 0);
            break;
          }
          if (itemLabel.indexOf("V\u1ee9t B\u1ecf") != -1) {
            StringBuffer buffer = new StringBuffer();
            buffer.append("B\u1ea1n c\u00f3 ch\u1eafc ch\u1eafn mu\u1ed1n v\u1ee9t b\u1ecf");
            buffer.append(" \u201c");
            buffer.append(((Item)GameData.getInstance().bagItems.get(new Integer(GameData.getInstance().itemBar.getSelectedKey()))).name);
            buffer.append("\u201d kh\u00f4ng?");
            GameControl.getInstance().createState((byte)7);
            ConfirmDialog.getInstance().show((byte)124, buffer.toString(), (byte)2);
            break;
          }
          if (itemLabel.indexOf("N\u00e2ng C\u1ea5p H\u00e0nh Trang") != -1) {
            StringBuffer buffer = new StringBuffer();
            buffer.append("N\u00e2ng c\u1ea5p s\u1ebd s\u1eed d\u1ee5ng ");
            buffer.append(((GameData.getInstance().bagCapacity - 16) / 8 + 1) * ((GameData.getInstance().bagCapacity - 16) / 8 + 1) * 200);
            buffer.append(" Kim C\u01b0\u01a1ng, s\u1ed1 \u00f4 t\u00fai trong h\u00e0nh trang s\u1ebd t\u0103ng th\u00eam 8 \u00f4. B\u1ea1n c\u00f3 mu\u1ed1n n\u00e2ng c\u1ea5p kh\u00f4ng?");
            GameMenu.getInstance().openInputPanel(buffer.toString(), 0, itemIndex, (byte)1, 1);
            break;
          }
          if (itemLabel.indexOf("Th\u00eam H\u00e0ng H\u00f3a") != -1) {
            InputForm.getInstance().insertChatTag(this.menuType, GameData.getInstance().itemBar.getSelectedKey());
          }
          break;
        }
        String name = ((Item)GameData.getInstance().bagItems.get(new Integer(GameData.getInstance().itemBar.getSelectedKey()))).name;
        int nameColor;
        if (((Item)GameData.getInstance().bagItems.get(new Integer(GameData.getInstance().itemBar.getSelectedKey()))).quality == 0) {
          nameColor = 6579300;
        } else {
          nameColor = ((Item)GameData.getInstance().bagItems.get(new Integer(GameData.getInstance().itemBar.getSelectedKey()))).color;
        }
        String description = ((Item)GameData.getInstance().bagItems.get(new Integer(GameData.getInstance().itemBar.getSelectedKey()))).description;
        byte upgrade = ((Item)GameData.getInstance().bagItems.get(new Integer(GameData.getInstance().itemBar.getSelectedKey()))).upgradeLevel;
        if (description.equals("")) {
          GameScreen.getInstance().showContent(GameData.getInstance().bagItems, GameData.getInstance().itemBar.getSelectedKey());
          new InfoPopup(name + (upgrade > 0 ? " +" + upgrade : ""), nameColor, this.menuType);
          InfoPopup.getInstance().show();
          break;
        }
        new InfoPopup(name, nameColor, this.menuType);
        InfoPopup.getInstance().setBody(description);
        break;
      }
    case 38:
      {
        Item item = (Item)GameData.getInstance().bagItems.get(new Integer(GameData.getInstance().itemBar.getSelectedKey()));
        if ((itemLabel.indexOf("Xem Thu\u1ed9c T\u00ednh") == -1) && (itemLabel.indexOf("Xem Chi Ti\u1ebft") == -1)) {
          if (itemLabel.indexOf("S\u1eafp X\u1ebfp") != -1) {
            ConnectionState.getInstance().setBusy(true);
            ActionPanel.sendMaterialBagAction((byte)5, GameData.getInstance().itemBar.getSelectedKey(), 0);
            break;
          }
          if (itemLabel.indexOf("S\u1eed D\u1ee5ng") != -1) {
            ConnectionState.getInstance().setBusy(true);
            ActionPanel.sendMaterialBagAction((byte)2, GameData.getInstance().itemBar.getSelectedKey(), item.itemId);
            break;
          }
          if (itemLabel.indexOf("\u0110\u1eb7t Ph\u00edm T\u1eaft") != -1) {
            GameMenu.getInstance().openTextPanel(item.name, item.iconId, item.color);
            break;
          }
          if (itemLabel.indexOf("V\u1ee9t B\u1ecf") != -1) {
            StringBuffer buffer = new StringBuffer();
            buffer.append("B\u1ea1n c\u00f3 ch\u1eafc ch\u1eafn mu\u1ed1n v\u1ee9t b\u1ecf");
            buffer.append(" \u201c");
            buffer.append(item.name);
            buffer.append("\u201d kh\u00f4ng?");
            GameControl.getInstance().createState((byte)7);
            ConfirmDialog.getInstance().show((byte)125, buffer.toString(), (byte)2);
            break;
          }
          if (itemLabel.indexOf("Th\u00eam H\u00e0ng H\u00f3a") != -1) {
            InputForm.getInstance().insertChatTag(this.menuType, GameData.getInstance().itemBar.getSelectedKey());
          }
          break;
        }
        String name = ((Item)GameData.getInstance().bagItems.get(new Integer(GameData.getInstance().itemBar.getSelectedKey()))).name;
        int nameColor;
        if (((Item)GameData.getInstance().bagItems.get(new Integer(GameData.getInstance().itemBar.getSelectedKey()))).quality == 0) {
          nameColor = 6579300;
        } else {
          nameColor = ((Item)GameData.getInstance().bagItems.get(new Integer(GameData.getInstance().itemBar.getSelectedKey()))).color;
        }
        String description = ((Item)GameData.getInstance().bagItems.get(new Integer(GameData.getInstance().itemBar.getSelectedKey()))).description;
        byte upgrade = ((Item)GameData.getInstance().bagItems.get(new Integer(GameData.getInstance().itemBar.getSelectedKey()))).upgradeLevel;
        if (description.equals("")) {
          GameScreen.getInstance().showContent(GameData.getInstance().bagItems, GameData.getInstance().itemBar.getSelectedKey());
          new InfoPopup(name + (upgrade > 0 ? " +" + upgrade : ""), nameColor, this.menuType);
          InfoPopup.getInstance().show();
          break;
        }
        new InfoPopup(name, nameColor, this.menuType);
        InfoPopup.getInstance().setBody(description);
        break;
      }
    case 39:
      {
        if ((itemLabel.indexOf("Xem Thu\u1ed9c T\u00ednh") == -1) && (itemLabel.indexOf("Xem Chi Ti\u1ebft") == -1)) {
          if (itemLabel.indexOf("S\u1eafp X\u1ebfp") != -1) {
            ConnectionState.getInstance().setBusy(true);
            ActionPanel.sendBagActionEx((byte)5, GameData.getInstance().itemBar.getSelectedKey(), 0, -1, (byte)0);
            break;
          }
          if (itemLabel.indexOf("S\u1eed D\u1ee5ng") != -1) {
            ConnectionState.getInstance().setBusy(true);
            // Using an item here also sends OtherPlayer.selectedId and 3.
            ActionPanel.sendBagActionEx((byte)2, GameData.getInstance().itemBar.getSelectedKey(), ((Item)GameData.getInstance().bagItems.get(new Integer(GameData.getInstance().itemBar.getSelectedKey()))).itemId, OtherPlayer.selectedId, (byte)3);
            break;
          }
          if (itemLabel.indexOf("\u0110\u1eb7t Ph\u00edm T\u1eaft") != -1) {
            GameMenu.getInstance().openTextPanel(((Item)GameData.getInstance().bagItems.get(new Integer(GameData.getInstance().itemBar.getSelectedKey()))).name, ((Item)GameData.getInstance().bagItems.get(new Integer(GameData.getInstance().itemBar.getSelectedKey()))).iconId, ((Item)GameData.getInstance().bagItems.get(new Integer(GameData.getInstance().itemBar.getSelectedKey()))).color);
            break;
          }
          if (itemLabel.indexOf("V\u1ee9t B\u1ecf") != -1) {
            StringBuffer buffer = new StringBuffer();
            buffer.append("B\u1ea1n c\u00f3 ch\u1eafc ch\u1eafn mu\u1ed1n v\u1ee9t b\u1ecf");
            buffer.append(" \u201c");
            buffer.append(((Item)GameData.getInstance().bagItems.get(new Integer(GameData.getInstance().itemBar.getSelectedKey()))).name);
            buffer.append("\u201d kh\u00f4ng?");
            GameControl.getInstance().createState((byte)7);
            ConfirmDialog.getInstance().show((byte)126, buffer.toString(), (byte)2);
            break;
          }
          if (itemLabel.indexOf("N\u00e2ng C\u1ea5p H\u00e0nh Trang") != -1) {
            StringBuffer buffer = new StringBuffer();
            buffer.append("N\u00e2ng c\u1ea5p s\u1ebd s\u1eed d\u1ee5ng ");
            buffer.append(((GameData.getInstance().bagCapacity - 16) / 8 + 1) * ((GameData.getInstance().bagCapacity - 16) / 8 + 1) * 200);
            buffer.append(" Kim C\u01b0\u01a1ng, s\u1ed1 \u00f4 t\u00fai trong h\u00e0nh trang s\u1ebd t\u0103ng th\u00eam 8 \u00f4. B\u1ea1n c\u00f3 mu\u1ed1n n\u00e2ng c\u1ea5p kh\u00f4ng?");
            GameMenu.getInstance().openInputPanel(buffer.toString(), 0, itemIndex, (byte)1, 1);
            break;
          }
          if (itemLabel.indexOf("Th\u00eam H\u00e0ng H\u00f3a") != -1) {
            InputForm.getInstance().insertChatTag(this.menuType, GameData.getInstance().itemBar.getSelectedKey());
          }
          break;
        }
        String name = ((Item)GameData.getInstance().bagItems.get(new Integer(GameData.getInstance().itemBar.getSelectedKey()))).name;
        int nameColor;
        if (((Item)GameData.getInstance().bagItems.get(new Integer(GameData.getInstance().itemBar.getSelectedKey()))).quality == 0) {
          nameColor = 6579300;
        } else {
          nameColor = ((Item)GameData.getInstance().bagItems.get(new Integer(GameData.getInstance().itemBar.getSelectedKey()))).color;
        }
        String description = ((Item)GameData.getInstance().bagItems.get(new Integer(GameData.getInstance().itemBar.getSelectedKey()))).description;
        byte upgrade = ((Item)GameData.getInstance().bagItems.get(new Integer(GameData.getInstance().itemBar.getSelectedKey()))).upgradeLevel;
        if (description.equals("")) {
          GameScreen.getInstance().showContent(GameData.getInstance().bagItems, GameData.getInstance().itemBar.getSelectedKey());
          new InfoPopup(name + (upgrade > 0 ? " +" + upgrade : ""), nameColor, this.menuType);
          InfoPopup.getInstance().show();
          break;
        }
        new InfoPopup(name, nameColor, this.menuType);
        InfoPopup.getInstance().setBody(description);
        break;
      }
    case 42:
      {
        // Most labels pick the list by category: 0 friendList, 1 nearbyList, 2 guildList, 3
        // partyList, 4 enemyList, 5 blockList, 6 recentList. Each list holds Vectors whose element
        // 0 is the MemberEntry; any other category leaves the name empty.
        byte category = GameData.getInstance().tabCategory;
        if (itemLabel.indexOf("Tin Ri\u00eang") != -1) {
          String memberName = "";
          byte currentCategory;
          // This branch copies tabCategory into its own locals, but the list chosen for each value
          // is the same.
          byte firstCategory = currentCategory = GameData.getInstance().tabCategory;
          GameData.getInstance();
          if (firstCategory == 0) {
            memberName = ((MemberEntry)((Vector)GameData.getInstance().friendList.elementAt(GameMenu.getInstance().getAbsoluteIndex())).elementAt(0)).memberName;
          } else {
            GameData.getInstance();
            if (currentCategory == 2) {
              memberName = ((MemberEntry)((Vector)GameData.getInstance().guildList.elementAt(GameMenu.getInstance().getAbsoluteIndex())).elementAt(0)).memberName;
            } else {
              GameData.getInstance();
              if (currentCategory == 6) {
                memberName = ((MemberEntry)((Vector)GameData.getInstance().recentList.elementAt(GameMenu.getInstance().getAbsoluteIndex())).elementAt(0)).memberName;
              } else {
                GameData.getInstance();
                if (currentCategory == 4) {
                  memberName = ((MemberEntry)((Vector)GameData.getInstance().enemyList.elementAt(GameMenu.getInstance().getAbsoluteIndex())).elementAt(0)).memberName;
                } else {
                  GameData.getInstance();
                  if (currentCategory == 5) {
                    memberName = ((MemberEntry)((Vector)GameData.getInstance().blockList.elementAt(GameMenu.getInstance().getAbsoluteIndex())).elementAt(0)).memberName;
                  } else {
                    GameData.getInstance();
                    if (currentCategory == 3) {
                      memberName = ((MemberEntry)((Vector)GameData.getInstance().partyList.elementAt(GameMenu.getInstance().getAbsoluteIndex())).elementAt(0)).memberName;
                    } else {
                      GameData.getInstance();
                      if (currentCategory == 1) {
                        memberName = ((MemberEntry)((Vector)GameData.getInstance().nearbyList.elementAt(GameMenu.getInstance().getAbsoluteIndex())).elementAt(0)).memberName;
                      }
                    }
                  }
                }
              }
            }
          }
          InputForm.getInstance().openCompose(memberName);
          break;
        }
        if (itemLabel.indexOf("Tr\u00f2 Chuy\u1ec7n") != -1) {
          int chatCategory = 0;
          GameData.getInstance();
          // The channel index maps category 6 to 0, 4 to 4, 2 to 10, 5 to 3, 3 to 2 and 1 to 1;
          // any other category, 0 included, keeps 0.
          if (category == 6) {
            chatCategory = 0;
          } else {
            GameData.getInstance();
            if (category == 4) {
              chatCategory = 4;
            } else {
              GameData.getInstance();
              if (category == 2) {
                chatCategory = 10;
              } else {
                GameData.getInstance();
                if (category == 5) {
                  chatCategory = 3;
                } else {
                  GameData.getInstance();
                  if (category == 3) {
                    chatCategory = 2;
                  } else {
                    GameData.getInstance();
                    if (category == 1) {
                      chatCategory = 1;
                    }
                  }
                }
              }
            }
          }
          GameData.getInstance().channelIndex = chatCategory;
          InputForm.getInstance().buildScreen((byte)40);
          break;
        }
        if (itemLabel.indexOf("Th\u00eam B\u1ea1n") != -1) {
          String memberName = "";
          GameData.getInstance();
          if (category == 0) {
            memberName = ((MemberEntry)((Vector)GameData.getInstance().friendList.elementAt(GameMenu.getInstance().getAbsoluteIndex())).elementAt(0)).memberName;
          } else {
            GameData.getInstance();
            if (category == 2) {
              memberName = ((MemberEntry)((Vector)GameData.getInstance().guildList.elementAt(GameMenu.getInstance().getAbsoluteIndex())).elementAt(0)).memberName;
            } else {
              GameData.getInstance();
              if (category == 6) {
                memberName = ((MemberEntry)((Vector)GameData.getInstance().recentList.elementAt(GameMenu.getInstance().getAbsoluteIndex())).elementAt(0)).memberName;
              } else {
                GameData.getInstance();
                if (category == 4) {
                  memberName = ((MemberEntry)((Vector)GameData.getInstance().enemyList.elementAt(GameMenu.getInstance().getAbsoluteIndex())).elementAt(0)).memberName;
                } else {
                  GameData.getInstance();
                  if (category == 5) {
                    memberName = ((MemberEntry)((Vector)GameData.getInstance().blockList.elementAt(GameMenu.getInstance().getAbsoluteIndex())).elementAt(0)).memberName;
                  } else {
                    GameData.getInstance();
                    if (category == 3) {
                      memberName = ((MemberEntry)((Vector)GameData.getInstance().partyList.elementAt(GameMenu.getInstance().getAbsoluteIndex())).elementAt(0)).memberName;
                    } else {
                      GameData.getInstance();
                      if (category == 1) {
                        memberName = ((MemberEntry)((Vector)GameData.getInstance().nearbyList.elementAt(GameMenu.getInstance().getAbsoluteIndex())).elementAt(0)).memberName;
                      }
                    }
                  }
                }
              }
            }
          }
          ActionPanel.sendFriendRequest((byte)2, (byte)1, memberName);
          break;
        }
        if (itemLabel.indexOf("Th\u00eam V\u00e0o S\u1ed5 \u0110en") != -1) {
          String memberName = "";
          GameData.getInstance();
          if (category == 0) {
            memberName = ((MemberEntry)((Vector)GameData.getInstance().friendList.elementAt(GameMenu.getInstance().getAbsoluteIndex())).elementAt(0)).memberName;
          } else {
            GameData.getInstance();
            if (category == 2) {
              memberName = ((MemberEntry)((Vector)GameData.getInstance().guildList.elementAt(GameMenu.getInstance().getAbsoluteIndex())).elementAt(0)).memberName;
            } else {
              GameData.getInstance();
              if (category == 6) {
                memberName = ((MemberEntry)((Vector)GameData.getInstance().recentList.elementAt(GameMenu.getInstance().getAbsoluteIndex())).elementAt(0)).memberName;
              } else {
                GameData.getInstance();
                if (category == 4) {
                  memberName = ((MemberEntry)((Vector)GameData.getInstance().enemyList.elementAt(GameMenu.getInstance().getAbsoluteIndex())).elementAt(0)).memberName;
                } else {
                  GameData.getInstance();
                  if (category == 5) {
                    memberName = ((MemberEntry)((Vector)GameData.getInstance().blockList.elementAt(GameMenu.getInstance().getAbsoluteIndex())).elementAt(0)).memberName;
                  } else {
                    GameData.getInstance();
                    if (category == 3) {
                      memberName = ((MemberEntry)((Vector)GameData.getInstance().partyList.elementAt(GameMenu.getInstance().getAbsoluteIndex())).elementAt(0)).memberName;
                    } else {
                      GameData.getInstance();
                      if (category == 1) {
                        memberName = ((MemberEntry)((Vector)GameData.getInstance().nearbyList.elementAt(GameMenu.getInstance().getAbsoluteIndex())).elementAt(0)).memberName;
                      }
                    }
                  }
                }
              }
            }
          }
          ActionPanel.sendFriendRequest((byte)2, (byte)2, memberName);
          break;
        }
        if (itemLabel.indexOf("Th\u00eam V\u00e0o Danh S\u00e1ch K\u1ebb Th\u00f9") != -1) {
          String memberName = "";
          GameData.getInstance();
          if (category == 0) {
            memberName = ((MemberEntry)((Vector)GameData.getInstance().friendList.elementAt(GameMenu.getInstance().getAbsoluteIndex())).elementAt(0)).memberName;
          } else {
            GameData.getInstance();
            if (category == 2) {
              memberName = ((MemberEntry)((Vector)GameData.getInstance().guildList.elementAt(GameMenu.getInstance().getAbsoluteIndex())).elementAt(0)).memberName;
            } else {
              GameData.getInstance();
              if (category == 6) {
                memberName = ((MemberEntry)((Vector)GameData.getInstance().recentList.elementAt(GameMenu.getInstance().getAbsoluteIndex())).elementAt(0)).memberName;
              } else {
                GameData.getInstance();
                if (category == 4) {
                  memberName = ((MemberEntry)((Vector)GameData.getInstance().enemyList.elementAt(GameMenu.getInstance().getAbsoluteIndex())).elementAt(0)).memberName;
                } else {
                  GameData.getInstance();
                  if (category == 5) {
                    memberName = ((MemberEntry)((Vector)GameData.getInstance().blockList.elementAt(GameMenu.getInstance().getAbsoluteIndex())).elementAt(0)).memberName;
                  } else {
                    GameData.getInstance();
                    if (category == 3) {
                      memberName = ((MemberEntry)((Vector)GameData.getInstance().partyList.elementAt(GameMenu.getInstance().getAbsoluteIndex())).elementAt(0)).memberName;
                    } else {
                      GameData.getInstance();
                      if (category == 1) {
                        memberName = ((MemberEntry)((Vector)GameData.getInstance().nearbyList.elementAt(GameMenu.getInstance().getAbsoluteIndex())).elementAt(0)).memberName;
                      }
                    }
                  }
                }
              }
            }
          }
          ActionPanel.sendFriendRequest((byte)2, (byte)3, memberName);
          break;
        }
        if (itemLabel.indexOf("M\u1eddi V\u00e0o \u0110\u1ed9i") != -1) {
          String memberName = "";
          // This mapping has no case for category 5, so the invite is sent with an empty name
          // there.
          GameData.getInstance();
          if (category == 0) {
            memberName = ((MemberEntry)((Vector)GameData.getInstance().friendList.elementAt(GameMenu.getInstance().getAbsoluteIndex())).elementAt(0)).memberName;
          } else {
            GameData.getInstance();
            if (category == 2) {
              memberName = ((MemberEntry)((Vector)GameData.getInstance().guildList.elementAt(GameMenu.getInstance().getAbsoluteIndex())).elementAt(0)).memberName;
            } else {
              GameData.getInstance();
              if (category == 6) {
                memberName = ((MemberEntry)((Vector)GameData.getInstance().recentList.elementAt(GameMenu.getInstance().getAbsoluteIndex())).elementAt(0)).memberName;
              } else {
                GameData.getInstance();
                if (category == 4) {
                  memberName = ((MemberEntry)((Vector)GameData.getInstance().enemyList.elementAt(GameMenu.getInstance().getAbsoluteIndex())).elementAt(0)).memberName;
                } else {
                  GameData.getInstance();
                  if (category == 3) {
                    memberName = ((MemberEntry)((Vector)GameData.getInstance().partyList.elementAt(GameMenu.getInstance().getAbsoluteIndex())).elementAt(0)).memberName;
                  } else {
                    GameData.getInstance();
                    if (category == 1) {
                      memberName = ((MemberEntry)((Vector)GameData.getInstance().nearbyList.elementAt(GameMenu.getInstance().getAbsoluteIndex())).elementAt(0)).memberName;
                    }
                  }
                }
              }
            }
          }
          ActionPanel.sendPartyInvite(memberName);
          break;
        }
        if (itemLabel.indexOf("Th\u00eam Th\u00e0nh Vi\u00ean") != -1) {
          String memberName = "";
          GameData.getInstance();
          if (category == 0) {
            memberName = ((MemberEntry)((Vector)GameData.getInstance().friendList.elementAt(GameMenu.getInstance().getAbsoluteIndex())).elementAt(0)).memberName;
          } else {
            GameData.getInstance();
            if (category == 2) {
              memberName = ((MemberEntry)((Vector)GameData.getInstance().guildList.elementAt(GameMenu.getInstance().getAbsoluteIndex())).elementAt(0)).memberName;
            } else {
              GameData.getInstance();
              if (category == 6) {
                memberName = ((MemberEntry)((Vector)GameData.getInstance().recentList.elementAt(GameMenu.getInstance().getAbsoluteIndex())).elementAt(0)).memberName;
              } else {
                GameData.getInstance();
                if (category == 4) {
                  memberName = ((MemberEntry)((Vector)GameData.getInstance().enemyList.elementAt(GameMenu.getInstance().getAbsoluteIndex())).elementAt(0)).memberName;
                } else {
                  GameData.getInstance();
                  if (category == 5) {
                    memberName = ((MemberEntry)((Vector)GameData.getInstance().blockList.elementAt(GameMenu.getInstance().getAbsoluteIndex())).elementAt(0)).memberName;
                  } else {
                    GameData.getInstance();
                    if (category == 3) {
                      memberName = ((MemberEntry)((Vector)GameData.getInstance().partyList.elementAt(GameMenu.getInstance().getAbsoluteIndex())).elementAt(0)).memberName;
                    } else {
                      GameData.getInstance();
                      if (category == 1) {
                        memberName = ((MemberEntry)((Vector)GameData.getInstance().nearbyList.elementAt(GameMenu.getInstance().getAbsoluteIndex())).elementAt(0)).memberName;
                      }
                    }
                  }
                }
              }
            }
          }
          ActionPanel.sendGuildInvite(memberName);
          break;
        }
        if (itemLabel.indexOf("Xem H\u00e0ng H\u00f3a") != -1) {
          String memberInfo = "";
          GameData.getInstance();
          if (category == 0) {
            memberInfo = ((MemberEntry)((Vector)GameData.getInstance().friendList.elementAt(GameMenu.getInstance().getAbsoluteIndex())).elementAt(0)).memberInfo;
          } else {
            GameData.getInstance();
            if (category == 2) {
              memberInfo = ((MemberEntry)((Vector)GameData.getInstance().guildList.elementAt(GameMenu.getInstance().getAbsoluteIndex())).elementAt(0)).memberInfo;
            } else {
              GameData.getInstance();
              if (category == 6) {
                memberInfo = ((MemberEntry)((Vector)GameData.getInstance().recentList.elementAt(GameMenu.getInstance().getAbsoluteIndex())).elementAt(0)).memberInfo;
              } else {
                GameData.getInstance();
                if (category == 4) {
                  memberInfo = ((MemberEntry)((Vector)GameData.getInstance().enemyList.elementAt(GameMenu.getInstance().getAbsoluteIndex())).elementAt(0)).memberInfo;
                } else {
                  GameData.getInstance();
                  if (category == 5) {
                    memberInfo = ((MemberEntry)((Vector)GameData.getInstance().blockList.elementAt(GameMenu.getInstance().getAbsoluteIndex())).elementAt(0)).memberInfo;
                  } else {
                    GameData.getInstance();
                    if (category == 3) {
                      memberInfo = ((MemberEntry)((Vector)GameData.getInstance().partyList.elementAt(GameMenu.getInstance().getAbsoluteIndex())).elementAt(0)).memberInfo;
                    } else {
                      GameData.getInstance();
                      if (category == 1) {
                        memberInfo = ((MemberEntry)((Vector)GameData.getInstance().nearbyList.elementAt(GameMenu.getInstance().getAbsoluteIndex())).elementAt(0)).memberInfo;
                      }
                    }
                  }
                }
              }
            }
          }
          // The first character of memberInfo, parsed as a number, decides. 1 or less sends
          // sendViewStall with the number between the first "F" and the first "[". Anything higher
          // opens a label panel with the whole text. E.g. "0F12[x" sends 12.
          if (Integer.parseInt(memberInfo.substring(0, 1)) <= 1) {
            ConnectionState.getInstance().setBusy(true);
            ActionPanel.sendViewStall(Integer.parseInt(memberInfo.substring(memberInfo.indexOf("F") + 1, memberInfo.indexOf("["))));
            break;
          }
          GameMenu.getInstance().openLabelPanel(memberInfo);
          break;
        }
        if (itemLabel.indexOf("G\u1eedi Th\u01b0") != -1) {
          String memberName = "";
          GameData.getInstance();
          if (category == 0) {
            memberName = ((MemberEntry)((Vector)GameData.getInstance().friendList.elementAt(GameMenu.getInstance().getAbsoluteIndex())).elementAt(0)).memberName;
          } else {
            GameData.getInstance();
            if (category == 2) {
              memberName = ((MemberEntry)((Vector)GameData.getInstance().guildList.elementAt(GameMenu.getInstance().getAbsoluteIndex())).elementAt(0)).memberName;
            } else {
              GameData.getInstance();
              if (category == 6) {
                memberName = ((MemberEntry)((Vector)GameData.getInstance().recentList.elementAt(GameMenu.getInstance().getAbsoluteIndex())).elementAt(0)).memberName;
              } else {
                GameData.getInstance();
                if (category == 4) {
                  memberName = ((MemberEntry)((Vector)GameData.getInstance().enemyList.elementAt(GameMenu.getInstance().getAbsoluteIndex())).elementAt(0)).memberName;
                } else {
                  GameData.getInstance();
                  if (category == 5) {
                    memberName = ((MemberEntry)((Vector)GameData.getInstance().blockList.elementAt(GameMenu.getInstance().getAbsoluteIndex())).elementAt(0)).memberName;
                  } else {
                    GameData.getInstance();
                    if (category == 3) {
                      memberName = ((MemberEntry)((Vector)GameData.getInstance().partyList.elementAt(GameMenu.getInstance().getAbsoluteIndex())).elementAt(0)).memberName;
                    } else {
                      GameData.getInstance();
                      if (category == 1) {
                        memberName = ((MemberEntry)((Vector)GameData.getInstance().nearbyList.elementAt(GameMenu.getInstance().getAbsoluteIndex())).elementAt(0)).memberName;
                      }
                    }
                  }
                }
              }
            }
          }
          InputForm.getInstance().openLetter(memberName, "");
          break;
        }
        if (itemLabel.indexOf("Tr\u1ea3 L\u1eddi") != -1) {
          String memberName;
          // The reply reads friendList for category 0 and recentList for every other category.
          if (GameData.getInstance().tabCategory == 0) {
            memberName = ((MemberEntry)((Vector)GameData.getInstance().friendList.elementAt(GameMenu.getInstance().getAbsoluteIndex())).elementAt(0)).memberName;
          } else {
            memberName = ((MemberEntry)((Vector)GameData.getInstance().recentList.elementAt(GameMenu.getInstance().getAbsoluteIndex())).elementAt(0)).memberName;
          }
          InputForm.getInstance().openGmReply(memberName);
          break;
        }
        if (itemLabel.indexOf("Ki\u1ec3m Tra") != -1) {
          String memberName = "";
          GameData.getInstance();
          if (category == 0) {
            memberName = ((MemberEntry)((Vector)GameData.getInstance().friendList.elementAt(GameMenu.getInstance().getAbsoluteIndex())).elementAt(0)).memberName;
          } else {
            GameData.getInstance();
            if (category == 2) {
              memberName = ((MemberEntry)((Vector)GameData.getInstance().guildList.elementAt(GameMenu.getInstance().getAbsoluteIndex())).elementAt(0)).memberName;
            } else {
              GameData.getInstance();
              if (category == 6) {
                memberName = ((MemberEntry)((Vector)GameData.getInstance().recentList.elementAt(GameMenu.getInstance().getAbsoluteIndex())).elementAt(0)).memberName;
              } else {
                GameData.getInstance();
                if (category == 4) {
                  memberName = ((MemberEntry)((Vector)GameData.getInstance().enemyList.elementAt(GameMenu.getInstance().getAbsoluteIndex())).elementAt(0)).memberName;
                } else {
                  GameData.getInstance();
                  if (category == 5) {
                    memberName = ((MemberEntry)((Vector)GameData.getInstance().blockList.elementAt(GameMenu.getInstance().getAbsoluteIndex())).elementAt(0)).memberName;
                  } else {
                    GameData.getInstance();
                    if (category == 3) {
                      memberName = ((MemberEntry)((Vector)GameData.getInstance().partyList.elementAt(GameMenu.getInstance().getAbsoluteIndex())).elementAt(0)).memberName;
                    } else {
                      GameData.getInstance();
                      if (category == 1) {
                        memberName = ((MemberEntry)((Vector)GameData.getInstance().nearbyList.elementAt(GameMenu.getInstance().getAbsoluteIndex())).elementAt(0)).memberName;
                      }
                    }
                  }
                }
              }
            }
          }
          new InfoPopup("Th\u00f4ng Tin Nh\u00e2n V\u1eadt", 0, this.menuType);
          ConnectionState.getInstance().setBusy(true);
          // Queries by name, with action 2 and id 0, where other types query an online player by
          // id.
          ActionPanel.sendNpcAction((byte)2, 0, memberName);
          break;
        }
        if (itemLabel.indexOf("G\u1eedi Tin Nh\u1eafn") != -1) {
          InputForm.getInstance().buildScreen((byte)40);
          break;
        }
        if (itemLabel.indexOf("D\u1ecdn Tin Nh\u1eafn") != -1) {
          GameData.getInstance();
          // Clearing sets the category's list to null. Categories 7 and 8 clear worldList and
          // systemList, which the name lookups above never read.
          if (category == 0) {
            if (GameData.getInstance().friendList != null) {
              GameData.getInstance().friendList = null;
            }
            break;
          }
          GameData.getInstance();
          if (category == 2) {
            if (GameData.getInstance().guildList != null) {
              GameData.getInstance().guildList = null;
            }
            break;
          }
          GameData.getInstance();
          if (category == 6) {
            if (GameData.getInstance().recentList != null) {
              GameData.getInstance().recentList = null;
            }
            break;
          }
          GameData.getInstance();
          if (category == 5) {
            if (GameData.getInstance().blockList != null) {
              GameData.getInstance().blockList = null;
            }
            break;
          }
          GameData.getInstance();
          if (category == 4) {
            if (GameData.getInstance().enemyList != null) {
              GameData.getInstance().enemyList = null;
            }
            break;
          }
          GameData.getInstance();
          if (category == 1) {
            if (GameData.getInstance().nearbyList != null) {
              GameData.getInstance().nearbyList = null;
            }
            break;
          }
          GameData.getInstance();
          if (category == 3) {
            if (GameData.getInstance().partyList != null) {
              GameData.getInstance().partyList = null;
            }
            break;
          }
          GameData.getInstance();
          if (category == 8) {
            if (GameData.getInstance().systemList != null) {
              GameData.getInstance().systemList = null;
            }
            break;
          }
          GameData.getInstance();
          if ((category == 7) && (GameData.getInstance().worldList != null)) {
            GameData.getInstance().worldList = null;
          }
        }
        break;
      }
    case 58:
      {
        // item comes from slotItems at scrollIndex and is read only by the remove label. The use
        // and discard labels read the bag entry at getRowY.
        Item item = (Item)GameData.getInstance().slotItems.get(new Integer(GameMenu.getInstance().scrollIndex));
        if (itemLabel.indexOf("S\u1eed D\u1ee5ng") != -1) {
          int itemId = ((Item)GameData.getInstance().bagItems.get(new Integer(GameMenu.getInstance().getRowY()))).itemId;
          int slot = ((Item)GameData.getInstance().bagItems.get(new Integer(GameMenu.getInstance().getRowY()))).slot;
          ConnectionState.getInstance().setBusy(true);
          ActionPanel.sendUseItem((byte)4, OtherPlayer.selectedId, (byte)slot, itemId);
          // After the request, the same page command 58 is issued again.
          GameMenu.getInstance().onCommand((byte)58, " ");
          break;
        }
        if (itemLabel.indexOf("Th\u00e1o Ra") != -1) {
          ConnectionState.getInstance().setBusy(true);
          ActionPanel.sendUseItem((byte)2, OtherPlayer.selectedId, GameMenu.getInstance().scrollIndex, item.itemId);
          GameMenu.getInstance().onCommand((byte)58, " ");
          break;
        }
        if (itemLabel.indexOf("V\u1ee9t B\u1ecf Trang B\u1ecb") != -1) {
          int itemId = ((Item)GameData.getInstance().bagItems.get(new Integer(GameMenu.getInstance().getRowY()))).itemId;
          int slot = ((Item)GameData.getInstance().bagItems.get(new Integer(GameMenu.getInstance().getRowY()))).slot;
          ConnectionState.getInstance().setBusy(true);
          ActionPanel.sendUseItem((byte)6, OtherPlayer.selectedId, (byte)slot, itemId);
        }
        break;
      }
    case 61:
      // An open info popup is closed before any label is handled.
      if (GameMenu.getInstance().infoOpen) {
        GameMenu.getInstance().infoOpen = false;
        InfoPopup.getInstance().close();
      }
      if (itemLabel.indexOf("Ki\u1ec3m Tra") != -1) {
        // areaH picks the list: 0 typeOneSkills, 1 typeTwoSkills, 2 skillBooks. For books, the body
        // is set only when the index lies within skillBooks.
        if (GameMenu.getInstance().areaH == 0) {
          new InfoPopup(((ItemInfo)GameData.getInstance().typeOneSkills.elementAt(GameMenu.getInstance().getAbsoluteIndex())).name, 0, this.menuType);
          InfoPopup.getInstance().setBody(((ItemInfo)GameData.getInstance().typeOneSkills.elementAt(GameMenu.getInstance().getAbsoluteIndex())).description);
          InfoPopup.getInstance().setBounds(1, 4, 2);
          GameMenu.getInstance().infoOpen = true;
          break;
        }
        if (GameMenu.getInstance().areaH == 1) {
          new InfoPopup(((ItemInfo)GameData.getInstance().typeTwoSkills.elementAt(GameMenu.getInstance().getAbsoluteIndex())).name, 0, this.menuType);
          InfoPopup.getInstance().setBody(((ItemInfo)GameData.getInstance().typeTwoSkills.elementAt(GameMenu.getInstance().getAbsoluteIndex())).description);
          InfoPopup.getInstance().setBounds(1, 4, 2);
          GameMenu.getInstance().infoOpen = true;
          break;
        }
        if (GameMenu.getInstance().areaH == 2) {
          new InfoPopup("M\u00f4 T\u1ea3 Thi\u00ean Th\u01b0", 0, this.menuType);
          InfoPopup.getInstance().setBounds(1, 100, 2);
          short bookIndex = GameMenu.getInstance().getAbsoluteIndex();
          if ((GameData.getInstance().skillBooks != null) && (GameData.getInstance().skillBooks.size() > bookIndex)) {
            Item book = (Item)GameData.getInstance().skillBooks.elementAt(bookIndex);
            InfoPopup.getInstance().setBody(book.description);
          }
        }
        break;
      }
      if (itemLabel.indexOf("\u0110\u1eb7t Ph\u00edm T\u1eaft") != -1) {
        if (GameMenu.getInstance().areaH == 0) {
          GameMenu.getInstance().openTextPanel(((ItemInfo)GameData.getInstance().typeOneSkills.elementAt(GameMenu.getInstance().getAbsoluteIndex())).name, ((ItemInfo)GameData.getInstance().typeOneSkills.elementAt(GameMenu.getInstance().getAbsoluteIndex())).iconId, 0);
          break;
        }
        GameMenu.getInstance().openTextPanel(((ItemInfo)GameData.getInstance().typeTwoSkills.elementAt(GameMenu.getInstance().getAbsoluteIndex())).name, ((ItemInfo)GameData.getInstance().typeTwoSkills.elementAt(GameMenu.getInstance().getAbsoluteIndex())).iconId, 0);
        break;
      }
      if (itemLabel.indexOf("S\u1eed D\u1ee5ng") != -1) {
        if (!BattleUnit.current.shopOpen) {
          // A skill is cast only while shopOpen is false, and GameMenu's category state is removed
          // only when castSkill reports true.
          if (BattleUnit.current.castSkill(GameMenu.getInstance().getAbsoluteIndex())) {
            GameControl.getInstance().removeState(GameMenu.getInstance().category);
          }
          break;
        }
        ConnectionState.getInstance().showMessage("Kh\u00f4ng th\u1ec3 s\u1eed d\u1ee5ng k\u1ef9 n\u0103ng!");
        break;
      }
      if (itemLabel.indexOf("N\u00e2ng C\u1ea5p K\u1ef9 N\u0103ng") != -1) {
        // canUpgrade and SkillView.reset come before setPendingAction.
        GameMenu.getInstance().canUpgrade = true;
        SkillView.reset();
        GameMenu.getInstance().setPendingAction((byte)0, (byte)2);
        break;
      }
      if (itemLabel.indexOf("T\u1ea3y \u0110i\u1ec3m") != -1) {
        GameControl.getInstance().createState((byte)7);
        ConfirmDialog.getInstance().show(this.menuType, "B\u1ea1n c\u00f3 ch\u1eafc ch\u1eafn mu\u1ed1n t\u1ea3y \u0111i\u1ec3m to\u00e0n b\u1ed9 k\u1ef9 n\u0103ng \u0111\u00e3 h\u1ecdc kh\u00f4ng?", (byte)2);
        break;
      }
      if (itemLabel.indexOf("Kh\u1ea3m Thi\u00ean Th\u01b0") != -1) {
        ConnectionState.getInstance().setBusy(true);
        ActionPanel.sendInlayBook(0, (byte)GameMenu.getInstance().getAbsoluteIndex());
      }
      break;
    case 63:
      if (itemLabel.indexOf("Ki\u1ec3m Tra") != -1) {
        GameData.getInstance().previewItems = null;
        // previewItems is cleared, the list position saved and openQuestAfterClose set (Back on
        // -127 returns to the log) before the two NPC queries go out.
        GameMenu.getInstance().level = (byte)GameMenu.getInstance().scrollPos;
        GameMenu.getInstance().areaY = (byte)GameMenu.getInstance().pageOffset;
        GameData.getInstance().openQuestAfterClose = true;
        ConnectionState.getInstance().setBusy(true);
        ActionPanel.sendNpcQuery((byte)1, ((Mission)GameData.getInstance().quests.elementAt(GameMenu.getInstance().getAbsoluteIndex())).missionId);
        ActionPanel.sendNpcQuery((byte)2, ((Mission)GameData.getInstance().quests.elementAt(GameMenu.getInstance().getAbsoluteIndex())).missionId);
        GameMenu.getInstance().onCommand((byte)-127, ((Mission)GameData.getInstance().quests.elementAt(GameMenu.getInstance().getAbsoluteIndex())).missionName);
        break;
      }
      if (itemLabel.indexOf("T\u1eeb B\u1ecf") != -1) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("B\u1ea1n c\u00f3 ch\u1eafc mu\u1ed1n t\u1eeb b\u1ecf nhi\u1ec7m v\u1ee5 ");
        buffer.append(((Mission)GameData.getInstance().quests.elementAt(GameMenu.getInstance().getAbsoluteIndex())).missionName);
        buffer.append(" kh\u00f4ng");
        buffer.append("?");
        GameMenu gameMenu = GameMenu.getInstance();
        String question = buffer.toString();
        GameMenu.getInstance();
        // The question is colored with levelColor of the mission's kind, and itemIndex is passed
        // on.
        gameMenu.openInputPanel(question, GameMenu.levelColor(((Mission)GameData.getInstance().quests.elementAt(GameMenu.getInstance().getAbsoluteIndex())).missionKind), itemIndex, (byte)1, -1);
        break;
      }
      if (itemLabel.indexOf("Truy\u1ec1n T\u1ed1ng") != -1) {
        // autoMove blocks this label with a message. Otherwise the track request is sent between
        // showLoadingScreen and showScreen.
        if (GameScreen.getInstance().autoMove) {
          ConnectionState.getInstance().showMessage("Kh\u00f4ng th\u1ec3 truy\u1ec1n t\u1ed1ng trong tr\u1ea1ng th\u00e1i chi\u1ebfn \u0111\u1ea5u!");
          break;
        }
        ConnectionState.getInstance().setBusy(true);
        PacketHandler.getInstance();
        PacketHandler.showLoadingScreen();
        ActionPanel.sendMissionTrack((byte)1, ((Mission)GameData.getInstance().quests.elementAt(GameMenu.getInstance().getAbsoluteIndex())).missionId);
        PacketHandler.getInstance();
        PacketHandler.showScreen();
      }
      break;
    case 64:
      if (itemLabel.indexOf("S\u1eed D\u1ee5ng") != -1) {
        // Both labels only show fixed texts; nothing is sent.
        new InfoPopup("K\u1ef9 N\u0103ng S\u1ed1ng", 0, this.menuType);
        InfoPopup.getInstance().setBody("S\u1eed D\u1ee5ng");
        break;
      }
      if (itemLabel.indexOf("Xem Thu\u1ed9c T\u00ednh") != -1) {
        new InfoPopup("K\u1ef9 N\u0103ng S\u1ed1ng", 0, this.menuType);
        InfoPopup.getInstance().setBody("M\u1ee9c \u0111\u1ed9 ph\u00e1t tri\u1ec3n v\u00e0 m\u1ee9c \u0111\u1ed9 ph\u00e1t sinh c\u1ee7a vi\u1ec7c y\u00eau ai \u0111\u00f3 l\u00e0 r\u1ea5t l\u1edbn");
      }
      break;
    default:
      break;
    }

    // Skipped when a branch reopened the menu, so the reopened state stays.
    if (closeMenu)
      GameControl.getInstance().removeState(this.stateId);
  }

  /**
   * Prefixes each label with its 1-based number, e.g. "3." before the third label, and measures it
   * with Config.font; the widest sets bounds[1]. It then lays out the rows and stores the panel
   * rectangle.
   */
  private void buildItems(String[] labels) {
    this.items = new String[labels.length];

    int maxWidth = 0;
    for (byte b = 0; b < this.items.length; b = (byte)(b + 1)) {
      this.items[b] = (b + 1 + "." + labels[b]);

      int width = Config.font.stringWidth(this.items[b]);
      if (maxWidth < width) {
        maxWidth = width;
      }
    }
    short[] box = new short[4];
    // The height counts one row more than there are drawn rows (at most visibleRows). E.g. 4
    // entries with lineHeight 15 give 20 px rows and a 100 px panel.
    box[0] = (short)((Math.min(this.items.length, this.visibleRows) + 1) * (Config.lineHeight + 5));
    box[1] = (short)maxWidth;
    // The drawn rows are centered vertically and moved down 5. E.g. screenHeight 320 with 4 rows
    // of 20 px gives (320 - 80) / 2 + 5 = 125.
    box[2] = (short)((Config.screenHeight - (short)(Math.min(this.items.length, this.visibleRows) * (Config.lineHeight + 5))) / 2 + 5);
    // The text column is centered on its own width. The panel from computeBounds is 1.5 times as
    // wide, so it reaches a quarter of that width past each side.
    box[3] = (short)((Config.screenWidth - box[1]) / 2);
    this.bounds = box;
    // computeBounds reads the new bounds, so it has to run after the assignment above.
    this.panelBounds = computeBounds();
  }

  /**
   * Centers a panel 1.5 times the widest label wide and bounds[0] tall. E.g. a 120 px label on a
   * 240 px screen gives width 180 and x 30.
   */
  private short[] computeBounds()
  {
    short s1 = (short)(this.bounds[1] * 3 / 2);
    short s2 = this.bounds[0];
    short s3 = (short)((Config.screenWidth - s1) / 2);
    short s4 = (short)((Config.screenHeight - s2) / 2);
    return new short[] { s3, s4, s1, s2 };
  }
}
