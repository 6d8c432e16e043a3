package app.ui;

import android.view.View;

import com.bramevik.supervpnfree.activity.MainActivity;

/**
 * "Restore purchases" in the drawer header: queries the store's purchases.
 */
public class RecoverClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public RecoverClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The restore's results reach the screen through RecoverListener callbacks.
        MainActivity.queryInventory(activity);
    }
}
