/*
 * Builds report entries from GrsResponse objects and queues batch reporting on the analytics
 * executor. report checks its inputs and the analytics switch, then submits a GrsReportTask so the
 * caller does not wait for it. buildReportMap collects the status or error details, the target
 * host, the timing and the extra info into a map, and getReportMap exposes that map publicly.
 */
package com.huawei.hms.framework.network.grs.cache;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.ExceptionCode;
import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.StringUtils;
import com.huawei.hms.framework.common.hianalytics.HianalyticsHelper;
import com.huawei.hms.framework.common.hianalytics.LinkedHashMapPack;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;

public class GrsReportHelper {
    public static LinkedHashMap getReportMap(GrsResponse grsResponse) {
        return buildReportMap(grsResponse);
    }

    public static void report(ArrayList<GrsResponse> responses, long timeMillis, JSONArray jsonArray, Context context) {
        // Nothing is submitted for a null context or a null or empty list, or when
        // HianalyticsHelper reports that reporting without a seed is disabled.
        if (context == null || responses == null || responses.size() <= 0 || !HianalyticsHelper.getInstance().isEnableReportNoSeed(context)) {
            return;
        }
        HianalyticsHelper.getInstance().getReportExecutor().submit(new GrsReportTask(timeMillis, context, responses, jsonArray));
    }

    private static LinkedHashMap<String, String> buildReportMap(GrsResponse grsResponse) {
        LinkedHashMapPack linkedHashMapPack = new LinkedHashMapPack();
        Exception exception = grsResponse.getException();
        String nameKey = StringDecoder.decode("").intern();
        String codeKey = StringDecoder.decode("").intern();
        // A failed request reports an error code derived from its exception, the exception's
        // simple class name and an anonymized message. A successful request puts its result code
        // and description under the same two keys, so both cases share one layout.
        if (exception != null) {
            linkedHashMapPack.put(codeKey, ExceptionCode.getErrorCodeFromException(exception));
            linkedHashMapPack.put(nameKey, exception.getClass().getSimpleName());
            String message = StringUtils.anonymizeMessage(exception.getMessage());
            linkedHashMapPack.put(StringDecoder.decode("").intern(), message);
        } else {
            linkedHashMapPack.put(codeKey, grsResponse.getResultCode());
            linkedHashMapPack.put(nameKey, grsResponse.getResultDescription());
        }
        String hostKey = StringDecoder.decode("").intern();
        // A malformed URL is only logged, and the host entry is then left out of the map.
        try {
            linkedHashMapPack.put(hostKey, new URL(grsResponse.getUrl()).getHost());
        } catch (MalformedURLException e) {
            Logger.w(StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), e);
        }
        long requestTime = grsResponse.getRequestTime();
        linkedHashMapPack.put(StringDecoder.decode("").intern(), requestTime);
        // In the request tasks the update time is the wall-clock end of the call, and the request
        // time is a separate value read from the response.
        long responseTime = grsResponse.getUpdateTime();
        linkedHashMapPack.put(StringDecoder.decode("").intern(), responseTime);
        linkedHashMapPack.put("", grsResponse.getExtraInfo());
        return linkedHashMapPack.getAll();
    }
}
