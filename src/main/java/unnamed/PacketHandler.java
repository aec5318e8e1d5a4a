/*
 * Runs a background thread that takes raw server packets from a shared static queue, splits each
 * one into length-prefixed messages and hands every message to two decoders, then marks the
 * connection as not connected unless the dispatcher's returned type is in a fixed set. The rest of
 * the class is static readers that pull fields from a DataInputStream in strict wire order and
 * write the results into shared singletons such as GameData, LevelData, GameScreen and GameMenu:
 * map layout, the own player, other players, summons, NPCs, monsters, items, skills and NPC dialog
 * menus. Each reader must consume every field, including ignored ones, because a stream is read
 * strictly in sequence and one skipped byte shifts every field after it. The constructor must run
 * first, since it creates the queue and starts the thread that the static stop and resetQueue act
 * on.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * One instance drives the parsing loop on its own thread, started from its constructor; nearly
 * every other member is static and works on shared game singletons rather than on this object.
 */
public final class PacketHandler implements Runnable {
  /**
   * Set by the constructor and cleared by destroy, so getInstance returns null before construction
   * and after destroy.
   */
  private static PacketHandler instance;
  
  /**
   * Filled from the int that follows the first header byte of each packet, before any message in
   * that packet is decoded.
   */
  public int serverTick;
  
  /**
   * Holds raw packets as byte arrays; run() always takes index 0 under the vector's own lock, so
   * producers that append at the end get first-in, first-out handling.
   */
  static Vector packetQueue;
  
  /**
   * True while one packet is being parsed; run() takes a new packet only while it is false, and
   * stop and resetQueue force it back to false.
   */
  private static boolean parsing;
  
  /**
   * Condition of the parsing loop; stop clears it through the instance, and the thread exits after
   * finishing its current pass, including the sleep.
   */
  private boolean running;
  
  /**
   * Set to 511 (nine low bits) by the constructor; insertSorted masks each part of a sort key with
   * it.
   */
  private static int flagMask;
  
  // 构造：初始化解码器并启动解析线程
  public PacketHandler() {
    flagMask = 511;
    instance = this;
    new PacketDecoderA();
    new PacketDispatcher();
    packetQueue = new Vector(2, 1);
    parsing = false;
    running = true;
    // The thread runs this object's run(), which loops until running is cleared by stop.
    new Thread(this).start();
  }
  
  /**
   * Returns null until the constructor has run and again after destroy.
   */
  public static PacketHandler getInstance() {
    return instance;
  }
  
  /**
   * stop is called before instance is cleared because stop reaches the running flag through
   * instance; in the other order the thread would keep polling.
   */
  public static void destroy() {
    stop();
    instance = null;
  }
  
  /**
   * Swaps in a new vector instead of clearing the old one, so packets still queued are dropped
   * while a packet already being parsed is finished from the loop's local reference.
   */
  public static void resetQueue() {
    packetQueue = new Vector(2, 1);
    parsing = false;
  }
  
  @Override
  public final void run() {
    // Polls the queue about every 10 ms; each pass parses at most one packet.
    while (running) {
      try {
        // The emptiness check is repeated inside the lock below because stop may empty the queue
        // between this unlocked test and taking the element.
        if (!parsing && !packetQueue.isEmpty()) {
          PacketHandler gameNetHandler = this;
          parsing = true;
          // Copies the field to a local so that resetQueue replacing the field mid-packet does not
          // change which vector this pass locks and removes from.
          Vector queue = packetQueue;
          byte[] packetData;
          synchronized (queue) {
            // Taking the element and removing it happen under one lock, so a producer appending at
            // the same time cannot make the index-0 read and the removal refer to different
            // packets.
            if (queue.isEmpty()) {
              parsing = false;
              continue;
            }
            packetData = (byte[])queue.elementAt(0);
            queue.removeElementAt(0);
          }
          // Packet layout: one ignored byte, an int server tick, a signed byte message count, then
          // that many messages, each a 16-bit length followed by that many body bytes.
          ByteArrayInputStream bais = new ByteArrayInputStream(packetData);
          DataInputStream dis = new DataInputStream(bais);
          try {
            dis.readByte();
            gameNetHandler.serverTick = dis.readInt();
            // The count is a signed byte, so a wire value of 128 or more is negative and the loop
            // runs zero times; for example 0x82 reads as -126 and the packet yields no messages.
            byte messageCount = dis.readByte();
            for (byte i = 0; i < messageCount; i++) {
              try {
                int messageLength = 0;
                try {
                  // Masking with 0xFFFF reads the length as unsigned, so 0xFFFE gives 65534 rather
                  // than -2; if this read fails the length stays 0 and a zero-length body is read.
                  messageLength = dis.readShort() & 0xFFFF;
                } catch (Exception e) {
                  System.err.println(
                      "Exception!! NetParse parse length: " + 
                      e.toString());
                } 
                byte[] messageData = new byte[messageLength];
                // readFully throws if the packet ends before the declared length; the per-message
                // catch below logs it and the loop moves on to the next message.
                dis.readFully(messageData);
                byte[] data = messageData;
                short messageType = -1;
                try {
                  // Both decoders get the same byte array; the dispatcher's return overwrites the
                  // first decoder's result, so the first decoder's value survives only when
                  // handleMessage throws.
                  messageType = PacketDecoderA.decode(data);
                  messageType = PacketDispatcher.handleMessage(data);
                } catch (Exception e) {
                  e.printStackTrace();
                  // On an exception the finally block still runs with the type reached so far (-1
                  // if the first decode threw), and then continue skips the second check.
                  continue;
                } finally {
                  // Any type outside the listed values marks the connection as not connected; this
                  // runs on both the normal and the exception path.
                  if (messageType != 11545 && 
                    messageType != 11544 && 
                    messageType != 1032 && 
                    messageType != 2048 && 
                    messageType != 11569 && 
                    messageType != 7681 && 
                    messageType != 7186 && 
                    messageType != 7189 && 
                    messageType != 751)
                    ConnectionState.getInstance().setConnected(false); 
                } 
                // On the normal path this repeats the finally check with the same value, so the
                // connection state ends up the same as after the finally block.
                if (messageType != 11545 && 
                  messageType != 11544 && 
                  messageType != 1032 && 
                  messageType != 2048 && 
                  messageType != 11569 && 
                  messageType != 7681 && 
                  messageType != 7186 && 
                  messageType != 7189 && 
                  messageType != 751)
                  ConnectionState.getInstance().setConnected(false); 
              } catch (Exception e) {
                System.err.println(
                    "Exception!! NetParse parse: " + 
                    e.toString());
              } 
            } 
          } catch (Exception e) {
            e.printStackTrace();
          } 
          // Cleared only after the whole packet is done, so the next packet is taken on the
          // following pass.
          parsing = false;
        } 
        // Sleeps after every pass, so at most about one packet is parsed per 10 ms.
        Thread.sleep(10L);
      } catch (InterruptedException e) {
        e.printStackTrace();
      } 
    } 
  }
  
  // 停止解析线程并清空队列
  public static void stop() {
    // The null check lets stop run before construction or after destroy; clearing running lets the
    // thread leave its loop after the current pass.
    if (instance != null) instance.running = false;
    parsing = false;
    // Empties the current vector in place, so a loop that already holds this reference sees it
    // empty on its next check.
    packetQueue.removeAllElements();
  }
  
  // 添加条目（在线者放在最前）
  public static void addEntry(Vector paramVector, Character paramCharacter) {
    // Online entries go to index 0, so the most recently added online entry leads the list;
    // offline entries keep their arrival order at the end.
    if (paramCharacter.online) {
      paramVector.insertElementAt(paramCharacter, 0);
    } else {
      paramVector.addElement(paramCharacter);
    } 
  }
  
  // 条目类型计数
  public static void countEntryTypes() {
    // Rebuilds a fresh two-slot array on every call: seat 1 counts into index 0, seat 2 into index
    // 1, and any other seat is skipped; the byte counters wrap after 127.
    Character character;
    Enumeration enumeration = GameData.getInstance().partyMembers.elements();
    GameData.guildCounts = new byte[2];
    while (enumeration.hasMoreElements()) {
      character = (Character)enumeration.nextElement();
      if (character.seat == 1)
        GameData.guildCounts[0] = (byte)(GameData.guildCounts[0] + 1); 
      if (character.seat == 2)
        GameData.guildCounts[1] = (byte)(GameData.guildCounts[1] + 1); 
    } 
  }
  
  // 排序条目
  public static void sortEntries() {
    // Moves each role-3 member to index 0; removing at i and inserting at 0 leaves the element at
    // i+1 unchanged, so none is skipped, but role-3 members end up in reverse order: [A(3), B,
    // C(3)] becomes [C, A, B].
    for (int i = 0; i < GameData.getInstance().guildMembers.size(); i++) {
      Character character = (Character)GameData.getInstance().guildMembers.elementAt(i);
      if (character.role == 3) {
        GameData.getInstance().guildMembers.removeElementAt(i);
        GameData.getInstance().guildMembers.insertElementAt(character, 0);
      } 
    } 
    GameScreen.getInstance();
    // The quest display is refreshed after the reorder.
    GameScreen.refreshActiveQuests();
  }
  
  // 对条目类型进行计数
  public static void countItemTypes(Vector paramVector) {
    // Same counting pattern as countEntryTypes but over the given vector and by camp: camp 1 into
    // index 0, camp 2 into index 1, into a newly allocated array.
    Enumeration enumeration = paramVector.elements();
    GameData.guildLevelCounts = new byte[2];
    while (enumeration.hasMoreElements()) {
      Character character = (Character)enumeration.nextElement();
      if (character.camp == 1)
        GameData.guildLevelCounts[0] = (byte)(GameData.guildLevelCounts[0] + 1); 
      if (character.camp == 2)
        GameData.guildLevelCounts[1] = (byte)(GameData.guildLevelCounts[1] + 1); 
    } 
  }
  
  // 按排序键插入条目（同 id 的旧条目先移除）
  public static void insertSorted(Vector paramVector, Character paramCharacter) {
    // The key is built from three parts: online flag at bit 8, role shifted left by 6, level in
    // the low bits, each masked to nine bits and then added.
    int i = paramCharacter.online ? 1 : 0;
    byte b = paramCharacter.role;
    short s = paramCharacter.level;
    // Worked example: online, role 2, level 30 gives 256 + 128 + 30 = 414; a level of 600
    // contributes 600 & 511 = 88, and levels of 64 or more add into the range used by the role
    // part.
    paramCharacter.sortKey = (i << 8 & flagMask) + (b << 6 & flagMask) + (s & flagMask);
    int j = paramVector.size();
    int b1 = 0;
    // Removes only the first entry with the same id, so re-inserting a character replaces its old
    // position instead of adding a duplicate.
    while (b1 < j) {
      Character character = (Character)paramVector.elementAt(b1);
      if (paramCharacter.id == character.id) {
        paramVector.removeElementAt(b1);
        break;
      } 
      b1++;
    } 
    // Size is taken again after the possible removal so the insertion scan below covers the
    // current elements.
    j = paramVector.size();
    // An empty list gets the entry directly; j is 0, so the loop below does not run and the entry
    // is not added twice.
    if (j == 0)
      paramVector.addElement(paramCharacter); 
    b1 = 0;
    // Keeps the list in descending key order: the entry goes before the first element with a
    // strictly smaller key, so equal keys stay after existing ones, and when none is smaller it is
    // appended at the end.
    while (b1 < j) {
      Character character1 = (Character)paramVector.elementAt(b1);
      if (paramCharacter.sortKey > character1.sortKey) {
        paramVector.insertElementAt(paramCharacter, b1);
        break;
      } 
      if (b1 == j - 1) {
        paramVector.addElement(paramCharacter);
        break;
      } 
      b1++;
    } 
  }
  
  // 加载地图
  public static void loadMap(DataInputStream dis) {
    try {
      // The level state is reset before any field is read, so values left over from the previous
      // map do not mix with the new map.
      LevelData.instance.reset();
      LevelData.instance.mapId = dis.readShort();
      LevelData.instance.regionId = dis.readByte(); 
      DebugLog.print();
      StringBuilder stringBuilder = new StringBuilder("地图的编号:");
      stringBuilder.append(LevelData.instance.mapId);
      // The sub-map id is stored offset by 1000, so a wire value of 5 becomes 1005.
      LevelData.instance.subMapId = dis.readShort();
      LevelData.instance.subMapId += 1000;
      DebugLog.print();
      stringBuilder = new StringBuilder("对应小地图的编号:");
      stringBuilder.append(LevelData.instance.subMapId);
      short mapTile = dis.readShort();
      DebugLog.print();
      // A positive tile id loads a preview image named by that number from the "tile" group; zero
      // or negative clears the preview.
      if (mapTile > 0) {
        Image image = ImageLoader.loadImage(String.valueOf(mapTile), "tile");
        LevelData.instance.setPreview(image);
      } else {
        LevelData.instance.setPreview( (Image)null);
      }
      // Equipment is cleared on every map load and rebuilt only when the level byte is non-zero
      // and the feature is enabled; the slot byte is read in either case to keep the stream
      // aligned.
      byte equipLevel = dis.readByte();
      GameData.getInstance().equipment = null;
      byte b1 = dis.readByte();
      byte b2 = ConstantsA.platformId;
      if (equipLevel != 0 && ConstantsA.equipmentEnabled) {
        if (GameData.getInstance().equipment == null)
          GameData.getInstance().equipment = new EquipmentSet(); 
        GameData.getInstance().equipment.setSlot(equipLevel, b1);
      } 
      String mapName = dis.readUTF(); 
      // Columns and rows are signed bytes, so the map is assumed to be at most 127 tiles on a
      // side.
      byte tileCols_Server = dis.readByte(); // 地图列数
      byte tileRows_Server = dis.readByte(); // 地图行数
      byte mapType = dis.readByte();   // 地图类型
      LevelData.instance.chatRule = dis.readByte(); // duels allowed at 1 and 3
      byte mapSpawnX = dis.readByte(); // 地图出生点X
      byte mapSpawnY = dis.readByte(); // 地图出生点Y
      DebugLog.print();
      StringBuilder stringBuilder1 = new StringBuilder("地图出生点：");
      stringBuilder1.append(mapSpawnX).append(" ").append(mapSpawnY);
      // 保存并初始化地图
      LevelData levelData = LevelData.instance;
      levelData.tileRows = tileRows_Server;
      levelData.tileCols = tileCols_Server;
      // The start pixel comes from GameConfig, and the map size in pixels is tiles times 16 (shift
      // by 4); for example 40 columns give 640.
      levelData.pixelX = GameConfig.startX;
      levelData.pixelY = GameConfig.startY;
      GameData.getInstance().mapWidth = (short)(levelData.tileCols << 4);
      GameData.getInstance().mapHeight = (short)(levelData.tileRows << 4);
      
      // The start tile is the pixel divided by 16 plus whatever tileFor returns for that pixel.
      levelData.tileX = (byte)(levelData.pixelX / 16 + LevelData.tileFor(levelData.pixelX));
      levelData.tileY = (byte)(levelData.pixelY / 16 + LevelData.tileFor(levelData.pixelY));
      // A start tile beyond the map is clamped to the last row or column and the pixel moved to
      // match; the test is strictly greater, so a tile equal to the row or column count is kept.
      if (levelData.tileY > levelData.tileRows) {
        levelData.tileY = levelData.tileRows;
        levelData.pixelY = (short)(levelData.tileRows << 4);
      } 
      if (levelData.tileX > levelData.tileCols) {
        levelData.tileX = levelData.tileCols;
        levelData.pixelX = (short)(levelData.tileCols << 4);
      } 
      ResourceLoader.load();
      // A fresh grid of rows by columns, all zero; blocked cells are later set to -1.
      levelData.tiles = new short[levelData.tileRows][levelData.tileCols];
      // A new NPC table for this map, so lookups by NPC id (for example in readSkillEffect) no
      // longer find the previous map's NPCs.
      GameData.getInstance().npcsById = new Hashtable(1);
      // Event progress and path-following state are reset so no route from the old map carries
      // over.
      levelData.eventIndex = 0;
      levelData.travelMode = 2;
      levelData.pathActive = false;
      levelData.pathPending = false;
      // 将所有数据保存至 LevelData 中
      LevelData.instance.mapName = mapName;
      LevelData.instance.mapType = mapType;
      LevelData.instance.spawnX = mapSpawnX;
      LevelData.instance.spawnY = mapSpawnY;
      DebugLog.print();
      // Gate coordinates arrive as x,y byte pairs and are stored in two parallel arrays sharing
      // one index.
      int h = dis.readShort();
      byte[] gateXs = new byte[h];
      byte[] gateYs = new byte[h];
      for (int i = 0; i < h; i++) {
        gateXs[i] = dis.readByte();
        gateYs[i] = dis.readByte();
      } 

      // 保存传送点坐标
      LevelData.instance.gateXs = gateXs;
      ResourceLoader.load();

      LevelData.instance.gateYs = gateYs;
      // Object count is a signed byte; zero or negative skips the block, and each record is x
      // byte, y byte, type byte, a short, a UTF label and a trailing byte.
      int objectCount = dis.readByte();  
      // 保存 NPC 编号与点位
      if (objectCount > 0) {
        short[][] coords = new short[objectCount][3];
        String[] labels = new String[objectCount];
        byte[] mapType2 = new byte[objectCount];
        byte[] newX = new byte[objectCount];
        for (byte i = 0; i < objectCount; i = (byte)(i + 1)) {
          // Columns 0 and 1 of each row hold x and y widened to short, and column 2 holds the
          // record's short value.
          coords[i][0] = (short)dis.readByte();
          coords[i][1] = (short)dis.readByte();
          mapType2[i] = dis.readByte();
          coords[i][2] = dis.readShort();
          labels[i] = dis.readUTF();
          newX[i] = dis.readByte();
        } 
        LevelData.instance.setObjects(coords, labels, mapType2, newX);
      } 
      // Gate records are four bytes each, passed on as rows of a two-dimensional byte array.
      int toCount = dis.readByte();
      if (toCount > 0) {
        byte[][] toInfo = new byte[toCount][4];
        for (byte i = 0; i < toCount; i = (byte)(i + 1)) {
          toInfo[i][0] = dis.readByte();
          toInfo[i][1] = dis.readByte();
          toInfo[i][2] = dis.readByte();
          toInfo[i][3] = dis.readByte();
        } 
        LevelData.instance.setGates(toInfo);
      } 

      // Sections are read and discarded only so that the following fields line up.
      int sectionCount = dis.readByte();
      for (int j = 0; j < sectionCount; j++) {
        dis.readByte();
        dis.readByte();
        dis.readUTF();
      } 
      int exitCount = dis.readByte();
      if (exitCount > 0) {
        byte[][] exitInfo = new byte[exitCount][2];
        for (byte i = 0; i < exitCount; i = (byte)(i + 1)) {
          exitInfo[i][0] = dis.readByte();
          // The second exit byte is stored plus one, so a wire value of 4 is kept as 5.
          exitInfo[i][1] = (byte)(dis.readByte() + 1);
        } 
        LevelData.instance.setExits(exitInfo);
      } 
      
      // Blocked-cell pairs are still read when out of range, so the stream stays aligned; only
      // pairs that fit the grid mark a cell as -1, with the first byte indexing the outer (row)
      // dimension.
      int blockCount = dis.readShort();
      if (blockCount > 0)
        for (int k = 0; k < blockCount; k++) {
          byte tx = dis.readByte();
          byte ty = dis.readByte();
          short[][] tiles = LevelData.instance.tiles;
          if (tx >= 0 && tx < tiles.length && ty >= 0 && ty < tiles[tx].length)
            tiles[tx][ty] = -1;
        }  
      
      short newSubKey = dis.readShort();
      dis.readUTF();
      levelData = LevelData.instance;
      // The four caches are dropped only when the key changes, so entering a map with the same key
      // keeps its cached data.
      if (levelData.subKey != newSubKey) {
        levelData.subKey = newSubKey;
        levelData.cacheA = null;
        levelData.cacheL = null;
        levelData.cacheN = null;
        levelData.cacheO = null;
      } 
      // Trailing byte consumed so the message is fully read.
      dis.readByte();
    } catch (Throwable e) {
      // sneakyThrow rethrows the original exception unchanged without a throws clause; the run
      // loop's per-message catch logs it.
      throw sneakyThrow(e);
    } 
  }
  
