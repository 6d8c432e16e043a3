/*
 * Robolectric tests of registration and main-screen configuration against the API server held by
 * Device. Each test switches the stored API host between that server and a failing host to produce
 * success or network errors. It then polls with device.settle until the UI reaches the expected
 * views and checks what the app saved in preferences. Server fields such as ad flags, timings,
 * preferred gateway, locations, notice text and user passwords are changed before a fetch to
 * control what the app receives.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import app.model.AppPrefs;
import app.model.LocationInfo;

import com.bramevik.supervpnfree.activity.AutoRegisterActivity;
import com.bramevik.supervpnfree.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

import launcher.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigFlowTest {
    private Device device;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        device = new Device();
        // The two timings are given different values so the stored splash and checking times can
        // be told apart in the assertions.
        device.server.splashTime = 100;
        device.server.checkingTime = 150;
        prefs = AppPrefs.getInstance(device.app).preferences;
    }

    /**
     * Stops the server after each test so the next setUp starts with a fresh one.
     */
    @After
    public void tearDown() {
        device.server.stop();
    }

    /**
     * Rewrites the host preference the app reads; the false branch uses a host the tests expect to
     * fail, which yields the network error views.
     */
    private void hostUp(boolean up) {
        prefs.edit().putString("KEY_API_HOST", up ? device.server.url() : "http://127.0.0.1:1").commit();
    }

    private static List<String> names(List<LocationInfo> locations) {
        List<String> names = new ArrayList<>();
        for (LocationInfo location : locations) {
            names.add(location.name);
        }
        return names;
    }

    @Test
    public void registrationErrorsShowRetryThenItStoresServerConfigAndOpensMain() {
        // Started directly, registration shows the "no device id" error and saves no user.
        AutoRegisterActivity refused = (AutoRegisterActivity) device.start(new Intent(device.app, AutoRegisterActivity.class)).get();
        assertTrue(device.settle(() -> refused.errorView.isShown(), 20000));
        assertEquals("no device id", refused.errorText.getText().toString());
        assertNull(AppPrefs.getInstance(device.app).getUser());

        device.server.topAd = false;
        device.server.fullAd = false;
        // These server values are set before registering so the later assertions can see them
        // copied into preferences.
        device.server.preferGateway = "gw2";
        hostUp(false);
        MainActivity first = (MainActivity) device.start(new Intent(device.app, MainActivity.class)).get();
        // MainActivity with no stored user starts AutoRegisterActivity, which the test takes from
        // the shadow's next started activity and runs.
        AutoRegisterActivity register = (AutoRegisterActivity) device.start(shadowOf(first).getNextStartedActivity()).get();
        assertTrue(device.settle(() -> register.errorView.isShown(), 20000));
        assertEquals("Network error, please try again", register.errorText.getText().toString());
        // On error the progress view is hidden and the error view takes its place.
        assertFalse(register.progressView.isShown());

        hostUp(true);
        // With the host reachable again, the retry button re-runs registration, which finishes the
        // activity and starts MainActivity.
        register.findViewById(free.blue.internet.proxy.R.id.btnRegisterRetry).performClick();
        assertTrue(device.settle(() -> register.isFinishing(), 20000));
        assertEquals(MainActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        // Takes the server's first user, which relies on the server holding only the user this
        // registration just created.
        assertEquals(device.server.users.keySet().iterator().next(), AppPrefs.getInstance(device.app).getUser().getUsername());
        assertEquals(device.server.users.values().iterator().next().token, prefs.getString("KEY_TOKEN", null));
        // Each default is the opposite of the expected value, so a key the app never wrote fails
        // the assertion; the native ad flag is left unset on the server and is expected true.
        assertFalse(prefs.getBoolean("KEY_TOP_AD", true));
        assertTrue(prefs.getBoolean("KEY_NATIVE_AD", false));
        assertFalse(prefs.getBoolean("KEY_FULL_AD", true));
        assertEquals(100, prefs.getInt("KEY_SPLASH_TIME", 0));
        assertEquals(150, prefs.getInt("KEY_CHECKING_TIME", 0));
        assertEquals("gw2", prefs.getString("KEY_PREFER_GW", null));
    }

    @Test
    public void mainShowsAndSavesLocationsAndTheNotice() {
        MainActivity main = device.launch();
        List<String> expected = List.of("New York", "Frankfurt", "Tokyo");
        assertEquals(expected, names(main.locations));
        assertEquals(expected, names(AppPrefs.getInstance(device.app).getLocations()));
        assertTrue(main.mainWrapper.isShown());
        assertTrue(main.noticeWrapper.isShown());
        assertEquals(device.server.noticeText, main.noticeText.getText().toString());
        // With no stored choice the first location is selected.
        assertEquals("New York", main.getSelectedLocation());
        prefs.edit().putString("KEY_CURRENT_LOCATION", "Tokyo").commit();
        assertEquals("Tokyo", main.getSelectedLocation());

        // An empty notice hides the notice view, and removing the first location drops New York
        // from the next fetch.
        device.server.noticeText = "";
        device.server.locations.remove(0);
        // Passing true makes the screen fetch again; the third test shows that false with the host
        // down leaves the retry view hidden.
        MainActivity.updateUi(main, true);
        assertTrue(device.settle(() -> main.mainWrapper.isShown() && !main.noticeWrapper.isShown(), 20000));
        assertEquals(List.of("Frankfurt", "Tokyo"), names(AppPrefs.getInstance(device.app).getLocations()));
        // The stored choice New York is no longer listed, so selection falls back to the first
        // remaining location, Frankfurt, in both MainActivity and AppPrefs.
        prefs.edit().putString("KEY_CURRENT_LOCATION", "New York").commit();
        assertEquals("Frankfurt", main.getSelectedLocation());
        assertEquals("Frankfurt", AppPrefs.getInstance(device.app).getSelectedLocation(main.locations).name);
    }

    @Test
    public void fetchErrorsShowRetryWhoseButtonFetchesAgain() {
        MainActivity main = device.launch();
        hostUp(false);
        MainActivity.updateUi(main, false);
        // The condition never holds, so this simply waits the full second for any delayed update.
        device.settle(() -> false, 1000);
        assertTrue(main.mainWrapper.isShown());
        assertEquals(View.GONE, main.retryWrapper.getVisibility());

        MainActivity.updateUi(main, true);
        assertTrue(device.settle(() -> main.retryWrapper.isShown() && !main.mainWrapper.isShown(), 20000));
        hostUp(true);
        main.findViewById(free.blue.internet.proxy.R.id.btn_retry).performClick();
        assertTrue(device.settle(() -> main.mainWrapper.isShown() && !main.retryWrapper.isShown(), 20000));

        // Changing the password on the server makes the app's stored credentials fail, so a forced
        // fetch shows the retry view again.
        device.server.users.values().iterator().next().password = "changed";
        MainActivity.updateUi(main, true);
        assertTrue(device.settle(() -> main.retryWrapper.isShown(), 20000));
    }
}
