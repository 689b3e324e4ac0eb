// Stand-in for the HiAnalytics SDK's reporter (outside code, not served; no analytics service is rebuilt). Reporting is
// on only when a report URL is set (setReportUrl); each event is then posted as JSON ({"type":..., "data":{...}}) to it.
package com.huawei.hms.framework.common.hianalytics;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public final class HianalyticsHelper {
    private static final HianalyticsHelper INSTANCE = new HianalyticsHelper();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private volatile String reportUrl;

    private HianalyticsHelper() {
    }

    public static HianalyticsHelper getInstance() {
        return INSTANCE;
    }

    /** The setting that points the reports at a collector; null turns reporting off. */
    public void setReportUrl(String url) {
        this.reportUrl = url;
    }

    public boolean isEnableReportNoSeed(Context context) {
        return reportUrl != null;
    }

    public ExecutorService getReportExecutor() {
        return executor;
    }

    public void onEvent(LinkedHashMap<String, String> data, String type) {
        String url = reportUrl;
        if (url == null) {
            return;
        }
        try {
            JSONObject event = new JSONObject();
            event.put("type", type);
            event.put("data", new JSONObject(data));
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(event.toString().getBytes(StandardCharsets.UTF_8));
            }
            connection.getResponseCode();
            connection.disconnect();
        } catch (IOException | JSONException e) {
            Log.w("HianalyticsHelper", "report failed", e);
        }
    }
}
