/*
 * Applies the server's verdict on one purchase. On success it consumes the purchase token with the
 * billing client, stores the returned user, shows a success toast and refreshes the UI. Otherwise
 * it shows an error toast.
 */
package app.ui;

import android.widget.Toast;

import app.api.ApiResponse;
import app.api.ResponseCallback;
import app.billing.PurchaseItem;

import com.bramevik.supervpnfree.activity.MainActivity;
import com.bramevik.supervpnfree.model.UserVo;

import free.blue.internet.proxy.R;

public class PaymentCallback implements ResponseCallback {
    public final MainActivity activity;
    public PurchaseItem purchase;

    public PaymentCallback(MainActivity activity, PurchaseItem purchase) {
        this.activity = activity;
        this.purchase = purchase;
    }

    @Override
    public void onFailure() {
        Toast.makeText(activity, R.string.payment_apply_error, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onResponse(ApiResponse response) {
        MainActivity.hideProgress(activity);
        if (!response.isSuccess()) {
            Toast.makeText(activity, R.string.payment_apply_error, Toast.LENGTH_LONG).show();
            return;
        }
        // The token is consumed only after the server accepts the purchase, so a rejected purchase
        // stays unconsumed.
        MainActivity.getBilling(activity).consume(purchase.getPurchaseToken());
        MainActivity.getPrefs(activity).setUser((UserVo) response.data);
        Toast.makeText(activity, R.string.payment_success, Toast.LENGTH_LONG).show();
        MainActivity.updateUi(activity, true);
    }
}
