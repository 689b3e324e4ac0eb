/*
 * Adds the message's expandable text as a big-text expanded view through applyStyle, which show
 * calls before building. A message without style data, or a build that isUnsupported rejects,
 * keeps the plain notification.
 */
package com.meizu.cloud.pushsdk.notification.androidstyle;

import android.app.Notification;
import android.content.Context;

import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.notification.NotificationStyle;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;

/** System-look notification whose expanded view is the message's long text. */
public class AndroidTextNotification extends NotificationStyle {
    public AndroidTextNotification(Context context, PushNotificationBuilder builder) {
        super(context, builder);
    }

    @Override
    protected void applyStyle(Notification.Builder builder, MessageV3 message) {
        if (message.getNotificationStyle() != null && !isUnsupported()) {
            builder.setStyle(new Notification.BigTextStyle().bigText(message.getNotificationStyle().getExpandableText()));
        }
    }
}
