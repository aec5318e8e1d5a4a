package unnamed;

/*
 * Recharge panel 1 of GameControl.getPanel (by SMS); see SmsListener. Billing answers unpaid.
 */
public final class PanelFirst extends SmsListener {
    private static PanelFirst panel;

    public static PanelFirst getInstance() {
        if (panel == null) {
            panel = new PanelFirst();
        }
        return panel;
    }
}
