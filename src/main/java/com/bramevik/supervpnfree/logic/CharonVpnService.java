/*
 * A VpnService that turns start intents into tunnel actions and reports every step to
 * VpnStateService, which it binds when created. Intents that arrive before the binding is ready
 * are queued and replayed in order; once bound, each intent goes straight to handleIntent.
 * Connecting finds the named location, checks the user's access, builds a TUN interface that
 * routes all IPv4 traffic (limited to chosen apps under smart route) and moves the state through
 * CONNECTING to CONNECTED or to an error. Each connect attempt writes its steps to a fresh log
 * file.
 */
package com.bramevik.supervpnfree.logic;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.VpnService;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;

import app.model.AppPrefs;
import app.model.LocationInfo;

import com.bramevik.supervpnfree.data.VpnProfile;
import com.bramevik.supervpnfree.model.UserVo;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds and tears down the tunnel and reports the state through VpnStateService. The IKE daemon
 * belongs to the host: here the tunnel is up once the TUN descriptor is established.
 * Intents: no extra = disconnect; KEY_LOCATION (a location name) connects there; KEY_RECONNECT
 * connects to the stored location; KEY_FAKE_MODE shows connected with no tunnel; KEY_START_ONLY
 * only starts the service.
 */
public class CharonVpnService extends VpnService implements ServiceConnection {
    public static final String KEY_LOCATION = "KEY_LOCATION";
    public static final String KEY_RECONNECT = "KEY_RECONNECT";
    public static final String KEY_FAKE_MODE = "KEY_FAKE_MODE";
    public static final String KEY_START_ONLY = "KEY_START_ONLY";
    /** Read back by DeviceInfo.getErrorLog. */
    public static final String LOG_FILE = "charon.log";

    /**
     * Set in onServiceConnected and cleared on disconnect and destroy; onStartCommand queues
     * intents while it is null.
     */
    public VpnStateService mService;
    /** Intents that came before the state service was bound. */
    public final List<Intent> pendingIntents = new ArrayList<Intent>();
    /**
     * The established tunnel, or null when none is up; only closeTunnel closes it.
     */
    public ParcelFileDescriptor tunFd;
    /**
     * Taken from the preference when a connection starts and reset by closeTunnel;
     * isUsingSmartRoute reports it.
     */
    public boolean smartRoute = false;
    /**
     * Records whether bindService succeeded, so onDestroy unbinds only a binding that was made.
     */
    public boolean bound = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // BIND_AUTO_CREATE creates the state service if it is not already running.
        bound = bindService(new Intent(this, VpnStateService.class), this, Context.BIND_AUTO_CREATE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (mService == null) {
            // Queued in arrival order; onServiceConnected replays them once the state service is
            // reachable.
            pendingIntents.add(intent);
        } else {
            handleIntent(intent);
        }
        // START_NOT_STICKY: if the process is killed, the system does not restart the service on
        // its own.
        return START_NOT_STICKY;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // Only a LocalBinder yields the state service; for any other binder the intents stay
        // queued.
        if (!(binder instanceof LocalBinder)) {
            return;
        }
        mService = ((LocalBinder) binder).getService();
        // Replayed in the order they arrived, so a later disconnect still follows an earlier
        // connect.
        for (Intent intent : pendingIntents) {
            handleIntent(intent);
        }
        // Cleared after the replay so no intent is handled twice.
        pendingIntents.clear();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        mService = null;
    }

    @Override
    public void onRevoke() {
        // The user took the VPN away (another VPN app, or the system settings).
        handleIntent(null);
    }

    @Override
    public void onDestroy() {
        // The tunnel is closed before unbinding, so no descriptor outlives the service.
        closeTunnel();
        if (bound) {
            unbindService(this);
            bound = false;
        }
        mService = null;
        super.onDestroy();
    }

    public boolean isUsingSmartRoute() {
        return smartRoute;
    }

    private void handleIntent(Intent intent) {
        // An intent with no extras means disconnect. The flags are then checked in this order, so
        // START_ONLY wins over FAKE_MODE, which wins over RECONNECT, which wins over LOCATION; an
        // intent with both FAKE_MODE and LOCATION gives fake mode.
        if (intent == null || intent.getExtras() == null || intent.getExtras().isEmpty()) {
            disconnect();
        } else if (intent.getBooleanExtra(KEY_START_ONLY, false)) {
            // Only started: the fake mode or a connection comes with a later intent.
        } else if (intent.getBooleanExtra(KEY_FAKE_MODE, false)) {
            // Any real tunnel is dropped and CONNECTED is reported without building one.
            closeTunnel();
            mService.setState(VpnStateService.State.CONNECTED, this);
        } else if (intent.getBooleanExtra(KEY_RECONNECT, false)) {
            connect(AppPrefs.getInstance(this).getCurrentLocation());
        } else if (intent.hasExtra(KEY_LOCATION)) {
            connect(intent.getStringExtra(KEY_LOCATION));
        } else {
            // Extras that match none of the keys also disconnect.
            disconnect();
        }
    }

