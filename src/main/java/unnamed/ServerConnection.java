package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

import game.UCGameStart;

/*
 * The link to the game server: one TCP socket opened with Connector.open("socket://host:port").
 * Its reader thread puts every whole server packet on PacketHandler.packetQueue; requests are
 * written into the buffer beginPacket returns and sent by flush. The address comes from the
 * setting game.server (system property, else MIDlet property), never from the code.
 */
public class ServerConnection {
  /** Used when no game.server setting is given. */
  public static final String DEFAULT_SERVER = "localhost:7777";

  /** The keep-alive request; the server echoes its i32 back as message 2048. */
  public static final short PING = 2048;

  private static ServerConnection instance;

  /** The current socket link; never null, so link.setActive(false) is safe before any connect. */
  public Link link;

  /** Keep-alive interval in ms: 6000 while logging in, 1000 in the world. */
  public int timeout = 6000;

  /** Keep-alive pings are sent while waiting is set and paused is not. */
  public boolean waiting;

  public boolean paused;

  /** 1 main game link, 2 account link (register, phone bind). */
  public byte kind = 1;

  public byte statusKind;

  public String status;

  /** The last address recorded by fetchUrl (this build fetches nothing over HTTP). */
  public static String currentUrl;

  /** The pending recharge reference; cleared when a new recharge page opens. */
  public static String q;

  private static final ByteArrayOutputStream buffer = new ByteArrayOutputStream(256);

  private static final DataOutputStream payload = new DataOutputStream(buffer);

  private static boolean pending;

  public ServerConnection() {
    instance = this;
    this.link = new Link(this);
  }

  public static ServerConnection getInstance() {
    return instance;
  }

  /** host:port of the server from the game.server setting. */
  public static String address() {
    String value = System.getProperty("game.server");
    if ((value == null || value.length() == 0) && UCGameStart.getInstance() != null) {
      value = UCGameStart.getInstance().getAppProperty("game.server");
    }
    return value == null || value.length() == 0 ? DEFAULT_SERVER : value.trim();
  }

  /*
   * Opens a new link of the given kind. The url the callers pass is the code's own hidden address
   * and is never dialled: the link goes to address().
   */
  public void connect(byte kind, String url) {
    this.link.setActive(false);
    this.kind = kind;
    this.link = new Link(this);
    open();
  }

  /* Drops the given link (after 751 and the kick 1030); the next flush() dials again. */
  public void connect(Link old) {
    if (old != null) {
      old.setActive(false);
    }
    if (old == this.link) {
      this.link = new Link(this);
    }
  }

  public boolean isOpen() {
    return this.link.active;
  }

  /** Opens the current link if it is closed; false (and a status line) when the server can't be reached. */
  public boolean open() {
    if (this.link.active) {
      return true;
    }
    if (this.link.used) {
      this.link = new Link(this);
    }
    try {
      this.link.open(address());
      return true;
    } catch (IOException e) {
      showStatus((byte) 1, "Kh\u00f4ng th\u1ec3 k\u1ebft n\u1ed1i t\u1edbi m\u00e1y ch\u1ee7!");
      return false;
    }
  }

  /** Starts one request of the given type; the caller writes its payload into the stream. */
  public static DataOutputStream beginPacket(short type) {
    synchronized (buffer) {
      buffer.reset();
      try {
        payload.writeShort(type);
      } catch (IOException e) {
        // a ByteArrayOutputStream does not fail
      }
      pending = true;
      return payload;
    }
  }

  /** Sends the pending request, opening the link first when it is closed. */
  public void flush() {
    if (open()) {
      flushIfOpen();
    } else {
      pending = false;
    }
  }

  /** Sends the pending request if the link is open; otherwise it is dropped. */
  public void flushIfOpen() {
    byte[] body;
    synchronized (buffer) {
      if (!pending) {
        return;
      }
      pending = false;
      body = buffer.toByteArray();
    }
    if (!this.link.active) {
      showStatus((byte) 1, "M\u1ea5t k\u1ebft n\u1ed1i t\u1edbi m\u00e1y ch\u1ee7!");
      ConnectionState.getInstance().setConnected(false);
      return;
    }
    GameConfig.lastPacketId = (short) (((body[0] & 0xFF) << 8) | (body[1] & 0xFF));
    GameConfig.lastSendTime = System.currentTimeMillis();
    GameConfig.waitingReply = true;
    this.link.send(body);
  }

  /** Sends a PING carrying value at once, past the request buffer (keep-alive and the network test). */
  public void ping(int value) {
    if (!this.link.active) {
      return;
    }
    byte[] body = new byte[6];
    body[0] = (byte) (PING >> 8);
    body[1] = (byte) PING;
    for (int i = 0; i < 4; i++) {
      body[2 + i] = (byte) (value >> (24 - 8 * i));
    }
    this.link.send(body);
  }

