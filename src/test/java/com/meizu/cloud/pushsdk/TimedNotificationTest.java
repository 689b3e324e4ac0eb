/*
 * Checks the timed notification path. A MessageV3 is verified against a token, given a display
 * type from its time window and ad options, turned into a style and shown. Signed messages carry a
 * rule JSON encrypted with AES under the MD5 of the token. When no token is cached, the handler
 * fetches one from LoopbackServer, caches it through AppUtils and reuses it. The type numbers
 * asserted are 0 for a shown ad, 1 for an expired window, 2 for a current window, 3 for a future
 * window and 5 for a recently shown ad. Shown notifications are read back from the shadowed
 * NotificationManager.
 */
package com.meizu.cloud.pushsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.base.TimedNotificationHandler;
import com.meizu.cloud.pushsdk.handler.intent.AdvertisementHandler;
import com.meizu.cloud.pushsdk.notification.NotificationStyle;
import com.meizu.cloud.pushsdk.notification.style.BigTextStyle;
import com.meizu.cloud.pushsdk.util.AppUtils;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A notification message is verified against the token, sorted into show / expired / delay / queue, and shown. */
@RunWith(RobolectricTestRunner.class)
public class TimedNotificationTest {
    /**
     * Passed as the task argument to MessageV3.parse and also parsed as an int into the rule, so
     * it must fit in an int.
     */
    private static final String MARK = "2000000000";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shared by all tests of an instance; JUnit builds a new instance, and so a new handler, for
     * each test.
     */
    private final TimedNotificationHandler handler =
            new TimedNotificationHandler(app, new PushManagerProxy.LoggingMessageHandler());

