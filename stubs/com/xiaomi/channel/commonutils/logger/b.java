package com.xiaomi.channel.commonutils.logger;

import android.util.Log;

/** Stand-in for the MiPush SDK's logger (not served by any registry): writes to android.util.Log. */
public final class b {
    private static final String TAG = "MiPushStats";

    private b() {
    }

    public static void a(Throwable t) {
        Log.e(TAG, "", t);
    }

    public static void a(String message) {
        Log.e(TAG, message);
    }

    public static void a(String message, Throwable t) {
        Log.e(TAG, message, t);
    }

    public static void c(String message) {
        Log.i(TAG, message);
    }

    public static void d(String message) {
        Log.w(TAG, message);
    }
}
