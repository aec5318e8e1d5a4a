package unnamed;

import java.util.Hashtable;

/*
 * The network test of the settings page: while GameConfig.flagBn is set it sends a numbered ping
 * (2048) every GameConfig.intBs ms and notes its send time; PacketDecoderA adds up the round trips
 * of the echoes (timeBu, intBv) that the page reports.
 */
public final class PingTest extends Thread {
  public void run() {
    if (GameConfig.cacheTable == null) {
      GameConfig.cacheTable = new Hashtable();
    }
    GameConfig.timeBp = System.currentTimeMillis();
    while (GameConfig.flagBn && ServerConnection.getInstance() != null) {
      int seq = ++GameConfig.intBo;
      GameConfig.cacheTable.put(new Integer(seq), new Long(System.currentTimeMillis()));
      try {
        ServerConnection.getInstance().ping(seq);
        Thread.sleep(GameConfig.intBs > 0 ? GameConfig.intBs : 1000);
      } catch (Exception e) {
        return;
      }
    }
  }

  /** Books the echo of ping seq; false when it is not a ping of this test (a keep-alive). */
  static boolean received(int seq) {
    Hashtable sent = GameConfig.cacheTable;
    if (sent == null || !sent.containsKey(new Integer(seq))) {
      return false;
    }
    long now = System.currentTimeMillis();
    GameConfig.timeBu += now - ((Long) sent.remove(new Integer(seq))).longValue();
    GameConfig.timeBq = now;
    GameConfig.intBv++;
    return true;
  }
}
