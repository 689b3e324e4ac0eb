/*
 * Handles result intents. getResultExtra rebuilds a MessageV3 from separate string, boolean and
 * long extras and wraps it in a MessageInfo together with a state code, a payload string and a
 * retry count. onPreProcess sends one statistics event chosen by that state. handleNotification
 * clears a notification identified by the upload-data package and the payload. Unlike the other
 * handlers, it keeps no context field, and every call goes through getContext().
 */
package com.meizu.cloud.pushsdk.handler.intent;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MessageHandler;
import com.meizu.cloud.pushsdk.handler.base.IntentMessageHandler;
import com.meizu.cloud.pushsdk.handler.data.MessageInfo;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.notification.helper.NotificationHelper;
import com.meizu.cloud.pushsdk.util.StatisticsReporter;

public class ResultReportHandler extends IntentMessageHandler {

    public ResultReportHandler(Context context, MessageHandler listener) {
        super(context, listener);
    }

    // Flag identifying this handler's message type
    @Override
    public int getHandlerType() {
        // 32768 is 1 << 15, a single set bit.
        return 32768;
    }

    // Reports the result with a statistics call chosen by its state code
    public void reportResult(MessageInfo messageInfo) {
        // Only states -2, -1, 0 and 1 send anything, and any other value falls to default. Each
        // case passes the same message fields plus getDelayedReportMillis, and differs only in the
        // tracker it calls. A retry count is stored on the MessageInfo but not used here.
        switch (messageInfo.getState()) {
            default:
                break;
            case -2:
                DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                StatisticsReporter.trackStateMinusTwo(getContext(), messageInfo.getMessage().getUploadDataPackageName(), messageInfo.getMessage().getDeviceId(),
                        messageInfo.getMessage().getTaskId(), messageInfo.getMessage().getSeqId(),
                        messageInfo.getMessage().getPushTimestamp(), messageInfo.getMessage().getDelayedReportMillis());
                break;
            case -1:
                DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                StatisticsReporter.trackStateMinusOne(getContext(), messageInfo.getMessage().getUploadDataPackageName(), messageInfo.getMessage().getDeviceId(),
                        messageInfo.getMessage().getTaskId(), messageInfo.getMessage().getSeqId(),
                        messageInfo.getMessage().getPushTimestamp(), messageInfo.getMessage().getDelayedReportMillis());
                break;
            case 0:
                DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                StatisticsReporter.trackStateZero(getContext(), messageInfo.getMessage().getUploadDataPackageName(), messageInfo.getMessage().getDeviceId(),
                        messageInfo.getMessage().getTaskId(), messageInfo.getMessage().getSeqId(),
                        messageInfo.getMessage().getPushTimestamp(), messageInfo.getMessage().getDelayedReportMillis());
                break;
            case 1:
                DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                StatisticsReporter.trackStateOne(getContext(), messageInfo.getMessage().getUploadDataPackageName(), messageInfo.getMessage().getDeviceId(),
                        messageInfo.getMessage().getTaskId(), messageInfo.getMessage().getSeqId(),
                        messageInfo.getMessage().getPushTimestamp(), messageInfo.getMessage().getDelayedReportMillis());
                break;
        }
    }

    public void dispatchResult(MessageInfo messageInfo, NotificationCallback callback) {
        // If the payload is null, concatenation writes the text null into the log line instead of
        // throwing.
        String str = StringDecoder._se_v1("").intern() + messageInfo.getPayload();
        DebugLogger.e(StringDecoder._se_v1("").intern(), str);
        // The callback argument is ignored. The payload, taken from the intent's push id extra,
        // selects which notification of the upload-data package gets cleared.
        NotificationHelper.clearNotification(getContext(), messageInfo.getMessage().getUploadDataPackageName(), messageInfo.getPayload());
    }

    @Override
    public void handleNotification(Object message, NotificationCallback callback) {
        // Expects the MessageInfo built by getResultExtra. Any other type throws
        // ClassCastException, and a null makes dispatchResult throw on getPayload.
        dispatchResult((MessageInfo) message, callback);
    }

    @Override
    public boolean canHandle(Intent intent) {
        DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        String str = intent.getAction();
        // Comparing on the constant keeps a null action from throwing.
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
        reportResult((MessageInfo) message);
    }

    @Override
    public Object parseMessage(Intent intent) {
        return getResultExtra(intent);
    }

    public MessageInfo getResultExtra(Intent intent) {
        // Any missing string extra reads as null and is passed to MessageV3.parse as null.
        String task_id = intent.getStringExtra(StringDecoder._se_v1("").intern());
        String seq_id = intent.getStringExtra(StringDecoder._se_v1("").intern());
        String app_id = intent.getStringExtra(StringDecoder._se_v1("").intern());
        String app_package = intent.getStringExtra(StringDecoder._se_v1("").intern());
        String device_id = intent.getStringExtra(StringDecoder._se_v1("").intern());
        String exts = intent.getStringExtra(StringDecoder._se_v1("").intern());
        // A missing sandbox flag defaults to false, and a missing push timestamp defaults to 0.
        boolean sandbox = intent.getBooleanExtra(StringDecoder._se_v1("").intern(), false);
        long push_timestamp = intent.getLongExtra(StringDecoder._se_v1("").intern(), 0);
        String str = StringDecoder._se_v1("").intern() + seq_id + StringDecoder._se_v1("").intern() + app_id + StringDecoder._se_v1("").intern() + app_package + StringDecoder._se_v1("").intern() + task_id;
        DebugLogger.i(StringDecoder._se_v1("").intern(), str);
        // The first argument is this app's own package name from the context, while app_package
        // comes from the intent, so the two can differ.
        MessageV3 messageV3 = MessageV3.parse(getContext().getPackageName(), app_package, seq_id, device_id, app_id, task_id, exts, sandbox, push_timestamp);
        MessageInfo messageInfo = new MessageInfo(messageV3);
        String pushId = intent.getStringExtra(StringDecoder._se_v1("").intern());
        // State defaults to 0 when absent, so an intent with no state extra is reported through
        // trackStateZero. For example, an intent carrying only ids leads reportResult into case 0.
        int state = intent.getIntExtra(StringDecoder._se_v1("").intern(), 0);
        int retryCount = intent.getIntExtra(StringDecoder._se_v1("").intern(), 0);
        messageInfo.setState(state);
        // The push id becomes the payload, which dispatchResult later uses to choose the
        // notification to clear.
        messageInfo.setPayload(pushId);
        messageInfo.setRetryCount(retryCount);
        return messageInfo;
    }
}
