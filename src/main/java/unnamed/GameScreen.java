package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;


/**
 * getInstance returns the stored instance and builds one on first use. release clears gui, so the
 * next getInstance call builds a fresh screen with default field values, and that screen needs
 * init again before it can draw or take float texts.
 */
public class GameScreen implements Actionable, Resources {
	public  int     				pendingSlot;
	/**
	 * Screen mode: 0 is normal play and 1 shows the map overlay. The key switch in update,
	 * handlePointer and paint all branch on it. showDialog and showMessage set it back to 0 before
	 * asking for a dialog.
	 */
	public  byte     				state;
	/**
	 * Buff cursor, -1 when none. The hundreds pick the list: 0 own buffs, 100 own debuffs, 200
	 * target buffs, 300 target debuffs. The rest is a row-major cell of a ten-wide grid, so 213 is
	 * target buff row 1, column 3. drawPortrait outlines it, moveCursor steps it and
	 * getHoveredIndex sets it from the pointer.
	 */
	public  int     				hoverIndex = -1;
	/**
	 * Three codes, written only through setRgb. Indexes 1 and 2 go to Notifier.setCursor while the
	 * map overlay is drawn. Index 2 equal to 2 lets the touch button at (focusId, focusType) call
	 * updateWorldState. updateAutoAction passes index 0 back unchanged when nothing is selected.
	 */
	public  byte[]  				actionCodes;
	private short   				markerX = 0;
	public  byte    				direction;
	/**
	 * While true, update does not request the nearby-target pick, and the 15-second auto-target
	 * timer does not advance.
	 */
	public  boolean 				autoMove;
	public  String  				label;
	public  byte    				labelColor;
	public  byte    				labelStyle;
	public  int     				targetX;
	public  int     				targetY;
	private boolean 				layoutChanged;
	/**
	 * Player id of the duel opponent, set by startCountdown(int, byte, byte, short). It is -1
	 * after init and endCountdown, when no duel is pending.
	 */
	private int     				playerIndex;
	private int     				scrollX;
	private int     				scrollY;
	private int     				scrollLimit;
	/**
	 * The instance getInstance returns. The constructor overwrites it, so the most recently
	 * constructed screen is the one returned.
	 */
	private static GameScreen 		gui;
	private boolean 				cursorActive = false;
	private short   				barWidth;
	private Vector  				messageQueue;
	private int     				timer;
	/**
	 * True while the notice text is shown. startCountdown() sets it, drawForeground paints
	 * TextLayout only while it holds, and update clears it once noticeDelay and noticeTime have
	 * both run out.
	 */
	private boolean 				timerRunning = false;
	public  byte    				displayMode = 3;
	public  byte    				displaySpeed = 5;
	/**
	 * Height of the quick-slot row: 23 px below 640 px screen width and 39 px otherwise, set in
	 * initResources. Slot icons sit this far above the row's base y, and it also bounds how far
	 * panelSlide can move.
	 */
	private short   				panelHeight;
	/**
	 * Which overlay map is open: 0 none, 1 the area map, 2 the world map. initMap loads the image
	 * for the current value, handleSoftKey switches between 1 and 2, and closeMap resets it to 0.
	 */
	public  byte    				layerMode;
	/**
	 * Flag sprite drawn at the overlay cursor. initMap loads it once, and update animates it while
	 * state is 1.
	 */
	private Sprite  				activeSprite;
	/**
	 * Pixel positions of the selectable points of the open map, {x, y} per point. initMap takes
	 * them from LevelData (spawnPoints for the area map, npcPoints for the world map), and
	 * closeMap drops them.
	 */
	private short[][] 				mapCells;
	/**
	 * Code of each point in mapCells, parallel to it. It is matched against the current mapId or
	 * regionId to find the player's own point.
	 */
	private short[] 				cellCodes;
	/**
	 * Name of each point, parallel to mapCells. It is shown in the pathPopup label while that
	 * point is selected.
	 */
	private String[] 				labels;
	/**
	 * Index of the selected map point, or -1 when the cursor is near none. The confirm key in
	 * handleSoftKey only acts while it is set.
	 */
	private byte    				targetIndex;
	/**
	 * Index of the point for the current map or region, drawn with the target marker. It is -1
	 * when initMap found no point with the current code.
	 */
	private byte    				focusIndex;
	/**
	 * Overlay cursor in map pixels. The flag is drawn here, and findNearest snaps it to the
	 * closest point.
	 */
	private short[] 				currentPos;
	/**
	 * Code of the selected point (cellCodes[targetIndex]), or -1 with no selection. On the world
	 * map it is the region handed to isAvailable before the area map of that region opens.
	 */
	public  short   				spawnTick;
	/**
	 * Rising reward popups, one row each: {amount, kind, rise}. Kind 0 is experience and any other
	 * kind is gold. A rise of 0 waits, a positive rise grows by 6 each frame, and -1 is finished.
	 * addPopup appends rows, and update sets the array to null after the last row finishes.
	 */
	private int[][] 				grid;
	/**
	 * Auto-target setting. pickAutoTarget acts with a chance of maxTargets*10 percent and chooses
	 * among the first maxTargets free NPCs. 0 turns the pick off, and reset sets it to 0.
	 */
	public  byte    				maxTargets;
	/**
	 * gridWidth and gridHeight hold screen x positions of two touch buttons, set in initResources.
	 * The one at gridWidth toggles panelOpen and the one at gridHeight requests the next target.
	 */
	private int     				gridWidth;
	private int     				gridHeight;
	/**
	 * Icon ids of active state effects, drawn left to right by drawIconRow from images kept in
	 * cache2. addEffect and removeEffect keep it free of duplicates and null when empty.
	 */
	private short[] 				effectIds;
	private Hashtable 				spriteCache;
	/**
	 * Tile x (selectedRow) and tile y (selectedCol) of the last touch-walk destination.
	 * selectedCol -1 hides the marker, which update does once pointerFrames reaches 4 after the
	 * tap.
	 */
	private byte    				selectedRow;
	private byte    				selectedCol;
	private byte    				selectedPage;
	/**
	 * Counts successful touch walks. Its parity alternates the walk marker between the two frames
	 * of one direction.
	 */
	private static long 			moveCounter;
	/**
	 * Digit strip of 7x9 glyphs, used by drawRowFrames.
	 */
	private Image   				iconImage;
	/**
	 * Digits drawn with the playerlevelnum font beside the player portrait by drawIcons. It must
	 * hold at least one entry.
	 */
	public  byte[]  				extraA;
	/**
	 * Digits drawn by drawRowFrames beside the target frame. Null draws nothing.
	 */
	public  byte[]  				extraB;
	/**
	 * Quick-bar bank, 0 or 1, which toggleTab flips. Slot rows are offset by 13 per bank, so slot
	 * index 4 in bank 1 is slotTable row 17.
	 */
	public  byte    				extraC;
	/**
	 * Label popup shown at the selected map point. It is static, so a new screen instance still
	 * sees it until closeMap or a miss on the map clears it.
	 */
	private static SoundPlayer      pathPopup;
	private int     				lastTargetId;
	/**
	 * Request flags read by update after the entity loops. dirty cycles through every candidate,
	 * dirtyExtra through priority 1 only and needsUpdate through priority 3 only. dirtyMisc picks
	 * the nearest candidate in the 7x7 area ahead of the unit.
	 */
	private boolean 				dirty = false;
	private boolean 				dialogOpen = false;
	private boolean 				dirtyExtra = false;
	private boolean 				dirtyMisc = false;
	private boolean 				needsUpdate = false;
	public  static boolean 			debugMode = false;
	public  static boolean 			cheatEnabled = false;
	public  static byte[] 			sharedBuffer;
	private int     				frameCount = 0;
	private int     				tickCount = 0;
	private int     				idleCount = 0;
	/**
	 * Copy of GameConfig.barHeight. With buttonOffsetY it places the slot-row hit area in map
	 * mode.
	 */
	public  byte    				bottomBarHeight;
	/**
	 * x where the map-mode slot-row hit area starts. drawPortrait also places the digits of
	 * drawIcons from it.
	 */
	public  short   				meterX;
	public  byte    				buttonOffsetY;
	public  byte    				frameIndex;
	public  byte    				hitCount;
	public  byte    				activeSlot;
	public  byte    				slotCount;
	public  short   				focusTarget;
	private Sprite  				leftItem;
	private Sprite  				nameBar;
	private Sprite  				bottomItem;
	/**
	 * Mouse pointer sprite, loaded only when the mouse is enabled. drawMain draws it at the
	 * touch-walk destination using the frame in centerX.
	 */
	private Sprite  				focusedSprite = null;
	private int     				stateTimer;
	/**
	 * Five minimap sprites, set to actions 6 to 10. Entries 0 to 3 are transfer icon types 0 to 3,
	 * and entry 4 marks the player and marked NPCs.
	 */
	private Sprite[] 				radarIcons;
	/**
	 * Quick bar sprites. Frame 0 of entry 0 is the empty slot frame. Entries 0 and 1 are also the
	 * page switch for bank 0 and bank 1.
	 */
	public  Sprite[] 				skillBars;
	/**
	 * Touch button sprite. Frames 0 and 1 are the two upper buttons shown during guides or in map
	 * state. Frames 2 to 5 are the bottom-row buttons drawn by drawStatusBar.
	 */
	private Sprite  				cursorItem;
	private String  				touchImageName = "touch";
	/**
	 * Frame of focusedSprite for the walk marker, 0 to 7. handlePointer chooses it from the tap
	 * direction and moveCounter parity.
	 */
	private int     				centerX;
	private int     				centerY;
	public  int     				viewX;
	public  int     				viewY;
	private int     				dialogX;
	private int     				dialogY;
	private int     				dialogWidth;
	private int     				dialogHeight;
	private int     				dialogBottomY;
	private int     				rowHeight;
	private int     				rowCount;
	private boolean 				dialogVisible;
	private Sprite  				levelSprite;
	private String  				levelNumImageName = "playerlevelnum";
	/**
	 * keyLeft and keyRight are pixel offsets in drawMemberRow. The name starts 38 px right of x,
	 * and 33 sets the row's vertical centre and the place of its tag lines.
	 */
	private byte    				keyLeft = 38;
	private byte    				keyRight = 33;
	private byte    				keyMiddle = 34;
	private int     				keyPressCount = 0;
	private float   				scale;
	private Vector  				chatLines;
	private int     				floatItemCount = -20;
	private boolean 				floatActive;
	byte            				pageIndex;
	public  Vector[] 				pageLines;
	// ============================================================
	// 客户端时间字段
	// ============================================================

	/** @brief 客户端24小时制小时 (通过Calendar获取) */
	private byte clockHour = 0;
	/** @brief 客户端分钟 */
	private byte clockMinute = 0;
	/** @brief 客户端秒 */
	private byte clockSecond = 0;
	private short clockTicks = 0;

	/**
	 * Candidate lists shared by every instance. itemRegistry holds the whole-view candidates used
	 * for cycling, and coreStatLines holds the close candidates for the nearest pick. Each is
	 * cleared and refilled within one update.
	 */
	private static Vector itemRegistry = new Vector(1);
	private static Vector coreStatLines = new Vector(1);

	/**
	 * Index in itemRegistry of the last cycled pick, or -1. The next cycle starts one past it and
	 * wraps to 0 past the end.
	 */
	public static int currentLevel = -1;

	// ============================================================
	// 构造函数
	// ============================================================

	public GameScreen()
	{
		// Registration happens here, so a screen made with new also becomes the one getInstance
		// returns.
		GameScreen.gui = this;
	}

	public static GameScreen getInstance()
	{
		// Built on first use; the new screen still needs init before it can draw.
		if (GameScreen.gui == null)
		{
			GameScreen.gui = new GameScreen();
		}
		return GameScreen.gui;
	}

	/**
	 * actionCodes is allocated only in init, and the values are narrowed to byte.
	 */
	public final void setRgb(int r, int g, int b)
	{
		this.actionCodes[0] = (byte)r;
		this.actionCodes[1] = (byte)g;
		this.actionCodes[2] = (byte)b;
	}
	// ============================================================
	// 初始化方法
	// ============================================================

	@Override
	public final void init()
	{
		GameState.getInstance().sceneStage = 2;

		// The bar drawn by drawExperienceBar is a third of the screen width, for example 160 px on
		// a 480 px screen.
		this.progressBarWidth = (short)(GameConfig.screenWidth / 3);
		this.displayMode = 3;

		new TextLayout();
		// actionCodes is created here. setRgb, paint and handlePointer all index it, so they need
		// init to have run.
		this.actionCodes = new byte[3];
		Notifier.getInstance().scrollX = 0;
		Notifier.getInstance().scrollY = 0;
		// Digit strip that drawRowFrames cuts its glyphs from.
		this.iconImage = ImageLoader.loadImage("num9", "ingame");

		// No touch-walk marker is shown at start.
		this.selectedRow = -1;
		this.selectedCol = -1;

		// The pointer sprite is loaded only when a mouse is enabled. Without one, focusedSprite
		// stays null.
		if (Notifier.getInstance().mouseEnabled)
		{
			this.focusedSprite = ImageLoader.loadImageAt(3, ImageLoader.resourceName("mousepoint", "mousepoint"), "mousepoint", "mousepoint", "ingame");
		}

		// 记录客户端当前时间 (时:分:秒)
		Date date = new Date();
		// The clock starts from the device time. update then advances hour, minute and second by
		// the elapsed milliseconds.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		this.hour = (byte)calendar.get(Calendar.HOUR_OF_DAY);
		this.minute = (byte)calendar.get(Calendar.MINUTE);
		this.second = (byte)calendar.get(Calendar.SECOND);
		// Each part is zero-padded to two digits, for example 9, 5 and 30 give 09 : 05 : 30.
		StringBuffer buffer = new StringBuffer();
		buffer.append(this.hour < 10 ? "0" + this.hour : "" + this.hour);
		buffer.append(" : ");
		buffer.append(this.minute < 10 ? "0" + this.minute : "" + this.minute);
		buffer.append(" : ");
		buffer.append(this.second < 10 ? "0" + this.second : "" + this.second);

		// Start in play mode with no duel opponent.
		this.state = 0;
		this.playerIndex = -1;
		// initResources loads the HUD sprites and computes the touch layout that drawStatusBar,
		// drawMain and handlePointer share.
		this.initResources();
		// floatTexts must exist before addFloatText(String), which calls isEmpty on it without a
		// null check.
		this.floatTexts = new Vector();
	}

	public final void startCountdown()
	{
		// Ten seconds of notice time. update spends any noticeDelay first, then counts this down,
		// then clears timerRunning.
		this.noticeTime = 10000;
		this.timerRunning = true;
	}

	// ============================================================
	// 静态辅助方法
	// ============================================================

	public static void addActor(OtherPlayer actor)
	{
		// A record with the same id is passed to removeActor first. That drops it as a target and
		// from the nearby page and disposes it before the new record replaces it.
		if (GameState.getInstance().players.containsKey(actor.id) && (OtherPlayer)GameState.getInstance().players.get(actor.id) != null)
		{
			GameScreen.removeActor((OtherPlayer)GameState.getInstance().players.get(actor.id));
		}
		GameState.getInstance().players.put(actor.id, actor);

		// The list below is only kept up to date while the nearby-players page (menu command -38)
		// is open.
		if (Notifier.getInstance().activeScreen == null || GameMenu.getInstance().command != -38)
		{
			return;
		}

		GameMenu battle = GameMenu.getInstance();

		// Only players on the local session's side are added to the list.
		if (actor.side == Session.current.side)
		{
			if (GameState.getInstance().entityList == null)
			{
				GameState.getInstance().entityList = new Vector(1, 1);
			}

			// resetState2 runs before the entry is appended, and the entry is built by
			// GameMenu.entryFor.
			battle.resetState2();

			GameState.getInstance().entityList.addElement(GameMenu.entryFor(actor));
			// the list the page paints and removePlayer walks (GameMenu.refreshPlayerList joins them)
			GameState.getInstance().candidates = GameState.getInstance().entityList;

			// itemCount is the list size after the append, narrowed to short.
			battle.itemCount = (short)GameState.getInstance().entityList.size();
		}
	}

	public static void addPickup(NpcEntity item)
	{
		// npcs must already exist here, because put is called without the null check that addNpc
		// has.
		GameState.getInstance().npcs.put(item.id, item);

		// An auto-pickup item is activated and counted at once, and its map cell is dropped, but
		// the object stays in the npcs table.
		if (!item.locked && item.autoPickup && !item.collected)
		{
			// The item is activated, the level's collected count rises, and its map cell leaves
			// itemCells. removePickupFast reads itemCells.length, so itemCells must be non-null.
			item.activate();
			LevelData.instance.itemCount++;
			GameScreen.removePickupFast(item);
		}
	}

	public static void addNpc(Effect2 npc)
	{
		// addNpc, addMarker and addDoor each create their table on first use. An entry with the
		// same id is replaced.
		if (GameState.getInstance().npcs == null)
		{
			GameState.getInstance().npcs = new Hashtable();
		}

		GameState.getInstance().npcs.put(npc.id, npc);
	}

	public static void addMarker(Animal marker)
	{
		if (GameState.getInstance().markers == null)
		{
			GameState.getInstance().markers = new Hashtable();
		}

		GameState.getInstance().markers.put(marker.id, marker);
	}

	public static void addDoor(Decorative door)
	{
		if (GameState.getInstance().doors == null)
		{
			GameState.getInstance().doors = new Hashtable();
		}
		GameState.getInstance().doors.put(door.id, door);
	}

	public static void addTrap(Task trap)
	{
		if (GameState.getInstance().traps == null)
		{
			GameState.getInstance().traps = new Hashtable();
			LevelData map = LevelData.instance;
			map.trapGrid = new byte[map.rows][LevelData.instance.cols];
			GameState.getInstance();
			GameState.trapCounter = 0;
		}
		GameState.getInstance().traps.put(trap.id, trap);
		LevelData.instance.trapGrid[trap.Ix][trap.Iy] = 2;
	}

	public static void addObstacle(Box obstacle)
	{
		if (GameState.getInstance().obstacles == null)
		{
			LevelData map = LevelData.instance;
			map.obstacleGrid = new byte[map.rows][LevelData.instance.cols];
			GameState.getInstance().obstacles = new Hashtable();
		}

		l1: {
			if (GameState.getInstance().obstacles != null && !GameState.getInstance().obstacles.isEmpty())
			{
				Enumeration enumeration = GameState.getInstance().obstacles.elements();
				Box other;
				do
				{
					if (!enumeration.hasMoreElements())
					{
						break l1;
					}
					other = (Box)enumeration.nextElement();
				}
				while (obstacle.typeId != other.typeId || obstacle.id != other.id);

				if (obstacle.blocking)
				{
					// Replacing an obstacle with the same typeId and id first takes one count
					// off the new obstacle's cell, so the increment below does not count it twice.
					LevelData.instance.obstacleGrid[obstacle.Ix][obstacle.Iy]--;
				}

				GameState.getInstance().obstacles.remove(Integer.valueOf(other.id));
			}

		}

		// Cells hold a count of blocking obstacles. An obstacle counts only when it has no owner
		// (ownerId 0) or its owner is absent from a non-null monsters table. If monsters is null and
		// the owner is non-zero, it is not counted.
		if ((obstacle.ownerId == 0 || GameState.getInstance().monsters != null && !GameState.getInstance().monsters.containsKey(obstacle.ownerId)) && obstacle.blocking)
		{
			LevelData.instance.obstacleGrid[obstacle.Ix][obstacle.Iy]++;
		}

		GameState.getInstance().obstacles.put(obstacle.id, obstacle);
	}

	public static void addEffect(MonsterEntity effect)
	{
		GameState.getInstance().monsters.put(effect.id, effect);
	}

	public static void removeObstacle(int id, int gridX, byte typeId)
	{
		if (GameState.getInstance().obstacles != null && !GameState.getInstance().obstacles.isEmpty())
		{
			Enumeration enumeration = GameState.getInstance().obstacles.elements();
			Box found;
			do
			{
				if (!enumeration.hasMoreElements())
				{
					return;
				}
			}
			while ((found = (Box)enumeration.nextElement()).Ix != gridX || typeId != found.typeId || id != found.id);

			// Target type 4 is an obstacle. The other removers use 1 for pickups, 2 for actors, 3
			// for monsters and 5 for traps.
			if (GameState.getInstance().selectedType == 4 && GameState.getInstance().selectedId == id)
			{
				Session.current.resetTarget();
			}

			if (found.blocking)
			{
				LevelData.instance.obstacleGrid[found.Ix][found.Iy]--;
			}

			found.state = 3;
			found.remove();
		}

	}

	public static void removeActor(OtherPlayer actor)
	{
		if (actor == null)
		{
			return;
		}

		if (GameState.getInstance().focusedActor != null && GameState.getInstance().focusedActor == actor && (Notifier.getInstance().activeScreen != null))
		{
			switch (GameMenu.getInstance().command)
			{
				case -72:
				case -6:
				{
					ScreenManager.getInstance().setState(3);
					break;
				}
			}
		}

		GameState.getInstance().players.remove(Integer.valueOf(actor.id));

		if (GameState.getInstance().selectedType == 2 && GameState.getInstance().selectedId == actor.id)
		{
			Session.current.resetTarget();
		}

		actor.dispose();

		if (Notifier.getInstance().activeScreen == null || GameMenu.getInstance().command != -38)
		{
			return;
		}

		GameMenu.getInstance().removePlayer(actor);
	}

	public static void removeEffect(MonsterEntity effect)
	{
		if (effect == null)
		{
			return;
		}
		effect.dispose();

		if (GameState.getInstance().selectedType == 3 && GameState.getInstance().selectedId == effect.id)
		{
			Session.current.resetTarget();
		}

		GameState.getInstance().monsters.remove(Integer.valueOf(effect.id));
	}

	public static void removePickup(NpcEntity item)
	{
		if (item == null)
		{
			return;
		}

		if (GameState.getInstance().selectedType == 1 && GameState.getInstance().selectedId == item.id)
		{
			Session.current.resetTarget();
		}

		if (item.collected && LevelData.instance.itemCount > 0)
		{
			LevelData.instance.itemCount--;

			if (GameState.getInstance().collectedItems.containsKey(item.id))
			{
				GameState.getInstance().collectedItems.remove(Integer.valueOf(item.id));

				if (GameState.getInstance().collectedItems.isEmpty())
				{
					GameState.getInstance().collectedItems = null;
				}
			}

		}

		GameState.getInstance().npcs.remove(Integer.valueOf(item.id));

		if (LevelData.instance.itemCells == null || item.collected)
		{
			return;
		}

		if (LevelData.instance.itemCells.length == 1)
		{
			LevelData.instance.itemCells = null;
			return;
		}

		int index = -1;
		for (int i = 0; i < LevelData.instance.itemCells.length; i++)
		{
			if (LevelData.instance.itemCells[i][0] == item.Ix && LevelData.instance.itemCells[i][1] == item.Iy)
			{
				index = i;
				break;
			}
		}

		if (index != -1)
		{
			byte[][] old = LevelData.instance.itemCells;
			LevelData.instance.itemCells = new byte[old.length - 1][2];

			if (index != 0)
			{
				System.arraycopy(old, 0, LevelData.instance.itemCells, 0, index);
			}

			if (index != old.length - 1)
			{
				System.arraycopy(old, index + 1, LevelData.instance.itemCells, index, old.length - index - 1);
				return;
			}
		}
	}

	public static void removeTrap(int id, byte gridX)
	{
		if (GameState.getInstance().traps == null)
		{
			return;
		}

		l1: {
			if (GameState.getInstance().traps != null && !GameState.getInstance().traps.isEmpty())
			{
				Enumeration enumeration = GameState.getInstance().traps.elements();
				Task trap;
				do
				{
					if (!enumeration.hasMoreElements())
					{
						break l1;
					}
				}
				while ((trap = (Task)enumeration.nextElement()).Ix != gridX || id != trap.id);

				if (GameState.getInstance().selectedType == 5 && GameState.getInstance().selectedId == id)
				{
					if (GameMenu.getInstance().command == 1)
					{
						ScreenManager.getInstance().setState((int)GameMenu.getInstance().category);
					}

					Session.current.resetTarget();
				}

				LevelData.instance.trapGrid[trap.Ix][trap.Iy] = 0;

				trap.setActive(false);
				trap.target = null;
				trap.cachedData = null;
				trap.enabled = false;

				GameState.getInstance().traps.remove(Integer.valueOf(trap.id));
			}

		}

		if (GameState.getInstance().traps.isEmpty())
		{
			GameState.getInstance().traps = null;
		}
	}

	/**
	 * @brief 从地图数据中移除指定物品（快速版）
	 * @param item 要移除的物品对象
	 */
	public static void removePickupFast(NpcEntity item)
	{
		if (GameState.getInstance().selectedType == 1 && GameState.getInstance().selectedId == item.id)
		{
			Session.current.resetTarget();
		}

		if (LevelData.instance.itemCells.length == 1)
		{
			LevelData.instance.itemCells = null;
			return;
		}

		int index = -1;
		for (int i = 0; i < LevelData.instance.itemCells.length; i++)
		{
			if (LevelData.instance.itemCells[i][0] == item.Ix && LevelData.instance.itemCells[i][1] == item.Iy)
			{
				index = i;
				break;
			}
		}

		if (index != -1)
		{
			byte[][] old = LevelData.instance.itemCells;
			LevelData.instance.itemCells = new byte[old.length - 1][2];

			if (index != 0)
			{
				System.arraycopy(old, 0, LevelData.instance.itemCells, 0, index);
			}

			if (index != old.length - 1)
			{
				System.arraycopy(old, index + 1, LevelData.instance.itemCells, index, old.length - index - 1);
			}
		}
	}

	/**
	 * @brief 从地图数据中移除指定NPC实体
	 * @param npc 要移除的NPC对象
	 */
	public static void removeNpc(Effect2 npc)
	{
		if (GameState.getInstance().npcs == null)
		{
			return;
		}
		else
		{
			if (GameState.getInstance().npcs.contains(npc))
			{
				GameState.getInstance().npcs.remove(Integer.valueOf(npc.id));
			}

			if (GameState.getInstance().npcs.size() == 0)
			{
				GameState.getInstance().npcs = null;
			}

			return;
		}
	}

