/*
 * Handles the server's answer after a purchase is reported, dismissing progress in every case. A
 * success consumes the purchase token, stores the returned user, shows a toast and sets RESULT_OK.
 * Any failure hands the message, the purchase item and the finish flag to
 * ProductActivity.showPurchaseError.
 */
package app.ui;

import android.app.Activity;
import android.widget.Toast;

import app.billing.PurchaseItem;

import app.api.ApiResponse;
import app.api.ResponseCallback;

import com.bramevik.supervpnfree.activity.ProductActivity;
import com.bramevik.supervpnfree.model.UserVo;

import free.blue.internet.proxy.R;

public class PurchaseResultCallback implements ResponseCallback {

    public final ProductActivity activity;
    public PurchaseItem purchaseItem;
    /**
     * When true, the activity finishes after a successful update; otherwise it stays open with
     * RESULT_OK already set.
     */
    public boolean finishOnSuccess;

    public PurchaseResultCallback(ProductActivity activity, PurchaseItem purchaseItem, boolean finishOnSuccess) {
        this.activity = activity;
        this.purchaseItem = purchaseItem;
        this.finishOnSuccess = finishOnSuccess;
    }

    @Override
    public void onResponse(ApiResponse response) {

        ProductActivity.dismissProgress(activity);

        if (!response.isSuccess()) {
            ProductActivity.showPurchaseError(activity, response.getMessage(), purchaseItem, finishOnSuccess);
            return;
        }

        // Consumption happens only after the server accepted the purchase, so on a rejected or
        // failed request the token is not consumed here.
        ProductActivity.getBillingManager(activity).consume(purchaseItem.getPurchaseToken());

        UserVo user = (UserVo) response.data;
        ProductActivity.getPrefs(activity).setUser(user);

        Toast.makeText(activity, R.string.payment_success, Toast.LENGTH_LONG).show();
        activity.setResult(Activity.RESULT_OK);

        if (finishOnSuccess) {
            activity.finish();
        }

    }

    @Override
    public void onFailure() {

        ProductActivity.dismissProgress(activity);

        String message = activity.getResources().getString(R.string.network_error_retry);

        ProductActivity.showPurchaseError(activity, message, purchaseItem, finishOnSuccess);
    }
}
