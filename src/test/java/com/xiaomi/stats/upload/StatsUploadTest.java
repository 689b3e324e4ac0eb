/*
 * Drives the stats pipeline through StatsManager's singleton. Records handed to StatsUploader are
 * queued on the manager's executor and held in pendingEvents or pendingCounts until a timed flush
 * writes them to cache files under the external files directory. A catch-up pass posts oversized
 * cache files to the upload URL kept in settings. Tests move the main looper's clock forward and
 * then drain the executor, so work a timer hands on has run before anything is checked.
 */
package com.xiaomi.stats.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.xiaomi.a.c.c;
import com.xiaomi.cache.CacheManager;
import com.xiaomi.push.aq;
import com.xiaomi.stats.model.CountRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StatsUploadTest {
    private Application app;
    private StatsManager manager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        manager = StatsManager.getInstance(app);
    }

    private void drainExecutor() throws Exception {
        // Blocks, up to ten seconds, on an empty task submitted behind the work already queued; a
        // timeout fails the test.
        manager.executor.submit(() -> { }).get(10, TimeUnit.SECONDS);
    }

    private void advance(int seconds) throws Exception {
        // Runs the main-looper tasks that fall due within the given seconds of simulated time,
        // then drains the executor for the work those tasks handed on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        drainExecutor();
    }

    @Test
    public void eventFromStartIsQueuedThenFlushedToItsCacheFileWhereTheHiddenFileModeStopsIt() throws Exception {
        // The manager starts with its default processors and with events switched on.
        assertTrue(manager.eventProcessor instanceof c);
        assertTrue(manager.countProcessor instanceof CacheManager);
        assertTrue(manager.getConfig().eventFlag);

        StatsUploader.uploadEvent(app, manager.newEvent("hello"));
        drainExecutor();
        // The event is queued under the key "1000".
        assertEquals(1, manager.pendingEvents.get("1000").size());

        // Ten seconds on, the timed flush has emptied the queue.
        advance(10);
        assertTrue(manager.pendingEvents.isEmpty());
        // The records go to <external files>/<event type><n>; the lock file has the same name (hidden suffix), and
        // RandomAccessFile refuses the hidden "" mode, so the file stays empty.
        File cacheFile = new File(app.getExternalFilesDir(""), "10000");
        assertTrue(cacheFile.exists());
        assertEquals(0, cacheFile.length());
    }

    @Test
    public void countsOfOneKeyAreMergedAndFlushedAtOnceWhenTheirDurationsReachTen() throws Exception {
        // The same key twice: durations 4 + 6 reach 10 and sizes 7 + 7 give 14, and reaching 10
        // flushes at once, with no clock advance.
        CountRecord first = count(4);
        StatsUploader.uploadCount(app, first);
        drainExecutor();
        // Pending counts are nested maps; the one record sits in the first inner map.
        assertEquals(4, ((CountRecord) manager.pendingCounts.values().iterator().next().values().iterator().next()).durationMs);

        CountRecord second = count(6);
        StatsUploader.uploadCount(app, second);
        drainExecutor();
        assertEquals(10, second.durationMs);
        assertEquals(14, second.sizeBytes);
        assertTrue(manager.pendingCounts.isEmpty());
    }

    @Test
    public void countWithTheDefaultDurationDoesNotHoldBackTheTimedFlushOfAnother() throws Exception {
        // Different names give two pending entries, one with duration 1 and one with the default
        // -1.
        StatsUploader.uploadCount(app, count(1));
        CountRecord unset = count(-1); // the default, as a record that sets no duration keeps it
        unset.eventName = "open";
        StatsUploader.uploadCount(app, unset);
        drainExecutor();
        assertEquals(2, manager.pendingCounts.size());

        // After 30 seconds both are gone, so the -1 record does not hold back the timed flush.
        advance(30);
        assertTrue(manager.pendingCounts.isEmpty());
    }

    /**
     * A count record of type 2000 named "load", count 1 and size 7, with the given duration.
     */
    private static CountRecord count(long durationMs) {
        CountRecord record = new CountRecord();
        record.eventType = 2000;
        record.eventName = "load";
        record.count = 1;
        record.durationMs = durationMs;
        record.sizeBytes = 7;
        return record;
    }

    @Test
    public void catchUpUploadReportsAnOversizedCacheFileToTheUploadServer() throws Exception {
        // The handler runs on the server's own threads, so bodies go into a thread-safe list.
        CopyOnWriteArrayList<String> bodies = new CopyOnWriteArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/stats", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                bodies.add(out.toString(StandardCharsets.UTF_8.name()));
            }
            // 200 with a length of -1 sends no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            // The upload URL is read from the shared preferences, so the server's port is written
            // there first.
            app.getSharedPreferences(aq.SETTINGS, 0).edit()
                    .putString(aq.UPLOAD_URL, "http://127.0.0.1:" + server.getAddress().getPort() + "/stats").commit();
            // A 6 MiB file set by length alone, with no data written.
            File big = new File(app.getExternalFilesDir(""), "big");
            try (RandomAccessFile file = new RandomAccessFile(big, "rw")) {
                file.setLength(6L * 1024 * 1024);
            }

            advance(10);

            // The file is deleted after one request whose body names it.
            assertFalse(big.exists());
            assertEquals(1, bodies.size());
            assertTrue(bodies.get(0), bodies.get(0).contains("big"));
        } finally {
            server.stop(0);
        }
    }
}
