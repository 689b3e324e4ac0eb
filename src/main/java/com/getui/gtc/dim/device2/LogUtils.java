/*
 * A static logging facade that forwards messages and throwables to one shared Logger. The private
 * constructor configures the Logger with a global tag, a property name for file output, a file
 * name suffix and a stack offset of 1, and turns logcat off. The instance is created on the first
 * log call, when GtcProvider.context() must already be available.
 */
package com.getui.gtc.dim.device2;

import apkmanager.stringen.v1.H391b5708;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.log.Logger;

public final class LogUtils {
	private Logger logger = new Logger(GtcProvider.context());

	private LogUtils() {
		logger.setGlobalTag(H391b5708._se_v1("").intern());
		logger.setFileEnableProperty(H391b5708._se_v1("").intern());
		logger.setLogcatEnable(false);
		logger.setLogFileNameSuffix(H391b5708._se_v1("").intern());
		logger.setStackOffset(1);
	}

	public static void logDebug(String msg) {
		InstanceHolder.getInstance().logger.d(msg);
	}

	public static void logWarn(Throwable e) {
		InstanceHolder.getInstance().logger.w(e);
	}

	public static void logWarnText(String text) {
		InstanceHolder.getInstance().logger.w(text);
	}

	public static void logError(Throwable e) {
		InstanceHolder.getInstance().logger.e(e);
	}

	public static final class InstanceHolder {
		/**
		 * Created once, when InstanceHolder is initialized on the first getInstance call.
		 */
		private static LogUtils INSTANCE = new LogUtils();

		public static LogUtils getInstance() {
			return INSTANCE;
		}
	}
}
