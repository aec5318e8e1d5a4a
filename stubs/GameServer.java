/*
 * GameServer: a plain stand-in for the game's server, written for this client only. It is not the
 * real server and knows nothing of it beyond the packet format the client reads and the requests
 * the client's senders (unnamed.ActionPanel) write. It listens on 127.0.0.1 only and keeps a small
 * world in memory (accounts, zones, characters, three maps with NPCs, monsters and portals, a
 * chest, a gate, duels, bag, gold, shop, warehouse, stalls, trade, a pet, quests, skills, mail,
 * friends, party, guild, chat, rankings, notices); every reply
 * is computed from the request and that world. Recharge (card or SMS) always answers unpaid.
 *
 * Run: java stubs/GameServer.java 7777     (then start the client with -Dgame.server=localhost:7777)
 *
 * Framing, both ways: u8 flag | i32 key | i8 count | count x (u16 len | i16 type | fields).
 * The server puts the session key of the connection in its header (the client takes it from
 * 735, 750 and 10753 and sends it back in every request).
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public final class GameServer {

  // ---- the world ------------------------------------------------------------------------------

  static final String[] ZONES = {"M\u00e1y Ch\u1ee7 1", "M\u00e1y Ch\u1ee7 2"};
  static final String[] ZONE_STATES = {"T\u1ed1t", "\u0110\u00f4ng", "\u0110\u1ea7y"};

  static final class Account {
    String name, password, phone = "";
    Hero[] heroes = new Hero[3];
    Account(String n, String p) { name = n; password = p; }
  }

  static final class Item {
    int type; String name; int price; byte kind; // kind 0 potion (heals), 1 equipment, 2 material, 3 gem
    short need = 1; byte slot;                    // equipment: level needed, worn slot
    Item(int t, String n, int p, int k) { type = t; name = n; price = p; kind = (byte) k; }
  }

  static final class Hero {
    int id; String name; byte gender, job, slot; short zone;
    short level = 1; int exp, gold = 500, hp = 120, hpMax = 120, mp = 60, mpMax = 60;
    short map = 1; byte x, y, dir = 2;
    Map<Integer, Integer> bag = new LinkedHashMap<>();   // item type -> count
    Map<Integer, Integer> store = new LinkedHashMap<>(); // warehouse: item type -> count
    Map<Integer, byte[]> holes = new HashMap<>();        // equipment type -> 15 holes (0 not drilled, 1 open, 2 a gem)
    Map<Integer, Integer> worn = new LinkedHashMap<>();  // worn slot -> equipment type
    short reviveMap = 1;                                 // revival point: the spawn of this map
    List<Integer> quests = new ArrayList<>();            // accepted quest ids
    Map<Integer, Integer> questKills = new HashMap<>();
    String note = "";                                    // the note left with the elder (NPC text form)
    List<Integer> skills = new ArrayList<>(List.of(1));  // learned skill ids (SKILLS rows)
    Map<Integer, Integer> skillLevels = new HashMap<>(); // skill id -> level above 1 (each level cost one skill point)
    List<String> friends = new ArrayList<>(), blocked = new ArrayList<>(), enemies = new ArrayList<>();
    List<Mail> mail = new ArrayList<>(List.of(new Mail("H\u1ec7 Th\u1ed1ng", "Qu\u00e0 T\u00e2n Th\u1ee7", "Ch\u00e0o m\u1eebng! Th\u01b0 n\u00e0y k\u00e8m 100 v\u00e0ng.", -1, 0, 100)));
    String guild = "";
    Hero party;                                          // leader of the party, or null
    boolean assistant;                                   // the leader's assistant (party role 2)
    byte seat = 1;                                       // the party page's side (tab 1 or 2), changed by 3085 command 6
    Session session;                                     // online session, or null
    Map<Integer, Integer> stall = new LinkedHashMap<>(); // own stall: item type -> count on the shelf
    Map<Integer, Integer> stallPrices = new HashMap<>(); // own stall: item type -> price the owner asked (6667)
    String stallName = "";                               // the stall's name from 6667 ("Đổi Tên Gian Hàng"), empty: the default
    boolean stallOpen;
    List<Session> stallViewers = new ArrayList<>();      // players shown this stall (6672/6669), told 6660 when it closes
    String pet = "S\u00f3i Con"; short petLevel = 1; byte petState = 0; // pet id is id * 10; 0 resting (a new hero's pet), 2 out, 9 fighting, 4 released
    Hero tradeWith;                                      // partner of the open trade, or null
    Map<Integer, int[]> offer = new LinkedHashMap<>();   // trade key -> {item type, count}
    boolean tradeLocked, tradeConfirmed;
    int offerGold;                                       // gold put up in the open trade (6663 kind 2)
    int strikes; long stunnedUntil;                      // every third monster strike stuns for 8 s (3332 status 2)
    int gmTicket;                                        // the open GM support ticket, or 0
    Hero foe;                                            // the opponent of the running duel (6680 to 6681), or null
    List<Integer> chests = new ArrayList<>();            // the chests (11539) this hero has opened
    int[][] bar = new int[26][];                         // quick slots (keys 1-9, arrows; 2 pages of 13): {kind 1 function / 2 skill / 3 item, id}
    byte[] keyRows;                                      // 1044: the key rows of the four direction functions
    // keys 3-5 cycle targets (any, enemies, players), 6 the layout, 7 full screen
    { bar[0] = new int[] {2, 1}; bar[1] = new int[] {3, 101}; bar[2] = new int[] {1, 26}; bar[3] = new int[] {1, 23};
      bar[4] = new int[] {1, 25}; bar[5] = new int[] {1, 9}; bar[6] = new int[] {1, 24}; }
  }

  static final class Npc {
    int id; String code, name, info; byte x, y; short pic;
    Npc(int i, String c, String n, String inf, int x, int y, int pic) { id = i; code = c; name = n; info = inf; this.x = (byte) x; this.y = (byte) y; this.pic = (short) pic; }
  }

  static final class Monster {
    int id; String name; short level; int hp, hpMax, atk, exp, gold; byte x, y; short pic; short map; long deadUntil;
    boolean corpseGone;                                  // the body was taken off the map (CORPSE_MS before the respawn)
    Monster(int i, String n, int lvl, int hp, int atk, int exp, int gold, int x, int y, int pic, int map) {
      id = i; name = n; level = (short) lvl; this.hp = hpMax = hp; this.atk = atk; this.exp = exp; this.gold = gold;
      this.x = (byte) x; this.y = (byte) y; this.pic = (short) pic; this.map = (short) map;
    }
  }

  static final class GameMap {
    short id; String name; byte cols, rows, spawnX, spawnY;
    byte[] warp;         // {x, y, target map, facing}
    byte region = 1;     // the region (1-based) whose area map shows this map; its place on that map
    short areaX, areaY;
    byte duel;           // 10754's duel rule: 1 duels allowed, 0 not
    int[] chest;         // a chest, an entry of kind 2 (11539): {id, x, y}
    int[] gate;          // a gate, a member without title (3082): {id, x, y, the map it leads to}
    List<Npc> npcs = new ArrayList<>();
    List<Monster> monsters = new ArrayList<>();
    GameMap(int id, String n, int c, int r, int sx, int sy, int[] warp) {
      this.id = (short) id; name = n; cols = (byte) c; rows = (byte) r; spawnX = (byte) sx; spawnY = (byte) sy;
      this.warp = new byte[] {(byte) warp[0], (byte) warp[1], (byte) warp[2], (byte) warp[3]};
    }
  }

  static final Map<String, Account> accounts = new HashMap<>();
  static final Map<Integer, Hero> heroes = new HashMap<>();
  static final Map<Short, GameMap> maps = new HashMap<>();
  static final Map<Integer, Item> items = new LinkedHashMap<>();
  static final Map<String, List<String>> guilds = new HashMap<>();
  static final List<String> notices = new ArrayList<>();
  static final List<Session> sessions = new ArrayList<>();
  static int nextHeroId = 1000, nextKey = 7000, nextTicket, nextDrop = 900;
  static final List<int[]> drops = new ArrayList<>();            // items on the ground: {id, map, x, y, item type}
  static final Random random = new Random(7);

  static void buildWorld() {
    items.put(101, new Item(101, "B\u00ecnh M\u00e1u Nh\u1ecf", 20, 0));
    items.put(102, new Item(102, "B\u00ecnh Ph\u00e1p L\u1ef1c", 25, 0));
    items.put(201, new Item(201, "Ki\u1ebfm S\u1eaft", 150, 1));
    items.put(202, new Item(202, "Gi\u00e1p V\u1ea3i", 120, 1));
    items.put(301, new Item(301, "Da S\u00f3i", 5, 2));
    items.put(203, new Item(203, "Gi\u00e1p S\u1eaft", 300, 1));
    items.put(401, new Item(401, "Tinh Th\u1ea1ch \u0110\u1ecf", 50, 3));
    items.get(202).slot = items.get(203).slot = 1;
    items.get(203).need = 5;
    GameMap village = new GameMap(1, "L\u00e0ng T\u00e2n Th\u1ee7", 30, 30, 10, 10, new int[] {28, 15, 2, 4});
    village.npcs.add(new Npc(5001, "shop", "Ch\u1ee7 Ti\u1ec7m", "B\u00e1n v\u1eadt ph\u1ea9m", 8, 8, 1));
    village.npcs.add(new Npc(5004, "store", "Th\u1ee7 Kho", "Gi\u1eef \u0111\u1ed3", 14, 12, 4));
    village.npcs.add(new Npc(5005, "mail", "Ng\u01b0\u1eddi \u0110\u01b0a Th\u01b0", "G\u1eedi v\u00e0 nh\u1eadn th\u01b0", 6, 12, 5));
    village.npcs.add(new Npc(5002, "quest", "Tr\u01b0\u1edfng L\u00e0ng", "Giao nhi\u1ec7m v\u1ee5", 12, 8, 2));
    village.npcs.add(new Npc(5006, "love", "Nguy\u1ec7t L\u00e3o", "Se duy\u00ean cho c\u00e1c \u0111\u00f4i t\u00ecnh nh\u00e2n", 16, 8, 2));
    village.monsters.add(new Monster(9001, "G\u00e0 R\u1eebng", 1, 30, 3, 10, 5, 18, 18, 1, 1));
    village.monsters.add(new Monster(9002, "G\u00e0 R\u1eebng", 1, 30, 3, 10, 5, 20, 19, 1, 1));
    GameMap forest = new GameMap(2, "R\u1eebng Xanh", 30, 30, 2, 15, new int[] {1, 15, 1, 3});
    forest.npcs.add(new Npc(5003, "guard", "L\u00ednh G\u00e1c", "Canh r\u1eebng", 4, 12, 3));
    forest.monsters.add(new Monster(9101, "S\u00f3i X\u00e1m", 3, 60, 16, 25, 12, 12, 12, 2, 2));
    forest.monsters.add(new Monster(9102, "S\u00f3i X\u00e1m", 3, 60, 16, 25, 12, 15, 16, 2, 2));
    forest.monsters.add(new Monster(9103, "S\u00f3i \u0110\u1ea7u \u0110\u00e0n", 5, 150, 40, 80, 40, 20, 10, 2, 2));
    GameMap cave = new GameMap(3, "Hang \u0110\u00e1", 20, 20, 3, 10, new int[] {1, 10, 2, 3});
    cave.npcs.add(new Npc(5005, "hermit", "\u1ea8n S\u0129", "S\u1ed1ng trong hang", 6, 6, 5));
    cave.monsters.add(new Monster(9201, "D\u01a1i Hang", 4, 80, 22, 40, 20, 14, 12, 3, 3));
    village.chest = new int[] {800, 12, 12};
    village.gate = new int[] {700, 4, 16, 3};
    village.areaX = 60; village.areaY = 120; forest.areaX = 170; forest.areaY = 90; forest.duel = 1;
    cave.region = 2; cave.areaX = 110; cave.areaY = 150; cave.duel = 1;
    maps.put(village.id, village);
    maps.put(forest.id, forest);
    maps.put(cave.id, cave);
    notices.add("Ch\u00e0o m\u1eebng \u0111\u1ebfn v\u1edbi m\u00e1y ch\u1ee7 th\u1eed nghi\u1ec7m!");
    // a seasoned player (account suphu01 / Abc123x, zone 1): level 40, so a new hero is offered "B\u00e1i S\u01b0" on him
    Account elder = new Account("suphu01", "Abc123x");
    Hero sp = new Hero();
    sp.id = 999; sp.name = "LaoSuPhu"; sp.job = 1; sp.level = 40; sp.hpMax = sp.hp = 900; sp.mpMax = sp.mp = 450;
    sp.x = village.spawnX; sp.y = village.spawnY;
    sp.skills.add(4);                                                  // the passive N\u1ed9i C\u00f4ng
    elder.heroes[0] = sp;
    accounts.put(elder.name, elder);
    heroes.put(sp.id, sp);
  }

  // ---- packets --------------------------------------------------------------------------------

  /** One message being written: i16 type then fields. */
  static final class Msg {
    final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    final DataOutputStream out = new DataOutputStream(bytes);
    Msg(int type) { s(type); }
    Msg b(int v) { try { out.writeByte(v); } catch (IOException e) { throw new RuntimeException(e); } return this; }
    Msg s(int v) { try { out.writeShort(v); } catch (IOException e) { throw new RuntimeException(e); } return this; }
    Msg i(int v) { try { out.writeInt(v); } catch (IOException e) { throw new RuntimeException(e); } return this; }
    Msg l(long v) { try { out.writeLong(v); } catch (IOException e) { throw new RuntimeException(e); } return this; }
    Msg u(String v) { try { out.writeUTF(v == null ? "" : v); } catch (IOException e) { throw new RuntimeException(e); } return this; }
  }

  static final class Session {
    final Socket socket; final DataOutputStream out; final int key = nextKey++;
    Account account; Hero hero; short zone = -1; boolean inWorld;
    Npc talking;                                         // the NPC whose dialog is open
    int[] menuIds;                                       // option ids of its first menu (type 1)
    int page;                                            // 0 first menu, else the option id whose page is shown
    int mailPage;                                        // page of the NPC mailbox (MAILBOX) being shown
    Session(Socket s) throws IOException { socket = s; out = new DataOutputStream(s.getOutputStream()); }

    synchronized void send(Msg... msgs) {
      try {
        ByteArrayOutputStream p = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(p);
        d.writeByte(0);
        d.writeInt(key);
        d.writeByte(msgs.length);
        for (Msg m : msgs) {
          byte[] body = m.bytes.toByteArray();
          d.writeShort(body.length);
          d.write(body);
        }
        out.write(p.toByteArray());
        out.flush();
      } catch (IOException e) {
        log("send failed: " + e);
      }
    }
  }

  static void log(String s) { System.out.println("[stub] " + s); }

  public static void main(String[] args) throws IOException {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 7777;
    buildWorld();
    ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
    log("stand-in game server on 127.0.0.1:" + port);
    new Thread(GameServer::respawnLoop).start();
    while (true) {
      Socket s = server.accept();
      new Thread(() -> serve(s)).start();
    }
  }

  static void serve(Socket socket) {
    Session session;
    try {
      session = new Session(socket);
    } catch (IOException e) {
      return;
    }
    synchronized (GameServer.class) { sessions.add(session); }
    log("client " + session.key + " connected");
    try {
      DataInputStream in = new DataInputStream(socket.getInputStream());
      while (true) {
        in.readUnsignedByte();
        in.readInt();
        int count = in.readByte();
        for (int i = 0; i < count; i++) {
          byte[] body = new byte[in.readUnsignedShort()];
          in.readFully(body);
          DataInputStream r = new DataInputStream(new java.io.ByteArrayInputStream(body));
          short type = r.readShort();
          synchronized (GameServer.class) {
            try {
              handle(session, type, r);
            } catch (IOException e) {
              log("bad request " + type + ": " + e);
            }
          }
        }
      }
    } catch (IOException e) {
      log("client " + session.key + " left");
    } finally {
      synchronized (GameServer.class) {
        leaveWorld(session);
        sessions.remove(session);
      }
      try { socket.close(); } catch (IOException e) { }
    }
  }

  // ---- requests -------------------------------------------------------------------------------

  static void handle(Session c, short type, DataInputStream r) throws IOException {
    if (type != 2048) log(c.key + " <- " + type);
    switch (type) {
      case 2048: c.send(new Msg(2048).i(r.readInt())); return;                   // ping echo
      case 618: register(c, r); return;
      case 617: login(c, r); return;
      case 619: c.send(zoneList(c)); return;                                    // login confirm
      case 620: {                                                              // zone state labels
        Msg m = new Msg(784).b(0).s(ZONE_STATES.length);
        for (String s : ZONE_STATES) m.u(s);
        c.send(m); return;
      }
      case 666: {                                                              // recover password
        Account a = accounts.get(r.readUTF());
        c.send(text(a == null ? "T\u00e0i kho\u1ea3n kh\u00f4ng t\u1ed3n t\u1ea1i!" : a.phone.length() == 0
            ? "T\u00e0i kho\u1ea3n ch\u01b0a li\u00ean k\u1ebft s\u1ed1 \u0111i\u1ec7n tho\u1ea1i!" : "M\u1eadt kh\u1ea9u \u0111\u00e3 \u0111\u01b0\u1ee3c g\u1eedi t\u1edbi " + a.phone));
        return;
      }
      case 667: {                                                              // password change
        Account a = accounts.get(r.readUTF());
        String old = r.readUTF(), nw = r.readUTF();
        if (a == null || !a.password.equals(old)) { c.send(error("M\u1eadt kh\u1ea9u c\u0169 kh\u00f4ng \u0111\u00fang!")); return; }
        a.password = nw;                                                       // 783: the client saves the new pair
        c.send(new Msg(783).u(a.name).u(nw).u("\u0110\u1ed5i m\u1eadt kh\u1ea9u th\u00e0nh c\u00f4ng.")); return;
      }
      case 668: {                                                              // phone bind
        Account a = accounts.get(r.readUTF());
        String pw = r.readUTF(), phone = r.readUTF();
        if (a == null || !a.password.equals(pw)) { c.send(error("Sai t\u00e0i kho\u1ea3n ho\u1eb7c m\u1eadt kh\u1ea9u!")); return; }
        a.phone = phone;
        c.send(text("\u0110\u00e3 li\u00ean k\u1ebft s\u1ed1 " + phone)); return;
      }
      case 621: selectZone(c, r.readShort()); return;
      case 622: c.send(roleData(c)); return;
      case 626: {                                                              // the board's notices, one 1043 each
        for (String n : notices) c.send(new Msg(1043).u(n));
        return;
      }
      case 623: createHero(c, r.readByte(), r.readUTF(), r.readByte(), r.readByte()); return;
      case 624: deleteHero(c, r.readInt()); return;
      case 625: enterGame(c, r.readInt()); return;
    }
    if (c.hero == null) {
      c.send(error("Ch\u01b0a \u0111\u0103ng nh\u1eadp!"));
      return;
    }
    Hero h = c.hero;
    switch (type) {
      case 10757: r.readUTF(); c.send(mapMessage(maps.get(h.map), h.x, h.y)); return;   // handshake -> map, the hero where it stands
      case 1042: c.send(playerData(h), stats(h), text("Ch\u00e0o m\u1eebng " + h.name + "!")); return;
      case 1045: return;                                                       // ready
      case 1046:                                                               // start
        enterMap(c);
        c.send(skills(h), skillCosts(h), itemTable(), quickBar(h), marriage(h), mall());
        enterNotice(c);
        return;
      case 10756: enterMap(c); return;                                         // new map loaded
      case 1044: h.keyRows = new byte[r.available()]; r.readFully(h.keyRows); return;   // direction keys: kept, no reply
      case 1047: { byte kind = r.readByte(); int id = r.readInt(); setSlot(h, kind, id, r.readByte()); c.send(quickBar(h)); return; }  // the bar as it is now
      case 1048: c.send(stats(h)); return;                                     // character pages
      case 7169: move(c, r); return;
      case 10759: warp(c, r.readShort(), r.readShort(), r.readShort()); return;
      case 7170: attack(c, r.readByte(), r.readInt(), 0); return;
      case 7171: { int skill = r.readInt(); byte t = r.readByte(); int id = r.readInt(); attack(c, t, id, skill); return; }
      case 7172: { r.readInt(); byte t = r.readByte(); attack(c, t, r.readInt(), 0); return; }
      case 7682: chat(c, r.readByte(), r.readUTF(), r.readUTF()); return;
      case 11524: talk(c, r.readInt()); return;
      case 11534: { r.readShort(); r.readByte(); r.readInt(); String[] v = new String[r.readByte()]; for (int i = 0; i < v.length; i++) v[i] = r.readUTF(); note(c, v); return; }
      case 10760: npcCommand(c, r.readShort(), r.readShort(), r.readInt()); return;
      case 3864: { int quest = r.readInt(); byte accept = r.readByte(); int option = r.readInt(); questAnswer(c, quest, accept, option); return; }
      case 6674: {
        short row = r.readShort(), offset = r.readShort(); r.readInt();
        if (c.talking != null && c.page == MAILBOX) mailAction(c, row, offset); else choose(c, row + offset);
        return;
      }
      case 7173: { byte action = r.readByte(); short tick = r.readShort(); r.readShort(); int v = r.readInt(); mapAction(c, action, tick, v); return; }
      case 6667: openStall(c, r); return;
      case 6676: buy(c, r.readInt(), r.readInt()); return;
      case 6679: mallBuy(c, r.readInt(), r.readInt()); return;
      case 6677: { int key = r.readInt(), item = r.readInt(); sell(c, key, item, r.readInt()); return; }
      case 6678: closeStall(c); return;
      case 7174: { byte action = r.readByte(); skillPointAction(c, action, r.readInt()); return; }
      case 6673: { r.readInt(); r.readShort(); int count = r.readInt(); byte side = r.readByte(); stockOp(c, type, count, side, r.readByte()); return; }
      case 7456:                                                               // the chat form's Đính Kèm Vật Phẩm (i8 1, i8, i32): the bag
      case 7457: c.send(bag(h)); return;
      case 7458: c.send(tabList(h, r.readByte())); return;
      case 7459: c.send(tabList(h, r.readByte() == 2 ? 5 : 2)); return;   // list 2: the gems to inlay, as page 39; 1 (the shortcut page's item tab): the potions, as page 36
      case 7455: { byte action = r.readByte(); int key = r.readInt(); equipAction(c, action, key, r.readInt()); return; }
      case 7460: drill(c, r.readByte()); return;
      case 7461: {                                                             // step 0 is the book inlay: i8 0, i32 book, i8 index
        byte step = r.readByte(); int gem = r.readInt(); byte key = r.readByte();
        if (step == 0) c.send(text("Kh\u1ea3m s\u00e1ch ch\u01b0a \u0111\u01b0\u1ee3c m\u00e1y ch\u1ee7 th\u1eed h\u1ed7 tr\u1ee3.")); else inlay(c, step, gem, key, r.readByte());
        return;
      }
      case 7449: useItem(c, r.readInt()); return;
      case 11525: pickUp(c, r.readInt()); return;
      case 11526: openChest(c, r.readInt()); return;
      case 11527: useGate(c, r.readInt()); return;
      case 7451: case 7452: case 7453: case 7454: bagAction(c, type, r.readByte(), r.readInt(), r.readInt()); return;
      case 23818: friend(c, r.readByte(), r.readByte(), r.readUTF()); return;
      case 23819: c.send(friends(h)); return;
      case 23825: {                                                            // i8 kind, UTF: 0 party invite by name, 1 guild invite by name, 2 a world post
        byte kind = r.readByte(); String s = r.readUTF();
        if (kind == 0) partyInvite(c, s); else if (kind == 1) guildInvite(c, s); else chat(c, (byte) 1, "", s);
        return;
      }
      case 23824: {                                                            // i8 tag (2 add to list sub, 1 choose a lover), i8 sub, UTF name
        byte tag = r.readByte(), sub = r.readByte(); String name = r.readUTF();
        if (tag == 2) { friend(c, (byte) 2, sub, name); return; }
        propose(c, name);
        return;
      }
      case 23822: marriageAction(c, r.readByte()); return;                     // i8 action (3 part, 4 travel to the spouse)
      case 7467: { r.readByte(); byte tab = r.readByte(); r.readUTF(); c.send(relationList(h, tab)); return; }   // friend list tabs (-31/-32/-33)
      case 3084: partyInvite(c, r.readUTF()); return;
      case 3083: { byte answer = r.readByte(); partyAnswer(c, answer); return; }
      case 3086: leaveParty(h); return;
      case 3085: { byte cmd = r.readByte(); partyCommand(c, cmd, heroes.get(r.readInt())); return; }
      case 2570: guildInvite(c, r.readUTF()); return;
      case 2571: { r.readByte(); r.readByte(); r.readInt(); c.send(h.guild.length() == 0 ? text("B\u1ea1n ch\u01b0a c\u00f3 bang h\u1ed9i.") : guildInfo(h)); return; }
      case 2572: { r.readByte(); r.readByte(); c.send(guildPage(h, r.readInt())); return; }
      case 2574: { r.readByte(); byte page = r.readByte(); r.readInt(); c.send(guildPage(h, page)); return; }
      case 2575: { byte action = r.readByte(); guildAction(c, action, r.readInt()); return; }
      case 10767: guildAnswer(c, r.readByte()); return;
      case 2573: { int id = r.readInt(); if (c.talking != null && c.talking.id == id) talk(c, id); return; }   // back from the mailbox's letter form
      case 11536: c.send(letters(h)); return;
      case 11537: mailDelete(c, r.readInt()); return;
      case 11535: { r.readInt(); int code = r.readInt(); c.send(code == MAILBOX && c.talking != null && c.page == MAILBOX ? mailbox(c) : mailList(h)); return; }
      case 11533: case 11531: sendMail(c, type, r); return;
      case 23815: { String to = r.readUTF(), title = r.readUTF(), body = r.readUTF(); deliverMail(c, to, title, body); return; }
      case 11521: { r.readInt(); r.readByte(); r.readInt(); r.readByte(); String to = r.readUTF(), title = r.readUTF(), body = r.readUTF(); deliverMail(c, to, title, body); return; }
      case 23826: c.send(ranking()); return;
      case 23827: r.readByte(); r.readInt(); c.send(mentors(h)); return;          // the mentor page (-48)
      case 23823: { byte ask = r.readByte(); mentorAsk(c, ask, r.readInt()); return; }
      case 10762: { byte kind = r.readByte(); mentorDecline(c, kind, r.readInt()); return; }
      case 7468: {                                                             // i8 x5 (ranking) or i8, i8, UTF
        if (r.available() != 5) return;
        byte kind = r.readByte(), group = r.readByte();
        if (kind == 1) c.send(group == 0 ? rankCategories() : ranking(group));
        return;
      }
      case 7462: {                                                             // the ranking popup's board pick: i8 1, i8 entry, i32 slot, i8 group, i8 sub
        byte kind = r.readByte(); r.readByte(); r.readInt();
        byte group = r.readByte(), sub = r.readByte();
        if (kind == 1) c.send(ranking(sub != 0 ? sub : group));
        return;
      }
      case 3860: case 3861: case 3863: questAction(c, type, r); return;
      case 3862: { int quest = r.readInt(); questWarp(c, quest, r.readInt()); return; }
      case 15366: { int key = r.readInt(); String serial = r.readUTF(); r.readUTF(); c.send(text("Th\u1ebb seri " + serial + " (k\u00eanh " + key + "): n\u1ea1p ti\u1ec1n ch\u01b0a \u0111\u01b0\u1ee3c thanh to\u00e1n.")); return; }   // billing: unpaid
      case 15367: { String code = r.readUTF(); c.send(code.length() == 0 ? rechargeLists() : text("M\u00e3 " + code + ": n\u1ea1p ti\u1ec1n ch\u01b0a \u0111\u01b0\u1ee3c thanh to\u00e1n.")); return; }   // "" the lists, else unpaid
      case 15364: { byte topic = r.readByte(); gmTicket(c, topic, r.readUTF()); return; }                 // GM support form (-70)
      case 15362: { r.readUTF(); int ticket = r.readInt(); r.readInt(); gmReply(c, ticket, r.readUTF()); return; }   // reply to a GM line (-71)
      case 15365: {                                                            // i8 kind, i32: 2 the service rating, 3 the ninth setting
        byte kind = r.readByte(); int value = r.readInt();
        if (kind == 2) c.send(text("C\u1ea3m \u01a1n b\u1ea1n \u0111\u00e3 \u0111\u00e1nh gi\u00e1 d\u1ecbch v\u1ee5 (m\u1ee9c " + (value + 1) + ")."));
        if (kind == 3) c.send(text("\u0110\u00e3 l\u01b0u c\u00e0i \u0111\u1eb7t th\u1ee9 ch\u00edn: " + (value == 1 ? "B\u1eadt" : "T\u1eaft") + "."));
        // 5: the quest log's second tab (63) or the life-skill page (64) asks; the request doesn't say which: the
        // accepted quests' places (3843) while there are any, else that the hero has no life skill
        if (kind == 5) c.send(h.quests.isEmpty() ? text(h.name + " ch\u01b0a h\u1ecdc k\u1ef9 n\u0103ng s\u1ed1ng n\u00e0o.") : questPlaces(h));
        return;
      }
      case 10761: { byte cmd = r.readByte(); r.readShort(); byte region = r.readByte(); r.readInt(); areaCommand(c, cmd, region); return; }
      case 6663: { byte kind = r.readByte(); int id = r.readInt(); if (kind == 1) tradeAsk(c, id); else if (kind == 5) tradeConfirm(c); else if (kind == 2) tradeGold(c, id); else c.send(text("Giao d\u1ecbch: l\u1ec7nh " + kind + " kh\u00f4ng c\u00f3 t\u00e1c d\u1ee5ng.")); return; }
      case 6661: { byte answer = r.readByte(); tradeRefuse(c, r.readInt(), answer); return; }
      case 6662: { int partner = r.readInt(); r.readByte(); tradeOpen(c, partner); return; }
      case 6670: { r.readByte(); int item = r.readInt(); short slot = r.readShort(), count = r.readShort(); tradeOffer(c, item, slot, count); return; }
      case 6671: { r.readInt(); tradeWithdraw(c, r.readShort()); return; }
      case 6666: tradeLock(c); return;
      case 11528: { int kind = r.readInt(); r.readInt(); if (kind == 6 || kind == 8) tradeEnd(h, 7); return; }
      case 6664: duelAsk(c, r.readInt()); return;
      case 6668: return;                                                       // open booth: 6669 follows and answers
      case 6669: r.readByte(); stallOfTarget(c); return;
      case 6672: viewStall(c, heroes.get(r.readInt())); return;
      case 6682: { Hero o = heroes.get(r.readInt()); int good = r.readInt(); stallBuy(c, o, good, r.readInt()); return; }
      case 23821: inspect(c, heroes.get(r.readInt())); return;
      case 11529: { byte by = r.readByte(); int id = r.readInt(); String name = r.readUTF(); playerInfo(c, by == 1 ? heroes.get(id) : findHero(name)); return; }
      case 23820: playerInfo(c, findHero(r.readUTF())); return;
      case 6675: { int key = r.readInt(); recall(c, key); return; }
      case 11570: { byte cmd = r.readByte(); petCommand(c, cmd, r.readInt()); return; }
      case 11571: case 11572: case 11574: case 11575: petPage(c, type, r.readInt()); return;
      case 11573: petPage(c, type, h.id * 10); return;
      case 14853: { int id = r.readInt(); renamePet(c, id, r.readUTF()); return; }
      default:
        c.send(text("Y\u00eau c\u1ea7u " + type + " ch\u01b0a \u0111\u01b0\u1ee3c m\u00e1y ch\u1ee7 th\u1eed h\u1ed7 tr\u1ee3."));
    }
  }

  static Msg text(String s) { return new Msg(23809).b(0).u(s).b(0); }

  // billing: the recharge channels and their card values (rows of 6: -, -, channel key, name, amount, text)
  static final String[][] CHANNELS = {
    {"", "", "1", "Th\u1ebb C\u00e0o Lo\u1ea1i 1", "", "Ch\u1ecdn m\u1ec7nh gi\u00e1 th\u1ebb c\u00e0o lo\u1ea1i 1."},
    {"", "", "2", "Th\u1ebb C\u00e0o Lo\u1ea1i 2", "", "Ch\u1ecdn m\u1ec7nh gi\u00e1 th\u1ebb c\u00e0o lo\u1ea1i 2."}};
  static final String[][] CARD_VALUES = {
    {"", "", "1", "Th\u1ebb 10.000", "10000", "Th\u1ebb 10.000: nh\u1eadp s\u1ed1 seri v\u00e0 m\u00e3 th\u1ebb."},
    {"", "", "1", "Th\u1ebb 20.000", "20000", "Th\u1ebb 20.000: nh\u1eadp s\u1ed1 seri v\u00e0 m\u00e3 th\u1ebb."},
    {"", "", "2", "Th\u1ebb 50.000", "50000", "Th\u1ebb 50.000: nh\u1eadp s\u1ed1 seri v\u00e0 m\u00e3 th\u1ebb."}};

  static Msg rechargeLists() {
    Msg m = new Msg(15368).b(CHANNELS.length);
    for (String[] row : CHANNELS) for (String f : row) m.u(f);
    m.b(CARD_VALUES.length);
    for (String[] row : CARD_VALUES) for (String f : row) m.u(f);
    return m;
  }

  static Msg error(String s) { return new Msg(736).u(s); }

  // ---- account and characters -----------------------------------------------------------------

  static void register(Session c, DataInputStream r) throws IOException {
    r.readUTF();
    String name = r.readUTF(), pw = r.readUTF();
    if (accounts.containsKey(name)) { c.send(error("T\u00e0i kho\u1ea3n \u0111\u00e3 t\u1ed3n t\u1ea1i!")); return; }
    accounts.put(name, new Account(name, pw));
    c.send(new Msg(783).u(name).u(pw).u("\u0110\u0103ng k\u00fd th\u00e0nh c\u00f4ng t\u00e0i kho\u1ea3n " + name + "."));
  }

  static void login(Session c, DataInputStream r) throws IOException {
    r.readUTF();
    String name = r.readUTF(), pw = r.readUTF();
    Account a = accounts.get(name);
    if (a == null || !a.password.equals(pw)) { c.send(error("Sai t\u00e0i kho\u1ea3n ho\u1eb7c m\u1eadt kh\u1ea9u!")); return; }
    c.account = a;
    c.send(zoneList(c), board(c));
  }

  /** 780 the notice board: the account, i8 n and the notices; the client asks for them (626) when there are any. */
  static Msg board(Session c) {
    Msg m = new Msg(780).u(c.account == null ? "" : c.account.name).b(notices.size());
    for (String n : notices) m.u(n);
    return m;
  }

  static Msg zoneList(Session c) {
    Msg m = new Msg(735).i(c.key).u("Ch\u00e0o m\u1eebng " + (c.account == null ? "" : c.account.name)).b(ZONES.length);
    for (int i = 0; i < ZONES.length; i++) {
      int online = 0;
      for (Session s : sessions) if (s.zone == i && s.inWorld) online++;
      m.b(i + 1).s(i).u(ZONES[i]).b(online > 0 ? 1 : 0).b(online > 10 ? 2 : 1);
    }
    return m;
  }

  static void selectZone(Session c, short zone) {
    if (c.account == null) { c.send(error("Ch\u01b0a \u0111\u0103ng nh\u1eadp!")); return; }
    if (zone < 0 || zone >= ZONES.length) { c.send(error("M\u00e1y ch\u1ee7 kh\u00f4ng t\u1ed3n t\u1ea1i!")); return; }
    c.zone = zone;
    List<Hero> list = new ArrayList<>();
    for (Hero h : c.account.heroes) if (h != null && h.zone == zone) list.add(h);
    Msg m = new Msg(750).s(zone).b(list.size());
    for (Hero h : list) m.b(h.slot);
    for (Hero h : list) roleSummary(m, h);
    c.send(m);
  }

  /** i32 id, UTF name, i8 gender, i8 job, i8 level, i16 equip, then OtherPlayer.readState. */
  static void roleSummary(Msg m, Hero h) {
    short equip = (short) (h.bag.containsKey(202) ? 202 : 0), weapon = (short) (h.bag.containsKey(201) ? 201 : 0);
    m.i(h.id).u(h.name).b(h.gender).b(h.job).b(h.level).s(equip);
    m.s(equip).s(equip).s(weapon).s(weapon).b(h.dir).b(1);
  }

  /** 738: readRoleData (i8 n, n x {i32 id, i16 level, i32 exp, i16 map}), readEquipData (i8 n, n x {i32 id, i8 m, m x i16}). */
  static Msg roleData(Session c) {
    List<Hero> list = new ArrayList<>();
    if (c.account != null) for (Hero h : c.account.heroes) if (h != null && h.zone == c.zone) list.add(h);
    Msg m = new Msg(738).b(list.size());
    for (Hero h : list) m.i(h.id).s(h.level).i(h.exp).s(h.map);
    m.b(list.size());
    for (Hero h : list) {
      List<Integer> worn = new ArrayList<>();
      for (int t : h.bag.keySet()) if (items.get(t).kind == 1) worn.add(t);
      m.i(h.id).b(worn.size());
      for (int t : worn) m.s(t);
    }
    return m;
  }

  static void createHero(Session c, byte slot, String name, byte gender, byte job) {
    if (c.account == null || c.zone < 0) { c.send(error("Ch\u01b0a ch\u1ecdn m\u00e1y ch\u1ee7!")); return; }
    int used = 0;
    for (Hero h : c.account.heroes) if (h != null) used++;
    if (used >= 3) { c.send(error("M\u1ed7i t\u00e0i kho\u1ea3n ch\u1ec9 c\u00f3 t\u1ed1i \u0111a 3 nh\u00e2n v\u1eadt!")); return; }
    for (Hero h : heroes.values()) if (h.name.equalsIgnoreCase(name)) { c.send(error("T\u00ean nh\u00e2n v\u1eadt \u0111\u00e3 t\u1ed3n t\u1ea1i!")); return; }
    if (slot < 0 || slot > 2 || c.account.heroes[slot] != null) {
      slot = -1;
      for (byte i = 0; i < 3; i++) if (c.account.heroes[i] == null) { slot = i; break; }
    }
    Hero h = new Hero();
    h.id = nextHeroId++; h.name = name; h.gender = gender; h.job = job; h.slot = slot; h.zone = c.zone;
    GameMap start = maps.get((short) 1);
    h.x = start.spawnX; h.y = start.spawnY;
    h.bag.put(101, 5);
    h.bag.put(201, 1); h.bag.put(203, 1); h.bag.put(401, 2);
    h.holes.put(203, new byte[15]); h.holes.get(203)[0] = 1; h.holes.get(203)[1] = 2;   // the armour: hole 1 open, a gem in hole 2
    c.account.heroes[slot] = h;
    heroes.put(h.id, h);
    Msg m = new Msg(753).b(slot);
    roleSummary(m, h);
    c.send(m);
  }

  static void deleteHero(Session c, int id) {
    if (c.account == null) return;
    for (int i = 0; i < 3; i++) {
      Hero h = c.account.heroes[i];
      if (h != null && h.id == id) {
        c.account.heroes[i] = null;
        heroes.remove(id);
        c.send(new Msg(752).i(id));
        return;
      }
    }
    c.send(error("Nh\u00e2n v\u1eadt kh\u00f4ng t\u1ed3n t\u1ea1i!"));
  }

  static void enterGame(Session c, int id) {
    Hero h = heroes.get(id);
    if (c.account == null || h == null || c.account.heroes[h.slot] != h) { c.send(error("Nh\u00e2n v\u1eadt kh\u00f4ng t\u1ed3n t\u1ea1i!")); return; }
    if (h.session != null && h.session != c) { c.send(error("Nh\u00e2n v\u1eadt \u0111ang trong game!")); return; }
    c.hero = h;
    h.session = c;
    if (h.hp <= 0) {                                                           // a hero that left dead comes back alive at its revival point
      GameMap g = maps.get(h.reviveMap);
      h.hp = h.hpMax; h.mp = h.mpMax; h.map = g.id; h.x = g.spawnX; h.y = g.spawnY;
    }
    c.send(new Msg(10753));
  }

  // ---- the map ----------------------------------------------------------------------------------

  /** 10754, the layout PacketHandler.loadMap reads. */
  static Msg mapMessage(GameMap g) {
    return mapMessage(g, g.spawnX, g.spawnY);
  }

  /** 10754 with the player placed at (x, y). */
  static Msg mapMessage(GameMap g, byte x, byte y) {
    Msg m = new Msg(10754).s(g.id).b(g.region).s(g.id).s(0).b(0).b(0).u(g.name).b(g.cols).b(g.rows).b(g.id == 1 ? 0 : 1).b(g.duel)
        .b(x).b(y);
    m.s(0);                                                      // gates
    m.b(g.npcs.size());                                          // objects on the radar
    for (Npc n : g.npcs) m.b(n.x).b(n.y).b(1).s(n.id % 1000).u(n.name).b(0);
    m.b(1).b(g.warp[0]).b(g.warp[1]).b(g.warp[2]).b(g.warp[3]); // the portal
    m.b(0);                                                      // sections
    m.b(0);                                                      // exits
    m.s(0);                                                      // blocked tiles
    m.s(g.id).u("").b(0);
    return m;
  }

  static List<Session> onMap(short map, Session except) {
    List<Session> list = new ArrayList<>();
    for (Session s : sessions) if (s != except && s.inWorld && s.hero != null && s.hero.map == map && s.zone == (except == null ? s.zone : except.zone)) list.add(s);
    return list;
  }

  /** After the map is loaded: the entity list of the map to the player, the player to the others. */
  static void enterMap(Session c) {
    Hero h = c.hero;
    GameMap g = maps.get(h.map);
    c.inWorld = true;
    List<Session> others = onMap(h.map, c);
    Msg m = new Msg(10763).s(others.size());
    for (Session s : others) otherPlayer(m, s.hero, true);
    m.b(0);
    m.s(g.npcs.size());
    for (Npc n : g.npcs) npc(m, n);
    m.b(0);
    List<Monster> alive = new ArrayList<>();
    for (Monster mo : g.monsters) if (mo.hp > 0) alive.add(mo);
    m.s(alive.size());
    for (Monster mo : alive) { monster(m, mo); m.b(1); }
    c.send(m, questList(h));
    List<int[]> here = new ArrayList<>();
    for (int[] d : drops) if (d[1] == h.map) here.add(d);
    if (!here.isEmpty()) {                                       // 7448: the drops lying on this map
      Msg ground = new Msg(7448).b(here.size());
      for (int[] d : here) ground.i(d[0]).i(0).b(1).b(d[2]).b(d[3]);
      c.send(ground);
    }
    if (g.chest != null && !h.chests.contains(g.chest[0])) c.send(new Msg(11539).i(g.chest[0]).b(g.chest[1]).b(g.chest[2]));
    if (g.gate != null) c.send(new Msg(3082).b(1).b(0).i(g.gate[0]).u("C\u1ed5ng " + maps.get((short) g.gate[3]).name).b(g.gate[1]).b(g.gate[2]).s(1));   // status 1: open
    for (Session s : others) { Msg appear = new Msg(10755); otherPlayer(appear, h, false); s.send(appear); }
  }

  static void leaveWorld(Session c) {
    if (c.hero == null) return;
    if (c.inWorld) for (Session s : onMap(c.hero.map, c)) s.send(new Msg(7185).b(2).i(c.hero.id).b(1));
    c.inWorld = false;
    tradeEnd(c.hero, 7);
    if (c.hero.party != null) leaveParty(c.hero);
    c.hero.session = null;
  }

  /** OtherPlayer as PacketHandler.readSummon(s, withState) reads it. */
  static void otherPlayer(Msg m, Hero h, boolean withState) {
    otherPlayer(m, h, withState, 1);
  }

  /** The same in a camp: 1 every hero's, 2 a duel opponent's as the other side sees him (the client may attack another camp). */
  static void otherPlayer(Msg m, Hero h, boolean withState, int camp) {
    m.i(h.id).u(h.name).s(h.level).b(h.job).b(camp).u("").u("").u(h.guild).b(0).b(0)
        .i(h.hp).i(h.mp).b(0).i(h.hpMax).i(h.mpMax).b(h.x).b(h.y).b(h.dir);
    m.s(1).s(1).s(0);                     // slot 1, path length
    m.s(-1).s(-1).b(0);                   // slot 4
    m.s(-1).s(-1);                        // slot 8
    m.s(1).s(1).b(0);                     // slot 2
    m.b(0);                               // no weapon block
    if (withState) m.b(1).b(1); else m.b(1);
    m.b(0);                               // no items
    if (h.stallOpen) m.b(1).u(stallTitle(h)); else m.b(0);   // the stall flag and its title
  }

  static void npc(Msg m, Npc n) {
    m.i(n.id).u(n.code).u(n.name).b(0).u(n.info).b(0).b(1).b(n.x).b(n.y).b(0).b(0).s(n.pic).s(n.pic);
  }

  static void monster(Msg m, Monster mo) {
    m.i(mo.id).u(mo.name).s(mo.level).b(9).b(0).b(0).b(mo.hpMax > 100 ? 2 : 0).b(0).b(0)
        .i(mo.hp).i(0).i(mo.atk).i(0).b(mo.x).b(mo.y).b(2).b(0).s(mo.pic).s(0);
  }

  /** 1029, the layout PacketHandler.readPlayerData reads. */
  static Msg playerData(Hero h) {
    GameMap g = maps.get(h.map);
    Msg m = new Msg(1029).i(h.id).u(h.name).s(h.level).l(h.gold).i(0).b(h.job).b(1).u(g.name).u(h.guild).b(0).b(0)
        .i(h.hp).i(h.mp).i(h.exp).i(h.gold).b(0).i(10 + h.level * 2).i(5 + h.level).i(4).i(1)
        .l(h.exp).l(expToNext(h)).l(h.exp).l(expToNext(h)).s(0).b(h.dir);
    m.s(1).s(1);                          // slot 1
    m.s(-1).s(-1).b(0).s(-1).s(-1);       // slots 4 and 8
    m.s(1).s(1).b(0);                     // slot 2
    m.b(0);                               // no weapon
    m.b(1);                               // no items
    if (h.stallOpen) m.b(1).u(stallTitle(h)); else m.b(0);   // the stall flag and its title
    m.u("").s(0);
    return m;
  }

  static int expToNext(Hero h) { return 50 * h.level * h.level; }

  static final int ATTACK_INTERVAL = 1500;                // ms between two swings of the hero (1025)
  static final int CORPSE_MS = 13000;                     // a dead monster lies 2 s, then is gone until its respawn at 15 s

  static int defence(Hero h) { return 5 + h.level; }

  /** 1025 full stats; its four longs (as 1029's) are the experience and the next level's, twice: the info page and the exp bar read the second pair. */
  static Msg stats(Hero h) {
    Msg m = new Msg(1025).l(h.exp).l(expToNext(h)).l(h.exp).l(expToNext(h)).i(h.hp).i(h.hpMax).i(0).i(0).i(h.mp).i(h.mpMax);
    // defence (4th) and attack interval in ms (17th) are the ones the fights use
    int[] v = {5 + h.level, 5 + h.level, 10 + h.level * 2, defence(h), 5, 5, 90, 5, 5, 150, 0, 0, 0, 1, 1, 100, ATTACK_INTERVAL, 0, 0, 0, 0, 1, 1};
    for (int x : v) m.i(x);
    // after the gender: guild title, the own guild rank as text (3 master, 2 deputy, 1 member), note, motto
    m.u("").u("").u("").u("").u("").u("").u("").s(0).u("").b(h.gender).u(h.guild).u(String.valueOf(guildRank(h))).u("").u("").i(0).i(0).i(0).i(0).s(5 + h.level);
    return m;
  }

  /** 3592 skills (PacketHandler.readSkill) and 3593 passive buffs (readBuff). */
  static Msg skills(Hero h) {
    Msg m = new Msg(3592).b(h.skills.size());
    for (int id : h.skills) {
      Object[] s = SKILLS[id - 1];
      m.i(id).u((String) s[0]).b((Integer) s[4]).b(barSlot(h, 2, id)).s(id).u((String) s[3]).b(0).s(1).i(3000).b(0)
          .b(1).i(0).i(skillLevel(h, id)).i(skillLevel(h, id)).s(1000).b(0).b(0).b(0).b(0).s(0).s(SKILL_MP).b(0).b(0).s(id).s(id).b(0).b(0).b(0).b(0);
    }
    return m;
  }

  static final int SKILL_MP = 5;                          // the mp a skill costs (the row's cost, 7171 takes it)

  /**
   * Skills by id - 1: name, hero level needed, gold to learn at the elder, text, type (1 active, 2 passive: the skill
   * page's second tab). Skill 1 is known from the start.
   */
  static final Object[][] SKILLS = {
      {"Ch\u00e9m", 1, 0, "\u0110\u00f2n ch\u00e9m c\u01a1 b\u1ea3n", 1},
      {"Ch\u00e9m M\u1ea1nh", 1, 50, "G\u00e2y th\u00eam 5 s\u00e1t th\u01b0\u01a1ng.", 1},
      {"L\u1ed1c Xo\u00e1y", 3, 200, "Ch\u00e9m m\u1ecdi qu\u00e1i quanh m\u00ecnh.", 1},
      {"N\u1ed9i C\u00f4ng", 5, 300, "K\u1ef9 n\u0103ng b\u1ecb \u0111\u1ed9ng.", 2}};

  /** 7449 item table (PacketHandler.readItem). */
  static Msg itemTable() {
    Msg m = new Msg(7449).s(items.size());
    for (Item it : items.values()) m.i(it.type).s(it.type).b(it.kind).s(1).u(it.name).u(it.price + " v\u00e0ng");
    return m;
  }

  static final int POTION_DELAY = 3;                      // seconds between two potions

  /**
   * 1061, the quick bar (PacketDecoderA QUICK_BAR): 26 x (i32 id, cooldown left, full cooldown, group,
   * kind, usable; i16 icon; UTF name). A function slot (kind 1) carries only its code: the client names it.
   */
  static Msg quickBar(Hero h) {
    Msg m = new Msg(1061);
    for (int[] s : h.bar) {
      if (s != null && s[0] == 1) m.i(s[1]).i(0).i(0).i(0).i(1).i(1).s(-1).u("");
      else if (s != null && s[0] == 2) m.i(s[1]).i(0).i(0).i(0).i(2).i(h.skills.contains(s[1]) ? 1 : 0).s(-1).u("");
      else if (s != null && s[0] == 3) m.i(s[1]).i(0).i(POTION_DELAY * 1000).i(0).i(3).i(1).s(s[1]).u(items.get(s[1]).name);
      else m.i(-1).i(0).i(0).i(-1).i(0).i(0).s(-1).u("");
    }
    return m;
  }

  /** The quick slot that holds this kind and id, -1 none (a skill row names its slot). */
  static int barSlot(Hero h, int kind, int id) {
    for (int i = 0; i < 26; i++) if (h.bar[i] != null && h.bar[i][0] == kind && h.bar[i][1] == id) return i;
    return -1;
  }

  /**
   * 1047: a function (kind 1), skill (2) or item (3) put on a quick slot leaves the slot it had before.
   * An item is named by its row key in the potions' list (page 36 and the shortcut page's item tab); the
   * slot keeps its type, which the key uses.
   */
  static void setSlot(Hero h, byte kind, int id, byte slot) {
    if (kind == 3) id = listType(h, 2, id);
    if (slot < 0 || slot >= 26 || kind < 1 || kind > 3 || id < 0) return;
    for (int i = 0; i < 26; i++) if (h.bar[i] != null && h.bar[i][0] == kind && h.bar[i][1] == id) h.bar[i] = null;
    h.bar[slot] = new int[] {kind, id};
  }

  // ---- moving, portal, fighting, chat ----------------------------------------------------------

  static void move(Session c, DataInputStream r) throws IOException {
    Hero h = c.hero;
    byte n = r.readByte();
    byte[] steps = new byte[n];
    r.readFully(steps);
    byte x = r.readByte(), y = r.readByte();
    GameMap g = maps.get(h.map);
    if (x < 0 || y < 0 || x >= g.cols || y >= g.rows) return;
    h.x = x; h.y = y;
    if (n > 0) h.dir = steps[n - 1];
    Msg m = new Msg(1032).i(h.id).b(0).b(n);
    for (byte s : steps) m.b(s);
    m.b(0).b(h.dir);
    for (Session s : onMap(h.map, c)) s.send(m);
  }

  static void warp(Session c, short target, short x, short y) {
    Hero h = c.hero;
    GameMap g = maps.get(h.map);
    if (g.warp[2] != target || g.warp[0] != x || g.warp[1] != y || Math.abs(h.x - x) > 2 || Math.abs(h.y - y) > 2
        || !maps.containsKey(target)) {
      c.send(text("Kh\u00f4ng th\u1ec3 truy\u1ec1n t\u1ed1ng t\u1eeb \u0111\u00e2y."));
      return;
    }
    travel(c, maps.get(target));
  }

  /** The hero leaves this map for the spawn of g and stays in the world: the others see it go, its client loads g (then 10756 puts it there). */
  static void travel(Session c, GameMap g) {
    Hero h = c.hero;
    for (Session s : onMap(h.map, c)) s.send(new Msg(7185).b(2).i(h.id).b(1));
    c.inWorld = false;
    h.map = g.id; h.x = g.spawnX; h.y = g.spawnY;
    c.send(mapMessage(g));
  }

  static void attack(Session c, byte type, int id, int skill) {
    Hero h = c.hero;
    if (h.hp <= 0) { c.send(text("B\u1ea1n \u0111\u00e3 t\u1eed vong.")); return; }
    boolean fighting = h.foe != null && h.foe.id == id && h.foe.hp > 0 && duels.get(h) - DUEL_TIME * 1000L <= System.currentTimeMillis();   // the opponent, once the countdown is over
    if (type != 3 && !(type == 2 && fighting)) { c.send(text("Kh\u00f4ng th\u1ec3 t\u1ea5n c\u00f4ng m\u1ee5c ti\u00eau n\u00e0y.")); return; }
    Monster mo = null;
    for (Monster m : maps.get(h.map).monsters) if (type == 3 && m.id == id && m.hp > 0) mo = m;
    if (mo == null && type == 3) { c.send(text("M\u1ee5c ti\u00eau kh\u00f4ng c\u00f2n.")); return; }
    if (skill != 0) {                                           // a skill costs its mp (the skill rows' cost)
      if (h.mp < SKILL_MP) { c.send(text("Kh\u00f4ng \u0111\u1ee7 MP!")); return; }
      h.mp -= SKILL_MP;
      c.send(new Msg(7189).b(2).i(h.id).i(h.mp).b(1));
    }
    int damage = 8 + h.level * 3 + (skill != 0 ? 5 : 0) + random.nextInt(5);
    boolean crit = random.nextInt(10) == 0;
    if (crit) damage *= 2;
    List<Session> watchers = onMap(h.map, null);
    if (mo == null) {                                           // the duel opponent: the loser is left at 1 hp and the duel ends
      Hero foe = h.foe;
      foe.hp = Math.max(1, foe.hp - damage);
      for (Session s : watchers) s.send(new Msg(7186).b(2).i(foe.id).i(foe.hp).i(-damage).b(1).b(crit ? 1 : 0));
      if (foe.hp == 1) duelEnd(h);
      return;
    }
    mo.hp = Math.max(0, mo.hp - damage);
    Msg hit = new Msg(7186).b(3).i(mo.id).i(mo.hp).i(-damage).b(1).b(crit ? 1 : 0);
    for (Session s : watchers) s.send(hit);
    if (mo.hp > 0) {
      int back = Math.max(1, mo.atk - defence(h));              // the monster strikes back
      h.hp = Math.max(0, h.hp - back);
      c.send(new Msg(7186).b(2).i(h.id).i(h.hp).i(-back).b(1).b(0));
      if (++h.strikes % 3 == 0 && h.hp > 0) stun(c);
      if (h.hp == 0) for (Session s : watchers) s.send(new Msg(7185).b(2).i(h.id).b(4));   // death
      return;
    }
    mo.deadUntil = System.currentTimeMillis() + 15000;
    mo.corpseGone = false;
    for (Session s : watchers) s.send(new Msg(7185).b(3).i(mo.id).b(4));
    h.exp += mo.exp;
    h.gold += mo.gold;
    List<Msg> out = new ArrayList<>();
    out.add(new Msg(1028).b(2).i(mo.exp).l(h.exp).l(h.exp));
    out.add(new Msg(1027).b(2).i(mo.gold));
    if (random.nextInt(2) == 0) {                               // a wolf skin falls where the monster stood (7435)
      int[] drop = {++nextDrop, h.map, mo.x, mo.y, 301};
      drops.add(drop);
      for (Session s : watchers) s.send(new Msg(7435).i(drop[0]).i(mo.id).b(1).b(mo.x).b(mo.y));
    }
    if (h.quests.contains(1) && h.questKills.getOrDefault(1, 0) < 3) {   // 3848: the goal row of quest 1 moves on
      int k = h.questKills.merge(1, 1, Integer::sum);
      out.add(new Msg(3848).i(1).i(1).b(k >= 3 ? 1 : 0).u(goalText(k)).b(k >= 3 ? 1 : 0));
    }
    if (h.exp >= expToNext(h)) {
      h.exp -= expToNext(h);
      h.level++;
      h.hpMax += 20; h.mpMax += 10; h.hp = h.hpMax; h.mp = h.mpMax;
      out.add(new Msg(1026).i(h.id).s(h.level).i(h.hpMax).i(h.mpMax).s(5 + h.level));
      out.add(stats(h));
      out.add(skillCosts(h));
    }
    c.send(out.toArray(new Msg[0]));
  }

  /** 7173: 1-4 and 7 from the map popup (placeAction); 5 revive at the revival point, 6 make this map the revival point (death dialogs). */
  static void mapAction(Session c, byte action, short tick, int value) {
    Hero h = c.hero;
    if (action >= 1 && action <= 4 || action == 7) { placeAction(c, action, tick, value); return; }
    if (action == 6) {
      h.reviveMap = h.map;
      c.send(text("\u0110\u00e3 \u0111\u1eb7t \u0111i\u1ec3m h\u1ed3i sinh t\u1ea1i " + maps.get(h.map).name + "."));
      return;
    }
    if (action != 5) { c.send(text("H\u00e0nh \u0111\u1ed9ng " + action + " kh\u00f4ng c\u00f3 t\u00e1c d\u1ee5ng.")); return; }
    h.hp = h.hpMax; h.mp = h.mpMax;
    // the hero stays in the world: the new hp and mp (7186, 7189), then the revival point's map as a warp loads it
    c.send(new Msg(7186).b(2).i(h.id).i(h.hp).i(0).b(0).b(0), new Msg(7189).b(2).i(h.id).i(h.mp).b(0));
    travel(c, maps.get(h.reviveMap));
  }

  /**
   * 3332 status codes (PacketDecoderA STATUS): code 2 stops walking, attacks and skills until the list comes back empty;
   * the stun is also a debuff of the hero (3331) that the info page's buff tab lists with its time left.
   */
  static void stun(Session c) {
    c.hero.stunnedUntil = System.currentTimeMillis() + 8000;
    c.send(new Msg(3332).b(1).b(2), stunBuff(c.hero, 1), text("B\u1ea1n b\u1ecb cho\u00e1ng!"));
  }

  /** 3331 on the hero (actor type 2): i32 buff 1, i32 type 1 (a debuff), i32 start, i8 mode (1 on, 2 off), i16 kind 2 (timed), i8 icon, i64 ms left, i16 skill, UTF name, i8 no look change, i16, i16. */
  static Msg stunBuff(Hero h, int mode) {
    long left = Math.max(0, h.stunnedUntil - System.currentTimeMillis());
    return new Msg(3331).b(2).i(h.id).i(1).i(1).i(0).b(mode).s(2).b(0).l(left).s(0).u("Cho\u00e1ng").b(0).s(0).s(0);
  }

  static void respawnLoop() {
    while (true) {
      try { Thread.sleep(1000); } catch (InterruptedException e) { return; }
      synchronized (GameServer.class) {
        long now = System.currentTimeMillis();
        for (Session s : new ArrayList<>(sessions)) {
          if (s.hero != null && s.hero.stunnedUntil != 0 && s.hero.stunnedUntil <= now) { s.hero.stunnedUntil = 0; s.send(new Msg(3332).b(0), stunBuff(s.hero, 2)); }
        }
        for (GameMap g : maps.values()) for (Monster mo : g.monsters) {
          if (mo.hp == 0 && !mo.corpseGone && mo.deadUntil - CORPSE_MS <= now) {   // 10758 (kind 3): the body leaves the map
            mo.corpseGone = true;
            for (Session s : onMap(g.id, null)) s.send(new Msg(10758).b(3).i(mo.id).i(0).i(mo.hpMax).i(0).i(0));
          }
          if (mo.hp == 0 && mo.deadUntil <= now) {
            mo.hp = mo.hpMax;
            Msg m = new Msg(11555).s(g.id);
            monster(m, mo);
            for (Session s : onMap(g.id, null)) s.send(m);
          }
        }
        for (Hero h : new ArrayList<>(duels.keySet())) if (duels.containsKey(h) && duels.get(h) <= now) duelEnd(h);   // the time is up
      }
    }
  }

  /** 15364: the GM desk files the question as a ticket and answers on the GM line (15362, chat channel 11) with its indicator (15361). */
  static void gmTicket(Session c, byte topic, String question) {
    Hero h = c.hero;
    h.gmTicket = ++nextTicket;
    c.send(new Msg(15362).u("GM").i(h.gmTicket).i(topic).u("\u0110\u00e3 nh\u1eadn y\u00eau c\u1ea7u #" + h.gmTicket + " (ch\u1ee7 \u0111\u1ec1 " + topic + "): "
        + question + ". Tr\u1ea3 l\u1eddi \u0111\u1ec3 \u0111\u00f3ng y\u00eau c\u1ea7u."), new Msg(15361).b(1));
  }

  /** 15362: a reply that names the open ticket closes it (indicator off) and asks for the service rating (15363). */
  static void gmReply(Session c, int ticket, String reply) {
    Hero h = c.hero;
    if (h.gmTicket == 0 || ticket != h.gmTicket) { c.send(text("Kh\u00f4ng c\u00f3 y\u00eau c\u1ea7u h\u1ed7 tr\u1ee3 #" + ticket + ".")); return; }
    h.gmTicket = 0;
    c.send(new Msg(15361).b(0), new Msg(15363).i(ticket));
  }

  /** Entering the world: the board's notices and where the hero is with how many are online (7681 system channel 5); the others hear of it. */
  static void enterNotice(Session c) {
    Hero h = c.hero;
    int online = 0;
    for (Session s : sessions) if (s.inWorld) online++;
    for (String n : notices) c.send(new Msg(7681).b(5).u("H\u1ec7 Th\u1ed1ng").u(n).b(0));
    c.send(new Msg(7681).b(5).u("H\u1ec7 Th\u1ed1ng").u(h.name + " \u1edf " + maps.get(h.map).name + ", " + online + " ng\u01b0\u1eddi ch\u01a1i tr\u1ef1c tuy\u1ebfn.").b(0));
    for (Session s : sessions) if (s != c && s.inWorld) s.send(new Msg(7681).b(5).u("H\u1ec7 Th\u1ed1ng").u(h.name + " v\u00e0o tr\u00f2 ch\u01a1i.").b(0));
  }

  /** The GM command "/tb text" in chat: the text joins the board (sent on entering) and reaches everyone in the world on the
   *  announcement channel (7681 channel 12) and as a notice dialog (23809 kind 1, dialog 102). */
  static void gmNotice(String text) {
    notices.add(text);
    for (Session s : sessions) if (s.inWorld) s.send(new Msg(7681).b(12).u("GM").u(text).b(0), new Msg(23809).b(1).u(text).b(0));
  }

  /**
   * The GM command "/sk" in chat: everyone in the world is asked the event's question, a choice dialog with its
   * countdown (23809 kind 3: the options one per line, option 0 chosen, i32 the event, i16 30 seconds).
   */
  static void eventQuestion() {
    for (Session s : sessions) if (s.inWorld) s.send(new Msg(23809).b(3).u("Tham gia S\u0103n G\u00e0 R\u1eebng (30 gi\u00e2y)\nKh\u00f4ng tham gia").b(0).b(0).i(1).s(30));
  }

  /** Channel 0 private (to the recipient and back to the sender), 1 world, 2 map, 3 party, 4 guild; "/tb text" is the GM notice, "/sk" the event question. */
  static void chat(Session c, byte channel, String to, String text) {
    Hero h = c.hero;
    if (text.startsWith("/tb ") && text.trim().length() > 3) { gmNotice(h.name + ": " + text.substring(4).trim()); return; }
    if (text.trim().equals("/sk")) { eventQuestion(); return; }
    Msg m = new Msg(7681).b(channel).u(h.name);
    if (channel == 0) m.u(to);
    m.u(text).b(0);
    List<Session> audience = new ArrayList<>();
    if (channel == 0) {
      Hero target = findHero(to);
      if (target == null || target.session == null) { c.send(text("Ng\u01b0\u1eddi ch\u01a1i kh\u00f4ng tr\u1ef1c tuy\u1ebfn.")); return; }
      audience.add(target.session);
      audience.add(c);
    } else if (channel == 2) {
      audience.addAll(onMap(h.map, null));
    } else if (channel == 3) {
      Hero leader = h.party == null ? null : h.party;
      for (Session s : sessions) if (s.hero != null && s.inWorld && leader != null && (s.hero == leader || s.hero.party == leader)) audience.add(s);
      if (leader == null) { c.send(text("B\u1ea1n ch\u01b0a c\u00f3 t\u1ed5 \u0111\u1ed9i.")); return; }
    } else if (channel == 4) {
      if (h.guild.length() == 0) { c.send(text("B\u1ea1n ch\u01b0a c\u00f3 bang h\u1ed9i.")); return; }
      for (Session s : sessions) if (s.hero != null && s.inWorld && s.hero.guild.equals(h.guild)) audience.add(s);
    } else {
      for (Session s : sessions) if (s.inWorld) audience.add(s);
    }
    for (Session s : audience) s.send(m);
  }

  static Hero findHero(String name) {
    for (Hero h : heroes.values()) if (h.name.equalsIgnoreCase(name)) return h;
    return null;
  }

  // ---- NPCs, shop, bag, quests ----------------------------------------------------------------

  static Npc findNpc(Hero h, int id) {
    for (Npc n : maps.get(h.map).npcs) if (n.id == id) return n;
    return null;
  }

  /** 11522 header as PacketHandler.readNpcDialog reads it: npc, state 0 (GameScreen.mapIndex after talking), level, type. */
  static Msg dialog(Npc n, int level, int type) { return new Msg(11522).i(n.id).i(0).b(level).b(type); }

  /** Type 2 (level 2, a page under the first menu): text, then labels, no sub options. */
  static Msg choices(Npc n, String text, String... labels) {
    Msg m = dialog(n, 2, 2).u(n.name + ": " + text).b(labels.length);
    for (String l : labels) m.u(l).b(0);
    return m;
  }

  static final int TALK = 1, ACCEPT = 2, HAND_IN = 3, LEARN = 4, EXCHANGE = 5, TRADE = 6, STORE = 7, NOTE = 8, FOUND_GUILD = 9, MARRY = 10;
  static final String[] OPTION_LABELS = {"", "N\u00f3i Chuy\u1ec7n", "Nh\u1eadn Nhi\u1ec7m V\u1ee5", "Tr\u1ea3 Nhi\u1ec7m V\u1ee5", "H\u1ecdc K\u1ef9 N\u0103ng", "Trao \u0110\u1ed5i",
      "Mua B\u00e1n", "Kho \u0110\u1ed3", "G\u1eedi L\u1eddi Nh\u1eafn", "L\u1eadp Bang H\u1ed9i", "\u0110\u0103ng K\u00fd K\u1ebft H\u00f4n"};

  /** Type 1 (level 1): the NPC's first menu, count x {i32 option id, i16 value, UTF label, i8 0 sub options}. */
  static Msg firstMenu(Session c, Npc n) {
    Hero h = c.hero;
    List<Integer> ids = new ArrayList<>();
    ids.add(TALK);
    if (n.code.equals("quest")) {
      if (!h.quests.contains(1)) ids.add(ACCEPT);
      else if (h.questKills.getOrDefault(1, 0) >= 3) ids.add(HAND_IN);
    }
    if (n.code.equals("guard") || n.code.equals("quest")) { ids.add(LEARN); ids.add(EXCHANGE); }   // the elder too, near the start point
    if (n.code.equals("quest")) ids.add(NOTE);
    if (n.code.equals("quest") && h.guild.length() == 0) ids.add(FOUND_GUILD);
    if (n.code.equals("love")) ids.add(MARRY);
    // the shop and warehouse pages stand on this menu: leaving them pops back to it
    if (n.code.equals("shop")) ids.add(0, TRADE);
    if (n.code.equals("store")) ids.add(0, STORE);
    c.menuIds = new int[ids.size()];
    c.page = 0;
    Msg m = dialog(n, 1, 1).b(ids.size());
    for (int i = 0; i < ids.size(); i++) {
      c.menuIds[i] = ids.get(i);
      m.i(ids.get(i)).s(0).u(OPTION_LABELS[ids.get(i)]).b(0);
    }
    return m;
  }

  static void talk(Session c, int npcId) {
    Hero h = c.hero;
    Npc n = findNpc(h, npcId);
    if (n == null) { c.send(text("Kh\u00f4ng t\u00ecm th\u1ea5y NPC.")); return; }
    c.talking = n;
    if (n.code.equals("mail")) { c.send(mailMenu(c, n)); return; }
    c.send(firstMenu(c, n));
  }

  static final String QUEST_NAME = "Di\u1ec7t Qu\u00e1i";

  static String goalText(int kills) { return "Di\u1ec7t qu\u00e1i " + Math.min(kills, 3) + "/3"; }

  /** 3856 mode 1 as PacketDispatcher reads it: quest 1's text, gold and exp reward, then its goal row (id 1, done flag, text, flag 0). */
  static Msg questInfo(Hero h) {
    int kills = h.questKills.getOrDefault(1, 0);
    return new Msg(3856).b(1).i(1).u("Di\u1ec7t 3 con qu\u00e1i r\u1ed3i quay l\u1ea1i.").i(100).i(50)
        .b(1).i(1).b(kills >= 3 ? 1 : 0).u(goalText(kills)).b(0);
  }

  /** 3856 mode 2: quest 1's reward tables as PacketDispatcher reads them: the reward to choose (101, 102), no fixed items, no extra. */
  static Msg questRewards() {
    Msg m = new Msg(3856).b(2).i(1).b(2);
    for (int t : new int[] {101, 102}) {
      Item it = items.get(t);
      m.i(t).u(it.name).b(0).s(it.type).u(it.price + " v\u00e0ng").s(it.price);
    }
    return m.b(0).i(0);
  }

  /** Type 12: the quest page (-127) of quest 1 with its reward choice (two items), then its goal as a text line. */
  static void questPage(Session c, boolean handIn) {
    Npc n = c.talking;
    Hero h = c.hero;
    int kills = h.questKills.getOrDefault(1, 0);
    // type (1 accept page, 2 hand-in page), level, name, text, gold, exp
    Msg m = dialog(n, 2, 12).b(handIn ? 2 : 1).s(1).u(QUEST_NAME).u("Di\u1ec7t 3 con qu\u00e1i r\u1ed3i quay l\u1ea1i " + n.name + ".").i(100).i(50);
    m.b(2);                                                      // the first table: the reward to choose (the client's grid over it)
    for (int t : new int[] {101, 102}) {
      Item it = items.get(t);
      m.b(1).i(t).u(it.name).b(it.kind).s(it.type).u(it.price + " v\u00e0ng").s(1).i(1).s(0);
    }
    m.b(0);                                                      // no fixed reward items
    m.i(0);
    c.send(m, questDetail(h, handIn, kills));
  }

  /** The goal and rewards of quest 1 as a text line. */
  static Msg questDetail(Hero h, boolean handIn, int kills) {
    return text((handIn ? "Ho\u00e0n th\u00e0nh: " : "M\u1ee5c Ti\u00eau: ") + "di\u1ec7t 3 con qu\u00e1i (" + Math.min(kills, 3) + "/3). Th\u01b0\u1edfng 100 v\u00e0ng, 50 kinh nghi\u1ec7m v\u00e0 1 v\u1eadt ph\u1ea9m ch\u1ecdn.");
  }

  /**
   * A choice on the NPC page (6674: row + page offset, or 10760): the row picks an option id of the first
   * menu, which the words page repeats. Back from a sub-page sends nothing, so only row 0 goes to the
   * learn or exchange page still shown; any other pick was made on the first menu under it.
   */
  static void choose(Session c, int row) {
    Hero h = c.hero;
    Npc n = c.talking;
    if (n == null || findNpc(h, n.id) == null) { c.send(text("Kh\u00f4ng c\u00f3 h\u1ed9i tho\u1ea1i n\u00e0o.")); return; }
    if (c.page == EXCHANGE && row == 0) { exchange(c); return; }
    if (c.page == LEARN && row == 0) { learn(c); return; }
    if (c.menuIds == null) { if (row == 0) c.send(firstMenu(c, n)); else c.talking = null; return; }
    if (row < 0 || row >= c.menuIds.length) { c.send(text("Kh\u00f4ng t\u00ecm th\u1ea5y m\u1ee5c!")); return; }
    int id = c.menuIds[row];
    c.page = id;
    switch (id) {
      case TALK: {
        String say = n.info;
        if (n.code.equals("quest")) say = !h.quests.contains(1) ? "H\u00e3y di\u1ec7t 3 con qu\u00e1i r\u1ed3i quay l\u1ea1i."
            : h.questKills.getOrDefault(1, 0) >= 3 ? "L\u00e0m t\u1ed1t l\u1eafm!" : "C\u00f2n " + (3 - h.questKills.getOrDefault(1, 0)) + " con qu\u00e1i n\u1eefa.";
        String[] labels = new String[c.menuIds.length];
        for (int i = 0; i < labels.length; i++) labels[i] = OPTION_LABELS[c.menuIds[i]];
        c.page = 0;                                              // its rows are the first menu's
        c.send(choices(n, say, labels));
        return;
      }
      case ACCEPT: questPage(c, false); return;
      case HAND_IN: questPage(c, true); return;
      case LEARN: c.send(learnPage(c)); return;
      case EXCHANGE: c.send(exchangePage(c)); return;
      case TRADE: openShop(c); return;
      case STORE: openStore(c); return;
      case MAILBOX: c.mailPage = 0; c.send(mailbox(c)); return;
      case NOTE: c.send(dialog(n, 2, 21).u("L\u1eddi nh\u1eafn cho " + n.name).b(1).b(20).u("L\u1eddi nh\u1eafn:")); return;   // one field, 20 characters at most
      case FOUND_GUILD: c.send(dialog(n, 2, 21).u("L\u1eadp Bang H\u1ed9i").b(1).b(12).u("T\u00ean Bang H\u1ed9i:")); return;
      case MARRY: c.page = 0; marry(c); return;                // the first menu stays shown
      default: c.talking = null;
    }
  }

  /** 11534 from the NPC text form (type 21): the elder keeps the hero's note and repeats it, or founds the named guild. */
  static void note(Session c, String[] values) {
    if (c.talking != null && c.page == FOUND_GUILD && values.length > 0) { foundGuild(c, values[0]); return; }
    if (c.talking == null || c.page != NOTE || values.length == 0) { c.send(text("Kh\u00f4ng c\u00f3 h\u1ed9i tho\u1ea1i n\u00e0o.")); return; }
    c.hero.note = values[0];
    c.send(text(c.talking.name + " \u0111\u00e3 ghi l\u1eddi nh\u1eafn: " + c.hero.note));
  }

  /**
   * Type 8: the skills the hero has not learned, {i32 id, UTF name, i8 0, i16 icon, UTF text, i32 gold}, then the
   * options "H\u1ecdc" (6674 row 0) and "Ki\u1ec3m Tra" (shown by the client). An empty list is the client's "nothing to learn".
   */
  static Msg learnPage(Session c) {
    List<Integer> ids = new ArrayList<>();
    for (int id = 1; id <= SKILLS.length; id++) if (!c.hero.skills.contains(id)) ids.add(id);
    Msg m = dialog(c.talking, 2, 8).b(ids.size());
    for (int id : ids) {
      Object[] s = SKILLS[id - 1];
      m.i(id).u((String) s[0]).b(0).s(id).u(s[3] + " C\u1ea5p " + s[1] + ", " + s[2] + " v\u00e0ng.").i((Integer) s[2]);
    }
    return m.b(2).u("H\u1ecdc").b(0).u("Ki\u1ec3m Tra").b(0);
  }

  /** 6674 row 0 ("H\u1ecdc") on the learn page: the request names no list row, so the first skill listed is learned. */
  static void learn(Session c) {
    Hero h = c.hero;
    int id = 0;
    for (int i = 1; i <= SKILLS.length && id == 0; i++) if (!h.skills.contains(i)) id = i;
    if (id == 0) { c.send(text("Kh\u00f4ng c\u00f3 k\u1ef9 n\u0103ng \u0111\u1ec3 h\u1ecdc!")); return; }
    Object[] s = SKILLS[id - 1];
    int need = (Integer) s[1], gold = (Integer) s[2];
    if (h.level < need) { c.send(text("C\u1ea7n \u0111\u1ea1t c\u1ea5p " + need + " \u0111\u1ec3 h\u1ecdc " + s[0] + ".")); return; }
    if (h.gold < gold) { c.send(text("Kh\u00f4ng \u0111\u1ee7 v\u00e0ng \u0111\u1ec3 h\u1ecdc " + s[0] + ".")); return; }
    h.gold -= gold;
    h.skills.add(id);
    c.send(skills(h), skillCosts(h), new Msg(1027).b(2).i(-gold), text("\u0110\u00e3 h\u1ecdc " + s[0] + "."), learnPage(c));
  }

  static int skillLevel(Hero h, int id) { return h.skillLevels.getOrDefault(id, 1); }

  /** Skill points: one per hero level, less the levels bought above 1. */
  static int skillPoints(Hero h) {
    int spent = 0;
    for (int lvl : h.skillLevels.values()) spent += lvl - 1;
    return h.level - spent;
  }

  /** 3594: the skill points, then each learned skill's next level cost (1 point, 100 gold times its level, as 7174 takes). */
  static Msg skillCosts(Hero h) {
    Msg m = new Msg(3594).i(skillPoints(h)).b(h.skills.size());
    for (int id : h.skills) m.i(id).i(1).i(100 * skillLevel(h, id));
    return m;
  }

  /** 3591: count, then id and level of every learned skill. */
  static Msg skillLevelMsg(Hero h) {
    Msg m = new Msg(3591).i(h.skills.size());
    for (int id : h.skills) m.i(id).i(skillLevel(h, id));
    return m;
  }

  /**
   * 7174 i8 action, i32 skill: 1 raises a learned skill one level for a skill point and 100 gold times its level;
   * 2 resets every skill to level 1 and gives the points back (free).
   */
  static void skillPointAction(Session c, byte action, int id) {
    Hero h = c.hero;
    if (action == 2) {
      if (h.skillLevels.isEmpty()) { c.send(text("Ch\u01b0a c\u00f3 \u0111i\u1ec3m k\u1ef9 n\u0103ng n\u00e0o \u0111\u1ec3 t\u1ea9y.")); return; }
      int back = h.level - skillPoints(h);
      h.skillLevels.clear();
      c.send(skillLevelMsg(h), skillCosts(h), text("\u0110\u00e3 t\u1ea9y \u0111i\u1ec3m, nh\u1eadn l\u1ea1i " + back + " \u0110i\u1ec3m K\u1ef9 N\u0103ng (c\u00f2n " + skillPoints(h) + ")."));
      return;
    }
    if (!h.skills.contains(id)) { c.send(text("Ch\u01b0a h\u1ecdc k\u1ef9 n\u0103ng n\u00e0y.")); return; }
    int lvl = skillLevel(h, id), gold = 100 * lvl;
    if (skillPoints(h) < 1) { c.send(text("\u0110i\u1ec3m K\u1ef9 N\u0103ng c\u00f2n l\u1ea1i kh\u00f4ng \u0111\u1ee7!")); return; }
    if (h.gold < gold) { c.send(text("S\u1ed1 d\u01b0 V\u00e0ng kh\u00f4ng \u0111\u1ee7!")); return; }
    h.gold -= gold;
    h.skillLevels.put(id, lvl + 1);
    c.send(skillLevelMsg(h), skillCosts(h), new Msg(1027).b(2).i(-gold),
        text(SKILLS[id - 1][0] + " l\u00ean c\u1ea5p " + (lvl + 1) + ". C\u00f2n " + skillPoints(h) + " \u0110i\u1ec3m K\u1ef9 N\u0103ng."));
  }

  static final int EXCHANGE_MATERIAL = 401, EXCHANGE_NEED = 1, EXCHANGE_PRODUCT = 102;

  /** Type 14: the exchange row {i32 id, i16 icon, UTF name, i8 type, i16 exchanges the bag allows, UTF text}, then its options. */
  static Msg exchangePage(Session c) {
    Item it = items.get(EXCHANGE_PRODUCT), mat = items.get(EXCHANGE_MATERIAL);
    int allowed = c.hero.bag.getOrDefault(EXCHANGE_MATERIAL, 0) / EXCHANGE_NEED;
    Msg m = dialog(c.talking, 2, 14).s(1);
    m.i(it.type).s(it.type).u(it.name).b(it.kind).s(allowed).u(EXCHANGE_NEED + " " + mat.name + " \u0111\u1ed5i 1 " + it.name);
    return m.b(2).u("Giao D\u1ecbch").b(0).u("Ki\u1ec3m Tra").b(0);
  }

  /** 6674 row 0 ("Giao D\u1ecbch") on the exchange page: the materials leave the bag, the product enters it. */
  static void exchange(Session c) {
    Hero h = c.hero;
    int have = h.bag.getOrDefault(EXCHANGE_MATERIAL, 0);
    if (have < EXCHANGE_NEED) { c.send(text("V\u1eadt li\u1ec7u kh\u00f4ng \u0111\u1ee7!"), exchangePage(c)); return; }
    if (have == EXCHANGE_NEED) h.bag.remove(EXCHANGE_MATERIAL); else h.bag.put(EXCHANGE_MATERIAL, have - EXCHANGE_NEED);
    h.bag.merge(EXCHANGE_PRODUCT, 1, Integer::sum);
    c.send(text("\u0110\u1ed5i \u0111\u01b0\u1ee3c " + items.get(EXCHANGE_PRODUCT).name + " x1."), bag(h), exchangePage(c));
  }

  /** 3864 (quest, kind, option) from the quest page: kind 0 accepts quest 1, 1 hands it in with the reward row chosen. */
  static void questAnswer(Session c, int quest, byte accept, int option) {
    Hero h = c.hero;
    c.talking = null;
    if (accept != 0 && accept != 1) { c.send(text("\u0110\u00e3 \u0111\u00f3ng.")); return; }   // 3: the NPC page left
    if (accept == 0) {                                          // the accept page's OK
      if (h.quests.contains(1)) { c.send(text("\u0110\u00e3 nh\u1eadn nhi\u1ec7m v\u1ee5 n\u00e0y r\u1ed3i.")); return; }
      h.quests.add(1);
      c.send(new Msg(3857).b(1).i(1).u(QUEST_NAME).s(1).b(0).b(1), text("\u0110\u00e3 nh\u1eadn nhi\u1ec7m v\u1ee5: di\u1ec7t 3 con qu\u00e1i."));
      return;
    }
    if (h.questKills.getOrDefault(1, 0) < 3) { c.send(text("Nhi\u1ec7m v\u1ee5 ch\u01b0a ho\u00e0n th\u00e0nh.")); return; }
    int reward = option == 1 ? 102 : 101;
    h.quests.remove(Integer.valueOf(1));
    h.questKills.remove(1);
    h.gold += 100; h.exp += 50;
    h.bag.merge(reward, 1, Integer::sum);
    c.send(new Msg(3857).b(2).i(1).u(QUEST_NAME), text("Th\u01b0\u1edfng 100 v\u00e0ng, 50 kinh nghi\u1ec7m, " + items.get(reward).name + " x1."), new Msg(1027).b(2).i(100),
        new Msg(1028).b(2).i(50).l(h.exp).l(h.exp), bag(h));
  }

  static void npcCommand(Session c, short cmd, short arg, int value) {
    if (cmd == 0 && arg == 0 && value == 0) { c.talking = null; return; }   // dialog closed
    choose(c, cmd);
  }

  /** Kind 4 rows (PacketHandler.readItemTable 4) of an item type -> count table (-> price on the shop's goods). */
  static void itemRows(Msg m, Map<Integer, Integer> table, boolean prices) {
    m.b(table.size());
    int key = 0;
    for (Map.Entry<Integer, Integer> e : table.entrySet()) {
      Item it = items.get(e.getKey());
      m.b(key++).i(it.type).s(it.type).u(it.name).b(0).s(1).i(e.getValue()).s(0).s(1).u((prices ? "Gi\u00e1: " : "") + it.price + " v\u00e0ng");
    }
  }

  /** Type 6 bag tab (level 3 beside a shop, 21 beside the warehouse). */
  static Msg bagTab(Npc n, Hero h, int level) {
    // the byte is the tab's cell count and also becomes GameData.shopMode, with which the trade's
    // "Th\u00eam H\u00e0ng H\u00f3a" takes only unbound goods (bindType 1, which the bag rows carry)
    Msg m = dialog(n, level, 6).b(4).u("T\u00fai").b(slots(h.bag));
    itemRows(m, h.bag, false);
    return m.b(0);
  }

  /** The cells of a bag or warehouse grid (the pages read this as the slot count): rows of 8, at least 16. */
  static int slots(Map<Integer, Integer> table) {
    return Math.max(16, (table.size() + 7) / 8 * 8);
  }

  /** Type 6 level 2: the shop categories (potions, equipment) with their goods, then the bag tab. */
  static void openShop(Session c) {
    Npc n = c.talking;
    if (n == null || !n.code.equals("shop")) for (Npc x : maps.get(c.hero.map).npcs) if (x.code.equals("shop")) n = x;
    if (n == null || !n.code.equals("shop")) { c.send(text("Kh\u00f4ng c\u00f3 c\u1eeda h\u00e0ng \u1edf \u0111\u00e2y.")); return; }
    c.talking = n;
    Msg m = dialog(n, 2, 6).b(4).b(0).b(2);
    for (int kind = 0; kind < 2; kind++) {
      Map<Integer, Integer> goods = new LinkedHashMap<>();
      for (Item it : items.values()) if (it.kind == kind) goods.put(it.type, it.price);   // a shop row's number is its price
      itemRows(m.u(kind == 0 ? "D\u01b0\u1ee3c Ph\u1ea9m" : "Trang B\u1ecb"), goods, true);
    }
    c.send(m.b(0), bagTab(n, c.hero, 3));
  }

  /** Type 6 level 10: the warehouse, then the bag tab (level 21). */
  static void openStore(Session c) {
    Msg m = dialog(c.talking, 10, 6).b(4).s(slots(c.hero.store));
    itemRows(m, c.hero.store, false);
    c.send(m.b(0), bagTab(c.talking, c.hero, 21));
  }

  /** The item mall's groups and goods: {entry, group, cell, item type, currency (16 diamonds, 32 Xu Mobius, 0 gold), price, most per buy}. */
  static final String[] MALL_GROUPS = {"D\u01b0\u1ee3c Ph\u1ea9m", "Trang B\u1ecb"};
  static final int[][] MALL = {{9001, 0, 0, 101, 0, 15, 20}, {9002, 0, 1, 102, 0, 20, 20}, {9003, 1, 0, 201, 0, 120, 1}, {9004, 1, 1, 203, 16, 50, 1}};

  /** 15369, the mall (sent with the world entry): i8 n groups, each UTF name, i8 cells, i8 m goods, each i8 cell, i32 entry, i32 type, i16 icon, UTF name, i8 currency, i32 price, i16 most. */
  static Msg mall() {
    Msg m = new Msg(15369).b(MALL_GROUPS.length);
    for (int g = 0; g < MALL_GROUPS.length; g++) {
      List<int[]> goods = new ArrayList<>();
      for (int[] x : MALL) if (x[1] == g) goods.add(x);
      m.u(MALL_GROUPS[g]).b(8).b(goods.size());
      for (int[] x : goods) m.b(x[2]).i(x[0]).i(x[3]).s(x[3]).u(items.get(x[3]).name).b(x[4]).i(x[5]).s(x[6]);
    }
    return m;
  }

  /** 6679 i32 entry, i32 amount: a mall buy, paid in the good's currency; the heroes hold gold only, so other currencies are refused. */
  static void mallBuy(Session c, int entry, int amount) {
    Hero h = c.hero;
    int[] x = null;
    for (int[] g : MALL) if (g[0] == entry) x = g;
    if (x == null || amount <= 0 || amount > x[6]) { c.send(text("M\u1eb7t h\u00e0ng n\u00e0y hi\u1ec7n kh\u00f4ng c\u00f3 s\u1eb5n \u0111\u1ec3 mua s\u1eafm!")); return; }
    int cost = x[5] * amount;
    if (x[4] != 0 || h.gold < cost) {
      c.send(text("S\u1ed1 d\u01b0 " + (x[4] == 16 ? "Kim C\u01b0\u01a1ng" : x[4] == 32 ? "Xu Mobius" : "V\u00e0ng") + " kh\u00f4ng \u0111\u1ee7!"));
      return;
    }
    h.gold -= cost;
    h.bag.merge(x[3], amount, Integer::sum);
    c.send(new Msg(1027).b(2).i(-cost), text("Mua " + items.get(x[3]).name + " x" + amount), bag(h));
  }

  static void buy(Session c, int type, int amount) {
    Hero h = c.hero;
    Item it = items.get(type);
    if (it == null || amount <= 0) { c.send(text("V\u1eadt ph\u1ea9m kh\u00f4ng b\u00e1n.")); return; }
    int cost = it.price * amount;
    if (h.gold < cost) { c.send(text("Kh\u00f4ng \u0111\u1ee7 v\u00e0ng!")); return; }
    h.gold -= cost;
    h.bag.merge(type, amount, Integer::sum);
    c.send(new Msg(1027).b(2).i(-cost), text("Mua " + it.name + " x" + amount), bag(h));
    if (c.talking != null && c.talking.code.equals("shop")) c.send(bagTab(c.talking, h, 3));
  }

  /** 6677 i32 bag tab key, i32 item type, i32 count: the shop takes the row and pays its price times the count. */
  static void sell(Session c, int key, int type, int count) {
    Hero h = c.hero;
    if (c.talking == null || !c.talking.code.equals("shop")) { c.send(text("Kh\u00f4ng c\u00f3 c\u1eeda h\u00e0ng \u1edf \u0111\u00e2y.")); return; }
    if (keyType(h.bag, key) != type || count <= 0) { c.send(text("V\u1eadt ph\u1ea9m kh\u00f4ng c\u00f2n trong t\u00fai."), bagTab(c.talking, h, 3)); return; }
    Item it = items.get(type);
    int sold = Math.min(count, h.bag.get(type)), pay = it.price * sold;
    if (h.bag.merge(type, -sold, Integer::sum) <= 0) h.bag.remove(type);
    h.gold += pay;
    c.send(new Msg(1027).b(2).i(pay), text("B\u00e1n " + it.name + " x" + sold + " \u0111\u01b0\u1ee3c " + pay + " V\u00e0ng"), bag(h), bagTab(c.talking, h, 3));
  }

  static final int STORE_CELLS = 16;   // the warehouse grid's cells (slots() of a table of at most 16)

  /**
   * 6673 (i32 popup row, i16 0, i32 count, i8 side, i8 cell key) from the warehouse page: side 10
   * withdraws the warehouse cell's item into the bag, 21..25 deposits the bag tab cell's item; the
   * count is clipped to the stack. Answers with both lists again (the keys shift when a row goes).
   * Elsewhere (the mail page) it is not handled.
   */
  static void stockOp(Session c, int type, int count, byte side, byte key) {
    if (c.talking == null || !c.talking.code.equals("store")) {
      c.send(text("Y\u00eau c\u1ea7u " + type + " ch\u01b0a \u0111\u01b0\u1ee3c m\u00e1y ch\u1ee7 th\u1eed h\u1ed7 tr\u1ee3."));
      return;
    }
    Hero h = c.hero;
    boolean out = side == 10;
    Map<Integer, Integer> from = out ? h.store : h.bag, to = out ? h.bag : h.store;
    int t = out || (side >= 21 && side <= 25) ? keyType(from, key) : -1;
    if (t < 0 || count <= 0) { c.send(text("\u00d4 n\u00e0y kh\u00f4ng c\u00f3 v\u1eadt ph\u1ea9m.")); return; }
    if (!out && !to.containsKey(t) && to.size() >= STORE_CELLS) { c.send(text("Kho \u0111\u1ed3 \u0111\u00e3 \u0111\u1ea7y!")); return; }
    int moved = Math.min(count, from.get(t));
    if (from.merge(t, -moved, Integer::sum) <= 0) from.remove(t);
    to.merge(t, moved, Integer::sum);
    c.send(text((out ? "Xu\u1ea5t ra " : "G\u1eedi v\u00e0o ") + items.get(t).name + " x" + moved), bag(h));
    openStore(c);
  }

  static int keyType(Map<Integer, Integer> table, int key) {
    int i = 0;
    for (int t : table.keySet()) if (i++ == key) return t;
    return -1;
  }

  /** 7426 kind 4: i8 key, i32 pic, i16 icon, UTF name, i8 type, i16 level, i32 count, i16 grade, i16 alt, UTF desc. */
  static Msg bag(Hero h) {
    Msg m = new Msg(7426).b(1).u("T\u00fai").b(0).b(h.bag.size() + (h.petState == 4 ? 0 : 1));
    int key = 0;
    for (Map.Entry<Integer, Integer> e : h.bag.entrySet()) gearRow(m, h, key++, e.getKey(), e.getValue());
    if (h.petState != 4) petRow(m, h, key);
    return m;
  }

  /** The hero's pet as the last bag row (kind 1): tagged fields 89 i32 pet id, 90 i16 1 (a fighting pet), 91 i8 its state. */
  static void petRow(Msg m, Hero h, int key) {
    m.b(key).i(900).s(900).u(h.pet).b(0).b(89).i(h.id * 10).b(90).s(1).b(91).b(h.petState).b(-1);
    m.u("Tr\u00e2n th\u00fa c\u1ea5p " + h.petLevel + (h.petState == 0 ? ", \u0111ang ngh\u1ec9." : ", \u0111ang theo b\u00ean c\u1ea1nh."));
    m.b(0).b(0).s(0).i(1).u("").s(0).s(0).b(0);
  }

  /**
   * 7458 i8 list, as the bag tab that opens its page: 1 the whole bag (7426); 2 potions 7427 (page 36,
   * "D\u01b0\u1ee3c Ph\u1ea9m"), 3 materials 7430 (37, "V\u1eadt Li\u1ec7u"), 4 quest items 7429 (38, none in
   * this world), 5 gems 7444 (39, "\u0110\u1eb7c Bi\u1ec7t", the page the inlay picks a gem on). Rows are
   * keyed 0.. in their own list, the keys the page's actions name (listType).
   */
  static Msg tabList(Hero h, int list) {
    if (list <= 1) return bag(h);
    int id = list == 2 ? 7427 : list == 3 ? 7430 : list == 4 ? 7429 : 7444;
    List<Integer> types = listTypes(h, list);
    Msg m = new Msg(id).b(1).u("T\u00fai").b(list - 1).b(types.size());   // the page byte is the bag page's tab
    for (int k = 0; k < types.size(); k++) gearRow(m, h, k, types.get(k), h.bag.get(types.get(k)));
    return m;
  }

  /** The item types of a bag page's list (tabList 2 to 5), in bag order. */
  static List<Integer> listTypes(Hero h, int list) {
    List<Integer> types = new ArrayList<>();
    for (int t : h.bag.keySet()) {
      byte kind = items.get(t).kind;
      if ((list == 2 && kind == 0) || (list == 3 && kind == 2) || (list == 5 && kind == 3)) types.add(t);
    }
    return types;
  }

  /** The item type under a row key of a bag page's list, -1 none. */
  static int listType(Hero h, int list, int key) {
    List<Integer> types = listTypes(h, list);
    return key >= 0 && key < types.size() ? types.get(key) : -1;
  }

  /**
   * Kind 1 row (PacketHandler.readNamedItem): i8 key, i32 pic, i16 icon, UTF name, i8, tagged fields
   * (83 i8 equip type, 85 i16 level needed, 87 i8 1 unbound, 88 i32 item id) ending -1, UTF
   * description, i8, i8, i16, i32 count, UTF, i16, i16, i8 n, n hole bytes.
   */
  static void gearRow(Msg m, Hero h, int key, int type, int count) {
    Item it = items.get(type);
    m.b(key).i(it.type).s(it.type).u(it.name).b(0);
    if (it.kind == 1) m.b(83).b(10).b(85).s(it.need);
    m.b(87).b(1).b(88).i(it.type).b(-1);
    byte[] holes = it.kind == 1 ? h.holes.computeIfAbsent(type, t -> new byte[15]) : new byte[0];
    int open = 0, gems = 0;
    for (byte x : holes) { if (x == 1) open++; if (x >= 2) gems++; }
    String desc = it.kind == 1 ? "C\u1ea5p " + it.need + ". L\u1ed7: " + (open + gems) + "/" + MAX_HOLES + ", tinh th\u1ea1ch: " + gems : it.price + " v\u00e0ng";
    m.u(desc).b(0).b(0).s(0).i(count).u("").s(0).s(0).b(holes.length);
    for (byte x : holes) m.b(x);
  }

  static final int MAX_HOLES = 3;

  /** 7425 worn equipment, keyed by worn slot, in kind 1 rows. */
  static Msg worn(Hero h) {
    Msg m = new Msg(7425).b(1).u("").b(0).b(h.worn.size());
    for (Map.Entry<Integer, Integer> e : h.worn.entrySet()) gearRow(m, h, e.getKey(), e.getValue(), 1);
    return m;
  }

  /** 7455: i8 action (2 unequip, 3 discard, 4 equip, 5 sort), i32 bag key or worn slot, i32 item. */
  static void equipAction(Session c, byte action, int key, int item) {
    Hero h = c.hero;
    if (action == 5) {
      Map<Integer, Integer> sorted = new java.util.TreeMap<>(h.bag);
      h.bag.clear(); h.bag.putAll(sorted);
      c.send(text("\u0110\u00e3 s\u1eafp x\u1ebfp h\u00e0nh trang."), bag(h));
      return;
    }
    if (action == 2) {
      Integer type = h.worn.get(key);
      if (type == null) { c.send(text("Kh\u00f4ng c\u00f3 trang b\u1ecb \u1edf \u00f4 n\u00e0y.")); return; }
      if (h.bag.size() >= 16) { c.send(text("H\u00e0nh trang \u0111\u00e3 \u0111\u1ea7y!")); return; }
      h.worn.remove(key);
      h.bag.merge(type, 1, Integer::sum);
      c.send(text("\u0110\u00e3 th\u00e1o " + items.get(type).name), worn(h), bag(h));
      return;
    }
    int type = bagType(h, key);
    if (type < 0) { c.send(text("\u00d4 tr\u1ed1ng.")); return; }
    Item it = items.get(type);
    if (action == 3) {
      h.bag.remove(type); h.holes.remove(type);
      c.send(text("\u0110\u00e3 v\u1ee9t b\u1ecf " + it.name), bag(h));
      return;
    }
    if (action != 4 || it.kind != 1) { c.send(text("Kh\u00f4ng th\u1ec3 trang b\u1ecb " + it.name + ".")); return; }
    if (it.need > h.level) { c.send(text("C\u1ea5p \u0111\u1ed9 kh\u00f4ng \u0111\u1ee7!")); return; }
    Integer old = h.worn.put((int) it.slot, type);
    if (h.bag.merge(type, -1, Integer::sum) <= 0) h.bag.remove(type);
    if (old != null) h.bag.merge(old, 1, Integer::sum);
    c.send(text("\u0110\u00e3 trang b\u1ecb " + it.name), worn(h), bag(h));
  }

  /** 7460 i8 bag key: drills the next hole for 100 gold a hole, up to MAX_HOLES. */
  static void drill(Session c, int key) {
    Hero h = c.hero;
    int type = bagType(h, key);
    if (type < 0 || items.get(type).kind != 1) { c.send(text("Ch\u1ec9 trang b\u1ecb m\u1edbi \u0111\u1ee5c l\u1ed7 \u0111\u01b0\u1ee3c.")); return; }
    byte[] holes = h.holes.computeIfAbsent(type, t -> new byte[15]);
    int n = 0;
    while (n < holes.length && holes[n] != 0) n++;
    if (n >= MAX_HOLES) { c.send(text("Trang b\u1ecb \u0111\u00e3 \u0111\u01b0\u1ee3c \u0111\u1ee5c l\u1ed7 t\u1edbi l\u1ed7 cao nh\u1ea5t, kh\u00f4ng th\u1ec3 \u0111\u1ee5c th\u00eam!")); return; }
    int cost = 100 * (n + 1);
    if (h.gold < cost) { c.send(text("Kh\u00f4ng \u0111\u1ee7 v\u00e0ng! C\u1ea7n " + cost + " v\u00e0ng.")); return; }
    h.gold -= cost;
    holes[n] = 1;
    c.send(new Msg(1027).b(2).i(-cost), text("\u0110\u00e3 \u0111\u1ee5c l\u1ed7 th\u1ee9 " + (n + 1) + " cho " + items.get(type).name + ", -" + cost + " v\u00e0ng."), bag(h));
  }

  /**
   * 7461 (ActionPanel.a(slot, step, gem, hole)): i8 step, i32 gem, i8 bag key of the equipment,
   * i8 hole. Step 3 sets a gem of the bag into an open hole, 2 takes the gem of a hole back, 4 cancels.
   */
  static void inlay(Session c, byte step, int gem, int key, int hole) {
    Hero h = c.hero;
    if (step == 4) { c.send(text("\u0110\u00e3 h\u1ee7y kh\u1ea3m tinh th\u1ea1ch.")); return; }
    int type = bagType(h, key);
    byte[] holes = type < 0 ? null : h.holes.get(type);
    if (holes == null || hole < 0 || hole >= holes.length) { c.send(text("Trang b\u1ecb ch\u01b0a c\u00f3 l\u1ed7 n\u00e0y.")); return; }
    if (step == 3) {
      if (holes[hole] != 1) { c.send(text("L\u1ed7 n\u00e0y kh\u00f4ng kh\u1ea3m \u0111\u01b0\u1ee3c.")); return; }
      if (!items.containsKey(gem) || items.get(gem).kind != 3 || !h.bag.containsKey(gem)) { c.send(text("H\u00e3y ch\u1ecdn tinh th\u1ea1ch.")); return; }
      if (h.bag.merge(gem, -1, Integer::sum) <= 0) h.bag.remove(gem);
      holes[hole] = 2;
      c.send(text("\u0110\u00e3 kh\u1ea3m " + items.get(gem).name + " v\u00e0o l\u1ed7 " + (hole + 1) + "."), bag(h));
    } else if (step == 2) {
      if (holes[hole] < 2) { c.send(text("L\u1ed7 n\u00e0y ch\u01b0a kh\u1ea3m tinh th\u1ea1ch.")); return; }
      holes[hole] = 1;
      h.bag.merge(401, 1, Integer::sum);
      c.send(text("\u0110\u00e3 t\u00e1ch tinh th\u1ea1ch ra kh\u1ecfi l\u1ed7 " + (hole + 1) + "."), bag(h));
    } else c.send(text("Kh\u1ea3m tinh th\u1ea1ch: b\u01b0\u1edbc " + step + " kh\u00f4ng c\u00f3."));
  }

  static int bagType(Hero h, int key) {
    int i = 0;
    for (int t : h.bag.keySet()) if (i++ == key) return t;
    return -1;
  }

  /** 11525: a drop within 4 tiles goes into the bag; one already taken or out of reach is refused. */
  static void pickUp(Session c, int dropId) {
    Hero h = c.hero;
    int[] drop = null;
    for (int[] d : drops) if (d[0] == dropId && d[1] == h.map) drop = d;
    if (drop == null) { c.send(text("V\u1eadt ph\u1ea9m kh\u00f4ng c\u00f2n.")); return; }
    if (Math.abs(h.x - drop[2]) + Math.abs(h.y - drop[3]) > 4) { c.send(text("V\u1eadt ph\u1ea9m \u1edf qu\u00e1 xa.")); return; }
    drops.remove(drop);
    h.bag.merge(drop[4], 1, Integer::sum);
    c.send(text("Nh\u1eadn \u0111\u01b0\u1ee3c " + items.get(drop[4]).name + " x1"), bag(h));
  }

  /** 11526: the map's chest gives a hero within 4 tiles 100 gold and a B\u00ecnh Ph\u00e1p L\u1ef1c, once per hero. */
  static void openChest(Session c, int id) {
    Hero h = c.hero;
    int[] chest = maps.get(h.map).chest;
    if (chest == null || chest[0] != id || h.chests.contains(id)) { c.send(text("R\u01b0\u01a1ng \u0111\u00e3 m\u1edf.")); return; }
    if (Math.abs(h.x - chest[1]) + Math.abs(h.y - chest[2]) > 4) { c.send(text("R\u01b0\u01a1ng \u1edf qu\u00e1 xa.")); return; }
    h.chests.add(id);
    h.gold += 100;
    h.bag.merge(102, 1, Integer::sum);
    c.send(new Msg(1027).b(2).i(100), text("Nh\u1eadn \u0111\u01b0\u1ee3c " + items.get(102).name + " x1"), bag(h));
  }

  /** 11527: the map's gate takes a hero within 4 tiles to the spawn of the map it leads to. */
  static void useGate(Session c, int id) {
    Hero h = c.hero;
    int[] gate = maps.get(h.map).gate;
    if (gate == null || gate[0] != id) { c.send(text("Kh\u00f4ng c\u00f3 c\u1ed5ng n\u00e0y.")); return; }
    if (Math.abs(h.x - gate[1]) + Math.abs(h.y - gate[2]) > 4) { c.send(text("C\u1ed5ng \u1edf qu\u00e1 xa.")); return; }
    travel(c, maps.get((short) gate[3]));
  }

  static void useItem(Session c, int itemType) {
    Hero h = c.hero;
    if (!h.bag.containsKey(itemType)) { c.send(text("Kh\u00f4ng c\u00f3 v\u1eadt ph\u1ea9m n\u00e0y.")); return; }
    Item it = items.get(itemType);
    if (it.kind != 0) { c.send(text("Kh\u00f4ng th\u1ec3 s\u1eed d\u1ee5ng.")); return; }
    if (h.bag.merge(itemType, -1, Integer::sum) <= 0) h.bag.remove(itemType);
    // 7186 / 7189: the new hp or mp (10758 would take the hero off the map); 7436: the item's timer on the quick bar
    int hp = h.hp, mp = h.mp;
    if (itemType == 101) h.hp = Math.min(h.hpMax, h.hp + 50); else h.mp = Math.min(h.mpMax, h.mp + 30);
    Msg gain = itemType == 101 ? new Msg(7186).b(2).i(h.id).i(h.hp).i(h.hp - hp).b(1).b(0) : new Msg(7189).b(2).i(h.id).i(h.mp).b(1);
    c.send(gain, bag(h), new Msg(7436).i(itemType).b(POTION_DELAY));
  }

  /** action 2 use, 5 drop (key = the page's list row). */
  /**
   * The bag pages' requests: 7451 page 36, 7452 page 39, 7453 page 37, 7454 page 38 (i8 action, i32 key,
   * i32 item). Action 2 uses, 3 discards, 5 sorts; on page 37 (7453) 3 sorts and 2 discards.
   */
  static void bagAction(Session c, int request, byte action, int key, int item) {
    Hero h = c.hero;
    int list = request == 7451 ? 2 : request == 7452 ? 5 : request == 7453 ? 3 : 4;
    boolean sort = request == 7453 ? action == 3 : action == 5, discard = request == 7453 ? action == 2 : action == 3;
    if (sort) {
      Map<Integer, Integer> sorted = new java.util.TreeMap<>(h.bag);
      h.bag.clear(); h.bag.putAll(sorted);
      c.send(text("\u0110\u00e3 s\u1eafp x\u1ebfp h\u00e0nh trang."), tabList(h, list));
      return;
    }
    int type = listType(h, list, key);
    if (type < 0) { c.send(text("\u00d4 tr\u1ed1ng.")); return; }
    if (discard) { h.bag.remove(type); h.holes.remove(type); c.send(text("\u0110\u00e3 v\u1ee9t b\u1ecf " + items.get(type).name), tabList(h, list)); return; }
    if (action == 2) { useItem(c, type); c.send(tabList(h, list)); return; }   // the open page's list as it is now
    c.send(tabList(h, list));
  }

  static void questAction(Session c, short type, DataInputStream r) throws IOException {
    Hero h = c.hero;
    byte kind = r.readByte();
    int id = r.readInt();
    if (!h.quests.contains(id)) { c.send(text("Kh\u00f4ng c\u00f3 nhi\u1ec7m v\u1ee5 n\u00e0y.")); return; }
    int kills = h.questKills.getOrDefault(id, 0);
    if (type == 3860) {                      // the log's "Ki\u1ec3m Tra": 1 the quest's detail (3856 mode 1), 2 its reward tables
      c.send(kind == 1 ? questInfo(h) : questRewards());
      return;
    }
    // 3861 kind 1 (the log's "Truy\u1ec1n T\u1ed1ng") and 3863 kind 3 (a row of the log's second tab): to the quest's NPC
    if ((type == 3861 && kind == 1) || (type == 3863 && kind == 3)) {
      c.send(new Msg(3859).i(QUEST_NPC_X).i(QUEST_NPC_Y));
      placeAction(c, (byte) 7, (short) 1, QUEST_NPC);
      return;
    }
    if (type == 3863 && kind == 2) {         // the log's "T\u1eeb B\u1ecf": the quest and its kills are dropped, the new list (3847)
      h.quests.remove(Integer.valueOf(id));
      h.questKills.remove(id);
      c.send(text("\u0110\u00e3 t\u1eeb b\u1ecf nhi\u1ec7m v\u1ee5 " + QUEST_NAME + "."), questList(h));
      return;
    }
    c.send(text("Nhi\u1ec7m v\u1ee5: l\u1ec7nh " + kind + " kh\u00f4ng c\u00f3 t\u00e1c d\u1ee5ng."));
  }

  static final int QUEST_NPC = 5002, QUEST_NPC_X = 12, QUEST_NPC_Y = 8;   // the village elder gives quest 1

  /** 3862 (quest, goal) from the quest page's OK on an unfinished goal: quest 1's goal 1 (any 3 kills) moves the hero beside a live monster of its map. */
  static void questWarp(Session c, int quest, int goal) {
    Hero h = c.hero;
    if (!h.quests.contains(quest) || goal != 1) { c.send(text("Kh\u00f4ng c\u00f3 m\u1ee5c ti\u00eau n\u00e0y.")); return; }
    if (h.questKills.getOrDefault(quest, 0) >= 3) { c.send(text("M\u1ee5c ti\u00eau \u0111\u00e3 ho\u00e0n th\u00e0nh.")); return; }
    GameMap g = maps.get(h.map);
    Monster to = null;
    for (Monster mo : g.monsters) if (mo.hp > 0 && to == null) to = mo;
    if (to == null) { c.send(text("Kh\u00f4ng c\u00f2n qu\u00e1i n\u00e0o \u1edf \u0111\u00e2y.")); return; }
    for (Session s : onMap(h.map, c)) s.send(new Msg(7185).b(2).i(h.id).b(1));
    c.inWorld = false;
    h.x = (byte) (to.x - 1); h.y = to.y;
    c.send(new Msg(3859).i(to.x).i(to.y), mapMessage(g, h.x, h.y));
  }

  /** 3847: the hero's accepted quests (id, kind, name, done, 1: its NPC can be reached with Truy\u1ec1n T\u1ed1ng), sent on entering a map. */
  static Msg questList(Hero h) {
    Msg m = new Msg(3847).b(h.quests.size());
    for (int q : h.quests) m.i(q).s(1).u(QUEST_NAME).b(h.questKills.getOrDefault(q, 0) >= 3 ? 1 : 0).b(1);
    return m;
  }

  /** 3843: where each accepted quest is handed in (id, name, place), for the log's second tab. */
  static Msg questPlaces(Hero h) {
    Msg m = new Msg(3843).b(h.quests.size());
    for (int q : h.quests) m.i(q).u(QUEST_NAME).u("Tr\u01b0\u1edfng L\u00e0ng (" + QUEST_NPC_X + "," + QUEST_NPC_Y + ")");
    return m;
  }

  // ---- friends, party, guild, mail, ranking ---------------------------------------------------

  /** 23818 from the friend pages and player popups: action 2 adds the name to list kind (1 friends, 2 blacklist, 3 enemies), 24323 answers; 3 ("X\u00f3a") removes it, 24322 answers with the list. */
  static void friend(Session c, byte action, byte kind, String name) {
    Hero h = c.hero;
    Hero other = findHero(name);
    if (other == null || other == h) { c.send(text("Kh\u00f4ng t\u00ecm th\u1ea5y ng\u01b0\u1eddi ch\u01a1i.")); return; }
    List<String> list = relations(h, kind);
    if (action != 2) {
      if (!list.remove(other.name)) { c.send(text(other.name + " kh\u00f4ng c\u00f3 trong danh s\u00e1ch.")); return; }
      c.send(text("\u0110\u00e3 x\u00f3a " + other.name), relationList(h, kind));
      return;
    }
    if (list.contains(other.name)) { c.send(text(other.name + " \u0111\u00e3 c\u00f3 trong danh s\u00e1ch.")); return; }
    list.add(other.name);
    c.send(new Msg(24323).b(kind).i(other.id).u(other.name).b(0).b(other.level).b(0));
  }

  static List<String> relations(Hero h, byte kind) { return kind == 2 ? h.blocked : kind == 3 ? h.enemies : h.friends; }

  /** 24322: i8 tab, i16 n, n x {i32 id, UTF name, i8 online, then i8 rank, i8 level, i8 leader when online, else two i8}. */
  static Msg relationList(Hero h, byte kind) {
    List<String> list = relations(h, kind);
    Msg m = new Msg(24322).b(kind).s(list.size());
    for (String f : list) {
      Hero o = findHero(f);
      boolean on = o != null && o.session != null;
      m.i(o == null ? 0 : o.id).u(f).b(on ? 1 : 0);
      if (on) m.b(0).b(o.level).b(0); else m.b(0).b(0);
    }
    return m;
  }

  static Msg friends(Hero h) {
    Msg m = new Msg(23817).b(h.friends.size());
    for (String f : h.friends) {
      Hero o = findHero(f);
      m.b(1).i(o == null ? 0 : o.id).u("B\u1ea1n B\u00e8").u(f).u("").u("").b(o != null && o.session != null ? 1 : 0).b(0);
    }
    return m;
  }

  static Hero pendingInviter(Hero h) {
    for (Hero o : heroes.values()) if (o.session != null && o.session.hero == o && invites.get(o.id) != null && invites.get(o.id) == h.id) return o;
    return null;
  }

  static final Map<Integer, Integer> invites = new HashMap<>();

  static void partyInvite(Session c, String name) {
    Hero h = c.hero, other = findHero(name);
    if (other == null || other.session == null || other == h) { c.send(text("Ng\u01b0\u1eddi ch\u01a1i kh\u00f4ng tr\u1ef1c tuy\u1ebfn.")); return; }
    if (h.party != null && h.party != h && !h.assistant) { c.send(text("Ch\u1ec9 \u0111\u1ed9i tr\u01b0\u1edfng m\u1edbi m\u1eddi \u0111\u01b0\u1ee3c ng\u01b0\u1eddi v\u00e0o \u0111\u1ed9i.")); return; }
    if (other.party != null) { c.send(text(other.name + " \u0111\u00e3 c\u00f3 t\u1ed5 \u0111\u1ed9i.")); return; }
    invites.put(h.id, other.id);
    other.session.send(new Msg(3074).u(h.name + " m\u1eddi b\u1ea1n v\u00e0o t\u1ed5 \u0111\u1ed9i."));
    c.send(text("\u0110\u00e3 m\u1eddi " + other.name + " v\u00e0o t\u1ed5 \u0111\u1ed9i."));
  }

  static void partyAnswer(Session c, byte answer) {
    Hero h = c.hero, inviter = pendingInviter(h);
    if (inviter == null) return;
    invites.remove(inviter.id);
    if (answer == 0) { inviter.session.send(text(h.name + " t\u1eeb ch\u1ed1i l\u1eddi m\u1eddi.")); return; }
    if (h.party != null) { c.send(text("B\u1ea1n \u0111\u00e3 c\u00f3 t\u1ed5 \u0111\u1ed9i.")); return; }
    Hero leader = inviter.party == null ? inviter : inviter.party;
    List<Hero> before = partyOf(leader);
    inviter.party = leader;
    h.party = leader;
    // a new party: the list to both; a third member: the list to him, 3076 to the others
    if (before.isEmpty()) { for (Hero m : partyOf(leader)) if (m.session != null) m.session.send(partyList(m)); return; }
    c.send(partyList(h));
    for (Hero m : before) if (m.session != null) m.session.send(member(new Msg(3076), h));
  }

  /** The party of leader, the leader first. */
  static List<Hero> partyOf(Hero leader) {
    List<Hero> list = new ArrayList<>();
    for (Hero o : heroes.values()) if (o.party == leader) { if (o == leader) list.add(0, o); else list.add(o); }
    return list;
  }

  static byte partyRole(Hero o) { return (byte) (o.party == o ? 3 : o.assistant ? 2 : 1); }

  /** A member as 3075/3076 give him: i8 seat (side 1 or 2: the page's tab), i32 id, UTF name, i8 rank, i8 leader, i16 level, i8 role. */
  static Msg member(Msg m, Hero o) {
    return m.b(o.seat).i(o.id).u(o.name).b(partyRole(o)).b(o.party == o ? 1 : 0).s(o.level).b(partyRole(o));
  }

  /** 3075: i8 n, n members, each followed by i8 online; the own role becomes the client's teamType (3 leader, 2 assistant, 1 member). */
  static Msg partyList(Hero h) {
    List<Hero> list = h.party == null ? new ArrayList<>() : partyOf(h.party);
    Msg m = new Msg(3075).b(list.size());
    for (Hero o : list) member(m, o).b(o.session != null ? 1 : 0);
    return m;
  }

  /** Leaving: a member is gone for the rest (3077); the leader leaving, or the last but one, ends the party (3079 to all). */
  static void leaveParty(Hero h) {
    if (h.party == null) return;
    if (h.party == h) { disband(h); return; }
    removeFromParty(h, "B\u1ea1n \u0111\u00e3 r\u1eddi t\u1ed5 \u0111\u1ed9i.");
  }

  static void removeFromParty(Hero o, String why) {
    Hero leader = o.party;
    o.party = null;
    o.assistant = false;
    o.seat = 1;
    if (o.session != null) o.session.send(new Msg(3079).u(why));
    List<Hero> rest = partyOf(leader);
    if (rest.size() < 2) { disband(leader); return; }
    for (Hero m : rest) if (m.session != null) m.session.send(new Msg(3077).i(o.id));
  }

  static void disband(Hero leader) {
    for (Hero m : partyOf(leader)) {
      m.party = null;
      m.assistant = false;
      m.seat = 1;
      if (m.session != null) m.session.send(new Msg(3079).u("T\u1ed5 \u0111\u1ed9i \u0111\u00e3 gi\u1ea3i t\u00e1n."));
    }
  }

  /** 3085 from the party page: 5 hands the lead over, 3 appoints and 4 removes the assistant, 7 sends a member away (3078 kind 2 tells the new roles). */
  /** 3085 command 6, the page's "V\u1ecb Tr\u00ed \u0110\u1ed9i Vi\u00ean": the member moves to the other side (tab); the leader moves anyone, the assistant plain members; 3078 kind 1 tells all. */
  static void partySeat(Session c, Hero o) {
    Hero h = c.hero, leader = h.party;
    if (o == null || leader == null || o.party != leader) { c.send(text("Kh\u00f4ng c\u00f3 th\u00e0nh vi\u00ean n\u00e0y trong \u0111\u1ed9i.")); return; }
    if (leader != h && !(h.assistant && partyRole(o) == 1)) { c.send(text("Ch\u1ec9 \u0111\u1ed9i tr\u01b0\u1edfng m\u1edbi l\u00e0m \u0111\u01b0\u1ee3c vi\u1ec7c n\u00e0y.")); return; }
    o.seat = (byte) (3 - o.seat);
    for (Hero m : partyOf(leader)) if (m.session != null) m.session.send(new Msg(3078).b(1).i(o.id).s(o.seat));
  }

  static void partyCommand(Session c, byte cmd, Hero o) {
    if (cmd == 6) { partySeat(c, o); return; }
    Hero h = c.hero, leader = h.party;
    if (o == null || leader == null || o.party != leader || o == h) { c.send(text("Kh\u00f4ng c\u00f3 th\u00e0nh vi\u00ean n\u00e0y trong \u0111\u1ed9i.")); return; }
    if (cmd == 7 && (leader == h || h.assistant && partyRole(o) == 1)) { removeFromParty(o, "B\u1ea1n \u0111\u00e3 b\u1ecb m\u1eddi kh\u1ecfi t\u1ed5 \u0111\u1ed9i."); return; }
    if (leader != h || cmd != 5 && cmd != 3 && cmd != 4) { c.send(text("Ch\u1ec9 \u0111\u1ed9i tr\u01b0\u1edfng m\u1edbi l\u00e0m \u0111\u01b0\u1ee3c vi\u1ec7c n\u00e0y.")); return; }
    List<Hero> all = partyOf(leader);
    List<Msg> changes = new ArrayList<>();
    if (cmd == 5) {
      for (Hero m : all) m.party = o;
      o.assistant = false;
      changes.add(new Msg(3078).b(2).i(o.id).s(3));
      changes.add(new Msg(3078).b(2).i(h.id).s(1));
    } else {
      o.assistant = cmd == 3;
      changes.add(new Msg(3078).b(2).i(o.id).s(partyRole(o)));
    }
    for (Hero m : all) if (m.session != null) for (Msg x : changes) m.session.send(x);
  }

  static void guildInvite(Session c, String name) {
    Hero h = c.hero, other = findHero(name);
    if (other == null || other.session == null || other == h) { c.send(text("Ng\u01b0\u1eddi ch\u01a1i kh\u00f4ng tr\u1ef1c tuy\u1ebfn.")); return; }
    if (h.guild.length() == 0) { c.send(text("B\u1ea1n ch\u01b0a c\u00f3 bang h\u1ed9i.")); return; }
    if (other.guild.length() > 0) { c.send(text(other.name + " \u0111\u00e3 c\u00f3 bang h\u1ed9i.")); return; }
    guildInvites.put(other.id, h.guild);
    // 2565: i32 inviter, UTF inviter, i32 guild id, UTF guild -> dialog 12, answered with 10767
    other.session.send(new Msg(2565).i(h.id).u(h.name).i(h.guild.hashCode() & 0xffffff).u(h.guild));
    c.send(text("\u0110\u00e3 m\u1eddi " + other.name + " v\u00e0o bang h\u1ed9i."));
  }

  static final Map<Integer, String> guildInvites = new HashMap<>();   // invited hero id -> guild

  /** The elder's "L\u1eadp Bang H\u1ed9i" form: a free name founds the guild with the hero as its master. */
  static void foundGuild(Session c, String name) {
    Hero h = c.hero;
    c.talking = null;
    if (h.guild.length() > 0) { c.send(text("B\u1ea1n \u0111\u00e3 c\u00f3 bang h\u1ed9i.")); return; }
    if (guilds.containsKey(name)) { c.send(text("T\u00ean bang h\u1ed9i \u0111\u00e3 t\u1ed3n t\u1ea1i.")); return; }
    joinGuild(c, name);
  }

  static void guildAnswer(Session c, byte answer) {
    Hero h = c.hero;
    String g = guildInvites.remove(h.id);
    if (g == null || !guilds.containsKey(g)) { c.send(text("L\u1eddi m\u1eddi \u0111\u00e3 h\u1ebft h\u1ea1n.")); return; }
    Hero master = findHero(guilds.get(g).get(0));
    if (answer == 0) { if (master != null && master.session != null) master.session.send(text(h.name + " t\u1eeb ch\u1ed1i v\u00e0o bang.")); return; }
    if (h.guild.length() > 0) { c.send(text("B\u1ea1n \u0111\u00e3 c\u00f3 bang h\u1ed9i.")); return; }
    joinGuild(c, g);
    for (String n : guilds.get(g)) { Hero o = findHero(n); if (o != null && o != h && o.session != null) o.session.send(text(h.name + " \u0111\u00e3 gia nh\u1eadp " + g + ".")); }
  }

  /** The hero joins (or founds) guild g: 1025 carries the guild title, 2562 the own rank (3 master, 1 member), 2568 the guild's name and size. */
  static void joinGuild(Session c, String g) {
    Hero h = c.hero;
    h.guild = g;
    guilds.computeIfAbsent(g, k -> new ArrayList<>()).add(h.name);
    c.send(stats(h), new Msg(2562).b(guildRank(h)), guildInfo(h));
  }

  static byte guildRank(Hero h) { return h.guild.length() == 0 ? 0 : rankIn(h.guild, h.name); }

  /** A member's rank: the first name is the master (3), a deputy 2 (a master who handed the guild over), else 1. */
  static byte rankIn(String g, String name) { return (byte) (guilds.get(g).get(0).equals(name) ? 3 : deputies.contains(name) ? 2 : 1); }

  static final List<String> deputies = new ArrayList<>();
  static final Map<String, Integer> guildLevels = new HashMap<>();           // guild -> level (1 when missing)
  static final int[] GUILD_COSTS = {300, 600}, GUILD_SIZES = {20, 30};       // the upgrade from level 1 and 2: gold, members

  static int guildLevel(String g) { return guildLevels.getOrDefault(g, 1); }

  /** 2568: UTF name, UTF note, i8 level, i16 members. */
  static Msg guildInfo(Hero h) {
    return new Msg(2568).u(h.guild).u("\nBang ch\u1ee7: " + guilds.get(h.guild).get(0) + "\nC\u1ea5p: ").b(guildLevel(h.guild)).s(guilds.get(h.guild).size());
  }

  static final int GUILD_PAGE_ROWS = 10;

  /**
   * 2564, the guild page (34): i8 n + n x i32 costs and i8 n + n x i16 sizes (the upgrade table), i8 level, i8 own rank, i16 members,
   * i16 0, i8 page, i8 pages, i8 rows, rows x {i32 id, UTF name, i8 rank, i8 online, when online i8 rank, i8 level, i8 master}.
   */
  static Msg guildPage(Hero h, int page) {
    if (h.guild.length() == 0) return text("B\u1ea1n kh\u00f4ng tham gia b\u1ea5t k\u1ef3 bang h\u1ed9i n\u00e0o!");
    List<String> names = guilds.get(h.guild);
    int pages = Math.max(1, (names.size() + GUILD_PAGE_ROWS - 1) / GUILD_PAGE_ROWS);
    page = Math.max(1, Math.min(page, pages));
    List<String> rows = names.subList((page - 1) * GUILD_PAGE_ROWS, Math.min(names.size(), page * GUILD_PAGE_ROWS));
    Msg m = new Msg(2564).b(GUILD_COSTS.length);
    for (int x : GUILD_COSTS) m.i(x);
    m.b(GUILD_SIZES.length);
    for (int x : GUILD_SIZES) m.s(x);
    m.b(guildLevel(h.guild)).b(guildRank(h)).s(names.size()).s(0).b(page).b(pages).b(rows.size());
    for (String n : rows) {
      Hero o = findHero(n);
      byte rank = rankIn(h.guild, n);
      boolean on = o != null && o.session != null;
      m.i(o == null ? 0 : o.id).u(n).b(rank).b(on ? 1 : 0);
      if (on) m.b(rank).b(o.level).b(rank == 3 ? 1 : 0);
    }
    return m;
  }

  /**
   * 2575 from the guild page's confirmations: 0 leave (a master only when alone: the guild ends), 1 hand the mastership
   * to a member (the old master becomes deputy, rank 2), 2 demote a deputy, 3 remove a member (the master anyone,
   * a deputy plain members), 4 upgrade the guild for GUILD_COSTS gold. Those who go get 2563; everyone left gets
   * 1025 and 2562 (ranks) and 2567 (refresh the open page), 2569 after an upgrade.
   */
  static void guildAction(Session c, byte action, int memberId) {
    Hero h = c.hero, o = heroes.get(memberId);
    if (h.guild.length() == 0) { c.send(text("B\u1ea1n kh\u00f4ng tham gia b\u1ea5t k\u1ef3 bang h\u1ed9i n\u00e0o!")); return; }
    String g = h.guild;
    List<String> names = guilds.get(g);
    byte rank = guildRank(h);
    String deny = "B\u1ea1n kh\u00f4ng c\u00f3 th\u1ea9m quy\u1ec1n!";
    if (action == 0) {
      if (rank == 3 && names.size() > 1) { c.send(text("Bang ch\u1ee7 kh\u00f4ng th\u1ec3 r\u1eddi bang khi c\u00f2n th\u00e0nh vi\u00ean.")); return; }
      leaveGuild(h, "B\u1ea1n \u0111\u00e3 r\u1eddi kh\u1ecfi bang " + g + ".");
    } else if (action == 4) {
      int level = guildLevel(g);
      if (rank != 3) { c.send(text(deny)); return; }
      if (level > GUILD_COSTS.length) { c.send(text("Bang h\u1ed9i \u0111\u00e3 \u0111\u1ea1t t\u1edbi c\u1ea5p \u0111\u1ed9 t\u1ed1i \u0111a!")); return; }
      if (h.gold < GUILD_COSTS[level - 1]) { c.send(text("Kh\u00f4ng \u0111\u1ee7 v\u00e0ng!")); return; }
      h.gold -= GUILD_COSTS[level - 1];
      guildLevels.put(g, level + 1);
      c.send(new Msg(1027).b(2).i(-GUILD_COSTS[level - 1]));
    } else {
      if (o == null || o == h || !g.equals(o.guild)) { c.send(text("Kh\u00f4ng c\u00f3 th\u00e0nh vi\u00ean n\u00e0y trong bang.")); return; }
      byte theirs = guildRank(o);
      if (action == 1 && rank == 3) {
        names.remove(o.name);
        names.add(0, o.name);
        deputies.remove(o.name);
        deputies.add(h.name);
      } else if (action == 2 && rank == 3 && theirs == 2) {
        deputies.remove(o.name);
      } else if (action == 3 && (rank == 3 || rank == 2 && theirs == 1)) {
        leaveGuild(o, "B\u1ea1n \u0111\u00e3 b\u1ecb x\u00f3a kh\u1ecfi bang " + g + ".");
      } else {
        c.send(text(deny));
        return;
      }
    }
    if (!guilds.containsKey(g)) return;
    for (String n : guilds.get(g)) {
      Hero m = findHero(n);
      if (m == null || m.session == null) continue;
      m.session.send(stats(m), new Msg(2562).b(guildRank(m)), new Msg(2567));
      if (action == 4) m.session.send(new Msg(2569).b(guildLevel(g)).s(guilds.get(g).size()), text("Bang h\u1ed9i \u0111\u00e3 l\u00ean c\u1ea5p " + guildLevel(g) + "."));
    }
  }

  /** h leaves his guild (2563 and his stats); the last member leaving ends the guild. */
  static void leaveGuild(Hero h, String why) {
    List<String> names = guilds.get(h.guild);
    names.remove(h.name);
    deputies.remove(h.name);
    if (names.isEmpty()) { guilds.remove(h.guild); guildLevels.remove(h.guild); }
    h.guild = "";
    if (h.session != null) h.session.send(new Msg(2563), text(why), stats(h));
  }

  static void sendMail(Session c, short type, DataInputStream r) throws IOException {
    r.readInt(); r.readByte(); r.readInt();
    if (type == 11533) r.readByte();
    deliverMail(c, r.readUTF(), "Th\u01b0", "");
  }

  static void deliverMail(Session c, String to, String title, String body) {
    Hero target = findHero(to);
    if (target == null) { c.send(text("Ng\u01b0\u1eddi nh\u1eadn kh\u00f4ng t\u1ed3n t\u1ea1i.")); return; }
    target.mail.add(new Mail(c.hero.name, title, body, -1, 0, 0));
    c.send(text("\u0110\u00e3 g\u1eedi th\u01b0 t\u1edbi " + target.name));
    if (target.session != null) target.session.send(text("B\u1ea1n c\u00f3 th\u01b0 m\u1edbi t\u1eeb " + c.hero.name));
  }

  static Msg mailList(Hero h) {
    StringBuilder sb = new StringBuilder("H\u1ed9p th\u01b0 (" + h.mail.size() + "):");
    for (Mail m : h.mail) sb.append("\n").append(m.from).append(": ").append(m.title).append(" ").append(m.text);
    return text(sb.toString());
  }

  /** 23817, the letters of page -36: i8 n, n x {i8 kind (0 system: the page offers no reply, 1 player), i32 id, UTF title, UTF sender, UTF text, UTF date, i8 read, i8 marked}. */
  static Msg letters(Hero h) {
    Msg m = new Msg(23817).b(h.mail.size());
    for (int i = 0; i < h.mail.size(); i++) {
      Mail x = h.mail.get(i);
      m.b(findHero(x.from) == null ? 0 : 1).i(i).u(x.title).u(x.from).u(x.text + (x.attached() ? " (" + x.attachment() + ")" : "")).u("").b(0).b(0);
    }
    return m;
  }

  /** 11537, page -36's "X\u00f3a": the letter (its index, the id 23817 gave) goes unless it still carries something; the new list follows. */
  static void mailDelete(Session c, int id) {
    List<Mail> all = c.hero.mail;
    if (id < 0 || id >= all.size()) { c.send(text("Th\u01b0 kh\u00f4ng t\u1ed3n t\u1ea1i.")); return; }
    if (all.get(id).attached()) { c.send(text("Th\u01b0 c\u00f2n \u0111\u00ednh k\u00e8m " + all.get(id).attachment() + ", h\u00e3y nh\u1eadn tr\u01b0\u1edbc khi x\u00f3a.")); return; }
    all.remove(id);
    c.send(text("\u0110\u00e3 x\u00f3a th\u01b0."), letters(c.hero));
  }

  /** A letter: sender, title, text and what it carries (item type or -1, count, gold). */
  static final class Mail {
    String from, title, text; int item, count, gold;
    Mail(String f, String t, String x, int item, int count, int gold) { from = f; title = t; text = x; this.item = item; this.count = count; this.gold = gold; }
    boolean attached() { return item >= 0 || gold > 0; }
    String attachment() { return gold > 0 ? gold + " v\u00e0ng" : item >= 0 ? items.get(item).name + " x" + count : ""; }
  }

  static final int MAILBOX = 800000, MAIL_SEND = 800001, MAIL_ROWS = 5;

  /** The mailbox NPC's first menu (type 1): the inbox and the letter form (the client opens -42 for MAIL_SEND itself). */
  static Msg mailMenu(Session c, Npc n) {
    c.menuIds = new int[] {MAILBOX, MAIL_SEND};
    c.page = 0;
    return dialog(n, 1, 1).b(2).i(MAILBOX).s(0).u("H\u1ed9p Th\u01b0 \u0110\u1ebfn").b(0).i(MAIL_SEND).s(5).u("G\u1eedi Th\u01b0").b(0);
  }

  /**
   * Type 11 (PacketHandler.readNpcDialog, kind 16 -> page -47): i16 page, i8 n, n x {i32 id, UTF text, UTF sender,
   * UTF title, i8 type (2 system, 0 player), UTF reply title, i8 0, i16 icon (-1 nothing attached), UTF attachment,
   * i8 0, i16 1}, then the labels (the client keeps rows 0, 1, 2, 4, 5).
   */
  static Msg mailbox(Session c) {
    List<Mail> all = c.hero.mail;
    int pages = Math.max(1, (all.size() + MAIL_ROWS - 1) / MAIL_ROWS);
    c.mailPage = Math.floorMod(c.mailPage, pages);
    int from = c.mailPage * MAIL_ROWS, n = Math.min(MAIL_ROWS, all.size() - from);
    Msg m = dialog(c.talking, 2, 11).s(c.mailPage).b(n);
    for (int i = 0; i < n; i++) {
      Mail x = all.get(from + i);
      m.i(from + i).u(x.text).u(x.from).u(x.title).b(findHero(x.from) == null ? 2 : 0).u("Re: " + x.title).b(0)
          .s(!x.attached() ? -1 : x.gold > 0 ? 1 : x.item).u(x.attachment()).b(0).s(1);
    }
    if (n > 0) m.b(6);
    if (n > 0) for (String l : new String[] {"Ki\u1ec3m Tra", "Nh\u1eadn", "Trang K\u1ebf", "Tr\u1ea3 L\u1eddi", "Trang Cu\u1ed1i", "X\u00f3a"}) m.u(l).b(0);
    return m;
  }

  /**
   * 6674 on the mailbox page: 4 read, 0 claim, 1 last page, 2 next page, 3 delete. The request names no letter
   * (offset is the popup's scroll), so claim takes the letter at that row of the page if it carries something,
   * else the first that does; delete takes the first letter of the page that carries nothing.
   */
  static void mailAction(Session c, short action, short offset) {
    Hero h = c.hero;
    int from = c.mailPage * MAIL_ROWS, to = Math.min(h.mail.size(), from + MAIL_ROWS);
    switch (action) {
      case 4: return;                                                          // read: the client shows the letter itself
      case 1: c.mailPage = -1; c.send(mailbox(c)); return;
      case 2: c.mailPage++; c.send(mailbox(c)); return;
      case 0: {
        Mail x = from + offset < to && h.mail.get(from + offset).attached() ? h.mail.get(from + offset) : null;
        for (int i = from; x == null && i < to; i++) if (h.mail.get(i).attached()) x = h.mail.get(i);
        if (x == null) { c.send(text("Kh\u00f4ng c\u00f3 t\u1ec7p \u0111\u00ednh k\u00e8m.")); return; }
        String got = x.attachment();
        if (x.gold > 0) { h.gold += x.gold; c.send(new Msg(1027).b(2).i(x.gold)); }
        if (x.item >= 0) { h.bag.merge(x.item, x.count, Integer::sum); c.send(bag(h)); }
        x.item = -1; x.gold = 0;
        c.send(text("\u0110\u00e3 nh\u1eadn " + got + "."));
        return;
      }
      case 3: {
        for (int i = from; i < to; i++) if (!h.mail.get(i).attached()) { Mail x = h.mail.remove(i); c.send(text("\u0110\u00e3 x\u00f3a th\u01b0 \"" + x.title + "\".")); return; }
        c.send(text("Kh\u00f4ng c\u00f3 th\u01b0 n\u00e0o \u0111\u1ec3 x\u00f3a."));
        return;
      }
      default: c.send(text("Y\u00eau c\u1ea7u th\u01b0 " + action + " kh\u00f4ng c\u00f3."));
    }
  }

  /** 23840 ranking (4 titles): i8 titles, titles x UTF, i8 n, n x {i8 place, UTF name, UTF note, i64 value, i32 id, i8 online}. */
  static Msg ranking() { return ranking(1); }

  /** Group 1 ranks the heroes by level, group 2 by gold. */
  static Msg ranking(int group) {
    List<Hero> list = new ArrayList<>(heroes.values());
    if (group == 2) list.sort((a, b) -> b.gold - a.gold);
    else list.sort((a, b) -> b.level != a.level ? b.level - a.level : b.exp - a.exp);
    int n = Math.min(10, list.size());
    Msg m = new Msg(23840).b(4).u("H\u1ea1ng").u("T\u00ean").u("C\u1ea5p").u(group == 2 ? "V\u00e0ng" : "\u0110i\u1ec3m").b(n);   // the page draws four column titles
    for (int i = 0; i < n; i++) { Hero o = list.get(i); m.b(i + 1).u(o.name).u("C\u1ea5p " + o.level).l(group == 2 ? o.gold : o.level).i(o.id).b(o.session != null ? 1 : 0); }
    return m;
  }

  /**
   * 23841 ranking categories: i8 n, n x {i8 id, UTF name, i8 value, i8 has children, [i8 m, m x {i8 id,
   * UTF name, i8 group, i8 has entries, [i8 k, k x {i8 id, UTF label, i8 value}]}]}. The client opens
   * category row p through its sub-list row p, so every category lists both boards; entry 0 of
   * group 1 is the friend request of the row popup.
   */
  static Msg rankCategories() {
    String[] names = {"C\u1ea5p \u0110\u1ed9", "T\u00e0i Ph\u00fa"};
    Msg m = new Msg(23841).b(names.length);
    for (int g = 1; g <= names.length; g++) {
      m.b(g).u(names[g - 1]).b(g).b(1).b(names.length);
      for (int sub = 1; sub <= names.length; sub++) m.b(sub).u(names[sub - 1]).b(sub).b(1).b(1).b(0).u("K\u1ebft B\u1ea1n").b(0);
    }
    return m;
  }

  // ---- area and world map -------------------------------------------------------------------------

  /** The regions of the world map; region n (1-based, GameMap.region) is REGIONS[n - 1]. */
  static final String[] REGIONS = {"\u0110\u1ed3ng B\u1eb1ng", "N\u00fai \u0110\u00e1"};

  /** 10761: 0 the area map of the hero's region, 5 the area map of region n (picked on the world map). */
  static void areaCommand(Session c, byte cmd, byte region) {
    byte r = cmd == 0 ? maps.get(c.hero.map).region : cmd == 5 ? region : 0;
    if (r < 1 || r > REGIONS.length) { c.send(new Msg(10775).b(0).u("Kh\u00f4ng c\u00f3 khu v\u1ef1c n\u00e0y.")); return; }
    c.send(areaMap(r));
  }

  /** 10775 mode 1: region name, region id, area image id and version, its size, then the region's maps as places (x, y, map id, name, label offset). */
  static Msg areaMap(byte region) {
    List<GameMap> list = new ArrayList<>();
    for (GameMap g : maps.values()) if (g.region == region) list.add(g);
    list.sort((a, b) -> a.id - b.id);
    Msg m = new Msg(10775).b(1).u(REGIONS[region - 1]).b(region).s(region).s(1).s(240).s(240).b(list.size());
    for (GameMap g : list) m.s(g.areaX).s(g.areaY).s(g.id).u(g.name).s(0).s(0);
    return m;
  }

  /** 7173 from the map popup, tick = the picked map: 1 look, 2 enter, 3 its NPCs, 4 the world map, 7 walk to NPC value. */
  static void placeAction(Session c, byte action, short tick, int value) {
    Hero h = c.hero;
    if (action == 4) {                                                             // 10784: image id, version, size, the regions in order
      Msg m = new Msg(10784).b(0).u("Th\u1ebf Gi\u1edbi").s(1).s(1).s(240).s(240).b(REGIONS.length);
      for (int i = 0; i < REGIONS.length; i++) m.b(i + 1).u(REGIONS[i]).s(70 + 100 * i).s(110);
      c.send(m);
      return;
    }
    GameMap g = maps.get(tick);
    if (g == null) { c.send(new Msg(10775).b(0).u("Kh\u00f4ng c\u00f3 b\u1ea3n \u0111\u1ed3 n\u00e0y.")); return; }
    if (action == 1) {
      int alive = 0;
      for (Monster mo : g.monsters) if (mo.hp > 0) alive++;
      c.send(new Msg(10776).s(tick).u(g.name + ": " + g.npcs.size() + " NPC, " + alive + " qu\u00e1i, c\u1ed5ng t\u1edbi " + maps.get((short) g.warp[2]).name + "."));
    } else if (action == 3) {
      Msg m = new Msg(10777).s(tick).s(g.npcs.size());
      for (Npc n : g.npcs) m.i(n.id).u(n.name).u(g.name).b(1).s(n.x).s(n.y);
      c.send(m);
    } else if (action == 2 || action == 7) {
      Npc target = null;
      for (Npc n : g.npcs) if (n.id == value) target = n;
      if (action == 7 && target == null) { c.send(text("Kh\u00f4ng t\u00ecm th\u1ea5y NPC.")); return; }
      if (g.id == h.map && action == 2) { c.send(text("B\u1ea1n \u0111\u00e3 \u1edf b\u1ea3n \u0111\u1ed3 n\u00e0y!")); return; }
      for (Session s : onMap(h.map, c)) s.send(new Msg(7185).b(2).i(h.id).b(1));
      c.inWorld = false;
      h.map = g.id;
      h.x = target == null ? g.spawnX : (byte) (target.x + 1); h.y = target == null ? g.spawnY : target.y;
      c.send(mapMessage(g, h.x, h.y));                                            // as a warp; then 10756 puts it on the map
    }
  }

  // ---- trade, duel, stall -----------------------------------------------------------------------

  static final Map<Integer, Integer> tradeAsks = new HashMap<>();               // asked hero id -> asking hero id

  static Hero near(Session c, int id) {
    Hero o = heroes.get(id);
    return o == null || o == c.hero || o.session == null || !o.session.inWorld || o.map != c.hero.map ? null : o;
  }

  static void tradeAsk(Session c, int id) {
    Hero h = c.hero, o = near(c, id);
    if (o == null) { c.send(text("Ng\u01b0\u1eddi ch\u01a1i kh\u00f4ng \u1edf g\u1ea7n.")); return; }
    if (o.tradeWith != null || h.tradeWith != null || tradeAsks.containsKey(o.id)) { c.send(new Msg(23812).b(8)); return; }
    tradeAsks.put(o.id, h.id);
    o.session.send(new Msg(23812).b(1).u(h.name).i(h.id));
  }

  /** 6661 answer 6: the asked player declines (or is busy: the client declines by itself). */
  static void tradeRefuse(Session c, int partner, byte answer) {
    Integer asker = tradeAsks.get(c.hero.id);
    if (asker == null || asker != partner) return;
    tradeAsks.remove(c.hero.id);
    Hero o = heroes.get(partner);
    if (o != null && o.session != null) o.session.send(new Msg(23812).b(8), text(c.hero.name + " t\u1eeb ch\u1ed1i giao d\u1ecbch."));
  }

  /** 6662 from the asked player: the trade opens on both sides with each one's bag (23813). */
  static void tradeOpen(Session c, int partner) {
    Hero h = c.hero;
    Integer asker = tradeAsks.get(h.id);
    Hero o = asker != null && asker == partner ? near(c, partner) : null;
    tradeAsks.remove(h.id);
    if (o == null || o.tradeWith != null) { c.send(new Msg(23812).b(7), text("L\u1eddi m\u1eddi giao d\u1ecbch \u0111\u00e3 h\u1ebft.")); return; }
    for (Hero x : new Hero[] {h, o}) { x.offer.clear(); x.offerGold = 0; x.tradeLocked = x.tradeConfirmed = false; }
    h.tradeWith = o; o.tradeWith = h;
    c.send(tradeBag(h));
    o.session.send(tradeBag(o));
  }

  /** 23813 state 0: the bag as item table kind 6, the rows of the bag page (with item id and count, which the offer names). */
  static Msg tradeBag(Hero h) {
    Msg m = new Msg(23813).b(0).b(0).b(h.bag.size());
    int key = 0;
    for (Map.Entry<Integer, Integer> e : h.bag.entrySet()) gearRow(m, h, key++, e.getKey(), e.getValue());
    return m;
  }

  /** 6663 kind 2 (i32 gold): the gold put up, shown to the partner (23812 kind 2); refused above the purse or once locked. */
  static void tradeGold(Session c, int gold) {
    Hero h = c.hero;
    if (h.tradeWith == null || h.tradeLocked) { c.send(text("Kh\u00f4ng th\u1ec3 chuy\u1ec3n ti\u1ec1n.")); return; }
    if (gold < 0 || gold > h.gold) { c.send(text("Kh\u00f4ng \u0111\u1ee7 v\u00e0ng!")); return; }
    h.offerGold = gold;
    h.tradeWith.session.send(new Msg(23812).b(2).i(gold));
  }

  static int offered(Hero h, int type) {
    int n = 0;
    for (int[] o : h.offer.values()) if (o[0] == type) n += o[1];
    return n;
  }

  /** 6670: with a trade open, an offer shown to the partner (23812 kind 4); without one, onto the own stall's shelf. */
  static void tradeOffer(Session c, int itemId, short slot, short count) {
    Hero h = c.hero, o = h.tradeWith;
    int type = items.containsKey(itemId) && h.bag.containsKey(itemId) ? itemId : bagType(h, slot);
    if (type < 0) { c.send(text("Kh\u00f4ng c\u00f3 v\u1eadt ph\u1ea9m n\u00e0y.")); return; }
    int n = Math.min(count, h.bag.get(type) - (o == null ? 0 : offered(h, type)));
    if (n <= 0) { c.send(text("Kh\u00f4ng \u0111\u1ee7 v\u1eadt ph\u1ea9m.")); return; }
    Item it = items.get(type);
    if (o == null) {
      if (h.bag.merge(type, -n, Integer::sum) <= 0) h.bag.remove(type);
      h.stall.merge(type, n, Integer::sum);
      c.send(text("\u0110\u00e3 \u0111\u01b0a " + it.name + " x" + n + " l\u00ean k\u1ec7."), bag(h));
      return;
    }
    if (h.tradeLocked || h.offer.size() >= 6) { c.send(text("Kh\u00f4ng th\u1ec3 th\u00eam h\u00e0ng h\u00f3a.")); return; }
    int key = 0;
    while (h.offer.containsKey(key)) key++;
    h.offer.put(key, new int[] {type, n});
    o.session.send(new Msg(23812).b(4).b(0).u(it.name).s(it.type).s(n).b(0).u(it.price + " v\u00e0ng"));
  }

  static void tradeWithdraw(Session c, short key) {
    Hero h = c.hero;
    if (h.tradeWith == null || h.offer.remove((int) key) == null) return;   // also once locked: the client has taken the row off
    h.tradeConfirmed = h.tradeWith.tradeConfirmed = false;
    h.tradeWith.session.send(new Msg(23812).b(11).s(key));
  }

  static void tradeLock(Session c) {
    Hero h = c.hero;
    if (h.tradeWith == null) { c.send(text("Kh\u00f4ng c\u00f3 giao d\u1ecbch n\u00e0o.")); return; }
    h.tradeLocked = true;
    // 5 shows the partner's lock as a line, 9 is the flag the client's confirm checks (partnerLocked)
    h.tradeWith.session.send(new Msg(23812).b(5), new Msg(23812).b(9));
  }

  /** 6663 kind 5: once both locked sides confirm, the offers change hands and the trade ends (kind 6). */
  static void tradeConfirm(Session c) {
    Hero h = c.hero, o = h.tradeWith;
    if (o == null || !h.tradeLocked || !o.tradeLocked) { c.send(text("Giao d\u1ecbch ch\u01b0a kh\u00f3a.")); return; }
    h.tradeConfirmed = true;
    if (!o.tradeConfirmed) { o.session.send(text(h.name + " \u0111\u00e3 x\u00e1c nh\u1eadn giao d\u1ecbch.")); return; }
    for (Hero[] pair : new Hero[][] {{h, o}, {o, h}}) {
      for (int[] e : pair[0].offer.values()) {
        if (pair[0].bag.merge(e[0], -e[1], Integer::sum) <= 0) pair[0].bag.remove(e[0]);
        pair[1].bag.merge(e[0], e[1], Integer::sum);
      }
    }
    int given = h.offer.size(), got = o.offer.size(), gold = o.offerGold - h.offerGold;   // gold h gains
    h.gold += gold; o.gold -= gold;
    tradeEnd(h, 6);
    c.send(text("Giao d\u1ecbch xong: \u0111\u01b0a " + given + ", nh\u1eadn " + got + " m\u00f3n."), bag(h), new Msg(1027).b(2).i(gold));
    o.session.send(text("Giao d\u1ecbch xong: \u0111\u01b0a " + got + ", nh\u1eadn " + given + " m\u00f3n."), bag(o), new Msg(1027).b(2).i(-gold));
  }

  /** Ends the trade of h (or its unanswered request) on both sides with 23812 kind 6 (done) or 7 (cancelled). */
  static void tradeEnd(Hero h, int kind) {
    Integer asker = tradeAsks.remove(h.id);
    if (asker != null && heroes.get(asker) != null && heroes.get(asker).session != null) heroes.get(asker).session.send(new Msg(23812).b(7));
    tradeAsks.values().remove(h.id);
    Hero o = h.tradeWith;
    if (o == null) return;
    for (Hero x : new Hero[] {h, o}) {
      x.tradeWith = null; x.offer.clear(); x.offerGold = 0; x.tradeLocked = x.tradeConfirmed = false;
      if (x.session != null && (x == o || kind == 6)) x.session.send(new Msg(23812).b(kind));
    }
  }

  static void duelAsk(Session c, int id) {
    Hero o = near(c, id);
    if (o == null) { c.send(text("Ng\u01b0\u1eddi ch\u01a1i kh\u00f4ng \u1edf g\u1ea7n.")); return; }
    if (maps.get(c.hero.map).duel == 0) { c.send(text("B\u1ea3n \u0111\u1ed3 n\u00e0y kh\u00f4ng cho ph\u00e9p t\u1ec9 th\u00ed!")); return; }
    if (Integer.valueOf(o.id).equals(duelAsks.remove(c.hero.id))) {                               // asked back: the duel starts on both sides
      long end = System.currentTimeMillis() + (DUEL_DELAY + DUEL_TIME) * 1000L;
      duels.put(c.hero, end); duels.put(o, end);
      c.hero.foe = o; o.foe = c.hero;
      c.send(new Msg(6680).i(o.id).b(10).b(DUEL_DELAY).s(DUEL_TIME));
      o.session.send(new Msg(6680).i(c.hero.id).b(10).b(DUEL_DELAY).s(DUEL_TIME));
      showFoe(c.hero, o); showFoe(o, c.hero);
      return;
    }
    duelAsks.put(o.id, c.hero.id);
    o.session.send(text(c.hero.name + " m\u1eddi b\u1ea1n t\u1ec9 th\u00ed."));
  }

  static final Map<Integer, Integer> duelAsks = new HashMap<>();               // asked hero id -> asking hero id

  /** The duel of h ends on both sides (6681: the client's "Tỉ Thí Kết Thúc!"), and each sees the other in the common camp again. */
  static void duelEnd(Hero h) {
    Hero o = h.foe;
    duels.remove(h); duels.remove(o);
    h.foe = o.foe = null;
    for (Hero x : new Hero[] {h, o}) if (x.session != null) x.session.send(new Msg(6681));
    showFoe(h, o); showFoe(o, h);
  }

  /**
   * o to x again (7185 takes the old record off the map and out of the selection), in 10755, the message the client reads
   * the camp from: camp 2, an opponent, while their duel runs.
   */
  static void showFoe(Hero x, Hero o) {
    if (x.session == null || o.session == null || !o.session.inWorld || o.map != x.map) return;
    Msg m = new Msg(10755);
    otherPlayer(m, o, false, x.foe == o ? 2 : 1);
    x.session.send(new Msg(7185).b(2).i(o.id).b(1), m);
  }

  static final Map<Integer, Integer> masters = new HashMap<>();                // apprentice id -> master id
  static final Map<Integer, int[]> mentorAsks = new HashMap<>();               // asking hero id -> {asked hero id, apprentice id}

  /** 23823 ask 3 from the mentor page (-48 "T\u1eeb B\u1ecf" / "Tho\u00e1t Kh\u1ecfi"): the bond between the hero and the member ends, wherever he is; the page again (11299). */
  static void mentorEnd(Session c, int id) {
    Hero h = c.hero, o = heroes.get(id);
    boolean bonded = o != null && (Integer.valueOf(o.id).equals(masters.get(h.id)) || Integer.valueOf(h.id).equals(masters.get(o.id)));
    if (!bonded) { c.send(text("Kh\u00f4ng c\u00f3 quan h\u1ec7 s\u01b0 \u0111\u1ed3 v\u1edbi ng\u01b0\u1eddi n\u00e0y.")); return; }
    if (masters.get(h.id) != null && masters.get(h.id) == o.id) masters.remove(h.id); else masters.remove(o.id);
    String done = "Quan h\u1ec7 s\u01b0 \u0111\u1ed3 gi\u1eefa " + h.name + " v\u00e0 " + o.name + " \u0111\u00e3 k\u1ebft th\u00fac.";
    c.send(text(done), mentors(h));
    if (o.session != null && o.session.hero == o) o.session.send(text(done));
  }

  /**
   * 23823 from the player popup: ask 2 "B\u00e1i S\u01b0" (the target as master), 1 "Nh\u1eadn \u0110\u1ec7 T\u1eed" (the target as
   * apprentice). The target gets the request (11300, his dialog 18); his yes asks back for the same bond, which makes it.
   */
  static void mentorAsk(Session c, byte ask, int id) {
    if (ask == 3) { mentorEnd(c, id); return; }
    Hero h = c.hero, o = near(c, id);
    if (o == null) { c.send(text("Ng\u01b0\u1eddi ch\u01a1i kh\u00f4ng \u1edf g\u1ea7n.")); return; }
    Hero apprentice = ask == 2 ? h : o, master = ask == 2 ? o : h;
    if (masters.containsKey(apprentice.id)) { c.send(text(apprentice.name + " \u0111\u00e3 c\u00f3 s\u01b0 ph\u1ee5.")); return; }
    if (masters.containsKey(master.id) && masters.get(master.id) == apprentice.id) { c.send(text(master.name + " l\u00e0 \u0111\u1ec7 t\u1eed c\u1ee7a " + apprentice.name + ".")); return; }
    int[] back = mentorAsks.get(o.id);
    if (back != null && back[0] == h.id && back[1] == apprentice.id) {
      mentorAsks.remove(o.id);
      masters.put(apprentice.id, master.id);
      String done = apprentice.name + " \u0111\u00e3 tr\u1edf th\u00e0nh \u0111\u1ec7 t\u1eed c\u1ee7a " + master.name + ".";
      c.send(text(done), mentors(h));
      o.session.send(text(done), mentors(o));
      return;
    }
    mentorAsks.put(h.id, new int[] {o.id, apprentice.id});
    o.session.send(new Msg(11300).i(h.id).u(h.name).b(ask));
  }

  /** 10762 kind 5/6 (dialog 18's no, or the client too busy to ask): the request of asker id is dropped and he is told. */
  static void mentorDecline(Session c, byte kind, int id) {
    int[] ask = mentorAsks.get(id);
    if ((kind != 5 && kind != 6) || ask == null || ask[0] != c.hero.id) return;
    mentorAsks.remove(id);
    Hero o = heroes.get(id);
    if (o.session != null && o.session.hero == o) o.session.send(text(c.hero.name + " t\u1eeb ch\u1ed1i l\u1eddi m\u1eddi s\u01b0 \u0111\u1ed3."));
  }

  /**
   * 11299, the mentor page: i8 n; n > 0: i32 own id, i8 type (1 has a master, 2 has apprentices), then n x {i32 id,
   * UTF name, i8 online, [i8 rank, i16 level, i8 0], i8 camp (1 the master, 2 an apprentice)}.
   */
  static Msg mentors(Hero h) {
    List<Hero> list = new ArrayList<>();
    List<Byte> camps = new ArrayList<>();
    Integer m = masters.get(h.id);
    if (m != null && heroes.get(m) != null) { list.add(heroes.get(m)); camps.add((byte) 1); }
    for (Map.Entry<Integer, Integer> e : masters.entrySet()) {
      if (e.getValue() == h.id && heroes.get(e.getKey()) != null) { list.add(heroes.get(e.getKey())); camps.add((byte) 2); }
    }
    Msg r = new Msg(11299).b(list.size());
    if (list.isEmpty()) return r;
    r.i(h.id).b(m != null ? 1 : 2);
    for (int i = 0; i < list.size(); i++) {
      Hero o = list.get(i);
      boolean on = o.session != null && o.session.hero == o;
      r.i(o.id).u(o.name).b(on ? 1 : 0);
      if (on) r.b(0).s(o.level).b(0);
      r.b(camps.get(i));
    }
    return r;
  }
  static final Map<Integer, int[]> couples = new HashMap<>();                  // hero id -> {partner id, 1 lovers 2 married}
  static final Map<Integer, Integer> loverAsks = new HashMap<>();              // proposing hero id -> asked hero id

  static boolean online(Hero o) { return o != null && o.session != null && o.session.hero == o; }

  /**
   * 23824 tag 1 ("Ch\u1ecdn T\u00ecnh Nh\u00e2n"): an online player of the other gender. The client has no reader for an
   * incoming proposal, so the two become lovers when the other proposes back (as the mentor bond is made).
   */
  static void propose(Session c, String name) {
    Hero h = c.hero, o = findHero(name);
    if (o == h || !online(o)) { c.send(text("Kh\u00f4ng t\u00ecm th\u1ea5y ng\u01b0\u1eddi ch\u01a1i.")); return; }
    if (o.gender == h.gender) { c.send(text("Ch\u1ec9 c\u00f3 th\u1ec3 ch\u1ecdn ng\u01b0\u1eddi kh\u00e1c gi\u1edbi.")); return; }
    if (couples.containsKey(h.id)) { c.send(text("B\u1ea1n \u0111\u00e3 c\u00f3 t\u00ecnh nh\u00e2n.")); return; }
    if (couples.containsKey(o.id)) { c.send(text(o.name + " \u0111\u00e3 c\u00f3 t\u00ecnh nh\u00e2n.")); return; }
    if (Integer.valueOf(h.id).equals(loverAsks.get(o.id))) {
      loverAsks.remove(o.id);
      couples.put(h.id, new int[] {o.id, 1});
      couples.put(o.id, new int[] {h.id, 1});
      String done = h.name + " v\u00e0 " + o.name + " \u0111\u00e3 tr\u1edf th\u00e0nh t\u00ecnh nh\u00e2n.";
      c.send(text(done), marriage(h));
      o.session.send(text(done), marriage(o));
      return;
    }
    loverAsks.put(h.id, o.id);
    c.send(text("\u0110\u00e3 g\u1eedi l\u1eddi c\u1ea7u h\u00f4n t\u1edbi " + o.name + "."));
    o.session.send(text(h.name + " mu\u1ed1n k\u1ebft h\u00f4n v\u1edbi b\u1ea1n."));
  }

  static final int MARRY_NEAR = 3;                                             // most tiles between the two (x and y) to register

  /**
   * "\u0110\u0103ng K\u00fd K\u1ebft H\u00f4n" at Nguy\u1ec7t L\u00e3o: lovers become a couple when the other is online on the same map
   * and zone within MARRY_NEAR tiles (love points and the ring are not kept); 23850 relation 2 to both.
   */
  static void marry(Session c) {
    Hero h = c.hero;
    int[] k = couples.get(h.id);
    if (k == null) { c.send(text("B\u1ea1n ch\u01b0a c\u00f3 t\u00ecnh nh\u00e2n.")); return; }
    if (k[1] == 2) { c.send(text("B\u1ea1n \u0111\u00e3 k\u1ebft h\u00f4n.")); return; }
    Hero o = heroes.get(k[0]);
    if (!online(o) || !o.session.inWorld) { c.send(text(o.name + " kh\u00f4ng tr\u1ef1c tuy\u1ebfn.")); return; }
    if (o.map != h.map || o.session.zone != c.zone || Math.abs(o.x - h.x) > MARRY_NEAR || Math.abs(o.y - h.y) > MARRY_NEAR) {
      c.send(text(o.name + " ph\u1ea3i \u0111\u1ee9ng c\u1ea1nh b\u1ea1n."));
      return;
    }
    k[1] = 2;
    couples.get(o.id)[1] = 2;
    String done = h.name + " v\u00e0 " + o.name + " \u0111\u00e3 k\u1ebft h\u00f4n.";
    c.send(text(done), marriage(h));
    o.session.send(text(done), marriage(o));
  }

  /** 23822 from the marriage page: 3 parts the lovers or the couple (23850 to both), 4 takes a spouse beside the other (10754). */
  static void marriageAction(Session c, byte action) {
    Hero h = c.hero;
    int[] k = couples.get(h.id);
    if (k == null) { c.send(text("B\u1ea1n ch\u01b0a c\u00f3 t\u00ecnh nh\u00e2n.")); return; }
    Hero o = heroes.get(k[0]);
    if (action == 3) {
      couples.remove(h.id);
      couples.remove(o.id);
      String done = h.name + " v\u00e0 " + o.name + (k[1] == 2 ? " \u0111\u00e3 ly d\u1ecb." : " \u0111\u00e3 chia tay.");
      c.send(text(done), marriage(h));
      if (online(o)) o.session.send(text(done), marriage(o));
    } else if (action == 4) {
      if (k[1] != 2) { c.send(text("Ch\u1ec9 v\u1ee3 ch\u1ed3ng m\u1edbi c\u00f3 th\u1ec3 truy\u1ec1n t\u1ed1ng.")); return; }
      if (!online(o) || !o.session.inWorld) { c.send(text(o.name + " kh\u00f4ng tr\u1ef1c tuy\u1ebfn.")); return; }
      for (Session s : onMap(h.map, c)) s.send(new Msg(7185).b(2).i(h.id).b(1));
      c.inWorld = false;
      GameMap g = maps.get(o.map);
      h.map = g.id;
      h.x = (byte) (o.x + 1 < g.cols ? o.x + 1 : o.x - 1);
      h.y = o.y;
      c.send(mapMessage(g, h.x, h.y));
    }
  }

  /** 23850, the hero's relation: i8 (0 none 1 lovers 2 married); > 0: i32 partner id, UTF name, i16 level. */
  static Msg marriage(Hero h) {
    int[] k = couples.get(h.id);
    Hero o = k == null ? null : heroes.get(k[0]);
    Msg m = new Msg(23850).b(o == null ? 0 : k[1]);
    if (o != null) m.i(o.id).u(o.name).s(o.level);
    return m;
  }

  static final Map<Hero, Long> duels = new HashMap<>();                        // hero -> end of the duel (6681)
  static final int DUEL_DELAY = 5, DUEL_TIME = 30;                             // seconds

  static String stallTitle(Hero h) { return h.stallName.isEmpty() ? "Gian h\u00e0ng c\u1ee7a " + h.name : h.stallName; }

  /** The keeper's record again with its stall flag (10755), to the keeper (its own flag) and the players around. */
  static void stallFlag(Session c) {
    Msg own = new Msg(10755);
    otherPlayer(own, c.hero, false);
    c.send(own);
    for (Session s : onMap(c.hero.map, c)) { Msg appear = new Msg(10755); otherPlayer(appear, c.hero, false); s.send(appear); }
  }

  /**
   * 6667, whatever NPC was talked to before: the stall's name and the shelf the owner set up (item type, count,
   * price); the goods still in the bag leave it for the shelf, and the stall opens if the shelf holds any.
   */
  static void openStall(Session c, DataInputStream r) throws IOException {
    Hero h = c.hero;
    String name = r.readUTF().trim();
    int n = r.readByte();
    if (h.stallOpen) { c.send(text("Gian h\u00e0ng c\u1ee7a b\u1ea1n \u0111ang m\u1edf!")); return; }
    for (int i = 0; i < n; i++) {
      int type = r.readInt(), count = Math.min(r.readShort(), h.bag.getOrDefault(type, 0)), price = r.readInt();
      if (count <= 0 || !items.containsKey(type)) continue;
      if (h.bag.merge(type, -count, Integer::sum) <= 0) h.bag.remove(type);
      h.stall.merge(type, count, Integer::sum);
      h.stallPrices.put(type, price);
    }
    if (h.stall.isEmpty()) { c.send(text("K\u1ec7 h\u00e0ng tr\u1ed1ng, h\u00e3y \u0111\u01b0a h\u00e0ng l\u00ean k\u1ec7.")); return; }
    h.stallName = name;
    h.stallOpen = true;
    c.send(text(stallTitle(h) + " \u0111ang m\u1edf! (" + h.stall.size() + " m\u00f3n)"), bag(h));
    stallFlag(c);
  }

  /** 6675: takes the shelf entry at key back into the bag. */
  static void recall(Session c, int key) {
    Hero h = c.hero;
    int type = keyType(h.stall, key);
    if (type < 0) { c.send(text("Kh\u00f4ng c\u00f3 h\u00e0ng h\u00f3a n\u00e0y tr\u00ean k\u1ec7.")); return; }
    h.bag.merge(type, h.stall.remove(type), Integer::sum);
    c.send(text("\u0110\u00e3 thu h\u1ed3i " + items.get(type).name), bag(h));
    if (!h.stall.isEmpty() || !h.stallOpen) return;
    // the last goods taken back close the stall: its viewers' stall page closes (6660), the players around lose the flag
    h.stallOpen = false;
    for (Session s : h.stallViewers) if (s.hero != null && s.hero.map == h.map) s.send(new Msg(6660), text(stallTitle(h) + " \u0111\u00e3 \u0111\u00f3ng."));
    h.stallViewers.clear();
    stallFlag(c);
  }

  /**
   * 6678: closes the own stall, the goods go back to the bag (the client's shelf keeps its entries for the next
   * open). Its viewers' page closes (6660); the owner and the players around get its record without the flag.
   */
  static void closeStall(Session c) {
    Hero h = c.hero;
    if (!h.stallOpen) { c.send(text("Gian h\u00e0ng c\u1ee7a b\u1ea1n kh\u00f4ng m\u1edf!")); return; }
    h.stallOpen = false;
    for (Session s : h.stallViewers) if (s.hero != null && s.hero.map == h.map) s.send(new Msg(6660), text(stallTitle(h) + " \u0111\u00e3 \u0111\u00f3ng."));
    h.stallViewers.clear();
    int n = h.stall.size();
    for (Map.Entry<Integer, Integer> e : h.stall.entrySet()) h.bag.merge(e.getKey(), e.getValue(), Integer::sum);
    h.stall.clear();
    h.stallPrices.clear();
    c.send(text("Gian h\u00e0ng \u0111\u00e3 \u0111\u00f3ng, " + n + " m\u00f3n tr\u1edf v\u1ec1 t\u00fai."), bag(h));
    stallFlag(c);
  }

  /** 6668/6669 name no player: the open stall of the one stall keeper on this map, if there is exactly one. */
  static void stallOfTarget(Session c) {
    List<Hero> open = new ArrayList<>();
    for (Session s : onMap(c.hero.map, c)) if (s.hero.stallOpen) open.add(s.hero);
    if (open.size() == 1) { viewStall(c, open.get(0)); return; }
    c.send(new Msg(6660), text(open.isEmpty() ? "Kh\u00f4ng c\u00f3 gian h\u00e0ng n\u00e0o \u0111ang m\u1edf g\u1ea7n \u0111\u00e2y." : "C\u00f3 " + open.size() + " gian h\u00e0ng, y\u00eau c\u1ea7u kh\u00f4ng n\u00eau ch\u1ee7 gian h\u00e0ng."));
  }

  /** 23821: the inspected player's worn equipment as a 7442 list (kind 4) and a line about them. */
  static void inspect(Session c, Hero other) {
    if (other == null || other.session == null) { c.send(text("Ng\u01b0\u1eddi ch\u01a1i kh\u00f4ng tr\u1ef1c tuy\u1ebfn.")); return; }
    Map<Integer, Integer> worn = new LinkedHashMap<>();
    for (int type : other.worn.values()) worn.merge(type, 1, Integer::sum);
    Msg m = new Msg(7442).b(4).u(other.name).b(0);
    itemRows(m, worn, false);
    c.send(m, text(info(other)));
  }

  static String info(Hero o) {
    return o.name + " - C\u1ea5p " + o.level + ", " + o.worn.values().stream().distinct().count() + " trang b\u1ecb \u0111ang m\u1eb7c.";
  }

  /** 11529 (i8 1 by id, 2 by name, i32 id, UTF name) and 23820 (UTF name): the player's info, online or not, into the info popup the client opened (1043). */
  static void playerInfo(Session c, Hero o) {
    c.send(new Msg(1043).u(o == null ? "Kh\u00f4ng t\u00ecm th\u1ea5y ng\u01b0\u1eddi ch\u01a1i." : info(o) + (o.session == null ? " Kh\u00f4ng tr\u1ef1c tuy\u1ebfn." : "")));
  }

  /** 6672: the owner's shelf (6683), or 6660 when it is closed. */
  static void viewStall(Session c, Hero owner) {
    if (owner == null || !owner.stallOpen) { c.send(new Msg(6660), text("Gian h\u00e0ng \u0111\u00e3 \u0111\u00f3ng.")); return; }
    if (!owner.stallViewers.contains(c)) owner.stallViewers.add(c);
    c.send(shelf(owner));
  }

  /** 6683 (read by PacketDecoderA): i32 owner, i8 n, n x (i32 item type, i16 icon, UTF name, i16 count, i32 price), the shelf's order. */
  static Msg shelf(Hero owner) {
    Msg m = new Msg(6683).i(owner.id).b(owner.stall.size());
    for (Map.Entry<Integer, Integer> e : owner.stall.entrySet()) {
      Item it = items.get(e.getKey());
      m.i(it.type).s(it.type).u(it.name).s(e.getValue()).i(owner.stallPrices.getOrDefault(e.getKey(), it.price));
    }
    return m;
  }

  /**
   * 6682 i32 owner, i32 item type, i32 count: the goods go from the owner's shelf to the buyer's bag and their price
   * from the buyer's gold to the owner's; both are told, the viewers see the shelf again. The last goods sold close it.
   */
  static void stallBuy(Session c, Hero o, int type, int count) {
    Hero h = c.hero;
    if (o == null || !o.stallOpen || o.session == null) { c.send(new Msg(6660), text("Gian h\u00e0ng \u0111\u00e3 \u0111\u00f3ng.")); return; }
    if (count <= 0 || o.stall.getOrDefault(type, 0) < count) { c.send(text("M\u1eb7t h\u00e0ng n\u00e0y hi\u1ec7n kh\u00f4ng c\u00f3 s\u1eb5n \u0111\u1ec3 mua s\u1eafm!"), shelf(o)); return; }
    int cost = o.stallPrices.getOrDefault(type, items.get(type).price) * count;
    if (h.gold < cost) { c.send(text("Kh\u00f4ng \u0111\u1ee7 v\u00e0ng!")); return; }
    h.gold -= cost;
    o.gold += cost;
    h.bag.merge(type, count, Integer::sum);
    if (o.stall.merge(type, -count, Integer::sum) <= 0) { o.stall.remove(type); o.stallPrices.remove(type); }
    String name = items.get(type).name + " x" + count;
    c.send(new Msg(1027).b(2).i(-cost), text("Mua " + name + " c\u1ee7a " + o.name + ", -" + cost + " v\u00e0ng."), bag(h));
    o.session.send(new Msg(1027).b(2).i(cost), text(h.name + " \u0111\u00e3 mua " + name + ", +" + cost + " v\u00e0ng."));
    if (!o.stall.isEmpty()) { for (Session s : o.stallViewers) if (s.hero != null && s.hero.map == o.map) s.send(shelf(o)); return; }
    o.stallOpen = false;
    for (Session s : o.stallViewers) if (s.hero != null && s.hero.map == o.map) s.send(new Msg(6660), text(stallTitle(o) + " \u0111\u00e3 b\u00e1n h\u1ebft."));
    o.stallViewers.clear();
    stallFlag(o.session);
  }

  // ---- pets ---------------------------------------------------------------------------------------

  /** 11570: 2 summon, 3 recall, 9 send to fight (when out), 4 release, on the hero's own pet (id = hero id * 10). */
  static void petCommand(Session c, byte cmd, int id) {
    Hero h = c.hero;
    if (id != h.id * 10 || h.petState == 4) { c.send(text("Kh\u00f4ng c\u00f3 tr\u00e2n th\u00fa n\u00e0y.")); return; }
    if ((cmd == 9 || cmd == 3) && h.petState == 0) { c.send(text(h.pet + " ch\u01b0a \u0111\u01b0\u1ee3c tri\u1ec7u h\u1ed3i.")); return; }
    if (cmd == 2 || cmd == 3 || cmd == 9 || cmd == 4) h.petState = cmd == 3 ? 0 : cmd;
    String[] done = {"", "", "\u0111\u00e3 \u0111\u01b0\u1ee3c tri\u1ec7u h\u1ed3i", "\u0111\u00e3 \u0111\u01b0\u1ee3c thu h\u1ed3i", "\u0111\u00e3 \u0111\u01b0\u1ee3c ph\u00f3ng th\u00edch", "", "", "", "", "\u0111\u00e3 xu\u1ea5t chi\u1ebfn"};
    c.send(text(cmd >= 0 && cmd < done.length && done[cmd].length() > 0 ? h.pet + " " + done[cmd] + "." : "L\u1ec7nh " + cmd + " kh\u00f4ng c\u00f3 t\u00e1c d\u1ee5ng."));
  }

  /** 11571 info, 11572 skills, 11573 selling, 11574 evolve (level 10), 11575 evolve points: texts from the pet. */
  /** 14853 (the rename form -66): i32 pet, UTF name; the form sends an empty name too, refused here. */
  static void renamePet(Session c, int id, String name) {
    Hero h = c.hero;
    if (id != h.id * 10 || h.petState == 4) { c.send(text("Kh\u00f4ng c\u00f3 tr\u00e2n th\u00fa n\u00e0y.")); return; }
    if (name.isEmpty()) { c.send(text("T\u00ean tr\u00e2n th\u00fa kh\u00f4ng th\u1ec3 \u0111\u1ec3 tr\u1ed1ng!")); return; }
    c.send(text(h.pet + " \u0111\u00e3 \u0111\u1ed5i t\u00ean th\u00e0nh " + name + "."));
    h.pet = name;
  }

  static void petPage(Session c, short type, int id) {
    Hero h = c.hero;
    if (id != h.id * 10 || h.petState == 4) { c.send(text("Kh\u00f4ng c\u00f3 tr\u00e2n th\u00fa n\u00e0y.")); return; }
    String[] states = {"\u0111ang ngh\u1ec9", "", "\u0111ang theo", "", "", "", "", "", "", "\u0111ang chi\u1ebfn \u0111\u1ea5u"};
    String s = type == 11571 ? h.pet + " - C\u1ea5p " + h.petLevel + ", " + states[h.petState]
        : type == 11572 ? h.pet + ": C\u1eafn (c\u1ea5p " + h.petLevel + ")"
        : type == 11573 ? h.pet + " ch\u01b0a c\u00f3 v\u1eadt ph\u1ea9m \u0111\u1ec3 b\u00e1n."
        : type == 11574 ? (h.petLevel < 10 ? h.pet + " c\u1ea7n c\u1ea5p 10 \u0111\u1ec3 ti\u1ebfn h\u00f3a (hi\u1ec7n c\u1ea5p " + h.petLevel + ")." : h.pet + " \u0111\u00e3 ti\u1ebfn h\u00f3a.")
        : h.pet + ": " + h.petLevel * 10 + " \u0111i\u1ec3m ti\u1ebfn h\u00f3a.";
    c.send(text(s));
  }
}
