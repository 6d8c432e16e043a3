/*
 * Opens the activity notice's target URL in response to the notice dialog's button.
 */
package app.ui;

import android.content.DialogInterface;

import com.bramevik.supervpnfree.activity.MainActivity;

/**
 * Button of the activity notice: opens the notice's target URL.
 */
public class NoticeOpenListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final String url;

    public NoticeOpenListener(MainActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismisses the dialog first so that it is not left open behind whatever openUrl shows.
        dialog.dismiss();
        activity.openUrl(url);
    }
}
