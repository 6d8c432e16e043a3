/*
 * Polls the clock by re-posting itself to the activity's handler until the checking time is up,
 * then hands over to finishSplash.
 */
package app.ui;

import java.util.Calendar;

import com.bramevik.supervpnfree.activity.MainActivity;

/**
 * Ends the checking screen once checkingDuration has passed since checkingStartTime, checking
 * every 50 ms.
 */
public class CheckingTimeoutTask implements Runnable {
    public final MainActivity activity;

    public CheckingTimeoutTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Once the activity is destroyed, no re-post happens, which ends the chain.
        if (activity.destroyed) {
            return;
        }
        // With a start of 1000 ms and a duration of 3000, the first run at or after 4000 finishes.
        if (Calendar.getInstance().getTimeInMillis() >= activity.checkingStartTime + activity.checkingDuration) {
            MainActivity.finishSplash(activity);
        } else {
            activity.handler.postDelayed(this, 50);
        }
    }
}