    /** The rule JSON sealed under the token, the way SignUtils opens it. */
    private static String seal(String token, String rule) throws Exception {
        // The key is the 16-byte MD5 digest of the UTF-8 token, giving AES-128; ECB with PKCS5
        // padding and NO_WRAP Base64 must match what the handler decodes.
        byte[] key = MessageDigest.getInstance("MD5").digest(token.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        return Base64.encodeToString(cipher.doFinal(rule.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    private MessageV3 message(JSONObject content) {
        return MessageV3.parse(app.getPackageName(), app.getPackageName(), "seq", "device", null, MARK,
                content.toString(), false, 0L);
    }

    private MessageV3 signedMessage(String token) throws Exception {
        // every rule field is read under the same hidden key, so one value stands for expiry, task, title, content and type
        String rule = new JSONObject().put("", Integer.parseInt(MARK)).toString();
        // The sealed rule sits two objects deep in the content, and both title and content contain
        // MARK.
        JSONObject content = new JSONObject().put("title", MARK + " news").put("content", "body " + MARK)
                .put("", new JSONObject().put("", new JSONObject().put("", seal(token, rule))));
        return message(content);
    }

    @Test
    public void freshTokenFromTheServerVerifiesTheMessageAndIsCached() throws Exception {
        try (LoopbackServer server = new LoopbackServer(new JSONObject().put("", "token-1").toString())) {
            // With no token cached, processMessage fetches one with a GET, opens the rule with it
            // and returns true.
            assertTrue(handler.processMessage(signedMessage("token-1"), "payload"));
            assertTrue(server.requests.get(0).startsWith("GET /"));
        }
        assertEquals("token-1", AppUtils.getCachedToken(app, app.getPackageName()));
        // the cached token now verifies without asking the server
        assertTrue(handler.processMessage(signedMessage("token-1"), "payload"));
    }

    @Test
    public void messageSealedUnderAnotherTokenIsRejected() throws Exception {
        try (LoopbackServer server = new LoopbackServer(new JSONObject().put("", "token-1").toString())) {
            // A rule sealed under token-2 does not open under the served token-1, so
            // processMessage returns false after exactly one token request.
            assertFalse(handler.processMessage(signedMessage("token-2"), "payload"));
            assertEquals(1, server.requests.size());
        }
    }

    @Test
    public void timeWindowAndAdInstallDecideTheDisplayStatus() throws Exception {
        // Window bounds are epoch-millisecond strings: an end of now-1000 is already past, and a
        // start of now+60000 is still ahead.
        long now = System.currentTimeMillis();
        JSONObject expired = new JSONObject().put("time", new JSONObject().put("show", true)
                .put("start", String.valueOf(now - 2000)).put("end", String.valueOf(now - 1000)));
        JSONObject showing = new JSONObject().put("time", new JSONObject().put("show", true)
                .put("start", String.valueOf(now - 1000)).put("end", String.valueOf(now + 60000)));
        JSONObject later = new JSONObject().put("time", new JSONObject().put("show", true)
                .put("start", String.valueOf(now + 60000)).put("end", String.valueOf(now + 120000)));
        assertEquals(1, handler.getType(message(expired)));
        assertEquals(2, handler.getType(message(showing)));
        assertEquals(3, handler.getType(message(later)));

        JSONObject ad = new JSONObject().put("ad", new JSONObject().put("package", "com.example.ad").put("install", "com.example.ad"));
        // An ad option that names both the package and the install target yields type 0 even
        // without a time window.
        assertEquals(0, handler.getType(message(ad)));
        // an ad option that names only the package to install is no shown ad: the time window still decides
        JSONObject installOnly = new JSONObject(expired.toString()).put("ad", new JSONObject().put("install", "com.example.ad"));
        assertEquals(1, handler.getType(message(installOnly)));
        // the ad handler records the ad package's time; for 14 days the same ad is not shown again
        new AdvertisementHandler(app, new PushManagerProxy.LoggingMessageHandler()).handleNotification(message(ad), null);
        // The same ad now yields 5 because handleNotification recorded its package's time.
        assertEquals(5, handler.getType(message(ad)));
    }

    @Test
    public void shownNotificationCarriesTheMessageAndItsStyle() throws Exception {
        // base 0 with inner 1 selects BigTextStyle, as the next asserts confirm.
        JSONObject content = new JSONObject().put("title", "Hello").put("content", "World")
                .put("style", new JSONObject().put("base", 0).put("inner", 1).put("text", "more"));
        MessageV3 message = message(content);
        NotificationStyle style = (NotificationStyle) handler.createNotification(message);
        assertTrue(style instanceof BigTextStyle);
        style.show(message);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Hello", shadowOf(shown).getContentTitle());
        assertNotNull(shown.bigContentView);
        // The expanded view must use this app's expandable big-text layout; the next line rules
        // out 0, which getIdentifier returns when no such layout exists.
        assertEquals(app.getResources().getIdentifier("push_expandable_big_text_notification", "layout",
                app.getPackageName()), shown.bigContentView.getLayoutId());
        assertTrue(shown.bigContentView.getLayoutId() != 0);
        // a click takes the notification down through NotificationHelper, whose manager name is hidden: it stays
        style.onMessageClicked(message);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
    }

    @Test
    public void androidTextStyleExpandsToTheMessageText() throws Exception {
        // base 2 with inner 1 gives the platform big-text style, so the style text lands in
        // EXTRA_BIG_TEXT rather than the short content.
        JSONObject content = new JSONObject().put("title", "Hi").put("content", "short")
                .put("style", new JSONObject().put("base", 2).put("inner", 1).put("text", "the long text"));
        MessageV3 message = message(content);
        handler.createNotification(message).show(message);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("the long text", shown.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
    }

    @Test
    public void inboundIntentStopsAtVerificationWhereContentAndMethodShareOneHiddenKey() {
        Intent intent = new Intent("").putExtra("", "");
        // canHandle accepts the Intent, but handleIntent then returns false and no notification is
        // posted.
        assertTrue(handler.canHandle(intent));
        assertFalse(handler.handleIntent(intent));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
    }
}
