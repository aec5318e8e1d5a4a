/*
 * Runs the local player's own unit: it turns taps, soft keys and GameUI action codes into a
 * selection, basic attacks, skill casts, item use and walks, and keeps the timers those actions
 * depend on. The find*At methods and the setTarget* methods write one selection into the shared
 * GameData fields. updateCityState then acts on that selection or, when it is out of reach, stores
 * a pendingMove that starts an auto-walk. Each finished step in updateMove checks whether the
 * target is now in range, then casts the queued skill or replays updateCityState. Walked steps are
 * buffered and sent in batches by flushSteps, and updateTimers counts down cooldowns and repeats
 * basic attacks.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Extends OtherPlayer with the local-only logic and many server-filled stat fields that menus read
 * as plain data.
 */
public class BattleUnit extends OtherPlayer {

	/**
	 * Points to the instance built last by the no-argument constructor; the copy constructor
	 * leaves it alone.
	 */
	public static BattleUnit current;
	public short defense;
	/**
	 * Shared item-use cooldown in ms, counted down in updateTimers; useItem refuses while it is
	 * above zero.
	 */
	public int cooldownMs;
	/**
	 * Set to 500 when a cast starts; castSkill refuses while it is above zero, and updateTimers
	 * counts it down only while the skill list exists.
	 */
	public int skillCooldown;
	public short castTimeTotal;
	/**
	 * Cast time still to run, in ms, taken from the skill and lowered by wall-clock time in
	 * updateCast; castSkill refuses a new cast while it is above zero.
	 */
	public short castTimeLeft;
	/**
	 * Skill index chosen by castSkill and consumed by startSkillCast; -1 means none is waiting.
	 */
	private int pendingSkillIndex = -1;
	/**
	 * Index of the skill being cast; -1 makes updateCast end the cast state at once.
	 */
	private int castingSkillIndex;
	public byte status;
	public byte hitState;
	public byte hitCount;
	/**
	 * {tileX, tileY} to walk to once Config.moveQueued is seen; it is set back to null after the
	 * walk is started.
	 */
	public byte[] pendingMove;
	/**
	 * Range that ends an auto-walk: 4 for talking and picking up, the skill range for a queued
	 * skill, attackRange for a basic attack.
	 */
	public byte pendingAction;
	/**
	 * Skill to cast when an auto-walk reaches range; -1 when none.
	 */
	private int queuedSkillIndex = -1;
	/**
	 * Trigger value of the current tile minus 101 (event tiles) or minus 201 (warp tiles); for
	 * warps it indexes LevelData.warps in updateAnimation.
	 */
	public short skillCode;
	public byte attackRange;
	/**
	 * Copied into attackTimer after every basic attack, so it is the delay between swings in ms.
	 */
	public short attackInterval;
	public String extraB;
	/**
	 * Ms until the next basic attack may swing; tryAttack needs it at zero or below.
	 */
	public short attackTimer;
	/**
	 * Lead time in ms: when attackTimer falls to this value, updateTimers sends the attack packet
	 * before the swing itself.
	 */
	private short attackCooldownMs;
	public boolean isAttacking;
	/**
	 * Set when a repeat attack could not run; updateTimers retries it once attackTimer has run
	 * out.
	 */
	private boolean pendingBasicAttack;
	/**
	 * Direction codes written by canReachPath through recordPathStep; getAttackState clears it
	 * when an attack is ready.
	 */
	private byte[] pathDirs;
	/**
	 * Integer direction codes of the steps walked since the last flushSteps.
	 */
	private Vector pendingSteps;
	/**
	 * Ms since the last flush; updateTimers flushes once it passes 100.
	 */
	private short stepFlushTimer;
	/**
	 * Tile stored at each completed step and sent together with the buffered steps.
	 */
	private byte pathStartX;
	private byte pathStartY;
	/**
	 * canAct, canMove and canUseSkill are all set back to true by onFinishMove and by the
	 * no-argument constructor.
	 */
	public boolean canAct;
	public boolean canMove;
	public boolean canUseSkill;
	/**
	 * Low 32 bits of the clock at cast start; int subtraction in updateCast still gives the right
	 * elapsed time when the clock wraps.
	 */
	private int skillStartTime;
	public long timeA, timeB, timeC, timeD;
	public static long lastTime;
	// the Xu Mobius balance: read with the player data, changed by 1060
	public static int instanceCount;
	public int strength, agility, intellect, vitality, luck, criticalRate, dodgeRate, hitRate, blockRate, critDamage, maxHP,
	maxMP, curHP, curMP, gold, experience, attackPower, magicPower, defensePower, magicDefense, speedBonus;
	/**
	 * Display texts already formatted for the stats page, so nothing is computed when it is drawn.
	 */
	public String critRateText = "0.00%";
	public String dodgeRateText = "0.00%";
	public String hitRateText = "0.00%";
	public String expRateText = "0.00%";
	public String dropRateText = "0.00%";
	public String pkCountText = "0 | 0%";
	public String killCountText = "0 | 0%";
	public int cashBonus;
	public int goldBonus;
	public int expBonus;
	public int drobBonus;
	public short moveSpeed = 1;
	public short maxEnergy = 200;
	public String tag;
	public byte rank;
	public int[] skillLevels;
	public short[] skillCosts;
	public byte teamType;
	public byte sideIndex;
	public byte selectedSlot = -1;
	public int killCount;
	/**
	 * Ms collected toward the next partner pickup scan in updateTimers.
	 */
	private short aiTimer;
	public boolean isMoving;
	/**
	 * Destination tile of the current walk; updateMove paths again toward it when a step is
	 * blocked.
	 */
	public byte targetX;
	public byte targetY;
	public boolean inCombat;
	/**
	 * Cleared by updateCityState and stopAutoTarget when the walk is stopped.
	 */
	public boolean waitingForTarget;
	public int targetId;
	/**
	 * Period in ms of the partner's pickup scan in updateTimers.
	 */
	public long animInterval = 1000L;
	/** The local player again, as Session.player. */
	public static BattleUnit player;
	// identity and full stats of the local player (messages 1029 and 1025)
	public int ownLevel;
	/**
	 * Each of these texts starts empty rather than null, so screens can draw them without a null
	 * check.
	 */
	public String className = "", factionName = "", titleName = "", spouseName = "", masterName = "", rankTitle = "", honorTitle = "", vipName = "";
	public String guildNote = "", guildMotto = "";
	public int guildRank;
	public short vipLevel;
	public byte mentorType;
	public int exp, speed, school, playerLevel, groupId, partyMode;
	public short spawnId, seq;
	public byte dir;
	public int spCur, spMax, skillPoints, bonusValue, mode;
	public boolean hasBonus, modeActive;
	/**
	 * Skill shortcuts keyed by slot, kept apart from the slotTable rows in GameData.
	 */
	public Hashtable skillShortcuts = new Hashtable();
	public int hpRegen, mpRegen, hpRegen1, hpRegen2, mpRegen1, mpRegen2;
	public int critRate, magicResist, pierceRate, toughness, moveRate, fireResist, iceResist, poisonResist, lightningResist, charm;
	public int deathCount, honorPoints, pkPoints, teamScore, teamScoreMax;
	public int atkMin, atkMax, attack, defence, piercing, piercingResist, resistFive, earthAtk, iceAtk, fireAtk;
	public int resistLight, resistDark, resistEarth, resistIce, resistFire;
	public int goldAmount, cashAmount, expAmount, dropBonus;
	public String critDamageText = "0", critSpellText = "0", spellAccuracyText = "0";
	public int[] statusCodes;
	// other-version status lists (bY/ca rows of {name, text}, bX/bZ their values)
	public String[][] bY, ca;
	public int[] bX, bZ;
	public String cl = "";
	public int am, av;
	public Hashtable activeItems = new Hashtable();
	// the pet slots of the pet page (GameMenu and ActionMenu 33, key = slot - 8); no reply fills them
	public Hashtable petEquipment = new Hashtable();
	// the summoned pet (ActionMenu 33 sets it on summon and clears it on recall), 0 when none
	public int activePetId;
	public OtherPlayer petController;
	public int[] primarySlots, secondarySlots;
	public Hashtable inventory = new Hashtable();
	public int skills;
	// control state read by GameScreen
	public boolean autoMode, autoMoving, autoWalking, busy, frozen, hasAvatar, hasTarget, pointerHeld, ready, safeMode, walkEnabled = true;
	/**
	 * autoMoveKey and centerTarget start at -1, which stands for no key and no target.
	 */
	public int autoMoveKey = -1, controlMode, walkMode, hitType, pickFlag, itemCooldown, stage, viewMode, safeTime;
	public long autoInterval = 500L;
	public int progressRemaining, progressTotal, centerTarget = -1, screenX;
	public int mapX, mapY, pixelX, pixelY;
	/**
	 * The -1 values mark sides that have no picture or animation set.
	 */
	public short leftPicId = -1, leftAnimId = -1, rightPicId = -1, rightAnimId = -1;
	public Vector pendingPath = new Vector();
	public BattleUnit pendingTarget;
	/** The queued actions; GameScreen reads its size to know whether a walk is going on. */
	public Vector stepQueue = this.actions;

	/**
	 * Makes the new unit both current and player, so it must be built after GameData, GameUI and
	 * ConnectionState exist: resetTarget uses all three. The step buffer starts with room for 5
	 * entries and grows by one.
	 */
	public BattleUnit() {
		current = this;
		player = this;
		this.resetTarget();
		this.isSelf = true;
		this.castingSkillIndex = -1;
		this.castTimeLeft = 0;
		this.pendingSteps = new Vector(5, 1);
		this.canMove = true;
		this.canUseSkill = true;
		this.canAct = true;
		this.enabled = true;
	}

	/** A copy of a player's look for previews and the status screen; it does not become current. */
	public BattleUnit(OtherPlayer look) {
		// The copy leaves current and player alone, so a preview never replaces the live player.
		this.castingSkillIndex = -1;
		this.pendingSteps = new Vector(5, 1);
		this.copyLook(look);
	}

