/*
 * Exercises the push client under Robolectric. An intent carrying Base64 extras enters through
 * PushMessageService, BaseModeParser turns it into modes by message type, and
 * CommandMessageHandler or DataMessageHandler hands each mode to the callbacks set on the
 * PushService singleton. Handlers run their work on TaskExecutor, so tests call drainExecutor
 * before checking what the callbacks received. Because PushService is a shared singleton,
 * restoreCallbacks puts a LogCallBackService back into all three callback slots after every test.
 */
package com.heytap.mcssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.heytap.mcssdk.handler.CommandMessageHandler;
import com.heytap.mcssdk.handler.DataMessageHandler;
import com.heytap.mcssdk.mode.PushStatusMode;
import com.heytap.mcssdk.parser.BaseModeParser;
import com.heytap.mcssdk.utils.PushSettings;
import com.heytap.mcssdk.utils.TaskExecutor;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.heytap.msp.push.callback.IGetAppNotificationCallBackService;
import com.heytap.msp.push.mode.BaseMode;
import com.heytap.msp.push.mode.DataMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HeytapPushTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Labels recorded by the test callbacks, in call order, compared as one list.
     */
    private final List<String> calls = new ArrayList<>();

    @After
    public void restoreCallbacks() {
        LogCallBackService log = new LogCallBackService();
        PushService.getInstance().setPushCallback(log);
        PushService.getInstance().setDataMessageCallBack(log);
        PushService.getInstance().setPushGetAppNotificationCallBack(log);
    }

    /** Waits until every task handed to the client's executor before this call has run. */
    private static void drainExecutor() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // The latch is released by a task queued behind the earlier ones. The 5-second timeout
        // fails the test if the executor never gets to it.
        TaskExecutor.execute(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    /** The push service sends every extra Base64-encoded; all its keys are hidden, so one extra answers for every field. */
    private static Intent serviceIntent(String value) {
        // NO_WRAP keeps the encoded value on one line, with no trailing newline.
        return new Intent().putExtra("", Base64.encodeToString(value.getBytes(), Base64.NO_WRAP));
    }

    @Test
    public void dataMessageIntentReachesTheAppThroughTheComponent() throws Exception {
        List<DataMessage> received = new ArrayList<>();
        PushService.getInstance().setDataMessageCallBack((context, message) -> received.add(message));

        // startCommand delivers the intent as onStartCommand would, with flags 0 and start id 1.
        Robolectric.buildService(PushMessageService.class, serviceIntent("4103")).create().startCommand(0, 1);
        drainExecutor();

        assertEquals(1, received.size());
        DataMessage message = received.get(0);
        // Since the one extra fills every field, the type, the notify id and the content all read
        // 4103, while the command keeps its default of 0.
        assertEquals(4103, message.getMessageType());
        assertEquals(4103, message.getNotifyID());
        assertEquals("4103", message.getContent());
        assertEquals(0, message.getMsgCommand());
        boolean arrivalCounted = false;
        // The arrival statistic shows up as a log line starting with "statistic " under the tag
        // mcssdk.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("mcssdk")) {
            arrivalCounted |= item.msg.startsWith("statistic ");
        }
        assertTrue(arrivalCounted);
    }

    @Test
    public void parsersPickTheModeOfTheMessageType() {
        // Type 4105 yields one PushStatusMode whose result code and content come from the same
        // extra.
        List<BaseMode> status = BaseModeParser.parseModes(app, serviceIntent("4105"));
        assertEquals(1, status.size());
        PushStatusMode mode = (PushStatusMode) status.get(0);
        assertEquals(4105, mode.getResultCode());
        assertEquals("4105", mode.getContent());

        // A type that is no number falls back to 4096, which no parser takes.
        assertTrue(BaseModeParser.parseModes(app, serviceIntent("register")).isEmpty());
        // An intent with no extras gives an empty list, while a null intent gives null.
        assertTrue(BaseModeParser.parseModes(app, new Intent()).isEmpty());
        assertNull(BaseModeParser.parseModes(app, null));
    }

    @Test
    public void statusResultsGoToTheAppCallbacks() throws Exception {
        PushService.getInstance().setPushCallback(new ICallBackResultService() {
            public void onRegister(int code, String id) { calls.add("register " + code + " " + id); }
            public void onUnRegister(int code) { calls.add("unregister " + code); }
            public void onSetPushTime(int code, String time) { calls.add("time " + code + " " + time); }
            public void onGetPushStatus(int code, int status) { calls.add("push status " + code + " " + status); }
            public void onGetNotificationStatus(int code, int status) { calls.add("notification status " + code + " " + status); }
            public void onError(int code, String message) { calls.add("error " + code + " " + message); }
        });
        PushService.getInstance().setPushGetAppNotificationCallBack(
                (IGetAppNotificationCallBackService) (code, on) -> calls.add("app switch " + code + " " + on));
        // Each status type reaches its own callback: 12289 goes to register, 12309 to notification
        // status, 12318 to the app notification switch and 12287 to error. For example, 12309 with
        // content "off" arrives as notification status 0 0, and the plain DataMessage produces no
        // call.
        CommandMessageHandler handler = new CommandMessageHandler();
        handler.onMessage(app, status(12289, 0, "reg-1"), null);
        handler.onMessage(app, status(12289, 5, "reg-2"), null);
        handler.onMessage(app, status(12309, 0, "off"), null);
        handler.onMessage(app, status(12318, 0, "1"), null);
        handler.onMessage(app, status(12287, 3, "bad"), null);
        handler.onMessage(app, new DataMessage(), null);
        drainExecutor();

        // The order follows the onMessage calls. A register with the nonzero code 5 still reaches
        // onRegister.
        assertEquals(List.of("register 0 reg-1", "register 5 reg-2", "notification status 0 0", "app switch 0 1", "error 3 bad"), calls);
        // Only a successful register keeps its id.
        assertEquals("reg-1", PushService.getInstance().getRegisterID());
    }

    private static PushStatusMode status(int type, int code, String content) {
        PushStatusMode mode = new PushStatusMode();
        mode.setMessageType(type);
        mode.setResultCode(code);
        mode.setContent(content);
        return mode;
    }

    @Test
    public void revokeStopsAtTheHiddenNotificationServiceName() throws Exception {
        PushService.getInstance().setDataMessageCallBack((context, message) -> calls.add("data"));
        List<Throwable> failures = new ArrayList<>();
        CountDownLatch failed = new CountDownLatch(1);
        // Keeps the old default handler so it can be restored. The failure happens on an executor
        // thread, where the test can only see it through this handler.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
            failures.add(error);
            failed.countDown();
        });
        // msgCommand 1 makes this a revoke of notification 7 rather than a message for the app.
        DataMessage revoke = new DataMessage();
        revoke.setMsgCommand(1);
        revoke.setNotifyID(7);
        new DataMessageHandler().onMessage(app, revoke, PushService.getInstance().getDataMessageCallBack());
        assertTrue(failed.await(5, TimeUnit.SECONDS));
        Thread.setDefaultUncaughtExceptionHandler(previous);

        // The revoke is not handed to the app; the lookup of the notification service by its hidden name gives null before it cancels.
        assertTrue(calls.isEmpty());
        assertEquals(1, failures.size());
        assertTrue(failures.get(0) instanceof NullPointerException);
        // No callback: nothing runs at all.
        DataMessage data = new DataMessage();
        new DataMessageHandler().onMessage(app, data, null);
        drainExecutor();
        assertTrue(calls.isEmpty());
    }

    @Test
    public void defaultChannelFromTheStartStopsAtTheHiddenServiceName() throws Exception {
        // Draining first lets any channel task queued when the client started finish before the
        // checks.
        drainExecutor();
        assertEquals("System Default Channel", app.getString(com.pushsdk.R.string.system_default_channel));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // No channel was created, and the settings flag agrees.
        assertTrue(shadowOf(manager).getNotificationChannels().isEmpty());
        assertFalse(PushSettings.getInstance().isDefaultChannelCreated());
    }
}
