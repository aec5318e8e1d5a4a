package unnamed;

/*
 * Recharge panel 2 of GameControl.getPanel (by card); see SmsListener. Billing answers unpaid.
 */
public final class PanelSecond extends SmsListener {
    private static PanelSecond panel;

    public static PanelSecond getInstance() {
        if (panel == null) {
            panel = new PanelSecond();
        }
        return panel;
    }
}
