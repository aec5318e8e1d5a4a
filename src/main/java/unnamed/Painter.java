package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Drawing helpers of the character and quest pages: icons by id (cached, blank when the image is
 * missing), numbers, coin/point marks, frames and stat lines.
 */
public final class Painter {
    private static Painter instance;
    private static final Hashtable icons = new Hashtable();

    public static Painter getInstance() {
        if (instance == null) {
            instance = new Painter();
        }
        return instance;
    }

    /** Icon image iconId from the jar (/icon/<id>.png); a missing one is a blank 16x16 image. */
    public static Image getIcon(int iconId) {
        Integer key = new Integer(iconId);
        Image icon = (Image) icons.get(key);
        if (icon == null) {
            try {
                icon = Image.createImage("/icon/" + iconId + ".png");
            } catch (Exception e) {
                icon = Image.createImage(16, 16);
            }
            icons.put(key, icon);
        }
        return icon;
    }

    public static void drawImage(Image image, short x, short y, byte anchor) {
        GameControl.drawImage(image, x, y, anchor);
    }

    public static void drawNumber(long value, int x, int y) {
        GameControl.drawText(String.valueOf(value), x, y, 16776960, Graphics.TOP | Graphics.LEFT);
    }

    public static void drawSmallNumber(long value, int x, int y) {
        Graphics g = ConnectionState.graphics;
        Font old = g.getFont();
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        GameControl.drawText(String.valueOf(value), x, y, 16777215, Graphics.TOP | Graphics.LEFT);
        g.setFont(old);
    }

    public static void drawQuantity(Graphics g, int quantity, int x, int y) {
        Font old = g.getFont();
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        ArrayUtil.drawOutlinedText(g, String.valueOf(quantity), x + 20, y, 16777215, 0, Graphics.TOP | Graphics.RIGHT);
        g.setFont(old);
    }

    public static void drawFrame(Graphics g, int x, int y, int width, int height) {
        GameControl.drawFrame(x, y, width, height, new int[]{8142636, 14995858, 16314576}, true);
    }

    /** A gold coin mark, 10 pixels round. */
    public static void drawCoinIcon(Graphics g, int x, int y) {
        int old = g.getColor();
        g.setColor(16766720);
        g.fillArc(x, y, 10, 10, 0, 360);
        g.setColor(10053120);
        g.drawArc(x, y, 10, 10, 0, 360);
        g.setColor(old);
    }

    /** A point mark: a small blue diamond. */
    public static void drawPointIcon(Graphics g, int x, int y) {
        int old = g.getColor();
        g.setColor(3381759);
        g.fillTriangle(x + 4, y, x, y + 4, x + 8, y + 4);
        g.fillTriangle(x, y + 4, x + 8, y + 4, x + 4, y + 8);
        g.setColor(old);
    }

    /** Quest status label by code: 0 not taken, 1 in progress, 2 done. */
    public static String formatStatus(int code) {
        switch (code) {
            case 0:
                return "Chưa nhận";
            case 1:
                return "Đang làm";
            case 2:
                return "Hoàn thành";
            default:
                return "";
        }
    }

    /** A party member row: name and level, black while online, grey offline. */
    public void drawStat(Graphics g, Character member, int x, short y) {
        GameControl.drawText(member.name + " " + member.level, x, y, member.online ? 0 : 8142636, Graphics.TOP | Graphics.LEFT);
    }
}
