/*
 * Billing event listener for ProductActivity that turns billing-manager callbacks into UI
 * reactions. A ready connection triggers a purchase query, and failures show toasts. List results
 * are posted as tasks to the activity's handler so they run on that handler's thread. Purchase
 * updates, consumption results and disconnection are ignored here.
 */
package app.ui;

import android.widget.Toast;

import app.ui.billing.RecoverListener;

import com.bramevik.supervpnfree.activity.ProductActivity;

import free.blue.internet.proxy.R;

import java.util.List;

public class ProductBillingListener implements RecoverListener {

    public final ProductActivity activity;

    public ProductBillingListener(ProductActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBillingReady() {
        ProductActivity.getBillingManager(activity).queryPurchases();
    }

    @Override
    public void onBillingSetupFailed() {
       Toast.makeText(activity, R.string.billing_setup_fail, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onPurchaseFailed(int responseCode) {

        // 7: item already owned
        if (responseCode == 7) {
            Toast.makeText(activity, R.string.payment_owned_message, Toast.LENGTH_LONG).show();
            ProductActivity.getBillingManager(activity).queryPurchases();
        } else {
            Toast.makeText(activity, R.string.purchase_error, Toast.LENGTH_LONG).show();
            ProductActivity.dismissProgress(activity);
        }
    }

    @Override
    public void onSkuDetailsLoaded(List list) {
        // Posting defers the work to the handler's queue instead of touching views directly from
        // inside the billing callback.
        ProductActivity.getHandler(activity).post(new SkuDetailsLoadedTask(this, list));

    }

    @Override
    public void onPurchasesUpdated(List list) {

    }

    @Override
    public void onConsumeFinished(String token, int result) {

    }

    @Override
    public void onProductsRefreshed() {
        ProductActivity.getHandler(activity).post(new ProductsRefreshedTask(this));
    }

    @Override
    public void onPurchaseHistory(List list) {

        ProductActivity.getHandler(activity).post(new PurchaseHistoryTask(this, list));

    }

    @Override
    public void onBillingDisconnected() {

    }

    @Override
    public void onPurchaseCancelled() {
        ProductActivity.dismissProgress(activity);
    }
}
