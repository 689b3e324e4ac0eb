package com.meizu.cloud.pushsdk.notification.androidstyle;

import android.content.Context;

import com.meizu.cloud.pushsdk.notification.PictureNotification;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;

/** System-look notification whose expanded view is the message's picture. */
public class AndroidPicNotification extends PictureNotification {
    public AndroidPicNotification(Context context, PushNotificationBuilder builder) {
        super(context, builder);
    }
}
