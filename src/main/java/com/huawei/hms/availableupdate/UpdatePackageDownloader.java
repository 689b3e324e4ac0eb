/*
 * Downloads an update package into a local file, resumes from saved progress where it can, and
 * reports each outcome to a listener as a numeric status. download() checks the request, storage
 * state and free space, then calls performDownload(). performDownload() chooses a fresh or resumed
 * write, runs the transfer and verifies the hash. Progress flows from the writing stream through
 * the shared DownloadInfo into dispatchProgress(), which reads the listener and downloadFile
 * fields that download() sets.
 */
package com.huawei.hms.availableupdate;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import apkmanager.stringen.v1.H391b5708;

import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.update.provider.UpdateProvider;
import com.huawei.hms.utils.Checker;
import com.huawei.hms.utils.FileUtil;
import com.huawei.hms.utils.IOUtils;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * 更新包下载器，负责从远程服务器下载更新包并计算下载进度。
 *
 */
public class UpdatePackageDownloader implements UpdateDownloader {
    public final Context context;

    /**
     * Shared progress record: performDownload() restores and resets it, and the progress stream
     * updates it on each report.
     */
    public final DownloadInfo downloadProgress;

    public final DownloadConnection httpClient;

    /**
     * Receives status callbacks; download() sets it and cancel() clears it, after which
     * dispatchProgress() drops events.
     */
    public DownloadListener listener;

    /**
     * Resolved in download(); it is null before that, and every status callback passes it along.
     */
    public File downloadFile;

    /**
     * 构造函数。
     *
     * @param ctx Context
     */
    public UpdatePackageDownloader(Context ctx) {
        // Only the application context is kept, so ctx must be non-null.
        Context appCtx = ctx.getApplicationContext();
        this.context = appCtx;

        // 初始化下载引擎
        httpClient = new HttpsStreamDownloader();
        downloadProgress = new DownloadInfo();
    }

    @Override
    public void cancel() {
        HMSLog.i(H391b5708._se_v1("").intern(), H391b5708._se_v1("").intern());
        // The listener is cleared before the client is cancelled, so a status raised while the
        // transfer stops reaches no listener.
        setListener(null);
        httpClient.cancel();
    }

    /**
     * Shares its lock with setListener(), so a listener swap and a callback run one at a time.
     */
    public final synchronized void dispatchProgress(int status, int progress, int size) {
        if (listener != null) {
            listener.onDownloadStatus(status, progress, size, downloadFile);
        }
    }

    public final PreallocatedFileOutputStream openProgressStream(File file, int size, final String identifier) throws IOException {
        // Each write also advances the shared progress and reports status 2100, limited by time.
        return new PreallocatedFileOutputStream(file, size) {
            // Starts from the count DownloadInfo holds when the stream opens, so after a resume
            // seek the count continues from the saved offset.
            public int downloaded = downloadProgress.getDownloaded();

            // Starts at 0, so the first write always reports.
            public long lastReportTime;

            @Override
            public void write(byte[] bytes, int offset, int byteCount) throws IOException {
                super.write(bytes, offset, byteCount);
                downloaded += byteCount;
                // 超过200MB后不再上报进度
                if (downloaded > 200 * 1024 * 1024) {
                    return;
                }
                long now = System.currentTimeMillis();
                // Reports at most once a second: writes 400 ms apart report on the first and
                // third.
                if (Math.abs(now - lastReportTime) > 1000) {
                    lastReportTime = now;
                    reportProgress(downloaded);
                }
                // The final count is reported even inside the one-second window, unless the 200 MB
                // cutoff returned first.
                if (downloaded == size) {
                    reportProgress(downloaded);
                }
            }

            public final void reportProgress(int downloaded) {
                downloadProgress.updateProgress(getContext(), downloaded, identifier);
                dispatchProgress(2100, downloaded, size);
            }
        };
    }

    public final synchronized void setListener(DownloadListener newListener) {
        this.listener = newListener;
    }

