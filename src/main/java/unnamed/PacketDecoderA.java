package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Vector;

/*
 * The other half of the message switch: the server messages that PacketDispatcher does not
 * handle (ping echo, skill and buff tables, item table, team members, skill effects, status
 * flags, quick bar, pending items, duel start and end, recharge lists, mentor requests, another player's stall,
 * skill points and costs). It returns the message type, and quietly for other types.
 */
public final class PacketDecoderA {
  static final short PONG = 2048;          // i32 value (the ping's)
  static final short SKILLS = 3592;        // i8 n, n x skill (PacketHandler.readSkill)
  static final short SKILL_COSTS = 3594;   // i32 the hero's skill points, i8 n, n x (i32 skill, i32 points and i32 gold its next level costs)
  static final short BUFFS = 3593;         // i8 n, n x buff (readBuff)
  static final short STATUS = 3332;        // i8 n, n x i8 status code
  static final short TEAM_MEMBERS = 3082;  // i8 n, n x (i8 withTitle, member (readTeamMember))
  static final short ITEMS = 7449;         // i16 n, n x item (readItem, added to the item table)
  static final short SKILL_EFFECT = 7191;  // one effect (readSkillEffect)
  static final short QUICK_BAR = 1061;     // 26 x (6 x i32 columns, i16 icon, UTF name)
  static final short PENDING_ITEM = 1062;  // one named item (readNamedItem)
  static final short DUEL = 6680;          // i32 opponent, i8 notice interval s, i8 delay s, i16 duel time s
  static final short DUEL_END = 6681;
  static final short RECHARGE_LIST = 15368; // the answer to RECHARGE_SMS "": i8 n, n x channel, i8 m, m x card value
                                            // (each 6 x UTF: -, -, channel key, name, amount, text)
  static final short MENTOR_ASK = 11300;    // another player's MENTOR ask: i32 asker, UTF name, i8 his ask (1 takes you as apprentice 2 asks you as master)
  static final short MARRIAGE_STATE = 23850; // i8 relation (0 none 1 lovers 2 married); > 0: i32 partner id, UTF name, i16 level
  static final short MALL = 15369;          // the item mall, sent with the world entry: i8 n groups (key = its index),
                                            // n x (UTF name, i8 cells, i8 m, m x (i8 cell, i32 entry, i32 type, i16 icon,
                                            // UTF name, i8 currency (16 diamonds, 32 Xu Mobius, else gold), i32 price, i16 most per buy))
  static final short STALL_SHELF = 6683;    // another player's stall (6669 / 6672 / 6682): i32 owner, i8 n, n x (i32 item type,
                                            // i16 icon, UTF name, i16 count, i32 price), cells 0.. in order

