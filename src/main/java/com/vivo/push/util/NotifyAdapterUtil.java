package com.vivo.push.util;

import android.app.NotificationManager;
import android.content.Context;
import android.service.notification.StatusBarNotification;

/** Takes back the notifications that the client showed; each one's id is its message id. */
public final class NotifyAdapterUtil {
    private NotifyAdapterUtil() {
    }

    /** Cancels the notification of that message; false when it is not showing. */
    public static boolean repealNotifyById(Context context, long messageId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return false;
        }
        for (StatusBarNotification shown : manager.getActiveNotifications()) {
            if (shown.getId() == (int) messageId) {
                manager.cancel((int) messageId);
                return true;
            }
        }
        return false;
    }

    public static void cancelNotify(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }
}
