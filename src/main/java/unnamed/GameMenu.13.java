/*
 * GameMenu turns "next" and "previous" key presses into focus and selection changes, choosing the
 * behaviour by the current command code. Most branches move focus along a chain of targets: the
 * local item list, the cursor item bar, the shared bars kept on the GameData singleton, and the
 * ListCursor. Each time focus leaves one target it sets the next one's focused or active flag.
 * Other branches scroll a window over text lines (scrollPos inside the window, pageOffset for the
 * window start) or step the mode, tab and category fields. After the move, a branch usually calls
 * onItemSelected, selectItem or onSubmenuSelected with the new index or value. Every method reads
 * and writes the same instance fields and GameData state, so what a key does depends on earlier
 * presses.
 */
package unnamed;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Vector;

public final class GameMenu implements Actionable
{
   private Hashtable dataTable;
   private String title;
   private int panelX;
   private int buttonHeight;
   private int buttonX;
   private int contentHeight;
   private int lineHeight2;
   private int contentX;
   private int contentY;
   private MenuPanel panel;
   public String label;
   private boolean awaitingGem;
   private boolean active;
   private byte cursorX2;
   private byte flagO;
   private byte markerIndex;
   private byte rowIndex;
   private byte lineHeight;
   private byte scrollOffset;
   private byte visibleRows;
   private byte columnIndex;
   private byte rowCount;
   private byte[] buffer;
   private byte[] bufferB;
   private byte[] bufferD;
   private int baseIndex;
   private int absIndex;
   private short cursorX;
   private ButtonBar cursorItem;
   public ButtonBar currentOption;
   public ButtonBar bottomBar;
   public MenuEntry[] buttons;
   public ListCursor cursor;
   public InfoPanel data;
   public String hint;
   public String[] options;
   private String[] bonusLines;
   public String[] wrappedLines;
   public Controls itemList;
   public Vector entries;
   private boolean firstOpen = true;
   public boolean exitRequested;
   public boolean canUpgrade;
   public byte actionType;
   public byte command;
   public byte mode;
   private byte choiceCount;
   public byte scrollIndex;
   private byte tabIndex;
   public byte pendingAction;
   private byte activeCategory;
   public byte areaH;
   public byte state;
   private byte columns;
   private byte repeatCounter;
   public byte[] keys;
   private int currentTab;
   public short scrollPos;
   public short pageOffset;

