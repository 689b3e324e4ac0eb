package com.igexin.push.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.igexin.push.core.PushConfig;

/** What the push SDK reports about the device, and the device-level switches of its alarm and timers. */
public final class DeviceUtil {
    /** Set where the device's alarms can't wake the SDK; the scheduler then runs without AlarmManager. */
    public static volatile boolean alarmDisabled;
    /** Set where the socket's timeout timers are not to run. */
    public static volatile boolean timerDisabled;

    private static volatile String deviceId;

    private DeviceUtil() {
    }

    public static boolean isAlarmDisabled() {
        return alarmDisabled;
    }

    public static boolean isTimerDisabled() {
        return timerDisabled;
    }

    /** Forgets the cached ids, so that the next read takes them from the system again. */
    public static void refresh() {
        deviceId = null;
    }

    /** The device's Android id, or null without a context or id. */
    public static String getDeviceId() {
        String id = deviceId;
        if (id == null && PushConfig.context != null) {
            id = Settings.Secure.getString(PushConfig.context.getContentResolver(), Settings.Secure.ANDROID_ID);
            deviceId = id;
        }
        return id;
    }

    public static String getSecondaryDeviceId() {
        return Build.FINGERPRINT;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getSdkVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    /** The app's package and target SDK. */
    public static String getContextInfo(Context context) {
        if (context == null) {
            return "";
        }
        return context.getPackageName() + "|" + context.getApplicationInfo().targetSdkVersion;
    }

    public static String getSystemInfo() {
        return Build.DISPLAY;
    }

    /** Hardware facts that stay the same across installs, for an id where no system id is given. */
    public static String getDeviceInfo() {
        return Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE + Build.MODEL + Build.PRODUCT;
    }

    /** The source of a legacy file key: the device id. */
    public static String getKeySource() {
        return getDeviceId();
    }

    public static String getManufacturerInfo() {
        return Build.MANUFACTURER + "|" + Build.BRAND;
    }
}
