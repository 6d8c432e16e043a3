/*
 * Once bound, stores the VPN service on MainActivity, registers the activity's state callback with
 * it and redraws the VPN state; on disconnect it clears the reference, which VpnStateCallback
 * checks before redrawing.
 */
package app.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.bramevik.supervpnfree.activity.MainActivity;
import com.bramevik.supervpnfree.logic.LocalBinder;

/**
 * Binds the main screen to VpnStateService: keeps the service, listens to it and shows its state.
 */
public class VpnServiceConnection implements ServiceConnection {
    public final MainActivity activity;

    public VpnServiceConnection(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Any other binder type is ignored, leaving vpnService as it was.
        if (!(service instanceof LocalBinder)) {
            return;
        }
        activity.vpnService = ((LocalBinder) service).getService();
        // Registering before the first refresh means a change in between still triggers a redraw.
        activity.vpnService.registerListener(activity.vpnStateCallback);
        activity.refreshVpnState();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        activity.vpnService = null;
    }
}
