/*
 * Checks that GrsReportHelper.report sends query results to the analytics collector over HTTP. A
 * local HttpServer on a free port receives the post and queues its body, and the test waits for
 * the first body and reads its data object. The report URL is set on the shared HianalyticsHelper
 * instance and cleared after each test.
 */
package com.huawei.hms.framework.network.grs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.hms.framework.common.hianalytics.HianalyticsHelper;
import com.huawei.hms.framework.network.grs.cache.GrsReportHelper;
import com.huawei.hms.framework.network.grs.cache.GrsResponse;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GrsReportTest {
    @After
    public void reportingOff() {
        // The helper is a process-wide instance, so the URL is reset to null after each test to
        // keep later tests from posting.
        HianalyticsHelper.getInstance().setReportUrl(null);
    }

    @Test
    public void queryResultsArePostedToTheAnalyticsCollector() throws Exception {
        final BlockingQueue<String> posted = new ArrayBlockingQueue<>(4);
        // Port 0 lets the system choose a free port, which is read back below to build the report
        // URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/report", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                // The queue holds up to four bodies, and add throws once it is full.
                posted.add(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            // Status 204 with length -1 answers with no body, and close then ends the exchange.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        try {
            HianalyticsHelper.getInstance().setReportUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/report");
            ArrayList<GrsResponse> responses = new ArrayList<>();
            // One query timed out after 10000 ms and one got a 503 answer after 40 ms; the 10040
            // passed to report is the sum of the two.
            responses.add(new GrsResponse(new SocketTimeoutException("timeout after 10000 ms"), 10000));
            responses.add(new GrsResponse(503, Collections.<String, List<String>>emptyMap(), new byte[0], 40));
            GrsReportHelper.report(responses, 10040, new JSONArray(), RuntimeEnvironment.getApplication());
            // poll waits up to ten seconds for the post to arrive.
            JSONObject event = new JSONObject(posted.poll(10, TimeUnit.SECONDS));
            // All record keys are hidden strings ("" at run time), so each value overwrites the one before: the last
            // value written is the extra information of the last answer, and the other answers' JSON before it.
            JSONObject data = event.getJSONObject("data");
            assertEquals(1, data.length());
            assertTrue(data.has(""));
        } finally {
            // The server is stopped in finally, so its port is released even when an assertion
            // fails.
            server.stop(0);
        }
    }
}
