package app.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.bramevik.supervpnfree.activity.MainActivity;

/**
 * Positive action of the rate dialog.
 */
public class RateDialogClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public RateDialogClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MainActivity.openRating(activity);
        SharedPreferences.Editor editor = MainActivity.getPrefs(activity).preferences.edit();
        // KEY_RATED2 is stored with commit(), so it is written before the dialog closes.
        editor.putBoolean("KEY_RATED2", true);
        editor.commit();
        dialog.dismiss();
    }
}
