/*
 * Builds the expanded notification layout with the message title, the current time, the icon and a
 * longer text block. It uses a dedicated big-text layout rather than the base one.
 */
package com.meizu.cloud.pushsdk.notification.style;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.notification.helper.ResourceIds;
import com.meizu.cloud.pushsdk.util.MinSdkChecker;

public class  BigTextStyle extends BaseStyle {

    public BigTextStyle(Context context, PushNotificationBuilder builder) {
        super(context, builder);
    }

    @Override
    public void buildBigContentView(Notification notification, MessageV3 mPushMessage, PendingIntent intent) {
        if (MinSdkChecker.isSupportNotificationBuild()) {
            RemoteViews baseRnv = new RemoteViews(context.getPackageName(),
                    ResourceIds.getBigTextLayoutId(context));
            // The short content text is not set in this layout; only the expandable text fills the
            // body.
            baseRnv.setTextViewText(ResourceIds.getTitleId(context), mPushMessage.getTitle());
            baseRnv.setLong(ResourceIds.getTimeId(context), StringDecoder.decode("").intern(), System.currentTimeMillis());
            setAppIcon(baseRnv,mPushMessage);
            // The text view is made visible only for non-empty text; otherwise it keeps the
            // visibility the layout declares.
            do {
                if(mPushMessage.getNotificationStyle() == null) break;
                if(!TextUtils.isEmpty(mPushMessage.getNotificationStyle().getExpandableText())){
                    baseRnv.setViewVisibility(ResourceIds.getExpandableTextId(context), View.VISIBLE);
                    baseRnv.setTextViewText(ResourceIds.getExpandableTextId(context),
                            mPushMessage.getNotificationStyle().getExpandableText());
                }
            } while (false);
            // Only bigContentView is replaced; the collapsed view still comes from
            // BaseStyle.buildContentView.
            notification.bigContentView = baseRnv;
        }
    }
}
