/*
 * Builds one config object from the JSON data of a successful reply. Nested objects go to their
 * own fromJson methods, and settings and options are kept as raw JSON for AppPrefs to store.
 */
package app.data;

import app.model.LocationInfo;

import com.bramevik.supervpnfree.model.UserVo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The server's answer to register and location: the user, the locations and the app settings.
 */
public class AppConfig {
    public UserVo user;
    public String extraConfig;
    public List<LocationInfo> locations = new ArrayList<>();
    public JSONObject settings;
    public JSONObject options;
    public ActivityNotice activityNotice;
    public VersionInfo version;
    public boolean topAd;
    public boolean nativeAd;
    public boolean fullAd;
    public boolean sendSpeedStat;
    public int splashTime;
    public int checkingTime;
    public String preferGateway;
    public String noticeText;

    public static AppConfig fromJson(JSONObject json) {
        AppConfig config = new AppConfig();
        JSONObject user = json.optJSONObject("user");
        // Each nested object is parsed only when present, so user, activityNotice and version stay
        // null when their keys are missing.
        config.user = user == null ? null : UserVo.fromJson(user);
        config.extraConfig = json.optString("extraConfig", null);
        JSONArray locations = json.optJSONArray("locations");
        // When the locations array is missing, the list stays empty rather than null, because the
        // null check is part of the loop condition.
        for (int i = 0; locations != null && i < locations.length(); i++) {
            config.locations.add(LocationInfo.fromJson(locations.optJSONObject(i)));
        }
        config.settings = json.optJSONObject("settings");
        config.options = json.optJSONObject("options");
        JSONObject notice = json.optJSONObject("activityNotice");
        config.activityNotice = notice == null ? null : ActivityNotice.fromJson(notice);
        JSONObject version = json.optJSONObject("version");
        config.version = version == null ? null : VersionInfo.fromJson(version);
        // A missing or unreadable flag reads as false and a missing number as 0, so splashTime and
        // checkingTime default to 0.
        config.topAd = json.optBoolean("topAd");
        config.nativeAd = json.optBoolean("nativeAd");
        config.fullAd = json.optBoolean("fullAd");
        config.sendSpeedStat = json.optBoolean("sendSpeedStat");
        config.splashTime = json.optInt("splashTime");
        config.checkingTime = json.optInt("checkingTime");
        // The null default keeps a missing string null rather than "".
        config.preferGateway = json.optString("preferGateway", null);
        config.noticeText = json.optString("noticeText", null);
        return config;
    }
}
