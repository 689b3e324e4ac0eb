/*
 * Count and performance record that adds a count, a duration and a size to the base JSON. A value
 * of -1 marks the duration and size as unset.
 */
package com.xiaomi.stats.model;

import apkmanager.stringen.v1.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public final class CountRecord extends BaseRecord {
    public int count;
    /**
     * A value of -1 means unset. StatsManager.sumCounts only adds durations greater than zero.
     */
    public long durationMs = -1;
    public long sizeBytes = -1;

    @Override
    public final JSONObject toJson() {
        try {
            // A null result means the base class has already logged its failure, so the null is
            // passed on.
            JSONObject jsonObject = super.toJson();
            if (jsonObject == null) {
                return null;
            }
            jsonObject.put(StringDecoder.decode("").intern(), count);
            jsonObject.put(StringDecoder.decode("").intern(), durationMs);
            jsonObject.put(StringDecoder.decode("").intern(), sizeBytes);
            return jsonObject;
        } catch (JSONException e) {
            com.xiaomi.channel.commonutils.logger.b.a(e);
            return null;
        }
    }

    @Override
    public final String toJsonString() {
        // The super call dispatches back to the toJson override above, so the count keys are part
        // of the output.
        return super.toJsonString();
    }
}