  /** Closes the link and its threads. */
  public void release() {
    this.link.setActive(false);
    this.waiting = false;
  }

  /** Shows a connection status line (kind 1 error, 2 information). */
  public void showStatus(byte kind, String text) {
    this.statusKind = kind;
    this.status = text;
    if (text != null && text.length() > 0 && ConnectionState.getInstance() != null) {
      ConnectionState.getInstance().showMessage(text);
    }
  }

  /* Records the address the original client fetched over HTTP (a tracking link); nothing is fetched. */
  public static void fetchUrl(String url) {
    currentUrl = url;
  }

  /** Writes one request in the outgoing framing: u8 0 | i32 sessionKey | i8 1 | u16 len | body. */
  static byte[] frame(byte[] body) {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream(body.length + 8);
    DataOutputStream out = new DataOutputStream(bytes);
    try {
      out.writeByte(0);
      out.writeInt(ClientSession.sessionKey);
      out.writeByte(1);
      out.writeShort(body.length);
      out.write(body);
    } catch (IOException e) {
      // a ByteArrayOutputStream does not fail
    }
    return bytes.toByteArray();
  }

  /*
   * One socket and its two threads: the reader, which rebuilds each server packet
   * (u8 flag, i32 tick, i8 count, count x (u16 len, message)) and queues it whole, and the
   * keep-alive, which sends a PING when nothing was sent for `timeout` ms.
   */
  public static final class Link implements Runnable {
    private final ServerConnection owner;

    private StreamConnection socket;

    private DataInputStream in;

    private DataOutputStream out;

    volatile boolean active;

    boolean used;

    private long lastSend;

    Link(ServerConnection owner) {
      this.owner = owner;
    }

    void open(String address) throws IOException {
      this.used = true;
      this.socket = (StreamConnection) Connector.open("socket://" + address);
      try {
        this.in = this.socket.openDataInputStream();
        this.out = this.socket.openDataOutputStream();
      } catch (IOException e) {
        setActive(false);
        throw e;
      }
      this.active = true;
      this.lastSend = System.currentTimeMillis();
      new Thread(this).start();
      new Thread(new Runnable() {
        public void run() {
          keepAlive();
        }
      }).start();
    }

    /** setActive(false) closes the socket; true only marks a link that is already open. */
    public void setActive(boolean on) {
      if (on) {
        this.active = this.socket != null && this.used && this.in != null;
        return;
      }
      this.active = false;
      try {
        if (this.in != null) {
          this.in.close();
        }
        if (this.out != null) {
          this.out.close();
        }
        if (this.socket != null) {
          this.socket.close();
        }
      } catch (IOException e) {
        // already closed
      }
    }

    synchronized void send(byte[] body) {
      try {
        this.out.write(frame(body));
        this.out.flush();
        this.lastSend = System.currentTimeMillis();
      } catch (IOException e) {
        lost();
      }
    }

    public void run() {
      ByteArrayOutputStream packet = new ByteArrayOutputStream(1024);
      DataOutputStream copy = new DataOutputStream(packet);
      try {
        while (this.active) {
          packet.reset();
          copy.writeByte(this.in.readUnsignedByte());
          copy.writeInt(this.in.readInt());
          byte count = this.in.readByte();
          copy.writeByte(count);
          for (int i = 0; i < count; i++) {
            int length = this.in.readUnsignedShort();
            byte[] message = new byte[length];
            this.in.readFully(message);
            copy.writeShort(length);
            copy.write(message);
          }
          if (PacketHandler.packetQueue != null) {
            PacketHandler.packetQueue.addElement(packet.toByteArray());
          }
        }
      } catch (IOException e) {
        if (this.active) {
          lost();
        }
      }
    }

    private void keepAlive() {
      while (this.active) {
        try {
          Thread.sleep(this.owner.timeout > 0 ? this.owner.timeout : 1000);
        } catch (InterruptedException e) {
          return;
        }
        long now = System.currentTimeMillis();
        if (this.active && this.owner.waiting && !this.owner.paused
            && now - this.lastSend >= this.owner.timeout) {
          this.owner.ping((int) now);
        }
      }
    }

    private void lost() {
      setActive(false);
      if (this.owner.link == this) {
        this.owner.showStatus((byte) 1, "M\u1ea5t k\u1ebft n\u1ed1i t\u1edbi m\u00e1y ch\u1ee7!");
        if (ConnectionState.getInstance() != null) {
          ConnectionState.getInstance().setConnected(false);
        }
      }
    }
  }
}
