package app.ui.billing;

import java.util.List;

/**
 * Billing events from BillingHelper (MainActivity's restore, ProductActivity's buying). Lists
 * hold app.billing.PurchaseItem.
 */
public interface RecoverListener {
    /** The billing client is connected. */
    void onBillingReady();

    /** Billing cannot be used, or the restore query failed. */
    void onBillingSetupFailed();

    /** A purchase flow ended with this error code (7: already owned). */
    void onPurchaseFailed(int responseCode);

    void onSkuDetailsLoaded(List list);

    /** The restore query's owned purchases (PurchaseQueryListener). */
    void onPurchasesUpdated(List list);

    /**
     * result is what BillingHelper.consume got back for the token.
     */
    void onConsumeFinished(String token, int result);

    void onProductsRefreshed();

    /** Owned purchases found by queryPurchases(), or the purchase a purchase flow made. */
    void onPurchaseHistory(List list);

    void onBillingDisconnected();

    /** A purchase flow ended without paying. */
    void onPurchaseCancelled();
}
