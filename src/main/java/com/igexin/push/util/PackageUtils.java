/*
 * Stores values in one private SharedPreferences file. The Java type of the value, or of the
 * default when reading, picks the typed getter or putter; anything else is handled as text through
 * String.valueOf. With a null context, reads return the default and writes do nothing.
 */
package com.igexin.push.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The push SDK's own preferences: typed values under string keys. */
public final class PackageUtils {
    public static final String PREFS_NAME = "pushsdk_prefs";

    private PackageUtils() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** Whether there is a context to keep preferences and files with. */
    public static boolean isAvailable(Context context) {
        return context != null;
    }

    /** The stored value of the default's type, or the default. */
    public static Object getValue(Context context, String key, Object defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        SharedPreferences sp = prefs(context);
        // An absent key returns the default object itself, even when it is null.
        if (!sp.contains(key)) {
            return defaultValue;
        }
        try {
            // The default's type decides how the stored value is read; for example, Boolean.TRUE
            // reads with getBoolean. A value stored under another type throws ClassCastException,
            // which is caught below and turned into the default.
            if (defaultValue instanceof Integer) {
                return sp.getInt(key, (Integer) defaultValue);
            } else if (defaultValue instanceof Long) {
                return sp.getLong(key, (Long) defaultValue);
            } else if (defaultValue instanceof Boolean) {
                return sp.getBoolean(key, (Boolean) defaultValue);
            } else if (defaultValue instanceof Float) {
                return sp.getFloat(key, (Float) defaultValue);
            }
            // Any other default type is read as a String. For example, a Double 1.5 default gives
            // back a String when the key exists, so callers that cast must expect that.
            return sp.getString(key, defaultValue == null ? null : String.valueOf(defaultValue));
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public static void putValue(Context context, String key, Object value) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Other types are stored as text; by the SharedPreferences contract, a null string
            // removes the key.
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        // apply() updates the in-memory values at once and writes them to disk in the background.
        editor.apply();
    }
}
