package com.igexin.push.codec;

import com.igexin.net.socket.ConnectionManager;
import com.igexin.push.core.PushConfig;

/**
 * The state of the push session: the reconnect delay policy (clock), the switch that keeps it on the retry policy
 * (enabled) and the time of the last heartbeat answer. Holder, Session and Settings all give the one instance.
 */
public final class SessionState {
    private static final SessionState INSTANCE = new SessionState();

    public volatile boolean enabled;
    public volatile DelayPolicy clock = new RetryDelayPolicy();
    public volatile long lastHeartbeatTime;

    private SessionState() {
    }

    /** The server answered a heartbeat. */
    public void onHeartbeatResponse() {
        this.lastHeartbeatTime = System.currentTimeMillis();
    }

    /** Starts the reconnect back-off again (the network changed). */
    public void refresh() {
        PushConfig.reconnectDelay = 0L;
    }

    /** The reader met a broken stream: the back-off starts again and the connection is checked at once. */
    public void reconnect() {
        refresh();
        ConnectionManager.getInstance().reschedule();
    }

    public static final class Holder {
        private Holder() {
        }

        public static SessionState getInstance() {
            return INSTANCE;
        }
    }

    public static final class Session {
        private Session() {
        }

        public static SessionState getInstance() {
            return INSTANCE;
        }
    }

    public static final class Settings {
        private Settings() {
        }

        public static SessionState getInstance() {
            return INSTANCE;
        }
    }
}
