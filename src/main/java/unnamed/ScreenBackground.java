package unnamed;

import javax.microedition.lcdui.Image;

/** Holds the background image GameControl.loadGameData loads for the screens. */
public final class ScreenBackground {
    public static Image background;
}