    @Override
    public void download(DownloadListener downloadListener, DownloadRequest downloadRequest) {
        Checker.checkNonNull(downloadListener, H391b5708._se_v1("").intern());
        final String tag = H391b5708._se_v1("").intern();
        HMSLog.i(tag, H391b5708._se_v1("").intern());
        // The listener is set before validation, so each early failure below can report its
        // status.
        setListener(downloadListener);

        if (downloadRequest == null || !downloadRequest.isValid()) {
            HMSLog.e(tag, H391b5708._se_v1("").intern());
            dispatchProgress(2201, 0, 0);
            return;
        }

        String state = Environment.getExternalStorageState();
        if (!H391b5708._se_v1("").intern().equals(state)) {
            HMSLog.e(tag, H391b5708._se_v1("").intern());
            dispatchProgress(2204, 0, 0);
            return;
        }

        // The request name is the key for saved progress and the base of the local file name.
        String md5 = downloadRequest.name;
        if (TextUtils.isEmpty(md5)) {
            HMSLog.e(tag, H391b5708._se_v1("").intern());
            dispatchProgress(2201, 0, 0);
            return;
        }
        downloadFile = UpdateProvider.getLocalFile(context, md5 + H391b5708._se_v1("").intern());
        if (downloadFile == null) {
            HMSLog.e(tag, H391b5708._se_v1("").intern());
            dispatchProgress(2204, 0, 0);
            return;
        }
        File updatePackage = downloadFile.getParentFile();
        // Proceeds when the directory is created now or already exists.
        if (updatePackage != null && (updatePackage.mkdirs() || updatePackage.isDirectory())) {
            // 可用空间需至少为安装包大小的三倍
            if ((updatePackage.getUsableSpace() < downloadRequest.size * 3)) {
                // For example, a 50 MB package with less than 150 MB usable reports 2203.
                HMSLog.e(tag, H391b5708._se_v1("").intern());
                dispatchProgress(2203, 0, 0);
                return;
            }
        } else {
            HMSLog.e(tag, H391b5708._se_v1("").intern());
            dispatchProgress(2201, 0, 0);
            return;
        }
        try {
            performDownload(downloadRequest);
        } catch (DownloadCancelledException ignored) {
            HMSLog.w(tag, H391b5708._se_v1("").intern());
            // Cancellation ends as status 2101 and is not rethrown.
            dispatchProgress(2101, 0, 0);
        }
    }

    public Context getContext() {
        return context;
    }

    public void performDownload(DownloadRequest request) throws DownloadCancelledException {
        String tag = H391b5708._se_v1("").intern();
        HMSLog.i(tag, H391b5708._se_v1("").intern());
        PreallocatedFileOutputStream out = null;
        try {
            String md5 = request.name;
            if (TextUtils.isEmpty(md5)) {
                HMSLog.e(tag, H391b5708._se_v1("").intern());
                dispatchProgress(2201, 0, 0);
                return;
            }

            // Loads the saved progress for this name; matches() then decides whether it belongs to
            // the same url, size and hash.
            downloadProgress.restore(getContext(), md5);
            boolean proceed = downloadProgress.matches(request.url, request.size, request.hash);
            if (proceed) {
                // When the counter equals getVersionCode(), the file counts as complete: a passing
                // hash finishes with 2000 without a transfer, and a failing one resets the record
                // and starts over.
                if (downloadProgress.getDownloaded() == downloadProgress.getVersionCode()) {
                    boolean valid = FileUtil.verifyHash(request.hash, downloadFile);
                    if (valid) {
                        dispatchProgress(2000, 0, 0);
                        return;
                    }
                    downloadProgress.initialize(request.url, request.size, request.hash);
                    out = openProgressStream(downloadFile, request.size, md5);
                } else {
                    // 从已下载的位置继续写入
                    out = openProgressStream(downloadFile, request.size, md5);
                    out.seek(downloadProgress.getDownloaded());
                }
            } else {
                // With no matching record, progress is reset and writing starts from the
                // beginning.
                downloadProgress.initialize(request.url, request.size, request.hash);
                out = openProgressStream(downloadFile, request.size, md5);
            }

            // Passes the current offset and getVersionCode() to the client, which writes into out.
            int code = httpClient.download(request.url, out, downloadProgress.getDownloaded(), downloadProgress.getVersionCode(), context);
            switch (code) {
                // Full and partial responses both end with a hash check: 2202 on a mismatch, 2000
                // on a match.
                case HttpURLConnection.HTTP_OK:
                case HttpURLConnection.HTTP_PARTIAL: {
                    boolean valid = FileUtil.verifyHash(request.hash, downloadFile);
                    if (!valid) {
                        dispatchProgress(2202, 0, 0);
                        return;
                    }
                    dispatchProgress(2000, 0, 0);
                    return;
                }
                default: {
                    // Any other HTTP code is logged and reported as 2201.
                    HMSLog.e(tag, H391b5708._se_v1("").intern() + code);
                    dispatchProgress(2201, 0, 0);
                    break;
                }
            }

        } catch (IOException e) {
            // I/O failures while opening, seeking or downloading map to 2201.
            HMSLog.e(tag, H391b5708._se_v1("").intern() + e.getMessage());
            dispatchProgress(2201, 0, 0);
        } finally {
            // Runs on every exit, including the early returns, so both close calls always happen.
            httpClient.close();
            IOUtils.closeQuietly(out);
        }
    }
}
