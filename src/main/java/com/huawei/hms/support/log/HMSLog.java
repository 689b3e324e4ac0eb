package com.huawei.hms.support.log;

import android.util.Log;

import com.huawei.hms.base.log.HmsLogger;

/** The HMS log facade: each call goes through the base logger's level filter to its printer. */
public final class HMSLog {
    private static final HmsLogger LOGGER = new HmsLogger();

    private HMSLog() {
    }

    public static void i(String tag, String message) {
        LOGGER.log(Log.INFO, tag, message);
    }

    public static void w(String tag, String message) {
        LOGGER.log(Log.WARN, tag, message);
    }

    public static void e(String tag, String message) {
        LOGGER.log(Log.ERROR, tag, message);
    }
}
