/*
 * Builds the collapsed notification layout from a push message: title, content, the current time
 * and an icon, with both expandable views hidden. setAppIcon is shared with the subclasses that
 * build expanded layouts. It uses a downloaded large icon when it can and otherwise falls back to
 * the icon of the message's upload package.
 */
package com.meizu.cloud.pushsdk.notification.style;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RemoteViews;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.notification.NotificationStyle;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.notification.helper.ResourceIds;
import com.meizu.cloud.pushsdk.util.MinSdkChecker;

public class BaseStyle extends NotificationStyle {


    public BaseStyle(Context context, PushNotificationBuilder pushNotificationBuilder) {
        super(context, pushNotificationBuilder);
    }

    @Override
    public void buildContentView(Notification notification, MessageV3 mPushMessage) {
        // When this check fails, nothing is built and the notification keeps the contentView it
        // already had.
        if(MinSdkChecker.isSupportNotificationBuild()) {
            RemoteViews basernv = new RemoteViews(context.getPackageName(),
                    ResourceIds.getBaseLayoutId(context));
            basernv.setTextViewText(ResourceIds.getTitleId(context), mPushMessage.getTitle());
            basernv.setTextViewText(ResourceIds.getContentId(context), mPushMessage.getContent());
            // Calls a method, named by a decoded string, on the time view with the current time in
            // milliseconds.
            basernv.setLong(ResourceIds.getTimeId(context), StringDecoder.decode("").intern(), System.currentTimeMillis());
            setAppIcon(basernv, mPushMessage);
            // Both expandable views are hidden in the collapsed view; the subclasses show them
            // only in the big view.
            basernv.setViewVisibility(ResourceIds.getExpandableImageId(context), View.GONE);
            basernv.setViewVisibility(ResourceIds.getExpandableTextId(context), View.GONE);
            notification.contentView = basernv;
        }
    }

    public void setAppIcon(RemoteViews basernv, MessageV3 mPushMessage) {
        Bitmap bmp;
        // Each break in this once-only loop jumps to the fallback below. That happens when there
        // is no icon setting, when isUnsupported is true, when the default icon is flagged, or
        // when the bitmap fails to load.
        do {
            if (mPushMessage.getAppIconSetting() == null) break;
            if (isUnsupported()) break;
            if (mPushMessage.getAppIconSetting().isDefaultLargeIcon()) {
                break;
            } else {
                bmp = loadBitmap(mPushMessage.getAppIconSetting().getLargeIconUrl());
                if (bmp != null) {
                    basernv.setImageViewBitmap(ResourceIds.getLargeIconId(context), bmp);
                    return;
                }
            }
        } while (false);
        basernv.setImageViewBitmap(ResourceIds.getLargeIconId(context),
                loadAppIcon(context, mPushMessage.getUploadDataPackageName()));
    }

}
