/*
 * Dialog button handler that closes the dialog and then starts a new UpdateDownloader for the held
 * URL; each click builds a fresh downloader.
 */
package app.ui;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * "Update" of the new-version dialog: downloads the new version.
 */
public class UpdateClickListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final String url;

    public UpdateClickListener(Activity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        new UpdateDownloader(activity, url).startDownload();
    }
}
