/*
 * Exercises the choice of push-server address against loopback sockets: one port that was bound
 * and then released, so nothing listens there, and one live listener. The first test loads both
 * candidates into the primary cache and starts the probes. It then polls until the reachable
 * endpoint has a probe answer and is first, and checks what the shared state hands to the
 * connection and where a close moves it. The second test starts the poll task, forces it due now,
 * and waits for it to run and re-queue itself on the shared scheduler. Both tests set static
 * addresses in SDKUrlConfig, so the first test resets the connect address in its finally block.
 */
package com.igexin.push.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.igexin.base.common.util.ScheduleManager;
import com.igexin.push.config.SDKUrlConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.ServerSocket;

/** The server-address choice against loopback listeners standing in for the candidate push servers. */
@RunWith(RobolectricTestRunner.class)
public class XfrTest {
    /**
     * Binds an ephemeral loopback port and closes it on return, so a later probe of that port is
     * very likely refused.
     */
    private static int closedPort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            return socket.getLocalPort();
        }
    }

    @Test
    public void probesPutTheReachableAddressFirstAndTheStateHandsItToTheConnection() throws Exception {
        try (ServerSocket live = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))) {
            String dead = "tcp://127.0.0.1:" + closedPort();
            String reachable = "tcp://127.0.0.1:" + live.getLocalPort();
            SDKUrlConfig.setXfrAddress(new String[]{dead, reachable});
            XfrCache cache = PrimaryXfrCache.getInstance();
            cache.reload();
            // Right after reload no probe has answered, so the endpoints keep the configured order
            // and the dead address is still first.
            assertEquals(dead, cache.state.endpoints.get(0).getKey());

            cache.startAll();
            Endpoint reached = cache.findEntry(reachable).result;
            // Polls up to 250 times at 20 ms, about five seconds. It stops once the reachable
            // entry has a TTL below Integer.MAX_VALUE (a probe answer) and is the very object at
            // the head of the list.
            for (int i = 0; i < 250 && !(reached.getTtl() < Integer.MAX_VALUE
                    && cache.state.endpoints.get(0) == reached); i++) {
                Thread.sleep(20);
            }
            assertEquals(reachable, cache.state.endpoints.get(0).getKey());
            // The dead address never answered, so its TTL stays at Integer.MAX_VALUE, the value
            // the wait loop above treats as no answer.
            assertEquals(Integer.MAX_VALUE, cache.findEntry(dead).result.getTtl());

            // the probed address is written without its hidden separators, so the connection gets "127.0.0.1<port>"
            XfrState state = cache.state;
            state.clear();
            assertEquals("127.0.0.1" + live.getLocalPort(), SDKUrlConfig.getConnectAddress());
            // a lost connection moves on to the next address, which has no probe answer and goes by its own name
            state.close();
            state.clear();
            assertEquals(dead, SDKUrlConfig.getConnectAddress());
            assertEquals(1, state.failCount);
        } finally {
            SDKUrlConfig.setConnectAddress(null);
        }
    }

    @Test
    public void pollTaskRunsOnTheSchedulerAndQueuesItsNextRun() throws Exception {
        SDKUrlConfig.setXfrAddress(new String[]{"tcp://127.0.0.1:" + closedPort(), "tcp://127.0.0.1:" + closedPort()});
        PollTask poll = PollTask.getInstance();
        long before = System.currentTimeMillis();
        // The deadline is measured from before the start, so any run counted below happened during
        // this test.
        XfrManager.startTask();
        // the app's start may have queued it already; the xfr cache calls it due now
        poll.scheduleDelay(0L, java.util.concurrent.TimeUnit.MILLISECONDS);
        // Waits up to five seconds until the next run time is at least one interval past the
        // start, which shows the task ran and set its next due time.
        for (int i = 0; i < 250 && poll.executeTime < before + XfrConfig.intervalMillis; i++) {
            Thread.sleep(20);
        }
        assertTrue(poll.executeTime >= before + XfrConfig.intervalMillis);
        // Re-queueing happens after the run, so the test gives it up to two more seconds to appear
        // in the scheduler's task list.
        for (int i = 0; i < 100 && !ScheduleManager.getInstance().taskQueue.tasks.contains(poll); i++) {
            Thread.sleep(20);
        }
        assertTrue(ScheduleManager.getInstance().taskQueue.tasks.contains(poll));
        // stop is expected to mark the task cancelled rather than only dropping it from the queue.
        poll.stop();
        assertTrue(poll.cancelled);
    }
}
