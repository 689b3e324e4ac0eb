/*
 * Default PushMessageCallback: it leaves notifications for the client to show, allows picture
 * downloads, and only logs clicks, pass-through messages, and tag and alias results.
 */
package com.vivo.push.sdk;

import android.content.Context;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;
import com.vivo.push.util.PushLogger;

import java.util.List;

/** The callback that the client uses until the app sets its own: the client shows notifications and logs the rest. */
public class BasePushMessageCallback implements PushMessageCallback {
    private static final String TAG = "PushCallback";

    @Override
    public boolean onNotificationMessageArrived(Context context, UPSNotificationMessage message) {
        // False tells the client to build and show the notification itself.
        return false;
    }

    @Override
    public boolean isAllowNet(Context context) {
        // True lets the client fetch the notification's icon and picture over the network.
        return true;
    }

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {
        PushLogger.info(TAG, "clicked " + message);
    }

    @Override
    public void onTransmissionMessage(Context context, UnvarnishedMessage message) {
        // Logs the JSON form, which holds the target and content but not the message id.
        PushLogger.info(TAG, "message " + message.unpackToJson());
    }

    @Override
    public void onTagResult(Context context, int code, List<String> succeeded, List<String> failed, String requestId) {
        PushLogger.info(TAG, "tags " + code + " " + succeeded + " " + failed);
    }

    @Override
    public void onAliasResult(Context context, int code, List<String> succeeded, List<String> failed, String requestId) {
        PushLogger.info(TAG, "aliases " + code + " " + succeeded + " " + failed);
    }
}
