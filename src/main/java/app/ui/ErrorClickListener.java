/*
 * Handles the connect button in its error state by clearing the state service's error and then
 * starting again.
 */
package app.ui;

import android.view.View;

import com.bramevik.supervpnfree.activity.MainActivity;

/**
 * Connect button after an error: clears the error and connects again.
 */
public class ErrorClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public ErrorClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The state service can be null, for example before it is bound; in that case only the
        // restart happens.
        if (MainActivity.getStateService(activity) != null) {
            MainActivity.getStateService(activity).clearErrorState();
        }
        // The restart runs even when no service was there to clear.
        MainActivity.startVpnOrFakeMode(activity);
    }
}
