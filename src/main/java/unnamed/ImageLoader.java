package unnamed;

import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/*
 * Loads images and sprite strips by name and folder: first from the files the server pushed
 * (message 23831, kept by store), then from the jar, else a blank placeholder of the expected
 * size, so every screen still lays out. Loaded images are cached by key.
 */
public final class ImageLoader {
    public static ImageLoader instance;

    // loaded images by key, pushed files by path, their {version, kind} by path, last use by path
    private static Hashtable images = new Hashtable();
    private static Hashtable files = new Hashtable();
    private static Hashtable metas = new Hashtable();
    private static Hashtable uses = new Hashtable();
    // animation data of sprites by picture id: {tierA, ?, ?, tierA, exp, tierB}
    private static Hashtable tileValues = new Hashtable();

    public static ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public static void init() {
        getInstance();
        if (images == null) {
            images = new Hashtable();
        }
    }

    // drops every loaded image (pushed files stay)
    public static void clear() {
        images = new Hashtable();
    }

    // drops the cache and the loaded sprite tables, so the next use reads the files again
    public static void reload() {
        clear();
        tileValues = new Hashtable();
        System.gc();
    }

    // the cache key of resource b of set a
    public static String buildKey(final String a, final String b) {
        return a + "_" + b;
    }

    public static String buildName(final String a, final String b) {
        return buildKey(a, b);
    }

    public static String resourceName(final String a, final String b) {
        return buildKey(a, b);
    }

    public static String resolveSource(final String a, final String b) {
        return buildKey(a, b);
    }

    public static String loadResource(final String a, final String b) {
        return buildKey(a, b);
    }

    // the folder of a pushed path: "prop/12.png" gives "prop", a bare name ""
    public static String keyOf(final String path) {
        String p = path.startsWith("/") ? path.substring(1) : path;
        int slash = p.lastIndexOf('/');
        if (slash < 0) {
            return "";
        }
        int start = p.lastIndexOf('/', slash - 1) + 1;
        return p.substring(start, slash);
    }

    public static String pathOf(final String name, final String folder) {
        if (folder == null || folder.length() == 0) {
            return "/" + name + ".png";
        }
        return "/" + folder + "/" + name + ".png";
    }

    // keeps a file the server pushed
    public static void store(final String path, final byte[] data) {
        files.put(normalise(path), data);
        images.remove(normalise(path));
    }

    public static void touch(final String path) {
        uses.put(normalise(path), new Long(System.currentTimeMillis()));
    }

    // {version, kind} of a pushed file, {-1, -1} when unknown
    public static int[] getMeta(final String path) {
        int[] meta = (int[]) metas.get(normalise(path));
        return meta != null ? meta : new int[] { -1, -1 };
    }

    public static void saveMeta(final String path, final int[] meta) {
        metas.put(normalise(path), meta);
    }

    // a new picture version: its loaded image is dropped so the pushed one is used
    public static void applyKindB(final int version, final String path) {
        images.remove(normalise(path));
        saveMeta(path, new int[] { version, 1 });
    }

    // new animation data: the values read from the file replace the old table entry
    public static void applyKindA(final int version, final String path) {
        byte[] data = (byte[]) files.get(normalise(path));
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (name.indexOf('.') > 0) {
            name = name.substring(0, name.indexOf('.'));
        }
        if (data != null) {
            try {
                short id = Short.parseShort(name);
                int[] values = new int[data.length];
                for (int i = 0; i < data.length; i++) {
                    values[i] = data[i];
                }
                tileValues.put(new Short(id), values);
            } catch (NumberFormatException e) {
                // not a numbered animation file
            }
        }
        saveMeta(path, new int[] { version, 2 });
    }

    // value idx of the animation data of picture picId, 0 when the data is missing
    public static int getTileValue(final short picId, final int idx) {
        int[] values = (int[]) tileValues.get(new Short(picId));
        if (values == null || idx < 0 || idx >= values.length) {
            return 0;
        }
        return values[idx];
    }

    private static String normalise(final String path) {
        return path.startsWith("/") ? path : "/" + path;
    }

