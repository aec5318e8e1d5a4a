package unnamed;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen implements Scene, InfoPanel
{
	public  int     				pendingSlot;
	public  byte     				state;
	public  int     				hoverIndex = -1;
	public  byte[]  				actionCodes;
	private short   				markerX = 0;
	public  byte    				direction;
	public  boolean 				autoMove;
	public  String  				label;
	public  byte    				labelColor;
	public  byte    				labelStyle;
	public  int     				targetX;
	public  int     				targetY;
	private boolean 				layoutChanged;
	private int     				playerIndex;
	private int     				scrollX;
	private int     				scrollY;
	private int     				scrollLimit;
	private static GameScreen 		gui;
	private boolean 				cursorActive = false;
	private short   				barWidth;
	private Vector  				messageQueue;
	private int     				timer;
	private boolean 				timerRunning = false;
	public  byte    				displayMode = 3;
	public  byte    				displaySpeed = 5;
	private short   				panelHeight;
	public  byte    				layerMode;
	private Sprite  				activeSprite;
	private short[][] 				mapCells;
	private short[] 				cellCodes;
	private String[] 				labels;
	private byte    				targetIndex;
	private byte    				focusIndex;
	private short[] 				currentPos;
	public  short   				spawnTick;
	private int[][] 				grid;
	public  byte    				maxTargets;
	private int     				gridWidth;
	private int     				gridHeight;
	private short[] 				effectIds;
	private Hashtable 				spriteCache;
	private byte    				selectedRow;
	private byte    				selectedCol;
	private byte    				selectedPage;
	private static long 			moveCounter;
	private Image   				iconImage;
	public  byte[]  				extraA;
	public  byte[]  				extraB;
	public  byte    				extraC;
	private static PathPopup        pathPopup;
	private int     				lastTargetId;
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
	public  byte    				bottomBarHeight;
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
	private Sprite  				focusedSprite = null;
	private int     				stateTimer;
	private Sprite[] 				radarIcons;
	public  Sprite[] 				skillBars;
	private Sprite  				cursorItem;
	private String  				touchImageName = "touch";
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

	private static Vector itemRegistry = new Vector(1);
	private static Vector coreStatLines = new Vector(1);

	public static int currentLevel = -1;

	// ============================================================
	// 构造函数
	// ============================================================

	public GameScreen()
	{
		GameScreen.gui = this;
	}

	/**
	 * The constructor also stores itself here, so getInstance returns the most recently
	 * constructed screen.
	 */
	public static GameScreen getInstance()
	{
		if (GameScreen.gui == null)
		{
			GameScreen.gui = new GameScreen();
		}
		return GameScreen.gui;
	}

	/**
	 * actionCodes is allocated only in initScene, and the values are narrowed to byte.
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
	public final void initScene()
	{
		GameState.getInstance().sceneStage = 2;

		// A third of the screen width, for example 80 on a 240-pixel screen.
		this.barWidth = (short)(GameConfig.screenWidth / 3);
		this.displayMode = 3;

		new TextLayout();
		this.actionCodes = new byte[3];
		Notifier.getInstance().scrollX = 0;
		Notifier.getInstance().scrollY = 0;
		this.iconImage = ImageLoader.loadImage("num9", "ingame");

		// -1 means no row or column is selected.
		this.selectedRow = -1;
		this.selectedCol = -1;

		if (Notifier.getInstance().mouseEnabled)
		{
			this.focusedSprite = ImageLoader.loadImageAt(3, ImageLoader.resourceName("mousepoint", "mousepoint"), "mousepoint", "mousepoint", "ingame");
		}

		// 记录客户端当前时间 (时:分:秒)
		Date date = new Date();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// The clock is a one-time snapshot taken at scene start. HOUR_OF_DAY is 0 to 23, so all
		// three values fit in a byte.
		this.clockHour = (byte)calendar.get(Calendar.HOUR_OF_DAY);
		this.clockMinute = (byte)calendar.get(Calendar.MINUTE);
		this.clockSecond = (byte)calendar.get(Calendar.SECOND);
		StringBuffer buffer = new StringBuffer();
		buffer.append(this.clockHour < 10 ? "0" + this.clockHour : "" + this.clockHour);
		buffer.append(" : ");
		buffer.append(this.clockMinute < 10 ? "0" + this.clockMinute : "" + this.clockMinute);
		buffer.append(" : ");
		buffer.append(this.clockSecond < 10 ? "0" + this.clockSecond : "" + this.clockSecond);

		this.state = 0;
		this.playerIndex = -1;
		this.initResources();
		this.chatLines = new Vector();
	}

	public final void startCountdown()
	{
		this.timer = 10000;
		this.timerRunning = true;
	}

	// ============================================================
	// 静态辅助方法
	// ============================================================

	public static void addActor(Actor actor)
	{
		// An actor with the same id is removed first. This disposes it, clears any target on it
		// and takes it out of the battle list before the new one is stored.
		if (GameState.getInstance().actors.containsKey(actor.actorId) && (Actor)GameState.getInstance().actors.get(actor.actorId) != null)
		{
			GameScreen.removeActor(actor);
		}
		GameState.getInstance().actors.put(actor.actorId, actor);

		if (Notifier.getInstance().activeScreen == null || BattleScreen.getInstance().command != -38)
		{
			return;
		}

		BattleScreen battle = BattleScreen.getInstance();

		// While command -38 is active, only actors on the same side as Session.current join the
		// battle entity list; itemCount mirrors the list size.
		if (actor.side == Session.current.side)
		{
			if (GameState.getInstance().entityList == null)
			{
				GameState.getInstance().entityList = new Vector(1, 1);
			}

			battle.handleKeyAction2();

			GameState.getInstance().entityList.addElement(BattleScreen.entryFor(actor));

			battle.itemCount = (short)GameState.getInstance().entityList.size();
		}
	}

	public static void addPickup(Item item)
	{
		GameState.getInstance().items.put(item.entityId, item);

		// An auto-pickup item is activated and counted at once, and its map cell is dropped, but
		// the item stays in the items table.
		if (!item.locked && item.autoPickup && !item.collected)
		{
			item.activate();
			GameMap.instance.itemCount++;
			GameScreen.removePickupFast(item);
		}
	}

	public static void addNpc(Effect2 npc)
	{
		if (GameState.getInstance().npcs == null)
		{
			GameState.getInstance().npcs = new Hashtable();
		}

		GameState.getInstance().npcs.put(npc.entityId, npc);
	}

	public static void addMarker(Animal marker)
	{
		if (GameState.getInstance().markers == null)
		{
			GameState.getInstance().markers = new Hashtable();
		}

		GameState.getInstance().markers.put(marker.entityId, marker);
	}

	public static void addDoor(Decorative door)
	{
		if (GameState.getInstance().doors == null)
		{
			GameState.getInstance().doors = new Hashtable();
		}
		GameState.getInstance().doors.put(door.entityId, door);
	}

	public static void addTrap(Task trap)
	{
		if (GameState.getInstance().traps == null)
		{
			// The grid is created only with the first trap, indexed [Ix][Iy]. It is replaced
			// whenever removeTrap has emptied the table.
			GameState.getInstance().traps = new Hashtable();
			GameMap map = GameMap.instance;
			map.trapGrid = new byte[map.rows][GameMap.instance.cols];
			GameState.getInstance();
			GameState.trapCounter = 0;
		}
		GameState.getInstance().traps.put(trap.entityId, trap);
		// Value 2 marks a trap cell; removeTrap writes 0 back.
		GameMap.instance.trapGrid[trap.Ix][trap.Iy] = 2;
	}

	public static void addObstacle(Box obstacle)
	{
		if (GameState.getInstance().obstacles == null)
		{
			// The blocking grid is allocated together with the table: rows by cols, indexed
			// [Ix][Iy].
			GameMap map = GameMap.instance;
			map.obstacleGrid = new byte[map.rows][GameMap.instance.cols];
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
				while (obstacle.typeId != other.typeId || obstacle.actorId != other.actorId);

				if (obstacle.blocking)
				{
					// Replacing an obstacle with the same typeId and actorId first takes one count
					// off the new obstacle's cell, so the increment below does not count it twice.
					GameMap.instance.obstacleGrid[obstacle.Ix][obstacle.Iy]--;
				}

				GameState.getInstance().obstacles.remove(Integer.valueOf(other.actorId));
			}

		}

		// Cells hold a count of blocking obstacles. An obstacle counts only when it has no owner
		// (ownerId 0) or its owner is absent from a non-null effects table. If effects is null and
		// the owner is non-zero, it is not counted.
		if ((obstacle.ownerId == 0 || GameState.getInstance().effects != null && !GameState.getInstance().effects.containsKey(obstacle.ownerId)) && obstacle.blocking)
		{
			GameMap.instance.obstacleGrid[obstacle.Ix][obstacle.Iy]++;
		}

		GameState.getInstance().obstacles.put(obstacle.actorId, obstacle);
	}

	public static void addEffect(Badge effect)
	{
		GameState.getInstance().effects.put(effect.spriteId, effect);
	}

	/**
	 * Matches on grid column, typeId and id, and only the first match is taken. The entry is
	 * marked state 3 and handed to remove() rather than taken out of the table here.
	 */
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
			while ((found = (Box)enumeration.nextElement()).Ix != gridX || typeId != found.typeId || id != found.actorId);

			// Target type 4 is an obstacle. The other removers use 1 for pickups, 2 for actors, 3
			// for effects and 5 for traps.
			if (GameState.getInstance().targetType == 4 && GameState.getInstance().targetId == id)
			{
				Session.current.resetTarget();
			}

			if (found.blocking)
			{
				GameMap.instance.obstacleGrid[found.Ix][found.Iy]--;
			}

			found.state = 3;
			found.remove();
		}

	}

	public static void removeActor(Actor actor)
	{
		if (actor == null)
		{
			return;
		}

		// Removing the focused actor while the battle screen is in command -72 or -6 switches the
		// screen to state 3.
		if (GameState.getInstance().focusedActor != null && GameState.getInstance().focusedActor == actor && (Notifier.getInstance().activeScreen != null))
		{
			switch (BattleScreen.getInstance().command)
			{
				case -72:
				case -6:
				{
					ScreenManager.getInstance().setState(3);
					break;
				}
			}
		}

		GameState.getInstance().actors.remove(Integer.valueOf(actor.actorId));

		if (GameState.getInstance().targetType == 2 && GameState.getInstance().targetId == actor.actorId)
		{
			Session.current.resetTarget();
		}

		actor.dispose();

		if (Notifier.getInstance().activeScreen == null || BattleScreen.getInstance().command != -38)
		{
			return;
		}

		BattleScreen.getInstance().removePlayer(actor);
	}

	public static void removeEffect(Badge effect)
	{
		if (effect == null)
		{
			return;
		}
		effect.dispose();

		if (GameState.getInstance().targetType == 3 && GameState.getInstance().targetId == effect.spriteId)
		{
			Session.current.resetTarget();
		}

		GameState.getInstance().effects.remove(Integer.valueOf(effect.spriteId));
	}

	public static void removePickup(Item item)
	{
		if (item == null)
		{
			return;
		}

		if (GameState.getInstance().targetType == 1 && GameState.getInstance().targetId == item.entityId)
		{
			Session.current.resetTarget();
		}

		// itemCount is lowered only for collected items and never below zero, matching the
		// increment in addPickup.
		if (item.collected && GameMap.instance.itemCount > 0)
		{
			GameMap.instance.itemCount--;

			if (GameState.getInstance().collectedItems.containsKey(item.entityId))
			{
				GameState.getInstance().collectedItems.remove(Integer.valueOf(item.entityId));

				if (GameState.getInstance().collectedItems.isEmpty())
				{
					GameState.getInstance().collectedItems = null;
				}
			}

		}

		GameState.getInstance().items.remove(Integer.valueOf(item.entityId));

		// Only uncollected items still have a map cell to drop here.
		if (GameMap.instance.itemCells == null || item.collected)
		{
			return;
		}

		// A single remaining cell is cleared without comparing coordinates.
		if (GameMap.instance.itemCells.length == 1)
		{
			GameMap.instance.itemCells = null;
			return;
		}

		int index = -1;
		for (int i = 0; i < GameMap.instance.itemCells.length; i++)
		{
			if (GameMap.instance.itemCells[i][0] == item.Ix && GameMap.instance.itemCells[i][1] == item.Iy)
			{
				index = i;
				break;
			}
		}

		if (index != -1)
		{
			byte[][] old = GameMap.instance.itemCells;
			// Example: with three cells and a match at index 1, rows 0 and 2 are copied into a
			// two-row array. With no match the array is left as it is.
			GameMap.instance.itemCells = new byte[old.length - 1][2];

			if (index != 0)
			{
				System.arraycopy(old, 0, GameMap.instance.itemCells, 0, index);
			}

			if (index != old.length - 1)
			{
				System.arraycopy(old, index + 1, GameMap.instance.itemCells, index, old.length - index - 1);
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
				while ((trap = (Task)enumeration.nextElement()).Ix != gridX || id != trap.entityId);

				if (GameState.getInstance().targetType == 5 && GameState.getInstance().targetId == id)
				{
					if (BattleScreen.getInstance().command == 1)
					{
						// While the battle screen is in command 1, the screen state returns to its
						// category before the target is cleared.
						ScreenManager.getInstance().setState((int)BattleScreen.getInstance().category);
					}

					Session.current.resetTarget();
				}

				GameMap.instance.trapGrid[trap.Ix][trap.Iy] = 0;

				trap.setActive(false);
				trap.target = null;
				trap.cachedData = null;
				trap.enabled = false;

				GameState.getInstance().traps.remove(Integer.valueOf(trap.entityId));
			}

		}

		// Once the table is empty it is set to null. The next addTrap then allocates a fresh
		// trapGrid and resets the trap counter.
		if (GameState.getInstance().traps.isEmpty())
		{
			GameState.getInstance().traps = null;
		}
	}

	/**
	 * @brief 从地图数据中移除指定物品（快速版）
	 * @param item 要移除的物品对象
	 */
	public static void removePickupFast(Item item)
	{
		if (GameState.getInstance().targetType == 1 && GameState.getInstance().targetId == item.entityId)
		{
			Session.current.resetTarget();
		}

		// Expects item and itemCells to be non-null. A single remaining cell is cleared without
		// comparing coordinates.
		if (GameMap.instance.itemCells.length == 1)
		{
			GameMap.instance.itemCells = null;
			return;
		}

		int index = -1;
		for (int i = 0; i < GameMap.instance.itemCells.length; i++)
		{
			if (GameMap.instance.itemCells[i][0] == item.Ix && GameMap.instance.itemCells[i][1] == item.Iy)
			{
				index = i;
				break;
			}
		}

		if (index != -1)
		{
			byte[][] old = GameMap.instance.itemCells;
			GameMap.instance.itemCells = new byte[old.length - 1][2];

			if (index != 0)
			{
				System.arraycopy(old, 0, GameMap.instance.itemCells, 0, index);
			}

			if (index != old.length - 1)
			{
				System.arraycopy(old, index + 1, GameMap.instance.itemCells, index, old.length - index - 1);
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
			// contains checks the stored values, so an npc not in the table is ignored. The table
			// is set to null once it is empty.
			if (GameState.getInstance().npcs.contains(npc))
			{
				GameState.getInstance().npcs.remove(Integer.valueOf(npc.entityId));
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
	public static void buildMessage(String text, int lineWidth, byte color, String title)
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
				// Only the single character after "#S" is the colour index. A non-digit, or an
				// index outside tagColors, falls back to colour 1.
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
				// Example: for "#S3Fbob[hi]rest", parsedIdx is 3, playerName skips the F and is
				// "bob", afterName is "[hi]rest", bracketContent is "[hi]", and the loop continues
				// on "rest".
				String playerName = afterPrefix.substring(1, bracketStart);
				String afterName = afterPrefix.substring(bracketStart);

				// 提取方括号内容
				bracketEnd = -1;
				String bracketContent = "";
				bracketEnd = afterName.indexOf("]");
				// With no closing bracket, bracketContent stays empty and nothing after the name
				// is added to result. The whole of afterName is then scanned again as the
				// remaining text.
				if (bracketEnd != -1)
				{
					bracketContent = afterName.substring(0, bracketEnd + 1);
				}

				// 累积原始标签字符串
				result = result + "#S" + parsedIdx + "F" + playerName + afterName.substring(0, bracketEnd + 1);

				// 将方括号内容作为标签段添加
				layout.xOffset += GameConfig.gameFont.stringWidth(bracketContent);
				// The offset is advanced by the tag's width before addTag, so each tag receives a
				// running x position that includes its own width.
				layout.addTag(title, layout.xOffset, spanWidth, colorVal, bracketContent, color);

				// 继续处理标签之后的文本
				remaining = afterName.substring(bracketEnd + 1);
				// Resetting to -1 makes the next increment start at 0, so the loop runs until
				// remaining is empty. A text with no tags adds one plain segment and ends; an
				// empty text adds no segment.
				count = -1;
			}
		}

		// 如果存在颜色标签段，将累积的原始文本字符串设置在第一个段上
		if (maxIdx != -1)
		{
			MemberInfo firstMember = (MemberInfo)layout.segments.elementAt(0);
			// The first segment's text becomes the tag count followed by all raw tags. For
			// example, two tags give "2#S3Fbob[hi]#S1Fann[x]".
			firstMember.text = new StringBuilder(String.valueOf(maxIdx + 1)).append(result).toString();
		}

		// 根据面板标识将段排版到对应面板
		switch (color)
		{
			// Panels 0 and 11 share the system list. Every case also appends to allMessages,
			// capped at 20 lines; the system, guild and world lists use GameConfig.messageLimit
			// instead.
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
			if (BattleScreen.getInstance().command == 42)
			{
				BattleScreen.getInstance().exitRequested = false;
				BattleScreen.getInstance().refreshCount();
			}
		}

		// 释放临时段容器
		layout.segments = null;

		if (Notifier.getInstance().activeScreen == null)
		{
			return;
		}

		if (BattleScreen.getInstance().command == 42)
		{
			BattleScreen.getInstance().moveSelection(color);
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

				// The overlay needs both a loaded layer for the current mode (1 uses layerA, 2
				// uses layerB) and an active sprite.
				if ((self.layerMode == (byte)1 && GameMap.instance.layerA != null || self.layerMode == (byte)2 && GameMap.instance.layerB != null) && self.activeSprite != null)
				{
					int originX;
					int originY;

					// 根据层级模式绘制地图层(图层A/B)
					if (self.layerMode == (byte)1)
					{
						GameMap.instance.layerA.draw(graphics, 0, 0, -GameState.getInstance().cameraX, -GameState.getInstance().cameraY);
					}
					else if (self.layerMode == (byte)2)
					{
						GameMap.instance.layerB.draw(graphics, 0, 0, -GameState.getInstance().cameraX, -GameState.getInstance().cameraY);
					}

					// 在图层之上绘制精灵和目标标记
					if (self.mapCells != null && (self.layerMode == (byte)1 || self.layerMode == (byte)2))
					{
						// currentPos is in map coordinates; subtracting the camera gives screen
						// coordinates.
						originX = self.currentPos[0] - GameState.getInstance().cameraX;
						originY = self.currentPos[1] - GameState.getInstance().cameraY;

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
							int tx = self.mapCells[self.focusIndex][0] - GameState.getInstance().cameraX;
							int ty = self.mapCells[self.focusIndex][1] - GameState.getInstance().cameraY;

							if (GameState.getInstance().targetMarker != null && Session.current.centerTarget >= 0)
							{
								GameState.getInstance().targetMarker.drawFrame(graphics, Session.current.centerTarget, 0, tx, ty);
							}
						}
					}

					// 设置鼠标光标位置
					Notifier.getInstance().setCursor(self.actionCodes[1], self.actionCodes[2], self.cursorActive);
				}

				// 第三步：如果状态为1则绘制横幅图像(层级 A/B)
				if (this.state == 1)
				{
					if (this.layerMode == 2 || this.layerMode == 1)
					{
						// 将每张横幅图像居中绘制在对应区域内
						for (int bannerIdx = 0; bannerIdx < InfoPanel.layoutRects.length; bannerIdx++)
						{
							// Banners are drawn only when tileImages holds exactly one entry per
							// layout rectangle.
							if (GameMap.instance.tileImages != null && GameMap.instance.tileImages.length == InfoPanel.layoutRects.length && GameMap.instance.tileImages[bannerIdx] != null)
							{
								Image bannerImg = GameMap.instance.tileImages[bannerIdx];
								// Centres the image in its rectangle. For a rectangle at (10,20)
								// sized 100x40 and a 30x10 image, x = 10+50-15 = 45 and y =
								// 20+20-5 = 35.
								int centerX = InfoPanel.layoutRects[bannerIdx][0] + (InfoPanel.layoutRects[bannerIdx][2] >> 1) - (bannerImg.getWidth() >> 1);
								int centerY = InfoPanel.layoutRects[bannerIdx][1] + (InfoPanel.layoutRects[bannerIdx][3] >> 1) - (bannerImg.getHeight() >> 1);

								// Anchor 20 is Graphics.TOP | Graphics.LEFT, so the computed point
								// is the image's top-left corner.
								ScreenManager.drawImage(bannerImg, centerX, centerY, 20);
							}
						}
					}
				}
				break;
			}
		}
	}

}
