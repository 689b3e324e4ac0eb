/*
 * Builds one analytics event from a batch of responses and sends it through HianalyticsHelper when
 * run. It records the event time and network type, then merges the report map of one chosen
 * response (the first with HTTP 200, else the last) into the event's top-level fields. The other
 * responses are turned into JSON objects, appended to responseArray and added as a single string
 * field. run removes the chosen entry from requestList and appends to responseArray, both handed
 * in by the caller, so a second run on the same lists reports something different.
 */
package com.huawei.hms.framework.network.grs.cache;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.NetworkUtil;
import com.huawei.hms.framework.common.hianalytics.HianalyticsBaseData;
import com.huawei.hms.framework.common.hianalytics.HianalyticsHelper;
import com.huawei.hms.framework.network.grs.request.report.GrsReportData;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Task used to report grs data.
 */
final class GrsReportTask implements Runnable {
    public final ArrayList<GrsResponse> requestList;
    public final long eventTime;
    public final Context context;
    /**
     * Entries already present when run starts are kept and reported together with the leftover
     * responses from requestList.
     */
    public final JSONArray responseArray;

    public GrsReportTask(long eventTime, Context context, ArrayList<GrsResponse> requestList, JSONArray responseArray) {
        this.eventTime = eventTime;
        this.context = context;
        this.requestList = requestList;
        this.responseArray = responseArray;
    }

    @Override
    public void run() {
        HianalyticsBaseData hianalyticsBaseData = new GrsReportData();

        hianalyticsBaseData.put(StringDecoder.decode("").intern(), eventTime);

        long networkType = NetworkUtil.getNetworkType(context);
        hianalyticsBaseData.put(StringDecoder.decode("").intern(),
                networkType);

        // find the first 200 response and remove it from requestList
        boolean isRemove = false;
        // An explicit Iterator is used so itr.remove() can drop the element mid-loop without a
        // ConcurrentModificationException; the break stops after the first match.
        for (Iterator<GrsResponse> itr = requestList.iterator(); itr.hasNext(); ) {
            GrsResponse grsResponse = itr.next();
            if (grsResponse.isHttpOk()) {
                hianalyticsBaseData.put(GrsReportHelper.getReportMap(grsResponse));
                itr.remove();
                isRemove = true;
                break;
            }
        }
        // if no 200 response exists, pick the last one and remove it from requestList
        if (!isRemove && requestList.size() > 0) {
            // For example, with three non-200 responses, the third is merged into the top level
            // and the first two end up in responseArray.
            GrsResponse grsResponse = requestList.get(requestList.size() - 1);
            hianalyticsBaseData.put(GrsReportHelper.getReportMap(grsResponse));
            requestList.remove(grsResponse);
        }

        // convert the remaining responses to json and add them to responseArray
        if (requestList.size() > 0) {
            for (GrsResponse grsResponse : requestList) {
                JSONObject jsonObject = new JSONObject(GrsReportHelper.getReportMap(grsResponse));
                responseArray.put(jsonObject);
            }
        }
        // With a single response in requestList and an initially empty responseArray, nothing is
        // left over, so this field is omitted.
        if (responseArray.length() > 0) {
            String responseJson = responseArray.toString();
            hianalyticsBaseData.put(StringDecoder.decode("").intern(), responseJson);
        }
        // Logs the complete event map as JSON at debug level before it is sent.
        Logger.d(StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), new JSONObject(hianalyticsBaseData.get()));
        // report event to hianalytics
        HianalyticsHelper.getInstance().onEvent(hianalyticsBaseData.get(), StringDecoder.decode("").intern());
    }
}
