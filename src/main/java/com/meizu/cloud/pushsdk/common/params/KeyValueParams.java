/*
 * Collects string key/value pairs in insertion order and renders them as one JSON object text. A
 * repeated key replaces its earlier value.
 */
package com.meizu.cloud.pushsdk.common.params;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/** String parameters, written as a JSON object. */
public class KeyValueParams {
    private final Map<String, String> values = new LinkedHashMap<>();

    public void put(String key, String value) {
        values.put(key, value);
    }

    @Override
    public String toString() {
        return new JSONObject(values).toString();
    }
}
