package unnamed;

/*
 * The skill page's selection: which skill row is picked and how far the list is scrolled.
 * reset goes back to the first row (before the upgrade page opens).
 */
public final class SkillView {
    public static int selected;
    public static int scroll;

    public static void reset() {
        selected = 0;
        scroll = 0;
    }
}
