/*
 * Routes static log calls of several levels to one Logger owned by a single LogUtil instance held
 * in LogHolder. The constructor configures that Logger once with the GtcProvider context, a global
 * tag reused as the file name suffix, a file-enable property, logcat disabled and a stack offset
 * of 1.
 */
package com.getui.gtc.i.log;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.log.Logger;

public final class LogUtil {

    public Logger logger;

    public static final class LogHolder {
        /**
         * Created when LogHolder is first initialized, which happens on the first logging call.
         * JVM class initialization makes this happen once, even across threads, so
         * GtcProvider.context() must be ready by then.
         */
        private static LogUtil instance = new LogUtil();

        public static LogUtil getInstance() {
            return LogHolder.instance;
        }
    }

    private LogUtil() {
        logger = new Logger(GtcProvider.context());
        // 同一字符串既作全局标签也作日志文件名后缀
        String tag = StringDecoder._se_v1("").intern();
        logger.setGlobalTag(tag);
        logger.setFileEnableProperty(StringDecoder._se_v1("").intern());
        logger.setLogcatEnable(false);
        logger.setLogFileNameSuffix(tag);
        logger.setStackOffset(1);
    }

    public static void logDebug(String msg) {
        LogHolder.getInstance().logger.d(msg);
    }

    public static void logWarn(Throwable t) {
        LogHolder.getInstance().logger.w(t);
    }

    public static void logWarnMessage(String msg) {
        LogHolder.getInstance().logger.w(msg);
    }

    public static void logError(Throwable t) {
        LogHolder.getInstance().logger.e(t);
    }

    public static void logErrorMessage(String msg) {
        LogHolder.getInstance().logger.e(msg);
    }

    public static void logFileError(Throwable t) {
        // Both file-log methods pass level 2 and null for the unused arguments; this one supplies
        // only the throwable, and logFileInfo only the message.
        LogHolder.getInstance().logger.filelog(2, null, null, t);
    }

    public static void logFileInfo(String msg) {
        LogHolder.getInstance().logger.filelog(2, null, msg, null);
    }
}
