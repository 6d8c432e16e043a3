/*
 * Refreshes the product list adapter through the listener's activity, then hides the progress
 * shown while products loaded.
 */
package app.ui;

import com.bramevik.supervpnfree.activity.ProductActivity;

/**
 * Redraws the product list and hides the progress.
 */
public class ProductsRefreshedTask implements Runnable {
    public final ProductBillingListener listener;

    public ProductsRefreshedTask(ProductBillingListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // The adapter redraws from its current data, so that data has to be updated before this
        // runs.
        ProductActivity.getAdapter(listener.activity).notifyDataSetChanged();
        ProductActivity.dismissProgress(listener.activity);
    }
}