  // 进入游戏世界
  public static void enterGameWorld() {
    // With state code 1 the own unit is placed and the world shown at once, ending with request
    // 10756; otherwise only progress 50 is shown and request 1042 is sent, to be answered by a
    // later message.
    GameConfig.loadState = 0;
    if (GameConfig.stateCode == 1) {
      LoadingScreen.instance.setProgress(90);
      // The unit is moved to the spawn stored by loadMap, which must therefore have run before
      // this call.
      BattleUnit.current.moveTo(
          LevelData.instance.spawnX, 
          LevelData.instance.spawnY);
      // Clearing any queued path and targeting itself leaves the unit idle, without a stale move
      // or enemy target.
      BattleUnit.current.pendingPath.clear();
      BattleUnit.current.setTargetPlayer(BattleUnit.current);
      if(GameConfig.useLeftCombat) {
          CombatController.getInstance().applyLeft(BattleUnit.current,BattleUnit.current.leftPicId, BattleUnit.current.leftAnimId );
      }
      if(GameConfig.useRightCombat) {
          CombatController.getInstance().applyRight(BattleUnit.current,BattleUnit.current.rightPicId, BattleUnit.current.rightAnimId );
      }
      GameScreen.getInstance();
      GameScreen.addEntity(BattleUnit.current);
      // The camera is centred after the unit is on screen, using the map coordinates moveTo
      // produced.
      LevelData.instance.centerOn(
          BattleUnit.current.mapX, 
          BattleUnit.current.mapY);
      LoadingScreen.instance.setProgress(100);
      ServerConnection.beginPacket((short)10756);
      ServerConnection.getInstance().flushIfOpen();
    } else {
      LoadingScreen.instance.setProgress(50);
      ServerConnection.beginPacket((short)1042);
      ServerConnection.getInstance().flush();
    } 
  }
  
  // 读取玩家数据
  public static void readPlayerData(DataInputStream dis) {
    try {
      BattleUnit battleUnit;
      Item item;
      (battleUnit = new BattleUnit()).setPosition( LevelData.instance.spawnX,  LevelData.instance.spawnY);
      battleUnit.id = dis.readInt();
      battleUnit.name = dis.readUTF();
      battleUnit.level = dis.readShort();
      // the equip and item-detail level checks read playerLevel
      battleUnit.playerLevel = battleUnit.level;
      GameScreen gameScreen = GameScreen.getInstance();
      GameScreen.getInstance();
      // The level is turned into digit bytes for the HUD, for example level 35 as the digits 3 and
      // 5.
      gameScreen.extraA = GameScreen.toDigitBytes((int)battleUnit.level);
      // These two values are static, so they are shared by every BattleUnit rather than kept per
      // player.
      BattleUnit.lastTime = dis.readLong();
      BattleUnit.instanceCount = dis.readInt();
      battleUnit.race = dis.readByte();
      battleUnit.camp = dis.readByte();
      battleUnit.isAlly = true;
      battleUnit.cityName = dis.readUTF();
      battleUnit.guildName = dis.readUTF();
      // The title block is present only when the flag byte is 1; the extra titles are joined with
      // a trailing space after each, so "A" and "B" give "A B ".
      if (dis.readByte() == 1) {
          battleUnit.titleText = dis.readUTF();
          byte countTitle = dis.readByte();
          StringBuilder stringBuilder4 = new StringBuilder();
          for (byte b2 = 0; b2 < countTitle; b2++)
            stringBuilder4.append(dis.readUTF()).append(" ");
          battleUnit.titlesJoined = stringBuilder4.toString();
      }
      battleUnit.rank = dis.readByte();
      battleUnit.hpCur = dis.readInt();
      battleUnit.mpCur = dis.readInt();
      battleUnit.exp = dis.readInt();
      battleUnit.gold = dis.readInt();
      // Skipped byte kept only for alignment.
      dis.readByte(); // 跳过一个字节
      DebugLog.print();
      battleUnit.visible = true;
      battleUnit.attackPower = dis.readInt();
      battleUnit.defense2 = dis.readInt();
      battleUnit.speed = dis.readInt();
      // Attack range arrives as an int but is kept as a byte, so 300 would be stored as 44.
      battleUnit.attackRange = (byte)dis.readInt();
      battleUnit.timeA = dis.readLong();
      battleUnit.timeB = dis.readLong();
      battleUnit.timeC = dis.readLong();
      battleUnit.timeD = dis.readLong();
      battleUnit.spawnId = dis.readShort();
      battleUnit.dir = dis.readByte();
      ConnectionState.getInstance();
      // Registration happens before slots are filled; the facing kind is then derived from camp
      // and race.
      ConnectionState.register(battleUnit);
      battleUnit.facing = (byte)BattleUnit.computeKind(battleUnit.camp, battleUnit.race);
      battleUnit.pathLen = 0;
      // Java evaluates arguments left to right, so the first short read is the first slot value.
      battleUnit.setSlot(1, dis.readShort(), dis.readShort());
      // Left-hand pair, one skipped byte, then the pair for slot 8; the left pair goes to the
      // combat controller when enabled and to slot 4 otherwise.
      short s1 = dis.readShort();
      short s2 = dis.readShort();
      dis.readByte();
      short s3 = dis.readShort();
      short s4 = dis.readShort();
      if(GameConfig.useLeftCombat) {
          CombatController.getInstance().applyLeft(battleUnit,s1, s2);
      }else {
          battleUnit.setSlot(4, s1, s2);
      }
      battleUnit.setSlot(8, s3, s4);
      // Slot 2 pair followed by a skipped byte.
      s1 = dis.readShort();
      s2 = dis.readShort();
      dis.readByte();
      battleUnit.setSlot(2, s1, s2);
      battleUnit.bonusSlot = 0;
      // An optional block: when its flag is positive it carries the right-hand pair, the slot 10
      // pair, the slot 9 pair and bonusSlot2, in that order; the right pair is applied only after
      // all of these are read.
      if (dis.readByte() > 0) {
        s1 = dis.readShort();
        s2 = dis.readShort();
        s3 = dis.readShort();
        s4 = dis.readShort();
        battleUnit.setSlot(9, dis.readShort(), dis.readShort());
        battleUnit.bonusSlot2 = dis.readShort();
        if(GameConfig.useRightCombat) {
            CombatController.getInstance().applyRight(battleUnit,s1, s2);
        }else {
            battleUnit.setSlot(5, s1, s2);
        }
        battleUnit.setSlot(10, s3, s4);
      } else {
          // Without the block, the right hand is set to -1,-1 through the same route the block
          // would have used.
          if(GameConfig.useRightCombat) {
              CombatController.getInstance().applyRight(battleUnit,(short)-1, (short)-1);
          }else {
              battleUnit.setSlot(5, (short)-1, (short)-1);
          }
      } 
      // The item list is present only when this byte is not 1.
      if (dis.readByte() != 1) {
        int b7 = dis.readByte();
        DebugLog.print();
        Hashtable<Object, Object> hashtable = new Hashtable<Object, Object>();
        if (b7 > 0) {
          for (int b8 = 0; b8 < b7; b8++) {
            (item = new Item()).id = b8 + 8;
            item.kind = dis.readByte();
            int i = dis.readInt();
            item.intValue = i; 
            OtherPlayer.lastItemId = i;
            short s = dis.readShort();
            short _icon = dis.readShort();
            short _stackOf = dis.readShort();
            item.stackOf = _stackOf;
            dis.readShort();
            // Entries whose stack value is exactly 1 are kept in the table but not added as slot
            // items.
            if (_stackOf != 1) {
                battleUnit.addSlotItem(i, s, _icon, _stackOf);
            }
            byte b2 = dis.readByte();
            // The reward fields are global and are replaced for every item, so after the loop they
            // hold the last item's rewards.
            GameConfig.rewardCount = b2;
            GameConfig.rewardIds = new int[b2];
            for (int b = 0; b < b2; b++) {
              int i2 = dis.readInt();
              dis.readInt();
              GameConfig.rewardIds[b] = i2;
            } 
            byte b9 = dis.readByte();
            // A second list of ints is read and discarded to keep alignment.
            for (int b = 0; b < b9; b++)
              dis.readInt(); 
            hashtable.put(item.id, item);
          } 
          // The table is assigned only when at least one item was read; a count of zero leaves the
          // unit's existing items value.
          battleUnit.items = hashtable;
        } 
      } 
      // State and stance are set before the unit is added to the screen, so it is never displayed
      // half-initialised.
      battleUnit.sendState = 2;
      battleUnit.setState((byte)0, (byte)2);
      battleUnit.setStance(0);
      GameScreen.getInstance();
      GameScreen.addEntity(battleUnit);
      // An optional message shown above the unit when the flag byte is 1.
      if (dis.readByte() == 1) {
        String title = dis.readUTF();
        DebugLog.print();
        battleUnit.showMessage(title);
      } 
      battleUnit.mark = dis.readUTF(); 
      battleUnit.seq = dis.readShort();
    } catch (Throwable e) {
      throw sneakyThrow(e);
    } 
  }
  
