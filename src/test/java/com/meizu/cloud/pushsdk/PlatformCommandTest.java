/*
 * Runs push commands, through PushManager or constructed directly, against LoopbackServer and
 * checks what goes out over HTTP and what comes back as a started service Intent. A command that
 * reaches the server sends its parsed status to NotificationService as a Serializable extra, which
 * the tests poll for on the shadowed application. A register call without a device id schedules a
 * retry instead of sending. The tests detect this through the main looper's queue and an empty
 * request list.
 */
package com.meizu.cloud.pushsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.meizu.cloud.pushsdk.platform.api.PushApiClient;
import com.meizu.cloud.pushsdk.platform.command.AliasCommand;
import com.meizu.cloud.pushsdk.platform.command.RegisterCommand;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** PushManager's commands go to the push REST server (a loopback stand-in) and send their status back. */
@RunWith(RobolectricTestRunner.class)
public class PlatformCommandTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Polls the started-service queue up to 100 times at 50 ms, since the status may be sent after
     * the command call returns; null after about 5 seconds lets the caller's assertNotNull report
     * the failure.
     */
    private Intent awaitStartedService() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Intent intent = shadowOf(app).getNextStartedService();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void aliasIsSetThroughTheSignedApiAndItsStatusSentToThePushService() throws Exception {
        String reply = new JSONObject().put("code", "200").put("message", "ok")
                .put("value", new JSONObject().put("pushId", "P1").put("alias", "sam")).toString();
        try (LoopbackServer server = new LoopbackServer(reply)) {
            PushManager.subScribeAlias(app, "app-id", "app-key", "P1", "sam");
            server.await(1);
            // The request is a POST to the root of the base URL that LoopbackServer installed.
            assertTrue(server.requests.get(0).startsWith("POST / "));
            Intent status = awaitStartedService();
            assertNotNull(status);
            assertEquals(NotificationService.class.getName(), status.getComponent().getClassName());
            // The status object arrives as a Serializable extra; its code 200 and alias sam come
            // from the server reply above.
            SubAliasStatus sent = (SubAliasStatus) status.getSerializableExtra("");
            assertEquals("200", sent.getCode());
            assertEquals("sam", sent.getAlias());
        }
    }

    @Test
    public void registerWithoutADeviceIdSchedulesARetryInsteadOfARequest() throws Exception {
        // the device id is looked up by hidden class and method names, so none is found: the command
        // posts a retry to the main thread and sends nothing yet
        try (LoopbackServer server = new LoopbackServer("{}")) {
            PushManager.register(app, "app-id", "app-key");
            // Waits up to about 5 seconds for something to be queued on the main looper, since the
            // retry is posted there after register returns.
            for (int i = 0; i < 100 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
                Thread.sleep(50);
            }
            assertFalse(shadowOf(Looper.getMainLooper()).isIdle());
            assertTrue(server.requests.isEmpty());
        }
    }

    @Test
    public void registerBuiltWithItsAppIdAndKeySchedulesARetryToo() {
        // no device id is found (hidden names), so the command schedules a retry on its own scheduler
        RegisterCommand command = new RegisterCommand(app, "app-id", "app-key", new PushApiClient(app), null);
        // execute reports true although no server is running, which here means the retry was
        // scheduled.
        assertTrue(command.execute());
    }

    @Test
    public void aliasReplyWithoutACodeIsAFailure() throws Exception {
        try (LoopbackServer server = new LoopbackServer(new JSONObject().put("message", "ok").toString())) {
            AliasCommand command = new AliasCommand(app, "app-id", "app-key", "P1", new PushApiClient(app), null);
            command.setAlias("sam");
            // A reply that has a message but no code field makes execute return false.
            assertFalse(command.execute());
        }
    }

    @Test
    public void missingAppKeyIsReportedWithoutARequest() throws Exception {
        try (LoopbackServer server = new LoopbackServer("{}")) {
            // A null app key is caught before any request: a status Intent is still started, and
            // the server log stays empty.
            PushManager.register(app, "app-id", null);
            Intent status = awaitStartedService();
            assertNotNull(status);
            assertTrue(server.requests.isEmpty());
        }
    }
}
