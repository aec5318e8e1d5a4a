package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

/*
 * A request sent through ActionPanel reaches a server socket on this machine in the outgoing
 * framing, and the server's reply is parsed by PacketHandler's thread into GameData.
 */
public class NetworkTest {
  @Test(timeout = 20000)
  public void requestAndReplyRoundTrip() throws Exception {
    final ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
    final short[] seenType = new short[1];
    final int[] seenKey = new int[1];
    Thread peer = new Thread() {
      public void run() {
        try {
          Socket s = server.accept();
          DataInputStream in = new DataInputStream(s.getInputStream());
          in.readUnsignedByte();
          seenKey[0] = in.readInt();
          in.readByte();
          in.readUnsignedShort();
          seenType[0] = in.readShort();
          // reply: one packet holding message 784 (type 0, two labels)
          ByteArrayOutputStream body = new ByteArrayOutputStream();
          DataOutputStream m = new DataOutputStream(body);
          m.writeShort(784);
          m.writeByte(0);
          m.writeShort(2);
          m.writeUTF("T\u1ed1t");
          m.writeUTF("\u0110\u1ea7y");
          DataOutputStream out = new DataOutputStream(s.getOutputStream());
          out.writeByte(0);
          out.writeInt(4242);
          out.writeByte(1);
          out.writeShort(body.size());
          out.write(body.toByteArray());
          out.flush();
          Thread.sleep(3000);
          s.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    };
    peer.start();
    System.setProperty("game.server", "127.0.0.1:" + server.getLocalPort());
    new GameData();
    ClientSession.sessionKey = 99;
    new ActionPanel();
    ServerConnection.getInstance().connect((byte) 1, "");
    ActionPanel.requestCharacterList();
    while (GameData.getInstance().optionLabels == null) {
      Thread.sleep(20);
    }
    Thread.sleep(200);  // the parser fills the labels after creating the array
    assertEquals(ActionPanel.REQ_LABELS, seenType[0]);
    assertEquals(99, seenKey[0]);
    assertEquals(4242, PacketHandler.getInstance().serverTick);
    assertNotNull(GameData.getInstance().optionLabels);
    assertArrayEquals(new String[] {"T\u1ed1t", "\u0110\u1ea7y"}, GameData.getInstance().optionLabels);
    ServerConnection.getInstance().release();
    PacketHandler.destroy();
    server.close();
  }
}
