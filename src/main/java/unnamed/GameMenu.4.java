/*
 * GameMenu draws every menu page of the game from one `paint` method, which chooses a page by the
 * value of `command`. Most pages read their data from shared singletons such as `GameState`,
 * `Notifier`, `Layout` and `ScreenManager`, and from this object's own layout fields, which are
 * set elsewhere. Painting also writes state back: grid positions, `targetsY`,
 * `scrollContentHeight`, the marquee offset and the selected tab indexes (`mentorTab`, `partyTab`,
 * `chatTab`, `lifeSkillTab`) are refreshed on each frame. Code that reads those values sees what
 * the most recent paint left. After the page itself, the command bar and floating message are
 * drawn when no menu is active, and the popup is drawn last so it sits on top.
 */
package unnamed;

import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * All of this state is read by `paint`. Many fields are public and are written by code outside
 * this class before a frame is drawn, so `paint` treats them as inputs and does not check them for
 * consistency.
 */
public final class GameMenu implements Paintable {
	/**
	 * Item tables painted into `GameState`'s `lowerGrid` and `upperGrid` on page -127. A grid is
	 * painted only when both the grid and its table are non-null.
	 */
	private Hashtable lowerItems;
	private Hashtable upperItems;
	/**
	 * Hint shown at the bottom of page -127 while either grid has focus. `touchHint` replaces it
	 * in touch mode, but the centring width is still measured from `keyHint`.
	 */
	private String keyHint;
	private String lowerLabel;
	private String touchHint;
	/**
	 * `contentTop` and `contentHeight` bound the scrolling area of page -127. The clip uses
	 * `contentHeight - 8`, so the last 8 pixels of the inner frame stay empty.
	 */
	private int contentTop;
	private int contentHeight;
	private int frameTop;
	private int frameWidth;
	private int frameLeft;
	/**
	 * Total height of the rows drawn on page -127. It is recomputed on every paint as the final y
	 * minus `scrollY`.
	 */
	private int scrollContentHeight;
	private int listTop;
	private int rowHeight;
	private int contentBottom;
	/**
	 * Y at which the scrolling rows of page -127 begin. Moving it above `contentTop` scrolls the
	 * content, and the scroll bar position is taken from the difference.
	 */
	private int scrollY;
	private RichText description;
	private GridLayout layout;
	private GridLayout detailLayout;
	private Hashtable alternateItems;
	private Image icon;
	private String marriageTitle;
	public String message;
	private String[] columnTitles;
	/**
	 * Passed straight to `Notifier.drawCommands`, together with `commandIds[1]` and
	 * `commandIds[2]`.
	 */
	private boolean commandsEnabled;
	private byte detailMode;
	private byte pageSize;
	private byte rowsPerPage;
	private byte focusArea;
	private byte lastKey;
	private byte repeatCount;
	private byte tabCount;
	private byte columnCount;
	private byte menuType;
	private byte menuIndex;
	private byte[] tabStates;
	private byte[] commandIds;
	private byte[] menuIds;
	private byte[] itemIds;
	private int detailX;
	private int detailY;
	private int bagRowHeight;
	private int bagWidth;
	private int bagX;
	private int bagY;
	private int infoHeight;
	private int detailWidth;
	private int detailHeight;
	private int hintX;
	private int hintY;
	private int listLeft;
	private int shortcutX;
	private int shortcutY;
	/**
	 * While this is above zero, the text on page -6 stays still; the marquee only moves once it
	 * reaches zero or below.
	 */
	private int marqueeDelay;
	private int nameColumnWidth;
	private int levelColumnWidth;
	private int columnGap;
	private int rankColumnWidth;
	private int captionY;
	private int extraColumnWidth;
	private int scoreColumnWidth;
	private int[] headerGradient;
	private short baseY;
	private short baseX;
	private short popupY;
	private short popupHeight;
	private short popupWidth;
	private short avatarHeight;
	private short avatarWidth;
	private short avatarX;
	private short avatarY;
	private short targetsY;
	private short headerHeight;
	private short columnsWidth;
	private short columnsLeft;
	/**
	 * Vertical offset of the page -6 text. It drops by `scrollSpeed` each paint and wraps back to
	 * the box height.
	 */
	private short marqueeOffset;
	private Hashtable shortcutItems;
	private ItemGrid shortcutGrid;
	public ItemGrid mainGrid;
	public ItemGrid sideGrid;
	public Slot[] slots;
	public Cursor cursor;
	public ScrollText textView;
	public String title;
	private String detailTitle;
	public String caption;
	public String[] wrappedLines;
	private String[] infoLines;
	public String[] choices;
	public ListView itemList;
	public Popup popup;
	public Vector entries;
	private boolean listReady;
	private boolean detailLoaded;
	private boolean altOpen;
	public boolean pendingUpdate;
	public byte lastCommand;
	public byte partyTab;
	/**
	 * Compared with 9 at the end of `paint`: in that mode the command bar is still drawn while a
	 * dialog is open.
	 */
	public byte mode;
	private byte previousCommand;
	public byte subState;
	/**
	 * Selects which page `paint` draws. Values with no matching case draw nothing, but the command
	 * bar and popup are still painted.
	 */
	public byte command;
	/**
	 * On page 58, `dialogType` 0 is drawn with `dialogOption`; every other type uses
	 * `dialogAltOption`.
	 */
	public byte dialogType;
	public byte dialogOption;
	private byte dialogAltOption;
	public byte selectedRow;
	public byte selectedColumn;
	public byte selectedTab;
	/**
	 * When this equals 2, `paint` draws nothing at all for this object, not even the popup.
	 */
	public byte displayState;
	public byte pageCount;
	private byte scrollSpeed;
	public byte returnCommand;
	public int selectedId;
	public int targetId;
	public int mentorTab;
	public int scrollBarWidth;
	public short headerLines;
	/**
	 * `scrollPos` and `pageOffset` are handed to the list painters. On page -127, `scrollPos` also
	 * picks which quest target row gets the highlight.
	 */
	public short scrollPos;
	public short pageOffset;
	/**
	 * Chooses the table that fills the shortcut grid on page -81: 0 gives `shortcutItems`, 3 the
	 * player's skill shortcuts, 1 or 4 the inventory, and 2 `alternateItems`. Any other value
	 * leaves the grid unpainted.
	 */
	public static byte shortcutSource;
	/**
	 * Static, so the life skill tab chosen on page 64 is shared by all instances and kept between
	 * pages.
	 */
	private static byte lifeSkillTab;

