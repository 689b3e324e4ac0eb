package com.vivo.push.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Numbers that the push service sets for this client while it runs (such as its message quota). */
public final class PushConfigStore {
    private static final PushConfigStore INSTANCE = new PushConfigStore();

    private final Map<String, Integer> values = new ConcurrentHashMap<>();

    private PushConfigStore() {
    }

    public static PushConfigStore getInstance() {
        return INSTANCE;
    }

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public int getInt(String key, int defaultValue) {
        Integer value = values.get(key);
        return value == null ? defaultValue : value;
    }
}
