/*
 * Adds a big-picture expanded view by downloading the message's expandable image inside
 * applyStyle, so show blocks until the download ends. Without style data, on an unsupported build,
 * or when the download fails, the notification stays plain.
 */
package com.meizu.cloud.pushsdk.notification;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;

import com.meizu.cloud.pushsdk.handler.MessageV3;

/** Pure-picture notification: the message's picture as the expanded view. */
public class PictureNotification extends NotificationStyle {
    public PictureNotification(Context context, PushNotificationBuilder builder) {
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
