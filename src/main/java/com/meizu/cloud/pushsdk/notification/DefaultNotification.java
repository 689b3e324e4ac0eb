package com.meizu.cloud.pushsdk.notification;

import android.content.Context;

/** Notification in the plain style: title, text and the app's icon. */
public class DefaultNotification extends NotificationStyle {
    public DefaultNotification(Context context, PushNotificationBuilder builder) {
        super(context, builder);
    }
}
