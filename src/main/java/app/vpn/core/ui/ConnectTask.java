/*
 * Runnable that starts CharonVpnService with the chosen location name in its extras under
 * KEY_LOCATION; startService delivers the intent whether or not the service is already running.
 */
package app.vpn.core.ui;

import android.content.Intent;

import com.bramevik.supervpnfree.activity.MainActivity;
import com.bramevik.supervpnfree.logic.CharonVpnService;

/**
 * Starts the VPN service towards the chosen location (its name).
 */
public class ConnectTask implements Runnable {
    public final MainActivity activity;
    public final String location;

    public ConnectTask(MainActivity activity, String location) {
        this.activity = activity;
        this.location = location;
    }

    @Override
    public void run() {
        Intent intent = new Intent(activity, CharonVpnService.class);
        intent.putExtra(CharonVpnService.KEY_LOCATION, location);
        activity.startService(intent);
    }
}
