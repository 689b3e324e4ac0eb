/*
 * Answers the client's questions about processes and packages through ActivityManager and
 * PackageManager. It checks whether an app's main process runs, what this process is named,
 * whether this app's push component is switched off, and whether a package is installed, enabled
 * or a system app. A package that is not installed gives false rather than an exception.
 */
package com.vivo.push.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import com.vivo.push.PushCommandService;
import com.vivo.push.model.ClientInfo;

import java.util.List;

/** Facts about processes and packages that the client decides by. */
public final class ProcessUtil {
    private ProcessUtil() {
    }

    public static boolean isAppRunning(Context context, String packageName) {
        List<ActivityManager.RunningAppProcessInfo> processes = runningProcesses(context);
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Only a process named exactly as the package counts, so a side process such as
                // "pkg:remote" does not.
                if (process.processName.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static String getProcessName(Context context) {
        List<ActivityManager.RunningAppProcessInfo> processes = runningProcesses(context);
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Finds this process by its pid. When the list is null or lacks it, API 28 and
                // later ask Application for the name, and older versions fall back to the package
                // name.
                if (process.pid == Process.myPid()) {
                    return process.processName;
                }
            }
        }
        return Build.VERSION.SDK_INT >= 28 ? Application.getProcessName() : context.getPackageName();
    }

    /** This app as a push client; it is unsupported while its push component is switched off. */
    public static ClientInfo getClientInfo(Context context) {
        if (context == null) {
            return null;
        }
        ComponentName component = new ComponentName(context, PushCommandService.class);
        // Only an explicit DISABLED setting counts. The DEFAULT state, which follows the manifest,
        // counts as enabled.
        boolean disabled = context.getPackageManager().getComponentEnabledSetting(component)
                == PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
        return new ClientInfo(context.getPackageName(), disabled);
    }

    /** Whether the package is installed and enabled. */
    public static boolean isPackageAllowed(Context context, String packageName) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            // Flags 0 asks for no extra data; enabled is false for a package that is installed but
            // switched off.
            return info.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Whether the package is installed as a system app, as the push service is. */
    public static boolean isSystemApp(Context context, String packageName) {
        try {
            return (context.getPackageManager().getApplicationInfo(packageName, 0).flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** 0 for this app's own package, 1 for another app's. */
    public static int getChannelType(Context context, String packageName) {
        // A null package name gives 1, since equals is then false.
        return context.getPackageName().equals(packageName) ? 0 : 1;
    }

    private static List<ActivityManager.RunningAppProcessInfo> runningProcesses(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Either a missing manager or a null list from getRunningAppProcesses ends in null, which
        // both callers check.
        return manager == null ? null : manager.getRunningAppProcesses();
    }
}