	/**
	 * Acts on the selection according to GameUI.actionCodes[1]: 1 opens dialog 17, 4 builds the
	 * player menu or shows a member, 5 starts a basic attack, 7 and 17 talk to an NPC, 14 collects
	 * or opens an entry or uses a member. When a target is out of reach, the branches only store
	 * pendingMove and set Config.moveQueued; the block at the end starts that walk.
	 */
	public final void updateCityState() {
		// For the action codes that act at once, a walk or a wait for a target is stopped first
		// and the unit stands facing the same way.
		if ((GameUI.getInstance().actionCodes[1] == 7 || GameUI.getInstance().actionCodes[1] == 17 || GameUI.getInstance().actionCodes[1] == 14 || GameUI.getInstance().actionCodes[1] == 5 || GameUI.getInstance().actionCodes[1] == 1) && (this.isMoving || this.waitingForTarget)) {
			this.clearActions();
			this.queueAction((byte)0, this.direction);
			this.waitingForTarget = false;
			this.targetId = -1;
		}
		switch (GameUI.getInstance().actionCodes[1]) {
			case 1:
				GameUI.getInstance().showDialog((byte)17);
				break;
			case 4:
				if (GameData.getInstance().selectedType == 2) {
					// Base menu of six entries for another player; the entries below are added in
					// a fixed order by copying into a longer array.
					String[] menu = new String[]{"Kiểm Tra", "Tin Riêng", "Thêm Bạn", "Giao Dịch", "Tỉ Thí", "Thêm Vào Sổ Đen"};
					String[] arr;
					// Any team type other than 1 gets a seventh entry, the team invite.
					if (this.teamType != 1) {
						arr = new String[7];
						System.arraycopy(menu, 0, arr, 0, 6);
						arr[6] = "Mời Vào Đội";
					} else {
						arr = menu;
					}
					short targetLevel;
					// Level-gap rule: if the target is at least 20 levels above and at level 30 or
					// more, a request-teacher entry is added; otherwise, if this player is at
					// level 30 or more and 20 above the target, an accept-disciple entry. Example:
					// own level 12 and target 35 gives 35 - 12 = 23, so the first entry is added;
					// own level 50 and target 25 gives the second.
					if ((targetLevel = ((OtherPlayer)GameData.getInstance().selectedActor).level) - this.level >= 20 && targetLevel >= 30) {
						String[] tempArr = arr;
						arr = new String[arr.length + 1];
						System.arraycopy(tempArr, 0, arr, 0, tempArr.length);
						arr[tempArr.length] = "Bái Sư";
					} else if (this.level >= 30 && this.level - targetLevel >= 20) {
						String[] tempArr = arr;
						arr = new String[arr.length + 1];
						System.arraycopy(tempArr, 0, arr, 0, tempArr.length);
						arr[tempArr.length] = "Nhận Đệ Tử";
					}
					// With am at 2 or more, a guild-invite entry is added.
					if (this.am >= 2) {
						String[] tempArr = arr;
						arr = new String[arr.length + 1];
						System.arraycopy(tempArr, 0, arr, 0, tempArr.length);
						arr[tempArr.length] = "Mời Vào Bang";
					}
					// The shop entry goes at index 0 and the copy starts at index 1, so every
					// other entry moves down one place.
					if (((OtherPlayer)GameData.getInstance().selectedActor).shopOpen) {
						String[] tempArr = arr;
						arr = new String[arr.length + 1];
						System.arraycopy(tempArr, 0, arr, 1, tempArr.length);
						arr[0] = "Mở Gian Hàng";
					}
					GameUI.getInstance();
					GameUI.sendDialog((byte)-1, arr, (byte)5);
				} else if (GameData.getInstance().selectedType == 5) {
					// A member within range 4 opens its detail page at once; otherwise its tile is
					// stored and walked to.
					if (this.canReachTarget(GameData.getInstance().selectedMember)) {
						GameControl.getInstance().createState((byte)3);
						GameMenu.getInstance().showDetails(GameData.getInstance().selectedMember.name, GameData.getInstance().selectedMember.description);
						GameMenu.getInstance().setOptions(new String[]{GameData.getInstance().selectedMember.optionLabel}, "");
						GameData.getInstance().detailShown = true;
						break;
					} else {
						Config.moveQueued = true;
						this.pendingMove = new byte[]{GameData.getInstance().selectedMember.tileX, GameData.getInstance().selectedMember.tileY};
						this.pendingAction = 4;
					}
				}
				break;
			case 5:
				// actionReady is required, so the attack is ignored while an action is still
				// running.
				if (this.actionReady) {
					if (this.canAct) {
						this.isAttacking = true;
						// On success, steps already walked are sent before the attack so the
						// server checks range from the same tile. The target is kept in Config,
						// and both attack timers are restarted so updateTimers repeats the swing.
						if (this.tryAttack()) {
							this.flushSteps();
							ActionPanel.attackTarget(GameData.getInstance().selectedActor.type, GameData.getInstance().selectedActor.id);
							Config.lastTargetType = GameData.getInstance().selectedActor.type;
							Config.lastTargetId = GameData.getInstance().selectedActor.id;
							this.attackCooldownMs = 500;
							this.attackTimer = this.attackInterval;
							GameUI.getInstance().setRgb(0, 100, 2);
							break;
						} else {
							// tryAttack may have queued a walk into range; the moveQueued block at
							// the end of this method starts it.
							Config.partnerAttacking = false;
							break;
						}
					} else {
						GameUI.getInstance().addFloatText("Không thể tấn công!");
					}
				}
				break;
			case 7:
			case 17:
				if (GameData.getInstance().selectedType == 1) {
					if (GameData.getInstance().selectedNpc != null && this.canReachTarget(GameData.getInstance().selectedNpc)) {
						this.clearActions();
						this.queueAction((byte)0, this.direction);
						GameControl.getInstance().createState((byte)3);
						String command = GameData.getInstance().selectedNpc.greeting();
						GameMenu.getInstance().showDetails(command, GameData.getInstance().selectedNpc.dialog);
						// An NPC that changes the map resets the map index and the connection
						// state before the talk request is sent.
						if (GameData.getInstance().selectedNpc.changesMap) {
							GameUI.getInstance().mapIndex = 0;
							ConnectionState.getInstance().reset(true);
							boolean serverSwitch = Config.serverSwitch;
							ActionPanel.talkToNpc(GameData.getInstance().selectedNpc.id);
						}
						break;
					} else {
						Config.moveQueued = true;
						this.pendingMove = new byte[]{GameData.getInstance().selectedNpc.tileX, GameData.getInstance().selectedNpc.tileY};
						this.pendingAction = 4;
					}
				}
				break;
			case 14:
				// The steps that brought the target in reach go first, so the server checks the
				// reach from the same tile.
				this.flushSteps();
				if (GameData.getInstance().selectedType == 4) {
					if (this.canReachTarget(GameData.getInstance().selectedEntry)) {
						// Kind 1 is collected and any other kind is opened; claimed is set first
						// so the partner scan in updateTimers skips the entry.
						if (GameData.getInstance().selectedEntry.kind == 1) {
							GameData.getInstance().selectedEntry.claimed = true;
							ActionPanel.collectEntry(GameData.getInstance().selectedEntry.id);
						} else {
							GameData.getInstance().selectedEntry.claimed = true;
							ActionPanel.openEntry(GameData.getInstance().selectedEntry.id);
						}
						// The selection is cleared once the request is sent, because the entry is
						// used up.
						this.resetTarget();
						break;
					} else {
						Config.moveQueued = true;
						this.pendingMove = new byte[]{GameData.getInstance().selectedEntry.tileX, GameData.getInstance().selectedEntry.tileY};
						this.pendingAction = 4;
						break;
					}
				}
				if (GameData.getInstance().selectedType == 5) {
					if (this.canReachTarget(GameData.getInstance().selectedMember)) {
						ActionPanel.interactMember(GameData.getInstance().selectedMember.id);
						break;
					}
					Config.moveQueued = true;
					this.pendingMove = new byte[]{GameData.getInstance().selectedMember.tileX, GameData.getInstance().selectedMember.tileY};
					this.pendingAction = 4;
				}
				break;
			default:
				break;
		}

		// walk towards the target when it is out of reach
		if (Config.moveQueued) {
			// The flag is cleared before moveTo, and autoPathing is set so that updateMove checks
			// range after each step and stops on arrival.
			Config.moveQueued = false;
			if (this.pendingMove != null) {
				Config.autoPathing = true;
				GameUI.getInstance().moveTo(this.pendingMove[0], this.pendingMove[1]);
				this.pendingMove = null;
			}
		}

	}

	/**
	 * Handles the right soft key through GameUI.actionCodes[2]: 2 is back and 3 opens the option
	 * menu.
	 */
	public final void updateWorldState() {
		switch (GameUI.getInstance().actionCodes[2]) {
			case 2:
				// From the base UI state, back clears an existing selection; with nothing selected
				// (negative id) it does nothing. From any other UI state it returns to state 0.
				if (GameUI.getInstance().state == 0) {
					if (GameData.getInstance().selectedId < 0) {
						return;
					}

					this.resetTarget();
				} else {
					GameUI.getInstance().state = 0;
					GameUI.getInstance().updateAutoAction();
				}
				break;
			case 3:
				// The option menu opens only from the base UI state, and never while this player's
				// shop is open.
				if (GameUI.getInstance().state == 0 && !this.shopOpen) {
					GameData.getInstance().optionItems = new Vector(1, 1);
					GameUI.getInstance();
					GameControl.getInstance().createState((byte)4);
					OptionState.getInstance().open((byte)0);
				}
		}

	}

	/**
	 * slotTable rows hold the item id in column 0, the remaining cooldown in ms in column 1 and a
	 * skill index in column 3; a negative value marks an empty cell. second picks the skill
	 * column, otherwise the item is used.
	 */
	public final void useItemSlot(boolean second, byte slotIndex) {
		if (slotIndex >= 0) {
			if (second) {
				if (GameData.getInstance().slotTable[slotIndex][3] >= 0) {
					this.castSkill(GameData.getInstance().slotTable[slotIndex][3]);
				}
			} else if (GameData.getInstance().slotTable[slotIndex][0] >= 0) {
				this.useItem(slotIndex);
			}
		}

	}

	/**
	 * After each step when targeting is automatic, the unit's own tile is tested against each kind
	 * in turn: players, entries, members, NPCs, then monsters. The first finder that selects
	 * something stops the chain. checkPixel is false, so each finder uses the tile-box test.
	 */
	private void moveToward() {
		byte y = this.tileY;
		byte x = this.tileX;
		if (!this.findMonsterAt(x, y, false)) {
			if (!this.findShopAt(x, y, false)) {
				if (!this.findGateAt(x, y, false)) {
					// findTowerAt takes its row before its column, so the arguments are swapped
					// here on purpose.
					if (!this.findTowerAt(y, x, false)) {
						this.findStructureAt(x, y, false);
					}
				}
			}
		}

	}

	@Override
	protected final void checkTileEvent() {
		short tile;
		if ((tile = LevelData.instance.triggers[this.tileY][this.tileX]) > 0) {
			this.skillCode = tile;
			if (this.skillCode > 0) {
				if (this.skillCode >= 101 && this.skillCode < 201) {
					this.stepFlushTimer = 0;
					this.skillCode -= 101;
					this.triggerEvent();
					return;
				}

				if (this.skillCode >= 201 && this.skillCode < 10000) {
					this.skillCode -= 201;
					GameUI.getInstance().showDialog((byte)1);
					// The walk is stopped so the unit stays on the warp tile while the warp dialog
					// is shown.
					if (this.isMoving) {
						this.clearActions();
					}
				}
			}
		}

	}

