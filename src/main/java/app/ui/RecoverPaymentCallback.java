/*
 * Drives purchase recovery for MainActivity from billing events. Once billing is ready, it queries
 * purchases if the stored user has one. The updated purchase list is turned into a JSON array of
 * productId and purchaseToken pairs and passed to recoverPurchases, or a no-payment message is
 * shown when the list is empty. Purchase history entries are applied one at a time, setup failure
 * shows an error, and the remaining billing events are ignored.
 */
package app.ui;

import app.billing.PurchaseItem;
import app.data.PurchaseRecord;
import app.ui.billing.RecoverListener;

import com.bramevik.supervpnfree.activity.MainActivity;

import free.blue.internet.proxy.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecoverPaymentCallback implements RecoverListener {
    public final MainActivity activity;

    public RecoverPaymentCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPurchaseFailed(int responseCode) {
    }

    @Override
    public void onBillingDisconnected() {
    }

    @Override
    public void onConsumeFinished(String token, int result) {
    }

    @Override
    public void onPurchaseCancelled() {
    }

    @Override
    public void onProductsRefreshed() {
    }

    @Override
    public void onBillingReady() {
        // The stored user must not be null here. Only a user already marked as having a purchase
        // triggers the query.
        if (MainActivity.getPrefs(activity).getUser().hasPurchase()) {
            MainActivity.getBilling(activity).queryPurchases();
        }
    }

    @Override
    public void onSkuDetailsLoaded(List list) {
    }

    @Override
    public void onPurchaseHistory(List purchases) {
        if (purchases != null && purchases.size() > 0) {
            for (PurchaseItem purchase : (List<PurchaseItem>) purchases) {
                MainActivity.applyPurchase(activity, purchase);
            }
        }
    }

    @Override
    public void onPurchasesUpdated(List purchases) {
        // Records are built first so that the JSON carries only the product id and token, while
        // the original PurchaseItem list is passed to recoverPurchases alongside it.
        List purchaseRecords = new ArrayList<>();
        if (purchases != null) {
            for (PurchaseItem purchase : (List<PurchaseItem>) purchases) {
                purchaseRecords.add(new PurchaseRecord(purchase.getProductId(), purchase.getPurchaseToken()));
            }
        }
        try {
            if (purchases.size() > 0) {
                MainActivity.recoverPurchases(activity, purchases, toPurchaseJson(purchaseRecords));
            } else {
                MainActivity.showMessage(activity, R.string.recover_no_payment);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Progress is hidden whether the request was sent, the empty message was shown, or an
            // exception was caught.
            MainActivity.hideProgress(activity);
        }
    }

    @Override
    public void onBillingSetupFailed() {
        MainActivity.showMessage(activity, R.string.recover_error);
        MainActivity.hideProgress(activity);
    }

    /**
     * Example: records (a, t1) and (b, t2) produce
     * [{"productId":"a","purchaseToken":"t1"},{"productId":"b","purchaseToken":"t2"}], and an
     * empty list produces [].
     */
    public final String toPurchaseJson(List records) throws JSONException {
        JSONArray array = new JSONArray();
        for (PurchaseRecord record : (List<PurchaseRecord>) records) {
            JSONObject obj = new JSONObject();
            obj.put("productId", record.productId);
            obj.put("purchaseToken", record.purchaseToken);
            array.put(obj);
        }
        return array.toString();
    }
}
