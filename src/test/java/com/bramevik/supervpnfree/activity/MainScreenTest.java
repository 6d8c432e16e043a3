/*
 * Robolectric tests of the main screen: the splash and the checking step, the banner, native and
 * interstitial ads a free user sees, Google sign-in to a VIP account with its countdown, and the
 * drawer rows. Each test builds a fresh Device in setUp and stops its ApiServer in tearDown. setUp
 * shortens the server's splash and checking times to 100 ms. Tests tap views directly and use
 * Device.settle to run the main looper and deliver started services until a condition holds or the
 * real-time limit passes.
 */
package com.bramevik.supervpnfree.activity;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.ViewGroup;
import android.widget.TextView;

import apiserver.ApiServer;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import free.blue.internet.proxy.R;
import launcher.Device;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    Device device;

    @Before
    public void setUp() {
        device = new Device();
        // Short waits keep each launch quick; a test that needs to see the splash raises
        // splashTime before it launches.
        device.server.splashTime = 100;
        device.server.checkingTime = 100;
    }

    @After
    public void tearDown() {
        // Stopping the server frees its port and threads, so the next test's Device starts its
        // own.
        device.server.stop();
    }

    @Test
    public void freeUserPassesSplashAndContinueThenCheckingOnReturn() {
        // At 3000 ms the splash is still up when the next activity is started, so the first
        // visibility check can see it.
        device.server.splashTime = 3000;
        device.server.fullAd = false;
        // launch() runs any first-run registration first, so the MainActivity built on the next
        // line starts directly and the test keeps its controller for lifecycle calls.
        device.launch();
        ActivityController<? extends Activity> controller = device.start(new Intent(device.app, MainActivity.class));
        MainActivity main = (MainActivity) controller.get();
        assertEquals(VISIBLE, main.splashView.getVisibility());
        // settle returns false if the continue view has not shown within 10 s of real time, and
        // assertTrue then fails.
        assertTrue(device.settle(() -> main.checkingContinueView.getVisibility() == VISIBLE, 10000));
        assertEquals(GONE, main.splashView.getVisibility());
        assertEquals(GONE, main.connectWrapper.getVisibility());
        // A free user stays off the connect view until this tap.
        main.checkingContinueButton.performClick();
        assertEquals(VISIBLE, main.connectWrapper.getVisibility());

        // A background and foreground round trip shows the checking view again, and this time the
        // connect wrapper returns by itself without the continue step.
        controller.pause().stop().restart().start().resume();
        assertEquals(VISIBLE, main.checkingView.getVisibility());
        assertEquals(GONE, main.connectWrapper.getVisibility());
        assertTrue(device.settle(() -> main.connectWrapper.getVisibility() == VISIBLE, 5000));
        assertEquals(GONE, main.checkingContinueView.getVisibility());

        controller.pause().stop().destroy();
        // After destroy, the activity's callback must be gone from the state service's listener
        // list.
        assertFalse(device.stateService.get().mListeners.contains(main.vpnStateCallback));
    }

    @Test
    public void freeUserSeesBannerNativeAndInterstitialAds() {
        MainActivity main = device.launchToConnectView();
        assertEquals("Ad", main.topAdView.getText().toString());
        assertEquals(1, main.nativeAd.adViews.size());
        // The interstitial shows as a dialog, and the first child of its content view holds the ad
        // text.
        ViewGroup ad = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        assertEquals("Ad", ((TextView) ad.getChildAt(0)).getText().toString());
        assertEquals(main.getString(R.string.vip_status_free), main.vipStatusText.getText().toString());
    }

    @Test
    public void signInToVipAccountShowsItAndItsTimerThenVipSkipsContinueAndAds() {
        MainActivity main = device.launchToConnectView();
        main.signInButton.performClick();
        // The first result is RESULT_OK but carries no email extra, so the app shows the sign-in
        // failure toast and keeps the login row.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        assertEquals(main.getString(R.string.google_sign_in_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(VISIBLE, main.loginWrapper.getVisibility());

        // Takes the one user the first-run registration created on the server; the iterator has no
        // element if none was registered.
        ApiServer.User user = device.server.users.values().iterator().next();
        user.userType = 1;
        // 2 * DAY + 1,800,000 ms is two days and 30 minutes, shown as "2d 00:30:00". Seconds pass
        // before the text is read, so the patterns below also accept 00:29.
        user.vipExpiry = System.currentTimeMillis() + 2 * ApiServer.DAY + 1800000;
        main.signInButton.performClick();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra(GoogleSignIn.EXTRA_EMAIL, "ann@mail.test"));
        assertTrue(device.settle(() -> main.logoutWrapper.getVisibility() == VISIBLE, 5000));
        assertEquals("ann", main.headerUsernameText.getText().toString());
        assertEquals("VIP", main.headerVipStatusText.getText().toString());
        assertTrue(main.headerVipTimeText.getText().toString().matches("2d 00:(29|30):\\d\\d"));
        assertEquals("VIP", main.vipStatusText.getText().toString());
        String left = main.vipTimerText.getText().toString();
        assertTrue(left, left.matches("2d 00:(29|30):\\d\\d"));
        // The timer text must change within 3 s, which shows the countdown keeps ticking.
        assertTrue(device.settle(() -> !main.vipTimerText.getText().toString().equals(left), 3000));

        main.signOutText.performClick();
        // The result of this wait is not asserted; the next two lines check the logged-out state.
        device.settle(() -> main.loginWrapper.getVisibility() == VISIBLE, 2000);
        assertEquals(GONE, main.logoutWrapper.getVisibility());
        assertFalse(MainActivity.getPrefs(main).getUser().isSignedIn());

        // A new launch after sign-out must reach the connect view with no continue step, no banner
        // view and no native or interstitial ad loaded or loading.
        MainActivity vip = device.launch();
        assertTrue(device.settle(() -> vip.connectWrapper.getVisibility() == VISIBLE, 5000));
        assertEquals(GONE, vip.checkingContinueView.getVisibility());
        assertNull(vip.topAdView);
        assertTrue(vip.nativeAd.adViews.isEmpty());
        assertFalse(vip.interstitialAd.loaded || vip.interstitialAd.loading);
    }

    @Test
    public void drawerRowsOpenTheirScreensAndPromptsAndBackClosesIt() {
        MainActivity main = device.launchToConnectView();
        // Entry i is the activity drawer row i should start. The null rows start none and are
        // checked through the share and rate dialogs after the loop.
        Class<?>[] screens = {SmartRouteActivity.class, null, null, FaqActivity.class, TicketActivity.class, AboutActivity.class};
        for (int i = 0; i < screens.length; i++) {
            // Clicks row i, passing i + 1 as the position and i as the id.
            main.drawerList.performItemClick(main.drawerAdapter.getView(i, null, main.drawerList), i + 1, i);
            if (screens[i] != null) {
                assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            }
        }
        assertTrue(main.shareDialog.isShowing());
        assertTrue(main.rateDialog.isShowing());

        main.drawerLayout.openDrawer(main.drawerList);
        // Opening animates, so the test polls drawerOpen for up to 3 s before it presses back.
        assertTrue(device.settle(() -> drawerOpen(main), 3000));
        main.onBackPressed();
        assertTrue(device.settle(() -> !drawerOpen(main), 3000));
    }

    /**
     * Draws the decor view into a 1×1 bitmap so the drawer gets a draw pass on each poll, then
     * reads whether it is open.
     */
    static boolean drawerOpen(MainActivity main) {
        main.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        return main.drawerLayout.isDrawerOpen(main.drawerList);
    }
}
