package app.vpn.core.ui;

import com.bramevik.supervpnfree.activity.MainActivity;

/**
 * Ends the fake mode's simulated wait: the service then reports connected (no tunnel).
 */
public class FakeConnectTask implements Runnable {
    public final MainActivity activity;

    public FakeConnectTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Runs once the delay it was posted with has passed, which is the simulated wait.
        activity.startFakeMode();
    }
}
