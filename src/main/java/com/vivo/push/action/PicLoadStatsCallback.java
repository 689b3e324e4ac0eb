/*
 * Reports picture-loading outcomes for one shown notification. It reads the message timestamp and
 * the app context through the NotificationShowRunnable it holds. Extended stats go out only for
 * accepted service versions, while basic stats go out as code 2122 whenever they are called.
 */
package com.vivo.push.action;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushSessionManager;
import com.vivo.push.util.MessageStatUtils;
import com.vivo.push.util.PushLogger;
import com.vivo.push.util.ContextUtils;

import java.util.HashMap;

final class PicLoadStatsCallback implements NotificationMessageTask.TaskCallback {
    public final NotificationShowRunnable showRunnable;

    public PicLoadStatsCallback(NotificationShowRunnable notificationShowRunnable) {
        this.showRunnable = notificationShowRunnable;
    }

    @Override
    public final void reportExtendedStats() {
        long serviceVersion = PushSessionManager.getInstance().getServiceVersion();
        // Only reported when the service version supports it
        if (serviceVersion >= 1400 || serviceVersion == 1340) {
            HashMap<String, String> hashMap = new HashMap<>();
            String intern = StringDecoder._se_v1("").intern();
            String intern2 = StringDecoder._se_v1("").intern();
            // intern2 is reused as the value for three of the map's entries.
            hashMap.put(intern, intern2);
            hashMap.put(StringDecoder._se_v1("").intern(), String.valueOf(this.showRunnable.command.getTimestamp()));
            String appId = ContextUtils.getAppId(this.showRunnable.task.context, this.showRunnable.task.context.getPackageName());
            if (!TextUtils.isEmpty(appId)) {
                hashMap.put(StringDecoder._se_v1("").intern(), appId);
            }
            hashMap.put(StringDecoder._se_v1("").intern(), intern2);
            hashMap.put(StringDecoder._se_v1("").intern(), intern2);
            // Sent as code 6 through MessageStatUtils rather than as an ExtrasCommand through the
            // session.
            MessageStatUtils.reportStats(6L, hashMap);
            return;
        }
        String message = StringDecoder._se_v1("").intern().concat(String.valueOf(serviceVersion));
        PushLogger.warn(StringDecoder._se_v1("").intern(), message);
    }

    @Override
    public final void reportBasicStats() {
        // Holds only the timestamp and, when non-empty, the app id.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put(StringDecoder._se_v1("").intern(), String.valueOf(this.showRunnable.command.getTimestamp()));
        String appId = ContextUtils.getAppId(this.showRunnable.task.context, this.showRunnable.task.context.getPackageName());
        if (!TextUtils.isEmpty(appId)) {
            hashMap.put(StringDecoder._se_v1("").intern(), appId);
        }
        MessageStatUtils.reportStats(2122L, hashMap);
    }
}
