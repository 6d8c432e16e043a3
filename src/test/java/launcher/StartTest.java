/*
 * Checks a first run: launching to the connect view leaves a user saved in the app settings, the
 * splash hidden, the location and connect views shown and the button labelled Connect.
 */
package launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import app.model.AppPrefs;

import com.bramevik.supervpnfree.activity.MainActivity;
import com.bramevik.supervpnfree.activity.ui.BtnConnectSuper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstRunRegistersAndShowsTheMainScreen() {
        Device device = new Device();
        MainActivity main = device.launchToConnectView();
        assertNotNull(AppPrefs.getInstance(device.app).getUser());
        assertEquals(View.GONE, main.splashView.getVisibility());
        assertTrue(main.selectLocationWrapper.isShown());
        assertTrue(main.connectWrapper.isShown());
        assertEquals("Connect", ((BtnConnectSuper) main.connectButton).connectButton.getText().toString());
        // The server is stopped here since the class has no tearDown.
        device.server.stop();
    }
}
