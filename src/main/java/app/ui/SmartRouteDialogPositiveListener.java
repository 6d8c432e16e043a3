package app.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.bramevik.supervpnfree.activity.MainActivity;
import com.bramevik.supervpnfree.activity.SmartRouteActivity;

/**
 * "Set up" of the smart route prompt; request code 108 must match MainActivity's result handling.
 */
public class SmartRouteDialogPositiveListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public SmartRouteDialogPositiveListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Closed first, so the prompt is gone when the user returns.
        dialog.dismiss();
        // Same request code as SmartRouteClickListener; keep both equal.
        activity.startActivityForResult(new Intent(activity, SmartRouteActivity.class), 108);
    }
}
