/*
 * Downloads a file over HTTPS into a subdirectory of the application cache and reports progress
 * and outcome through a handler. doInBackground registers the task with TaskManager, then saveFile
 * opens a stream on the target file and download copies the response into it in 8192-byte chunks.
 * Each report is a fresh DownloadInfo posted as a message whose what code is the state: 2
 * progress, 3 cancelled, 4 verified, 5 failed. ProgressHandler turns each one into an intent for
 * ListenerHub and, on 4, also starts the installer. A failed or cancelled download deletes the
 * whole cache subdirectory.
 */
package com.huawei.updatesdk.download;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.listener.ListenerHub;
import com.huawei.updatesdk.task.TaskManager;
import com.huawei.updatesdk.base.framework.app.ApplicationWrapper;
import com.huawei.updatesdk.a.b.b.SafeIntent;
import com.huawei.updatesdk.log.UpdateLog;
import com.huawei.updatesdk.strings.FileUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.net.ssl.HttpsURLConnection;

public class DownloadTask extends AsyncTask<Void, Void, Void> {
    private HttpsURLConnection connection;
    private boolean isCancelled = false;
    private DownloadInfo mDownloadInfo;
    /**
     * Built with the no-argument Handler constructor when the task is created, so messages are
     * handled on the looper of the thread that constructed the task; detachHandler sets it to
     * null.
     */
    private Handler mHandler = new ProgressHandler();
    private String savePath;

    public static class ProgressHandler extends Handler {
        private ProgressHandler() {
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // Messages without a DownloadInfo payload are ignored, whatever their state code.
            if (message.obj instanceof DownloadInfo) {
                DownloadInfo downloadInfo = (DownloadInfo) message.obj;
                Intent intent = new Intent();
                SafeIntent safeIntent = SafeIntent.wrap(intent);
                long total;
                long downloaded;
                switch (message.what) {
                    case 2:
                        total = downloadInfo.getTotal();
                        intent.putExtra(StringDecoder._se_v1("").intern(), total);
                        downloaded = downloadInfo.getDownloaded();
                        intent.putExtra(StringDecoder._se_v1("").intern(), downloaded);
                        ListenerHub.getInstance().notifyProgress(safeIntent);
                        return;
                    case 4:
                        InstallLauncher.launchInstaller(ApplicationWrapper.getInstance().getContext(), getCacheDir() + StringDecoder._se_v1("").intern(), downloadInfo.getFileName());
                        // the final state is reported as for the other end states
                    case 3:
                    case 5:
                        Bundle bundle = new Bundle();
                        // The state code in the bundle is what separates the cancelled, failed and
                        // verified outcomes, since all of them reach the listener through
                        // notifyFailed.
                        bundle.putInt(StringDecoder._se_v1("").intern(), message.what);
                        intent.putExtras(bundle);
                        ListenerHub.getInstance().notifyFailed(safeIntent);
                        return;
                    default:
                        return;
                }
            }
        }
    }

    public DownloadTask(DownloadInfo downloadInfo) {
        this.mDownloadInfo = downloadInfo;
        // Without a file name, savePath stays null and every state message then carries a null
        // file name.
        if (!TextUtils.isEmpty(downloadInfo.getFileName())) {
            this.savePath = downloadInfo.getFileName();
        }
    }

    private void disconnect2() {
        HttpsURLConnection urlConnection = this.connection;
        if (urlConnection != null) {
            urlConnection.disconnect();
        }
    }

    /**
     * Returns the cache subdirectory path, creating it if needed, or an empty string when the
     * application reports no cache directory or the directory cannot be created.
     */
    private static String ensureCacheDir() {
        String cacheDir = ApplicationWrapper.getInstance().getCacheDir();
        if (TextUtils.isEmpty(cacheDir)) {
            return "";
        }
        cacheDir = cacheDir + StringDecoder._se_v1("").intern();
        File file = new File(cacheDir);
        if (file.exists() || file.mkdirs()) {
            return cacheDir;
        }
        return "";
    }

    @Override
    public Void doInBackground(Void... params) {
        // The task is registered before downloading; download removes it again in its finally
        // block, whatever the outcome.
        TaskManager.addTask(this);
        saveFile(this.mDownloadInfo, ensureCacheDir());
        return null;
    }

