/*
 * Delivers one pass-through message to the callback and context held by its
 * UnvarnishedMessageTask, reading both when it runs rather than when it is built.
 */
package com.vivo.push.action;

import com.vivo.push.model.UnvarnishedMessage;

/** Hands a pass-through message to the app's callback. */
final class UnvarnishedRunnable implements Runnable {
    private final UnvarnishedMessageTask task;
    private final UnvarnishedMessage message;

    public UnvarnishedRunnable(UnvarnishedMessageTask task, UnvarnishedMessage message) {
        this.task = task;
        this.message = message;
    }

    @Override
    public final void run() {
        task.callback.onTransmissionMessage(task.context, message);
    }
}
