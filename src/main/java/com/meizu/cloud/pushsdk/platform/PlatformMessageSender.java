package com.meizu.cloud.pushsdk.platform;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.NotificationService;
import com.meizu.cloud.pushsdk.platform.message.BasicPushStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;

/**
 * Sends a command's status to the package's push service component, where the status handlers take it
 * (the status under the extra that they read, with the action that they match).
 */
public class PlatformMessageSender {

    private static void send(Context context, String packageName, BasicPushStatus status) {
        Intent intent = new Intent();
        intent.setClassName(packageName, NotificationService.class.getName());
        intent.setAction(StringDecoder._se_v1("").intern());
        intent.putExtra(StringDecoder._se_v1("").intern(), status);
        DebugLogger.i("PlatformMessageSender", "status to " + packageName + ": " + status);
        try {
            context.startService(intent);
        } catch (Exception e) {
            DebugLogger.e("PlatformMessageSender", "send failed: " + e);
        }
    }

    public static void sendRegisterStatus(Context context, String packageName, RegisterStatus status) {
        send(context, packageName, status);
    }

    public static void sendSubAliasStatus(Context context, String packageName, SubAliasStatus status) {
        send(context, packageName, status);
    }
}
