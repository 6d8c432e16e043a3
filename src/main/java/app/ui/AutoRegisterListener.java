/*
 * Handles the result of the automatic registration request. On failure it swaps the progress view
 * for an error view with a message. On success it stores the returned configuration and user in
 * the app preferences, then opens MainActivity and closes the registration screen. The
 * AutoRegisterActivity whose views are updated and which is finished is held for the listener's
 * whole lifetime.
 */
package app.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import app.api.ApiResponse;
import app.api.ResponseCallback;
import app.model.AppPrefs;
import app.data.AppConfig;

import com.bramevik.supervpnfree.activity.AutoRegisterActivity;
import com.bramevik.supervpnfree.activity.MainActivity;
import com.bramevik.supervpnfree.model.UserVo;

import free.blue.internet.proxy.R;

public class AutoRegisterListener implements ResponseCallback {

    public final AutoRegisterActivity activity;

    public AutoRegisterListener(AutoRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(ApiResponse response) {

        // A response that arrived but reports failure shows the server's own message, while a
        // transport failure goes to onFailure and shows a fixed retry string instead.
        if (!response.isSuccess()) {

            AutoRegisterActivity.getProgressView(activity).setVisibility(View.GONE);
            AutoRegisterActivity.getErrorView(activity).setVisibility(View.VISIBLE);
            AutoRegisterActivity.getErrorText(activity).setText(response.getMessage());

            return;

        }

        // The cast assumes a successful response always carries an AppConfig with a non-null user;
        // a null user would throw at the token read below.
        AppConfig configInfo = (AppConfig) response.data;
        UserVo user = configInfo.user;

        AppPrefs prefs = AppPrefs.getInstance(activity);

        // Each value is committed with its own edit and apply; apply updates the in-memory
        // preferences at once, so reads made right after see the new values before the disk write
        // ends.
        SharedPreferences.Editor editor = prefs.preferences.edit();
        editor.putBoolean("KEY_TOP_AD", configInfo.topAd);
        editor.apply();

        editor = prefs.preferences.edit();
        editor.putBoolean("KEY_NATIVE_AD", configInfo.nativeAd);
        editor.apply();

        editor = prefs.preferences.edit();
        editor.putBoolean("KEY_FULL_AD", configInfo.fullAd);
        editor.apply();

        // The user, its token and the extra config are stored through AppPrefs helpers rather than
        // raw keys.
        prefs.setUser(user);
        prefs.saveToken(user.getToken());
        prefs.saveExtraConfig(configInfo.extraConfig);

        editor = prefs.preferences.edit();
        editor.putInt("KEY_SPLASH_TIME", configInfo.splashTime);
        editor.apply();

        editor = prefs.preferences.edit();
        editor.putInt("KEY_CHECKING_TIME", configInfo.checkingTime);
        editor.apply();

        editor = prefs.preferences.edit();
        editor.putString("KEY_PREFER_GW", configInfo.preferGateway);
        editor.apply();

        // Navigation happens only after every value above is stored; finish removes the
        // registration screen so Back from MainActivity does not return to it.
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
        activity.finish();

    }

    @Override
    public void onFailure() {

        AutoRegisterActivity.getProgressView(activity).setVisibility(View.GONE);
        AutoRegisterActivity.getErrorView(activity).setVisibility(View.VISIBLE);
        AutoRegisterActivity.getErrorText(activity).setText(R.string.network_error_retry);

    }
}
