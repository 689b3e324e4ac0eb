/*
 * Shows one verified notification on a worker thread. It first lets the app take the message over,
 * then checks that notifications may be shown. When neither check stops it, it chooses which
 * pictures to fetch and starts an ImageDownloadTask with the icon URL and a big-picture URL. The
 * download task gets a PicLoadStatsCallback bound to this runnable, so its stats can reach the
 * message timestamp and app context. The task's context and callback, and the item, are shared
 * with NotificationMessageTask, and this runnable may change the item's picture URLs.
 */
package com.vivo.push.action;

import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.message.NotificationItemMessage;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.util.ContextUtils;
import com.vivo.push.util.ImageDownloadTask;
import com.vivo.push.util.MessageStatUtils;
import com.vivo.push.util.NetworkUtils;
import com.vivo.push.util.NotificationConverter;
import com.vivo.push.util.PushLogger;

import java.util.HashMap;
import java.util.List;

final class NotificationShowRunnable implements Runnable {
    public final NotificationItemMessage command;
    public final NotificationMessageTask task;
    /**
     * The same item object that NotificationMessageTask read; the mobile-data branch below clears
     * its cover and pure picture URLs in place.
     */
    public final InsideNotificationItem item;

    public NotificationShowRunnable(NotificationMessageTask notificationMessageTask, InsideNotificationItem insideNotificationItem, NotificationItemMessage notificationItemMessage) {
        this.task = notificationMessageTask;
        this.item = insideNotificationItem;
        this.command = notificationItemMessage;
    }

    @Override
    public final void run() {
        // A true result from the app's callback means the app claims the message, so nothing is
        // shown and stats code 2120 is sent instead.
        boolean onNotificationMessageArrived = this.task.callback.onNotificationMessageArrived(this.task.context, NotificationConverter.convert(this.item));
        String appIdKey = StringDecoder._se_v1("").intern();
        String msgIdKey = StringDecoder._se_v1("").intern();
        String prefix = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
        if (onNotificationMessageArrived) {
            PushLogger.warn(tag, new StringBuilder(prefix).append(this.task.context.getPackageName()).append(StringDecoder._se_v1("").intern()).toString());
            PushLogger.contextWarn(this.task.context, StringDecoder._se_v1("").intern());
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put(msgIdKey, String.valueOf(this.command.getTimestamp()));
            String appId = ContextUtils.getAppId(this.task.context, this.task.context.getPackageName());
            if (!TextUtils.isEmpty(appId)) {
                hashMap.put(appIdKey, appId);
            }
            MessageStatUtils.reportStats(2120L, hashMap);
            return;
        }
        // Any positive state stops display and is itself sent as the stats code, so a result of 5
        // is reported as code 5; zero or a negative value lets display go on.
        int checkNotificationState = this.task.checkNotificationState();
        if (checkNotificationState > 0) {
            PushLogger.warn(tag, new StringBuilder(prefix).append(this.task.context.getPackageName()).append(StringDecoder._se_v1("").intern()).append(checkNotificationState).toString());
            PushLogger.contextWarn(this.task.context, StringDecoder._se_v1("").intern().concat(String.valueOf(checkNotificationState)));
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put(msgIdKey, String.valueOf(this.command.getTimestamp()));
            String appId = ContextUtils.getAppId(this.task.context, this.task.context.getPackageName());
            if (!TextUtils.isEmpty(appId)) {
                hashMap.put(appIdKey, appId);
            }
            MessageStatUtils.reportStats(checkNotificationState, hashMap);
            return;
        }
        // Created before the picture URL is chosen; the URLs it fetches are passed only at execute
        // below.
        AsyncTask<String, Void, List<Bitmap>> downloadTask = new ImageDownloadTask(this.task.context, this.item, this.command.getTimestamp(), this.task.callback.isAllowNet(this.task.context), new PicLoadStatsCallback(this));
        boolean isShowBigPicOnMobileNet = this.item.isShowBigPicOnMobileNet();
        String purePicUrl = this.item.getPurePicUrl();
        // The pure picture takes precedence; the cover URL is used only when the pure picture URL
        // is null or empty.
        if (TextUtils.isEmpty(purePicUrl)) {
            purePicUrl = this.item.getCoverUrl();
        }
        if (!TextUtils.isEmpty(purePicUrl)) {
            PushLogger.info(tag, StringDecoder._se_v1("").intern().concat(String.valueOf(isShowBigPicOnMobileNet)));
            // When big pictures are allowed on mobile data, no network lookup is done and the
            // chosen picture URL is kept.
            if (!isShowBigPicOnMobileNet) {
                PushLogger.contextError(this.task.context, StringDecoder._se_v1("").intern());
                NetworkInfo networkInfo = NetworkUtils.getActiveNetworkInfo(this.task.context);
                // 0: not connected, 1: mobile data, 2: Wi-Fi, 3: other
                int networkType = 0;
                // A missing or not-connected network leaves the type at 0, which keeps the picture
                // URL.
                if (!(networkInfo == null || networkInfo.getState() != NetworkInfo.State.CONNECTED)) {
                    int type = networkInfo.getType();
                    if (type == ConnectivityManager.TYPE_WIFI) {
                        networkType = 2;
                    } else if (type == ConnectivityManager.TYPE_MOBILE) {
                        networkType = 1;
                    } else {
                        networkType = 3;
                    }
                }
                // Big pictures are dropped on mobile data
                if (networkType == 1) {
                    // Example: on Wi-Fi the type is 2 and both URLs stay. On mobile data the type
                    // is 1, so both URLs are cleared on the item and the local URL is nulled,
                    // leaving only the icon to request.
                    this.item.clearCoverUrl();
                    this.item.clearPurePicUrl();
                    purePicUrl = null;
                }
            } else {
                PushLogger.contextError(this.task.context, StringDecoder._se_v1("").intern());
            }
        }
        // The array always holds two entries with the icon first. The second is null on mobile
        // data without big-picture permission, and null or empty when the item has no picture.
        downloadTask.execute(new String[]{this.item.getIconUrl(), purePicUrl});
    }
}
