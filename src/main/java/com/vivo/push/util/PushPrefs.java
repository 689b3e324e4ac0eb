/*
 * Wraps the app-private SharedPreferences file named vivo_push. getInstance makes a new wrapper on
 * each call, but every wrapper reads and writes the same file.
 */
package com.vivo.push.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The push client's stored values. */
public final class PushPrefs {
    public static final String NAME = "vivo_push";

    private final SharedPreferences preferences;

    private PushPrefs(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static PushPrefs getInstance(Context context) {
        return new PushPrefs(context);
    }

    public String getString(String key) {
        return preferences.getString(key, null);
    }

    public void remove(String key) {
        // apply updates memory at once and writes to disk in the background.
        preferences.edit().remove(key).apply();
    }
}
