/*
 * Covers two parts of the update flow. UpdateEventReceiver turns a matching broadcast into a
 * message on the handler it was given, with the intent's extras as obj. UpdateProvider and
 * CacheUriHelper map between files in the app cache directory and content URIs, and refuse paths
 * outside it. The receiver test idles the main looper so posted messages are handled before the
 * count is checked.
 */
package com.huawei.hms.availableupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.huawei.hms.update.provider.UpdateProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class UpdateEventReceiverTest {
    @Test
    public void broadcastBecomesHandlerMessageWithExtras() {
        final List<Message> messages = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain(msg) copies the message, since the looper recycles the original
                // once handleMessage returns.
                messages.add(Message.obtain(msg));
            }
        };
        UpdateEventReceiver receiver = new UpdateEventReceiver(handler);
        // The three actions are hidden strings ("" at run time): an action "" matches the first.
        Intent intent = new Intent("").putExtra("progress", 40);
        receiver.onReceive(RuntimeEnvironment.getApplication(), intent);
        // An unknown action, a matching action without extras and a null intent all send nothing,
        // so only the first broadcast becomes message 101.
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent("other").putExtra("progress", 1));
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent(""));
        receiver.onReceive(RuntimeEnvironment.getApplication(), null);
        ShadowLooper.idleMainLooper();
        assertEquals(1, messages.size());
        assertEquals(101, messages.get(0).what);
        assertEquals(40, ((Bundle) messages.get(0).obj).getInt("progress"));
    }

    @Test
    public void providerServesOnlyFilesInsideTheCacheDirectory() throws Exception {
        // setupContentProvider attaches the provider under that authority so getType can be called
        // on it.
        UpdateProvider provider = Robolectric.setupContentProvider(UpdateProvider.class, "unnamed.app.hms.update.provider");
        File file = UpdateProvider.getLocalFile(RuntimeEnvironment.getApplication(), "p.apk");
        assertNotNull(file);
        CacheUriHelper helper = new CacheUriHelper();
        helper.setContext(RuntimeEnvironment.getApplication());
        assertTrue(file.getPath().startsWith(helper.getCacheDir()));
        // A file outside the cache directory gets no URI.
        assertNull(helper.buildUri(new File("/etc/passwd"), "a"));
        // The scheme and the path tag are hidden strings ("" at run time).
        Uri uri = helper.buildUri(file, "unnamed.app.hms.update.provider");
        assertEquals("://unnamed.app.hms.update.provider/p.apk", uri.toString());
        assertNull(helper.toFile(uri));
        Uri tagged = Uri.parse("content://unnamed.app.hms.update.provider//p.apk");
        assertEquals(file, helper.toFile(tagged));
        // A ../ path that climbs out of the cache directory gives null.
        assertNull(helper.toFile(Uri.parse("content://unnamed.app.hms.update.provider//../../etc/passwd")));
        // The .apk file is typed with the Android package-archive MIME type.
        assertEquals("application/vnd.android.package-archive", provider.getType(tagged));
    }
}