   // Handles the "next" key for the current command.
   private void handleNext() {
      // The returned instance is discarded; nothing in this method reads it.
      ConnectionState.getInstance();
      switch(this.command) {
      case -127:
         boolean canScroll = true;
         // In selecting mode this press only ends selection and gives focus to primaryBar, or to
         // secondaryBar if there is no primaryBar. canScroll goes false, so the content does not
         // also scroll. If neither bar exists, selecting is switched back on.
         if(ArrayUtil.selecting) {
            canScroll = false;
            ArrayUtil.selecting = false;
            if(GameData.getInstance().primaryBar != null) {
               GameData.getInstance().primaryBar.setFocused(true);
            } else if(GameData.getInstance().secondaryBar != null) {
               GameData.getInstance().secondaryBar.setFocused(true);
            } else {
               ArrayUtil.selecting = true;
            }
         } else if(GameData.getInstance().primaryBar != null) {
            if(GameData.getInstance().primaryBar.focused) {
               GameData.getInstance().primaryBar.setFocused(false);
               if(GameData.getInstance().secondaryBar != null) {
                  GameData.getInstance().secondaryBar.setFocused(true);
               }
            }
         } else if(GameData.getInstance().secondaryBar != null) {
            GameData.getInstance().secondaryBar.setFocused(true);
         }

         // Scrolls only when the content is at least as tall as the area and its bottom would
         // still reach past the visible bottom after moving one line. Example: contentHeight 200,
         // buttonHeight 100, contentY 50, lineHeight2 20, panelX 0 gives 230 > 80, so contentY
         // becomes 30.
         if(this.contentHeight >= this.buttonHeight && this.contentY - this.lineHeight2 + this.contentHeight > this.panelX + this.buttonHeight - this.lineHeight2 && canScroll) {
            this.contentY -= this.lineHeight2;
            return;
         }
         break;
      case -113:
      case -91:
      case -51:
      case -49:
      case -46:
      case -38:
      case -36:
      case -34:
      case -33:
      case -32:
      case -31:
      case -16:
      case -15:
      case 34:
      case 35:
      case 63:
      case 64:
         this.moveCursor((byte)2);
         return;
      case -83:
      case -80:
      case -10:
         // This path is taken when there are more lines than the choiceCount visible rows.
         // scrollPos first walks down the window, then pageOffset advances until scrollPos +
         // pageOffset reaches the last line. Example: 10 lines and 4 rows gives scrollPos 0..3,
         // then pageOffset 1..6 (3 + 6 = 9). bonusLines must be non-null when this command is
         // active.
         if(this.choiceCount < this.bonusLines.length) {
            if(this.scrollPos < this.choiceCount - 1) {
               ++this.scrollPos;
               return;
            }

            if(this.scrollPos + this.pageOffset < this.bonusLines.length - 1) {
               ++this.pageOffset;
               return;
            }
            break;
         }

         // All lines fit, so only scrollPos moves, and it stops at the last line.
         if(this.scrollPos < this.bonusLines.length - 1) {
            ++this.scrollPos;
            return;
         }
         break;
      case -82:
         this.moveCursor((byte)2);
         this.resetView();
         return;
      case -81:
         // The first press moves focus from the list to the cursor item bar. Later presses advance
         // the bar until its last index, where nothing happens.
         if(this.itemList.active) {
            this.cursorItem.setFocused(true);
            this.itemList.active = false;
            return;
         }

         if(this.cursorItem.focused && this.cursorItem.getIndex() != (byte)this.cursorItem.count - 1) {
            this.cursorItem.next();
            return;
         }
         break;
      case -72:
      case -35:
         this.handleCommand((byte)2);
         return;
      case -70:
         this.navigatePage((byte)2);
         return;
      case -50:
      case -7:
         // areaH 4 moves the cursor. Every other area pages the InfoPanel forward instead.
         if(this.areaH == 4) {
            this.moveCursor((byte)2);
            return;
         }

         this.data.nextPage();
         return;
      case -48:
         if(this.currentTab == 0) {
            this.moveCursor((byte)2);
            return;
         }
         break;
      case -47:
         this.moveCursor((byte)2);
         this.getAbsoluteIndex();
         this.confirmSelection();
         return;
      case -44:
         this.moveCursor((byte)2);
         return;
      case -43:
         // Forward focus chain: subMenuBar, then the item list once subMenuBar reaches its last
         // index, then itemBar starting at index 0. itemBar then advances with no bound check
         // here. Every path ends by refreshing the menu state and re-applying the default action.
         if(GameData.getInstance().subMenuBar.focused) {
            if(GameData.getInstance().subMenuBar.getIndex() == (byte)GameData.getInstance().subMenuBar.count - 1) {
               GameData.getInstance().subMenuBar.setFocused(false);
               this.itemList.active = true;
               this.onSubmenuSelected((byte)-1);
            } else {
               GameData.getInstance().subMenuBar.next();
            }
         } else if(this.itemList.active) {
            this.itemList.active = false;
            GameData.getInstance().itemBar.setFocused(true);
            GameData.getInstance().itemBar.setIndex((byte)0);
         } else if(GameData.getInstance().itemBar.focused) {
            GameData.getInstance().itemBar.next();
         }

         this.updateMenuState();
         this.onActionSelected(Config.defaultAction);
         return;
      case -39:
         // Longer chain than -43, starting from subMenuControls. The argument to onSubmenuSelected
         // shows which target changed: 2 for subMenuBar, 3 for itemBar, -1 when the item list
         // takes focus.
         if(GameData.getInstance().subMenuControls.active) {
            GameData.getInstance().subMenuControls.active = false;
            GameData.getInstance().subMenuBar.setFocused(true);
            GameData.getInstance().subMenuBar.setIndex((byte)0);
            this.onSubmenuSelected((byte)2);
            return;
         }

         if(GameData.getInstance().subMenuBar.focused) {
            if(GameData.getInstance().subMenuBar.getIndex() == (byte)GameData.getInstance().subMenuBar.count - 1) {
               GameData.getInstance().subMenuBar.setFocused(false);
               this.itemList.active = true;
               this.onSubmenuSelected((byte)-1);
               return;
            }

            GameData.getInstance().subMenuBar.next();
            this.onSubmenuSelected((byte)2);
            return;
         }

         if(this.itemList.active) {
            this.itemList.active = false;
            GameData.getInstance().itemBar.setFocused(true);
            GameData.getInstance().itemBar.setIndex((byte)0);
            this.onSubmenuSelected((byte)3);
            return;
         }

         if(GameData.getInstance().itemBar.focused) {
            GameData.getInstance().itemBar.next();
            this.onSubmenuSelected((byte)3);
            return;
         }
         break;
      case -37:
         this.moveCursor((byte)2);
         this.selectAndRefresh();
         return;
      case -26:
      case -25:
         this.data.nextPage();
         return;
      case -19:
         // stepCount is increased only while it is 0 or less. From 0 it goes to 1 and then stays.
         if(GameData.getInstance().stepCount + 1 <= 1) {
            ++GameData.getInstance().stepCount;
            return;
         }
         break;
      case -11:
         // itemBar stops advancing at its last index. onItemSelected and selectItem still run, so
         // the view is refreshed even when nothing moved.
         if(this.itemList.active) {
            GameData.getInstance().itemBar.setFocused(true);
            this.itemList.active = false;
         } else if(GameData.getInstance().itemBar.focused && GameData.getInstance().itemBar.getIndex() != (byte)GameData.getInstance().itemBar.count - 1) {
            GameData.getInstance().itemBar.next();
         }

         // The item's table is found by mapping the list selection to its index with
         // Lookup.indexOf and then using that index as an Integer key into itemsByIndex. The same
         // lookup is repeated for selectItem.
         LinkedHashMap itemMap = GameData.getInstance().itemsByIndex;
         Lookup.getInstance();
         this.onItemSelected((Hashtable)itemMap.get(new Integer(Lookup.indexOf(GameData.getInstance().itemsByIndex, this.itemList.selected))), GameData.getInstance().itemBar.getValue());
         LinkedHashMap itemMap2 = GameData.getInstance().itemsByIndex;
         Lookup.getInstance();
         this.selectItem((Hashtable)itemMap2.get(new Integer(Lookup.indexOf(GameData.getInstance().itemsByIndex, this.itemList.selected))), GameData.getInstance().itemBar.getValue());
         return;
      case -6:
         this.cursor.moveNext();
         return;
      case -5:
         this.moveSelection(2);
         return;
      case 1:
         // Does nothing unless text scrolling is enabled and there are lines to scroll.
         if(GameData.getInstance().scrollTextEnabled && this.bonusLines != null) {
            if(this.choiceCount < this.bonusLines.length) {
               if(this.scrollPos < this.choiceCount - 1) {
                  ++this.scrollPos;
               } else if(this.scrollPos + this.pageOffset < this.bonusLines.length - 1) {
                  ++this.pageOffset;
               }
            } else if(this.scrollPos < this.bonusLines.length - 1) {
               ++this.scrollPos;
            }

            // The newly selected line is shown near the bottom of the screen. For example, a
            // screenHeight of 320 places it at y 282.
            this.showLine(this.bonusLines[this.getAbsoluteIndex()], (short)(Config.screenHeight - 38));
            return;
         }
         return;
      case 9:
         // mode steps 0 to 1 to 2 and then stays at 2. scrollPos is reset to -1 on each step.
         if(this.mode != 2) {
            ++this.mode;
            this.scrollPos = -1;
         }

         if(this.mode == 2) {
            this.firstOpen = true;
            this.navigatePage((byte)2);
            return;
         }

         if(this.mode == 1) {
            this.repeatCounter = -1;
            return;
         }

         // Reached only when the incremented mode is neither 1 nor 2, for example a mode of -1
         // that becomes 0.
         this.repeatCounter = 0;
         this.firstOpen = false;
         return;
      case 10:
         // Focus chain for this command: item list, then itemBar (mode 1), then the cursor. Only
         // this command also passes the list selection to handleCategoryKey.
         if(this.itemList.active) {
            GameData.getInstance().itemBar.setFocused(true);
            this.mode = 1;
            this.itemList.active = false;
            this.onItemSelected(this.command != -35 && this.command != -72 ? GameData.getInstance().mainItems : GameData.getInstance().altItems, GameData.getInstance().itemBar.getValue());
            this.handleCategoryKey(this.itemList.selected);
            return;
         }

         if(GameData.getInstance().itemBar.focused) {
            if(GameData.getInstance().itemBar.getIndex() != (byte)GameData.getInstance().itemBar.count - 1) {
               GameData.getInstance().itemBar.next();
               this.onItemSelected(this.command != -35 && this.command != -72 ? GameData.getInstance().mainItems : GameData.getInstance().altItems, GameData.getInstance().itemBar.getValue());
               return;
            }
            break;
         }

         // If moveNext leaves the cursor position unchanged, the cursor is already at its end.
         // Focus then wraps back to the item list with mode 2 and an empty selection (null, 0).
         if(this.cursor.enabled) {
            byte previousPosition = this.cursor.position;
            this.cursor.moveNext();
            if(previousPosition == this.cursor.position) {
               this.itemList.active = true;
               this.cursor.setEnabled(false);
               this.mode = 2;
               this.onItemSelected((Hashtable)null, 0);
               return;
            }

            this.onItemSelected(GameData.getInstance().cursorItems, this.cursor.position);
            return;
         }
         break;
      case 11:
         if(this.currentOption.getIndex() < (byte)this.currentOption.count - 1) {
            this.currentOption.next();
            this.currentOption.refresh();
            return;
         }
         break;
      case 21:
      case 22:
      case 33:
      case 36:
      case 37:
      case 38:
      case 39:
         // Same chain as command 10, but without the handleCategoryKey call.
         if(this.itemList.active) {
            GameData.getInstance().itemBar.setFocused(true);
            this.mode = 1;
            this.itemList.active = false;
            this.onItemSelected(this.command != -35 && this.command != -72 ? GameData.getInstance().mainItems : GameData.getInstance().altItems, GameData.getInstance().itemBar.getValue());
            return;
         }

         if(GameData.getInstance().itemBar.focused) {
            if(GameData.getInstance().itemBar.getIndex() != (byte)GameData.getInstance().itemBar.count - 1) {
               GameData.getInstance().itemBar.next();
               this.onItemSelected(this.command != -35 && this.command != -72 ? GameData.getInstance().mainItems : GameData.getInstance().altItems, GameData.getInstance().itemBar.getValue());
               return;
            }
            break;
         }

         if(this.cursor.enabled) {
            byte previousPosition = this.cursor.position;
            this.cursor.moveNext();
            if(previousPosition == this.cursor.position) {
               this.itemList.active = true;
               this.cursor.setEnabled(false);
               this.mode = 2;
               this.onItemSelected((Hashtable)null, 0);
               return;
            }

            this.onItemSelected(GameData.getInstance().cursorItems, this.cursor.position);
            return;
         }
         break;
      case 31:
         if(this.actionType != 3) {
            // cursorX2 0 marks the first press. That press moves focus from the list to itemBar
            // and sets cursorX2 to 1, and later presses advance itemBar. Either way selectItem
            // gets the bar's current value.
            if(this.cursorX2 == 0) {
               this.itemList.active = false;
               GameData.getInstance().itemBar.setFocused(true);
               this.cursorX2 = 1;
            } else {
               GameData.getInstance().itemBar.next();
            }

            this.selectItem(GameData.getInstance().mainItems, GameData.getInstance().itemBar.getValue());
            return;
         }
         break;
      case 42:
         this.cursorX = 0;
         return;
      case 58:
         // In mode 1 this key pages. Otherwise it resets tab, scroll and page to 0 and enters mode
         // 1, selecting from the row under getRowY.
         if(this.mode == 1) {
            this.navigatePage((byte)2);
            return;
         }

         this.tabIndex = 0;
         this.scrollPos = 0;
         this.pageOffset = 0;
         this.mode = 1;
         this.selectItem(GameData.getInstance().mainItems, this.getRowY());
         return;
      case 60:
         // lineHeight is used as an index into ResourceTable.entries. flagO counts visible rows,
         // up to 5.
         if(this.lineHeight < ResourceTable.entries.length - 1) {
            ++this.lineHeight;
            ++this.flagO;
            if(this.flagO >= 5) {
               this.flagO = 5;
            }

            // Once the index passes 5 with the rows full, the 6-row window is scrolled so the
            // index is its last row. Example: lineHeight 8 gives scrollOffset 3, which shows rows
            // 3..8.
            if(this.lineHeight > 5 && this.flagO == 5) {
               this.scrollOffset = (byte)(this.lineHeight - 6 + 1);
            }
         }

         // Clamps the index to the last entry. With 10 entries it never exceeds 9.
         if(this.lineHeight >= ResourceTable.entries.length - 1) {
            this.lineHeight = (byte)(ResourceTable.entries.length - 1);
            return;
         }
         break;
      case 61:
         if(!this.canUpgrade) {
            this.moveCursor((byte)2);
            return;
         }
         break;
      case 65:
         this.navigatePage((byte)2);
         this.selectItem(GameData.getInstance().mainItems, this.getRowY());
         break;
      default:
         break;
      }
   }

