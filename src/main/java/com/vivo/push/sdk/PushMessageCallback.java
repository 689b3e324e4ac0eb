package com.vivo.push.sdk;

import android.content.Context;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;

import java.util.List;

/** What the app hears from the push client: messages, notification clicks and the results of tag and alias requests. */
public interface PushMessageCallback {
    /** True when the app shows the notification itself, false to let the client show it. */
    boolean onNotificationMessageArrived(Context context, UPSNotificationMessage message);

    /** Whether the client may download a notification's pictures. */
    boolean isAllowNet(Context context);

    void onNotificationMessageClicked(Context context, UPSNotificationMessage message);

    void onTransmissionMessage(Context context, UnvarnishedMessage message);

    void onTagResult(Context context, int code, List<String> succeeded, List<String> failed, String requestId);

    void onAliasResult(Context context, int code, List<String> succeeded, List<String> failed, String requestId);
}
