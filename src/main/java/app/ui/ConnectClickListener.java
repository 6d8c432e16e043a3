/*
 * Click handler that opens the location picker with request code 109 only while the VPN state
 * service reports DISABLED. In any other state it closes the drawer and shows a toast telling the
 * user to disconnect first.
 */
package app.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.bramevik.supervpnfree.activity.LocationActivity;
import com.bramevik.supervpnfree.activity.MainActivity;
import com.bramevik.supervpnfree.logic.VpnStateService;

import free.blue.internet.proxy.R;

public class ConnectClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public ConnectClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Before the state service is available, the click does nothing.
        if (MainActivity.getStateService(activity) != null) {
            if (MainActivity.getStateService(activity).getState() == VpnStateService.State.DISABLED) {
                Intent intent = new Intent(activity, LocationActivity.class);
                activity.startActivityForResult(intent, 109);
            } else {
                MainActivity.closeDrawer(activity);
                Toast.makeText(activity, R.string.disconnect_first, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
