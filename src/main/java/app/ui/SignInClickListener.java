/*
 * Drawer header click handler that starts Google sign-in through MainActivity.startGoogleSignIn,
 * always passing false as its second argument.
 */
package app.ui;

import android.view.View;

import com.bramevik.supervpnfree.activity.MainActivity;

/**
 * Google sign-in button in the drawer header.
 */
public class SignInClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public SignInClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The helper is static, so the activity is passed explicitly.
        MainActivity.startGoogleSignIn(activity, false);
    }
}