    /**
     * Does nothing when the info is null or has no URL, so no state message at all is posted in
     * that case.
     */
    private void saveFile(DownloadInfo downloadInfo, String dir) {
        String closeError = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
        if (downloadInfo != null && !TextUtils.isEmpty(downloadInfo.getUrl())) {
            String filePath = dir + StringDecoder._se_v1("").intern();
            File file = new File(filePath);
            FileOutputStream stream = null;
            try {
                stream = new FileOutputStream(file);
                // a failed download leaves no partial files behind
                if (!download(downloadInfo, stream, filePath)) {
                    // The whole cache subdirectory is removed, not just this file.
                    FileUtils.deleteRecursively(new File(ensureCacheDir()));
                }
            } catch (FileNotFoundException e) {
                UpdateLog.logError(tag, StringDecoder._se_v1("").intern() + e.toString());
            } catch (Exception e) {
                UpdateLog.logError(tag, StringDecoder._se_v1("").intern() + e.toString());
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        UpdateLog.logError(tag, closeError);
                    }
                }
            }
        }
    }

    private void closeStreams(InputStream inputStream, OutputStream outputStream) {
        String tag = StringDecoder._se_v1("").intern();
        String prefix = StringDecoder._se_v1("").intern();
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                UpdateLog.logError(tag, prefix + e.toString());
            }
        }
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                UpdateLog.logError(tag, prefix + e.toString());
            }
        }
    }

    private boolean download(DownloadInfo downloadInfo, OutputStream outputStream, String filePath) {
        boolean success = false;
        BufferedInputStream input = null;
        BufferedOutputStream output = null;
        // Stays -1 if the download fails before the response status is accepted, and that is the
        // total the final failure message then reports.
        long total = -1L;
        int downloaded = 0;
        try {
            HttpsURLConnection urlConnection = NetworkHelper.getInstance().openConnection(downloadInfo.getUrl());
            this.connection = urlConnection;
            // Early returns still run the finally block, so a missing connection or an unaccepted
            // status is reported as state 5, or as 3 after a cancel.
            if (urlConnection == null) {
                return false;
            }
            urlConnection.connect();
            int responseCode = this.connection.getResponseCode();
            if (200 != responseCode && 206 != responseCode) {
                return false;
            }
            total = downloadInfo.getTotal();
            input = new BufferedInputStream(this.connection.getInputStream(), 8192);
            output = new BufferedOutputStream(outputStream, 8192);
            byte[] buffer = new byte[8192];
            long lastNotifyTime = 0L;
            while (true) {
                int read = input.read(buffer);
                if (read == -1) {
                    break;
                }
                output.write(buffer, 0, read);
                downloaded += read;
                // progress is reported at most once a second
                if (Math.abs(System.currentTimeMillis() - lastNotifyTime) > 1000L) {
                    lastNotifyTime = System.currentTimeMillis();
                    // A chunk that brings the count exactly to total posts no progress, leaving
                    // that moment to the end-state message; with a total of 8192 and one full
                    // 8192-byte read, no state 2 message is sent at all.
                    if (downloaded != total) {
                        postProgress(downloaded, total, this.savePath, 2);
                    }
                }
            }
            // Closing flushes the buffered bytes into the file before it is hashed, and clearing
            // the references stops the finally block from closing them a second time.
            closeStreams(input, output);
            input = null;
            output = null;
            // complete length and a matching file hash mean success
            success = downloaded == total && total > 0L && !TextUtils.isEmpty(downloadInfo.getHash())
                    && downloadInfo.getHash().equalsIgnoreCase(FileUtils.digestFile(filePath, StringDecoder._se_v1("").intern()));
            if (success) {
                // State 4 makes the handler launch the installer for the saved file.
                postProgress(downloaded, total, this.savePath, 4);
            }
            return success;
        } catch (Exception e) {
            String tag = StringDecoder._se_v1("").intern();
            UpdateLog.logError(tag, StringDecoder._se_v1("").intern() + e.toString());
            return false;
        } finally {
            if (!success) {
                // The cancel flag, which cancelDownload sets before disconnecting, decides whether
                // any failure, including a thrown exception, is reported as cancelled (3) or
                // failed (5).
                postProgress(downloaded, total, this.savePath, this.isCancelled ? 3 : 5);
            }
            closeStreams(input, output);
            TaskManager.getTasks().remove(this);
            disconnect2();
        }
    }

    public static boolean setCancelled(DownloadTask downloadTask, boolean cancelled) {
        downloadTask.isCancelled = cancelled;
        return cancelled;
    }

    public void cancelDownload() {
        // Disconnecting and deleting run on a new thread, so the caller does not wait for them; if
        // the disconnect makes the read in download throw, its finally block then reports state 3.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // With no connection yet, the cancel flag is left unset, but the cache
                // subdirectory is still deleted.
                if (DownloadTask.this.connection != null) {
                    DownloadTask.setCancelled(DownloadTask.this, true);
                    DownloadTask.this.connection.disconnect();
                }
                String cacheDir = DownloadTask.getCacheDir();
                FileUtils.deleteRecursively(new File(cacheDir));
            }
        }).start();
    }

    public static String getCacheDir() {
        return ensureCacheDir();
    }

    public static HttpsURLConnection getConnection(DownloadTask downloadTask) {
        return downloadTask.connection;
    }

    /**
     * Each message gets its own DownloadInfo snapshot holding only the counts and file name; once
     * the handler is detached, the message is silently dropped.
     */
    private void postProgress(int downloaded, long total, String fileName, int what) {
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setDownloaded(downloaded);
        downloadInfo.setTotal(total);
        downloadInfo.setFileName(fileName);
        Handler handler = this.mHandler;
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(what, downloadInfo));
        }
    }

    /**
     * After this, no further state reaches the listeners, and state 4 no longer launches the
     * installer.
     */
    public void detachHandler() {
        this.mHandler = null;
    }

    @Override
    public void onCancelled() {
        super.onCancelled();
        // Cancelling the AsyncTask routes through cancelDownload, so the connection is dropped and
        // the cache subdirectory cleared.
        cancelDownload();
    }
}
