package app.ui;

import android.content.Intent;
import android.view.View;

import com.bramevik.supervpnfree.activity.MainActivity;
import com.bramevik.supervpnfree.activity.SmartRouteActivity;

/**
 * Smart route row of the main screen; request code 108 must match MainActivity's result handling.
 */
public class SmartRouteClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public SmartRouteClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Opened for a result; changing 108 here means changing it in MainActivity's result
        // handling and in the smart route dialog.
        activity.startActivityForResult(new Intent(activity, SmartRouteActivity.class), 108);
    }
}
