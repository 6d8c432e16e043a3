/*
 * Robolectric tests of connecting and disconnecting through the main connect button and through
 * the notification. Consent, the location and its VIP rule, tunnel failure, the server's fake mode
 * and smart routing are each traced through the button label, the tunnel builder's recorded calls
 * and the notification title. Each test makes a Device with 100 ms splash and checking times, and
 * launch() reaches the connect view and keeps the inner button whose text is the state label.
 * Tests write app settings straight into the SharedPreferences the app reads.
 */
package com.bramevik.supervpnfree.logic;

import static com.bramevik.supervpnfree.logic.VpnStateService.NOTIFICATION_ID_CAN_CLEAR;
import static com.bramevik.supervpnfree.logic.VpnStateService.NOTIFICATION_ID_NO_CLEAR;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.model.AppPrefs;

import com.bramevik.supervpnfree.activity.MainActivity;
import com.bramevik.supervpnfree.activity.VpnDialogActivity;
import com.bramevik.supervpnfree.activity.ui.BtnConnectSuper;
import com.bramevik.supervpnfree.model.UserVo;

import free.blue.internet.proxy.R;

import java.time.Duration;
import java.util.Collections;

import launcher.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

import tun.ShadowTunBuilder;

@RunWith(RobolectricTestRunner.class)
public class ConnectTest {
    private Device device;
    private MainActivity main;
    private Button button;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // ShadowTunBuilder keeps static counters, so it is cleared before each test.
        ShadowTunBuilder.reset();
        device = new Device();
        device.server.splashTime = 100;
        device.server.checkingTime = 100;
        // Keys written here, such as the location and smart route, are read by the app when
        // connecting.
        prefs = AppPrefs.getInstance(device.app).preferences;
    }

    @After
    public void tearDown() {
        device.server.stop();
    }

    private void launch() {
        main = device.launchToConnectView();
        button = ((BtnConnectSuper) main.connectButton).connectButton;
    }

    private void clickAndAwait(View view, String label) {
        view.performClick();
        await(label);
    }

    private void await(String label) {
        // Waits up to 10 s for the label, then asserts it so a failure shows the actual text.
        device.settle(() -> button.getText().toString().equals(label), 10000);
        assertEquals(label, button.getText().toString());
    }

    private View notification(int id) {
        NotificationManager manager = device.app.getSystemService(NotificationManager.class);
        // Inflates the notification's RemoteViews into a throwaway FrameLayout so its buttons and
        // texts can be found and clicked.
        return shadowOf(manager).getNotification(id).contentView.apply(device.app, new FrameLayout(device.app));
    }

    private String title() {
        return ((TextView) notification(NOTIFICATION_ID_NO_CLEAR).findViewById(R.id.txtTitle)).getText().toString();
    }

    /**
     * Pops the consent request started for result and checks its code. Setting the prepare result
     * to null makes later prepare calls report consent given before RESULT_OK is returned.
     */
    private void consent(Activity activity, int requestCode) {
        IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, asked.requestCode);
        ShadowVpnService.setPrepareResult(null);
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, null);
    }

    @Test
    public void connectAsksConsentThenConnectsWithTheLocationInTheNotification() {
        launch();
        prefs.edit().putString("KEY_CURRENT_LOCATION", "Frankfurt").putString("KEY_CURRENT_LOCATION_NAME", "Germany").commit();
        button.performClick();
        // Without a prepare result set, main asks for consent with request code 103.
        consent(main, 103);
        assertEquals("Connecting", button.getText().toString());
        await("Disconnect");
        assertEquals("Frankfurt", ShadowTunBuilder.session);
        // The ongoing notification's title carries the location name written to the settings.
        assertEquals("Blue VPN - Germany", title());
    }

    @Test
    public void connectedButtonDisconnectsToIdle() {
        launch();
        ShadowVpnService.setPrepareResult(null);
        clickAndAwait(button, "Disconnect");
        clickAndAwait(button, "Connect");
        assertEquals(main.getString(R.string.vpn_idle), main.statusText.getText().toString());
        // After disconnecting, the service holds no tunnel descriptor.
        assertNull(device.vpnService.get().tunFd);
    }

    @Test
    public void vipLocationNeedsVipAndVipTimeLeft() {
        launch();
        ShadowVpnService.setPrepareResult(null);
        // On a free account this location ends at Retry with the purchase dialog shown.
        prefs.edit().putString("KEY_CURRENT_LOCATION", "Tokyo").commit();
        clickAndAwait(button, "Retry");
        assertTrue(main.purchaseDialog.isShowing());
        main.purchaseDialog.dismiss();

        AppPrefs store = AppPrefs.getInstance(device.app);
        UserVo user = store.getUser();
        user.setUserType(1);
        // A VIP account with zero time left also ends at Retry, but with no purchase dialog, no
        // error state and no tunnel established.
        user.setVipTime(0);
        store.setUser(user);
        clickAndAwait(button, "Retry");
        assertFalse(main.purchaseDialog.isShowing());
        assertEquals(VpnStateService.ErrorState.NO_ERROR, device.stateService.get().getErrorState());
        assertEquals(0, ShadowTunBuilder.establishCount);
    }

    @Test
    public void tunnelFailureShowsErrorAndTheErrorButtonTriesAgain() {
        launch();
        ShadowVpnService.setPrepareResult(null);
        // With establish set to fail, the connect ends at Retry with the tunnel error toast, and
        // clearing the flag lets the same button connect.
        ShadowTunBuilder.failEstablish = true;
        clickAndAwait(button, "Retry");
        assertEquals(main.getString(R.string.tun_error), ShadowToast.getTextOfLatestToast());
        ShadowTunBuilder.failEstablish = false;
        clickAndAwait(button, "Disconnect");
    }

    @Test
    public void fakeModeShowsConnectedAfterItsDelay() {
        device.server.fakeMode = true;
        launch();
        button.performClick();
        // After 2 s of looper time fake mode still shows Connecting, and it reaches Disconnect
        // without establishing any tunnel.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals("Connecting", button.getText().toString());
        await("Disconnect");
        assertEquals(0, ShadowTunBuilder.establishCount);
    }

    @Test
    public void notificationButtonConnectsAndDisconnects() {
        launch();
        // The idle notification's button starts an activity from the application, and consent is
        // given through that activity with its own request code.
        notification(NOTIFICATION_ID_CAN_CLEAR).findViewById(R.id.btnNotifyConnect).performClick();
        device.settle(() -> shadowOf(device.app).peekNextStartedActivity() != null, 5000);
        consent(device.start(shadowOf(device.app).getNextStartedActivity()).get(), VpnDialogActivity.REQUEST_VPN);
        await("Disconnect");
        // Once connected, the ongoing notification's same button disconnects.
        clickAndAwait(notification(NOTIFICATION_ID_NO_CLEAR).findViewById(R.id.btnNotifyConnect), "Connect");
    }

    @Test
    public void smartRouteHandsTheChosenAppsToTheTunnel() {
        launch();
        prefs.edit().putBoolean("KEY_SMART_ROUTE", true).putStringSet("KEY_SELECTED_PACKAGES", Collections.singleton("com.android.chrome")).commit();
        ShadowVpnService.setPrepareResult(null);
        clickAndAwait(button, "Disconnect");
        // The chosen package set is handed to the tunnel as its only allowed app.
        assertEquals(Collections.singletonList("com.android.chrome"), ShadowTunBuilder.allowedApps);
        assertEquals("Blue VPN (smart route)", title());
    }
}
