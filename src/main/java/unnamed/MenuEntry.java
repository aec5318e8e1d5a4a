package unnamed;

import javax.microedition.lcdui.Image;

/** The animated image strip (Sprite) under the name GameMenu.10/.13 use for it. */
public class MenuEntry extends Sprite {
    public MenuEntry(String key, Image image, int[] size) { super(key, image, size); }
}
