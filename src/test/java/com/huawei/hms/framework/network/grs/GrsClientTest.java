package com.huawei.hms.framework.network.grs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.huawei.hms.framework.network.grs.b.AppConfigLoader;
import com.huawei.hms.framework.network.grs.cache.GetRequestTask;
import com.huawei.hms.framework.network.grs.cache.GrsQueryManager;
import com.huawei.hms.framework.network.grs.cache.GrsResponse;
import com.huawei.hms.framework.network.grs.cache.ResultCallback;
import com.huawei.hms.framework.network.grs.request.GrsRequest;
import com.huawei.hms.framework.network.grs.request.report.ReportPayload;
import com.huawei.hms.framework.network.grs.utils.TimedCache;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GrsClientTest {
    static GrsBaseInfo info(String country) {
        GrsBaseInfo info = new GrsBaseInfo();
        info.setSerCountry(country);
        info.setAppName("app");
        return info;
    }

    @Test
    public void lookupStopsAtHiddenConfigurationAsset() {
        Context context = RuntimeEnvironment.getApplication();
        // The configuration asset's name is a hidden string ("" at run time): nothing loads, so no address.
        assertNull(new GrsClient(context, info("DE")).synGetGrsUrl("update", "ROOT"));
        assertFalse(new AppConfigLoader(context, true).isInitialized());
    }

    @Test
    public void countryLookupAsksServerAndKeepsTheServicesToAskFor() {
        Context context = RuntimeEnvironment.getApplication();
        GrsRequest request = new GrsRequest(context);
        // No address is cached (hidden key): the services are stored for the server query, which finds no server
        // (the query configuration's asset name is hidden too).
        String country = new com.huawei.hms.framework.network.grs.c.CountryLookup(context, request, new GrsBaseInfo()).lookup(true);
        assertEquals("", country);
        assertEquals("{\"\":[\"\"]}", request.getStore().get("", null));
        assertNull(com.huawei.hms.framework.network.grs.b.CountryResolver.resolve(context, request, "", info("DE"), true));
        assertEquals("", com.huawei.hms.framework.network.grs.b.CountryResolver.resolve(context, request, "CN", info("DE"), true));
    }

    @Test
    public void serverRequestStopsAtHiddenTrustStoreAsset() {
        final List<GrsResponse> seen = new ArrayList<>();
        GetRequestTask task = new GetRequestTask("https://127.0.0.1:1/grs", 0, new ResultCallback() {
            @Override
            public void onResult(GrsResponse result) {
                seen.add(result);
            }
        }, RuntimeEnvironment.getApplication(), "update", info("DE"));
        try {
            // The trust store's asset name is a hidden string ("" at run time): the socket factory cannot be made.
            task.call();
            fail();
        } catch (AssertionError e) {
            assertTrue(e.getCause() instanceof FileNotFoundException);
        }
        assertTrue(seen.isEmpty());
    }

    @Test
    public void throttledAnswerIsRemembered() {
        Context context = RuntimeEnvironment.getApplication();
        GrsBaseInfo info = info("FR");
        GrsQueryManager manager = new GrsQueryManager(new ReportPayload(info, context), new GrsRequest(context));
        assertNull(manager.getConfig());
        manager.onResult(new GrsResponse(503, Collections.<String, List<String>>emptyMap(), new byte[0], 5));
        assertNotNull(TimedCache.getEntry(info.getGrsParasTag(false, true, context)));
    }

    @Test
    public void answerIsKeptUnderTheKeysThatTheLookupReads() {
        Context context = RuntimeEnvironment.getApplication();
        GrsRequest request = new GrsRequest(context);
        GrsResponse answer = new GrsResponse(200, Map.of("Cache-Control", List.of("max-age=60")), "{}".getBytes(), 1);
        request.handleResponse(info("DE"), answer, context, null);
        // The lookup's keys for the addresses and their expiry are both hidden (""): the expiry, stored last, stands.
        assertEquals(answer.getExpiryTime(), request.getStore().get("", null));
    }

    @Test
    public void answerParsingStopsAtHiddenKeys() {
        GrsResponse ok = new GrsResponse(200, Map.of("Cache-Control", List.of("max-age=60")),
                "{\"\":1}".getBytes(), 12);
        // The result code and the services share the hidden key "": the services are no object, so it is a failure.
        assertEquals(2, ok.getResultCode());
        assertFalse(ok.isSuccess());
        assertEquals(12, ok.getRequestTime());
        GrsResponse throttled = new GrsResponse(503, Collections.<String, List<String>>emptyMap(), new byte[0], 1);
        assertTrue(throttled.isServiceUnavailable());
        assertEquals(0, throttled.getCacheDuration());
    }
}
