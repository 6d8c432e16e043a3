/*
 * Starts the VPN, or fake mode, from the idle connect button through MainActivity's shared entry
 * point.
 */
package app.ui;

import android.view.View;

import com.bramevik.supervpnfree.activity.MainActivity;

/**
 * Connect button while the VPN is off.
 */
public class ConnectIdleClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public ConnectIdleClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The choice between a real VPN and fake mode is made inside startVpnOrFakeMode.
        MainActivity.startVpnOrFakeMode(activity);
    }
}