	/**
	 * @brief 构建带颜色标签的消息文本并更新对应面板
	 *
	 * 解析文本中的颜色标签格式: #S{prefixIdx}F{name}[content]
	 * 其中 prefixIdx 对应颜色数组索引
	 *
	 * @param text 含颜色标签的消息文本
	 * @param lineWidth 每行最大像素宽度
	 * @param color 面板标识
	 * @param title 传给各文本段的标题文本
	 */
	public static void addChatMessage(String text, int lineWidth, byte color, String title)
	{
		TextLayout layout = TextLayout.getInstance();
		String result = "";
		int maxIdx = -1;

		layout.xOffset = 0;
		layout.yOffset = 0;
		layout.segments = new Vector(1, 1);

		String remaining = text;
		int spanWidth = GameConfig.screenWidth;
		int tagPos;
		int bracketStart;
		int prefixIdx;
		int parsedIdx;
		int colorVal;
		int bracketEnd;

		for (int count = 0; count < remaining.length(); count++)
		{
			tagPos = remaining.indexOf("#S");
			if (tagPos == -1)
			{
				// 无更多颜色标签，将剩余文本作为普通文本添加
				layout.addSegment(title, remaining, lineWidth, color);
				remaining = "";
			}
			else
			{
				// 将标签前的文本作为普通文本添加
				if (tagPos != 0)
				{
					layout.addSegment(title, remaining.substring(0, tagPos), lineWidth, color);
				}

				// 提取前缀索引: #S{idx}
				prefixIdx = tagPos + 2;
				maxIdx++;
				String prefixStr = remaining.substring(prefixIdx, prefixIdx + 1);
				try
				{
					parsedIdx = Integer.parseInt(prefixStr);
				}
				catch (Exception e)
				{
					parsedIdx = 1;
				}
				if (parsedIdx < 0 || parsedIdx >= GameConfig.tagColors.length)
				{
					parsedIdx = 1;
				}
				colorVal = GameConfig.tagColors[parsedIdx];

				// 提取名称: F{name}[content]
				String afterPrefix = remaining.substring(prefixIdx + 1);
				bracketStart = afterPrefix.indexOf("[");
				if (bracketStart == -1)
				{
					layout.addSegment(title, remaining.substring(tagPos), lineWidth, color);
					maxIdx--;
					break;
				}
				String playerName = afterPrefix.substring(1, bracketStart);
				String afterName = afterPrefix.substring(bracketStart);

				// 提取方括号内容
				bracketEnd = -1;
				String bracketContent = "";
				bracketEnd = afterName.indexOf("]");
				if (bracketEnd != -1)
				{
					bracketContent = afterName.substring(0, bracketEnd + 1);
				}

				// 累积原始标签字符串
				result = result + "#S" + parsedIdx + "F" + playerName + afterName.substring(0, bracketEnd + 1);

				// 将方括号内容作为标签段添加
				layout.xOffset += GameConfig.gameFont.stringWidth(bracketContent);
				layout.addTag(title, layout.xOffset, spanWidth, colorVal, bracketContent, color);

				// 继续处理标签之后的文本
				remaining = afterName.substring(bracketEnd + 1);
				count = -1;
			}
		}

		// 如果存在颜色标签段，将累积的原始文本字符串设置在第一个段上
		if (maxIdx != -1)
		{
			MemberInfo firstMember = (MemberInfo)layout.segments.elementAt(0);
			firstMember.text = new StringBuilder(String.valueOf(maxIdx + 1)).append(result).toString();
		}

		// 根据面板标识将段排版到对应面板
		switch (color)
		{
			case 0:
			case 11:
			{
				GameState.getInstance().systemMessages = TextLayout.layoutLines(GameState.getInstance().systemMessages, layout.segments, GameConfig.messageLimit);
				GameState.getInstance().allMessages = TextLayout.layoutLines(GameState.getInstance().allMessages, layout.segments, (byte)20);
				break;
			}
			case 1:
			{
				GameState.getInstance().privateMessages = TextLayout.layoutLines(GameState.getInstance().privateMessages, layout.segments, (byte)20);
				GameState.getInstance().allMessages = TextLayout.layoutLines(GameState.getInstance().allMessages, layout.segments, (byte)20);
				break;
			}
			case 2:
			{
				GameState.getInstance().teamMessages = TextLayout.layoutLines(GameState.getInstance().teamMessages, layout.segments, (byte)20);
				GameState.getInstance().allMessages = TextLayout.layoutLines(GameState.getInstance().allMessages, layout.segments, (byte)20);
				break;
			}
			case 3:
			{
				GameState.getInstance().guildMessages = TextLayout.layoutLines(GameState.getInstance().guildMessages, layout.segments, GameConfig.messageLimit);
				GameState.getInstance().allMessages = TextLayout.layoutLines(GameState.getInstance().allMessages, layout.segments, (byte)20);
				break;
			}
			case 4:
			{
				GameState.getInstance().worldMessages = TextLayout.layoutLines(GameState.getInstance().worldMessages, layout.segments, GameConfig.messageLimit);
				GameState.getInstance().allMessages = TextLayout.layoutLines(GameState.getInstance().allMessages, layout.segments, (byte)20);
				break;
			}
			case 10:
			{
				GameState.getInstance().noticeMessages = TextLayout.layoutLines(GameState.getInstance().noticeMessages, layout.segments, (byte)20);
				GameState.getInstance().allMessages = TextLayout.layoutLines(GameState.getInstance().allMessages, layout.segments, (byte)20);
				break;
			}
		}

		// 更新战斗界面指令计数
		if (Notifier.getInstance().activeScreen != null)
		{
			if (GameMenu.getInstance().command == 42)
			{
				GameMenu.getInstance().exitRequested = false;
				GameMenu.getInstance().refreshCount();
			}
		}

		// 释放临时段容器
		layout.segments = null;

		if (Notifier.getInstance().activeScreen == null)
		{
			return;
		}

		if (GameMenu.getInstance().command == 42)
		{
			GameMenu.getInstance().moveSelection(color);
		}
	}

	/**
	 * @brief 游戏主渲染入口
	 *
	 * 根据当前游戏状态分发渲染：
	 * - 状态0：绘制主场景
	 * - 状态1：绘制主场景 + 层级叠加层 + 横幅
	 *
	 * @param g 图形上下文
	 */
	@Override
	public final void paint(Graphics g)
	{
		switch (this.state)
		{
			case 0:
				this.drawMain(g);
				return;

			case 1:
			{
				// 第一步：渲染主场景
				this.drawMain(g);

				// 第二步：在主场景之上渲染层级叠加层
				Graphics graphics = g;
				GameScreen self = this;

				// The overlay needs both a loaded image for the current mode (1 the area map, 2
				// the world map) and an active sprite; it scrolls by mapScrollX/Y, not the world camera.
				if ((self.layerMode == (byte)1 && LevelData.instance.areaImage != null || self.layerMode == (byte)2 && LevelData.instance.worldImage != null) && self.activeSprite != null)
				{
					int originX;
					int originY;

					// 根据层级模式绘制地图层(图层A/B)
					if (self.layerMode == (byte)1)
					{
						LevelData.instance.areaImage.draw(graphics, 0, 0, -GameState.getInstance().mapScrollX, -GameState.getInstance().mapScrollY);
					}
					else if (self.layerMode == (byte)2)
					{
						LevelData.instance.worldImage.draw(graphics, 0, 0, -GameState.getInstance().mapScrollX, -GameState.getInstance().mapScrollY);
					}

					// 在图层之上绘制精灵和目标标记
					if (self.mapCells != null && (self.layerMode == (byte)1 || self.layerMode == (byte)2))
					{
						originX = self.currentPos[0] - GameState.getInstance().mapScrollX;
						originY = self.currentPos[1] - GameState.getInstance().mapScrollY;

						// 绘制当前活动精灵
						if (self.activeSprite != null && self.activeSprite.spriteId != -1)
						{
							self.activeSprite.draw(graphics, originX, originY);
						}

						// 刷新路径弹窗
						if (self.targetIndex != -1 && GameScreen.pathPopup != null)
						{
							GameScreen.pathPopup.refresh();
						}

						// 绘制聚焦目标标记
						if (self.focusIndex >= 0)
						{
							int tx = self.mapCells[self.focusIndex][0] - GameState.getInstance().mapScrollX;
							int ty = self.mapCells[self.focusIndex][1] - GameState.getInstance().mapScrollY;

							if (GameState.getInstance().targetMarker != null && Session.current.centerTarget >= 0)
							{
								GameState.getInstance().targetMarker.drawFrame(graphics, Session.current.centerTarget, 0, tx, ty);
							}
						}
					}

					// 设置鼠标光标位置
					Notifier.getInstance().setCursor(self.actionCodes[1], self.actionCodes[2], self.active);
				}

				// 第三步：如果状态为1则绘制横幅图像(层级 A/B)
				if (this.state == 1)
				{
					if (this.layerMode == 2 || this.layerMode == 1)
					{
						// 将每张横幅图像居中绘制在对应区域内
						for (int bannerIdx = 0; bannerIdx < Resources.layoutRects.length; bannerIdx++)
						{
							if (LevelData.instance.tileImages != null && LevelData.instance.tileImages.length == Resources.layoutRects.length && LevelData.instance.tileImages[bannerIdx] != null)
							{
								Image bannerImg = LevelData.instance.tileImages[bannerIdx];
								int centerX = Resources.layoutRects[bannerIdx][0] + (Resources.layoutRects[bannerIdx][2] >> 1) - (bannerImg.getWidth() >> 1);
								int centerY = Resources.layoutRects[bannerIdx][1] + (Resources.layoutRects[bannerIdx][3] >> 1) - (bannerImg.getHeight() >> 1);

								ScreenManager.drawImage(bannerImg, centerX, centerY, 20);
							}
						}
					}
				}
				break;
			}
		}
	}
    // ---- from GameScreen.2.java

    private boolean active = false;
    public static byte[] cache;
    private int lastX = 0;
    private int lastY = 0;
    private int frameTicks = 0;
    public short altOffset;
    private String touchImageKey = "touch";
    private int barY;
    private int cursorY;
    public int cameraX;
    public int bottomRowY;
    private int focusId;
    private int focusType;
    private int chatX;
    private int buttonY;
    private Sprite font;
    private String levelKey = "playerlevelnum";
    private boolean hasFloatText;

