package app.ui;

import android.app.ProgressDialog;

/**
 * One update download: its progress dialog and a cancelled flag the download loop checks.
 * The third constructor argument is unused (UpdateDownloader passes null).
 */
public class DownloadTask {
    public final UpdateDownloader downloader;
    public final ProgressDialog progressDialog;
    /**
     * volatile because the main thread sets the flag while the download thread reads it between
     * reads.
     */
    public volatile boolean cancelled = false;

    public DownloadTask(UpdateDownloader downloader, ProgressDialog progressDialog, Object unused) {
        this.downloader = downloader;
        this.progressDialog = progressDialog;
    }

    public void cancel() {
        cancelled = true;
    }
}
