/*
 * Handles push intents that carry a plain string. canHandle accepts them by action, and for a
 * second action only when a string extra is non-empty. parseString reads the string and records
 * it, with a zero integer, under this app's package name. handleNotification hands it to the
 * MessageHandler's onStringMessage.
 */
package com.meizu.cloud.pushsdk.handler.base;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.MessageHandler;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.util.AppUtils;

public class StringMessageHandler extends IntentMessageHandler {

    public StringMessageHandler(Context context, MessageHandler messageHandler) {
        super(context, messageHandler);
    }

    @Override
    public int getHandlerType() {
        return 16;
    }

    @Override
    public void handleNotification(Object data, NotificationCallback callback) {
        // data must be the String returned by parseMessage; another type throws
        // ClassCastException.
        handleString((String) data, callback);
    }

    public void handleString(String data, NotificationCallback callback) {
        if (getHandler() != null) {
            getHandler().onStringMessage(getContext(), data);
        }
    }

    @Override
    public boolean canHandle(Intent intent) {
        DebugLogger.i(StringDecoder.decode("").intern(),
                StringDecoder.decode("").intern());
        String intentAction = intent.getAction();
        if (!StringDecoder.decode("").intern().equals(intentAction)) {
            intentAction = intent.getAction();
            if (!StringDecoder.decode("").intern()
                    .equals(intentAction))
                return false;

            String content = intent
                    .getStringExtra(StringDecoder.decode("").intern());
            // A missing or empty extra rejects the intent here; BooleanMessageHandler's canHandle
            // makes the opposite emptiness test at the same point.
            return !TextUtils.isEmpty(content);
        }
        return true;
    }

    @Override
    public Object parseMessage(Intent intent) {
        return parseString(intent);
    }

    public String parseString(Intent intent) {
        // content is null when the extra is absent, and that null is passed to saveStringValue and
        // returned.
        String content = intent.getStringExtra(StringDecoder.decode("").intern());
        AppUtils.saveStringValue(this.getContext(), content, getContext().getPackageName());
        AppUtils.saveIntValue(this.getContext(), 0, getContext().getPackageName());
        return content;
    }

}
