/*
 * Handles push intents that carry an advertisement message. canHandle accepts an intent only when
 * both its action and the content from getMessageContent equal fixed decoded strings. parseMessage
 * pulls a MessageV3 parcelable out of the intent, and handleNotification casts it and hands it to
 * handleMessage. handleMessage records ad timing and install statistics, notifies the listener
 * when the message has both a title and content, then reports upload data and calls
 * reportAdvertisement.
 */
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

    /**
     * Holds the constructor's context. handleAdvertisement and reportAdvertisement use it, while
     * the listener callback and upload reporting use getContext().
     */
    private Context context;

    public AdvertisementHandler(Context context, MessageHandler listener) {
        super(context, listener);
        this.context = context;
    }

    /**
     * Does nothing unless the message has an advertisement option with a non-empty ad package. The
     * time is recorded against getAdPackage, but the install event is sent with
     * getAdInstallPackage, so the two may name different packages.
     */
    private void handleAdvertisement(MessageV3 message) {
        if ((message.getAdvertisementOption() != null)
                && (!TextUtils.isEmpty(message.getAdvertisementOption().getAdPackage()))) {
            AppUtils.recordPackageTime(this.context, message.getAdvertisementOption().getAdPackage(), System.currentTimeMillis());
            StatisticsReporter.trackAdInstall(this.context, message.getAdvertisementOption().getAdInstallPackage(),
                    message.getDeviceId(), message.getTaskId(), message.getSeqId(), message.getPushTimestamp());
        }
    }

    // Flag identifying this handler's message type
    @Override
    public int getHandlerType() {
        // 1048576 is 1 << 20, a single set bit, as are this package's other handler types 128 and
        // 32768.
        return 1048576;
    }

    public void handleMessage(MessageV3 message, NotificationCallback callback) {
        if (message == null) {
            return;
        }
        // Ad bookkeeping runs first, even for messages that later skip the listener callback.
        handleAdvertisement(message);
        // If the title or content is empty, or no listener is set, onNotificationArrived is
        // skipped, but upload and advertisement reporting still run.
        if ((!TextUtils.isEmpty(message.getTitle())) && (!TextUtils.isEmpty(message.getContent()))
                && (getHandler() != null)) {
            getHandler().onNotificationArrived(getContext(), MzPushMessage.fromMessageV3(message));
        }
        // onPreProcess is called directly here, so upload data is reported from within
        // handleMessage itself.
        onPreProcess(message);
        reportAdvertisement(this.context, message);
    }

    @Override
    public void handleNotification(Object message, NotificationCallback callback) {
        // A null message gets through the cast and makes handleMessage return at once. Any object
        // that is not a MessageV3 throws ClassCastException.
        handleMessage((MessageV3) message, callback);
    }

    @Override
    public boolean canHandle(Intent intent) {
        DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        String str = intent.getAction();
        // equals is called on the constant, so a null action fails the check instead of throwing.
        if (StringDecoder._se_v1("").intern().equals(str)) {
            str = getMessageContent(intent);
            if (StringDecoder._se_v1("").intern().equals(str)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onPreProcess(Object message) {
        reportUpload((MessageV3) message);
    }

    @Override
    public Object parseMessage(Intent intent) {
        return getMessageExtra(intent);
    }

    /**
     * Dereferences the message without a null check, so it expects a non-null MessageV3.
     */
    public void reportUpload(MessageV3 message) {
        StatisticsReporter.trackUploadData(getContext(), message.getUploadDataPackageName(), message.getDeviceId(), message.getTaskId(), message.getSeqId(), message.getPushTimestamp());
    }

    public MessageV3 getMessageExtra(Intent intent) {
        // Returns null when the intent has no parcelable under that key, and handleMessage then
        // returns early.
        return intent.getParcelableExtra(StringDecoder._se_v1("").intern());
    }
}
