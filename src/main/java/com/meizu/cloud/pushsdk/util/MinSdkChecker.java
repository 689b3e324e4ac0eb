package com.meizu.cloud.pushsdk.util;

import android.content.Context;
import android.os.Build;

/** Which platform features the running system offers. */
public class MinSdkChecker {
    /** Icon-based small icons and immutable PendingIntents (API 23). */
    public static boolean isSupportSetDrawableSmallIcon() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** Notification.Builder with custom big content views (API 16). */
    public static boolean isSupportNotificationBuild() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    /** Another package cannot unparcel this client's classes, so it gets the message as a string. */
    public static boolean isSupportTransmitMessageValue(Context context, String packageName) {
        return !context.getPackageName().equals(packageName);
    }
}
