package com.meizu.cloud.pushsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/** The host starts NotificationService with a push Intent, which reaches a handler and the app's listener. */
@RunWith(RobolectricTestRunner.class)
public class DispatchTest {

    private static List<ShadowLog.LogItem> listenerLog() {
        return ShadowLog.getLogsForTag(PushManagerProxy.LISTENER_TAG);
    }

    @Test
    public void intentMessageReachesTheListenerThroughTheService() {
        Intent intent = new Intent("");
        Robolectric.buildService(NotificationService.class, intent).create().startCommand(0, 1);
        assertEquals(1, listenerLog().size());
        assertTrue(listenerLog().get(0).msg.startsWith("onIntentMessage"));
    }

    @Test
    public void intentWithoutTheActionIsLeftAlone() {
        assertEquals(false, PushManagerProxy.getInstance(org.robolectric.RuntimeEnvironment.getApplication())
                .handleIntent(new Intent("other")));
        assertTrue(listenerLog().isEmpty());
    }

    @Test
    public void clickIntentStopsWhereTheMessageAndItsMethodShareOneHiddenKey() {
        // action "" with the method extra "" = "": the click handler takes it, then reads its message
        // from the same key and gets the method's text, so nothing reaches the listener
        Intent intent = new Intent("").putExtra("", "");
        assertTrue(PushManagerProxy.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).handleIntent(intent));
        assertTrue(listenerLog().isEmpty());
        assertNull(shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
