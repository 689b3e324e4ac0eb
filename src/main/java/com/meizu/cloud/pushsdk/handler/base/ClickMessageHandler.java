/*
 * Handles clicks on push notifications. canHandle first requires switch 0 to be on for the target
 * package, then matches the action and the message content against decoded constants. parseMessage
 * rebuilds a MessageV3 from the serialized MPushMessage extra. onPreProcess and onPostProcess
 * upload an event report and a completion report built from the same MessageV3 fields, and
 * handleNotification tells the callback and then the MessageHandler about the click.
 */
package com.meizu.cloud.pushsdk.handler.base;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.MessageHandler;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.notification.MPushMessage;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.util.StatisticsReporter;

public class ClickMessageHandler extends TimedNotificationHandler {

    public ClickMessageHandler(Context context,
        MessageHandler messageHandler) {
        super(context, messageHandler);
    }

    @Override
    public int getHandlerType() {
        return 2;
    }

    @Override
    public void handleNotification(MessageV3 messageV3,
        NotificationCallback notificationCallback) {
        // Both listeners are skipped when no callback is given; the MessageHandler is called
        // without a null check, so one must be set.
        if (notificationCallback != null) {
            notificationCallback.onMessageClicked(messageV3);
            getHandler()
                .onNotificationClicked(getContext(), MzPushMessage.fromMessageV3(messageV3));
        }
    }

    @Override
    public boolean canHandle(Intent intent) {
        DebugLogger.i(
            StringDecoder.decode("").intern(),
            StringDecoder.decode("").intern());
        String channel = getTargetPackage(intent);
        // The switch test runs before any action check, so a package with this switch off rejects
        // every intent.
        if (!applySwitchState(0, channel)) {
            return false;
        }
        String intentAction = intent.getAction();
        if (StringDecoder.decode("").intern()
            .equals(intentAction)) {
            String eventName = getMessageContent(intent);
            return StringDecoder
                .decode("").intern()
                .equals(eventName);
        }
        return false;
    }

    @Override
    public void onPreProcess(MessageV3 object) {
        uploadMessageStatistics(object);
    }

    public Object getMessage(Intent intent) {
        return parseMessage(intent);
    }

    @Override
    public void onPostProcess(MessageV3 object) {
        uploadMessageCompletionStatistics(object);
    }

    /**
     * Both reports send the same package, device, task, sequence id, timestamp and delay fields of
     * the message; only the reporter method differs.
     */
    public void uploadMessageStatistics(MessageV3 message) {
        StatisticsReporter.reportMessageEvent(this.getContext(),
            message.getUploadDataPackageName(), message.getDeviceId(),
            message.getTaskId(), message.getSeqId(), message.getPushTimestamp(),
            message.getDelayedReportMillis());
    }

    public void uploadMessageCompletionStatistics(MessageV3 message) {
        StatisticsReporter
            .reportMessageCompletion(this.getContext(), message.getUploadDataPackageName(),
                message.getDeviceId(), message.getTaskId(), message.getSeqId(),
                message.getPushTimestamp(), message.getDelayedReportMillis());

    }

    @Override
    public MessageV3 parseMessage(Intent intent) {
        // The intent must carry an MPushMessage under this key; its task id is passed separately
        // alongside the whole message.
        MPushMessage pushMessage = (MPushMessage) intent
            .getSerializableExtra(StringDecoder.decode("").intern());
        return MessageV3
            .parse(this.getTargetPackage(intent), this.getDeviceId(intent), pushMessage.getTaskId(),
                pushMessage);
    }
}
