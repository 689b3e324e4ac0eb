package com.getui.gtc.base.log;

import android.content.Context;
import android.util.Log;

import com.getui.gtc.base.log.config.ConfigLogController;
import com.getui.gtc.base.log.file.EncryptedFileLogDestination;
import com.getui.gtc.base.log.formatter.DetailedLogFormatter;
import com.getui.gtc.base.log.formatter.SimpleLogFormatter;

import java.io.File;

/**
 * A logger of one module: records go to logcat (when enabled) through a simple formatter, and to an encrypted log file
 * through a detailed formatter when the module's property is switched on in its config file.
 */
public class Logger {
    /** Priority mode of records written with {@link #filelog}: they go to the file only. */
    public static final int MODE_FILE = 0x20;

    private final Context context;
    private final SimpleLogFormatter logcatFormatter = new SimpleLogFormatter();
    private DetailedLogFormatter fileFormatter;
    private EncryptedFileLogDestination fileDestination;
    private ConfigLogController fileController;
    private boolean logcatEnable = true;
    private String globalTag = "";
    private int stackOffset;

    public Logger(Context context) {
        this.context = context;
    }

    public void setGlobalTag(String tag) {
        globalTag = tag;
        logcatFormatter.tag = tag;
        if (fileFormatter != null) {
            fileFormatter.tag = tag;
        }
    }

    /** Names the property that switches file logging on, and reads it from the config files. */
    public void setFileEnableProperty(String property) {
        if (context == null) {
            return;
        }
        fileDestination = new EncryptedFileLogDestination(context);
        fileFormatter = new DetailedLogFormatter(context, fileDestination);
        fileFormatter.tag = globalTag;
        fileFormatter.stackDepth += stackOffset;
        fileController = new ConfigLogController(context, fileFormatter);
        fileController.loadConfig(property);
    }

    public void setLogcatEnable(boolean enable) {
        logcatEnable = enable;
    }

    public void setLogFileNameSuffix(String suffix) {
        if (fileDestination != null) {
            fileDestination.fileName = fileDestination.fileName + suffix;
            fileDestination.logFile = new File(fileDestination.logFile.getParentFile(), fileDestination.fileName);
        }
    }

    public void setStackOffset(int offset) {
        stackOffset += offset;
        logcatFormatter.stackDepth += offset;
        if (fileFormatter != null) {
            fileFormatter.stackDepth += offset;
        }
    }

    public void d(String msg) {
        log(Log.DEBUG, msg, null);
    }

    public void w(String msg) {
        log(Log.WARN, msg, null);
    }

    public void w(Throwable tr) {
        log(Log.WARN, null, tr);
    }

    public void e(String msg) {
        log(Log.ERROR, msg, null);
    }

    public void e(Throwable tr) {
        log(Log.ERROR, null, tr);
    }

    public void e(String msg, Throwable tr) {
        log(Log.ERROR, msg, tr);
    }

    /** Writes a record to the log file only. */
    public void filelog(int level, String tag, String msg, Throwable tr) {
        int priority = MODE_FILE | level;
        if (fileController != null && fileController.isLoggable(priority, tag)) {
            fileController.log(priority, tag, msg, tr);
        }
    }

    private void log(int level, String msg, Throwable tr) {
        if (logcatEnable) {
            logcatFormatter.log(level, null, msg, tr);
        }
        if (fileController != null && fileController.isLoggable(level, globalTag)) {
            fileController.log(level, null, msg, tr);
        }
    }
}
