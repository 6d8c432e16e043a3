/*
 * Starts a background download of downloadUrl while showing a cancelable horizontal progress
 * dialog. startDownload dismisses any existing dialog, creates a new one and a DownloadTask bound
 * to it, and runs a DownloadRunnable on a new thread. The no-argument Handler binds to the
 * constructing thread's Looper, so this object must be built on a thread that has one.
 */
package app.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;

import free.blue.internet.proxy.R;

import java.io.Closeable;

public class UpdateDownloader {
    public Activity activity;
    public String downloadUrl;
    public ProgressDialog progressDialog;
    public DownloadTask downloadTask = null;
    public Handler handler = new Handler();

    public UpdateDownloader(Activity activity, String downloadUrl) {
        this.activity = activity;
        this.downloadUrl = downloadUrl;
    }

    public void startDownload() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(activity);
        downloadTask = new DownloadTask(this, progressDialog, null);
        progressDialog.setMessage(activity.getString(R.string.downloading));
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DownloadCancelListener(this));
        progressDialog.show();
        new Thread(new DownloadRunnable(this)).start();
    }

    /**
     * Closes the resource if it is non-null and only logs a failure, so cleanup never throws to
     * the caller.
     */
    public final void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
