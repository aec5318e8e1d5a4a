package unnamed;

/** direction is the facing the character preview turns to (GameMenu's avatar turner). */
public final class Picker {
    public static int direction;
}
