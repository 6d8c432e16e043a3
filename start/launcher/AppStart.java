package launcher;

import com.bramevik.supervpnfree.activity.MainActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: launches the app under Robolectric with the API server stand-in, waits until the
 * first screen settles, prints what it shows and writes target/main-screen.png.
 * Run: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -DredirectOutput=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * NATIVE graphics mode makes drawing produce real pixels for the PNG.
     */
    @Test
    public void start() throws Exception {
        Device device = new Device();
        MainActivity main = device.launchToConnectView();
        System.out.println("== main screen\n" + Device.describe(main));
        // The path is relative to the working directory the test runs in.
        File png = new File("target/main-screen.png");
        Device.snapshot(main, png);
        System.out.println("== picture: " + png.getAbsolutePath());
        device.server.stop();
    }
}
