package com.meizu.cloud.pushsdk.notification.androidstyle;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;

import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.notification.NotificationStyle2;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;

/** System-look notification whose expanded view is the message's picture. */
public class AndroidPicNotification extends NotificationStyle2 {
    public AndroidPicNotification(Context context, PushNotificationBuilder builder) {
        super(context, builder);
    }

    @Override
    protected void applyStyle(Notification.Builder builder, MessageV3 message) {
        if (message.getNotificationStyle() != null && !isUnsupported()) {
            Bitmap picture = loadBitmap(message.getNotificationStyle().getExpandableImageUrl());
            if (picture != null) {
                builder.setStyle(new Notification.BigPictureStyle().bigPicture(picture));
            }
        }
    }
}
