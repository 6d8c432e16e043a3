/*
 * Robolectric tests of the screens reached from the main screen: the location chooser and its
 * effect on the main screen and the tunnel, smart-route app choice, the FAQ page and the About
 * text. setUp clears ShadowTunBuilder's recorded state and sets the VpnService prepare result to
 * null, which under Android's prepare contract means consent is already given, so connecting needs
 * no consent screen. The helpers chain: started pops and checks the next started intent, open
 * builds that activity through Device.start, and fromDrawer and row wait for list rows to lay out.
 */
package com.bramevik.supervpnfree.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import app.util.FlagUtil;

import com.bramevik.supervpnfree.activity.ui.BtnConnectSuper;
import com.bramevik.supervpnfree.logic.VpnStateService;

import free.blue.internet.proxy.R;

import launcher.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

import tun.ShadowTunBuilder;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    Device device;
    MainActivity main;

    @Before
    public void setUp() {
        // The tunnel recorder holds static fields, so they are cleared before each test to keep
        // one test's session and app list out of the next.
        ShadowTunBuilder.reset();
        ShadowVpnService.setPrepareResult(null);
        device = new Device();
        main = device.launchToConnectView();
    }

    @After
    public void tearDown() {
        device.server.stop();
    }

    /**
     * Consumes the next intent main started and fails unless it names cls.
     */
    Intent started(Class<?> cls) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    <T extends Activity> T open(Class<T> cls) {
        return cls.cast(device.start(started(cls)).get());
    }

    <T extends Activity> T fromDrawer(int menu, Class<T> cls) {
        ListView list = main.drawerList;
        // Scrolling to the end makes the list build the lower rows; rows are tagged with their
        // string resource id, so the search is by that id.
        list.setSelection(list.getCount() - 1);
        device.settle(() -> list.findViewWithTag(menu) != null, 2000);
        View row = list.findViewWithTag(menu);
        list.performItemClick(row, list.getPositionForView(row), 0);
        return open(cls);
    }

    View row(ListView list, int i) {
        // Rows exist only after layout, so this waits up to 2 s. If there are still too few,
        // getChildAt returns null and the caller's use of it fails.
        device.settle(() -> list.getChildCount() > i, 2000);
        return list.getChildAt(i);
    }

    /**
     * Flags are compared by their solid fill color; any drawable that is not a GradientDrawable
     * makes the cast throw.
     */
    int color(android.graphics.drawable.Drawable flag) {
        return ((GradientDrawable) flag).getColor().getDefaultColor();
    }

    void connect() {
        ((BtnConnectSuper) main.connectButton).connectButton.performClick();
        // Passes once the service reports CONNECTED within 20 s of real time.
        assertTrue(device.settle(() -> main.vpnService.getState() == VpnStateService.State.CONNECTED, 20000));
    }

    @Test
    public void chosenLocationShowsOnMainScreenAndIsRefusedWhileConnected() {
        main.selectLocationWrapper.performClick();
        // The intent is kept so the chooser's result can be handed back to main by hand.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        LocationActivity chooser = open(LocationActivity.class);
        // Row 1 is the row the later checks expect: Germany, the DE flag and the Frankfurt
        // session.
        row(chooser.locationList, 1).performClick();
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, null);
        // The result is fed back by hand, so onStart is called and the looper run for 300 ms to
        // let main redraw the chosen location.
        InstrumentationRegistry.getInstrumentation().callActivityOnStart(main);
        device.settle(() -> false, 300);
        assertEquals("Germany", main.countryText.getText().toString());
        assertEquals(color(FlagUtil.getFlag("DE")), color(main.flagImage.getDrawable()));
        assertEquals(color(FlagUtil.getMenuFlag("DE")),
                color(shadowOf(main).getOptionsMenu().findItem(R.id.menu_flag).getIcon()));

        shadowOf(main).clickMenuItem(R.id.menu_flag);
        assertEquals(109, shadowOf(main).getNextStartedActivityForResult().requestCode);
        // Reopening the chooser shows row 1 checked, so the choice persisted.
        ImageView check = row(open(LocationActivity.class).locationList, 1).findViewById(R.id.imgCheck);
        assertEquals(R.drawable.location_item_check_checked, shadowOf(check.getDrawable()).getCreatedFromResId());
        connect();
        assertEquals("Frankfurt", ShadowTunBuilder.session);
        // While connected, both the menu flag and the location row are refused. No activity
        // starts, and the count of 2 is one refusal toast per tap.
        shadowOf(main).clickMenuItem(R.id.menu_flag);
        main.selectLocationWrapper.performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(main.getString(R.string.disconnect_first), ShadowToast.getTextOfLatestToast());
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void chosenAppStaysCheckedAndIsTheTunnelsAllowedApp() {
        PackageInfo app = new PackageInfo();
        app.packageName = "com.example.browser";
        // Installing one package gives the app list exactly one row, row 0.
        shadowOf(device.app.getPackageManager()).installPackage(app);
        main.smartRouteWrapper.performClick();
        SmartRouteActivity screen = open(SmartRouteActivity.class);
        screen.smartRouteSwitch.performClick();
        CheckBox box = row(screen.findViewById(R.id.list_app), 0).findViewById(R.id.checkApp);
        box.performClick();
        // The screen is finished and reopened to show that the switch and the checked app persist.
        screen.finish();

        main.smartRouteWrapper.performClick();
        screen = open(SmartRouteActivity.class);
        box = row(screen.findViewById(R.id.list_app), 0).findViewById(R.id.checkApp);
        assertTrue(screen.smartRouteSwitch.isChecked());
        assertTrue(box.isChecked());
        connect();
        // The app list the tunnel builder received must be just the chosen package.
        assertEquals(java.util.Arrays.asList(app.packageName), ShadowTunBuilder.allowedApps);
    }

    @Test
    public void faqShowsTheHostsPageOrTheError() {
        FaqActivity faq = fromDrawer(R.string.menu_faq, FaqActivity.class);
        assertEquals(device.server.url() + "/faq.html", shadowOf(faq.webView).getLastLoadedUrl());
        // Sends a load error straight to the WebView client; the spinner must hide and the error
        // toast show.
        shadowOf(faq.webView).getWebViewClient().onReceivedError(faq.webView, -2, "", "");
        assertEquals(View.GONE, faq.progressView.getVisibility());
        assertEquals(faq.getString(R.string.loading_error_msg), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutShowsTheVersion() {
        AboutActivity about = fromDrawer(R.string.menu_about, AboutActivity.class);
        assertTrue(Device.describe(about).contains("Version 1.0"));
    }
}
