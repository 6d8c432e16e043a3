/*
 * Disconnects from the connected button through MainActivity.disconnectVpn, with no confirmation
 * step.
 */
package app.ui;

import android.view.View;

import com.bramevik.supervpnfree.activity.MainActivity;

/**
 * Connect button while the VPN is connected: disconnects.
 */
public class ConnectedClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public ConnectedClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MainActivity.disconnectVpn(activity);
    }
}
