/*
 * Runs each of the three timer singletons once on the test thread and checks the next run time
 * each one sets. PushConfig flags force the offline paths.
 */
package com.igexin.push.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.igexin.push.codec.RetryDelayPolicy;
import com.igexin.push.codec.SessionState;
import com.igexin.push.core.PushConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TimersTest {
    /**
     * Bounds the due time between before + expected and now + expected, which allows for the time
     * the run took.
     */
    private static void assertDueIn(long expected, long executeTime, long before) {
        assertTrue(executeTime - before >= expected && executeTime - System.currentTimeMillis() <= expected);
    }

    @Test
    public void pollingTimerAsksForAQuickReconnectWhileOfflineWithTheRetryPolicy() {
        PushConfig.appContext = RuntimeEnvironment.getApplication();
        PushConfig.running = false;
        PushConfig.networkConnected = true;
        SessionState session = SessionState.Session.getInstance();
        session.enabled = true;
        // A fixed clock lambda is swapped in, so finding a RetryDelayPolicy afterwards shows that
        // the polling task installed it.
        session.clock = () -> 5L;
        long before = System.currentTimeMillis();
        PollingTimerTask.getInstance().run();
        assertTrue(session.clock instanceof RetryDelayPolicy);
        // Reconnect is due in 100 ms, and the polling task's own next run is 604800000 ms away,
        // which is seven days.
        assertEquals(100L, PushConfig.delay);
        assertDueIn(100L, ReconnectTimerTask.getInstance().executeTime, before);
        assertDueIn(604800000L, PollingTimerTask.getInstance().executeTime, before);
    }

    @Test
    public void reconnectTimerWaitsTwentyMinutesWhileTheNetworkCheckSaysOffline() {
        PushConfig.appContext = RuntimeEnvironment.getApplication();
        long before = System.currentTimeMillis();
        // the connectivity service's name is hidden (""), so the network check answers offline
        ReconnectTimerTask.getInstance().run();
        assertFalse(PushConfig.networkConnected);
        // 1200000 ms is 20 minutes.
        assertDueIn(1200000L, ReconnectTimerTask.getInstance().executeTime, before);
        // and so does the retry policy, whatever the back-off
        PushConfig.reconnectDelay = 300L;
        // Even with the back-off set to 300, nextDelay gives the same 20 minutes while the network
        // reads offline.
        assertEquals(1200000L, new RetryDelayPolicy().nextDelay());
    }

    @Test
    public void heartbeatTimerWaitsForTheNextPeriodWhileOffline() {
        PushConfig.running = false;
        long before = System.currentTimeMillis();
        StartupTimerTask.getInstance().run();
        // 240000 ms is four minutes. heartbeatTime is stamped during the run, so it is not earlier
        // than before.
        assertDueIn(240000L, StartupTimerTask.getInstance().executeTime, before);
        assertTrue(PushConfig.heartbeatTime >= before);
    }
}