	// An event tile (101 to 200) starts no warp: the steps walked so far go to the server at once,
	// which runs the map event for that tile.
	protected final void triggerEvent() {
		this.flushSteps();
	}

	@Override
	protected final void onStepEnd(byte b) {
		super.onStepEnd(b);
		if (!this.hasQueued((byte)1)) {
			this.isMoving = false;
		}

		this.resetFrame();
	}

	@Override
	protected final void startMove(byte b) {
		this.status = 0;
		this.hitState = 0;
		this.hitCount = 0;
		this.direction = b;
		this.stepping = false;
		this.setState((byte)1);
		this.stepFrame = 0;
		this.stepDistance = 16;
		if (this.customStepFrames != 0) {
			this.stepFrames = this.customStepFrames;
		}

		if (this.direction == 1 && LevelData.instance.isWalkable(this.tileX, this.tileY - 1)) {
			this.stepTile(0, -1);
			this.stepping = true;
		} else if (this.direction == 2 && LevelData.instance.isWalkable(this.tileX, this.tileY + 1)) {
			this.stepTile(0, 1);
			this.stepping = true;
		} else if (this.direction == 3 && LevelData.instance.isWalkable(this.tileX - 1, this.tileY)) {
			this.stepTile(-1, 0);
			this.stepping = true;
		} else if (this.direction == 4 && LevelData.instance.isWalkable(this.tileX + 1, this.tileY)) {
			this.stepTile(1, 0);
			this.stepping = true;
		}

		this.resetFrame();
	}

	@Override
	protected final void updateMove() {
		int k;
		++this.stepFrame;
		if (this.stepFrame == this.stepFrames) {
			if (this.stepping) {
				this.pathStartX = this.tileX;
				this.pathStartY = this.tileY;
				// Only steps that really moved are buffered for the server.
				this.pendingSteps.addElement(new Integer(this.direction));
				// Arrival test for an auto-walk, with a target span of 1. On arrival the walk is
				// dropped and the unit stands still, then either the queued skill is cast or
				// updateCityState runs again to act on the selection.
				if (Config.autoPathing && this.isInSkillRange(this.targetX, this.targetY, this.pendingAction, (byte)1)) {
					Config.autoPathing = false;
					this.waitingForTarget = false;
					this.isMoving = false;
					this.clearActions();
					this.queueAction((byte)0, this.direction);
					if (this.queuedSkillIndex >= 0) {
						this.castSkill(this.queuedSkillIndex);
						this.queuedSkillIndex = -1;
					} else {
						this.updateCityState();
					}
				}
			} else if (this.isMoving && !this.isInSkillRange(this.targetX, this.targetY, (byte)4, (byte)1)) {
				this.clearActions();
				byte[] path;
				if ((path = (new PathFinder(this.tileX, this.tileY, this.targetX, this.targetY, (byte)0, (byte)0)).find()) != null) {
					for(k = 0; k < path.length; ++k) {
						this.queueAction((byte)1, path[k]);
					}
				} else {
					this.isMoving = false;
				}
			}

			// Set at the step boundary so updateCityState accepts an attack between steps.
			this.actionReady = true;
			if (!ConstantsA.manualTargeting) {
				this.moveToward();
			}

			this.checkTileEvent();
		} else if (this.stepFrame > this.stepFrames) {
			if (this.hasPendingSteps()) {
				this.continueStep(this.direction);
				return;
			}

			this.onStepEnd(this.direction);
			return;
		}

		if (this.stepping) {
			// ease the step and scroll the camera when past the screen center
			k = this.stepDistance / (this.stepFrames - this.stepFrame + 1);
			this.stepDistance -= k;
			if (this.direction == 1) {
				this.posY -= k;
				// The map scrolls only once the unit's center passes the view center in the
				// direction of travel, so the unit walks freely near the edges.
				if (this.posY - this.height / 2 < GameData.getInstance().cameraY + LevelData.instance.viewHeight / 2) {
					LevelData.instance.scrollBy(0, -k);
				}
			} else if (this.direction == 2) {
				this.posY += k;
				if (this.posY - this.height / 2 > GameData.getInstance().cameraY + LevelData.instance.viewHeight / 2) {
					LevelData.instance.scrollBy(0, k);
				}
			} else if (this.direction == 4) {
				this.posX += k;
				if (this.posX + this.width / 2 > GameData.getInstance().cameraX + LevelData.instance.viewWidth / 2) {
					LevelData.instance.scrollBy(k, 0);
				}
			} else if (this.direction == 3) {
				this.posX -= k;
				if (this.posX + this.width / 2 < GameData.getInstance().cameraX + LevelData.instance.viewWidth / 2) {
					LevelData.instance.scrollBy(-k, 0);
				}
			}
		}

	}

	@Override
	protected final void onFinishMove(byte b) {
		super.onFinishMove(b);
		this.resetTarget();
		this.pendingBasicAttack = false;
		this.pendingBasicAttack = false;
		GameUI.getInstance().autoMove = false;
		GameUI.getInstance().removeEffect((short)5);
		this.canMove = true;
		this.canUseSkill = true;
		this.canAct = true;
		GameData.lastActionTime = System.currentTimeMillis();
		GameUI.getInstance().showDialog((byte)6);
		this.resetFrame();
	}

	@Override
	protected final void startSkillCast(byte b) {
		this.setState((byte)4);
		this.direction = b;
		this.actionReady = true;
		this.stepFrame = 0;
		this.stepping = false;
		this.castFrame = 0;
		this.currentSkill = null;
		if (this.pendingSkillIndex >= 0) {
			ItemInfo skill;
			// A missing skill ends the cast attempt with all cast flags cleared.
			if ((skill = (ItemInfo)GameData.getInstance().skills.elementAt(this.pendingSkillIndex)) == null) {
				this.pendingSkillIndex = -1;
				this.currentSkill = null;
				this.isCasting = false;
				this.isChanneling = false;
				return;
			}

			this.skillStartTime = (int)System.currentTimeMillis();
			this.castingSkillIndex = this.pendingSkillIndex;
			this.pendingSkillIndex = -1;
			this.castSendLeadMs = 500;
			this.castTimeLeft = skill.castTime;
			this.castTimeTotal = this.castTimeLeft;
			this.lastTickMs = (int)System.currentTimeMillis();
			this.skillCooldown = 500;
			// The skill's effects are applied either through CombatController or locally, chosen
			// by the Config flag.
			if (Config.useCombatController) {
				CombatController.getInstance().applySkill(this, GameData.getInstance().selectedActor, skill);
			} else {
				this.applySkillLocal(skill);
			}

			if (this.castTimeLeft <= 0) {
				DebugLog.getInstance();
				StringBuilder debugText = new StringBuilder("玩家自身发送技能skill id / png id");
				debugText.append(skill.id).append("/").append(skill.iconId);

				// Instant skills are sent here and never reach the lead-time send in updateCast.
				ActionPanel.sendSkill(skill.id, this.skillTargetType, this.skillTargetId, this.direction);
				GameUI.getInstance();
				GameUI.resetItemDelay(skill.id);
				this.skillCooldown = 500;
				this.currentSkill = skill;
				this.setCasting(true);
				// Cast type 9 channels: the cast goes on until a key is pressed or isCastDone
				// reports it finished.
				if (this.castType == 9) {
					this.isChanneling = true;
				}

				if (this.isChanneling) {
					this.castAnimHandle = this.loopAnimation(4, this.animationFor(this.defaultEffectId));
				}

				this.releaseSkill(this.currentSkill);
				return;
			}

			this.currentSkill = skill;
			this.setCasting(true);
			this.isCasting = true;
			if (this.castType == 9) {
				this.isChanneling = true;
			}

			this.castAnimHandle = this.loopAnimation(4, this.animationFor(this.defaultEffectId));
		}

	}

	@Override
	protected final void updateCast() {
		int currentTimeMs = (int)System.currentTimeMillis();

		// attackTimer is lowered only while it would stay positive, so a cast never lets a swing
		// become due in the middle of it.
		if (this.attackTimer - (currentTimeMs - this.lastTickMs) > 0) {
			this.attackTimer -= currentTimeMs - this.lastTickMs;
		}
		++this.castFrame;
		if (this.castingSkillIndex < 0) {
			this.resetAction();
			this.actionReady = true;
			this.queueAction((byte)0, this.direction);
		} else {
			ItemInfo skill;
			if ((skill = (ItemInfo)GameData.getInstance().skills.elementAt(this.castingSkillIndex)) != null) {
				if (this.castTimeLeft > 0) {
					this.castTimeLeft -= currentTimeMs - this.lastTickMs;
					if (this.castTimeLeft <= 0) {
						this.stepFrame = 0;
						this.playAnimation(this.animationFor(skill.iconId));
						this.resetAction();
						this.actionReady = true;
						this.queueAction((byte)0, this.direction);
					} else if (this.castSendLeadMs > 0 && this.castTimeLeft <= this.castSendLeadMs) {
						int id = skill.id;
						short castTime = skill.castTime;
						int localDelay = (int)System.currentTimeMillis() - this.skillStartTime;
						// send the skill slightly before the cast ends
						if (localDelay >= castTime - 40 - this.castSendLeadMs) {
							ActionPanel.sendSkill(id, this.skillTargetType, this.skillTargetId, this.direction);
						}
						this.castSendLeadMs = 0;
						GameUI.getInstance();
						GameUI.resetItemDelay(id);
					}

					// Key presses during a timed cast are dropped so they do not take effect when
					// the cast ends.
					if (this.anyKeyPressed()) {
						keyStates[0] = false;
						keyStates[1] = false;
						keyStates[3] = false;
						keyStates[5] = false;
						keyStates[4] = false;
					}
				} else {
					// For a channeled skill, any key press ends the channel and the key itself is
					// dropped.
					if (this.isChanneling && this.anyKeyPressed()) {
						keyStates[0] = false;
						keyStates[1] = false;
						keyStates[3] = false;
						keyStates[5] = false;
						keyStates[4] = false;
						this.isChanneling = false;
					}

					if (!this.isChanneling && this.isCastDone(skill)) {
						this.playAnimation(this.animationFor(skill.iconId));
						this.resetAction();
						this.actionReady = true;
						this.queueAction((byte)0, this.direction);
					}
				}
			}

			// Updated only when a skill is in progress; the idle branch leaves it alone.
			this.lastTickMs = currentTimeMs;
		}

	}

