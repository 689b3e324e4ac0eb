package com.huawei.hms.framework.network.grs.a;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.hms.framework.network.grs.encoder.RequestEncoder;

/** The GRS values kept between runs (addresses, their expiry, the services to ask for), in shared preferences. */
public class GrsStore implements RequestEncoder {
    private static final String PREFS = "grs_store";
    private final SharedPreferences preferences;

    public GrsStore(Context context) {
        this.preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The value under key, or defaultValue. */
    public String get(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    /** Stores value under key. */
    public void put(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    @Override
    public String encode(String key, String defaultValue) {
        return get(key, defaultValue);
    }
}
