package app.ui;

import com.bramevik.supervpnfree.activity.MainActivity;

/**
 * After a restore was applied: refreshes the main screen from the server.
 */
public class RecoverPostRunnable implements Runnable {
    public final RecoverCallback callback;

    public RecoverPostRunnable(RecoverCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // Passing true asks updateUi for the server refresh that the restore needs.
        MainActivity.updateUi(callback.activity, true);
    }
}
