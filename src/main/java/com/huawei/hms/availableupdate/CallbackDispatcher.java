/*
 * Adapts another UpdateDownloader so that download starts on a background thread and listener
 * callbacks arrive on the main thread. download queues work on the shared executor, which calls
 * the delegate with the listener wrapped by toMainThread. Each callback is then re-posted to the
 * main looper.
 */
package com.huawei.hms.availableupdate;

import android.os.Handler;
import android.os.Looper;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.utils.Checker;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class CallbackDispatcher implements UpdateDownloader {
    /**
     * Static and single-threaded, so downloads from every dispatcher instance run one after
     * another. A second download waits until the delegate's previous download call returns.
     */
    public static final Executor executor = Executors.newSingleThreadExecutor();
    public final UpdateDownloader delegate;

    public CallbackDispatcher(UpdateDownloader delegateValue) {
        // Fails at construction on a null delegate rather than later on the executor thread.
        Checker.checkNonNull(delegateValue, StringDecoder._se_v1("").intern());
        this.delegate = delegateValue;
    }

    public static UpdateDownloader getDelegate(CallbackDispatcher dispatcher) {
        return dispatcher.delegate;
    }

    public static DownloadListener wrapCallback(DownloadListener listener) {
        return toMainThread(listener);
    }

    /* Wraps the listener so that its callbacks run on the main thread. */
    public static DownloadListener toMainThread(final DownloadListener listener) {
        return new DownloadListener() {
            @Override // com.huawei.hms.availableupdate.DownloadListener
            public void onDownloadStatus(final int status, final int current, final int total, final File file) {
                // Callback arguments are captured as finals and replayed unchanged. Posts from one
                // thread reach the main thread in the order they were made.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        listener.onDownloadStatus(status, current, total, file);
                    }
                });
            }

            @Override // com.huawei.hms.availableupdate.DownloadListener
            public void onRequestStatus(final int status, final DownloadRequest downloadRequest) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        listener.onRequestStatus(status, downloadRequest);
                    }
                });
            }
        };
    }

    @Override // com.huawei.hms.availableupdate.UpdateDownloader
    public void cancel() {
        // Runs on the caller's thread instead of the executor. It therefore reaches the delegate
        // even while a queued download is still running.
        this.delegate.cancel();
    }

    @Override // com.huawei.hms.availableupdate.UpdateDownloader
    public void download(final DownloadListener listener, final DownloadRequest requestInfo) {
        executor.execute(new Runnable() {
            public void run() {
                CallbackDispatcher.getDelegate(CallbackDispatcher.this).download(CallbackDispatcher.wrapCallback(listener), requestInfo);
            }
        });
    }
}
