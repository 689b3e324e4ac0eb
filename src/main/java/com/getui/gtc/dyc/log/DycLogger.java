/*
 * Wraps one shared Logger configured for this module, created on first use of LoggerHolder and
 * reached through static helpers.
 */
package com.getui.gtc.dyc.log;

import apkmanager.stringen.v1.H391b5708;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.log.Logger;

public class DycLogger {
    private Logger logger;

    /**
     * 私有构造函数
     */
    private DycLogger() {
        // The context is taken from GtcProvider when the holder class initialises, that is on the
        // first logging call; logcat output is switched off and a stack offset of 1 is set.
        logger = new Logger(GtcProvider.context());
        logger.setGlobalTag(H391b5708._se_v1("").intern());
        logger.setFileEnableProperty(H391b5708._se_v1("").intern());
        logger.setLogcatEnable(false);
        logger.setLogFileNameSuffix(H391b5708._se_v1("").intern());
        logger.setStackOffset(1);
    }

    /**
     * 获取 Logger，已经初始化
     *
     * @return
     */
    public static Logger getLogger() {
        return LoggerHolder.getInstance().logger;
    }

    public static void logError(String msg) {
        LoggerHolder.getInstance().logger.e(msg);
    }

    public static void logWarning(Throwable msg) {
        LoggerHolder.getInstance().logger.w(msg);
    }

    public static void logException(Throwable msg) {
        LoggerHolder.getInstance().logger.e(msg);
    }

    /**
     * 静态持有类，保证线程安全
     */
    public static class LoggerHolder {
        /**
         * Class initialisation of this holder runs once under the JVM's class-init lock, giving a
         * single instance without explicit synchronisation.
         */
        private static DycLogger instance = new DycLogger();

        /**
         * 获取 DycLogger
         *
         * @return
         */
        public static DycLogger getInstance() {
            return instance;
        }
    }
}
