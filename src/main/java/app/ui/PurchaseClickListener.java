/*
 * Click handler that sends the user from the main screen toward buying, through
 * MainActivity.openProductOrSignIn with false as its flag.
 */
package app.ui;

import android.view.View;

import com.bramevik.supervpnfree.activity.MainActivity;

/**
 * Purchase button: the product screen, or sign-in first.
 */
public class PurchaseClickListener implements View.OnClickListener {
    /**
     * The screen passed to the static helper on each click.
     */
    public final MainActivity activity;

    public PurchaseClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MainActivity.openProductOrSignIn(activity, false);
    }
}
