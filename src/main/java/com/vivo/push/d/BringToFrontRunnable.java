/*
 * Brings the app to the front after a notification click, run on its own thread by
 * NotificationClickHandler. It looks through the running tasks for one whose top activity belongs
 * to this app and starts that component again with the click's parameters as extras. If none is
 * found or the lookup throws, it starts the app's launcher activity instead, and logs an error
 * when the app has none.
 */
package com.vivo.push.d;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.util.PushLogger;

import java.util.List;
import java.util.Map;

final class BringToFrontRunnable implements Runnable {
    public final NotificationClickHandler handler;
    public final Context context;
    public final Map params;

    public BringToFrontRunnable(NotificationClickHandler handler, Context context, Map params) {
        this.handler = handler;
        this.context = context;
        this.params = params;
    }

    @Override
    public final void run() {
        final String tag = StringDecoder._se_v1("").intern();
        final String packageName = this.context.getPackageName();
        final ActivityManager activityManager = (ActivityManager) this.context.getSystemService(StringDecoder._se_v1("").intern());
        try {
            // At most 100 tasks are checked, and the first match wins.
            final List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(100);
            if (runningTasks != null) {
                ComponentName componentName;
                for (ActivityManager.RunningTaskInfo runningTaskInfo : runningTasks) {
                    componentName = runningTaskInfo.topActivity;
                    if (componentName.getPackageName().equals(packageName)) {
                        StringBuilder stringBuilder = new StringBuilder(StringDecoder._se_v1("").intern());
                        stringBuilder.append(componentName.getClassName());
                        PushLogger.d(tag, stringBuilder.toString());
                        Intent intent = new Intent();
                        intent.setComponent(componentName);
                        intent.setFlags(335544320);
                        // Each non-null key in params becomes a string extra.
                        NotificationClickHandler.addParams(intent, this.params);
                        this.context.startActivity(intent);
                        return;
                    }
                }
            }
        } catch (Exception e) {
            // A failure here is only logged; control falls through to the launcher-activity path
            // below.
            PushLogger.error(tag, StringDecoder._se_v1("").intern(), e);
        }
        Intent launchIntentForPackage = this.context.getPackageManager().getLaunchIntentForPackage(this.context.getPackageName());
        if (launchIntentForPackage != null) {
            // setFlags replaces any flags the launch Intent had with NEW_TASK alone, which Android
            // requires when the context is not an Activity.
            launchIntentForPackage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            NotificationClickHandler.addParams(launchIntentForPackage, this.params);
            this.context.startActivity(launchIntentForPackage);
            return;
        }
        PushLogger.error(tag, StringDecoder._se_v1("").intern());
    }
}
