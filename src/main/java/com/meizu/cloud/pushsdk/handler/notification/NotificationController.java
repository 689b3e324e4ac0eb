package com.meizu.cloud.pushsdk.handler.notification;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** Keeps the ids of the shown ad notifications until they are cancelled. */
public class NotificationController {
    private final Set<Integer> adNotifications = Collections.synchronizedSet(new HashSet<Integer>());

    public void handleAdNotification(int notifyId) {
        adNotifications.add(notifyId);
    }

    public void cancel(int notifyId) {
        adNotifications.remove(notifyId);
    }

    public boolean isAdNotification(int notifyId) {
        return adNotifications.contains(notifyId);
    }
}
