/*
 * Pulls one address out of a GRS answer body by service name and key.
 */
package com.huawei.hms.framework.network.grs;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** Reads one address out of a GRS answer body: {service: {key: url}}. */
public final class GrsAddressReader {
    private GrsAddressReader() {
    }

    /**
     * Empty body, malformed JSON, a missing service object and a missing key all give an empty
     * string, never null.
     */
    public static String read(String body, String serviceName, String key) {
        if (TextUtils.isEmpty(body)) {
            return "";
        }
        try {
            JSONObject service = new JSONObject(body).optJSONObject(serviceName);
            return service == null ? "" : service.optString(key, "");
        } catch (JSONException e) {
            return "";
        }
    }
}
