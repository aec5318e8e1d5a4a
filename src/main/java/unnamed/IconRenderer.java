package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Draws item icons by icon id and frame from the icon images GameData caches. */
public final class IconRenderer {
    private static IconRenderer instance;

    public static IconRenderer getInstance() {
        if (instance == null) {
            instance = new IconRenderer();
        }
        return instance;
    }

    /** Draws icon iconId, frame frame, with its top-left at (x, y); a missing icon draws a blank box. */
    public static void drawIcon(Graphics g, int iconId, int frame, int x, int y) {
        Image icon = Painter.getIcon(iconId);
        if (icon != null) {
            int size = icon.getHeight();
            int frames = size > 0 ? icon.getWidth() / size : 0;
            if (frames > 1 && frame < frames) {
                g.drawRegion(icon, frame * size, 0, size, size, 0, x, y, Graphics.TOP | Graphics.LEFT);
            } else {
                g.drawImage(icon, x, y, Graphics.TOP | Graphics.LEFT);
            }
        } else {
            int old = g.getColor();
            g.setColor(14995858);
            g.drawRect(x, y, 15, 15);
            g.setColor(old);
        }
    }
}