  // 读取其他玩家
  public static OtherPlayer readSummon(DataInputStream dis, boolean paramBoolean) {
    // Reads another player in a layout close to the own player's but with extra and reordered
    // fields; the boolean selects a two-byte state block instead of a one-byte one.
    try {
      OtherPlayer paramOtherPlayer;
      int j;
      (paramOtherPlayer = new OtherPlayer()).id = dis.readInt();
      paramOtherPlayer.name = dis.readUTF();
      paramOtherPlayer.level = dis.readShort();
      paramOtherPlayer.race = dis.readByte();
      paramOtherPlayer.camp = dis.readByte();
      // Ally means same camp as the current player; BattleUnit.current must already exist.
      paramOtherPlayer.isAlly = 
        (paramOtherPlayer.camp == BattleUnit.current.camp);
      paramOtherPlayer.mark = dis.readUTF();
      paramOtherPlayer.cityName = dis.readUTF();
      paramOtherPlayer.guildName = dis.readUTF();
      if (dis.readByte() == 1) {
        paramOtherPlayer.titleText = dis.readUTF();
        j = dis.readByte();
        StringBuilder stringBuilder = new StringBuilder();
        byte b = 0;
        while (b < j) {
          stringBuilder.append(dis.readUTF()).append(" ");
          b++;
        } 
        paramOtherPlayer.titlesJoined = stringBuilder.toString();
      } 
      paramOtherPlayer.rank = dis.readByte();
      paramOtherPlayer.hpCur = dis.readInt();
      paramOtherPlayer.mpCur = dis.readInt();
      dis.readByte();
      DebugLog.print();
      paramOtherPlayer.visible = true;
      paramOtherPlayer.attackPower = dis.readInt();
      paramOtherPlayer.defense2 = dis.readInt();
      // Position arrives as two bytes; the byte after it is held back and used later as the second
      // argument of setState.
      byte b1 = dis.readByte();
      byte b2 = dis.readByte();
      paramOtherPlayer.setPosition(b1, b2);
      byte b4 = dis.readByte();
      ConnectionState.getInstance();
      ConnectionState.register(paramOtherPlayer);
      paramOtherPlayer.facing = (byte)OtherPlayer.computeKind(paramOtherPlayer.camp, paramOtherPlayer.race);
      paramOtherPlayer.setSlot(1, dis.readShort(), dis.readShort());
      // Unlike the own player, other players carry a path length on the wire.
      paramOtherPlayer.pathLen = dis.readShort(); 
      short s1 = dis.readShort();
      short s2 = dis.readShort();
      dis.readByte();
      if(GameConfig.useLeftCombat) {
          CombatController.getInstance().applyLeft(paramOtherPlayer,s1, s2);
      }else {
          paramOtherPlayer.setSlot(4, s1, s2);
      }
      paramOtherPlayer.setSlot(8, dis.readShort(), dis.readShort());
      s1 = dis.readShort();
      s2 = dis.readShort();
      dis.readByte();
      paramOtherPlayer.setSlot(2, s1, s2);
      // In this layout bonusSlot is read first, then the right-hand pair, slot 9, bonusSlot2 and
      // slot 10; the right pair is applied after all of them, and a zero or negative flag sets the
      // right hand to -1,-1.
      byte b6 = dis.readByte();
      if (b6 > 0) {
        paramOtherPlayer.bonusSlot = dis.readShort();
        s1 = dis.readShort();
        s2 = dis.readShort();
        paramOtherPlayer.setSlot(9, dis.readShort(), 
            dis.readShort());
        paramOtherPlayer.bonusSlot2 = dis.readShort();
        paramOtherPlayer.setSlot(10, dis.readShort(), 
            dis.readShort());
        if(GameConfig.useRightCombat) {
            CombatController.getInstance().applyRight(paramOtherPlayer,s1, s2);
        }else {
            paramOtherPlayer.setSlot(5, s1, s2);
        }
      } else {
          if(GameConfig.useRightCombat) {
              CombatController.getInstance().applyRight(paramOtherPlayer,(short)-1, (short)-1);
          }else {
              paramOtherPlayer.setSlot(5, (short)-1, (short)-1);
          }
      } 

      LevelData levelData = LevelData.instance;
      // Attackable only when a current player exists, the camps differ and the map type is 1 or 2;
      // same-camp players are never attackable.
      paramOtherPlayer.attackable = (BattleUnit.current == null) ? false : ((BattleUnit.current.camp == paramOtherPlayer.camp) ? false : ((levelData.mapType == 1 || levelData.mapType == 2)));
      // With the flag, the first byte 0 puts the player in state 5; otherwise a second byte of 0
      // updates the map state before state -1. Without it, one byte decides the map update.
      if (paramBoolean) {
        boolean bool = (dis.readByte() == 0);
        byte b = dis.readByte();
        if (bool) {
          paramOtherPlayer.setState((byte)5, b4);
        } else {
          if (b == 0) {
            GameScreen.getInstance();
            GameScreen.updateMapState(paramOtherPlayer);
          } 
          paramOtherPlayer.setState((byte)-1, b4);
        } 
      } else {
        if (dis.readByte() == 0) {
          GameScreen.getInstance();
          GameScreen.updateMapState(paramOtherPlayer);
        } 
        paramOtherPlayer.setState((byte)-1, b4);
      } 
      // The item list is read the same way as for the own player, keyed by position plus 8, but is
      // always assigned, even when empty.
      byte b7 = dis.readByte();
      Hashtable<Object, Object> hashtable = new Hashtable<Object, Object>();
      for (int b8 = 0; b8 < b7; b8++) {
        Item itemData;
        (itemData = new Item()).kind = dis.readByte();
        itemData.id = b8 + 8;
        int i = dis.readInt();
        itemData.intValue = i;
        OtherPlayer.lastItemId = i;
        s1 = dis.readShort();
        s2 = dis.readShort();
        short s3 = dis.readShort();
        itemData.stackOf = s3;
        dis.readShort();
        if (s3 != 1) {
            paramOtherPlayer.addSlotItem(i, s1, s2, s3);
        }
        byte b9 = dis.readByte();
        GameConfig.rewardCount = b9;
        GameConfig.rewardIds = new int[b9];
        for (int b = 0; b < b9; b++) {
          int j2 = dis.readInt();
          dis.readInt();
          GameConfig.rewardIds[b] = j2;
        } 
        byte b10 = dis.readByte();
        for (int b = 0; b < b10; b++)
          dis.readInt(); 
        hashtable.put(itemData.id, itemData);
      } 
      paramOtherPlayer.items = hashtable;
      // Optional message shown over the player when the flag byte is 1.
      byte b9 = dis.readByte();
      DebugLog.print();
      if (b9 == 1) {
        String title = dis.readUTF();
        DebugLog.print();
        paramOtherPlayer.showMessage(title);
      } 
      // A record with the own name is not added to the screen again; the guild quest values are
      // set only while a guild member list exists.
      if (!paramOtherPlayer.name.equals(BattleUnit.current.name)) {
        GameScreen.getInstance();
        GameScreen.addEntity(paramOtherPlayer);
        if (GameData.getInstance().guildMembers != null) {
          GameScreen.getInstance();
          GameScreen.setQuestProgress(paramOtherPlayer, 
              paramOtherPlayer.hpCur, 
              paramOtherPlayer.mpCur);
          GameScreen.getInstance();
          GameScreen.setQuestRange(paramOtherPlayer, 
              paramOtherPlayer.attackPower, 
              paramOtherPlayer.defense2);
        } 
      } 
      // the own record (sent when the own stall opens or closes) carries the own stall flag
      if (paramOtherPlayer.id == BattleUnit.current.id && paramOtherPlayer.shopOpen) {
        BattleUnit.current.showMessage(paramOtherPlayer.shopTitle);
      } else if (paramOtherPlayer.id == BattleUnit.current.id) {
        BattleUnit.current.shopOpen = false;
        GameUI.getInstance().updateAutoAction();
      }
      return paramOtherPlayer;
    } catch (Throwable exception) {
      throw sneakyThrow(exception);
    } 
  }
  
  // 读取召唤物
  public static OtherPlayer readSummon(DataInputStream dis, byte paramByte) throws IOException {
    // Reads a summon record whose entry id is supplied by the caller; unlike the other readers it
    // declares IOException instead of rethrowing unchecked.
    OtherPlayer otherPlayer;
    short s1, s2;
    (otherPlayer = new OtherPlayer()).entryId = paramByte;
    otherPlayer.name = dis.readUTF();
    otherPlayer.level = dis.readShort();
    otherPlayer.race = dis.readByte();
    otherPlayer.camp = dis.readByte();
    otherPlayer.rank = dis.readByte();
    otherPlayer.cityName = dis.readUTF();
    otherPlayer.hpMax = dis.readInt();
    otherPlayer.mpMax = dis.readInt();
    otherPlayer.expValue = dis.readInt();
    otherPlayer.label = dis.readUTF();
    // Summons are placed at a fixed tile 10,10 instead of a position from the wire.
    otherPlayer.setPosition((byte)10, (byte)10);
    ConnectionState.getInstance();
    ConnectionState.register(otherPlayer);
    otherPlayer.setSlot(1, dis.readShort(), dis.readShort());
    otherPlayer.pathLen = dis.readShort();
    // Slot 4 pair then a skipped byte, then slot 2 pair then a skipped byte.
    s1 = dis.readShort();
    s2 = dis.readShort();
    dis.readByte();
    otherPlayer.setSlot(4, s1, s2);
    s1 = dis.readShort();
    s2 = dis.readShort();
    dis.readByte();
    otherPlayer.setSlot(2, s1, s2);
    // Only a flag of exactly 1 carries the extra block; any other value sets slot 5 to -1,-1 and
    // reads nothing more.
    if (dis.readByte() == 1) {
      otherPlayer.bonusSlot = dis.readShort();
      s1 = dis.readShort();
      s2 = dis.readShort();
      dis.readByte();
      otherPlayer.setSlot(5, s1, s2);
      otherPlayer.setSlot(9, dis.readShort(), dis.readShort());
      otherPlayer.bonusSlot2 = dis.readShort();
    } else {
        otherPlayer.setSlot(5, (short)-1, (short)-1);
    } 
    // The ready flag is set after every field has been read and the summon registered.
    GameData.getInstance().summonReady = true;
    return otherPlayer;
  }
  
  // 读取 NPC
  public static NpcEntity readNpc(DataInputStream dis, short paramShort) {
    try {
      NpcEntity npcEntity;
      (npcEntity = new NpcEntity()).id = dis.readInt();
      DebugLog.print();
      StringBuilder stringBuilder2 = new StringBuilder("ID:");
      stringBuilder2.append(npcEntity.id);
      npcEntity.code = dis.readUTF();
      npcEntity.name = dis.readUTF();
      DebugLog.print();
      StringBuilder stringBuilder3 = new StringBuilder("昵称:");
      stringBuilder3.append(npcEntity.name);
      byte b1 = dis.readByte();
      // Camp 0 counts as allied as well as the player's own camp.
      if (b1 == 0 || b1 == BattleUnit.current.camp) {
        npcEntity.isAlly = true;
      } else {
        npcEntity.isAlly = false;
      } 
      npcEntity.dialog = dis.readUTF();
      // Each NPC with a bubble increments the screen's maxTargets counter before showing the text.
      if (dis.readByte() == 1) {
        String bubbleText = dis.readUTF();
        byte b2 = ConstantsA.platformId;
        GameScreen gameScreen1 = GameScreen.getInstance();
        gameScreen1.maxTargets++;
        npcEntity.showMessage(bubbleText);
      } 
      npcEntity.nameVisible = (dis.readByte() == 1);
      byte tileX = dis.readByte();
      byte tileY = dis.readByte();
      // The NPC's id is passed along with its tile so it can be located by id afterwards.
      npcEntity.setTile(npcEntity.id, tileX, tileY);
      if (dis.readByte() == 1) {
        // Only indexes 0, 1, 3, 4 and 5 are filled from the stream; 2 and 6 to 8 stay 0.
        short[] effectParams = new short[9];
        effectParams[0] = dis.readShort();
        effectParams[1] = dis.readShort();
        effectParams[3] = dis.readByte();
        effectParams[4] = dis.readShort();
        effectParams[5] = dis.readByte();
        short[] spriteParams = effectParams;
        ImageLoader.init();
        ImageLoader.loadSprite(spriteParams);
      } 
      byte byte3 = dis.readByte();
      DebugLog.print();
      short picId = dis.readShort();
      short animUId = dis.readShort();
      DebugLog.print();
      StringBuilder stringBuilder = new StringBuilder("NPC _picId:");
      stringBuilder.append(picId)
        .append("_anuid:")
        .append(animUId);
      // The last argument is true only when the kind byte is 3, and the kind is then stored by
      // setKind.
      npcEntity.setSprite(picId, animUId, (byte3 == 3));
      npcEntity.setKind(byte3);
      // The slot row is stored as (y, x), the reverse of the read order; the caller's loop counter
      // selects the row, so the slots must already hold that many rows.
      LevelData.instance.npcSlots[paramShort][0] = tileY;
      LevelData.instance.npcSlots[paramShort][1] = tileX;
      GameScreen.getInstance();
      GameScreen.addEntity(npcEntity);
      return npcEntity;
    } catch (Throwable e) {
      throw sneakyThrow(e);
    } 
  }
  
  // 读取怪物
  public static void readMonster(DataInputStream dis, boolean paramBoolean) {
    try {
      MonsterEntity monsterEntity;
      (monsterEntity = new MonsterEntity()).id = dis.readInt();
      monsterEntity.name = dis.readUTF();
      DebugLog.print();
      StringBuilder stringBuilder2 = new StringBuilder("加载怪物id = ");
      stringBuilder2.append(monsterEntity.name);
      monsterEntity.level = dis.readShort();
      monsterEntity.camp = dis.readByte();
      monsterEntity.isAlly = (monsterEntity.camp == 
        BattleUnit.current.camp);
      // Active when the byte is 0; boss only when its byte is exactly 2.
      monsterEntity.active = (dis.readByte() == 0);
      monsterEntity.rank = dis.readByte();
      monsterEntity.boss = (dis.readByte() == 2);
      monsterEntity.kind = dis.readByte();
      dis.readByte();
      // Max and current HP and MP start equal, so a newly read monster is always at full health
      // and mana.
      monsterEntity.hpMax = monsterEntity.hpCur = dis.readInt();
      monsterEntity.mpMax = monsterEntity.mpCur = dis.readInt();
      monsterEntity.attackPower = dis.readInt();
      monsterEntity.defense2 = dis.readInt();
      monsterEntity.setPosition(dis.readByte(), dis.readByte());
      // The send state byte is kept both on the entity and locally, for the setState call made
      // after the monster is added to the screen.
      byte b3 = dis.readByte();
      monsterEntity.sendState = b3;
      // Optional effect: five values read into an 11-slot array, loaded, and a sprite created
      // under a key built from the monster id and the effect's first value.
      if (dis.readByte() == 1) {
        short[] arrayOfShort = new short[11];
        arrayOfShort[0] = dis.readShort();
        arrayOfShort[1] = dis.readShort();
        arrayOfShort[3] = dis.readByte();
        arrayOfShort[4] = dis.readShort();
        arrayOfShort[5] = dis.readByte();
        short[] arrayOfShort2 = arrayOfShort;
        ImageLoader.init();
        ImageLoader.loadEffect(arrayOfShort2);
        ImageLoader.createSprite(3, 
            ImageLoader.buildKey(String.valueOf(monsterEntity.id), String.valueOf(arrayOfShort2[0])), 
            String.valueOf(arrayOfShort2[1]), 
            String.valueOf(arrayOfShort2[0]), "orge");
      } 
      // The first short is used as both animation and picture id; the second is read and
      // discarded.
      short _anuid = dis.readShort();
      dis.readShort();
      DebugLog.print();
      DebugLog.print();
      int monsterId = monsterEntity.id;
      short picId = _anuid;
      monsterEntity.id = monsterId;
      monsterEntity.anuId = picId;
      monsterEntity.picId = picId;
      monsterEntity.suffix = "orge";
      monsterEntity.kindCode = 3;
      // Tiers come from tile values at indexes 3 and 5; hpBonus is tierA times 16, so tierA 3
      // gives 48.
      monsterEntity.tierA = ItemUtil.toLevel(
          (byte) ImageLoader.getTileValue(picId, 3));
      monsterEntity.tierB = ItemUtil.toLevel(
          (byte) ImageLoader.getTileValue(picId, 5));
      monsterEntity.hpBonus = ((short)(monsterEntity.tierA << 4));
      // The base value comes from tile index 4 and dropValue is its negation, so 25 gives -25.
      monsterEntity.expBase = ImageLoader.getTileValue(picId, 4);
      // The main sprite is first looked up under the picture id; when it lacks a frame or palette
      // the code falls back to one built from the monster id.
      monsterEntity.spriteMain = ImageLoader.createSpriteChecked(3, 
          monsterEntity.keyFor(monsterEntity.anuId), 
          String.valueOf(monsterEntity.anuId), 
          String.valueOf(monsterEntity.picId), 
          monsterEntity.suffix, false, false);
      // 缺少帧或调色板时改用按 id 生成的资源
      if (monsterEntity.spriteMain.getFrame() == null || monsterEntity.spriteMain.getPalette() == null) {
        monsterEntity.overrideImage = true;
        monsterEntity.spriteMain = ImageLoader.createSprite(monsterEntity.kindCode, 
            ImageLoader.buildKey(
              String.valueOf(monsterEntity.id), 
              String.valueOf(monsterEntity.anuId)), 
            String.valueOf(monsterEntity.frameA), 
            String.valueOf(monsterEntity.frameB), 
            monsterEntity.suffix);
      } 
      // The death sprite is created up front and parked on frame 0.
      monsterEntity.spriteBack = ImageLoader.createSprite(3, 
          monsterEntity.keyForName("deadman"), "deadman", "deadman", 
          "ingame");
      monsterEntity.spriteBack.setFrame(0);
      monsterEntity.palette = GameData.getInstance().palette;
      monsterEntity.paletteIndex = (byte)MonsterEntity.rankOf(monsterEntity.tierB);
      monsterEntity.dropValue = (short)-monsterEntity.expBase;
      // The first setState uses -1 before the monster is on screen; after it is added and its
      // attackable flag set, the state is set again to 0 with the wire send state.
      monsterEntity.setState((byte)-1, monsterEntity.sendState);
      monsterEntity.setStance(0);
      GameScreen.getInstance();
      GameScreen.addEntity(monsterEntity);
      monsterEntity.attackable = 
          monsterEntity.camp != 
          BattleUnit.current.camp; 
      monsterEntity.setState((byte)0, b3);
      // The trailing byte is read only when the flag is set, because the || short-circuits; with
      // the flag and a byte of 0 the monster ends in state (3, 4).
      if (!paramBoolean || 
        dis.readByte() != 0)
        return; 
      monsterEntity.setState((byte)3, (byte)4);
    } catch (Throwable e) {
      throw sneakyThrow(e);
    } 
  }
  