    // the image at path from the pushed files or the jar, null when it is nowhere
    public static Image find(final String path) {
        String p = normalise(path);
        Image image = (Image) images.get(p);
        if (image != null) {
            return image;
        }
        try {
            byte[] data = (byte[]) files.get(p);
            if (data != null) {
                image = Image.createImage(data, 0, data.length);
            } else {
                InputStream in = ImageLoader.class.getResourceAsStream(p);
                if (in != null) {
                    in.close();
                    image = Image.createImage(p);
                }
            }
        } catch (Exception e) {
            image = null;
        }
        if (image != null) {
            images.put(p, image);
        }
        return image;
    }

    // a blank (transparent) image of w x h, standing for art that isn't there
    public static Image placeholder(final int w, final int h) {
        return Image.createRGBImage(new int[w * h], w, h, true);
    }

    // the size art of a folder is drawn at
    static int[] sizeOf(final String folder) {
        if ("tile".equals(folder)) {
            return new int[] { 64, 64 };
        }
        if ("orge".equals(folder) || "equip".equals(folder) || "weapon".equals(folder)) {
            return new int[] { 24, 32 };
        }
        return new int[] { 16, 16 };
    }

    public static Image loadImage(final String name, final String folder) {
        Image image = find(pathOf(name, folder));
        if (image == null) {
            int[] size = sizeOf(folder);
            image = placeholder(size[0], size[1]);
            images.put(normalise(pathOf(name, folder)), image);
        }
        return image;
    }

    public static Image load(final String name, final String folder) {
        return loadImage(name, folder);
    }

    // kind is how the file is packed (0 plain, 1 strip, 3 sprite sheet); the key names the cache entry
    public static Image loadImage(final int kind, final String key, final String name, final String version, final String folder) {
        Image image = (Image) images.get(key);
        if (image == null || image != images.get(normalise(pathOf(name, folder)))) {
            image = loadImage(name, folder);
            images.put(key, image);
        }
        return image;
    }

    public static Sprite createSprite(final int kind, final String key, final String name, final String anim, final String folder) {
        Sprite sprite = new Sprite(key, find(pathOf(name, folder)), sizeOf(folder));
        if (anim != null && !anim.equals(name)) {
            sprite.setAnimation(find(pathOf(anim, folder)));
        }
        return sprite;
    }

    // as createSprite; a missing frame sheet or palette leaves those null for the caller to test
    public static Sprite createSpriteChecked(final int kind, final String key, final String name, final String anim, final String folder, final boolean mirror, final boolean cache) {
        Image image = find(pathOf(name, folder));
        Sprite sprite = new Sprite(key, image, sizeOf(folder));
        if (image == null) {
            sprite.clearFrames();
        }
        if (anim != null && !anim.equals(name)) {
            sprite.setAnimation(find(pathOf(anim, folder)));
        }
        return sprite;
    }

    public static Sprite loadSprite(final int kind, final String key, final String name, final String anim, final String folder) {
        return createSprite(kind, key, name, anim, folder);
    }

    public static Sprite loadImageAt(final int kind, final String key, final String name, final String anim, final String folder) {
        return createSprite(kind, key, name, anim, folder);
    }

    public static Sprite load(final int kind, final String key, final String name, final String anim, final String folder) {
        return createSprite(kind, key, name, anim, folder);
    }

    // a sprite cut from an image already loaded
    public static Sprite create(final int kind, final Image image, final String name, final String anim, final String folder) {
        return new Sprite(name, image, sizeOf(folder));
    }

    // preloads the sprite an effect record {picId, animId, -, frames, id, loop...} names
    public static void loadSprite(final short[] params) {
        createSprite(3, buildKey(String.valueOf(params[0]), String.valueOf(params[1])), String.valueOf(params[0]), String.valueOf(params[1]), "ingame");
    }

    public static void loadEffect(final short[] params) {
        createSprite(3, buildKey(String.valueOf(params[0]), String.valueOf(params[1])), String.valueOf(params[0]), String.valueOf(params[1]), "effect");
    }
}
