/*
 * Reads and writes per-package push settings in one private SharedPreferences file, each entry
 * under a key that key() builds from a package name and a field name. Every getter falls back to a
 * default when its entry is absent. Every setter goes through apply(), so later reads see the new
 * value at once while the disk write happens in the background. Only ensureAppRunning touches no
 * stored value: it asks MzSystemUtils whether a process is running and just logs.
 */
package com.meizu.cloud.pushsdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.meizu.cloud.pushinternal.DebugLogger;

/**
 * The push client's stored values, one SharedPreferences file, each key prefixed with the package it
 * is for (the app's own package when none is given): push id and expiry, alias, switches, the
 * service token, ad install times, notification records and the last delivered values.
 */
public class AppUtils {
    /**
     * All entries, for every package, share this one file name, so renaming it leaves every value
     * already stored behind in the old file.
     */
    private static final String PREFERENCES = "mz_push_preference";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * A null or empty packageName falls back to the app's own package, so a value written with
     * null and one written with the own package name share one entry; for example, package com.a
     * and field alias give the key com.a.alias.
     */
    private static String key(Context context, String packageName, String name) {
        return (TextUtils.isEmpty(packageName) ? context.getPackageName() : packageName) + "." + name;
    }

    public static void ensureAppRunning(Context context, String packageName, int flag) {
        // This only logs and changes nothing; an empty package name is skipped without asking for
        // the process list.
        if (!TextUtils.isEmpty(packageName) && !MzSystemUtils.isRunningProcess(context, packageName)) {
            DebugLogger.i("AppUtils", packageName + " is not running, flag " + flag);
        }
    }

    public static String getAlias(Context context, String packageName) {
        // An alias that was never stored reads as the empty string, the same as one stored empty.
        return prefs(context).getString(key(context, packageName, "alias"), "");
    }

    public static void putAlias(Context context, String packageName, String alias) {
        prefs(context).edit().putString(key(context, packageName, "alias"), alias).apply();
    }

    public static String getCachedToken(Context context, String packageName) {
        return prefs(context).getString(key(context, packageName, "token"), "");
    }

    public static void saveCachedToken(Context context, String packageName, String token) {
        prefs(context).edit().putString(key(context, packageName, "token"), token).apply();
    }

    /** The service token is requested once after registration until a request has been made. */
    public static boolean isTokenUpdatePending(Context context, String packageName) {
        // Defaults to true, so a package with nothing stored yet counts as pending; only an
        // explicit false ends that state.
        return prefs(context).getBoolean(key(context, packageName, "tokenPending"), true);
    }

    public static void setTokenUpdatePending(Context context, String packageName, boolean pending) {
        prefs(context).edit().putBoolean(key(context, packageName, "tokenPending"), pending).apply();
    }

    public static long getInstallTime(Context context, String packageName) {
        return prefs(context).getLong(key(context, packageName, "adTime"), 0L);
    }

    public static void recordPackageTime(Context context, String packageName, long time) {
        prefs(context).edit().putLong(key(context, packageName, "adTime"), time).apply();
    }

    public static int getNotificationId(Context context, String packageName, String messageKey) {
        // The record key is the package prefix, then notify., then the message key; 0 means no
        // record, so a stored id of 0 cannot be told apart from none.
        return prefs(context).getInt(key(context, packageName, "notify." + messageKey), 0);
    }

    public static boolean removeNotificationRecord(Context context, String packageName, String messageKey) {
        String recordKey = key(context, packageName, "notify." + messageKey);
        // contains is checked before the removal is applied, so the result tells whether a record
        // existed; removing an absent key does no harm and returns false.
        boolean present = prefs(context).contains(recordKey);
        prefs(context).edit().remove(recordKey).apply();
        return present;
    }

    public static boolean getPackageFlag(Context context, String packageName) {
        return prefs(context).getBoolean(key(context, packageName, "flag"), false);
    }

    public static void setPackageFlag(Context context, String packageName, boolean flag) {
        prefs(context).edit().putBoolean(key(context, packageName, "flag"), flag).apply();
    }

    public static String getPushId(Context context, String packageName) {
        return prefs(context).getString(key(context, packageName, "pushId"), "");
    }

    /**
     * Unlike most setters here, the value comes before the package name, as it also does in
     * putPushIdExpireTime, saveStringValue and saveIntValue.
     */
    public static void putPushId(Context context, String pushId, String packageName) {
        prefs(context).edit().putString(key(context, packageName, "pushId"), pushId).apply();
    }

    public static int getPushIdExpireTime(Context context, String packageName) {
        return prefs(context).getInt(key(context, packageName, "pushIdExpire"), 0);
    }

    public static void putPushIdExpireTime(Context context, int expireTime, String packageName) {
        prefs(context).edit().putInt(key(context, packageName, "pushIdExpire"), expireTime).apply();
    }

    public static boolean isNotifySwitchOn(Context context, String packageName) {
        // Both switches default to on, so notifications and pass-through messages are allowed
        // until they are set off.
        return prefs(context).getBoolean(key(context, packageName, "notifySwitch"), true);
    }

    public static void setNotificationMessageSwitch(Context context, String packageName, boolean on) {
        prefs(context).edit().putBoolean(key(context, packageName, "notifySwitch"), on).apply();
    }

    public static boolean isMessageSwitchOn(Context context, String packageName) {
        return prefs(context).getBoolean(key(context, packageName, "messageSwitch"), true);
    }

    public static void setThroughMessageSwitch(Context context, String packageName, boolean on) {
        prefs(context).edit().putBoolean(key(context, packageName, "messageSwitch"), on).apply();
    }

    public static void saveStringValue(Context context, String value, String packageName) {
        // Each package keeps just one last string and one last int, and each write replaces the
        // previous one.
        prefs(context).edit().putString(key(context, packageName, "stringValue"), value).apply();
    }

    public static void saveIntValue(Context context, int value, String packageName) {
        prefs(context).edit().putInt(key(context, packageName, "intValue"), value).apply();
    }
}
