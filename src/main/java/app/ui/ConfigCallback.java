/*
 * Handles the reply to a configuration request for MainActivity. On success it copies locations,
 * settings, options, ad flags, timings and the preferred gateway from the returned AppConfig into
 * the activity's preferences, then refreshes the notice, update check, ads and banner text. An
 * unsuccessful response, or a transport failure, shows a retry button only when the constructor
 * flag asks for it. Each preference group goes through its own editor: the notice and version
 * writes use commit, and the rest use apply.
 */
package app.ui;

import android.content.SharedPreferences;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import app.api.ApiResponse;
import app.api.ResponseCallback;
import app.data.ActivityNotice;
import app.data.AppConfig;
import app.data.VersionInfo;

import com.bramevik.supervpnfree.activity.MainActivity;

import free.blue.internet.proxy.R;

import org.json.JSONObject;

public class ConfigCallback implements ResponseCallback {
    public final MainActivity activity;
    /**
     * When true, both the failure path and the unsuccessful-response path show the retry view;
     * when false, they do nothing.
     */
    public boolean showRetryOnError;

    public ConfigCallback(MainActivity activity, boolean showRetryOnError) {
        this.activity = activity;
        this.showRetryOnError = showRetryOnError;
    }

    @Override
    public void onFailure() {
        if (this.showRetryOnError) {
            showRetryButton();
        }
    }

    @Override
    public void onResponse(ApiResponse response) {
        // Without a stored user, the whole response is dropped before the success check, so an
        // unsuccessful response shows no retry button either.
        if (MainActivity.getPrefs(activity).getUser() == null) {
            return;
        }
        if (response.isSuccess()) {
            AppConfig config = (AppConfig) response.data;
            // Locations are stored on the activity first and then saved from the activity's copy,
            // so the refresh and menu rebuild below see the same list that was persisted.
            MainActivity.setLocations(activity, config.locations);
            MainActivity.getPrefs(activity).saveLocations(MainActivity.getLocations(activity));
            MainActivity.refreshLocations(activity);
            activity.invalidateOptionsMenu();
            MainActivity.getPrefs(activity).saveSettings(config.settings);
            ActivityNotice activityNotice = config.activityNotice;
            // The notice is stored as a JSON string under KEY_ACTIVITY, and a null notice removes
            // the key, so a notice from an earlier config does not survive a config that omits it.
            SharedPreferences.Editor noticeEditor = MainActivity.getPrefs(activity).preferences.edit();
            String versionJson = null;
            if (activityNotice != null) {
                String noticeJson;
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("key", activityNotice.key);
                    obj.put("desc", activityNotice.desc);
                    obj.put("action", activityNotice.action);
                    obj.put("targetText", activityNotice.targetText);
                    obj.put("targetUrl", activityNotice.targetUrl);
                    noticeJson = obj.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                    // If building the JSON throws, a null value is stored, which SharedPreferences
                    // treats as removing the key.
                    noticeJson = null;
                }
                noticeEditor.putString("KEY_ACTIVITY", noticeJson);
            } else {
                noticeEditor.remove("KEY_ACTIVITY");
            }
            // commit writes synchronously before the method continues, unlike the apply calls
            // further down.
            noticeEditor.commit();
            MainActivity.getPrefs(activity).saveOptions(config.options);
            VersionInfo version = config.version;
            // Version info follows the same pattern under KEY_VERSION, including the force field.
            // A null version removes the key.
            SharedPreferences.Editor versionEditor = MainActivity.getPrefs(activity).preferences.edit();
            if (version != null) {
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("platform", version.platform);
                    obj.put("version", version.version);
                    obj.put("versionName", version.versionName);
                    obj.put("url", version.url);
                    obj.put("desc", version.desc);
                    obj.put("force", version.force);
                    versionJson = obj.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                versionEditor.putString("KEY_VERSION", versionJson);
            } else {
                versionEditor.remove("KEY_VERSION");
            }
            versionEditor.commit();
            // Each flag and number below gets its own editor and is written with apply, which
            // updates the in-memory values at once and persists them in the background, so reads
            // later in this method see the new values.
            SharedPreferences.Editor fullAdEditor = MainActivity.getPrefs(activity).preferences.edit();
            fullAdEditor.putBoolean("KEY_FULL_AD", config.fullAd);
            fullAdEditor.apply();
            SharedPreferences.Editor nativeAdEditor = MainActivity.getPrefs(activity).preferences.edit();
            nativeAdEditor.putBoolean("KEY_NATIVE_AD", config.nativeAd);
            nativeAdEditor.apply();
            SharedPreferences.Editor topAdEditor = MainActivity.getPrefs(activity).preferences.edit();
            topAdEditor.putBoolean("KEY_TOP_AD", config.topAd);
            topAdEditor.apply();
            SharedPreferences.Editor splashEditor = MainActivity.getPrefs(activity).preferences.edit();
            splashEditor.putInt("KEY_SPLASH_TIME", config.splashTime);
            splashEditor.apply();
            SharedPreferences.Editor checkingEditor = MainActivity.getPrefs(activity).preferences.edit();
            checkingEditor.putInt("KEY_CHECKING_TIME", config.checkingTime);
            checkingEditor.apply();
            SharedPreferences.Editor speedStatEditor = MainActivity.getPrefs(activity).preferences.edit();
            speedStatEditor.putBoolean("KEY_SEND_SPEED_STAT", config.sendSpeedStat);
            speedStatEditor.apply();
            SharedPreferences.Editor gatewayEditor = MainActivity.getPrefs(activity).preferences.edit();
            gatewayEditor.putString("KEY_PREFER_GW", config.preferGateway);
            gatewayEditor.apply();
            // These calls run after every preference write above, so they act on the configuration
            // just stored.
            MainActivity.showActivityNotice(activity);
            MainActivity.checkUpdate(activity);
            MainActivity.setupAds(activity);
            String notice = config.noticeText;
            // A non-empty notice text fills the notice view, makes it visible and slides it in.
            // Null or an empty string hides the view instead. Both branches end the method, so the
            // retry code below runs only for unsuccessful responses.
            if (notice != null && notice.length() > 0) {
                MainActivity.getNoticeText(activity).setText(notice);
                MainActivity.getNoticeView(activity).setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils.loadAnimation(activity, R.anim.slide_down);
                MainActivity.getNoticeView(activity).startAnimation(animation);
                return;
            }
            MainActivity.getNoticeView(activity).setVisibility(View.GONE);
            return;
        }
        if (this.showRetryOnError) {
            showRetryButton();
        }
    }

    /**
     * Shows the retry view and binds the retry button to a listener that holds this callback, so
     * the listener can reach the activity and the retry flag.
     */
    public final void showRetryButton() {
        MainActivity.showRetryView(activity);
        ((Button) activity.findViewById(R.id.btn_retry)).setOnClickListener(new RetryClickListener(this));
    }
}
