package app.data;

/**
 * A purchase sent to the server for recovery.
 */
public class PurchaseRecord {
    public String productId;
    public String purchaseToken;

    /**
     * Both values are stored as given. Nothing here checks them for null.
     */
    public PurchaseRecord(String productId, String purchaseToken) {
        this.productId = productId;
        this.purchaseToken = purchaseToken;
    }
}
