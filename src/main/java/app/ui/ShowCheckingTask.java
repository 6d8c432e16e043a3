package app.ui;

import android.view.View;

import com.bramevik.supervpnfree.activity.MainActivity;

/**
 * Puts the checking screen in its running state: the checking text shown, the continue button
 * hidden until the checking time is over.
 */
public class ShowCheckingTask implements Runnable {
    public final MainActivity activity;

    public ShowCheckingTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.checkingView.setVisibility(View.VISIBLE);
        // GONE frees the button's space; it stays hidden until the checking time is over.
        activity.checkingContinueView.setVisibility(View.GONE);
    }
}
