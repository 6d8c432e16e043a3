/*
 * Handles the server reply to a purchase-recovery request. A failure or rejection shows an error.
 * On success it consumes every listed purchase token, stores the returned user, shows a success
 * message, and posts a RecoverPostRunnable to the activity's handler.
 */
package app.ui;

import android.widget.Toast;

import app.api.ApiResponse;
import app.api.ResponseCallback;
import app.billing.PurchaseItem;

import com.bramevik.supervpnfree.activity.MainActivity;
import com.bramevik.supervpnfree.model.UserVo;

import free.blue.internet.proxy.R;

import java.util.List;

public class RecoverCallback implements ResponseCallback {
    public final MainActivity activity;
    /**
     * Raw list that the loop below casts to PurchaseItem, so it must hold only PurchaseItem
     * objects.
     */
    public List purchases;

    public RecoverCallback(MainActivity activity, List purchases) {
        this.activity = activity;
        this.purchases = purchases;
    }

    @Override
    public void onFailure() {
        Toast.makeText(activity, R.string.recover_apply_error, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onResponse(ApiResponse response) {
        MainActivity.hideProgress(activity);
        if (!response.isSuccess()) {
            MainActivity.showMessage(activity, R.string.recover_apply_error);
            return;
        }
        for (PurchaseItem purchase : (List<PurchaseItem>) this.purchases) {
            MainActivity.getBilling(activity).consume(purchase.getPurchaseToken());
        }
        MainActivity.getPrefs(activity).setUser((UserVo) response.data);
        MainActivity.showMessage(activity, R.string.recover_success);
        MainActivity.getHandler(activity).post(new RecoverPostRunnable(this));
    }
}
