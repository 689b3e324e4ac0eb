package com.meizu.cloud.pushsdk.notification;

import android.content.Context;

/** Notification in the pure-picture style; it shows as the plain style. */
public class PictureNotification extends NotificationStyle2 {
    public PictureNotification(Context context, PushNotificationBuilder builder) {
        super(context, builder);
    }
}
