/*
 * Rate dialog's cancel handler: it only dismisses the dialog, and onClick does not read the
 * activity it is given, so nothing else happens.
 */
package app.ui;

import android.content.DialogInterface;

import com.bramevik.supervpnfree.activity.MainActivity;

/**
 * Cancel of the rate dialog.
 */
public class RateNegativeListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public RateNegativeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
