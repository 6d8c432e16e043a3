/*
 * Cancels the running download when the download dialog is cancelled.
 */
package app.ui;

import android.content.DialogInterface;

/**
 * Back on the download dialog cancels the download.
 */
public class DownloadCancelListener implements DialogInterface.OnCancelListener {
    public final UpdateDownloader downloader;

    public DownloadCancelListener(UpdateDownloader downloader) {
        this.downloader = downloader;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // downloadTask may not exist yet. cancel only sets a flag, which the download loop checks
        // after its next read.
        if (downloader.downloadTask != null) {
            downloader.downloadTask.cancel();
        }
    }
}