    private void disconnect() {
        // DISCONNECTING is reported only when the state was not already DISABLED; DISABLED is set
        // in both cases.
        if (mService.getState() != VpnStateService.State.DISABLED) {
            mService.setState(VpnStateService.State.DISCONNECTING, this);
        }
        closeTunnel();
        mService.setState(VpnStateService.State.DISABLED, this);
    }

    private void connect(String locationName) {
        AppPrefs prefs = AppPrefs.getInstance(this);
        LocationInfo location = null;
        List<LocationInfo> locations = prefs.getLocations();
        if (locationName == null && !locations.isEmpty()) {
            // None chosen yet (notification, reconnect): the one the main screen shows.
            locationName = prefs.getSelectedLocation(locations).name;
        }
        // Matches by name; the loop does not stop early, so with duplicate names the last match is
        // used.
        if (locations != null && locationName != null) {
            for (LocationInfo item : locations) {
                if (locationName.equals(item.name)) {
                    location = item;
                }
            }
        }
        UserVo user = prefs.getUser();
        // No stored user counts as user type 0.
        int userType = user == null ? 0 : user.getUserType();
        // A type 1 location needs a user type other than 0; otherwise PURCHASE_REQUIRED is set and
        // the state, tunnel and log are left unchanged.
        if (location != null && location.type == 1 && userType == 0) {
            mService.setError(VpnStateService.ErrorState.PURCHASE_REQUIRED);
            return;
        }
        // Any non-zero user type needs vipTime above 0, so vipTime 0 or -5 gives VIP_EXPIRED. The
        // user is not null here, because userType is non-zero only when a user exists.
        if (userType != 0 && user.getVipTime() <= 0) {
            mService.setError(VpnStateService.ErrorState.VIP_EXPIRED);
            return;
        }

        // The old tunnel is closed and the log file deleted before the new attempt, so the log
        // holds only this attempt's lines.
        closeTunnel();
        new File(getFilesDir(), LOG_FILE).delete();
        log("connecting to " + locationName);
        // loadSettings runs before the smart route flag and the package list are read.
        prefs.loadSettings();
        smartRoute = prefs.isSmartRouteEnabled();
        mService.setState(VpnStateService.State.CONNECTING, this);
        // The profile carries a null gateway for an unknown location; the state service hears of
        // the attempt before that case is handled.
        mService.startConnection(new VpnProfile(locationName, location == null ? null : location.serverInfo));
        // A name not among the stored locations ends in GENERIC_ERROR and DISABLED after
        // CONNECTING was already reported.
        if (location == null) {
            log("unknown location");
            fail();
            return;
        }

        try {
            Builder builder = new Builder();
            builder.setSession(location.name);
            builder.addAddress("10.8.0.2", 32);
            builder.addRoute("0.0.0.0", 0);
            builder.addDnsServer("10.8.0.1");
            // With smart route on, addAllowedApplication limits the VPN to the listed apps, and a
            // package that is not installed is logged and skipped; if none is added, all apps use
            // the VPN.
            if (smartRoute && prefs.selectedPackages != null) {
                for (String packageName : prefs.selectedPackages) {
                    try {
                        builder.addAllowedApplication(packageName);
                    } catch (PackageManager.NameNotFoundException e) {
                        log("smart route: no package " + packageName);
                    }
                }
            }
            // establish returns null when the app has no VPN permission; an exception anywhere in
            // the build is logged and handled the same way, as a null descriptor.
            tunFd = builder.establish();
        } catch (Exception e) {
            log(String.valueOf(e));
            tunFd = null;
        }
        if (tunFd == null) {
            log("failed to build TUN device");
            fail();
            return;
        }
        log("TUN device up");
        // The connection time is stored just before CONNECTED is reported.
        mService.setLastConnectionTime(System.currentTimeMillis());
        mService.setState(VpnStateService.State.CONNECTED, this);
    }

    private void fail() {
        // The error is set first, then the state goes to DISABLED.
        mService.setError(VpnStateService.ErrorState.GENERIC_ERROR);
        mService.setState(VpnStateService.State.DISABLED, this);
    }

    private void closeTunnel() {
        // Smart route is reset even when no tunnel exists.
        smartRoute = false;
        if (tunFd != null) {
            try {
                tunFd.close();
            } catch (IOException e) {
                log(String.valueOf(e));
            }
            // The descriptor is dropped even if close failed, so a later call does not try to
            // close it again.
            tunFd = null;
        }
    }

    private void log(String line) {
        try {
            // Opens in append mode with a new writer for each line; a write error is only printed,
            // so logging never stops a connect.
            FileWriter writer = new FileWriter(new File(getFilesDir(), LOG_FILE), true);
            writer.write(line + "\n");
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
