package com.meizu.cloud.pushsdk.handler.intent;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.handler.MessageHandler;
import com.meizu.cloud.pushsdk.handler.base.IntentMessageHandler;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.util.AppUtils;
import com.meizu.cloud.pushsdk.util.StatisticsReporter;

public class AdvertisementHandler extends IntentMessageHandler {

    private Context context;

    public AdvertisementHandler(Context paramContext, MessageHandler listener) {
        super(paramContext, listener);
        this.context = paramContext;
    }

    private void handleAdvertisement(MessageV3 paramMessageV3) {
        if ((paramMessageV3.getAdvertisementOption() != null)
                && (!TextUtils.isEmpty(paramMessageV3.getAdvertisementOption().getAdPackage()))) {
            AppUtils.recordPackageTime(this.context, paramMessageV3.getAdvertisementOption().getAdPackage(), System.currentTimeMillis());
            StatisticsReporter.trackAdInstall(this.context, paramMessageV3.getAdvertisementOption().getAdInstallPackage(),
                    paramMessageV3.getDeviceId(), paramMessageV3.getTaskId(), paramMessageV3.getSeqId(), paramMessageV3.getPushTimestamp());
        }
    }

    // Flag identifying this handler's message type
    @Override
    public int getHandlerType() {
        return 1048576;
    }

    public void handleMessage(MessageV3 paramMessageV3, NotificationCallback paramNotificationCallback) {
        if (paramMessageV3 == null) {
            return;
        }
        handleAdvertisement(paramMessageV3);
        if ((!TextUtils.isEmpty(paramMessageV3.getTitle())) && (!TextUtils.isEmpty(paramMessageV3.getContent()))
                && (getHandler() != null)) {
            getHandler().onNotificationArrived(getContext(), MzPushMessage.fromMessageV3(paramMessageV3));
        }
        onPreProcess(paramMessageV3);
        reportAdvertisement(this.context, paramMessageV3);
    }

    @Override
    public void handleNotification(Object paramObject, NotificationCallback paramNotificationCallback) {
        handleMessage((MessageV3) paramObject, paramNotificationCallback);
    }

    @Override
    public boolean canHandle(Intent paramIntent) {
        DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        String str = paramIntent.getAction();
        if (StringDecoder._se_v1("").intern().equals(str)) {
            str = getMessageContent(paramIntent);
            if (StringDecoder._se_v1("").intern().equals(str)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onPreProcess(Object paramObject) {
        reportUpload((MessageV3) paramObject);
    }

    @Override
    public Object parseMessage(Intent paramIntent) {
        return getMessageExtra(paramIntent);
    }

    public void reportUpload(MessageV3 paramMessageV3) {
        StatisticsReporter.trackUploadData(getContext(), paramMessageV3.getUploadDataPackageName(), paramMessageV3.getDeviceId(), paramMessageV3.getTaskId(), paramMessageV3.getSeqId(), paramMessageV3.getPushTimestamp());
    }

    public MessageV3 getMessageExtra(Intent intent) {
        return intent.getParcelableExtra(StringDecoder._se_v1("").intern());
    }
}
