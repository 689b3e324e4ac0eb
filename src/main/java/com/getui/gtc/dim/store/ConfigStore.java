/*
 * Holds a lazily created singleton whose construction registers DeviceInfo.signalReceiver for one
 * broadcast action. Its static helpers parse delimited key/value text into DeviceInfo.romOverrides
 * and DeviceInfo.romVendors. Each helper splits the input into pairs and splits each pair again on
 * a separator. It trims both parts and skips pairs with fewer than two parts; null or empty input
 * returns at once.
 */
package com.getui.gtc.dim.store;

import android.content.IntentFilter;
import android.text.TextUtils;

import apkmanager.stringen.v1.H391b5708;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.dim.device.DeviceInfo;
import com.getui.gtc.dim.device2.LogUtils;

import java.util.HashMap;
import java.util.Map;

public final class ConfigStore {
    public final Map<String, Integer> entries = new HashMap<>();

    /**
     * The holder class delays creating the instance, and so registering the receiver, until
     * getInstance is first called; class initialization runs that creation once.
     */
    public static final class ConfigInstanceHolder {
        private static final ConfigStore instance = new ConfigStore((byte) 0);

        public static ConfigStore getInstance() {
            return instance;
        }
    }

    private ConfigStore() {
        IntentFilter filter = new IntentFilter(H391b5708._se_v1("").intern());
        GtcProvider.context().registerReceiver(DeviceInfo.signalReceiver, filter);
    }

    public ConfigStore(byte b) {
        this();
    }

    /**
     * Only keys are lowercased here, so values keep their case. Parts after the second are
     * ignored, and String.split treats both delimiters as regular expressions.
     */
    public static void putLowerKeyPairs(String pairs) {
        if (TextUtils.isEmpty(pairs)) {
            return;
        }
        for (String pair : pairs.split(H391b5708._se_v1("").intern())) {
            String trim = pair.trim();
            String separator = H391b5708._se_v1("").intern();
            String[] split = trim.split(separator);
            if (split.length >= 2) {
                DeviceInfo.romOverrides.put(split[0].trim().toLowerCase(), split[1].trim());
                LogUtils.logDebug(new StringBuilder(H391b5708._se_v1("").intern()).append(split[0].trim()).append(separator).append(split[1].trim()).toString());
            }
        }
    }

    public static void putPairs(String pairs) {
        if (TextUtils.isEmpty(pairs)) {
            return;
        }
        // The whole input is lowercased before splitting, so keys and values both enter romVendors
        // in lower case.
        for (String pair : pairs.toLowerCase().split(H391b5708._se_v1("").intern())) {
            String trim = pair.trim();
            String separator = H391b5708._se_v1("").intern();
            String[] split = trim.split(separator);
            if (split.length >= 2) {
                DeviceInfo.romVendors.put(split[0].trim(), split[1].trim());
                LogUtils.logDebug(new StringBuilder(H391b5708._se_v1("").intern()).append(split[0].trim()).append(separator).append(split[1].trim()).toString());
            }
        }
    }
}
