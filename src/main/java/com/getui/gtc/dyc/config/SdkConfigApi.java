/*
 * Static entry points for reading, storing and watching per-business configuration. Every method
 * first hands the given Context to GtcProvider when the caller is not in the main process, then
 * delegates to the ConfigManager or ListenerManager singleton. Only getConfig checks its argument,
 * through isValid, and returns null when a required field is missing. getConfigByName and
 * putConfig pass the tag straight through.
 */
package com.getui.gtc.dyc.config;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.H391b5708;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.util.CommonUtil;
import com.getui.gtc.dyc.ConfigManager;
import com.getui.gtc.dyc.ListenerManager;
import com.getui.gtc.dyc.log.DycLogger;

import java.util.Map;

public class SdkConfigApi {
    /**
     * 获取所有业务配置
     *
     * @param context
     * @return
     */
    public static Map<String, Map<String, String>> getAllConfigs(Context context) {
        // Outside the main process the Context is stored in GtcProvider before any manager is
        // reached; the same guard opens every method in this class.
        if (!CommonUtil.isMainProcess()) {
            GtcProvider.setContext(context);
        }

        return ConfigManager.getInstance().getAll();
    }

    /**
     * 获取指定业务的配置
     *
     * @param context
     * @param sdkConfig
     * @return
     */
    public static Map<String, String> getConfig(Context context, SdkConfig sdkConfig) {
        if (!CommonUtil.isMainProcess()) {
            GtcProvider.setContext(context);
        }

        // An invalid config yields null rather than an empty map, so callers must handle null.
        if (!isValid(sdkConfig)) {
            return null;
        }
        return ConfigManager.getInstance().getConfig(sdkConfig);
    }

    /**
     * 获取指定业务的配置
     *
     * @param context
     * @param tag     业务标识
     * @return
     */
    public static Map<String, String> getConfigByName(Context context, String tag) {
        if (!CommonUtil.isMainProcess()) {
            GtcProvider.setContext(context);
        }

        return ConfigManager.getInstance().getConfigByName(tag);
    }

    /**
     * 注册监听器
     *
     * @param context
     * @param listener
     */
    public static void registerListener(Context context, ConfigListener listener) {
        if (!CommonUtil.isMainProcess()) {
            GtcProvider.setContext(context);
        }

        ListenerManager.getInstance().register(listener);
    }

    /**
     * 注销监听器
     *
     * @param context
     * @param listener
     */
    public static void unregisterListener(Context context, ConfigListener listener) {
        if (!CommonUtil.isMainProcess()) {
            GtcProvider.setContext(context);
        }

        ListenerManager.getInstance().unregister(listener);
    }

    /**
     * 保存配置
     *
     * @param context
     * @param configStr
     */
    public static void putConfig(Context context, String tag, Map<String, String> configStr) {
        if (!CommonUtil.isMainProcess()) {
            GtcProvider.setContext(context);
        }

        ConfigManager.getInstance().putConfig(tag, configStr);
    }

    /**
     * Checks appId, appKey, appSecret and tag with TextUtils.isEmpty, so both null and "" fail.
     * All four checks run without stopping early, logging one error per missing field with the tag
     * appended. For example, a config lacking both appKey and tag logs two errors and returns
     * false. sdkConfig itself must not be null, since its getters are called directly.
     */
    private static boolean isValid(SdkConfig sdkConfig) {
        boolean result = true;

        if (TextUtils.isEmpty(sdkConfig.getAppId())) {
            DycLogger.logError(H391b5708._se_v1("").intern() + sdkConfig.getTag());
            result = false;
        }

        if (TextUtils.isEmpty(sdkConfig.getAppKey())) {
            DycLogger.logError(H391b5708._se_v1("").intern() + sdkConfig.getTag());
            result = false;
        }

        if (TextUtils.isEmpty(sdkConfig.getAppSecret())) {
            DycLogger.logError(H391b5708._se_v1("").intern() + sdkConfig.getTag());
            result = false;
        }

        if (TextUtils.isEmpty(sdkConfig.getTag())) {
            DycLogger.logError(H391b5708._se_v1("").intern() + sdkConfig.getTag());
            result = false;
        }

        return result;
    }
}
