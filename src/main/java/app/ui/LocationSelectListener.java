package app.ui;

import android.app.Activity;
import android.content.SharedPreferences;

import com.bramevik.supervpnfree.activity.LocationActivity;

import app.model.AppPrefs;
import app.model.LocationInfo;

/**
 * Stores the location chosen in the list and closes the chooser with RESULT_OK.
 */
public class LocationSelectListener {

    public final LocationActivity activity;

    public LocationSelectListener(LocationActivity activity) {
        this.activity = activity;
    }

    public void onLocationSelected(LocationInfo location) {
        // The name is what the VPN connects to; the country name is what the main screen and the
        // notification show.
        SharedPreferences.Editor editor = AppPrefs.getInstance(activity).preferences.edit();
        editor.putString("KEY_CURRENT_LOCATION", location.name);
        editor.putString("KEY_CURRENT_LOCATION_NAME", location.countryName);
        // apply saves in the background, but the values are already in memory, so the screen
        // receiving RESULT_OK reads the new choice.
        editor.apply();

        // The result is set before finish so the caller receives RESULT_OK.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
