package com.meizu.cloud.pushsdk.tracking.payload;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/** A report body: named groups of values, written as one JSON object. */
public class Payload {
    private final Map<String, Object> groups = new LinkedHashMap<>();

    public void put(String key, Map<String, ?> values) {
        groups.put(key, new JSONObject(values));
    }

    @Override
    public String toString() {
        return new JSONObject(groups).toString();
    }
}
