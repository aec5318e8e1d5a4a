package unnamed;

public class MessageEntry {
}
