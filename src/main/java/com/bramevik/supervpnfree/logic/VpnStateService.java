/*
 * Keeps the VPN connection's state for the app, outside the VPN service itself. The state covers
 * the phase, the error, the IMC state, remediation instructions, the profile and the connection
 * ID, and bound clients read it through the getters. Updates from setState, setError, setImcState,
 * startConnection and addRemediationInstruction are posted to a Handler created in onCreate, so
 * onCreate must run before any of them. showNotification builds a custom notification from the
 * current state. Its connect button and icon send a package-local broadcast. notifyBtnClick and
 * notifyIconClick either start CharonVpnService directly or first ask for VPN consent through
 * VpnDialogActivity.
 */
package com.bramevik.supervpnfree.logic;

import android.support.v4.app.NotificationCompat;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.IntentFilter;
import android.content.Intent;
import android.content.res.Resources;
import android.net.VpnService;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.widget.RemoteViews;

import app.model.AppPrefs;

import com.bramevik.supervpnfree.activity.MainActivity;
import com.bramevik.supervpnfree.activity.VpnDialogActivity;
import com.bramevik.supervpnfree.data.VpnProfile;
import com.bramevik.supervpnfree.logic.imc.ImcState;
import com.bramevik.supervpnfree.logic.imc.RemediationInstruction;

import free.blue.internet.proxy.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * In contrast to the CharonVpnService this service is designed to be persistent
 * and to represent the state of the VPN connection.
 */
public class VpnStateService extends Service {
    /**
     * onStartCommand shows the notification only when this boolean extra is true. The field is not
     * final, so it can be reassigned.
     */
    public static String INIT_SHOW_NOTIFY = "INIT_SHOW_NOTIFY";
    /**
     * Only one of the two IDs is used at a time: while connected the notification runs as
     * CharonVpnService's foreground notification under this ID; otherwise it is posted under
     * NOTIFICATION_ID_CAN_CLEAR.
     */
    public static final int NOTIFICATION_ID_NO_CLEAR = 3051;
    public static final int NOTIFICATION_ID_CAN_CLEAR = 3052;
    /**
     * Channel ID registered on API 26+ by createNotificationChannel and passed to the
     * NotificationCompat builder.
     */
    public static final String NOTIFICATION_CHANNEL =  "com.bramevik.supervpnfree.logic.CharonVpnService.VPN_STATE_NOTIFICATION";
    /**
     * getNotifyPendingIntent stores NOTIFY_ACTION_CONNECT_BTN or NOTIFY_ACTION_CONNECT_ICON under
     * this key.
     */
    public static final String NOTIFY_ACTION_KEY = "NOTIFY_ACTION_KEY";
    public static final String NOTIFY_ACTION_CONNECT_BTN = "NOTIFY_ACTION_CONNECT_BTN";
    public static final String NOTIFY_ACTION_CONNECT_ICON = "NOTIFY_ACTION_CONNECT_ICON";
    /**
     * Null until onCreate derives it from the package name. The receiver filter and every
     * notification PendingIntent must use the same value.
     */
    public static String NOTIFY_BROADCAST;
    /**
     * registerListener keeps this list at no more than one entry.
     */
    public final List mListeners = new ArrayList();
    public final IBinder mBinder = new LocalBinder(this);
    public long mConnectionID = 0;
    /**
     * showNotification derives the title suffix, message, small icon and button label from this
     * field.
     */
    public State mState = State.DISABLED;
    public boolean isSmartRoute = false;
    public ErrorState mError = ErrorState.NO_ERROR;
    public ImcState mImcState = ImcState.UNKNOWN;
    /**
     * Changed only through posted RemediationAdder tasks and exposed read-only by
     * getRemediationInstructions.
     */
    public final LinkedList mRemediationInstructions = new LinkedList();
    /**
     * Created in onCreate; every posting method throws NullPointerException if called before that.
     */
    public Handler mHandler;
    public AppPrefs config;
    /**
     * Last service passed to setState. It stays null until then, and showNotification checks for
     * that.
     */
    public CharonVpnService vpnService;
    public long lastConnectionTime = 0;
    public VpnProfile mProfile;
    public NotifyReceiver notifyReceiver;

