package com.vivo.push.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;

import com.vivo.push.config.ConfigManager;

/** The client's own settings: whether push is on for this app, and whether it runs in debug mode. */
public final class ClientConfigManagerImpl {
    public static final String KEY_ENABLE_PUSH = "enable_push";

    private final Context context;

    private ClientConfigManagerImpl(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ClientConfigManagerImpl getInstance(Context context) {
        return new ClientConfigManagerImpl(context);
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences(ConfigManager.NAME, Context.MODE_PRIVATE);
    }

    public boolean isEnablePush() {
        return preferences().getBoolean(KEY_ENABLE_PUSH, true);
    }

    /** Debug mode follows the app's debuggable flag. */
    public boolean isDebug() {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** The service's result code turns debug mode on when it is 1, for a debuggable app only. */
    public boolean isDebug(int resultCode) {
        return resultCode == 1 && isDebug();
    }

    /** Drops the stored push configuration. */
    public void clearPush() {
        preferences().edit().clear().apply();
    }
}
