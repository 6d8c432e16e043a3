/*
 * Handles a login reply for MainActivity. On success it stores the returned user, switches to the
 * VIP display when that user is VIP, refreshes the UI and, if asked at construction, closes the
 * drawer and opens the product screen with request code 106. An unsuccessful reply shows the
 * server's message, and a transport failure shows a retry hint. All three paths end by hiding the
 * progress indicator.
 */
package app.ui;

import android.content.Intent;
import android.widget.Toast;

import app.api.ApiResponse;
import app.api.ResponseCallback;

import com.bramevik.supervpnfree.activity.MainActivity;
import com.bramevik.supervpnfree.activity.ProductActivity;
import com.bramevik.supervpnfree.model.UserVo;

import free.blue.internet.proxy.R;

public class LoginCallback implements ResponseCallback {
    public final MainActivity activity;
    public boolean openProductOnLoad;

    public LoginCallback(MainActivity activity, boolean openProductOnLoad) {
        this.activity = activity;
        this.openProductOnLoad = openProductOnLoad;
    }

    @Override
    public void onFailure() {
        Toast.makeText(activity, R.string.network_error_retry, Toast.LENGTH_LONG).show();
        MainActivity.hideProgress(activity);
    }

    @Override
    public void onResponse(ApiResponse response) {
        if (response.isSuccess()) {
            MainActivity.getPrefs(activity).setUser((UserVo) response.data);
            if (((UserVo) response.data).isVip()) {
                MainActivity.showVipState(activity);
            }
            // Runs for every successful login, whether or not the user is VIP.
            MainActivity.updateUi(activity, true);
            if (openProductOnLoad) {
                MainActivity.closeDrawer(activity);
                Intent intent = new Intent(activity, ProductActivity.class);
                activity.startActivityForResult(intent, 106);
            }
        } else {
            Toast.makeText(activity, response.getMessage(), Toast.LENGTH_LONG).show();
        }
        MainActivity.hideProgress(activity);
    }
}
