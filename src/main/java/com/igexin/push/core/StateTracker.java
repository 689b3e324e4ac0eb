/*
 * Keeps the connection's latest state event in one shared instance; the field is volatile, so a
 * set on one thread is seen by a later get on another. It reads null until the first set.
 */
package com.igexin.push.core;

/** The connection's last state change, as the controller reports it. */
public final class StateTracker {
    public enum Event {
        REFRESH, OFFLINE, CONNECTING, ACK
    }

    private static final StateTracker INSTANCE = new StateTracker();

    private volatile Event state;

    private StateTracker() {
    }

    public static StateTracker getInstance() {
        return INSTANCE;
    }

    public void set(Event event) {
        this.state = event;
    }

    public Event get() {
        return state;
    }
}
