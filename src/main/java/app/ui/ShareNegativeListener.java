/*
 * Share dialog's cancel handler: it only dismisses the dialog, and onClick does not read the held
 * activity, so nothing else follows.
 */
package app.ui;

import android.content.DialogInterface;

import com.bramevik.supervpnfree.activity.MainActivity;

/**
 * Cancel of the share dialog.
 */
public class ShareNegativeListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public ShareNegativeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