	@Override
	protected final void updateAnimation() {
		++this.stepFrame;
		if (this.animState == 3 && this.effectAnim.isFinished()) {
			this.animState = 0;
			this.actionReady = true;
			this.onStepEnd(this.direction);
			this.onEffectAnimEnd();
		}

		if (this.animState == 1 && this.warpAnim.isFinished()) {
			this.animState = 0;
			this.onWarpAnimEnd();
			this.flushSteps();
			PacketHandler.getInstance();
			PacketHandler.lockInput();
			ActionPanel.sendWarp(LevelData.instance.warps[this.skillCode][2], LevelData.instance.warps[this.skillCode][0], LevelData.instance.warps[this.skillCode][1]);
			PacketHandler.getInstance();
			PacketHandler.unlockInput();
			this.actionReady = true;
			this.onStepEnd(this.direction);
		}

	}

	@Override
	protected final void updateIdle() {
		if (!GameUI.getInstance().autoMove) {
			++this.stepFrame;
		}

	}

	@Override
	protected final void onWait(byte b) {
		super.onWait(b);
	}

	@Override
	protected final void updateTimers(int elapsedMs) {
		try {
			if (GameData.getInstance().skills != null) {
				for(byte i = 0; i < GameData.getInstance().skills.size(); ++i) {
					ItemInfo skill;
					if ((skill = (ItemInfo)GameData.getInstance().skills.elementAt(i)).cooldownLeft > 0) {
						skill.cooldownLeft -= elapsedMs;
					}
				}

				if (this.skillCooldown > 0) {
					this.skillCooldown -= elapsedMs;
				}
			}

			if (this.cooldownMs > 0) {
				this.cooldownMs -= elapsedMs;
			}

			// 26 slot rows; the row count is fixed here and does not come from slotTable.
			for(byte i = 0; i < 26; ++i) {
				if (GameData.getInstance().slotTable[i][1] > 0) {
					GameData.getInstance().slotTable[i][1] -= elapsedMs;
				}
			}

			if (this.attackTimer > 0) {
				// The attack timer stands still while casting (state 4) or while the unit cannot
				// act.
				if (this.state != 4 && this.canAct) {
					this.attackTimer -= elapsedMs;
					if (this.isAttacking) {
						// Against players (type 2) and monsters (type 3), the attack packet goes
						// out when attackTimer reaches attackCooldownMs. Example: interval 1500
						// with lead 500 sends the packet at 500 ms left, and the swing comes at 0.
						// If the target is out of reach then, the attack is marked pending.
						if (this.attackCooldownMs > 0 && this.attackTimer <= this.attackCooldownMs && GameData.getInstance().selectedActor != null && (GameData.getInstance().selectedActor.type == 2 || GameData.getInstance().selectedActor.type == 3)) {
							this.attackCooldownMs = 0;
							if (this.getAttackState() == 0) {
								if (GameUI.getInstance().actionCodes[1] == 5) {
									GameUI.getInstance().setRgb(0, 100, 2);
								}
								ActionPanel.attackTarget(GameData.getInstance().selectedActor.type, GameData.getInstance().selectedActor.id);
							} else if (GameData.getInstance().selectedActor.attackable) {
								this.pendingBasicAttack = true;
							}
						}

						// At zero the swing is tried; if it fails, the pending flag makes the
						// branch below retry it.
						if (this.attackTimer <= 0 && !this.pendingBasicAttack && !this.tryAttack()) {
							this.pendingBasicAttack = true;
						}
					}
				}
			} else if (this.pendingBasicAttack) {
				if (this.canAct) {
					if (this.getAttackState() == 0) {
						this.pendingBasicAttack = false;
						this.tryAttack();
						this.attackCooldownMs = 500;
						this.attackTimer = this.attackInterval;
						if (GameUI.getInstance().actionCodes[1] == 5) {
							GameUI.getInstance().setRgb(0, 100, 2);
						}
						ActionPanel.attackTarget(GameData.getInstance().selectedActor.type, GameData.getInstance().selectedActor.id);
					}
				} else {
					GameUI.getInstance().addFloatText("Không thể tấn công!");
				}
			}

			// Steps go to the server at least every 100 ms, even while a walk is still going on.
			this.stepFlushTimer += elapsedMs;
			if (this.stepFlushTimer > 100) {
				this.flushSteps();
			}

			// Partner pickup, run only for team type 0. Every animInterval ms, rows tileY-4 to
			// tileY+4 are scanned for a visible, available, unclaimed entry with tileX strictly
			// between tileX-4 and tileX+5. Example: at tileX 10, entries at columns 7 to 14
			// qualify. Only the first match is handled.
			if (this.teamType == 0 && this.partner != null) {
				this.aiTimer += elapsedMs;
				if (this.aiTimer > this.animInterval) {
					this.aiTimer = 0;
					OtherPlayer self = this;
					// send the partner to the first free entry near the player
					if (GameData.getInstance().messages != null && self.partner != null) {
						rows:
						for(byte row = (byte)(self.tileY - 4); row < self.tileY + 5; ++row) {
							if (row >= 0 && row < LevelData.instance.rows && GameData.getInstance().messages != null && !GameData.getInstance().messages.isEmpty()) {
								Enumeration enumeration = GameData.getInstance().messages.elements();
								MessageEntry entry;
								do {
									if (!enumeration.hasMoreElements()) {
										continue rows;
									}
								} while((entry = (MessageEntry)enumeration.nextElement()).tileY != row || entry.tileX <= self.tileX - 4 || entry.tileX >= self.tileX + 5 || !entry.visible || !entry.available || entry.claimed);

								byte[] path;
								// All but the last step are queued, so the partner stops next to
								// the entry. A path that is missing or only one step long makes
								// the partner jump onto the entry's tile instead.
								if ((path = (new PathFinder(self.tileX, self.tileY, entry.tileX, entry.tileY, (byte)4, (byte)1)).find()) != null && path.length > 1) {
									for(int i = 0; i < path.length - 1; ++i) {
										self.partner.queueAction((byte)1, path[i]);
									}
								} else {
									self.partner.jumpTo(entry.tileX, entry.tileY);
									self.partner.queueAction((byte)0, self.partner.direction);
								}

								// Claimed is set before sending so the next scan, and
								// updateCityState, skip this entry.
								entry.claimed = true;
								if (entry.kind == 1) {
									ActionPanel.collectEntry(entry.id);
									return;
								}
								if (entry.kind == 2) {
									ActionPanel.openEntry(entry.id);
								}
								return;
							}
						}
					}
				}
			}

		} catch (Exception e) {
			System.err.println(new StringBuilder("Exception!! ORPMe melogic: ").append(e.toString()).toString());
		}

	}

	/**
	 * Packs the buffered Integer directions into bytes and sends them with the last recorded tile,
	 * then empties the buffer. The flush timer is reset even when nothing was sent.
	 */
	public final void flushSteps() {
		if (!this.pendingSteps.isEmpty()) {
			byte[] array = new byte[this.pendingSteps.size()];
			for(int i = 0; i < this.pendingSteps.size(); ++i) {
				array[i] = ((Integer)this.pendingSteps.elementAt(i)).byteValue();
			}
			this.pendingSteps.removeAllElements();
			ActionPanel.sendSteps(array, this.pathStartX, this.pathStartY);
		}

		this.stepFlushTimer = 0;
	}

	/**
	 * Refuses while the slot's own cooldown or the shared cooldown runs, and shows the seconds
	 * left. Example: 2500 ms shows 2.5. Only NPC, player and monster selections (types 1 to 3) are
	 * sent as the item's target; any other case sends type 0 and id 0.
	 */
	private boolean useItem(int slot) {
		String message;
		if (GameData.getInstance().slotTable[slot][1] > 0) {
			message = "Có thể sử dụng sau %s giây".replace("%s", String.valueOf(GameData.getInstance().slotTable[slot][1] / 1000.0F));
			GameUI.getInstance().addFloatText(message);
			return false;
		} else if (this.cooldownMs > 0) {
			message = "Có thể sử dụng sau %s giây".replace("%s", String.valueOf(this.cooldownMs / 1000.0F));
			GameUI.getInstance().addFloatText(message);
			return false;
		} else {
			if (GameData.getInstance().selectedType == 1 || GameData.getInstance().selectedType == 2 || GameData.getInstance().selectedType == 3) {
				ActionPanel.sendUseItem(GameData.getInstance().slotTable[slot][0], GameData.getInstance().selectedType, GameData.getInstance().selectedId);
			} else {
				ActionPanel.sendUseItem(GameData.getInstance().slotTable[slot][0], (byte)0, 0);
			}

			GameUI.getInstance();
			GameUI.resetCooldown(GameData.getInstance().slotTable[slot][0]);
			return true;
		}
	}

