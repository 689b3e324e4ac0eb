/*
 * Turns each report of the connect task into a message on ConnectionManager's handler, whose what
 * is a HandlerMessage constant less one. Only onError bypasses the handler: it logs and asks the
 * manager to check the connection.
 */
package com.igexin.net.socket;

import android.os.Message;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.net.log.LogUtil;
import com.igexin.net.socket.listener.SocketListener;

import java.net.Socket;

/** Hands the connect task's reports to the connection handler. */
public final class ConnectionListener implements SocketListener {
    private static final String EMPTY_STRING = "";
    private final ConnectionManager manager;

    public ConnectionListener(ConnectionManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onReady() {
        // FINISHED less one is 3, the handler's case that checks whether all socket tasks have
        // ended.
        manager.handler.sendEmptyMessage(HandlerMessage.FINISHED - 1);
    }

    @Override
    public final void onError(Exception e) {
        // Logs the error text, then requests a connection check rather than posting a handler
        // message.
        LogUtil.debug(StringDecoder._se_v1(EMPTY_STRING).intern() + e.toString());
        manager.requestCheck();
    }

    @Override
    public final void onSocket(Socket connected) {
        // The connected socket rides in obj under what 2, which is CONNECTED less one.
        Message message = Message.obtain();
        message.obj = connected;
        message.what = HandlerMessage.CONNECTED - 1;
        manager.handler.sendMessage(message);
    }

    @Override
    public final void onClosed() {
        // CONNECT_ABORTED less one is 5.
        manager.handler.sendEmptyMessage(HandlerMessage.CONNECT_ABORTED - 1);
    }
}
