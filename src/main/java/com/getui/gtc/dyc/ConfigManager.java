package com.getui.gtc.dyc;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.getui.gtc.api.SdkInfo;
import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.util.ScheduleQueue;
import com.getui.gtc.constants.ClientIdManager;
import com.getui.gtc.dyc.config.ConfigListener;
import com.getui.gtc.dyc.config.SdkConfig;
import com.getui.gtc.dyc.log.DycLogger;
import com.getui.gtc.fetch.ConfigFetcher;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The business configs, one map a tag, kept in the "sdkconfig" preferences with the time each was saved. A config asked
 * for through its SdkConfig is fetched again from the SdkConfig's server once it is older than the SdkConfig's expiry;
 * the fetched config is saved and handed to the SdkConfig's callback and the registered listeners.
 */
public final class ConfigManager {
    private static final String TIME_SUFFIX = "#time";
    private static final ConfigManager INSTANCE = new ConfigManager();

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs() {
        return GtcProvider.context().getSharedPreferences(SdkConfig.SDK_CONFIG_NAME, Context.MODE_PRIVATE);
    }

    public Map<String, Map<String, String>> getAll() {
        Map<String, Map<String, String>> all = new HashMap<>();
        for (Map.Entry<String, ?> entry : prefs().getAll().entrySet()) {
            if (!entry.getKey().endsWith(TIME_SUFFIX) && entry.getValue() instanceof String) {
                Map<String, String> config = parse((String) entry.getValue());
                if (config != null) {
                    all.put(entry.getKey(), config);
                }
            }
        }
        return all;
    }

    public Map<String, String> getConfigByName(String tag) {
        return parse(prefs().getString(tag, null));
    }

    public Map<String, String> getConfig(final SdkConfig sdkConfig) {
        final String tag = sdkConfig.getTag();
        Map<String, String> config = getConfigByName(tag);
        long savedAt = prefs().getLong(tag + TIME_SUFFIX, 0);
        if (config == null || System.currentTimeMillis() - savedAt > sdkConfig.getExpireTime()) {
            ScheduleQueue.getInstance().addSchedule(new Runnable() {
                @Override
                public void run() {
                    fetch(sdkConfig);
                }
            });
        }
        return config;
    }

    private void fetch(final SdkConfig sdkConfig) {
        SdkInfo sdkInfo = new SdkInfo.Builder().moduleName(sdkConfig.getTag()).appid(sdkConfig.getAppId())
                .cid(ClientIdManager.clientId).psUrl(sdkConfig.getServerUrl()).build();
        ConfigFetcher.fetchConfig(sdkInfo, new ConfigFetcher.ConfigCallback() {
            @Override
            public void onConfig(Map<String, String> config) {
                putConfig(sdkConfig.getTag(), config);
                ConfigListener callback = sdkConfig.getCallback();
                if (callback != null) {
                    callback.onConfigChanged(sdkConfig.getTag(), config);
                }
            }
        });
    }

    public void putConfig(String tag, Map<String, String> config) {
        if (tag == null || config == null) {
            return;
        }
        prefs().edit().putString(tag, new JSONObject(config).toString())
                .putLong(tag + TIME_SUFFIX, System.currentTimeMillis()).apply();
        ListenerManager.getInstance().notifyChanged(tag, config);
    }

    private static Map<String, String> parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            Map<String, String> config = new HashMap<>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                config.put(key, object.getString(key));
            }
            return config;
        } catch (Exception e) {
            DycLogger.logException(e);
            return null;
        }
    }
}
