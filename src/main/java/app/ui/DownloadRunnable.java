/*
 * Streams the download into a cache file in 8 KB chunks and posts progress changes to the dialog
 * through the downloader's handler. It stops early when the task's cancelled flag is set. On
 * cancel or error the partial file is deleted; on success the dialog is dismissed and a view
 * intent for the APK is started on the handler's thread.
 */
package app.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import free.blue.internet.proxy.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Worker-thread download of downloadUrl to update.apk in the app's external (else internal) cache
 * dir, progress posted to the dialog; on success the installer is opened for the file.
 */
public class DownloadRunnable implements Runnable {
    public final UpdateDownloader downloader;
    public final DownloadTask task;

    public DownloadRunnable(UpdateDownloader downloader) {
        this.downloader = downloader;
        // Captures the task current at construction, so this run keeps checking that task's flag
        // even if downloadTask is replaced.
        this.task = downloader.downloadTask;
    }

    @Override
    public void run() {
        ProgressDialog dialog = task.progressDialog;
        File dir = downloader.activity.getExternalCacheDir();
        // The same fixed name is reused each time, so a new download overwrites the previous file.
        final File file = new File(dir != null ? dir : downloader.activity.getCacheDir(), "update.apk");
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            connection = (HttpURLConnection) new URL(downloader.downloadUrl).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                // Thrown into the catch below, so a bad status takes the same error path as a
                // network failure.
                throw new java.io.IOException("HTTP " + connection.getResponseCode());
            }
            // getContentLength is -1 when the server sends no length.
            final long total = connection.getContentLength();
            in = connection.getInputStream();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            long done = 0;
            int lastPercent = -1;
            int n;
            while ((n = in.read(buffer)) != -1) {
                // Checked after each read, so a cancel stops at most one chunk late, before that
                // chunk is written.
                if (task.cancelled) {
                    break;
                }
                out.write(buffer, 0, n);
                done += n;
                // With total 200000 and done 100000, percent is 50. With no length it stays -1 and
                // the dialog is left as it is.
                final int percent = total > 0 ? (int) (done * 100 / total) : -1;
                // Posts only when the whole percent changes, about 100 posts rather than one per
                // chunk.
                if (percent != lastPercent) {
                    lastPercent = percent;
                    downloader.handler.post(() -> {
                        if (percent >= 0) {
                            dialog.setIndeterminate(false);
                            dialog.setMax(100);
                            dialog.setProgress(percent);
                        }
                    });
                }
            }
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
            // The error is shown only for a download not already cancelled, so a cancel that
            // breaks the stream shows no error.
            if (!task.cancelled) {
                downloader.handler.post(new DownloadErrorRunnable(this));
            }
            // Marking the task cancelled makes the code below delete the partial file and skip the
            // installer.
            task.cancelled = true;
        } finally {
            downloader.closeQuietly(in);
            downloader.closeQuietly(out);
            if (connection != null) {
                connection.disconnect();
            }
        }
        if (task.cancelled) {
            file.delete();
            return;
        }
        downloader.handler.post(() -> {
            dialog.dismiss();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                downloader.activity.startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(downloader.activity, R.string.download_error, Toast.LENGTH_LONG).show();
            }
        });
    }
}
