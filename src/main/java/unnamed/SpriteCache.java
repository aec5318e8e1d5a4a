package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/*
 * Icons asked for ahead of drawing (the bag and shop lists request each item icon when they
 * are built), kept by folder and id.
 */
public final class SpriteCache {
    public static SpriteCache instance;
    private static final Hashtable icons = new Hashtable();

    public static SpriteCache getInstance() {
        if (instance == null) {
            instance = new SpriteCache();
        }
        return instance;
    }

    public static Image request(final short iconId, final String folder) {
        String key = folder + "/" + iconId;
        Image image = (Image) icons.get(key);
        if (image == null) {
            image = ImageLoader.loadImage(String.valueOf(iconId), folder);
            icons.put(key, image);
        }
        return image;
    }
}
