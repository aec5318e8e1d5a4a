package unnamed;

public class ExchangeEntry {
}
