/*
 * Holds the outcome of one HTTP exchange: the status code and the response body text, which may be
 * null. toString packs both into a JSON object under two fixed keys and prefixes the result with a
 * fixed string.
 */
package com.meizu.cloud.pushsdk.net.http;

import apkmanager.stringen.v1.H391b5708;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpResult {

    private final int responseCode;
    private final String body;

    public HttpResult(int responseCode, String body) {
        this.responseCode = responseCode;
        this.body = body;
    }

    @Override
    public String toString() {
        // A JSONException from put is only printed, so the string is still returned with whatever
        // fields were added before the failure.
        JSONObject json = new JSONObject();
        try {
            json.put(H391b5708._se_v1("").intern(), responseCode);
            json.put(H391b5708._se_v1("").intern(), body);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return H391b5708._se_v1("").intern() + json.toString();
    }
}
