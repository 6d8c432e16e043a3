package app.vpn.core.ui.billing;

import b.a.a.a.m;

import java.util.List;

/**
 * MainActivity.queryInventory's restore query: code 0 gives the owned purchases to
 * onPurchasesUpdated, anything else is onBillingSetupFailed.
 */
public class PurchaseQueryListener implements m {
    public final BillingHelper helper;

    public PurchaseQueryListener(BillingHelper helper) {
        this.helper = helper;
    }

    @Override
    public void a(int responseCode, List purchases) {
        // Only code 0 counts as success. Every other code, whatever its value, goes to the
        // setup-failure callback.
        if (responseCode == 0) {
            helper.listener.onPurchasesUpdated(purchases);
        } else {
            helper.listener.onBillingSetupFailed();
        }
    }
}
