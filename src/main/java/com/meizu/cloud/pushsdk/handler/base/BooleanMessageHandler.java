/*
 * Delivers push intents to the app as a Boolean. canHandle accepts an intent by its action, and
 * for a second action only when a string extra is empty. parseMessage turns the intent into a
 * Boolean through parseBoolean. handleNotification casts that result back and passes it to the
 * MessageHandler's onBooleanMessage, and parseBoolean also saves a string value under this app's
 * package name whenever it yields true.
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

public class BooleanMessageHandler extends IntentMessageHandler {

    public BooleanMessageHandler(Context context,
        MessageHandler messageHandler) {
        super(context, messageHandler);
    }

    @Override
    public int getHandlerType() {
        return 32;
    }

    /**
     * The callback is ignored, and with no MessageHandler set the value is dropped.
     */
    public void handleBoolean(Boolean data,
        NotificationCallback callback) {
        if (getHandler() != null)
            getHandler().onBooleanMessage(getContext(), data);
    }

    @Override
    public void handleNotification(Object data, NotificationCallback callback) {
        // data must be the Boolean produced by parseMessage; any other type throws
        // ClassCastException.
        handleBoolean((Boolean) data, callback);
    }

    @Override
    public boolean canHandle(Intent intent) {
        DebugLogger.i(
            StringDecoder.decode("").intern(),
            StringDecoder.decode("").intern());
        String intentAction = intent.getAction();
        if (!StringDecoder.decode("").intern()
            .equals(intentAction)) {
            intentAction = intent.getAction();
            // Under this second action the intent is accepted only when its string extra is
            // missing or empty; StringMessageHandler's canHandle makes the opposite emptiness test
            // at this point.
            if (!StringDecoder.decode("")
                .intern().equals(intentAction))
                return false;

            String content = intent
                .getStringExtra(StringDecoder.decode("").intern());
            return TextUtils.isEmpty(content);
        }
        return true;
    }

    @Override
    public Object parseMessage(Intent intent) {
        return parseBoolean(intent);
    }

    public Boolean parseBoolean(Intent intent) {
        boolean content = intent
            .getBooleanExtra(StringDecoder.decode("").intern(),
                false);
        String rawMessage = intent
            .getStringExtra(StringDecoder.decode("").intern());
        String message = intent
            .getStringExtra(StringDecoder.decode("").intern());
        DebugLogger.i(StringDecoder.decode("").intern(),
                StringDecoder.decode("")
                        .intern() + content + StringDecoder
                        .decode("").intern() + rawMessage + StringDecoder
                        .decode("").intern() + message);
        // Example: a raw message "x", the boolean extra false (also its default when absent) and
        // no message yield false; the same intent with the boolean extra true yields true and
        // saves the value below.
        if (!TextUtils.isEmpty(rawMessage) && !content && TextUtils
            .isEmpty(message)) {
            return false;
        }
        AppUtils.saveStringValue(getContext(), "", getContext().getPackageName());
        return true;
    }

}
