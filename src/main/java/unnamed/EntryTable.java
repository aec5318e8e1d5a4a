package unnamed;

/**
 * The entries of menu mode 60, one row each: the settings page draws ResourceTable.rowLabels, and
 * its tap loop walks these rows (it reads only their count).
 */
public final class EntryTable {
    public static String[][] entries = new String[ResourceTable.rowLabels.length][];
}
