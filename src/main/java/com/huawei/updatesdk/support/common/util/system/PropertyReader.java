/*
 * Reads Android system properties, returning the given default when the key is unset or the lookup
 * throws a runtime exception.
 */
package com.huawei.updatesdk.support.common.util.system;

import android.os.SystemProperties;

/** Reads the device's system properties. */
public final class PropertyReader {
    private PropertyReader() {
    }

    public static String get(String key, String defaultValue) {
        try {
            return SystemProperties.get(key, defaultValue);
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    public static int get(String key, int defaultValue) {
        try {
            // A value that is not an integer also yields the default, as SystemProperties.getInt
            // falls back to it.
            return SystemProperties.getInt(key, defaultValue);
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }
}