  public static short decode(byte[] message) throws IOException {
    DataInputStream in = new DataInputStream(new ByteArrayInputStream(message));
    short type = in.readShort();
    switch (type) {
      case PONG:
        PingTest.received(in.readInt());
        break;
      case SKILLS: {
        GameData.getInstance().skills = new Vector();
        byte n = in.readByte();
        for (int i = 0; i < n; i++) {
          PacketHandler.readSkill(in);
        }
        break;
      }
      case SKILL_COSTS: {
        // the skill page shows the points and checks them and the gold against a skill's cost (y, z)
        int points = in.readInt();
        if (BattleUnit.current != null) {
          BattleUnit.current.skillPoints = points;
        }
        for (int n = in.readByte(); n > 0; n--) {
          int id = in.readInt();
          int cost = in.readInt();
          int gold = in.readInt();
          for (int i = 0; i < GameData.getInstance().skills.size(); i++) {
            ItemInfo skill = (ItemInfo) GameData.getInstance().skills.elementAt(i);
            if (skill.id == id) {
              skill.y = cost;
              skill.z = gold;
            }
          }
        }
        break;
      }
      case BUFFS: {
        GameData.getInstance().buffs = new Vector();
        byte n = in.readByte();
        for (int i = 0; i < n; i++) {
          PacketHandler.readBuff(in);
        }
        break;
      }
      case STATUS: {
        if (BattleUnit.current == null) {
          break;
        }
        int[] codes = new int[in.readByte()];
        for (int i = 0; i < codes.length; i++) {
          codes[i] = in.readByte();
        }
        BattleUnit.current.statusCodes = codes;
        PacketHandler.applyFlags();
        break;
      }
      case TEAM_MEMBERS: {
        byte n = in.readByte();
        for (int i = 0; i < n; i++) {
          PacketHandler.readTeamMember(in, in.readByte() == 1);
        }
        break;
      }
      case ITEMS: {
        short n = in.readShort();
        for (int i = 0; i < n; i++) {
          PacketHandler.readItem(in);
        }
        break;
      }
      case SKILL_EFFECT:
        PacketHandler.readSkillEffect(in);
        break;
      case QUICK_BAR: {
        int[][] slots = new int[26][6];
        short[] icons = new short[26];
        String[] names = new String[26];
        for (int i = 0; i < 26; i++) {
          for (int c = 0; c < 6; c++) {
            slots[i][c] = in.readInt();
          }
          icons[i] = in.readShort();
          names[i] = in.readUTF();
        }
        GameScreen.loadSkillSlots(slots, icons, names);
        break;
      }
      case PENDING_ITEM:
        PacketHandler.addPendingItem(PacketHandler.readNamedItem(in));
        break;
      case DUEL: {
        int opponent = in.readInt();
        byte interval = in.readByte();
        byte delay = in.readByte();
        GameScreen.getInstance().startCountdown(opponent, interval, delay, in.readShort());
        break;
      }
      case DUEL_END:
        GameScreen.getInstance().endCountdown(true);
        break;
      case MARRIAGE_STATE: {
        GameData data = GameData.getInstance();
        data.marriageStatus = in.readByte();
        data.selectedData = null;
        if (data.marriageStatus > 0) {
          data.selectedData = new Character();
          data.selectedData.id = in.readInt();
          data.selectedData.name = in.readUTF();
          data.selectedData.level = in.readShort();
          // the partner's picture is art the build lacks: a blank placeholder
          data.spouseAvatar = new Sprite();
        }
        GameMenu menu = GameMenu.instance;
        if (menu != null && menu.command == -50) {
          // the open marriage page builds its details again
          menu.onCommand((byte) -50, menu.title2);
        }
        break;
      }
      case MENTOR_ASK: {
        // dialog 18 asks; its answer (ConfirmDialog.answer) goes to targetCharId
        GameData data = GameData.getInstance();
        data.targetCharId = in.readInt();
        data.ownerName = in.readUTF();
        data.wantsDisciple = in.readByte() == 2;
        GameScreen.getInstance().showDialog((byte) 18);
        break;
      }
      case MALL: {
        // the mall page's pieces read one table under several names: the LinkedHashMaps in group
        // order, the Hashtables by their sorted keys, so both give group i at tab i
        GameData data = GameData.getInstance();
        int n = in.readByte();
        LinkedHashMap groups = new LinkedHashMap();
        Hashtable tabs = new Hashtable();
        GameData.groupNames = new String[n];
        GameData.groupCounts = new int[n];
        GameData.itemValues = GameData.categoryCounts = GameData.tabValues = new int[n];
        for (int g = 0; g < n; g++) {
          GameData.groupNames[g] = in.readUTF();
          GameData.groupCounts[g] = in.readByte();
          Hashtable cells = new Hashtable();
          for (int m = in.readByte(); m > 0; m--) {
            ShopItem it = new ShopItem();
            Integer cell = new Integer(in.readByte());
            it.itemId = in.readInt();
            it.picId = in.readInt();
            it.iconId = in.readShort();
            it.name = it.displayName = in.readUTF();
            it.currency = it.j = it.priceType = in.readByte();
            it.l = in.readInt();
            it.price = (short) it.l;
            it.quantity = in.readShort();
            cells.put(cell, it);
          }
          groups.put(new Integer(g), cells);
          tabs.put(new Integer(g), cells);
        }
        data.itemGroups = data.categories = data.itemsByIndex = groups;
        data.shopTabs = data.shopCategories = data.itemsByKind = data.aX = tabs;
        // no goods: the mall stays closed
        data.shopData = n == 0 ? null : tabs;
        break;
      }
      case STALL_SHELF: {
        // page -72 paints the shelf from shopItems, enables its Chọn by cursorMap and offers Mua Hàng by aV
        GameData data = GameData.getInstance();
        data.stallOwner = in.readInt();
        Hashtable cells = new Hashtable();
        for (int n = in.readByte(), i = 0; i < n; i++) {
          Item it = new Item();
          it.itemId = it.picId = in.readInt();
          it.iconId = in.readShort();
          it.name = it.displayName = in.readUTF();
          it.quantity = in.readShort();
          it.price = in.readInt();
          cells.put(new Integer(i), it);
        }
        data.shopItems = data.cursorMap = data.aV = cells;
        break;
      }
      case RECHARGE_LIST: {
        GameData data = GameData.getInstance();
        data.rechargeChannels = readRows(in);
        data.cardValues = readRows(in);
        GameMenu menu = GameMenu.instance;
        if (menu != null && menu.command == -16 && GameControl.getInstance().stateList[GameControl.getInstance().stateList.length - 1] == 3) {
          // the answer to a card value picked on -16 opens its page (-18), whose OK opens the card form
          menu.onCommand((byte) -18, ((String[]) data.cardOptions.elementAt(menu.getAbsoluteIndex()))[3]);
        } else if (InfoScreen.instance != null) {
          InfoScreen.instance.refresh();
        }
        break;
      }
      default:
        break;
    }
    return type;
  }

  private static Vector readRows(DataInputStream in) throws IOException {
    Vector rows = new Vector();
    for (int n = in.readByte(); n > 0; n--) {
      String[] row = new String[6];
      for (int c = 0; c < 6; c++) {
        row[c] = in.readUTF();
      }
      rows.addElement(row);
    }
    return rows;
  }
}
