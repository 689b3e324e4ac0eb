/*
 * Handles pass-through push messages, which reach the app as data rather than as notifications.
 * canHandle requires switch 1 for the target package, then accepts a matching action with a
 * message event, a non-empty message extra that is not a control message, or a second action.
 * parseThroughMessage turns the intent into a MessageV3, except that one action forwards the raw
 * intent to onIntentMessage and yields null. onPreProcess reports statistics for the message, and
 * handleThroughMessage delivers its text both plain and with event parameters.
 */
package com.meizu.cloud.pushsdk.handler.base;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.MessageHandler;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.data.EventParams;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.util.StatisticsReporter;

public class ThroughMessageHandler extends IntentMessageHandler {

    public ThroughMessageHandler(Context context,
        MessageHandler messageHandler) {
        super(context, messageHandler);
    }

    @Override
    public int getHandlerType() {
        return 8;
    }

    public void handleThroughMessage(MessageV3 message,
        NotificationCallback callback) {
        // A null message, which parseThroughMessage returns for forwarded intents, and a message
        // with empty text are both dropped here.
        if (getHandler() != null && message != null && !TextUtils
            .isEmpty(message.getThroughMessage())) {
            getHandler().onThroughMessage(getContext(), message.getThroughMessage());
            getHandler().onThroughMessageWithParams(getContext(), message.getThroughMessage(),
                EventParams.newBuilder().setTaskId(message.getTaskId())
                    .setMessageId(message.getSeqId()).setPushTimestamp(message.getPushTimestamp())
                    .setDeviceId(message.getDeviceId()).build().buildParams());
        }
    }

    @Override
    public void handleNotification(Object data, NotificationCallback callback) {
        handleThroughMessage((MessageV3) data, callback);
    }

    @Override
    public boolean canHandle(Intent intent) {
        DebugLogger.i(StringDecoder.decode("").intern(),
            StringDecoder.decode("").intern());
        if(!applySwitchState(1, getTargetPackage(intent)))
            return false;
        String intentAction = intent.getAction();
        if (StringDecoder.decode("")
            .intern().equals(intentAction)) {
            String eventName = getMessageContent(intent);
            // the same key names the event and the extra holding the message
            String messageKey = StringDecoder.decode("").intern();
            if (messageKey.equals(eventName)) {
                return true;
            } else if (TextUtils.isEmpty(getMessageContent(intent))) {
                String message = intent.getStringExtra(messageKey);
                if (!TextUtils.isEmpty(message) && !isControlMessage(message))
                    return true;

            }
        }
        // Intents that fail the tests above still reach this second action test.
        intentAction = intent.getAction();
        if (StringDecoder.decode("")
            .intern()
            .equals(intentAction)) {
            return true;
        }
        return false;
    }

    @Override
    public void onPreProcess(Object data) {
        // reportMessage accepts null, so forwarded intents pass through here without a report.
        reportMessage((MessageV3) data);
    }

    @Override
    public Object parseMessage(Intent intent) {
        return parseThroughMessage(intent);
    }

    public void reportMessage(MessageV3 data) {
        if (data != null && !TextUtils.isEmpty(data.getDeviceId()) && !TextUtils
            .isEmpty(data.getTaskId())) {
            // Reports need both a device id and a task id. An application id parsed from the
            // message text takes precedence, and the upload package name is reported only when
            // none is found.
            String applicationId = parseContent(data.getThroughMessage());
            if (!TextUtils.isEmpty(applicationId)) {
                StatisticsReporter
                    .reportThroughMessage(this.getContext(), applicationId,
                        data.getDeviceId(), data.getTaskId(), data.getSeqId(),
                        data.getPushTimestamp());
                return;
            }
            StatisticsReporter.reportThroughMessage(this.getContext(),
                data.getUploadDataPackageName(), data.getDeviceId(),
                data.getTaskId(), data.getSeqId(), data.getPushTimestamp());
        }
    }

    public MessageV3 parseThroughMessage(Intent intent) {
        MessageV3 message = new MessageV3();
        String intentAction = intent.getAction();
        if (StringDecoder.decode("").intern()
            .equals(intentAction)) {
            // This intent is handed over as it is and no MessageV3 is built, so later steps
            // receive null.
            getHandler().onIntentMessage(getContext(), intent);
            return null;
        }

        message.setThroughMessage(intent.getStringExtra(StringDecoder.decode("").intern()));
        message.setTaskId(getTaskId(intent));
        message.setDeviceId(getDeviceId(intent));
        message.setSeqId(getMessageId(intent));
        // The value from getTimestamp is stored in its decimal string form.
        message.setPushTimestamp(String.valueOf(getTimestamp(intent)));
        message.setUploadDataPackageName(getTargetPackage(intent));
        return message;
    }

}
