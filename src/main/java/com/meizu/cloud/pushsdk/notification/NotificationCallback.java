package com.meizu.cloud.pushsdk.notification;

import com.meizu.cloud.pushsdk.handler.MessageV3;

/** Shows a message's notification, and takes it down once it is clicked. */
public interface NotificationCallback {
    void show(MessageV3 message);

    void onMessageClicked(MessageV3 message);
}
