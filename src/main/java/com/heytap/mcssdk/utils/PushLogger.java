/*
 * Writes the push client's messages to the Android log under one tag, at error, debug or info
 * level.
 */
package com.heytap.mcssdk.utils;

import android.util.Log;

/** The push client's log. */
public final class PushLogger {
    public static final String TAG = "mcssdk";

    private PushLogger() {
    }

    /**
     * Same as logError.
     */
    public static void e(String message) {
        Log.e(TAG, message);
    }

    public static void logError(String message) {
        Log.e(TAG, message);
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void log(String message) {
        Log.i(TAG, message);
    }
}