  // 读取实体列表
  public static void readEntityList(DataInputStream dis) {
    try {
      // Section order: players (short count), sprite effects (byte count), NPCs (short count),
      // more effects (byte count), monsters (short count); each section must be read fully before
      // the next.
      int i = dis.readShort();
      if (i > 0) {
        for (short s = 0; s < i;s++)
          readSummon(dis, true); 
      }
      // Combat modes are set after all players are read; if both sides are enabled, mode 2 is
      // applied last.
      if(GameConfig.useLeftCombat) {
          CombatController.getInstance().setMode((byte)1);
      }
      if(GameConfig.useRightCombat) {
          CombatController.getInstance().setMode((byte)2);
      }
      i = dis.readByte();
      if (i > 0) {
        for (byte b = 0; b < i; b++) {
          // Six-slot arrays with indexes 0, 1, 3, 4 and 5 filled and index 2 left 0.
          short[] arrayOfShort = new short[6];
          arrayOfShort[0] = dis.readShort();
          arrayOfShort[1] = dis.readShort();
          arrayOfShort[3] = dis.readByte();
          arrayOfShort[4] = dis.readShort();
          arrayOfShort[5] = dis.readByte();
          short[] arrayOfShort1 = arrayOfShort;
          ImageLoader.init();
          ImageLoader.loadSprite(arrayOfShort1);
        } 
      }
      i = dis.readShort();
      if (i > 0) {
        GameControl.getInstance();
        // Records are extended to the NPC count before readNpc writes slot rows by loop index.
        GameControl.extendRecords((short)i);
        for (short s = 0; s < i; s++)
          readNpc(dis, s); 
        boolean bool = GameConfig.npcOption;
      } 
      i = dis.readByte();
      if (i > 0) {
        for (byte b = 0; b < i; b++) {
          short[] arrayOfShort = new short[6];
          arrayOfShort[0] = dis.readShort();
          arrayOfShort[1] = dis.readShort();
          arrayOfShort[3] = dis.readByte();
          arrayOfShort[4] = dis.readShort();
          arrayOfShort[5] = dis.readByte();
          short[] arrayOfShort1 = arrayOfShort;
          ImageLoader.init();
          ImageLoader.loadEffect(arrayOfShort1);
        } 
      }      
      // 怪物信息
      i = dis.readShort();
      if (i > 0) {
        // A new monster table sized to the count is created only when there are monsters; with
        // none, the previous table is left as it was.
        GameData.getInstance().monstersById = new Hashtable(
            i);
        for (short s = 0; s < i; s++)
          readMonster(dis, true); 
      } 
    } catch (Throwable e) {
      throw sneakyThrow(e);
    } 
  }
  
  // 读取物品（处理一个）
  public static Item readItem(DataInputStream dis) throws IOException {
    Item itemData;
    (itemData = new Item()).picId = dis.readInt();
    // A non-positive picture id means an empty entry: only the id is read and the descriptive
    // fields stay at defaults.
    if (itemData.picId > 0) {
      itemData.iconId = dis.readShort();
      itemData.typeCode = dis.readByte();
      itemData.slotCount = dis.readShort();
      itemData.name = dis.readUTF();
      itemData.description = dis.readUTF();
      GameScreen.getInstance();
      GameScreen.cacheSprite(itemData.iconId, "prop");
    } 
    // items is a table keyed by list position (GameMenu reads it by row)
    if (GameData.getInstance().items == null) GameData.getInstance().items = new Hashtable();
    // The key is the current table size, so entries get 0, 1, 2, … in arrival order as long as
    // none are removed.
    GameData.getInstance().items.put(new Integer(GameData.getInstance().items.size()), itemData);
    return itemData;
  }
  
  // 读取技能
  public static ItemInfo readSkill(DataInputStream dis) throws IOException {
    ItemInfo itemInfo;
    (itemInfo = new ItemInfo()).isPassive = false;
    itemInfo.id = dis.readInt();
    itemInfo.name = dis.readUTF();
    itemInfo.type = dis.readByte();
    itemInfo.slotIndex = dis.readByte();
    itemInfo.levelReq = dis.readShort();
    itemInfo.description = dis.readUTF();
    // A missing extra text becomes an empty string rather than null.
    if (dis.readByte() == 1) {
      itemInfo.extraInfo = dis.readUTF();
    } else {
        itemInfo.extraInfo = "";
    } 
    itemInfo.rangeMin = dis.readShort();
    itemInfo.cooldown = dis.readInt();
    dis.readByte();
    BattleUnit battleUnit = BattleUnit.current;
    itemInfo.kindI = dis.readByte();
    itemInfo.priceQ = dis.readInt();
    itemInfo.priceC = dis.readInt();
    itemInfo.priceD = dis.readInt();
    itemInfo.limitE = dis.readShort();
    // normalize runs after the price and limit fields are set and before the range list is read.
    ItemInfo.normalize(itemInfo);
    byte b = dis.readByte();
    // The range count is a signed byte; zero or a negative count would leave no ranges or fail
    // array creation.
    itemInfo.ranges = new short[b];
    for (int b2 = 0; b2 < b; b2++)
      itemInfo.ranges[b2] = dis.readShort(); 
    itemInfo.targetMode = dis.readByte();
    itemInfo.targetKind = dis.readByte();
    itemInfo.range = dis.readByte();
    itemInfo.castTime = dis.readShort();
    short s = dis.readShort();
    byte b2 = dis.readByte();
    byte b3 = dis.readByte();
    // 取第一个非零值作为消耗，costType 记录其来源
    if (s != 0) {
        itemInfo.cost = s;
        itemInfo.costType = 0;
    } else if (b2 != 0) {
        itemInfo.cost = b2;
        itemInfo.costType = 1;
    } else if (b3 != 0) {
        itemInfo.cost = b3;
        itemInfo.costType = 2;
    }
    itemInfo.picId = dis.readShort();
    itemInfo.anuId = dis.readShort();
    itemInfo.flagI = dis.readByte();
    itemInfo.flagB = dis.readByte();
    itemInfo.flagC = dis.readByte();
    // flagJ is true only when the byte is exactly 1.
    itemInfo.flagJ = (dis.readByte() == 1);
    GameData.getInstance().skills.addElement(itemInfo);
    return itemInfo;
  }
  
  // 读取增益
  public static void readBuff(DataInputStream dis) throws IOException {
    ItemInfo buffInfo;
    (buffInfo = new ItemInfo()).isPassive = true;
    buffInfo.id = dis.readInt();
    buffInfo.name = dis.readUTF();
    buffInfo.slotType = dis.readByte();
    buffInfo.slotIndex = dis.readByte();
    buffInfo.levelReq = dis.readShort();
    buffInfo.description = dis.readUTF();
    if (dis.readByte() == 1) {
      buffInfo.extraInfo = dis.readUTF();
    } else {
        buffInfo.extraInfo = "";
    } 
    buffInfo.rangeMin = dis.readShort();
    // The range max arrives as an int; one trailing byte is read and discarded.
    buffInfo.rangeMax = dis.readInt();
    dis.readByte();
    BattleUnit battleUnit = BattleUnit.current;
    GameData.getInstance().buffs.addElement(buffInfo);
  }
  
  // 读取菜单选项
  private static MenuOption readMenuOption(DataInputStream dis, byte b, MenuOption option) throws IOException {
    // Resets the shared dialog cursor on every call, including each sub-option read inside list
    // dialogs.
    GameData.getInstance().dialogCursor = 0;
    if (option == null)
      option = new MenuOption(); 
    
    // Type 3 gives kind 1 with a text; type 4 gives kind 5 and also copies its title and
    // name-length limits into GameData; type 5 gives kind 4 with an optional int range.
    if (b == 3) {
      option.kind = 1;
      option.text = dis.readUTF();
    } else if (b == 4) {
      option.kind = 5;
      option.text = dis.readUTF();
      GameData.getInstance().titleLabel = option.text;
      option.minValue = dis.readByte();
      GameData.getInstance().minNameLength = (byte)option.minValue;
      option.maxValue = dis.readByte();
      GameData.getInstance().maxNameLength = (byte)option.maxValue;
    } else if (b == 5) {
      option.kind = 4;
      byte b2 = dis.readByte();
      option.text = dis.readUTF();
      // Without the range flag both limits are -1.
      if (b2 == 1) {
        option.minValue = dis.readInt();
        option.maxValue = dis.readInt();
      } else {
        option.minValue = -1;
        option.maxValue = -1;
      } 
    } 
    // Never returns null: other type codes read no bytes and return the option unchanged, a new
    // empty one when null was passed.
    return option;
  }
  
  // 读取物品表
  public static Hashtable readItemTable(DataInputStream dis, byte b) {
    try {
      // A zero count returns null rather than an empty table; callers test for null.
      byte b2 = dis.readByte();
      if (b2 == 0)
        return null; 
      
      // The layout code selects one of seven record formats; entries are keyed by their item id,
      // so a repeated id replaces the earlier entry.
      Hashtable<Object, Object> hashtable = new Hashtable<Object, Object>(b2);
      if (b == 1) {
        byte b3 = 0;
        while (b3 < b2) {
          Item itemData = readNamedItem(dis);
          hashtable.put(itemData.id, itemData);
          b3++;
        } 
        return hashtable;
      } 
      if (b == 2) {
        byte b3 = 0;
        while (b3 < b2) {
          Item itemData;
          (itemData = new Item()).id = dis.readByte();
          itemData.picId = dis.readInt();
          itemData.iconId = dis.readShort();
          itemData.name = dis.readUTF();
          readItemFields(dis, itemData);
          itemData.bagFlag = dis.readByte();
          itemData.bagS = dis.readByte();
          itemData.bagStat = dis.readShort();
          itemData.level = dis.readShort();
          itemData.altValue = dis.readShort();
          // The count arrives as an int but is stored as a short, so values above 32767 wrap.
          itemData.quantity = (short) dis.readInt();
          hashtable.put(itemData.id, itemData);
          b3++;
        } 
        return hashtable;
      } 
      if (b == 3) {
        byte b3 = 0;
        while (b3 < b2) {
          Item itemData = readItemInfo(dis, true);
          hashtable.put(itemData.id, itemData);
          b3++;
        } 
        return hashtable;
      } 
      if (b == 4) {
        byte b3 = 0;
        while (b3 < b2) {
          Item itemData;
          (itemData = new Item()).id = dis.readByte();
          itemData.picId = dis.readInt();
          itemData.iconId = dis.readShort();
          itemData.name = dis.readUTF();
          itemData.typeCode = dis.readByte();
          itemData.typeName = GameConfig.itemTypes[itemData.typeCode];
          itemData.level = dis.readShort();
          itemData.quantity = (short) dis.readInt();
          itemData.grade = dis.readShort();
          itemData.altValue = dis.readShort();
          itemData.description = dis.readUTF();
          // A level of -1 is replaced by the alternate value, so level -1 with alternate 12 stores
          // 12.
          itemData.level = (itemData.level != -1) ? itemData.level : itemData.altValue;
          hashtable.put(itemData.id, itemData);
          b3++;
        } 
        return hashtable;
      } 
      if (b == 5) {
        byte b3 = 0;
        while (b3 < b2) {
          Item itemData;
          (itemData = new Item()).id = dis.readByte();
          itemData.picId = dis.readInt();
          itemData.iconId = dis.readShort();
          itemData.grade = dis.readShort();
          itemData.name = dis.readUTF();
          // A format byte of 2 selects the full field list plus bag bytes; any other value selects
          // the short type-and-description form.
          if (dis.readByte() == 2) {
            readItemFields(dis, itemData);
            itemData.bagFlag = dis.readByte();
            itemData.bagS = dis.readByte();
            itemData.bagStat = dis.readShort();
          } else {
            itemData.typeCode = dis.readByte();
            itemData.typeName = GameConfig.itemTypes[itemData.typeCode];
            itemData.description = dis.readUTF();
          } 
          itemData.level = dis.readShort();
          itemData.groupFlag = 1;
          hashtable.put(itemData.id, itemData);
          b3++;
        } 
        return hashtable;
      } 
      if (b == 6) {
        byte b3 = 0;
        while (b3 < b2) {
          Item itemData = readItemEntry(dis, true);
          hashtable.put(itemData.id, itemData);
          b3++;
        } 
        return hashtable;
      } 
      if (b == 7) {
        byte b3 = 0;
        while (b3 < b2) {
          Item itemData = readItemEntry(dis, false);
          hashtable.put(itemData.id, itemData);
          b3++;
        } 
      } 
      // Layout 7 and any unknown code reach this return; an unknown code returns an empty table
      // after consuming only the count byte.
      return hashtable;
    } catch (Throwable e) {
      throw sneakyThrow(e);
    } 
  }
  
  // 读取命名物品
  public static Item readNamedItem(DataInputStream dis) throws IOException {
    Item itemData;
    (itemData = new Item()).id = dis.readByte();
    itemData.picId = dis.readInt();
    itemData.iconId = dis.readShort();
    itemData.name = dis.readUTF();
    DebugLog.print();
    StringBuilder stringBuilder2 = new StringBuilder("名称：");
    stringBuilder2.append(itemData.name);
    // One byte between the name and the details is skipped.
    dis.readByte();
    readItemDetails(dis, itemData);
    return itemData;
  }
  
  // 读取物品信息
  public static Item readItemInfo(DataInputStream dis, boolean paramBoolean) {
    // Unlike the other item readers, this catches exceptions itself and returns null after
    // printing the trace.
    try {
      Item itemData;
      (itemData = new Item()).id = dis.readByte();
      itemData.picId = dis.readInt();
      // bagIndex -1 marks the item as not placed in a bag slot.
      itemData.bagIndex = -1;
      itemData.iconId = dis.readShort();
      itemData.name = dis.readUTF();
      itemData.typeCode = dis.readByte();
      itemData.typeName = GameConfig.itemTypes[itemData.typeCode];
      itemData.level = dis.readShort();
      itemData.altValue = dis.readShort();
      itemData.quantity = (short) dis.readInt();
      itemData.grade = dis.readShort();
      itemData.description = dis.readUTF();
      itemData.groupFlag = dis.readByte();
      // The flag adds two trailing bytes; flagI is true only when the first is exactly 1.
      if (paramBoolean) {
        itemData.flagI = (dis.readByte() == 1);
        itemData.flagJ = dis.readByte();
      } 
      return itemData;
    } catch (Exception exception) {
      exception.printStackTrace();
      return null;
    } 
  }
  
  // 读取交易列表
  private static SkillSlot readTradeList(DataInputStream dis) throws IOException {
    // Fills parallel arrays of one shared length from the count, one index per trade entry.
    SkillSlot skillSlot = new SkillSlot();
    short s = dis.readShort();
    skillSlot.ids = new short[s];
    skillSlot.names = new String[s];
    skillSlot.counts = new short[s];
    skillSlot.types = new String[s];
    skillSlot.amounts = new short[s];
    for (int b = 0; b < s; b++) {
      skillSlot.ids[b] = dis.readShort();

      GameScreen.getInstance();
      // Each entry's icon is cached as a "prop" sprite while reading, before the list is shown.
      GameScreen.cacheSprite(skillSlot.ids[b], "prop");

      skillSlot.names[b] = dis.readUTF();

      skillSlot.counts[b] = dis.readShort();
            
      byte typeCode = dis.readByte();
      // The type byte indexes GameConfig.itemTypes directly.
      skillSlot.types[b] = GameConfig.itemTypes[typeCode];

      skillSlot.amounts[b] = dis.readShort();
    } 
    return skillSlot;
  }

  // 读取物品条目
  private static Item readItemEntry(DataInputStream dis, boolean paramBoolean) throws IOException {
    Item itemData;
    (itemData = new Item()).id = dis.readByte();
    itemData.picId = dis.readInt();
    itemData.iconId = dis.readShort();
    DebugLog.print();
    StringBuilder stringBuilder = new StringBuilder("_PicId=");
    stringBuilder.append(itemData.picId);
    itemData.name = dis.readUTF();
    // The flag chooses the full detail layout (after one skipped byte) or a short layout with
    // type, level, description and group.
    if (paramBoolean) {
      dis.readByte();
      readItemDetails(dis, itemData);
    } else {
      itemData.typeCode = dis.readByte();
      itemData.typeName = GameConfig.itemTypes[itemData.typeCode];
      itemData.level = dis.readShort();
      itemData.description = dis.readUTF();
      itemData.groupFlag = dis.readByte();
      itemData.bagIndex = -1;
    } 
    return itemData;
  }
  
  // 读取菜单选项列表
  private static void readMenuOptions(DataInputStream dis, MenuOption option) throws IOException {
    // Reads groups of a label plus a byte count of options; a group with zero options keeps a null
    // row in subOptions.
    byte b = dis.readByte();
    String[] stringArray = new String[b];
    MenuOption[][] menuOptionArray = new MenuOption[b][];
    for (byte b1 = 0; b1 < b; b1++) {
      stringArray[b1] = dis.readUTF();
      byte b2 = dis.readByte();
      if (b2 > 0) {
        menuOptionArray[b1] = new MenuOption[b2];
        for (byte b3 = 0; b3 < b2; b3++) {
          byte b4 = dis.readByte();
          MenuOption menuOption;
          // Each option carries its own type byte, which readMenuOption uses to decide what it
          // reads.
          if ((menuOption = readMenuOption(dis, b4, null)) != null)
            menuOptionArray[b1][b3] = menuOption; 
        } 
      } 
    } 
    option.labels = stringArray;
    option.subOptions = menuOptionArray;
  }
  