   // Handles the "previous" key for the current command.
   private void handlePrevious() {
      switch(this.command) {
      case -127:
         // While selecting, this key only moves ArrayUtil.position back, and never below 0.
         if(ArrayUtil.selecting) {
            if(ArrayUtil.position - 1 >= 0) {
               --ArrayUtil.position;
               return;
            }
            break;
         }

         // primaryBar is checked first, so when both bars exist only the focused one moves back.
         if(GameData.getInstance().primaryBar != null && GameData.getInstance().primaryBar.focused) {
            GameData.getInstance().primaryBar.previous();
            return;
         }

         if(GameData.getInstance().secondaryBar != null && GameData.getInstance().secondaryBar.focused) {
            GameData.getInstance().secondaryBar.previous();
            return;
         }
         break;
      case -113:
         // Changes are applied and the list refreshed only when canConfirm allows it. Otherwise
         // the key does nothing.
         if(this.canConfirm()) {
            this.applyChanges();
            this.refreshList();
            return;
         }
         break;
      case -81:
         if(this.itemList.active) {
            this.itemList.selectPrevious();
            this.changeMode();
            return;
         }

         if(this.cursorItem.focused) {
            this.cursorItem.previous();
            return;
         }
         break;
      case -72:
      case -35:
         this.handleCommand((byte)3);
         return;
      case -48:
         this.resetState2();
         this.itemList.selectPrevious();
         return;
      case -43:
         // Unlike the forward key, no focus is handed over here. Each target that is currently
         // active or focused moves back, so more than one can move in one press.
         if(this.itemList.active) {
            this.itemList.selectPrevious();
            this.updateMenuState();
         }

         if(GameData.getInstance().subMenuBar.focused) {
            GameData.getInstance().subMenuBar.previous();
         }

         if(GameData.getInstance().itemBar.focused) {
            GameData.getInstance().itemBar.previous();
         }

         this.updateMenuState();
         this.onActionSelected(Config.defaultAction);
         return;
      case -39:
         // subMenuBar reports argument 2 and itemBar reports argument 3. This matches the codes
         // used by the forward key for the same targets.
         if(GameData.getInstance().subMenuControls.active) {
            GameData.getInstance().subMenuControls.selectPrevious();
         }

         if(this.itemList.active) {
            this.itemList.selectPrevious();
         }

         if(GameData.getInstance().subMenuBar.focused) {
            GameData.getInstance().subMenuBar.previous();
            this.onSubmenuSelected((byte)2);
         }

         if(GameData.getInstance().itemBar.focused) {
            GameData.getInstance().itemBar.previous();
            this.onSubmenuSelected((byte)3);
            return;
         }
         break;
      case -33:
      case -32:
      case -31:
         this.itemList.selectPrevious();
         this.handleTabChange();
         return;
      case -11:
         // After moving back in the list, a positive stored value for the new item is loaded into
         // itemBar. A value of 0 or less leaves the bar's value as it was.
         if(this.itemList.active) {
            this.itemList.selectPrevious();
            byte selection = this.itemList.selected;
            Lookup.getInstance();
            int itemIndex = Lookup.indexOf(GameData.getInstance().itemsByIndex, selection);
            if(GameData.itemValues[itemIndex] > 0) {
               GameData.getInstance().itemBar.setValue((int)GameData.itemValues[itemIndex]);
            }

            refreshItemProps(itemIndex);
            this.onItemSelected((Hashtable)null, 0);
            return;
         }

         if(GameData.getInstance().itemBar.focused) {
            GameData.getInstance().itemBar.previous();
            LinkedHashMap itemMap = GameData.getInstance().itemsByIndex;
            Lookup.getInstance();
            this.onItemSelected((Hashtable)itemMap.get(new Integer(Lookup.indexOf(GameData.getInstance().itemsByIndex, this.itemList.selected))), GameData.getInstance().itemBar.getValue());
            LinkedHashMap itemMap2 = GameData.getInstance().itemsByIndex;
            Lookup.getInstance();
            this.selectItem((Hashtable)itemMap2.get(new Integer(Lookup.indexOf(GameData.getInstance().itemsByIndex, this.itemList.selected))), GameData.getInstance().itemBar.getValue());
            return;
         }
         break;
      case -7:
         this.itemList.selectPrevious();
         // The list selection becomes the area index before the view is reset and laid out again.
         this.areaH = this.itemList.selected;
         this.resetView();
         this.applyLayout();
         return;
      case -6:
         this.cursor.movePrevious();
         return;
      case -5:
         this.moveSelection(3);
         return;
      case 9:
         // In mode 1 the key steps activeCategory back, wrapping from 0 to 4, which covers the
         // five categories that applyCategory handles.
         if(this.mode == 1) {
            --this.activeCategory;
            this.firstOpen = false;
            if(this.activeCategory < 0) {
               this.activeCategory = 4;
            }

            this.applyCategory();
            return;
         }

         if(this.mode == 0) {
            // In mode 0 repeatCounter counts down to 0 and stops there. Any other mode pages
            // backward.
            if(this.repeatCounter > 0) {
               --this.repeatCounter;
               return;
            }
            break;
         }

         this.navigatePage((byte)3);
         return;
      case 10:
      case 33:
         // Ignored unless state is 0.
         if(this.state != 0) {
            return;
         }

         if(this.itemList.active) {
            byte previousSelection = this.itemList.selected;
            this.itemList.selectPrevious();
            byte newSelection;
            // At the top of the list selectPrevious leaves the selection unchanged. The category
            // is updated only when it actually changed.
            if((newSelection = this.itemList.selected) != previousSelection) {
               this.activeCategory = (byte)newSelection;
               this.handleCategoryAction();
               this.onItemSelected((Hashtable)null, 0);
               return;
            }
            break;
         }

         if(GameData.getInstance().itemBar.focused) {
            GameData.getInstance().itemBar.previous();
            this.onItemSelected(this.command != -35 && this.command != -72 ? GameData.getInstance().mainItems : GameData.getInstance().altItems, GameData.getInstance().itemBar.getValue());
            return;
         }

         if(this.cursor.enabled) {
            this.cursor.movePrevious();
            this.onItemSelected(GameData.getInstance().cursorItems, this.cursor.position);
            return;
         }
         break;
      case 11:
         this.currentOption.previous();
         this.currentOption.refresh();
         return;
      case 21:
      case 22:
      case 36:
      case 37:
      case 38:
         if(this.itemList.active) {
            this.itemList.selectPrevious();
            this.activeCategory = this.itemList.selected;
            this.handleCategoryAction();
            this.onItemSelected((Hashtable)null, 0);
            return;
         }

         if(GameData.getInstance().itemBar.focused) {
            GameData.getInstance().itemBar.previous();
            this.onItemSelected(this.command != -35 && this.command != -72 ? GameData.getInstance().mainItems : GameData.getInstance().altItems, GameData.getInstance().itemBar.getValue());
            return;
         }

         if(this.cursor.enabled) {
            this.cursor.movePrevious();
            this.onItemSelected(GameData.getInstance().cursorItems, this.cursor.position);
            return;
         }
         break;
      case 31:
         this.itemList.selectPrevious();
         // With cursorX2 0 the key steps actionType back and closes the screen for the new type.
         // It also removes the last screenHistory entry unless the new type is 2. Example: 3 to 2
         // keeps the history, and 2 to 1 pops one entry.
         if(this.cursorX2 == 0) {
            if(this.actionType > 0) {
               --this.actionType;
               if(this.actionType != 2) {
                  GameData.getInstance().screenHistory.removeElementAt(GameData.getInstance().screenHistory.size() - 1);
               }

               this.closeScreen(this.actionType);
            }
         } else {
            GameData.getInstance().itemBar.previous();
         }

         this.selectItem(GameData.getInstance().mainItems, GameData.getInstance().itemBar.getValue());
         return;
      case 35:
         this.resetState2();
         this.itemList.selectPrevious();
         return;
      case 39:
         if(this.itemList.active && !this.awaitingGem) {
            this.itemList.selectPrevious();
            this.activeCategory = this.itemList.selected;
            this.handleCategoryAction();
            this.onItemSelected((Hashtable)null, 0);
            return;
         }

         if(GameData.getInstance().itemBar.focused) {
            GameData.getInstance().itemBar.previous();
            this.onItemSelected(this.command != -35 && this.command != -72 ? GameData.getInstance().mainItems : GameData.getInstance().altItems, GameData.getInstance().itemBar.getValue());
            return;
         }

         if(this.cursor.enabled) {
            this.cursor.movePrevious();
            this.onItemSelected(GameData.getInstance().cursorItems, this.cursor.position);
            return;
         }
         break;
      // The new selection is stored both in areaH and in GameData.selectedArea. exitRequested is
      // set before the tab is applied.
      case 42:
         this.itemList.selectPrevious();
         this.areaH = this.itemList.selected;
         GameData.getInstance().selectedArea = this.areaH;
         this.cursorX = 0;
         this.resetState2();
         this.exitRequested = true;
         this.applyTab();
         return;
      case 58:
         if(this.state != 0) {
            return;
         }

         if(this.mode != 1) {
            // scrollIndex is stepped back but clamped at 0, so 0 goes to -1 and back to 0. A
            // negative index is left untouched. Either way the item at that index in tabItems is
            // selected.
            if(this.scrollIndex >= 0) {
               --this.scrollIndex;
               if(this.scrollIndex < 0) {
                  this.scrollIndex = 0;
               }
            }

            this.selectItem(GameData.getInstance().tabItems, this.scrollIndex);
            return;
         }
         // in mode 1 this falls through to the page navigation below
      case 65:
         this.navigatePage((byte)3);
         break;
      case 60:
         this.switchMode((byte)0, (byte)2);
         this.updateScroll();
         return;
      case 61:
         // Only when upgrading is not possible: the list is activated and stepped back. The tab is
         // refreshed only if that changed the selected area.
         if(!this.canUpgrade) {
            this.itemList.active = true;
            this.itemList.selectPrevious();
            if(this.areaH != this.itemList.selected) {
               this.areaH = this.itemList.selected;
               this.refreshCurrentTab();
               return;
            }
         }
         break;
      case 63:
         this.itemList.selectPrevious();
         this.applyOption();
         return;
      case 64:
         this.itemList.selectPrevious();
         return;
      default:
         break;
      }
   }

   /**
    * Maps activeCategory to a GameData view mode and applies it to viewData: 0 to 0, 1 to 3, 2 to
    * 2, and 4 to 1. Category 3 instead opens the item detail and shows ActionPanel 10. Any other
    * value does nothing.
    */
   private void applyCategory() {
      switch(this.activeCategory) {
      case 0:
         GameData.getInstance().viewMode = 0;
         ActionPanel.applyViewMode(GameData.getInstance().viewData, GameData.getInstance().viewMode);
         return;
      case 1:
         GameData.getInstance().viewMode = 3;
         ActionPanel.applyViewMode(GameData.getInstance().viewData, GameData.getInstance().viewMode);
         return;
      case 2:
         GameData.getInstance().viewMode = 2;
         ActionPanel.applyViewMode(GameData.getInstance().viewData, GameData.getInstance().viewMode);
         return;
      case 3:
         this.openItemDetail();
         ActionPanel.show((byte)10, 0);
         return;
      case 4:
         GameData.getInstance().viewMode = 1;
         ActionPanel.applyViewMode(GameData.getInstance().viewData, GameData.getInstance().viewMode);
         break;
      default:
         break;
      }
   }
}
