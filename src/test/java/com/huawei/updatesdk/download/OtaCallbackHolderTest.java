/*
 * Tests the OTA update check flow and the service key lookup. OtaCallbackHolder keeps one static
 * UpdateCheckCallback, and queryUpdate reports its outcome to that callback; the test waits for it
 * by idling the main looper. VerifierFactory hands out ServerUrlProvider instances, whose service
 * key is checked before and after a URL is resolved.
 */
package com.huawei.updatesdk.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.huawei.updatesdk.check.ServerUrlProvider;
import com.huawei.updatesdk.check.ServiceVerifier;
import com.huawei.updatesdk.check.VerifierFactory;
import com.huawei.updatesdk.service.appmgr.bean.AppInfo;
import com.huawei.updatesdk.service.otaupdate.UpdateCheckCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OtaCallbackHolderTest {
    @Test
    public void updateCheckEndsWithNoUpdateAtTheUnsetUrl() throws Exception {
        final List<String> calls = new ArrayList<>();
        // The callback is static, so the test sets it back to null at the end to keep it away from
        // later tests.
        OtaCallbackHolder.setCallback(new UpdateCheckCallback() {
            @Override
            public void onRequestFailed(int code) {
                calls.add("failed " + code);
            }

            @Override
            public void onNoUpdate(int code) {
                calls.add("none " + code);
            }

            @Override
            public void onUpdateAvailable(AppInfo appInfo) {
                calls.add("update");
            }
        });
        OtaCallbackHolder.queryUpdate(false);
        // Up to 500 rounds of 10 ms, idling the main looper each round so the posted callback
        // runs.
        for (int i = 0; i < 500 && calls.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // No server URL is set: the request fails with an IO error (code 1), and the registry's bean under the hidden
        // key "" is the plain result, which is no update.
        assertEquals(Collections.singletonList("none 1"), calls);
        OtaCallbackHolder.setCallback(null);
    }

    @Test
    public void serviceKeyComesFromVerificationElseServerElseResolvedUrl() {
        ServerUrlProvider unnamed = VerifierFactory.getInstance("");
        // The empty name gets a new instance on every call, so nothing is shared for it.
        assertNotSame(unnamed, VerifierFactory.getInstance(""));
        ServerUrlProvider named = VerifierFactory.getInstance("update");
        // A non-empty name returns the same instance each time, so state set on it persists across
        // lookups.
        assertSame(named, VerifierFactory.getInstance("update"));
        assertTrue(named instanceof ServiceVerifier);
        // No provider app verifies and the server's answer stops at the hidden URL: no key.
        named.onServerList(Collections.singletonList("com.example.store"));
        assertNull(named.getServiceKey());
        named.onUrlResolved("https://update.example");
        // Once a URL is resolved, that URL becomes the service key.
        assertEquals("https://update.example", named.getServiceKey());
    }
}
