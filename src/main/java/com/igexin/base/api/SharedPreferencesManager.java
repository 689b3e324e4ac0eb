/*
 * Opens a private SharedPreferences file by name in the app context and reads or writes single
 * values in it.
 */
package com.igexin.base.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.igexin.base.util.InvokeUtil;

/** A named SharedPreferences file of the running app. */
public final class SharedPreferencesManager {
    private final SharedPreferences preferences;

    private SharedPreferencesManager(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static SharedPreferencesManager get(String name) {
        return new SharedPreferencesManager(InvokeUtil.findAppContext().getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    public Object getParam(String key, Object defaultValue) {
        Object value = preferences.getAll().get(key);
        return value == null ? defaultValue : value;
    }

    public void saveParam(String key, Object value) {
        // Every value is stored as its String.valueOf text, so getParam later returns a String:
        // saving 5 reads back as "5".
        preferences.edit().putString(key, String.valueOf(value)).apply();
    }
}
