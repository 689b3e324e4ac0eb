/*
 * Delivers a token carried by an intent. canHandle accepts intents whose action and message
 * content match constant strings, createToken reads the token from a string extra, and
 * handleNotification passes it to the MessageHandler's onTokenReceived.
 */
package com.meizu.cloud.pushsdk.handler.status;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.H391b5708;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.MessageHandler;
import com.meizu.cloud.pushsdk.handler.base.IntentMessageHandler;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;

public class TokenHandler extends IntentMessageHandler {
    public TokenHandler(Context context, MessageHandler handler) {
        super(context, handler);
    }

    @Override
    public int getHandlerType() {
        // A power of two, distinct from the other handlers' types shown here.
        return 16384;
    }

    @Override
    public void handleNotification(Object message, NotificationCallback callback) {
        this.notifyToken((String)message, callback);
    }

    public void notifyToken(String token, NotificationCallback callback) {
        // Only null is filtered out, so an empty token string is still delivered.
        if(this.getHandler() != null && token != null) {
            this.getHandler().onTokenReceived(this.getContext(), token);
        }

    }

    @Override
    public boolean canHandle(Intent intent) {
        DebugLogger.i(H391b5708._se_v1("").intern(), H391b5708._se_v1("").intern());
        String action = intent.getAction();
        if(H391b5708._se_v1("").intern().equals(action)) {
            String content = this.getMessageContent(intent);
            if(H391b5708._se_v1("").intern().equals(content)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public Object parseMessage(Intent intent) {
        return this.createToken(intent);
    }

    public String createToken(Intent intent) {
        // Returns null when the extra is absent, and notifyToken then skips delivery.
        return intent.getStringExtra(H391b5708._se_v1("").intern());
    }
}