	/**
	 * Checks, in order: that the skill exists, the skill block for category 1, that no cast is
	 * pending or running, the skill cooldown and the shared 500 ms cooldown, the HP and resource
	 * costs, the weapon rule, and the target. On success it queues action 4, which startSkillCast
	 * picks up. A target out of range queues a walk instead, and the skill is cast on arrival.
	 */
	public final boolean castSkill(int skillIndex) {
		ItemInfo itemInfo;
		if ((itemInfo = (ItemInfo)GameData.getInstance().skills.elementAt(skillIndex)) == null) {
			return false;
		}
		if (!this.canUseSkill && itemInfo.category == 1) {
			GameUI.getInstance().addFloatText("Không thể dùng kỹ năng!");
			return false;
		}
		// Any cast in progress or already pending falls through to the already-casting message at
		// the end.
		if (this.castingSkillIndex == -1 && this.castTimeLeft <= 0 && this.pendingSkillIndex < 0) {
			if (itemInfo.cooldownLeft > 0) {
				GameUI.getInstance().addFloatText("Kỹ năng đang làm mát");
				return false;
			}
			if (this.skillCooldown > 0) {
				GameUI.getInstance().addFloatText("Kỹ năng đang làm mát");
				return false;
			}
			if (this.hpCur < itemInfo.hpCost) {
				GameUI.getInstance().addFloatText("Không đủ HP!");
				return false;
			}
			if (itemInfo.costType == 0 && this.mpCur < itemInfo.cost) {
				GameUI.getInstance().addFloatText("Không đủ MP!");
				return false;
			}
			if (itemInfo.costType == 1 && this.mpCur < itemInfo.cost) {
				GameUI.getInstance().addFloatText("Không đủ MP!");
				return false;
			}
			// Cost type 2 is paid from the space left below 100. Example: mpCur 70 and cost 40
			// give 30 < 40, so the skill is refused.
			if (itemInfo.costType == 2 && 100 - this.mpCur < itemInfo.cost) {
				GameUI.getInstance().addFloatText("Không đủ Gas!");
				return false;
			}
			int allowed = 0;
			// A list with a single 0 allows any weapon; otherwise the equipped weaponType must
			// appear in the list. Example: {0, 3} with weaponType 5 is refused, because the 0
			// counts only when it is the only entry.
			for(int i = 0; i < itemInfo.allowedWeapons.length; ++i) {
				if (itemInfo.allowedWeapons.length == 1 && itemInfo.allowedWeapons[i] == 0 || itemInfo.allowedWeapons[i] == this.weaponType) {
					allowed = 1;
					break;
				}
			}

			if (allowed == 0) {
				GameUI.getInstance().addFloatText("Bạn đang mang trang bị ngăn cản bạn sử dụng kỹ năng vừa chọn!");
				return false;
			}
			// Clears skillTargetId to 0, which the check after the target block relies on to tell
			// whether a target was already chosen.
			this.resetAction();
			// Leaving this block by break means the target is valid. Falling to the end of the
			// targetMode 1 branch means failure: any queued walk starts and false is returned.
			// Target kind 1 wants an attackable player or monster that is not in state 5. Kind 2
			// wants a friendly player and falls back to self. Kind 3 wants a same-faction player
			// in state 5.
			targetCheck: {
				if (itemInfo.targetMode == 1) {
					if (itemInfo.targetKind == 1) {
						if (GameData.getInstance().selectedId > 0 && (GameData.getInstance().selectedType == 2 || GameData.getInstance().selectedType == 3) && GameData.getInstance().selectedActor.attackable && GameData.getInstance().selectedActor.state != 5) {
							// Out of range, the skill is remembered in queuedSkillIndex and the
							// walk is started in the failure path below; updateMove casts it on
							// arrival.
							if (!this.canHitTarget(itemInfo.range)) {
								Config.moveQueued = true;
								this.pendingMove = new byte[]{GameData.getInstance().selectedActor.tileX, GameData.getInstance().selectedActor.tileY};
								this.pendingAction = itemInfo.range;
								this.queuedSkillIndex = skillIndex;
							} else {
								// In range but with no clear line to the target, the skill is
								// refused with the out-of-sight message.
								if (this.canReachPath(GameData.getInstance().selectedActor.tileX, GameData.getInstance().selectedActor.tileY, GameData.getInstance().selectedActor.sizeType)) {
									break targetCheck;
								}
								GameUI.getInstance().addFloatText("Mục tiêu nằm ngoài tầm nhìn!");
							}
						} else {
							GameUI.getInstance().addFloatText("Mục tiêu không hợp lệ!");
						}
					} else if (itemInfo.targetKind == 2) {
						if (GameData.getInstance().selectedId <= 0 || GameData.getInstance().selectedType != 2 || GameData.getInstance().selectedActor.attackable || GameData.getInstance().selectedActor.faction != this.faction) {
							// no friendly target selected: cast on self
							this.skillTargetId = this.id;
							this.skillTargetType = 2;
							break targetCheck;
						}

						if (!this.canHitTarget(itemInfo.range)) {
							GameUI.getInstance().addFloatText("Khoảng cách quá xa!");
							Config.moveQueued = true;
							this.pendingMove = new byte[]{GameData.getInstance().selectedActor.tileX, GameData.getInstance().selectedActor.tileY};
							this.pendingAction = itemInfo.range;
							this.queuedSkillIndex = skillIndex;
						} else {
							if (this.canReachPath(GameData.getInstance().selectedActor.tileX, GameData.getInstance().selectedActor.tileY, GameData.getInstance().selectedActor.sizeType)) {
								break targetCheck;
							}
							GameUI.getInstance().addFloatText("Mục tiêu nằm ngoài tầm nhìn!");
						}
					} else {
						if (itemInfo.targetKind != 3) {
							break targetCheck;
						}
						if (GameData.getInstance().selectedId > 0 && GameData.getInstance().selectedType == 2 && GameData.getInstance().selectedActor.faction == this.faction && GameData.getInstance().selectedActor.state == 5) {
							if (!this.canHitTarget(itemInfo.range)) {
								Config.moveQueued = true;
								this.pendingMove = new byte[]{GameData.getInstance().selectedActor.tileX, GameData.getInstance().selectedActor.tileY};
								this.pendingAction = itemInfo.range;
								this.queuedSkillIndex = skillIndex;
							} else {
								if (this.canReachPath(GameData.getInstance().selectedActor.tileX, GameData.getInstance().selectedActor.tileY, GameData.getInstance().selectedActor.sizeType)) {
									break targetCheck;
								}
								GameUI.getInstance().addFloatText("Mục tiêu nằm ngoài tầm nhìn!");
							}
						} else {
							GameUI.getInstance().addFloatText("Mục tiêu không hợp lệ!");
						}
					}

					// Failure path of targetMode 1. The cast state is cleared, then a walk queued
					// above is started at once rather than waiting for updateCityState.
					this.resetAction();
					if (Config.moveQueued) {
						Config.moveQueued = false;
						if (this.pendingMove != null) {
							Config.autoPathing = true;
							GameUI.getInstance().moveTo(this.pendingMove[0], this.pendingMove[1]);
							this.pendingMove = null;
						}
					}

					return false;
				}
				// A skill that is not targetMode 1 is cast on self; steps are flushed first so the
				// server has the current tile.
				this.flushSteps();
				this.skillTargetId = this.id;
				this.skillTargetType = 2;
			}
			byte castDirection = this.direction;
			// Still 0 only when no target was set above. The selected actor then becomes the
			// target, and for targetMode 1 the unit turns to face it.
			if (this.skillTargetId == 0 && GameData.getInstance().selectedActor != null) {
				this.skillTargetId = GameData.getInstance().selectedActor.id;
				this.skillTargetType = GameData.getInstance().selectedActor.type;
				if (itemInfo.targetMode == 1) {
					GameUI.getInstance();
					castDirection = GameUI.getDirectionName(this.tileX, this.tileY, this.sizeType, GameData.getInstance().selectedActor.tileX, GameData.getInstance().selectedActor.tileY, GameData.getInstance().selectedActor.sizeType);
				}
			}

			this.pendingSkillIndex = skillIndex;
			this.queueAction((byte)4, castDirection);
			return true;
		}
		GameUI.getInstance().addFloatText("Đang niệm phép...");
		return false;
	}

	@Override
	public final void resetAction() {
		this.castingSkillIndex = -1;
		this.pendingSkillIndex = -1;
		this.skillTargetId = 0;
		this.skillTargetType = 0;
		this.castTimeLeft = 0;
		this.castSendLeadMs = 0;
		this.currentSkill = null;
		this.castFrame = 0;
		this.castAnimHandle = 0;
		this.clearCastEffects();
		this.isChanneling = false;
		this.isCasting = false;
		this.currentSkill = null;
		super.resetAction();
	}

	/**
	 * With nothing selected this reports in range, so the range test never blocks a cast without a
	 * target.
	 */
	private boolean canHitTarget(byte range) {
		return GameData.getInstance().selectedActor != null ? this.isInSkillRange(GameData.getInstance().selectedActor.tileX, GameData.getInstance().selectedActor.tileY, range, GameData.getInstance().selectedActor.sizeType) : true;
	}

	/**
	 * Does nothing while this player's shop is open; players (type 2) can be selected only when
	 * PvP is enabled. Every other selection field is cleared so that exactly one kind stays
	 * selected. The attack flags are cleared, so a new target never inherits the old auto-attack.
	 */
	public final void setTargetMonster(Entity target) {
		if (!this.shopOpen && target != null && (ConstantsA.pvpEnabled || target.type != 2)) {
			this.pendingBasicAttack = false;
			this.isAttacking = false;
			GameScreen ui = GameUI.getInstance();
			GameUI.getInstance();
			ui.extraB = GameUI.getValueFor((int)target.level);
			GameData.getInstance().selectedId = target.id;
			GameData.getInstance().selectedActor = target;
			GameData.getInstance().targetActor = target instanceof OtherPlayer ? (OtherPlayer)target : null;
			GameData.getInstance().selectedNpc = null;
			GameData.getInstance().selectedEntry = null;
			GameData.getInstance().selectedMember = null;
			GameData.getInstance().selectedType = target.type;
			GameUI.getInstance().updateAutoAction();
		}

	}

	/**
	 * Selects an entry as type 4, clearing the other selection fields; ignored while this player's
	 * shop is open.
	 */
	public final void setTargetShop(MessageEntry entry) {
		if (!this.shopOpen && entry != null) {
			GameData.getInstance().selectedId = entry.id;
			GameData.getInstance().selectedEntry = entry;
			GameData.getInstance().selectedActor = null;
			GameData.getInstance().selectedNpc = null;
			GameData.getInstance().selectedMember = null;
			GameData.getInstance().selectedType = 4;
			GameUI.getInstance().updateAutoAction();
		}

	}

	/**
	 * Selects a member as type 5 in the same way.
	 */
	public final void setTargetGate(TeamMember member) {
		if (!this.shopOpen && member != null) {
			GameData.getInstance().selectedId = member.id;
			GameData.getInstance().selectedMember = member;
			GameData.getInstance().selectedEntry = null;
			GameData.getInstance().selectedActor = null;
			GameData.getInstance().selectedNpc = null;
			GameData.getInstance().selectedType = 5;
			GameUI.getInstance().updateAutoAction();
		}

	}

	/**
	 * Selects an NPC as type 1 in the same way.
	 */
	public final void setTargetTower(NpcEntity npc) {
		if (!this.shopOpen && npc != null) {
			GameData.getInstance().selectedId = npc.id;
			GameData.getInstance().selectedNpc = npc;
			GameData.getInstance().selectedEntry = null;
			GameData.getInstance().selectedActor = null;
			GameData.getInstance().selectedMember = null;
			GameData.getInstance().selectedType = 1;
			GameUI.getInstance().updateAutoAction();
		}

	}

	/**
	 * While connected, it also closes states 5 and 8 when the view belongs to the selection
	 * (viewMode -1 with a player, -2 with an entry). It then clears the whole selection and the
	 * attack and hit fields, and refreshes the auto action.
	 */
	public final void resetTarget() {
		if (ConnectionState.getInstance().connection != null) {
			if (GameData.getInstance().selectedType == 2 && ServerState.getInstance().viewMode == -1) {
				GameControl.getInstance().removeState(5);
				GameControl.getInstance().removeState(8);
			} else if (GameData.getInstance().selectedType == 4 && ServerState.getInstance().viewMode == -2) {
				GameControl.getInstance().removeState(5);
				GameControl.getInstance().removeState(8);
			}
		}

		GameData.getInstance().selectedId = -1;
		GameData.getInstance().selectedType = 0;
		GameData.getInstance().selectedEntry = null;
		GameData.getInstance().selectedNpc = null;
		GameData.getInstance().selectedActor = null;
		GameData.getInstance().selectedMember = null;
		GameUI.getInstance().extraB = null;
		this.isAttacking = false;
		this.pendingBasicAttack = false;
		this.status = 0;
		this.hitState = 0;
		this.hitCount = 0;
		GameUI.getInstance();
		GameUI.currentLevel = -1;
		GameUI.getInstance().updateAutoAction();
	}

