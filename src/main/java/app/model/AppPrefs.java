/*
 * Wraps one SharedPreferences file. Users, locations, versions and settings are stored as JSON
 * strings and parsed again on every read, while selectedPackages is held in memory. That in-memory
 * set is loaded when an instance is built and written back only by saveSelectedPackages. Most
 * writers use commit, so the value is on disk when the call returns.
 */
package app.model;

import android.content.Context;
import android.content.SharedPreferences;

import app.data.VersionInfo;

import com.bramevik.supervpnfree.model.UserVo;

import free.blue.internet.proxy.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's one preferences store. The user, the locations and the server's settings are kept as
 * JSON strings; one instance per application, so every screen sees the same selectedPackages.
 */
public class AppPrefs {
    private static AppPrefs instance;

    public final Context context;
    public SharedPreferences preferences;
    public Set<String> selectedPackages = new HashSet<>();

    private AppPrefs(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
        loadSettings();
    }

    public static synchronized AppPrefs getInstance(Context context) {
        Context app = context.getApplicationContext();
        // Identity is compared against the application context. A different one builds a new
        // instance, which reloads selectedPackages from disk, so unsaved changes in the old set
        // are not carried over.
        if (instance == null || instance.context != app) {
            instance = new AppPrefs(app);
        }
        return instance;
    }

    /** The stored user, or null before registration. */
    public UserVo getUser() {
        String json = preferences.getString("KEY_USER", null);
        if (json == null) {
            return null;
        }
        // Unreadable stored JSON gives null, just as a missing key does.
        try {
            return UserVo.fromJson(new JSONObject(json));
        } catch (JSONException e) {
            return null;
        }
    }

    public void setUser(UserVo user) {
        // A null user writes null, which SharedPreferences treats as removing the key, so getUser
        // then returns null.
        preferences.edit().putString("KEY_USER", user == null ? null : user.toJson().toString()).commit();
    }

    public void saveToken(String token) {
        preferences.edit().putString("KEY_TOKEN", token).commit();
    }

    public void saveExtraConfig(String extraConfig) {
        preferences.edit().putString("KEY_EXTRA_CONFIG", extraConfig).commit();
    }

    public List<LocationInfo> getLocations() {
        List<LocationInfo> locations = new ArrayList<>();
        try {
            // The "[]" default turns a missing key into an empty list. A bad entry stops the loop,
            // and only the locations read before it are returned.
            JSONArray array = new JSONArray(preferences.getString("KEY_LOCATIONS", "[]"));
            for (int i = 0; i < array.length(); i++) {
                locations.add(LocationInfo.fromJson(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return locations;
    }

    public void saveLocations(List<LocationInfo> locations) {
        JSONArray array = new JSONArray();
        // Iterates while holding the list's own monitor, which keeps out any writer that locks the
        // same list.
        synchronized (locations) {
            for (LocationInfo info : locations) {
                array.put(info.toJson());
            }
        }
        preferences.edit().putString("KEY_LOCATIONS", array.toString()).commit();
    }

    /** The server's settings; the product list in it is kept under KEY_PRODUCT_LIST. */
    public void saveSettings(JSONObject settings) {
        SharedPreferences.Editor editor = preferences.edit();
        // Both keys change in one commit; null settings, or settings without a products array,
        // clear the product list.
        editor.putString("KEY_SETTINGS", settings == null ? null : settings.toString());
        JSONArray products = settings == null ? null : settings.optJSONArray("products");
        editor.putString("KEY_PRODUCT_LIST", products == null ? null : products.toString());
        editor.commit();
    }

    /** The server's options; "fakeMode" becomes KEY_FAKE_MODE. */
    public void saveOptions(JSONObject options) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("KEY_OPTIONS", options == null ? null : options.toString());
        // Fake mode is true only when options exist and hold fakeMode true.
        editor.putBoolean("KEY_FAKE_MODE", options != null && options.optBoolean("fakeMode"));
        editor.commit();
    }

    /** The name of the chosen location, or null. */
    public String getCurrentLocation() {
        return preferences.getString("KEY_CURRENT_LOCATION", null);
    }

    /** The stored location if the list holds it, else the first one, else null. */
    public LocationInfo getSelectedLocation(List locations) {
        // This works because LocationInfo equality is by name. With stored "us1" and the list
        // [jp1, us1], indexOf gives 1 and us1 is returned. If us1 has gone, jp1 is returned, and
        // an empty list gives null.
        LocationInfo stored = new LocationInfo();
        stored.name = getCurrentLocation();
        int index = locations.indexOf(stored);
        if (index != -1) {
            return (LocationInfo) locations.get(index);
        }
        return locations.isEmpty() ? null : (LocationInfo) locations.get(0);
    }

    public String getApiHost() {
        // A host stored under KEY_API_HOST takes precedence over the built-in resource value.
        return preferences.getString("KEY_API_HOST", context.getString(R.string.api_host));
    }

    /** The latest version the server announced (saved by ConfigCallback), or null. */
    public VersionInfo getLatestVersion() {
        String json = preferences.getString("KEY_VERSION", null);
        if (json == null) {
            return null;
        }
        try {
            return VersionInfo.fromJson(new JSONObject(json));
        } catch (JSONException e) {
            return null;
        }
    }

    /** First-run defaults: smart route off, no app selected. */
    public void initDefaults() {
        preferences.edit().putBoolean("KEY_SMART_ROUTE", false).remove("KEY_SELECTED_PACKAGES").commit();
        // Also clears the in-memory set so it matches the removed key.
        selectedPackages.clear();
    }

    public void loadSettings() {
        selectedPackages.clear();
        // The set SharedPreferences returns is copied into the field rather than kept, so later
        // edits to selectedPackages never touch it.
        selectedPackages.addAll(preferences.getStringSet("KEY_SELECTED_PACKAGES", new HashSet<String>()));
    }

    public void saveSelectedPackages() {
        // Stores a snapshot copy; changes to selectedPackages after this call stay in memory until
        // it is called again.
        preferences.edit().putStringSet("KEY_SELECTED_PACKAGES", new HashSet<>(selectedPackages)).commit();
    }

    public boolean isSmartRouteEnabled() {
        return preferences.getBoolean("KEY_SMART_ROUTE", false);
    }
}
