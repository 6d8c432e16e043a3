package app.ui;

import android.view.View;

/**
 * The main screen's retry button: fetches the locations again, with the loading view.
 */
public class RetryClickListener implements View.OnClickListener {
    public final ConfigCallback callback;

    public RetryClickListener(ConfigCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        // true keeps the loading view up during the new fetch.
        callback.activity.fetchLocations(true);
    }
}
