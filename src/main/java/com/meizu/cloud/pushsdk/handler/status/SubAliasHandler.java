/*
 * Handles alias subscription result intents. canHandle accepts an intent whose action and message
 * content both match constant strings, and createStatus builds a SubAliasStatus from a JSON string
 * extra or a serialized extra. handleNotification forwards the status to the MessageHandler. When
 * the status code matches a constant value, the alias is saved for this app's package while the
 * status is being built, before it is delivered.
 */
package com.meizu.cloud.pushsdk.handler.status;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.H391b5708;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.MessageHandler;
import com.meizu.cloud.pushsdk.handler.base.IntentMessageHandler;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.platform.message.StatusParser;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.util.AppUtils;

public class SubAliasHandler extends IntentMessageHandler {
    public SubAliasHandler(Context context, MessageHandler handler) {
        super(context, handler);
    }

    private void saveSubAlias(String subAlias) {
        // Keyed by this app's own package name, not the intent's target package.
        AppUtils.putAlias(this.getContext(), this.getContext().getPackageName(), subAlias);
    }

    @Override
    public int getHandlerType() {
        return 4096;
    }

    public void notifySubAliasStatus(SubAliasStatus status, NotificationCallback callback) {
        // A missing handler or a null status skips delivery.
        if(this.getHandler() != null && status != null) {
            this.getHandler().onSubAliasStatus(this.getContext(), status);
        }

    }

    @Override
    public void handleNotification(Object message, NotificationCallback callback) {
        this.notifySubAliasStatus((SubAliasStatus)message, callback);
    }

    @Override
    public boolean canHandle(Intent intent) {
        // Logged on every check, whether or not the intent matches.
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
        return this.createStatus(intent);
    }

    public SubAliasStatus createStatus(Intent intent) {
        String strMessage = intent.getStringExtra(H391b5708._se_v1("").intern());
        SubAliasStatus subAliasStatus;
        // The JSON string extra wins; the serialized extra is read only when the string is null or
        // empty.
        if(!TextUtils.isEmpty(strMessage)) {
            subAliasStatus = StatusParser.parseSubAliasStatus(strMessage);
        } else {
            subAliasStatus = (SubAliasStatus)intent.getSerializableExtra(H391b5708._se_v1("").intern());
        }

        String code = subAliasStatus.getCode();
        // The constant is on the left, so a null code simply fails the comparison and nothing is
        // saved.
        if(H391b5708._se_v1("").intern().equals(code)) {
            this.saveSubAlias(subAliasStatus.getAlias());
        }

        return subAliasStatus;
    }
}
