/*
 * Dialog button handler that calls ProductActivity.applyPurchase again with the same activity,
 * purchase and flag it was built with, so a retry repeats the earlier attempt exactly.
 */
package app.ui;

import android.content.DialogInterface;

import app.billing.PurchaseItem;

import com.bramevik.supervpnfree.activity.ProductActivity;

/**
 * The purchase error dialog's retry button: applies the purchase on the server again.
 */
public class PurchaseRetryListener implements DialogInterface.OnClickListener {
    public final ProductActivity activity;
    public final PurchaseItem purchase;
    /**
     * Forwarded as-is to applyPurchase, which PurchaseHistoryTask calls with true.
     */
    public final boolean finishOnSuccess;

    public PurchaseRetryListener(ProductActivity activity, PurchaseItem purchase, boolean finishOnSuccess) {
        this.activity = activity;
        this.purchase = purchase;
        this.finishOnSuccess = finishOnSuccess;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ProductActivity.applyPurchase(activity, purchase, finishOnSuccess);
    }
}
