/*
 * Checks SdkLoader against the Robolectric application's manifest. findServiceComponent returns a
 * declared service whose class properly extends the given type, paired with its ServiceInfo. A
 * loader asked to load reports success or failure through the callback it was built with.
 */
package com.getui.gtc.push.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Service;
import android.content.Context;
import android.util.Pair;

import com.igexin.sdk.PushService;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SdkLoaderTest {
    @Test
    public void findsTheFirstDeclaredSubclassAndReportsAFailedLoad() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Pair<android.content.pm.ServiceInfo, Class> found = SdkLoader.findServiceComponent(context, Service.class);
        // The match must extend Service without being Service itself, and its ServiceInfo name
        // must be that class's name.
        assertTrue(found.second != Service.class && Service.class.isAssignableFrom(found.second));
        assertEquals(found.second.getName(), found.first.name);
        // No declared service extends the push service, and the class itself does not count.
        assertNull(SdkLoader.findServiceComponent(context, PushService.class).second);

        // Nothing hands the loader a push interface, so a load is reported as failed.
        BlockingQueue<Boolean> results = new ArrayBlockingQueue<>(1);
        // results::add is the callback. The one-slot queue lets the test wait up to 5 seconds for
        // the single Boolean a load reports.
        SdkLoader loader = new SdkLoader(results::add);
        loader.sendLoadMessage("appid", "appkey", "appsecret", "version", "path");
        Boolean loaded = results.poll(5, TimeUnit.SECONDS);
        assertEquals(Boolean.FALSE, loaded);
    }
}
