package com.igexin.net.socket;

/**
 * The connection handler's messages. A message's what is its constant less one (see TaskHandler); the socket tasks'
 * reports map onto the handler's cases. TYPE_REQUEST and TYPE_RESPONSE are the events that PushController posts.
 */
public final class HandlerMessage {
    public static final int START_TASK = 1;
    public static final int CONNECT = 2;
    public static final int SOCKET_CONNECTED = 3;
    public static final int PAUSE = 4;
    public static final int CHECK = 5;
    public static final int CONNECT_ABORTED = 6;
    public static final int PENDING = 7;
    public static final int PAUSE_DONE = 8;
    public static final int RESET = 9;
    /** A socket task ended: the handler checks whether all have. */
    public static final int FINISHED = PAUSE;
    public static final int CONNECTED = SOCKET_CONNECTED;
    public static final int TYPE_REQUEST = START_TASK;
    public static final int TYPE_RESPONSE = RESET;

    private HandlerMessage() {
    }
}
