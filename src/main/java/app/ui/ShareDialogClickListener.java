/*
 * Dialog button handler that opens a share chooser for the given plain text, titled with the
 * menu_share string. It then commits KEY_SHARED as true and dismisses the dialog.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import com.bramevik.supervpnfree.activity.MainActivity;

import free.blue.internet.proxy.R;

public class ShareDialogClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final String shareText;

    public ShareDialogClickListener(MainActivity activity, String shareText) {
        this.activity = activity;
        this.shareText = shareText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, shareText);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.menu_share)));
        SharedPreferences.Editor editor = MainActivity.getPrefs(activity).preferences.edit();
        editor.putBoolean("KEY_SHARED", true);
        // The flag is committed as soon as the chooser opens, whether or not the user completes
        // the share.
        editor.commit();
        dialog.dismiss();
    }
}
