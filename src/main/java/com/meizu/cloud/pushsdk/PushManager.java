/*
 * Static entry points that pass the calling app's package name to the PlatformClient singleton.
 * register reports the device info before it sends the registration.
 */
package com.meizu.cloud.pushsdk;

import android.content.Context;

import com.meizu.cloud.pushsdk.device.DeviceInfoReporter;
import com.meizu.cloud.pushsdk.platform.api.PlatformClient;

/** The push client's public entry: register, alias and notification clearing for the calling app. */
public class PushManager {

    public static void register(Context context, String appId, String appKey) {
        DeviceInfoReporter.reportDeviceInfo(context);
        PlatformClient.getInstance(context).register(appId, appKey, context.getPackageName());
    }

    public static void subScribeAlias(Context context, String appId, String appKey, String pushId, String alias) {
        // Operation code 0 subscribes the alias; unSubScribeAlias makes the same call with 1.
        PlatformClient.getInstance(context).subScribeAlias(appId, appKey, pushId, alias, 0, context.getPackageName());
    }

    public static void unSubScribeAlias(Context context, String appId, String appKey, String pushId, String alias) {
        // Same call as subScribeAlias, with code 1 to unsubscribe.
        PlatformClient.getInstance(context).subScribeAlias(appId, appKey, pushId, alias, 1, context.getPackageName());
    }

    public static void clearNotification(Context context) {
        PlatformClient.getInstance(context).clearAllNotification(context.getPackageName());
    }
}
