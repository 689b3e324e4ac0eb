package com.getui.gtc.tasks;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.format.DateUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.constants.ClientIdManager;
import com.getui.gtc.fetch.ConfigFetcher;
import com.getui.gtc.net.ServerReporter;
import com.getui.gtc.store.SdkSettings.StateStore;
import com.getui.gtc.store.SettingsEditor;
import com.getui.gtc.i.log.LogUtil;
import com.igexin.sdk.PushManager;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public final class DeviceInfoTask implements Task {

    private String report;
    private boolean enabled = true;
    private long intervalMs = DateUtils.HOUR_IN_MILLIS * 12;

    private static String getDeviceId() {
        String methodName = StringDecoder.decode("").intern(),
            getterName = StringDecoder.decode("").intern();
        StringBuilder builder = new StringBuilder();
        builder.append(StringDecoder.decode("").intern());
        String separator = StringDecoder.decode("").intern();
        builder.append(separator);
        try {
            // 访问 PushManager 静态字段，缺少推送 SDK 时直接进入 catch
            int pushManagerField = PushManager.a_4;
            Method getInstance = PushManager.class.getDeclaredMethod(getterName);
            getInstance.setAccessible(true);
            Object instance = getInstance.invoke(null);
            Method getId = PushManager.class.getDeclaredMethod(methodName, Context.class);
            getId.setAccessible(true);
            String id = (String) getId.invoke(instance, GtcProvider.context());
            builder.append(StringDecoder.decode("").intern().concat(String.valueOf(id)));
            builder.append(separator);
        } catch (Throwable ignored) { }
        try {
            Class<?> clazz = Class.forName(StringDecoder.decode("").intern());
            Method getInstance = clazz.getDeclaredMethod(getterName);
            getInstance.setAccessible(true);
            Object instance = getInstance.invoke(null);
            Method getId = clazz.getDeclaredMethod(StringDecoder.decode("").intern());
            getId.setAccessible(true);
            String id = (String) getId.invoke(instance);
            builder.append(id);
            builder.append(separator);
        } catch (Throwable ignored) { }
        try {
            Class<?> clazz = Class.forName(StringDecoder.decode("").intern());
            Method getInstance = clazz.getDeclaredMethod(getterName);
            getInstance.setAccessible(true);
            Object instance = getInstance.invoke(null);
            Method getId = clazz.getDeclaredMethod(methodName);
            getId.setAccessible(true);
            String deviceID = (String) getId.invoke(instance);
            builder.append(deviceID);
            builder.append(separator);
        } catch (Throwable ignored) { }
        try {
            Class<?> clazz = Class.forName(StringDecoder.decode("").intern());
            Method getInstance = clazz.getDeclaredMethod(getterName);
            getInstance.setAccessible(true);
            Object instance = getInstance.invoke(null);
            Method getId = clazz.getDeclaredMethod(methodName);
            getId.setAccessible(true);
            String deviceID = (String) getId.invoke(instance);
            builder.append(deviceID);
            builder.append(separator);
        } catch (Throwable ignored) { }
        try {
            Class<?> clazz = Class.forName(StringDecoder.decode("").intern());
            Method getInstance = clazz.getDeclaredMethod(getterName);
            getInstance.setAccessible(true);
            Object instance = getInstance.invoke(null);
            Method getId = clazz.getDeclaredMethod(methodName);
            getId.setAccessible(true);
            String deviceID = (String) getId.invoke(instance);
            builder.append(deviceID);
            builder.append(separator);
        } catch (Throwable ignored) { }
        try {
            Class<?> clazz = Class.forName(StringDecoder.decode("").intern());
            Method getInstance = clazz.getDeclaredMethod(getterName);
            getInstance.setAccessible(true);
            Object instance = getInstance.invoke(null);
            Method getId = clazz.getDeclaredMethod(methodName);
            getId.setAccessible(true);
            String deviceID = (String) getId.invoke(instance);
            builder.append(deviceID);
            builder.append(separator);
        } catch (Throwable ignored) { }
        try {
            Method getId = Class.forName(StringDecoder.decode("").intern()).getDeclaredMethod(methodName);
            getId.setAccessible(true);
            String value =  (String) getId.invoke(null);
            builder.append(value);
            builder.append(separator);
        } catch (Throwable ignored) { }
        final String joined = builder.toString();
        return joined.endsWith(separator) ? joined.substring(0, joined.length() - 1) : joined;
    }

    @Override
    public final void run() {
        // 默认开启
        String intervalKey = StringDecoder.decode("").intern(),
            enabledKey = StringDecoder.decode("").intern();
        Map<String, String> remoteMap = ConfigFetcher.fetchWithFailover(null);
        if (remoteMap != null && remoteMap.size() > 0) {
            try {
                if (remoteMap.containsKey(enabledKey)) {
                    enabled = Boolean.parseBoolean(remoteMap.get(enabledKey));
                }
            } catch (Exception e) {
                LogUtil.logWarn(e);
            }
            try {
                if (remoteMap.containsKey(intervalKey)) {
                    intervalMs = Long.parseLong(remoteMap.get(intervalKey)) * DateUtils.SECOND_IN_MILLIS; //parseLong将字符串参数作为有符号的十进制长整数进行处理
                }
            } catch (Exception e) {
                LogUtil.logWarn(e);
            }
        }
        if (!enabled) {
            LogUtil.logWarnMessage(StringDecoder.decode("").intern());
            return;
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat(StringDecoder.decode("").intern(),
            Locale.CHINA);
        String packageName = GtcProvider.context().getPackageName();
        String sAppVersion = "", sAppVersionCode = "";
        try {
            final PackageInfo packageInfo = GtcProvider.context().getPackageManager()
                .getPackageInfo(packageName, 0);
            sAppVersion = packageInfo.versionName;
            sAppVersionCode = String.valueOf(packageInfo.versionCode);
        } catch (Throwable e) {
            LogUtil.logWarn(e);
        }
        String sReport = TaskScheduler.removeMarker(dateFormat.format(new Date()));
        String fieldSeparator = StringDecoder.decode("").intern();
        sReport += fieldSeparator;
        sReport += TaskScheduler.removeMarker(ClientIdManager.clientId) + fieldSeparator;
        sReport += TaskScheduler.removeMarker(ClientIdManager.appPackageName) + fieldSeparator;
        sReport += TaskScheduler.removeMarker(GtcProvider.context().getPackageName()) + fieldSeparator;
        sReport += TaskScheduler.removeMarker(sAppVersion) + fieldSeparator;
        sReport += TaskScheduler.removeMarker(sAppVersionCode) + StringDecoder.decode("").intern();
        sReport += TaskScheduler.removeMarker(getDeviceId());

        report = sReport;

        try {
            // 控制上报频率
            long now = System.currentTimeMillis();
            long lastDeviceCheck = StateStore.getInstance().settings.lastDeviceCheck;
            if (now - lastDeviceCheck < intervalMs) {
                return;
            }
            // 上报
            ServerReporter.report(report, 302);
            SettingsEditor editor = StateStore.getInstance().settings;
            if (editor.tryUpdate(SettingsEditor.KEY_LAST_DEVICE_CHECK, now)) {
                editor.lastDeviceCheck = now;
            }        
        } catch (Exception e) {
            LogUtil.logErrorMessage(StringDecoder.decode("").intern().concat(e.toString()));
        }
    }
}