	/**
	 * Finds a living player other than self at the given point, only when PvP is on. A hit on a
	 * player who is not selected selects them. A pixel tap on the player already selected acts on
	 * them through updateCityState. A tile check on the selected player keeps looking at the
	 * others.
	 */
	public final boolean findMonsterAt(int x, int y, boolean checkPixel) {
		if (!ConstantsA.pvpEnabled) {
			return false;
		} else {
			if (GameData.getInstance().players != null && !GameData.getInstance().players.isEmpty() && GameData.getInstance().players != null) {
				Enumeration enumeration = GameData.getInstance().players.elements();

				while(enumeration.hasMoreElements()) {
					OtherPlayer player;
					int id;
					if ((id = (player = (OtherPlayer)enumeration.nextElement()).id) != this.id && player.lifeState != 2 && isHitInRange(x, y, player.tileX, player.tileY, player.sizeType, player.width, player.height, checkPixel)) {
						if (GameData.getInstance().selectedType == 2 && id == GameData.getInstance().selectedId) {
							if (checkPixel && GameData.getInstance().selectedType == 2 && id == GameData.getInstance().selectedId) {
								this.inCombat = true;
								this.updateCityState();
								return true;
							}
						} else {
							this.setTargetMonster(player);
							this.inCombat = true;
							return true;
						}
					}
				}

				return false;
			}

			return false;
		}
	}

	/**
	 * Takes its row before its column. Only the first NPC hit is considered: a new one is
	 * selected, and a pixel tap on the selected one talks to it or stores its tile for a walk. A
	 * tile check on the selected NPC returns false without looking further.
	 */
	public final boolean findTowerAt(int y, int x, boolean checkPixel) {
		if (GameData.getInstance().npcs != null && !GameData.getInstance().npcs.isEmpty()) {
			NpcEntity npc;
			Enumeration enumeration = GameData.getInstance().npcs.elements();
			int id;
			do {
				if (!enumeration.hasMoreElements()) {
					return false;
				}

				id = (npc = (NpcEntity)enumeration.nextElement()).id;
			} while(!isHitInRange(x, y, npc.tileX, npc.tileY, npc.sizeType, npc.width, npc.height, checkPixel));

			if (GameData.getInstance().selectedType == 1 && id == GameData.getInstance().selectedId) {
				if (checkPixel && GameData.getInstance().selectedType == 1 && id == GameData.getInstance().selectedId) {
					this.inCombat = true;
					if (this.canReachTarget(npc)) {
						this.updateCityState();
						return true;
					}

					this.pendingMove = new byte[]{GameData.getInstance().selectedNpc.tileX, GameData.getInstance().selectedNpc.tileY};
					this.pendingAction = 4;
					return true;
				}
			} else {
				this.setTargetTower(npc);
				this.inCombat = true;
				return true;
			}

			return false;
		}

		return false;
	}

	/**
	 * Entries that are not available are skipped. Otherwise it works as findMonsterAt, and a tap
	 * out of reach stores the entry's tile in pendingMove with range 4.
	 */
	public final boolean findShopAt(int x, int y, boolean checkPixel) {
		if (GameData.getInstance().messages != null && !GameData.getInstance().messages.isEmpty()) {
			Enumeration enumeration = GameData.getInstance().messages.elements();

			while(true) {
				MessageEntry shop;
				int id;
				do {
					if (!enumeration.hasMoreElements()) {
						return false;
					}

					id = (shop = (MessageEntry)enumeration.nextElement()).id;
				} while(!isHitInRange(x, y, shop.tileX, shop.tileY, shop.sizeType, shop.width, shop.height, checkPixel));

				if (shop.available) {
					if (GameData.getInstance().selectedType == 4 && id == GameData.getInstance().selectedId) {
						if (checkPixel && GameData.getInstance().selectedType == 4 && id == GameData.getInstance().selectedId) {
							this.inCombat = true;
							if (this.canReachTarget(shop)) {
								this.updateCityState();
								return true;
							}

							this.pendingMove = new byte[]{GameData.getInstance().selectedEntry.tileX, GameData.getInstance().selectedEntry.tileY};
							this.pendingAction = 4;
							return true;
						}
					} else {
						this.setTargetShop(shop);
						this.inCombat = true;
						return true;
					}
				}
			}
		} else {
			return false;
		}
	}

	/**
	 * Inactive members are skipped; otherwise it works as findShopAt, for members.
	 */
	public final boolean findGateAt(int x, int y, boolean checkPixel) {
		if (GameData.getInstance().teams != null && !GameData.getInstance().teams.isEmpty()) {
			Enumeration enumeration = GameData.getInstance().teams.elements();

			while(true) {
				TeamMember scroll;
				int id;
				do {
					if (!enumeration.hasMoreElements()) {
						return false;
					}

					id = (scroll = (TeamMember)enumeration.nextElement()).id;
				} while(!isHitInRange(x, y, scroll.tileX, scroll.tileY, scroll.sizeType, scroll.width, scroll.height, checkPixel));

				if (scroll.active) {
					if (GameData.getInstance().selectedType == 5 && id == GameData.getInstance().selectedId) {
						if (checkPixel && GameData.getInstance().selectedType == 5 && id == GameData.getInstance().selectedId) {
							this.inCombat = true;
							if (this.canReachTarget(scroll)) {
								this.updateCityState();
								return true;
							}

							this.pendingMove = new byte[]{GameData.getInstance().selectedMember.tileX, GameData.getInstance().selectedMember.tileY};
							this.pendingAction = 4;
							return true;
						}
					} else {
						this.setTargetGate(scroll);
						this.inCombat = true;
						return true;
					}
				}
			}
		} else {
			return false;
		}
	}

	/**
	 * Monsters with lifeState 2 or state 5 are skipped, and both rows are tested 4 tiles lower. A
	 * pixel tap on the selected monster acts through updateCityState and then tries a swing. When
	 * the swing fails, the monster's tile is stored with attackRange; when it succeeds, the scan
	 * goes on.
	 */
	public final boolean findStructureAt(int x, int y, boolean checkPixel) {
		if (GameData.getInstance().monsters != null && !GameData.getInstance().monsters.isEmpty()) {
			Enumeration enumeration = GameData.getInstance().monsters.elements();

			while(true) {
				MonsterEntity structure;
				int id;
				do {
					do {
						do {
							if (!enumeration.hasMoreElements()) {
								return false;
							}
						} while((structure = (MonsterEntity)enumeration.nextElement()).lifeState == 2);
					} while(structure.state == 5);

					id = structure.id;
				} while(!isHitInRange(x, y + 4, structure.tileX, (byte)(structure.tileY + 4), structure.sizeType, structure.width, structure.height, checkPixel));

				if (GameData.getInstance().selectedType == 3 && id == GameData.getInstance().selectedId) {
					if (checkPixel && GameData.getInstance().selectedType == 3 && id == GameData.getInstance().selectedId) {
						this.inCombat = true;
						this.updateCityState();
						if (!this.tryAttack()) {
							this.pendingMove = new byte[]{GameData.getInstance().selectedActor.tileX, GameData.getInstance().selectedActor.tileY};
							this.pendingAction = this.attackRange;
							return true;
						}
					}
				} else {
					this.setTargetMonster(structure);
					this.inCombat = true;
					return true;
				}
			}
		} else {
			return false;
		}
	}

	/**
	 * Pixel mode shifts tiles to pixels (×16). It accepts a point within half the target's width
	 * of its column, in rows from the target's row up to its height above. Example: column 10 and
	 * width 32 accept pixels 144 to 176, that is columns 9 to 11. Tile mode accepts a box of
	 * spanOf(range) / 2 + 1 tiles each way. Example: a span of 3 gives columns col-2 to col+2.
	 */
	private static boolean isHitInRange(int x, int y, byte targetCol, byte targetRow, byte range, short offsetX, short offsetY, boolean checkPixel) {
		if (checkPixel) {
			if (x << 4 >= (targetCol << 4) - offsetX / 2 && x << 4 <= (targetCol << 4) + offsetX / 2 && y <= targetRow && y << 4 >= (targetRow << 4) - offsetY) {
				return true;
			}
		} else if (x >= targetCol - Entity.spanOf(range) / 2 - 1 && x <= targetCol + Entity.spanOf(range) / 2 + 1 && y >= targetRow - Entity.spanOf(range) / 2 - 1 && y <= targetRow + Entity.spanOf(range) / 2 + 1) {
			return true;
		}

		return false;
	}

