/*
 * Tests the upgrade download flow: a notification click or a connectivity broadcast reaches
 * BetaReceiver, which starts, pauses, resumes or records a DownloadTask. A local HttpServer serves
 * /slow.apk by writing the bytes and then holding the response open until a latch is released, so
 * each test decides when a download may finish. The first request waits on release, and later ones
 * wait on releaseLater. This lets the resume test end the paused request before the resumed one.
 * deliver sends a broadcast, drains the main looper and waits for a marker task on BuglyExecutor.
 */
package com.tencent.bugly.beta.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.tencent.bugly.beta.global.BetaUtils;
import com.tencent.bugly.beta.ui.BetaNotifyManager;
import com.tencent.bugly.beta.ui.UpgradeDialog;
import com.tencent.bugly.proguard.BuglyExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class BetaReceiverTest {
    private static final byte[] PACKAGE = "apk bytes".getBytes();
    private final CountDownLatch release = new CountDownLatch(1);
    private final CountDownLatch releaseLater = new CountDownLatch(1);
    /**
     * Counts requests to /slow.apk; it picks the latch a request waits on and tells the resume
     * test when the first download has connected.
     */
    private final AtomicInteger requests = new AtomicInteger();
    private HttpServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/slow.apk", exchange -> {
            // Length 0 makes the reply chunked, so the bytes can be flushed while the response
            // stays open.
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(PACKAGE);
                out.flush();
                (requests.getAndIncrement() == 0 ? release : releaseLater).await(10, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
                // the test is over
            }
        });
        server.start();
        // The listener map is static and outlives each test, so it is emptied before every one.
        BetaReceiver.netListeners.clear();
    }

    @After
    public void tearDown() {
        // Releasing both latches lets any handler still waiting return before the server stops.
        release.countDown();
        releaseLater.countDown();
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private void deliver(Intent intent) throws Exception {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        CountDownLatch done = new CountDownLatch(1);
        // Waits up to 10 seconds for BuglyExecutor to run a marker task submitted after the
        // broadcast was handled.
        BuglyExecutor.getInstance().execute(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    private static void awaitStatus(DownloadTask task, int status) throws Exception {
        // Polls up to 200 times at 50 ms, about 10 seconds, then asserts so a timeout reports the
        // last status seen.
        for (int i = 0; i < 200 && task.getStatus() != status; i++) {
            Thread.sleep(50);
        }
        assertEquals(status, task.getStatus());
    }

    private void setNetwork(int type) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void notificationClickDownloadsThePackageAndASecondClickRecordsIt() throws Exception {
        File saveFile = new File(app.getCacheDir(), "upgrade.apk");
        DownloadTask task = new DownloadTask(url("/slow.apk"), saveFile, "ABC");
        BetaNotifyManager.instance.task = task;
        UpgradeDialog.instance = new UpgradeDialog();
        Intent click = new Intent(BetaNotifyManager.instance.intentFilter).putExtra("", 1);

        deliver(click);
        // The first click starts the download, so the dialog offers Pause and a network listener
        // is kept under the task's URL.
        assertEquals("Pause", UpgradeDialog.instance.buttonText);
        assertTrue(BetaReceiver.netListeners.containsKey(task.getDownloadUrl()));
        // Lets the first request finish so the task can reach COMPLETE.
        release.countDown();
        awaitStatus(task, DownloadTask.COMPLETE);
        assertArrayEquals(PACKAGE, Files.readAllBytes(saveFile.toPath()));

        // A second click on the finished task switches the button to Install and stores the file
        // path in preferences.
        deliver(click);
        assertEquals("Install", UpgradeDialog.instance.buttonText);
        assertEquals(saveFile.getAbsolutePath(),
                app.getSharedPreferences(BetaUtils.PREFS, 0).getString("apk_path", null));
    }

    @Test
    public void switchToMobileNetworkPausesTheDownloadAndAsksThenWifiResumesIt() throws Exception {
        setNetwork(ConnectivityManager.TYPE_WIFI);
        DownloadTask task = new DownloadTask(url("/slow.apk"), new File(app.getCacheDir(), "slow.apk"), "");
        // Registers the task with the receiver so connectivity broadcasts can pause and resume it.
        BetaReceiver.addTask(task);
        task.download();
        assertEquals(BetaUtils.NET_WIFI, BetaReceiver.netStatus);
        // Waits until the server has seen the first request, so the pause below hits a connected
        // download.
        for (int i = 0; i < 200 && requests.get() == 0; i++) {
            Thread.sleep(50);
        }

        setNetwork(ConnectivityManager.TYPE_MOBILE);
        deliver(new Intent(BetaReceiver.CONNECTIVITY_CHANGE));
        // A switch to a mobile network pauses the task.
        assertEquals(DownloadTask.PAUSED, task.getStatus());

        setNetwork(ConnectivityManager.TYPE_WIFI);
        deliver(new Intent(BetaReceiver.CONNECTIVITY_CHANGE));
        // Back on Wi-Fi the task resumes and opens a second request, which waits on releaseLater.
        assertEquals(DownloadTask.DOWNLOADING, task.getStatus());

        // the paused thread's request ends first: it neither writes nor ends the resumed download
        release.countDown();
        // For about one second after the first request ends, the status must stay DOWNLOADING.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            assertEquals(DownloadTask.DOWNLOADING, task.getStatus());
        }
        // Only now can the resumed request finish and complete the task.
        releaseLater.countDown();
        awaitStatus(task, DownloadTask.COMPLETE);
        assertArrayEquals(PACKAGE, Files.readAllBytes(task.getSaveFile().toPath()));
    }
}
