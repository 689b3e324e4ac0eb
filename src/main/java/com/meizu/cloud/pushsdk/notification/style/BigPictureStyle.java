/*
 * Builds the expanded notification layout, which shows an image from the message below its title
 * and content. It reuses the base layout and BaseStyle.setAppIcon. setExpandableImage then either
 * shows the downloaded bitmap or hides the image view.
 */
package com.meizu.cloud.pushsdk.notification.style;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.notification.helper.ResourceIds;
import com.meizu.cloud.pushsdk.util.MinSdkChecker;

public class BigPictureStyle extends BaseStyle {

    public BigPictureStyle(Context context, PushNotificationBuilder pushNotificationBuilder) {
        super(context, pushNotificationBuilder);
    }

    private void setExpandableImage(RemoteViews remoteViews, MessageV3 mPushMessage) {
        // Returning here leaves the image view untouched, so its visibility is whatever the layout
        // declares.
        if (mPushMessage.getNotificationStyle() == null || isUnsupported()) {
            return;
        }
        if (!TextUtils.isEmpty(mPushMessage.getNotificationStyle().getExpandableImageUrl())) {
            Bitmap bmp = loadBitmap(mPushMessage.getNotificationStyle().getExpandableImageUrl());
            if (bmp != null) {
                remoteViews.setViewVisibility(ResourceIds.getExpandableImageId(context),View.VISIBLE);
                remoteViews.setImageViewBitmap(ResourceIds.getExpandableImageId(context),bmp);
                return;
            }
        }
        // An empty URL or a failed download hides the image view instead of leaving an empty
        // frame.
        remoteViews.setViewVisibility(ResourceIds.getExpandableImageId(context),View.GONE);
    }

    @Override
    public void buildBigContentView(Notification notification, MessageV3 mPushMessage, PendingIntent intent) {
        if(MinSdkChecker.isSupportNotificationBuild()) {
            RemoteViews basernv = new RemoteViews(context.getPackageName(),
                    ResourceIds.getBaseLayoutId(context));
            basernv.setTextViewText(ResourceIds.getTitleId(context),mPushMessage.getTitle());
            basernv.setTextViewText(ResourceIds.getContentId(context), mPushMessage.getContent());
            basernv.setLong(ResourceIds.getTimeId(context), StringDecoder.decode("").intern(), System.currentTimeMillis());
            setAppIcon(basernv,mPushMessage);
            setExpandableImage(basernv,mPushMessage);
            // Only bigContentView is set here; the collapsed view comes from the inherited
            // buildContentView.
            notification.bigContentView = basernv;
        }
    }

}
