package unnamed;

public class EntryTable {
}
