/*
 * Drives one menu screen: a key handler, an avatar turner, an appearance editor, and the layout
 * and painting of character info pages. The key handler switches on command and opens or closes
 * the item list, the popups held by the GameData singleton and the picker, then reloads or shows
 * items through this class's helpers. The appearance editor cycles nine parts through Palette and
 * Config tables and mirrors them as 1-based bytes in appearance. The info pages take geometry from
 * Config screen metrics and Panels, build Dialog text boxes, and paint the tab named by areaH,
 * including buff and debuff rows with remaining times. State lives in shared fields, so the init
 * and build methods must run before painting, because paintCurrentPage reads boxLeft, boundId,
 * boxHeight, pageCount and data as they set them.
 */
package unnamed;

import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameMenu implements Actionable {
	private int tick;
	private int delay;
	private Layer layer;
	private Frame frameTop;
	private Frame frameMiddle;
	private Frame frameBottom;
	private Hashtable cache;
	private Image backgroundImage;
	private Icon[] icons;
	private String caption;
	private String subtitleText;
	public String label;
	private String[] detailFields;
	private String[] dialogOptions;
	private boolean dirty;
	private boolean readOnly;
	private boolean enabled;
	private boolean compactLayout;
	private byte edgeColor;
	private byte detailColor;
	private byte removeMode;
	private byte primaryColor;
	private byte shape;
	private byte accentColor;
	private byte secondaryColor;
	/**
	 * Selects which part previousPart and nextPart change: 0 shape, 1 to 7 the colours, 8 extra.
	 */
	private byte editedPart;
	private byte pageMode;
	private byte style;
	private byte trimColor;
	private byte tabCount;
	private byte extra;
	/**
	 * Number of buff rows; paintCurrentPage adds it to a debuff's index to get that row's
	 * selection position.
	 */
	private byte colCount;
	private byte descLength;
	private byte[] slotStates;
	private byte[] slotMarks;
	private byte[] slotLevels;
	/**
	 * Nine part indices, each stored one higher than its table index by updateAppearance.
	 */
	private byte[] appearance;
	private int panelWidth;
	private int rowIndex;
	private int selectedRow;
	private int listTop;
	private int firstRow;
	private short boxHeight;
	private short boxWidth;
	private short boxLeft;
	private short boundId;
	private short rowHeight2;
	private short infoListX;
	private short infoCol2X;
	private short bandHeight;
	private short headerHeight;
	private short listX;
	private short listY2;
	private short cursorX;
	private short scrollTop;
	private ListPopup popup;
	public ListPopup menuPopup;
	public ListPopup subPopup;
	public Icon[] slotIcons;
	public Picker picker;
	public Dialog data;
	public String message;
	public String[] wrappedLines;
	public String[] extraLines;
	public Controls itemList;
	public Vector entries;
	private boolean firstOpen = true;
	public boolean needsRefresh;
	public boolean busy;
	/**
	 * Raised by one per press, never past 4, in the command 31 branch.
	 */
	public byte stepCount;
	public byte command;
	public byte mode;
	/**
	 * Kept at most 3 by the mode 0 branch of command 58.
	 */
	public byte level;
	public byte option;
	private byte selectedIndex;
	public byte effect;
	public byte areaH;
	public byte lock;
	public byte pageCount;
	private byte phase;
	/**
	 * Raised one step per press in mode 0, never past 5.
	 */
	private byte zoom;
	public byte tabIndex;
	public byte[] keys;
	public short itemCount;
	/**
	 * Highlighted row in the effect list: buff rows are 0 to colCount-1 and debuff rows follow.
	 */
	public short scrollPos;
	public short pageOffset;

	// Handles the "next" key for the current command.
	private void handleRight() {
		// Most cases return after their own work; only the break paths (mode 2 under 9, mode 1
		// under 58, and 65) fall through to exitScreen(4) after the switch.
		switch (command) {
			case -127:
				// In scroll mode the key only advances ArrayUtil.scrollIndex and stops at
				// scrollMax; otherwise it closes the trade popup, or the gift popup if trade is
				// not showing.
				if (ArrayUtil.scrollMode) {
					if (ArrayUtil.scrollIndex + 1 <= ArrayUtil.scrollMax) {
						ArrayUtil.scrollIndex++;
						return;
					}
					return;
				}
				if (GameData.getInstance().tradePopup != null && GameData.getInstance().tradePopup.shown) {
					GameData.getInstance().tradePopup.toggle();
					return;
				}
				if (GameData.getInstance().giftPopup != null && GameData.getInstance().giftPopup.shown) {
					GameData.getInstance().giftPopup.toggle();
					return;
				}
				return;
			case -113:
				if (canConfirm()) {
					confirmSelection();
					refresh();
					return;
				}
				return;
			case -81:
				// An open item list wins over the popup, so one press closes only one of them.
				if (itemList.expanded) {
					itemList.toggle();
					updateTabs();
					return;
				}
				if (popup.shown) {
					popup.toggle();
					return;
				}
				return;
			case -72:
			case -35:
				switchScreen((byte) 4);
				return;
			case -70:
				exitScreen((byte) 4);
				return;
			case -48:
				resetState2();
				itemList.toggle();
				return;
			case -43:
				// Every open list and popup is closed before the default tab opens, so the tab
				// starts with no overlay.
				if (itemList.expanded) {
					itemList.toggle();
				}
				if (GameData.getInstance().confirmPopup.shown) {
					GameData.getInstance().confirmPopup.toggle();
				}
				if (GameData.getInstance().countPopup.shown) {
					GameData.getInstance().countPopup.toggle();
				}
				closePopups();
				openTab(Config.defaultTab);
				return;
			case -39:
				if (GameData.getInstance().optionList.expanded) {
					GameData.getInstance().optionList.toggle();
				}
				if (itemList.expanded) {
					itemList.toggle();
				}
				// Closing the confirm popup selects category 2 and closing the count popup selects
				// 3; if both are showing, both run in that order.
				if (GameData.getInstance().confirmPopup.shown) {
					GameData.getInstance().confirmPopup.toggle();
					selectCategory((byte) 2);
				}
				if (GameData.getInstance().countPopup.shown) {
					GameData.getInstance().countPopup.toggle();
					selectCategory((byte) 3);
					return;
				}
				return;
			case -33:
			case -32:
			case -31:
				itemList.toggle();
				applyFilter();
				return;
			case -11:
				// With the list open the press commits a category: Lookup.keyAt turns the list
				// position into a category key, and a stored count above zero is preselected in
				// the count popup before the category loads.
				if (itemList.expanded) {
					itemList.toggle();
					showItem((Hashtable) null, 0);
					byte selected = itemList.selected;
					Lookup.getInstance();
					int category = Lookup.keyAt(GameData.getInstance().categories, selected);
					if (GameData.categoryCounts[category] > 0) {
						GameData.getInstance().countPopup.select((int) GameData.categoryCounts[category]);
					}
					loadCategory(category);
					return;
				}
				// With the count popup open instead, its chosen count goes to the table for the
				// selected key, first through showItem and then through showPrice.
				if (GameData.getInstance().countPopup.shown) {
					GameData.getInstance().countPopup.toggle();
					LinkedHashMap categories = GameData.getInstance().categories;
					Lookup.getInstance();
					showItem((Hashtable) categories.get(new Integer(Lookup.keyAt(GameData.getInstance().categories, itemList.selected))), GameData.getInstance().countPopup.getSelected());
					LinkedHashMap categoryTable = GameData.getInstance().categories;
					Lookup.getInstance();
					showPrice((Hashtable) categoryTable.get(new Integer(Lookup.keyAt(GameData.getInstance().categories, itemList.selected))), GameData.getInstance().countPopup.getSelected());
					return;
				}
				return;
			case -7:
				itemList.toggle();
				// The list selection becomes the area index before the list is reset and reloaded.
				areaH = itemList.selected;
				resetList();
				reloadItems();
				return;
			case -6:
				picker.close();
				return;
			case -5:
				openDialog(4);
				return;
			case 9:
				// In mode 1 the selection moves right and stops at 4, e.g. 4 goes to 5 and is
				// clamped back to 4.
				if (mode == 1) {
					selectedIndex++;
					firstOpen = false;
					if (selectedIndex > 4) {
						selectedIndex = 4;
					}
					updatePreview();
					return;
				}
				if (mode == 0) {
					if (zoom < 5) {
						zoom++;
						return;
					}
					return;
				}
				if (mode == 2) {
					break;
				}
				return;
			case 10:
			case 33:
				// A nonzero lock makes the key do nothing.
				if (lock != 0) {
					return;
				}
				if (itemList.expanded) {
					itemList.toggle();
					byte selected = itemList.selected;
					// onSelectionChanged runs and the item view clears only when the selection
					// really changed.
					if (selectedIndex != selected) {
						selectedIndex = selected;
						onSelectionChanged();
						showItem((Hashtable) null, 0);
						return;
					}
					return;
				}
				if (GameData.getInstance().countPopup.shown) {
					GameData.getInstance().countPopup.toggle();
					showItem(command != -35 && command != -72 ? GameData.getInstance().shopItems : GameData.getInstance().bagItems, GameData.getInstance().countPopup.getSelected());
					return;
				}
				// When the picker is open, its selected index is the count passed with the store
				// items.
				if (picker.open) {
					picker.close();
					showItem(GameData.getInstance().storeItems, picker.selected);
					return;
				}
				return;
			case 11:
				this.menuPopup.toggle();
				this.menuPopup.reset();
				return;
			case 21:
			case 22:
			case 36:
			case 37:
			case 38:
				if (itemList.expanded) {
					// The selection is read before and after toggle so a change made while the
					// list was open can be detected.
					byte previous = itemList.selected;
					itemList.toggle();
					byte current = itemList.selected;
					if (previous != current) {
						selectedIndex = current;
						onSelectionChanged();
						showItem((Hashtable) null, 0);
						return;
					}
					return;
				}
				if (GameData.getInstance().countPopup.shown) {
					GameData.getInstance().countPopup.toggle();
					showItem(command != -35 && command != -72 ? GameData.getInstance().shopItems : GameData.getInstance().bagItems, GameData.getInstance().countPopup.getSelected());
					return;
				}
				if (picker.open) {
					picker.close();
					showItem(GameData.getInstance().storeItems, picker.selected);
					return;
				}
				return;
			case 31:
				if (itemList.expanded) {
					byte previous = itemList.selected;
					itemList.toggle();
					byte current;
					// A new selection other than 3 replaces the history entry at the old position,
					// when that entry exists, with a step for the new selection.
					if ((current = itemList.selected) != previous && current != 3) {
						if (GameData.getInstance().history != null && GameData.getInstance().history.size() > previous) {
							GameData.getInstance().history.removeElementAt(previous);
						}
						addStep(current);
					}
				} else {
					GameData.getInstance().countPopup.toggle();
				}
				showPrice(GameData.getInstance().shopItems, GameData.getInstance().countPopup.getSelected());
				// With removeMode 0 the step count rises by one up to 4; below 4 the last history
				// entry is dropped first so the new step replaces it, e.g. 2 becomes 3 and
				// replaces the last entry, while reaching 4 appends.
				if (removeMode == 0) {
					if (stepCount < 4) {
						stepCount++;
						if (stepCount != 4) {
							GameData.getInstance().history.removeElementAt(GameData.getInstance().history.size() - 1);
						}
						addStep(stepCount);
					}
				} else {
					GameData.getInstance().countPopup.toggle();
				}
				showPrice(GameData.getInstance().shopItems, GameData.getInstance().countPopup.getSelected());
				return;
			case 35:
				resetState2();
				itemList.toggle();
				return;
			case 39:
				// In read-only state the list selection is not taken over.
				if (itemList.expanded && !readOnly) {
					itemList.toggle();
					selectedIndex = itemList.selected;
					onSelectionChanged();
					showItem((Hashtable) null, 0);
					return;
				}
				if (GameData.getInstance().countPopup.shown) {
					GameData.getInstance().countPopup.toggle();
					showItem(command != -35 && command != -72 ? GameData.getInstance().shopItems : GameData.getInstance().bagItems, GameData.getInstance().countPopup.getSelected());
					return;
				}
				if (picker.open) {
					picker.close();
					showItem(GameData.getInstance().storeItems, picker.selected);
					return;
				}
				return;
			// A tab switch also stores the tab in GameData, scrolls to the top and sets
			// needsRefresh before rebuilding.
			case 42:
				itemList.toggle();
				areaH = itemList.selected;
				GameData.getInstance().selectedTab = areaH;
				scrollTop = 0;
				resetState2();
				needsRefresh = true;
				rebuild();
				return;
			case 58:
				if (lock != 0) {
					return;
				}
				if (mode != 1) {
					if (mode == 0) {
						// Level rises by one and is clamped to 3, e.g. 3 becomes 4 and returns to
						// 3; the price for that level is then shown.
						if (level <= 3) {
							level++;
							if (level > 3) {
								level = 3;
							}
						}
						showPrice(GameData.getInstance().levelItems, level);
						return;
					}
					return;
				}
				break;
			case 60:
				setPendingAction((byte) 0, (byte) 2);
				nextPart();
				return;
			case 61:
				// While busy the key is ignored; otherwise expanded is set true so the toggle
				// starts from the open state, and the tab reloads only when the selection differs
				// from areaH.
				if (!busy) {
					itemList.expanded = true;
					itemList.toggle();
					if (areaH != itemList.selected) {
						areaH = itemList.selected;
						reloadTab();
						return;
					}
				}
				return;
			case 63:
				itemList.toggle();
				showDetails();
				return;
			case 64:
				itemList.toggle();
				return;
			case 65:
				break;
			default:
				return;
		}
		// Reached only through the break paths of the switch.
		exitScreen((byte) 4);
	}

	/**
	 * For the listed commands, maps the avatar's direction through a fixed table (1 to 4, 2 to 3,
	 * 3 to 1, 4 to 2) into the shared Picker.direction and restarts action 0 facing it. Any other
	 * direction leaves Picker.direction as it was and reuses it.
	 */
	public final void rotateAvatarLeft() {
		switch (command) {
			case 10:
			case 36:
			case 37:
			case 38:
			case 39:
				if (GameData.getInstance().avatar != null) {
					switch (GameData.getInstance().avatar.direction) {
						case 1:
							Picker.direction = 4;
							break;
						case 2:
							Picker.direction = 3;
							break;
						case 3:
							Picker.direction = 1;
							break;
						case 4:
							Picker.direction = 2;
							break;
						default:
							break;
					}
					GameData.getInstance().avatar.setAction((byte) 0, (byte) Picker.direction, (byte) 1);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Uses the inverse of the left table (1 to 3, 2 to 4, 3 to 2, 4 to 1), so a left turn followed
	 * by a right turn returns to the start, e.g. 1 goes left to 4 and right from 4 back to 1.
	 */
	public final void rotateAvatarRight() {
		switch (command) {
			case 10:
			case 36:
			case 37:
			case 38:
			case 39:
				if (GameData.getInstance().avatar != null && GameData.getInstance().avatar != null) {
					switch (GameData.getInstance().avatar.direction) {
						case 1:
							Picker.direction = 3;
							break;
						case 2:
							Picker.direction = 4;
							break;
						case 3:
							Picker.direction = 2;
							break;
						case 4:
							Picker.direction = 1;
							break;
						default:
							break;
					}
					GameData.getInstance().avatar.setAction((byte) 0, (byte) Picker.direction, (byte) 1);
				}
				break;
			default:
				break;
		}
	}

	// Steps the edited appearance part back, wrapping to the last entry.
	private void previousPart() {
		// Shape, style and extra wrap through their own tables and the six colours through
		// Palette.colors; with a table of length n, index 0 goes to n-1. A value of editedPart
		// outside 0 to 8 changes nothing but still refreshes appearance.
		switch (editedPart) {
			case 0:
				if (shape > 0) {
					shape--;
					break;
				}
				shape = (byte) (Palette.shapes.length - 1);
				break;
			case 1:
				if (primaryColor > 0) {
					primaryColor--;
					break;
				}
				primaryColor = (byte) (Palette.colors.length - 1);
				break;
			case 2:
				if (style > 0) {
					style--;
					break;
				}
				style = (byte) (Palette.styles.length - 1);
				break;
			case 3:
				if (secondaryColor > 0) {
					secondaryColor--;
					break;
				}
				secondaryColor = (byte) (Palette.colors.length - 1);
				break;
			case 4:
				if (accentColor > 0) {
					accentColor--;
					break;
				}
				accentColor = (byte) (Palette.colors.length - 1);
				break;
			case 5:
				if (trimColor > 0) {
					trimColor--;
					break;
				}
				trimColor = (byte) (Palette.colors.length - 1);
				break;
			case 6:
				if (detailColor > 0) {
					detailColor--;
					break;
				}
				detailColor = (byte) (Palette.colors.length - 1);
				break;
			case 7:
				if (edgeColor > 0) {
					edgeColor--;
					break;
				}
				edgeColor = (byte) (Palette.colors.length - 1);
				break;
			case 8:
				if (extra > 0) {
					extra--;
					break;
				}
				extra = (byte) (Config.extras.length - 1);
				break;
			default:
				break;
		}
		updateAppearance();
	}

	// Steps the edited appearance part forward, wrapping to the first entry.
	private void nextPart() {
		// The last index n-1 wraps to 0; appearance is refreshed after every call.
		switch (editedPart) {
			case 0:
				shape++;
				if (shape > Palette.shapes.length - 1) {
					shape = 0;
				}
				break;
			case 1:
				primaryColor++;
				if (primaryColor > Palette.colors.length - 1) {
					primaryColor = 0;
				}
				break;
			case 2:
				style++;
				if (style > Palette.styles.length - 1) {
					style = 0;
				}
				break;
			case 3:
				secondaryColor++;
				if (secondaryColor > Palette.colors.length - 1) {
					secondaryColor = 0;
				}
				break;
			case 4:
				accentColor++;
				if (accentColor > Palette.colors.length - 1) {
					accentColor = 0;
				}
				break;
			case 5:
				trimColor++;
				if (trimColor > Palette.colors.length - 1) {
					trimColor = 0;
				}
				break;
			case 6:
				detailColor++;
				if (detailColor > Palette.colors.length - 1) {
					detailColor = 0;
				}
				break;
			case 7:
				edgeColor++;
				if (edgeColor > Palette.colors.length - 1) {
					edgeColor = 0;
				}
				break;
			case 8:
				extra++;
				if (extra > Config.extras.length - 1) {
					extra = 0;
				}
				break;
			default:
				break;
		}
		updateAppearance();
	}

	// Stores the chosen parts as 1-based indices.
	private void updateAppearance() {
		// Slot order is not editedPart order: slot 0 holds primaryColor while editedPart 0 is
		// shape, e.g. shape index 2 is stored as 3 in slot 3.
		appearance[0] = (byte) (primaryColor + 1);
		appearance[1] = (byte) (secondaryColor + 1);
		appearance[2] = (byte) (accentColor + 1);
		appearance[3] = (byte) (shape + 1);
		appearance[4] = (byte) (style + 1);
		appearance[5] = (byte) (trimColor + 1);
		appearance[6] = (byte) (detailColor + 1);
		appearance[7] = (byte) (edgeColor + 1);
		appearance[8] = (byte) (extra + 1);
	}

	// 1: single page, 2: first page, 3: last page, 4: a middle page.
	private static byte arrowState() {
		// E.g. with pageTotal 5, page 1 gives 2, page 5 gives 3 and page 3 gives 4; a pageTotal of
		// 1 or less gives 1 whatever the page.
		int state;
		if (GameData.getInstance().pageTotal <= 1) {
			state = 1;
		} else if (GameData.getInstance().currentPage <= 1) {
			state = 2;
		} else if (GameData.getInstance().currentPage >= GameData.getInstance().pageTotal) {
			state = 3;
		} else {
			state = 4;
		}
		return (byte) state;
	}

	/**
	 * Screens wider than 210 get an 80-pixel header and 10 more pixels of spacing. The row is
	 * centred: width 240 gives listX (240 - (10 + 50 + 92)) / 2 = 44, and infoListX 44 + 60 = 104.
	 * bandHeight is the height left after two line heights, the header and 31 pixels; infoCol2X
	 * copies listY2.
	 */
	private void computeLayout() {
		headerHeight = 60;
		rowHeight2 = 23;
		int extraSpace = 0;
		if (Config.screenWidth > 210) {
			headerHeight = 80;
			extraSpace = 10;
		}
		bandHeight = (short) (Config.screenHeight - (Config.lineHeight + 3 + headerHeight + Config.lineHeight + 28));
		listX = (short) ((Config.screenWidth - (extraSpace + 50 + 4 * rowHeight2)) / 2);
		listY2 = (short) (Config.lineHeight + 3 + (headerHeight - 54) / 2);
		infoListX = (short) (listX + 50 + extraSpace);
		infoCol2X = listY2;
	}

	/**
	 * Opens the info tabs on tab 0 with the list expanded, builds the info panel, creates the
	 * avatar from BattleUnit.current and queues pending action 100.
	 */
	private void initInfoPage() {
		mode = 0;
		areaH = 0;
		dialogOptions = Resources.infoTabs;
		setTabCount((byte) dialogOptions.length);
		itemList.setup((short) 4, (short) 38, (short) Resources.tabWidth, (short) 32, dialogOptions, areaH);
		itemList.expanded = true;
		createLayout();
		// Panel (2, 1) width less a 12-pixel margin on each side.
		panelWidth = Panels.get(2, 1).width - 24;
		if (areaH == 0) {
			buildInfoPanel();
		}
		GameData.getInstance().avatar = BattleUnit.current.createAvatar();
		GameData.getInstance().avatar.setAction((byte) 0, GameData.getInstance().avatar.direction, (byte) 1);
		setPendingAction((byte) 100, (byte) 2);
	}

	private void buildInfoPanel() {
		resetState2();
		if (Config.screenHeight < 290) {
			compactLayout = true;
		}
		buildInfoText(0);
		// itemList.height cancels inside the bracket, so this is screenHeight - itemList.height -
		// charWidth - 151; e.g. 320 - 38 - 10 - 151 = 121.
		int listHeight = Config.screenHeight - itemList.height - 31 - (itemList.height + Config.charWidth + 110 + 2 - itemList.height) - 6 - 2;
		if (compactLayout) {
			// Compact rows fill the space below the list and the 31-pixel footer, less one line,
			// e.g. (280 - 38 - 31 - 18) / 18 = 10; otherwise, with 121 pixels and 18-pixel lines,
			// (121 - 4) / 18 = 6.
			pageCount = (byte) ((Config.screenHeight - itemList.height - 31 - Config.lineHeight) / Config.lineHeight);
		} else {
			pageCount = (byte) ((listHeight - 4) / Config.lineHeight);
		}
		itemCount = (short) wrappedLines.length;
		boxLeft = 16;
		boundId = (short) (itemList.height + 8);
		boxWidth = (short) ((Config.screenWidth >> 1) - Config.charWidth - boxLeft - 4);
		// Stats shorter than 105 pixels get a box 113 high; taller stats get 8 pixels of room,
		// e.g. 110 gives 118.
		boxHeight = (short) (105 > Renderer.getInstance().statsHeight ? 113 : Renderer.getInstance().statsHeight + 8);
		Renderer.getInstance().layoutStats(Resources.statLabels, detailFields, boxLeft + boxWidth + 2, boundId + 2);
		int textHeight = Config.screenHeight - itemList.height - 31 - (itemList.height + Config.charWidth + 110 + 2 - itemList.height) - 6 - 2;
		if (compactLayout) {
			// Compact mode places the text beside the avatar box, pageCount lines high; the normal
			// layout places it below the box across the panel.
			data = new Dialog(subtitleText, boxLeft + boxWidth, boundId, Config.screenWidth - boxLeft - boxWidth - 10, pageCount * Config.lineHeight, 8142636);
			return;
		}
		data = new Dialog(subtitleText, Panels.get(2, 1).x + 12 + 2, itemList.height + Config.charWidth + 110 + 6, Panels.get(2, 1).width - 24, textHeight, 8142636);
	}

	private void initEffectPage() {
		resetState2();
		buildInfoText(1);
		// Rows that fit between the tab list and the 31-pixel footer.
		pageCount = (byte) ((Config.screenHeight - itemList.height - 31) / Config.lineHeight);
		itemCount = (short) wrappedLines.length;
		data = new Dialog(subtitleText, Panels.get(2, 1).x + 12, itemList.height + 6 - 2, Panels.get(2, 1).width - 24, Config.screenHeight - itemList.height - 31, 8142636);
		setPendingAction((byte) 100, (byte) 2);
	}

	private void initTimePage() {
		resetState2();
		buildInfoText(2);
		pageCount = (byte) ((Config.screenHeight - itemList.height - 31) / Config.lineHeight);
		itemCount = (short) wrappedLines.length;
		data = new Dialog(subtitleText, Panels.get(2, 1).x + 12, itemList.height + 6 - 2, Panels.get(2, 1).width - 24, Config.screenHeight - itemList.height - 31, 8142636);
		setPendingAction((byte) 100, (byte) 2);
	}

	private void initItemPage() {
		buildInfoText(3);
		data = new Dialog(subtitleText, Panels.get(2, 1).x + 12, itemList.height + 6 - 2, Panels.get(2, 1).width - 24, Config.screenHeight - itemList.height - 31, 8142636);
	}

	/**
	 * The effect page lists buffs then debuffs, so itemCount is their sum, e.g. 3 buffs and 2
	 * debuffs give 5, with debuffs at positions 3 and 4.
	 */
	private void computeRowCounts() {
		resetState2();
		itemCount = 0;
		short total = 0;
		if (BattleUnit.current.buffNames != null && !BattleUnit.current.buffNames.equals("") && BattleUnit.current.buffTimes != null) {
			colCount = (byte) BattleUnit.current.buffNames.length;
			total = (short) (0 + (short) BattleUnit.current.buffNames.length);
		}
		if (BattleUnit.current.debuffNames != null && !BattleUnit.current.debuffNames.equals("") && BattleUnit.current.debuffTimes != null) {
			descLength = (byte) BattleUnit.current.debuffNames.length;
			total += (short) BattleUnit.current.debuffNames.length;
		}
		itemCount = total;
		listTop = itemList.height + Config.lineHeight + 4;
		pageCount = (byte) ((Config.screenHeight - listTop - 31) / Config.lineHeight);
		if (itemCount > 0) {
			// Pending action 7 is queued only when at least one row exists.
			setPendingAction((byte) 7, (byte) 2);
		}
	}

	/**
	 * Paints the tab that itemList.selected names: 0 the avatar box and stats text, 1 and 2
	 * striped text rows, 3 text only, 4 the buff and debuff times; any other value paints only the
	 * header.
	 */
	private void paintCurrentPage(Graphics graphics) {
		drawHeader(graphics, "Th\u00f4ng Tin Nh\u00e2n V\u1eadt");
		areaH = itemList.selected;
		int left = Panels.get(2, 1).x + 12;
		int width = Panels.get(2, 1).width - 24;
		pageOffset = 0;
		if (areaH == 0) {
			Renderer.getInstance().drawPanel(Panels.get(2, 1).x, itemList.height, Panels.get(2, 1).width, Config.screenHeight - itemList.height - 31, new int[]{8142636, 14995858, 16314576});
			GamePaint.drawFrame(boxLeft, boundId, boxWidth, boxHeight, new int[]{11301955, 14995858}, true);
			if (BattleUnit.current.hasAvatar) {
				GameData.getInstance().avatar.paint(graphics, boxLeft + (boxWidth >> 1), boundId + ((boxHeight >> 1) + (boxHeight >> 2)));
			}
			// Compact stripes sit beside the avatar box, alternating two colours by row parity.
			if (compactLayout) {
				for (int rowIdx = 0; rowIdx < pageCount; rowIdx++) {
					GamePaint.drawFrame(boxLeft + boxWidth, boundId + rowIdx * Config.lineHeight, Config.screenWidth - boxLeft - boxWidth - 10, Config.lineHeight, new int[]{rowIdx % 2 == 0 ? 16314576 : 15195580},
							true);
				}
				data.paint(graphics);
				return;
			}
			Renderer.getInstance().restoreClip();
			// The frame height uses the same formula as listHeight in buildInfoPanel, so the frame
			// and the text box match.
			GamePaint.drawFrame(left, boundId + boxHeight, width, Config.screenHeight - itemList.height - 31 - (itemList.height + Config.charWidth + 110 + 2 - itemList.height) - 6 - 2,
					new int[]{12026667, 14995858, 14995858, 16642234}, true);
			data.paint(graphics);
			return;
		}
		if (areaH != 1 && areaH != 2) {
			if (areaH == 3) {
				data.paint(graphics);
				return;
			}
			if (areaH == 4) {
				int rowY = itemList.height + Config.lineHeight + 4;
				// Right edge of the frame starting at x 6, less a 6-pixel margin and four
				// character widths, i.e. screenWidth - 12 - 4 * charWidth; e.g. 240 and 8 give
				// 196.
				int timeX = 6 + (Config.screenWidth - 12) - 6 - (Config.charWidth << 2);
				if (BattleUnit.current.buffNames != null && !BattleUnit.current.buffNames.equals("") && BattleUnit.current.buffTimes != null
						|| BattleUnit.current.debuffNames != null && !BattleUnit.current.debuffNames.equals("") && BattleUnit.current.debuffTimes != null) {
					GamePaint.drawFrame(6, itemList.height + 1, Config.screenWidth - 12, Config.lineHeight + 4, new int[]{15195580}, true);
					GamePaint.drawText("Hi\u1ec7u \u1ee8ng", 12, itemList.height + 3, 0, 20);
					GamePaint.drawText("Th\u1eddi Gian C\u00f2n L\u1ea1i", 6 + (Config.screenWidth - 12) - 6, itemList.height + 3, 0, 24);
					// The highlight sits scrollPos lines below the first row.
					Renderer.getInstance().drawHighlight(10, rowY + scrollPos * Config.lineHeight, ArrayUtil.rowWidth() + 6, Config.lineHeight);
				}
				if (BattleUnit.current.buffNames != null && !BattleUnit.current.buffNames.equals("") && BattleUnit.current.buffTimes != null) {
					for (int index = 0; index < BattleUnit.current.buffNames.length; index++) {
						ArrayUtil.drawCell(BattleUnit.current.buffNames[index][0], 12, rowY, Config.screenWidth - 12 >> 1, 9263661, 1, scrollPos == index);
						// Column 1 of a time row is divided by 1000 to get seconds, and column 6
						// is the kind passed to formatDuration.
						ArrayUtil.drawCell(formatDuration(BattleUnit.current.buffTimes[index][1] / 1000.0F, BattleUnit.current.buffTimes[index][6]), timeX, rowY, Config.charWidth << 2, 9263661, 1, scrollPos == index);
						rowY += Config.lineHeight;
					}
				}
				// Debuff rows follow the buff rows in the selection order.
				if (BattleUnit.current.debuffNames != null && !BattleUnit.current.debuffNames.equals("") && BattleUnit.current.debuffTimes != null) {
					for (int index = 0; index < BattleUnit.current.debuffNames.length; index++) {
						ArrayUtil.drawCell(BattleUnit.current.debuffNames[index][0], 12, rowY, Config.screenWidth - 12 >> 1, 9263661, 1, scrollPos == index + colCount);
						ArrayUtil.drawCell(formatDuration(BattleUnit.current.debuffTimes[index][1] / 1000.0F, BattleUnit.current.debuffTimes[index][6]), timeX, rowY, Config.charWidth << 2, 9263661, 1, scrollPos == index + colCount);
						rowY += Config.lineHeight;
					}
					return;
				}
			}
			return;
		}
		int top = itemList.height + 6 - 2;
		int listWidth = Panels.get(2, 1).width - 24;
		Renderer.getInstance().drawPanel(Panels.get(2, 1).x, itemList.height, Panels.get(2, 1).width, Config.screenHeight - itemList.height - 31, new int[]{8142636, 14995858, 16314576});
		// The clip keeps the stripes inside the panel and is reset to the whole screen before the
		// dialog paints.
		GamePaint.setClip(left, top, listWidth, Config.screenHeight - itemList.height - 31 - 2);
		for (int idx = 0; idx < pageCount; idx++) {
			GamePaint.drawFrame(left, top + idx * Config.lineHeight, listWidth, Config.lineHeight, new int[]{idx % 2 == 0 ? 16314576 : 15195580}, true);
		}
		GamePaint.setClip(0, 0, Config.screenWidth, Config.screenHeight);
		data.paint(graphics);
	}

	// Kind 0 means permanent, kind 1 means active; otherwise the time is shown in its largest unit.
	private static final String formatDuration(float seconds, long kind) {
		// The thresholds are the seconds in an average Gregorian year of 365.2425 days, a twelfth
		// of that year, a week, a day, an hour and a minute. E.g. 90000 seconds passes 86400 but
		// not 604800, so it shows 90000 / 86400 = 1.04 through Lookup.formatNumber with the day
		// label.
		String text;

		if (kind == 0L) {
			text = "V\u0129nh vi\u1ec5n";
		} else if (kind == 1L) {
			text = "K\u00edch ho\u1ea1t";
		} else if (seconds >= 31556952.0F) {
			seconds /= 31556952.0F;
			text = new StringBuilder(String.valueOf(Lookup.formatNumber(seconds))).append(" N\u0103m").toString();
		} else if (seconds >= 2629746.0F) {
			seconds /= 2629746.0F;
			text = new StringBuilder(String.valueOf(Lookup.formatNumber(seconds))).append(" Th\u00e1ng").toString();
		} else if (seconds >= 604800.0F) {
			seconds /= 604800.0F;
			text = new StringBuilder(String.valueOf(Lookup.formatNumber(seconds))).append(" Tu\u1ea7n").toString();
		} else if (seconds >= 86400.0F) {
			seconds /= 86400.0F;
			text = new StringBuilder(String.valueOf(Lookup.formatNumber(seconds))).append(" Ng\u00e0y").toString();
		} else if (seconds >= 3600.0F) {
			seconds /= 3600.0F;
			text = new StringBuilder(String.valueOf(Lookup.formatNumber(seconds))).append(" Gi\u1edd").toString();
		} else if (seconds >= 60.0F) {
			seconds /= 60.0F;
			text = new StringBuilder(String.valueOf(Lookup.formatNumber(seconds))).append(" Ph\u00fat").toString();
		} else {
			text = new StringBuilder(String.valueOf(Lookup.formatNumber(seconds))).append(" Gi\u00e2y").toString();
		}

		return text;
	}

	public final void setItems(Vector vector) {
		resetState2();
		itemCount = 0;
		if (vector != null) {
			itemCount = (short) vector.size();
		}

		listTop = 38 + Config.lineHeight + 4;
		pageCount = (byte) ((Config.screenHeight - listTop - 31) / Config.lineHeight);
	}
}
