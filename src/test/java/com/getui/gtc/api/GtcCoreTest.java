/*
 * Robolectric tests of the core's client id callback and of extension removal, each run after a
 * known client id is preset and the manager is initialized. drain waits for work the core has
 * posted to its own handler thread by posting a marker behind it, and the main looper is idled
 * before broadcasts are read. After the class, a reflective teardown shuts down the schedule
 * queue's executor and quits the core handler's looper.
 */
package com.getui.gtc.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.util.ScheduleQueue;
import com.getui.gtc.constants.ClientIdManager;
import com.getui.gtc.core.GtcCore;
import com.getui.gtc.dyc.config.SdkConfigApi;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The core on a device whose client id is already known. Its own sandbox (plain Application, gtc
 * instrumented) so that the core starts here for the first time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = {"com.getui.gtc.core"})
public class GtcCoreTest {
    private Application app;

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        GtcProvider.setContext(app);
        // Preset before each init, so every test starts from the same id that fetchCid is expected
        // to return.
        ClientIdManager.clientId = "cid-known";
        GtcManager.getInstance().init(app);
    }

    /** The core's periodic reports and its handler thread would outlive this class: stop them. */
    @AfterClass
    public static void stopCore() throws Exception {
        // The executor field is private, so reflection reads it off the queue singleton.
        // shutdownNow interrupts running tasks and drops queued ones.
        java.lang.reflect.Field executor = ScheduleQueue.class.getDeclaredField("executor");
        executor.setAccessible(true);
        ((java.util.concurrent.ExecutorService) executor.get(ScheduleQueue.getInstance())).shutdownNow();
        // The handler is read off the holder's core instance, the same one the tests drain, and
        // quitting its looper ends that thread.
        java.lang.reflect.Field handler = GtcCore.class.getDeclaredField("handler");
        handler.setAccessible(true);
        ((android.os.Handler) handler.get(GtcCore.SdkInstanceHolder.getInstance())).getLooper().quit();
    }

    // Returns after about 10 s even if the marker never runs, so a stalled core makes the later
    // assertions fail instead of hanging the test.
    private static void drain(GtcCore core) throws Exception {
        // the core's handler thread runs posts in order: wait for one posted after ours
        final Object done = new Object();
        // A one-element array lets the anonymous Runnable set the flag from the other thread. It
        // is read and written only while holding done.
        final boolean[] ran = {false};
        java.lang.reflect.Field field = GtcCore.class.getDeclaredField("handler");
        field.setAccessible(true);
        ((android.os.Handler) field.get(core)).post(new Runnable() {
            @Override
            public void run() {
                synchronized (done) {
                    ran[0] = true;
                    done.notifyAll();
                }
            }
        });
        synchronized (done) {
            long end = System.currentTimeMillis() + 10000;
            // The flag check covers a marker that ran before wait was reached, and spurious
            // wake-ups. Each wait is capped at 100 ms so the deadline is rechecked.
            while (!ran[0] && System.currentTimeMillis() < end) {
                done.wait(100);
            }
        }
    }

    @Test
    public void idCallbackBroadcastsKnownCidInAppAndLoadsModule() throws Exception {
        // fetchCid answers with the preset cid at once, but the broadcasts are counted only after
        // the core thread is drained and the main looper is idled.
        assertEquals("cid-known", GtcManager.getInstance().fetchCid("unnamed.app.CID", 7, "app-1"));
        drain(GtcCore.SdkInstanceHolder.getInstance());
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        List<Intent> sent = Shadows.shadowOf(app).getBroadcastIntents();
        // Two broadcasts in order: the first with the package name as its action, the second with
        // the action passed to fetchCid. Both are limited to this package and carry the cid as a
        // string extra.
        assertEquals(2, sent.size());
        assertEquals(app.getPackageName(), sent.get(0).getAction());
        assertEquals("unnamed.app.CID", sent.get(1).getAction());
        for (Intent intent : sent) {
            assertEquals(app.getPackageName(), intent.getPackage());
            assertEquals("cid-known", intent.getStringExtra(""));
        }
        assertEquals("cid-known", ClientIdManager.clientId);
    }

    @Test
    public void removeExtLeavesConfigWhoseBundleCannotBeReadWithHiddenKeys() throws Exception {
        Map<String, String> config = new HashMap<>();
        // The stored JSON holds 5, the same int that removeExt is given, so the config survives
        // even though the values match.
        config.put("", "{\"\":5}");
        SdkConfigApi.putConfig(app, "module", config);
        GtcManager.getInstance().removeExt("", new int[]{5});
        drain(GtcCore.SdkInstanceHolder.getInstance());
        // the bundle needs one key read as int and as boolean, so no entry is found and nothing is removed
        assertEquals(config, SdkConfigApi.getConfigByName(app, "module"));
        // The module stays listed among all configs, and a name that was never stored still reads
        // as null.
        assertNotNull(SdkConfigApi.getAllConfigs(app).get("module"));
        assertNull(SdkConfigApi.getConfigByName(app, "other"));
    }
}
