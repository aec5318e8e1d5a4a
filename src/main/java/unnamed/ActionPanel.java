package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/*
 * The request sender (NetSender, RequestSender, Command and JavaNetEngine in some files). Each
 * method writes one request through ServerConnection.beginPacket: an i16 type, then its arguments
 * in the order given, each as its declared type (i8 byte, i16 short, i32 int, UTF String). Its
 * constructor creates the connection and the packet parser thread.
 */
public final class ActionPanel {
  /*
   * Request ids. Fixed by the code: 618 REGISTER, 666 RECOVER, 1042 ENTER_WORLD, 1044 SLOTS,
   * 10756 MAP_LOADED, 11521, 14853, 15362, 15364, 23815. The rest are this build's choice; the
   * payload of each is the arguments of its method, in order.
   */
  static final short LOGIN = 617;              // UTF "null", account, password, version, i32 1, partner, platform -> 735 / 736
  static final short LOGIN_CONFIRM = 619;      // i32 sessionKey -> 735
  static final short REQ_LABELS = 620;         // -> 784
  static final short SELECT_ZONE = 621;        // i16 zone -> 750
  static final short REQ_ROLE_DATA = 622;      // -> 738
  static final short CREATE_ROLE = 623;        // i8 slot, UTF name, i8 gender, i8 job -> 753 / 736
  static final short DELETE_ROLE = 624;        // i32 roleId -> 752
  static final short ENTER_GAME = 625;         // i32 roleId -> 10753
  static final short REQ_NOTICES = 626;        // -> 1043 notices
  static final short PASSWORD_CHANGE = 667;    // UTF account, old, new -> 736
  static final short PHONE_BIND = 668;         // UTF account, password, phone -> 736
  static final short READY = 1045;
  static final short START = 1046;             // -> 10763, 1025
  static final short SET_SLOT = 1047;          // i8 kind, i32 id, i8 slot
  static final short REQUEST_PANEL = 1048;     // i8 page (1 stats 2 title 3 honour 5 vip) -> 1025
  static final short GUILD_INVITE = 2570;      // UTF name
  static final short GUILD_INFO = 2571;        // i8, i8, i32 page -> 23845
  static final short REQ_GUILD = 2572;         // i8, i8, i32 page -> 23845
  static final short LEAVE_GROUP = 2573;       // i32 member
  static final short GUILD_PAGE = 2574;        // i8, i8 page, i32
  static final short GUILD_ACTION = 2575;      // i8 GameData.guildAction (0 leave 1 make master 2 demote 3 remove 4 upgrade), i32 member -> 2566 / 2562, 2564
  static final short TEAM_REPLY = 3083;        // i8 answer (0 no)
  static final short PARTY_INVITE = 3084;      // UTF name -> 3074 to the invitee
  static final short PARTY_COMMAND = 3085;     // i8 command (3 appoint 4 remove assistant 5 hand over 6 change seat 7 kick), i32 member -> 3078 / 3077
  static final short LEAVE_PARTY = 3086;       // -> 3077
  static final short NPC_QUERY = 3860;         // i8, i32 npc
  static final short MISSION_TRACK = 3861;     // i8, i32 npc -> 10754 when it moves the player
  static final short MISSION_WARP = 3862;      // i32 mission, i32 target
  static final short MISSION_ACTION = 3863;    // i8 action, i32 mission
  static final short REQ_REWARD = 3864;        // i32 target, i8, i32 option
  static final short TRADE_REPLY = 6661;       // i8 answer, i32 partner
  static final short TRADE_LOOK = 6662;        // i32 trade, i8 state
  static final short TRADE_REQUEST = 6663;     // i8 kind, i32 id
  static final short TRADE_WITH = 6664;        // i32 id, i8
  static final short TRADE_ANSWER = 6665;      // i16 offer, i8 accept
  static final short LOCK_TRADE = 6666;
  static final short OPEN_SHOP = 6667;         // UTF name, i8 n, n x (i32 item, i16 count, i32 price) own stall open -> a line, 7426, 10755 to the owner and the players around
  static final short CLOSE_SHOP = 6678;        // own stall closed -> a line, 7426 (the goods back in the bag), 6660 to its viewers, 10755 to the owner and the players around
  static final short OPEN_BOOTH = 6668;
  static final short BOOTH_STATE = 6669;       // i8
  static final short SELL_SETUP = 6670;        // i8 mode, i32 item, i16 slot, i16 count
  static final short REMOVE_SALE = 6671;       // i32 item, i16 key
  static final short VIEW_STALL = 6672;        // i32 owner
  static final short STOCK_OP = 6673;          // i32 index, i16, i32 count, i8 side (Config.currentAction: 10 warehouse grid, 21..25 bag tab), i8 cell key (-1 none) -> the warehouse's lists
  static final short SLOT_ACTION = 6674;       // i16 action, i16 offset, i32
  static final short RECALL_ITEM = 6675;       // i32 id
  static final short BUY = 6676;               // i32 item type, i32 amount -> 1027, 7426
  static final short SELL = 6677;              // i32 bag key, i32 item type, i32 count -> 1027, 7426, the shop's bag tab
  static final short MALL_BUY = 6679;          // i32 mall entry, i32 amount (the mall's own price and currency; the mall: 15369) -> 1027, 7426 / a refusal line
  static final short STALL_BUY = 6682;         // i32 owner, i32 item type, i32 count from another player's stall -> 1027, 7426, his shelf again (6683, PacketDecoderA) / a refusal line
  static final short MOVE = 7169;              // i8 n, n x i8 dir, i8 tileX, i8 tileY -> 1032 to others
  static final short ATTACK = 7170;            // i8 type, i32 id -> 7186, 1028
  static final short SKILL = 7171;             // i32 skill, i8 type, i32 target, i8 dir -> 7186
  static final short SKILL_POINTS = 7174;      // i8 action (1 upgrade, 2 reset all), i32 skill -> 3591, 1027
  static final short PARTNER_ATTACK = 7172;    // i32 partner, i8 type, i32 target
  static final short MAP_ACTION = 7173;        // i8 action, i16 tick, i16 map, i32
  static final short USE_ITEM = 7449;          // i32 item, i8 type, i32 target -> 7426
  static final short USE_ITEM_ON = 7450;       // i8 kind, i32 id, i8 slot, i32 item
  static final short BAG_ACTION = 7451;        // page 36: i8 action (2 use, 3 discard, 5 sort), i32 key, i32 item -> 7427
  static final short BAG_ACTION_EX = 7452;     // page 39: i8 action (as 7451), i32 key, i32 item, i32 target, i8 -> 7444
  static final short TASK_BAG_ACTION = 7453;   // page 37: i8 action (2 discard, 3 sort), i32 key, i32 item -> 7430
  static final short MATERIAL_BAG_ACTION = 7454; // page 38: i8 action (as 7451), i32 key, i32 item -> 7429
  static final short EQUIP_ACTION = 7455;      // i8 action (2 unequip, 3 discard, 4 equip, 5 sort), i32 slot, i32 item -> 7425, 7426
  static final short EQUIP_REQUEST = 7456;     // i8, i8, i32
  static final short REQ_EQUIPMENT = 7457;     // i8, i8, i32 -> 7425
  static final short REQ_ITEMS = 7458;         // i8 list (1 bag; 2 to 5 the lists of pages 36 to 39), i8, i32, i32, i8 -> 7426 / 7427 / 7430 / 7429 / 7444
  static final short REQ_LIST = 7459;          // i8 list (1 the shortcut page's items -> 7427, 2 the gems to inlay -> 7444), i8, i32, i32, i8
  static final short SOCKET_REQUEST = 7460;    // i8 bag key -> 1027, 7426 or a refusal text
  static final short INLAY = 7461;             // i32, i8 / i8 slot, i8 step, i32 gem, i8 hole
  static final short CRAFT = 7462;             // i8, i8 entry, i32 slot, i8 group, i8 sub
  static final short REQ_DETAIL = 7463;        // i8, UTF name
  static final short VIEW_MODE = 7464;         // i32 data, i8 mode
  static final short CLOSE_PANEL = 7465;       // i8 mark, i16, i32
  static final short REQ_PAGE = 7466;          // i8, i8, i32
  static final short TAB_REQUEST = 7467;       // i8, i8 tab, UTF
  static final short SEND_OPTIONS = 7468;      // i8, i8, i8, i8, i8 / i8, i8, UTF
  static final short CHAT = 7682;              // i8 channel, UTF recipient, UTF text -> 7681
  static final short HANDSHAKE = 10757;        // UTF bootUrl -> 10754
  static final short WARP = 10759;             // i16 x3 (map, x, y) -> 10754
  static final short COMMAND = 10760;          // i16 command, i16 arg, i32 value (NPC dialog)
  static final short AREA_COMMAND = 10761;     // i8 command, i16 area, i8 region, i32
  static final short SELECT = 10762;           // i8 kind, i32 id (5/6: a mentor request from id declined -> a line to him)
  static final short GUILD_REPLY = 10767;      // i8 answer to a guild invite (0 no)
  static final short TALK_NPC = 11524;         // i32 npc -> 11522
  static final short COLLECT = 11525;          // i32 entry
  static final short OPEN_ENTRY = 11526;       // i32 entry
  static final short INTERACT = 11527;         // i32 member
  static final short ACTION = 11528;           // i32, i32
  static final short NPC_ACTION = 11529;       // i8, i32, UTF
  static final short ITEM_MAIL = 11530;        // i32, i8, i32, i32, i32, i32, UTF x3
  static final short TEXT_MAIL = 11531;        // i32, i8, i32, UTF
  static final short GOLD_MAIL = 11532;        // i32, i8, i32, i8, i32, UTF x3
  static final short PLAIN_MAIL = 11533;       // i32, i8, i32, i8, UTF
  static final short ITEM_ORDER = 11534;       // i16, i8, i32, i8 n, n x UTF
  static final short MAIL_REFRESH = 11535;     // i32, i32
  static final short REQ_MAIL = 11536;         // -> 23815 list
  static final short MAIL_DELETE = 11537;      // i32 letter (page -36's "Xóa") -> 23817
  static final short PET_COMMAND = 11570;      // i8 command, i32 pet
  static final short PET_INFO = 11571;         // i32 pet
  static final short PET_SKILLS = 11572;       // i32 pet
  static final short PET_SELL = 11573;
  static final short PET_EVOLVE = 11574;       // i32 pet
  static final short EVOLVE_POINTS = 11575;    // i32 pet
  static final short EVENT = 15365;            // i8 kind, i32 / UTF
  static final short RECHARGE_CARD = 15366;    // i32 channel key, UTF serial, UTF code -> unpaid (23809)
  static final short RECHARGE_SMS = 15367;     // UTF code (empty: the recharge lists -> 15368, else unpaid)
  static final short FRIEND = 23818;           // i8 action (2 add 3 delete), i8 kind (1 friends 2 blacklist 3 enemies), UTF name -> 24323 / 24322
  static final short REQ_FRIENDS = 23819;      // -> 23817
  static final short INFO_REQUEST = 23820;     // UTF name
  static final short INSPECT = 23821;          // i32 id
  static final short MARRIAGE = 23822;         // i8 action (3 part from the lover or spouse, 4 travel to the spouse) -> 23850 to both / 10754
  static final short MENTOR = 23823;           // i8 (1 take as apprentice 2 ask as master 3 end the bond), i32 -> 11300 to the target; asked back: the bond, 11299 to both
  static final short TAGGED = 23824;           // i8 tag, i8 sub, UTF text (tag 1: a lover's name; proposed back: 23850 to both)
  static final short TEXT = 23825;             // i8 kind (0 text 1 notice 2 post), UTF
  static final short LIST_REQUEST = 23827;     // i8, i32 -> 23840

