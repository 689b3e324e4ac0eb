package com.meizu.cloud.pushsdk.logging;

/** A log destination: lines by level, a log folder and a flush. */
public interface LogSink {
    void setLogDir(String dir);

    void debug(String tag, String message);

    void info(String tag, String message);

    void warn(String tag, String message);

    void logError(String tag, String message);

    void error(String tag, String message, Throwable throwable);

    void flush(boolean async);

    boolean isDebugEnabled();

    void setDebugEnabled(boolean enabled);
}
