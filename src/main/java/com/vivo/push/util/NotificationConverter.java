/*
 * Copies an item's id, title, content, skip fields and params into the message handed to the app.
 */
package com.vivo.push.util;

import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.model.UPSNotificationMessage;

import java.util.HashMap;

/** The app's view of a notification item. */
public final class NotificationConverter {
    private NotificationConverter() {
    }

    public static UPSNotificationMessage convert(InsideNotificationItem item) {
        // A new HashMap means that changes to the app's params leave the item's map alone.
        return new UPSNotificationMessage(item.getMsgId(), item.title, item.content, item.skipType, item.skipContent,
                new HashMap<>(item.params));
    }
}
