/*
 * Snapshots identity and environment values for the app and device, mostly copied from PushConfig
 * when the object is constructed, and serializes them with toJson into a nested JSON string.
 * toJson fills an inner object from the snapshot fields, writing an empty string for each null
 * one. It then adds values read at call time: two device ids, the registered id, process details,
 * a notification flag and a stored preference. The inner object is wrapped in an outer object
 * together with a decoded constant and the snapshot timestamp.
 */
package com.igexin.push.core.action2;

import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.util.PrefsReader;
import com.igexin.push.core.MessageType;
import com.igexin.push.core.ProcessUtils;
import com.igexin.push.core.PushConfig;
import com.igexin.push.util.DeviceUtil;
import com.igexin.push.util.PushEnvChecker;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceInfo {
    public String deviceAlias;
    public String appId;
    public String sdkId;
    public String cid;
    public String pkgName;
    public String channelTag;
    public String model;
    public String carrier;
    public String imsi;
    public String osVersion;
    public String sdkVersion;
    public String region;
    public long timestamp;
    public String userId;
    /**
     * The constructor never assigns this, so toJson writes it as an empty string unless other code
     * sets it first.
     */
    public String clientId;

    /**
     * Captures the PushConfig values as they are now, so reassigning those PushConfig fields later
     * does not change an existing instance; timestamp records the creation time in epoch
     * milliseconds.
     */
    public DeviceInfo() {
        channelTag = StringDecoder.decode("").intern();
        // The suffix and its decoded separator are appended only when PushConfig.channelSuffix is
        // non-null; otherwise channelTag stays as the decoded base alone.
        if (PushConfig.channelSuffix != null) {
            channelTag += StringDecoder.decode("").intern() + PushConfig.channelSuffix;
        }
        pkgName = StringDecoder.decode("").intern();
        appId = PushConfig.appId;
        sdkId = PushConfig.sdkId;
        cid = PushConfig.clientId;
        deviceAlias = PushConfig.deviceAlias;
        imsi = StringDecoder.decode("").intern();
        osVersion = StringDecoder.decode("").intern() + Build.VERSION.RELEASE;
        model = StringDecoder.decode("").intern();
        carrier = PushConfig.carrier;
        timestamp = System.currentTimeMillis();
        region = PushConfig.region;
        sdkVersion = PushConfig.sdkVersion;
        userId = PushConfig.userId;
    }

    /**
     * Each nullable snapshot field is replaced by an empty string before it is written. For
     * userId, TextUtils.isEmpty maps both null and empty to that same empty string.
     */
    private static String toJson(DeviceInfo deviceInfo) throws JSONException {
        JSONObject deviceJSON = new JSONObject();
        String deviceAlias = deviceInfo.deviceAlias != null ? deviceInfo.deviceAlias : "";
        deviceJSON.put(StringDecoder.decode("").intern(), deviceAlias);
        String appId = deviceInfo.appId != null ? deviceInfo.appId : "";
        deviceJSON.put(StringDecoder.decode("").intern(), appId);
        String sdkId = deviceInfo.sdkId != null ? deviceInfo.sdkId : "";
        deviceJSON.put(StringDecoder.decode("").intern(), sdkId);
        String cid = deviceInfo.cid != null ? deviceInfo.cid : "";
        deviceJSON.put(StringDecoder.decode("").intern(), cid);
        String pkgName = deviceInfo.pkgName != null ? deviceInfo.pkgName : "";
        deviceJSON.put(StringDecoder.decode("").intern(), pkgName);
        String channelTag = deviceInfo.channelTag != null ? deviceInfo.channelTag : "";
        deviceJSON.put(StringDecoder.decode("").intern(), channelTag);
        deviceJSON.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        String model = deviceInfo.model != null ? deviceInfo.model : "";
        deviceJSON.put(StringDecoder.decode("").intern(), model);
        // Carrier is written with a decoded prefix in front, so a null carrier still yields the
        // prefix on its own rather than an empty value.
        StringBuilder carrierBuilder = new StringBuilder(StringDecoder.decode("").intern());
        String carrier = carrierBuilder.append(deviceInfo.carrier != null ? deviceInfo.carrier : "").toString();
        deviceJSON.put(StringDecoder.decode("").intern(), carrier);
        String region = deviceInfo.region != null ? deviceInfo.region : "";
        deviceJSON.put(StringDecoder.decode("").intern(), region);
        String sdkVersion = deviceInfo.sdkVersion != null ? deviceInfo.sdkVersion : "";
        deviceJSON.put(StringDecoder.decode("").intern(), sdkVersion);
        String osVersion = deviceInfo.osVersion != null ? deviceInfo.osVersion : "";
        deviceJSON.put(StringDecoder.decode("").intern(), osVersion);
        String clientId = deviceInfo.clientId != null ? deviceInfo.clientId : "";
        deviceJSON.put(StringDecoder.decode("").intern(), clientId);
        // Both device ids are fetched at serialization time rather than taken from the snapshot,
        // so they reflect the moment toJson runs.
        String deviceId = DeviceUtil.getDeviceId();
        deviceJSON.put(StringDecoder.decode("").intern(), deviceId);
        String secondaryDeviceId = DeviceUtil.getSecondaryDeviceId();
        deviceJSON.put(StringDecoder.decode("").intern(), secondaryDeviceId);
        String userId = TextUtils.isEmpty(deviceInfo.userId) ? "" : deviceInfo.userId;
        deviceJSON.put(StringDecoder.decode("").intern(), userId);
        String registeredId = PushConfig.registeredId != null ? PushConfig.registeredId : "";
        deviceJSON.put(StringDecoder.decode("").intern(), registeredId);
        // The process name is added only when it differs from MessageType.defaultProcessName;
        // because equals is called on the default, a null name fails the test and is skipped.
        String processName = ProcessUtils.ProcessManager.getInstance().lookup(PushConfig.context).getName();
        if (!MessageType.defaultProcessName.equals(processName)) {
            deviceJSON.put(StringDecoder.decode("").intern(), processName);
        }
        ProcessUtils.ProcessManager.getInstance();
        String description = ProcessUtils.describe(PushConfig.context);
        deviceJSON.put(StringDecoder.decode("").intern(), description);
        // Notification state is stored as the integer 1 or 0 rather than as a boolean.
        int checked = PushEnvChecker.areNotificationsEnabled(PushConfig.context) ? 1 : 0;
        deviceJSON.put(StringDecoder.decode("").intern(), checked);
        // The stored preference falls back to an empty string, and every match of a decoded
        // pattern is removed from it; replaceAll treats that pattern as a regular expression.
        String storedValue = PrefsReader.read(PushConfig.prefsKey, "").replaceAll(StringDecoder.decode("").intern(), "");
        deviceJSON.put(StringDecoder.decode("").intern(), storedValue);

        // The outer object nests the inner one beside a decoded constant and the creation
        // timestamp, which is stored as a decimal string rather than a number.
        JSONObject result = new JSONObject();
        result.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        String timestamp = String.valueOf(deviceInfo.timestamp);
        result.put(StringDecoder.decode("").intern(), timestamp);
        result.put("", deviceJSON);
        return result.toString();
    }
}
