/*
 * Forwards tagged messages to android.util.Log: d at debug level, log and info both at info level,
 * and warn at warning level; only logException, which logs at error level with the throwable,
 * needs the INSTANCE object.
 */
package unnamed;

import android.util.Log;

/** A logger over android.util.Log, called statically or through its single instance. */
public final class AndroidLogger {
    public static final AndroidLogger INSTANCE = new AndroidLogger();

    private AndroidLogger() {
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

    public void logException(String tag, String message, Throwable t) {
        Log.e(tag, message, t);
    }
}
