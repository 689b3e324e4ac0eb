/*
 * Runs the HTTP fetch on a fresh thread for each download() call and records progress in a
 * volatile status field. stop() only flips the status to PAUSED; the worker notices at its next
 * buffer and returns. Each start records its thread as the worker. A thread that is no longer the
 * worker writes no more bytes and leaves the status alone, so a restart cannot be overwritten by
 * the thread it replaced.
 */
package com.tencent.bugly.beta.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Downloads the upgrade package over HTTP into its file on a thread of its own; it can be stopped and started again. */
public class DownloadTask {
    public static final int INIT = 0;
    public static final int COMPLETE = 1;
    public static final int DOWNLOADING = 2;
    public static final int PAUSED = 3;
    public static final int FAILED = 4;

    private final String downloadUrl;
    private final File saveFile;
    private final String md5;
    /**
     * Read from other threads without locking, hence volatile; the changes to DOWNLOADING,
     * COMPLETE and FAILED happen under the instance lock.
     */
    private volatile int status = INIT;
    private volatile Thread worker;

    public DownloadTask(String downloadUrl, File saveFile, String md5) {
        this.downloadUrl = downloadUrl;
        this.saveFile = saveFile;
        this.md5 = md5;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public int getStatus() {
        return status;
    }

    public File getSaveFile() {
        return saveFile;
    }

    public String getMD5() {
        return md5;
    }

    public void download() {
        Thread thread = new Thread(this::fetch, "bugly-download");
        // Status and worker change together under the lock, so the old worker's check in the loop
        // sees both and stops.
        synchronized (this) {
            status = DOWNLOADING;
            worker = thread;
        }
        thread.start();
    }

    public void stop() {
        if (status == DOWNLOADING) {
            status = PAUSED;
        }
    }

    private void fetch() {
        // A thread that was replaced before it even began returns at once.
        if (status != DOWNLOADING || worker != Thread.currentThread()) {
            return;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(downloadUrl).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // The file is opened without append, so a download started again after a pause writes
            // it from the first byte.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(saveFile)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    synchronized (this) {
                        // Checked for every buffer under the lock, so no write follows a pause or
                        // a newer start.
                        if (status != DOWNLOADING || worker != Thread.currentThread()) {
                            return;
                        }
                        out.write(buffer, 0, read);
                    }
                }
            }
            synchronized (this) {
                if (worker == Thread.currentThread()) {
                    status = COMPLETE;
                }
            }
        } catch (Exception e) {
            // A failure marks FAILED only for the current worker, so a replaced thread's error
            // leaves the newer download's status alone.
            synchronized (this) {
                if (worker == Thread.currentThread()) {
                    status = FAILED;
                }
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
