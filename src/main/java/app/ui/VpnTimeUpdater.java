/*
 * Runnable that refreshes MainActivity's remaining-time label and reschedules itself on the
 * activity's handler every 200 ms.
 */
package app.ui;

import app.util.SystemClock;

import com.bramevik.supervpnfree.activity.MainActivity;

import free.blue.internet.proxy.R;

public class VpnTimeUpdater implements Runnable {

    public final MainActivity activity;

    public VpnTimeUpdater(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        // Remaining time is the limit minus the time elapsed since start, in
        // SystemClock.currentTime units; for example, a limit of 3600000 with a start 1000000
        // units ago leaves 2600000. At zero or below the label is left unchanged, yet the runnable
        // still reposts itself, so the loop continues until it is removed from that handler.
        long remainTime = MainActivity.getTimeLimit(activity) - (SystemClock.currentTime() - MainActivity.getStartTime(activity));

        if (remainTime > 0) {
            MainActivity.getTimeLeftView(activity).setText(SystemClock.formatTimeLeft(remainTime, activity.getResources().getString(R.string.time_left_day)));
        }

        MainActivity.getHandler(activity).postDelayed(this, 200);
    }
}
