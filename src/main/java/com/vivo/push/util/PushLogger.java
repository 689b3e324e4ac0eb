/*
 * Thin wrappers over android.util.Log. Pairs such as debug and d, log and info, and e and error
 * write at the same level. The Context methods write under the PushClient tag with the app's
 * package name in front, and setDebug and isDebug share one volatile flag.
 */
package com.vivo.push.util;

import android.content.Context;
import android.util.Log;

/** The push client's log; the lines meant for the app developer go under their own tag. */
public final class PushLogger {
    private static final String CLIENT_TAG = "PushClient";
    /**
     * Volatile, so a value set on one thread is seen by readers on any other thread.
     */
    private static volatile boolean debug;

    private PushLogger() {
    }

    public static void setDebug(boolean debug) {
        PushLogger.debug = debug;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void log(String tag, String message) {
        Log.i(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    /**
     * Passes the throwable so that the log holds its stack trace.
     */
    public static void error(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }

    public static void report(Context context, String message) {
        // For package a.b and message x, logs "a.b: x" at error level under PushClient; the
        // methods below differ from this one only in level.
        Log.e(CLIENT_TAG, context.getPackageName() + ": " + message);
    }

    public static void logToClient(Context context, String message) {
        Log.i(CLIENT_TAG, context.getPackageName() + ": " + message);
    }

    public static void contextInfo(Context context, String message) {
        Log.i(CLIENT_TAG, context.getPackageName() + ": " + message);
    }

    public static void contextWarn(Context context, String message) {
        Log.w(CLIENT_TAG, context.getPackageName() + ": " + message);
    }

    public static void contextError(Context context, String message) {
        Log.e(CLIENT_TAG, context.getPackageName() + ": " + message);
    }

    public static void logErrorToClient(Context context, String message) {
        Log.e(CLIENT_TAG, context.getPackageName() + ": " + message);
    }
}
