package unnamed;

public class PriceGauge {
}
