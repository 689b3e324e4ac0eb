/*
 * Builds an ActionParser from a JSON string, passing three optional string values to the inherited
 * BaseActionBean setters and turning an optional wait given in seconds into delayMs, with 200 ms
 * as the fallback.
 */
package com.igexin.push.core.action2;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.extension.mod.BaseActionBean;

import org.json.JSONException;
import org.json.JSONObject;

public final class ActionParser extends BaseActionBean {
    private long delayMs;

    private long getDelayMs() {
        return delayMs;
    }

    /**
     * Returns null for null or empty input. A malformed string, or a key whose value has the wrong
     * type, throws JSONException, and an absent key leaves the matching field untouched.
     */
    private static ActionParser parse(String jsonString) throws JSONException {
        ActionParser action = null;
        if (!TextUtils.isEmpty(jsonString)) {
            action = new ActionParser();
            JSONObject json = new JSONObject(jsonString);
            String actionIdKey = StringDecoder.decode("").intern();
            if (json.has(actionIdKey)) {
                action.setActionId(json.getString(actionIdKey));
            }
            String typeKey = StringDecoder.decode("").intern();
            if (json.has(typeKey)) {
                action.setType(json.getString(typeKey));
            }
            String doActionIdKey = StringDecoder.decode("").intern();
            if (json.has(doActionIdKey)) {
                action.setDoActionId(json.getString(doActionIdKey));
            }
            String delayKey = StringDecoder.decode("").intern();
            // A missing, zero or negative wait keeps 200 ms. Otherwise seconds are scaled to
            // milliseconds and truncated, so 1.5 gives 1500 and 0.0004 gives 0.
            long delayMs = 200;
            if (json.has(delayKey)) {
                double waitSeconds = json.getDouble(delayKey);
                if (!(waitSeconds <= 0.0)) {
                    delayMs = (long)(waitSeconds * 1000.0);
                }
            }
            action.delayMs = delayMs;
        }
        return action;
    }

    private void setDelayMs(long delayMs) {
        this.delayMs = delayMs;
    }
}