    private void drawMain(Graphics g) {
        LevelData.instance.draw(g);

        if (GameState.getInstance().guideStep > 0) {
            if (GameState.getInstance().guideTarget != null
                    && (GameState.getInstance().guideType == 2 || GameState.getInstance().guideType == 3)) {
                drawPointerIcon(g, GameState.getInstance().guideTarget.posX, GameState.getInstance().guideTarget.posY,
                        GameState.getInstance().guideTarget.direction, GameState.getInstance().guideTarget.mirrored);
            } else if (GameState.getInstance().guideNpc != null && GameState.getInstance().guideType == 1) {
                drawPointerIcon(g, GameState.getInstance().guideNpc.posX, GameState.getInstance().guideNpc.posY,
                        GameState.getInstance().guideNpc.direction, false);
            } else if (GameState.getInstance().guidePortal != null && GameState.getInstance().guideType == 5) {
                drawPointerIcon(g, GameState.getInstance().guidePortal.posX, GameState.getInstance().guidePortal.posY,
                        GameState.getInstance().guidePortal.direction, false);
            } else if (GameState.getInstance().guideItem != null && GameState.getInstance().guideType == 4) {
                drawPointerIcon(g, GameState.getInstance().guideItem.posX, GameState.getInstance().guideItem.posY,
                        (byte) 1, false);
            }
        }

        if (selectedCol != -1) {
            Notifier.getInstance();
            Notifier.drawSprite(g, focusedSprite, centerX,
                    (selectedRow << 4) - GameState.getInstance().viewX + 8,
                    (selectedCol + 1 << 4) - GameState.getInstance().viewY);
        }

        byte limit = (byte) (LevelData.instance.viewRow + LevelData.instance.viewRows);
        if (limit > LevelData.instance.rowCount) {
            limit = LevelData.instance.rowCount;
        }

        // Entities are drawn tile row by tile row so that lower rows overlap upper ones.
        for (byte z = LevelData.instance.startRow; z < limit; z++) {
            try {
                if (GameState.getInstance().players != null && !GameState.getInstance().players.isEmpty()
                        && GameState.getInstance().players != null) {
                    for (Enumeration en = GameState.getInstance().players.elements(); en.hasMoreElements(); ) {
                        OtherPlayer p = (OtherPlayer) en.nextElement();
                        if (LevelData.instance.isVisible(p)) {
                            // When ConstantsA.showAllPlayers is false, this skips every player except
                            // the local one. When it is true, nothing is skipped here.
                            if (!ConstantsA.showAllPlayers && (ConstantsA.showAllPlayers || Session.player.id != p.id)) {
                                continue;
                            }
                            if (p.tileY == z && p.visible
                                    && p.state < 2) {
                                if (!LevelData.instance.isAreaVisible(p.posX, p.width, p.posY, p.height)) {
                                    continue;
                                }
                                if (p.hasUnderlay && p.underlay != null) {
                                    int px = p.posX - GameState.getInstance().viewX;
                                    int py = p.posY - GameState.getInstance().viewY;
                                    p.underlay.drawFrame(g, 0, 0, px, py);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                System.err.println(
                        new StringBuilder("Exception!! GameUI drawMain htRolePlayer: ").append(e.toString())
                                .toString());
            }
            try {
                if (GameState.getInstance().messages != null && !GameState.getInstance().messages.isEmpty()) {
                    for (Enumeration en = GameState.getInstance().messages.elements(); en.hasMoreElements(); ) {
                        MessageEntry gb = (MessageEntry) en.nextElement();
                        if (gb.tileY == z && gb.active) {
                            if (!LevelData.instance.isVisible(gb)) {
                                continue;
                            }
                            gb.draw(g);
                        }
                    }
                }
            } catch (Exception e) {
                System.err.println(
                        new StringBuilder("Exception!! GameUI drawMain htBox: ").append(e.toString())
                                .toString());
            }
            try {
                if (GameState.getInstance().pets != null && !GameState.getInstance().pets.isEmpty()) {
                    for (Enumeration en = GameState.getInstance().pets.elements(); en.hasMoreElements(); ) {
                        Effect2 ef = (Effect2) en.nextElement();
                        if (ef.tileY == z) {
                            if (!LevelData.instance.isVisible(ef)) {
                                continue;
                            }
                            ef.draw(g);
                        }
                    }
                }
            } catch (Exception e) {
                System.err.println(new StringBuilder("Exception!! GameUI drawMain htRolePet: ")
                        .append(e.toString()).toString());
            }
            try {
                if (GameState.getInstance().animals != null && !GameState.getInstance().animals.isEmpty()) {
                    for (Enumeration en = GameState.getInstance().animals.elements(); en.hasMoreElements(); ) {
                        Animal ga = (Animal) en.nextElement();
                        if (ga.tileY == z) {
                            if (!LevelData.instance.isVisible(ga)) {
                                continue;
                            }
                            ga.draw(g);
                        }
                    }
                }
            } catch (Exception e) {
                System.err.println(
                        new StringBuilder("Exception!! GameUI drawMain htAnimal: ").append(e.toString())
                                .toString());
            }
            try {
                if (GameState.getInstance().teams != null && !GameState.getInstance().teams.isEmpty()) {
                    for (Enumeration en = GameState.getInstance().teams.elements(); en.hasMoreElements(); ) {
                        TeamMember gt = (TeamMember) en.nextElement();
                        if (gt.tileY == z && gt.active) {
                            if (!LevelData.instance.isVisible(gt)) {
                                continue;
                            }
                            gt.draw(g);
                        }
                    }
                }
            } catch (Exception e) {
                System.err.println(
                        new StringBuilder("Exception!! GameUI drawMain htTask: ").append(e.toString())
                                .toString());
            }
            try {
                if (GameState.getInstance().npcs != null && !GameState.getInstance().npcs.isEmpty()) {
                    for (Enumeration en = GameState.getInstance().npcs.elements(); en.hasMoreElements(); ) {
                        NpcEntity it = (NpcEntity) en.nextElement();
                        if (it.tileY == z) {
                            int it_ay = it.kind == 0 ? (int) it.width : it.width + 34;
                            if (!LevelData.instance.isAreaVisible(it.posX, it_ay, it.posY, it.height)) {
                                continue;
                            }
                            it.drawLabel(g, ConstantsA.labelMode);
                            it.draw(g);
                        }
                    }
                }
            } catch (Exception e) {
                System.err.println(
                        new StringBuilder("Exception!! GameUI drawMain htRoleNPC: ").append(e.toString())
                                .toString());
            }

            drawTargetMarker();

            try {
                if (GameState.getInstance().monsters != null && !GameState.getInstance().monsters.isEmpty()) {
                    for (Enumeration en = GameState.getInstance().monsters.elements(); en.hasMoreElements(); ) {
                        MonsterEntity p = (MonsterEntity) en.nextElement();
                        if (p.tileY == z && p != null
                                && p.state < 2) {
                            if (!LevelData.instance.isVisible(p)) {
                                continue;
                            }
                            p.drawLabel(g, ConstantsA.labelMode);
                            p.draw(g);
                            if (p.chatBubble != null) {
                                p.drawChat(g);
                            }
                            if (p.emote != null) {
                                p.drawEmote(g);
                            }
                            if (p.effect != null) {
                                p.drawEffect(g);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                System.err.println(
                        new StringBuilder("Exception!! GameUI drawMain htRoleMonster: ").append(e.toString())
                                .toString());
            }

            LevelData.instance.drawRow((int) z);

            try {
                if (GameState.getInstance().decoratives != null && !GameState.getInstance().decoratives.isEmpty()) {
                    for (Enumeration en = GameState.getInstance().decoratives.elements(); en.hasMoreElements(); ) {
                        Decorative bj = (Decorative) en.nextElement();
                        if (bj.tileY == z) {
                            if (!LevelData.instance.isVisible(bj)) {
                                continue;
                            }
                            bj.draw(g);
                        }
                    }
                }
                if (LevelData.instance.overlayEnabled) {
                    LevelData.instance.drawOverlayRow(g, z);
                }
                try {
                    if (GameState.getInstance().players != null && !GameState.getInstance().players.isEmpty()
                            && GameState.getInstance().players != null) {
                        for (Enumeration en = GameState.getInstance().players.elements(); en.hasMoreElements(); ) {
                            OtherPlayer p = (OtherPlayer) en.nextElement();
                            if (!ConstantsA.showAllPlayers && (ConstantsA.showAllPlayers || Session.player.id != p.id)) {
                                continue;
                            }
                            if (p.tileY == z && p.visible
                                    && p.state < 2) {
                                if (!LevelData.instance.isVisible(p)) {
                                    continue;
                                }
                                p.drawLabel(g, ConstantsA.labelMode);
                                p.draw(g);
                                if (p.chatBubble != null) {
                                    p.drawChat(g);
                                }
                                if (p.emote != null) {
                                    p.drawEmote(g);
                                }
                                if (p.effect != null) {
                                    p.drawEffect(g);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    System.err.println(
                            new StringBuilder("Exception!! GameUI drawMain htRolePlayer: ").append(e.toString())
                                    .toString());
                }
            } catch (Exception e) {
                System.err.println(
                        new StringBuilder("Exception!! GameUI drawMain htDecorative: ").append(e.toString())
                                .toString());
            }
        }

        boolean drawHud = GameConfig.hudEnabled;

        if (GameState.getInstance().screenEffect != null) {
            GameState.getInstance().screenEffect.draw(g);
        }

        if (Notifier.getInstance().touchEnabled) {
            if ((GameState.getInstance().guideStep > 0 || Session.player.hasUnderlay) && active) {
                cursorItem.drawFrame(g, 0, 0, barY, cursorY);
                cursorItem.drawFrame(g, 1, 0, focusId, focusType);
            } else if (state == 1 && active) {
                cursorItem.drawFrame(g, 0, 0, barY, cursorY);
                cursorItem.drawFrame(g, 1, 0, focusId, focusType);
            }
        }

        drawStatusBar(g);

        drawPortrait(g);

        if (GameState.getInstance().guildMembers != null) {
            drawInventoryItems(g);
        }

        if (Session.player.mode == 4 && Session.player.modeActive) {
            drawExperienceBar(g);
        }

        if (grid != null) {
            drawPopups(g);
        }

        if (hasFloatText) {
            drawFloatTexts(g);
        }

        drawForeground(g);

        int minimapX = GameConfig.screenWidth - lastX - 2;
        drawOverlay(g, minimapX);
    }

    private void drawOverlay(Graphics g, int originX) {
        frameTicks++;

        drawMinimapFrame(g, originX);
        drawMinimapIcons(g, originX);
        drawNpcDots(g, originX);
        drawMonsterDots(g, originX);
        drawPlayerDots(g, originX);
        drawTimer(g);
    }

    private void updateRadarIcons() {
        if (radarIcons != null) {
            for (int i = 0; i < 5; i++) {
                radarIcons[i].update();
            }
        }
    }

    private void drawMinimapIcons(Graphics g, int originX) {
        if (frameTicks % 8 > 4) {
            g.setColor(15982228);
        } else {
            g.setColor(15584346);
        }
        if (LevelData.instance.radarPoints != null) {
            for (byte i = 0; i < LevelData.instance.radarPoints.length; i++) {
                g.fillRect(originX + LevelData.instance.radarPoints[i][0],
                        LevelData.instance.radarPoints[i][1] + 2, 2, 2);
            }
        }
        if (LevelData.instance.transfers != null) {
            for (Enumeration en = LevelData.instance.transfers.keys(); en.hasMoreElements(); ) {
                short i = ((Short) en.nextElement()).shortValue();
                short[] transfer = (short[]) LevelData.instance.transfers.get(i);
                short iconIndex = transfer[2];
                short iconX = LevelData.instance.iconPositions[iconIndex][0];
                short iconY = LevelData.instance.iconPositions[iconIndex][1];
                byte iconType = LevelData.instance.iconTypes[iconIndex];

                if (iconType == 0) {
                    radarIcons[0].draw(g, originX + iconX, iconY + 2);
                } else if (iconType == 1) {
                    radarIcons[1].draw(g, originX + iconX, iconY + 2);
                } else if (iconType == 2) {
                    radarIcons[2].draw(g, originX + iconX, iconY + 2);
                } else if (iconType == 3) {
                    radarIcons[3].draw(g, originX + iconX - 2, iconY + 2);
                }
            }
        }
    }

    private void drawMinimapFrame(Graphics g, int originX) {
        lastX = (GameState.getInstance().mapWidth / 16);
        lastY = (GameState.getInstance().mapHeight / 16);

        ScreenManager.preparePanel(originX - 2, 0, lastX + 2 + 2, lastY + 2 + 2,
                new int[]{5845015, 15463901, 14976785}, false);

        ScreenManager.drawPanel(g, (byte) 1, originX, 2, lastX, lastY);

        ArrayUtil.drawOutlined(g, LevelData.instance.mapName, GameConfig.screenWidth - 2,
                lastY + 2 + 2, 16777214, 6693397, 24);

        for (int row = 0; row < LevelData.instance.tiles.length; row++) {
            for (int col = 0; col < LevelData.instance.tiles[0].length; col++) {
                if (LevelData.instance.tiles[row][col] < 0) {
                    ScreenManager.fillCell(originX + col + 1, row + 2, 1, 1, 7175012);
                }
            }
        }
    }

    private void drawNpcDots(Graphics g, int originX) {
        int prevColor = g.getColor();
        g.setColor(16701448);
        if (GameState.getInstance().npcs != null && !GameState.getInstance().npcs.isEmpty()) {
            for (Enumeration en = GameState.getInstance().npcs.elements(); en.hasMoreElements(); ) {
                NpcEntity entry = (NpcEntity) en.nextElement();
                g.fillRect(originX + entry.tileX, 2 + entry.tileY, 2, 2);
                if (entry.marked && entry.kind > 0 && entry.kind < 4) {
                    radarIcons[4].drawFrame(g, entry.markFrame, 0, originX + entry.tileX, 2 + entry.tileY);
                }
            }
        }
        g.setColor(prevColor);
    }

    private static void drawMonsterDots(Graphics g, int originX) {
        g.setColor(15807279);
        if (GameState.getInstance().monsters != null && !GameState.getInstance().monsters.isEmpty()) {
            for (Enumeration en = GameState.getInstance().monsters.elements(); en.hasMoreElements(); ) {
                MonsterEntity entry = (MonsterEntity) en.nextElement();
                if (entry != null) {
                    g.fillRect(originX + entry.tileX, 2 + entry.tileY, 2, 2);
                }
            }
        }
    }

    private void drawPlayerDots(Graphics g, int originX) {
        if (GameState.getInstance().players != null && GameState.getInstance().players != null
                && !GameState.getInstance().players.isEmpty() && GameState.getInstance().players != null) {
            for (Enumeration en = GameState.getInstance().players.elements(); en.hasMoreElements(); ) {
                OtherPlayer entry = (OtherPlayer) en.nextElement();
                if (entry != null) {
                    if (entry.id == Session.player.id || !ConstantsA.showAllPlayers) {
                        g.setColor(9556779);
                        g.fillRect(originX + Session.player.tileX, 2 + Session.player.tileY, 2, 2);
                        byte mapX = Session.player.tileX;
                        byte mapY = Session.player.tileY;
                        String coordText = "(" + mapX + "," + mapY + ")";
                        ArrayUtil.drawOutlined(g, coordText, GameConfig.screenWidth - 2,
                                lastY + 2 + 2 + GameConfig.lineHeight, 16777214, 6693397, 24);
                        radarIcons[4].draw(g, originX + Session.player.tileX, 2 + Session.player.tileY);
                    } else {
                        boolean isFriend = false;
                        if (GameState.getInstance().guildMembers != null) {
                            for (Enumeration gl = GameState.getInstance().guildMembers.elements(); gl.hasMoreElements(); ) {
                                Character gm = (Character) gl.nextElement();
                                if (gm.name.equals(entry.name)) {
                                    isFriend = true;
                                    break;
                                }
                            }
                        }
                        if (isFriend) {
                            g.setColor(1631485);
                            g.fillRect(originX + entry.tileX, 2 + entry.tileY, 2, 2);
                        } else {
                            g.setColor(65280);
                            g.fillRect(originX + entry.tileX, 2 + entry.tileY, 2, 2);
                        }
                    }
                }
            }
        }
    }

    private void drawTimer(Graphics g) {
        if (GameState.countdownMillis / 1000L > 0L) {
            int totalSeconds = (int) GameState.countdownMillis / 1000;
            short minutes = (short) (totalSeconds / 60);
            byte seconds = (byte) (totalSeconds % 60);
            if ((minutes >= 0) && (seconds >= 0) && GameState.clockIcon != null) {
                String minutesStr = String.valueOf(MathUtil.twoDigits(minutes));
                String secondsStr = String.valueOf(MathUtil.twoDigits(seconds));
                String timeStr = minutesStr + ":" + secondsStr;
                int timeWidth = GameConfig.font.stringWidth(timeStr);
                g.drawImage(GameState.clockIcon,
                        GameConfig.screenWidth - 2 - timeWidth - 2,
                        lastY + 2 + 2 + 2 * GameConfig.lineHeight, 24);
                ArrayUtil.drawOutlined(g, timeStr,
                        GameConfig.screenWidth - 2, lastY + 2 + 2
                                + 2 * GameConfig.lineHeight, 15326509, 7290894, 24);
            }
        }
    }

    private void initResources() {
        ImageLoader.getInstance();
        skillBars = new Sprite[2];
        cursorItem = ImageLoader.createSprite(3,
                ImageLoader.loadResource(touchImageKey, touchImageKey), touchImageKey,
                touchImageKey, "ingame");
        font = ImageLoader.createSprite(3, ImageLoader.loadResource(levelKey, levelKey),
                levelKey, levelKey, "ingame");
        for (int i = 0; i < skillBars.length; i++) {
            skillBars[i] = ImageLoader.createSprite(3,
                    ImageLoader.loadResource("skillbar", i + "skillbar"),
                    "skillbar", "skillbar",
                    GameConfig.screenWidth < 640 ? "ui" : "ui_v5");
        }
        skillBars[0].setAction(1);
        skillBars[1].setAction(2);

        portraitFrame = ImageLoader.createSprite(3, ImageLoader.loadResource("role", "role"), "role", "role", "ui");
        // the heads drawn in the portrait frames (player and target, by portraitIndex)
        GameData.getInstance().portraitSprites = ImageLoader.createSprite(3, ImageLoader.loadResource("head", "head"), "head", "head", "ui");
        nameBar = ImageLoader.createSprite(3,
                ImageLoader.loadResource("team", "team"), "team", "team", "ui");
        ImageLoader.createSprite(3,
                ImageLoader.loadResource("newmail", "newmail"), "newmail", "newmail", "ui");
        targetFrame = ImageLoader.createSprite(3, ImageLoader.loadResource("monsterhead", "monsterhead"), "monsterhead",
                "monsterhead", "ui");
        if (radarIcons == null) {
            radarIcons = new Sprite[5];
            for (int i = 0; i < radarIcons.length; i++) {
                radarIcons[i] = ImageLoader.createSprite(3,
                        ImageLoader.loadResource("radaricon", String.valueOf(i)), "radaricon", "radaricon", "ingame");
            }
            for (int i = 0; i < 5; i++) {
                radarIcons[i].setAction(i + 6);
            }
        }

        slotSpacing = (byte) (GameConfig.screenWidth < 640 ? 22 : 38);
        panelHeight = (byte) (GameConfig.screenWidth < 640 ? 23 : 39);
        slotOffsetX = (byte) 1;
        bottomBarHeight = GameConfig.barHeight;
        meterX = (short) 21;
        altOffset = (short) (((GameConfig.screenWidth - (slotSpacing * 9)) >> 1) + 11);
        barY = (int) 26;
        cameraX = (int) (barY + 10);
        bottomRowY = (int) (GameConfig.screenHeight - GameConfig.barHeight - 23 - 16 - 5);
        cursorY = (int) (bottomRowY - 32 - 5);
        focusId = (int) (GameConfig.screenWidth - 10 - 16);
        focusType = (int) cursorY;
        chatX = (int) (focusId - 10);
        buttonY = (int) bottomRowY;
        gridWidth = (int) (cameraX + 32 + 5);
        gridHeight = (int) (chatX - 32 - 5);
        buttonOffsetY = (byte) -17;
    }

    private void drawStatusBar(Graphics g) {
        int baseY = GameConfig.screenHeight - GameConfig.barHeight;
        int frameY = baseY + GameConfig.barInset + panelSlide;

        drawShortcutBar(g, altOffset, frameY - GameConfig.barInset);
        drawShortcutKeys(g, altOffset, baseY + panelSlide, extraC);

        byte barOffset = GameConfig.barInset;

        ScreenManager.preparePanel(0, GameConfig.screenHeight - GameConfig.barHeight, GameConfig.screenWidth,
                GameConfig.barHeight, new int[]{7292680, 7292680}, true);

        // The number of filled segments is the experience over the next level's (timeC / timeD, as
        // the info page shows them) * 10, truncated and capped at 10. For example, 350 / 1000 gives 3.
        byte segments = (byte) (int) ((float) Session.player.timeC
                / Session.player.timeD * 10.0F);
        if (segments >= 10) {
            segments = 10;
        }

        byte segWidth = (byte) ((GameConfig.screenWidth - 27) / 10);
        short hpHeight = (short) (GameConfig.barHeight - 2);
        short startX = (short) ((GameConfig.screenWidth - (10
                * (segWidth + 3) - 3)) / 2);

        g.setColor(3547651);
        short segX = startX;
        for (int i = 0; i < 10; i++) {
            g.fillRect(segX, GameConfig.screenHeight - hpHeight - 1, segWidth,
                    hpHeight);
            segX += (short) (segWidth + 3);
        }

        int hpWidth = (int) (segments * 3 + (float) (GameConfig.screenWidth - 30)
                * Session.player.timeC / Session.player.timeD);
        if (Session.player.timeC >= Session.player.timeD) {
            hpWidth = 0;
        }
        if (hpWidth > 0) {
            g.setColor(16770198);
            g.fillRect(startX, GameConfig.screenHeight - GameConfig.barHeight + 1, hpWidth, hpHeight);
            g.setColor(12156208);
            g.drawLine(startX, GameConfig.screenHeight - GameConfig.barHeight + 1,
                    hpWidth - startX,
                    GameConfig.screenHeight - GameConfig.barHeight + 1);
            g.setColor(16500270);
            g.drawLine(startX, GameConfig.screenHeight - GameConfig.barHeight + 2,
                    hpWidth - startX,
                    GameConfig.screenHeight - GameConfig.barHeight + 2);
        }

        g.setColor(7292680);
        short divX = (short) (startX);
        for (int i = 0; i < 10; i++) {
            g.fillRect(divX + (short) (segWidth), GameConfig.screenHeight - hpHeight - 1,
                    3, hpHeight);
            divX += (short) (segWidth + 3);
        }

        if (Notifier.getInstance().touchEnabled) {
            cursorItem.drawFrame(g, 2, 0, cameraX, bottomRowY);
            cursorItem.drawFrame(g, 5, 0, gridWidth, bottomRowY);
            cursorItem.drawFrame(g, 3, 0, gridHeight, buttonY);
            cursorItem.drawFrame(g, 4, 0, chatX, buttonY);
        }
    }
    // ---- from GameScreen.3.java

    private short progressBarWidth;
    public byte slotSpacing;
    public byte slotOffsetX;
    private Sprite portraitFrame;
    private Sprite targetFrame;
    private byte portraitHeight = 34;
    private int portraitX = 0;

    final void drawShortcutBar(final Graphics g, final int offsetX, int offsetY) {
        if (this.extraC == 0) {
            this.skillBars[0].draw(g, offsetX + ((Config.screenWidth < 640) ? 176 : 304), offsetY);
        }
        else {
            this.skillBars[1].draw(g, this.altOffset + ((Config.screenWidth < 640) ? 176 : 304), offsetY);
        }
    }

    private void drawBarLeft(final Graphics g, final int count, int value, final int n) {
        if (count >= 0) {
            GameControl.setClipRect(n + 2, 3 + (25 - (int)(count / (float) value * 25.0f)), 12, 25);
            this.portraitFrame.drawFrame(g, 1, 0, n, 0);
            g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
        }
    }
    private void drawBarRight(final Graphics g, final int count, int value, final int n) {
        if (count > 0) {
            GameControl.setClipRect(n + 28, 3 + (25 - (int)(count / (float) value * 25.0f)), 12, 25);
            this.portraitFrame.drawFrame(g, 2, 0, n, 0);
            g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
        }
    }

    private void drawSmallBarLeft(final Graphics g, final int count, int value, final int y) {
        if (count >= 0) {
            GameControl.setClipRect(0, y + (24 - (int)(count / (float) value * 24.0f)), 11, 24);
            this.nameBar.drawFrame(g, 1, 0, 0, y);
            g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
        }
    }
    private void drawSmallBarRight(final Graphics g, final int count, int value, final int y) {
        if (count > 0) {
            GameControl.setClipRect(24, y + (24 - (int)(count / (float) value * 24.0f)), 11, 24);
            this.nameBar.drawFrame(g, 2, 0, 0, y);
            g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
        }
    }

    public final void drawShortcutKeys(final Graphics g, final int x, final int y, final byte page) {
        int slotX = x;
        final int n3 = (Config.screenWidth < 640) ? 16 : 32;
        for (int i = 0; i < 8; ++i) {
            this.skillBars[0].drawFrame(g, 0, 0, slotX, y);
            slotX += this.slotSpacing;
        }
        final int n = x - (this.slotSpacing / 2 - 3);
        final int n2 = y - this.panelHeight;
        for (int j = 0; j < 8; ++j) {
            final int n5 = Notifier.getInstance().shortcutSlots[j] + page * 13;
            try {
                if (GameData.getInstance().slotTable[n5][4] == 2) {
                    final int n4 = n + j * this.slotSpacing + this.slotOffsetX;
                    if (GameData.getInstance().slotImages[n5] == null && GameData.getInstance().slotValues[n5] > 0) {
                        GameData.getInstance().slotImages[n5] = ImageLoader.loadImage(String.valueOf(GameData.getInstance().slotValues[n5]), GameControl.getPropPrefix());
                    }
                    GameControl.drawImage(GameData.getInstance().slotImages[n5], n4 - 1, n2 + 3, 20);
                    final ItemInfo itemInfo;
                    // cooldown overlay: the item's own cooldown, or the shared item cooldown
                    if ((itemInfo = (ItemInfo)GameData.getInstance().skills.elementAt(GameData.getInstance().slotTable[n5][3])).cooldownLeft > 0 && itemInfo.cooldownLeft >= BattleUnit.current.itemCooldown) {
                        final int n6 = (int)(itemInfo.cooldownLeft / (float)itemInfo.cooldown * n3);
                        g.drawRGB(GameData.getInstance().cooldownMask, 0, n3, n4 - 1, n2 + n3 - n6 + 3, n3, n6, true);
                    }
                    else if (BattleUnit.current.itemCooldown > 0) {
                        final int n7 = (int)(BattleUnit.current.itemCooldown / 500.0f * n3);
                        g.drawRGB(GameData.getInstance().cooldownMask, 0, n3, n4 - 1, n2 + n3 - n7 + 3, n3, n7, true);
                    }
                }
                else if (GameData.getInstance().slotTable[n5][4] == 3) {
                    final int n4 = n + j * this.slotSpacing + this.slotOffsetX;
                    if (GameData.getInstance().slotImages[n5] == null && GameData.getInstance().slotValues[n5] > 0) {
                        GameData.getInstance().slotImages[n5] = ImageLoader.loadImage(String.valueOf(GameData.getInstance().slotValues[n5]), GameControl.getPropPrefix());
                    }
                    GameControl.drawImage(GameData.getInstance().slotImages[n5], n4 - 1, n2 + 3, 20);
                    if (GameData.getInstance().slotTable[n5][1] > 0 && GameData.getInstance().slotTable[n5][1] >= BattleUnit.current.skillCooldown) {
                        final int n8 = (int)(GameData.getInstance().slotTable[n5][1] / (float)GameData.getInstance().slotTable[n5][2] * n3);
                        g.drawRGB(GameData.getInstance().cooldownMask, 0, n3, n4 - 1, n2 + n3 - n8 + 3, n3, n8, true);
                    }
                    else if (BattleUnit.current.skillCooldown > 0) {
                        final int n9 = (int)(BattleUnit.current.skillCooldown / 500.0f * n3);
                        g.drawRGB(GameData.getInstance().cooldownMask, 0, n3, n4 - 1, n2 + n3 - n9 + 3, n3, n9, true);
                    }
                    if (GameData.getInstance().slotTable[n5][5] == 0) {
                        GameControl.drawTiledBackground(Notifier.disabledOverlay, (byte)2, n4 - 1, n2 + 3 + 1, n3, n3);
                    }
                } else if (GameData.getInstance().slotTable[n5][4] == 1 && GameData.getInstance().slotTable[n5][0] != 0) {
                    final int n4 = n + j * this.slotSpacing + this.slotOffsetX;
                    if (GameData.getInstance().slotImages[n5] == null && GameData.getInstance().slotValues[n5] > 0) {
                        GameData.getInstance().slotImages[n5] = ImageLoader.loadImage(String.valueOf(GameData.getInstance().slotValues[n5]), GameControl.getSysPrefix());
                    }
                    GameControl.drawImage(GameData.getInstance().slotImages[n5], n4 - 1, n2 + 3, 20);
                }
            }
            catch (Exception ex) {
                System.err.println("Exception!! GameUI drawShortcutKeys: " + ex.toString());
            }
        }
        for (int k = 0; k < 9; ++k) {
            final int n4 = n + k * this.slotSpacing + this.slotOffsetX;
            drawFont(g, Notifier.getInstance().shortcutSlots[k], n4 - 1, n2 + 2);
        }
    }

    public static void drawSlotFrame(final Graphics g, final int n, final int n2, final int n3, final int n4, final int n5, final int color) {
        final int n6 = n - 12;
        final int n7 = n2 - 5;
        g.setColor(14540253);
        g.fillRect(n6, n7, 25, 2);
        g.setColor(7816243);
        g.drawRect(n6 - 1, n7 - 1, 26, 3);
        if (n3 > 0) {
            final int n8 = (int)(n3 / (float)n4 * 24.0f);
            g.setColor(n5);
            g.drawLine(n6, n7, n6 + n8, n7);
            g.setColor(color);
            g.drawLine(n6, n7 + 1, n6 + n8, n7 + 1);
        }
    }


    private void drawInventoryItems(final Graphics g) {
        short n = 34;
        if (GameData.getInstance().partyIndices != null) {
            for (byte b = 0; b < GameData.getInstance().partyIndices.length; ++b) {
                final byte b2 = GameData.getInstance().partyIndices[b];
                this.drawMemberRow(g, (Character)GameData.getInstance().members.elementAt((int)b2), (short)1, n);
                n += 34;
            }
        }
    }



    private void drawIconRow(int length) {
        if (this.effectIds != null) {
            for (int i = 0; i < this.effectIds.length; ++i) {
                Image image;
                if ((image = this.getCachedImage(this.effectIds[i])) != null) {
                    GameControl.drawImage(image, length, 6, 20);
                }
                length += 10;
            }
        }
    }



    private static void drawRedGauge(final Graphics g, final int n, final int n2, final int n3) {
        if (n != 0) {
            final int n4 = (int)(n / (float)n2 * 39.0f);
            g.setColor(6693141);
            g.fillRect(n3 - 39 - 1, 9, 41, 6);
            g.setColor(16732931);
            g.drawLine(n3, 10, n3 - n4, 10);
            g.setColor(16431000);
            g.drawLine(n3, 11, n3 - n4, 11);
            g.setColor(16732931);
            g.drawLine(n3, 12, n3 - n4, 12);
            g.setColor(16732931);
            g.drawLine(n3, 13, n3 - n4, 13);
        }
    }

    private static void drawBlueGauge(final Graphics g, final int n, final int n2, final int n3) {
        if (n != 0) {
            final int n4 = (int)(n / (float)n2 * 39.0f);
            g.setColor(6693141);
            g.fillRect(n3 - 39 - 1, 16, 41, 6);
            g.setColor(1876985);
            g.drawLine(n3, 17, n3 - n4, 17);
            g.setColor(10410495);
            g.drawLine(n3, 18, n3 - n4, 18);
            g.setColor(1876985);
            g.drawLine(n3, 19, n3 - n4, 19);
            g.setColor(1876985);
            g.drawLine(n3, 20, n3 - n4, 20);
        }
    }

    private static void drawPercentMarkers(final Graphics g, final int i, final int n) {
        final int n2 = i * 30 / 100;
        final int n3 = n2 - 1;
        g.setColor(14702615);
        g.drawLine(n + 1, 18, n + 1, 19);

        // filled part of the 30 pixel gauge
        if (i != 0) {
            g.drawLine(n, 19, n - n3, 19);
            g.setColor(14702615);
            g.drawLine(n, 17, n - n3, 17);
            g.setColor(16775016);
            g.drawLine(n, 18, n - n3, 18);
            g.setColor(16736258);
            g.drawLine(n, 20, n - n3, 20);
        }
        
        g.setColor(424284);
        g.drawLine(n - 30, 18, n - 30, 19);
        // empty rest of the gauge
        if (i != 100) {
            g.drawLine(n - n3 - 1, 19, n - 30 + 1, 19);
            g.setColor(424284);
            g.drawLine(n - n3 - 1, 17, n - 30 + 1, 17);
            g.setColor(4325002);
            g.drawLine(n - n3 - 1, 18, n - 30 + 1, 18);
            g.setColor(428112);
            g.drawLine(n - n3 - 1, 20, n - 30 + 1, 20);
        }
    }





    private void drawPortrait(final Graphics g) {
        try {
            final byte displayMode = ConstantsA.displayMode;
            this.portraitX = 20;
            this.portraitFrame.drawFrame(g, 0, 0, this.portraitX, 0);
            this.drawBarLeft(g, BattleUnit.current.hpCur, BattleUnit.current.hpMax, this.portraitX);
            this.drawBarRight(g, BattleUnit.current.mpCur, BattleUnit.current.mpMax, this.portraitX);
            GameData.getInstance().portraitSprites.drawFrame(g, BattleUnit.current.portraitIndex, 0, 15 + 26, 15);
            this.drawIcons(g, this.meterX + 2 + this.portraitX, this.portraitHeight - 8);
            this.drawIconRow(50 + this.portraitX);
            if (this.effectIds != null) {
                GameData.playerBuffY = 20;
            }
            else {
                GameData.playerBuffY = 5;
            }
            BattleUnit.current.drawBuffs(g, (short)(GameData.playerBuffX + this.portraitX), GameData.playerBuffY);
            if (GameData.getInstance().selectedId >= 0) {
                // The target frame sits left of the minimap (one pixel per 16 map units). For
                // example, a width of 800 with a map 320 wide gives n = 24, a frame at 773, a
                // portrait at 761 and gauges anchored at 745.
                final int n = GameData.getInstance().mapWidth / 16 + 4;
                final int n2;
                final int n3 = (n2 = Config.screenWidth - 3 - n) - 12;
                final int n4 = n2 - 25 - 3;
                if (GameData.getInstance().selectedActor != null && GameData.getInstance().selectedActor.entityType == 3 && ((MonsterEntity)GameData.getInstance().selectedActor).isElite) {
                    this.targetFrame.drawFrame(g, 0, 1, n2, 3);
                }
                else {
                    this.targetFrame.drawFrame(g, 0, 0, n2, 3);
                }
                if (GameData.getInstance().selectedActor != null) {
                    if (GameData.getInstance().selectedType == 3) {
                        GameData.getInstance().selectedActor.portrait.drawFrame(g, 0, 0, n3, 15);
                        drawBlueGauge(g, GameData.getInstance().selectedActor.mpCur, GameData.getInstance().selectedActor.mpMax, n4);
                    }
                    else {
                        if (GameData.getInstance().selectedActor.unitType != 5) {
                            GameData.getInstance().portraitSprites.drawFrame(g, GameData.getInstance().selectedActor.portraitIndex, 0, n3, 15);
                        }
                        else {
                            GameControl.drawImageRegion(GameData.getInstance().classIcons, n3, 15, GameData.getInstance().selectedActor.classIndex * 12, 0, 12, 23, 0, 3);
                        }
                        if (GameData.getInstance().selectedActor.hasMana) {
                            drawBlueGauge(g, GameData.getInstance().selectedActor.mpCur, GameData.getInstance().selectedActor.mpMax, n4);
                        }
                        else {
                            drawPercentMarkers(g, GameData.getInstance().selectedActor.mpCur, n4);
                        }
                    }
                    drawRedGauge(g, GameData.getInstance().selectedActor.hpCur, GameData.getInstance().selectedActor.hpMax, n4);
                    drawRowFrames(n4);
                    GameData.targetBuffX = (short)n2;
                    GameData.targetBuffY = 33;
                    GameData.getInstance().selectedActor.drawBuffs(g, GameData.targetBuffX, GameData.targetBuffY);
                }
                else if (GameData.getInstance().selectedNpc != null && GameData.getInstance().selectedNpc.isActive) {
                    GameData.getInstance().selectedNpc.portrait.drawFrame(g, 0, 0, n3, 15);
                    drawBlueGauge(g, 1, 1, n4);
                    drawRedGauge(g, 1, 1, n4);
                }
                else if (GameData.getInstance().selectedEntry != null) {
                    drawBlueGauge(g, 1, 1, n4);
                    drawRedGauge(g, 1, 1, n4);
                    GameData.getInstance().selectedEntry.portrait.drawFrame(g, 0, 0, n3, 15);
                }
                else if (GameData.getInstance().selectedMember != null) {
                    GameData.getInstance().selectedMember.portrait.drawFrame(g, 0, 0, n3, 15);
                }
            }
            if (this.hoverIndex < 0) {
                return;
            }
            // hover cursor: 0-99 player buffs, 100-199 player debuffs, 200-299 target buffs, 300-399 target debuffs
            g.setColor(3067381);
            final int playerRowY = GameData.playerBuffY - 1 + (this.hoverIndex - 100) / 10 * 10;
            final int targetRowY = GameData.targetBuffY - 1 + (this.hoverIndex - 300) / 10 * 10;
            if (this.hoverIndex < 100) {
                g.drawRect(GameData.playerBuffX - 1 + this.hoverIndex % 10 * 10 + this.portraitX, GameData.playerBuffY - 1 + this.hoverIndex / 10 * 10, 10, 10);
            }
            else if (this.hoverIndex < 200) {
                int n5 = playerRowY;
                if (BattleUnit.current.buffIds != null && BattleUnit.current.buffIds.length > 0 && BattleUnit.current.buffTimers != null && BattleUnit.current.buffTimers.length > 0 && BattleUnit.current.buffIds.length > 10) {
                    n5 += 10 * ((BattleUnit.current.buffTimers.length + 1) / 10);
                }
                if (BattleUnit.current.debuffIds == null || BattleUnit.current.debuffIds.length <= 0 || BattleUnit.current.debuffTimers == null || BattleUnit.current.debuffTimers.length <= 0) {
                    return;
                }
                int n6 = n5 + 10;
                g.drawRect(GameData.playerBuffX - 1 + this.hoverIndex % 10 * 10 + this.portraitX, n6, 10, 10);
            }
            else if (this.hoverIndex < 300) {
                g.drawRect(GameData.targetBuffX - this.hoverIndex % 10 * 10 - 30 + this.portraitX, GameData.targetBuffY - 1 + (this.hoverIndex - 200) / 10 * 10, 10, 10);
            }
            else {
                if (this.hoverIndex >= 400) {
                    return;
                }
                int n7 = targetRowY;
                if (GameData.getInstance().selectedActor != null && GameData.getInstance().selectedActor.buffIds != null && GameData.getInstance().selectedActor.buffIds.length > 0 && GameData.getInstance().selectedActor.buffTimers != null && GameData.getInstance().selectedActor.buffTimers.length > 0 && GameData.getInstance().selectedActor.buffIds.length > 10) {
                    n7 += 10 * ((GameData.getInstance().selectedActor.buffTimers.length + 1) / 10);
                }
                if (GameData.getInstance().selectedActor == null || GameData.getInstance().selectedActor.debuffIds == null || GameData.getInstance().selectedActor.debuffIds.length <= 0 || GameData.getInstance().selectedActor.debuffTimers == null || GameData.getInstance().selectedActor.debuffTimers.length <= 0) {
                    return;
                }
                int n8 = n7 + 10;
                g.drawRect(GameData.targetBuffX - this.hoverIndex % 10 * 10 - 30 + this.portraitX, n8, 10, 10);
            }
        }
        catch (Exception ex) {
            System.err.println("Exception!! GameUI drawPortrait: " +ex.toString());
        }
    }

    private void drawExperienceBar(final Graphics g) {
        if (BattleUnit.current.progressTotal <= 0) {
            UserDataStore.saveUserData2RMS();
            return;
        }
        final int n = (Config.screenWidth - this.progressBarWidth) / 2;
        final int n2 = Config.screenHeight * 9 / 14;
        drawHpBar(g, n, n2, this.progressBarWidth - BattleUnit.current.progressRemaining * this.progressBarWidth / BattleUnit.current.progressTotal, this.progressBarWidth);
        drawNumberPair(g, BattleUnit.current.progressRemaining / 1000, BattleUnit.current.progressRemaining % 1000 / 100, n, n2 + 9);
    }

    public static void drawHpBar(final Graphics g, final int n, final int n2, final int width, final int n3) {
        g.setColor(16777215);
        g.fillRect(n - 1, n2 - 1, n3 + 2, 9);
        g.setColor(12952426);
        g.fillRect(n, n2, n3, 6);
        g.setColor(13072133);
        g.drawLine(n, n2, n + n3 - 1, n2);
        g.setColor(8865578);
        g.drawLine(n, n2 + 1, n + n3 - 1, n2 + 1);
        g.setColor(16753699);
        g.drawLine(n, n2 + 6, n + n3 - 1, n2 + 6);
        g.setColor(556194);
        g.drawLine(n, n2 + 1, n + width - 1, n2 + 1);
        g.setColor(5830653);
        g.fillRect(n, n2 + 2, width, 3);
        g.setColor(1819385);
        g.drawLine(n, n2 + 5, n + width - 1, n2 + 5);
    }




    private static void drawPointerIcon(final Graphics g, final int n, final int n2, final byte b, final boolean b2) {
        final int n3 = n - GameData.getInstance().cameraX;
        final int n4 = n2 - GameData.getInstance().cameraY;
        final byte iconIndex;
        if ((iconIndex = toIconIndex(b)) >= 0) {
            if (b2) {
                if (GameData.getInstance().pointerHighlight.currentFrame != iconIndex) {
                    GameData.getInstance().pointerHighlight.setFrame(iconIndex);
                }
                GameData.getInstance().pointerHighlight.draw(g, n3, n4);
            }
            else {
                if (GameData.getInstance().pointerNormal.currentFrame != iconIndex) {
                    GameData.getInstance().pointerNormal.setFrame(iconIndex);
                }
                GameData.getInstance().pointerNormal.draw(g, n3, n4);
            }
        }
    }

    private static void drawTargetMarker() {
        if (BattleUnit.current.hasTarget && Notifier.getInstance().markerEnabled) {
            int n = 0;
            if (GameData.getInstance().selectedType == 1) {
                n = 0;
            }
            else if (GameData.getInstance().selectedType == 3) {
                n = 4;
            }
            if (GameData.getInstance().selectedType == 1) {
                if (GameData.getInstance().selectedNpc != null) {
                    drawTargetOutline(GameData.getInstance().selectedNpc, GameData.getInstance().selectedNpc.posX, GameData.getInstance().selectedNpc.posY, n);
                }
            }
            else if (GameData.getInstance().selectedType == 3) {
                if (GameData.getInstance().selectedActor != null) {
                    drawTargetOutline(GameData.getInstance().selectedActor, GameData.getInstance().selectedActor.posX, GameData.getInstance().selectedActor.posY, n);
                }
            }
            else if (GameData.getInstance().selectedType == 2) {
                if (GameData.getInstance().selectedActor != null) {
                    drawTargetOutline(GameData.getInstance().selectedActor, GameData.getInstance().selectedActor.posX, GameData.getInstance().selectedActor.posY, n);
                }
            }
            else if (GameData.getInstance().selectedType == 5) {
                if (GameData.getInstance().selectedMember != null) {
                    drawTargetOutline(GameData.getInstance().selectedMember, GameData.getInstance().selectedMember.posX, GameData.getInstance().selectedMember.posY, n);
                }
            }
            else if (GameData.getInstance().selectedType == 4 && GameData.getInstance().selectedEntry != null) {
                drawTargetOutline(GameData.getInstance().selectedEntry, GameData.getInstance().selectedEntry.posX, GameData.getInstance().selectedEntry.posY, n);
            }
        }
    }

    private static void drawTargetOutline(final ItemUtil mj, final int n, final int n2, final int n3) {
        final int n4 = n - GameData.getInstance().cameraX;
        final int n5 = n2 - GameData.getInstance().cameraY;
        if (ConstantsA.debugDraw) {
            GameControl.drawRect(n4 - (mj.width >> 1), n5 - mj.height + n3, mj.width, mj.height + n3, 16711680);
        }
    }

    // Maps a value to one of four pointer frames; -1 for none.
    private static byte toIconIndex(final byte b) {
        byte b2;
        if (b <= 0) {
            b2 = -1;
        }
        else if (b <= 2) {
            b2 = 0;
        }
        else if (b <= 4) {
            b2 = 1;
        }
        else if (b <= 6) {
            b2 = 2;
        }
        else {
            b2 = 3;
        }
        return b2;
    }
    
    public static void sendDialog(final byte b, final String[] capacity, final byte b2) {
        GameControl.getInstance().createState(b2);
        ActionMenu.getInstance().open(b2, b, capacity);
    }
    // ---- from GameScreen.4.java

    private short messageCooldown = 0;
    private boolean duelStarted;
    private int duelTimeLeft;
    private int duelCountdown;
    private int duelNoticeInterval;
    private int noticeTime;
    private short noticeDelay;
    private int autoTargetTimer;
    private int autoTargetId;
    private Hashtable cache2;
    private byte pointerFrames;
    private int retargetTimer;
    private boolean distantTarget = false;
    private int panelX;
    private int panelSlide;
    private boolean panelOpen;
    private byte hour = 0;
    private byte minute = 0;
    private byte second = 0;
    private short tick = 0;

    @Override
    public final void update(int elapsed) {
        try {
            LevelData layer = LevelData.instance;
            // advance animated map tiles every second frame
            if (layer.tileAnimating) {
                layer.tileAnimationTick++;
                if (layer.tileAnimationTick >= 2) {
                    layer.tileAnimationTick = 0;
                    for (int i = 0; i < layer.animatedTiles.length; i++) {
                        layer.animatedTiles[i][4]++;
                        if (layer.animatedTiles[i][4] >= layer.animatedTiles[i][3]) {
                            layer.animatedTiles[i][4] = 0;
                        }
                    }
                }
            }
            // fire the trigger once any map object lies inside the visible area
            if (layer.objectTrigger != null && layer.objectPositions != null) {
                Enumeration keys = layer.objectPositions.keys();
                while (keys.hasMoreElements()) {
                    short objectId = (Short) keys.nextElement();
                    short[] position = (short[]) layer.objectPositions.get(objectId);
                    if (objectId < 10000 && position[1] >= layer.viewMinY && position[1] <= layer.viewMaxY
                            && position[0] >= layer.viewMinX && position[0] <= layer.viewMaxX
                            && layer.objectTrigger != null) {
                        layer.objectTrigger.trigger();
                        break;
                    }
                }
            }
            if (layer.effectTimer > 0 && !layer.effectPaused) {
                layer.effectTimer -= elapsed;
                if (layer.effectOffsetX != 0 && !layer.hasEffectSource()) {
                    layer.effectTimer = -1;
                }
                if (layer.effectTimer <= 0) {
                    layer.effectOffsetX = 0;
                    layer.effectOffsetY = 0;
                    layer.effectSource = null;
                }
            }
            if (active) {
                GameData.getInstance();
                dirtyMisc = false;
                dirty = false;
                dirtyExtra = false;
                if (ConstantsA.autoTargetEnabled && BattleUnit.current.controlMode == 1 && !autoMove && !Config.inCutscene) {
                    dirtyMisc = true;
                }
                switch (state) {
                    case 0:
                        {
                            int handled;
                            directionInput: {
                                if (BattleUnit.current.canMove && !BattleUnit.current.busy) {
                                    if (ConstantsA.autoMoveEnabled) {
                                        if (BattleUnit.current.controlMode == 1) {
                                            // a direction key held long enough starts auto movement
                                            for (int i = 0; i < ConnectionState.getInstance().directionKeys.length; i++) {
                                                ConnectionState input = ConnectionState.getInstance();
                                                int key = ConnectionState.getInstance().directionKeys[i];
                                                long holdTime = BattleUnit.current.autoInterval;
                                                int heldLongEnough = 0;
                                                if (input.isHeld(key)) {
                                                    long currentTimeMillis = System.currentTimeMillis();
                                                    if (input.pressTimes.containsKey(key)
                                                            && currentTimeMillis - (Long) input.pressTimes.get(key) >= holdTime) {
                                                        heldLongEnough = 1;
                                                    }
                                                }
                                                if (heldLongEnough != 0) {
                                                    BattleUnit.current.autoMoving = true;
                                                    BattleUnit.current.autoMoveKey = ConnectionState.getInstance().directionKeys[i];
                                                    break;
                                                }
                                            }
                                        } else {
                                            BattleUnit.current.autoMoving = false;
                                            BattleUnit.current.autoMoveKey = -1;
                                        }
                                    }
                                    if (ConstantsA.autoMoveEnabled && BattleUnit.current.autoMoving) {
                                        for (int i = 0; i < ConnectionState.getInstance().directionKeys.length; i++) {
                                            if ((ConnectionState.getInstance().directionKeys[i] & oppositeDirection(BattleUnit.current.autoMoveKey)) != 0) {
                                                if (ConnectionState.getInstance().wasReleased(ConnectionState.getInstance().directionKeys[i])
                                                        || ConnectionState.getInstance().isHeld(ConnectionState.getInstance().directionKeys[i])
                                                        || ConnectionState.getInstance().wasPressed(ConnectionState.getInstance().directionKeys[i])) {
                                                    BattleUnit.current.autoMoving = false;
                                                    BattleUnit.current.autoMoveKey = -1;
                                                    handled = 1;
                                                    break directionInput;
                                                }
                                            } else if (ConnectionState.getInstance().isHeld(ConnectionState.getInstance().directionKeys[i])) {
                                                if ((ConnectionState.getInstance().directionKeys[i] & oppositeDirection(BattleUnit.current.autoMoveKey)) != 0) {
                                                    BattleUnit.current.autoMoving = false;
                                                    BattleUnit.current.autoMoveKey = -1;
                                                    handled = 1;
                                                    break directionInput;
                                                }
                                                BattleUnit.current.autoMoveKey = ConnectionState.getInstance().directionKeys[i];
                                                break;
                                            }
                                        }
                                    }
                                    if (ConnectionState.getInstance().isHeld(ConnectionState.getInstance().directionKeys[0])
                                            || BattleUnit.current.autoMoving && BattleUnit.current.autoMoveKey == ConnectionState.getInstance().directionKeys[0]) {
                                        tryStep((byte) 1);
                                        handled = 1;
                                    } else if (ConnectionState.getInstance().isHeld(ConnectionState.getInstance().directionKeys[1])
                                            || BattleUnit.current.autoMoving && BattleUnit.current.autoMoveKey == ConnectionState.getInstance().directionKeys[1]) {
                                        tryStep((byte) 3);
                                        handled = 1;
                                    } else if (ConnectionState.getInstance().isHeld(ConnectionState.getInstance().directionKeys[2])
                                            || BattleUnit.current.autoMoving && BattleUnit.current.autoMoveKey == ConnectionState.getInstance().directionKeys[2]) {
                                        tryStep((byte) 4);
                                        handled = 1;
                                    } else if (ConnectionState.getInstance().isHeld(ConnectionState.getInstance().directionKeys[3])
                                            || BattleUnit.current.autoMoving && BattleUnit.current.autoMoveKey == ConnectionState.getInstance().directionKeys[3]) {
                                        tryStep((byte) 2);
                                        handled = 1;
                                    } else {
                                        handled = 0;
                                    }
                                } else {
                                    handled = 0;
                                }
                            }
                            if (handled == 0) {
                                if (ConnectionState.getInstance().wasPressed(131072)) {
                                    ConnectionState.getInstance().menuKeyState = 0;
                                    BattleUnit.current.openMenu();
                                    break;
                                }
                                if (ConnectionState.getInstance().wasReleased(131072)) {
                                    ConnectionState.getInstance().menuKeyState = 1;
                                    break;
                                }
                                if (!ConnectionState.getInstance().wasPressed(65536) && !ConnectionState.getInstance().wasPressed(262144)) {
                                    if (!ConnectionState.getInstance().wasReleased(2048)
                                            && (!ConnectionState.getInstance().wasPressed(262144) || GameData.getInstance().myCharId > 0)) {
                                        if (ConnectionState.getInstance().wasReleased(512)) {
                                            toggleTab();
                                            break;
                                        }
                                        if (ConnectionState.getInstance().wasReleased(1024)) {
                                            dirtyExtra = true;
                                            break;
                                        }
                                        if (ConnectionState.getInstance().wasReleased(1)) {
                                            ScreenManager.getInstance().switchTo((byte) 3);
                                            GameMenu.getInstance().onCommand((byte) 42, "Tr\u00f2 Chuy\u1ec7n");
                                            GameMenu.getInstance().exitRequested = true;
                                            GameMenu.getInstance().refreshCount();
                                            break;
                                        }
                                        // useSlot receives the slot row of a key pressed in this
                                        // frame (-1 when none), before the held-key slot lookup.
                                        useSlot((int) ConnectionState.getInstance().getLastKey());
                                        ConnectionState input;
                                        triggerSlot((input = ConnectionState.getInstance()).isHeld(4096) ? 9
                                                : input.isHeld(16384) ? 10
                                                : input.isHeld(32768) ? 11
                                                : input.isHeld(8192) ? 12
                                                : input.isHeld(2) ? 0
                                                : input.isHeld(4) ? 1
                                                : input.isHeld(8) ? 2
                                                : input.isHeld(16) ? 3
                                                : input.isHeld(32) ? 4
                                                : input.isHeld(64) ? 5
                                                : input.isHeld(128) ? 6 : input.isHeld(256) ? 7 : (int) (byte) (input.isHeld(512) ? 8 : -1));
                                        break;
                                    }
                                    dirty = true;
                                    break;
                                }
                                if (isSubStateActive(-30)) {
                                    BattleUnit.current.cancelAction();
                                    break;
                                }
                                if (ConnectionState.getInstance().wasPressed(65536)) {
                                    if (state == 0 && !BattleUnit.current.busy) {
                                        GameData.getInstance().pendingActions = new Vector<>(1, 1);
                                        ScreenManager.getInstance().switchTo((byte) 4);
                                        InfoScreen.getInstance().open((byte) -30);
                                        break;
                                    }
                                    BattleUnit.current.cancelAction();
                                    break;
                                }
                                if (ConnectionState.getInstance().wasPressed(262144)) {
                                    if (GameData.getInstance().targetLock == 0) {
                                        dirty = true;
                                        break;
                                    }
                                    BattleUnit.current.cancelAction();
                                }
                            }
                            break;
                        }
                    case 1:
                        if (!ConnectionState.getInstance().wasPressed(65536) && !ConnectionState.getInstance().wasPressed(262144)) {
                            if (!ConnectionState.getInstance().wasReleased(65536) && !ConnectionState.getInstance().wasPressed(262144)) {
                                if (ConnectionState.getInstance().wasPressed(131072)) {
                                    handleSoftKey(131072);
                                    ConnectionState.getInstance().menuKeyState = 0;
                                    break;
                                }
                                if (ConnectionState.getInstance().wasReleased(131072)) {
                                    ConnectionState.getInstance().menuKeyState = 1;
                                    break;
                                }
                                byte dialogKey;
                                if ((dialogKey = ConnectionState.getInstance().isHeld(ConnectionState.getInstance().directionKeys[0]) ? (byte) 1
                                        : ConnectionState.getInstance().isHeld(ConnectionState.getInstance().directionKeys[1]) ? (byte) 3
                                        : ConnectionState.getInstance().isHeld(ConnectionState.getInstance().directionKeys[2]) ? (byte) 4
                                        : (byte) (ConnectionState.getInstance().isHeld(ConnectionState.getInstance().directionKeys[3]) ? 2 : -1)) != -1) {
                                    handleSoftKey(dialogKey);
                                }
                                break;
                            }
                            ConnectionState.getInstance().confirmKeyState = 1;
                            break;
                        }
                        handleSoftKey(65536);
                        ConnectionState.getInstance().confirmKeyState = 0;
                        break;
                    default:
                        break;
                }
                if (ConnectionState.getInstance().touchMode && ConnectionState.getInstance().pointerDown) {
                    handlePointer();
                }
            }
            if (state == 1) {
                if (activeSprite != null) {
                    activeSprite.animate();
                }
            }
            if (GameData.getInstance().castEffect.frame != -1) {
                GameData.getInstance().castEffect.update();
            }
            if (GameData.getInstance().hitEffect.frame != -1) {
                GameData.getInstance().hitEffect.update();
            }
            if (!ConnectionState.getInstance().pointerDown) {
                BattleUnit.current.pointerHeld = false;
            }
            retargetTimer += elapsed;
            if (retargetTimer > BattleUnit.current.autoInterval) {
                retargetTimer = 0;
                distantTarget = true;
            } else {
                distantTarget = false;
            }
            if (dirtyMisc) {
                collectTargets(coreStatLines);
            }
            if (dirty || dirtyExtra || needsUpdate) {
                collectTargets(itemRegistry);
            }
            try {
                if (GameData.getInstance().teams != null && !GameData.getInstance().teams.isEmpty()) {
                    Enumeration enumeration = GameData.getInstance().teams.elements();
                    while (enumeration.hasMoreElements()) {
                        TeamMember task;
                        // Gates are tracked only while active, while drops are tracked every
                        // frame. Each list has its own catch, so an exception stops only that
                        // list's loop and not the rest of the frame.
                        if ((task = (TeamMember) enumeration.nextElement()).visible) {
                            task.tick();
                            task.update(elapsed);
                            if (task.active) {
                                trackEntity((Entity) task);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                System.err.println(new StringBuilder("Exception!! GameUI logic htTask: ").append(e.toString())
                        .toString());
            }
            try {
                if (GameData.getInstance().messages != null && !GameData.getInstance().messages.isEmpty()) {
                    Enumeration enumeration = GameData.getInstance().messages.elements();
                    while (enumeration.hasMoreElements()) {
                        MessageEntry box;
                        if ((box = (MessageEntry) enumeration.nextElement()).visible) {
                            box.tick();
                            box.update(elapsed);
                            trackEntity((Entity) box);
                        }
                    }
                }
            } catch (Exception e) {
                System.err.println(new StringBuilder("Exception!! GameUI logic htBox: ").append(e.toString())
                        .toString());
            }
            if (GameData.getInstance().screenEffect != null) {
                GameData.getInstance().screenEffect.update(elapsed);
            }
            if (GameData.getInstance().players != null) {
                Enumeration enumeration = GameData.getInstance().players.elements();
                while (enumeration.hasMoreElements()) {
                    OtherPlayer player;
                    if ((player = (OtherPlayer) enumeration.nextElement()) != null) {
                        player.update(elapsed);
                        player.tick();
                        trackEntity((Entity) player);
                    }
                }
            }
            if (GameData.getInstance().npcs != null) {
                Enumeration enumeration = GameData.getInstance().npcs.elements();
                while (enumeration.hasMoreElements()) {
                    NpcEntity npc;
                    if ((npc = (NpcEntity) enumeration.nextElement()) != null) {
                        npc.tick();
                        npc.update(elapsed);
                        trackEntity((Entity) npc);
                    }
                }
            }
            if (GameData.getInstance().droppedItems != null && !GameData.getInstance().droppedItems.isEmpty()) {
                Enumeration enumeration = GameData.getInstance().droppedItems.elements();
                while (enumeration.hasMoreElements()) {
                    DroppedItem item;
                    if ((item = (DroppedItem) enumeration.nextElement()) != null) {
                        item.tick();
                        item.update(elapsed);
                    }
                }
            }
            if (GameData.getInstance().projectiles != null && !GameData.getInstance().projectiles.isEmpty()) {
                Enumeration enumeration = GameData.getInstance().projectiles.elements();
                while (enumeration.hasMoreElements()) {
                    Projectile projectile;
                    if ((projectile = (Projectile) enumeration.nextElement()) != null) {
                        projectile.tick();
                        projectile.update(elapsed);
                    }
                }
            }
            if (GameData.getInstance().effects != null && !GameData.getInstance().effects.isEmpty()) {
                Enumeration enumeration = GameData.getInstance().effects.elements();
                while (enumeration.hasMoreElements()) {
                    Effect effect;
                    if ((effect = (Effect) enumeration.nextElement()) != null) {
                        effect.tick();
                        effect.update(elapsed);
                    }
                }
            }
            if (GameData.getInstance().monsters != null && !GameData.getInstance().monsters.isEmpty()) {
                Enumeration enumeration = GameData.getInstance().monsters.elements();
                while (enumeration.hasMoreElements()) {
                    MonsterEntity monster;
                    if ((monster = (MonsterEntity) enumeration.nextElement()) != null) {
                        monster.tick();
                        monster.update(elapsed);
                        trackEntity((Entity) monster);
                    }
                }
            }
            // auto attack: drop a dead target, otherwise pick a new one every 15 seconds
            if (maxTargets > 0 && GameData.getInstance().monsters != null) {
                if (autoTargetId != 0) {
                    MonsterEntity monster;
                    if ((monster = findMonster(autoTargetId)) != null && monster.getHp() == 0) {
                        autoTargetId = 0;
                    }
                } else if (!autoMove) {
                    autoTargetTimer += elapsed;
                    if (autoTargetTimer >= 15000) {
                        pickAutoTarget();
                        autoTargetTimer = 0;
                    }
                }
            }
            if (dirty) {
                dirty = false;
                boolean logEnabled = Config.logEnabled;
                currentLevel = selectNextTarget(itemRegistry, currentLevel + 1, -1, -1, true);
                DebugLog.getInstance();
                new StringBuilder("Sel: ").append(currentLevel);
            } else if (needsUpdate) {
                needsUpdate = false;
                boolean logEnabled = Config.logEnabled;
                currentLevel = selectNextTarget(itemRegistry, currentLevel + 1, 3, 3, true);
                DebugLog.getInstance();
                new StringBuilder("Sel: ").append(currentLevel);
            } else if (dirtyExtra) {
                dirtyExtra = false;
                boolean logEnabled = Config.logEnabled;
                currentLevel = selectNextTarget(itemRegistry, currentLevel + 1, 1, 1, true);
                DebugLog.getInstance();
                new StringBuilder("Sel: ").append(currentLevel);
            } else if (dirtyMisc) {
                boolean logEnabled = Config.logEnabled;
                selectNextTarget(coreStatLines, 0, -1, -1, false);
            }
            if (distantTarget) {
                BattleUnit player = BattleUnit.current;
                if (GameData.getInstance().myCharId >= 0) {
                    if (GameData.getInstance().focusPlayer != null) {
                        getInstance();
                        if (!withinRange(GameData.getInstance().focusPlayer.tileX, GameData.getInstance().focusPlayer.tileY, false)) {
                            player.stopAutoTarget();
                        }
                    } else if (GameData.getInstance().focusNpc != null) {
                        getInstance();
                        if (!withinRange(GameData.getInstance().focusNpc.tileX, GameData.getInstance().focusNpc.tileY, false)) {
                            player.stopAutoTarget();
                        }
                    } else if (GameData.getInstance().focusMonster != null) {
                        getInstance();
                        if (!withinRange(GameData.getInstance().focusMonster.tileX, GameData.getInstance().focusMonster.tileY, false)) {
                            player.stopAutoTarget();
                        }
                    }
                }
            }
            // in-game clock
            tick += elapsed;
            if (tick >= 1000) {
                tick -= 1000;
                second++;
                if (second >= 60) {
                    second -= 60;
                    minute++;
                    if (minute >= 60) {
                        minute -= 60;
                        hour++;
                        if (hour >= 24) {
                            hour -= 24;
                        }
                    }
                }
                byte clockMode = ConstantsA.clockMode;
            }
            if (noticeDelay > 0) {
                noticeDelay -= elapsed;
                if (noticeDelay <= 0) {
                    noticeDelay = 0;
                }
            } else if (noticeTime > 0) {
                noticeTime -= elapsed;
                if (noticeTime <= 5000) {}
            } else {
                timerRunning = false;
            }
            if (skillBars != null) {
                skillBars[0].animate();
                skillBars[1].animate();
            }
            gridUpdate: {
                if (grid != null) {
                    int row;
                    for (row = 0; row < grid.length && grid[row][2] != 0; row++) {
                        if (grid[row][2] > 0) {
                            grid[row][2] += 6;
                            if (grid[row][2] > 5 * Config.lineHeight) {
                                if (row == grid.length - 1) {
                                    grid = null;
                                    break gridUpdate;
                                }
                                grid[row][2] = -1;
                            }
                        }
                    }
                    if (row > 0 && row < grid.length && (grid[row - 1][2] > Config.lineHeight || grid[row - 1][2] == -1)) {
                        grid[row][2] = 1;
                    }
                }
            }
            updateNotices();
            // duel countdown, then the duel time itself
            if (duelTimeLeft > 0) {
                duelCountdown -= 40;
                if (duelStarted) {
                    duelTimeLeft -= 40;
                    if (duelTimeLeft % duelNoticeInterval == 0) {
                        ConnectionState.getInstance().showMessage(new StringBuilder("Th\u1eddi gian t\u1ec9 th\u00ed c\u00f2n l\u1ea1i ")
                                .append(duelTimeLeft / 1000).append(" gi\u00e2y").toString());
                    }
                } else if (duelCountdown <= 0) {
                    duelStarted = true;
                    duelCountdown = duelTimeLeft;
                    ConnectionState.getInstance().showMessage("T\u1ec9 Th\u00ed B\u1eaft \u0110\u1ea7u!");
                    ConnectionState.getInstance().showMessage(new StringBuilder("Th\u1eddi gian t\u1ec9 th\u00ed c\u00f2n l\u1ea1i ").append(duelTimeLeft / 1000)
                            .append(" gi\u00e2y").toString());
                    OtherPlayer opponent;
                    if (GameData.getInstance().players != null && (opponent = (OtherPlayer) GameData.getInstance().players.get(playerIndex)) != null) {
                        opponent.duelActive = true;
                        if (playerIndex == GameData.getInstance().myCharId) {
                            BattleUnit.current.setTarget(GameData.getInstance().focusPlayer);
                        }
                    }
                } else if (duelCountdown > 0 && duelCountdown % 1000 == 0) {
                    ConnectionState.getInstance().showMessage("T\u1ec9 th\u00ed s\u1ebd b\u1eaft \u0111\u1ea7u sau "
                            + (duelCountdown / 1000) + " gi\u00e2y");
                }
            }
            if (messageCooldown > 0) {
                messageCooldown -= elapsed;
            }
            if (ConnectionState.getInstance().touchMode) {
                if (pointerFrames < 4) {
                    pointerFrames++;
                } else if (selectedCol != -1) {
                    selectedCol = -1;
                }
            }
            // slide the panel in or out
            if (panelOpen) {
                panelSlide += 8;
                if (panelSlide >= panelHeight + Config.barHeight + 5) {
                    panelSlide = panelHeight + Config.barHeight + 5;
                }
            } else {
                panelSlide -= 8;
                if (panelSlide <= 0) {
                    panelSlide = 0;
                }
            }
            if (GameData.propTimer / 1000L > 0L) {
                GameData.propTimer -= (long) elapsed;
                if (GameData.propImage == null && GameData.propTimer / 1000L > 0L) {
                    GameData.propImage = ResourceLoader.load(String.valueOf(GameData.propId), "prop");
                }
                if (GameData.propTimer / 1000L <= 0L) {
                    GameData.propImage = null;
                }
            }
            if (GameData.countdownMillis > 0) {
                GameData.countdownMillis -= elapsed;
            }
            if (radarIcons == null) {
                return;
            }
            updateRadarIcons();
            return;
        } catch (Exception e) {
            System.err.println(new StringBuilder("Exception!! GameUI logic: ").append(e.toString()).toString());
            return;
        }
    }

    @Override
    public final void release() {
        if (cache2 != null) {
            cache2.clear();
        }

        gui = null;
        boolean releaseBuild = Config.releaseBuild;
    }

    @Override
    public final void setActive(boolean active) {
        this.active = active;
    }
    // ---- from GameScreen.5.java



    public final void reset() {
        endCountdown(false);
        autoTargetId = 0;
        maxTargets = 0;
        // UI states are rebuilt only when the loading screen is not up: states 7, the menu
        // category and 4 are removed, and state 6 is created.
        if (ConnectionState.getInstance().loadingScreen == null) {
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

        if (BattleUnit.current.stage == 5) {
            ImageLoader.clear();
            ImageLoader.reload();
        }

        short msgId = 0;

        int targetId = 0;

        short param3 = 0;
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
        for (byte i = 0; i < GameData.getInstance().selectedIndices.length; i = (byte)(i + 1)) {
            ((OtherPlayer) GameData.getInstance().candidates.elementAt(GameData.getInstance().selectedIndices[i])).slot = -1;
            ((OtherPlayer) GameData.getInstance().candidates.elementAt(GameData.getInstance().selectedIndices[i])).teamSlot = -1;
        }
    }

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
                    ConfirmDialog.getInstance().open(type, "Xác nhận truyền tống tới " + LevelData.instance.names[BattleUnit.current.skillCode] + "?", (byte)2);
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

    public static boolean canOpenDialog(byte msgType, byte priority) {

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
        if (ConfirmDialog.getInstance().kind == 10 && msgType != 9) {
            if (priority == 2 || priority == 3 || priority == 5) {
                notifyDialogAction(msgType, false);
            }
            return false;
        }

        if (priority > currentPriority) {
            if (currentPriority == 2 || currentPriority == 3) {
                notifyDialogAction(currentKind, true);
            }
            ConfirmDialog.getInstance().priority = priority;
            return true;
        }
        if (priority == 2 || priority == 3) {
            notifyDialogAction(msgType, false);
        } else if (priority == currentPriority) {
            ConfirmDialog.getInstance().priority = priority;
            return true;
        }
        return false;
    }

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

    public static void drawNumberWithFont(Graphics g, int value, int x, int y, byte align, Sprite font) {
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

    public static void drawFontText(Graphics g, int charIdx, int x, int y, Sprite font) {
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

    public final void drawFont(Graphics g, int charIdx, int x, int y) {
        font.draw(g, charIdx + 1, 0, x, y);
    }

    public static byte[] toDigitBytes(int value) {
        StringBuffer sb = new StringBuffer();
        sb.append(value);
        byte[] bytes = new byte[sb.length()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte)(sb.charAt(i) - 48);
        }
        return bytes;
    }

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

    private void drawRowFrames(int x) {
        if (extraB == null) {
            return;
        }
        for (int i = extraB.length - 1; i >= 0; i--) {
            GameControl.drawImageRegion(iconImage, x, 20, extraB[i] * 7, 0, 7, 9, 0, 20);
            x -= 6;
        }
    }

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

    private static int oppositeDirection(int slot) {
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

    private void triggerSlot(int slot) {
        if (slot == -1 || BattleUnit.current.busy) {
            return;
        }

        byte index = (byte)(extraC * 13 + slot);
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
    // ---- from GameScreen.6.java

    public int mapIndex;
    private float progress;

    public final void useSlot(int index)
    {
        if (index != -1) {
            byte slot = (byte) (extraC * 13 + index);

            if (GameData.getInstance().slotTable[slot][4] == 2) {
                BattleUnit.current.useItemSlot(true, (byte) slot);

            } else if (GameData.getInstance().slotTable[slot][4] == 1) {
                runFunction(GameData.getInstance().slotTable[slot][0]);
            } else if (GameData.getInstance().slotTable[slot][4] == 3) {
                BattleUnit.current.useItemSlot(false, (byte) slot);
            }

            boolean configFlag = Config.enabled;
        }
    }

    /** Runs a menu function (a quick slot of kind 1, or an entry of the main menu, state 4). */
    public final void runFunction(int code) {
                switch (code) {

                    case 5:
                        InputForm.getInstance().buildScreen((byte) 40);
                        break;

                    case 6:
                        GameControl.getInstance().createState((byte) 3);
                        GameMenu.getInstance().onCommand((byte) 42, "Trò Chuyện");
                        GameMenu.getInstance().exitRequested = true;
                        GameMenu.getInstance().refreshCount();
                        break;

                    case 8:
                        travel();
                        break;

                    case 9:
                        Config.layoutMode++;
                        Config.layoutMode = (byte) (Config.layoutMode >= 5 ? 0 : Config.layoutMode);
                        break;

                    case 14:
                        showDialog((byte) 63, "Nhiệm Vụ");
                        break;

                    case 15:
                        GameData.getInstance().viewedId = GameData.getInstance().selfId;
                        showDialog((byte) 10, "Trang Bị");
                        ConnectionState.getInstance().setWaiting(true);
                        ActionPanel.requestEquipment((byte) 1, (byte) 0, 0);
                        break;

                    case 16:
                        showDialog((byte) -7, "Thông Tin Nhân Vật");
                        break;

                    case 17:
                        showDialog((byte) 35, "Tổ Đội");
                        break;

                    case 18:
                        GameData.getInstance().friendTab = 1;
                        showDialog((byte) -31, "Bạn Bè");
                        break;

                    case 19:
                        if (BattleUnit.current.guildName == null || BattleUnit.current.guildName.equals("")) {
                            ConnectionState.getInstance().showMessage("Bạn không tham gia bất kỳ bang hội nào!");
                        } else {
                            ConnectionState.getInstance().setWaiting(true);
                            ActionPanel.requestGuild((byte) 1, (byte) 1, 1);
                        }
                        break;

                    case 22:
                        ConnectionState.getInstance().setWaiting(true);
                        ActionPanel.requestMailList();
                        showDialog((byte) -36, "Thư");
                        break;

                    case 23:
                        needsUpdate = true;
                        break;

                    case 24:
                        if (Config.fullScreen = !Config.fullScreen) {
                            removeEffect((short) 3);
                        } else {
                            // clear the current target first
                            if (GameData.getInstance().currentTarget != null) {
                                BattleUnit.current.resetTarget();
                            }
                            addEffect((short) 3);
                        }
                        break;

                    case 25:
                        dirtyExtra = true;
                        break;

                    case 26:
                        dirty = true;
                        break;

                    default:
                        break;
                }
    }
    public final void travel()
    {
        state = 1;
        layerMode = 1;

        if (isAvailable((byte) 1, LevelData.instance.regionId))
        {
            initMap();
        }
        else
        {
            ConnectionState.getInstance().setWaiting(true);
            ActionPanel.sendCommand((byte) 0, LevelData.instance.mapId, LevelData.instance.regionId, 0);
            showDialog((byte) 4);
        }
    }
    public final boolean moveTo(byte tileX, byte tileY)
    {
        boolean flag = false;

        if ((BattleUnit.current.walkEnabled || BattleUnit.current.walkMode == 1) && !BattleUnit.current.frozen)
        {
            if (BattleUnit.current.canMove)
            {
                BattleUnit.current.clearPath();

                byte[] path = new PathFinder(
                        BattleUnit.current.tileX,
                        BattleUnit.current.tileY,
                        tileX,
                        tileY,
                        (byte) 0,
                        (byte) 0)
                        .find();

                if (path != null)
                {
                    BattleUnit.current.autoWalking = true;
                    BattleUnit.current.targetX = tileX;
                    BattleUnit.current.targetY = tileY;

                    for (int i = 0; i < path.length; i++)
                    {
                        BattleUnit.current.addStep((byte) 1, path[i]);
                    }
                    return true;
                }
            }
            else
            {
                addFloatText("Không tìm thấy đường!");
            }
        }
        else
        {
            addFloatText("Không tìm thấy đường!");
        }
        return flag;
    }

    public final void toggleTab()
    {
        extraC++;
        if (extraC > 1) extraC = 0;

        boolean configFlag = Config.enabled;
    }
    private void handleSoftKey(int key)
    {
        if (key == 0x10000)
        {
            if (layerMode == 1 && targetIndex != -1)
            {
                GameControl.getInstance().createState((byte) 8);
                sendDialog((byte) -4, Resources.MAP_DIALOG, (byte) 8);
            }
            else if (layerMode == 2 && targetIndex != -1)
            {
                state = 1;
                layerMode = 1;
                if (isAvailable((byte) 1, (byte) spawnTick))
                {
                    initMap();
                }
                else
                {
                    ConnectionState.getInstance().setWaiting(true);
                    ActionPanel.sendCommand((byte) 5, LevelData.instance.mapId, (byte) (targetIndex + 1), 0);
                    showDialog((byte) 4);
                }
            }
        }
        else if (key == 0x20000)
        {
            if (layerMode == 1)
            {
                closeMap();
            }
            else if (layerMode == 2)
            {
                layerMode = 1;
                initMap();
            }
        }
        else if (layerMode == 1 || layerMode == 2)
        {
            short mapW = 0, mapH = 0;

            if (layerMode == 1)
            {
                mapW = LevelData.instance.areaWidth;
                mapH = LevelData.instance.areaHeight;
            }
            else if (layerMode == 2)
            {
                mapW = LevelData.instance.worldWidth;
                mapH = LevelData.instance.worldHeight;
            }

            LevelData.instance.moveCursor(key, currentPos, mapW, mapH);

            byte hit = (byte) LevelData.findNearest(mapCells, currentPos, (byte) 25);
            if (hit != -1)
            {
                if (hit != targetIndex)
                {
                    targetIndex = hit;
                    spawnTick = cellCodes[targetIndex];

                    int labelX = mapCells[targetIndex][0] - GameData.getInstance().mapScrollX;
                    int labelY = mapCells[targetIndex][1] - GameData.getInstance().mapScrollY;

                    if (pathPopup == null)
                    {
                        pathPopup = new SoundPlayer();
                        pathPopup.setVisible(true);
                    }

                    pathPopup.show(new String[]{labels[targetIndex]},
                            (short) labelX,
                            (short) labelY);
                }

                setRgb(0, 4, 2);
            }
            else
            {
                if (pathPopup != null)
                {
                    pathPopup.setVisible(false);
                    pathPopup = null;
                }

                targetIndex = -1;
                spawnTick = -1;
                setRgb(0, 100, 2);
            }
        }
    }

    public final void initMap()
    {
        // init sprite nếu chưa
        if (activeSprite == null)
        {
            activeSprite = ImageLoader.loadSprite(3, "flag", "flag", "flag", "ingame");
        }

        if (LevelData.instance.markerIcons == null)
        {
            LevelData.instance.markerIcons = new Image[4];
            for (int i = 0; i < LevelData.instance.markerIcons.length; i++)
            {
                LevelData.instance.markerIcons[i] = ImageLoader.loadImage(
                        String.valueOf(Resources.MAP_BUTTONS[i][5]),
                        "sys"
                );
            }
        }

        // MAP
        if (layerMode == 1)
        {
            LevelData.instance.areaImage = ImageLoader.loadSprite(
                    3,
                    "AreaMap/" + LevelData.instance.areaMapId,
                    String.valueOf(LevelData.instance.areaMapId),
                    String.valueOf(LevelData.instance.areaMapVersion),
                    "ingame"
            );

            mapCells = LevelData.instance.spawnPoints;
            cellCodes = LevelData.instance.spawnTypes;
            labels = LevelData.instance.spawnNames;

            targetIndex = -1;

            for (int i = 0; i < cellCodes.length; i++)
            {
                if (cellCodes[i] == LevelData.instance.mapId)
                {
                    targetIndex = (byte) i;
                    focusIndex = targetIndex;
                    spawnTick = cellCodes[i];
                    currentPos = new short[]{
                            mapCells[targetIndex][0],
                            mapCells[targetIndex][1]
                    };
                    break;
                }
            }

            if (targetIndex == -1)
            {
                targetIndex = 0;
                focusIndex = -1;
                spawnTick = cellCodes[targetIndex];
                currentPos = new short[]{
                        mapCells[targetIndex][0],
                        mapCells[targetIndex][1]
                };
            }

            LevelData.instance.centerOn(
                    mapCells[targetIndex][0],
                    mapCells[targetIndex][1],
                    LevelData.instance.areaWidth,
                    LevelData.instance.areaHeight
            );

            int labelX = mapCells[targetIndex][0] - GameData.getInstance().mapScrollX;
            int labelY = mapCells[targetIndex][1] - GameData.getInstance().mapScrollY;

            pathPopup = new SoundPlayer();
            pathPopup.show(
                    new String[]{labels[targetIndex]},
                    (short) labelX,
                    (short) labelY
            );
            pathPopup.setVisible(true);

            if (activeSprite != null) activeSprite.setFrame(0);

            setRgb(0, 4, 2);
        }

        // WORLD MAP
        else if (layerMode == 2)
        {
            LevelData.instance.worldImage = ImageLoader.loadSprite(
                    3,
                    "WorldMap/" + LevelData.instance.worldMapId,
                    String.valueOf(LevelData.instance.worldMapId),
                    String.valueOf(LevelData.instance.worldMapVersion),
                    "ingame"
            );

            mapCells = LevelData.instance.npcPoints;
            cellCodes = LevelData.instance.npcKinds;
            labels = LevelData.instance.npcNames;

            targetIndex = -1;

            for (int i = 0; i < cellCodes.length; i++)
            {
                if (cellCodes[i] == LevelData.instance.regionId)
                {
                    targetIndex = (byte) i;
                    focusIndex = targetIndex;
                    spawnTick = cellCodes[i];
                    currentPos = new short[]{
                            mapCells[targetIndex][0],
                            mapCells[targetIndex][1]
                    };
                    break;
                }
            }

            if (targetIndex == -1)
            {
                targetIndex = 0;
                focusIndex = -1;
                spawnTick = cellCodes[targetIndex];
                currentPos = new short[]{
                        mapCells[targetIndex][0],
                        mapCells[targetIndex][1]
                };
            }

            LevelData.instance.centerOn(
                    mapCells[targetIndex][0],
                    mapCells[targetIndex][1],
                    LevelData.instance.worldWidth,
                    LevelData.instance.worldHeight
            );

            int labelX = mapCells[targetIndex][0] - GameData.getInstance().mapScrollX;
            int labelY = mapCells[targetIndex][1] - GameData.getInstance().mapScrollY;

            pathPopup = new SoundPlayer();
            pathPopup.show(
                    new String[]{labels[targetIndex]},
                    (short) labelX,
                    (short) labelY
            );
            pathPopup.setVisible(true);

            if (activeSprite != null) activeSprite.setFrame(0);

            setRgb(0, 27, 2);
        }
    }
    private void tryStep(byte index)
    {
        if (BattleUnit.current.canMove)
        {
            if (BattleUnit.current.stepQueue.size() <= 0)
            {
                BattleUnit.current.addStep((byte) 1, index);
            }
            else if (BattleUnit.current.autoWalking)
            {
                BattleUnit.current.autoWalking = false;
                BattleUnit.current.clearPath();
                BattleUnit.current.addStep((byte) 1, index);
            }
        }
        else
        {
            addFloatText("Không thể di chuyển!");
        }
    }
    public final void closeMap()
    {
        if (ConnectionState.getInstance().activeDialog != null)
        {
            GameControl.getInstance().removeState(3);
        }

        if (LevelData.instance.areaImage != null)
        {
            LevelData.instance.areaImage = null;
        }

        if (LevelData.instance.worldImage != null)
        {
            LevelData.instance.worldImage = null;
        }

        if (LevelData.instance.markerIcons != null)
        {
            for (int i = 0; i < LevelData.instance.markerIcons.length; i++)
            {
                LevelData.instance.markerIcons[i] = null;
            }
            LevelData.instance.markerIcons = null;
        }

        if (pathPopup != null)
        {
            pathPopup.setVisible(false);
            pathPopup = null;
        }

        state = 0;
        layerMode = 0;

        mapCells = null;
        labels = null;
        cellCodes = null;

        updateAutoAction();
    }
    public static boolean isAvailable(byte mode, short mapId)
    {
        boolean flag = false;

        if (mode == 1)
        {
            if (mapId == LevelData.instance.regionId)
            {
                if (LevelData.instance.areaLoaded && LevelData.instance.loadedRegionId != 0)
                {
                    if (mapId == LevelData.instance.loadedRegionId)
                    {
                        flag = true;
                    }
                }
            }
        }
        else if (mode == 2)
        {
            if (LevelData.instance.worldLoaded)
            {
                flag = true;
            }
        }
        return flag;
    }
    public static void cacheSprite(int key, String value)
    {
        if (GameData.getInstance().imageCache == null)
        {
            GameData.getInstance().imageCache = new Hashtable();
        }

        if (!GameData.getInstance().imageCache.containsKey((int) key))
        {
            Image img = ImageLoader.loadImage(String.valueOf(key), value);
            if (img != null)
            {
                GameData.getInstance().imageCache.put((int) key, img);
            }
        }
    }
    public static Image getIcon(int index)
    {
        Image img = null;

        if (GameData.getInstance().imageCache != null)
        {
            if (GameData.getInstance().imageCache.containsKey(index))
            {
                img = (Image) GameData.getInstance().imageCache.get(index);
            }
        }
        if (img == null)
        {
            img = GameData.getInstance().defaultImage;
        }

        return img;
    }
    private void handlePointer()
    {
        switch (state) {
            // Game mode
            case 0:

                if (
                        (GameData.getInstance().autoTurns > 0 || BattleUnit.current.frozen) &&
                                ConnectionState.getInstance().hitTest(
                                        focusId - 16,
                                        focusType - 16,
                                        32,
                                        32
                                )
                ) {
                    if (actionCodes[2] == 2) {
                        BattleUnit.current.updateWorldState();
                    }
                    return;

                } else if (
                        (GameData.getInstance().autoTurns > 0 || BattleUnit.current.frozen) &&
                                ConnectionState.getInstance().hitTest(
                                        barY - 16,
                                        cursorY - 16,
                                        32,
                                        32
                                )
                ) {
                    BattleUnit.current.updateCityState();
                    return;

                } else if (
                        ConnectionState.getInstance().hitTest(
                                cameraX - 16,
                                bottomRowY - 16,
                                32,
                                32
                        )
                ) {
                    ConnectionState.getInstance().pressState = 1;
                    ConnectionState.getInstance().pressState = 0;
                    BattleUnit.current.updateWorldState();
                    return;

                } else if (
                        ConnectionState.getInstance().hitTest(
                                gridHeight - 16,
                                buttonY - 16,
                                32,
                                32
                        )
                ) {
                    dirty = true;
                    return;

                } else if (
                        ConnectionState.getInstance().hitTest(
                                chatX - 16,
                                buttonY - 16,
                                32,
                                32
                        )
                ) {
                    GameControl.getInstance().createState((byte) 3);
                    GameMenu.getInstance().onCommand(
                            (byte) 42,
                            "Trò Chuyện"
                    );
                    GameMenu.getInstance().exitRequested = true;
                    GameMenu.getInstance().refreshCount();
                    return;

                } else if (
                        ConnectionState.getInstance().hitTest(
                                gridWidth - 16,
                                bottomRowY - 16,
                                32,
                                32
                        )
                ) {
                    panelOpen = !panelOpen;
                    return;

                } else if (
                        !panelOpen &&
                                ConnectionState.getInstance().hitTest(
                                        altOffset - 11 +
                                                (MainCanvas.width < 640 ? 176 : 304),
                                        MainCanvas.height -
                                                MainCanvas.barHeight - 27,
                                        26,
                                        27
                                )
                ) {
                    toggleTab();
                    return;

                } else if (
                        !panelOpen &&
                                ConnectionState.getInstance().hitTest(
                                        altOffset - 10,
                                        MainCanvas.height -
                                                MainCanvas.barHeight -
                                                (MainCanvas.width < 640 ? 23 : 39),
                                        8 * slotSpacing +
                                                (MainCanvas.width < 640 ? 22 : 38),
                                        (MainCanvas.width < 640 ? 23 : 39)
                                )
                ) {
                    int x = ConnectionState.getInstance().pointerX;
                    if (
                            ConnectionState.getInstance().pointerX >
                                    altOffset - 11 +
                                            (MainCanvas.width < 640 ? 176 : 304) +
                                            26
                    ) {
                        x -= 26;
                    }

                    byte index =
                            (byte)
                                    (
                                            (x - altOffset + 11) /
                                                    (MainCanvas.width < 640 ? 22 : 38)
                                    );

                    useSlot(
                            ConnectionState.getInstance()
                                    .slotIds[index]
                    );
                    triggerSlot(
                            ConnectionState.getInstance()
                                    .slotIds[index]
                    );
                    return;

                } else if (
                        ConnectionState.getInstance().pointerY <= MainCanvas.fieldBottom
                ) {
                    int index = getHoveredIndex();

                    if (index != -1) {
                        if (
                                canOpenDialog(
                                        (byte) 3,
                                        (byte) 1
                                )
                        ) {
                            ConfirmDialog.getInstance().open(index);
                        }

                    } else if (
                            (
                                    BattleUnit.current.walkEnabled ||
                                            BattleUnit.current.walkMode == 1
                            ) &&
                                    !BattleUnit.current.frozen
                    ) {
                        ConnectionState conn =
                                ConnectionState.getInstance();
                        int mx = conn.pointerX;
                        int my = conn.pointerY;

                        byte[] clickTarget =
                                (mx == -1)
                                        ? null
                                        :
                                        new byte[]{
                                                (byte)((mx + GameData.getInstance().cameraX) / 16),
                                                (byte)((my + GameData.getInstance().cameraY) / 16)
                                        };
                        if (clickTarget != null)
                        {
                            boolean attacked = false;
                            if (withinRange(clickTarget[0], clickTarget[1], false))
                            {
                                BattleUnit unit = BattleUnit.current;
                                unit.pendingMove = null;
                                unit.pickFlag = 0;

                                if (unit.pickUnit(clickTarget[0], clickTarget[1], true))
                                {
                                    unit.hitState++;
                                    attacked = true;
                                }
                                else if (unit.pickObject(clickTarget[1], clickTarget[0], true))
                                {
                                    attacked = true;
                                }
                                else if (unit.pickItem(clickTarget[0], clickTarget[1], true))
                                {
                                    unit.hitCount++;
                                    attacked = true;
                                }
                                else if (unit.pickMob(clickTarget[0], clickTarget[1], true))
                                {
                                    unit.hitType++;
                                    attacked = true;
                                }
                                else if (unit.pickMobAlt(clickTarget[0], clickTarget[1], true))
                                {
                                    unit.hitType++;
                                    attacked = true;
                                }

                                if (BattleUnit.current.pendingMove != null && attacked)
                                {
                                    clickTarget = BattleUnit.current.pendingMove;
                                    attacked = false;
                                    MainCanvas.pickPending = true;
                                }
                            }
                            if (!attacked && BattleUnit.current.canMove)
                            {
                                if (clickTarget != null)
                                {
                                    if (moveTo(clickTarget[0], clickTarget[1]))
                                    {
                                        if (Config.autoAttack && BattleUnit.current.waitingForTarget)
                                        {
                                            BattleUnit.current.waitingForTarget = false;
                                            BattleUnit.current.targetId = -1;
                                        }

                                        pointerFrames = 0;
                                        selectedRow = clickTarget[0];
                                        selectedCol = clickTarget[1];
                                        moveCounter++;

                                        float selX;
                                        float selY;
                                        float mapEndX;
                                        float mapEndY;

                                        selX = (float) ConnectionState.getInstance().pointerX;
                                        selY = (float) ConnectionState.getInstance().pointerY;
                                        mapEndX = (float) (BattleUnit.current.pixelX - GameData.getInstance().cameraX);
                                        mapEndY = (float) ((BattleUnit.current.pixelY - GameData.getInstance().cameraY - 16) + 15);

                                        if (selX == mapEndX) {
                                            progress = 999999.0F; // coi như thẳng đứng
                                        } else {
                                            progress = (selY - mapEndY) / (selX - mapEndX); // hệ số góc: deltaY / deltaX
                                        }
                                        if (progress >= -1.0F && progress <= 1.0F)
                                        {
                                            if (selX < mapEndX)
                                            {
                                                centerX = moveCounter % 2L == 0L ? 5 : 4;
                                            }
                                            else if (selX >= mapEndX)
                                            {
                                                centerX = moveCounter % 2L == 0L ? 7 : 6;
                                            }
                                        }
                                        else if (selY > mapEndY)
                                        {
                                            centerX = moveCounter % 2L == 0L ? 3 : 2;
                                        }
                                        else if (selY <= mapEndY)
                                        {
                                            centerX = moveCounter % 2L == 0L ? 1 : 0;
                                        }
                                        if (MainCanvas.pickPending)
                                        {
                                            MainCanvas.pickMoving = true;
                                        }
                                    }
                                    BattleUnit.current.pendingMove = null;
                                }
                                MainCanvas.pickPending = false;
                            }
                        }
                    }
                }
                break;

            // Map mode
            case 1:

                if (ConnectionState.getInstance().leftSoftKey()) {
                    handleSoftKey(0x10000);
                    return;

                } else if (ConnectionState.getInstance().rightSoftKey()) {
                    handleSoftKey(0x20000);
                    return;

                } else if (
                        ConnectionState.getInstance().hitTest(
                                meterX,
                                MainCanvas.height -
                                        bottomBarHeight +
                                        buttonOffsetY,
                                9 * slotSpacing,
                                MainCanvas.width < 640 ? 22 : 38
                        )
                ) {
                    byte index =
                            (byte)(
                                    (ConnectionState.getInstance().pointerX -
                                            meterX) / slotSpacing
                            );

                    if (
                            GameData.getInstance().slotTable[
                                            ConnectionState.getInstance().slotIds[index] +
                                                    13 * extraC
                                            ][4] ==
                                    1 &&
                                    GameData.getInstance().slotTable[
                                            ConnectionState.getInstance()
                                                    .slotIds[index] +
                                                    13 * extraC
                                            ][0] ==
                                            8
                    ) {
                        handleSoftKey(0x10000);
                        return;
                    }
                    break;

                } else if (
                        mapCells != null &&
                                ConnectionState.getInstance().hitTest(
                                        0, 0,
                                        MainCanvas.width,
                                        MainCanvas.height
                                )
                ) {
                    currentPos[0] =
                            (short)(
                                    ConnectionState.getInstance().pointerX +
                                            GameData.getInstance().mapScrollX
                            );

                    currentPos[1] =
                            (short)(
                                    ConnectionState.getInstance().pointerY +
                                            GameData.getInstance().mapScrollY
                            );

                    byte hit =
                            (byte)
                                    LevelData.findNearest(
                                            mapCells,
                                            currentPos,
                                            (byte) 10
                                    );

                    short mapW = 0;
                    short mapH = 0;

                    if (layerMode == 1)
                    {
                        mapW = LevelData.instance.areaWidth;
                        mapH = LevelData.instance.areaHeight;
                    }
                    else if (layerMode == 2)
                    {
                        mapW = LevelData.instance.worldWidth;
                        mapH = LevelData.instance.worldHeight;
                    }

                    LevelData.instance.centerOn(
                            currentPos[0],
                            currentPos[1],
                            mapW,
                            mapH
                    );

                    if (hit != -1) {
                        if (hit != targetIndex)
                        {
                            targetIndex = hit;
                            spawnTick = cellCodes[targetIndex];

                            int posX = mapCells[targetIndex][0] - GameData.getInstance().mapScrollX;
                            int posY = mapCells[targetIndex][1] - GameData.getInstance().mapScrollY;

                            if (pathPopup == null)
                            {
                                pathPopup = new SoundPlayer();
                                pathPopup.setVisible(true);
                            }

                            pathPopup.show(
                                    new String[]{labels[targetIndex]},
                                    (short) posX,
                                    (short) posY
                            );
                        }
                        else
                        {
                            handleSoftKey(0x10000);
                        }
                        setRgb(0, 4, 2);
                    } else {

                        pathPopup = null;
                        targetIndex = -1;
                        spawnTick = -1;
                        setRgb(0, 100, 2);

                    }
                }

                if (layerMode == 2 || layerMode == 1) {
                    for (int i = 0; i < Resources.MAP_BUTTONS.length; i++)
                    {
                        if (ConnectionState.getInstance().hitTest(
                                Resources.MAP_BUTTONS[i][0],
                                Resources.MAP_BUTTONS[i][1],
                                Resources.MAP_BUTTONS[i][2],
                                Resources.MAP_BUTTONS[i][3]))
                        {
                            handleSoftKey(Resources.MAP_BUTTONS[i][4]);
                        }
                    }
                }
                break;

            default:
                break;
        }
    }
    // ---- from GameScreen.7.java
    // Popups, floating texts, chat lines, cooldowns, quest flags and the binding of skill and item slots.

    private Vector floatTexts;
    private int floatOffsetY = -20;

    private void drawForeground(Graphics graphics) {
        if (timerRunning) {
            TextLayout.getInstance().paint(graphics);
            TextLayout.getInstance();
            return;
        }
    }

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

    private void drawPopups(Graphics g) {
        int textX = BattleUnit.current.posX - GameData.getInstance().cameraX + 30;
        int textY = BattleUnit.current.posY - GameData.getInstance().cameraY;
        int anchor = 20;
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

    public final void addFloatText(String text) {
        if (this.floatTexts.isEmpty()) {
            this.floatTexts.addElement(new Effect(text, this.floatOffsetY));
            this.hasFloatText = true;
        }
    }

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

    private void updateNotices() {
        if (this.floatTexts != null) {
            int i = 0;

            while(true) {
                if (i >= this.floatTexts.size()) {
                    return;
                }

                if (!((Effect)this.floatTexts.elementAt(i)).update()) {
                    this.floatTexts.removeElementAt(i);
                    this.hasFloatText = false;
                } else {
                    ++i;
                }
            }
        }
    }

    public final void addFloatText(String text, byte category) {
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

        byte removeCount = (byte)(this.chatLines.size() - 10);

        for(i = 0; i < removeCount; ++i) {
            this.chatLines.removeElementAt(0);
        }

        if (GameData.getInstance().chatHistory == null) {
            GameData.getInstance().chatHistory = new Vector(1, 1);
        }

        line = new MemberInfo();
        line.color = chatColor;
        line.text = text;
        GameData.getInstance().chatHistory.insertElementAt(line, 0);
        if (GameData.getInstance().chatHistory.size() > GameConfig.maxChatHistory) {
            GameData.getInstance().chatHistory.removeElementAt(GameData.getInstance().chatHistory.size() - 1);
        }

        if (ConnectionState.getInstance().chatPanel != null) {
            ConnectionState.getInstance().refreshChat(false);
            if (GameMenu.getInstance().command == 42) {
                GameMenu.getInstance().exitRequested = false;
                GameMenu.getInstance().refreshCount();
                GameMenu.getInstance().moveSelection((byte) 20);
            }
        }
    }

    /**
     * Looks the id up in the monster table, under its monitor like getEntityAt; null when the
     * table is missing or holds no such monster.
     */
    private static MonsterEntity findMonster(int id) {
        if (GameData.getInstance().monsters == null) {
            return null;
        }
        synchronized(GameData.getInstance().monsters) {
            return (MonsterEntity)GameData.getInstance().monsters.get(id);
        }
    }

    public static NpcEntity getEntityAt(int index) {
        NpcEntity entity;
        if (GameData.getInstance().npcs == null) {
            return null;
        }
        synchronized(GameData.getInstance().npcs) {
            entity = (NpcEntity)GameData.getInstance().npcs.get(index);
        }

        return entity;
    }

    private void pickAutoTarget() {
        Random rng = new Random();
        int rngRoll = Math.abs(rng.nextInt()) % 100;
        if (rngRoll < this.maxTargets * 10) {
            byte pick = (byte)(Math.abs(rng.nextInt()) % this.maxTargets);
            byte currentIndex = 0;
            if (GameData.getInstance().npcs != null && !GameData.getInstance().npcs.isEmpty()) {
                Enumeration enumeration = GameData.getInstance().npcs.elements();

                while(enumeration.hasMoreElements()) {
                    NpcEntity entity;
                    if ((entity = (NpcEntity)enumeration.nextElement()).model != null && entity.markState == 0) {
                        if (currentIndex >= pick) {
                            entity.markState = 1;
                            this.autoTargetId = entity.id;
                            return;
                        }

                        ++currentIndex;
                    }
                }

            }
        }
    }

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
     * Column 0 of slotTable is the bound id, 1 is the remaining cooldown, 2 is the full cooldown, 3
     * is the group and 4 is the kind. The skill's old slot is cleared first so that it occupies
     * only one slot, and then the target slot is cleared.
     */
    public static void exchangeProperty(int index, byte slot) {
        ItemInfo info = (ItemInfo)GameData.getInstance().skills.elementAt(index);
        int skillId = info.id;
        short iconId = info.iconId;
        String name = info.name;
        if (info.slotIndex != -1) {
            clearSlot(info.slotIndex);
        }

        clearSlot(slot);
        GameData.getInstance().slotTable[slot][0] = skillId;
        GameData.getInstance().slotTable[slot][1] = 0;
        GameData.getInstance().slotTable[slot][2] = 0;
        if (index != -1) {
            GameData.getInstance().slotTable[slot][3] = index;
        }
        GameData.getInstance().slotValues[slot] = iconId;
        GameData.getInstance().slotImages[slot] = ImageLoader.load(String.valueOf(iconId), GameControl.getPropPrefix());
        GameData.getInstance().slotNames[slot] = name;
        // kind 2 marks a skill slot
        GameData.getInstance().slotTable[slot][4] = 2;
        info.slotIndex = slot;
        ActionPanel.sendSlot((byte)2, info.id, slot);
    }

    /**
     * Nothing happens when the item is already in this slot, and itemId must be present in
     * bagItems. The target slot is cleared first only if it holds a skill, or an item while menu
     * state 36, 38 or 39 is open; otherwise it is overwritten in place.
     */
    public static void bindSkill(int itemId, byte slot) {
        Item item;
        if ((item = (Item)GameData.getInstance().bagItems.get(Integer.valueOf(itemId))).slotIndex != slot) {
            int id = item.id;
            short icon = item.iconId;
            String name = item.name;
            byte previousSlot = (byte) item.slotIndex;
            if (previousSlot != -1) {
                clearSlot(previousSlot);
            }

            if (GameData.getInstance().slotTable[slot][4] == 2 || GameData.getInstance().slotTable[slot][4] == 3 && (isStateActive(36) || isStateActive(38) || isStateActive(39))) {
                clearSlot(slot);
            }

            GameData.getInstance().slotTable[slot][0] = id;
            GameData.getInstance().slotTable[slot][1] = 0;
            GameData.getInstance().slotTable[slot][2] = 0;
            GameData.getInstance().slotTable[slot][3] = 0;
            if (icon != -1) {
                GameData.getInstance().slotValues[slot] = icon;
                GameData.getInstance().slotImages[slot] = ImageLoader.load(String.valueOf(icon), GameControl.getPropPrefix());
            }

            GameData.getInstance().slotNames[slot] = name;
            // kind 3 marks an item slot
            GameData.getInstance().slotTable[slot][4] = 3;
            item.slotIndex = slot;
            ActionPanel.sendSlot((byte)3, item.id, slot);
        }
    }

    public static void bindItem(byte slot, byte target) {
        assignSlot(slot, target);
        ActionPanel.sendSlot((byte)1, target, slot);
    }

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

    public final Image getCachedImage(short resId) {
        Image image = null;
        if (this.cache2.containsKey(resId)) {
            image = (Image)this.cache2.get(resId);
        }

        return image;
    }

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
     * has a group, every item slot with the same group and id is reset too. cooldownMs becomes 500
     * on every exit.
     */
    public static void resetCooldown(int id) {
        byte slot = 0;

        while(true) {
            if (slot >= 26) {
                BattleUnit.current.cooldownMs = 500;
                return;
            }

            if (GameData.getInstance().slotTable[slot][4] == 3 && GameData.getInstance().slotTable[slot][0] == id) {
                GameData.getInstance().slotTable[slot][1] = GameData.getInstance().slotTable[slot][2];
                if (GameData.getInstance().slotTable[slot][3] == 0) {
                    break;
                }

                for(byte other = 0; other < 26; ++other) {
                    if (GameData.getInstance().slotTable[other][4] == 3 && GameData.getInstance().slotTable[other][3] == GameData.getInstance().slotTable[slot][3] && GameData.getInstance().slotTable[other][0] == id) {
                        GameData.getInstance().slotTable[other][1] = GameData.getInstance().slotTable[other][2];
                    }
                }
                break;
            }

            ++slot;
        }

        BattleUnit.current.cooldownMs = 500;
    }

    public static void clearCooldown(int id) {
        byte slot = 0;

        while(slot < 26) {
            if (GameData.getInstance().slotTable[slot][4] != 3 || GameData.getInstance().slotTable[slot][0] != id) {
                ++slot;
                continue;
            }

            GameData.getInstance().slotTable[slot][1] = 0;
            if (GameData.getInstance().slotTable[slot][3] != 0) {
                for(byte other = 0; other < 26; ++other) {
                    if (GameData.getInstance().slotTable[other][4] == 3 && GameData.getInstance().slotTable[other][3] == GameData.getInstance().slotTable[slot][3]) {
                        GameData.getInstance().slotTable[other][1] = 0;
                    }
                }
                return;
            }
            break;
        }

    }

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

    public static void insertSorted(Mission quest) {
        if (GameData.getInstance().quests != null) {
            byte position = 0;

            for(byte i = 0; i < GameData.getInstance().quests.size() && ((Mission)GameData.getInstance().quests.elementAt(i)).groupId <= quest.groupId; ++i) {
                ++position;
            }

            GameData.getInstance().quests.insertElementAt(quest, position);
        }
    }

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

    public static void refreshActiveQuests() {
        byte count = 0;
        byte[] indices = new byte[4];
        int i;
        if (GameData.getInstance().quests != null) {
            for(i = 0; i < GameData.getInstance().quests.size(); ++i) {
                String npcName = ((Mission)GameData.getInstance().quests.elementAt(i)).npcName;
                byte groupId = ((Mission)GameData.getInstance().quests.elementAt(i)).groupId;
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
                Mission quest = (Mission)GameData.getInstance().quests.elementAt(GameData.getInstance().activeQuests[i]);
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

    public static void setQuestProgress(OtherPlayer player, int progress, int totalMobs) {
        if (player != null && GameData.getInstance().activeQuests != null) {
            for(int i = 0; i < GameData.getInstance().activeQuests.length; ++i) {
                int questIndex = GameData.getInstance().activeQuests[i];
                Mission quest;
                if ((quest = (Mission)GameData.getInstance().quests.elementAt(questIndex)).npcName.equals(player.name) && quest.groupId == BattleUnit.current.groupId) {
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

    public static void setQuestRange(OtherPlayer player, int min, int max) {
        if (player != null && GameData.getInstance().activeQuests != null) {
            for(int i = 0; i < GameData.getInstance().activeQuests.length; ++i) {
                int questIndex = GameData.getInstance().activeQuests[i];
                Mission quest;
                if ((quest = (Mission)GameData.getInstance().quests.elementAt(questIndex)).npcName.equals(player.name) && quest.groupId == BattleUnit.current.groupId) {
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

    public static void setQuestProgressById(int id, int progress, int totalMobs) {
        byte index = 0;

        while(true) {
            if (index >= GameData.getInstance().activeQuests.length) {
                return;
            }

            byte questIndex = GameData.getInstance().activeQuests[index];
            Mission quest;
            if ((quest = (Mission)GameData.getInstance().quests.elementAt(questIndex)).id != id) {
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

    public static void setQuestRangeById(int id, int min, int max) {
        byte index = 0;

        while(true) {
            if (index >= GameData.getInstance().activeQuests.length) {
                return;
            }

            byte questIndex = GameData.getInstance().activeQuests[index];
            Mission quest;
            if ((quest = (Mission)GameData.getInstance().quests.elementAt(questIndex)).id != id) {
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
     * This acts only in state 0. Type 1 is an NPC, 4 an entry, 5 a member, and any other type uses
     * selectedActor. A closed member makes no call, so the previous value remains. With no target
     * the action is 7, or 1 (BattleUnit.updateCityState: dialog 17, close the stall) while the own stall is open.
     */
    public final void updateAutoAction() {
        if (this.state == 0) {
            if (GameData.getInstance().selectedId < 0) {
                if (!BattleUnit.current.shopOpen) {
                    this.setRgb(this.actionCodes[0], 7, 3);
                } else {
                    this.setRgb(this.actionCodes[0], 1, 3);
                }
            } else if (GameData.getInstance().selectedType == 1) {
                if (!GameData.getInstance().selectedNpc.isAlly) {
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
                if (GameData.getInstance().selectedEntry.available) {
                    this.setRgb(0, 14, 2);
                } else {
                    this.setRgb(0, 100, 2);
                }
            } else if (GameData.getInstance().selectedType == 5) {
                if (GameData.getInstance().selectedMember.open) {
                    if (GameData.getInstance().selectedMember.kind == 0) {
                        this.setRgb(0, 4, 2);
                    } else {
                        this.setRgb(0, 14, 2);
                    }
                }
            } else if (!GameData.getInstance().selectedActor.attackable) {
                if (GameData.getInstance().selectedType == 3) {
                    this.setRgb(0, 100, 2);
                } else if (GameData.getInstance().selectedActor.faction == BattleUnit.current.faction) {
                    this.setRgb(0, 4, 2);
                } else {
                    this.setRgb(0, 100, 2);
                }
            } else {
                if (BattleUnit.current.safeTime <= 0 || !BattleUnit.current.safeMode) {
                    if (GameData.getInstance().selectedActor.state == 5) {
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
    // ---- from GameScreen.8.java

	public Vector[] queues;

	public static void syncPartner(OtherPlayer player) {
		if (player.id != BattleUnit.current.id) {
			player.pendingSteps = 0;
		}
	}

	// Slot under the pointer: 0-99 and 100-199 for the own lists, 200-299 and 300-399
	// for the opponent's lists, -1 when none is hit.
	public final int getHoveredIndex() {
		int result = -1;
		int listY = GameData.listY;
		int panelY = GameData.panelY;
		int height;
		if (BattleUnit.current.rowsA != null && BattleUnit.current.rowsA.length > 0) {
			if (BattleUnit.current.countA != null && BattleUnit.current.countA.length > 0) {
				if (BattleUnit.current.rowsA.length > 10) {
					listY = listY + (10 * ((BattleUnit.current.countA.length + 1) / 10));
				}
				height = 10 + (10 * ((BattleUnit.current.countA.length - 1) / 10));
				if (ConnectionState.getInstance().contains(GameData.listX + portraitX, GameData.listY, 100, height)) {
					int rx = (ConnectionState.getInstance().pointerX - GameData.listX) - portraitX;
					int ry = ConnectionState.getInstance().pointerY - GameData.listY;
					result = (rx / 10) + ((ry / 10) * 10);
					if (GameScreen.isValidIndex(result)) {
						this.hoverIndex = result;
					} else {
						result = -1;
					}
				}
			}
		}
		if (BattleUnit.current.rowsB != null && BattleUnit.current.rowsB.length > 0) {
			if (BattleUnit.current.countB != null && BattleUnit.current.countB.length > 0) {
				listY = listY + 10;
				height = 10 + (10 * ((BattleUnit.current.countB.length - 1) / 10));
				if (ConnectionState.getInstance().contains(GameData.listX + portraitX, listY, 100, height)) {
					int rx2 = (ConnectionState.getInstance().pointerX - GameData.listX) - portraitX;
					int ry2 = ConnectionState.getInstance().pointerY - listY;
					result = 100 + ((rx2 / 10) + ((ry2 / 10) * 10));
					if (GameScreen.isValidIndex(result)) {
						this.hoverIndex = result;
					} else {
						result = -1;
					}
				}
			}
		}
		if (GameData.getInstance().battleState != null && GameData.getInstance().battleState.rowsA != null
				&& GameData.getInstance().battleState.rowsA.length > 0) {
			if (GameData.getInstance().battleState.countA != null && GameData.getInstance().battleState.countA.length > 0) {
				if (GameData.getInstance().battleState.rowsA.length > 10) {
					panelY = panelY + (10 * ((GameData.getInstance().battleState.countA.length + 1) / 10));
				}
				height = 10 + (10 * ((GameData.getInstance().battleState.rowsA.length - 1) / 10));
				if (ConnectionState.getInstance().contains(GameData.panelX - 100, GameData.panelY, 100, height)) {
					int rxRight = GameData.panelX - ConnectionState.getInstance().pointerX;
					int ryRight = ConnectionState.getInstance().pointerY - GameData.panelY;
					result = 200 + ((rxRight / 10) + ((ryRight / 10) * 10));
					if (GameScreen.isValidIndex(result)) {
						this.hoverIndex = result;
					} else {
						result = -1;
					}
				}
			}
		}
		if (GameData.getInstance().battleState != null && GameData.getInstance().battleState.rowsB != null
				&& GameData.getInstance().battleState.rowsB.length > 0) {
			if (GameData.getInstance().battleState.countB != null && GameData.getInstance().battleState.countB.length > 0) {
				panelY = panelY + 10;
				height = 10 + (10 * ((GameData.getInstance().battleState.rowsB.length - 1) / 10));
				if (ConnectionState.getInstance().contains(GameData.panelX - 100, panelY, 100, height)) {
					int rxRight2 = GameData.panelX - ConnectionState.getInstance().pointerX;
					int ryRight2 = ConnectionState.getInstance().pointerY - panelY;
					result = 300 + ((rxRight2 / 10) + ((ryRight2 / 10) * 10));
					if (GameScreen.isValidIndex(result)) {
						this.hoverIndex = result;
					} else {
						result = -1;
					}
				}
			}
		}
		return result;
	}

	public static void drawPopup(Graphics graphics, int x, int y, int width, int height) {
		// Tile the background in 16px wide strips, one text row high at a time
		for (int fillY = 0; fillY < height; fillY += Config.rowHeight) {
			int drawHeight = Config.rowHeight;
			if (fillY + Config.rowHeight > height) {
				drawHeight = height - fillY;
			}
			int tileX;
			for (tileX = 0; tileX < width - 2 - 16; tileX += 16) {
				graphics.drawRGB(GameData.getInstance().bgPixels, 0, 16, x + tileX + 1, y + fillY, 16, drawHeight, true);
			}
			if (tileX < width - 2) {
				graphics.drawRGB(GameData.getInstance().bgPixels, 0, 16, x + tileX + 1, y + fillY, width - 2 - tileX, drawHeight, true);
			}
		}
		graphics.setColor(12298871);
		graphics.drawLine(x + 1, y + 1, x - 1 + width, y + 1);
		graphics.drawLine(x + 1, y + height - 1, x - 1 + width, y + height - 1);
		graphics.drawLine(x + 1, y + 1, x + 1, y + height - 1);
		graphics.drawLine(x - 1 + width, y + 1, x - 1 + width, y + height - 1);
		graphics.setColor(7816243);
		graphics.drawLine(x + 1, y, x + width - 2, y);
		graphics.drawLine(x + 1, y + height, x + width - 2, y + height);
		graphics.drawLine(x, y + 1, x, y + height - 2);
		graphics.drawLine(x + width, y + 1, x + width, y + height - 2);
	}

	public final void startCountdown(int playerId, byte seconds, byte delayTens, short margin) {
		if (GameData.getInstance().players != null && (OtherPlayer) GameData.getInstance().players.get(playerId) != null) {
			this.playerIndex = playerId;
			this.duelStarted = false;
			this.duelTimeLeft = margin * 1000;
			this.duelCountdown = delayTens * 1000;
			this.duelNoticeInterval = seconds * 1000;
			ConnectionState.getInstance().addMessage("T\u1ec9 th\u00ed s\u1ebd b\u1eaft \u0111\u1ea7u sau " + (this.duelCountdown / 1000) + " gi\u00e2y");
		}
	}

	public static void drawTabOne(Graphics graphics, int x, int y) {
		GameData.getInstance().topBar.draw(graphics, 0, 0, x, y);
	}

	public static void drawTabTwo(Graphics graphics, int x, int y) {
		GameData.getInstance().midBar.draw(graphics, 0, 0, x, y);
	}

	public static void drawCoinIcon(Graphics graphics, int x, int y) {
		GameData.getInstance().bottomBar.draw(graphics, 0, 0, x, y);
	}

	public static void drawMoneyNum(long value, int x, int y) {
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append(value);
		for (int i = 0; i < stringBuffer.length(); i++) {
			int n = stringBuffer.charAt(i) - 48;
			try {
				GameControl.drawImageRegion(GameData.getInstance().moneyDigits, x + (i * 7), y, n * 5, 0, 5, 8, 0, 0x14);
			} catch (Exception ex) {
				System.err.println("Exception!! GameUI drawMoneyNum: " + ex.toString());
			}
		}
	}

	public final void endCountdown(boolean flag) {
		OtherPlayer otherPlayer;
		this.duelStarted = false;
		this.duelTimeLeft = 0;
		if (flag) {
			ConnectionState.getInstance().addMessage("T\u1ec9 Th\u00ed K\u1ebft Th\u00fac!");
		}
		if (GameData.getInstance().players != null && (otherPlayer = (OtherPlayer) GameData.getInstance().players.get(this.playerIndex)) != null) {
			otherPlayer.questActive = false;
			if (this.playerIndex == GameData.getInstance().focusId) {
				BattleUnit.current.setTargetTower(GameData.getInstance().battleState);
			}
		}
		this.playerIndex = -1;
	}

	private static void drawNameTag(Graphics g, String str, short y, short height, boolean id) {
		int width;
		width = 0x00FFFFFF;
		if (id) {
			width = 0x00FF0000;
		}
		ArrayUtil.drawText(g, str, y, height - 16, width, 0, 0x14);
	}

	public static void drawLines(Graphics g, String[] lines, int gap, int height) {
		if (lines != null) {
			g.setColor(0);
			for (byte i = 0; i < lines.length; i++) {
				g.drawString(lines[i], gap, height + (i * Config.rowHeight), 0x14);
			}
		}
	}

	public static void drawHeader(Graphics g, String title, String label, String tag) {
		Renderer.beginFrame();
		Renderer.endFrame();
		if (!title.equals("")) {
			ArrayUtil.drawText(g, title, Config.screenWidth / 2, 7, Config.titleColors[1], Config.titleColors[0], 0x11);
		}
		g.setColor(0);
		g.drawString(label, Config.screenWidth / 2, (Config.rowHeight + Config.titleY) + 8, 0x11);
		if (!tag.equals("")) {
			short x3 = (short) ((Config.screenWidth + Config.font.stringWidth(label) + Config.gap) / 2);
			g.setColor(0);
			g.drawString(tag, x3, (Config.rowHeight + Config.titleY) + 8, 0x14);
		}
	}

	public final void drawMemberRow(Graphics g, Character member, short x, short y) {
		if (ConnectionState.getInstance().currentList != null) {
			GameMenu.getInstance().rightMargin = ConnectionState.getInstance().hasScrollBar ? (int) Dialog.gapWidth : 0;
			String factionLabel = GameMenu.getInstance().getFactionLabel(member);
			short factionX = (short) (((Config.screenWidth - Config.font.stringWidth(factionLabel)) - 18) - 3);
			int color;
			if (member.role == 3) {
				color = member.highlighted ? 12912648 : Config.colors[0];
			} else if (member.role == 2) {
				color = member.highlighted ? 15621517 : Config.colors[0];
			} else {
				color = member.highlighted ? 0 : Config.colors[0];
			}
			g.setColor(color);
			g.drawString(member.name, x, y, 0x14);
			if (member.role == 1) {
				g.drawString("\u0110\u1ed9i Vi\u00ean", factionX - GameMenu.getInstance().rightMargin, y, 0x14);
			} else if (member.role == 2) {
				g.drawString("Tr\u1ee3 L\u00fd", factionX - GameMenu.getInstance().rightMargin, y, 0x14);
			} else if (member.role == 3) {
				g.drawString("\u0110\u1ed9i Tr\u01b0\u1edfng", factionX - GameMenu.getInstance().rightMargin, y, 0x14);
			}
		} else {
			drawNameTag(g, member.name, (short) (x + this.keyLeft), (short) ((y + (this.keyRight / 2)) + 4), member.warning);
			this.nameBar.draw(g, 0, 0, 0, y);
			drawSmallBarLeft(g, member.hp, member.maxHp, y);
			drawSmallBarRight(g, member.mp, member.maxMp, y);
			int iconOffsetY = (y + (this.keyRight >> 1)) - 4;
			GameData.getInstance().itemIcons.draw(g, member.icon, 0, 19, iconOffsetY);
			if (member.highlighted) {
				int cornerX = (x + 19) - ((member.tag != null && member.tag.length > 0 ? member.tag[0].length() : 0) << 2);
				drawLines(g, member.tag, cornerX + 4, y + this.keyRight - 9);
			}
		}
	}

	public static void drawEquipNum(int value, int x, int y) {
		boolean isPositive = true;
		if (value < 0) {
			value = -value;
			isPositive = false;
		}
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append(value);
		if (isPositive) {
			if (GameData.getInstance().digitsGold != null) {
				GameControl.drawImageRegion(GameData.getInstance().digitsGold, x, y, 60, 0, 5, 8, 0, 0x14);
			}
		} else if (GameData.getInstance().digitsEquipAlt != null) {
			GameControl.drawImageRegion(GameData.getInstance().digitsEquipAlt, x, y, 55, 0, 5, 8, 0, 0x14);
		}
		for (int i = 0; i < stringBuffer.length(); i++) {
			int n = stringBuffer.charAt(i) - 48;
			try {
				if (isPositive) {
					if (GameData.getInstance().digitsGold != null) {
						GameControl.drawImageRegion(GameData.getInstance().digitsGold, x + ((1 + i) * 7), y, n * 5, 0, 5, 8, 0, 0x14);
					}
				} else if (GameData.getInstance().digitsEquipAlt != null) {
					GameControl.drawImageRegion(GameData.getInstance().digitsEquipAlt, x + ((1 + i) * 7), y, n * 5, 0, 5, 8, 0, 0x14);
				}
			} catch (Exception ex) {
				System.err.println("Exception!! GameUI drawEquipNum: " + ex.toString());
			}
		}
	}

	public static void drawNumber(long c, int y, int r) {
		StringBuffer sbAppendLong = new StringBuffer();
		sbAppendLong.append(c);
		for (int idx = 0; idx < sbAppendLong.length(); idx++) {
			int digit = sbAppendLong.charAt(idx) - '0';
			GameControl.drawImageRegion(GameData.getInstance().coinDigits, y + (idx * 7), r, digit * 5, 0, 5, 8, 0, 0x14);
		}
	}

	public static void drawImage(Image i, short y, short dWidth, byte anchor) {
		if (i != null) {
			GameControl.drawImage(i, (short) y, (short) (dWidth + (Config.rowHeight - i.getHeight()) / 2), anchor);
		}
	}

	public static void drawSlotFrame(Graphics g, int l, int x, int y, int w, int height) {
		short s = (short) (x + 19);
		int billW = w - 19;
		g.setColor(11440201);
		g.fillRect(s, y, billW, height);
		g.setColor(8740692);
		g.drawLine(s, y, (s + billW) - 1, y);
		g.drawLine(s, y, s, (y + height) - 1);
		g.setColor(6298376);
		g.drawLine(s + 1, y + 1, (s + 1) + (billW - 2), y + 1);
		g.drawLine(s + 1, y + 2, s + 1, (y + height) - 2);
		g.setColor(11967068);
		g.drawLine((s + billW) - 2, y + 1, (s + billW) - 2, (y + 1 + height) - 2);
		g.drawLine(s + 1, (y + height) - 2, (s + 1) + (billW - 2), (y + height) - 2);
		g.setColor(16777164);
		g.drawLine(s, (y + height) - 1, (s + billW) - 1, (y + height) - 1);
		g.drawLine((s + billW) - 1, y, (s + billW) - 1, (y + height) - 1);
		if (l >= 0) {
			drawMoneyNum((long) l, (int) ((short) (s + 4)), y + 4);
		}
		drawCoinIcon(g, s - 19, y + 7);
	}

	private void addQueue(Vector vector) {
		if (this.queues == null) {
			Vector[] vectorArray = new Vector[1];
			int i = 0;
			vectorArray[i] = vector;
			this.queues = vectorArray;
		} else {
			Vector[] tmp = this.queues;
			this.queues = new Vector[this.queues.length + 1];
			System.arraycopy(tmp, 0, this.queues, 0, tmp.length);
			int lenCopy1 = tmp.length;
			this.queues[lenCopy1] = vector;
		}
	}

	public final void showContent(Hashtable hashtable, int i) {
		this.queues = null;
		GameData.getInstance().needsRedraw = true;
		if (GameMenu.getInstance() != null) {
			GameMenu.getInstance();
			GameMenu.setDataSource(hashtable, i);
		}
		buildItemDescription((Item) hashtable.get(Integer.valueOf(i)));
	}

	public final void setContent(Item el) {
		this.queues = null;
		GameData.getInstance().needsRedraw = true;
		buildItemDescription(el);
	}
    // ---- from GameScreen.9.java

  
  private void buildItemDescription(Item item)
  {
    if ((GameApp.getInstance().session != null) && (GameData.getInstance().player != null) && (item.goldCost != -1))
    {
      Vector lines = new Vector(1, 1);
      MemberInfo line;
      (line = new MemberInfo()).colour = 0;
      line.text = ("Giá: " + item.goldCost + " Vàng.");
      line.style = 1;
      lines.addElement(line);
      addQueue(lines);
    }
    if (item.sealed == 1) {
      if (Config.fontMetrics.stringWidth("Đã được niêm phong. Có thể xóa bỏ niêm phong bằng cách sử dụng “Quang Minh Chúc Phúc”!") > ArrayUtil.getWrapWidth())
      {
        Vector lines = new Vector(1, 1);
        MemberInfo line;
        (line = new MemberInfo()).colour = 16711680;
        line.text = "Đã được niêm phong.";
        line.style = 1;
        lines.addElement(line);
        addQueue(lines);
        Vector secondLines = new Vector(1, 1);
        MemberInfo secondLine;
        (secondLine = new MemberInfo()).colour = 16711680;
        secondLine.text = "Có thể xóa bỏ niêm phong bằng cách sử dụng “Quang Minh Chúc Phúc”!";
        secondLine.style = 1;
        secondLines.addElement(secondLine);
        addQueue(secondLines);
      }
      else
      {
        Vector lines = new Vector(1, 1);
        MemberInfo line;
        (line = new MemberInfo()).colour = 16711680;
        line.text = "Đã được niêm phong. Có thể xóa bỏ niêm phong bằng cách sử dụng “Quang Minh Chúc Phúc”!";
        line.style = 1;
        lines.addElement(line);
        addQueue(lines);
      }
    }
    Vector nameLines = new Vector(1, 1);
    MemberInfo nameLine;
    (nameLine = new MemberInfo()).text = (String.valueOf(item.quality) + " (" + Config.typeNames[item.typeIndex] + ")");
    nameLine.colour = item.nameColour;
    nameLine.style = 1;
    nameLine.style = 1;
    nameLines.addElement(nameLine);
    addQueue(nameLines);
    if (item.rangeIndex != -1)
    {
      Vector lines = new Vector(1, 1);
      MemberInfo line;
      (line = new MemberInfo()).colour = 0;
      line.text = Config.rangeNames[item.rangeIndex];
      line.style = 1;
      lines.addElement(line);
      addQueue(lines);
    }
    Vector tierLines = new Vector(1, 1);
    MemberInfo tierLine;
    (tierLine = new MemberInfo()).colour = 0;
    if ((item.tier > 0) && (item.tier <= 3))
    {
      tierLine.text = Config.tierNames[(item.tier - 1)];
      tierLine.style = 0;
      tierLines.addElement(tierLine);
      addQueue(tierLines);
    }
    Vector classLines = new Vector(1, 1);
    MemberInfo classLine = new MemberInfo();
    if (item.classReq >= 10)
    {
      classLine.text = Config.classNames[(item.classReq % 10)];
      classLine.style = 0;
      classLines.addElement(classLine);
      addQueue(classLines);
    }
    if (item.bindType != 1)
    {
      Vector lines = new Vector(1, 1);
      MemberInfo line;
      (line = new MemberInfo()).colour = 0;
      if (item.bindType == 2)
      {
        String bindText = "Khóa Sau Khi Trang Bị";
        if (item.lockState == 1) {
          bindText = bindText + " (Đã Khóa)";
        }
        if (item.lockState != 1) {
          bindText = bindText + " (Chưa Khóa)";
        }
        line.text = bindText;
      }
      else if (item.bindType == 3)
      {
        String bindText = "Khóa Sau Khi Nhận";
        if (item.lockState == 1) {
          bindText = bindText + " (Đã Khóa)";
        }
        if (item.lockState != 1) {
          bindText = bindText + " (Chưa Khóa)";
        }
        line.text = bindText;
      }
      line.style = 1;
      lines.addElement(line);
      addQueue(lines);
    }
    Vector requirementLines = new Vector(1, 1);
    MemberInfo requirementLine = new MemberInfo();
    if (item.classReq >= 10) {
      ItemUtil.skillName(item.classReq);
      if (ItemUtil.canUse(BattleUnit.current.skills, item.classReq)) {
        requirementLine.colour = 0;
      } else {
        requirementLine.colour = 16711680;
      }
      requirementLine.text = ("Phái Sử Dụng: " + ItemUtil.skillName(item.classReq));
      requirementLine.style = 0;
      requirementLines.addElement(requirementLine);
      addQueue(requirementLines);
    }
    if (item.tier > 0)
    {
      requirementLines = new Vector(1, 1);
      requirementLine = new MemberInfo();
      ItemUtil.skillName(item.tier);
      if (ItemUtil.hasSkill(BattleUnit.current.skills, item.tier)) {
        requirementLine.colour = 0;
      } else {
        requirementLine.colour = 16711680;
      }
      requirementLine.text = ("Phái Sử Dụng: " + ItemUtil.skillName(item.tier));
      requirementLine.style = 0;
      requirementLines.addElement(requirementLine);
      addQueue(requirementLines);
    }
    if (!GameData.getInstance().skipSpacing)
    {
      int remainder = GameMenu.getInstance().amountL * 3 % Config.itemsPerPage == 0 ? 0 : 1;
      String[] spacers = new String[GameMenu.getInstance().amountL * 3 / Config.itemsPerPage + remainder + 1];
      for (int i = 0; i < spacers.length; i++) {
        spacers[i] = " ";
      }
      for (int i = 0; i < spacers.length; i++)
      {
        Vector lines = new Vector(1, 1);
        MemberInfo line;
        (line = new MemberInfo()).colour = 0;
        line.text = spacers[i];
        line.style = 2;
        lines.addElement(line);
        addQueue(lines);
      }
      GameData.getInstance().spacerAdded = true;
    }
    // 1 for up to four element values, 2 for more
    byte elementLayout = 0;
    Vector extraLines;
    if (item.elements != null)
    {
      elementLayout = (byte)(item.elements.length <= 4 ? 1 : 2);
      if (!(extraLines = buildBonusLines(item.elements, item.statIds, item.statValues)).isEmpty()) {
        for (byte i = 0; i < extraLines.size(); i++)
        {
          Vector lines = new Vector(1, 1);
          MemberInfo line;
          (line = new MemberInfo()).colour = 0;
          line.text = ((String)extraLines.elementAt(i));
          line.style = 1;
          lines.addElement(line);
          addQueue(lines);
        }
      }
    }
    if (item.levelReq > 0)
    {
      Vector lines = new Vector(1, 1);
      StringBuffer buffer = new StringBuffer();
      MemberInfo line = new MemberInfo();
      (buffer = new StringBuffer()).append("Cấp Độ Yêu Cầu: ");
      buffer.append(item.levelReq);
      buffer.append(".");
      line.colour = (item.levelReq > BattleUnit.current.playerLevel ? 16711680 : 0);
      line.text = buffer.toString();
      line.style = 0;
      lines.addElement(line);
      addQueue(lines);
    }
    if (item.maxDurability > 0)
    {
      Vector lines = new Vector(1, 1);
      StringBuffer buffer;
      (buffer = new StringBuffer()).append("Độ Bền: ");
      buffer.append(item.durability);
      buffer.append(" / ");
      buffer.append(item.maxDurability);
      MemberInfo line = new MemberInfo();
      line.colour = 0;
      line.text = buffer.toString();
      line.style = 1;
      lines.addElement(line);
      addQueue(lines);
    }
    byte statIndex;
    if ((statIndex = indexOfId((byte)8, item.statIds)) != -1) {
      Vector lines = new Vector(1, 1);
      StringBuffer buffer;
      (buffer = new StringBuffer()).append("HP Tối Đa ");
      buffer.append("+ ");
      buffer.append(item.statValues[statIndex]);
      String[] wrapped = ArrayUtil.wrap(buffer.toString(), ArrayUtil.getWrapWidth());
      for (byte i = 0; i < wrapped.length; i++)
      {
        MemberInfo line;
        (line = new MemberInfo()).colour = 372752;
        line.text = wrapped[i];
        line.style = 1;
        lines.addElement(line);
      }
      addQueue(lines);
    }
    if ((statIndex = indexOfId((byte)9, item.statIds)) != -1)
    {
      Vector lines = new Vector(1, 1);
      StringBuffer buffer;
      (buffer = new StringBuffer()).append("Tái tạo ");
      buffer.append("+ ");
      buffer.append(item.statValues[statIndex]);
      buffer.append(" HP / giây");
      String[] wrapped = ArrayUtil.wrap(buffer.toString(), ArrayUtil.getWrapWidth());
      for (byte i = 0; i < wrapped.length; i++)
      {
        MemberInfo line;
        (line = new MemberInfo()).colour = 2157081;
        line.text = wrapped[i];
        line.style = 1;
        lines.addElement(line);
      }
      addQueue(lines);
    }
    if ((statIndex = indexOfId((byte)10, item.statIds)) != -1)
    {
      Vector lines = new Vector(1, 1);
      StringBuffer buffer;
      (buffer = new StringBuffer()).append("Hồi phục ");
      buffer.append("+ ");
      buffer.append(item.statValues[statIndex]);
      buffer.append(" HP / giây");
      String[] wrapped = ArrayUtil.wrap(buffer.toString(), ArrayUtil.getWrapWidth());
      for (byte i = 0; i < wrapped.length; i++)
      {
        MemberInfo line;
        (line = new MemberInfo()).colour = 318468;
        line.text = wrapped[i];
        line.style = 1;
        lines.addElement(line);
      }
      addQueue(lines);
    }
    if ((statIndex = indexOfId((byte)11, item.statIds)) != -1)
    {
      Vector lines = new Vector(1, 1);
      StringBuffer buffer;
      (buffer = new StringBuffer()).append("MP Tối Đa ");
      buffer.append("+ ");
      buffer.append(item.statValues[statIndex]);
      String[] wrapped = ArrayUtil.wrap(buffer.toString(), ArrayUtil.getWrapWidth());
      for (byte i = 0; i < wrapped.length; i++)
      {
        MemberInfo line;
        (line = new MemberInfo()).colour = 2649795;
        line.text = wrapped[i];
        line.style = 1;
        lines.addElement(line);
      }
      addQueue(lines);
    }
    if ((statIndex = indexOfId((byte)12, item.statIds)) != -1)
    {
      Vector lines = new Vector(1, 1);
      StringBuffer buffer;
      (buffer = new StringBuffer()).append("Tái tạo ");
      buffer.append("+ ");
      buffer.append(item.statValues[statIndex]);
      buffer.append(" MP / giây");
      String[] wrapped = ArrayUtil.wrap(buffer.toString(), ArrayUtil.getWrapWidth());
      for (byte i = 0; i < wrapped.length; i++)
      {
        MemberInfo line;
        (line = new MemberInfo()).colour = 2394099;
        line.text = wrapped[i];
        line.style = 1;
        lines.addElement(line);
      }
      addQueue(lines);
    }
    if ((statIndex = indexOfId((byte)13, item.statIds)) != -1)
    {
      Vector lines = new Vector(1, 1);
      StringBuffer buffer;
      (buffer = new StringBuffer()).append("Hồi phục ");
      buffer.append("+ ");
      buffer.append(item.statValues[statIndex]);
      buffer.append(" MP / giây");
      String[] wrapped = ArrayUtil.wrap(buffer.toString(), ArrayUtil.getWrapWidth());
      for (byte i = 0; i < wrapped.length; i++)
      {
        MemberInfo line;
        (line = new MemberInfo()).colour = 4299516;
        line.text = wrapped[i];
        line.style = 1;
        lines.addElement(line);
      }
      addQueue(lines);
    }
    if ((statIndex = indexOfId((byte)14, item.statIds)) != -1)
    {
      Vector lines = new Vector(1, 1);
      StringBuffer buffer;
      (buffer = new StringBuffer()).append("Sức Mạnh ");
      buffer.append("+ ");
      buffer.append(item.statValues[statIndex]);
      MemberInfo line;
      (line = new MemberInfo()).colour = 969327;
      line.text = buffer.toString();
      line.style = 1;
      lines.addElement(line);
      addQueue(lines);
    }
    if ((statIndex = indexOfId((byte)18, item.statIds)) != -1)
    {
      Vector lines = new Vector(1, 1);
      StringBuffer buffer;
      (buffer = new StringBuffer()).append("Nhanh Nhẹn ");
      buffer.append("+ ");
      buffer.append(item.statValues[statIndex]);
      MemberInfo line;
      (line = new MemberInfo()).colour = 969327;
      line.text = buffer.toString();
      line.style = 1;
      lines.addElement(line);
      addQueue(lines);
    }
    if ((statIndex = indexOfId((byte)16, item.statIds)) != -1)
    {
      Vector lines = new Vector(1, 1);
      StringBuffer buffer;
      (buffer = new StringBuffer()).append("Nhẫn Nại ");
      buffer.append("+ ");
      buffer.append(item.statValues[statIndex]);
      MemberInfo line;
      (line = new MemberInfo()).colour = 969327;
      line.text = buffer.toString();
      line.style = 1;
      lines.addElement(line);
      addQueue(lines);
    }
    if ((statIndex = indexOfId((byte)15, item.statIds)) != -1)
    {
      Vector lines = new Vector(1, 1);
      StringBuffer buffer;
      (buffer = new StringBuffer()).append("Trí Tuệ ");
      buffer.append("+ ");
      buffer.append(item.statValues[statIndex]);
      MemberInfo line;
      (line = new MemberInfo()).colour = 969327;
      line.text = buffer.toString();
      line.style = 1;
      lines.addElement(line);
      addQueue(lines);
    }
    if ((statIndex = indexOfId((byte)17, item.statIds)) != -1)
    {
      Vector lines = new Vector(1, 1);
      StringBuffer buffer;
      (buffer = new StringBuffer()).append("Tinh Thần ");
      buffer.append("+ ");
      buffer.append(item.statValues[statIndex]);
      MemberInfo line;
      (line = new MemberInfo()).colour = 969327;
      line.text = buffer.toString();
      line.style = 1;
      lines.addElement(line);
      addQueue(lines);
    }
    if ((statIndex = indexOfId((byte)19, item.statIds)) != -1)
    {
      Vector lines = new Vector(1, 1);
      StringBuffer buffer;
      (buffer = new StringBuffer()).append("May Mắn ");
      buffer.append("+ ");
      buffer.append(item.statValues[statIndex]);
      MemberInfo line;
      (line = new MemberInfo()).colour = 969327;
      line.text = buffer.toString();
      line.style = 1;
      lines.addElement(line);
      addQueue(lines);
    }
    byte physicalMinIndex = indexOfId((byte)20, item.statIds);
    byte physicalMaxIndex = indexOfId((byte)21, item.statIds);
    if (physicalMinIndex != -1)
    {
      Vector lines = new Vector(1, 1);
      StringBuffer buffer;
      (buffer = new StringBuffer()).append(item.statValues[physicalMinIndex] > 99999 ? "S.Thương V.Lý: " : "Sát Thương Vật Lý: ");
      buffer.append(item.statValues[physicalMinIndex]);
      buffer.append(" - ");
      buffer.append(item.statValues[physicalMaxIndex]);
      String[] wrapped = ArrayUtil.wrap(buffer.toString(), ArrayUtil.getWrapWidth());
      for (byte i = 0; i < wrapped.length; i++)
      {
        MemberInfo line;
        (line = new MemberInfo()).colour = 14112562;
        line.text = wrapped[i];
        line.style = 1;
        lines.addElement(line);
      }
      addQueue(lines);
    }
    if ((statIndex = indexOfId((byte)22, item.statIds)) != -1)
    {
      Vector lines = new Vector(1, 1);
      StringBuffer buffer;
      (buffer = new StringBuffer()).append(item.statValues[statIndex] > 99999 ? "S.Mạnh C.Kích " : "Sức Mạnh Công Kích ");
      buffer.append("+ ");
      buffer.append(item.statValues[statIndex]);
      String[] wrapped = ArrayUtil.wrap(buffer.toString(), ArrayUtil.getWrapWidth());
      for (byte i = 0; i < wrapped.length; i++)
      {
        MemberInfo line;
        (line = new MemberInfo()).colour = 14490163;
        line.text = wrapped[i];
        line.style = 1;
        lines.addElement(line);
      }
      addQueue(lines);
    }
    if (item.attackRange > 0)
    {
      Vector lines = new Vector(1, 1);
      StringBuffer buffer;
      (buffer = new StringBuffer()).append("Tầm Đánh: ");
      buffer.append(item.attackRange);
      MemberInfo line;
      (line = new MemberInfo()).colour = 0;
      line.text = buffer.toString();
      line.style = 1;
      lines.addElement(line);
      addQueue(lines);
    }
    if (item.attackSpeed > 0)
    {
      Vector lines = new Vector(1, 1);
      StringBuffer buffer;
      (buffer = new StringBuffer()).append("Tốc Độ Đánh: ");
      buffer.append(item.attackSpeed / 1000);
      buffer.append(".");
      buffer.append(item.attackSpeed % 1000 / 100);
      MemberInfo line;
      (line = new MemberInfo()).colour = 0;
      line.text = buffer.toString();
      line.style = 1;
      lines.addElement(line);
      addQueue(lines);
    }
    if ((statIndex = indexOfId((byte)25, item.statIds)) != -1)
    {
      Vector lines = new Vector(1, 1);
      StringBuffer buffer;
      (buffer = new StringBuffer()).append("Phòng Thủ ");
      buffer.append("+ ");
      buffer.append(item.statValues[statIndex]);
      String[] wrapped = ArrayUtil.wrap(buffer.toString(), ArrayUtil.getWrapWidth());
      for (byte i = 0; i < wrapped.length; i++)
      {
        MemberInfo line;
        (line = new MemberInfo()).colour = 8347963;
        line.text = wrapped[i];
        line.style = 1;
        lines.addElement(line);
      }
      addQueue(lines);
    }
    String defenseIgnore;
    if ((defenseIgnore = item.defenseIgnore) != null)
    {
      Vector lines = new Vector(1, 1);
      StringBuffer buffer;
      (buffer = new StringBuffer()).append("Xuyên Phòng Thủ ");
      buffer.append("+ ");
      buffer.append(defenseIgnore);
      String[] wrapped = ArrayUtil.wrap(buffer.toString(), ArrayUtil.getWrapWidth());
      for (byte i = 0; i < wrapped.length; i++)
      {
        MemberInfo line;
        (line = new MemberInfo()).colour = 12587840;
        line.text = wrapped[i];
        line.style = 1;
        lines.addElement(line);
      }
      addQueue(lines);
    }
    if (item.critRate > 0)
    {
      Vector lines = new Vector(1, 1);
      StringBuffer buffer;
      (buffer = new StringBuffer()).append("Bạo Kích Vật Lý ");
      buffer.append("+ ");
      buffer.append(item.critRate);
      buffer.append("%");
      MemberInfo line;
      (line = new MemberInfo()).colour = 969327;
      line.text = buffer.toString();
      line.style = 1;
      lines.addElement(line);
      addQueue(lines);
    }
    byte magicMinIndex = indexOfId((byte)28, item.statIds);
    byte magicMaxIndex = indexOfId((byte)29, item.statIds);
    if (magicMinIndex != -1)
    {
      Vector lines = new Vector(1, 1);
      StringBuffer buffer;
      (buffer = new StringBuffer()).append(item.statValues[magicMinIndex] > 99999 ? "S.Thương P.Thuật: " : "Sát Thương Phép Thuật: ");
      buffer.append(item.statValues[magicMinIndex]);
      buffer.append(" - ");
      buffer.append(item.statValues[magicMaxIndex]);
      String[] wrapped = ArrayUtil.wrap(buffer.toString(), ArrayUtil.getWrapWidth());
      for (byte i = 0; i < wrapped.length; i++)
      {
        MemberInfo line;
        (line = new MemberInfo()).colour = 3510004;
        line.text = wrapped[i];
        line.style = 1;
        lines.addElement(line);
      }
      addQueue(lines);
    }
    if ((statIndex = indexOfId((byte)30, item.statIds)) != -1)
    {
      Vector lines = new Vector(1, 1);
      StringBuffer buffer;
      (buffer = new StringBuffer()).append(item.statValues[statIndex] > 99999 ? "S.Mạnh P.Thuật " : "Sức Mạnh Phép Thuật ");
      buffer.append("+ ");
      buffer.append(item.statValues[statIndex]);
      String[] wrapped = ArrayUtil.wrap(buffer.toString(), ArrayUtil.getWrapWidth());
      for (byte i = 0; i < wrapped.length; i++)
      {
        MemberInfo line;
        (line = new MemberInfo()).colour = 4498341;
        line.text = wrapped[i];
        line.style = 1;
        lines.addElement(line);
      }
      addQueue(lines);
    }
    byte lightMinIndex = indexOfId((byte)31, item.statIds);
    byte lightMaxIndex = indexOfId((byte)32, item.statIds);
    if (lightMinIndex != -1)
    {
      Vector lines = new Vector(1, 1);
      StringBuffer buffer;
      (buffer = new StringBuffer()).append("Quang Công: ");
      buffer.append(item.statValues[lightMinIndex]);
      buffer.append(" - ");
      buffer.append(item.statValues[lightMaxIndex]);
      if ((elementLayout != 0) && (item.elements[(elementLayout == 1 ? 2 : 4)] > 0))
      {
        // element value times the average damage, divided by ten and rounded
        int bonus = (item.elements[(elementLayout == 1 ? 2 : 4)] * ((item.statValues[lightMinIndex] + item.statValues[lightMaxIndex]) / 2) * 10 + 50) / 100;
        buffer.append(" (");
        buffer.append(bonus);
        buffer.append(")");
      }
      String[] wrapped = ArrayUtil.wrap(buffer.toString(), ArrayUtil.getWrapWidth());
      for (byte i = 0; i < wrapped.length; i++)
      {
        MemberInfo line;
        (line = new MemberInfo()).colour = 0;
        line.text = wrapped[i];
        line.style = 1;
        lines.addElement(line);
      }
      addQueue(lines);
    }
    byte darkMinIndex = indexOfId((byte)33, item.statIds);
    byte darkMaxIndex = indexOfId((byte)34, item.statIds);
    if (darkMinIndex != -1)
    {
      Vector lines = new Vector(1, 1);
      StringBuffer buffer;
      (buffer = new StringBuffer()).append("Hắc Công: ");
      buffer.append(item.statValues[darkMinIndex]);
      buffer.append(" - ");
      buffer.append(item.statValues[darkMaxIndex]);
      if ((elementLayout != 0) && (item.elements[(elementLayout == 1 ? 2 : 4)] > 0))
      {
        int bonus = (item.elements[(elementLayout == 1 ? 2 : 4)] * ((item.statValues[darkMinIndex] + item.statValues[darkMaxIndex]) / 2) * 10 + 50) / 100;
        buffer.append(" (");
        buffer.append(bonus);
        buffer.append(")");
      }
      String[] wrapped = ArrayUtil.wrap(buffer.toString(), ArrayUtil.getWrapWidth());
      for (byte i = 0; i < wrapped.length; i++)
      {
        MemberInfo line;
        (line = new MemberInfo()).colour = 0;
        line.text = wrapped[i];
        line.style = 1;
        lines.addElement(line);
      }
      addQueue(lines);
    }
    byte fireMinIndex = indexOfId((byte)35, item.statIds);
    byte fireMaxIndex = indexOfId((byte)36, item.statIds);
    if (fireMinIndex != -1)
    {
      Vector lines = new Vector(1, 1);
      StringBuffer buffer;
      (buffer = new StringBuffer()).append("Hỏa Công: ");
      buffer.append(item.statValues[fireMinIndex]);
      buffer.append(" - ");
      buffer.append(item.statValues[fireMaxIndex]);
      if ((elementLayout != 0) && (item.elements[(elementLayout == 1 ? 2 : 4)] > 0))
      {
        int bonus = (item.elements[(elementLayout == 1 ? 2 : 4)] * ((item.statValues[fireMinIndex] + item.statValues[fireMaxIndex]) / 2) * 10 + 50) / 100;
        buffer.append(" (");
        buffer.append(bonus);
        buffer.append(")");
      }
      String[] wrapped = ArrayUtil.wrap(buffer.toString(), ArrayUtil.getWrapWidth());
      for (byte i = 0; i < wrapped.length; i++)
      {
        MemberInfo line;
        (line = new MemberInfo()).colour = 0;
        line.text = wrapped[i];
        line.style = 1;
        lines.addElement(line);
      }
      addQueue(lines);
    }
    byte iceMinIndex = indexOfId((byte)37, item.statIds);
    byte iceMaxIndex = indexOfId((byte)38, item.statIds);
    if (iceMinIndex != -1)
    {
      Vector lines = new Vector(1, 1);
      StringBuffer buffer;
      (buffer = new StringBuffer()).append("Băng Công: ");
      buffer.append(item.statValues[iceMinIndex]);
      buffer.append(" - ");
      buffer.append(item.statValues[iceMaxIndex]);
      if ((elementLayout != 0) && (item.elements[(elementLayout == 1 ? 2 : 4)] > 0))
      {
        int bonus = (item.elements[(elementLayout == 1 ? 2 : 4)] * ((item.statValues[iceMinIndex] + item.statValues[iceMaxIndex]) / 2) * 10 + 50) / 100;
        buffer.append(" (");
        buffer.append(bonus);
        buffer.append(")");
      }
      String[] wrapped = ArrayUtil.wrap(buffer.toString(), ArrayUtil.getWrapWidth());
      for (byte i = 0; i < wrapped.length; i++)
      {
        MemberInfo line;
        (line = new MemberInfo()).colour = 0;
        line.text = wrapped[i];
        line.style = 1;
        lines.addElement(line);
      }
      addQueue(lines);
    }
    byte earthMinIndex = indexOfId((byte)39, item.statIds);
    byte earthMaxIndex = indexOfId((byte)40, item.statIds);
    if (earthMinIndex != -1)
    {
      Vector lines = new Vector(1, 1);
      StringBuffer buffer;
      (buffer = new StringBuffer()).append("Thổ Công: ");
      buffer.append(item.statValues[earthMinIndex]);
      buffer.append(" - ");
      buffer.append(item.statValues[earthMaxIndex]);
      if ((elementLayout != 0) && (item.elements[(elementLayout == 1 ? 2 : 4)] > 0))
      {
        int bonus = (item.elements[(elementLayout == 1 ? 2 : 4)] * ((item.statValues[earthMinIndex] + item.statValues[earthMaxIndex]) / 2) * 10 + 50) / 100;
        buffer.append(" (");
        buffer.append(bonus);
        buffer.append(")");
      }
      String[] wrapped = ArrayUtil.wrap(buffer.toString(), ArrayUtil.getWrapWidth());
      for (byte i = 0; i < wrapped.length; i++)
      {
        MemberInfo line;
        (line = new MemberInfo()).colour = 0;
        line.text = wrapped[i];
        line.style = 1;
        lines.addElement(line);
      }
      addQueue(lines);
    }
    if ((statIndex = indexOfId((byte)41, item.statIds)) != -1)
    {
      Vector lines = new Vector(1, 1);
      StringBuffer buffer;
      (buffer = new StringBuffer()).append("Kháng Phép (Ngũ Hành) ");
      buffer.append("+ ");
      buffer.append(item.statValues[statIndex]);
      String[] wrapped = ArrayUtil.wrap(buffer.toString(), ArrayUtil.getWrapWidth());
      for (byte i = 0; i < wrapped.length; i++)
      {
        MemberInfo line;
        (line = new MemberInfo()).colour = 2126770;
        line.text = wrapped[i];
        line.style = 1;
        lines.addElement(line);
      }
      addQueue(lines);
    }
    if (!(extraLines = buildResistLines(item.elements, item.statIds, item.statValues)).isEmpty()) {
      for (byte i = 0; i < extraLines.size(); i++)
      {
        Vector lines = new Vector(1, 1);
        MemberInfo line;
        (line = new MemberInfo()).colour = 0;
        line.text = ((String)extraLines.elementAt(i));
        line.style = 1;
        lines.addElement(line);
        addQueue(lines);
      }
    }
    String magicIgnore;
    if ((magicIgnore = item.magicIgnore) != null)
    {
      Vector lines = new Vector(1, 1);
      StringBuffer buffer;
      (buffer = new StringBuffer()).append("Xuyên Kháng Phép (Ngũ Hành) ");
      buffer.append("+ ");
      buffer.append(magicIgnore);
      String[] wrapped = ArrayUtil.wrap(buffer.toString(), ArrayUtil.getWrapWidth());
      for (byte i = 0; i < wrapped.length; i++)
      {
        MemberInfo line;
        (line = new MemberInfo()).colour = 3765967;
        line.text = wrapped[i];
        line.style = 1;
        lines.addElement(line);
      }
      addQueue(lines);
    }
    if (item.skillCritRate > 0)
    {
      Vector lines = new Vector(1, 1);
      StringBuffer buffer;
      (buffer = new StringBuffer()).append("Bạo Kích Phép Thuật ");
      buffer.append("+ ");
      buffer.append(item.skillCritRate);
      buffer.append("%");
      MemberInfo line;
      (line = new MemberInfo()).colour = 969327;
      line.text = buffer.toString();
      line.style = 1;
      lines.addElement(line);
      addQueue(lines);
    }
    if (item.hitRate > 0)
    {
      Vector lines = new Vector(1, 1);
      StringBuffer buffer;
      (buffer = new StringBuffer()).append("Tỉ Lệ Đánh ");
      buffer.append("+ ");
      buffer.append(item.hitRate);
      buffer.append("%");
      MemberInfo line;
      (line = new MemberInfo()).colour = 969327;
      line.text = buffer.toString();
      line.style = 1;
      lines.addElement(line);
      addQueue(lines);
    }
    if (item.dodgeRate > 0)
    {
      Vector lines = new Vector(1, 1);
      StringBuffer buffer;
      (buffer = new StringBuffer()).append("Né Tránh ");
      buffer.append("+ ");
      buffer.append(item.dodgeRate);
      buffer.append("%");
      MemberInfo line;
      (line = new MemberInfo()).colour = 969327;
      line.text = buffer.toString();
      line.style = 1;
      lines.addElement(line);
      addQueue(lines);
    }
    if ((statIndex = indexOfId((byte)81, item.statIds)) != -1)
    {
      Vector lines = new Vector(1, 1);
      StringBuffer buffer;
      (buffer = new StringBuffer()).append("Sáo Trang: ");
      buffer.append(item.statValues[statIndex]);
      MemberInfo line;
      (line = new MemberInfo()).colour = 969327;
      line.text = buffer.toString();
      line.style = 1;
      lines.addElement(line);
      addQueue(lines);
    }
    if ((statIndex = indexOfId((byte)82, item.statIds)) != -1)
    {
      Vector lines = new Vector(1, 1);
      StringBuffer buffer;
      (buffer = new StringBuffer()).append("Mô Tả: ");
      buffer.append(item.statValues[statIndex]);
      MemberInfo line;
      (line = new MemberInfo()).colour = 969327;
      line.text = buffer.toString();
      line.style = 1;
      lines.addElement(line);
      addQueue(lines);
    }
    if (item.goldCost == -1)
    {
      Vector lines = new Vector(1, 1);
      StringBuffer buffer;
      (buffer = new StringBuffer()).append("Giá: ");
      buffer.append(item.coinCost);
      buffer.append(" Vàng.");
      MemberInfo line;
      (line = new MemberInfo()).colour = 0;
      line.text = buffer.toString();
      line.style = 1;
      lines.addElement(line);
      addQueue(lines);
    }
    if ((item.description != null) && (!item.description.equals("")))
    {
      Vector lines = new Vector(1, 1);
      MemberInfo line;
      (line = new MemberInfo()).colour = 0;
      line.text = "";
      line.style = 1;
      lines.addElement(line);
      addQueue(lines);
      Vector descriptionLines = new Vector(1, 1);
      String[] wrapped = ArrayUtil.wrap(ArrayUtil.cleanText(item.description), ArrayUtil.getWrapWidth());
      for (byte i = 0; i < wrapped.length; i++)
      {
        MemberInfo descriptionLine;
        (descriptionLine = new MemberInfo()).colour = 4217288;
        descriptionLine.text = wrapped[i];
        descriptionLine.style = 1;
        descriptionLines.addElement(descriptionLine);
      }
      addQueue(descriptionLines);
    }
  }
    // ---- from GameScreen.10.java


    private static Vector buildResistLines(byte[] upgradeRates, byte[] statIds, int[] statValues) {
        byte tier = 0;
        if (upgradeRates != null) {
            tier = (byte) (upgradeRates.length > 4 ? 2 : (upgradeRates.length == 4 ? 1 : 0));
        }
        byte rateIndex = (byte) (tier == 2 ? 3 : (tier == 1 ? 1 : 2));
        Vector lines = new Vector(1, 1);
        byte index;
        if ((index = (byte) indexOfId((byte) 42, statIds)) != -1) {
            StringBuffer line;
            (line = new StringBuffer()).append("Kháng Quang ");
            line.append("+ ");
            line.append(statValues[index]);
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

    private static Vector buildBonusLines(byte[] upgradeRates, byte[] statIds, int[] statValues) {

        Vector lines = new Vector(1, 1);
        byte tier = 0;
        if (upgradeRates != null) {
            tier = (byte) (upgradeRates.length > 4 ? 2 : (upgradeRates.length == 4 ? 1 : 0));
        }
        byte rateIndex = (byte) (tier == 2 ? 2 : 0);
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

    public static int getValueFor(byte id, byte[] ids, int[] values) {
        byte index;
        return (index = (byte) indexOfId(id, ids)) != -1 ? values[index] : 0;
    }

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

    public static void loadSkillSlots(int[][] slots, short[] iconIds, String[] names) {
        GameData.getInstance().slotTable = new int[26][6];
        GameData.getInstance().slotImages = new Image[26];
        GameData.getInstance().slotNames = new String[26];
        GameData.getInstance().slotValues = new short[26];
        int needsRefresh = 0;

        for (byte slot = 0; slot < 26; ++slot) {
            if (slots[slot][4] == 2) {
                if (GameData.getInstance().skills != null) {
                    needsRefresh = 1;
                } else {
                    // The skill list is not loaded yet, so skill slots are dropped; this also rewrites the
                    // caller's slots array.
                    slots[slot][4] = 0;
                }
            } else if (slots[slot][4] == 3) {
                GameData.getInstance().slotValues[slot] = iconIds[slot];
                GameData.getInstance().slotImages[slot] = ImageLoader.loadImage(String.valueOf(iconIds[slot]), GameControl.getPropPrefix());
                GameData.getInstance().slotNames[slot] = names[slot];
            }

            for (byte column = 0; column < slots[slot].length; ++column) {
                GameData.getInstance().slotTable[slot][column] = slots[slot][column];
            }
        }

        if (needsRefresh != 0) {
            refreshSlotOwners();
        }

        for (byte slot = 0; slot < 26; ++slot) {
            if (GameData.getInstance().slotTable[slot][4] == 1) {
                GameData.getInstance().slotValues[slot] = getSkillId((byte) GameData.getInstance().slotTable[slot][0]);
                GameData.getInstance().slotImages[slot] = ImageLoader.loadImage(String.valueOf(getSkillId((byte) GameData.getInstance().slotTable[slot][0])), GameControl.getSysPrefix());
                GameData.getInstance().slotNames[slot] = getSkillName((byte) GameData.getInstance().slotTable[slot][0]);
            }
        }
    }

    /**
     * Every skill's back-reference is reset first, so only skills still named by a slot get one.
     * If two slots name the same skill id, both point at the first matching entry, and the skill
     * keeps the later slot number. skills must be loaded whenever any row is kind 2 (a skill slot).
     */
    public static void refreshSlotOwners() {
        if (GameData.getInstance().skills != null) {
            for (int i = 0; i < GameData.getInstance().skills.size(); ++i) {
                ((ItemInfo) GameData.getInstance().skills.elementAt(i)).slotIndex = -1;
            }
        }

        for (byte slot = 0; slot < 26; ++slot) {
            if (GameData.getInstance().slotTable[slot][4] == 2) {
                int index = 0;
                while (true) {
                    // the skill is no longer listed
                    if (index >= GameData.getInstance().skills.size()) {
                        clearSlot(slot);
                        break;
                    }
                    ItemInfo item;
                    if ((item = (ItemInfo) GameData.getInstance().skills.elementAt(index)).id == GameData.getInstance().slotTable[slot][0]) {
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

    private static void clearSlot(byte slot) {
        if (GameData.getInstance().slotTable[slot][4] == 2) {
            int index;
            if ((index = GameData.getInstance().slotTable[slot][3]) < GameData.getInstance().skills.size()
                    && GameData.getInstance().slotTable[slot][0] == ((ItemInfo) GameData.getInstance().skills.elementAt(index)).id) {
                ((ItemInfo) GameData.getInstance().skills.elementAt(index)).slotIndex = -1;
            }
        } else if (GameData.getInstance().slotTable[slot][4] == 3
                && (isStateActive(36) || isStateActive(38) || isStateActive(39))) {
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

    public static void setSlotData(byte slot, int column1, int column2, int column3) {
        if (GameData.getInstance().slotTable[slot][4] == 3) {
            GameData.getInstance().slotTable[slot][1] = column1;
            GameData.getInstance().slotTable[slot][2] = column2;
            GameData.getInstance().slotTable[slot][3] = column3;
        }
    }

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
        GameData.getInstance().slotValues[slot] = (byte) GameData.getInstance().slotTable[slot][0];
        GameData.getInstance().slotImages[slot] = ImageLoader.loadImage(String.valueOf(getSkillId((byte) GameData.getInstance().slotTable[slot][0])), GameControl.getSysPrefix());
        GameData.getInstance().slotNames[slot] = getSkillName(skillId);
        GameData.getInstance().slotTable[slot][4] = 1;
    }

    public static void syncSlots(byte[] slots) {
        boolean changed = false;

        for (byte i = 0; i < 4; ++i) {
            if (ConnectionState.getInstance().keys[i] != ConnectionState.keyOf(slots[i])) {
                changed = true;
                break;
            }
        }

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


            clearSlot(slots[index]);
            clearSlot((byte) (slots[index] + 13));
            assignSlot(slots[index], (byte) (index + 1));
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
        GameControl.getInstance().removeState(4);
        GameControl.getInstance().createState((byte) 3);
        GameMenu.getInstance().resetState2();
        GameMenu.getInstance().onCommand(type, title);
    }

    public static String getSkillName(byte skillId) {
        GameMenu.getInstance().options = ResourceTable.names;

        for (int i = 0; i < ResourceTable.ids.length; ++i) {
            if (ResourceTable.ids[i] == skillId) {
                return ResourceTable.names[i];
            }
        }

        return GameMenu.getInstance().options[skillId];
    }

    private static byte getSkillId(byte skillId) {
        for (int i = 0; i < ResourceTable.ids.length; ++i) {
            if (ResourceTable.ids[i] == skillId) {
                return (byte) ResourceTable.groupIds[i];
            }
        }

        return skillId;
    }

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
            // the first group (the first tab) and the cell of the bar the page has just built
            GameMenu.getInstance().selectItem((Hashtable) GameData.getInstance().itemGroups.get(GameData.getInstance().itemGroups.keySet().iterator().next()), GameData.getInstance().itemBar.getIndex());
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

    private static void collectTargets(Vector vector) {
        if (vector != null) {
            vector.removeAllElements();
        }

    }

    private void trackEntity(Entity actor) {
        if (dirtyMisc) {
            addCandidate(coreStatLines, actor, true);
        }

        if (dirty || dirtyExtra || needsUpdate) {
            addCandidate(itemRegistry, actor, false);
        }
    }
    // ---- from GameScreen.11.java


    
    // Adds the unit to the list, sorted by priority (highest first), then by distance (nearest first)
    private static void addCandidate(Vector vector, ItemUtil unit, boolean close) {
        byte type;
        if( unit.id == BattleUnit.current.id ) return;
        if( (type = unit.type) == 1 || type == 3 || type == 2 || type == 4 || type == 5 ) {
            
            Candidate entry = new Candidate();
            entry.tileDistance = distanceTo(unit);
            entry.id = unit.id;
            entry.type = unit.type;
            entry.tileX = unit.tileX;
            entry.tileY = unit.tileY;
            entry.firstOpen = unit.isAlly;
            entry.priority = priorityOf(entry);
            if( inRange(entry, close) ) {
                int n;
                if( (n = vector.size()) == 0 ) { vector.addElement(entry); return; }
                for( int i = 0; i < n; i++ ) {
                    Candidate e = (Candidate)vector.elementAt(i);
                    
                    if( entry.priority > e.priority || (entry.priority == e.priority && entry.tileDistance < e.tileDistance) ) {
                        vector.insertElementAt(entry, i);
                        return;
                    }
                    if( i == n - 1 ) { vector.addElement(entry); return; }
                }
            }
        }
    }

    
    // Picks a candidate and makes it the current unit's target; returns its index, or -1 if the list is empty
    private static int selectNextTarget(Vector vector, int startIndex, int minPriority, int maxPriority, boolean useRange) {
        int n, result;
        if( (n = vector.size()) != 0 ) {
            int   best         = -1;
            int bestDist = 0x31;
            if( startIndex >= n ) startIndex = 0;
            if( useRange ) {
                boolean found = false;
                for( int i = 0; i < n; i++ ) {
                    Candidate entry = (Candidate)vector.elementAt(i);
                    if( i >= startIndex && entry.priority >= minPriority && (maxPriority == -1 || maxPriority >= 0 && entry.priority <= maxPriority) ) found = true;
                }
                if( !found ) startIndex = 0;
            }
            for( int i = 0; i < n; i++ ) {
                Candidate entry = (Candidate)vector.elementAt(i);
                if( i < startIndex || entry.priority < minPriority ) continue;
                byte p = entry.priority;
                int d = entry.tileDistance;
                if( useRange ) {
                    if( (p >= minPriority && maxPriority == -1) || (maxPriority >= 0 && p <= maxPriority) ) { best = i; break; }
                } else if( d < bestDist ) { best = i; bestDist = d; }
            }
            result = best;
            if( best != -1 ) {
                Candidate e;
                if( (e = (Candidate)vector.elementAt(best)) != null ) {
                    byte type = e.type;
                    int   id  = e.id;
                    if( type == 2 && GameData.getInstance().players != null ) { OtherPlayer p; p = (OtherPlayer)GameData.getInstance().players.get(id); BattleUnit.current.setTarget((ItemUtil)p); return result; }
                    if( type == 3 && GameData.getInstance().monsters != null ) {
                        MonsterEntity m;
                        m = (MonsterEntity)GameData.getInstance().monsters.get(id);
                        BattleUnit.current.setTargetMonster(m);
                        return result;
                    }
                    if( type == 1 && GameData.getInstance().npcs != null ) { NpcEntity       npc; npc = (NpcEntity)GameData.getInstance().npcs.get(id); BattleUnit.current.setTargetTower(npc); return result; }
                    if( type == 4 && GameData.getInstance().messages != null ) { MessageEntry chest;  chest = (MessageEntry)GameData.getInstance().messages.get(id); BattleUnit.current.setTargetShop(chest); return result; }
                    if( type == 5 && GameData.getInstance().teams != null ) { TeamMember item;   item = (TeamMember)GameData.getInstance().teams.get(id); BattleUnit.current.setTargetGate(item); return result; }
                }
            }
            return result;
        } else if( GameData.getInstance().focusId >= 0 ) BattleUnit.current.resetTarget();
        result = -1;
        return result;
    }

    
    private static int distanceTo(ItemUtil unit) { return (int)(MathUtil.abs(unit.tileX - BattleUnit.current.tileX) + MathUtil.abs(unit.tileY - BattleUnit.current.tileY)); }

    
    private static byte priorityOf(Candidate entry) {
        int p = -1;
        byte a;
        if( (a = entry.type) == 3 ) p = 3;
        if( a == 2 ) {
            if( entry.firstOpen ) p = 1;
            else p = 3;
        }
        if( a == 1 ) p = 2;
        if( a == 4 || a == 5 ) p = 0;
        return (byte)p;
    }

    private static boolean inRange(Candidate entry, boolean close) { return withinRange(entry.tileX, entry.tileY, close); }

    
    private static boolean withinRange(byte x, byte y, boolean close) {
        int width;
        int height;
        if( close ) { width = 7; height = 7; }
        else { width = 14; height = 14; }
        int[] bounds = computeBounds(width, height, close);
        return MathUtil.overlaps(bounds, x, 1, y, 1);
    }

    
    // Returns {x, y, width, height} in tiles: the area in front of the current unit (or the whole view when not close), clipped to the view
    private static int[] computeBounds(int width, int height, boolean close) {
        int[] bounds = new int[4];
        byte tx = BattleUnit.current.tileX, ty = BattleUnit.current.tileY;
        if( BattleUnit.current.facing == 1 ) {
            if( close ) { bounds[0] = tx - width / 2; bounds[1] = ty - height; }
            else { bounds[0] = tx - width / 2; bounds[1] = ty - height / 2; }
            bounds[2] = bounds[0] + width; bounds[3] = bounds[1] + height;
        } else if( BattleUnit.current.facing == 2 ) {
            if( close ) { bounds[0] = tx - width / 2; bounds[1] = ty; }
            else { bounds[0] = tx - width / 2; bounds[1] = ty - height / 2; }
            bounds[2] = bounds[0] + width; bounds[3] = bounds[1] + height;
        } else if( BattleUnit.current.facing == 3 ) {
            if( close ) { bounds[0] = tx - height; bounds[1] = ty - width / 2; }
            else { bounds[0] = tx - height / 2; bounds[1] = ty - width / 2; }
            bounds[2] = bounds[0] + height; bounds[3] = bounds[1] + width;
        } else if( BattleUnit.current.facing == 4 ) {
            if( close ) { bounds[0] = tx; bounds[1] = ty - height / 2; }
            else { bounds[0] = tx - width / 2; bounds[1] = ty - height / 2; }
            bounds[2] = bounds[0] + height; bounds[3] = bounds[1] + width;
        }
        bounds[0] = Math.max(bounds[0], GameData.getInstance().scrollX / 16);
        bounds[1] = Math.max(bounds[1], GameData.getInstance().scrollY / 16);
        bounds[2] = Math.min(bounds[2], (GameData.getInstance().scrollX + LevelData.instance.mapWidth) / 16);
        bounds[3] = Math.min(bounds[3], (GameData.getInstance().scrollY + LevelData.instance.mapHeight) / 16);
        if( !close ) {
            bounds[0] = GameData.getInstance().scrollX / 16;
            bounds[1] = GameData.getInstance().scrollY / 16;
            bounds[2] = (GameData.getInstance().scrollX + LevelData.instance.mapWidth) / 16;
            bounds[3] = (GameData.getInstance().scrollY + LevelData.instance.mapHeight) / 16;
        }
        bounds[2] -= bounds[0]; bounds[3] -= bounds[1];
        return bounds;
    }

    // ---- names other files call these members by

    /** GameMenu's short name for getInstance. */
    public static GameScreen a() {
        return getInstance();
    }

    /** The flag id of the item whose detail GameMenu shows last. */
    public static int detailId;

    public static void setDetailId(int id) {
        detailId = id;
    }

    /** Called by the NPC quest page once every listed quest is complete: the quest marks are rebuilt. */
    public void updateQuestState(short state) {
        refreshActiveQuests();
    }

    /** Key plan page -82: applies the chosen plan and saves it with the settings. */
    public static void a(byte plan) {
        ConnectionState.getInstance().setKeyPlan(plan);
        ConstantsA.keyPlan = plan;
        ConstantsA.save();
    }

    /** GameMenu's short name for sendDialog. */
    public static void a(byte command, String[] labels, byte state) {
        sendDialog(command, labels, state);
    }

    /** GameMenu's name for sendDialog. */
    public static void showMenu(byte command, String[] labels, byte state) {
        sendDialog(command, labels, state);
    }

    /** The names GameMenu and PacketDispatcher use for cacheSprite. */
    public static void addProp(int key, String group) {
        cacheSprite(key, group);
    }

    public static void addProperty(int key, String group) {
        cacheSprite(key, group);
    }

    public static void loadImage(int key, String group) {
        cacheSprite(key, group);
    }

    public static void loadIcon(int key, String group) {
        cacheSprite(key, group);
    }

    /** BattleUnit's name for computeAttackDirection. */
    public static byte getDirectionName(byte srcX, byte srcY, byte srcSkill, byte dstX, byte dstY, byte dstSkill) {
        return computeAttackDirection(srcX, srcY, srcSkill, dstX, dstY, dstSkill);
    }

    /** GameMenu's names for drawLines. */
    public static void drawTextLines(Graphics g, String[] lines, int x, int y) {
        drawLines(g, lines, x, y);
    }

    public static void drawHints(Graphics g, String[] lines, short x, short y) {
        drawLines(g, lines, x, y);
    }

    /** Key 512 in the quick-slot menu switches the quick-bar bank, as it does in game. */
    public final void closePanel() {
        toggleTab();
    }

    /** BattleUnit's name for toDigitBytes (the target level digits in extraB). */
    public static byte[] getValueFor(int value) {
        return toDigitBytes(value);
    }

    /**
     * Messages 7436 (kind 1) and 11540 (kind 2): the use delay of an item (kind 1, quick slots of
     * kind 3) or a skill (kind 2, quick slots of kind 2) bound to id, in seconds. Both the time
     * left and the full time are set, so the slot's cooldown overlay starts full.
     */
    public final void setItemTimer(int id, byte seconds, byte kind) {
        int slotKind = kind == 2 ? 2 : 3;
        for (byte slot = 0; slot < 26; ++slot) {
            if (GameData.getInstance().slotTable[slot][4] == slotKind && GameData.getInstance().slotTable[slot][0] == id) {
                GameData.getInstance().slotTable[slot][1] = seconds * 1000;
                GameData.getInstance().slotTable[slot][2] = seconds * 1000;
            }
        }
    }

    /**
     * Message 7445: a timer running from start to end (ms). Kind 1 shows the prop icon numbered
     * value for the time left (update counts propTimer down); any other kind runs the clock that
     * drawTimer shows under the coordinates.
     */
    public final void showTimer(byte kind, int start, int end, short value) {
        int left = end > start ? end - start : 0;
        if (kind == 1) {
            GameData.propId = value;
            GameData.propImage = null;
            GameData.propTimer = left;
        } else {
            GameData.countdownMillis = left;
            if (GameData.clockIcon == null) {
                GameData.clockIcon = ImageLoader.load("clock", "ingame");
            }
        }
    }

    /** PacketDispatcher's name for refreshActiveQuests, called after the party list changes. */
    public final void sortEntries() {
        refreshActiveQuests();
    }

    /** PacketDispatcher's name for showDialog(byte, String): opens the menu for command type. */
    public static void setStateTitle(byte type, String title) {
        showDialog(type, title);
    }

    /** PacketDispatcher's name for initMap, called once the requested map data has arrived. */
    public final void openMap() {
        initMap();
    }

    /**
     * Stores a map object in the GameData table for its type, the same tables selectNextTarget
     * reads: 1 npcs, 2 players, 3 monsters, 4 messages, 5 teams. A table is created on first use.
     */
    public static void addEntity(Entity entity) {
        GameData data = GameData.getInstance();
        switch (entity.type) {
            case 1:
                if (data.npcs == null) data.npcs = new Hashtable();
                data.npcs.put(new Integer(entity.id), entity);
                break;
            case 2: {
                if (data.players == null) data.players = new Hashtable();
                // addActor stores the player and lists it on the nearby page (-38); the record it
                // replaces goes through removeActor
                OtherPlayer old = (OtherPlayer) data.players.get(new Integer(entity.id));
                if (old != entity) {
                    if (old != null) removeActor(old);
                    addActor((OtherPlayer) entity);
                }
                break;
            }
            case 3:
                if (data.monsters == null) data.monsters = new Hashtable();
                data.monsters.put(new Integer(entity.id), entity);
                break;
            case 4:
                if (data.messages == null) data.messages = new Hashtable();
                data.messages.put(new Integer(entity.id), entity);
                break;
            case 5:
                if (data.teams == null) data.teams = new Hashtable();
                data.teams.put(new Integer(entity.id), entity);
                break;
            default:
                break;
        }
    }
}
