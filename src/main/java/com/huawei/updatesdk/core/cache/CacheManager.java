package com.huawei.updatesdk.core.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.updatesdk.base.framework.app.ApplicationWrapper;

/** Values that the update SDK keeps between runs, in the app's shared preferences. */
public final class CacheManager {
    private static final String PREFS = "updatesdk_cache";
    private static final CacheManager INSTANCE = new CacheManager();

    private CacheManager() {
    }

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return ApplicationWrapper.getInstance().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The time stored under key, 0 when none. */
    public long getCacheTime(String key) {
        return prefs().getLong(key + ".time", 0L);
    }

    public String getCacheValue(String key) {
        return prefs().getString(key, null);
    }

    /** Stores the time of key's value. */
    public void putLong(String key, long time) {
        prefs().edit().putLong(key + ".time", time).apply();
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
