package app.ui.adapter;

import android.view.View;

import app.model.ProductInfo;

/**
 * A product row's buy button: hands the row's product to the adapter's buy listener.
 */
public class ProductBuyClickListener implements View.OnClickListener {
    public final ProductListAdapter adapter;
    public final ProductInfo product;

    public ProductBuyClickListener(ProductListAdapter adapter, ProductInfo product) {
        this.adapter = adapter;
        this.product = product;
    }

    @Override
    public void onClick(View v) {
        // The product is final, so a reused row view needs a new listener for its new product.
        ProductListAdapter.getBuyListener(adapter).onBuy(product);
    }
}
