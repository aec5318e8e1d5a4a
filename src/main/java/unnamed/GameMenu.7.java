/*
 * GameMenu drives a menu screen. It draws a settings page, draws scrollable line lists whose
 * selected row scrolls sideways like a marquee, and opens dialog boxes into nextScreen before
 * queueing a follow-up through setPendingAction. cursorRow plus scrollTop gives the absolute index
 * used for highlighting, item searches and scroll adjustment. When a dialog closes, onDialogClosed
 * clears it and uses command to choose what runs next. Most list data and layout values are shared
 * through the GameData singleton and static Config fields rather than held here.
 */
package unnamed;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class GameMenu implements Actionable {
	private String caption;
	private int counter;
	/**
	 * drawSettings uses element 0 as the left arrow button and element 1 as the right one.
	 */
	private MenuItem[] tabButtons;
	private String label;
	/**
	 * Set only by openWaitPanel and cleared when the dialog closes.
	 */
	private boolean hasSelection;
	private byte settingValue7;
	private byte settingValue6;
	private byte listSize;
	private byte selectedSetting;
	private byte settingValue1;
	/**
	 * settingValue0 to settingValue8 are indices into the value tables for settings rows 0 to 8,
	 * and each must stay within its table's length or drawSettings throws.
	 */
	private byte settingValue0;
	private byte settingValue4;
	private byte settingValue3;
	private byte settingsScrollPos;
	private byte settingsTopRow;
	private byte settingValue2;
	private byte settingValue5;
	private byte settingValue8;
	private byte flag;
	private byte state;
	private byte[] primaryBytes;
	private byte[] secondaryBytes;
	private int timer;
	private int tick;
	private int total;
	private int amount;
	private short offset;
	/**
	 * Horizontal pixel shift of the selected row, reduced every frame while that row is wider than
	 * the content area.
	 */
	private short marqueeOffset;
	private short arrowHeight;
	private short arrowWidth;
	public Controls panel;
	public Controls itemList;
	private String optionsTag;
	public String title;
	public String[] wrappedLines;
	private String[] bonusLines;
	public ButtonBar tabBar;
	/**
	 * Dialog built by the open methods and set to null in onDialogClosed.
	 */
	public DialogBox nextScreen;
	public Vector entries;
	public byte mode;
	public byte kind;
	public byte pageIndex;
	/**
	 * Handed to every dialog built here and switched on in onDialogClosed to pick the next step.
	 */
	public byte command;
	private byte optionRows;
	private byte tabIndex;
	public byte subMode;
	public byte visibleRows;
	public byte focus;
	public int count;
	public int rightMargin;
	public short itemCount;
	/**
	 * Selected row inside the visible window; -1 makes the draw methods skip the highlight.
	 */
	public short cursorRow;
	/**
	 * List index of the first visible row.
	 */
	public short scrollTop;
	private short leftArrowX;
	private short rightArrowX;
	private short rowTop;
	private short rowGap;

	/**
	 * Draws one framed box per settings row, with arrows beside it, a shadowed label to the left
	 * and the current value text inside.
	 */
	private void drawSettings(Graphics g) {
		ConnectionState.getInstance().drawListScrollBar(this.itemCount, 17, this.getAbsoluteIndex(), this.visibleRows);
		Renderer.getInstance().drawTitle("C\u00e0i \u0110\u1eb7t", 2516149, Resources.titleBar, 0, Resources.titleIcon);
		Renderer.getInstance().drawGradientPanel(2, 36, Resources.panelBackground, Config.screenHeight - 38 - 30 - 2, new int[] { 8142636, 14995858, 16314576 });
		ConnectionState.getInstance().drawScrollBar(Config.screenWidth - 12, 33, Config.screenHeight - 30, 5, ResourceTable.rowLabels.length, this.settingsScrollPos);
		// The label column is 30 pixels plus the measured string plus 20, so a string measuring
		// 100 gives 150; a different string is measured on screens narrower than 640.
		short labelWidth = (short)(30 + (Config.screenWidth < 640 ? Config.font.stringWidth("\u5c4f\u853d\u73a9\u5bb6")
				: Config.font.stringWidth("Khu v\u1ef1c t\u00f9y ch\u1ecdn c\u00e0i \u0111\u1eb7t d\u00e0nh cho ng\u01b0\u1eddi ch\u01a1i"))
				+ 20);
		// Box width is whatever is left after the label column and a 40 pixel margin, e.g. 320 -
		// 150 - 40 = 130.
		short boxWidth = (short)(Config.screenWidth - labelWidth - 40);
		short boxHeight = (short)(Config.lineHeight + 5);
		// Splits the leftover height into six gaps, e.g. screenHeight 320 and lineHeight 15 give
		// boxHeight 20 and (320 - 80 - 120) / 6 = 20.
		this.rowGap = (short)((Config.screenHeight - 50 - 30 - boxHeight * 6) / 6);
		this.leftArrowX = (short)(labelWidth - this.arrowWidth - 2);
		this.rightArrowX = (short)(labelWidth + boxWidth + this.arrowWidth + 2);
		this.rowTop = 52;
		// Clips to the rows area; the full-screen clip is restored at the end of the method.
		g.setClip(30, 50, Config.screenWidth, Config.screenHeight - 40 - 50);

		for(int row = 0; row < ResourceTable.rowLabels.length; ++row) {
			// Row tops step by box height plus gap from y = 50.
			GameControl.drawFrame(labelWidth, 50 + (boxHeight + this.rowGap) * row, boxWidth, boxHeight, new int[] { 16777215, 14995858 }, true);
			GameControl.drawRoundRect(labelWidth, 50 + (boxHeight + this.rowGap) * this.selectedSetting, boxWidth - 1, boxHeight - 1, 2, 2, 16711680);
			if(this.selectedSetting == row) {
				// Only the selected row gets both arrow buttons drawn normally.
				this.tabButtons[0].draw(g, this.leftArrowX + this.arrowWidth, 50 + (boxHeight + this.rowGap) * row + 2 + (this.arrowHeight >> 1));
				this.tabButtons[1].draw(g, this.rightArrowX - this.arrowWidth, 50 + (boxHeight + this.rowGap) * row + 2 + (this.arrowHeight >> 1));
			} else {
				// unselected rows show the left arrow and its mirrored copy
				this.tabButtons[0].drawTransformed(g, 0, 0, this.leftArrowX + this.arrowWidth, 50 + (boxHeight + this.rowGap) * row + 2 + (this.arrowHeight >> 1));
				this.tabButtons[0].drawTransformed(g, 2, 0, this.rightArrowX - this.arrowWidth, 50 + (boxHeight + this.rowGap) * row + 2 + (this.arrowHeight >> 1));
			}

			String rowLabel = ResourceTable.rowLabels[row];
			// Labels and values are shifted up by settingsTopRow rows, while frames and arrows are
			// not.
			int labelY = 50 + (boxHeight + this.rowGap) * (row - this.settingsTopRow);
			String shadowLabel = rowLabel;
			// Drawing the label first in colour 0 one pixel down and right, then in colour at its
			// own spot, gives a drop shadow.
			GameControl.drawText(rowLabel, 31, labelY + 1, 0, 20);
			GameControl.drawText(shadowLabel, 30, labelY, 3389439, 20);
		}

		// Row 0 reads its own table, row 2 reads another, and rows 1 and 3 to 7 share
		// toggleValues.
		GameControl.drawAlignedText(ResourceTable.firstRowValues[this.settingValue0], labelWidth, 50 + (boxHeight + this.rowGap) * (0 - this.settingsTopRow), boxWidth, boxHeight, (short)3, 0);
		GameControl.drawAlignedText(ResourceTable.toggleValues[this.settingValue1], labelWidth, 50 + (boxHeight + this.rowGap) * (1 - this.settingsTopRow), boxWidth, boxHeight, (short)3, 0);
		GameControl.drawAlignedText(ResourceTable.thirdRowValues[this.settingValue2], labelWidth, 50 + (boxHeight + this.rowGap) * (2 - this.settingsTopRow), boxWidth, boxHeight, (short)3, 0);
		GameControl.drawAlignedText(ResourceTable.toggleValues[this.settingValue3], labelWidth, 50 + (boxHeight + this.rowGap) * (3 - this.settingsTopRow), boxWidth, boxHeight, (short)3, 0);
		GameControl.drawAlignedText(ResourceTable.toggleValues[this.settingValue4], labelWidth, 50 + (boxHeight + this.rowGap) * (4 - this.settingsTopRow), boxWidth, boxHeight, (short)3, 0);
		GameControl.drawAlignedText(ResourceTable.toggleValues[this.settingValue5], labelWidth, 50 + (boxHeight + this.rowGap) * (5 - this.settingsTopRow), boxWidth, boxHeight, (short)3, 0);
		GameControl.drawAlignedText(ResourceTable.toggleValues[this.settingValue6], labelWidth, 50 + (boxHeight + this.rowGap) * (6 - this.settingsTopRow), boxWidth, boxHeight, (short)3, 0);
		GameControl.drawAlignedText(ResourceTable.toggleValues[this.settingValue7], labelWidth, 50 + (boxHeight + this.rowGap) * (7 - this.settingsTopRow), boxWidth, boxHeight, (short)3, 0);
		// Row 8 also takes its text colour from the same index.
		GameControl.drawAlignedText(Config.choiceLabels[this.settingValue8], labelWidth, 50 + (boxHeight + this.rowGap) * (8 - this.settingsTopRow), boxWidth, boxHeight, (short)3, Config.choiceColors[this.settingValue8]);
		g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
	}

	/**
	 * With items present it counts them, queues action (4, 2), builds the row background and
	 * adjusts scrolling; with none it sets an empty count and queues (100, 2).
	 */
	public final void initItemList() {
		if(GameData.getInstance().listItems != null && !GameData.getInstance().listItems.isEmpty()) {
			this.itemCount = (short)GameData.getInstance().listItems.size();
			this.setPendingAction((byte)4, (byte)2);
			GameData.getInstance().listBackground = GameControl.createFilledArray(ArrayUtil.getContentWidth(), Config.lineHeight, 1144385017);
			this.adjustScroll(this.itemCount, this.getAbsoluteIndex(), this.visibleRows);
		} else {
			this.itemCount = 0;
			this.setPendingAction((byte)100, (byte)2);
		}

		GameData.getInstance().dialogState = 1;
		// adjustScroll above still sees the previous visibleRows, because the reset comes after
		// it.
		this.visibleRows = Config.defaultVisibleRows;
	}

	/**
	 * Each open method below builds a new DialogBox that carries the current command and then
	 * queues action (0, 2).
	 */
	public final void openMessagePanel(String text, int value, short limit, byte style, int extra) {
		this.nextScreen = new DialogBox();
		this.nextScreen.initMessage(text, value, limit, this.command, style, extra);
		this.setPendingAction((byte)0, (byte)2);
	}

	public final void openLabelPanel(String text) {
		this.nextScreen = new DialogBox();
		this.nextScreen.initLabel(text);
		this.setPendingAction((byte)0, (byte)2);
	}

	public final void openTextPanel(String text, short limit, int value) {
		this.nextScreen = new DialogBox();
		this.nextScreen.initText(text, limit, value, this.command);
		this.setPendingAction((byte)0, (byte)2);
	}

	/**
	 * Fills the dialog fields here rather than through an init method: a one-line box two
	 * character rows tall and eight character cells wide, centred across the screen.
	 */
	public final void openAlertPanel(String text) {
		this.nextScreen = new DialogBox();
		DialogBox dialog = this.nextScreen;
		byte dialogCommand = this.command;
		dialog.timer = 0;
		dialog.offset = 0;
		dialog.scrollX = 0;
		dialog.selected = 0;
		dialog.cursor = 0;
		dialog.lines = new String[1];
		dialog.lines[0] = text;
		// For example, a charHeight of 12 gives 2 * 14 = 28 pixels.
		dialog.height = (short)(2 * (GameUI.getInstance().charHeight + 2));
		dialog.width = (short)(8 * (GameUI.getInstance().charWidth + 2));
		dialog.left = (short)((Config.screenWidth - dialog.width) / 2);
		// Sits 52 pixels plus its own height above the bottom edge.
		dialog.top = (short)(Config.screenHeight - dialog.height - 10 - 30 - 12);
		dialog.lineHeight = Config.lineHeight;
		int textWidth;
		// text wider than the screen scrolls sideways
		if((textWidth = Config.font.stringWidth(dialog.lines[0]) + 18) > Config.screenWidth) {
			dialog.textWidth = (short)textWidth;
			dialog.viewWidth = Config.screenWidth;
			dialog.scrolling = 1;
		} else {
			dialog.scrolling = 0;
		}
		dialog.command = dialogCommand;
		dialog.style = 19;
		dialog.frame = new Controls(dialog.left, dialog.top, dialog.width, dialog.height, 16, true);
		this.setPendingAction((byte)0, (byte)2);
	}

	public final void openNumberPanel(String text, int value, byte style) {
		this.nextScreen = new DialogBox();
		this.nextScreen.initNumber(text, value, this.command, style);
		this.setPendingAction((byte)0, (byte)2);
	}

	/**
	 * Unlike the other open methods, this queues no pending action and marks hasSelection.
	 */
	private void openWaitPanel(String text) {
		this.hasSelection = true;
		this.nextScreen = new DialogBox();
		this.nextScreen.initMessage(text, -1, (short)0, this.command, (byte)1, -1);
	}

	/**
	 * Clears the dialog and pendingAction first, so any action chosen in the switch replaces the
	 * cleared one.
	 */
	public final void onDialogClosed() {
		this.nextScreen = null;
		this.hasSelection = false;
		GameData.getInstance().pendingAction = 0;
		switch(this.command) {
		case -72:
		case -35:
			this.selectItem(GameData.getInstance().bagItems, this.itemList.getSelected());
			return;
		case -70:
		case 36:
		case 37:
		case 38:
			this.selectItem(GameData.getInstance().selectedItems, GameData.getInstance().equipItems.getSelected());
			return;
		case -48:
			if(this.entries != null) {
				this.setPendingAction((byte)4, (byte)2);
				return;
			}
			this.setPendingAction((byte)100, (byte)2);
			return;
		case -43:
		case 64:
			return;
		case -39:
			// Screen mode 2 reselects from the items of the current kind, keyed by its id as an
			// Integer; mode 3 uses the items under the selected tab's name.
			switch(Config.screenMode) {
			case 2: {
				byte kindId = GameData.getInstance().currentKind.id;
				this.selectItem((Hashtable)GameData.getInstance().itemsByKind.get(Integer.valueOf(kindId)), GameData.getInstance().itemData.getSelected());
				return;
			}
			case 3: {
				String tabName = GameData.getInstance().tabNames[this.tabBar.selected];
				this.selectItem((Hashtable)GameData.getInstance().tabItems.get(tabName), GameData.getInstance().equipItems.getSelected());
				return;
			}
			default:
				return;
			}
		case -31:
			this.setPendingAction((byte)4, (byte)2);
			return;
		case -11:
			this.selectItem(GameData.getInstance().selectedItems, GameData.getInstance().equipItems.getSelected());
			return;
		case 10:
			this.refreshList();
			return;
		case 31:
			this.setPendingAction((byte)100, (byte)100);
			return;
		case 35:
		case 42:
			this.setPendingAction((byte)4, (byte)2);
			return;
		case 39:
			this.openItemDetail();
			return;
		case 58:
			this.checkItemsAvailable();
			return;
		case 61:
			// For commands 61 and 63 with a nonzero subMode, control leaves the switch and nothing
			// else happens.
			if(this.subMode == 0) {
				this.setPendingAction((byte)4, (byte)2);
				return;
			}
			break;
		case 63:
			if(this.subMode == 0) {
				if(GameData.getInstance().pendingList != null) {
					this.setPendingAction((byte)4, (byte)2);
					return;
				}
				this.setPendingAction((byte)100, (byte)2);
				return;
			}
			break;
		default:
			// Fallback order: a list of items gives 4, a dialog stack gives 0, otherwise 100.
			if(GameData.getInstance().listItems != null) {
				this.setPendingAction((byte)4, (byte)2);
				return;
			}
			if(GameData.getInstance().dialogStack != null) {
				this.setPendingAction((byte)0, (byte)2);
				return;
			}
			this.setPendingAction((byte)100, (byte)2);
			break;
		}
	}

	/**
	 * Calls onCommand first, then lays out the portrait and info area in Config and wraps the
	 * details text to fit.
	 */
	public final void showDetails(String heading, String details) {
		this.onCommand((byte)1, heading);
		if(GameData.getInstance().pendingInfo != null) {
			Config.portraitWidth = GameData.getInstance().pendingInfo.width;
			Config.portraitHeight = GameData.getInstance().pendingInfo.height;
			// The portrait spot uses half the height for x and the width for y, e.g. width 40 and
			// height 60 give x 54 and y 100.
			Config.portraitX = (short)(24 + (Config.portraitHeight >> 1));
			Config.portraitY = (short)(40 + Config.portraitWidth + 20);
		}

		GameData.getInstance().menuOpen = true;
		GameData.getInstance().listBackground = GameControl.createFilledArray(ArrayUtil.getContentWidth(), Config.lineHeight, 1144385017);
		// Continuing that example, infoX = 54 + 12 + 30 = 96; infoHeight is four lines.
		Config.infoX = (short)(Config.portraitX + 12 + (Config.portraitHeight >> 1));
		Config.infoY = 52;
		Config.infoWidth = Config.screenWidth - Config.infoX - 12 - 6;
		Config.infoHeight = Config.lineHeight << 2;
		if(details == null) {
			this.wrappedLines = null;
		} else {
			this.wrappedLines = ArrayUtil.wrapText(ArrayUtil.prepareText(details), Config.infoWidth - 6);
		}

		this.setPendingAction((byte)100, (byte)2);
		this.resetState();
		// Clears the active key and the item cursor so no earlier selection carries over.
		GameData.getInstance().activeKey = null;
		GameData.getInstance().itemData = null;
		GameData.getInstance().itemCursor = 0;
		GameData.getInstance().itemData = null;
	}

	/**
	 * Reads the top page of dialogStack without removing it; the stack must be non-empty, or
	 * elementAt(-1) throws.
	 */
	public final void goBackPage() {
		GameData.getInstance().dialogState = 0;
		byte pageCount = (byte)GameData.getInstance().dialogStack.size();
		MenuOption page = (MenuOption)GameData.getInstance().dialogStack.elementAt(pageCount - 1);
		// Text is rewrapped and laid out only when more than one page is stacked.
		if(pageCount - 1 != 0) {
			this.wrappedLines = ArrayUtil.wrapText(ArrayUtil.prepareText(page.text), Config.infoWidth - 6 - 2);
			GameData.detailView.layout(ArrayUtil.prepareText(page.text), (Config.screenWidth >> 2) - 12, (Config.screenWidth >> 2) - 12, Config.portraitWidth);
		}

		// Messages are shown only when the first id is nonzero.
		if(page.messageIds != null && page.messageIds[0] != 0) {
			for(byte index = 0; index < page.messageIds.length; ++index) {
				GameUI.getInstance();
				GameUI.showMessage(page.messageIds[index], "prop");
			}
		}

		this.cursorRow = page.cursorRow;
		this.scrollTop = page.scrollTop;
		// A page without options becomes an empty list and queues action 100.
		if(page.options != null) {
			this.setOptions(page.options, page.optionsTag);
		} else {
			this.itemCount = 0;
			this.bonusLines = null;
			this.setPendingAction((byte)100, (byte)2);
		}

		this.resetScroll();
	}

	/**
	 * options must be non-empty: element 0 also serves as the header, and itemCount includes it.
	 */
	public final void setOptions(String[] options, String tag) {
		this.setHeader(options[0], (short)(Config.screenWidth - 38));
		this.bonusLines = options;
		this.optionsTag = tag;
		this.itemCount = (short)options.length;
		this.computeListLayout();
		// Scrolling here is bounded by optionRows, not visibleRows.
		this.adjustScroll(options.length, this.getAbsoluteIndex(), this.optionRows);
		this.setPendingAction((byte)0, (byte)2);
	}

	/**
	 * Maps the incoming tab code to a list category (0→6, 1→1, 2→3, 3→5, 4→4, 5 and 12→7, 10→2,
	 * 20→8, others→0), then adjusts the selection only if that category is the one on screen.
	 */
	public final void moveSelection(byte tab) {
		int targetTab;
		switch(tab) {
		case 0:
			GameData.getInstance();
			targetTab = 6;
			break;
		case 1:
			GameData.getInstance();
			targetTab = 1;
			break;
		case 2:
			GameData.getInstance();
			targetTab = 3;
			break;
		case 3:
			GameData.getInstance();
			targetTab = 5;
			break;
		case 4:
			GameData.getInstance();
			targetTab = 4;
			break;
		case 5:
			GameData.getInstance();
			targetTab = 7;
			break;
		case 10:
			GameData.getInstance();
			targetTab = 2;
			break;
		case 12:
			GameData.getInstance();
			targetTab = 7;
			break;
		case 20:
			GameData.getInstance();
			targetTab = 8;
			break;
		default:
			GameData.getInstance();
			targetTab = 0;
		}

		// Line count of the list for the current category; it stays 0 when that list is null.
		byte lineCount = 0;
		byte currentTab;
		if((currentTab = GameData.getInstance().tabCategory) == 0) {
			if(GameData.getInstance().tab0Lines != null) {
				lineCount = (byte)GameData.getInstance().tab0Lines.size();
			}
		} else if(currentTab == 6) {
			if(GameData.getInstance().tab6Lines != null) {
				lineCount = (byte)GameData.getInstance().tab6Lines.size();
			}
		} else if(currentTab == 2) {
			if(GameData.getInstance().tab2Lines != null) {
				lineCount = (byte)GameData.getInstance().tab2Lines.size();
			}
		} else if(currentTab == 5) {
			if(GameData.getInstance().tab5Lines != null) {
				lineCount = (byte)GameData.getInstance().tab5Lines.size();
			}
		} else if(currentTab == 4) {
			if(GameData.getInstance().tab4Lines != null) {
				lineCount = (byte)GameData.getInstance().tab4Lines.size();
			}
		} else if(currentTab == 1) {
			if(GameData.getInstance().tab0Lines != null) {
				lineCount = (byte)GameData.getInstance().tab0Lines.size();
			}
		} else if(currentTab == 3) {
			if(GameData.getInstance().tab3Lines != null) {
				lineCount = (byte)GameData.getInstance().tab3Lines.size();
			}
		} else if(currentTab == 8) {
			if(GameData.getInstance().tab8Lines != null) {
				lineCount = (byte)GameData.getInstance().tab8Lines.size();
			}
		} else if(currentTab == 7 && GameData.getInstance().tab7Lines != null) {
			lineCount = (byte)GameData.getInstance().tab7Lines.size();
		}

		// a full list drops its oldest line, so the selection moves up with it
		if(targetTab == GameData.getInstance().tabCategory) {
			// At 20 lines it moves the cursor up first, then the scroll, and with both at 0 it
			// restarts the marquee.
			if(lineCount >= 20) {
				if(this.cursorRow > 0) {
					--this.cursorRow;
				} else if(this.scrollTop > 0) {
					--this.scrollTop;
				} else {
					this.marqueeOffset = 0;
				}
			} else if(this.cursorRow < 0) {
				this.cursorRow = 0;
			}
		}
	}

	/**
	 * In categories 7 and 8 each entry is drawn as one string; in the others each entry is a
	 * Vector of TextLine pieces, where kind 2 is an icon, kind 1 is coloured text and other kinds
	 * are skipped.
	 */
	private void drawItemList(Graphics g, Vector lines, int top) {
		short selectedWidth = 0;
		int clipY = 6 + this.tabBar.height;
		int clipWidth = Config.screenWidth - 24;
		int clipHeight = Config.screenHeight - clipY - 31;
		// Stored as a byte, so lists longer than 127 wrap negative.
		this.listSize = (byte)lines.size();
		byte rows;
		// Draws min(listSize, visibleRows) rows from scrollTop, so scrollTop plus that count must
		// not pass the list end.
		if(this.listSize > this.visibleRows) {
			rows = this.visibleRows;
		} else {
			rows = this.listSize;
		}

		int lineTop = top;
		// When connected, the Dialog width is reserved on the right.
		this.rightMargin = ConnectionState.getInstance().connected ? (int)Dialog.width : 0;
		if(this.cursorRow != -1) {
			// The highlight is drawn before the clip is set, so the clip does not cut it.
			Renderer.getInstance().drawHighlight(12, top + this.cursorRow * Config.lineHeight, ArrayUtil.getContentWidth() - this.rightMargin, Config.lineHeight);
		}

		GameControl.setClipRect(12, clipY, clipWidth - this.rightMargin, clipHeight);
		byte currentTab;
		if((currentTab = GameData.getInstance().tabCategory) == 7 || currentTab == 8) {
			for(byte row = 0; row < rows; ++row) {
				String text = String.valueOf(lines.elementAt(row + this.scrollTop));
				int x = 12;
				if(this.cursorRow == row) {
					x = this.marqueeOffset + 12;
					selectedWidth = (short)Config.font.stringWidth(text);
				}

				GameControl.drawText(text, x, lineTop + row * Config.lineHeight, 16711680, 20);
			}
		} else {
			for(byte row = 0; row < rows; ++row) {
				Vector pieces = (Vector)lines.elementAt(row + this.scrollTop);
				int x = 12;
				int y = lineTop + row * Config.lineHeight;

				for(byte index = 0; index < pieces.size(); ++index) {
					TextLine piece;
					if((piece = (TextLine)pieces.elementAt(index)).kind == 2) {
						// icons take 14 pixels of the line
						if(this.cursorRow == row) {
							selectedWidth += 14;
							// The icon is drawn 7 pixels into its 14 pixel slot on both axes.
							GameData.getInstance().iconRenderer.drawIcon(g, piece.iconId, 0, x + this.marqueeOffset + 7, y + 7);
						} else {
							GameData.getInstance().iconRenderer.drawIcon(g, piece.iconId, 0, x + 7, y + 7);
						}

						x += 14;
					} else if(piece.kind == 1) {
						g.setColor(piece.color);
						if(this.cursorRow == row) {
							GameControl.drawText(piece.text, x + this.marqueeOffset, y, piece.color, 20);
							selectedWidth += Config.font.stringWidth(piece.text);
						} else {
							GameControl.drawText(piece.text, x, y, piece.color, 20);
						}

						x += Config.font.stringWidth(piece.text);
					}
				}
			}
		}

		// the selected line scrolls sideways when it is wider than the list
		if(selectedWidth > ArrayUtil.getContentWidth()) {
			this.marqueeOffset -= GameUI.getInstance().marqueeSpeed;
			if(-this.marqueeOffset > selectedWidth) {
				this.marqueeOffset = (short)(Config.screenWidth - 12);
			}
		}
		ConnectionState.getInstance();
		ConnectionState.resetClip();
	}

	/**
	 * Same steps as the single-string branch of drawItemList, drawing through GameControl without
	 * a Graphics argument.
	 */
	private void drawPlainList(Vector lines, int top) {
		short selectedWidth = 0;
		int clipY = 6 + this.tabBar.height;
		int clipWidth = Config.screenWidth - 24;
		int clipHeight = Config.screenHeight - clipY - 31;
		this.listSize = (byte)lines.size();
		byte rows;
		if(this.listSize > this.visibleRows) {
			rows = this.visibleRows;
		} else {
			rows = this.listSize;
		}

		int lineTop = top;
		this.rightMargin = ConnectionState.getInstance().connected ? (int)Dialog.width : 0;
		if(this.cursorRow != -1) {
			Renderer.getInstance().drawHighlight(12, top + this.cursorRow * Config.lineHeight, ArrayUtil.getContentWidth() - this.rightMargin, Config.lineHeight);
		}

		GameControl.setClipRect(12, clipY, clipWidth - this.rightMargin, clipHeight);

		for(byte row = 0; row < rows; ++row) {
			String text = String.valueOf(lines.elementAt(row + this.scrollTop));
			int x = 12;
			if(this.cursorRow == row) {
				x = this.marqueeOffset + 12;
				selectedWidth = (short)Config.font.stringWidth(text);
			}

			GameControl.drawText(text, x, lineTop + row * Config.lineHeight, 16711680, 20);
		}

		if(selectedWidth > ArrayUtil.getContentWidth()) {
			this.marqueeOffset -= GameUI.getInstance().marqueeSpeed;
			if(-this.marqueeOffset > selectedWidth) {
				this.marqueeOffset = (short)(Config.screenWidth - 12);
			}
		}
		ConnectionState.getInstance();
		ConnectionState.resetClip();
	}

	/**
	 * Same as drawPlainList.
	 */
	private void drawTextList(Vector lines, int top) {
		short selectedWidth = 0;
		int clipY = 6 + this.tabBar.height;
		int clipWidth = Config.screenWidth - 24;
		int clipHeight = Config.screenHeight - clipY - 31;
		this.listSize = (byte)lines.size();
		byte rows;
		if(this.listSize > this.visibleRows) {
			rows = this.visibleRows;
		} else {
			rows = this.listSize;
		}

		int lineTop = top;
		this.rightMargin = ConnectionState.getInstance().connected ? (int)Dialog.width : 0;
		if(this.cursorRow != -1) {
			Renderer.getInstance().drawHighlight(12, top + this.cursorRow * Config.lineHeight, ArrayUtil.getContentWidth() - this.rightMargin, Config.lineHeight);
		}

		GameControl.setClipRect(12, clipY, clipWidth - this.rightMargin, clipHeight);

		for(byte row = 0; row < rows; ++row) {
			String text = String.valueOf(lines.elementAt(row + this.scrollTop));
			int x = 12;
			if(this.cursorRow == row) {
				x = this.marqueeOffset + 12;
				selectedWidth = (short)Config.font.stringWidth(text);
			}

			GameControl.drawText(text, x, lineTop + row * Config.lineHeight, 16711680, 20);
		}

		if(selectedWidth > ArrayUtil.getContentWidth()) {
			this.marqueeOffset -= GameUI.getInstance().marqueeSpeed;
			if(-this.marqueeOffset > selectedWidth) {
				this.marqueeOffset = (short)(Config.screenWidth - 12);
			}
		}
		ConnectionState.getInstance();
		ConnectionState.resetClip();
	}

	/**
	 * For example, cursorRow 2 and scrollTop 5 give entry 7.
	 */
	public final short getAbsoluteIndex() {
		return (short)(this.cursorRow + this.scrollTop);
	}

	/**
	 * Walks equipment, counting items whose category equals type + 1, and returns the position of
	 * the match whose count equals the absolute index + 1, or -1 if none. E.g. categories [2, 1,
	 * 2], type 1 and absolute index 1 return 2. With an absolute index of -1, the count already
	 * matches at the first element, so 0 is returned.
	 */
	public final byte findFlagIndex(byte type) {
		byte matches = 0;
		byte index = 0;
		boolean found = false;
		Enumeration enumeration = GameData.getInstance().equipment.elements();
		while(enumeration.hasMoreElements()) {
			if(((GameItem)enumeration.nextElement()).category == type + 1) {
				++matches;
			}

			if(matches == this.getAbsoluteIndex() + 1) {
				found = true;
				break;
			}
			++index;
		}

		if(found) {
			return index;
		} else {
			return -1;
		}
	}

	/**
	 * Same search as findFlagIndex, but over entries and matching on kind; entries must not be
	 * null.
	 */
	public final byte findKindIndex(byte type) {
		byte matches = 0;
		byte index = 0;
		boolean found = false;
		Enumeration enumeration = this.entries.elements();
		while(enumeration.hasMoreElements()) {
			if(((GameItem)enumeration.nextElement()).kind == type + 1) {
				++matches;
			}

			if(matches == this.getAbsoluteIndex() + 1) {
				found = true;
				break;
			}
			++index;
		}

		if(found) {
			return index;
		} else {
			return -1;
		}
	}

	/**
	 * For example, tabIndex 10, absolute index 3 and rowStride 20 give 70; results above 127 wrap
	 * negative in the byte cast.
	 */
	public final byte getRowY() {
		return (byte)(this.tabIndex + this.getAbsoluteIndex() * Config.rowStride);
	}
}
