package unnamed;

import game.UCGameStart;

/** A short vibration as feedback, when vibration is switched on in the settings. */
public final class Feedback {
    public static void play() {
        if (GameConfig.vibrateEnabled && UCGameStart.display != null) {
            UCGameStart.display.vibrate(100);
        }
    }
}
