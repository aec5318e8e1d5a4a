/*
 * Lifecycle of a screen state: set up, timed update, painting, activation and release.
 */
package unnamed;

public interface Actionable {
    void init();
    void update(int elapsed);
    void paint(javax.microedition.lcdui.Graphics g);
    void setActive(boolean active);
    void release();
}
