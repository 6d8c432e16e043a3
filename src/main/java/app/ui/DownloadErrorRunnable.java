/*
 * Reports a failed download: it dismisses the downloader's dialog if one is showing, clears that
 * reference, and shows a long error toast on the downloader's activity.
 */
package app.ui;

import android.widget.Toast;

import free.blue.internet.proxy.R;

public class DownloadErrorRunnable implements Runnable {
    public final DownloadRunnable owner;

    public DownloadErrorRunnable(DownloadRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.downloader.progressDialog != null) {
            owner.downloader.progressDialog.dismiss();
            owner.downloader.progressDialog = null;
        }
        Toast.makeText(owner.downloader.activity, R.string.download_error, Toast.LENGTH_LONG).show();
    }
}
