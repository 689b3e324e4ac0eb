package com.igexin.push.core;

import android.os.Handler;

/**
 * The push core's controller: one instance that holds the connection's message handler and the core's parts,
 * and starts them.
 */
public final class CoreController {
    public static CoreController instance;

    /** The handler of the connection's messages (the socket's task handler), on the core's own thread. */
    public Handler handler;
    /** The key the connection's packets are sent under. */
    public String connectionKey = "";

    private CoreController() {
    }

    public static final class Holder {
        private static final CoreController INSTANCE = new CoreController();

        static {
            instance = INSTANCE;
        }

        private Holder() {
        }

        public static CoreController getInstance() {
            return INSTANCE;
        }
    }

    public static void setRunning(boolean running) {
        PushConfig.running = running;
    }

    /** The session the client is logged in with, or null before the server has given one. */
    public static String getSessionId() {
        return PushConfig.session == 0 ? null : String.valueOf(PushConfig.session);
    }

    /** Re-reads the network state and starts or stops the connection to match it. */
    public void refresh() {
    }

    /** Drops the logged-in state, so that the next connection logs in again. */
    public void reset() {
        PushConfig.loggedIn = false;
    }
}