  // 读取小队成员
  public static void readTeamMember(DataInputStream dis, boolean paramBoolean) throws IOException {
    TeamMember teamMember;
    (teamMember = new TeamMember()).id = dis.readInt();
    teamMember.name = dis.readUTF();
    DebugLog.print();
    StringBuilder stringBuilder = new StringBuilder("Name:");
    stringBuilder.append(teamMember.name);
    // The flag gives role 0 with nickname and title; without it the member has no nickname and
    // role 1.
    if (paramBoolean) {
      teamMember.nickname = dis.readUTF();
      teamMember.role = 0;
      teamMember.title = dis.readUTF();
    } else {
        teamMember.nickname = null;
        teamMember.role = 1;
    } 
    teamMember.moveTo(dis.readByte(), dis.readByte());
    short number2 = dis.readShort();
    DebugLog.print();
    teamMember.setStatus(number2);
    GameScreen.getInstance();
    GameScreen.addEntity(teamMember);
  }

  // 读取消息
  public static void readMessage(DataInputStream dis) {
    try {
      int i = dis.readInt();
      int j = dis.readInt();
      byte b1 = dis.readByte();
      byte b2 = dis.readByte();
      byte b3 = dis.readByte();
      MessageEntry messageEntry;
      (messageEntry = new MessageEntry()).init(i, b2, b3, (byte)1);
      messageEntry.key = j;
      if (j != 0 && GameData.getInstance().monstersById != null && 
        GameData.getInstance().monstersById.containsKey(j)) {
        GameData.getInstance().monstersById.get(j);
      } 
      // The flag is true only when the byte is exactly 1.
      messageEntry.setFlag((b1 == 1));
      GameScreen.getInstance();
      GameScreen.addEntity(messageEntry);
    } catch (Throwable e) {
      throw sneakyThrow(e);
    } 
  }
  
  // 读取通知
  public static void readNotice(DataInputStream dis) {
    try {
      MessageEntry messageEntry = new MessageEntry();
      // The id and two bytes are read as arguments in left-to-right order, and the flag is always
      // set.
      messageEntry.init(dis.readInt(), dis.readByte(), dis.readByte(), (byte)2);
      messageEntry.setFlag(true);
      messageEntry.kind = 2;
      GameScreen.getInstance();
      GameScreen.addEntity(messageEntry);
    } catch (Throwable e) {
      throw sneakyThrow(e);
    } 
  }
  
  // 更新背包物品等级
  public static void updateBagItem(DataInputStream dis) {
    try {
      // The first byte chooses the page (36 to 39), the second the item key, and the short the new
      // level, where 0 means remove.
      byte b1 = dis.readByte();
      byte b2 = dis.readByte();
      short s = dis.readShort();
      boolean bool = false;
      boolean bool2 = false;
      if (b1 == 36) {
        GameScreen.getInstance();
        bool = GameScreen.isStateActive(36);
      } else if (b1 == 37) {
        GameScreen.getInstance();
        bool = GameScreen.isStateActive(37);
      } else if (b1 == 38) {
        GameScreen.getInstance();
        bool = GameScreen.isStateActive(38);
      } else if (b1 == 39) {
        GameScreen.getInstance();
        bool = GameScreen.isStateActive(39);
        // Only page 39 may also update when it is not the active page, as long as the item map
        // exists; the list is redrawn only when the page is active.
        bool2 = (GameData.getInstance().itemMap != null);
      } 
      if ((bool || bool2) && 
        GameData.getInstance().itemMap != null) {
        if (s == 0) {
          clearPending();
          // Removing the last entry sets the map to null, so later updates find no map and do
          // nothing.
          GameData.getInstance().itemMap.remove(Integer.valueOf(b2));
          if (GameData.getInstance().itemMap.isEmpty())
            GameData.getInstance().itemMap = null; 
        } else if (GameData.getInstance().itemMap.containsKey((int) b2)) {
          Item itemData = (Item)GameData.getInstance().itemMap.get((int) b2);
          itemData.level = s;
        }  
        if (bool) {
          GameMenu.getInstance().selectItem(GameData.getInstance().itemMap, 
              GameMenu.getInstance().getRowY());
        } 
      } 
    } catch (Throwable e) {
      throw sneakyThrow(e);
    } 
  }
  
