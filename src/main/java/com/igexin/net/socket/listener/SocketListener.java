package com.igexin.net.socket.listener;

import java.net.Socket;

/** Reports of the connect task. */
public interface SocketListener {
    void onReady();

    void onError(Exception e);

    void onSocket(Socket socket);

    void onClosed();
}
