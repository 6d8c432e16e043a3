package app.model;

import org.json.JSONObject;

/**
 * A product of the store list, read from the JSON saved under KEY_PRODUCT_LIST.
 */
public class ProductInfo {
    public String id;
    public String name;
    public String description;
    public double price;

    public ProductInfo(JSONObject json) {
        id = json.optString("id", null);
        name = json.optString("name", null);
        description = json.optString("description", null);
        // A missing or non-numeric price reads 0. Missing strings stay null.
        price = json.optDouble("price", 0);
    }
}
