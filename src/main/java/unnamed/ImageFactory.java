package unnamed;

import javax.microedition.lcdui.Image;

/** Builds a width x height image of one ARGB colour (translucent row highlights). */
public final class ImageFactory {
    public static Image createFilled(int width, int height, int argb) {
        if (width <= 0 || height <= 0) {
            return null;
        }
        return Image.createRGBImage(GameControl.createFilledArray(width, height, argb), width, height, true);
    }
}
