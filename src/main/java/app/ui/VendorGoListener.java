/*
 * Dialog button handler that closes the dialog, then launches the intent given at construction
 * through the activity's startActivitySafely.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.bramevik.supervpnfree.activity.MainActivity;

/**
 * "Go to settings" of the vendor alert: opens the vendor's settings screen.
 */
public class VendorGoListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final Intent intent;

    public VendorGoListener(MainActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The intent is launched as given; this class neither builds nor checks it.
        activity.startActivitySafely(intent);
    }
}
