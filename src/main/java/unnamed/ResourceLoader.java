package unnamed;

import javax.microedition.lcdui.Image;

/*
 * Prepares the local resources of the map being loaded (the map graphics are not in message
 * 10754): sizes its grids and loads its preview tile. The named form loads one image.
 */
public final class ResourceLoader {

    // called by PacketHandler.loadMap once the size is known and again after the gate list
    public static void load() {
        LevelData map = LevelData.instance;
        if (map == null) {
            return;
        }
        map.allocateGrids();
        if (map.tileImages == null) {
            map.tileImages = new Image[0];
        }
        if (map.preview == null && map.subMapId > 0) {
            map.preview = ImageLoader.find(ImageLoader.pathOf(String.valueOf(map.subMapId), "tile"));
        }
    }

    public static Image load(final String name, final String folder) {
        return ImageLoader.loadImage(name, folder);
    }
}
