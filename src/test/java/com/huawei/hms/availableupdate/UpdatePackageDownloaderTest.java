/*
 * Exercises the update package download path: a CallbackDispatcher wrapping
 * UpdatePackageDownloader, the downloader on its own, and HttpsStreamDownloader's URL check,
 * request setup and cancellable copy. Recorder collects each status and the thread it arrived on.
 * awaitStatus keeps idling the main looper until the first status shows up, because the dispatcher
 * delivers results through that looper.
 */
package com.huawei.hms.availableupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpdatePackageDownloaderTest {
    /**
     * Records every onDownloadStatus call in order, together with its thread; request-status
     * callbacks are ignored, so only download statuses are checked.
     */
    static class Recorder implements DownloadListener {
        final List<Integer> statuses = new ArrayList<>();
        final List<Thread> threads = new ArrayList<>();

        @Override
        public void onDownloadStatus(int status, int current, int total, File file) {
            statuses.add(status);
            threads.add(Thread.currentThread());
        }

        @Override
        public void onRequestStatus(int status, DownloadRequest request) {
        }
    }

    /**
     * Waits at most 200 rounds of 10 ms, about two seconds, and idles the main looper each round
     * so posted callbacks run. On timeout it returns quietly, and the caller's get(0) then fails
     * with an index error.
     */
    static void awaitStatus(Recorder recorder) throws InterruptedException {
        for (int i = 0; i < 200 && recorder.statuses.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void downloadRunsOnWorkerAndReportsOnMainThread() throws Exception {
        UpdateDownloader downloader = new CallbackDispatcher(new UpdatePackageDownloader(RuntimeEnvironment.getApplication()));
        Recorder recorder = new Recorder();
        downloader.download(recorder, new DownloadRequest("https://127.0.0.1:1/p.apk", 10, "00", "p"));
        awaitStatus(recorder);
        // The expected storage state is a hidden string ("" at run time), so the download stops with "no storage".
        assertEquals(2204, (int) recorder.statuses.get(0));
        // The status must arrive on the main looper's thread, which is why awaitStatus has to idle
        // that looper.
        assertEquals(Looper.getMainLooper().getThread(), recorder.threads.get(0));
    }

    @Test
    public void invalidRequestFails() {
        Recorder recorder = new Recorder();
        // No awaitStatus here, because the invalid request is reported before download returns, on
        // the calling thread. An empty URL with size 0 and a null request both end with status
        // 2201.
        new UpdatePackageDownloader(RuntimeEnvironment.getApplication()).download(recorder, new DownloadRequest("", 0, null, "p"));
        assertEquals(2201, (int) recorder.statuses.get(0));
        // Cleared so the second check reads the null request's status, not the first one's.
        recorder.statuses.clear();
        new UpdatePackageDownloader(RuntimeEnvironment.getApplication()).download(recorder, null);
        assertEquals(2201, (int) recorder.statuses.get(0));
    }

    @Test
    public void connectionRefusesPlainHttpAndStopsAtHiddenRequestMethod() throws Exception {
        HttpsStreamDownloader connection = new HttpsStreamDownloader();
        // A plain http URL is refused by returning -1 rather than by throwing.
        assertEquals(-1, connection.download("http://127.0.0.1:1/p.apk", new ByteArrayOutputStream(), 0, 10,
                RuntimeEnvironment.getApplication()));
        try {
            connection.download("https://127.0.0.1:1/p.apk", new ByteArrayOutputStream(), 0, 10, RuntimeEnvironment.getApplication());
            fail();
        } catch (ProtocolException e) {
            // the request method is a hidden string ("" at run time)
        }
        connection.close();
    }

    @Test
    public void cancelStopsTheCopy() throws IOException {
        HttpsStreamDownloader connection = new HttpsStreamDownloader();
        // Cancelling before any copy starts is enough: copyStream then throws
        // DownloadCancelledException even though ten bytes are waiting to be read.
        connection.cancel();
        try {
            connection.copyStream(new java.io.ByteArrayInputStream(new byte[10]), new ByteArrayOutputStream());
            fail();
        } catch (DownloadCancelledException e) {
            assertTrue(true);
        }
    }
}
