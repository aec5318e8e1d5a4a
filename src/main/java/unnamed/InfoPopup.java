package unnamed;

public class InfoPopup {
}
