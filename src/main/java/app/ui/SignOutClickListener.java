/*
 * Drawer header click handler that hands sign-out to MainActivity.signOutGoogle, passing the held
 * activity because the helper is static.
 */
package app.ui;

import android.view.View;

import com.bramevik.supervpnfree.activity.MainActivity;

/**
 * Sign-out text in the drawer header.
 */
public class SignOutClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public SignOutClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MainActivity.signOutGoogle(activity);
    }
}
