/*
 * Saves the checkbox state straight to the shared preferences on every change, so unchecking
 * clears the skip again.
 */
package app.ui;

import android.widget.CompoundButton;

import com.bramevik.supervpnfree.activity.MainActivity;

/**
 * "Don't show again" of the battery optimization dialog.
 */
public class BatterySaveCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final MainActivity activity;

    public BatterySaveCheckListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // apply writes in the background and does not block the click.
        MainActivity.getPrefs(activity).preferences.edit().putBoolean("KEY_BATTERY_SAVE_SKIP", isChecked).apply();
    }
}
