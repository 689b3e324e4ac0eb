package com.igexin.net.socket.listener;

/** Reports of the reader task. */
public interface ReaderListener {
    void onReady();

    void onClosed();

    void onError(Exception e);
}