  // 读取 NPC 对话
  public static void readNpcDialog(DataInputStream paramDataInputStream) {
    try {
      // Header: NPC id, dialog id, level and dialog type; the body layout depends on the type, and
      // its level further selects the layout for type 6.
      int npcId = paramDataInputStream.readInt();
      int stateId = paramDataInputStream.readInt();
      byte level = paramDataInputStream.readByte();
      byte dialogType = paramDataInputStream.readByte();
      DebugLog.print();
      StringBuilder stringBuilder = new StringBuilder("与NPC:");
      stringBuilder.append(npcId).append("发生交互,弹出框类型:")
        .append(dialogType)
        .append(" 层次：").append(level)
        .append(" 编号：").append(stateId);

      MenuOption menuOption;
      (menuOption = new MenuOption()).dialogId = stateId;
      menuOption.level = level;
      // bool decides whether the menu is pushed at the end; it starts true, so types that never
      // reassign it (such as 3 to 5, and 11) are pushed whenever the final selection check passes.
      boolean bool = true;
      // Type 1 is an option list with ids and values per option, applied only while a menu is
      // active and the reply matches the current selection.
      if (dialogType == 1) {
          byte count;
          if ((count = paramDataInputStream.readByte()) != 0) {
              String[] menuOptions = new String[count];
              int[] menuIndex = new int[count];
              short[] optionValues = new short[count];
              MenuOption[][] dialogOptions = new MenuOption[count][];
              for (byte b = 0; b < count; b++) {
                menuIndex[b] = paramDataInputStream.readInt();
                optionValues[b] = paramDataInputStream.readShort();
                menuOptions[b] = paramDataInputStream.readUTF();
                byte optionsLen;
                if ((optionsLen = paramDataInputStream.readByte()) > 0) {
                    dialogOptions[b] = new MenuOption[optionsLen];
                    for (byte b1 = 0; b1 < optionsLen; b1++) {
                        MenuOption option;
                        if ((option = readMenuOption(paramDataInputStream, paramDataInputStream.readByte(), null)) != null)
                            dialogOptions[b][b1] = option;
                    }
                }
              }
              // All option data are read before the selection check, so stream consumption is the
              // same whether or not the reply is used.
              if (GameData.getInstance().menuActive != null
                  && (bool = GameScreen.getInstance().matchesSelection(npcId, menuOption.dialogId))) {
                menuOption.kind = 10;
                menuOption.labels = menuOptions;
                menuOption.optionIds = menuIndex;
                menuOption.amounts = optionValues;
                menuOption.subOptions = dialogOptions;
              }
          }
      } else if (dialogType == 2) {
        menuOption.text = paramDataInputStream.readUTF();
        byte b2;
        String[] m_dialogList = new String[b2 = paramDataInputStream.readByte()];
        MenuOption[][] dialogOptions = new MenuOption[b2][];
        for (byte b3 = 0; b3 < b2; b3++) {
          m_dialogList[b3] = paramDataInputStream.readUTF();
          byte b6;
          if ((b6 = paramDataInputStream.readByte()) > 0) {
            dialogOptions[b3] = new MenuOption[b6];
            for (byte b7 = 0; b7 < b6; b7++) {
              MenuOption option;
              if ((option = readMenuOption(paramDataInputStream, paramDataInputStream.readByte(), null)) != null)
                dialogOptions[b3][b7] = option;
            }
          }
        }
        if (bool = GameScreen.getInstance().matchesSelection(npcId, menuOption.dialogId)) {
          menuOption.kind = 11;
          menuOption.labels = m_dialogList;
          menuOption.subOptions = dialogOptions;
        }
      } else if (dialogType == 3) {
        // Types 3 to 5 are single-field dialogs read straight into this option, which sets kind 1,
        // 5 or 4.
        readMenuOption(paramDataInputStream, dialogType, menuOption);
      } else if (dialogType == 4) {
        readMenuOption(paramDataInputStream, dialogType, menuOption);
      } else if (dialogType == 5) {
        readMenuOption(paramDataInputStream, dialogType, menuOption);
      } else if (dialogType == 6) {
        // Level 10: a store list whose layout tag picks the item-table format, and whose short id
        // becomes the pending slot when the reply matches.
        if (menuOption.level == 10) {
            // The shop tables are created only if missing, so previous named shops survive.
            if (GameData.getInstance().shopTables == null) {
                GameData.getInstance().shopTables = new Hashtable();
                GameData.getInstance().shopNames = new String[1];
                GameData.getInstance().shopTypes = new byte[1];
            }
            byte tag = paramDataInputStream.readByte();
            short id = paramDataInputStream.readShort();
            Hashtable servantsItems = readItemTable(paramDataInputStream, tag);
            readMenuOptions(paramDataInputStream, menuOption);
            if (bool = GameScreen.getInstance().matchesSelection(npcId, menuOption.dialogId)) {
                GameData.getInstance().pendingSlot = id;
                if (servantsItems != null) {
                    Enumeration servantsEnum = servantsItems.elements();
                    while (servantsEnum.hasMoreElements()) {
                        GameScreen.getInstance();
                        GameScreen.cacheSprite(((Item)servantsEnum.nextElement()).iconId, "prop");
                    }
                }
                clearPending();
                GameData.getInstance().storeItems = servantsItems;
                menuOption.kind = 13;
            }
        } else if (menuOption.level == 2) {
            GameData.getInstance().shopTables = new Hashtable();
            GameData.getInstance().shopNames = new String[1];
            GameData.getInstance().shopTypes = new byte[1];
            byte b11 = paramDataInputStream.readByte();
            byte b12 = paramDataInputStream.readByte();
            Hashtable hashtable = null;
            byte b13;
            if ((b13 = paramDataInputStream.readByte()) > 0) {
                hashtable = new Hashtable(b13);
                String[] stringArray = new String[b13];
                for (int i = 0; i < b13; i++) {
                    stringArray[i] = paramDataInputStream.readUTF();
                    Hashtable hashtable1 = readItemTable(paramDataInputStream, b11);
                    hashtable.put(Integer.valueOf(i), hashtable1);
                }
                GameData.getInstance().categoryNames = stringArray;
            }
            readMenuOptions(paramDataInputStream, menuOption);
            if (bool = GameScreen.getInstance().matchesSelection(npcId, menuOption.dialogId)) {
              GameData.getInstance().shopMode = b12;
              if (hashtable != null) {
                for (int i = 0; i < hashtable.size(); i++) {
                  Hashtable hashtable1 = (Hashtable)hashtable.get(Integer.valueOf(i));
                  if (hashtable1 != null) {
                    Enumeration leader = hashtable1.elements();
                    while (leader.hasMoreElements()) {
                      Item row = (Item)leader.nextElement();
                      // a shop row's number (the table's count) is its price, which the buy prompt reads
                      row.price = (short) row.quantity;
                      GameScreen.getInstance();
                      GameScreen.cacheSprite(row.iconId, "prop");
                    }
                  }
                }
                clearPending();
                GameData.getInstance().categoryTables = hashtable;
              }
            }
        } else if (menuOption.level == 3 || menuOption.level == 21 || 
          menuOption.level == 22 || 
          menuOption.level == 23 || 
          menuOption.level == 24 || 
          menuOption.level == 25) {
          byte b11 = paramDataInputStream.readByte();
          String str = paramDataInputStream.readUTF();
          byte b14 = paramDataInputStream.readByte();
          // sx starts at 0, so when the first slot is empty or the names array is null, the type
          // array is not grown below.
          int sx = 0;
          if (GameData.getInstance().shopNames != null) {
            if (GameData.getInstance().shopNames[0] == null) {
              GameData.getInstance().shopNames[0] = str;
            } else {
              String[] arrayOfString3;
              if ((sx = indexOfString(arrayOfString3 = GameData.getInstance().shopNames, str)) == -1) {
                String[] arrayOfString4 = new String[arrayOfString3.length + 1];
                System.arraycopy(arrayOfString3, 0, arrayOfString4, 0, arrayOfString3.length);
                arrayOfString4[arrayOfString3.length] = str;
                GameData.getInstance().shopNames = arrayOfString4;
              } else {
                GameData.getInstance().shopIndex = sx;
              } 
            } 
          }
          // The type array grows only when the name was new (sx of -1); for example names ["A"]
          // plus "B" gives ["A","B"] with the type appended at index 1.
          if (GameData.getInstance().shopTypes != null) {
            if (GameData.getInstance().shopTypes[0] == 0) {
              GameData.getInstance().shopTypes[0] = b14;
            } else {
              byte[] arrayOfByte1 = GameData.getInstance().shopTypes;
              if (sx == -1) {
                GameData.getInstance().shopTypes = new byte[arrayOfByte1.length + 1];
                System.arraycopy(arrayOfByte1, 0, GameData.getInstance().shopTypes, 0, arrayOfByte1.length);
                GameData.getInstance().shopTypes[arrayOfByte1.length] = b14;
              } 
            } 
          }
          // When the table count is zero an empty table is stored instead of null.
          Hashtable hashtable = new Hashtable(1);
          Hashtable hashtable1;
          if ((hashtable1 = readItemTable(paramDataInputStream, b11)) != null) {
            hashtable = hashtable1;
          }
          readMenuOptions(paramDataInputStream, menuOption);
          if (bool = GameScreen.getInstance().matchesSelection(npcId, menuOption.dialogId)) {
            GameData.getInstance().shopMode = b14;
            if (hashtable != null) {
              Enumeration leader = hashtable.elements();
              while (leader.hasMoreElements()) {
                GameScreen.getInstance();
                GameScreen.cacheSprite(((Item)leader.nextElement()).iconId, "prop");
              } 
            } 
            clearPending();
            GameData.getInstance().shopTables.put(str, hashtable);
            menuOption.kind = 13;
          } 
        } 
      } else if (dialogType == 8) {
          // Type 8 lists learnable skills with id, name, slot type, icon, description and price;
          // an empty list shows a message, and kind 12 is set when the reply matches.
          byte b15 = paramDataInputStream.readByte();
          Vector row = null;
          if (b15 > 0) {
              row = new Vector(b15);
              for (byte b19 = 0; b19 < b15; b19++) {
                  ItemInfo itemInfo;
                  (itemInfo = new ItemInfo()).id = paramDataInputStream.readInt();
                  itemInfo.name = paramDataInputStream.readUTF();
                  itemInfo.slotType = paramDataInputStream.readByte();
                  itemInfo.iconId = paramDataInputStream.readShort();
                  itemInfo.description = paramDataInputStream.readUTF();
                  itemInfo.priceD = paramDataInputStream.readInt();
                  row.addElement(itemInfo);
              }
          } else {
              ConnectionState.getInstance().addMessage("Không có kỹ năng để học!");
          }
          readMenuOptions(paramDataInputStream, menuOption);
          if (bool = GameScreen.getInstance().matchesSelection(npcId, menuOption.dialogId)) {
              if (row != null) {
                  for (byte b = 0; b < row.size(); b++) {
                      GameScreen.getInstance();
                      GameScreen.cacheSprite(((ItemInfo)row.elementAt(b)).iconId, "prop");
                  }
              }
              clearPending();
              GameData.getInstance().mailList = row;
              menuOption.kind = 12;
          }
      } else if (dialogType == 9) {
          // Type 9 updates one item in the open map when the picture id matches: level 0 removes
          // it, other values set its level; bool is cleared so no menu is pushed.
          byte b19 = paramDataInputStream.readByte();
          int picId = paramDataInputStream.readInt();
          byte newLevel = paramDataInputStream.readByte();
          if (GameData.getInstance().itemMap != null) {
              if (picId == ((Item)GameData.getInstance().itemMap.get(Integer.valueOf(b19))).picId) {
                  if (newLevel == 0) {
                      clearPending();
                      GameData.getInstance().itemMap.remove(Integer.valueOf(b19));
                  } else {
                      ((Item)GameData.getInstance().itemMap.get((int) b19)).level = newLevel;
                  }
              }
              if (ConnectionState.getInstance().currentScreen != null) {
                  GameMenu.getInstance().selectItem(GameData.getInstance().itemMap, GameMenu.getInstance().getRowY());
              }
          }
          bool = false;
      } else if (dialogType == 10) {
          // Type 10 lists items in one of two forms: a form byte of 3 gives description, type and
          // grade, anything else the full details.
          short b22 = paramDataInputStream.readShort();
          GameData.getInstance().tabIndex = b22;
          byte b23 = paramDataInputStream.readByte();
          Vector elem2 = null;
          if (b23 > 0) {
              elem2 = new Vector(b23);
              for (byte b25 = 0; b25 < b23; b25++) {
                  Item item;
                  (item = new Item()).picId = paramDataInputStream.readInt();
                  item.iconId = paramDataInputStream.readShort();
                  item.name = paramDataInputStream.readUTF();
                  item.level = paramDataInputStream.readShort();
                  item.value = paramDataInputStream.readInt();
                  if (paramDataInputStream.readByte() == 3) {
                      item.description = paramDataInputStream.readUTF();
                      item.typeCode = paramDataInputStream.readByte();
                      item.typeName = GameConfig.itemTypes[item.typeCode];
                      item.grade = paramDataInputStream.readShort();
                  } else {
                      readItemDetails(paramDataInputStream, item);
                  }
                  elem2.addElement(item);
              }
          } else {
              ConnectionState.getInstance().addMessage("Không tìm thấy mục!");
          }
          readMenuOptions(paramDataInputStream, menuOption);
          if (bool = GameScreen.getInstance().matchesSelection(npcId, menuOption.dialogId)) {
              if (elem2 != null) {
                  for (byte b37 = 0; b37 < elem2.size(); b37 = (byte)(b37 + 1)) {
                      GameScreen.getInstance();
                      GameScreen.cacheSprite(((Item)elem2.elementAt(b37)).iconId, "prop");
                  }
              }
              clearPending();
              GameData.getInstance().mailList = elem2;
          }
      } else if (dialogType == 11) {
          // Type 11 is a mail list; menu options follow only when the count is positive, and bool
          // is not reassigned here.
          short b22 = paramDataInputStream.readShort();
          GameData.getInstance().tabIndex = b22;
          byte b23 = paramDataInputStream.readByte();
          Vector elem2 = null;
          GameScreen.getInstance();
          if (b23 > 0) {
              elem2 = new Vector(b23);
              for (byte b25 = 0; b25 < b23; b25++) {
                  Item item;
                  (item = new Item()).picId = paramDataInputStream.readInt();
                  item.description = paramDataInputStream.readUTF();
                  item.sender = paramDataInputStream.readUTF();
                  item.subject = paramDataInputStream.readUTF();
                  item.type = paramDataInputStream.readByte();
                  item.replyTitle = paramDataInputStream.readUTF();
                  item.ownerFlag = paramDataInputStream.readByte();
                  if (item.ownerFlag == 0) {
                      GameScreen.getInstance();
                  }
                  item.iconId   = paramDataInputStream.readShort();
                  if (item.iconId != -1) {
                      GameScreen.getInstance();
                      GameScreen.cacheSprite(item.iconId, "prop");
                  }
                  item.name     = paramDataInputStream.readUTF();
                  item.typeCode = paramDataInputStream.readByte();
                  // The type name is looked up by owner flag in statTypes, not by the type code
                  // read just before.
                  item.typeName = GameConfig.statTypes[item.ownerFlag];
                  item.level    = paramDataInputStream.readShort();
                  elem2.addElement(item);
              }
              readMenuOptions(paramDataInputStream, menuOption);
          } else {
              ConnectionState.getInstance().addMessage("Hộp thư trống!");
          }
          if (GameScreen.getInstance().matchesSelection(npcId, menuOption.dialogId)) {
              clearPending();
              GameData.getInstance().pendingState = 6;
              GameData.getInstance().mailList = elem2;
              menuOption.kind = 16;
          }
      } else if (dialogType == 12) {
          // Type 12 stores the menu's scroll position and page offset first, then reads a Mission
          // into an NpcShop reference.
          GameMenu.getInstance().level = (byte)GameMenu.getInstance().scrollPos;
          GameMenu.getInstance().areaY = (byte)GameMenu.getInstance().pageOffset;
          NpcShop shop;
          (shop = new Mission()).type = paramDataInputStream.readByte();
          shop.level = paramDataInputStream.readShort();
          shop.label = paramDataInputStream.readUTF();
          shop.description = paramDataInputStream.readUTF();
          shop.gold = paramDataInputStream.readInt();
          shop.exp = paramDataInputStream.readInt();

          byte type;
          byte len16;
          if ((len16 = paramDataInputStream.readByte()) > 0) {
            shop.itemsA = new Hashtable(len16);
            for (int itmIndex = 0; itmIndex < len16; itmIndex++) {
                Item itemData = new Item();
                // Type 0 rows carry the full field list, type 1 rows a short form; any other type
                // stores an empty Item at that index.
                if ((type = paramDataInputStream.readByte()) == 0) {
                    itemData.picId = paramDataInputStream.readInt();
                    itemData.iconId = paramDataInputStream.readShort();
                    itemData.name = paramDataInputStream.readUTF();
                    readItemFields(paramDataInputStream, itemData);
                    paramDataInputStream.readByte();
                    paramDataInputStream.readByte();
                    itemData.tag = paramDataInputStream.readShort();
                    itemData.level = paramDataInputStream.readShort();
                    itemData.quantity = (short) paramDataInputStream.readInt();
                    itemData.grade = paramDataInputStream.readShort();
                } else if (type == 1) {
                    itemData.picId = paramDataInputStream.readInt();
                    itemData.name = paramDataInputStream.readUTF();
                    itemData.typeCode = paramDataInputStream.readByte();
                    itemData.iconId = paramDataInputStream.readShort();
                    itemData.description = paramDataInputStream.readUTF();
                    itemData.level = paramDataInputStream.readShort();
                    itemData.quantity = (short) paramDataInputStream.readInt();
                    itemData.grade = paramDataInputStream.readShort();
                }
                shop.itemsA.put(Integer.valueOf(itmIndex), itemData);
            }
          }
          if ((len16 = paramDataInputStream.readByte()) > 0) {
              shop.itemsB = new Hashtable(len16);
              for (int j16 = 0; j16 < len16; j16++) {
                  Item itemData17 = new Item();
                  if ((type = paramDataInputStream.readByte()) == 0) {
                      itemData17.iconId = paramDataInputStream.readShort();
                      itemData17.name = paramDataInputStream.readUTF();
                      readItemFields(paramDataInputStream, itemData17);
                      paramDataInputStream.readByte();
                      paramDataInputStream.readByte();
                      itemData17.tag = paramDataInputStream.readShort();
                      itemData17.level = paramDataInputStream.readShort();
                      itemData17.quantity = (short) paramDataInputStream.readInt();
                      itemData17.grade = paramDataInputStream.readShort();
                  } else if (type == 1) {
                      itemData17.name = paramDataInputStream.readUTF();
                      itemData17.typeCode = paramDataInputStream.readByte();
                      itemData17.iconId = paramDataInputStream.readShort();
                      itemData17.description = paramDataInputStream.readUTF();
                      itemData17.level = paramDataInputStream.readShort();
                      itemData17.quantity = (short) paramDataInputStream.readInt();
                      itemData17.grade = paramDataInputStream.readShort();
                  }
                  shop.itemsB.put(Integer.valueOf(j16), itemData17);
              }
          }
          // A positive int adds one extra entry, stored under key 1.
          if (paramDataInputStream.readInt() > 0) {
            shop.extraHash = new Hashtable(1);
            Item itemData;
            (itemData = new Item()).name = paramDataInputStream.readUTF();
            itemData.iconId = paramDataInputStream.readShort();
            itemData.description = paramDataInputStream.readUTF();
            itemData.grade = paramDataInputStream.readShort();
            shop.extraHash.put(Integer.valueOf(1), itemData);
          }
          if (bool = GameScreen.getInstance().matchesSelection(npcId, menuOption.dialogId)) {
              clearPending();
              (GameData.getInstance().listItems = new Vector(1)).addElement(shop);
              GameMenu.getInstance().level = 0;
              GameMenu.getInstance().label = ((NpcShop)GameData.getInstance().listItems.elementAt(0)).label;
              menuOption.kind = 15;
          }
      } else if (dialogType == 14) {
          // Type 14 lists exchangeable entries (id, icon, name, type, material count, description)
          // and sets kind 17 on a match.
          short count = paramDataInputStream.readShort();
          Vector slots = null;
          if (count > 0) {
              slots = new Vector(count);
              for (int i = 0; i < count; i++) {
                  SkillSlot skillSlot;
                  (skillSlot = new SkillSlot()).id = paramDataInputStream.readInt();
                  skillSlot.iconId = paramDataInputStream.readShort();
                  skillSlot.name = paramDataInputStream.readUTF();
                  byte typeCode = paramDataInputStream.readByte();
                  skillSlot.typeValue = GameConfig.itemTypes[typeCode];
                  skillSlot.materialCount = paramDataInputStream.readShort();
                  skillSlot.description = paramDataInputStream.readUTF();
                  slots.addElement(skillSlot);
              }
          } else {
              ConnectionState.getInstance().addMessage("Không có mặt hàng có thể trao đổi!");
          }
          readMenuOptions(paramDataInputStream, menuOption);
          if (bool = GameScreen.getInstance().matchesSelection(npcId, menuOption.dialogId)) {
              clearPending();
              if (slots != null) {
                  for (byte b = 0; b < slots.size(); b++) {
                      GameScreen.getInstance();
                      GameScreen.cacheSprite(((SkillSlot)slots.elementAt(b)).iconId, "prop");
                  }
              }
              GameData.getInstance().mailList = slots;
              menuOption.kind = 17;
          }
      } else if (dialogType == 15) {
          // Type 15 fills the trade details of one entry of an exchange list already on screen; it
          // applies only when the top record is kind 17, and bool is cleared so nothing is pushed.
          int slotId = paramDataInputStream.readInt();
          SkillSlot tradeSlot = readTradeList(paramDataInputStream);
          if (GameScreen.getInstance().matchesSelection(npcId, menuOption.dialogId)
              && ((MenuOption)GameData.getInstance().recordStack.elementAt(GameData.getInstance().recordStack.size() - 1)).kind == 17) {
              clearPending();
              SkillSlot target = null;
              for (byte b = 0; b < GameData.getInstance().mailList.size(); b++) {
                  if (slotId == ((SkillSlot)GameData.getInstance().mailList.elementAt(b)).id) {
                      target = (SkillSlot)GameData.getInstance().mailList.elementAt(b);
                      break;
                  }
              }
              target.ids = tradeSlot.ids;
              target.names = tradeSlot.names;
              target.counts = tradeSlot.counts;
              target.types = tradeSlot.types;
              target.amounts = tradeSlot.amounts;
              GameMenu gameMenu = GameMenu.getInstance();
              short index = GameMenu.getInstance().getAbsoluteIndex();
              GameData.getInstance().pendingState = 3;
              gameMenu.state = 3;
              // The selected row comes from the menu's absolute index, not from the entry found by
              // id, and its text is wrapped for display in state 3.
              SkillSlot selected = (SkillSlot)GameData.getInstance().mailList.elementAt(index);
              gameMenu.title = selected.name;
              gameMenu.lines = ArrayUtil.wrap(ArrayUtil.formatText(selected.description), ArrayUtil.defaultFont());
              gameMenu.layoutText();
              gameMenu.setPendingAction((byte)100, (byte)2);
          }
          bool = false;
      } else if (dialogType == 16) {
          // Type 16 lists entries with flag, name, icon and note before the full details; kind 18.
          byte count = paramDataInputStream.readByte();
          Vector items = null;
          if (count > 0) {
              items = new Vector(1, 1);
              for (byte b = 0; b < count; b++) {
                  Item itemData;
                  (itemData = new Item()).flagJ = paramDataInputStream.readByte();
                  itemData.name = paramDataInputStream.readUTF();
                  itemData.iconId = paramDataInputStream.readShort();
                  itemData.note = paramDataInputStream.readUTF();
                  readItemDetails(paramDataInputStream, itemData);
                  items.addElement(itemData);
              }
          }
          if (bool = GameScreen.getInstance().matchesSelection(npcId, menuOption.dialogId)) {
              clearPending();
              GameData.getInstance().mailList = items;
              menuOption.kind = 18;
          }
      } else if (dialogType == 17) {
          // Type 17 is a team roster: score, maximum, tab index and limit, then members; job,
          // level and team flag follow only for online members.
          short teamScore = paramDataInputStream.readShort();
          BattleUnit.current.teamScore = teamScore;
          short teamScoreMax = paramDataInputStream.readShort();
          byte tabIndex = paramDataInputStream.readByte();
          byte tabLimit = paramDataInputStream.readByte();
          BattleUnit.current.teamScoreMax = teamScoreMax;
          byte count = paramDataInputStream.readByte();
          Vector members = new Vector(1, 1);
          for (byte b = 0; b < count; b++) {
              Character character;
              (character = new Character()).id = paramDataInputStream.readInt();
              character.name = paramDataInputStream.readUTF();
              character.role = paramDataInputStream.readByte();
              character.online = paramDataInputStream.readByte() == 1;
              if (character.online) {
                  character.job = paramDataInputStream.readByte();
                  character.level = paramDataInputStream.readByte();
                  character.inTeam = paramDataInputStream.readByte() == 1;
              }
              members.addElement(character);
          }
          readMenuOptions(paramDataInputStream, menuOption);
          if (bool = GameScreen.getInstance().matchesSelection(npcId, menuOption.dialogId)) {
              clearPending();
              // The tab index is capped at the limit, so index 7 with limit 5 becomes 5.
              if (tabIndex > tabLimit) {
                  tabIndex = tabLimit;
              }
              GameData.getInstance().tabIndex = tabIndex;
              GameData.getInstance().tabLimit = tabLimit;
              GameData.getInstance().mailList = members;
          }
      } else if (dialogType == 18) {
          // Type 18 sets tab names and a skill list, each entry with state -1, and kind -12.
          byte tabCount;
          String[] tabNames = new String[tabCount = paramDataInputStream.readByte()];
          for (byte b = 0; b < tabCount; b++) {
              tabNames[b] = paramDataInputStream.readUTF();
          }
          short count = paramDataInputStream.readShort();
          Vector skills = null;
          if (count > 0) {
              skills = new Vector(1, 1);
              for (short s = 0; s < count; s++) {
                  ItemInfo itemInfo;
                  (itemInfo = new ItemInfo()).id = paramDataInputStream.readInt();
                  paramDataInputStream.readShort();
                  itemInfo.name = paramDataInputStream.readUTF();
                  itemInfo.typeLabel = paramDataInputStream.readUTF();
                  itemInfo.levelReq = paramDataInputStream.readShort();
                  byte typeCode = paramDataInputStream.readByte();
                  itemInfo.typeName = GameConfig.itemTypes[typeCode];
                  itemInfo.grade = paramDataInputStream.readByte();
                  itemInfo.priceD = paramDataInputStream.readInt();
                  itemInfo.state = -1;
                  skills.addElement(itemInfo);
              }
          }
          readMenuOptions(paramDataInputStream, menuOption);
          if (bool = GameScreen.getInstance().matchesSelection(npcId, menuOption.dialogId)) {
              clearPending();
              GameMenu.getInstance().setTabNames(tabNames);
              GameData.getInstance().mailList = skills;
              menuOption.kind = -12;
          }
      } else if (dialogType == 19) {
          // Type 19 is like type 2 but with a sub-label per group; kind 11.
          menuOption.text = paramDataInputStream.readUTF();
          byte b2;
          String[] labels = new String[b2 = paramDataInputStream.readByte()];
          String[] subLabels = new String[b2];
          MenuOption[][] dialogOptions = new MenuOption[b2][];
          for (byte b3 = 0; b3 < b2; b3++) {
              labels[b3] = paramDataInputStream.readUTF();
              subLabels[b3] = paramDataInputStream.readUTF();
              byte b6;
              if ((b6 = paramDataInputStream.readByte()) > 0) {
                  dialogOptions[b3] = new MenuOption[b6];
                  for (byte b7 = 0; b7 < b6; b7++) {
                      MenuOption option;
                      if ((option = readMenuOption(paramDataInputStream, paramDataInputStream.readByte(), null)) != null)
                          dialogOptions[b3][b7] = option;
                  }
              }
          }
          if (bool = GameScreen.getInstance().matchesSelection(npcId, menuOption.dialogId)) {
              menuOption.kind = 11;
              menuOption.labels = labels;
              menuOption.subLabels = subLabels;
              menuOption.subOptions = dialogOptions;
          }
      } else if (dialogType == 20) {
          // Type 20 at level 2 reads a title, a text and labels; its subOptions rows are all null.
          // Other levels read nothing more.
          if (menuOption.level == 2) {
              menuOption.title = paramDataInputStream.readUTF();
              menuOption.text = paramDataInputStream.readUTF();
              byte v7;
              String[] o7 = new String[v7 = paramDataInputStream.readByte()];
              MenuOption[][] j7 = new MenuOption[v7][];
              for (byte w7 = 0; w7 < v7; w7++) {
                  o7[w7] = paramDataInputStream.readUTF();
              }
              if (bool = GameScreen.getInstance().matchesSelection(npcId, menuOption.dialogId)) {
                  menuOption.kind = 14;
                  menuOption.labels = o7;
                  menuOption.subOptions = j7;
              }
          } else {
              DebugLog.print();
          }
      } else if (dialogType == 22) {
          // Type 22 at level 3 reads exactly one label, since the loop body runs once and then
          // sets i to 1; an empty label stores labels as null.
          if (menuOption.level == 3) {
              menuOption.title = paramDataInputStream.readUTF();
              menuOption.text = paramDataInputStream.readUTF();
              String[] o7 = new String[1];
              MenuOption[][] si8 = new MenuOption[1][];
              for (int i = 0; i <= 0; i = 1) {
                  o7[0] = paramDataInputStream.readUTF();
              }
              if (bool = GameScreen.getInstance().matchesSelection(npcId, menuOption.dialogId)) {
                  menuOption.kind = 22;
                  menuOption.labels = (o7[0].equals("")) ? null : o7;
                  menuOption.subOptions = si8;
              }
          }
      } else if (dialogType == 21) {
          // Type 21 describes an input form: one size byte and one label per field; kind 23.
          menuOption.text = paramDataInputStream.readUTF();
          byte u4;
          byte[] l5 = new byte[u4 = paramDataInputStream.readByte()];
          String[] i22 = new String[u4];
          for (int i23 = 0; i23 < u4; i23++) {
              l5[i23] = paramDataInputStream.readByte();
              i22[i23] = paramDataInputStream.readUTF();
          }
          if (bool = GameScreen.getInstance().matchesSelection(npcId, menuOption.dialogId)) {
              menuOption.kind = 23;
              menuOption.inputLabels = i22;
              menuOption.inputTypes = l5;
          }
      }

      // The menu is pushed only when a menu is active, bool is still true and the selection
      // matches again.
      if (GameData.getInstance().menuActive != null && bool &&
        GameScreen.getInstance().matchesSelection(npcId, menuOption.dialogId)) {
          clearPending();
          GameScreen gameScreen = GameScreen.getInstance();
          try {
              // busy is false while the push runs and set back to true afterwards, even when an
              // exception was caught.
              GameData.getInstance().busy = false;
              // mapIndex is reset for every dialog id except the two listed.
              if (menuOption.dialogId != 200000 &&
                menuOption.dialogId != 700000)
                  gameScreen.mapIndex = 0;
              if (GameData.getInstance().recordStack == null) {
                  GameData.getInstance().recordStack = new Vector(1, 1);
              } else {
                  // 列表类页面不叠加，先移除栈顶
                  byte b = ((MenuOption)GameData.getInstance().recordStack.elementAt(GameData.getInstance().recordStack.size() - 1)).kind;
                  // List-type pages replace the top record instead of stacking, so opening a
                  // second shop keeps the stack size.
                  if (b == 12 || b == 13 || b == 16 ||  b == 17 || b == 15 || b == -12 || b == 14 || b == 22) {
                      GameData.getInstance().recordStack.removeElementAt(GameData.getInstance().recordStack.size() - 1);
                  }
              }
              // When no options were set, the labels double as options, so list pages without
              // explicit options still show their rows.
              if (menuOption.options == null && menuOption.labels != null && menuOption.labels.length > 0) menuOption.options = menuOption.labels;
              GameData.getInstance().recordStack.addElement(menuOption);
              GameMenu.getInstance().resetState();
              switch (menuOption.kind) {
                case -12: {
                  GameMenu.getInstance().onCommand((byte)-113, GameMenu.getInstance().label);
                  GameMenu gameMenu = GameMenu.getInstance();
                  // An empty skill list does not open the list view; the scroll is reset and a
                  // pending action is queued instead.
                  if (GameData.getInstance().mailList != null && !GameData.getInstance().mailList.isEmpty()) {
                      gameMenu.openList();
                      break;
                  }
                  gameMenu.scrollPos = 0;
                  gameMenu.setPendingAction((byte)100, (byte)2);
                  break;
                }
                case 0: break;
                case 10:  GameMenu.getInstance().goBackPage(); break;

                case 11:
                case 14:
                case 22:
                    // With an attachment pending, the page goes back and the attach command runs
                    // instead of opening the dialog title.
                    if (GameMenu.getInstance().pendingAttach) {
                        GameMenu.getInstance().goBackPage();
                        ActionPanel.sendCommand((short)0, (short)0, 0);
                        GameMenu.getInstance().onCommand((byte)31, "Đính Kèm Hiện Vật");
                    } else {
                        GameMenu.getInstance().onCommand((byte)1, GameData.getInstance().dialogTitle);
                        GameMenu.getInstance().goBackPage();
                    }
                    GameMenu.getInstance().resetState();
                    break;

                case 12:
                  GameMenu.getInstance().onCommand((byte) -46,  GameMenu.getInstance().label);
                  GameMenu.getInstance().loadList(GameData.getInstance().mailList);
                  break;

                case 13:
                      if (GameMenu.getInstance().pendingAttach) {
                          GameMenu.getInstance().onCommand((byte)31, "Đính Kèm Hiện Vật");
                          break;
                      } else if (menuOption.level == 10 || menuOption.level == 21 || menuOption.level == 22 || menuOption.level == 23 || menuOption.level == 24 || menuOption.level == 25) {
                          GameMenu.getInstance().onCommand((byte)-43, GameData.getInstance().dialogTitle);
                      } else {
                          GameMenu.getInstance().onCommand((byte)-39, GameData.getInstance().dialogTitle);
                      }
                    break;

                case 15:
                  GameMenu.getInstance().onCommand((byte) -127,  GameMenu.getInstance().label);
                  GameMenu.getInstance().initLayout();
                  GameMenu.getInstance().state = 0;
                  break;

                case 16: {
                  GameMenu.getInstance().onCommand((byte) -47,  GameMenu.getInstance().label);
                  GameMenu gameMenu = GameMenu.getInstance();
                  GameMenu.getInstance().getAbsoluteIndex();
                  gameMenu.loadList(GameData.getInstance().mailList);
                  break;
                }

                case 17:
                  GameMenu.getInstance().onCommand((byte) -44,  GameData.getInstance().dialogTitle);
                  // the exchange rows start at the top, sized like the other NPC lists
                  GameMenu.getInstance().loadList(GameData.getInstance().mailList);
                  GameData.getInstance().pendingState = 3;
                  break;

                case 23:
                  GameData.getInstance().titleLabel = menuOption.text;
                  GameData.getInstance().fieldSizes = menuOption.inputTypes;
                  GameData.getInstance().fieldLabels = menuOption.inputLabels;
                  InputForm.getInstance().buildScreen((byte)21);
                  break;

                // Kinds without a case (for example 1, 4, 5 and 18) send a zero command.
                default: ActionPanel.sendCommand((short)0, (short)0, 0); break;
            }
        } catch (Exception e) {
          System.err.println(
            "Exception!! GameUI pushNpcMenu: " + 
            e.toString());
        } 
        GameData.getInstance().busy = true;
      } 
      // Set for every dialog reply whose reading finished, whether or not a menu was pushed.
      GameData.getInstance().npcReplied = true;
    } catch (Exception e) {
      e.printStackTrace();
    } 
  }
  
