/*
 * Adapter for purchasable products whose list is built once, in the constructor, from a JSON array
 * stored under KEY_PRODUCT_LIST in the app preferences. Each row shows the name, the price with a
 * dollar sign and the description. Its buy button gets a ProductBuyClickListener for that product,
 * which reaches the buy listener through the static getter.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.ProductBuyListener;

import app.model.AppPrefs;
import app.model.ProductInfo;
import app.util.DeviceInfo;

import free.blue.internet.proxy.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ProductListAdapter extends BaseAdapter {

    public ProductBuyListener buyListener;

    public List products;
    public AppPrefs prefs;
    public LayoutInflater inflater;

    public ProductListAdapter(Context context, ProductBuyListener listener) {
        prefs = AppPrefs.getInstance(context);
        // A missing key yields an empty list, so the adapter shows no rows rather than failing.
        String productJson = prefs.preferences.getString("KEY_PRODUCT_LIST", null);
        List<ProductInfo> productInfoList;

        if (productJson != null) {
            try {
                productInfoList = new ArrayList<>();

                // Parse errors are caught here, keeping the products parsed before the bad entry;
                // for example, if the third of five objects throws, the list holds the first two.
                // A string that is not a JSON array leaves the list empty.
                try {
                    JSONArray jsonArray = new JSONArray(productJson);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        productInfoList.add(new ProductInfo(jsonArray.getJSONObject(i)));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
                productInfoList = new ArrayList<>();
            }

        } else {
            productInfoList = new ArrayList<>();
        }

        products = productInfoList;
        inflater = LayoutInflater.from(context);
        this.buyListener = listener;
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Object getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.product_item, null);
        }

        ImageView imgIcon = (ImageView) convertView.findViewById(R.id.imgIcon);

        TextView textName = (TextView) convertView.findViewById(R.id.textName);
        TextView textPrice = (TextView) convertView.findViewById(R.id.textPrice);
        TextView textDesc = (TextView) convertView.findViewById(R.id.textDesc);
        Button btnBuy = (Button) convertView.findViewById(R.id.btnBuy);

        final ProductInfo item = (ProductInfo) products.get(position);

        textName.setText(item.name);
        // The dollar sign is a literal prepended to whatever formatPrice returns, regardless of
        // the device locale.
        textPrice.setText("$" + DeviceInfo.formatPrice(item.price));
        textDesc.setText(item.description);

        btnBuy.setOnClickListener(new ProductBuyClickListener(this, item));

        // The row's tag holds its ProductInfo so code holding the row view can read the product
        // back.
        convertView.setTag(item);
        return convertView;
    }

    public static ProductBuyListener getBuyListener(ProductListAdapter adapter) {
        return adapter.buyListener;
    }
}
