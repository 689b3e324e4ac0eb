/*
 * Process-wide logging front that forwards every LogSink call to a delegate, which is created
 * lazily with a BufferingLogger. initialize takes effect once: it turns debug output on when the
 * app is built debuggable and points the delegate at a log folder named after the package. Unless
 * a folder is passed in, the folder sits under the documents path on Android 10 and later, and
 * under external storage before that.
 */
package com.meizu.cloud.pushsdk.logging;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Environment;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushsdk.util.MzSystemUtils;

public class Logger extends DelegateHolder<LogSink> implements LogSink {
    private static Logger instance;
    private boolean initialized = false;

    private Logger(LogSink delegate) {
        super(delegate);
    }

    public static Logger getInstance() {
        if (instance == null) {
            synchronized (Logger.class) {
                if (instance == null) {
                    instance = new Logger(new BufferingLogger());
                }
            }
        }
        return instance;
    }

    public void initialize(Context context) {
        initialize(context, null);
    }

    public void initialize(Context context, String overrideLogDir) {
        // Later calls return at once, so the first context and override win.
        if (this.initialized) {
            return;
        }
        this.initialized = true;
        // ApplicationInfo.FLAG_DEBUGGABLE
        int flags = context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE;
        boolean debugEnabled = flags != 0;
        setDebugEnabled(debugEnabled);
        // A folder supplied by the caller skips the platform-dependent choice below.
        String logDir = overrideLogDir;
        if (logDir == null) {
            int sdkVersion = Build.VERSION.SDK_INT;
            // Q is API 29. For example, on API 30 the folder is the documents path, the string
            // StringDecoder returns, and the package name joined together.
            if (sdkVersion >= Build.VERSION_CODES.Q) {
                String documentsPath = MzSystemUtils.getDocumentsPath(context);
                String separator = StringDecoder.decode("").intern();
                logDir = documentsPath + separator + context.getPackageName();
            } else {
                String root = Environment.getExternalStorageDirectory().getAbsolutePath();
                String sep = StringDecoder.decode("").intern();
                String name = context.getPackageName();
                logDir = root + sep + name;
            }
        }
        setLogDir(logDir);
    }

    @Override
    public void setLogDir(String logDir) {
        getDelegate().setLogDir(logDir);
    }

    @Override
    public void debug(String tag, String message) {
        getDelegate().debug(tag, message);
    }

    @Override
    public void error(String tag, String message, Throwable tr) {
        getDelegate().error(tag, message, tr);
    }

    @Override
    public void flush(boolean async) {
        getDelegate().flush(async);
    }

    @Override
    public boolean isDebugEnabled() {
        return getDelegate().isDebugEnabled();
    }

    @Override
    public void info(String tag, String message) {
        getDelegate().info(tag, message);
    }

    @Override
    public void setDebugEnabled(boolean enabled) {
        getDelegate().setDebugEnabled(enabled);
    }

    @Override
    public void warn(String tag, String message) {
        getDelegate().warn(tag, message);
    }

    @Override
    public void logError(String tag, String message) {
        getDelegate().logError(tag, message);
    }
}