  // 读取物品栏变更
  public static void readCombatEvent(DataInputStream dis) {
    try {
      // First byte selects the list (10 bag, 58 second bag, 56 and 57 the open item map); a second
      // byte of 0 means removal of the key in the third byte.
      byte b = dis.readByte();
      if (dis.readByte() == 0) {
        byte b1 = dis.readByte();
        if (b == 10) {
          clearPending();
          // Removal from a bag list is followed by an HP threshold check, and the list is redrawn
          // only when its page is active.
          GameData.getInstance().itemsA.remove(Integer.valueOf(b1));
          GameScreen.getInstance().checkHpThreshold();
          GameScreen.getInstance();
          if (GameScreen.isStateActive(10)) {
            GameMenu.getInstance().selectItem(GameData.getInstance().itemsA, GameMenu.getInstance().levelA);
          } 
        } else if (b == 58) {
          clearPending();
          GameData.getInstance().itemsB.remove(Integer.valueOf(b1));
          GameScreen.getInstance().checkHpThreshold();
          GameScreen.getInstance();
          if (GameScreen.isStateActive(58)) {
            GameMenu.getInstance().selectItem(GameData.getInstance().itemsB, 
                GameMenu.getInstance().listY2);
          } 
        } else if (b == 56) {
          clearPending();
          GameScreen.getInstance();
          if (GameScreen.isStateActive(10)) {
            // Removals for 56 and 57 apply only when page 10 or 58 is active, and then only when
            // the map exists.
            if (GameData.getInstance().itemMap != null)
              GameData.getInstance().itemMap.remove(
                  Integer.valueOf(b1)); 
            GameMenu.getInstance().selectItem(GameData.getInstance().itemMap, GameMenu.getInstance().getRowY());
          } 
        } else if (b == 57) {
          clearPending();
          GameScreen.getInstance();
          if (GameScreen.isStateActive(58)) {
            if (GameData.getInstance().itemMap != null)
              GameData.getInstance().itemMap.remove(
                  Integer.valueOf(b1)); 
            GameMenu.getInstance().selectItem(GameData.getInstance().itemMap, GameMenu.getInstance().getRowY());
          } 
        } 
      } else if (b != 10 && b != 58) {
        if (b == 56 || b == 57) {
          Item itemData = readNamedItem(dis);
          GameScreen.getInstance();
          // The item is inserted only when page 10 is active and its first tab is selected;
          // otherwise it is read and dropped.
          if (GameScreen.isStateActive(10) && GameMenu.getInstance().tabBar.selected == 0) {
            if (GameData.getInstance().itemMap == null)
              GameData.getInstance().itemMap = new Hashtable(); 
            clearPending();
            GameData.getInstance().itemMap.remove(Integer.valueOf(itemData.id));
            GameScreen.getInstance();
            GameScreen.cacheSprite(itemData.iconId, "prop");
            GameData.getInstance().itemMap.put(itemData.id, itemData);
            GameMenu.getInstance().selectItem(GameData.getInstance().itemMap, GameMenu.getInstance().getRowY());
          } 
        } 
      } else {
        // For 10 and 58 the same item object is replaced in both bag tables, and each active page
        // is redrawn only in mode 0.
        Item itemData = readNamedItem(dis);
        clearPending();
        GameData.getInstance().itemsA.remove(Integer.valueOf(itemData.id));
        GameData.getInstance().itemsB.remove(Integer.valueOf(itemData.id));
        GameScreen.getInstance();
        if (GameScreen.isStateActive(10)) {
          GameScreen.getInstance();
          GameScreen.cacheSprite(itemData.iconId, "prop");
        } 
        GameScreen.getInstance();
        if (GameScreen.isStateActive(58)) {
          GameScreen.getInstance();
          GameScreen.cacheSprite(itemData.iconId, "prop");
        } 
        GameData.getInstance().itemsA.put(itemData.id, itemData);
        GameData.getInstance().itemsB.put(itemData.id, itemData);
        GameScreen.getInstance().checkHpThreshold();
        GameScreen.getInstance();
        if (GameScreen.isStateActive(10) && 
          GameMenu.getInstance().mode == 0) {
          GameMenu.getInstance().selectItem(GameData.getInstance().itemsA, GameMenu.getInstance().levelA);
        } 
        GameScreen.getInstance();
        if (GameScreen.isStateActive(58) && 
          GameMenu.getInstance().mode == 0) {
          GameMenu.getInstance().selectItem(GameData.getInstance().itemsB, GameMenu.getInstance().listY2);
        } 
      } 
      // Flushed after every kind of change, including those that altered nothing.
      GameData.getInstance().persistence.flush();
    } catch (Throwable e) {
      throw sneakyThrow(e);
    } 
  }
  
  // 读取技能施放及受击效果
  public static void readSkillEffect(DataInputStream dis) {
    try {
      // Layout: start effect, flags, caster type and id, action state, follow-up flag, then
      // targets sharing one end effect.
      short picId = dis.readShort();
      short anuId = dis.readShort();
      byte effectFlag = dis.readByte();
      byte effectB = dis.readByte();
      byte effectC = dis.readByte();
      byte casterType = dis.readByte();
      int casterId = dis.readInt();
      byte actionState = dis.readByte();
      boolean followUp = dis.readByte() == 1;
      byte targetCount = dis.readByte();
      int hitsSelf = 0;
      int[][] targets = null;
      if (targetCount > 0) {
        short endPicId = dis.readShort();
        short endAnuId = dis.readShort();
        byte endFlag = dis.readByte();
        DebugLog.print();
        // Each target row is [kind, id, end picture, end animation, 1, end flag], so column 4 is
        // always 1.
        targets = new int[targetCount][6];
        for (byte b = 0; b < targetCount; b++) {
          targets[b][0] = dis.readByte();
          targets[b][1] = dis.readInt();
          // If any target is the own player, hitsSelf is set.
          if (targets[b][1] == BattleUnit.current.id) {
            hitsSelf = 1;
          }
          targets[b][2] = endPicId;
          targets[b][3] = endAnuId;
          targets[b][4] = 1;
          targets[b][5] = endFlag;
        }
      }
      ItemUtil caster = null;
      // Caster type 2 is looked up among NPCs, 3 among monsters and 4 among objects; any other
      // type or a missing table leaves the caster null.
      if (casterType == 2 && GameData.getInstance().npcsById != null) {
        caster = (ItemUtil)GameData.getInstance().npcsById.get(casterId);
      } else if (casterType == 3 && GameData.getInstance().monstersById != null) {
        caster = (ItemUtil)GameData.getInstance().monstersById.get(casterId);
      } else if (casterType == 4 && GameData.getInstance().objectsById != null) {
        caster = (ItemUtil)GameData.getInstance().objectsById.get(casterId);
      }
      if (caster != null) {
        // When nothing is selected (-1) and the own player is hit, the caster becomes the player's
        // target.
        if (GameData.getInstance().selectedId == -1 && hitsSelf != 0) {
          BattleUnit.current.setTargetPlayer(caster);
        }
        if (casterType == 2) {
          ItemInfo skill;
          (skill = new ItemInfo(picId, anuId)).flagB = effectB;
          skill.flagC = effectC;
          skill.flagI = effectFlag;
          skill.flagJ = followUp;
          // 自己施放的技能不重复播放
          if (casterId != BattleUnit.current.id && caster.currentSkill != null) {
            SkillEffect effect;
            if (GameConfig.useCombatCast) {
              effect = CombatController.getInstance().castSkill(caster, null, skill);
            } else {
              effect = caster.playSkill(skill);
            }
            if (effect != null) {
              caster.currentSkill = skill;
              // An action state of 0 falls back to the caster's own send state.
              caster.setState((byte)4, actionState == 0 ? caster.sendState : actionState);
            }
          }
        } else if (casterType == 3) {
          // Monster and object casters play the effect whenever one is found, with no self or
          // current-skill check.
          ItemInfo skill;
          (skill = new ItemInfo(picId, anuId)).flagB = effectB;
          skill.flagC = effectC;
          skill.flagI = effectFlag;
          skill.flagJ = followUp;
          SkillEffect effect;
          if (GameConfig.useCombatCast) {
            effect = CombatController.getInstance().castSkill(caster, null, skill);
          } else {
            effect = caster.playSkill(skill);
          }
          if (effect != null) {
            caster.currentSkill = skill;
            caster.setState((byte)4, actionState == 0 ? caster.sendState : actionState);
          }
        } else if (casterType == 4) {
          ItemInfo skill;
          (skill = new ItemInfo(picId, anuId)).flagB = effectB;
          skill.flagC = effectC;
          skill.flagI = effectFlag;
          skill.flagJ = followUp;
          SkillEffect effect;
          if (GameConfig.useCombatCast) {
            effect = CombatController.getInstance().castSkill(caster, null, skill);
          } else {
            effect = caster.playSkill(skill);
          }
          if (effect != null) {
            caster.currentSkill = skill;
            caster.setState((byte)4, actionState == 0 ? caster.sendState : actionState);
          }
        }
      }
      if (targets != null) {
        for (int i1 = 0; i1 < targets.length; i1++) {
          DebugLog.print();
          StringBuilder stringBuilder = new StringBuilder("承受者id:");
          stringBuilder.append(targets[i1][1]).append("/_endPicId/_endAnuId:")
            .append(targets[i1][2]).append("/").append(targets[i1][3]);
          // Only NPC (2) and monster (3) targets receive hit effects; other kinds are skipped, and
          // the caster may be null when passed to castSkill.
          if (targets[i1][0] == 2 && GameData.getInstance().npcsById != null) {
            ItemUtil target;
            if ((target = (ItemUtil)GameData.getInstance().npcsById.get(targets[i1][1])) != null) {
              ItemInfo skill;
              (skill = new ItemInfo((short)targets[i1][2], (short)targets[i1][3])).flagB = (byte)targets[i1][4];
              skill.flagC = (byte)targets[i1][5];
              // Hit effects always have the follow-up flag off, and the effect is set on the
              // target only when one was produced.
              skill.flagJ = false;
              SkillEffect effect;
              if (GameConfig.useCombatCast) {
                effect = CombatController.getInstance().castSkill(target, caster, skill);
              } else {
                effect = target.playSkill(skill);
              }
              if (effect != null) {
                target.setSkillEffect(skill);
              }
            }
          } else {
            ItemUtil target;
            if (targets[i1][0] == 3 && GameData.getInstance().monstersById != null
                && (target = (ItemUtil)GameData.getInstance().monstersById.get(targets[i1][1])) != null) {
              ItemInfo skill;
              (skill = new ItemInfo((short)targets[i1][2], (short)targets[i1][3])).flagB = (byte)targets[i1][4];
              skill.flagC = (byte)targets[i1][5];
              skill.flagJ = false;
              SkillEffect effect;
              if (GameConfig.useCombatCast) {
                effect = CombatController.getInstance().castSkill(target, caster, skill);
              } else {
                effect = target.playSkill(skill);
              }
              if (effect != null) {
                target.setSkillEffect(skill);
              }
            }
          }
        }
        return;
      }
    } catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }
  
