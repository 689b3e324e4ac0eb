package com.xiaomi.push;

import android.content.Context;

/** Stand-in for the MiPush SDK's small key-value store (not served by any registry), over SharedPreferences. */
public final class at {
    private static at instance;
    private final Context context;

    private at(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized at a(Context context) {
        if (instance == null) {
            instance = new at(context);
        }
        return instance;
    }

    /** The long stored under the key in the named store, 0 when absent. */
    public long a(String name, String key) {
        return context.getSharedPreferences("mipush_extra" + name, Context.MODE_PRIVATE).getLong(key, 0L);
    }
}
