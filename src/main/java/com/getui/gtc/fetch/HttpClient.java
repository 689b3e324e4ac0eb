package com.getui.gtc.fetch;

import android.content.Context;

import com.getui.gtc.base.http.Request;
import com.getui.gtc.net.HttpClientHolder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Runs a config request through the shared HTTP client. The server answers a JSON object whose members are the config
 * entries; it is returned as a map and handed to the request's callback. A body that is not such an object goes to
 * onResponse, a failure to onError; either way the result is null.
 */
public final class HttpClient {
    private HttpClient() {
    }

    public static Map<String, String> execute(Context context, HttpRequest request) {
        if (request.preparedUrl == null) {
            request.prepare();
        }
        ResponseCallback callback = request.callback;
        String body;
        try {
            body = HttpClientHolder.client.newCall(new Request.Builder().url(request.preparedUrl).method("GET")
                    .tag(request.module).build()).execute().body().string();
        } catch (Exception e) {
            if (callback != null) {
                callback.onError(e);
            }
            return null;
        }
        Map<String, String> config = new HashMap<>();
        try {
            JSONObject json = new JSONObject(body);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                config.put(key, json.getString(key));
            }
        } catch (JSONException e) {
            if (callback != null) {
                callback.onResponse(body);
            }
            return null;
        }
        if (callback != null) {
            callback.onSuccess(null, config);
        }
        return config;
    }
}
