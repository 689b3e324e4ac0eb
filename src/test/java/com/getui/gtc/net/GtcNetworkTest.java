package com.getui.gtc.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.getui.gtc.api.SdkInfo;
import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.dyc.config.ConfigListener;
import com.getui.gtc.dyc.config.SdkConfig;
import com.getui.gtc.dyc.config.SdkConfigApi;
import com.getui.gtc.entity.ConfigBundle;
import com.getui.gtc.fetch.ConfigFetcher;
import com.getui.gtc.server.ServerManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The calls that talk to a server, against a loopback stand-in: config fetch, business config, download, encrypted fetch, and the server failover. */
@RunWith(RobolectricTestRunner.class)
public class GtcNetworkTest {
    /**
     * The Robolectric application, passed to the SdkConfigApi calls that take a context.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        GtcProvider.setContext(app);
    }

    @Test
    public void configFetchSendsModuleAndReturnsServerConfig() throws Exception {
        try (LoopbackServer server = new LoopbackServer(200, "{\"ttl\":\"30\",\"on\":\"true\"}")) {
            // A one-slot array lets the lambda, which can only capture effectively final locals,
            // hand back the map the listener received.
            final Map<String, String>[] delivered = new Map[1];
            SdkInfo info = new SdkInfo.Builder().moduleName("mod").cid("c1").version("2").appid("app").psUrl(server.url("/cfg")).build();
            // fetchConfig returns the parsed config and also passes the same map to the listener;
            // both are checked below.
            Map<String, String> config = ConfigFetcher.fetchConfig(info, c -> delivered[0] = c);
            Map<String, String> expected = new HashMap<>();
            expected.put("ttl", "30");
            expected.put("on", "true");
            assertEquals(expected, config);
            assertEquals(expected, delivered[0]);
            // The request line shows the SdkInfo fields sent as query parameters, in the order
            // module, cid, version, appid.
            assertEquals("GET /cfg?module=mod&cid=c1&version=2&appid=app", server.requests.get(0));
        }
        // not a config, or no server: nothing
        try (LoopbackServer server = new LoopbackServer(200, "busy")) {
            // A 200 whose body is not a JSON object gives null, and so does the 500 below. The
            // listener is null in both calls and no exception is thrown.
            assertNull(ConfigFetcher.fetchConfig(new SdkInfo.Builder().psUrl(server.url("/")).build(), null));
        }
        try (LoopbackServer server = new LoopbackServer(500, "{}")) {
            assertNull(ConfigFetcher.fetchConfig(new SdkInfo.Builder().psUrl(server.url("/")).build(), null));
        }
    }

    @Test
    public void businessConfigIsFetchedFromItsServerSavedAndAnnounced() throws Exception {
        try (LoopbackServer server = new LoopbackServer(200, "{\"k\":\"v\"}")) {
            // Two counts: one from the registered listener and one from the builder's callback.
            // await fails the test if either has not fired within 10 seconds.
            final CountDownLatch latch = new CountDownLatch(2);
            final String[] seen = new String[2];
            ConfigListener listener = (tag, config) -> {
                seen[0] = tag;
                latch.countDown();
            };
            SdkConfigApi.registerListener(app, listener);
            SdkConfig sdkConfig = new SdkConfig.SdkConfigBuilder().appId("a").appKey("k").appSecret("s").tag("biz")
                    .serverUrl(server.url("/biz")).callback((tag, config) -> {
                        seen[1] = config.get("k");
                        latch.countDown();
                    }).build();
            // With nothing stored yet, the first call returns null. The fetched config then
            // arrives through the listener and the callback, which the latch waits for.
            assertNull(SdkConfigApi.getConfig(app, sdkConfig));
            assertTrue(latch.await(10, TimeUnit.SECONDS));
            assertEquals("biz", seen[0]);
            assertEquals("v", seen[1]);
            // Once the fetch has finished, the same call returns the saved map at once.
            assertEquals(Collections.singletonMap("k", "v"), SdkConfigApi.getConfig(app, sdkConfig));
            assertEquals(1, server.requests.size()); // fresh now: not fetched again
            SdkConfigApi.unregisterListener(app, listener);
            // a config without its app secret is refused
            assertNull(SdkConfigApi.getConfig(app, new SdkConfig.SdkConfigBuilder().appId("a").appKey("k").tag("biz").build()));
        }
    }

    @Test
    public void downloadStopsAtItsCounterStoreWithHiddenDbName() throws Exception {
        try (LoopbackServer server = new LoopbackServer(200, "module bytes")) {
            ConfigBundle.ConfigItem item = new ConfigBundle.ConfigItem();
            item.itemId = 3;
            item.action = server.url("/m.jar");
            File target = new File(app.getCacheDir(), "m.jar");
            try {
                FileDownloader.downloadFile(item, target.getPath());
                fail("the counter store should have failed");
            } catch (StringIndexOutOfBoundsException expected) {
                // the settings db is opened by its hidden ("") name
            }
            // No request reached the server, so the failure comes before any HTTP call.
            assertTrue(server.requests.isEmpty());
        }
    }

    @Test
    public void encryptedFetchGetsBodyAndStopsAtHiddenDigestName() throws Exception {
        try (LoopbackServer server = new LoopbackServer(200, "cipher")) {
            final String[] decrypted = {null};
            // Raises the retry counter to 1. When the counter drops back to 0, the loop below
            // knows a response came in.
            EncryptedFetcher.incrementRetryCount(); // a response resets it
            // fetch does not block. The test polls the counter rather than waiting on the
            // callback, because the callback is not expected to get text.
            EncryptedFetcher.fetch(server.url("/enc"), "AAECAwQFBgcICQoLDA0ODw==", text -> decrypted[0] = text);
            long end = System.currentTimeMillis() + 10000;
            // Polls every 20 ms, for at most 10 seconds.
            while (EncryptedFetcher.getRetryCount() != 0 && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            assertEquals("GET /enc", server.requests.get(0));
            assertEquals(0, EncryptedFetcher.getRetryCount());
            // The body was received (the request is recorded and the counter was reset), yet the
            // callback never got decrypted text.
            assertNull(decrypted[0]);
        }
    }

    @Test
    public void reportTriesEachServerOnceThenFailsAndStartsOverNextTime() throws Exception {
        List<String> servers = Arrays.asList("s1", "s2", "s3");
        // Registers three built-in servers under the name "". The assertions below follow the
        // current server through s1, s3 and s2.
        ServerManager.addBuildInServerMap(Collections.singletonMap("", servers));
        try {
            // the record is encoded with a hidden ("") charset name: an IOException on each server, so each is tried once
            ServerReporter.report("record", 301);
            fail("no server can be reached");
        } catch (UnsupportedEncodingException expected) {
        }
        // After every server has failed, the current server is the first one, s1 again, so the
        // next report starts over.
        assertEquals("s1", ServerManager.getServer(""));
        // the client-id request fails the same way: its body is sealed with a key read from a hidden meta-data name
        try {
            com.getui.gtc.net.ConfigFetcher.fetchConfig("cid-1");
            fail("the request cannot be sealed");
        } catch (IOException expected) {
            assertEquals("request encryption failed", expected.getMessage());
        }
        // confirmServer marks s2. Switching away from s2 then succeeds and moves on to s3, and
        // updateConfigServerMap below makes the confirmed s2 current again.
        ServerManager.confirmServer("", "s2");
        assertTrue(ServerManager.switchServer("", "s2"));
        assertEquals("s3", ServerManager.getServer(""));
        ServerManager.updateConfigServerMap();
        assertEquals("s2", ServerManager.getServer(""));
        // the server lists are static: leave none behind for other classes
        for (String name : new String[]{"servers", "current"}) {
            java.lang.reflect.Field field = ServerManager.class.getDeclaredField(name);
            field.setAccessible(true);
            ((Map<?, ?>) field.get(null)).clear();
        }
    }
}
