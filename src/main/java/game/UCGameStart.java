package game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.ActionPanel;
import unnamed.ConnectionState;
import unnamed.GameControl;
import unnamed.PacketHandler;
import unnamed.ServerConnection;

/**
 * The MIDlet. The first start shows the game canvas and starts its frame loop, builds GameControl
 * and the network objects, opens the loading state, loads the game data and connects; a later
 * start only resumes the loop. The server address comes from a setting the network classes read.
 */
public class UCGameStart extends MIDlet {
    private static UCGameStart instance;
    public static Display display;
    private boolean started;

    public UCGameStart() {
        instance = this;
    }

    public static UCGameStart getInstance() {
        return instance;
    }

    protected void startApp() {
        instance = this;
        display = Display.getDisplay(this);
        if (this.started) {
            display.setCurrent(ConnectionState.getInstance());
            ConnectionState.getInstance().start();
            return;
        }
        this.started = true;
        ConnectionState canvas = ConnectionState.getInstance();
        GameControl.getInstance();
        new ActionPanel();
        GameControl.showDisplayable(canvas);
        canvas.start();
        GameControl.getInstance().createState((byte) 6);
        // Loading and connecting run beside the frame loop, so startApp returns at once.
        new Thread(new Runnable() {
            public void run() {
                GameControl.loadGameData();
                GameControl.getInstance().startNewGame();
            }
        }).start();
    }

    protected void pauseApp() {
        ConnectionState.getInstance().stop();
    }

    protected void destroyApp(boolean unconditional) {
        ConnectionState.getInstance().stop();
        if (ServerConnection.getInstance() != null) {
            ServerConnection.getInstance().release();
        }
        PacketHandler.destroy();
        notifyDestroyed();
    }
}
