/*
 * Stores the checkbox state under KEY_HUA_WEI_ALERT_SKIP on every change, so unchecking the box
 * clears the skip again.
 */
package app.ui;

import android.widget.CompoundButton;

import com.bramevik.supervpnfree.activity.MainActivity;

/**
 * "Don't show again" of the vendor (auto start / background) alert.
 */
public class VendorCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final MainActivity activity;

    public VendorCheckListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // apply() writes in the background, so the click does not wait on disk.
        MainActivity.getPrefs(activity).preferences.edit().putBoolean("KEY_HUA_WEI_ALERT_SKIP", isChecked).apply();
    }
}
