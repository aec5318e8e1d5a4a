package unnamed;

/** The key code the reward dialog (GameMenu command -127) reacts to; every press there clears it. */
public final class KeyState {
    public static int b;
}
