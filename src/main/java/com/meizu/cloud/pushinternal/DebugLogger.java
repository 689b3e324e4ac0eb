package com.meizu.cloud.pushinternal;

import com.meizu.cloud.pushsdk.logging.Logger;

/** Static log facade of the push client; every line goes to the buffered file logger. */
public class DebugLogger {

    public static void i(String tag, String message) {
        Logger.getInstance().info(tag, message);
    }

    public static void d(String tag, String message) {
        Logger.getInstance().debug(tag, message);
    }

    public static void e(String tag, String message) {
        Logger.getInstance().logError(tag, message);
    }

    public static void e(String tag, String message, Throwable throwable) {
        Logger.getInstance().error(tag, message, throwable);
    }
}
