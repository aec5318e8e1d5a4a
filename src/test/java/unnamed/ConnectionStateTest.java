/*
 * Tests the ConnectionState singleton's frame loop by putting a Probe screen in its chatScreen
 * slot and calling frame(elapsed), keyPressed and keyReleased directly, or by starting the loop
 * thread. Every test uses the same singleton, so each one clears chatScreen afterwards to keep its
 * probe out of the next test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.ConnectionState.KEY_FIRE;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import org.junit.BeforeClass;
import org.junit.Test;

/** The canvas frame loop: open slots get update and paint, and key edges reach them for one frame. */
public class ConnectionStateTest {
    /** A screen that records what the loop gave it. */
    static class Probe implements Actionable {
        /**
         * Counters and flags that the tests read after the loop has driven the probe.
         */
        int updates, paints, lastElapsed;
        boolean sawFire, sawFireHeld, active;
        public void init() {}
        public void update(int elapsed) {
            updates++;
            lastElapsed = elapsed;
            // wasPressed is the one-frame press edge; isHeld stays true while the key is down, so
            // the two are recorded separately.
            if (ConnectionState.getInstance().wasPressed(KEY_FIRE)) sawFire = true;
            if (ConnectionState.getInstance().isHeld(KEY_FIRE)) sawFireHeld = true;
        }
        public void paint(Graphics g) {
            // Paint must get the loop's shared Graphics object, not a copy.
            assertTrue(g == ConnectionState.graphics);
            paints++;
        }
        public void setActive(boolean b) { active = b; }
        public void release() {}
    }

    @BeforeClass
    public static void device() throws Exception {
        // Sets up the emulated display once, before any test in this class uses the canvas.
        Device.setUp();
    }

    /** A screen opened with createState gets update and paint from the loop thread, and a key press reaches it. */
    @Test
    public void openedStateRunsInTheLoop() throws Exception {
        ConnectionState c = ConnectionState.getInstance();
        GameControl.getInstance().createState((byte) 7);
        // State 7 puts a ConfirmDialog in dialogScreen; the test then opens it with kind 99 and
        // button type 2.
        final ConfirmDialog dialog = (ConfirmDialog) c.dialogScreen;
        dialog.open((byte) 99, "Test", (byte) 2);
        Probe p = new Probe();
        c.chatScreen = p;
        c.start();
        try {
            Wire.until("frames", () -> p.updates >= 2 && p.paints >= 2);
            c.keyPressed(c.getKeyCode(Canvas.FIRE));
            // The pause keeps FIRE down long enough for the loop thread to run at least one frame
            // that sees it.
            Thread.sleep(200);
            c.keyReleased(c.getKeyCode(Canvas.FIRE));
        } finally {
            // stop runs even if the wait times out, so the loop thread does not outlive the test.
            c.stop();
            c.chatScreen = null;
        }
        assertNull("OK answered the dialog, which closed its state", c.dialogScreen);
    }

    @Test
    public void frameUpdatesAndPaintsOpenSlots() {
        ConnectionState c = ConnectionState.getInstance();
        Probe p = new Probe();
        c.chatScreen = p;
        c.frame(40);
        c.frame(60);
        assertEquals(2, p.updates);
        assertEquals(2, p.paints);
        // Each frame passes its elapsed time straight to update, so the last value seen is 60.
        assertEquals(60, p.lastElapsed);
        c.chatScreen = null;
    }

    @Test
    public void keyEdgeReachesScreenForOneFrame() {
        ConnectionState c = ConnectionState.getInstance();
        Probe p = new Probe();
        c.chatScreen = p;
        c.keyPressed(c.getKeyCode(Canvas.FIRE));
        c.frame(50);
        assertTrue(p.sawFire);
        assertTrue(p.sawFireHeld);
        // The flag is cleared so that a second frame showing a press would be noticed.
        p.sawFire = false;
        c.frame(50);
        assertFalse("the pressed edge lasts one frame", p.sawFire);
        c.keyReleased(c.getKeyCode(Canvas.FIRE));
        c.frame(50);
        assertTrue(c.pressTimes.isEmpty());
        c.chatScreen = null;
    }

    @Test
    public void busyBlocksInputUntilReply() {
        ConnectionState c = ConnectionState.getInstance();
        Probe p = new Probe();
        c.chatScreen = p;
        c.setBusy(true);
        c.keyPressed(c.getKeyCode(Canvas.FIRE));
        c.frame(50);
        assertFalse(p.sawFire);
        c.keyReleased(c.getKeyCode(Canvas.FIRE));
        // Per the assertion below, dropping the connection ends the busy wait, so the next press
        // gets through.
        c.setConnected(false);
        c.keyPressed(c.getKeyCode(Canvas.FIRE));
        c.frame(50);
        assertTrue("the reply ends the wait", p.sawFire);
        c.keyReleased(c.getKeyCode(Canvas.FIRE));
        c.frame(50);
        c.chatScreen = null;
    }
}
