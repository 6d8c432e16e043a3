/*
 * Polls every 150 ms on the activity's handler until the splash time is up, then ends the splash;
 * a destroyed activity stops the polling.
 */
package app.ui;

import java.util.Calendar;

import com.bramevik.supervpnfree.activity.MainActivity;

/**
 * Ends the splash once splashDuration has passed since splashStartTime, checking every 150 ms.
 */
public class SplashTimeoutTask implements Runnable {
    public final MainActivity activity;

    public SplashTimeoutTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.destroyed) {
            return;
        }
        // E.g. start 1000, duration 2000: 2999 reposts, 3000 finishes.
        if (Calendar.getInstance().getTimeInMillis() >= activity.splashStartTime + activity.splashDuration) {
            MainActivity.finishSplash(activity);
        } else {
            activity.handler.postDelayed(this, 150);
        }
    }
}
