// Stand-in for the Play billing client's purchase record (Play billing is not served here).
// Answers UNPAID: a PurchaseItem exists only when a test's own call to b.a.a.a.k.recordPurchase
// makes one; nothing leaves the machine.
package app.billing;

import org.json.JSONObject;

/**
 * One owned in-app purchase; its fields live in {@link #json} (orderId, packageName, productId,
 * purchaseTime, purchaseToken), as the app reads them.
 */
public class PurchaseItem {
    public JSONObject json;

    public PurchaseItem(JSONObject json) {
        this.json = json;
    }

    public String getOrderId() {
        return json.optString("orderId");
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    public String getProductId() {
        return json.optString("productId");
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
