package app.ui;

import app.billing.PurchaseItem;

import com.bramevik.supervpnfree.activity.ProductActivity;

import java.util.List;

/**
 * Applies each owned purchase on the server (the screen closes when one is accepted); with none
 * the progress is hidden.
 */
public class PurchaseHistoryTask implements Runnable {
    public final ProductBillingListener listener;
    public List list;

    public PurchaseHistoryTask(ProductBillingListener listener, List list) {
        this.listener = listener;
        this.list = list;
    }

    @Override
    public void run() {
        // With no purchases nothing else hides the progress, so it is dismissed here.
        if (list == null || list.isEmpty()) {
            ProductActivity.dismissProgress(listener.activity);
            return;
        }
        // The list is raw; its items must be PurchaseItem, or the cast fails here.
        for (PurchaseItem purchase : (List<PurchaseItem>) list) {
            ProductActivity.applyPurchase(listener.activity, purchase, true);
        }
    }
}