  // 查找字符串下标，未找到返回 -1
  private static int indexOfString(String[] paramArrayOfString, String paramString) {
    // Returns the first matching index; -1 when absent.
    for (int b = 0; b < paramArrayOfString.length; b++) {
      if (paramArrayOfString[b].equals(paramString))
        return b; 
    } 
    return -1;
  }
  
  // 刷新选择
  public static void refreshSelection() {
    // Only acts while the view with command 35 is open; the state is removed only when a socket
    // exists.
    if (ConnectionState.getInstance().currentScreen != null && GameMenu.getInstance().command == 35) {
      if (ConnectionState.getInstance().socket != null) {
        GameControl.getInstance().removeState(5);
      } 
      GameMenu.getInstance().showVector(GameData.getInstance().guildMembers);
    } 
  }
  
  // 清除挂起
  public static void clearPending() {
    // Removes states 5, 8 and 10 only while a socket exists; many readers call this before
    // replacing a list so earlier panels close first.
    if (ConnectionState.getInstance().socket != null) {
      GameControl gameControl = GameControl.getInstance();
      gameControl.removeState(5);
      gameControl = GameControl.getInstance();
      gameControl.removeState(8);
      gameControl = GameControl.getInstance();
      gameControl.removeState(10);
    } 
  }
  
  // 重置面板
  public static void resetPanel() {
    // When a dialog is open, dropping the record stack and history makes the next NPC menu start a
    // new stack.
    if (ConnectionState.getInstance().currentScreen != null && GameData.getInstance().dialogOpen == 1) {
      clearPending();
      GameControl.getInstance().removeState((int)GameMenu.getInstance().category);
      GameData.getInstance().recordStack = null;
      GameData.getInstance().menuHistory = null;
    } 
  }
  
  // 清除缓存
  public static void clearCaches() {
    // Sets the three GameData caches to null.
    GameData.getInstance().cacheA = null;
    GameData.getInstance().cacheB = null;
    GameData.getInstance().cacheC = null;
  }
  
  // 按状态码设置行动限制
  public static void applyFlags() {
    // Every flag is first reset to allowed, then each status code removes rights; codes combine,
    // so [1, 4] leaves only movement.
    BattleUnit.current.canMove = true;
    BattleUnit.current.canAct = true;
    BattleUnit.current.canUseSkill = true;
    BattleUnit battleUnit = BattleUnit.current;
    // A null status array leaves every action allowed.
    if (BattleUnit.current.statusCodes == null)
      return; 
    for (byte b = 0; b < BattleUnit.current.statusCodes.length; b++) {
      switch (BattleUnit.current.statusCodes[b]) {
        case 1:
          BattleUnit.current.canUseSkill = false;
          break;
        case 2:
        case 3:
          BattleUnit.current.canMove = false;
          BattleUnit.current.canAct = false;
          BattleUnit.current.canUseSkill = false;
          break;
        case 4:
          BattleUnit.current.canAct = false;
          break;
        // Code 5 and unknown codes change nothing.
        case 5:
          break;
        default:
          break;
      } 
    } 
  }
  
  // 应用技能等级上限
  public static void applySkillLevels(int[] paramArrayOfint1, int[] paramArrayOfint2) {
    // Parallel arrays: for each id the first skill with that id gets the new cap, and its current
    // value is lowered to the cap when above it (8 with cap 5 becomes 5). Unknown ids are ignored.
    for (int b = 0; b < paramArrayOfint1.length; b++) {
      int i = 0;
      while (i < GameData.getInstance().skills.size()) {
        ItemInfo itemInfo = (ItemInfo)GameData.getInstance().skills.elementAt(i);
        if (paramArrayOfint1[b] == itemInfo.id) {
          itemInfo.priceC = paramArrayOfint2[b];
          if (itemInfo.priceD > itemInfo.priceC)
            itemInfo.priceD = itemInfo.priceC; 
          break;
        } 
        i++;
      } 
    } 
  }
  
  // 增加待办项目
  public static void addPendingItem(Item paramItemData) {
    // The list is created lazily, the icon cached, and dialog 8 shown after each add.
    if (GameData.getInstance().pendingItems == null)
      GameData.getInstance().pendingItems = new Vector(1, 1); 
    GameScreen.getInstance();
    GameScreen.cacheSprite(paramItemData.iconId, "prop");
    GameData.getInstance().pendingItems.addElement(paramItemData);
    GameScreen.getInstance().showDialog((byte)8);
  }
  
  // 读取物品明细
  public static void readItemDetails(DataInputStream dis, Item paramItemData) {
    try {
      // Detail layout: field list, bag bytes, quantity, flavour text, two discarded shorts, then a
      // count of extra bytes.
      readItemFields(dis, paramItemData);
      paramItemData.bagFlag = dis.readByte();
      paramItemData.bagS = dis.readByte();
      paramItemData.bagStat = dis.readShort();
      // The quantity int is stored as a short, so values above 32767 wrap.
      paramItemData.quantity = (short) dis.readInt();
      paramItemData.flavorText = dis.readUTF();
      dis.readShort();
      dis.readShort();
      paramItemData.extraCount = dis.readByte();
      // With no extra bytes the socket fields keep their previous values.
      if (paramItemData.extraCount > 0) {
        paramItemData.extraBytes = new byte[paramItemData.extraCount];
        for (int b3 = 0; b3 < paramItemData.extraCount; b3++) {
          paramItemData.extraBytes[b3] = dis.readByte();
        } 
        // one byte per hole: 0 not drilled, 1 open, 2 to 4 a gem (drill count and inlay board)
        paramItemData.sockets = paramItemData.socketStates = paramItemData.extraBytes;
        return;
      } 
    } catch (Throwable e) {
      throw sneakyThrow(e);
    } 
  }
  
  // 读取物品字段，以 -1 结束；未识别的编号作为属性效果保存
  public static void readItemFields(DataInputStream dis, Item paramItemData) throws IOException {
    // A tag list ended by -1; known tags set named fields, and unknown tags up to 80 (including
    // negatives other than -1) each carry an int stored as a stat.
    byte b1 = dis.readByte();
    byte[] arrayOfByte1 = null;
    int[] arrayOfInt = null;
    if (b1 != -1) {
      // At most 40 unknown stats fit; the buffers are allocated only when the list is non-empty.
      arrayOfByte1 = new byte[40];
      arrayOfInt = new int[40];
    } 
    byte b2 = 0;
    while (b1 != -1) {
      if (b1 <= 80) {
        switch (b1) {
          case 1:
            paramItemData.bagIndex = dis.readByte();
            break;
          case 2:
            paramItemData.statA = dis.readByte();
            break;
          case 3:
            paramItemData.statB = dis.readByte();
            break;
          case 4:
            paramItemData.grade = dis.readShort();
            break;
          case 5:
            paramItemData.typeCode = dis.readByte();
            // The type code indexes itemTypes directly, so it must be within that table.
            paramItemData.typeName = GameConfig.itemTypes[paramItemData.typeCode];
            break;
          case 6:
            paramItemData.groupFlag = dis.readByte();
            break;
          case 7:
            paramItemData.tag = dis.readShort();
            break;
          case 26:
            paramItemData.tagName = dis.readUTF();
            break;
          case 27:
            paramItemData.overlayA = dis.readShort();
            break;
          case 23:
            paramItemData.maxCount = dis.readByte();
            break;
          case 24:
            paramItemData.cooldown = dis.readShort();
            break;
          case 47:
            paramItemData.tagExtra = dis.readUTF();
            break;
          case 50:
            paramItemData.rangeR = dis.readShort();
            break;
          case 49:
            paramItemData.rangeQ = dis.readShort();
            break;
          case 48:
            paramItemData.rangeP = dis.readShort();
            break;
          // For example the bytes 2, 7, 60 then the int 150 then -1 give statA 7, statIds [60] and
          // statValues [150].
          default:
            arrayOfByte1[b2] = b1;
            arrayOfInt[b2] = dis.readInt();
            b2++;
            break;
        } 
      } else {
        switch (b1) {
          case 81:
            paramItemData.extraText1 = dis.readUTF();
            break;
          case 82:
            paramItemData.extraText2 = dis.readUTF();
            break;
          // the equip checks of the bag page (ActionMenu 10) read these; this build's codes
          case 83:
            paramItemData.equipType = dis.readByte();
            break;
          case 84:
            paramItemData.raceRequirement = dis.readByte();
            break;
          case 85:
            paramItemData.requiredLevel = dis.readShort();
            break;
          case 86:
            paramItemData.sealed = dis.readByte();
            break;
          case 87:
            paramItemData.bindType = dis.readByte();
            break;
          case 88:
            paramItemData.itemId = dis.readInt();
            break;
          // a pet carried in the bag: the pet page (ActionMenu 33) reads these from its row
          case 89:
            paramItemData.petId = dis.readInt();
            break;
          case 90:
            paramItemData.petFlag = dis.readShort();
            break;
          case 91:
            paramItemData.petMode = dis.readByte();
            break;
          // Unknown tags above 80 read no value.
          default:
            break;
        } 
      } 
      b1 = dis.readByte();
    } 
    // The stat arrays are trimmed to the number actually read and are left untouched when there
    // were none.
    if (b2 != 0) {
      paramItemData.statIds = new byte[b2];
      paramItemData.statValues = new int[b2];
      for (byte b = 0; b < b2; b++) {
        paramItemData.statIds[b] = arrayOfByte1[b];
        paramItemData.statValues[b] = arrayOfInt[b];
      } 
    } 
    // A description always follows the terminator, even for an empty list.
    paramItemData.description = dis.readUTF();
  }
  
  // 显示对话框
  public static void showDialog(String titleText, String contentText) {
    GameControl gameControl = GameControl.getInstance();
    // Dialog state 11 is created first; a null title gives a plain box with content only, and a
    // title gives a titled, wrapped text in mode 2.
    gameControl.createState((byte)11);
    if (titleText == null) {
      DialogScreen dialogScreen1;
      (dialogScreen1 = DialogScreen.instance).dialog = new DialogBox();
      dialogScreen1.dialog.init(contentText, -1, (short)-1, (byte)-1, (byte)1, -1);
      dialogScreen1.setBounds(0, 0, 100);
      dialogScreen1.mode = 1;
    } else {
      DialogScreen dialogScreen2 = DialogScreen.instance;
      String str1 = contentText, str2 = titleText;
      dialogScreen2.title = str2;
      dialogScreen2.text = ArrayUtil.wrap(str1, ArrayUtil.defaultFont());
      dialogScreen2.setBounds(1, 100, 2);
      dialogScreen2.mode = 2;
    } 
  }
  
  // 显示信息
  public static void showLoadingScreen() {
    GameControl gameControl = GameControl.getInstance();
    // State 6 is created and the loading progress set to 80.
    gameControl.createState((byte)6);
    LoadingScreen.instance.setProgress(80);
  }
  
  // 按游戏模式关闭界面状态
  public static void showScreen() {
    // State code 1 removes states 7, the open menu's category and 4; any other code removes only
    // state 1.
    if (GameConfig.stateCode == 1) {
      GameControl gameControl = GameControl.getInstance();
      gameControl.removeState(7);
      if (ConnectionState.getInstance().currentScreen != null) {
        gameControl = GameControl.getInstance();
        gameControl.removeState((int)GameMenu.getInstance().category);
      } 
      gameControl = GameControl.getInstance();
      gameControl.removeState(4);
    } else {
      GameControl gameControl = GameControl.getInstance();
      gameControl.removeState(1);
    } 
  }

  // 传送等请求前后：显示载入界面 / 关闭界面（同 showLoadingScreen / showScreen）
  public static void lockInput() {
    // Alias of showLoadingScreen.
    showLoadingScreen();
  }
  
  /**
   * Alias of showScreen, used after a request to close the loading state.
   */
  public static void unlockInput() {
    showScreen();
  }
  
  // 队伍界面（命令 35）打开时刷新队员列表
  public static void refreshPartyView() {
    // Redraws the party list only while the view with command 35 is open.
    if (ConnectionState.getInstance().currentScreen != null && GameMenu.getInstance().command == 35) {
      clearPending();
      GameMenu.getInstance().showVector(GameData.getInstance().partyMembers);
    } 
  }
  
  // 队员变动时关闭队伍界面上的弹出层
  public static void clearPartyFocus() {
    // Closes pending panels only while the view with command 35 is open.
    if (ConnectionState.getInstance().currentScreen != null && GameMenu.getInstance().command == 35)
      clearPending(); 
  }
  
  // 仓库物品数量变化：i8 key, i32 count（0 = 移除）
  public static void updateStoreItem(DataInputStream dis) {
    try {
      byte key = dis.readByte();
      int count = dis.readInt();
      // Both fields are read before this check, so the stream stays aligned even with no store
      // open.
      if (GameData.getInstance().storeItems == null)
        return; 
      // A count of 0 removes the entry; other counts update only an existing entry, stored as a
      // short (70000 becomes 4464).
      if (count == 0) {
        clearPending();
        GameData.getInstance().storeItems.remove(Integer.valueOf(key));
      } else if (GameData.getInstance().storeItems.containsKey((int) key)) {
        ((Item)GameData.getInstance().storeItems.get((int) key)).quantity = (short) count;
      } 
      if (ConnectionState.getInstance().currentScreen != null)
        GameMenu.getInstance().selectItem(GameData.getInstance().storeItems, GameMenu.getInstance().getRowY()); 
    } catch (Throwable e) {
      throw sneakyThrow(e);
    } 
  }
  
  // 自身外观升级后清除缓存的图像
  public static void readTradeList() {
    // Only clears the three GameData caches; it reads nothing despite sharing its name with the
    // private trade-list reader, which takes a stream.
    clearCaches();
  }

  // 不声明受检异常地重新抛出
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The unchecked cast to the inferred type lets any Throwable be rethrown without a throws
    // clause; it never returns, and callers write throw so the compiler sees the path end.
    throw (T) thrown;
  }
}
