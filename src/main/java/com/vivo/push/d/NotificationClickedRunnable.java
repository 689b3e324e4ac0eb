/*
 * Runs the app's click callback with the handler's context and the clicked message, wrapped in a
 * Runnable so the call can be handed to whatever thread runs it.
 */
package com.vivo.push.d;

import com.vivo.push.model.UPSNotificationMessage;

/** Tells the app which notification was clicked. */
final class NotificationClickedRunnable implements Runnable {
    private final NotificationClickHandler handler;
    private final UPSNotificationMessage message;

    public NotificationClickedRunnable(NotificationClickHandler handler, UPSNotificationMessage message) {
        this.handler = handler;
        this.message = message;
    }

    @Override
    public final void run() {
        handler.callback.onNotificationMessageClicked(NotificationClickHandler.getContext(handler), message);
    }
}
