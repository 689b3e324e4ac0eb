/*
 * Writes timestamped messages to a file-backed Logger, and a few private helpers write to
 * Android's Log. Each call to log first checks the enabled switch or an unexpired PushConfig log
 * window. It then builds the Logger once, under a class lock and from an app context. Finally it
 * formats any arguments and prefixes the current thread's date string. The public debug,
 * logFormat, logMessage and print methods all forward to log, and disableLog affects a Logger only
 * once it has been built.
 */
package com.igexin.net.log;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.api.Logger;
import com.igexin.base.util.InvokeUtil;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.ProcessUtils;
import com.igexin.push.util.FileStore;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 日志输出工具类
 */
public class LogUtil {
    public static final String EMPTY = "";
    /**
     * Tags whose output logDebug and logInfo suppress; the list is filled once in the static
     * block.
     */
    private static final List<String> ignoredTags = new ArrayList<>();
    /**
     * Stays false while no app context can be found, so every later log call retries initLogger.
     */
    private static boolean logInitialized;
    public static boolean enabled;
    private static Logger logger;

    static {
        ignoredTags.add(StringDecoder.decode("").intern());
        ignoredTags.add(StringDecoder.decode("").intern());
        ignoredTags.add(StringDecoder.decode("").intern());
    }

    /**
     * 停止log
     */
    public static void disableLog() {
        Logger logger = LogUtil.logger;
        if (logger != null) {
            logger.enableLog(false);
        }
    }

    private static void reserved() {
    }

    /**
     * 打印log
     */
    private static void logVerbose(String tag, String msg) {
        log(tag, new Object[]{});
    }

    /**
     * 打印log
     */
    private static void logDebug(String tag, String msg) {
        // Debug output needs the enabled flag, a non-null tag and a tag not in ignoredTags.
        if (enabled && tag != null && !ignoredTags.contains(tag)) {
            Log.d(tag, msg);
        }
    }

    /**
     * 打印log
     */
    private static void logInfo(String tag, String msg) {
        if (enabled && tag != null && !ignoredTags.contains(tag)) {
            Log.i(tag, msg);
        }
    }

    /**
     * Warn and error output skip the tag checks and depend only on enabled.
     */
    private static void logWarn(String tag, String msg) {
        if (enabled) {
            Log.w(tag, msg);
        }
    }

    private static void logError(String tag, String msg) {
        if (enabled) {
            Log.e(tag, msg);
        }
    }

    public static void log(String message, Object... args) {
        // Logging goes ahead if enabled is true, or if PushConfig.logEnabled is set and
        // logExpireTime has not yet passed; with enabled false and an expiry earlier than now, the
        // call returns at once.
        if (!enabled && (!PushConfig.logEnabled || PushConfig.logExpireTime < System.currentTimeMillis())) {
            return;
        }
        // Double-checked init: the unlocked read is repeated under the class lock so that only one
        // thread builds the Logger.
        if (!logInitialized) {
            synchronized (LogUtil.class) {
                if (!logInitialized) {
                    logInitialized = initLogger();
                }
            }
        }
        if (logger != null) {
            // Formatting happens only when arguments are given, so a lone message containing '%'
            // is written unchanged.
            if (args.length > 0) {
                message = String.format(message, args);
            }
            // Each line is the thread's formatted timestamp, a fixed separator, then the message.
            logger.log(dateFormat.get().format(new Date()) + StringDecoder.decode("").intern() + message);
        }
    }

    public static void debug(String message) {
        log(message);
    }

    public static void logFormat(String message, Object[] args) {
        log(message, args);
    }

    public static void logMessage(String message) {
        log(message);
    }

    public static void print(String message) {
        log(message);
    }

    /**
     * SimpleDateFormat is not thread-safe, so each thread gets its own instance through
     * initialValue.
     */
    private static final ThreadLocal<DateFormat> dateFormat = new ThreadLocal<DateFormat>() {
        @SuppressLint("SimpleDateFormat")
        private static DateFormat createFormat() {
            return new SimpleDateFormat(StringDecoder.decode("").intern());
        }

        @Override
        @SuppressLint("SimpleDateFormat")
        public final DateFormat initialValue() {
            return new SimpleDateFormat(StringDecoder.decode("").intern());
        }
    };

    /**
     * Prefers ProcessUtils.appContext and falls back to InvokeUtil.findAppContext; returns false
     * when both are null, so logInitialized stays false.
     */
    private static boolean initLogger() {
        Context context = ProcessUtils.appContext;
        if (context == null) {
            context = InvokeUtil.findAppContext();
            if (context == null) {
                return false;
            }
        }
        // The log file path is the external directory, then the package name, then a fixed suffix.
        String path = FileStore.getExternalDir(context) + context.getPackageName() + StringDecoder.decode("").intern();
        logger = new Logger.Builder().setPath(path).enableLog(true).build();
        return true;
    }
}
