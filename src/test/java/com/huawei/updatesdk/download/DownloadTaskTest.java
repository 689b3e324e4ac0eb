/*
 * Drives DownloadTask and its installer path through a real execute, messages fed straight to the
 * task's private handler, InstallLauncher, PackageInstallerActivity and cancellation. Every test
 * observes results through one ProgressListener on the shared ListenerHub, which is added before
 * each test and removed after it. The listener records each event's type and intent in order, and
 * the assertions read the status stored under the extra key "".
 */
package com.huawei.updatesdk.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.huawei.updatesdk.a.b.b.SafeIntent;
import com.huawei.updatesdk.listener.ListenerHub;
import com.huawei.updatesdk.listener.ProgressListener;
import com.huawei.updatesdk.support.pm.PackageInstallerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {
    /**
     * Event types and their intents are kept in parallel lists, so index i in both lists belongs
     * to the same event.
     */
    final List<Integer> types = new ArrayList<>();
    final List<SafeIntent> events = new ArrayList<>();
    final ProgressListener listener = new ProgressListener() {
        @Override
        public void onEvent(int type, SafeIntent intent) {
            types.add(type);
            events.add(intent);
        }
    };

    @Before
    public void listen() {
        // The hub is process-wide, so registering per test and removing in stopListening keeps
        // events from leaking between tests.
        ListenerHub.getHub().addListener(listener);
    }

    @After
    public void stopListening() {
        ListenerHub.getHub().removeListener(listener);
    }

    static Handler handlerOf(DownloadTask task) throws Exception {
        // Reads the task's private mHandler by reflection, so tests can feed it messages directly
        // without running a download.
        Field field = DownloadTask.class.getDeclaredField("mHandler");
        field.setAccessible(true);
        return (Handler) field.get(task);
    }

    @Test
    public void downloadStopsAtHiddenFileName() throws Exception {
        DownloadTask task = new DownloadTask(new DownloadInfo("https://127.0.0.1:1/app.apk", "00", 10, "app.apk"));
        task.execute();
        // Up to 500 rounds of 10 ms, idling the main looper each round so the AsyncTask's
        // completion is delivered.
        for (int i = 0; i < 500 && task.getStatus() != AsyncTask.Status.FINISHED; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The file name is a hidden string ("" at run time): the target is the cache directory itself, which cannot be
        // opened for writing, so no connection is made and nothing is reported.
        assertEquals(AsyncTask.Status.FINISHED, task.getStatus());
        // No connection object was made.
        assertNull(DownloadTask.getConnection(task));
        assertTrue(types.isEmpty());
        // The cache directory still exists after the run.
        assertTrue(new File(DownloadTask.getCacheDir()).isDirectory());
    }

    @Test
    public void progressAndEndStatesReachTheListeners() throws Exception {
        Handler handler = handlerOf(new DownloadTask(new DownloadInfo("https://u/app.apk", "00", 10, "app.apk")));
        DownloadInfo progress = new DownloadInfo();
        progress.setTotal(10);
        progress.setDownloaded(4);
        // Message 2 with 4 of 10 bytes is reported as type 1.
        handler.handleMessage(handler.obtainMessage(2, progress));
        assertEquals(1, (int) types.get(0));
        // Message 5 is reported as type 0, with status 5 in the extras.
        handler.handleMessage(handler.obtainMessage(5, progress));
        assertEquals(0, (int) types.get(1));
        assertEquals(5, events.get(1).getExtras().getInt(""));
        handler.handleMessage(handler.obtainMessage(7, progress));
        // Message 7 adds no event, so the count stays at two.
        assertEquals(2, types.size());
    }

    @Test
    public void finishedDownloadStartsInstallerThenReportsEndState() throws Exception {
        Handler handler = handlerOf(new DownloadTask(new DownloadInfo("https://u/app.apk", "00", 10, "app.apk")));
        // Message 4 marks a finished download and yields three events: two of type 2, then one of
        // type 0.
        handler.handleMessage(handler.obtainMessage(4, new DownloadInfo()));
        // The APK's path is the cache directory (hidden file name), which is no file: installer status 4/-10003,
        // then the end state as for the other end states.
        assertEquals(List.of(2, 2, 0), types);
        assertEquals(-10003, events.get(1).getExtras().getInt(""));
        // The closing event carries status 4, the same code as the message, as the end state.
        assertEquals(4, events.get(2).getExtras().getInt(""));
    }

    @Test
    public void installerOpensForADownloadedFile() throws Exception {
        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "app.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(1);
        }
        // Given an existing file, the launcher starts PackageInstallerActivity and reports one
        // type 2 event with status 1.
        InstallLauncher.launchInstaller(RuntimeEnvironment.getApplication(), apk.getPath(), "app.apk");
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PackageInstallerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(List.of(2), types);
        assertEquals(1, events.get(0).getExtras().getInt(""));
    }

    @Test
    public void installerHandsTheApkAsAGrantedContentUri() throws Exception {
        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "app.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(1);
        }
        // The launcher's path and file name share the hidden extra key "" (the name wins); here the path is given.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PackageInstallerActivity.class).putExtra("path", apk.getPath());
        PackageInstallerActivity activity = Robolectric.buildActivity(PackageInstallerActivity.class, intent).create().get();
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("content://unnamed.app/root" + apk.getCanonicalPath(), install.getData().toString());
        // The read grant flag lets the receiving installer open that URI.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The activity finishes itself once the install intent has been started.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelRemovesTheCacheDirectory() throws Exception {
        DownloadTask task = new DownloadTask(new DownloadInfo("https://u/app.apk", "00", 10, "app.apk"));
        File dir = new File(DownloadTask.getCacheDir());
        // cancelDownload is called without execute, and the directory must still be removed.
        task.cancelDownload();
        // Waits up to about two seconds and never idles the main looper.
        for (int i = 0; i < 200 && dir.exists(); i++) {
            Thread.sleep(10);
        }
        assertFalse(dir.exists());
    }
}
