/*
 * Smart route dialog's cancel handler: it only dismisses the dialog, and onClick does not read the
 * activity, so no settings screen opens.
 */
package app.ui;

import android.content.DialogInterface;

import com.bramevik.supervpnfree.activity.MainActivity;

/**
 * Cancel of the smart route dialog.
 */
public class SmartRouteDialogNegativeListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public SmartRouteDialogNegativeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