	// checks line of sight to the target, trying each column the target covers
	private boolean canReachPath(byte targetX, byte targetY, byte span) {
		for(byte offset = 0; offset < span; ++offset) {
			boolean clear = true;
			byte x = this.tileX;
			byte y = this.tileY;
			byte column;
			byte halfDx = (byte)(((column = (byte)(targetX + offset)) - x) / 2);
			byte restDx = (byte)((column - x) % 2);
			byte halfDy = (byte)((targetY - y) / 2);
			byte restDy = (byte)((targetY - y) % 2);
			// The step count is the larger half delta, so the walk reaches the midpoint on both
			// axes at the same time.
			byte steps = (byte)Math.abs(Math.abs(halfDx) >= Math.abs(halfDy) ? (int)halfDx : (int)halfDy);
			byte midX = (byte)(halfDx + x);
			byte midY = (byte)(halfDy + y);
			this.pathDirs = new byte[steps];

			for(byte step = 0; step < steps; ++step) {
				int dx = 0;
				int dy = 0;
				if (x > midX) {
					dx = -1;
				} else if (x < midX) {
					dx = 1;
				}

				if (y > midY) {
					dy = -1;
				} else if (y < midY) {
					dy = 1;
				}

				if (!canStepDiagonal(x, y, (byte)dx, (byte)dy)) {
					clear = false;
					break;
				}

				x += dx;
				y += dy;
				// Directions are written from the back of the array, so pathDirs ends up in
				// reverse walking order.
				this.recordPathStep((byte)(steps - step - 1), (byte)dx, (byte)dy);
			}

			// A path is clear only when every step passed and the remainder either is zero or can
			// be stepped.
			if (clear && (restDx == 0 && restDy == 0 || canStepDiagonal(x, y, restDx, restDy))) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Direction codes go clockwise from up: 0 up, 1 up-right, 2 right, 3 down-right, 4 down, 5
	 * down-left, 6 left, 7 up-left. A zero move writes nothing.
	 */
	private void recordPathStep(byte index, byte dx, byte dy) {
		if (dx == 0) {
			if (dy == 1) {
				this.pathDirs[index] = 4;
				return;
			}

			if (dy == -1) {
				this.pathDirs[index] = 0;
				return;
			}
		} else if (dx == 1) {
			if (dy == 1) {
				this.pathDirs[index] = 3;
				return;
			}

			if (dy == -1) {
				this.pathDirs[index] = 1;
				return;
			}

			if (dy == 0) {
				this.pathDirs[index] = 2;
				return;
			}
		} else if (dx == -1) {
			if (dy == 1) {
				this.pathDirs[index] = 5;
				return;
			}

			if (dy == -1) {
				this.pathDirs[index] = 7;
				return;
			}

			if (dy == 0) {
				this.pathDirs[index] = 6;
				return;
			}
		}

	}

	/**
	 * A move needs at least one open tile beside it along an axis it moves on; a diagonal also
	 * needs the diagonal tile open. A move of (0,0) is refused because both sides count as closed.
	 */
	private static boolean canStepDiagonal(byte x, byte y, byte dx, byte dy) {
		boolean horizontalOpen = true;
		boolean verticalOpen = true;
		if (dx == 0 || !LevelData.instance.isOpenTile(x + dx, y)) {
			horizontalOpen = false;
		}

		if (dy == 0 || !LevelData.instance.isOpenTile(x, y + dy)) {
			verticalOpen = false;
		}

		if (!horizontalOpen && !verticalOpen) {
			return false;
		} else if (dx != 0 && dy != 0 && !LevelData.instance.isOpenTile(x + dx, y + dy)) {
			return false;
		}

		return true;
	}

	/**
	 * Range 4 plus half the target's span; used by every talk, pickup and member action.
	 */
	private boolean canReachTarget(Entity target) {
		return this.isInSkillRange(target.tileX, target.tileY, (byte)4, Entity.spanOf(target.sizeType));
	}

	/**
	 * Range 0 always passes. Otherwise the sum of the magnitudes of the tile differences must not
	 * exceed the magnitude of the range plus half the target range. Integer division drops the odd
	 * part: a target range of 3 adds 1, so range 4 becomes 5.
	 */
	public final boolean isInSkillRange(byte targetX, byte targetY, byte skillRange, byte targetRange) {
		if (skillRange == 0) {
			return true;
		} else {
			byte x = this.tileX;
			byte y = this.tileY;
			return MathUtil.magnitude(x - targetX) + MathUtil.magnitude(y - targetY) <= MathUtil.magnitude(skillRange + targetRange / 2);
		}
	}

	// 0 ready, 1 out of range, 2 out of sight, 5 invalid target
	private byte getAttackState() {
		if (GameData.getInstance().selectedId > 0 && (GameData.getInstance().selectedType == 2 || GameData.getInstance().selectedType == 3)) {
			if (!GameData.getInstance().selectedActor.attackable) {
				return 5;
			} else if (!this.isInSkillRange(GameData.getInstance().selectedActor.tileX, GameData.getInstance().selectedActor.tileY, this.attackRange, GameData.getInstance().selectedActor.sizeType)) {
				return 1;
			} else if (!this.canReachPath(GameData.getInstance().selectedActor.tileX, GameData.getInstance().selectedActor.tileY, GameData.getInstance().selectedActor.sizeType)) {
				return 2;
			} else {
				// A ready attack needs no stored path, so the directions are dropped.
				this.pathDirs = null;
				return 0;
			}
		} else {
			return 5;
		}
	}

	/**
	 * Swings only with a target, a timer at zero or below, and a target not in state 5. A ready
	 * swing faces the target, queues action 2 and restarts the timers; a partner swings at the
	 * same target. Out of range, it stores a walk with attackRange, which its caller starts
	 * through Config.moveQueued.
	 */
	private boolean tryAttack() {
		if (GameData.getInstance().selectedActor != null && this.attackTimer <= 0 && GameData.getInstance().selectedActor.state != 5) {
			byte result;
			if ((result = this.getAttackState()) == 0) {
				this.attackCooldownMs = 500;
				GameUI.getInstance();
				byte facing = GameUI.getDirectionName(this.tileX, this.tileY, this.sizeType, GameData.getInstance().selectedActor.tileX, GameData.getInstance().selectedActor.tileY, GameData.getInstance().selectedActor.sizeType);
				this.queueAction((byte)2, facing);
				this.attackTimer = this.attackInterval;
				if (this.hasPartner()) {
					this.partner.queueAction((byte)2, facing);
					ActionPanel.sendPartnerAttack(this.partner.id, GameData.getInstance().selectedActor.type, GameData.getInstance().selectedActor.id);
					Config.partnerAttacking = true;
				}
				return true;
			} else if (result == 1) {
				Config.moveQueued = true;
				this.pendingMove = new byte[]{GameData.getInstance().selectedActor.tileX, GameData.getInstance().selectedActor.tileY};
				this.pendingAction = this.attackRange;
				return false;
			} else if (result == 2) {
				GameUI.getInstance().addFloatText("Mục tiêu nằm ngoài tầm nhìn!");
				return false;
			} else if (result == 3) {
				GameUI.getInstance().addFloatText("Không thể tấn công!");
				return false;
			} else if (result == 4) {
				GameUI.getInstance().addFloatText("Cần trang bị vũ khí để tấn công!");
				return false;
			} else if (result == 5) {
				GameUI.getInstance().addFloatText("Mục tiêu không hợp lệ!");
				return false;
			}
		}
		return false;
	}

	private boolean hasPartner() {
		// A partner counts as present whenever the reference is not null.
		return this.partner != null ? true : false;
	}

	/**
	 * Used on entering a map. The buffered steps are dropped without being sent, since they belong
	 * to the old map. All actions stop, the unit stands, cached sprites are released so they load
	 * again, the selection is cleared and the partner reference is dropped.
	 */
	public final void resetState() {
		this.stepFlushTimer = 0;
		this.pendingSteps.removeAllElements();
		this.stopAll();
		// True in every state: entering a map (the revival too) stands a dead hero (state 5) up again.
		if (this.state != 0 || this.state != 5) {
			this.onStepEnd(this.direction);
		}

		this.animCache.clear();
		this.headSprite = null;
		this.bodySprite = null;
		this.weaponSprite = null;
		this.selectedItemIndex = -1;
		this.selectedItem = null;
		this.resetTarget();
		this.partner = null;
	}

	@Override
	public final void drawDamageBars(Graphics g, short x, short y) {
		// Buffs and debuffs are drawn as 10-pixel icons in rows of 10, with debuffs starting one
		// row below the buffs.
		int rowY = y;
		int colX = x;
		if (this.buffData != null && this.buffData.length > 0 && this.buffIds != null && this.buffIds.length > 0) {
			g.setColor(2718766);

			for(int index = 0; index < this.buffIds.length; ++index) {
				// With fewer than 11 icons all of them share one row; with more, each index that
				// is a multiple of 10 starts a new row, moved down by 10 × ((index + 1) / 10).
				// Example: index 10 moves down 10.
				if (index != 0 && this.buffIds.length < 11 || index != 0 && index % 10 != 0) {
					colX += 10;
				} else {
					colX = x;
					rowY += 10 * ((index + 1) / 10);
				}

				// blink the icon while the buff is about to run out
				if (this.buffData[index][3] != 0L && (this.buffData[index][1] > 1499L || this.buffData[index][1] / 300L % 3L < 1.5)) {
					short iconId = (short)(int)this.buffData[index][2];
					Image icon;
					if ((icon = GameUI.getInstance().getCachedImage(iconId)) != null) {
						GameControl.drawImage(icon, colX, rowY, 20);
					}

					if (this.buffData[index][1] != 0L && this.buffData[index][6] == 2L) {
						// For display kind 2, the mask covers the elapsed part of the icon.
						// Example: 3000 ms left of 10000 gives filled 3 and a mask 7 pixels tall.
						int filled = (int)((float)this.buffData[index][1] / this.buffData[index][3] * 10.0F);
						g.drawRGB(GameData.getInstance().cooldownMask, 0, 10, colX, rowY, 10, 10 - filled, true);
					}

					g.drawRect(colX - 1, rowY - 1, 10, 10);
				}
			}
		}

		if (this.debuffData != null && this.debuffData.length > 0 && this.debuffIds != null && this.debuffIds.length > 0) {
			int debuffX = x;
			// Debuffs always start one row below the buff rows, even when there are no buffs.
			rowY += 10;
			g.setColor(12788252);

			for(int index = 0; index < this.debuffIds.length; ++index) {
				if (index != 0 && this.debuffIds.length < 11 || index != 0 && index % 10 != 0) {
					debuffX += 10;
				} else {
					debuffX = x;
					rowY += 10 * ((index + 1) / 10);
				}

				if (this.debuffData[index][3] != 0L && (this.debuffData[index][1] > 1499L || this.debuffData[index][1] / 300L % 3L < 1.5)) {
					short iconId = (short)(int)this.debuffData[index][2];
					GameControl.drawImage(GameUI.getInstance().getCachedImage(iconId), debuffX, rowY, 20);
					if (this.debuffData[index][1] != 0L && this.debuffData[index][6] == 2L) {
						int filled = (int)((float)this.debuffData[index][1] / this.debuffData[index][3] * 10.0F);
						g.drawRGB(GameData.getInstance().cooldownMask, 0, 10, debuffX, rowY, 10, 10 - filled, true);
					}

					g.drawRect(debuffX - 1, rowY - 1, 10, 10);
				}
			}
		}

	}

	@Override
	public final void drawBody(Graphics g) {
		// Screen position is the unit's pixel position minus the camera, lowered by bodyOffsetY.
		this.drawBodyAt(g, this.posX - GameData.getInstance().cameraX, this.posY + this.bodyOffsetY - GameData.getInstance().cameraY);
	}

	@Override
	public final void drawEffects(Graphics g) {
		// All effects are drawn at one point, 14 pixels right of and 10 above the body position.
		int effectX = this.posX - GameData.getInstance().cameraX + 14;
		int effectY = this.posY + this.bodyOffsetY - GameData.getInstance().cameraY - 10;
		int drawX = effectX;
		Graphics target = g;
		Entity actor = this;

		for(int i = 0; i < actor.effects.size(); ++i) {
			((Effect)actor.effects.elementAt(i)).draw(target, drawX, effectY, 0);
		}

	}

	@Override
	public final void drawLabel(Graphics g) {
		// The label uses the same anchor as the effects.
		this.drawLabelAt(g, this.posX - GameData.getInstance().cameraX + 14, this.posY + this.bodyOffsetY - GameData.getInstance().cameraY - 10);
	}

	/**
	 * Places the unit on a tile without walking. It faces the first warp trigger found in the 5 ×
	 * 5 tiles around, scanning by column first, and uses that warp's stored direction. An idle
	 * unit shows its standing frame again, and a partner is moved onto the same tile and synced
	 * with the UI.
	 */
	public final void setTile(byte x, byte y) {
		this.tileX = x;
		this.tileY = y;
		this.posX = this.computePixelX();
		this.posY = this.computePixelY();
		LevelData level = LevelData.instance;
		byte centerX = this.tileX;
		byte centerY = this.tileY;
		byte col = (byte)(centerX - 2);
		byte found;

		// face the direction of a warp trigger within two tiles
		scan:
		while(true) {
			if (col >= centerX + 3) {
				found = 0;
				break;
			}

			byte row = (byte)(centerY - 2);
			while(true) {
				if (row >= centerY + 3) {
					++col;
					continue scan;
				}

				if (col >= 0 && col < level.cols && row >= 0 && row < level.rows) {
					byte warpDirection;
					lookup: {
						short trigger;
						// A trigger from 201 to 9999 counts only when a warp row has the same
						// column and row; otherwise the direction stays 0 and the scan goes on.
						if ((trigger = level.triggers[row][col]) > 0 && trigger >= 201 && trigger < 10000) {
							for(int i = 0; i < level.warps.length; ++i) {
								if (col == level.warps[i][0] && row == level.warps[i][1]) {
									warpDirection = level.warpDirections[i];
									break lookup;
								}
							}
						}

						warpDirection = 0;
					}

					if (warpDirection != 0) {
						found = warpDirection;
						break;
					}
				}

				++row;
			}
			break;
		}

		if (found != 0) {
			this.direction = found;
		}

		if (this.state == 0) {
			this.onStepEnd(this.direction);
		}

		if (this.partner != null) {
			this.partner.setTile(this.tileX, this.tileY);
			GameUI.getInstance();
			GameUI.syncPartner(this.partner);
		}

	}

	@Override
	public final void drawNameAndHp(Graphics g, byte mode) {
		// The name mode is updated before drawing so the cached name matches the requested mode.
		if (this.nameMode != mode) {
			this.setNameMode(mode);
		}

		// A mount raises the name from 8 to 33 pixels; a guild name raises the upper text further,
		// to 24 or 48.
		int nameOffset = 8;
		if (this.hasMount()) {
			nameOffset = 33;
		}

		int tagOffset;
		if (this.guildName != null && !this.guildName.equals("")) {
			if (this.hasMount()) {
				tagOffset = 48;
			} else {
				tagOffset = 24;
			}
		} else if (this.hasMount()) {
			tagOffset = 33;
		} else {
			tagOffset = 8;
		}

		// Names that begin with one fixed four-character prefix get an extra outlined text above
		// the guild line.
		if (this.name.length() > 4 && this.name.substring(0, 4).equals(StringDecoder.decode("GB4DEYZQPA3TMMDYG5RTA6BSMU"))) {
			ArrayUtil.drawOutlinedText(g, StringDecoder.decode("GB4GKMZQPA4DAMDYHEYDA6BSGIYHQNBWGB4GKMJQPBRGCMDYMEZTA6BTMYYHQMRQGB4DENJQPA2DGMDYMUYTA6DCMIYHQODCGB4DEMBQPAZDOMDYGNQTA6DDGMYHQYLBGB4DGZRQPBSTGMDYHAYDA6BZGE"), this.posX - GameData.getInstance().cameraX, this.posY + this.bodyOffsetY - GameData.getInstance().cameraY - tagOffset - Config.nameOffsetY, 16714240, 11672604, 33);
		}

		if (!this.shopOpen) {
			if (this.guildName != null && !this.guildName.equals("")) {
				ArrayUtil.drawOutlinedText(g, new StringBuilder("<").append(this.guildName).append(">").toString(), this.posX - GameData.getInstance().cameraX, this.posY + this.bodyOffsetY - GameData.getInstance().cameraY - nameOffset - Config.nameOffsetY, Resources.guildColors[0], Resources.guildColors[1], 33);
			}

			// Mode 4 draws an HP bar where the name would go.
			if (mode == 4) {
				GameUI.getInstance();
				GameUI.drawSlotFrame(g, this.posX - GameData.getInstance().cameraX, this.posY + this.bodyOffsetY - GameData.getInstance().cameraY - nameOffset, this.hpCur, this.hpMax, 516456, 429586);
			} else {
				ArrayUtil.drawOutlinedText(g, new StringBuilder(String.valueOf(this.namePrefix)).append(this.displayName).toString(), this.posX - GameData.getInstance().cameraX, this.posY + this.bodyOffsetY - GameData.getInstance().cameraY - nameOffset, 15326509, 7290894, 33);
			}
		} else {
			// With a shop open, even modes show the shop title and odd modes show the name.
			if (mode % 2 == 0) {
				super.drawNameText(g, this.shopTitle);
			} else {
				super.drawNameText(g, this.name);
			}

		}
	}

	@Override
	public final void showMessage(String message) {
		// The selection is cleared before the message is shown, and the auto action is refreshed
		// afterwards.
		this.resetTarget();
		super.showMessage(message);
		GameUI.getInstance().updateAutoAction();
	}

	/**
	 * Like setTile, but also stores the new pixel position as the map position.
	 */
	public final void moveTo(byte x, byte y) {
		this.setTile(x, y);
		this.mapX = this.posX;
		this.mapY = this.posY;
	}

	public final void addStep(byte action, byte dir) {
		this.queueAction(action, dir);
	}

	public final void clearPath() {
		this.clearActions();
	}

	/** Drops the queued walk and any cast, and stands still. */
	public final void cancelAction() {
		this.clearActions();
		this.resetAction();
		this.isMoving = false;
		this.waitingForTarget = false;
		this.queueAction((byte)0, this.direction);
	}

	/**
	 * Stops the auto attack and the wait for a target; the selection itself is kept.
	 */
	public final void stopAutoTarget() {
		this.waitingForTarget = false;
		this.isAttacking = false;
		this.hasTarget = false;
		this.targetId = -1;
	}

	// the right soft key does what a tap on it does: actionCodes[2] picks it (3 the main menu, 2 back)
	public final void openMenu() {
		this.updateWorldState();
	}

	/** Selects an entity that acted on the player; the player itself clears the selection. */
	public final void setTargetPlayer(ItemUtil target) {
		if (target == null || target == this) {
			this.resetTarget();
		} else if (target instanceof Entity) {
			this.setTargetMonster((Entity)target);
		}
	}

	/** Selects again, after a map change, the player or monster with this id. */
	public final void applyTarget(int targetId, short type, short x, short y) {
		Entity target = null;
		if (GameData.getInstance().players != null) {
			target = (Entity)GameData.getInstance().players.get(new Integer(targetId));
		}
		if (target == null && GameData.getInstance().monsters != null) {
			target = (Entity)GameData.getInstance().monsters.get(new Integer(targetId));
		}
		if (target != null) {
			this.setTargetMonster(target);
		}
	}

	/**
	 * The partner is disposed before the reference is dropped.
	 */
	public final void recallPet() {
		if (this.partner != null) {
			this.partner.dispose();
			this.partner = null;
		}
	}

	/**
	 * The copy takes this unit's look but does not become current or player.
	 */
	public final BattleUnit createPreview() {
		return new BattleUnit(this);
	}

	/**
	 * Marks that an avatar copy exists, then returns a new copy.
	 */
	public final BattleUnit createAvatar() {
		this.hasAvatar = true;
		return new BattleUnit(this);
	}

	// tap selection: the same finders moveToward uses, by target kind
	public final boolean pickUnit(byte x, byte y, boolean checkPixel) {
		return this.findMonsterAt(x, y, checkPixel);
	}

	/**
	 * Keeps findTowerAt's row-first argument order.
	 */
	public final boolean pickObject(byte y, byte x, boolean checkPixel) {
		return this.findTowerAt(y, x, checkPixel);
	}

	public final boolean pickItem(byte x, byte y, boolean checkPixel) {
		return this.findShopAt(x, y, checkPixel);
	}

	public final boolean pickMob(byte x, byte y, boolean checkPixel) {
		return this.findStructureAt(x, y, checkPixel);
	}

	public final boolean pickMobAlt(byte x, byte y, boolean checkPixel) {
		return this.findGateAt(x, y, checkPixel);
	}

	/**
	 * The int target range is cast to a byte, so only values from -128 to 127 keep their meaning.
	 */
	public final boolean canReachTarget(byte x, byte y, byte range, int targetRange) {
		return this.isInSkillRange(x, y, range, (byte)targetRange);
	}

	public final void setTarget(ItemUtil target) {
		this.setTargetPlayer(target);
	}

	/** An item effect used on the player: shown as a buff for its duration. */
	public final void applyEffect(int effectId, int value, int duration, int state) {
		// The effect id is passed twice, once as the id and once as the last argument; state is
		// narrowed to a byte and value to a short.
		this.applyItem(effectId, (byte)state, duration, (short)value, "", "", 0, (short)effectId);
	}

	/**
	 * After a 1025: the own info page (-7) reads its values under other names, each the same value
	 * as the one 1025 carries for it (Sức Mạnh strength, Nhẫn Nại vitality, May Mắn luck, the
	 * attack range attackPower, Phòng Thủ defense, Xuyên Phòng Thủ pierceRate, Kháng Phép
	 * magicResist, Kháng Hỏa/Băng fireResist/iceResist, Bị/Đã Hạ Gục deathCount/killCount).
	 */
	public final void statsRead() {
		this.goldAmount = this.strength;
		this.cashAmount = this.vitality;
		this.agility = this.luck;
		this.atkMin = this.atkMax = this.attackPower;
		this.defence = this.defense;
		this.piercing = this.pierceRate;
		this.resistFive = this.magicResist;
		this.resistFire = this.fireResist;
		this.resistIce = this.iceResist;
		this.cashBonus = this.deathCount;
		this.goldBonus = this.killCount;
	}

	/**
	 * The guild rank arrives as text (message 1025); ActionMenu compares its number (1 member,
	 * 2 officer, 3 leader). Text that is not a number gives 0 (no guild rank).
	 */
	public static int parseRank(String text) {
		try {
			// Null text also ends here, since the NullPointerException from trim is a
			// RuntimeException.
			return Integer.parseInt(text.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}
}
