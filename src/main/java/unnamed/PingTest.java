package unnamed;

/*
 * The network test of the settings page (-25): while GameConfig.flagBn is set it sends
 * GameConfig.intBt numbered pings (2048), one every GameConfig.intBs ms; the server echoes each
 * and PacketDecoderA hands the echo here, which adds its round trip to timeBu and counts it in
 * intBv. Each ping writes one line of GameConfig.cacheTable (keyed by its number), which the page
 * shows while the test runs.
 */
public final class PingTest extends Thread {
  public void run() {
    // intBt pings, the count the page's report is built for (numbered 0 to intBt - 1)
    while (GameConfig.flagBn && GameConfig.intBo < GameConfig.intBt - 1 && ServerConnection.getInstance() != null) {
      int seq = ++GameConfig.intBo;
      GameConfig.timeBp = System.currentTimeMillis();
      GameConfig.cacheTable.put(new Integer(seq), "#" + (seq + 1) + ": ...\n");
      try {
        ServerConnection.getInstance().ping(seq);
        Thread.sleep(GameConfig.intBs > 0 ? GameConfig.intBs : 1000);
      } catch (Exception e) {
        return;
      }
    }
  }

  /** Books the echo of ping seq; false when it is not the last ping of a running test (a keep-alive or a late echo). */
  static boolean received(int seq) {
    if (!GameConfig.flagBn || seq != GameConfig.intBo || GameConfig.timeBq >= GameConfig.timeBp) {
      return false;
    }
    long now = System.currentTimeMillis();
    GameConfig.timeBq = now;
    GameConfig.timeBu += now - GameConfig.timeBp;
    GameConfig.intBv++;
    GameConfig.cacheTable.put(new Integer(seq), "#" + (seq + 1) + ": " + (now - GameConfig.timeBp) + "ms\n");
    // the page started the test waiting for an answer (PacketHandler lets no 2048 end a wait):
    // its echo ends it, so the second OK reaches the page and builds the report
    ConnectionState.getInstance().setConnected(false);
    return true;
  }
}
