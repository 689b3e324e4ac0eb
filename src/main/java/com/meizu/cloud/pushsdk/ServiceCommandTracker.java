package com.meizu.cloud.pushsdk;

import android.content.Context;

/** Records when a command was last handed to a local push service. */
public class ServiceCommandTracker {
    private static final String PREFERENCES = "mz_push_commands";

    public static void onCommandSent(Context context) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                .putLong("lastSent", System.currentTimeMillis()).apply();
    }
}
