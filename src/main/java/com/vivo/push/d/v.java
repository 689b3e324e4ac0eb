package com.vivo.push.d;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.util.PushLogger;

import java.util.List;
import java.util.Map;

final class v implements Runnable {
    public final NotificationClickHandler c;
    public final Context a;
    public final Map b;

    public v(NotificationClickHandler handler, Context context, Map map) {
        this.c = handler;
        this.a = context;
        this.b = map;
    }

    @Override
    public final void run() {
        final String tag = StringDecoder._se_v1("").intern();
        final String packageName = this.a.getPackageName();
        final ActivityManager activityManager = (ActivityManager) this.a.getSystemService(StringDecoder._se_v1("").intern());
        try {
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
                        NotificationClickHandler.addParams(intent, this.b);
                        this.a.startActivity(intent);
                        return;
                    }
                }
            }
        } catch (Exception e) {
            PushLogger.error(tag, StringDecoder._se_v1("").intern(), e);
        }
        Intent launchIntentForPackage = this.a.getPackageManager().getLaunchIntentForPackage(this.a.getPackageName());
        if (launchIntentForPackage != null) {
            launchIntentForPackage.setFlags(268435456);
            NotificationClickHandler.addParams(launchIntentForPackage, this.b);
            this.a.startActivity(launchIntentForPackage);
            return;
        }
        PushLogger.error(tag, StringDecoder._se_v1("").intern());
    }
}
