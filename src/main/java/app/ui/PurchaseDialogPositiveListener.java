package app.ui;

import android.content.DialogInterface;

import com.bramevik.supervpnfree.activity.MainActivity;

/**
 * "Buy" of the purchase-required dialog: the product screen, or sign-in first.
 */
public class PurchaseDialogPositiveListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public PurchaseDialogPositiveListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is closed first, so it is not still showing when the user comes back.
        dialog.dismiss();
        MainActivity.openProductOrSignIn(activity, false);
    }
}
