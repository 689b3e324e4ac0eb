/*
 * Tests the user-log singleton. Lines logged before init are buffered and handed to the app's
 * logger at init. The service then binds to PushService through a Messenger and sends message 1
 * carrying a reply Messenger. A message 2 sent back to that reply Messenger has its text relayed
 * to the app logger.
 */
package com.igexin.util.log.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.igexin.sdk.PushService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserLogServiceTest {
    @Test
    public void bufferedLinesReachTheAppLoggerAndTheServiceLogsFollowTheHandshake() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final List<Message> toService = new ArrayList<>();
        // Plays PushService's side on the main looper. It keeps copies of what arrives, since a
        // Message is recycled once it has been handled.
        Messenger service = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                toService.add(Message.obtain(message));
            }
        });
        // Makes bindService for PushService connect to this Messenger's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PushService.class), service.getBinder());

        UserLogService logs = UserLogService.getInstance();
        // the service is one a process: start from an empty buffer, and leave one for the classes that follow
        logs.userLogger = new UserLogBuffer();
        try {
            logs.log("early");
            final StringBuilder appLog = new StringBuilder();
            logs.init(app, line -> appLog.append(line));
            // the separator is a hidden string (""), so the buffered text is handed on one character a line
            assertTrue(appLog.toString().startsWith("early"));

            // Runs the queued main-looper work, so the bind completes and the first message
            // reaches the service side.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, toService.size());
            assertEquals(1, toService.get(0).what);
            assertNotNull(toService.get(0).replyTo);

            // Answers as the service would, with what = 2 and the text "svc" under the key "".
            Message reply = Message.obtain(null, 2);
            Bundle data = new Bundle();
            data.putString("", "svc");
            reply.setData(data);
            toService.get(0).replyTo.send(reply);
            shadowOf(Looper.getMainLooper()).idle();
            // The relayed text is the last thing written to the app log.
            assertTrue(appLog.toString().endsWith("svc"));
        } finally {
            logs.userLogger = new UserLogBuffer();
        }
    }
}
