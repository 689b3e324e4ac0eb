/*
 * Fallback implementation of all four push callback interfaces that only writes each result or
 * message to the push log. PushService starts with one shared instance in every callback slot
 * until the app sets its own.
 */
package com.heytap.mcssdk;

import android.content.Context;

import com.heytap.mcssdk.utils.PushLogger;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.heytap.msp.push.callback.IDataMessageCallBackService;
import com.heytap.msp.push.callback.IGetAppNotificationCallBackService;
import com.heytap.msp.push.callback.ISetAppNotificationCallBackService;
import com.heytap.msp.push.mode.DataMessage;

/** The callbacks that the push client uses until the app sets its own: each result and message is written to the log. */
public class LogCallBackService implements ICallBackResultService, IDataMessageCallBackService,
        ISetAppNotificationCallBackService, IGetAppNotificationCallBackService {
    @Override
    public void onRegister(int responseCode, String registerID) {
        // The register id is only logged here, not stored in PushService.
        PushLogger.log("registered " + responseCode + " " + registerID);
    }

    @Override
    public void onUnRegister(int responseCode) {
        PushLogger.log("unregistered " + responseCode);
    }

    @Override
    public void onSetPushTime(int responseCode, String pushTime) {
        PushLogger.log("push time " + responseCode + " " + pushTime);
    }

    @Override
    public void onGetPushStatus(int responseCode, int status) {
        PushLogger.log("push status " + responseCode + " " + status);
    }

    @Override
    public void onGetNotificationStatus(int responseCode, int status) {
        PushLogger.log("notification status " + responseCode + " " + status);
    }

    @Override
    public void onError(int errorCode, String message) {
        // Errors go to the error level, while every other callback logs at info level through log.
        PushLogger.logError("error " + errorCode + " " + message);
    }

    @Override
    public void processMessage(Context context, DataMessage message) {
        // Only the message id and content are logged, and message must not be null.
        PushLogger.log("data message " + message.getMessageID() + ": " + message.getContent());
    }

    @Override
    public void onSetAppNotificationSwitch(int responseCode) {
        PushLogger.log("app notification switch set " + responseCode);
    }

    @Override
    public void onGetAppNotificationSwitch(int responseCode, int appSwitch) {
        // Both the response code and the switch value are logged as plain numbers.
        PushLogger.log("app notification switch " + responseCode + " " + appSwitch);
    }
}
