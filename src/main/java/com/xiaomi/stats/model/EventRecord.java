/*
 * Event record that adds a session id, a code, a timestamp and a message to the base JSON.
 * StatsManager.newEvent fills these fields before the record is queued.
 */
package com.xiaomi.stats.model;

import apkmanager.stringen.v1.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public final class EventRecord extends BaseRecord {
    public String sessionId;
    public int code;
    public long timestamp;
    public String message;

    @Override
    public final JSONObject toJson() {
        try {
            JSONObject jsonObject = super.toJson();
            if (jsonObject == null) {
                return null;
            }
            jsonObject.put(StringDecoder.decode("").intern(), sessionId);
            jsonObject.put(StringDecoder.decode("").intern(), code);
            jsonObject.put(StringDecoder.decode("").intern(), timestamp);
            // With org.json, putting a null value removes the key. Mapping a null message to an
            // empty string keeps the message key in every event.
            jsonObject.put(StringDecoder.decode("").intern(), message == null ? "" : message);
            return jsonObject;
        } catch (JSONException e) {
            com.xiaomi.channel.commonutils.logger.b.a(e);
            return null;
        }
    }

    @Override
    public final String toJsonString() {
        return super.toJsonString();
    }
}
