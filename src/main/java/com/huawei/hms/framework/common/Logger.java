/*
 * Formats a message with optional arguments and passes it to android.util.Log at the chosen
 * priority.
 */
package com.huawei.hms.framework.common;

import android.util.Log;

import java.util.IllegalFormatException;

/** The network library's log: a message with optional format arguments, written to android.util.Log. */
public final class Logger {
    private Logger() {
    }

    /**
     * Each level method passes String.valueOf(message), so from them a null message arrives here
     * as the text null and this null branch is not reached.
     */
    private static String format(String message, Object... args) {
        if (message == null) {
            return "";
        }
        if (args == null || args.length == 0) {
            return message;
        }
        // When specifiers and arguments do not fit, the message is kept as is and the arguments
        // are appended with spaces: format("%d items", "x") throws and yields "%d items x".
        try {
            return String.format(message, args);
        } catch (IllegalFormatException e) {
            StringBuilder text = new StringBuilder(message);
            for (Object arg : args) {
                text.append(' ').append(arg);
            }
            return text.toString();
        }
    }

    public static void v(String tag, Object message, Object... args) {
        Log.v(tag, format(String.valueOf(message), args));
    }

    public static void d(String tag, Object message, Object... args) {
        Log.d(tag, format(String.valueOf(message), args));
    }

    public static void i(String tag, Object message, Object... args) {
        Log.i(tag, format(String.valueOf(message), args));
    }

    public static void w(String tag, Object message, Object... args) {
        Log.w(tag, format(String.valueOf(message), args));
    }

    /**
     * A String message with a Throwable picks this overload over the varargs one, so the message
     * is not formatted and the stack trace goes to the log.
     */
    public static void w(String tag, String message, Throwable throwable) {
        Log.w(tag, message, throwable);
    }

    public static void e(String tag, Object message, Object... args) {
        Log.e(tag, format(String.valueOf(message), args));
    }
}
