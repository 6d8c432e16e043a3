/*
 * Positive action of the battery-optimization dialog. It dismisses the dialog and asks the system
 * to exempt this app's package from battery optimizations. If launching that request throws, it
 * shows an error toast and records KEY_BATTERY_SAVE_SKIP as true in the shared preferences.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

import com.bramevik.supervpnfree.activity.MainActivity;

import free.blue.internet.proxy.R;

public class BatteryOptimizeClickListener implements DialogInterface.OnClickListener {

    public final MainActivity activity;

    public BatteryOptimizeClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        dialog.dismiss();

        try {
            String packageName = activity.getPackageName();
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            // The system request needs the target as a package URI, for example "package:"
            // followed by this app's package name.
            intent.setData(Uri.parse("package:" + packageName));
            activity.startActivityForResult(intent, 110);
        } catch (Exception e) {
            Toast.makeText(activity, R.string.battery_save_error, Toast.LENGTH_LONG).show();

            SharedPreferences.Editor editor = MainActivity.getPrefs(activity).preferences.edit();
            editor.putBoolean("KEY_BATTERY_SAVE_SKIP", true);
            editor.apply();
        }

    }
}
