/*
 * Builds log records and writes them to one sink that every instance shares. init sets this
 * logger's minimum level and tag and opens the sink. log and logWithThrowable first ask
 * isLoggable, then have createRecord build a record and pass its header and body to the sink; info
 * writes without any level check.
 */
package com.huawei.hms.base.log;

import android.content.Context;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

public class HmsLogger {
    public String tag;

    /**
     * Minimum priority that log and logWithThrowable let through; it stays INFO until init sets
     * another.
     */
    public int level = Log.INFO;

    /**
     * Static, so all instances write to the same sink, and every init call opens that one sink.
     */
    public static final LogSink sink = new LogPrinter();

    public final LogRecord createRecord(int level, String caller, String tag, Throwable throwable) {
        // 8 is the stack depth of the frame whose file and line are recorded
        LogRecord logRecord = new LogRecord(8, this.tag, level, caller);
        logRecord.append(tag);
        logRecord.appendThrowable(throwable);
        return logRecord;
    }

    public void init(Context context, int level, String tag) {
        this.level = level;
        this.tag = tag;
        sink.open(context, StringDecoder._se_v1("").intern());
    }

    public void log(int level, String caller, String tag) {
        if (isLoggable(level)) {
            LogRecord logRecord = createRecord(level, caller, tag, null);
            String log = new StringBuilder().append(logRecord.getHeader()).append(logRecord.getBody()).toString();
            sink.write(log, level, caller, tag);
        }
    }

    public void logWithThrowable(int level, String caller, String tag, Throwable throwable) {
        if (isLoggable(level)) {
            LogRecord logRecord = createRecord(level, caller, tag, throwable);
            String log = new StringBuilder().append(logRecord.getHeader()).append(logRecord.getBody()).toString();
            // The sink's last argument gets the tag, a newline and the stack trace, while the
            // record itself was also given the throwable.
            sink.write(log, level, caller, new StringBuilder().append(tag).append("\n").append(Log.getStackTraceString(throwable)).toString());
        }
    }

    /**
     * Writes whatever this logger's level is, and puts a newline between header and body, which
     * log does not.
     */
    public void info(String caller, String tag) {
        LogRecord logRecord = createRecord(Log.INFO, caller, tag, null);
        String log = new StringBuilder().append(logRecord.getHeader()).append("\n").append(logRecord.getBody()).toString();
        sink.write(log, Log.INFO, caller, tag);
    }

    public boolean isLoggable(int level) {
        // Android priorities run from VERBOSE (2) to ASSERT (7); with level INFO (4), WARN (5)
        // passes and DEBUG (3) is dropped.
        return level >= this.level;
    }
}