  public static ActionPanel instance;

  /** True while the link of this panel is open (InputForm opens it before registering). */
  public boolean connected;

  public ActionPanel() {
    instance = this;
    new ServerConnection();
    new PacketHandler();
  }

  // ---- writing ------------------------------------------------------------------------------

  /** Writes one request: the type, then each field by its boxed type, and sends it. */
  private static void request(short type, Object[] fields, boolean open) {
    DataOutputStream out = ServerConnection.beginPacket(type);
    try {
      for (int i = 0; fields != null && i < fields.length; i++) {
        Object f = fields[i];
        if (f instanceof Byte) {
          out.writeByte(((Byte) f).byteValue());
        } else if (f instanceof Short) {
          out.writeShort(((Short) f).shortValue());
        } else if (f instanceof Integer) {
          out.writeInt(((Integer) f).intValue());
        } else if (f instanceof String) {
          out.writeUTF((String) f);
        } else if (f instanceof String[]) {
          String[] list = (String[]) f;
          out.writeByte(list.length);
          for (int j = 0; j < list.length; j++) {
            out.writeUTF(list[j] == null ? "" : list[j]);
          }
        } else if (f instanceof byte[]) {
          byte[] list = (byte[]) f;
          out.writeByte(list.length);
          out.write(list);
        } else {
          out.writeUTF("");
        }
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
    if (open) {
      ServerConnection.getInstance().flush();
    } else {
      ServerConnection.getInstance().flushIfOpen();
    }
  }

  private static void request(short type, Object[] fields) {
    request(type, fields, false);
  }

  private static String text(String s) {
    return s == null ? "" : s;
  }

  // ---- connection and account (instance members used by InputForm) --------------------------

  /** Opens a link of the given kind; the host and port the code passes are not dialled (see ServerConnection). */
  public void connect(String host, int port, byte kind) {
    ServerConnection.getInstance().connect(kind, host + ":" + port);
    this.connected = ServerConnection.getInstance().isOpen();
  }

  public void openConnection() {
    this.connected = ServerConnection.getInstance().open();
  }

  /** Registration goes over a link of this kind: an open link of another kind is dropped first. */
  public void sendRegisterStart(byte kind) {
    ServerConnection connection = ServerConnection.getInstance();
    if (connection.kind != kind) {
      connection.connect(connection.link);
      connection.kind = kind;
    }
    this.connected = connection.isOpen();
  }

  public void sendPasswordChange(String account, String password, String newPassword) {
    request(PASSWORD_CHANGE, new Object[] {text(account), text(password), text(newPassword)}, true);
  }

  public static void sendPhoneBind(String account, String password, String phone) {
    request(PHONE_BIND, new Object[] {text(account), text(password), text(phone)}, true);
  }

  // ---- login, zone, characters, entering the world -------------------------------------------

  /** The login request (same fields as the register request 618); the link is opened if needed. */
  public static void sendAccountLogin(String account, String password) {
    request(LOGIN, new Object[] {"null", text(account), text(password), text(Config.clientVersion), new Integer(1),
        String.valueOf(Config.partnerId), text(Config.platformName)}, true);
  }

  public static void sendLoginConfirm() {
    request(LOGIN_CONFIRM, new Object[] {new Integer(ClientSession.sessionKey)}, true);
  }

  public static void requestCharacterList() {
    request(REQ_LABELS, null);
  }

  public static void selectZone(short zoneId) {
    request(SELECT_ZONE, new Object[] {new Short(zoneId)});
  }

  public static void requestServerList() {
    request(REQ_ROLE_DATA, null);
  }

  public static void requestNotices() {
    request(REQ_NOTICES, null);
  }

  public static void createRole(byte slot, String name, byte gender, byte job) {
    request(CREATE_ROLE, new Object[] {new Byte(slot), text(name), new Byte(gender), new Byte(job)});
  }

  public static void deleteRole(int roleId) {
    request(DELETE_ROLE, new Object[] {new Integer(roleId)});
  }

  public static void enterGame(int roleId) {
    request(ENTER_GAME, new Object[] {new Integer(roleId)});
  }

  public static void sendHandshake(String bootUrl) {
    request(HANDSHAKE, new Object[] {text(bootUrl)});
  }

  public static void sendReady() {
    request(READY, null);
  }

  public static void sendStart() {
    request(START, null);
  }

  // ---- world ----------------------------------------------------------------------------------

  public static void sendSteps(byte[] steps, byte tileX, byte tileY) {
    request(MOVE, new Object[] {steps, new Byte(tileX), new Byte(tileY)});
  }

  public static void sendWarp(short mapId, short x, short y) {
    request(WARP, new Object[] {new Short(mapId), new Short(x), new Short(y)});
  }

  public static void attackTarget(int type, int id) {
    request(ATTACK, new Object[] {new Byte((byte) type), new Integer(id)});
  }

  public static void sendSkill(int skillId, byte targetType, int targetId, byte dir) {
    request(SKILL, new Object[] {new Integer(skillId), new Byte(targetType), new Integer(targetId), new Byte(dir)});
  }

  public static void sendSkillPoints(byte action, int skillId) {
    request(SKILL_POINTS, new Object[] {new Byte(action), new Integer(skillId)});
  }

  public static void sendPartnerAttack(int partnerId, int targetType, int targetId) {
    request(PARTNER_ATTACK, new Object[] {new Integer(partnerId), new Byte((byte) targetType), new Integer(targetId)});
  }

  public static void talkToNpc(int npcId) {
    request(TALK_NPC, new Object[] {new Integer(npcId)});
  }

  public static void collectEntry(int id) {
    request(COLLECT, new Object[] {new Integer(id)});
  }

  public static void openEntry(int id) {
    request(OPEN_ENTRY, new Object[] {new Integer(id)});
  }

  public static void interactMember(int id) {
    request(INTERACT, new Object[] {new Integer(id)});
  }

  /** NPC dialog command (PacketHandler.readNpcDialog answers with 0,0,0 to close). */
  public static void sendCommand(short command, short arg, int value) {
    request(COMMAND, new Object[] {new Short(command), new Short(arg), new Integer(value)});
  }

  /** Area map command (GameScreen travel: 0 look up the region, 5 travel to a place). */
  public static void sendCommand(byte command, short areaId, byte region, int value) {
    request(AREA_COMMAND, new Object[] {new Byte(command), new Short(areaId), new Byte(region), new Integer(value)});
  }

  public static void sendMapAction(byte action, short tick, short mapId, int value) {
    request(MAP_ACTION, new Object[] {new Byte(action), new Short(tick), new Short(mapId), new Integer(value)});
  }

  public static void sendSlot(byte kind, int id, int slot) {
    request(SET_SLOT, new Object[] {new Byte(kind), new Integer(id), new Byte((byte) slot)});
  }

  public static void sendAction(int kind, int id) {
    request(ACTION, new Object[] {new Integer(kind), new Integer(id)});
  }

  public static void sendSelect(byte kind, int id) {
    request(SELECT, new Object[] {new Byte(kind), new Integer(id)});
  }

  /** Dialog 11's answer to a party invite: the same request as sendLogin. */
  public static void sendOk(byte answer) {
    sendLogin(answer);
  }

  /** Dialog 12's answer to a guild invite. */
  public static void sendCancel(byte answer) {
    request(GUILD_REPLY, new Object[] {new Byte(answer)});
  }

  // ---- chat and texts -------------------------------------------------------------------------

  /** Chat line: channel 0 private (to recipient), 1 world, 2 map, 3 team, 4 guild, 10 clan. */
  public static void sendChannelMessage(String text, byte channel, String recipient) {
    request(CHAT, new Object[] {new Byte(channel), text(recipient), text(text)});
  }

  public static void sendTagged(byte tag, String text) {
    request(TAGGED, new Object[] {new Byte(tag), new Byte((byte) 0), text(text)});
  }

  public static void sendTaggedPair(byte tag, byte sub, String text) {
    request(TAGGED, new Object[] {new Byte(tag), new Byte(sub), text(text)});
  }

  public static void sendText(String text) {
    request(TEXT, new Object[] {new Byte((byte) 0), text(text)});
  }

  public static void sendNoticeText(String text) {
    request(TEXT, new Object[] {new Byte((byte) 1), text(text)});
  }

  public static void sendPostText(String text) {
    request(TEXT, new Object[] {new Byte((byte) 2), text(text)});
  }

  // ---- social: friends, party, guild, mentor, marriage ----------------------------------------

  public static void sendFriendRequest(byte action, byte kind, String name) {
    request(FRIEND, new Object[] {new Byte(action), new Byte(kind), text(name)});
  }

  public static void requestFriends() {
    request(REQ_FRIENDS, null);
  }

  public static void sendInfoRequest(String name) {
    request(INFO_REQUEST, new Object[] {text(name)});
  }

  public static void sendInspect(int id) {
    request(INSPECT, new Object[] {new Integer(id)});
  }

  public static void sendPartyInvite(String name) {
    request(PARTY_INVITE, new Object[] {text(name)});
  }

  public static void sendPartyCommand(byte command, int memberId) {
    request(PARTY_COMMAND, new Object[] {new Byte(command), new Integer(memberId)});
  }

  public static void sendLeaveParty() {
    request(LEAVE_PARTY, null);
  }

  /** Answer to a team invite (0 = no). */
  public static void sendLogin(byte answer) {
    request(TEAM_REPLY, new Object[] {new Byte(answer)});
  }

  public static void sendGuildInvite(String name) {
    request(GUILD_INVITE, new Object[] {text(name)});
  }

  public static void sendGuildInfo(byte kind, byte sub, int page) {
    request(GUILD_INFO, new Object[] {new Byte(kind), new Byte(sub), new Integer(page)});
  }

  public static void sendGuildAction(byte action, int memberId) {
    request(GUILD_ACTION, new Object[] {new Byte(action), new Integer(memberId)});
  }

  public static void requestGuild(byte kind, byte sub, int page) {
    request(REQ_GUILD, new Object[] {new Byte(kind), new Byte(sub), new Integer(page)});
  }

  public static void sendTradeAction(byte kind, byte page, int value) {
    request(GUILD_PAGE, new Object[] {new Byte(kind), new Byte(page), new Integer(value)});
  }

  public static void leaveGroup(int memberId) {
    request(LEAVE_GROUP, new Object[] {new Integer(memberId)});
  }

  public static void sendMentorReply(byte answer, int id) {
    request(MENTOR, new Object[] {new Byte(answer), new Integer(id)});
  }

  public static void sendMarriageAction(byte action) {
    request(MARRIAGE, new Object[] {new Byte(action)});
  }

  public static void sendNpcAction(byte action, int id, String name) {
    request(NPC_ACTION, new Object[] {new Byte(action), new Integer(id), text(name)});
  }

  // ---- trade, shop, stall ---------------------------------------------------------------------

  /** Answer to a trade request (6 = refuse). */
  public static void sendRequest(byte answer, int partnerId) {
    request(TRADE_REPLY, new Object[] {new Byte(answer), new Integer(partnerId)});
  }

  public static void sendLook(int tradeId, int state) {
    request(TRADE_LOOK, new Object[] {new Integer(tradeId), new Byte((byte) state)});
  }

  public static void sendTradeRequest(byte kind, int id) {
    request(TRADE_REQUEST, new Object[] {new Byte(kind), new Integer(id)});
  }

  public static void sendTradeWith(int id, byte kind) {
    request(TRADE_WITH, new Object[] {new Integer(id), new Byte(kind)});
  }

  public static void sendTradeAnswer(short offer, byte accept) {
    request(TRADE_ANSWER, new Object[] {new Short(offer), new Byte(accept)});
  }

  public static void sendLockTrade() {
    request(LOCK_TRADE, null);
  }

  /** Opens the own stall with the shelf the stall page holds (GameData.shopItems) and its name (GameMenu.hint, "Đổi Tên Gian Hàng"). */
  public static void sendOpenShop() {
    Hashtable shelf = GameData.getInstance().shopItems;
    int n = shelf == null ? 0 : shelf.size();
    Object[] fields = new Object[2 + n * 3];
    fields[0] = text(GameMenu.getInstance().hint);
    fields[1] = new Byte((byte) n);
    Enumeration goods = n == 0 ? null : shelf.elements();
    for (int i = 2; i < fields.length; i += 3) {
      Item item = (Item) goods.nextElement();
      fields[i] = new Integer(item.itemId);
      fields[i + 1] = new Short(item.quantity);
      fields[i + 2] = new Integer(item.price);
    }
    request(OPEN_SHOP, fields);
  }

  public static void sendCloseShop() {
    request(CLOSE_SHOP, null);
  }

  public static void sendOpenBooth() {
    request(OPEN_BOOTH, null);
  }

  public static void sendBoothState(byte state) {
    request(BOOTH_STATE, new Object[] {new Byte(state)});
  }

  public static void sendSellSetup(int mode, int itemId, short slot, short count) {
    request(SELL_SETUP, new Object[] {new Byte((byte) mode), new Integer(itemId), new Short(slot), new Short(count)});
  }

  public static void sendRemoveSale(int itemId, short key) {
    request(REMOVE_SALE, new Object[] {new Integer(itemId), new Short(key)});
  }

  public static void sendViewStall(int ownerId) {
    request(VIEW_STALL, new Object[] {new Integer(ownerId)});
  }

  /** index is the popup row; the page's side (withdraw from 10, deposit from 21..25) and its selected cell follow. */
  public static void sendStockOp(int index, short kind, int count) {
    int side = GameConfig.currentAction;
    ItemGrid grid = side == 10 ? GameData.getInstance().subMenuBar : side >= 21 && side <= 25 ? GameData.getInstance().itemBar : null;
    request(STOCK_OP, new Object[] {new Integer(index), new Short(kind), new Integer(count), new Byte((byte) side), new Byte(grid == null ? (byte) -1 : grid.getSelectedKey())});
  }

  public static void sendSlotAction(short action, short offset, int value) {
    request(SLOT_ACTION, new Object[] {new Short(action), new Short(offset), new Integer(value)});
  }

  public static void sendRecallItem(int id) {
    request(RECALL_ITEM, new Object[] {new Integer(id)});
  }

  /** Buys an amount of an item type from the open shop. */
  public static void useItem(int typeId, int amount) {
    request(BUY, new Object[] {new Integer(typeId), new Integer(amount)});
  }

  /** Buys an amount of an item mall entry. */
  public static void sendMallBuy(int entry, int amount) {
    request(MALL_BUY, new Object[] {new Integer(entry), new Integer(amount)});
  }

  public static void sendStallBuy(int owner, int type, int count) {
    request(STALL_BUY, new Object[] {new Integer(owner), new Integer(type), new Integer(count)});
  }

  /** Sells a bag row (its tab key and item type) to the open shop. */
  public static void sendSell(int key, int typeId, int count) {
    request(SELL, new Object[] {new Integer(key), new Integer(typeId), new Integer(count)});
  }

  // ---- bag, equipment, items ------------------------------------------------------------------

  public static void sendUseItem(int itemId, int targetType, int targetId) {
    request(USE_ITEM, new Object[] {new Integer(itemId), new Byte((byte) targetType), new Integer(targetId)});
  }

  public static void sendUseItem(byte kind, int id, byte slot, int itemId) {
    request(USE_ITEM_ON, new Object[] {new Byte(kind), new Integer(id), new Byte(slot), new Integer(itemId)});
  }

  public static void sendBagAction(byte action, int key, int itemId) {
    request(BAG_ACTION, new Object[] {new Byte(action), new Integer(key), new Integer(itemId)});
  }

  public static void sendBagActionEx(byte action, int key, int itemId, int target, byte kind) {
    request(BAG_ACTION_EX, new Object[] {new Byte(action), new Integer(key), new Integer(itemId), new Integer(target), new Byte(kind)});
  }

  public static void sendTaskBagAction(byte action, int key, int itemId) {
    request(TASK_BAG_ACTION, new Object[] {new Byte(action), new Integer(key), new Integer(itemId)});
  }

  public static void sendMaterialBagAction(byte action, int key, int itemId) {
    request(MATERIAL_BAG_ACTION, new Object[] {new Byte(action), new Integer(key), new Integer(itemId)});
  }

  public static void sendEquipAction(byte action, int slot, int itemId) {
    request(EQUIP_ACTION, new Object[] {new Byte(action), new Integer(slot), new Integer(itemId)});
  }

  public static void sendEquipRequest(byte kind, byte sub, int page) {
    request(EQUIP_REQUEST, new Object[] {new Byte(kind), new Byte(sub), new Integer(page)});
  }

  public static void requestEquipment(byte kind, byte sub, int page) {
    request(REQ_EQUIPMENT, new Object[] {new Byte(kind), new Byte(sub), new Integer(page)});
  }

  public static void requestEquipmentList(byte kind, byte sub, int page) {
    requestEquipment(kind, sub, page);
  }

  private static void requestItemList(int list, byte kind, byte sub, int page, int from, byte flag) {
    request(REQ_ITEMS, new Object[] {new Byte((byte) list), new Byte(kind), new Byte(sub), new Integer(page), new Integer(from), new Byte(flag)});
  }

  public static void requestItems(byte kind, byte sub, int page) {
    requestItemList(1, kind, sub, page, -1, (byte) 0);
  }

  public static void requestSpecialList(byte kind, byte sub, int page) {
    requestItemList(2, kind, sub, page, -1, (byte) 0);
  }

  public static void requestQuestItemList(byte kind, byte sub, int page) {
    requestItemList(3, kind, sub, page, -1, (byte) 0);
  }

  public static void requestPotionList(byte kind, byte sub, int page) {
    requestItemList(4, kind, sub, page, -1, (byte) 0);
  }

  public static void requestMaterialList(byte kind, byte sub, int page, int from, byte flag) {
    requestItemList(5, kind, sub, page, from, flag);
  }

  public static void requestList(byte kind, byte sub, int page) {
    request(REQ_LIST, new Object[] {new Byte((byte) 1), new Byte(kind), new Byte(sub), new Integer(page), new Integer(-1), new Byte((byte) 0)});
  }

  public static void requestList(byte kind, byte sub, int page, int from, byte flag) {
    request(REQ_LIST, new Object[] {new Byte((byte) 2), new Byte(kind), new Byte(sub), new Integer(page), new Integer(from), new Byte(flag)});
  }

  public static void requestPage(byte kind, byte sub, int page, int from, byte flag) {
    request(REQ_LIST, new Object[] {new Byte((byte) 3), new Byte(kind), new Byte(sub), new Integer(page), new Integer(from), new Byte(flag)});
  }

  public static void sendPageRequest(byte kind, byte sub, int page) {
    request(REQ_PAGE, new Object[] {new Byte(kind), new Byte(sub), new Integer(page)});
  }

  public static void sendTabRequest(byte kind, byte tab, String text) {
    request(TAB_REQUEST, new Object[] {new Byte(kind), new Byte(tab), text(text)});
  }

  public static void sendListRequest(byte kind, int value) {
    request(LIST_REQUEST, new Object[] {new Byte(kind), new Integer(value)});
  }

  /** Opens a character page (1 stats, 2 titles, 3 honour, 5 vip). */
  public static void request(byte page) {
    request(REQUEST_PANEL, new Object[] {new Byte(page)});
  }

  public static void send(byte kind, byte sub, String text) {
    request(SEND_OPTIONS, new Object[] {new Byte(kind), new Byte(sub), text(text)});
  }

  public static void send(byte kind, byte a, byte b, byte c, byte d) {
    request(SEND_OPTIONS, new Object[] {new Byte(kind), new Byte(a), new Byte(b), new Byte(c), new Byte(d)});
  }

  public static void requestReward(int targetId, byte kind, int option) {
    request(REQ_REWARD, new Object[] {new Integer(targetId), new Byte(kind), new Integer(option)});
  }

  public static void requestDetail(byte kind, String name) {
    request(REQ_DETAIL, new Object[] {new Byte(kind), text(name)});
  }

  public static void applyViewMode(int data, int mode) {
    request(VIEW_MODE, new Object[] {new Integer(data), new Byte((byte) mode)});
  }

  public static void show(byte kind, int value) {
    request(VIEW_MODE, new Object[] {new Integer(value), new Byte(kind)});
  }

  public static void close(byte mark, short kind, int value) {
    request(CLOSE_PANEL, new Object[] {new Byte(mark), new Short(kind), new Integer(value)});
  }

  /** Drill the next hole of the bag item under the bag cursor: i8 bag key. */
  public static void sendSocketRequest() {
    request(SOCKET_REQUEST, new Object[] {new Byte(GameData.getInstance().itemBar.getSelectedKey())});
  }

  public static void sendInlayBook(int bookId, byte index) {
    request(INLAY, new Object[] {new Byte((byte) 0), new Integer(bookId), new Byte(index)});
  }

  public static void sendCraft(byte kind, int entryId, int slot, int groupId, byte subId) {
    request(CRAFT, new Object[] {new Byte(kind), new Byte((byte) entryId), new Integer(slot), new Byte((byte) groupId), new Byte(subId)});
  }

  /** JavaNetEngine: adds an item of the target's list to a slot. */
  public static void sendAdd(int targetId, int itemId, int slot, int index) {
    request(SLOT_ACTION, new Object[] {new Short((short) 5), new Short((short) slot), new Integer(itemId), new Integer(targetId), new Integer(index)});
  }

  /** JavaNetEngine: removes an item from a slot of the target's list. */
  public static void sendRemove(int targetId, int itemId, int slot) {
    request(SLOT_ACTION, new Object[] {new Short((short) 6), new Short((short) slot), new Integer(itemId), new Integer(targetId), new Integer(0)});
  }

  // ---- quests ---------------------------------------------------------------------------------

  public static void sendNpcQuery(byte kind, int npcId) {
    request(NPC_QUERY, new Object[] {new Byte(kind), new Integer(npcId)});
  }

  public static void sendMissionTrack(byte kind, int npcId) {
    request(MISSION_TRACK, new Object[] {new Byte(kind), new Integer(npcId)});
  }

  // ---- mail -----------------------------------------------------------------------------------

  public static void requestMailList() {
    request(REQ_MAIL, null);
  }

  public static void sendMailDelete(int letterId) {
    request(MAIL_DELETE, new Object[] {new Integer(letterId)});
  }

  public static void sendMailRefresh(int actorId, int code) {
    request(MAIL_REFRESH, new Object[] {new Integer(actorId), new Integer(code)});
  }

  public static void sendItemMail(int memberId, byte menuCode, int typeId, int itemId, int itemType, int amount,
      String recipient, String title, String content) {
    request(ITEM_MAIL, new Object[] {new Integer(memberId), new Byte(menuCode), new Integer(typeId), new Integer(itemId),
        new Integer(itemType), new Integer(amount), text(recipient), text(title), text(content)});
  }

  public static void sendTextMail(int memberId, byte menuCode, int typeId, String recipient) {
    request(TEXT_MAIL, new Object[] {new Integer(memberId), new Byte(menuCode), new Integer(typeId), text(recipient)});
  }

  public static void sendGoldMail(int memberId, byte menuCode, int typeId, byte kind, int gold, String recipient,
      String title, String content) {
    request(GOLD_MAIL, new Object[] {new Integer(memberId), new Byte(menuCode), new Integer(typeId), new Byte(kind),
        new Integer(gold), text(recipient), text(title), text(content)});
  }

  public static void sendPlainMail(int memberId, byte menuCode, int typeId, byte index, String recipient) {
    request(PLAIN_MAIL, new Object[] {new Integer(memberId), new Byte(menuCode), new Integer(typeId), new Byte(index), text(recipient)});
  }

  public static void sendItemOrder(short index, byte category, int amount, String[] fields) {
    request(ITEM_ORDER, new Object[] {new Short(index), new Byte(category), new Integer(amount), fields == null ? new String[0] : fields});
  }

  // ---- pets -----------------------------------------------------------------------------------

  public static void sendPetCommand(byte command, int petId) {
    request(PET_COMMAND, new Object[] {new Byte(command), new Integer(petId)});
  }

  public static void sendPetInfo(int petId) {
    request(PET_INFO, new Object[] {new Integer(petId)});
  }

  public static void sendPetSkills(int petId) {
    request(PET_SKILLS, new Object[] {new Integer(petId)});
  }

  public static void sendPetSell() {
    request(PET_SELL, null);
  }

  public static void sendPetEvolve(int petId) {
    request(PET_EVOLVE, new Object[] {new Integer(petId)});
  }

  public static void sendEvolvePoints(int petId) {
    request(EVOLVE_POINTS, new Object[] {new Integer(petId)});
  }

  // ---- the calls GameMenu's untranslated pieces make (names as written there) -----------------

  /** Card recharge (amount, serial, code); the server always answers unpaid. */
  public static void a(int amount, String serial, String code) {
    request(RECHARGE_CARD, new Object[] {new Integer(amount), text(serial), text(code)});
  }

  /** SMS recharge with a code. */
  public static void e(String code) {
    request(RECHARGE_SMS, new Object[] {text(code)});
  }

  /** SMS recharge confirmation of a code. */
  public static void f(String code) {
    request(RECHARGE_SMS, new Object[] {"#" + text(code)});
  }

  /** SMS recharge options. */
  public static void v() {
    request(RECHARGE_SMS, new Object[] {""});
  }

  /** Quest teleport to a target of a mission. */
  public static void b(int missionId, int target) {
    request(MISSION_WARP, new Object[] {new Integer(missionId), new Integer(target)});
  }

  /** Mission action: 3 moves to the quest's NPC (the log's second tab), 2 gives the quest up ("Từ Bỏ"). */
  public static void k(byte action, int missionId) {
    request(MISSION_ACTION, new Object[] {new Byte(action), new Integer(missionId)});
  }

  /** Option pick of an event page. */
  public static void a(byte kind, int option) {
    request(EVENT, new Object[] {new Byte(kind), new Integer(option)});
  }

  public static void a(short value) {
    request(EVENT, new Object[] {new Byte((byte) 1), new Integer(value)});
  }

  /** The row picked on the NPC page (command 1): the same request as the NPC list screens' sendSlotAction. */
  public static void a(short row, short offset, int value) {
    sendSlotAction(row, offset, value);
  }

  /** Gem inlay step (2 open, 3 set a gem into a hole). */
  public static void a(byte slot, byte step, int gemId, byte hole) {
    request(INLAY, new Object[] {new Byte(step), new Integer(gemId), new Byte(slot), new Byte(hole)});
  }

  /** Map action (see sendMapAction). */
  public static void a(byte action, short tick, short mapId, int value) {
    sendMapAction(action, tick, mapId, value);
  }

  /** Gem inlay cancelled. */
  public static void n() {
    request(INLAY, new Object[] {new Byte((byte) 4), new Integer(0), new Byte((byte) 0), new Byte((byte) 0)});
  }

  public static void h(byte index) {
    request(EVENT, new Object[] {new Byte((byte) 2), new Integer(index)});
  }

  public static void l(byte setting) {
    request(EVENT, new Object[] {new Byte((byte) 3), new Integer(setting)});
    // the settings page sends the ninth value only when it differs from the one sent last
    ConstantsA.v = setting;
  }

  public static void p() {
    request(EVENT, new Object[] {new Byte((byte) 4), new Integer(0)});
  }

  public static void x() {
    request(EVENT, new Object[] {new Byte((byte) 5), new Integer(0)});
  }
}
