/*
 * Decodes one server message per call. The first two bytes give a message id, and the matching
 * case reads the remaining fields in the exact order the server wrote them. Each case writes the
 * values into shared singletons and static fields (GameState, Session.current, CharacterData,
 * LevelData, GameConfig and others) and then refreshes the screen that shows them. Several cases
 * answer at once through ActionPanel, so one reply can start the next request in a login, party or
 * trade exchange. A message whose id equals GameConfig.lastPacketId also ends the client's wait
 * and logs its round-trip time. Any field added, dropped or reordered on one side shifts every
 * later read of that message.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Holds only the static handleMessage and keeps no state of its own, so everything it decodes
 * lands in fields of other classes.
 */
public final class PacketDispatcher {

	/**
	 * Returns the message id read from the first two bytes, or -1 when those bytes cannot be read,
	 * as with a null array or one shorter than two bytes. Every exception thrown while decoding is
	 * caught at the bottom and printed, so a malformed message never reaches the caller. Fields
	 * assigned before the failure keep their new values. Ids with no case are returned without
	 * reading anything further.
	 */
	public static short handleMessage(byte[] intMessage) {
		// Starts at -1 so that a failure inside the first readShort reports -1 instead of a real
		// id.
		short packetId = -1;
		try {
			// DataInputStream reads big-endian numbers, and readUTF expects a two-byte length
			// followed by modified UTF-8, so the server must write with the matching Java
			// encoding.
			final DataInputStream stream = new DataInputStream(new ByteArrayInputStream(intMessage));
			packetId = stream.readShort();

			// the awaited reply has arrived: record its round-trip time
			if (GameConfig.lastPacketId == packetId) {

				// The wait flag is cleared here, before the switch, so it is cleared even when the
				// case below later fails partway through decoding.
				GameConfig.waitingReply = false;
				GameConfig.lastRecvTime = System.currentTimeMillis();

				// The log line holds packetTag, a '>', the id and then the elapsed milliseconds
				// with no separator between them. An id of 750 answered after 120 ms adds the
				// digits 750120 after the '>'.
				final String buf = "" + GameConfig.packetTag + ">" + GameConfig.lastPacketId + ""
						+ (GameConfig.lastRecvTime - GameConfig.lastSendTime);

				// Clearing once the log holds more than five lines keeps it at six lines at most:
				// adding to a full log of six empties it first, so it starts again at one.
				if (GameConfig.packetLog.size() > 5) {
					GameConfig.packetLog.removeAllElements();
				}
				GameConfig.packetLog.addElement(buf);
			}
			switch (packetId) {

			case 735: {
				// Before the option list is parsed, this case marks the chat connection as
				// waiting, copies serverTick into the session key and flags the character as
				// logged in.
				ChatManager.getInstance().waiting = true;
				ClientSession.sessionKey = PacketHandler.getInstance().serverTick;
				CharacterData.getInstance().loggedIn = true;
				// When the screen manager is loaded and a player name is known, sessionId and the
				// welcome string are passed to fetchUrl, appended directly after playerName.
				GameConfig.sessionId = stream.readInt();
				final String welcome = stream.readUTF();
				if (ScreenManager.getInstance().loaded && GameState.playerName != null) {
					ChatManager.fetchUrl(String.valueOf(GameState.playerName) + GameConfig.sessionId + welcome);
				}
				// count sizes all four option arrays. A negative byte throws
				// NegativeArraySizeException and ends the message in the outer catch.
				final byte count = stream.readByte();
				GameConfig.optionNames = new String[count];
				GameConfig.optionIds = new short[count];
				GameConfig.optionFlags = new boolean[count];
				GameConfig.optionKinds = new byte[count];
				final short[] ids = new short[count];
				byte next = 0;
				for (byte i = 0; i < count; i++) {
					// slot is one-based: slot 1 fills index 0, and a slot outside 1..count throws,
					// which abandons the rest of the list.
					final byte slot = stream.readByte();
					// the preferred entry is moved to the front when it is in range
					if (ConstantsA.preferredId >= 0 && ConstantsA.preferredId < count) {
						ids[slot - 1] = stream.readShort();
						if (ids[slot - 1] == ConstantsA.preferredId) {
							GameConfig.optionIds[0] = ConstantsA.preferredId;
							GameConfig.optionNames[0] = stream.readUTF();
							GameConfig.optionFlags[0] = stream.readByte() == 1;
							GameConfig.optionKinds[0] = stream.readByte();
						} else {
							// without the preferred entry the last one takes the free front slot
							next = (byte) ((next + 1) % count);
							GameConfig.optionIds[next] = ids[slot - 1];
							GameConfig.optionNames[next] = stream.readUTF();
							GameConfig.optionFlags[next] = stream.readByte() == 1;
							GameConfig.optionKinds[next] = stream.readByte();
						}
					} else {
						// When preferredId is outside 0..count-1, the slot byte alone decides the
						// index and nothing is moved.
						GameConfig.optionIds[slot - 1] = stream.readShort();
						GameConfig.optionNames[slot - 1] = stream.readUTF();
						GameConfig.optionFlags[slot - 1] = stream.readByte() == 1;
						GameConfig.optionKinds[slot - 1] = stream.readByte();
					}
				}
				// worldReady is set only after every option entry has been read into the four
				// arrays.
				CharacterData.getInstance().worldReady = true;
				// A non-empty CharacterData accountName takes priority: its account, password and
				// loggedIn flag are saved together with its loginOption. Otherwise the values held
				// in GameData and ConstantsA are saved back, with the default login option.
				if (!CharacterData.getInstance().accountName.equals("")) {
					ConstantsA.setLoginOption(CharacterData.getInstance().loginOption);
					ConstantsA.saveAccount(CharacterData.getInstance().accountName, CharacterData.getInstance().accountPassword,
							CharacterData.getInstance().loggedIn);
				} else {
					ConstantsA.saveAccount(GameData.savedAccount, GameData.savedPassword, ConstantsA.storedLoggedIn);
					ConstantsA.setLoginOption(ConstantsA.defaultLoginOption);
				}
				// A character list is requested only while optionLabels is still null. Case 784
				// fills optionLabels whenever its count is non-zero.
				if (GameState.getInstance().optionLabels == null) {
					ActionPanel.requestCharacterList();
				}
				return packetId;
			}

			case 736: {
				final String message = stream.readUTF();
				// When this test holds, the text goes to showMessage and pendingScreen is left as
				// it was. Otherwise pendingScreen is cleared before the text and the prompt are
				// shown.
				if (message.indexOf("") != -1) {
					CharacterData.getInstance().showMessage(message, (byte) 0, (byte) -1);
					return packetId;
				}
				CharacterData.getInstance().pendingScreen = null;
				Notifier.getInstance().showText(message);
				CharacterData.getInstance().showPrompt((byte) 0, (byte) -1, (byte) 1);
				return packetId;
			}

			case 738: {
				// Each clear runs before its matching read, so this message replaces the earlier
				// role and equipment data instead of merging with it.
				Notifier.getInstance().clearRoleData();
				Notifier.getInstance().readRoleData(stream);
				Notifier.getInstance().clearEquipData();
				Notifier.getInstance().readEquipData(stream);
				// dataLoaded is set and refreshRoles is called only after both sections have been
				// read.
				CharacterData.getInstance().dataLoaded = true;
				CharacterData.getInstance().refreshRoles();
				// The loading screen may be absent. When it exists, its progress jumps straight to
				// 100.
				if (LoadingScreen.getInstance() != null) {
					LoadingScreen.getInstance().setProgress(100);
				}
				return packetId;
			}

			case 750: {
				// Copies serverTick into the session key, as cases 735 and 10753 do. Case 751
				// takes the key from the message instead.
				ClientSession.sessionKey = PacketHandler.getInstance().serverTick;
				// A two-byte field is skipped unread so the count byte lines up.
				stream.readShort();
				final byte count = stream.readByte();
				DebugLog.log();
				CharacterData.getInstance().clearState();
				// All count slot bytes come first, then count role records in the same order, so
				// slots[i] becomes the key for the i-th record.
				if (count > 0) {
					final byte[] slots = new byte[count];
					for (byte i = 0; i < count; i++) {
						slots[i] = stream.readByte();
					}
					for (byte i = 0; i < count; i++) {
						final int roleId = stream.readInt();
						final String roleName = stream.readUTF();
						DebugLog.log();
						final byte gender = stream.readByte();
						DebugLog.log();
						final byte job = stream.readByte();
						final byte level = stream.readByte();
						final short equip = stream.readShort();
						DebugLog.log();
						final OtherPlayer actor = new OtherPlayer();
						CharacterData.getInstance();
						CharacterData.setupActor(actor, roleId, roleName, gender, equip, level, job);
						// readState reads from the same stream before the next record's roleId, so
						// whatever it reads lies inside each role record.
						actor.readState(stream);
						// When the equipment image or its sprite fails to load (null), part 4
						// falls back to the pair resolveSlots returns for equipKey. Below, part 5
						// falls back in the same way to the pair resolveWeapon returns for
						// weaponSlot.
						if (Sprite.loadImage(5, "/equip/" + actor.equipId + ".png") == null
								|| Sprite.loadSprite(5, "/equip/" + actor.equipSuffix + "") == null) {
							final short[] pose = AnimationManager.getInstance().resolveSlots(actor.equipKey);
							actor.setPart(4, pose[0], pose[1]);
						}
						if (Sprite.loadImage(6, "/weapon/" + actor.weaponId + ".png") == null
								|| Sprite.loadSprite(6, "/weapon/" + actor.weaponSuffix + "") == null) {
							final short[] pose = AnimationManager.getInstance().resolveWeapon(actor.weaponSlot);
							actor.setPart(5, pose[0], pose[1]);
						}
						actor.setMode((byte) 0, (byte) 2, (byte) 1);
						actor.setLevelIndex(0);
						// Actors are keyed by their slot byte boxed as an Integer. Case 752 looks
						// them up with keys 0 to 2, and case 753 stores under the same kind of
						// key.
						CharacterData.getInstance().npcMap.put(new Integer(slots[i]), actor);
					}
				}
				// Once every role is stored, the notifier is enabled, a status text is shown and
				// the server list is requested, in that order.
				Notifier.getInstance().setEnabled(true);
				CharacterData.getInstance().showMessage("\u0110ang nh\u1eadn d\u1eef li\u1ec7u nh\u00e2n v\u1eadt...",
						(byte) -1, (byte) -1);
				ActionPanel.requestServerList();
				return packetId;
			}

			case 751: {
				// Unlike the cases that copy serverTick, this one takes the session key from the
				// message itself.
				ClientSession.sessionKey = stream.readInt();
				final String loginName = stream.readUTF();
				final String loginInfo = stream.readUTF();
				final String loginMessage = stream.readUTF();
				DebugLog.log();
				DebugLog.log();
				DebugLog.log();
				DebugLog.log();
				new StringBuilder("Rms.blnSelectHttp:").append(ConstantsA.selectHttp);
				// The three strings are stored in GameState before the chat connection opens and
				// before the confirmation is sent, so both calls can already read them.
				GameState.loginName = loginName;
				GameState.loginInfo = loginInfo;
				GameState.loginMessage = loginMessage;
				ChatManager.getInstance().connect(ChatManager.getInstance().link);
				final boolean selectHttp = ConstantsA.selectHttp;
				GameState.loginDone = true;
				ChatManager.getInstance().showStatus((byte) 2, loginMessage);
				// sendLoginConfirm runs last, after loginDone is set and the status is shown.
				ActionPanel.sendLoginConfirm();
				return packetId;
			}

			case 752: {
				final int roleId = stream.readInt();
				// Only slots 0 to 2 are searched, and only the first slot whose actor id matches
				// is removed. If none matches, nothing is removed, but the selection still resets
				// to slotIds[0].
				for (byte i = 0; i < 3; i++) {
					if (CharacterData.getInstance().npcMap.containsKey((int) i)
							&& ((OtherPlayer) CharacterData.getInstance().npcMap.get(Integer.valueOf(i))).id == roleId) {
						CharacterData.getInstance().npcMap.remove(Integer.valueOf(i));
						break;
					}
				}
				CharacterData.getInstance().pendingScreen = null;
				CharacterData.getInstance().selectSlot((short) CharacterData.getInstance().slotIds[0]);
				return packetId;
			}

			case 753: {
				// The new role is put into npcMap under its slot byte. Hashtable.put replaces any
				// actor already stored there.
				final byte slot = stream.readByte();
				final int roleId = stream.readInt();
				final String roleName = stream.readUTF();
				final byte gender = stream.readByte();
				final byte job = stream.readByte();
				final byte level = stream.readByte();
				final short equip = stream.readShort();
				final OtherPlayer actor = new OtherPlayer();
				CharacterData.getInstance();
				CharacterData.setupActor(actor, roleId, roleName, gender, equip, level, job);
				actor.readState(stream);
				// Unlike case 750, no fallback pose is tried for missing images. The actor gets
				// the same idle mode and level index 0.
				CharacterData.getInstance().dataLoaded = true;
				CharacterData.getInstance().selectSlot((short) CharacterData.getInstance().slotIds[0]);
				CharacterData.getInstance().pendingScreen = null;
				actor.setMode((byte) 0, (byte) 2, (byte) 1);
				actor.setLevelIndex(0);
				CharacterData.getInstance().npcMap.put((int) slot, actor);
				return packetId;
			}

			case 780: {
				// Here lastRecvTime receives the elapsed milliseconds since lastSendTime, not a
				// clock reading as it does at the top of the method.
				GameConfig.lastRecvTime = (int) (System.currentTimeMillis() - GameConfig.lastSendTime);
				GameState.playerName = stream.readUTF();
				if (ScreenManager.getInstance().loaded) {
					// The stamp is the current time truncated to an int and appended directly
					// after playerName.
					final String stamp = "" + (int) System.currentTimeMillis();
					ChatManager.fetchUrl(String.valueOf(GameState.playerName) + stamp);
					if (ChatManager.currentUrl != null && !ChatManager.currentUrl.equals("")
							&& ChatManager.currentUrl.indexOf("") != -1) {
						ChatManager.fetchUrl(String.valueOf(GameState.playerName) + stamp);
					}
				}
				// The notice strings are read out of the stream, and notices are then requested
				// through requestNotices. A count of zero or less requests nothing.
				final byte count = stream.readByte();
				if (count > 0) {
					final String[] notices = new String[count];
					for (int i = 0; i < count; i++) {
						notices[i] = stream.readUTF();
					}
					GameState.getInstance();
					ActionPanel.requestNotices();
					return packetId;
				}
				return packetId;
			}

			case 782: {
				// Only kind 1 carries a body. Every other kind returns without reading further.
				final byte kind = stream.readByte();
				DebugLog.log();
				switch (kind) {
				case 1: {
					final byte count = stream.readByte();
					if (count > 0) {
						// group and value are read once and shared by every entry that follows.
						// Each entry adds only its own two strings.
						final String group = stream.readUTF();
						final int value = stream.readInt();
						for (int i = 0; i < count; i++) {
							final String first = stream.readUTF();
							final String second = stream.readUTF();
							// This method does not keep the new ServerInfo, so anything it records
							// happens inside its constructor.
							new ServerInfo(first, second, group, value);
						}
						return packetId;
					}
					return packetId;
				}
				default:
					return packetId;
				}
			}

			case 783: {
				// The account and password are stored in GameState and also saved through
				// saveAccount, with the login option switched on.
				final String account = stream.readUTF();
				final String password = stream.readUTF();
				GameState.getInstance().accountName = account;
				GameState.getInstance().accountPassword = password;
				final String notice = stream.readUTF();
				ConstantsA.setLoginOption(true);
				ConstantsA.saveAccount(account, password, true);
				CharacterData.getInstance().pendingScreen = null;
				// Screen state 7 is created before dialog 22 opens with the notice text, the same
				// order the other dialog cases in this method follow.
				ScreenManager.getInstance().createState((byte) 7);
				DialogHandler.getInstance().openDialog((byte) 22, notice, (byte) 2);
				return packetId;
			}

			case 784: {
				// A count of zero leaves the previous type, count and labels untouched, so case
				// 735's null test still sees any old labels.
				final byte type = stream.readByte();
				final short count = stream.readShort();
				if (count != 0) {
					GameState.getInstance().optionType = type;
					GameState.getInstance().optionCount = count;
					GameState.getInstance().optionLabels = new String[count];
					for (int i = 0; i < count; i++) {
						GameState.getInstance().optionLabels[i] = stream.readUTF();
					}
					return packetId;
				}
				return packetId;
			}

			case 1025:
				// With no current session, the whole body is skipped unread.
				if (Session.current != null) {
					Session.current.timeA = stream.readLong();
					Session.current.timeB = stream.readLong();
					Session.current.timeC = stream.readLong();
					Session.current.timeD = stream.readLong();
					Session.current.hpCur = stream.readInt();
					Session.current.hpMax = stream.readInt();
					// Current values above their maximum are reduced to it: hp 120 against a
					// maximum of 100 is stored as 100. The same applies to mp below, while spCur
					// is stored as received.
					if (Session.current.hpCur > Session.current.hpMax) {
						Session.current.hpCur = Session.current.hpMax;
					}
					Session.current.spCur = stream.readInt();
					Session.current.spMax = stream.readInt();
					Session.current.mpCur = stream.readInt();
					Session.current.mpMax = stream.readInt();
					if (Session.current.mpCur > Session.current.mpMax) {
						Session.current.mpCur = Session.current.mpMax;
					}
					Session.current.strength = stream.readInt();
					Session.current.vitality = stream.readInt();
					Session.current.attackPower = stream.readInt();
					Session.current.defensePower = stream.readInt();
					Session.current.magicPower = stream.readInt();
					Session.current.magicResist = stream.readInt();
					Session.current.hitRate = stream.readInt();
					Session.current.dodgeRate = stream.readInt();
					Session.current.critRate = stream.readInt();
					Session.current.critDamage = stream.readInt();
					Session.current.blockRate = stream.readInt();
					Session.current.pierceRate = stream.readInt();
					Session.current.toughness = stream.readInt();
					Session.current.hpRegen = stream.readInt();
					Session.current.mpRegen = stream.readInt();
					Session.current.moveRate = stream.readInt();
					// attackInterval arrives as a four-byte int and is narrowed to a short, so
					// only its low 16 bits survive: 70000 becomes 4464.
					Session.current.attackInterval = (short) stream.readInt();
					Session.current.fireResist = stream.readInt();
					Session.current.iceResist = stream.readInt();
					Session.current.poisonResist = stream.readInt();
					Session.current.lightningResist = stream.readInt();
					Session.current.luck = stream.readInt();
					Session.current.charm = stream.readInt();
					Session.current.titleName = stream.readUTF();
					Session.current.className = stream.readUTF();
					Session.current.factionName = stream.readUTF();
					Session.current.spouseName = stream.readUTF();
					Session.current.masterName = stream.readUTF();
					Session.current.rankTitle = stream.readUTF();
					Session.current.honorTitle = stream.readUTF();
					Session.current.vipLevel = stream.readShort();
					Session.current.vipName = stream.readUTF();
					Session.current.gender = stream.readByte();
					Session.current.guildName = stream.readUTF();
					// The guild rank arrives as text and is converted to its value by
					// BattleUnit.parseRank.
					Session.current.guildRank = BattleUnit.parseRank(stream.readUTF());
					Session.current.guildNote = stream.readUTF();
					Session.current.guildMotto = stream.readUTF();
					Session.current.killCount = stream.readInt();
					Session.current.deathCount = stream.readInt();
					Session.current.honorPoints = stream.readInt();
					Session.current.pkPoints = stream.readInt();
					Session.current.defense = stream.readShort();
					// statsRead runs after the last field, once every stat has been replaced.
					Session.current.statsRead();
					// The stat page is redrawn only when a screen is active and the menu is in
					// state -7. The same test follows the other stat changes in this method.
					if (Notifier.getInstance().activeScreen != null && GameMenu.getInstance().getState() == -7) {
						GameMenu.getInstance().refreshDisplay();
					}
					// While a preview exists, its seven-entry stats array is rebuilt from the new
					// values.
					if (GameState.getInstance().preview != null) {
						PreviewState.stats = new int[] { Session.current.attackPower, Session.current.defensePower,
								Session.current.magicPower, Session.current.magicResist, Session.current.magicPower,
								Session.current.hitRate, Session.current.dodgeRate };
						return packetId;
					}
				}
				return packetId;

			case 1026: {
				// The body carries level, hp, mp and defense. hp is written as both current and
				// maximum, so the bar shows full.
				final int actorId = stream.readInt();
				final short level = stream.readShort();
				final int hp = stream.readInt();
				final int mp = stream.readInt();
				final short defense = stream.readShort();

				OtherPlayer actor;

				if (GameState.getInstance().players != null
						&& (actor = (OtherPlayer) GameState.getInstance().players.get(actorId)) != null) {

					actor.setAction((byte) 3, (byte) 3);
					actor.facing = level;
					actor.level = level; // the level the info page and the target frame read (facing, above, is the level here)
					actor.hpMax = hp;
					actor.hpCur = hp;
					actor.targetIdx = -1;
					// mpMax is replaced only for actors with hasSecondary, while mpCur is set for
					// every actor, so an actor without the flag keeps its old maximum.
					if (actor.hasSecondary) {
						actor.mpMax = mp;
					}
					actor.mpCur = mp;

					// For another player, only extraB gets the level digits. For the own player,
					// defense and playerLevel are also stored, extraA is written and the level
					// texts are posted.
					if (actor.id != Session.current.id) {
						GameScreen.getInstance().extraB = GameScreen.toDigitBytes((int) actor.facing);
						return packetId;
					}
					Session.current.defense = defense;
					Session.current.playerLevel = level;
					GameScreen.getInstance().extraA = GameScreen.toDigitBytes((int) actor.facing);
					Notifier.getInstance().addLine("".replace("", String.valueOf(level)), 16642234);
					GameScreen.getInstance().addFloatText("".replace("", String.valueOf(level)), (byte) 4);
					if (Notifier.getInstance().activeScreen != null && GameMenu.getInstance().getState() == -7) {
						GameMenu.getInstance().refreshDisplay();
						return packetId;
					}
				}
				return packetId;
			}

			case 1027: {
				// Type 1 shows a popup and type 2 a chat line. Any other type only updates the
				// total below.
				final byte type = stream.readByte();
				final int value = stream.readInt();
				if (type == 1) {
					GameScreen.getInstance().addPopup(value, 1);
				} else if (type == 2) {
					// A positive value gets a leading plus text. Otherwise the magnitude is
					// printed with its sign removed, so -30 shows as 30.
					if (value > 0) {
						Notifier.getInstance().addLine("V\u00e0ng +".concat(String.valueOf(value)), 16642234);
					} else {
						Notifier.getInstance().addLine("" + -value + " V\u00e0ng", 16642234);
					}
				}
				// Session.lastTime accumulates the change and is floored at zero: 50 plus -80
				// gives -30, which is stored as 0.
				Session.lastTime = Session.lastTime + (long) value;

				if (Session.lastTime < 0L) {
					Session.lastTime = 0L;
				}

				return packetId;
			}

			case 1028: {
				final byte type = stream.readByte();
				final int value = stream.readInt();
				// The read order is type, value, timeA and then timeC. timeC is read after the
				// texts are posted, and nothing else follows it.
				Session.current.timeA = stream.readLong();

				if (type == 1) {
					GameScreen.getInstance().addPopup(value, 0);
				} else if (type == 2) {
					Notifier.getInstance().addLine("Kinh Nghi\u1ec7m +".concat(String.valueOf(value)), 16642234);
				}
				// The float text is added for every type, unlike the popup and the chat line.
				GameScreen.getInstance().addFloatText("Kinh Nghi\u1ec7m +".concat(String.valueOf(value)), (byte) 0);
				Session.current.timeC = stream.readLong();
				if (Notifier.getInstance().activeScreen != null && GameMenu.getInstance().getState() == -7) {
					GameMenu.getInstance().refreshDisplay();
				}
				return packetId;
			}

			case 1029: {
				// readPlayerData reads the player's block from the stream. The progress values 90
				// and 100 bracket the call that centres the level on the player's tile.
				PacketHandler.getInstance().readPlayerData(stream);
				LoadingScreen.getInstance().setProgress(90);
				LevelData.getInstance().setCenter(Session.current.tileX, Session.current.tileY);
				LoadingScreen.getInstance().setProgress(100);
				// stateCode 1 is the value that cases 1030 and 10754 test later.
				GameConfig.stateCode = 1;
				ChatManager.getInstance().timeout = 1000;
				// sendReady goes out before sendStart.
				ActionPanel.sendReady();
				ActionPanel.sendStart();
				return packetId;
			}

			case 1030: {
				// Both branches open dialog 7 on a new state 7. Only with stateCode 1 is an open
				// input form closed first.
				if (GameConfig.stateCode == 1) {
					if (InputForm.getInstance() != null) {
						InputForm.getInstance().closeForm();
					}
					ScreenManager.getInstance().createState((byte) 7);
					DialogHandler.getInstance().openDialog((byte) 7, "", (byte) 2);
				} else {
					ScreenManager.getInstance().createState((byte) 7);
					DialogHandler.getInstance().openDialog((byte) 7, "", (byte) 2);
				}
				// After the dialog, the chat link is reconnected and the packet handler is
				// stopped.
				ChatManager.getInstance().connect(ChatManager.getInstance().link);
				PacketHandler.getInstance().stop();
				return packetId;
			}

			case 1032: {
				final int actorId = stream.readInt();
				// One byte after the actor id is skipped.
				stream.readByte();
				final byte count = stream.readByte();
				// count sizes the states array, and readFully then takes exactly that many bytes
				// or throws EOFException.
				final byte[] states = new byte[count];
				stream.readFully(states);
				final byte action = stream.readByte();
				final byte direction = stream.readByte();
				OtherPlayer actor;
				if (GameState.getInstance().players != null
						&& (actor = (OtherPlayer) GameState.getInstance().players.get(actorId)) != null) {
					// Each state byte is applied through setAction(1, state) before the final
					// setMode(7, action, direction) call.
					for (int i = 0; i < count; i++) {
						actor.setAction((byte) 1, states[i]);
					}
					actor.setMode((byte) 7, action, direction);
					return packetId;
				}
				return packetId;
			}

			case 1043: {
				final String notice = stream.readUTF();
				// the board 780 asked for (626): its first notice opens it, the next ones join it
				if (InfoPopup.getInstance() == null) {
					new InfoPopup("Th\u00f4ng B\u00e1o", 0, (byte) 0);
				}
				InfoPopup.getInstance().addNotice(notice);
				return packetId;
			}

			case 1058: {
				// Each entry is a page byte, an index byte, a skill id and a short value.
				final byte count = stream.readByte();
				DebugLog.log();
				for (int i = 0; i < count; i++) {
					final byte page = stream.readByte();
					DebugLog.log();
					final byte index = stream.readByte();
					DebugLog.log();
					final int skillId = stream.readInt();
					DebugLog.log();
					final short value = stream.readShort();
					DebugLog.log();
					// The row is index + (page - 1) * 8, because minus binds tighter than the
					// shift: page 2 and index 3 give row 11. Column 5 is updated only while column
					// 0 still holds the same skill id.
					if (GameState.getInstance().slotTable[index + (page - 1 << 3)][0] == skillId) {
						GameState.getInstance().slotTable[index + (page - 1 << 3)][5] = value;
					}
				}
				return packetId;
			}

			case 1060: {
				final int amount = stream.readInt();
				if (amount > 0) {
					Notifier.getInstance().addLine("Xu Mobius +".concat(String.valueOf(amount)), 2579365);
				} else {
					Notifier.getInstance().addLine("" + -amount + " Xu Mobius", 2579365);
				}
				// The compound assignment updates instanceCount first and then floors it at zero:
				// 10 plus -25 leaves 0. An amount of zero takes the second text branch.
				if ((Session.instanceCount += amount) < 0) {
					Session.instanceCount = 0;
				}
				return packetId;
			}

			case 2562: {
				final byte stance = stream.readByte();
				// The stance byte replaces Session.current.am directly.
				Session.current.am = stance;
				return packetId;
			}

			case 2563: {
				// Clears the own guild state: am becomes 0, guildName empty and the target index
				// -1, and the guild window (state 34) closes if it is open. Case 2566 repeats
				// these steps when the own player loses a title.
				Notifier.getInstance().showText("");
				Session.current.am = 0;
				Session.current.guildName = "";
				Session.current.targetIdx = -1;
				if (GameScreen.getInstance().isStateActive(34)) {
					ScreenManager.getInstance().removeState((int) GameMenu.getInstance().category);
				}
				return packetId;
			}

			case 2564: {
				// The field order is level ints, cost shorts, rank, am, speed, energy, page, page
				// count and then the members.
				final byte levelCount = stream.readByte();
				Session.current.skillLevels = new int[levelCount];
				for (int i = 0; i < levelCount; i++) {
					Session.current.skillLevels[i] = stream.readInt();
				}
				final byte costCount = stream.readByte();
				Session.current.skillCosts = new short[costCount];
				for (int i = 0; i < costCount; i++) {
					Session.current.skillCosts[i] = stream.readShort();
				}
				Session.current.rank = stream.readByte();
				Session.current.am = stream.readByte();
				final short speed = stream.readShort();
				Session.current.moveSpeed = speed;
				final short energy = stream.readShort();
				final byte page = stream.readByte();
				final byte pages = stream.readByte();
				Session.current.maxEnergy = energy;
				final byte memberCount = stream.readByte();
				final Vector members = new Vector(1, 1);
				for (byte i = 0; i < memberCount; i++) {
					final Character member = new Character();
					member.id = stream.readInt();
					member.name = stream.readUTF();
					member.role = stream.readByte();
					member.online = stream.readByte() == 1;
					// Offline members carry only id, name, role and the online flag. The rank,
					// level and leader bytes follow only when online is set, so each record's
					// length depends on that flag.
					if (member.online) {
						member.setRank(stream.readByte());
						member.level = stream.readByte();
						member.leader = stream.readByte() == 1;
					}
					// insertSorted places each member into the vector by PacketHandler's ordering
					// instead of appending it.
					PacketHandler.getInstance().insertSorted(members, member);
				}
				// The guild window's title takes the guildName currently held in Session.current.
				GameScreen.getInstance().setStateTitle((byte) 34, Session.current.guildName);
				PacketHandler.getInstance().refreshSelection();
				GameState.getInstance().currentPage = page;
				GameState.getInstance().pageCount = pages;
				// The same vector goes to the menu and to GameState.listEntries.
				GameMenu.getInstance().setItems(members);
				GameState.getInstance().listEntries = members;
				return packetId;
			}

			case 2565: {
				final int senderId = stream.readInt();
				final String senderName = stream.readUTF();
				final int guildId = stream.readInt();
				final String guildName = stream.readUTF();
				// When dialog 12 cannot open, the invitation is dropped. When it can, the guild id
				// and the sender id are stored in GameState before the dialog opens.
				if (GameScreen.getInstance().canOpenDialog((byte) 12, (byte) 2)) {
					PacketHandler.getInstance().refreshSelection();
					GameState.getInstance().inviteGuildId = guildId;
					GameState.getInstance().inviterId = senderId;
					final StringBuffer text = new StringBuffer();
					text.append(senderName);
					text.append("");
					text.append(guildName);
					text.append("");
					DialogHandler.getInstance().openDialog((byte) 12, text.toString(), (byte) 2);
				}
				return packetId;
			}

			case 2566: {
				final int actorId = stream.readInt();
				final byte flag = stream.readByte();
				// The title string is present only when flag is 1. Otherwise the actor's title
				// becomes empty.
				String title = "";
				if (flag == 1) {
					title = stream.readUTF();
				}
				if (GameState.getInstance().players != null) {
					final Enumeration actors = GameState.getInstance().players.elements();
					Entity actor;
					// The do-while walks the players until an id matches and returns once the
					// enumeration runs out, so an unknown actor changes nothing.
					do {
						if (!actors.hasMoreElements()) {
							return packetId;
						}
					} while ((actor = (Entity) actors.nextElement()).id != actorId);
					actor.guildName = title;
					actor.targetIdx = -1;
					// For the own player, flag 1 sets am to 1 and posts the title. Flag 0 clears
					// am, guildName and the target and closes state 34, as case 2563 does.
					if (flag == 1 && actorId == Session.current.id) {
						Session.current.am = 1;
						Notifier.getInstance().addLine("" + title + "", 12368827);
						return packetId;
					}
					if (actorId == Session.current.id) {
						Session.current.am = 0;
						Session.current.guildName = "";
						Session.current.targetIdx = -1;
						if (GameScreen.getInstance().isStateActive(34)) {
							ScreenManager.getInstance().removeState((int) GameMenu.getInstance().category);
						}
						return packetId;
					}
				}
				return packetId;
			}

			case 2567: {
				if (GameScreen.getInstance().isStateActive(34)) {
					// Only while the guild window (state 34) is open, the current page is
					// requested again through sendTradeAction(1, page, 1).
					ActionPanel.sendTradeAction((byte) 1, (byte) GameState.getInstance().currentPage, 1);
				}
				return packetId;
			}

			case 2568: {
				Session.current.guildName = stream.readUTF();
				Session.current.guildNote = stream.readUTF();
				Session.current.rank = stream.readByte();
				Session.current.moveSpeed = stream.readShort();
				// A new InfoPopup is created for every message. Its text joins the guild name,
				// note, rank and the moveSpeed value just read.
				new InfoPopup("Th\u00f4ng Tin Bang H\u1ed9i", 0, (byte) 34);
				InfoPopup.getInstance().addNotice("" + Session.current.guildName + "" + Session.current.guildNote + ""
						+ Session.current.rank + "\nTh\u00e0nh Vi\u00ean Trong Bang: " + Session.current.moveSpeed + ".");
				return packetId;
			}

			case 2569: {
				// Only rank and the moveSpeed field are updated, and no window opens.
				Session.current.rank = stream.readByte();
				Session.current.moveSpeed = stream.readShort();
				return packetId;
			}

			case 3074: {
				final String text = stream.readUTF();
				// The text is kept in inviteText before either path is chosen.
				GameState.getInstance().inviteText = text;
				// With chat disabled, the client answers at once with sendLogin(0) and shows
				// nothing. The literal 3074 equals packetId here.
				if (!ConstantsA.chatEnabled) {
					ActionPanel.sendLogin((byte) 0);
					return 3074;
				}
				// Otherwise dialog 11 opens only when canOpenDialog allows it, and the invitation
				// is not answered here.
				if (GameScreen.getInstance().canOpenDialog((byte) 11, (byte) 2)) {
					DialogHandler.getInstance().openDialog((byte) 11, text + "", (byte) 2);
				}
				return packetId;
			}

			case 3075: {
				final byte count = stream.readByte();
				final Vector members = new Vector(count, 1);
				for (byte i = 0; i < count; i++) {
					final Character member = new Character();
					member.seat = stream.readByte();
					member.id = stream.readInt();
					member.name = stream.readUTF();
					member.setRank(stream.readByte());
					member.leader = stream.readByte() == 1;
					member.level = stream.readShort();
					member.role = stream.readByte();
					member.online = stream.readByte() == 1;
					members.addElement(member);
					// A name equal to the own name supplies the own seat (sideIndex) and team role
					// (teamType).
					if (member.name.equals(Session.current.name)) {
						Session.current.sideIndex = member.seat;
						Session.current.teamType = member.role;
					}
					GameScreen.getInstance().setNamedFlag(member.name, true);
					// In party mode 1 the leader gets sortKey 0 and the others 1. In any other
					// mode the leader gets 2 and the others 3. In both, the leader's key is one
					// lower, so a non-leader in mode 2 gets 3.
					if (Session.current.partyMode == 1) {
						if (member.leader) {
							member.sortKey = 0;
						} else {
							member.sortKey = 1;
						}
					} else if (member.leader) {
						member.sortKey = 2;
					} else {
						member.sortKey = 3;
					}
				}
				// The new vector replaces the old list. Counting, sorting and the party view
				// refresh then run in that order.
				GameState.getInstance().partyMembers = members;
				PacketHandler.getInstance().countEntryTypes();
				GameScreen.getInstance().sortEntries();
				Notifier.getInstance().showText("");
				PacketHandler.getInstance().refreshPartyView();
				return packetId;
			}

			case 3076: {
				final Character member = new Character();
				member.seat = stream.readByte();
				member.id = stream.readInt();
				member.name = stream.readUTF();
				member.setRank(stream.readByte());
				member.leader = stream.readByte() == 1;
				member.level = stream.readShort();
				member.role = stream.readByte();
				member.online = true;
				// A joining member is marked online and gets the same sortKey rules as in case
				// 3075 before being inserted into the existing list.
				if (Session.current.partyMode == 1) {
					if (member.leader) {
						member.sortKey = 0;
					} else {
						member.sortKey = 1;
					}
				} else if (member.leader) {
					member.sortKey = 2;
				} else {
					member.sortKey = 3;
				}
				PacketHandler.getInstance().refreshSelection();
				Notifier.getInstance().addLine(String.valueOf(member.name) + "", 16777215);
				PacketHandler.getInstance().insertSorted(GameState.getInstance().partyMembers, member);
				GameScreen.getInstance().setNamedFlag(member.name, true);
				PacketHandler.getInstance().countEntryTypes();
				GameScreen.getInstance().sortEntries();
				PacketHandler.getInstance().refreshPartyView();
				return packetId;
			}

			case 3077: {
				final int memberId = stream.readInt();
				// The search runs from the end of the list. An index that reaches -1 means no such
				// member, and nothing changes.
				byte index = (byte) GameState.getInstance().partyMembers.size();
				do {
					if (--index < 0) {
						return packetId;
					}
				} while (((Character) GameState.getInstance().partyMembers.elementAt(index)).id != memberId);
				// The member's name flag is cleared before removal, while elementAt(index) still
				// refers to that member.
				GameScreen.getInstance().setNamedFlag(
						((Character) GameState.getInstance().partyMembers.elementAt(index)).name, false);
				GameState.getInstance().partyMembers.removeElementAt(index);
				GameScreen.getInstance().sortEntries();
				PacketHandler.getInstance().countEntryTypes();
				PacketHandler.getInstance().refreshPartyView();
				return packetId;
			}

			case 3078: {
				// value keeps all 16 bits for type 4. The other types use only its low byte as
				// code, so 300 arrives as 44.
				final byte type = stream.readByte();
				final int memberId = stream.readInt();
				final short value = stream.readShort();
				final byte code = (byte) value;
				if (GameState.getInstance().partyMembers != null) {
					Character member = null;
					for (byte i = 0; i < GameState.getInstance().partyMembers.size(); i++) {
						if (((Character) GameState.getInstance().partyMembers.elementAt(i)).id == memberId) {
							member = (Character) GameState.getInstance().partyMembers.elementAt(i);
							break;
						}
					}
					// The party focus is cleared before any type is applied.
					PacketHandler.getInstance().clearPartyFocus();
					// Type 1 changes the seat, 2 the team role, 3 the online flag, 4 the level and
					// 5 the rank. Unknown types only refresh the view.
					switch (type) {
					case 1: {
						if (member != null) {
							member.seat = code;
							// A change to the own seat also updates sideIndex and posts the new
							// seat number.
							if (member.name.equals(Session.current.name)) {
								Session.current.sideIndex = member.seat;
								Notifier.getInstance().addLine("" + member.seat + "", 16642234);
							}
							PacketHandler.getInstance().countEntryTypes();
						}
						GameScreen.getInstance().sortEntries();
						break;
					}
					case 2:
						if (member.name.equals(Session.current.name)) {
							String text = "";
							// For the own player, the text depends on whether the new code is
							// above the old role. teamType then takes the new code.
							if (member.role < code) {
								if (code == 2) {
									text = "";
								} else if (code == 3) {
									text = "";
								}
							} else if (code == 1 && member.role == 2) {
								text = "";
							} else {
								text = "";
							}
							Session.current.teamType = code;
							Notifier.getInstance().showText(text);
						} else if (code == 1 && member.role == 2) {
							Notifier.getInstance().addLine(String.valueOf(member.name) + "", 16777215);
						} else if (code == 2) {
							Notifier.getInstance().addLine(String.valueOf(member.name) + "", 16777215);
						} else if (code == 3) {
							Notifier.getInstance().addLine(String.valueOf(member.name) + "", 16777215);
						}
						// The role is overwritten only after the texts, because the tests above
						// compare the old role with the new code.
						member.role = code;
						break;
					case 3:
						member.online = code == 1;
						Notifier.getInstance().showText(
								String.valueOf(member.name) + " " + (member.online ? "Tr\u1ef1c Tuy\u1ebfn" : ""));
						break;
					case 4:
						member.level = value;
						break;
					case 5:
						member.setRank(code);
						break;
					default:
						break;
					}
					PacketHandler.getInstance().refreshPartyView();
					return packetId;
				}
				return packetId;
			}

			case 3079: {
				final String text = stream.readUTF();
				Notifier.getInstance().showText(text);
				// The own team type and side are reset to 0, every listed member's name flag is
				// cleared, and both party fields are nulled before the view refreshes.
				Session.current.teamType = 0;
				Session.current.sideIndex = 0;
				if (GameState.getInstance().partyMembers != null) {
					for (byte i = 0; i < GameState.getInstance().partyMembers.size(); i++) {
						GameScreen.getInstance().setNamedFlag(
								((Character) GameState.getInstance().partyMembers.elementAt(i)).name, false);
					}
					// countEntryTypes runs while partyMembers still holds the old list.
					PacketHandler.getInstance().countEntryTypes();
				}
				GameState.getInstance().partyMembers = null;
				GameState.getInstance().partyData = null;
				PacketHandler.getInstance().refreshPartyView();
				return packetId;
			}

			case 3081: {
				final byte state = stream.readByte();
				final String text = stream.readUTF();
				// The text reaches the popup only when a screen is active, the menu's state equals
				// the byte received and a popup exists.
				if (Notifier.getInstance().activeScreen != null
						&& GameMenu.getInstance().getState() == state
						&& InfoPopup.getInstance() != null) {
					InfoPopup.getInstance().addNotice(text);
				}
				return packetId;
			}

			case 3329: {
				DebugLog.log();
				// actorType 2 looks up players and 3 looks up monsters. Any other type, or a
				// missing actor, skips the rest of the message unread.
				final byte actorType = stream.readByte();
				final int actorId = stream.readInt();

				Entity attacker = null;
				if (actorType == 2 && GameState.getInstance().players != null) {
					attacker = (Entity) GameState.getInstance().players.get(actorId);
				} else if (actorType == 3 && GameState.getInstance().monsters != null) {
					attacker = (Entity) GameState.getInstance().monsters.get(actorId);
				}

				if (attacker != null) {
					final int itemValue = stream.readInt();
					DebugLog.log();
					final int extraValue = stream.readInt();
					DebugLog.log();
					final byte mode = stream.readByte();
					DebugLog.log();
					final byte kind = stream.readByte();
					// An amount below zero is stored as 0.
					long amount = stream.readLong();
					if (amount < 0L) {
						amount = 0L;
					}
					final short skillLevel = stream.readShort();
					DebugLog.log();
					final String firstText = stream.readUTF();
					DebugLog.log();
					final String secondText = stream.readUTF();
					final byte spriteState = stream.readByte();
					final short spriteLevel = stream.readShort();
					final short spriteId = stream.readShort();

					// For players with spriteState above 0, the part is replaced from the last
					// three fields. State 6 also sets the two display flags from whether setPart
					// returned a sprite and resets Resources.labels. The actor's current
					// actionState and actionParam are then applied again through setMode.
					if (actorType == 2 && spriteState > 0) {
						final Sprite sprite = ((OtherPlayer) attacker).setPart(spriteState, spriteLevel, spriteId);
						if (spriteState == 6) {
							if (sprite != null) {
								((OtherPlayer) attacker).showFlagA = true;
								((OtherPlayer) attacker).showFlagB = false;
								Resources.labels[0] = "--";
								Resources.labels[1] = "--";
								Resources.labels[2] = String.valueOf(Session.current.ownLevel);
							} else {
								((OtherPlayer) attacker).showFlagA = false;
								((OtherPlayer) attacker).showFlagB = false;
							}
						}
						// While any of these menu states is open and the preview shows the own
						// player, the preview is rebuilt from createAi and faces
						// PreviewState.direction.
						if (GameScreen.getInstance().isStateActive(10)
								|| GameScreen.getInstance().isStateActive(36)
								|| GameScreen.getInstance().isStateActive(37)
								|| GameScreen.getInstance().isStateActive(38)
								|| GameScreen.getInstance().isStateActive(-70)
								|| GameScreen.getInstance().isStateActive(39)
								|| GameScreen.getInstance().isStateActive(33)
								|| GameScreen.getInstance().isStateActive(21)
								|| GameScreen.getInstance().isStateActive(22)) {
							if (GameState.getInstance().focusActor != null
									&& GameState.getInstance().focusActor.name.equals(Session.current.name)) {
								(GameState.getInstance().focusActor = Session.current.createAi()).setMode((byte) 0,
										(byte) PreviewState.direction, (byte) 1);
							}
						}
						((OtherPlayer) attacker).setMode(((OtherPlayer) attacker).actionState, ((OtherPlayer) attacker).actionParam,
								(byte) 1);
					}
					// imageGrid is created on first use as a 10 by 10 array filled with the given
					// constant.
					if (GameState.getInstance().imageGrid == null) {
						GameState.getInstance().imageGrid = ScreenManager.createFilledArray(10, 10, -1721473948);
					}
					// Mode 1 applies the item and mode 2 removes it. Any other mode does nothing
					// further.
					if (mode == 1) {
						DebugLog.log();
						attacker.applyItem(itemValue, kind, amount, skillLevel, firstText, secondText, extraValue,
								(short) 1);
						GameScreen.getInstance();
						return packetId;
					}
					if (mode == 2) {
						DebugLog.log();
						attacker.removeItem(itemValue, kind, amount, skillLevel, firstText, secondText, extraValue,
								(short) 1);
						return packetId;
					}
				}
				return packetId;
			}

			case 3330: {
				DebugLog.log();
				// The actor header and lookup work as in case 3329, but here the body carries a
				// status effect instead of an item.
				final byte actorType = stream.readByte();
				DebugLog.log();
				final int actorId = stream.readInt();
				DebugLog.log();
				Entity target = null;
				if (actorType == 2 && GameState.getInstance().players != null) {
					target = (Entity) GameState.getInstance().players.get(actorId);
				} else if (actorType == 3 && GameState.getInstance().monsters != null) {
					target = (Entity) GameState.getInstance().monsters.get(actorId);
				}

				if (target != null) {
					final int sourceValue = stream.readInt();
					DebugLog.log();
					final int effectValue = stream.readInt();
					DebugLog.log();
					final byte mode = stream.readByte();
					DebugLog.log();
					final short skillId = stream.readShort();
					DebugLog.log();
					final byte spriteState = stream.readByte();
					final short spriteLevel = stream.readShort();
					final short spriteId = stream.readShort();

					if (actorType == 2 && spriteState > 0) {
						// setMode is called right after setPart and again at the end of this
						// block.
						final Sprite sprite = ((OtherPlayer) target).setPart(spriteState, spriteLevel, spriteId);
						((OtherPlayer) target).setMode(((OtherPlayer) target).actionState, ((OtherPlayer) target).actionParam, (byte) 1);
						// Only a failed state-6 part (a null sprite) resets the flags and labels.
						// Unlike case 3329, a successful part changes neither.
						if (spriteState == 6 && sprite == null) {
							((OtherPlayer) target).showFlagA = false;
							((OtherPlayer) target).showFlagB = false;
							Resources.labels[0] = "--";
							Resources.labels[1] = "--";
							Resources.labels[2] = String.valueOf(Session.current.ownLevel);
						}
						// While menu state -6 is open, an existing preview is rebuilt from
						// focusTarget when one is set, and from the own player otherwise. While it
						// is closed, the preview is rebuilt from the own player only when there is
						// no focusTarget.
						if (GameScreen.getInstance().isStateActive(-6)) {
							if (GameState.getInstance().focusActor != null) {
								if (GameState.getInstance().focusTarget != null) {
									GameState.getInstance().focusActor = ((OtherPlayer) GameState.getInstance().focusTarget)
											.createAi();
								} else {
									GameState.getInstance().focusActor = Session.current.createAi();
								}
								GameState.getInstance().focusActor.setMode((byte) 0, (byte) PreviewState.direction,
										(byte) 1);
							}
						} else if (GameState.getInstance().focusTarget == null) {
							(GameState.getInstance().focusActor = Session.current.createAi()).setMode((byte) 0,
									(byte) PreviewState.direction, (byte) 1);
						}
						((OtherPlayer) target).setMode(((OtherPlayer) target).actionState, ((OtherPlayer) target).actionParam, (byte) 1);
					}
					// Mode 1 adds the status and mode 2 clears it, both with effectValue and
					// sourceValue.
					if (mode == 1) {
						DebugLog.log();
						new StringBuilder("").append(effectValue).append(" ").append(skillId);
						target.applyStatus(effectValue, sourceValue);
						GameScreen.getInstance();
						return packetId;
					}
					if (mode == 2) {
						DebugLog.log();
						target.clearStatus(effectValue, sourceValue);
						return packetId;
					}
				}
				return packetId;
			}

			case 3331: {
				DebugLog.log();
				final byte actorType = stream.readByte();
				final int actorId = stream.readInt();
				DebugLog.log();
				Entity target = null;
				if (actorType == 2 && GameState.getInstance().players != null) {
					target = (Entity) GameState.getInstance().players.get(actorId);
				} else if (actorType == 3 && GameState.getInstance().monsters != null) {
					target = (Entity) GameState.getInstance().monsters.get(actorId);
				}

				if (target != null) {
					final int buffId = stream.readInt();
					final int buffType = stream.readInt();
					final int startTick = stream.readInt();
					final byte mode = stream.readByte();
					final short interval = stream.readShort();
					final byte iconId = stream.readByte();
					// A negative remaining time is stored as 0.
					long buffLeftTime = stream.readLong();
					if (buffLeftTime < 0L) {
						buffLeftTime = 0L;
					}
					final short skillID = stream.readShort();
					DebugLog.log();
					final String skillName = stream.readUTF();
					final byte spriteState = stream.readByte();
					final short spriteLevel = stream.readShort();
					final short spriteId = stream.readShort();

					if (actorType == 2 && spriteState > 0) {
						final Sprite sprite = ((OtherPlayer) target).setPart(spriteState, spriteLevel, spriteId);
						if (spriteState == 6) {
							if (sprite != null) {
								((OtherPlayer) target).showFlagA = true;
								((OtherPlayer) target).showFlagB = false;
								Resources.labels[0] = "--";
								Resources.labels[1] = "--";
								Resources.labels[2] = String.valueOf(Session.current.ownLevel);
							} else {
								((OtherPlayer) target).showFlagA = false;
								((OtherPlayer) target).showFlagB = false;
							}
						}
						// Java evaluates the receiver, including this assignment, before the
						// arguments, so actionParam is read from the new AI actor just assigned,
						// not from the old preview.
						if (GameState.getInstance().focusActor != null) {
							(GameState.getInstance().focusActor = Session.current.createAi()).setMode((byte) 0,
									GameState.getInstance().focusActor.actionParam, (byte) 1);
						}
						((OtherPlayer) target).setMode(((OtherPlayer) target).actionState, ((OtherPlayer) target).actionParam, (byte) 1);
					}
					// Mode 1 applies and mode 2 removes the buff, with all eight values passed
					// through.
					if (mode == 1) {
						DebugLog.log();
						target.applyBuff(buffId, buffType, startTick, iconId, buffLeftTime, interval, skillID,
								skillName);
						return packetId;
					}
					if (mode == 2) {
						DebugLog.log();
						target.removeBuff(buffId, buffType, startTick, iconId, buffLeftTime, interval, skillID,
								skillName);
						return packetId;
					}
				}
				return packetId;
			}

			case 3589: {
				final int itemId = stream.readInt();
				GameScreen.getInstance().clearItemDelay(itemId);
				return packetId;
			}

			case 3591: {
				// count is a four-byte int. Ids and levels alternate in the stream, with the id
				// first. A negative count throws when the arrays are sized.
				final int count = stream.readInt();
				final int[] skillIds = new int[count];
				final int[] skillLevels = new int[count];
				for (int i = 0; i < count; i++) {
					skillIds[i] = stream.readInt();
					skillLevels[i] = stream.readInt();
				}
				// applySkillLevels is also what case 7200 calls for the levels held back while
				// moving automatically.
				PacketHandler.getInstance().applySkillLevels(skillIds, skillLevels);
				return packetId;
			}

			case 3600: {
				PacketHandler.getInstance().readCombatEvent(stream);
				return packetId;
			}

			case 3843: {
				// With a count of zero the quest vector stays null, and that null is what an open
				// quest page receives.
				final byte count = stream.readByte();
				Vector quests = null;
				if (count > 0) {
					quests = new Vector(1, 1);
					for (byte i = 0; i < count; i++) {
						final Mission mission = new Mission();
						mission.missionId = stream.readInt();
						mission.missionName = stream.readUTF();
						mission.description = stream.readUTF();
						quests.addElement(mission);
					}
				}
				// Both quest pages (states 63 and 64) receive the same vector if open.
				if (GameScreen.getInstance().isStateActive(63)) {
					GameMenu.getInstance().entries = quests;
					PacketHandler.getInstance().refreshSelection();
					GameMenu.getInstance().showQuestList();
				}
				if (GameScreen.getInstance().isStateActive(64)) {
					GameMenu.getInstance().entries = quests;
					PacketHandler.getInstance().refreshSelection();
					GameMenu.getInstance().showQuestLog();
				}
				return packetId;
			}

			case 3846: {
				final int entityId = stream.readInt();
				final byte state = stream.readByte();
				final NpcEntity item = GameScreen.getInstance().getEntityAt(entityId);
				DebugLog.log();
				new StringBuilder("").append(entityId).append("_task = ").append(state);
				if (item != null) {
					// Both setState and stateCode take the same state byte.
					item.setState(state);
					item.stateCode = state;
					final boolean skipRender = GameConfig.skipRender;
				}
				return packetId;
			}

			case 3847: {
				final byte count = stream.readByte();
				Vector quests = null;
				// An empty list is stored as null, not as an empty vector. Case 3857 keeps to this
				// by nulling the list when its last quest goes.
				if (count > 0) {
					quests = new Vector(count);
					for (byte i = 0; i < count; i++) {
						final Mission mission = new Mission();
						mission.missionId = stream.readInt();
						mission.missionKind = stream.readShort();
						mission.missionName = stream.readUTF();
						mission.done = stream.readByte() == 1;
						mission.j = stream.readByte() == 1;
						quests.addElement(mission);
					}
				}
				GameState.getInstance().quests = quests;
				return packetId;
			}

			case 3848: {
				final int missionId = stream.readInt();
				final int choiceId = stream.readInt();
				final byte value = stream.readByte();
				final String text = stream.readUTF();
				Notifier.getInstance().showText(text);
				// The choice is updated only while state -127 is open and listItems exists. The
				// labelled break leaves both loops at the first match.
				if (GameScreen.getInstance().isStateActive(-127) && GameState.getInstance().listItems != null) {
					search: for (int i = 0; i < GameState.getInstance().listItems.size(); i++) {
						final Mission mission = (Mission) GameState.getInstance().listItems.elementAt(i);
						if (mission.missionId == missionId) {
							for (int j = 0; j < mission.choiceTexts.length; j++) {
								if (mission.choiceIds[j] == choiceId) {
									mission.choiceTexts[j] = text;
									mission.choiceValues[j] = value;
									GameMenu.getInstance().refreshCount();
									break search;
								}
							}
						}
					}
				}
				// The trailing byte is read before the null test in the condition, so it is
				// consumed even when no quest list exists. A value of 1 marks the matching quest
				// done and announces its name.
				if (stream.readByte() == 1 && GameState.getInstance().quests != null) {
					for (byte i = 0; i < GameState.getInstance().quests.size(); i++) {
						if (((Mission) GameState.getInstance().quests.elementAt(i)).missionId == missionId) {
							Notifier.getInstance().showText(
									"" + ((Mission) GameState.getInstance().quests.elementAt(i)).missionName + "");
							((Mission) GameState.getInstance().quests.elementAt(i)).done = true;
							return packetId;
						}
					}
					return packetId;
				}
				return packetId;
			}

			case 3849: {
				final byte count = stream.readByte();
				DebugLog.log();
				for (byte i = 0; i < count; i++) {
					final int entityId = stream.readInt();
					final byte type = stream.readByte();
					final NpcEntity item = GameScreen.getInstance().getEntityAt(entityId);
					DebugLog.log();
					new StringBuilder("").append(entityId).append("_type = ").append(type);
					if (item != null) {
						item.setState(type);
						final boolean skipRender = GameConfig.skipRender;
					}
				}
				return packetId;
			}

			case 3856: {
				final byte mode = stream.readByte();
				final int missionId = stream.readInt();
				// A fresh Mission takes its name and kind from the matching entry in quests, when
				// there is one.
				final Mission mission = new Mission();
				if (GameState.getInstance().quests != null) {
					for (byte i = 0; i < GameState.getInstance().quests.size(); i++) {
						final Mission known = (Mission) GameState.getInstance().quests.elementAt(i);
						if (known.missionId == missionId) {
							mission.missionName = known.missionName;
							mission.missionKind = known.missionKind;
							break;
						}
					}
				}
				mission.missionId = missionId;
				// Mode 1 carries the description, rewards and choices, and replaces listItems with
				// a one-element vector holding this mission.
				if (mode == 1) {
					mission.description = stream.readUTF();
					mission.gold = stream.readInt();
					mission.exp = stream.readInt();
					final byte choiceCount = stream.readByte();
					// With choiceCount zero, the four choice arrays are left as the Mission
					// constructor made them.
					if (choiceCount > 0) {
						mission.choiceIds = new int[choiceCount];
						mission.choiceTexts = new String[choiceCount];
						mission.choiceValues = new byte[choiceCount];
						mission.choiceFlags = new byte[choiceCount];
						for (byte i = 0; i < choiceCount; i++) {
							mission.choiceIds[i] = stream.readInt();
							mission.choiceValues[i] = stream.readByte();
							mission.choiceTexts[i] = stream.readUTF();
							mission.choiceFlags[i] = stream.readByte();
						}
					}
					mission.progress = 0;
					(GameState.getInstance().listItems = new Vector(1, 1)).addElement(mission);
					return packetId;
				}
				// Any other mode adds reward lists to the mission already at index 0 of listItems,
				// which an earlier mode 1 reply stores.
				Mission current = null;
				if (GameState.getInstance().listItems != null) {
					current = (Mission) GameState.getInstance().listItems.elementAt(0);
				}
				final byte firstCount = stream.readByte();
				if (firstCount > 0) {
					// Items are keyed 0, 1, 2 and so on, in the order they appear in the message.
					current.itemsA = new Hashtable(firstCount);
					for (int i = 0; i < firstCount; i++) {
						final Item item = new Item();
						item.itemId = stream.readInt();
						item.name = stream.readUTF();
						item.quality = stream.readByte();
						// The item color is looked up in colorTable by quality, so a quality
						// outside the table throws.
						item.color = GameConfig.colorTable[item.quality];
						item.iconId = stream.readShort();
						item.description = stream.readUTF();
						item.price = stream.readShort();
						current.itemsA.put(i, item);
					}
				}
				// The second list has the same layout as the first, except that it has no itemId.
				final byte secondCount = stream.readByte();
				if (secondCount > 0) {
					current.itemsB = new Hashtable(secondCount);
					for (int i = 0; i < secondCount; i++) {
						final Item item = new Item();
						item.name = stream.readUTF();
						item.quality = stream.readByte();
						item.color = GameConfig.colorTable[item.quality];
						item.iconId = stream.readShort();
						item.description = stream.readUTF();
						item.price = stream.readShort();
						current.itemsB.put(i, item);
					}
				}
				// A positive int flags one extra item, which is stored under key 1.
				if (stream.readInt() > 0) {
					current.itemsC = new Hashtable(1);
					final Item item = new Item();
					item.name = stream.readUTF();
					item.iconId = stream.readShort();
					item.description = stream.readUTF();
					current.itemsC.put(1, item);
				}
				(GameState.getInstance().listItems = new Vector(1, 1)).addElement(current);
				// listItems was just replaced by a new vector holding the same mission. The menu
				// layout and its counters are then reset.
				GameMenu.getInstance().initLayout();
				GameMenu.getInstance().resetCounters();
				return packetId;
			}

			case 3857: {
				final byte mode = stream.readByte();
				final int missionId = stream.readInt();
				final String name = stream.readUTF();
				// Mode 1 adds a quest, creating the list if needed, and refreshes the list when
				// state 63 is open. Every other mode removes the quest.
				if (mode == 1) {
					Notifier.getInstance().showText("" + name + "");
					final short kind = stream.readShort();
					final boolean done = stream.readByte() == 1;
					final boolean teleport = stream.readByte() == 1;
					final Mission mission = new Mission();
					mission.j = teleport;
					mission.missionId = missionId;
					mission.missionName = name;
					mission.missionKind = kind;
					mission.done = done;
					if (GameState.getInstance().quests == null) {
						GameState.getInstance().quests = new Vector(1, 1);
					}
					GameState.getInstance().quests.addElement(mission);
					if (GameScreen.getInstance().isStateActive(63)) {
						PacketHandler.getInstance().refreshSelection();
						GameMenu.getInstance().showQuestList();
					}
					return packetId;
				}
				// Mode 3 and the other removal modes show different texts built around the name
				// before the removal.
				if (mode == 3) {
					Notifier.getInstance().showText("" + name + "");
				} else {
					Notifier.getInstance().showText("" + name + "");
				}
				if (GameState.getInstance().quests != null) {
					// The search runs from the end of the list. No match returns without any
					// change.
					int index = GameState.getInstance().quests.size();
					do {
						if (--index < 0) {
							return packetId;
						}
					} while (((Mission) GameState.getInstance().quests.elementAt(index)).missionId != missionId);
					GameState.getInstance().quests.removeElementAt(index);
					// A list emptied by this removal is set back to null, matching case 3847.
					if (GameState.getInstance().quests.isEmpty()) {
						GameState.getInstance().quests = null;
					}
					if (GameScreen.getInstance().isStateActive(63)) {
						PacketHandler.getInstance().refreshSelection();
						GameMenu.getInstance().showQuestList();
						return packetId;
					}
				}
				return packetId;
			}

			case 3859: {
				final int x = stream.readInt();
				final int y = stream.readInt();
				GameState.getInstance().gridX = x;
				GameState.getInstance().gridY = y;
				return packetId;
			}

			case 6657: {
				PacketHandler.getInstance().updateStoreItem(stream);
				return packetId;
			}

			case 6658: {
				PacketHandler.getInstance().updateBagItem(stream);
				return packetId;
			}

			case 6660:
				// The trade target is cleared, and the open menu window closes when a screen is
				// active.
				GameState.getInstance().tradeTarget = null;
				if (Notifier.getInstance().activeScreen != null) {
					ScreenManager.getInstance().removeState((int) GameMenu.getInstance().category);
				}
				return packetId;

			case 7185: {
				final byte actorType = stream.readByte();
				final int actorId = stream.readInt();
				final byte action = stream.readByte();
				// For players, action 1 removes the actor, 2 refreshes its map state, 3 hides it,
				// and 4 starts the dying state 5. Actions 5-9 and 10-14 map to upgrade steps 1-5.
				if (actorType == 2 && GameState.getInstance().players != null) {
					final OtherPlayer actor = (OtherPlayer) GameState.getInstance().players.get(actorId);
					if (actor != null) {
						if (action == 1) {
							GameScreen.getInstance().removeActor(actor);
							return packetId;
						}
						if (action == 2) {
							GameScreen.getInstance().updateMapState(actor);
							return packetId;
						}
						if (action == 3) {
							actor.hidden = true;
							if (actor.id == Session.current.id) {
								GameScreen.getInstance().label = null;
							}
							return packetId;
						}
						if (action == 4) {
							// The dying state is entered only once. The hp and mp bars are set to
							// 0 against the actor's maxima, and the own player also gets a float
							// text.
							if (actor.actionState != 5 && !actor.hasState((byte) 5)) {
								actor.setAction((byte) 5, actor.actionParam);
								GameScreen.getInstance().setQuestProgress(actor, 0, actor.hpMax);
								GameScreen.getInstance().setQuestRange(actor, 0, actor.mpMax);
								if (actorId == Session.current.id) {
									GameScreen.getInstance().addFloatText("", (byte) 1);
									return packetId;
								}
							}
							return packetId;
						}
						if (action >= 5 && action <= 9) {
							// action - 4 maps 5..9 onto 1..5, so action 7 calls upgradeA(3).
							actor.upgradeA((byte) (action - 4));
							if (actor.id == Session.current.id) {
								PacketHandler.getInstance().readTradeList();
							}
							return packetId;
						}
						if (action >= 10 && action <= 14) {
							// action - 9 maps 10..14 onto 1..5, so action 12 calls upgradeB(3).
							actor.upgradeB((byte) (action - 9));
							if (actor.id == Session.current.id) {
								PacketHandler.getInstance().readTradeList();
							}
							return packetId;
						}
					}
					// A player message returns here whether or not the actor was found.
					return packetId;
				}
				MonsterEntity badge;
				// Monsters react to actions 2 and 4 and to the two upgrade ranges. Actions 1 and 3
				// do nothing to them.
				if (actorType == 3 && GameState.getInstance().monsters != null
						&& (badge = (MonsterEntity) GameState.getInstance().monsters.get(actorId)) != null) {
					if (action == 2) {
						badge.setAction((byte) 3, (byte) 4);
						return packetId;
					}
					if (action == 4) {
						DebugLog.log();
						new StringBuilder("").append(actorId).append("Name").append(badge.name);
						badge.setAction((byte) 5, badge.actionParam);
						return packetId;
					}
					if (action >= 5 && action <= 9) {
						badge.upgradeA((byte) (action - 4));
						return packetId;
					}
					if (action >= 10 && action <= 14) {
						badge.upgradeB((byte) (action - 9));
						return packetId;
					}
				}
				return packetId;
			}

			case 7186: {
				Entity actor = null;
				final byte actorType = stream.readByte();
				final int actorId = stream.readInt();
				// hp is the new value, and change is the signed amount shown as text.
				final int hp = stream.readInt();
				final int change = stream.readInt();
				final byte show = stream.readByte();
				final byte critical = stream.readByte();
				if (actorType == 2 && GameState.getInstance().players != null) {
					// setQuestProgress is given a maximum of -1, so only the current hp is passed
					// on.
					actor = (Entity) GameState.getInstance().players.get(actorId);
					GameScreen.getInstance().setQuestProgress(
							(OtherPlayer) GameState.getInstance().players.get(Integer.valueOf(actorId)), hp, -1);
				} else if (actorType == 3 && GameState.getInstance().monsters != null) {
					actor = (Entity) GameState.getInstance().monsters.get(actorId);
				}
				if (actor != null) {
					// hpCur is set and clamped before any effect, so heal and takeDamage start
					// from the new value.
					actor.hpCur = hp;
					if (actor.hpCur > actor.hpMax) {
						actor.hpCur = actor.hpMax;
					}
					// Nothing is shown for a zero change, when show is not 1, or for an actor
					// already in state 5.
					if (show == 1 && change != 0 && actor.actionState != 5) {
						if (change > 0) {
							// The heal effect plays only below the maximum, so an actor clamped to
							// full shows the number without a heal.
							if (actor.hpCur < actor.hpMax) {
								actor.heal(change);
							}
							if (actorId == Session.current.id) {
								GameScreen.getInstance().addFloatText("" + Math.abs(change) + "", (byte) 3);
							} else {
								GameScreen.getInstance().addFloatText(
										"" + actor.name + " " + Math.abs(change) + "", (byte) 4);
							}
						} else if (critical == 1) {
							// A negative change passes its magnitude: a change of -35 calls
							// takeDamage(35, 2) when critical is 1, and takeDamage(35, 1)
							// otherwise.
							actor.takeDamage(-change, (byte) 2);
							if (actorId == Session.current.id) {
								GameScreen.getInstance().addFloatText("" + Math.abs(change) + "", (byte) 2);
							} else {
								GameScreen.getInstance().addFloatText("" + Math.abs(change)
										+ " s\u00e1t th\u01b0\u01a1ng tr\u00ed m\u1ea1ng cho " + actor.name, (byte) 1);
							}
						} else {
							actor.takeDamage(-change, (byte) 1);
							if (actorId == Session.current.id) {
								GameScreen.getInstance().addFloatText("" + Math.abs(change) + "", (byte) 2);
							} else {
								GameScreen.getInstance().addFloatText(
										"" + Math.abs(change) + " s\u00e1t th\u01b0\u01a1ng cho " + actor.name,
										(byte) 1);
							}
						}
					}
				}
				if (Notifier.getInstance().activeScreen != null && GameMenu.getInstance().getState() == -7) {
					GameMenu.getInstance().refreshDisplay();
				}
				return packetId;
			}

			case 7187: {
				final byte actorKind = stream.readByte();
				final int actorId = stream.readInt();
				Entity actor = null;
				if (actorKind == 2 && GameState.getInstance().players != null) {
					if ((actor = (Entity) GameState.getInstance().players.get(actorId)).name
							.equals(Session.current.name)) {
						// The own player gets a text without a name, and everyone else gets one
						// with the actor's name.
						GameScreen.getInstance().addFloatText("", (byte) 2);
					} else {
						GameScreen.getInstance().addFloatText("" + actor.name, (byte) 1);
					}
				} else if (actorKind == 3 && GameState.getInstance().monsters != null) {
					actor = (Entity) GameState.getInstance().monsters.get(actorId);
					GameScreen.getInstance().addFloatText("" + actor.name, (byte) 1);
				}
				if (actor != null) {
					actor.takeDamage(0, (byte) 3);
				}
				return packetId;
			}

			case 7189: {
				Entity actor = null;
				final byte actorType = stream.readByte();
				final int actorId = stream.readInt();
				final int mp = stream.readInt();
				final byte show = stream.readByte();
				if (actorType == 2 && GameState.getInstance().players != null) {
					actor = (Entity) GameState.getInstance().players.get(actorId);
					GameScreen.getInstance().setQuestRange(
							(OtherPlayer) GameState.getInstance().players.get(Integer.valueOf(actorId)), mp, -1);
				} else if (actorType == 3 && GameState.getInstance().monsters != null) {
					actor = (Entity) GameState.getInstance().monsters.get(actorId);
				}
				if (actor != null) {
					// difference is taken before mpCur is overwritten, so it is the change itself.
					// With mpCur 40 and mp 25 it is -15, which is passed unchanged to loseHp.
					final int difference = mp - actor.mpCur;
					if (show == 1 && difference != 0 && actor.actionState != 5) {
						if (difference > 0) {
							actor.gainHp(difference);
						} else {
							actor.loseHp(difference);
						}
					}
					// mpCur is written even when no effect plays, and is then clamped to mpMax.
					actor.mpCur = mp;
					if (actor.mpCur > actor.mpMax) {
						actor.mpCur = actor.mpMax;
					}
				}
				if (Notifier.getInstance().activeScreen != null && GameMenu.getInstance().getState() == -7) {
					GameMenu.getInstance().refreshDisplay();
				}
				return packetId;
			}

			case 7190: {
				final byte sourceType = stream.readByte();
				final int sourceId = stream.readInt();
				final byte targetType = stream.readByte();
				final int targetId = stream.readInt();
				final short motionX = stream.readShort();
				final short motionY = stream.readShort();

				Entity source = null;
				// The source may be a player (2), a monster (3) or a partner (4). The target may
				// only be a player or a monster.
				if (sourceType == 2 && GameState.getInstance().players != null) {
					source = (Entity) GameState.getInstance().players.get(sourceId);
				} else if (sourceType == 3 && GameState.getInstance().monsters != null) {
					source = (Entity) GameState.getInstance().monsters.get(sourceId);
				} else if (sourceType == 4 && GameState.getInstance().partners != null) {
					source = (Entity) GameState.getInstance().partners.get(sourceId);
				}
				if (source != null) {
					Entity target = null;
					if (targetType == 2 && GameState.getInstance().players != null) {
						target = (Entity) GameState.getInstance().players.get(targetId);
						// When the own player is hit and has no focus (focusId -1), the source
						// becomes its target.
						if (targetId == Session.current.id && GameState.getInstance().focusId == -1) {
							Session.current.setTargetMonster(source);
						}
					} else if (targetType == 3 && GameState.getInstance().monsters != null) {
						target = (Entity) GameState.getInstance().monsters.get(targetId);
					}
					// Only a player source plays the hit on the target. With useBattleA it runs
					// through AnimationManager, otherwise the target plays it itself.
					if (target != null && sourceType == 2 && (targetType == 3 || targetType == 2)) {
						final AttackInfo hit = new AttackInfo(motionX, motionY);
						hit.hitType = 1;
						hit.hitCount = 2;
						hit.hasEffect = false;
						if (targetType == 3) {
							if (GameConfig.useBattleA) {
								AnimationManager.getInstance().playAttack(target, null, hit);
							} else {
								target.playHit(hit);
							}
						} else if (targetType == 2) {
							if (GameConfig.useBattleA) {
								AnimationManager.getInstance().playAttack(target, null, hit);
							} else {
								target.playHit(hit);
							}
						}
					}
					// The own player's attack pose is not set here. Other sources turn toward the
					// target through computeAttackDirection, using both tiles and direction codes,
					// or keep their actionParam when there is no target.
					if (sourceId != Session.current.id) {
						if (target != null) {
							GameScreen.getInstance();
							source.setAction((byte) 2, GameScreen.computeAttackDirection(source.tileX, source.tileY,
									source.dirCode, target.tileX, target.tileY, target.dirCode));
							return packetId;
						}
						source.setAction((byte) 2, source.actionParam);
						return packetId;
					}
				}
				return packetId;
			}

			case 7200: {
				final byte flag = stream.readByte();
				// Effect 5 is added or removed to follow the flag.
				GameScreen.getInstance().autoMove = flag == 1;
				if (GameScreen.getInstance().autoMove) {
					GameScreen.getInstance().addEffect((short) 5);
				} else {
					GameScreen.getInstance().removeEffect((short) 5);
				}
				// skill levels held back while moving automatically are applied once it stops
				if (!GameScreen.getInstance().autoMove && GameState.getInstance().pendingSkillIds != null) {
					PacketHandler.getInstance().applySkillLevels(GameState.getInstance().pendingSkillIds,
							GameState.getInstance().pendingSkillLevels);
					GameState.getInstance().pendingSkillIds = null;
					GameState.getInstance().pendingSkillLevels = null;
				}
				return packetId;
			}

			case 7425: {
				final byte kind = stream.readByte();
				// The kind byte selects the table format for readItemTable. A string and a byte
				// that sit before the table are skipped.
				stream.readUTF();
				GameState.getInstance();
				stream.readByte();
				final Hashtable table = PacketHandler.getInstance().readItemTable(stream, kind);
				if (table != null) {
					PacketHandler.getInstance().refreshSelection();
					// A null table leaves equipMap and wornItems unchanged.
					GameState.getInstance().equipMap = table;
					// the worn items the bag page's unequip reads
					GameState.getInstance().wornItems = table;
					GameScreen.getInstance().checkHpThreshold();
				}
				return packetId;
			}

			case 7426: {
				DebugLog.log();
				final byte kind = stream.readByte();
				stream.readUTF();
				DebugLog.log();
				final byte page = stream.readByte();
				DebugLog.log();
				// subCategory takes the page even when no bag window is open, and the table is
				// read whatever screen is showing.
				GameState.getInstance().subCategory = page;
				final Hashtable table = PacketHandler.getInstance().readItemTable(stream, kind);
				if (GameScreen.getInstance().isStateActive(10) || GameScreen.getInstance().isStateActive(33)
						|| GameScreen.getInstance().isStateActive(-35)) {
					GameState.getInstance().subCategory = page;
					if (table != null) {
						final Enumeration items = table.elements();
						while (items.hasMoreElements()) {
							final Item item = (Item) items.nextElement();
							if (GameState.getInstance().equippedItems != null) {
								final int key = item.itemKey;
								final Enumeration equipped = GameState.getInstance().equippedItems.elements();
								while (equipped.hasMoreElements()) {
									final Item worn = (Item) equipped.nextElement();
									// A bag item whose itemKey matches a worn item's ownerKey has
									// that item's price subtracted: 500 less 120 gives 380.
									if (key == worn.ownerKey) {
										item.price -= worn.price;
									}
								}
							}
							GameScreen.getInstance().loadIcon(item.iconId, "prop");
						}
					}
					if (GameScreen.getInstance().isStateActive(-35)) {
						// the own stall page lists the bag as it is now
						GameState.getInstance().bagItems = table;
						return packetId;
					}
					if (!GameScreen.getInstance().isStateActive(10) && !GameScreen.getInstance().isStateActive(33)) {
						GameState.getInstance().imageTable = null;
						return packetId;
					}
					PacketHandler.getInstance().refreshSelection();
					GameState.getInstance().bagItems = table;
					GameMenu.getInstance().showBag();
				}
				return packetId;
			}

			case 7427:
			case 7429:
			case 7430:
			case 7444: {
				final byte kind = stream.readByte();
				stream.readUTF();
				GameState.getInstance();
				final byte page = stream.readByte();
				// visible is computed once before the table is read, so a hidden window leaves the
				// table unread. It is computed again after reading.
				boolean visible = false;
				if (packetId == 7427) {
					visible = GameScreen.getInstance().isStateActive(36);
					if (GameMenu.getInstance().getState() == -81 && GameMenu.getInstance().mode == 1) {
						visible = true;
					}
				} else if (packetId == 7430) {
					visible = GameScreen.getInstance().isStateActive(37);
				} else if (packetId == 7429) {
					visible = GameScreen.getInstance().isStateActive(38);
				} else if (packetId == 7444) {
					visible = GameScreen.getInstance().isStateActive(39);
					if (GameMenu.getInstance().getState() == -81 && GameMenu.getInstance().mode == 4) {
						visible = true;
					}
				}

				if (visible) {
					PacketHandler.getInstance().refreshSelection();
					final Hashtable table = PacketHandler.getInstance().readItemTable(stream, kind);
					GameState.getInstance().subCategory = page;
					if (GameMenu.getInstance().getState() != -81) {
						// Outside menu state -81, the item list switches to the tab received.
						GameMenu.getInstance().itemList.setTab((int) page);
					}
					if (table != null) {
						final Enumeration items = table.elements();
						while (items.hasMoreElements()) {
							final Item item = (Item) items.nextElement();
							if (GameState.getInstance().equippedItems != null) {
								final int key = item.itemKey;
								final Enumeration equipped = GameState.getInstance().equippedItems.elements();
								while (equipped.hasMoreElements()) {
									final Item worn = (Item) equipped.nextElement();
									if (key == worn.ownerKey) {
										item.price -= worn.price;
									}
								}
							}
							GameScreen.getInstance().loadIcon(item.iconId, "prop");
						}
					}
					// The second test uses the same rules. If it fails, the table is not stored
					// and imageTable is cleared.
					if (packetId == 7427) {
						visible = GameScreen.getInstance().isStateActive(36);
						if (GameMenu.getInstance().getState() == -81 && GameMenu.getInstance().mode == 1) {
							visible = true;
						}
					} else if (packetId == 7430) {
						visible = GameScreen.getInstance().isStateActive(37);
					} else if (packetId == 7429) {
						visible = GameScreen.getInstance().isStateActive(38);
					} else if (packetId == 7444) {
						visible = GameScreen.getInstance().isStateActive(39);
						if (GameMenu.getInstance().getState() == -81 && GameMenu.getInstance().mode == 4) {
							visible = true;
						}
					}

					if (visible) {
						GameState.getInstance().bagItems = table;
						GameMenu.getInstance().showItems(GameState.getInstance().bagItems,
								GameMenu.getInstance().getTabIndex());
						return packetId;
					}
					GameState.getInstance().imageTable = null;
				}
				return packetId;
			}

			case 7431: {
				final byte count = stream.readByte();
				for (byte i = 0; i < count; i++) {
					final byte slot = stream.readByte();
					final short stock = stream.readShort();
					// Slot bytes key into equipMap, and a missing entry is skipped.
					final Item item = (Item) GameState.getInstance().equipMap.get((int) slot);
					if (item != null) {
						item.stackCount = stock;
						// A stock of zero uses colorTable entry 0. Any other stock restores the
						// color for the item's quality.
						if (item.stackCount == 0) {
							item.color = GameConfig.colorTable[0];
						} else {
							item.color = GameConfig.colorTable[item.quality];
						}
					}
				}
				GameScreen.getInstance().checkHpThreshold();
				return packetId;
			}

			case 7435: {
				PacketHandler.getInstance().readMessage(stream);
				return packetId;
			}

			case 7436: {
				final int itemId = stream.readInt();
				final byte time = stream.readByte();
				GameScreen.getInstance().setItemTimer(itemId, time, (byte) 1);
				return packetId;
			}

			case 7437: {
				final int skillId = stream.readInt();
				GameScreen.getInstance().clearCooldown(skillId);
				return packetId;
			}

			case 7440: {
				DebugLog.log();
				final int actorId = stream.readInt();
				final byte part = stream.readByte();
				DebugLog.log();
				new StringBuilder("").append(actorId).append("").append(part);
				final byte mode = stream.readByte();
				OtherPlayer actor;
				if (GameState.getInstance().players != null
						&& (actor = (OtherPlayer) GameState.getInstance().players.get(actorId)) != null) {
					// In mode 1, part 0 clears part 2, and part 4 clears the weapon parts,
					// attackMode and weaponSlot. Parts 1 and 8 still read a skill id and
					// coordinates for part 4 while clearing part 8.
					if (mode == 1) {
						if (part == 0) {
							actor.setPart(2, (short) -1, (short) -1);
						} else if (part != 1 && part != 8) {
							// Parts other than 0, 1, 4 and 8 change nothing here, but still reach
							// the setMode call at the end.
							if (part == 4) {
								actor.attackMode = 0;
								if (GameConfig.useWeaponAnim) {
									AnimationManager.getInstance().queueStop(actor, (short) -1, (short) -1);
									AnimationManager.getInstance().startAnim((byte) 2);
								} else {
									actor.setPart(5, (short) -1, (short) -1);
								}
								actor.setPart(9, (short) -1, (short) -1);
								actor.setPart(10, (short) -1, (short) -1);
								actor.weaponSlot = -1;
							}
						} else {
							actor.skillId = stream.readShort();
							final short x = stream.readShort();
							final short y = stream.readShort();
							DebugLog.log();
							// useEquipAnim queues the move and starts animation 1 instead of
							// setting part 4 at once. useWeaponAnim does the same for the weapon
							// with animation 2.
							if (GameConfig.useEquipAnim) {
								AnimationManager.getInstance().queueMove(actor, x, y);
								AnimationManager.getInstance().startAnim((byte) 1);
							} else {
								actor.setPart(4, x, y);
							}
							actor.setPart(8, (short) -1, (short) -1);
						}
					} else {
						// In other modes, part 4 is preceded by part 9's two coordinates and a
						// slot converted by Entity.toSlot, and any other part by one skipped byte.
						// Java evaluates arguments left to right, so the first short read is part
						// 9's x.
						if (part == 4) {
							actor.setPart(9, stream.readShort(), stream.readShort());
							actor.weaponSlot = Entity.toSlot(stream.readShort());
							DebugLog.log();
						} else {
							stream.readByte();
							DebugLog.log();
						}
						// Five shorts follow for every part: a value, a pair of coordinates and an
						// extra pair.
						final short value = stream.readShort();
						final short x = stream.readShort();
						final short y = stream.readShort();
						final short extraX = stream.readShort();
						final short extraY = stream.readShort();
						if (part == 0) {
							actor.setPart(2, x, y);
						} else if (part != 1 && part != 8) {
							if (part == 4) {
								actor.attackMode = value;
								if (GameConfig.useWeaponAnim) {
									AnimationManager.getInstance().queueStop(actor, x, y);
									AnimationManager.getInstance().startAnim((byte) 2);
								} else {
									actor.setPart(5, x, y);
								}
								actor.setPart(10, extraX, extraY);
							}
						} else {
							actor.skillId = value;
							if (GameConfig.useEquipAnim) {
								AnimationManager.getInstance().queueMove(actor, x, y);
								AnimationManager.getInstance().startAnim((byte) 1);
							} else {
								actor.setPart(4, x, y);
							}
							actor.setPart(8, extraX, extraY);
						}
					}
					actor.setMode((byte) 0, actor.actionParam, (byte) 1);
				}
				// With none of these menu states open, the preview is rebuilt from focusTarget or
				// from the own player. With one of them open, it is rebuilt only when the actor
				// changed is the own player.
				if (!GameScreen.getInstance().isStateActive(10)
						&& !GameScreen.getInstance().isStateActive(36)
						&& !GameScreen.getInstance().isStateActive(37)
						&& !GameScreen.getInstance().isStateActive(38)
						&& !GameScreen.getInstance().isStateActive(-70)
						&& !GameScreen.getInstance().isStateActive(39)
						&& !GameScreen.getInstance().isStateActive(10)
						&& !GameScreen.getInstance().isStateActive(33)
						&& !GameScreen.getInstance().isStateActive(21)
						&& !GameScreen.getInstance().isStateActive(22)) {
					if (GameState.getInstance().focusActor != null) {
						if (GameState.getInstance().focusTarget != null) {
							GameState.getInstance().focusActor = ((OtherPlayer) GameState.getInstance().focusTarget)
									.createAi();
						} else {
							GameState.getInstance().focusActor = Session.current.createAi();
						}
						GameState.getInstance().focusActor.setMode((byte) 0, (byte) PreviewState.direction, (byte) 1);
					}
					return packetId;
				}
				if (actorId == Session.current.id && GameState.getInstance().focusActor != null) {
					GameState.getInstance().focusActor = Session.current.createAi();
					GameState.getInstance().focusActor.setMode((byte) 0, (byte) PreviewState.direction, (byte) 1);
				}
				return packetId;
			}

			case 7442: {
				DebugLog.log();
				final byte kind = stream.readByte();
				stream.readUTF();
				GameState.getInstance();
				stream.readByte();
				DebugLog.log();
				// The table is parsed only while state -6 is open. Otherwise its bytes stay
				// unread.
				if (GameScreen.getInstance().isStateActive(-6)) {
					final Hashtable table = PacketHandler.getInstance().readItemTable(stream, kind);
					if (table != null) {
						GameMenu.getInstance().setSkillTable(table);
						GameState.getInstance().skillMap = table;
						return packetId;
					}
				}
				return packetId;
			}

			case 7445: {
				final byte kind = stream.readByte();
				// Times arrive in seconds and are scaled to milliseconds, so 3 becomes 3000.
				final int start = stream.readInt() * 1000;
				final int end = stream.readInt() * 1000;
				final short value = stream.readShort();
				GameScreen.getInstance().showTimer(kind, start, end, value);
				return packetId;
			}

			case 7447: {
				final int boxId = stream.readInt();
				final byte row = stream.readByte();
				// The box must match the row, typeCode 1 and the id. The first match ends the
				// search, and no match returns.
				if (GameState.getInstance().obstacles != null && !GameState.getInstance().obstacles.isEmpty()) {
					final Enumeration boxes = GameState.getInstance().obstacles.elements();
					Box box;
					do {
						if (!boxes.hasMoreElements()) {
							return packetId;
						}
					} while ((box = (Box) boxes.nextElement()).tileY != row || 1 != box.typeCode
							|| boxId != box.id);
					// Only an active box decrements its tile's count in blockedTiles, and the box
					// is then deactivated.
					if (box.active) {
						LevelData.getInstance().blockedTiles[box.tileY][box.tileX]--;
					}
					box.setActive(false);
					// A box that is the current focus (focus type 4) also clears the player's
					// target.
					if (GameState.getInstance().focusType == 4 && GameState.getInstance().focusId == boxId) {
						Session.current.resetTarget();
						return packetId;
					}
				}
				return packetId;
			}

			case 7448: {
				final byte count = stream.readByte();
				for (byte i = 0; i < count; i++) {
					PacketHandler.getInstance().readMessage(stream);
				}
				return packetId;
			}

			case 7681: {
				final byte channel = stream.readByte();
				// channel indexes both colorTable and typeNames, so a channel beyond either table
				// throws.
				final int color = GameConfig.colorTable[channel];
				final String sender = stream.readUTF();
				String receiver = "";
				// Only channel 0 carries a receiver. A trailing byte after the text is skipped.
				if (channel == 0) {
					receiver = stream.readUTF();
				}
				final String text = stream.readUTF();
				stream.readByte();

				final StringBuffer line = new StringBuffer();
				switch (channel) {
				case 0:
					line.append("");
					line.append(GameConfig.typeNames[channel]);
					line.append("");
					// On channel 0, the own messages show the receiver and other messages show the
					// sender.
					if (sender.equals(Session.current.name)) {
						line.append("");
						line.append(receiver);
						line.append(": ");
						line.append(text);
					} else {
						line.append(sender);
						line.append("");
						line.append(text);
					}
					GameScreen.getInstance().startCountdown();
					break;
				case 1:
					// Channel 1 is dropped unless chatChannel is 0. In that case it falls through
					// into the shared format of channels 2, 3, 4 and 10.
					if (ConstantsA.chatChannel != 0) {
						return 7681;
					}
				case 2:
				case 3:
				case 4:
				case 10:
					line.append("");
					line.append(GameConfig.typeNames[channel]);
					line.append("");
					line.append(sender);
					line.append(": ");
					line.append(text);
					GameScreen.getInstance().startCountdown();
					break;
				case 5:
				// Channels 5 and 12 go to the system line and a notice, and return before
				// addChatMessage.
				case 12:
					line.append(text);
					Notifier.getInstance().addSystemLine(line.toString());
					Notifier.getInstance().showNotice(text);
					return 7681;
				// Any other channel also raises a notice holding the full line.
				default:
					line.append("");
					line.append(GameConfig.typeNames[channel]);
					line.append("");
					line.append(sender);
					line.append(": ");
					line.append(text);
					GameScreen.getInstance().startCountdown();
					Notifier.getInstance().showNotice(line.toString());
					break;
				}
				GameScreen.getInstance().addChatMessage(line.toString(), color, channel, sender);
				return packetId;
			}

			case 10753: {
				ClientSession.sessionKey = PacketHandler.getInstance().serverTick;
				// Without a login screen, state 1 is removed and state 6 is created before state
				// 2.
				if (Notifier.getInstance().loginScreen == null) {
					ScreenManager.getInstance().removeState(1);
					ScreenManager.getInstance().createState((byte) 6);
				}
				ScreenManager.getInstance().createState((byte) 2);
				ScreenManager.getInstance().initImages();
				ChatManager.getInstance().paused = false;
				ChatManager.getInstance().waiting = true;
				Notifier.getInstance().setEnabled(true);
				DebugLog.log();
				new StringBuilder("8026\u5f00\u59cb\u83b7\u53d6RMS\u6570\u636e\uff1a").append(System.currentTimeMillis());
				// reloadConfig runs before the handshake is sent with bootUrl.
				ConstantsA.reloadConfig();
				DebugLog.log();
				new StringBuilder("").append(System.currentTimeMillis());
				ActionPanel.sendHandshake(GameState.bootUrl);
				return packetId;
			}

			case 10754: {
				// This message sets bit 1 of featureFlags, and case 10763 sets bit 2.
				GameConfig.featureFlags |= 1;
				// With stateCode 1, set by case 1029, skills 3, 4, 7, 5 and 6 are activated, the
				// animation manager is initialised and the screen is reset before the new map
				// loads.
				if (GameConfig.stateCode == 1) {
					SkillManager.getInstance().activate(3);
					SkillManager.getInstance().activate(4);
					SkillManager.getInstance().activate(7);
					SkillManager.getInstance().activate(5);
					SkillManager.getInstance().activate(6);
					AnimationManager.getInstance().init();
				}
				GameState.getInstance().pendingFight = null;
				if (GameConfig.stateCode == 1) {
					GameScreen.getInstance().reset();
				}
				// loadMap reads the map from the stream before enterGameWorld is called. Effect 3
				// is skipped when skipIntro is set.
				LoadingScreen.getInstance().setProgress(80);
				PacketHandler.getInstance().loadMap(stream);
				PacketHandler.getInstance().enterGameWorld();
				GameScreen.getInstance().setRgb(0, 100, 3);
				if (!ConstantsA.skipIntro) {
					GameScreen.getInstance().addEffect((short) 3);
				}
				return packetId;
			}

			case 10755: {
				PacketHandler.getInstance().readSummon(stream, false);
				// At most one animation starts: equipment animation 1 takes precedence over weapon
				// animation 2.
				if (GameConfig.useEquipAnim) {
					AnimationManager.getInstance().startAnim((byte) 1);
					return packetId;
				}
				if (GameConfig.useWeaponAnim) {
					AnimationManager.getInstance().startAnim((byte) 2);
				}
				return packetId;
			}

			case 10758: {
				final byte actorType = stream.readByte();
				final int actorId = stream.readInt();
				final int hpCur = stream.readInt();
				final int hpMax = stream.readInt();
				final int mpCur = stream.readInt();
				final int mpMax = stream.readInt();
				// For type 2, the bars are set to the final values before the player is removed.
				// Type 3 monsters go through removeEffect, and type 1 NPCs through removePickup.
				if (actorType == 2) {
					if (GameState.getInstance().players != null) {
						GameScreen.getInstance().setQuestProgress(
								(OtherPlayer) GameState.getInstance().players.get(Integer.valueOf(actorId)), hpCur, hpMax);
						GameScreen.getInstance().setQuestRange(
								(OtherPlayer) GameState.getInstance().players.get(Integer.valueOf(actorId)), mpCur, mpMax);
						GameScreen.getInstance().removeActor(
								(OtherPlayer) GameState.getInstance().players.get(Integer.valueOf(actorId)));
					}
					return packetId;
				}
				if (actorType == 3) {
					if (GameState.getInstance().monsters != null) {
						GameScreen.getInstance().removeEffect(
								(MonsterEntity) GameState.getInstance().monsters.get(Integer.valueOf(actorId)));
					}
					return packetId;
				}
				NpcEntity item;
				if (actorType == 1 && GameState.getInstance().npcs != null
						&& (item = (NpcEntity) GameState.getInstance().npcs.get(actorId)) != null) {
					GameScreen.getInstance().removePickup(item);
				}
				return packetId;
			}

			case 10763: {
				GameConfig.featureFlags |= 2;
				PacketHandler.getInstance().readEntityList(stream);
				return packetId;
			}

			case 10764: {
				final byte count = stream.readByte();
				GameState.getInstance();
				// The table is created only once, with this message's count as its capacity.
				if (GameState.getInstance().markers == null) {
					GameState.getInstance().markers = new Hashtable(count);
				}
				for (byte i = 0; i < count; i++) {
					final int animalId = stream.readInt();
					final byte x = stream.readByte();
					final byte y = stream.readByte();
					final short first = stream.readShort();
					final short second = stream.readShort();
					// Every marker with a matching id is moved, since the loop does not break.
					// When none matches, a new Animal is created and added.
					int found = 0;
					if (GameState.getInstance().markers != null) {
						final Enumeration animals = GameState.getInstance().markers.elements();
						while (animals.hasMoreElements()) {
							final Animal animal = (Animal) animals.nextElement();
							if (animal.id == animalId) {
								animal.tileX = x;
								animal.tileY = y;
								found = 1;
							}
						}
						if (found == 0) {
							final Animal animal = new Animal();
							animal.setPosition(x, y);
							// setStats receives the second short before the first.
							animal.setStats(animalId, second, first);
							GameScreen.getInstance().addMarker(animal);
						}
					}
				}
				return packetId;
			}

			case 10766: {
				final byte count = stream.readByte();
				for (byte i = 0; i < count; i++) {
					PacketHandler.getInstance().readNotice(stream);
				}
				return packetId;
			}

			case 10773: {
				// A leading short is skipped. doorCount is stored in GameState and bounds the
				// loop, and the loop index i is passed as the door's placement id.
				stream.readShort();
				GameState.getInstance().doorCount = stream.readByte();
				if (GameState.getInstance().doors == null) {
					GameState.getInstance().doors = new Hashtable();
				}
				for (int i = 0; i < GameState.getInstance().doorCount; i++) {
					final short x = stream.readShort();
					final short y = stream.readShort();
					final byte width = stream.readByte();
					final byte height = stream.readByte();
					final byte layer = stream.readByte();
					final byte style = stream.readByte();
					final Decorative door = new Decorative();
					door.setSize(width, height, layer);
					door.setPlacement(i, x, y, style);
					GameScreen.getInstance().addDoor(door);
				}
				return packetId;
			}

			case 10774: {
				final int actorId = stream.readInt();
				OtherPlayer actor = null;
				if (GameState.getInstance().players != null) {
					actor = (OtherPlayer) GameState.getInstance().players.get(actorId);
				}
				final byte count = stream.readByte();
				final Hashtable items = new Hashtable();
				for (byte i = 0; i < count; i++) {
					final Item item = new Item();
					item.slotType = stream.readByte();
					item.uniqueId = stream.readInt();
					// lastItemId ends up holding the uniqueId of the last item read.
					OtherPlayer.lastItemId = item.uniqueId;
					item.strengthen = stream.readShort();
					item.durabilityCur = stream.readShort();
					item.durabilityMax = stream.readShort();
					item.enhanceLevel = stream.readShort();
					// One trailing short per item is skipped.
					stream.readShort();
					items.put(item.itemKey, item);
				}
				// Items are read even for an unknown actor, so the stream stays aligned, but they
				// are stored only when the actor was found.
				if (actor != null) {
					actor.itemTable = items;
				}
				return packetId;
			}

			case 10775: {
				final byte mode = stream.readByte();
				if (mode == 0) {
					final String text = stream.readUTF();
					Notifier.getInstance().showText(text);
				} else if (mode == 1) {
					stream.readUTF();
					final byte zone = stream.readByte();
					final short cellX = stream.readShort();
					final short cellY = stream.readShort();
					final short gateX = stream.readShort();
					final short gateY = stream.readShort();
					// The third and fourth shorts become the area's width and height, and the
					// first two become its map id and version.
					LevelData.getInstance().areaWidth = gateX;
					LevelData.getInstance().areaHeight = gateY;
					LevelData.getInstance().areaMapId = cellX;
					LevelData.getInstance().areaMapVersion = cellY;
					LevelData.getInstance().loadedRegionId = zone;
					final byte count = stream.readByte();
					LevelData.getInstance().spawnPoints = new short[count][2];
					LevelData.getInstance().spawnOffsets = new short[count][2];
					LevelData.getInstance().spawnTypes = new short[count];
					LevelData.getInstance().spawnNames = new String[count];
					for (byte i = 0; i < count; i++) {
						final short x = stream.readShort();
						final short y = stream.readShort();
						final short type = stream.readShort();
						final String name = stream.readUTF();
						final short offsetX = stream.readShort();
						final short offsetY = stream.readShort();
						LevelData.getInstance().spawnPoints[i][0] = x;
						LevelData.getInstance().spawnPoints[i][1] = y;
						LevelData.getInstance().spawnTypes[i] = type;
						LevelData.getInstance().spawnNames[i] = name;
						LevelData.getInstance().spawnOffsets[i][0] = offsetX;
						LevelData.getInstance().spawnOffsets[i][1] = offsetY;
					}
					LevelData.getInstance().areaLoaded = true;
				}
				// While dialog kind 4 is waiting on layer mode 1, the dialog state is removed and
				// mode 1 opens the map. Any mode other than 1 closes it.
				if (GameScreen.getInstance().layerMode == 1 && DialogHandler.getInstance() != null
						&& DialogHandler.getInstance().kind == 4) {
					ScreenManager.getInstance().removeState(7);
					if (mode == 1) {
						GameScreen.getInstance().openMap();
					}
				}
				if (mode != 1) {
					GameScreen.getInstance().closeMap();
				}
				return packetId;
			}

			case 10776: {
				final short tick = stream.readShort();
				final String notice = stream.readUTF();
				// The notice is accepted only when its tick equals spawnTick, so an older reply is
				// ignored. A popup of kind -90 shows serverNotice either way.
				if (tick == GameScreen.getInstance().spawnTick) {
					GameConfig.serverNotice = notice;
				}
				if (GameScreen.getInstance().layerMode == 1 && InfoPopup.getInstance() != null
						&& InfoPopup.getInstance().kind == -90) {
					InfoPopup.getInstance().addNotice(GameConfig.serverNotice);
				}
				return packetId;
			}

			case 10777: {
				final short tick = stream.readShort();
				// The lists are reset before the tick test, so a stale reply leaves them empty.
				GameState.getInstance().locationNames = new Vector(1);
				GameState.getInstance().locationIds = new Vector(1);
				final short count;
				if (tick == GameScreen.getInstance().spawnTick && (count = stream.readShort()) > 0) {
					for (byte i = 0; i < count; i++) {
						final int locationId = stream.readInt();
						final String name = stream.readUTF();
						final String map = stream.readUTF();
						stream.readByte();
						final short x = stream.readShort();
						final short y = stream.readShort();
						// Each line joins the map, the name and the two coordinates, ending with
						// ")".
						final String text = new StringBuilder(String.valueOf(map)).append("").append(name).append("")
								.append(x).append(",").append(y).append(")").toString();
						GameState.getInstance().locationNames.addElement(text);
						GameState.getInstance().locationIds.addElement(locationId);
					}
				}
				if (GameScreen.getInstance().layerMode == 1 && Notifier.getInstance().activeScreen != null
						&& GameMenu.getInstance().getState() == -91) {
					GameMenu.getInstance().setItems(GameState.getInstance().locationNames);
					// setPendingAction runs only for a non-empty list.
					if (GameState.getInstance().locationNames.size() > 0) {
						GameMenu.getInstance().setPendingAction((byte) 26, (byte) 2);
						return packetId;
					}
				}
				return packetId;
			}

			case 10784: {
				stream.readByte();
				stream.readUTF();
				final short exitX = stream.readShort();
				final short exitY = stream.readShort();
				final short markX = stream.readShort();
				final short markY = stream.readShort();
				LevelData.getInstance().worldWidth = markX;
				LevelData.getInstance().worldHeight = markY;
				// As in case 10775, the first two shorts become the map id and version, and the
				// last two become the width and height.
				LevelData.getInstance().worldMapId = exitX;
				LevelData.getInstance().worldMapVersion = exitY;
				final byte count = stream.readByte();
				LevelData.getInstance().npcPoints = new short[count][2];
				LevelData.getInstance().npcKinds = new short[count];
				LevelData.getInstance().npcNames = new String[count];
				for (byte i = 0; i < count; i++) {
					// Kinds are numbered by position starting at 1, and the byte in the stream is
					// skipped.
					final byte kind = (byte) (i + 1);
					stream.readByte();
					final String name = stream.readUTF();
					final short x = stream.readShort();
					final short y = stream.readShort();
					LevelData.getInstance().npcPoints[i][0] = x;
					LevelData.getInstance().npcPoints[i][1] = y;
					LevelData.getInstance().npcKinds[i] = kind;
					LevelData.getInstance().npcNames[i] = name;
				}
				LevelData.getInstance().worldLoaded = true;
				// The map opens only while dialog kind 4 is waiting on layer mode 2.
				if (GameScreen.getInstance().layerMode == 2 && DialogHandler.getInstance() != null
						&& DialogHandler.getInstance().kind == 4) {
					ScreenManager.getInstance().removeState(7);
					GameScreen.getInstance().openMap();
				}
				return packetId;
			}

			case 11299: {
				final byte count = stream.readByte();
				Vector members = null;
				if (count > 0) {
					// An int is skipped before mentorType.
					stream.readInt();
					Session.current.mentorType = stream.readByte();
					members = new Vector(1, 1);
					for (byte i = 0; i < count; i++) {
						final Character member = new Character();
						member.id = stream.readInt();
						member.name = stream.readUTF();
						member.online = stream.readByte() == 1;
						// Offline entries omit the rank, level and leader bytes, while the camp
						// byte follows for every entry.
						if (member.online) {
							member.setRank(stream.readByte());
							member.level = stream.readShort();
							member.leader = stream.readByte() == 1;
						}
						member.camp = stream.readByte();
						members.addElement(member);
					}
					PacketHandler.getInstance().countItemTypes(members);
				} else {
					// A count of zero resets GameData.guildLevelCounts to two zero entries and
					// shows a text, and members stays null.
					GameData.guildLevelCounts = new byte[2];
					Notifier.getInstance().showText("B\u1ea1n hi\u1ec7n ch\u01b0a c\u00f3 m\u1ed1i quan h\u1ec7 s\u01b0 \u0111\u1ed3!");
				}
				if (GameState.guildLevelCounts[GameMenu.getInstance().amountN] == 0) {
					Notifier.getInstance().showText("");
				}
				if (GameScreen.getInstance().isStateActive(-48)) {
					GameMenu.getInstance().setItems(members, false);
				}
				return packetId;
			}

			case 11522: {
				final boolean skipRender = GameConfig.skipRender;
				PacketHandler.getInstance().readNpcDialog(stream);
				return packetId;
			}

			case 11523: {
				final int entityId = stream.readInt();
				final byte flag = stream.readByte();
				final NpcEntity item = GameScreen.getInstance().getEntityAt(entityId);
				if (item != null) {
					// When the entity is the current pickup target, setRgb(0, 100, 2) runs before
					// opened is set.
					if (GameState.getInstance().pickupTarget != null
							&& entityId == GameState.getInstance().pickupTarget.id) {
						GameScreen.getInstance().setRgb(0, 100, 2);
					}
					item.opened = flag == 1;
				}
				return packetId;
			}

			case 11538:
			case 11541: {
				final int taskId = stream.readInt();
				final byte row = stream.readByte();
				final boolean done = stream.readByte() == 1;
				// The trap must match both the row and the id. A miss returns without changes.
				if (GameState.getInstance().traps != null && !GameState.getInstance().traps.isEmpty()) {
					final Enumeration tasks = GameState.getInstance().traps.elements();
					Task task;
					do {
						if (!tasks.hasMoreElements()) {
							return packetId;
						}
					} while ((task = (Task) tasks.nextElement()).tileY != row || task.id != taskId);
					task.setDone(done);
					// A trap switched off while it is the focus (focus type 5) clears the target
					// and closes the menu when it is in state 1.
					if (!done && GameState.getInstance().focusType == 5 && GameState.getInstance().focusId == taskId) {
						if (Notifier.getInstance().activeScreen != null && GameMenu.getInstance().getState() == 1) {
							ScreenManager.getInstance().removeState((int) GameMenu.getInstance().category);
						}
						Session.current.resetTarget();
						return packetId;
					}
				}
				return packetId;
			}

			case 11539: {
				PacketHandler.getInstance().readNotice(stream);
				return packetId;
			}

			case 11540: {
				final int itemId = stream.readInt();
				final byte time = stream.readByte();
				GameScreen.getInstance().setItemTimer(itemId, time, (byte) 2);
				return packetId;
			}

			case 11542: {
				final int trapId = stream.readInt();
				final byte kind = stream.readByte();
				GameScreen.getInstance().removeTrap(trapId, kind);
				return packetId;
			}

			case 11543: {
				// The first trap message allocates the traps table and a tileFlags grid of
				// mapWidth by mapHeight.
				if (GameState.getInstance().traps == null) {
					GameState.getInstance().traps = new Hashtable();
					LevelData.getInstance().tileFlags = new byte[LevelData.getInstance().mapWidth][LevelData.getInstance().mapHeight];
				}
				final Task task = new Task();
				task.id = stream.readInt();
				task.name = stream.readUTF();
				task.status = 1;
				// setRange takes two bytes in stream order, and setDone runs after addTrap.
				task.setRange(stream.readByte(), stream.readByte());
				task.setValue(stream.readShort());
				final byte flag = stream.readByte();
				GameScreen.getInstance().addTrap(task);
				task.setDone(flag == 1);
				return packetId;
			}

			case 11544: {
				final int entityId = stream.readInt();
				final byte count = stream.readByte();
				final byte[] states = new byte[count];
				stream.readFully(states);
				final NpcEntity item = GameScreen.getInstance().getEntityAt(entityId);
				if (item != null) {
					// An entity is built, counted in visitCount and added as a pickup only on its
					// first such message. Later messages only apply states, and zero state bytes
					// are skipped.
					if (!item.built) {
						item.build();
						LevelData.getInstance().visitCount++;
						GameScreen.getInstance().addPickup(item);
					}
					for (int i = 0; i < count; i++) {
						if (states[i] != 0) {
							item.setAction((byte) 1, states[i]);
						}
					}
					return packetId;
				}
				return packetId;
			}

			case 11545: {
				final int monsterId = stream.readInt();
				final byte phase = stream.readByte();
				final byte count = stream.readByte();
				final byte[] states = new byte[count];
				stream.readFully(states);
				MonsterEntity badge;
				if (GameState.getInstance().monsters != null
						&& (badge = (MonsterEntity) GameState.getInstance().monsters.get(monsterId)) != null) {
					// The phase is set before the state bytes are applied.
					badge.setPhase(phase);
					for (int i = 0; i < count; i++) {
						if (states[i] != 0) {
							badge.setAction((byte) 1, states[i]);
						}
					}
					return packetId;
				}
				return packetId;
			}

			case 11553: {
				final int entityId = stream.readInt();
				final byte first = stream.readByte();
				final byte second = stream.readByte();
				final NpcEntity item = GameScreen.getInstance().getEntityAt(entityId);
				if (item != null) {
					item.setAnimation(first, second);
				}
				return packetId;
			}

			case 11554: {
				// The NPC is read only when the map id matches the current map. Otherwise its
				// bytes stay unread.
				if (stream.readShort() == LevelData.getInstance().mapId) {
					final short index = ScreenManager.getInstance().scaleValue((short) 1);
					PacketHandler.getInstance().readNpc(stream, index);
					final boolean skipRender = GameConfig.skipRender;
				}
				return packetId;
			}

			case 11555: {
				// As above, the monster is read only on the current map, and the monsters table is
				// created when first needed.
				if (stream.readShort() == LevelData.getInstance().mapId) {
					if (GameState.getInstance().monsters == null) {
						GameState.getInstance().monsters = new Hashtable(1);
					}
					PacketHandler.getInstance().readMonster(stream, false);
				}
				return packetId;
			}

			case 11556: {
				final int monsterId = stream.readInt();
				final byte x = stream.readByte();
				final byte y = stream.readByte();
				MonsterEntity badge;
				if (GameState.getInstance().monsters != null
						&& (badge = (MonsterEntity) GameState.getInstance().monsters.get(monsterId)) != null) {
					// The target tile is stored before setAction(3, 1) starts the move.
					badge.moveX = x;
					badge.moveY = y;
					badge.setAction((byte) 3, (byte) 1);
				}
				return packetId;
			}

			case 11569: {
				final int animalId = stream.readInt();
				// A short after the animal id is skipped.
				stream.readShort();
				final byte count = stream.readByte();
				final byte[] states = new byte[count];
				stream.readFully(states);
				if (GameState.getInstance().markers != null && !GameState.getInstance().markers.isEmpty()) {
					// Hashtable methods synchronise on the table itself, so holding its lock while
					// enumerating keeps other synchronised calls on it from changing it mid-walk.
					// Only the first animal with the id receives the states.
					synchronized (GameState.getInstance().markers) {
						final Enumeration animals = GameState.getInstance().markers.elements();
						while (animals.hasMoreElements()) {
							final Animal animal = (Animal) animals.nextElement();
							if (animal.id == animalId) {
								for (int i = 0; i < count; i++) {
									if (states[i] != 0) {
										animal.setAction((byte) 1, states[i]);
									}
								}
								return packetId;
							}
						}
						return packetId;
					}
				}
				return packetId;
			}

			case 15361: {
				final byte flag = stream.readByte();
				DebugLog.log();
				// Flag 0 clears the event time and effect 4, and any other flag starts them.
				if (flag == 0) {
					GameState.getInstance().lastEventTime = 0;
					GameScreen.getInstance().removeEffect((short) 4);
					return packetId;
				}
				// lastEventTime holds the current time truncated to an int.
				GameState.getInstance().lastEventTime = (int) System.currentTimeMillis();
				GameScreen.getInstance().addEffect((short) 4);
				return packetId;
			}

			case 15362: {
				final String sender = stream.readUTF();
				// The points and the total are stored, and the line is drawn in channel 11's
				// color.
				GameState.getInstance().eventPoints = stream.readInt();
				GameState.getInstance().eventTotal = stream.readInt();
				final String text = stream.readUTF();
				GameScreen.getInstance().startCountdown();
				GameScreen.getInstance().addChatMessage(String.valueOf(sender) + ":" + text,
						GameConfig.colorTable[11], (byte) 11, sender);
				return packetId;
			}

			case 15363: {
				GameState.getInstance().eventPoints = stream.readInt();
				// Open states 3 and 9 are removed first, so state 9 is created fresh for the event
				// page.
				if (Notifier.getInstance().activeScreen != null) {
					ScreenManager.getInstance().removeState(3);
					ScreenManager.getInstance().removeState(9);
				}
				ScreenManager.getInstance().createState((byte) 9);
				GameMenu.getInstance().showEvent();
				return packetId;
			}

			case 23809: {
				// Kind 0 is a text, kind 1 a message dialog, and kinds 2 to 4 choice dialogs that
				// carry an option byte. popup 1 uses showMessage instead of dialog 102.
				final byte kind = stream.readByte();
				final String text = stream.readUTF();
				final byte popup = stream.readByte();
				if (kind == 0) {
					if (popup == 1) {
						ScreenManager.getInstance().showMessage("", text, new byte[] {});
					} else if (GameScreen.getInstance().isStateActive(-22)) {
						// the answer to a card recharge, shown on the recharge reply page
						GameData.getInstance().rechargeReply = text;
						GameMenu.getInstance().onCommand((byte) -26, "Trung T\u00e2m N\u1ea1p Ti\u1ec1n");
					} else if (SmsListener.shown != null) {
						// the answer to a recharge panel of GameControl.getPanel, which shows it
						GameData.getInstance().rechargeReply = text;
					} else {
						Notifier.getInstance().showText(text);
					}
				} else if (kind == 1) {
					if (popup == 1) {
						ScreenManager.getInstance().showMessage("", text, new byte[] {});
					} else {
						ScreenManager.getInstance().createState((byte) 7);
						DialogHandler.getInstance().openDialog((byte) 102, text, (byte) 2);
					}
				} else if (kind == 2) {
					final byte option = stream.readByte();
					if (popup == 1) {
						final byte[] buttons = { 1, 0, 2 };
						ScreenManager.getInstance().showMessage("", text, buttons);
					} else {
						ScreenManager.getInstance().createState((byte) 7);
						DialogHandler.getInstance().openChoiceDialog((byte) 102, option, text, (byte) 2);
					}
				} else if (kind == 3) {
					final byte option = stream.readByte();
					GameState.noticeValue = stream.readInt();
					final short seconds = stream.readShort();
					// Seconds become milliseconds, so 30 gives 30000 for both countdownLeft and
					// countdownTotal. Zero or a negative value starts no countdown.
					if (seconds > 0) {
						GameState.countdownStart = System.currentTimeMillis();
						GameState.countdownLeft = GameState.countdownTotal = seconds * 1000;
						GameState.countdownText = text;
						// the world's clock (drawTimer reads countdownMillis) counts it down
						GameScreen.getInstance().showTimer((byte) 2, 0, seconds * 1000, (short) 0);
					}
					if (popup == 1) {
						final byte[] buttons = { 1, 0, 2 };
						ScreenManager.getInstance().showMessage("", text, buttons);
					} else {
						ScreenManager.getInstance().createState((byte) 7);
						DialogHandler.getInstance().openChoiceDialog((byte) 102, option, text, (byte) 2);
					}
				} else if (kind == 4) {
					final byte option = stream.readByte();
					GameState.noticeCode = stream.readShort();
					if (popup == 1) {
						final byte[] buttons = { 1, 0, 2 };
						ScreenManager.getInstance().showMessage("", text, buttons);
					} else {
						ScreenManager.getInstance().createState((byte) 7);
						DialogHandler.getInstance().openChoiceDialog((byte) 102, option, text, (byte) 2);
					}
				}
				// welcomeShown is set once a screen is active and is never cleared here.
				if (Notifier.getInstance().activeScreen != null && !GameState.getInstance().welcomeShown) {
					GameState.getInstance().welcomeShown = true;
				}
				return packetId;
			}

			case 23812: {
				// The first byte selects the trade step. Unknown steps read nothing more.
				switch (stream.readByte()) {
				case 1: {
					final String name = stream.readUTF();
					final int partnerId = stream.readInt();
					// the settings page's trade option (allowTrade) declines incoming trades when off
					if (!ConstantsA.allowTrade) {
						ActionPanel.sendRequest((byte) 6, partnerId);
						return 23812;
					}
					GameState.getInstance().tradeName = name;
					GameState.getInstance().tradeId = partnerId;
					// The partner is made the target only when it is visible in players.
					// tradeState is reset to 0 before sendLook.
					if (GameState.getInstance().players.containsKey(GameState.getInstance().tradeId)) {
						Session.current.setTargetMonster((Entity) GameState.getInstance().players
								.get(Integer.valueOf(GameState.getInstance().tradeId)));
					}
					GameState.getInstance().tradeState = 0;
					ActionPanel.sendLook(GameState.getInstance().tradeId, GameState.getInstance().tradeState);
					break;
				}
				case 2: {
					final int money = stream.readInt();
					GameState.getInstance().tradeMoney = money;
					break;
				}
				case 4: {
					final byte form = stream.readByte();
					final Item item = new Item();
					item.slot = -1;
					// Form 0 carries a short description. Other forms carry a full item, read
					// through readItemDetails after one skipped byte.
					if (form == 0) {
						item.name = stream.readUTF();
						item.iconId = stream.readShort();
						item.price = stream.readShort();
						item.quality = stream.readByte();
						item.color = GameConfig.colorTable[item.quality];
						item.description = stream.readUTF();
					} else {
						item.iconId = stream.readShort();
						item.name = stream.readUTF();
						item.price = stream.readShort();
						stream.readByte();
						PacketHandler.getInstance().readItemDetails(stream, item);
					}
					if (Notifier.getInstance().dialogScreen != null && DialogHandler.getInstance().currentPage == 9) {
						if (GameState.getInstance().shopItems == null) {
							GameState.getInstance().shopItems = new Hashtable();
						}
						// Items are added only while trade page 9 is shown, and only up to six.
						if (GameState.getInstance().shopItems.size() < 6) {
							DialogHandler.getInstance().addShopItem(GameState.getInstance().shopItems, item, item.price);
						}
					}
					break;
				}
				case 5:
					Notifier.getInstance().addLine(String.valueOf(GameState.getInstance().tradeName) + "", 16777215);
					break;
				// Steps 6, 7 and 8 close trade page 9 and clear the caches when it is open, and
				// step 6 also closes the menu.
				case 6:
					Notifier.getInstance().showText("");
					if (Notifier.getInstance().dialogScreen != null && DialogHandler.getInstance().currentPage == 9) {
						ScreenManager.getInstance().removeState(7);
						if (Notifier.getInstance().activeScreen != null) {
							ScreenManager.getInstance().removeState((int) GameMenu.getInstance().category);
						}
						PacketHandler.getInstance().clearCaches();
					}
					break;
				case 7:
					Notifier.getInstance().showText("");
					if (Notifier.getInstance().dialogScreen != null && DialogHandler.getInstance().currentPage == 9) {
						ScreenManager.getInstance().removeState(7);
						PacketHandler.getInstance().clearCaches();
					}
					break;
				case 8:
					Notifier.getInstance().showText("\u0110\u1ed1i Ph\u01b0\u01a1ng \u0110ang B\u1eadn");
					if (Notifier.getInstance().dialogScreen != null && DialogHandler.getInstance().currentPage == 9) {
						ScreenManager.getInstance().removeState(7);
						PacketHandler.getInstance().clearCaches();
					}
					break;
				case 9:
					DialogHandler.getInstance().partnerLocked = true;
					break;
				case 11: {
					final short key = stream.readShort();
					// The key is boxed as an Integer, so it matches keys stored as Integers.
					if (GameState.getInstance().shopItems != null && GameState.getInstance().shopItems.containsKey(Integer.valueOf(key))) {
						GameState.getInstance().shopItems.remove(Integer.valueOf(key));
					}
					break;
				}
				default:
					break;
				}
				// Every step, including unknown ones, ends with refreshSelection.
				PacketHandler.getInstance().refreshSelection();
				return packetId;
			}

			case 23813: {
				final byte state = stream.readByte();
				DebugLog.log();
				final byte page = stream.readByte();
				DebugLog.log();
				// State 0 reads the table as kind 6, and any other state as kind 7.
				final Hashtable table = PacketHandler.getInstance().readItemTable(stream, (byte) (state == 0 ? 6 : 7));
				GameState.getInstance().tradeState = state;
				GameState.getInstance().subCategory = page;
				if (table != null) {
					final Enumeration items = table.elements();
					while (items.hasMoreElements()) {
						GameScreen.getInstance().loadIcon(((Item) items.nextElement()).iconId, "prop");
					}
				}
				GameState.getInstance().bagItems = table;
				// The trade page opens only when no dialog is active.
				if (DialogHandler.activeDialog == null) {
					// the trade page (dialog 9, ConfirmDialog page 9); a dialog that may not be
					// pushed aside answers the partner as busy (GameScreen.canOpenDialog)
					GameScreen.getInstance().showDialog((byte) 9);
				}
				return packetId;
			}

			case 23817: {
				final byte count = stream.readByte();
				Vector friends = null;
				// friendName is stored as sender, groupName as subject, note as content and extra
				// as date. A count of zero leaves the list null and shows a text.
				if (count > 0) {
					friends = new Vector(1, 1);
					for (byte i = 0; i < count; i++) {
						final byte kind = stream.readByte();
						final int friendId = stream.readInt();
						final String groupName = stream.readUTF();
						final String friendName = stream.readUTF();
						final String note = stream.readUTF();
						final String extra = stream.readUTF();
						final byte online = stream.readByte();
						final byte marked = stream.readByte();
						final Friend friend = new Friend();
						friend.kind = kind;
						friend.friendId = friendId;
						friend.sender = friendName;
						friend.subject = groupName;
						friend.content = note;
						friend.date = extra;
						friend.online = online == 1;
						friend.marked = marked == 1;
						friends.addElement(friend);
					}
				} else {
					Notifier.getInstance().showText("");
				}
				if (GameScreen.getInstance().isStateActive(-36)) {
					PacketHandler.getInstance().refreshSelection();
					GameState.getInstance().listItems = friends;
					// the cursor's row: a shorter list (a letter deleted) moves it back inside
					GameMenu.getInstance().showFriendPage(GameMenu.getInstance().getAbsoluteIndex());
				}
				return packetId;
			}

			case 23831: {
				final String path = stream.readUTF();
				final String kind = ImageLoader.keyOf(path);
				// The data length is a signed short, so at most 32767 bytes. readFully takes
				// exactly that many or throws EOFException.
				final byte[] data = new byte[stream.readShort()];
				stream.readFully(data);
				ImageLoader.store(path, data);
				ImageLoader.touch(path);
				final int[] meta = ImageLoader.getMeta(path);
				// Only when both meta values are non-negative, type 1 calls applyKindB and type 2
				// calls applyKindA.
				if (meta[0] >= 0 && meta[1] >= 0) {
					if (meta[1] == 1) {
						ImageLoader.applyKindB(meta[0], path);
					} else if (meta[1] == 2) {
						ImageLoader.applyKindA(meta[0], path);
					}
				}
				if (kind.equals("prop") || kind.equals("")) {
					// The id is the file name between the last '/' and the first '.', so
					// "/prop/123.png" gives 123. A name that fails to parse is reported by the
					// local catch, and saveMeta still runs.
					final String name = path.substring(path.lastIndexOf('/') + 1, path.indexOf('.'));
					try {
						final short imageId = Short.parseShort(name);
						final Image image = ImageLoader.loadImage(name, kind);
						// The image is cached only while imageTable exists.
						if (image != null && GameState.getInstance().imageTable != null) {
							GameState.getInstance().imageTable.put((int) imageId, image);
						}
					} catch (final Exception e) {
						e.printStackTrace();
					}
				}
				if (kind.equals("states")) {
					final String name = path.substring(path.lastIndexOf('/') + 1, path.indexOf('.'));
					try {
						final short imageId = Short.parseShort(name);
						if (GameScreen.getInstance() != null) {
							GameScreen.getInstance().cacheImage(imageId);
						}
					} catch (final Exception e) {
						e.printStackTrace();
					}
				}
				// saveMeta runs after both name checks, with the meta read above.
				ImageLoader.saveMeta(path, meta);
				return packetId;
			}

			case 23840: {
				final byte titleCount = stream.readByte();
				GameState.getInstance().rankTitles = new String[titleCount];
				for (int i = 0; i < titleCount; i++) {
					GameState.getInstance().rankTitles[i] = stream.readUTF();
				}
				final byte entryCount = stream.readByte();
				GameState.getInstance().rankEntries = new Vector(entryCount, 1);
				for (int i = 0; i < entryCount; i++) {
					final Character entry = new Character();
					entry.rank = stream.readByte();
					entry.name = stream.readUTF();
					entry.description = stream.readUTF();
					entry.score = stream.readLong();
					entry.id = stream.readInt();
					entry.online = stream.readByte() == 1;
					GameState.getInstance().rankEntries.addElement(entry);
				}
				if (GameState.getInstance().rankEntries != null && GameState.getInstance().rankTitles != null) {
					GameMenu.getInstance().refresh();
				}
				return packetId;
			}

			case 23841: {
				final byte groupCount = stream.readByte();
				GameState.getInstance().menuEntries = new Vector(groupCount, 1);
				final Hashtable groupMap = new Hashtable(groupCount);
				for (int i = 0; i < groupCount; i++) {
					final String[] group = new String[4];
					final byte groupId = stream.readByte();
					final String groupName = stream.readUTF();
					final byte groupValue = stream.readByte();
					final byte hasChildren = stream.readByte();
					group[0] = String.valueOf(groupId);
					group[1] = groupName;
					group[2] = String.valueOf(groupValue);
					group[3] = String.valueOf(hasChildren);
					GameState.getInstance().menuEntries.addElement(group);
					// Sub-groups exist only when hasChildren is 1. rankSubGroups and rankItems are
					// reassigned for each group and sub-group, while the maps keep each list under
					// its id, so the single fields end up holding the last lists read.
					if (hasChildren == 1) {
						final byte subCount = stream.readByte();
						GameState.getInstance().rankSubGroups = new Vector(subCount, 1);
						final Hashtable subGroupMap = new Hashtable(subCount);
						for (int j = 0; j < subCount; j++) {
							final String[] subGroup = new String[4];
							final byte subId = stream.readByte();
							final String subName = stream.readUTF();
							final byte subValue = stream.readByte();
							final byte itemCount = stream.readByte();
							subGroup[0] = String.valueOf(subId);
							subGroup[1] = subName;
							subGroup[2] = String.valueOf(subValue);
							subGroup[3] = String.valueOf(itemCount);
							GameState.getInstance().rankSubGroups.addElement(subGroup);
							if (itemCount > 0) {
								final byte entryCount = stream.readByte();
								GameState.getInstance().rankItems = new Vector(entryCount, 1);
								for (int k = 0; k < entryCount; k++) {
									final String[] entry = new String[3];
									final byte entryId = stream.readByte();
									final String entryName = stream.readUTF();
									final byte entryValue = stream.readByte();
									entry[0] = String.valueOf(entryId);
									entry[1] = entryName;
									entry[2] = String.valueOf(entryValue);
									GameState.getInstance().rankItems.addElement(entry);
								}
								subGroupMap.put((int) subId, GameState.getInstance().rankItems);
							}
						}
						GameState.getInstance().rankSubGroupMap = subGroupMap;
						groupMap.put((int) groupId, GameState.getInstance().rankSubGroups);
					}
					GameState.getInstance().rankGroupMap = groupMap;
				}
				// The rank page opens only when all three lists exist. Otherwise a text is shown.
				if (GameState.getInstance().rankItems != null && GameState.getInstance().rankSubGroups != null
						&& GameState.getInstance().menuEntries != null) {
					PacketHandler.getInstance().refreshSelection();
					GameControl.getInstance().createState((byte) 4);
					InfoScreen.getInstance().openPage((byte) -15);
					return packetId;
				}
				Notifier.getInstance().showText("");
				return packetId;
			}

			case 23845: {
				final int count = stream.readInt();
				// A count of zero or less requests the friend list instead.
				if (count <= 0) {
					ActionPanel.requestFriends();
					return packetId;
				}
				GameState.getInstance().friendList = new Vector();
				for (int i = 0; i < count; i++) {
					final MemberInfo info = new MemberInfo();
					final int memberId = stream.readInt();
					final String memberName = stream.readUTF();
					final int memberLevel = stream.readInt();
					info.memberId = memberId;
					info.memberName = memberName;
					info.memberLevel = memberLevel;
					GameState.getInstance().friendList.addElement(info);
				}
				if (GameState.getInstance().friendList != null) {
					ScreenManager.getInstance().removeState(4);
					ScreenManager.getInstance().createState((byte) 7);
					DialogHandler.getInstance().openList("", GameState.getInstance().friendList);
				}
				return packetId;
			}

			case 23846: {
				final String notice = stream.readUTF();
				InfoPopup.getInstance().showNotice(notice);
				InfoPopup.getInstance().showTimed(1, 100, 2);
				return packetId;
			}

			case 24322: {
				DebugLog.log();
				final byte kind = stream.readByte();
				final short count = stream.readShort();
				DebugLog.log();
				Vector members = null;
				if (count > 0) {
					members = new Vector(1, 1);
					for (short i = 0; i < count; i++) {
						final Character member = new Character();
						member.id = stream.readInt();
						member.name = stream.readUTF();
						member.online = stream.readByte() == 1;
						if (member.online) {
							member.setRank(stream.readByte());
							member.level = stream.readByte();
							member.leader = stream.readByte() == 1;
						} else {
							// Offline entries still carry two bytes, skipped so that the next
							// record starts in place.
							stream.readByte();
							stream.readByte();
						}
						PacketHandler.getInstance().addEntry(members, member);
					}
				}
				int state = 0;
				if (kind == 1) {
					if (GameScreen.getInstance().isStateActive(-31)) {
						GameMenu.getInstance().setItems(members, true);
					}
					// Kind 1 with an empty list leaves the switch through break, and the final
					// return gives 24322, the same id. Kind 1 with entries leaves state at 0, and
					// the second update then tests state 0.
					if (count == 0) {
						break;
					}
				} else if (kind == 2) {
					state = -32;
				} else if (kind == 3) {
					state = -33;
				}
				if (GameScreen.getInstance().isStateActive(state)) {
					GameMenu.getInstance().setItems(members, true);
				}
				return packetId;
			}

			case 24323: {
				final byte kind = stream.readByte();
				final Character member = new Character();
				member.id = stream.readInt();
				member.name = stream.readUTF();
				member.online = true;
				member.setRank(stream.readByte());
				member.level = stream.readByte();
				member.leader = stream.readByte() == 1;
				int state = 0;
				if (kind == 1) {
					state = -31;
					Notifier.getInstance().addLine("" + member.name + "", 16642234);
				} else if (kind == 2) {
					state = -32;
					Notifier.getInstance().addLine("" + member.name + "", 16642234);
				} else if (kind == 3) {
					state = -33;
					Notifier.getInstance().addLine(
							"" + member.name + " v\u00e0o danh s\u00e1ch k\u1ebb th\u00f9!", 16642234);
				}
				if (GameScreen.getInstance().isStateActive(state)) {
					if (GameState.getInstance().candidates == null) {
						GameState.getInstance().candidates = new Vector(1, 1);
					}
					// pageCount is (size - 1) / 20 + 1, so 41 entries give 3 pages. An empty list
					// gives 1, because -1 / 20 truncates to 0.
					GameState.getInstance().pageCount = (short) ((GameState.getInstance().candidates.size() - 1) / 20 + 1);
					if (GameState.getInstance().listGrid == null) {
						GameState.getInstance().listGrid = ScreenManager.createFilledArray(ArrayUtil.measure(),
								GameConfig.listSize, 1144385017);
					}
					// The member is appended first, then moved to the front when online.
					GameState.getInstance().candidates.addElement(member);
					// online members are moved to the top of the list
					if (member.online) {
						final Character last = (Character) GameState.getInstance().candidates
								.elementAt(GameState.getInstance().candidates.size() - 1);
						GameState.getInstance().candidates.removeElementAt(GameState.getInstance().candidates.size() - 1);
						GameState.getInstance().candidates.insertElementAt(last, 0);
					}
					GameState.getInstance().pageCount = (short) ((GameState.getInstance().candidates.size() - 1) / 20 + 1);
					// rowCount is the list size capped at 20.
					GameMenu.getInstance().rowCount = (short) (GameState.getInstance().candidates.size() > 20 ? 20
							: GameState.getInstance().candidates.size());
				}
				return packetId;
			}

			default:
				return packetId;
			}
			// Reached only through the break in case 24322.
			return 24322;
		} catch (final Exception e) {
			e.printStackTrace();
			return packetId;
		}
	}
}
