package com.meizu.cloud.pushsdk.notification.androidstyle;

import android.content.Context;

import com.meizu.cloud.pushsdk.notification.NotificationStyle;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;

/** A system-look notification style; it shows as the plain style. */
public class AndroidStandardNotification extends NotificationStyle {
    public AndroidStandardNotification(Context context, PushNotificationBuilder builder) {
        super(context, builder);
    }
}
