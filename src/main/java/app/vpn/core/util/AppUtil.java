package app.vpn.core.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import app.model.AppPrefs;

import java.util.UUID;

/**
 * The device id the app registers with, the maker and the installed version code.
 */
public class AppUtil {

    /** ANDROID_ID, or a random id kept in the preferences when the device has none. */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // An empty ANDROID_ID is treated like a missing one, so the stored fallback id is used
        // instead.
        if (id != null && id.length() > 0) {
            return id;
        }
        SharedPreferences preferences = AppPrefs.getInstance(context).preferences;
        id = preferences.getString("KEY_DEVICE_ID", null);
        // The random id is made once and reused, so later calls return the same id.
        if (id == null) {
            id = UUID.randomUUID().toString();
            // commit() writes before returning, so the id is stored by the time it is handed out.
            preferences.edit().putString("KEY_DEVICE_ID", id).commit();
        }
        return id;
    }

    public static String getManufacturer() {
        // Never returns null. An unset maker becomes an empty string.
        return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            // Any failure to read the package info is sent as version code 0.
            return 0;
        }
    }
}
