package com.meizu.cloud.pushsdk.notification.model;

import android.text.TextUtils;

import com.meizu.cloud.pushsdk.handler.MessageV3;

/** The earlier notification that a message names (by id or by key), if it names one. */
public class NotificationInfo {
    private final int notifyId;
    private final String notifyKey;

    private NotificationInfo(int notifyId, String notifyKey) {
        this.notifyId = notifyId;
        this.notifyKey = notifyKey;
    }

    public static NotificationInfo from(MessageV3 message) {
        if (message.getNotifyId() == 0 && TextUtils.isEmpty(message.getNotifyKey())) {
            return null;
        }
        return new NotificationInfo(message.getNotifyId(), message.getNotifyKey());
    }

    public int getNotifyId() {
        return notifyId;
    }

    public String getNotifyKey() {
        return notifyKey;
    }
}
