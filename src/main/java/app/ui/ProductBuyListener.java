package app.ui;

import app.model.ProductInfo;

import com.bramevik.supervpnfree.activity.ProductActivity;

/**
 * The product list's buy button: shows progress and starts the billing flow for the product.
 */
public class ProductBuyListener {
    public final ProductActivity activity;

    public ProductBuyListener(ProductActivity activity) {
        this.activity = activity;
    }

    public void onBuy(ProductInfo product) {
        ProductActivity.showProgress(activity);
        // Progress is shown before the billing flow starts. Only the product id is passed on.
        ProductActivity.getBillingManager(activity).purchase(product.id);
    }
}
