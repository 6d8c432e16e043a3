/*
 * Dialog button handler that only closes the dialog; onClick never reads the held activity, so no
 * purchase or sign-in step follows.
 */
package app.ui;

import android.content.DialogInterface;

import com.bramevik.supervpnfree.activity.MainActivity;

/**
 * Cancel of the purchase-required dialog.
 */
public class PurchaseDialogNegativeListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public PurchaseDialogNegativeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
