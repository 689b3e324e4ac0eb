/*
 * Produces a device identifier and caches it in a static field for the life of the process. If a
 * system property read through SystemProperties is non-empty, the id is built from Build.SERIAL
 * plus a secondary id. Otherwise it comes from a static method called through reflection, with a
 * fallback to TelephonyManager. Null results are not cached, so later calls try again.
 */
package com.meizu.cloud.pushsdk.logging;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.reflect.ClassSource;
import com.meizu.cloud.pushsdk.reflect.Result;

public class DeviceIdHelper {
    private static String cachedDeviceId = "";

    public static String getDeviceId(Context context) {
        // Only a non-empty value counts as cached; after a null or empty result the next call
        // computes it again.
        if (!TextUtils.isEmpty(cachedDeviceId)) {
            return cachedDeviceId;
        }
        if (!isSerialUnavailable()) {
            cachedDeviceId = buildDeviceId(context);
        } else {
            cachedDeviceId = getTelephonyDeviceId(context);
        }
        return cachedDeviceId;
    }

    public static boolean isSerialUnavailable() {
        // Returns true only when the property is null or empty, and logs the outcome in both
        // cases.
        String propertyValue = SystemProperties.get(StringDecoder.decode("").intern());
        boolean isEmpty = TextUtils.isEmpty(propertyValue);
        String tag = StringDecoder.decode("").intern();
        if (!isEmpty) {
            DebugLogger.i(tag, StringDecoder.decode("").intern() + propertyValue);
            return false;
        }
        DebugLogger.i(tag, StringDecoder.decode("").intern());
        return true;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getTelephonyDeviceId(Context context) {
        String telephonyId = null;
        try {
            Result idResult = ClassSource.of(StringDecoder.decode("").intern()).method(StringDecoder.decode("").intern(), new Class[0]).invokeStatic();
            // The reflective value is used only if the call succeeded and returned a non-empty
            // string; otherwise the TelephonyManager id is read, and any exception leaves the
            // result null.
            if (idResult.success && !TextUtils.isEmpty((CharSequence) idResult.value)) {
                telephonyId = (String) idResult.value;
            } else {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(StringDecoder.decode("").intern());
                if (tm != null) {
                    telephonyId = tm.getDeviceId();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return telephonyId;
    }

    @SuppressLint({"HardwareIds"})
    public static String getSecondaryId(Context context) {
        return null;
    }

    private static String buildDeviceId(Context context) {
        StringBuilder deviceId = new StringBuilder();
        String serial = Build.SERIAL;
        DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + serial);
        // An empty serial returns null before the secondary id is looked up; a secondary id has
        // one substring removed and is upper-cased before it is appended.
        if (!TextUtils.isEmpty(serial)) {
            deviceId.append(serial);
            String secondaryId = getSecondaryId(context);
            DebugLogger.e(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + secondaryId);
            if (!TextUtils.isEmpty(secondaryId)) {
                deviceId.append(secondaryId.replace(StringDecoder.decode("").intern(), "").toUpperCase());
                return deviceId.toString();
            }
            return null;
        }
        return null;
    }
}
