package app.ui.adapter;

/**
 * Drawer entries that the adapter hands back to its screen.
 */
public interface DrawerMenuListener {

    /**
     * The screen implements these; the adapter itself starts no sharing or rating.
     */
    void onShareSelected();

    void onRateSelected();
}