	@Override
	public final void paint(Graphics g) {
		// An active top dialog takes over the whole screen. The method returns before any page,
		// command bar or popup is drawn.
		if (TopDialog.getActive() != null) {
			TopDialog.getActive().paint(g);
			return;
		}
		if (this.displayState != 2) {
			switch (this.command) {
			case -127: {
				Notifier.getInstance();
				Notifier.drawHeader(this.title);
				// The outer frame covers the description and the inner frame the scrolling list.
				// Both share `frameLeft` and `frameWidth`, so they line up.
				ScreenManager.drawFrame(this.frameLeft, this.frameTop, this.frameWidth, this.contentHeight, new int[]{12026667, 14995858, 16642234}, true);
				ScreenManager.drawFrame(this.frameLeft, this.contentTop, this.frameWidth, this.contentHeight - 4, new int[]{12026667, 14995858, 16642234}, true);
				int top = this.frameTop;
				// Clips the description to `pageCount` text lines, starting below the header band
				// at `fontHeight + 25`.
				g.setClip(0, GameConfig.fontHeight + 25, GameConfig.screenWidth, this.pageCount * GameConfig.fontHeight);
				if (this.description != null) {
					TextRenderer.drawContent(g, this.description.lines, top + 2, this.contentHeight - 8, this.description.color);
				}
				// From here on, drawing is clipped to the inner frame, so rows scrolled above
				// `contentTop` or below its bottom are hidden.
				ScreenManager.setClipRect(this.frameLeft, this.contentTop, this.frameWidth, this.contentHeight - 8);
				int y = this.scrollY;
				if (GameState.getInstance().questTargets != null && !GameState.getInstance().questTargets.isEmpty()) {
					// Stores where the quest targets begin on screen, for code outside `paint` to
					// read.
					this.targetsY = (short) y;
					String label = "M\u1ee5c Ti\u00eau: ";
					for (byte i = 0; i < GameState.getInstance().questTargets.size(); i++) {
						// The highlight is drawn only when the row lies inside the visible band
						// (below `fontHeight + 16` and above `screenHeight - 33`) and its index
						// equals `scrollPos`. This stops a highlight from being drawn over the
						// header or the command bar.
						if (y > GameConfig.fontHeight + 16 && y < GameConfig.screenHeight - 17 - 16 && this.scrollPos == i) {
							Layout.getInstance().drawHighlight(12, y, TextRenderer.maxLineWidth(), GameConfig.fontHeight);
						}
						// The label appears only beside the first target, but every target is
						// indented by the label's width so the column stays aligned.
						if (i == 0) {
							g.setColor(16711680);
							g.drawString(label, 14, y, 20);
						}
						QuestTarget target = (QuestTarget) GameState.getInstance().questTargets.elementAt(i);
						g.setColor(target.color);
						g.drawString(target.text, 14 + GameConfig.font.stringWidth(label), y, 20);
						y += GameConfig.fontHeight;
					}
				}
				g.setColor(16711680);
				if (this.infoLines != null) {
					// Info lines take two extra pixels of spacing each, which is more than the
					// quest target rows get.
					for (short i = 0; i < this.infoLines.length; i++) {
						g.drawString(this.infoLines[i], 14, y, 20);
						y += GameConfig.fontHeight + 2;
					}
				}
				if (GameState.getInstance().upperGrid != null && this.upperItems != null) {
					// The grid's y is updated only when it has moved. The focus marker is redrawn
					// at that moment so it follows the scrolled grid.
					if (GameState.getInstance().upperGrid.y != y) {
						GameState.getInstance().upperGrid.y = y;
						if (GameState.getInstance().upperGrid.focused) {
							GameState.getInstance().upperGrid.drawFocus();
						}
					}
					GameState.getInstance().upperGrid.paintItems(this.upperItems);
					y += this.rowHeight;
				}
				if (GameState.getInstance().lowerGrid != null && this.lowerItems != null) {
					ScreenManager.drawText(this.lowerLabel, 14, y, 16711680, 20);
					// The lower grid sits one text line plus 4 pixels below its label.
					int gridY = y + (GameConfig.fontHeight + 4);
					if (GameState.getInstance().lowerGrid.y != gridY) {
						GameState.getInstance().lowerGrid.y = gridY;
						if (GameState.getInstance().lowerGrid.focused) {
							GameState.getInstance().lowerGrid.drawFocus();
						}
					}
					GameState.getInstance().lowerGrid.paintItems(this.lowerItems);
					y = gridY + this.rowHeight;
				}
				// For example, with `scrollY` at 100 and the walk ending at y = 260, the content
				// height is 160.
				this.scrollContentHeight = y - this.scrollY;
				// Guards the divisions below against a `rowHeight` of zero, and skips the bar when
				// nothing was drawn.
				if (this.scrollContentHeight != 0 && this.rowHeight != 0) {
					// Page count is content rows + 1 minus visible rows + 1, and the position is
					// how many rows the content has scrolled up. With `rowHeight` 20, content 100
					// and `contentHeight` 60, that gives 5 + 1 - 3 + 1 = 4 pages. A `scrollY` 40
					// above `contentTop` gives position 2.
					Notifier.getInstance().drawScrollBar(GameConfig.screenWidth - 18, this.contentTop, this.contentTop + this.contentHeight - 8, 1,
							this.scrollContentHeight / this.rowHeight + 1 - this.contentHeight / this.rowHeight + 1,
							(this.contentTop - this.scrollY) / this.rowHeight);
				}
				// Restores the full-screen clip so the hint below the frame is visible.
				ScreenManager.setClipRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
				if (GameState.getInstance().upperGrid != null && GameState.getInstance().upperGrid.focused
						|| GameState.getInstance().lowerGrid != null && GameState.getInstance().lowerGrid.focused) {
					if (Notifier.getInstance().touchMode) {
						ScreenManager.drawText(this.touchHint, (GameConfig.screenWidth >> 1) - (GameConfig.font.stringWidth(this.keyHint) >> 1), GameConfig.screenHeight - 30, 16777215, 20);
					} else {
						ScreenManager.drawText(this.keyHint, (GameConfig.screenWidth >> 1) - (GameConfig.font.stringWidth(this.keyHint) >> 1), GameConfig.screenHeight - 30, 16777215, 20);
					}
				}
				Notifier.getInstance();
				Notifier.resetClip();
				break;
			}
			case -113:
				// Page -113 is a paged list with a row of column titles; the selected column is
				// left clear of the gradient.
				drawListHeader(this.title, this.headerLines, listStart(), this.pageCount);
				if (this.columnTitles != null) {
					// Left edge of the selected column. With `columnsWidth` 300 and `columnCount`
					// 3, each column is 100 wide, so `selectedTab` 1 gives `columnsLeft + 100`.
					int x = this.columnsLeft + this.selectedTab * (this.columnsWidth / this.columnCount);
					if (this.headerGradient != null) {
						// The two `drawRGB` bands cover the header to the left and to the right of
						// the selected column, 2 pixels in from each side. The selected column
						// keeps the plain background.
						g.drawRGB(this.headerGradient, 0, x - 2, 2, GameConfig.fontHeight + 5, x - 2, this.headerHeight, true);
						g.drawRGB(this.headerGradient, 0, GameConfig.screenWidth - x - this.columnsWidth / this.columnCount - 2,
								x + this.columnsWidth / this.columnCount, GameConfig.fontHeight + 5,
								GameConfig.screenWidth - x - this.columnsWidth / this.columnCount - 2, this.headerHeight, true);
					}
					g.setColor(16711680);
					for (byte i = 0; i < this.columnTitles.length; i++) {
						// Each title is centred at its column midpoint, `columnsLeft + colWidth *
						// (2i + 1) / 2`. With a column width of 100, title 1 is centred at
						// `columnsLeft + 150`.
						g.drawString(this.columnTitles[i], this.columnsLeft + this.columnsWidth / this.columnCount * ((i << 1) + 1) / 2, GameConfig.fontHeight + 5, 17);
					}
				}
				// The list begins below the header and the title row: two text lines plus 16
				// pixels.
				drawList(g, this.command, this.entries, (short) 12, (short) ((GameConfig.fontHeight << 1) + 16), this.scrollPos, this.pageOffset, this.pageCount);
				break;
			case -91:
				drawPanelShell("Danh S\u00e1ch NPC");
				drawList(g, this.command, GameState.getInstance().npcList, (short) 12, (short) (GameConfig.fontHeight / 2 + 38), this.scrollPos, this.pageOffset, this.pageCount);
				break;
			case -84:
				drawListHeader(this.title, this.headerLines, listStart(), this.pageCount);
				Layout.getInstance().drawSlotBox(4, 38, InfoPanel.panelWidth, GameConfig.screenHeight - 38 - 30, new int[]{8142636, 14995858, 16314576});
				g.setColor(0);
				g.drawString(TextUtil.localize(ResourceTable.aboutText[0]), 19, 43, 20);
				g.drawString(String.valueOf(TextUtil.localize(ResourceTable.aboutText[1])) + GameConfig.versionText, 19, 43 + GameConfig.fontHeight, 20);
				// The `%y` placeholder is replaced with the current year from `Calendar` on every
				// paint.
				g.drawString(TextUtil.localize(ResourceTable.aboutText[2]).replace("%y", String.valueOf(Calendar.getInstance().get(Calendar.YEAR))), 19, 43 + (GameConfig.fontHeight << 1), 20);
				g.drawString(TextUtil.localize(ResourceTable.aboutText[3]), 19, 43 + GameConfig.fontHeight * 3, 20);
				break;
			case -83:
			case -80:
				drawNotice(g);
				break;
			case -82:
				drawRewardPage(g);
				break;
			case -81: {
				Notifier.getInstance();
				Notifier.drawHeader("C\u00e0i \u0110\u1eb7t Ph\u00edm T\u1eaft");
				int width = GameConfig.screenWidth - 24;
				int height = 23 + GameConfig.fontHeight + 4;
				this.shortcutY = 46;
				ScreenManager.drawFrame(12, 44, width, height, new int[]{12026667, 14995858, 14995858, 16642234}, true);
				// Touch mode shows an empty string here; the key instruction applies to keypad
				// input only.
				ScreenManager.drawText(Notifier.getInstance().touchMode ? ""
						: "Nh\u1ea5n ph\u00edm \u201c9\u201d \u0111\u1ec3 chuy\u1ec3n trang thanh ph\u00edm t\u1eaft.",
						GameConfig.screenWidth >> 1, this.shortcutY + 23 + 1, 9263661, 17);
				TextRenderer.drawWrapped(Notifier.getInstance().touchMode
						? "Ch\u1ecdn ch\u1ee9c n\u0103ng mu\u1ed1n \u0111\u1eb7t ph\u00edm t\u1eaft sau \u0111\u00f3 nh\u1ea5n v\u00e0o v\u1ecb tr\u00ed ph\u00edm s\u1ed1 mu\u1ed1n \u0111\u1eb7t ph\u00edm t\u1eaft \u0111\u1ec3 \u0111\u1eb7t ph\u00edm t\u1eaft."
						: "Nh\u1ea5n ph\u00edm s\u1ed1 t\u01b0\u01a1ng \u1ee9ng \u0111\u1ec3 tr\u1ef1c ti\u1ebfp \u0111\u1eb7t ph\u00edm t\u1eaft.",
						this.hintX, GameConfig.screenHeight - 31 - GameConfig.fontHeight - 4, GameConfig.screenWidth - 24, 9263661, 0, true);
				// The shortcut bar sits 23 pixels below `shortcutY` on screens narrower than 640
				// and 39 pixels below on wider ones. The key labels use the same offset so they
				// line up with the bar.
				GameScreen.getInstance().drawShortcutBar(g, this.shortcutX, this.shortcutY + (GameConfig.screenWidth < 640 ? 23 : 39));
				GameScreen.getInstance().drawShortcutKeys(g, this.shortcutX, this.shortcutY + (GameConfig.screenWidth < 640 ? 23 : 39), GameScreen.getInstance().shortcutLabels);
				this.itemList.paint(g);
				// `shortcutSource` decides which table the shortcut grid shows. Each matched case
				// breaks out of the switch right after painting.
				if (shortcutSource == 0) {
					this.shortcutGrid.paintItems(this.shortcutItems);
					break;
				}
				if (shortcutSource == 3) {
					this.shortcutGrid.paintItems(Session.player.skillShortcuts);
					break;
				}
				if (shortcutSource != 1 && shortcutSource != 4) {
					if (shortcutSource == 2) {
						this.shortcutGrid.paintItems(this.alternateItems);
					}
					break;
				}
				this.shortcutGrid.paintItems(GameState.getInstance().inventoryItems);
				break;
			}
			case -72:
			case -35:
				drawEquipment();
				break;
			case -70:
			case 10:
			case 21:
			case 22:
			case 33:
			case 36:
			case 37:
			case 38:
			case 39:
				Layout.getInstance();
				Layout.setupLayout();
				Layout.getInstance().drawTabTitle("H\u00e0nh Trang", 9263661, InfoPanel.titleStyle, 0, InfoPanel.titleY);
				// The box spans the heights of layout rows 2 to 5 in column 1, starting at the
				// cell in row 2.
				Layout.getInstance().drawSlotBox(this.layout.cell(2, 1).x, this.layout.cell(2, 1).y, GameConfig.screenWidth,
						this.layout.cell(2, 1).height + this.layout.cell(3, 1).height + this.layout.cell(4, 1).height + this.layout.cell(5, 1).height,
						new int[]{8142636, 14995858, 16314576});
				this.itemList.paint(g);
				// With `altOpen` set, the stats panel is shown instead of the ordinary cursor.
				if (this.altOpen) {
					if (Session.player.hasBonus) {
						// Stat value 2 is replaced by the bonus only when the player has one;
						// otherwise it keeps whatever was stored before.
						InfoPanel.statValues[2] = String.valueOf(Session.player.bonusValue);
					}
					Layout.getInstance().drawMessagePanel(InfoPanel.statLabels, InfoPanel.statValues, (GameConfig.screenWidth >> 1) + 12, (short) (this.layout.cell(2, 1).y + 7 + 8));
					Layout.getInstance().clearInfo();
				} else {
					this.cursor.paint(g);
				}
				// The character cursor is painted in both branches, after the stats panel or the
				// plain cursor.
				this.cursor.paint(g, GameState.getInstance().selectedCharacter);
				// The slot count is set before the items are painted, so the grid matches the
				// current inventory size.
				GameState.getInstance().inventoryGrid.setSlotCount((int) GameState.getInstance().inventorySlots);
				GameState.getInstance().inventoryGrid.paintItems(this.command != -35 && this.command != -72 ? GameState.getInstance().inventoryItems : GameState.getInstance().equipmentItems);
				drawNumberBox(g, Session.numberBoxes, -1, this.baseY, true);
				// While `altOpen` is set and the detail has not loaded, the special background
				// covers the page.
				if (this.altOpen && !this.detailLoaded) {
					drawSpecialBackground(g);
				}
				break;
			case -51: {
				drawPanelShell(this.title);
				// Width is reserved for the scroll bar only while it is visible; otherwise the
				// table uses the full width.
				this.scrollBarWidth = Notifier.getInstance().scrollBarVisible ? (int) ScrollText.barWidth : 0;
				int width = GameConfig.screenWidth - 12 - 4 - this.scrollBarWidth - 4;
				// The columns take 1/8, 3/8, 1/4 and 1/4 of the width. With a width of 200, that
				// is 25, 75, 50 and 50, which adds up to 200.
				this.rankColumnWidth = width / 8;
				this.nameColumnWidth = width * 3 / 8;
				this.levelColumnWidth = width / 4;
				this.scoreColumnWidth = width / 4;
				int top = 38 + GameConfig.fontHeight + 4;
				if (GameState.getInstance().rankingHeaders != null) {
					ScreenManager.drawFrame(8, 39, GameConfig.screenWidth - 12 - 4 - this.scrollBarWidth, GameConfig.fontHeight + 4, new int[]{15195580}, true);
					// The first header is centred in its column (anchor 17), the next two are
					// left-aligned at their column starts (anchor 20), and the last is
					// right-aligned at the end of the score column (anchor 24).
					ScreenManager.drawText(GameState.getInstance().rankingHeaders[0], 12 + (this.rankColumnWidth >> 1), 41, 0, 17);
					ScreenManager.drawText(GameState.getInstance().rankingHeaders[1], 12 + this.rankColumnWidth + 1, 41, 0, 20);
					ScreenManager.drawText(GameState.getInstance().rankingHeaders[2], 12 + this.rankColumnWidth + this.nameColumnWidth, 41, 0, 20);
					ScreenManager.drawText(GameState.getInstance().rankingHeaders[3], 12 + this.rankColumnWidth + this.nameColumnWidth + this.levelColumnWidth + this.scoreColumnWidth, 41, 0, 24);
				}
				if (GameState.getInstance().rankingEntries != null) {
					drawList(g, this.command, GameState.getInstance().rankingEntries, (short) 12, (short) (top + 1), this.scrollPos, this.pageOffset, this.pageCount);
				}
				break;
			}
			case -50:
				// A status of 1 selects the first title and every other value the second. Details
				// below are drawn only when the status is positive.
				if (GameState.getInstance().marriageStatus == 1) {
					this.marriageTitle = "Th\u00f4ng Tin H\u00f4n Nh\u00e2n";
				} else {
					this.marriageTitle = "Quan H\u1ec7 H\u00f4n Nh\u00e2n";
				}
				Notifier.getInstance();
				Notifier.drawHeader(this.marriageTitle);
				if (GameState.getInstance().marriageStatus > 0) {
					ScreenManager.drawFrame(this.avatarX, this.avatarY, this.avatarWidth, this.avatarHeight, new int[]{11301955, 14995858}, true);
					// The avatar is placed at the horizontal centre of its frame and three
					// quarters of the way down.
					GameState.getInstance().spouseAvatar.paint(g, this.avatarX + (this.avatarWidth >> 1), this.avatarY + (this.avatarHeight >> 1) + (this.avatarHeight >> 2));
					Layout.getInstance().clearInfo();
					int left = this.detailLayout.cell(2, 1).x + 12;
					int width = this.detailLayout.cell(2, 1).width - 24;
					ScreenManager.drawFrame(left, this.avatarY + this.avatarHeight + 2, width, this.infoHeight, new int[]{12026667, 14995858, 14995858, 16642234}, true);
					drawMarriageDetails();
					this.textView.paint(g);
				}
				break;
			case -49:
				drawRelationPage(g);
				break;
			case -48: {
				drawTitledPanel(g, "Quan H\u1ec7 S\u01b0 \u0110\u1ed3");
				// The mentor tab follows the tab list on every paint. The list is drawn only once
				// `listReady` is set and the count for that tab is non-zero.
				this.mentorTab = this.itemList.selectedIndex;
				int top = this.itemList.bottom + 8;
				if (this.listReady && GameState.mentorCounts[this.mentorTab] != 0) {
					drawList(g, this.command, this.entries, (short) 12, (short) top, this.scrollPos, this.pageOffset, this.pageCount);
				}
				break;
			}
			case -47:
				drawMessageList(GameState.getInstance().listEntries, g);
				break;
			case -46:
			case -44:
			case -38:
				drawContent(GameState.getInstance().listEntries, g);
				break;
			case -43:
				// The frame height counts the info lines; 0 is used when there are none.
				Notifier.getInstance().drawListFrame(g, this.title, 9263661, this.infoLines == null ? 0 : this.infoLines.length, listStart(), this.pageCount);
				GameState.getInstance().storageGrid.setSlotCount(GameState.getInstance().storageSlotCount);
				GameState.getInstance().storageGrid.paintItems(GameState.getInstance().storageItems);
				if (this.itemList != null && GameState.getInstance().inventoryGrid != null) {
					this.itemList.paint(g);
					// Slot count, key and item table all use the same `selectedIndex`. Switching
					// tabs therefore changes both the grid size and its contents on the next
					// frame.
					byte slotCount = GameState.getInstance().tabSlotCounts[this.itemList.selectedIndex];
					GameState.getInstance().inventoryGrid.setSlotCount((int) slotCount);
					String key = GameState.getInstance().tabKeys[this.itemList.selectedIndex];
					Hashtable items = (Hashtable) GameState.getInstance().tabItems.get(key);
					if (items != null) {
						GameState.getInstance().inventoryGrid.paintItems(items);
					}
				}
				// Only one focus marker is drawn, and the storage grid wins if both grids report
				// focus.
				if (GameState.getInstance().storageGrid.focused) {
					GameState.getInstance().storageGrid.drawFocus();
				} else if (GameState.getInstance().inventoryGrid.focused) {
					GameState.getInstance().inventoryGrid.drawFocus();
				}
				drawNumberBox(g, Session.numberBoxes, -1, this.baseY + 1, true);
				break;
			case -40:
				drawTitledPanel(g, "T\u00ecm Ki\u1ebfm Ng\u01b0\u1eddi Ch\u01a1i");
				break;
			case -39: {
				Notifier.getInstance().drawListFrame(g, this.title, 9263661, this.infoLines == null ? 0 : this.infoLines.length, listStart(), this.pageCount);
				GameState.getInstance().storageTabs.paint(g);
				// Storage pages are keyed by the selected storage tab index, wrapped as an
				// `Integer`.
				Hashtable page = (Hashtable) GameState.getInstance().storagePages.get(new Integer(GameState.getInstance().storageTabs.selectedIndex));
				int size = page == null ? 0 : page.size();
				int slotCount;
				// at least two rows, otherwise whole rows of eight
				if (size < 16) {
					slotCount = 16;
				} else {
					// For 17 items, 17 / 8 gives 2 full rows (16 slots) plus a partial row (8
					// more), so the grid has 24 slots. For 24 items it is exactly 24, and for 5
					// items the minimum of 16 applies.
					slotCount = (size / 8 << 3) + (size % 8 == 0 ? 0 : 8);
				}
				GameState.getInstance().storageGrid.setSlotCount(slotCount);
				if (page != null) {
					GameState.getInstance().storageGrid.paintItems(page);
				}
				this.itemList.paint(g);
				byte tabSlots = GameState.getInstance().tabSlotCounts[this.itemList.selectedIndex];
				GameState.getInstance().inventoryGrid.setSlotCount((int) tabSlots);
				String key = GameState.getInstance().tabKeys[this.itemList.selectedIndex];
				Hashtable items = (Hashtable) GameState.getInstance().tabItems.get(key);
				if (items != null) {
					GameState.getInstance().inventoryGrid.paintItems(items);
				}
				if (GameState.getInstance().storageGrid.focused) {
					GameState.getInstance().storageGrid.drawFocus();
				} else if (GameState.getInstance().inventoryGrid.focused) {
					GameState.getInstance().inventoryGrid.drawFocus();
				}
				drawNumberBox(g, Session.numberBoxes, -1, this.baseY + 1, true);
				// Same overlay rule as the bag page: the special background is shown while
				// `altOpen` is set and the detail is not loaded.
				if (this.altOpen && !this.detailLoaded) {
					drawSpecialBackground(g);
				}
				break;
			}
			case -36: {
				Vector parcels = GameState.getInstance().listEntries;
				drawPanelShell("B\u01b0u Ki\u1ec7n");
				int top = 38 + GameConfig.fontHeight + 4;
				this.scrollBarWidth = Notifier.getInstance().scrollBarVisible ? (int) ScrollText.barWidth : 0;
				ScreenManager.drawFrame(8, 39, GameConfig.screenWidth - 12 - 4 - this.scrollBarWidth, GameConfig.fontHeight + 4, new int[]{15195580}, true);
				ScreenManager.drawText(InfoPanel.parcelHeaders[0], 12, 41, 0, 20);
				// The second header is right-aligned at `screenWidth - 12 - scrollBarWidth`, the
				// right edge of the header frame.
				ScreenManager.drawText(InfoPanel.parcelHeaders[1], 6 + (GameConfig.screenWidth - 12) - 6 - this.scrollBarWidth, 41, 0, 24);
				drawList(g, this.command, parcels, (short) 12, (short) top, this.scrollPos, this.pageOffset, this.pageCount);
				break;
			}
			case -34:
				drawContent(GameState.getInstance().questTargets, g);
				break;
			case -33:
			case -32:
				drawContactList(g);
				break;
			case -31:
				drawContactList(g);
				break;
			case -26:
				drawTextPage(g);
				break;
			case -25:
				// The message parts are joined in key order 0 to size-1, then re-wrapped to
				// `maxLineWidth() - 12` and pushed into `textView` on every paint.
				if (GameConfig.messageParts != null && GameConfig.messageParts.size() != 0) {
					String text = "";
					for (int i = 0; i < GameConfig.messageParts.size(); i++) {
						text = String.valueOf(text) + (String) GameConfig.messageParts.get(Integer.valueOf(i));
					}
					this.wrappedLines = TextRenderer.wrap(text, TextRenderer.maxLineWidth() - 12);
					this.textView.setLines(this.wrappedLines);
				}
				drawTextPage(g);
				break;
			case -24:
			case -22:
			case -20:
			case -18:
				Notifier.getInstance();
				Notifier.drawHeader(this.title);
				// The lines are limited to the space between y = 42 and 28 pixels above the bottom
				// margin of 38.
				TextRenderer.drawLines(this.wrappedLines, 18, 42, GameConfig.screenHeight - 28 - 38, 6896918);
				drawCommand(g, GameConfig.backCommand, this.baseY);
				break;
			case -16:
				drawTradePage(g, (byte) -16);
				break;
			case -15:
				drawTradePage(g, (byte) -15);
				break;
			case -11: {
				drawTitledPanel(g, "Trung T\u00e2m Th\u01b0\u01a1ng M\u1ea1i");
				HashtableUtil.getInstance();
				// The category key is the key at the tab list's selected position in
				// `shopCategories`, so the tab order follows that table.
				int categoryKey = HashtableUtil.keyAt(GameState.getInstance().shopCategories, this.itemList.selectedIndex);
				if (GameState.getInstance().shopCategories != null && GameState.getInstance().shopCategories.containsKey(categoryKey)) {
					// `area` is the space between the tab list and the command bar, split into
					// halves: the upper half frames the items and the lower half holds the
					// description. With a screen height of 320 and the list bottom at 100, area =
					// 320 - 31 - 102 - 2 = 185, so each half is 92.
					int area = GameConfig.screenHeight - 31 - (this.itemList.bottom + 2) - 2;
					int descY = this.itemList.bottom + 2 + (area >> 1) + 2 + (GameConfig.fontHeight >> 1);
					ScreenManager.drawFrame(14, this.itemList.bottom + 2 + 4, this.detailLayout.cell(2, 1).width - 12 - 16, (area >> 1) - 4 - (GameConfig.fontHeight >> 1),
							new int[]{12026667, 14995858, 16642234}, true);
					GameState.getInstance().inventoryGrid.paintItems((Hashtable) GameState.getInstance().shopCategories.get(Integer.valueOf(categoryKey)));
					ScreenManager.drawFrame(14, descY, this.detailLayout.cell(2, 1).width - 12 - 16, (area >> 1) - 6 - (GameConfig.fontHeight >> 1),
							new int[]{12026667, 14995858, 16642234}, true);
					TextRenderer.drawWrapped(GameState.shopNotice, 14, this.itemList.bottom + 2 + (area >> 1) + 2 - (GameConfig.fontHeight >> 1), this.detailLayout.cell(2, 1).width - 12 - 16,
							16711680, 0, true);
					TextRenderer.drawLines(this.wrappedLines, 22, descY + 4, (area >> 1) - 6 - GameConfig.fontHeight, 6896918);
					// The selected shop item is looked up by the slot index the inventory grid
					// reports.
					ShopItem item = (ShopItem) ((Hashtable) GameState.getInstance().shopCategories.get(categoryKey)).get(new Integer(GameState.getInstance().inventoryGrid.getSelectedSlot()));
					if (item != null) {
						byte priceType = item.priceType;
						// Price type 32 shows the player's gold with a coin icon, 16 shows only
						// the back command, and any other type shows the number box.
						if (priceType == 32) {
							int gold = Session.gold;
							g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
							// The width is estimated at 7 pixels per digit plus 12 for the icon,
							// then centred. With 1234 gold that is 4 × 7 + 12 = 40, so a 240-pixel
							// screen gives x = 100.
							int x = (GameConfig.screenWidth - (String.valueOf(gold).length() * 7 + 12)) / 2;
							GameScreen.getInstance();
							GameScreen.drawCoinIcon(g, x - 7, this.baseY + 3);
							GameScreen.getInstance();
							GameScreen.drawNumber((long) gold, x + 13, this.baseY - 1);
							Notifier.getInstance();
							Notifier.resetClip();
							break;
						}
						if (priceType == 16) {
							drawCommand(g, GameConfig.backCommand, this.baseY);
							break;
						}
						drawNumberBox(g, Session.numberBoxes, -1, this.baseY, false);
					}
				}
				break;
			}
			case -7:
				drawOptionsPage(g);
				break;
			case -6: {
				Layout.getInstance();
				Layout.setupLayout();
				Notifier.getInstance();
				Notifier.drawHeader(GameState.getInstance().selectedCharacter.name);
				this.cursor.paint(g, GameState.getInstance().selectedCharacter);
				int width = GameConfig.screenWidth - 24;
				// The text frame runs from y = 157 down to the command bar area.
				int height = GameConfig.screenHeight - 31 - 157;
				ScreenManager.drawFrame(12, 157, width, height - 12, new int[]{12026667, 14995858, 14995858, 16642234}, true);
				String[] lines = this.wrappedLines;
				short visibleHeight = (short) (height - 24);
				if (lines != null) {
					// scroll the text upwards when it does not fit, wrapping around at the end
					if (this.marqueeDelay <= 0 && lines.length * GameConfig.fontHeight > visibleHeight) {
						this.marqueeOffset -= this.scrollSpeed;
						// With 10 lines of 15 pixels, once the offset falls below -150 the text
						// has fully left the top. It is then restarted at the box height, so it
						// scrolls in again from the bottom.
						if (this.marqueeOffset < -(lines.length * GameConfig.fontHeight)) {
							this.marqueeOffset = visibleHeight;
						}
					}
					// The clip confines the scrolling text to the box; afterwards it is widened to
					// everything above `baseY + 18`.
					g.setClip(0, 163, GameConfig.screenWidth, visibleHeight + 2);
					GameScreen.getInstance();
					GameScreen.drawTextLines(g, lines, 24, 163 + this.marqueeOffset);
					g.setClip(0, 0, GameConfig.screenWidth, this.baseY + 18);
				}
				// With neither detail nor equipment data available, the screen switches to 3 and
				// the method returns at once. The command bar and popup are skipped for this
				// frame.
				if (GameState.getInstance().characterDetail == null && GameState.getInstance().characterEquipment == null) {
					ScreenManager.getInstance().changeScreen(3);
					return;
				}
				break;
			}
			case -1:
				g.setColor(13808780);
				// Page -1 only clears the screen to a flat colour.
				g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
				break;
			case 1:
				drawMainMenu(g);
				break;
			case 11:
				Notifier.getInstance();
				Notifier.drawHeader("H\u00e0nh Trang");
				ScreenManager.drawText(this.title, GameConfig.screenWidth >> 1, this.captionY, 9263661, 17);
				drawBagSlots(g);
				if (GameState.getInstance().bagNotice != null && !GameState.getInstance().bagNotice.equals("")) {
					int height = GameConfig.screenHeight - 31 - 12 - (this.bagY + this.bagRowHeight + GameConfig.fontHeight);
					// The notice is normalised and stored back into `GameState` inside the call,
					// so the stored text is the normalised form from the first paint onward.
					TextRenderer.drawBoxedText(GameState.getInstance().bagNotice = TextRenderer.normalize(GameState.getInstance().bagNotice),
							this.bagX + GameConfig.margin, this.bagY + this.bagRowHeight + GameConfig.fontHeight, this.bagWidth - (GameConfig.margin << 1), height);
				}
				break;
			case 31: {
				drawListHeader(this.title, this.infoLines == null ? 0 : this.infoLines.length, listStart(), this.pageCount);
				g.setColor(0);
				this.itemList.paint(g);
				GameState.getInstance().inventoryGrid.paintItems(GameState.getInstance().inventoryItems);
				// Detail box top: `listTop` plus 22 pixels per grid row, plus 8. The height then
				// runs down to 35 pixels above the screen bottom.
				short top = (short) (this.listTop + (byte) GameState.getInstance().inventoryGrid.rowCount * 22 + 8);
				short height = (short) (GameConfig.screenHeight - top - 35);
				Layout.getInstance().drawSlotBox(4, top, InfoPanel.panelWidth, height, new int[]{8142636, 14995858, 16314576});
				// `detailMode` 1 shows either the item stats or the wrapped text, depending on
				// `showStats`, with the title above them.
				if (this.detailMode == 1) {
					if (GameState.getInstance().showStats) {
						drawItemStats(g, (short) (top + GameConfig.fontHeight * 3 / 2), (short) (height - 2 * GameConfig.fontHeight));
					} else if (this.wrappedLines != null) {
						drawDetailLines(g, this.wrappedLines, (short) (top + GameConfig.fontHeight * 3 / 2), (short) (height - 2 * GameConfig.fontHeight));
					}
					g.drawString(this.detailTitle, GameConfig.screenWidth / 2 - this.detailTitle.length() * GameConfig.fontHeight / 2, top + 5, 20);
				}
				// `subState` 3 adds a number box inside the detail box.
				if (this.subState == 3) {
					drawNumberBox(g, Session.numberBoxes, 19, top + 10, true);
				}
				break;
			}
			case 34: {
				drawPanelShell("Bang H\u1ed9i");
				int top = 38 + GameConfig.fontHeight + 4;
				this.scrollBarWidth = Notifier.getInstance().scrollBarVisible ? (int) ScrollText.barWidth : 0;
				ScreenManager.drawFrame(8, 39, GameConfig.screenWidth - 12 - 4 - this.scrollBarWidth, GameConfig.fontHeight + 4, new int[]{15195580}, true);
				ScreenManager.drawText("T\u00ean Nh\u00e2n V\u1eadt", 12, 41, 0, 20);
				// Level is centred on the screen (anchor 17) and the last header is right-aligned
				// against the scroll bar.
				ScreenManager.drawText("C\u1ea5p \u0110\u1ed9", GameConfig.screenWidth >> 1, 41, 0, 17);
				ScreenManager.drawText("Ch\u1ee9c V\u1ee5", 6 + (GameConfig.screenWidth - 12) - 6 - this.scrollBarWidth, 41, 0, 24);
				drawList(g, this.command, GameState.getInstance().listEntries, (short) 12, (short) (top + 1), this.scrollPos, this.pageOffset, this.pageCount);
				break;
			}
			case 35:
				drawTitledPanel(g, "T\u1ed5 \u0110\u1ed9i");
				// `partyTab` follows the tab list; the member list is drawn only when that tab's
				// count is non-zero.
				this.partyTab = this.itemList.selectedIndex;
				if (GameState.partyCounts[this.partyTab] != 0) {
					drawList(g, this.command, GameState.getInstance().partyMembers, (short) 12, (short) (this.itemList.bottom + 8), this.scrollPos, this.pageOffset, this.pageCount);
				}
				break;
			case 42: {
				drawTitledPanel(g, "Tr\u00f2 Chuy\u1ec7n");
				// The chosen tab is written to both `GameState.chatTab` and `selectedTab` on every
				// paint. Each index picks one chat log, and a null log draws nothing. Tab 8 uses
				// the friend chat painter and tab 7 the system painter instead of `drawChat`.
				GameState.getInstance().chatTab = this.itemList.selectedIndex;
				this.selectedTab = this.itemList.selectedIndex;
				byte tab = GameState.getInstance().chatTab;
				if (tab == 0) {
					if (GameState.getInstance().publicChat != null) {
						drawChat(g, GameState.getInstance().publicChat, this.itemList.bottom + 8);
					}
				} else if (tab == 2) {
					if (GameState.getInstance().guildChat != null) {
						drawChat(g, GameState.getInstance().guildChat, this.itemList.bottom + 8);
					}
				} else if (tab == 6) {
					if (GameState.getInstance().regionChat != null) {
						drawChat(g, GameState.getInstance().regionChat, this.itemList.bottom + 8);
					}
				} else if (tab == 5) {
					if (GameState.getInstance().tradeChat != null) {
						drawChat(g, GameState.getInstance().tradeChat, this.itemList.bottom + 8);
					}
				} else if (tab == 4) {
					if (GameState.getInstance().systemChat != null) {
						drawChat(g, GameState.getInstance().systemChat, this.itemList.bottom + 8);
					}
				} else if (tab == 1) {
					if (GameState.getInstance().privateChat != null) {
						drawChat(g, GameState.getInstance().privateChat, this.itemList.bottom + 8);
					}
				} else if (tab == 3) {
					if (GameState.getInstance().partyChat != null) {
						drawChat(g, GameState.getInstance().partyChat, this.itemList.bottom + 8);
					}
				} else if (tab == 8) {
					if (GameState.getInstance().friendChat != null) {
						drawFriendChat(GameState.getInstance().friendChat, this.itemList.bottom + 8);
					}
				} else if (tab == 7 && GameState.getInstance().noticeChat != null) {
					drawSystemChat(GameState.getInstance().noticeChat, this.itemList.bottom + 8);
				}
				break;
			}
			case 58:
				drawSpecialBackground(g);
				// `dialogType` 0 is drawn with `dialogOption`; any other type uses
				// `dialogAltOption`.
				if (this.dialogType == 0) {
					drawDialog(g, this.dialogType, this.dialogOption);
					break;
				}
				drawDialog(g, this.dialogType, this.dialogAltOption);
				break;
			case 60:
				drawRankPage(g);
				break;
			case 61:
				drawTitledPanel(g, this.title);
				this.scrollBarWidth = Notifier.getInstance().scrollBarVisible ? (int) ScrollText.barWidth : 0;
				ScreenManager.drawFrame(8, this.itemList.bottom + 1, GameConfig.screenWidth - 12 - 4 - this.scrollBarWidth, GameConfig.fontHeight + 4, new int[]{15195580}, true);
				// Tabs 0 and 1 share the same headers and differ only in their list and in the
				// last header's alignment argument (17 or 10). Tab 2 uses its own headers and
				// `drawListRows` with 3 rows of height 25.
				if (this.selectedTab == 0) {
					short rowY = this.itemList.rowY[1];
					short headerY = (short) (rowY + 5);
					ScreenManager.drawTextInColumn(InfoPanel.skillHeaders[0], (short) (32 - this.scrollBarWidth), headerY, InfoPanel.tableWidth - 20, 20, (short) 6, 0);
					ScreenManager.drawTextInColumn(InfoPanel.skillHeaders[1], (short) (12 + InfoPanel.secondColumnX - this.scrollBarWidth), headerY, InfoPanel.tableWidth - InfoPanel.secondColumnX, 20, (short) 6, 0);
					ScreenManager.drawTextInColumn(InfoPanel.skillHeaders[2], (short) (12 + InfoPanel.thirdColumnX - this.scrollBarWidth + 3), headerY, InfoPanel.tableWidth - InfoPanel.thirdColumnX, 20, (short) 6, 0);
					ScreenManager.drawTextInColumn(InfoPanel.skillHeaders[3], (short) (12 + InfoPanel.fourthColumnX - this.scrollBarWidth), headerY, InfoPanel.tableWidth - InfoPanel.fourthColumnX, 20, (short) 17, 0);
					drawList(g, this.command, GameState.getInstance().skillList, (short) 12, (short) (rowY + 25), this.scrollPos, this.pageOffset, this.pageCount);
				} else if (this.selectedTab == 1) {
					short rowY = this.itemList.rowY[1];
					short headerY = (short) (rowY + 5);
					ScreenManager.drawTextInColumn(InfoPanel.skillHeaders[0], (short) (32 - this.scrollBarWidth), headerY, InfoPanel.tableWidth - 20, 20, (short) 6, 0);
					ScreenManager.drawTextInColumn(InfoPanel.skillHeaders[1], (short) (12 + InfoPanel.secondColumnX - this.scrollBarWidth), headerY, InfoPanel.tableWidth - InfoPanel.secondColumnX, 20, (short) 6, 0);
					ScreenManager.drawTextInColumn(InfoPanel.skillHeaders[2], (short) (12 + InfoPanel.thirdColumnX - this.scrollBarWidth + 3), headerY, InfoPanel.tableWidth - InfoPanel.thirdColumnX, 20, (short) 6, 0);
					ScreenManager.drawTextInColumn(InfoPanel.skillHeaders[3], (short) (12 + InfoPanel.fourthColumnX - this.scrollBarWidth), headerY, InfoPanel.tableWidth - InfoPanel.fourthColumnX, 20, (short) 10, 0);
					drawList(g, this.command, GameState.getInstance().passiveSkillList, (short) 12, (short) (rowY + 25), this.scrollPos, this.pageOffset, this.pageCount);
				} else if (this.selectedTab == 2) {
					short rowY = this.itemList.rowY[1];
					short headerY = (short) (rowY + 5);
					ScreenManager.drawTextInColumn(InfoPanel.extraSkillHeaders[0], 12, headerY, InfoPanel.tableWidth, 20, (short) 6, 0);
					ScreenManager.drawTextInColumn(InfoPanel.extraSkillHeaders[1], (short) (12 + InfoPanel.extraColumnX), headerY, InfoPanel.tableWidth - InfoPanel.extraColumnX, 20, (short) 6, 0);
					ScreenManager.drawTextInColumn(InfoPanel.extraSkillHeaders[2], 12, headerY, InfoPanel.tableWidth, 20, (short) 10, 0);
					drawListRows(g, this.command, GameState.getInstance().extraSkillList, (short) 12, (short) (rowY + 25), this.scrollPos, this.pageOffset, (byte) 3, 25);
				}
				// A pending update re-runs the skill scroll calculation after the lists are drawn.
				if (this.pendingUpdate) {
					updateSkillScroll();
				}
				g.setColor(0);
				// The skill points line is centred just above the bottom edge.
				g.drawString("\u0110i\u1ec3m K\u1ef9 N\u0103ng: " + Session.player.skillPoints, GameConfig.screenWidth / 2, GameConfig.screenHeight - GameConfig.fontHeight - 4, 17);
				break;
			case 63:
				drawGuildPage(g);
				break;
			case 64: {
				drawTitledPanel(g, "K\u1ef9 N\u0103ng S\u1ed1ng");
				// Stored in the static field so the selected life skill tab outlives this page.
				lifeSkillTab = this.itemList.selectedIndex;
				int top = this.itemList.bottom + 5;
				drawList(g, this.command, this.entries, (short) 12, (byte) top, this.scrollPos, this.pageOffset, this.pageCount);
				break;
			}
			case 65:
				drawRefinePage(g, "Thanh L\u1ecdc");
				break;
			default:
				break;
			}
			// The command bar and floating message are drawn only while no menu is active.
			if (Notifier.getInstance().activeMenu == null) {
				// The command bar is drawn when no dialog is open, or when a dialog is open but
				// `mode` is 9 and `commandIds` has been set.
				if (Notifier.getInstance().activeDialog == null || Notifier.getInstance().activeDialog != null && this.mode == 9 && this.commandIds != null) {
					Notifier.getInstance().drawCommands(this.commandIds[1], this.commandIds[2], this.commandsEnabled);
				}
				// The floating message appears only on the pages listed here; all other pages hide
				// it even when it is visible.
				if (GameState.floatingMessage.visible && (this.command == 1 || this.command == 10 || this.command == 39 || this.command == -70
						|| this.command == 36 || this.command == 38 || this.command == 37 || this.command == -72 || this.command == -35
						|| this.command == 37 || this.command == 11 || this.command == -11 || this.command == -127 || this.command == -81
						|| this.command == -39 || this.command == -43 || this.command == -6)) {
					GameState.floatingMessage.paint();
				}
			}
			// The popup is painted after everything else so it overlays the page and the command
			// bar.
			if (this.popup != null) {
				this.popup.paint(g);
			}
		}
	}
}
