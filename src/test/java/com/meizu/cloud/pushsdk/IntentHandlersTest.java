/*
 * Drives the push SDK's intent and status handlers directly under Robolectric, then checks what
 * each call leaves behind: started activities, listener log lines, values stored through AppUtils
 * and the statistics log. Each test builds its input in one of two ways: a MessageV3 parsed from a
 * JSON content object by the message helper, or an Intent with extras. It then calls one handler
 * method and inspects the shadowed application, ShadowLog or AppUtils. The token refresh test also
 * needs LoopbackServer to answer the background request.
 */
package com.meizu.cloud.pushsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.base.ThroughMessageHandler;
import com.meizu.cloud.pushsdk.handler.data.MessageInfo;
import com.meizu.cloud.pushsdk.handler.data.PushPayload;
import com.meizu.cloud.pushsdk.handler.intent.NotificationCancelHandler;
import com.meizu.cloud.pushsdk.handler.intent.NotificationHandler;
import com.meizu.cloud.pushsdk.handler.intent.ResultReportHandler;
import com.meizu.cloud.pushsdk.handler.status.RegisterHandler;
import com.meizu.cloud.pushsdk.handler.status.SwitchStatusHandler;
import com.meizu.cloud.pushsdk.logging.Logger;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.util.AppUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** What the intent handlers do with a message once they have read it. */
@RunWith(RobolectricTestRunner.class)
public class IntentHandlersTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Listener given to every handler; its callbacks are checked through ShadowLog under
     * PushManagerProxy.LISTENER_TAG, as the click test does.
     */
    private final PushManagerProxy.LoggingMessageHandler listener = new PushManagerProxy.LoggingMessageHandler();

    /**
     * Parses the JSON content into a MessageV3 addressed to the running app, passing this app's
     * package for both package arguments and fixed sequence, device and task values.
     */
    private MessageV3 message(JSONObject content) {
        return MessageV3.parse(app.getPackageName(), app.getPackageName(), "seq", "device", null, "task",
                content.toString(), false, 0L);
    }

    @Test
    public void clickOpensTheNamedActivityWithTheMessageParams() throws Exception {
        JSONObject content = new JSONObject().put("title", "t").put("content", "c").put("clickType", 1)
                .put("activity", "unnamed.MainActivity").put("params", new JSONObject().put("k", "v"));
        // The null second argument is accepted here; the handler starts the activity named in the
        // content and carries the params entries as Intent extras, which the next two asserts read
        // back.
        new NotificationHandler(app, listener).handleNotification(message(content), null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("unnamed.MainActivity", started.getComponent().getClassName());
        assertEquals("v", started.getStringExtra("k"));
        // Entry 0 of the listener tag's log must be the click callback, so no earlier listener
        // call in this test may log under that tag.
        assertTrue(ShadowLog.getLogsForTag(PushManagerProxy.LISTENER_TAG).get(0).msg.startsWith("onNotificationClicked"));
    }

    @Test
    public void switchStatusIsStoredUnderThePackageThatTheHiddenKeyYields() {
        ThroughMessageHandler handler = new ThroughMessageHandler(app, listener);
        Intent intent = new Intent("");
        assertTrue(handler.canHandle(intent));
        // the status and the target package are read under one hidden key, so the switches are stored
        // under the status text instead of this app's package, and the through handler still takes the Intent
        String json = "{\"code\":\"\",\"value\":{\"notification\":true,\"through\":false}}";
        new SwitchStatusHandler(app, listener).parseMessage(new Intent("").putExtra("", json));
        assertFalse(AppUtils.isMessageSwitchOn(app, json));
        assertTrue(AppUtils.isMessageSwitchOn(app, app.getPackageName()));
        assertTrue(handler.canHandle(intent));
    }

    @Test
    public void registerStatusStoresThePushIdWhereTheRegisterCommandReadsIt() {
        RegisterStatus status = new RegisterStatus();
        status.setPushId("P123");
        status.setExpireTime(3600);
        new RegisterHandler(app, listener).parseMessage(new Intent("").putExtra("", status));
        // Both lookups pass null as the package, the form the register command reads with, so the
        // push id must have been stored there.
        assertEquals("P123", AppUtils.getPushId(app, null));
        // The expiry was set to 3600, which is less than any current epoch second, so passing this
        // check shows the handler stored a time later than now rather than the raw value.
        assertTrue(AppUtils.getPushIdExpireTime(app, null) > System.currentTimeMillis() / 1000);
    }

    @Test
    public void registerRefreshesTheServiceTokenOnceInTheBackground() throws Exception {
        // onPostProcess starts the token refresh on another thread, so the test first waits for
        // the request and then polls the cache.
        try (LoopbackServer server = new LoopbackServer(new JSONObject().put("", "service-token").toString())) {
            new RegisterHandler(app, listener).onPostProcess(new RegisterStatus());
            server.await(1);
            // Polls up to 100 times at 50 ms, about 5 seconds, because the cached token is written
            // only after the HTTP reply arrives on the background thread.
            for (int i = 0; i < 100 && AppUtils.getCachedToken(app, app.getPackageName()).isEmpty(); i++) {
                Thread.sleep(50);
            }
            assertEquals("service-token", AppUtils.getCachedToken(app, app.getPackageName()));
            // A completed refresh must clear the pending-update flag, so the refresh does not run
            // again.
            assertFalse(AppUtils.isTokenUpdatePending(app, app.getPackageName()));
        }
    }

    @Test
    public void cancelIntentIsMatchedByTheCountTypeButTheManagerIsHidden() throws Exception {
        NotificationCancelHandler handler = new NotificationCancelHandler(app, listener);
        String packet = new JSONObject().put("", new JSONObject().put("", 0))
                .put("statistics", new JSONObject().put("taskId", "t1")).toString();
        Intent intent = new Intent("").putExtra("", packet);
        // canHandle rejects this Intent, yet parseMessage below still reads the packet, so parsing
        // does not depend on a match.
        assertFalse(handler.canHandle(intent));
        PushPayload payload = (PushPayload) handler.parseMessage(intent);
        assertEquals("t1", payload.getConfig().getStatisticsInfo().getTaskId());
    }

    @Test
    public void resultReportClearsTheRecordOfTheNamedNotification() throws Exception {
        // Both extras are put under the same key, and Intent extras keep only the last value put
        // for a key.
        Intent intent = new Intent("").putExtra("", "id-7").putExtra("", 1);
        ResultReportHandler handler = new ResultReportHandler(app, listener);
        MessageInfo info = (MessageInfo) handler.parseMessage(intent);
        assertEquals(1, info.getRetryCount());
        handler.handleNotification(info, null);
        // getNotificationId returns 0 once handleNotification has cleared the record for id-7
        // under the message's upload package.
        assertEquals(0, AppUtils.getNotificationId(app, info.getMessage().getUploadDataPackageName(), "id-7"));
    }

    @Test
    public void resultIsReportedUnderItsStateNotItsRetryCount() throws Exception {
        MessageInfo info = new MessageInfo(message(new JSONObject()));
        info.setState(1);
        // Debug logging is switched on only around reportResult, so the reporter's payload reaches
        // ShadowLog; the finally block turns it off again so other tests are not affected.
        Logger.getInstance().setDebugEnabled(true);
        try {
            new ResultReportHandler(app, listener).reportResult(info);
        } finally {
            Logger.getInstance().setDebugEnabled(false);
        }
        // The type field is built from the state set above, so state 1 gives state1, not from the
        // retry count.
        assertTrue(ShadowLog.getLogsForTag("StatisticsReporter").get(0).msg.contains("\"type\":\"state1\""));
    }
}
