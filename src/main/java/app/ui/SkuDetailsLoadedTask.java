package app.ui;

import com.bramevik.supervpnfree.activity.ProductActivity;

import java.util.List;

/**
 * Shows the loaded products (ProductInfo) in the product list; a null list changes nothing.
 */
public class SkuDetailsLoadedTask implements Runnable {
    public final ProductBillingListener listener;
    public List list;

    public SkuDetailsLoadedTask(ProductBillingListener listener, List list) {
        this.listener = listener;
        this.list = list;
    }

    @Override
    public void run() {
        // A null list keeps the products already shown instead of clearing them.
        if (list != null) {
            // The list is raw; its items must be ProductInfo for the adapter.
            ProductActivity.getAdapter(listener.activity).products = list;
        }
        ProductActivity.getAdapter(listener.activity).notifyDataSetChanged();
    }
}