    public void addRemediationInstruction(RemediationInstruction instruction) {
        // Posted rather than added here, so changes to the list happen on the handler's thread.
        mHandler.post(new RemediationAdder(this, instruction));
    }

    public void clearErrorState() {
        // Takes effect at once, unlike setError, which posts its update.
        mError = ErrorState.NO_ERROR;
    }

    public void disconnect() {
        // Starts CharonVpnService with an intent that carries no extras; what that does is decided
        // by that service.
        Context appContext = this.getApplicationContext();
        Intent intent = new Intent(appContext, CharonVpnService.class);
        appContext.startService(intent);
    }

    public long getConnectionID() {
        return mConnectionID;
    }

    public ErrorState getErrorState() {
        return mError;
    }

    public ImcState getImcState() {
        return mImcState;
    }

    public long getLastConnectionTime() {
        return lastConnectionTime;
    }

    public VpnProfile getProfile() {
        return mProfile;
    }

    public List getRemediationInstructions() {
        // A read-only view, not a copy, so it reflects later additions.
        return Collections.unmodifiableList(mRemediationInstructions);
    }

    public State getState() {
        return mState;
    }

    public boolean isUsingSmartRoute() {
        return isSmartRoute;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        // Must be set before the receiver is registered and before any PendingIntent is built, or
        // both would use null.
        NOTIFY_BROADCAST = this.getPackageName() + ".notify_me";
        mHandler = new Handler();
        config = AppPrefs.getInstance(this);
        createNotificationChannel();
        // The notification's icon and connect button send NOTIFY_BROADCAST (see showNotification).
        notifyReceiver = new NotifyReceiver(this);
        // On API 33+ the receiver is registered as not exported, so broadcasts from other apps are
        // not delivered to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(notifyReceiver, new IntentFilter(NOTIFY_BROADCAST), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(notifyReceiver, new IntentFilter(NOTIFY_BROADCAST));
        }
    }

    @Override
    public void onDestroy() {
        // Matches the registration in onCreate; skipping it would leak the receiver.
        unregisterReceiver(notifyReceiver);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent may be null when the system restarts the service, hence the check.
        // START_NOT_STICKY means the system does not recreate the service on its own after killing
        // it.
        if(intent!=null && intent.getBooleanExtra(INIT_SHOW_NOTIFY, false)){
            showNotification();
        }
        return Service.START_NOT_STICKY;
    }

    public void registerListener(VpnStateListener listener) {
        // The list is cleared first, so the newest registration replaces any earlier listener and
        // the contains check always finds nothing.
        mListeners.clear();
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void setLastConnectionTime(long lastConnectionTime) {
        this.lastConnectionTime = lastConnectionTime;
    }

    public void setError(ErrorState error) {
        // Unlike clearErrorState, the new error is applied later by the posted ErrorUpdater.
        mHandler.post(new CallableRunnable(this, new ErrorUpdater(this, error)));
    }

    public void setImcState(ImcState state) {
        mHandler.post(new CallableRunnable(this, new ImcStateUpdater(this, state)));
    }

    /**
     * service must be non-null because its smart-route flag is read right away; the error is cleared
     * here, before the posted update runs, so listeners never see a stale error next to
     * CONNECTING.
     */
    public void setState(State state, CharonVpnService service) {
        vpnService = service;
        isSmartRoute = vpnService.isUsingSmartRoute();
        if (state == State.CONNECTING) {
            mError = ErrorState.NO_ERROR;  // clear errors at the start of every new connection attempt
        }
        // Posted after the fields above are set, so the StateUpdater runs with the new service and
        // smart-route flag already in place.
        mHandler.post(new CallableRunnable(this, new StateUpdater(this, state)));
    }

    public void showNotification(){
        CharonVpnService vpnService = this.vpnService;
        // Before any setState call vpnService is null, so the flag is false and no smart-proxy
        // suffix is added.
        boolean isUsingSmartRoute = vpnService!=null&&vpnService.isUsingSmartRoute();
        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.notify);
        contentView.setImageViewResource(R.id.imgIcon, R.drawable.icon);
        contentView.setTextViewText(R.id.txtTitle, getNotificationTitle(mState, isUsingSmartRoute));
        contentView.setTextViewText(R.id.txtMsg, getNotificationMsg());
        // The button reads "disconnect" only in CONNECTED; in every other state it reads
        // "connect", which matches the branch notifyBtnClick takes.
        contentView.setTextViewText(R.id.btnNotifyConnect, getString(mState == State.CONNECTED ? R.string.notify_disconnect : R.string.notify_connect));
        // Request codes 4 and 5 are distinct from each other and from the activity intent's code
        // 2, so each click keeps its own PendingIntent.
        contentView.setOnClickPendingIntent(R.id.btnNotifyConnect, getNotifyPendingIntent(4, NOTIFY_ACTION_CONNECT_BTN));
        contentView.setOnClickPendingIntent(R.id.imgIcon, getNotifyPendingIntent(5, NOTIFY_ACTION_CONNECT_ICON));

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL);
        builder.setCategory(NotificationCompat.CATEGORY_SERVICE);
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        builder.setSmallIcon(getSmallIcon());
        builder.setContent(contentView);
        Intent notifyIntent = new Intent(this, MainActivity.class);
        // CLEAR_TOP brings back an existing MainActivity instead of stacking another one.
        notifyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        /**
         * FLAG_UPDATE_CURRENT:如果系统中存在一个相同的PendingIntent对象，那么系统将保留该对象，
         * 但会使用新的Intent来更新之前PendingIntent中的Intent对象数据，例如更新Intent中的Extras。
         */
        PendingIntent notifyPIntent = PendingIntent.getActivity(this, 2, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(notifyPIntent);
        Notification notify = builder.build();
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // When connected, the clearable notification 3052 is cancelled and the non-clearable one
        // becomes foreground as 3051. If vpnService is null here, nothing is shown. In any other
        // state, foreground is stopped with removal, and 3052 is posted.
        if(mState==State.CONNECTED){
            contentView.setTextColor(R.id.txtMsg, getResources().getColor(R.color.notify_msg_color_connected));
            manager.cancel(NOTIFICATION_ID_CAN_CLEAR);
            notify.flags |= Notification.FLAG_NO_CLEAR;
            if(vpnService!=null){
                vpnService.startForeground(NOTIFICATION_ID_NO_CLEAR, notify);
            }
        }else{
            contentView.setTextColor(R.id.txtMsg, getResources().getColor(R.color.notify_msg_color));
            if(vpnService!=null){
                vpnService.stopForeground(true);
            }
            manager.notify(NOTIFICATION_ID_CAN_CLEAR, notify);
        }
    }

    private String getNotificationTitle(State state, boolean smartProxyEnabled) {
        // Read from preferences; when absent (null) the title is just the app name. For example,
        // with a location set and a CONNECTED smart-route state the title becomes app name, " - ",
        // location, then the smart-proxy suffix.
        String locationName = config.preferences.getString("KEY_CURRENT_LOCATION_NAME", null);
        String title = getResources().getString(R.string.app_name);

        // Append location name if there is one
        if (locationName != null) {
            title += " - " + locationName;
        }

        // The suffix is added only when both are true; a connecting or disconnected state never
        // gets it.
        if (state == State.CONNECTED && smartProxyEnabled) {
            title = new StringBuilder(title)
                    .append(getString(R.string.smart_proxy_suffix))
                    .toString();
        }

        return title;
    }

    public void startConnection(final VpnProfile profile) {
        // The profile is handed to a posted ConnectionStarter rather than used here.
        mHandler.post(new CallableRunnable(this, new ConnectionStarter(this, profile)));
    }

    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.permanent_notification_name);
            String description = getString(R.string.permanent_notification_description);
            // Low importance shows the notification without sound.
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL, name, importance);
            channel.setDescription(description);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            channel.setShowBadge(false);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Returns a text describing the service status.
     */
    private String getNotificationMsg() {
        Resources resources = getResources();
        final int id;
        // The error is checked before the state, so any error other than NO_ERROR shows vpn_error
        // even while CONNECTED.
        if(mError!=ErrorState.NO_ERROR){
            id = R.string.vpn_error;
        }else if (mState == State.CONNECTED) {
            id = R.string.notify_connected;
        } else if (mState == State.CONNECTING) {
            id = R.string.vpn_connecting;
        } else if (mState == State.DISCONNECTING) {
            id = R.string.vpn_disconnecting;
        } else {
            id = R.string.notify_disconnected;
        }
        return resources.getString(id);
    }

    private int getSmallIcon(){
        // CONNECTED uses the connected icon; CONNECTING and DISCONNECTING share the connecting
        // icon; DISABLED falls through to the disconnected icon.
        if (mState == State.CONNECTED) {
            return R.drawable.notify_small_connected;
        }
        if (mState != State.CONNECTING && mState != State.DISCONNECTING) {
            return R.drawable.notify_small_disconnected;
        }
        return R.drawable.notify_small_connecting;
    }

    void notifyBtnClick() {
        if (getState() == State.CONNECTED) {
            disconnect();
        } else {
            // prepare returns null once the user has granted VPN consent. Otherwise consent must
            // be asked in an activity, which is why the dialog is used.
            Intent vpnIntent = VpnService.prepare(this);
            Context appContext = this.getApplicationContext();
            Intent intent = new Intent(appContext, CharonVpnService.class);
            // The connect request carries the current location from preferences.
            intent.putExtra("KEY_LOCATION", config.getCurrentLocation());
            if (vpnIntent == null) {
                appContext.startService(intent);
            } else {
                startVpnDialog(appContext, intent);
            }
        }
    }

    void notifyIconClick() {
        Intent vpnIntent = VpnService.prepare(this);
        Context appContext = this.getApplicationContext();
        Intent intent = new Intent(appContext, CharonVpnService.class);
        // The icon requests a reconnect and sends no location extra, whatever the current state.
        intent.putExtra("KEY_RECONNECT", true);
        if (vpnIntent == null) {
            appContext.startService(intent);
        } else {
            startVpnDialog(appContext, intent);
        }
    }

    /**
     * Each action gets its own request code: the intents differ only in extras, which
     * PendingIntent matching ignores.
     */
    private PendingIntent getNotifyPendingIntent(int requestCode, String action) {
        Intent intent = new Intent(NOTIFY_BROADCAST);
        intent.setPackage(getPackageName());
        intent.putExtra(NOTIFY_ACTION_KEY, action);
        return PendingIntent.getBroadcast(this, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private void notifyListeners(Callable callable) {
        mHandler.post(new CallableRunnable(this, callable));
    }

    private void startVpnDialog(Context appContext, Intent connectIntent) {
        Intent intent = new Intent(appContext, VpnDialogActivity.class);
        intent.putExtra("vpn_intent", connectIntent);
        // Needed because the activity is started from a service, not from an activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void unregisterListener(VpnStateListener listener) {
        mListeners.remove(listener);
    }

    // The switch in MainActivity.refreshVpnState relies on this order.
    public enum State {
        DISABLED,
        CONNECTING,
        CONNECTED,
        DISCONNECTING
    }

    /**
     * Any value other than NO_ERROR switches the notification message to vpn_error. Starting a
     * CONNECTING state resets it.
     */
    public enum ErrorState {
        NO_ERROR,
        GENERIC_ERROR,
        VIP_EXPIRED,
        PURCHASE_REQUIRED
    }

    /**
     * The callback carries no data; listeners read the new values through the service's getters.
     */
    public interface VpnStateListener {
        void stateChanged();
    }
}
