/*
 * Wraps lookups in PackageManager, ActivityManager, ConnectivityManager, PowerManager, Locale and
 * Build behind static calls that turn a missing service or package into a plain fallback value
 * instead of an exception. No method keeps state between calls; each one queries the system
 * afresh.
 */
package com.meizu.cloud.pushsdk.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;

import java.io.File;
import java.util.List;
import java.util.Locale;

/** Queries about the device, the installed packages and the running processes. */
public class MzSystemUtils {

    public static String findReceiver(Context context, String action, String packageName) {
        Intent intent = new Intent(action);
        intent.setPackage(packageName);
        List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(intent, 0);
        // Returns the class name of the first receiver that the package declares for the action,
        // or null when none matches.
        return receivers == null || receivers.isEmpty() ? null : receivers.get(0).activityInfo.name;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // When the lookup of the app's own package fails, this gives null, and both version
            // getters pass it on instead of throwing.
            return null;
        }
    }

    public static Integer getAppVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        // The result is boxed so that a missing package info can come back as null rather than 0.
        return info == null ? null : info.versionCode;
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? null : info.versionName;
    }

    public static String getCurrentLanguage() {
        Locale locale = Locale.getDefault();
        // Language and country are joined by an underscore, for example en_US; a locale without a
        // country gives en_.
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    public static String getDocumentsPath(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        // When external storage gives no directory, the internal files directory is used, so the
        // result is never null.
        return dir == null ? context.getFilesDir().getAbsolutePath() : dir.getAbsolutePath();
    }

    /** The push service runs inside this app, so its package is the app's own. */
    public static String getMzPushServicePackageName(Context context) {
        return context.getPackageName();
    }

    public static String getNetWorkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // Gives the empty string when there is no connectivity service or no active network,
        // otherwise a type name such as WIFI.
        return info == null ? "" : info.getTypeName();
    }

    public static boolean isBrandMeizu(Context context) {
        // Compares Build.BRAND with a fixed name, ignoring case; the context is not used.
        return "meizu".equalsIgnoreCase(Build.BRAND);
    }

    public static boolean isInteractive(Context context) {
        PowerManager manager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // With no power service, the device is taken as interactive.
        return manager == null || manager.isInteractive();
    }

    public static boolean isOverseas() {
        // Any default-locale country other than CN, including an empty one, counts as overseas.
        return !"CN".equalsIgnoreCase(Locale.getDefault().getCountry());
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isRunningProcess(Context context, String packageName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Matches whole process names only, so a secondary process whose name adds a
                // suffix to the package does not count.
                if (process.processName.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void sendMessageFromBroadcast(Context context, Intent intent, String action, String packageName) {
        // The caller's intent is changed in place: its action and target package are overwritten
        // before sending.
        intent.setAction(action);
        intent.setPackage(packageName);
        context.sendBroadcast(intent);
    }
}
