/*
 * Collects service names for a report and serializes them as a JSON object that holds one array of
 * names under a fixed key. Callers add names with addService and then call toJson. Whether any
 * names were added decides what gets serialized: either those explicit names or the full list that
 * ServiceNameLoader returns for the app's package and base info. Both paths return an empty string
 * when building the JSON fails.
 */
package com.huawei.hms.framework.network.grs.request.report;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.config.ServiceNameLoader;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportPayload {
    /**
     * A mutable set of explicitly requested names, in which duplicates collapse and iteration
     * order is not fixed; getServices returns this same set.
     */
    private Set<String> services = new HashSet<>();

    private GrsBaseInfo baseInfo;

    private Context context;

    public ReportPayload(GrsBaseInfo grsBaseInfo, Context context) {
        this.baseInfo = grsBaseInfo;
        this.context = context;
    }

    /**
     * Returns an empty string, not an empty JSON object, when the loader knows no services for
     * this package.
     */
    private String buildRemoteJson() {
        Set<String> allServices = ServiceNameLoader.get(context.getPackageName(), baseInfo).getServiceNames();
        if (allServices.isEmpty()) {
            return "";
        }
        JSONObject upJson = new JSONObject();
        JSONArray upServiceArr = new JSONArray();
        for (String upServiceString : allServices) {
            upServiceArr.put(upServiceString);
        }
        try {
            upJson.put(StringDecoder.decode("").intern(), upServiceArr);
        } catch (JSONException e) {
            return "";
        }
        Logger.i(StringDecoder.decode("").intern(),
            StringDecoder.decode("")
                .intern(), upJson.toString());
        return upJson.toString();
    }

    private String buildLocalJson() {
        Logger.v(StringDecoder.decode("")
                .intern(),
            StringDecoder.decode("")
                .intern());
        JSONObject upJson = new JSONObject();
        JSONArray upServiceArr = new JSONArray();
        for (String upServiceString : services) {
            upServiceArr.put(upServiceString);
        }
        try {
            upJson.put(StringDecoder.decode("").intern(), upServiceArr);
        } catch (JSONException e) {
            return "";
        }
        Logger.v(StringDecoder.decode("")
                .intern(),
            StringDecoder.decode("")
                .intern(), upJson.toString());
        return upJson.toString();
    }

    public Context getContext() {
        return context;
    }

    public void addService(String serviceName) {
        services.add(serviceName);
    }

    public GrsBaseInfo getBaseInfo() {
        return baseInfo;
    }

    // Without explicitly added services, all services known for the package are reported.
    public String toJson() {
        // A single addService call is enough to switch from the loaded list to only the added
        // names.
        if (services.size() == 0) {
            return buildRemoteJson();
        } else {
            return buildLocalJson();
        }
    }

    public Set<String> getServices() {
        return services;
    }
}
