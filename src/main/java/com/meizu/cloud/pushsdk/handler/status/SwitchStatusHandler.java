/*
 * Handles push switch status intents. canHandle accepts an intent whose action and message content
 * match constant strings, and createStatus builds a PushSwitchStatus from a JSON string extra or a
 * serialized extra. handleNotification forwards the status to the MessageHandler. When the status
 * code matches a constant value, the notification-message and through-message switch flags are
 * stored for the intent's target package before delivery.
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
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.StatusParser;
import com.meizu.cloud.pushsdk.util.AppUtils;

public class SwitchStatusHandler extends IntentMessageHandler {
    public SwitchStatusHandler(Context context, MessageHandler handler) {
        super(context, handler);
    }

    @Override
    public int getHandlerType() {
        return 256;
    }

    public void notifySwitchStatus(PushSwitchStatus status, NotificationCallback callback) {
        // A missing handler or a null status skips delivery.
        if(this.getHandler() != null && status != null) {
            this.getHandler().onPushSwitchStatus(this.getContext(), status);
        }

    }

    @Override
    public void handleNotification(Object message, NotificationCallback callback) {
        this.notifySwitchStatus((PushSwitchStatus)message, callback);
    }

    @Override
    public boolean canHandle(Intent intent) {
        // Logged on every check, matched or not.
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

    public PushSwitchStatus createStatus(Intent intent) {
        String strMessage = intent.getStringExtra(H391b5708._se_v1("").intern());
        PushSwitchStatus switchStatus;
        // The JSON string extra wins; the serialized extra is the fallback when the string is null
        // or empty.
        if(!TextUtils.isEmpty(strMessage)) {
            switchStatus = StatusParser.parsePushSwitchStatus(strMessage);
        } else {
            switchStatus = (PushSwitchStatus)intent.getSerializableExtra(H391b5708._se_v1("").intern());
        }

        String code = switchStatus.getCode();
        // Any other code, including null, leaves the stored switches unchanged.
        if(H391b5708._se_v1("").intern().equals(code)) {
            // Switches are keyed by the target package taken from the intent. The alias and push
            // id handlers instead use this app's own package name.
            String pkgName = this.getTargetPackage(intent);
            String message = H391b5708._se_v1("").intern() + pkgName + H391b5708._se_v1("").intern() + switchStatus;
            DebugLogger.e(H391b5708._se_v1("").intern(), message);
            // The two flags are stored independently, so one switch can be on while the other is
            // off.
            AppUtils.setNotificationMessageSwitch(this.getContext(), pkgName, switchStatus.isSwitchNotificationMessage());
            AppUtils.setThroughMessageSwitch(this.getContext(), pkgName, switchStatus.isSwitchThroughMessage());
        }

        return switchStatus;
    }
}
