package app.ui;

import com.bramevik.supervpnfree.activity.MainActivity;
import com.bramevik.supervpnfree.logic.VpnStateService;

/**
 * Redraws the main screen when the VPN state or error changes.
 */
public class VpnStateCallback implements VpnStateService.VpnStateListener {
    public final MainActivity activity;

    public VpnStateCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void stateChanged() {
        // A null service means disconnected; changes arriving then are dropped without a redraw.
        if (activity.vpnService != null) {
            activity.refreshVpnState();
        }
    }
}
