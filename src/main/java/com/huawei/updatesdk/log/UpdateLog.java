package com.huawei.updatesdk.log;

import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

/**
 * Android log wrapper that prefixes every tag.
 */
public class UpdateLog {

    /**
     * print Error log
     *
     * @param tag tag
     * @param text message
     */
    public static void logError(String tag, String text) {
        Log.e(StringDecoder._se_v1("").intern() + tag, text);
    }

    /**
     * print Error log with the throwable's stack trace
     *
     * @param tag tag
     * @param text message
     * @param throwable cause
     */
    public static void logError(String tag, String text, Throwable throwable) {
        Log.e(StringDecoder._se_v1("").intern() + tag, text, throwable);
    }

    /**
     * print Info log
     *
     * @param tag tag
     * @param text message
     */
    public static void logInfo(String tag, String text) {
        Log.i(StringDecoder._se_v1("").intern() + tag, text);
    }

    /**
     * print Warn log
     *
     * @param tag tag
     * @param text message
     */
    public static void logWarn(String tag, String text) {
        Log.w(StringDecoder._se_v1("").intern() + tag, text);
    }

}
