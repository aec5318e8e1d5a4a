package unnamed;

/** The entries of menu mode 60, one row each (label, description). */
public final class EntryTable {
    public static String[][] entries = new String[0][];
}
