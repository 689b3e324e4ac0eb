package com.meizu.cloud.pushsdk.notification.androidstyle;

import android.content.Context;

import com.meizu.cloud.pushsdk.notification.NotificationStyle;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;

/** A system-look notification style; it shows as the plain style. */
public class VideoNotification extends NotificationStyle {
    public VideoNotification(Context context, PushNotificationBuilder builder) {
        super(context, builder);
    }
}
