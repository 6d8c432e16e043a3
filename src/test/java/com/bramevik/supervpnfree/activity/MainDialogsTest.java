/*
 * Robolectric tests of the dialogs MainActivity may show on launch: rate, smart route and share
 * prompts, the server's activity notice, the update download, and the battery and vendor alerts.
 * Each check relaunches MainActivity through launch(). Preferences persist between launches, so
 * presetting a run count or flag steers which dialog appears. After a dialog button is clicked,
 * started() reads the intent it launched. The static Build.MANUFACTURER is overwritten in one test
 * and restored in tearDown.
 */
package com.bramevik.supervpnfree.activity;

import static android.app.AlertDialog.BUTTON_NEGATIVE;
import static android.app.AlertDialog.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import app.model.AppPrefs;
import free.blue.internet.proxy.R;
import java.nio.file.Files;
import java.nio.file.Paths;
import launcher.Device;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainDialogsTest {
    Device device;
    SharedPreferences prefs;
    /**
     * Saved before any test changes it, because the static field would otherwise keep the changed
     * value for later tests in the same run.
     */
    String manufacturer = Build.MANUFACTURER;

    @Before
    public void setUp() {
        device = new Device();
        prefs = AppPrefs.getInstance(device.app).preferences;
    }

    @After
    public void tearDown() {
        // Restores the manufacturer value saved at construction.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", manufacturer);
        device.server.stop();
    }

    /**
     * Each call creates a new MainActivity and waits until its main view is visible, so the
     * launch-time dialogs have been decided.
     */
    MainActivity launch() {
        MainActivity main = device.launch();
        assertTrue(device.settle(() -> main.mainWrapper.getVisibility() == View.VISIBLE, 5000));
        return main;
    }

    /**
     * Runs pending main-thread tasks first, so a start posted by a dialog click is recorded before
     * it is read.
     */
    Intent started(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void everyFifthRunPromptsRateThenSmartRouteThenShare() {
        MainActivity main = launch();
        assertNull(main.rateDialog);
        // Counts 4, 9 and 14 make the next launches runs 5, 10 and 15. At 10 the app is already
        // rated, so the smart route prompt shows and no share dialog does; at 15 smart route is
        // on, so the share dialog shows.
        prefs.edit().putInt("KEY_RUN_COUNT", 4).commit();
        main = launch();
        assertEquals(main.getString(R.string.menu_rate), main.rateDialog.getButton(BUTTON_POSITIVE).getText().toString());
        assertEquals(main.getString(R.string.cancel), main.rateDialog.getButton(BUTTON_NEGATIVE).getText().toString());
        main.rateDialog.getButton(BUTTON_POSITIVE).performClick();
        assertEquals("market://details?id=" + main.getPackageName(), started(main).getDataString());
        // Clicking rate stores that the user rated.
        assertTrue(prefs.getBoolean("KEY_RATED2", false));

        prefs.edit().putInt("KEY_RUN_COUNT", 9).commit();
        main = launch();
        assertTrue(main.smartRouteDialog.isShowing());
        assertNull(main.shareDialog);

        prefs.edit().putInt("KEY_RUN_COUNT", 14).putBoolean("KEY_SMART_ROUTE", true).commit();
        main = launch();
        main.shareDialog.getButton(BUTTON_POSITIVE).performClick();
        Intent chooser = started(main);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(main.getString(R.string.share_content), share.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(prefs.getBoolean("KEY_SHARED", false));
    }

    @Test
    public void activityNoticeShowsOncePerKey() throws Exception {
        device.server.activityNotice = new JSONObject().put("key", "k1").put("desc", "Half price")
                .put("targetText", "Open").put("targetUrl", "http://sale.test/");
        MainActivity main = launch();
        assertEquals("Half price", shadowOf(main.noticeDialog).getMessage().toString());
        assertEquals("Open", main.noticeDialog.getButton(BUTTON_POSITIVE).getText().toString());
        main.noticeDialog.getButton(BUTTON_POSITIVE).performClick();
        assertEquals("http://sale.test/", started(main).getDataString());
        // The notice key k1 was already shown, so a later launch shows no notice dialog.
        assertNull(launch().noticeDialog);
    }

    @Test
    public void updateDialogDownloadsTheApkAndOpensTheInstallerOrReportsTheError() throws Exception {
        assertNull(launch().updateDialog);
        // Raising the server version to 2 brings the update dialog and the about dot. A URL with
        // no file makes the download fail with download_error.
        device.server.version.put("version", 2).put("url", device.server.url() + "/none.apk");
        MainActivity main = launch();
        assertTrue(main.drawerAdapter.showAboutDot);
        main.updateDialog.getButton(BUTTON_POSITIVE).performClick();
        String error = main.getString(R.string.download_error);
        assertTrue(device.settle(() -> error.equals(ShadowToast.getTextOfLatestToast()), 5000));

        device.server.version.put("url", device.server.url() + "/app.apk");
        MainActivity again = launch();
        again.updateDialog.getButton(BUTTON_POSITIVE).performClick();
        assertTrue(device.settle(() -> shadowOf(again).peekNextStartedActivity() != null, 5000));
        Intent install = started(again);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The intent's data path points to the downloaded file, whose text must equal what the
        // server returns for app.apk.
        assertEquals("stand-in apk", new String(Files.readAllBytes(Paths.get(install.getData().getPath()))));
    }

    @Test
    public void batteryAndVendorAlertsOpenSettingsUntilDontShowAgain() {
        MainActivity main = launch();
        ((ViewGroup) shadowOf(main.batterySaveDialog).getView()).getChildAt(0).performClick();
        main.batterySaveDialog.getButton(BUTTON_POSITIVE).performClick();
        Intent intent = started(main);
        // Confirming opens the battery optimization request for this package.
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, intent.getAction());
        assertEquals("package:" + main.getPackageName(), intent.getDataString());
        assertNull(launch().batterySaveDialog);

        // This manufacturer value makes the launch show the vendor alert, whose message is
        // formatted with the app name.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Xiaomi");
        main = launch();
        assertEquals(String.format(main.getString(R.string.xiaomi_alert_msg), main.getString(R.string.app_name)),
                shadowOf(main.vendorAlertDialog).getMessage().toString());
        ((ViewGroup) shadowOf(main.vendorAlertDialog).getView()).getChildAt(0).performClick();
        main.vendorAlertDialog.getButton(BUTTON_POSITIVE).performClick();
        // The alert opens a component in the vendor's power settings package, and after the same
        // first-child click no later launch shows it.
        assertEquals("com.miui.powerkeeper", started(main).getComponent().getPackageName());
        assertNull(launch().vendorAlertDialog);
    }
}
